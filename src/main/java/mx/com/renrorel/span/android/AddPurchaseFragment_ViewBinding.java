/*
 * Connects the five bound fields of the fragment to views looked up by id in its inflated layout.
 * unbind clears those fields again, and it may run only once per binding.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class AddPurchaseFragment_ViewBinding implements Unbinder {
  private AddPurchaseFragment target;

  @UiThread
  public AddPurchaseFragment_ViewBinding(AddPurchaseFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name goes into
    // the error when it does not.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.purchase_desc, "field 'txtDesc'", EditText.class);
    target.txtSupplier = Utils.findRequiredViewAsType(source, R.id.purchase_supplier, "field 'txtSupplier'", EditText.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.purchase_account, "field 'txtAccount'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_product, "field 'btnAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPurchaseFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.txtDesc = null;
    target.txtSupplier = null;
    target.txtAccount = null;
    target.btnAdd = null;
  }
}
