/*
 * The fragment passed to the constructor is held only until unbind, which then nulls its two
 * fields. A null target marks bindings that are already cleared.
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
 * Binds EditCategoryFragment's two EditText fields from the root view, and clears them on unbind.
 */
public class EditCategoryFragment_ViewBinding implements Unbinder {
  private EditCategoryFragment target;

  @UiThread
  public EditCategoryFragment_ViewBinding(EditCategoryFragment target, View source) {
    this.target = target;

    // Each id must be present in the root view and must hold an EditText, otherwise the lookup
    // fails.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'txtName'", EditText.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.category_desc, "field 'txtDesc'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCategoryFragment target = this.target;
    // A second unbind throws IllegalStateException, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtDesc = null;
  }
}
