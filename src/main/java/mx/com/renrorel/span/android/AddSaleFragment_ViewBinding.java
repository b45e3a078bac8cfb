/*
 * Connects AddSaleFragment's eight annotated fields to views in the inflated layout. The
 * constructor looks each view up by id in the given root and assigns it to the fragment's field.
 * unbind() clears those fields and the stored target so the views can be released; it works once,
 * and a second call throws.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class AddSaleFragment_ViewBinding implements Unbinder {
  private AddSaleFragment target;

  @UiThread
  public AddSaleFragment_ViewBinding(AddSaleFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the id is missing from the layout
    // or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtPayment = Utils.findRequiredViewAsType(source, R.id.sale_payment, "field 'txtPayment'", EditText.class);
    target.txtClient = Utils.findRequiredViewAsType(source, R.id.sale_client, "field 'txtClient'", EditText.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.sale_account, "field 'txtAccount'", EditText.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.sale_type, "field 'txtType'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_product, "field 'btnAdd'", Button.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.sale_total, "field 'txtTotal'", TextView.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.sale_change, "field 'txtChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSaleFragment target = this.target;
    // Clearing target first means a repeated unbind reaches this check and fails instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references stops the fragment from keeping its views alive after its layout is
    // discarded.
    target.mRecyclerView = null;
    target.txtPayment = null;
    target.txtClient = null;
    target.txtAccount = null;
    target.txtType = null;
    target.btnAdd = null;
    target.txtTotal = null;
    target.txtChange = null;
  }
}
