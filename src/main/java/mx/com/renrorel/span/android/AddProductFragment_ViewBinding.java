/*
 * Connects AddProductFragment's @BindView fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each id in source, checks its type and stores it
 * straight into the fragment's fields. unbind sets the same fields back to null and clears target.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class AddProductFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind also uses it as its bound flag.
     */
    private AddProductFragment target;

    @UiThread
    public AddProductFragment_ViewBinding(AddProductFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing from
        // source or the view is of another class, so a layout lacking one of these ids fails at
        // bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'txtName'", EditText.class);
        target.txtDesc = Utils.findRequiredViewAsType(source, R.id.product_desc, "field 'txtDesc'", EditText.class);
        target.txtSku = Utils.findRequiredViewAsType(source, R.id.product_sku, "field 'txtSku'", EditText.class);
        target.txtPriceBeforeTaxes = Utils.findRequiredViewAsType(source, R.id.product_price_before_taxes, "field 'txtPriceBeforeTaxes'", EditText.class);
        target.txtTaxes = Utils.findRequiredViewAsType(source, R.id.product_taxes, "field 'txtTaxes'", EditText.class);
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'txtPrice'", EditText.class);
        target.txtStock = Utils.findRequiredViewAsType(source, R.id.product_stock, "field 'txtStock'", EditText.class);
        target.txtMeasurement = Utils.findRequiredViewAsType(source, R.id.product_measurement, "field 'txtMeasurement'", EditText.class);
        target.txtCategory = Utils.findRequiredViewAsType(source, R.id.product_category, "field 'txtCategory'", EditText.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_material, "field 'btnAdd'", Button.class);
        target.produced = Utils.findRequiredViewAsType(source, R.id.produced, "field 'produced'", Switch.class);
        target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imgView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddProductFragment target = this.target;
        // A second unbind finds target null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the old layout's views; any later
        // call on them in the fragment throws NullPointerException.
        target.mRecyclerView = null;
        target.txtName = null;
        target.txtDesc = null;
        target.txtSku = null;
        target.txtPriceBeforeTaxes = null;
        target.txtTaxes = null;
        target.txtPrice = null;
        target.txtStock = null;
        target.txtMeasurement = null;
        target.txtCategory = null;
        target.btnAdd = null;
        target.produced = null;
        target.imgView = null;
    }
}
