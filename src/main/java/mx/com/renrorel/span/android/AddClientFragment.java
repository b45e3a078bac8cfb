/*
 * Shows a form for a client's fiscal, address and contact details plus an optional photo, and
 * posts them to the client API. onCreateView binds the views, creates the API service and
 * preferences helper, and wires the floating button and the image tap. The toolbar done item and
 * the button both lead to createClient. When Wi-Fi is on, tapping the image opens a dialog that
 * starts the camera or the gallery. onActivityResult routes the returned picture into the
 * ImageView and into the Base64 string in img, which createClient sends with the field text; a 201
 * reply replaces this fragment with the client list.
 */
package mx.com.renrorel.span.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.clients.IClientAPI;
import mx.com.renrorel.span.models.clients.rs.ClientRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddClientFragment extends Fragment {


    /**
     * Created in onCreateView, so createClient can only work once the view exists.
     */
    private IClientAPI apiService;

    /**
     * Supplies the stored user whose getStablishmentId value is sent with each new client.
     */
    private PrefsUtils mPrefsUtils;

    /**
     * ButterKnife.bind in onCreateView fills these through AddClientFragment_ViewBinding, which
     * assigns them directly, so they cannot be private.
     */
    @BindView(R.id.client_name) EditText txtName;
    @BindView(R.id.client_rfc) EditText txtRfc;
    @BindView(R.id.client_fiscal_regime) EditText txtFiscalRegime;
    @BindView(R.id.client_zip_code) EditText txtZipCode;
    @BindView(R.id.client_municipality) EditText txtMunicipality;
    @BindView(R.id.client_state) EditText txtState;
    @BindView(R.id.client_suburb) EditText txtSuburb;
    @BindView(R.id.client_address) EditText txtAddress;
    @BindView(R.id.client_contact_name) EditText txtContactName;
    @BindView(R.id.client_contact_lastname) EditText txtContactLastname;
    @BindView(R.id.client_contact_phone) EditText txtContactPhone;
    @BindView(R.id.client_contact_email) EditText txtContactEmail;
    @BindView(R.id.client_website) EditText txtWebsite;
    @BindView(R.id.imageView1) ImageView imgView;

    /**
     * PNG data URI of the picked or captured photo; it stays as initialised until a photo is
     * chosen and is sent unchanged in either case.
     */
    String img = "";

    /**
     * The framework recreates fragments by reflection, so a public no-argument constructor is
     * required.
     */
    public AddClientFragment(){}

    public static AddClientFragment newInstance() {
        return new AddClientFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Without this flag the fragment gets neither onPrepareOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Hides the soft keyboard left open by whichever view had focus when this fragment was
        // created.
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_client, container, false);

        // Must run before loadListeners, which sets a listener on imgView.
        ButterKnife.bind(this, v);

        apiService =
                ServiceGenerator.createService(IClientAPI.class);

        mPrefsUtils = new PrefsUtils();

        loadListeners();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides search and turns the shared add item into a done check mark, so the add item here
        // submits the form.
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.action_add);
        itemAdd.setIcon(R.drawable.ic_done_white);
        itemAdd.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The event is still passed to super after handling, so other handlers also see it.
        int id = item.getItemId();

        ((MainActivity)getActivity()).hideKeyboard();

        if (id == R.id.action_add) {
            createClient();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Recibimos el resultado de la galeria (10) o de la camara (11)
        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == Constants.PICK_IMAGE_REQUEST) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {
                onCaptureImageResult(data);
            }

        }
    }

    //Metodo que guarda la captura tomada en almacenamiento externo y la muestra en el imageView.
    private void onCaptureImageResult(Intent data) {
        // No output URI is given in cameraIntent, so the camera returns only a small thumbnail
        // Bitmap in the extras under "data".
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 90 has no effect on the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bytes);

        // The file name is the current time in milliseconds, which keeps successive captures from
        // overwriting each other.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".png");

        FileOutputStream fo;
        // Write failures are only logged; the photo is still shown and encoded below.
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgView.setImageBitmap(bitmap);
        img = encodeTobase64(bitmap);
    }

    //Metodo que toma la imagen seleccionada y es mostrada en el imageView
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        // A null intent or a failed read leaves bm null; the error toast is shown and any earlier
        // img is kept.
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm != null){
            imgView.setImageBitmap(bm);
            img = encodeTobase64(bm);
        } else {
            Utils.showToast(getString(R.string.error_loading_from_gallery));
        }
    }
    //Metodo que codifica imagen a Base64
    public static String encodeTobase64(Bitmap image) {

        // Compresses to PNG and prefixes a data URI header so the string can serve directly as an
        // image source; Base64.DEFAULT breaks the output into lines of 76 characters.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        String base64 = "data:image/png;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);

        return base64;
    }

    //Metodo que crea dialog donde se puede seleccionar foto existente de memoria o tomar una nueva foto
    private void selectImage() {
        // The tapped choice is matched by its label text, so these strings and the checks below
        // must change together.
        final CharSequence[] items = { "Tomar foto", "Galeria", "Cancelar" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Agregar foto!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Tomar foto")) {
                    // Camera permission is checked first, then storage write; if either is missing
                    // it is requested and the dialog closes, so the user must tap the image again
                    // after granting it.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 123);
                        dialog.dismiss();
                    } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                321);
                        dialog.dismiss();
                    } else {
                        cameraIntent();
                    }
                } else if (items[which].equals("Galeria")) {
                    galleryIntent();
                } else if (items[which].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //Metodo para obtener una foto existente de memoria
    private void galleryIntent() {
        // ACTION_GET_CONTENT wrapped in a chooser lets any app that provides images return a
        // content URI, which onSelectFromGalleryResult reads back.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.PICK_IMAGE_REQUEST);
    }
    //Metodo para tomar una foto con la camara
    private void cameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
    }

    private void loadListeners() {

        // The floating button belongs to the activity's layout rather than this fragment's view,
        // so it is looked up on the activity and its listener replaced.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideKeyboard();
                createClient();
            }
        });
        fab.setVisibility(View.VISIBLE);

        ((MainActivity)getActivity()).hideDelButton();

        // Photo selection starts only when Wi-Fi is enabled; the ACCESS_WIFI_STATE permission is
        // checked before Wi-Fi state is read.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideKeyboard();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 123);
                } else {
                    WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    boolean isWifiEnabled = wifiManager.isWifiEnabled();
                    if (isWifiEnabled) {
                        selectImage();
                    } else {
                        Utils.showToast(getString(R.string.activate_wifi));
                    }
                }

            }
        });
    }

    /**
     * Returns true when there is an error; only the name is required, and an empty name puts an
     * error message on its field.
     */
    private boolean validate(String clientName){

        boolean error = false;

        if(clientName.isEmpty()){
            txtName.setError(getString(R.string.validation_message, "Nombre"));
            error = true;
        }

        return error;
    }

    /**
     * Create a new client from the form fields
     */
    private void createClient(){

        String clientName = txtName.getText().toString();
        String clientRfc = txtRfc.getText().toString();
        String clientFiscalRegime = txtFiscalRegime.getText().toString();
        String clientZipCode = txtZipCode.getText().toString();
        String clientMunicipality = txtMunicipality.getText().toString();
        String clientState = txtState.getText().toString();
        String clientSuburb = txtSuburb.getText().toString();
        String clientAddress = txtAddress.getText().toString();
        String clientContactName = txtContactName.getText().toString();
        String clientContactLastname = txtContactLastname.getText().toString();
        String clientContactPhone = txtContactPhone.getText().toString();
        String clientContactEmail = txtContactEmail.getText().toString();
        String clientWebsite = txtWebsite.getText().toString();

        // Returns before the progress dialog is shown, so invalid input leaves no spinner open.
        if (validate(clientName)) return;

        ((MainActivity)getActivity()).progressDialog(true);

        // All fields are sent as typed, empty ones included.
        apiService.create(clientName, clientRfc, clientFiscalRegime, clientZipCode, clientMunicipality,
                clientState, clientSuburb, clientAddress, clientContactName, clientContactLastname,
                clientContactPhone, clientContactEmail, clientWebsite, img,
                mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<ClientRS>() {
                    @Override
                    public void onResponse(Call<ClientRS> call, Response<ClientRS> response) {
                        // The reply may arrive after the fragment is detached; without this check
                        // getActivity() and getString would fail.
                        if (!isAdded()) return;

                        ClientRS clientRS = response.body();

                        ((MainActivity)getActivity()).progressDialog(false);

                        // Only 201 counts as success; any other status, including 200, shows the
                        // error toast.
                        if (response.code() == 201) {
                            clientRS.getClient();

                            Utils.showToast(getString(R.string.client_added));

                            ((MainActivity)getActivity()).prepareActivity(getString(R.string.clients), R.drawable.ic_add_white);
                            Utils.startFragment(getActivity().getSupportFragmentManager(), ClientsFragment.class);
                        } else {
                            Utils.showToast(getString(R.string.error_add_client));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClientRS> call, Throwable t) {
                        // Network and conversion failures arrive here; the message is logged, the
                        // progress dialog closed and the error toast shown.
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity)getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_add_client));
                    }
                });
    }
}
