/*
 * Connects EditAccountFragment's six bound fields to views in the given root by id: the three text
 * fields, the functions row, and the withdraw and deposit buttons. Binding fails at once if a view
 * is missing or has the wrong type. unbind nulls every one of these fields and clears its own
 * target, so a second call throws IllegalStateException.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class EditAccountFragment_ViewBinding implements Unbinder {
  private EditAccountFragment target;

  @UiThread
  public EditAccountFragment_ViewBinding(EditAccountFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the message used when the view is missing or has the wrong
    // type.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'txtName'", EditText.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.account_desc, "field 'txtDesc'", EditText.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'txtBalance'", EditText.class);
    target.functionsLayout = Utils.findRequiredViewAsType(source, R.id.functions, "field 'functionsLayout'", LinearLayout.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'btnWithdraw'", Button.class);
    target.btnDeposit = Utils.findRequiredViewAsType(source, R.id.deposit, "field 'btnDeposit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, which makes any repeated unbind fail at
    // the check above.
    this.target = null;

    target.txtName = null;
    target.txtDesc = null;
    target.txtBalance = null;
    target.functionsLayout = null;
    target.btnWithdraw = null;
    target.btnDeposit = null;
  }
}
