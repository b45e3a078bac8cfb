/*
 * Wires the views of an inflated client form into an EditClientFragment and later detaches them.
 * The constructor looks up thirteen EditText fields and one ImageView by resource id and stores
 * each one in a field of the fragment. unbind clears the same fields. The constructor must run on
 * the UI thread after the layout is inflated, and unbind can succeed only once per instance.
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

public class EditClientFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled. It is set to null by unbind, which is how a
   * second unbind is detected.
   */
  private EditClientFragment target;

  @UiThread
  public EditClientFragment_ViewBinding(EditClientFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not the requested class,
    // and the message includes the quoted field text. A layout that lacks any of these ids
    // therefore cannot be bound.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'txtName'", EditText.class);
    target.txtRfc = Utils.findRequiredViewAsType(source, R.id.client_rfc, "field 'txtRfc'", EditText.class);
    target.txtFiscalRegime = Utils.findRequiredViewAsType(source, R.id.client_fiscal_regime, "field 'txtFiscalRegime'", EditText.class);
    target.txtZipCode = Utils.findRequiredViewAsType(source, R.id.client_zip_code, "field 'txtZipCode'", EditText.class);
    target.txtMunicipality = Utils.findRequiredViewAsType(source, R.id.client_municipality, "field 'txtMunicipality'", EditText.class);
    target.txtState = Utils.findRequiredViewAsType(source, R.id.client_state, "field 'txtState'", EditText.class);
    target.txtSuburb = Utils.findRequiredViewAsType(source, R.id.client_suburb, "field 'txtSuburb'", EditText.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.client_address, "field 'txtAddress'", EditText.class);
    target.txtContactName = Utils.findRequiredViewAsType(source, R.id.client_contact_name, "field 'txtContactName'", EditText.class);
    target.txtContactLastname = Utils.findRequiredViewAsType(source, R.id.client_contact_lastname, "field 'txtContactLastname'", EditText.class);
    target.txtContactPhone = Utils.findRequiredViewAsType(source, R.id.client_contact_phone, "field 'txtContactPhone'", EditText.class);
    target.txtContactEmail = Utils.findRequiredViewAsType(source, R.id.client_contact_email, "field 'txtContactEmail'", EditText.class);
    target.txtWebsite = Utils.findRequiredViewAsType(source, R.id.client_website, "field 'txtWebsite'", EditText.class);
    // The image view is found under the generic id imageView1, not a client-specific one.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditClientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated call throws at the check above instead of
    // touching the fragment again.
    this.target = null;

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
