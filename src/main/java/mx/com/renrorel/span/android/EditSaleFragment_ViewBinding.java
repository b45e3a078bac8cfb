/*
 * Assigns and clears the view fields of EditSaleFragment, as ButterKnife.bind in its onCreateView
 * expects. The constructor finds each of nine view ids in the inflated layout and stores the
 * matching view in the fragment; unbind sets the same nine fields to null and drops the fragment
 * reference.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class EditSaleFragment_ViewBinding implements Unbinder {
  private EditSaleFragment target;

  @UiThread
  public EditSaleFragment_ViewBinding(EditSaleFragment target, View source) {
    this.target = target;

    // ButterKnife throws when a required id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtPayment = Utils.findRequiredViewAsType(source, R.id.sale_payment, "field 'txtPayment'", EditText.class);
    target.txtClient = Utils.findRequiredViewAsType(source, R.id.sale_client, "field 'txtClient'", EditText.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.sale_account, "field 'txtAccount'", EditText.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.sale_type, "field 'txtType'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_product, "field 'btnAdd'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.prices, "field 'mListView'", ListView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.sale_total, "field 'txtTotal'", TextView.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.sale_change, "field 'txtChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSaleFragment target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.txtPayment = null;
    target.txtClient = null;
    target.txtAccount = null;
    target.txtType = null;
    target.btnAdd = null;
    target.mListView = null;
    target.txtTotal = null;
    target.txtChange = null;
  }
}
