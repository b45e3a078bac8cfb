/*
 * Connects each view-bound field of AddMaterialFragment to its view in the inflated layout by id,
 * and releases them later. The constructor fills all eight fields when binding runs; unbind clears
 * the target reference and nulls those same fields so the views can be released.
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

public class AddMaterialFragment_ViewBinding implements Unbinder {
    private AddMaterialFragment target;

    @UiThread
    public AddMaterialFragment_ViewBinding(AddMaterialFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted text names the field in that error.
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
        AddMaterialFragment target = this.target;
        // A second unbind finds target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
