/*
 * Shows the current user's establishment record from saved preferences in a form, lets the user
 * replace the logo from the camera or the gallery, and sends the edited form to the establishment
 * update service. onCreateView binds the views, fills them from PrefsUtils, starts the logo
 * download and wires the listeners; the toolbar done item and the activity's floating button both
 * lead to updateConfiguration. The img field is the shared state: the downloaded logo, a gallery
 * pick and a camera shot each store a base64 data URI there, and the update call sends whatever it
 * holds at that moment. On a 200 reply the saved user session is rewritten with the form values.
 */
package mx.com.renrorel.span.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.stablishments.IStablishmentAPI;
import mx.com.renrorel.span.models.stablishments.Stablishment;
import mx.com.renrorel.span.models.stablishments.rs.StablishmentRS;
import mx.com.renrorel.span.models.users.User;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountTypeDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on its host being MainActivity, since the listeners and callbacks below cast
 * getActivity() to it.
 */
public class ConfigurationFragment extends Fragment {

    /**
     * Each annotated view field is filled by ButterKnife.bind in onCreateView, so none may be used
     * before that call, and every id here must exist in R.layout.fragment_configuration.
     */
    @BindView(R.id.stablishment_name)
    EditText txtName;
    @BindView(R.id.stablishment_rfc)
    EditText txtRfc;
    @BindView(R.id.stablishment_fiscal_regime)
    EditText txtFiscalRegime;
    @BindView(R.id.stablishment_zip_code)
    EditText txtZipCode;
    @BindView(R.id.stablishment_municipality)
    EditText txtMunicipality;
    @BindView(R.id.stablishment_state)
    EditText txtState;
    @BindView(R.id.stablishment_suburb)
    EditText txtSuburb;
    @BindView(R.id.stablishment_address)
    EditText txtAddress;
    @BindView(R.id.stablishment_contact_name)
    EditText txtContactName;
    @BindView(R.id.stablishment_contact_lastname)
    EditText txtContactLastname;
    @BindView(R.id.stablishment_contact_phone)
    EditText txtContactPhone;
    @BindView(R.id.stablishment_contact_website)
    EditText txtWebsite;
    @BindView(R.id.stablishment_payment_method)
    EditText txtPaymentMethod;
    @BindView(R.id.stablishment_branch_office)
    EditText txtBranch;
    @BindView(R.id.stablishment_membership)
    EditText txtMember;
    @BindView(R.id.stablishment_terminal)
    EditText txtTerminal;
    @BindView(R.id.stablishment_account_type)
    EditText txtAccounttype;
    @BindView(R.id.imageView1)
    ImageView imgView;
    @BindView(R.id.ask_change_password)
    Button btnChangePwd;

    /**
     * Both are created in onCreateView, so updateConfiguration only works once the view has been
     * created.
     */
    private PrefsUtils mPrefsUtils;
    private IStablishmentAPI apiService;
    /**
     * Replaced with a new dialog on each tap of the account type field; the dismiss listener reads
     * back from whichever instance is current.
     */
    private AccountTypeDialog mAccountTypeDialog;

    /**
     * Base64 PNG data URI of the image shown in imgView, sent as the logo on update; starts empty
     * and is overwritten by the downloaded logo, a gallery pick or a camera shot, whichever
     * finishes last.
     */
    String img="";
    // Picasso holds its target only weakly, so the fragment keeps the one that fills the logo.
    private Target logoTarget;

    public static ConfigurationFragment newInstance() {
        return new ConfigurationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuration, container, false);
        // Binding has to come before the setText calls below, which would otherwise hit null
        // fields.
        ButterKnife.bind(this, view);
        apiService = ServiceGenerator.createService(IStablishmentAPI.class);
        mPrefsUtils = new PrefsUtils();

        // Assumes a saved user with an establishment; every form field starts from that stored
        // copy, not from a fresh server read.
        Stablishment stablishment = mPrefsUtils.getUser().getStablishment();
        txtName.setText(stablishment.getName());
        txtRfc.setText(stablishment.getRfc());
        txtFiscalRegime.setText(stablishment.getFiscalRegime());
        txtZipCode.setText(stablishment.getZipCode());
        txtMunicipality.setText(stablishment.getMunicipality());
        txtState.setText(stablishment.getState());
        txtSuburb.setText(stablishment.getSuburb());
        txtAddress.setText(stablishment.getAddress());
        txtContactName.setText(stablishment.getContactName());
        txtContactLastname.setText(stablishment.getContactLastname());
        txtContactPhone.setText(stablishment.getContactPhone());
        txtWebsite.setText(stablishment.getWebsite());
        txtPaymentMethod.setText(stablishment.getPaymentMethod());
        txtBranch.setText(stablishment.getBranchOffice());
        txtMember.setText(stablishment.getMembership());
        txtTerminal.setText(stablishment.getTerminal());
        txtAccounttype.setText(stablishment.getAccountType());

