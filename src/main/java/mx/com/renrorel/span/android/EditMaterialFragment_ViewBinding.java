/*
 * Binds the material form's views into an EditMaterialFragment. The constructor finds seven
 * EditText fields and one ImageView in the inflated view by id and assigns them to the fragment,
 * which must happen before the fragment uses them. unbind nulls the same eight fields, once per
 * instance.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class EditMaterialFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment. unbind resets it to null, so a repeated unbind throws instead of
   * clearing twice.
   */
  private EditMaterialFragment target;

  @UiThread
  public EditMaterialFragment_ViewBinding(EditMaterialFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw, and the message names the
    // quoted field.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.material_name, "field 'txtName'", EditText.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.material_desc, "field 'txtDesc'", EditText.class);
    target.txtSku = Utils.findRequiredViewAsType(source, R.id.material_sku, "field 'txtSku'", EditText.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.material_price, "field 'txtPrice'", EditText.class);
    target.txtStock = Utils.findRequiredViewAsType(source, R.id.material_stock, "field 'txtStock'", EditText.class);
    target.txtMeasurement = Utils.findRequiredViewAsType(source, R.id.material_measurement, "field 'txtMeasurement'", EditText.class);
    target.txtCategory = Utils.findRequiredViewAsType(source, R.id.material_category, "field 'txtCategory'", EditText.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the null check above rejects any later call.
    this.target = null;

    target.txtName = null;
    target.txtDesc = null;
    target.txtSku = null;
    target.txtPrice = null;
    target.txtStock = null;
    target.txtMeasurement = null;
    target.txtCategory = null;
    target.imgView = null;
  }
}
