/*
 * Connects AddSupplierFragment's @BindView fields to the views with those ids under a given root,
 * and clears them again. The constructor fills all fourteen fields through findRequiredViewAsType,
 * which fails when an id is absent or the view has another type; its string argument names the
 * field in that failure. unbind sets the same fields and the target to null, so a second call
 * throws IllegalStateException.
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

public class AddSupplierFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private AddSupplierFragment target;

  @UiThread
  public AddSupplierFragment_ViewBinding(AddSupplierFragment target, View source) {
    this.target = target;

    // Each line must match a @BindView id and field type in AddSupplierFragment. A new field there
    // needs its own line here and one in unbind.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.supplier_name, "field 'txtName'", EditText.class);
    target.txtRfc = Utils.findRequiredViewAsType(source, R.id.supplier_rfc, "field 'txtRfc'", EditText.class);
    target.txtFiscalRegime = Utils.findRequiredViewAsType(source, R.id.supplier_fiscal_regime, "field 'txtFiscalRegime'", EditText.class);
    target.txtZipCode = Utils.findRequiredViewAsType(source, R.id.supplier_zip_code, "field 'txtZipCode'", EditText.class);
    target.txtMunicipality = Utils.findRequiredViewAsType(source, R.id.supplier_municipality, "field 'txtMunicipality'", EditText.class);
    target.txtState = Utils.findRequiredViewAsType(source, R.id.supplier_state, "field 'txtState'", EditText.class);
    target.txtSuburb = Utils.findRequiredViewAsType(source, R.id.supplier_suburb, "field 'txtSuburb'", EditText.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.supplier_address, "field 'txtAddress'", EditText.class);
    target.txtContactName = Utils.findRequiredViewAsType(source, R.id.supplier_contact_name, "field 'txtContactName'", EditText.class);
    target.txtContactLastname = Utils.findRequiredViewAsType(source, R.id.supplier_contact_lastname, "field 'txtContactLastname'", EditText.class);
    target.txtContactPhone = Utils.findRequiredViewAsType(source, R.id.supplier_contact_phone, "field 'txtContactPhone'", EditText.class);
    target.txtContactEmail = Utils.findRequiredViewAsType(source, R.id.supplier_contact_email, "field 'txtContactEmail'", EditText.class);
    target.txtWebsite = Utils.findRequiredViewAsType(source, R.id.supplier_website, "field 'txtWebsite'", EditText.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before the field is cleared, so the rest of the method can still reach
    // the fragment.
    AddSupplierFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null drops the fragment's references to the views it was bound to.
    target.txtName = null;
    target.txtRfc = null;
    target.txtFiscalRegime = null;
    target.txtZipCode = null;
    target.txtMunicipality = null;
    target.txtState = null;
    target.txtSuburb = null;
    target.txtAddress = null;
    target.txtContactName = null;
    target.txtContactLastname = null;
    target.txtContactPhone = null;
    target.txtContactEmail = null;
    target.txtWebsite = null;
    target.imgView = null;
  }
}
