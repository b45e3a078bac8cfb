/*
 * Looks up the purchase edit screen's views by id in an inflated layout and assigns them to an
 * EditPurchaseFragment's package-visible fields, then nulls them on unbind. Each lookup fails at
 * once if a view is missing or has the wrong type.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class EditPurchaseFragment_ViewBinding implements Unbinder {
  private EditPurchaseFragment target;

  /**
   * Must run on the UI thread after inflation. The quoted field names only label the error raised
   * for a missing view.
   */
  @UiThread
  public EditPurchaseFragment_ViewBinding(EditPurchaseFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.purchase_desc, "field 'txtDesc'", EditText.class);
    target.txtSupplier = Utils.findRequiredViewAsType(source, R.id.purchase_supplier, "field 'txtSupplier'", EditText.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.purchase_account, "field 'txtAccount'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_product, "field 'btnAdd'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.prices, "field 'mListView'", ListView.class);
  }

  /**
   * Drops the target reference first, so a repeated call throws. Nulling the fields stops the
   * fragment from holding views after its layout is gone. Overrides must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditPurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.txtDesc = null;
    target.txtSupplier = null;
    target.txtAccount = null;
    target.btnAdd = null;
    target.mListView = null;
  }
}