        // Skips the download when the stored logo is null or empty, leaving imgView blank and img
        // as it was.
        if(stablishment.getLogo() != null && !stablishment.getLogo().equals(""))
            Picasso.with(getActivity()).load(stablishment.getLogo()).into(logoTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imgView.setImageBitmap(bitmap);
                    // Re-encoding the downloaded bitmap means that, once the download completes,
                    // an update without a new pick still sends the current logo.
                    img = encodeTobase64(bitmap);
                }

                // A failed download leaves img unchanged, so a later update sends whatever img
                // held before.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

            });

        loadListeners();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides search and turns the add item into a done action, which onOptionsItemSelected maps
        // to updateConfiguration.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addMenuItem = menu.findItem(R.id.action_add);
        addMenuItem.setIcon(R.drawable.ic_done_white);
        addMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            updateConfiguration();
        }

        // The base Fragment implementation returns false, so the add item is reported as unhandled
        // even after the update has started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10: picked from gallery, 11: taken with the camera
        if(Activity.RESULT_OK == resultCode) {

            // Canceled results and unknown request codes fall through with no change to imgView or
            // img.
            if (requestCode == Constants.PICK_IMAGE_REQUEST)

                onSelectFromGalleryResult(data);

            else if (requestCode == Constants.TAKE_PHOTO_REQUEST)

                onCaptureImageResult(data);

        }
    }

    private void onCaptureImageResult(Intent data) {

        // Because cameraIntent sets no output URI, the camera returns only a small bitmap under
        // the "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);
        // Saves a PNG copy in external storage, named by the current time in milliseconds; the
        // saved file is not read again here.
        File destination = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis() + ".png");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            // Write failures are only logged; the shot is still shown and encoded below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgView.setImageBitmap(thumbnail);
        img = encodeTobase64(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm=null;
        // A null intent and a failed decode both leave bm null and end in the error toast.
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bm != null) {
            imgView.setImageBitmap(bm);
            img = encodeTobase64(bm);
        } else {
            Utils.showToast(getString(R.string.error_loading_from_gallery));
        }
    }

    /**
     * Builds a data URI by compressing to PNG, where the quality of 100 has no effect because PNG
     * is lossless. The bytes are encoded with Base64.DEFAULT, which inserts line breaks, and the
     * "data:image/png;base64," prefix is prepended. It is static and touches no fragment state.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, os);

        String lastImage = "data:image/png;base64," + Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

        return lastImage;
    }

    private void selectImage() {
        // Choices are matched by these exact labels in onClick, so changing a label means changing
        // the comparison as well.
        final CharSequence[] items = { "Tomar foto", "Galeria",
                "Cancelar" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Agregar foto!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Tomar foto")) {

                    // The camera needs both permissions, asked for one per tap. A tap without
                    // CAMERA only requests it, and a tap with CAMERA but without storage only
                    // requests storage. The camera opens only on a tap with both already granted.
                    // 123 and 321 are the request codes handed to requestPermissions.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]
                                {Manifest.permission.CAMERA},
                                123);
                        dialog.dismiss();
                    }else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                321);
                        dialog.dismiss();
                    }else
                        cameraIntent();
                } else if (items[item].equals("Galeria")) {
                    galleryIntent();
                } else if (items[item].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back in onActivityResult under PICK_IMAGE_REQUEST and goes on to
        // onSelectFromGalleryResult.
        startActivityForResult(Intent.createChooser(intent,"Select File"),Constants.PICK_IMAGE_REQUEST);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result comes back under TAKE_PHOTO_REQUEST and is handled by onCaptureImageResult.
        startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
    }

    private void loadListeners() {
        // The floating button belongs to the activity layout, not to this fragment's view, so its
        // listener is replaced and the button made visible each time the view is created.
        FloatingActionButton fabDone = getActivity().findViewById(R.id.fab);
        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                updateConfiguration();
            }
        });
        fabDone.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideDelButton();

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                selectImage();
            }
        });

        txtAccounttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                // A fresh dialog is made per tap; on dismiss the field shows whatever item that
                // dialog reports as selected.
                mAccountTypeDialog = new AccountTypeDialog(getActivity());
                mAccountTypeDialog.show();
                mAccountTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        txtAccounttype.setText(mAccountTypeDialog.getSelectedItem());
                    }
                });
            }
        });

        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the password screen and then retitles the activity for it.
                Utils.startFragment(getActivity().getSupportFragmentManager(), PasswordFragment.class);
                ((MainActivity) getActivity()).prepareActivity(getString(R.string.change_password), R.drawable.ic_done_white);
            }
        });

    }

    /**
     * Returns true when at least one of the three required fields is empty, setting an error on
     * each empty one. For example, an empty name and rfc with a filled regime sets two errors and
     * returns true, and updateConfiguration then stops.
     */
    private boolean validate(String name, String rfc, String fiscalRegime) {
        boolean hasError = false;

        if (name.isEmpty()) {
            txtName.setError(getString(R.string.validation_message, "Nombre"));
            hasError = true;
        }


        if (rfc.isEmpty()) {
            txtRfc.setError(getString(R.string.validation_message, "RFC"));
            hasError = true;
        }

        if (fiscalRegime.isEmpty()) {
            txtFiscalRegime.setError(getString(R.string.validation_message, "Regimen fiscal"));
            hasError = true;
        }

        return hasError;
    }

    private void updateConfiguration() {

        // Values are read into finals so the async callback stores exactly what was sent, even if
        // the form is edited while the call runs.
        final String name = txtName.getText().toString();
        final String rfc = txtRfc.getText().toString();
        final String fiscalRegime = txtFiscalRegime.getText().toString();
        final String zipcode = txtZipCode.getText().toString();
        final String municipality = txtMunicipality.getText().toString();
        final String state = txtState.getText().toString();
        final String suburb = txtSuburb.getText().toString();
        final String address = txtAddress.getText().toString();
        final String contactName = txtContactName.getText().toString();
        final String contactLastname = txtContactLastname.getText().toString();
        final String contactPhone = txtContactPhone.getText().toString();
        final String website = txtWebsite.getText().toString();
        final String paymentMethod = txtPaymentMethod.getText().toString();
        final String branch = txtBranch.getText().toString();
        final String member = txtMember.getText().toString();
        final String terminal = txtTerminal.getText().toString();
        final String accounttype = txtAccounttype.getText().toString();

        if(validate(name,rfc,fiscalRegime))
            return;

        ((MainActivity) getActivity()).progressDialog(true);
        // Sends every form value plus img, the status and id of the saved establishment, and two
        // fixed string literals; the status is passed back unchanged because the form has no field
        // for it.
        apiService.update(name,rfc,fiscalRegime,zipcode,municipality,state,suburb,address,contactName,contactLastname,contactPhone,website,img,
                        mPrefsUtils.getUser().getStablishment().getStatus(),accounttype,"7C63ECDA6381721C334BDBB254E9A2CB",
                "75D2F195D254F3DFB46EF66B7EB9DC0CB57674C5FAD743BC",paymentMethod,branch,member,terminal,mPrefsUtils.getUser().getStablishment().getId()
                )
                .enqueue(new Callback<StablishmentRS>() {
                    @Override
                    public void onResponse(Call<StablishmentRS> call, Response<StablishmentRS> response) {
                        // Returns before touching getActivity or getString when the fragment was
                        // detached while the call was in flight.
                        if (!isAdded()) return;
                        StablishmentRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Only status 200 counts as success; any other code shows the error toast
                        // and leaves the saved session as it was.
                        if(response.code() == 200) {

                            User user = mPrefsUtils.getUser();
                            Stablishment stablishment = user.getStablishment();

                            stablishment.setName(name);
                            stablishment.setRfc(rfc);
                            stablishment.setFiscalRegime(fiscalRegime);
                            stablishment.setZipCode(zipcode);
                            stablishment.setMunicipality(municipality);
                            stablishment.setState(state);
                            stablishment.setSuburb(suburb);
                            stablishment.setAddress(address);
                            stablishment.setContactName(contactName);
                            stablishment.setContactLastname(contactLastname);
                            stablishment.setContactPhone(contactPhone);
                            stablishment.setWebsite(website);

                            // Stores the same two fixed literals that were sent in the request.
                            stablishment.setDnuUser("7C63ECDA6381721C334BDBB254E9A2CB");
                            stablishment.setDnuPassword("75D2F195D254F3DFB46EF66B7EB9DC0CB57674C5FAD743BC");
                            stablishment.setPaymentMethod(paymentMethod);
                            stablishment.setBranchOffice(branch);
                            stablishment.setMembership(member);
                            stablishment.setAccountType(accounttype);
                            stablishment.setTerminal(terminal);

                            user.setStablishment(stablishment);

                            // The logo comes from the server reply rather than from img; it is set
                            // after setStablishment but on the same object, so it is still saved
                            // below.
                            stablishment.setLogo(rs.getStablishment().getLogo());

                            // Persisting here makes the next onCreateView show the updated values.
                            mPrefsUtils.saveUserSession(user);

                            Utils.showToast(getString(R.string.configuration_updated));
                            ((MainActivity) getActivity()).hideMenuItems();
                        }else
                            Utils.showToast(getString(R.string.error_update_config));
                    }

                    @Override
                    public void onFailure(Call<StablishmentRS> call, Throwable t) {
                        if (!isAdded()) return;
                        // String.valueOf turns a null message into the text "null" instead of
                        // failing.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_update_config));
                    }
                });
    }
}
