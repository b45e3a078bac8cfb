/*
 * Fills the three EditText fields of an AddAccountFragment from its inflated view, and clears them
 * and the stored target on unbind.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class AddAccountFragment_ViewBinding implements Unbinder {
  private AddAccountFragment target;

  @UiThread
  public AddAccountFragment_ViewBinding(AddAccountFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not an EditText. The quoted field
    // description is used in that error message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'txtName'", EditText.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.account_desc, "field 'txtDesc'", EditText.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'txtBalance'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAccountFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtDesc = null;
    target.txtBalance = null;
  }
}
