/*
 * Wires the fragment's amount EditText to its layout at construction and releases it on unbind.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class WithdrawFragment_ViewBinding implements Unbinder {
  private WithdrawFragment target;

  @UiThread
  public WithdrawFragment_ViewBinding(WithdrawFragment target, View source) {
    this.target = target;

    // Fails fast if the layout lacks this id or the view found is not an EditText.
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.account_amount, "field 'txtAmount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view is nulled, so a second unbind hits the check above and throws.
    this.target = null;

    target.txtAmount = null;
  }
}
