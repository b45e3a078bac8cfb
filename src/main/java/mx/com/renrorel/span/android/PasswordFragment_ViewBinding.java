/*
 * Implements ButterKnife's Unbinder for PasswordFragment: the constructor fills the fragment's
 * EditText fields from source, and unbind releases them exactly once.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

/**
 * Binds PasswordFragment's three password fields from the root view, and clears them on unbind.
 */
public class PasswordFragment_ViewBinding implements Unbinder {
  private PasswordFragment target;

  @UiThread
  public PasswordFragment_ViewBinding(PasswordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts the view, and the quoted field name is used
    // in its error when the view is absent or of another type.
    target.txtCurrent = Utils.findRequiredViewAsType(source, R.id.current_password, "field 'txtCurrent'", EditText.class);
    target.txtNew = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'txtNew'", EditText.class);
    target.txtRepeat = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'txtRepeat'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the exception above.
    this.target = null;

    target.txtCurrent = null;
    target.txtNew = null;
    target.txtRepeat = null;
  }
}
