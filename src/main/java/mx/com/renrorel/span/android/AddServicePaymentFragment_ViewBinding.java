/*
 * Connects the fragment's nine view fields to views found by id in the inflated layout, then
 * clears them again. The constructor looks up each id in source and checks the view's class,
 * throwing when a view is absent or of the wrong type. unbind nulls the same fields and may run
 * only once.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class AddServicePaymentFragment_ViewBinding implements Unbinder {
  private AddServicePaymentFragment target;

  @UiThread
  public AddServicePaymentFragment_ViewBinding(AddServicePaymentFragment target, View source) {
    this.target = target;

    // The description names the field in the error raised if the view is missing or is not of the
    // requested class.
    target.txtReference = Utils.findRequiredViewAsType(source, R.id.payment_reference, "field 'txtReference'", EditText.class);
    target.txtReference2 = Utils.findRequiredViewAsType(source, R.id.payment_reference2, "field 'txtReference2'", EditText.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.payment_total, "field 'txtTotal'", EditText.class);
    target.txtCompany = Utils.findRequiredViewAsType(source, R.id.company, "field 'txtCompany'", TextView.class);
    target.txtClient = Utils.findRequiredViewAsType(source, R.id.service_client, "field 'txtClient'", EditText.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.service_account, "field 'txtAccount'", EditText.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'txtType'", EditText.class);
    target.txtPayment = Utils.findRequiredViewAsType(source, R.id.service_payment, "field 'txtPayment'", EditText.class);
    target.txtCommission = Utils.findRequiredViewAsType(source, R.id.service_commission, "field 'txtCommission'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddServicePaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails the check above instead of
    // clearing the fields again.
    this.target = null;

    target.txtReference = null;
    target.txtReference2 = null;
    target.txtTotal = null;
    target.txtCompany = null;
    target.txtClient = null;
    target.txtAccount = null;
    target.txtType = null;
    target.txtPayment = null;
    target.txtCommission = null;
  }
}
