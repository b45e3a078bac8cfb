/*
 * Connects DepositFragment's amount field to the view with id account_amount, failing at bind time
 * if that view is missing or is not an EditText. Unbinding nulls the field and the target, so a
 * second unbind throws.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class DepositFragment_ViewBinding implements Unbinder {
  private DepositFragment target;

  @UiThread
  public DepositFragment_ViewBinding(DepositFragment target, View source) {
    this.target = target;

    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.account_amount, "field 'txtAmount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepositFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAmount = null;
  }
}
