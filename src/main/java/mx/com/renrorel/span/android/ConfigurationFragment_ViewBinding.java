/*
 * Connects ConfigurationFragment's view fields to its inflated layout and later releases them. The
 * constructor looks up each view by id under the given root and assigns it to the matching field.
 * unbind clears those same fields so the fragment no longer holds the views.
 */
package mx.com.renrorel.span.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mx.com.renrorel.span.R;

public class ConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first, which is how a second call is detected.
   */
  private ConfigurationFragment target;

  @UiThread
  public ConfigurationFragment_ViewBinding(ConfigurationFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field, taken from the string argument, if the id
    // is absent under source or the view has another type, so the layout must contain every id
    // listed here.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.stablishment_name, "field 'txtName'", EditText.class);
    target.txtRfc = Utils.findRequiredViewAsType(source, R.id.stablishment_rfc, "field 'txtRfc'", EditText.class);
    target.txtFiscalRegime = Utils.findRequiredViewAsType(source, R.id.stablishment_fiscal_regime, "field 'txtFiscalRegime'", EditText.class);
    target.txtZipCode = Utils.findRequiredViewAsType(source, R.id.stablishment_zip_code, "field 'txtZipCode'", EditText.class);
    target.txtMunicipality = Utils.findRequiredViewAsType(source, R.id.stablishment_municipality, "field 'txtMunicipality'", EditText.class);
    target.txtState = Utils.findRequiredViewAsType(source, R.id.stablishment_state, "field 'txtState'", EditText.class);
    target.txtSuburb = Utils.findRequiredViewAsType(source, R.id.stablishment_suburb, "field 'txtSuburb'", EditText.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.stablishment_address, "field 'txtAddress'", EditText.class);
    target.txtContactName = Utils.findRequiredViewAsType(source, R.id.stablishment_contact_name, "field 'txtContactName'", EditText.class);
    target.txtContactLastname = Utils.findRequiredViewAsType(source, R.id.stablishment_contact_lastname, "field 'txtContactLastname'", EditText.class);
    target.txtContactPhone = Utils.findRequiredViewAsType(source, R.id.stablishment_contact_phone, "field 'txtContactPhone'", EditText.class);
    target.txtWebsite = Utils.findRequiredViewAsType(source, R.id.stablishment_contact_website, "field 'txtWebsite'", EditText.class);
    target.txtPaymentMethod = Utils.findRequiredViewAsType(source, R.id.stablishment_payment_method, "field 'txtPaymentMethod'", EditText.class);
    target.txtBranch = Utils.findRequiredViewAsType(source, R.id.stablishment_branch_office, "field 'txtBranch'", EditText.class);
    target.txtMember = Utils.findRequiredViewAsType(source, R.id.stablishment_membership, "field 'txtMember'", EditText.class);
    target.txtTerminal = Utils.findRequiredViewAsType(source, R.id.stablishment_terminal, "field 'txtTerminal'", EditText.class);
    target.txtAccounttype = Utils.findRequiredViewAsType(source, R.id.stablishment_account_type, "field 'txtAccounttype'", EditText.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imgView'", ImageView.class);
    target.btnChangePwd = Utils.findRequiredViewAsType(source, R.id.ask_change_password, "field 'btnChangePwd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set; a field added to one list must be added to the
    // other.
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
    target.txtWebsite = null;
    target.txtPaymentMethod = null;
    target.txtBranch = null;
    target.txtMember = null;
    target.txtTerminal = null;
    target.txtAccounttype = null;
    target.imgView = null;
    target.btnChangePwd = null;
  }
}
