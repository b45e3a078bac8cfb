/*
 * Shows a form for a new material, lets the user attach a photo, a measurement and a category, and
 * posts the result to the material API. onCreateView binds the views, creates the API service and
 * preferences helper, then loadListeners wires the floating button, image picker and both dialog
 * pickers and starts an asynchronous category fetch. A picked or captured image comes back through
 * onActivityResult and is kept in img as a base64 data URI. createMaterial reads every field,
 * stops if validate flags any empty one, and sends the request with the stored user's
 * establishment id and the id selected in mCategoriesDialog; a 201 reply navigates to
 * MaterialsFragment.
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
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.categories.ICategoryAPI;
import mx.com.renrorel.span.api.materials.IMaterialAPI;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.categories.rs.CategoriesRS;
import mx.com.renrorel.span.models.materials.rs.MaterialRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.CategoriesDialog;
import mx.com.renrorel.span.widgets.MeasurementDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMaterialFragment extends Fragment {

    @BindView(R.id.material_name)
    EditText txtName;
    @BindView(R.id.material_desc)
    EditText txtDesc;
    @BindView(R.id.material_sku)
    EditText txtSku;
    @BindView(R.id.material_price)
    EditText txtPrice;
    @BindView(R.id.material_stock)
    EditText txtStock;
    @BindView(R.id.material_measurement)
    EditText txtMeasurement;
    @BindView(R.id.material_category)
    EditText txtCategory;
    @BindView(R.id.imageView1)
    ImageView imgView;

    private PrefsUtils mPrefsUtils;
    private MeasurementDialog mMeasurementDialog;
    private CategoriesDialog mCategoriesDialog;
    /**
     * Categories shown by the picker; replaced by the fetch result on a 200 reply and by the
     * dialog's own list after a pick.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private IMaterialAPI apiService;

    /**
     * Encoded image sent with the create call; it stays empty until a photo is picked or captured.
     */
    String img = "";

    /**
     * Takes no arguments, so no Bundle is attached to the fragment.
     */
    public static AddMaterialFragment newInstance() {
        AddMaterialFragment fragment = new AddMaterialFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_material, container, false);
        // Views must be bound before loadListeners, which attaches listeners to them and writes
        // their text.
        ButterKnife.bind(this, v);

        // Used only by createMaterial; the category service is created separately in
        // loadListeners.
        apiService = ServiceGenerator.createService(IMaterialAPI.class);
        // Must exist before loadListeners, because the category fetch reads the user's
        // establishment id from it.
        mPrefsUtils = new PrefsUtils();
        loadListeners();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides search and turns the add item into a done action, so tapping it submits the form
        // like the floating button does.
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.action_add);
        itemAdd.setIcon(R.drawable.ic_done_white);
        itemAdd.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        ((MainActivity) getActivity()).hideKeyboard();

        if (id == R.id.action_add) {
            createMaterial();
        }

        // The menu event is still passed on to the superclass after handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: picked from gallery, 11: taken with the camera
        if (Activity.RESULT_OK == resultCode) {
            // Cancelled or failed results fall through and leave the preview and img unchanged.
            if (requestCode == Constants.PICK_IMAGE_REQUEST) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {
                onCaptureImageResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // With no output URI on the capture intent, the camera returns only a small thumbnail
        // bitmap in the "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 90 has no effect on the saved bytes.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);

        // Naming by current milliseconds keeps successive photos from overwriting each other.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".png");

        FileOutputStream fo;
        // A write failure is only printed; the preview and encoded image below are still set from
        // the in-memory bitmap.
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

        imgView.setImageBitmap(thumbnail);

        // Encoded again from the bitmap itself, not from the bytes written to the file.
        img = encodeTobase64(thumbnail);
    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                // Loads the full bitmap from the content URI the chooser returned.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bm != null) {
            imgView.setImageBitmap(bm);
            img = encodeTobase64(bm);
        } else {
            // Reached when the intent is null or loading failed; img keeps its earlier value.
            Utils.showToast(getString(R.string.error_loading_from_gallery));
        }
    }

    /**
     * Compresses to PNG and prefixes a data URI header; Base64.DEFAULT wraps the output with line
     * breaks, so the string carries newlines.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = "data:image/png;base64,"+ Base64.encodeToString(b,Base64.DEFAULT);
        return imageEncoded;
    }

    private void selectImage() {

        // onClick compares the chosen label against these literal strings, so the labels and
        // comparisons must match exactly.
        final CharSequence[] items = { "Tomar foto", "Galeria", "Cancelar" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Agregar foto!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].equals("Tomar foto")) {

                    // Camera permission is checked first, then external storage, which
                    // onCaptureImageResult needs to write its file; each missing permission
                    // triggers one request and closes the dialog, so the camera opens only on a
                    // pick where both are already granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                123);
                        dialog.dismiss();
                    } else if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                321);
                        dialog.dismiss();
                    } else {
                        cameraIntent();
                    }

                } else if (items[which].equals("Galeria")) {

                    galleryIntent();

                } else if (items[which].equals("Cancel")) {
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
        // The chooser result comes back with PICK_IMAGE_REQUEST and is routed to
        // onSelectFromGalleryResult.
        startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.PICK_IMAGE_REQUEST);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result comes back with TAKE_PHOTO_REQUEST and is routed to onCaptureImageResult.
        startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
    }

    private void loadListeners() {

        // The button belongs to the activity, so each time this view is created the listener
        // replaces whatever another screen set.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                createMaterial();
            }
        });
        fab.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideDelButton();

        // Opening the image chooser requires ACCESS_WIFI_STATE to be granted and Wi-Fi to be on;
        // otherwise a permission request or a toast is shown instead.
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                            123);
                } else {

                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);

                    if (wifiManager.isWifiEnabled()) {
                        selectImage();
                    } else {
                        Utils.showToast(getString(R.string.activate_wifi));
                    }
                }
            }
        });

        // Each tap builds a fresh dialog; when it is dismissed, the field takes whatever item it
        // reports as selected.
        txtMeasurement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                mMeasurementDialog = new MeasurementDialog(getActivity());
                mMeasurementDialog.show();
                mMeasurementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        txtMeasurement.setText(
                                mMeasurementDialog.getSelectedItem());
                    }
                });
            }
        });
        // Gives the field an initial value from a fresh dialog's default selection before any tap.
        mMeasurementDialog = new MeasurementDialog(getActivity());
        mMeasurementDialog.setSelectedItem();
        txtMeasurement.setText(mMeasurementDialog.getSelectedItem());

        txtCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                // The picker gets the current list and the earlier pick. After a selection, the
                // list is replaced by the dialog's copy.
                CategoriesDialog previous = mCategoriesDialog;
                mCategoriesDialog = new CategoriesDialog(
                        getActivity(),
                        categories);
                if (previous != null && previous.getSelectedItem() != null) {
                    mCategoriesDialog.setSelectedItem(previous.getSelectedItem().getId());
                }
                mCategoriesDialog.show();
                mCategoriesDialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing without a selection leaves both the field text and the
                        // category list untouched.
                        if (mCategoriesDialog.getSelectedItem() != null) {
                            txtCategory.setText(
                                    mCategoriesDialog.getSelectedItem().getName());
                            categories = mCategoriesDialog.getCategories();
                        }
                    }
                });
            }
        });

        ((MainActivity) getActivity()).progressDialog(true);
        // The progress dialog opened above is closed in both callbacks, on success, error code or
        // failure.
        ServiceGenerator.createService(ICategoryAPI.class)
                .categories(mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<CategoriesRS>() {

                    @Override
                    public void onResponse(Call<CategoriesRS> call, Response<CategoriesRS> response) {
                        // The reply can arrive after the fragment is detached, when getString and
                        // getActivity would no longer work, so it is dropped.
                        if (!isAdded()) return;
                        CategoriesRS rs = response.body();
                        // Only 200 loads the list; any other code, including other 2xx, shows the
                        // error toast.
                        if (response.code() == 200) {
                            categories = rs.getCategories();
                            if (categories.size() > 0) {
                                txtCategory.setText(
                                        categories.get(0).getName());
                                // Creating the dialog here gives createMaterial a selected id even
                                // if the user never opens the picker; with an empty list
                                // mCategoriesDialog keeps its earlier value.
                                mCategoriesDialog = new CategoriesDialog(
                                        getActivity(),
                                        categories);
                                mCategoriesDialog.setSelectedItem(
                                        categories.get(0).getId());
                            }
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_categories));
                        }
                        ((MainActivity) getActivity()).progressDialog(false);
                    }

                    @Override
                    public void onFailure(Call<CategoriesRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_categories));
                    }
                });
    }

    /**
     * Returns true when at least one field is empty. Every field is checked rather than stopping
     * at the first, so all empty fields show their error at once; for example, empty name and
     * price mark both and return true.
     */
    private boolean validate(String name, String desc, String sku, String price,
                             String stock, String measurement, String category) {
        boolean error = false;

        if (name.isEmpty()) {
            txtName.setError(getString(R.string.validation_message, "Nombre"));
            error = true;
        }

        if (desc.isEmpty()) {
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
            error = true;
        }

        if (sku.isEmpty()) {
            txtSku.setError(getString(R.string.validation_message, "Sku"));
            error = true;
        }

        if (price.isEmpty()) {
            txtPrice.setError(getString(R.string.validation_message, "Precio"));
            error = true;
        }

        if (stock.isEmpty()) {
            txtStock.setError(getString(R.string.validation_message, "Stock"));
            error = true;
        }

        if (measurement.isEmpty()) {
            txtMeasurement.setError(getString(R.string.validation_message, "Medida"));
            error = true;
        }

        if (category.isEmpty()) {
            txtCategory.setError(getString(R.string.validation_message, "Categoría"));
            error = true;
        }

        return error;
    }

    private void createMaterial() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();
        String sku = txtSku.getText().toString();
        String price = txtPrice.getText().toString();
        String stock = txtStock.getText().toString();
        String measurement = txtMeasurement.getText().toString();
        String category = txtCategory.getText().toString();

        // A true result means errors were found, so nothing is sent.
        if (validate(name, desc, sku, price, stock, measurement, category)) {
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);
        // The category id comes from the dialog's selection, not from the text in txtCategory; the
        // stock and image arguments sit before measurement in this call's order.
        apiService.create(name, desc, sku, price,
                stock, img, measurement,
                mPrefsUtils.getUser().getStablishmentId(),
                mCategoriesDialog.getSelectedItem().getId())
            .enqueue(new Callback<MaterialRS>() {
                @Override
                public void onResponse(Call<MaterialRS> call, Response<MaterialRS> response) {
                    if (!isAdded()) return;
                    MaterialRS rs = response.body();
                    ((MainActivity) getActivity()).progressDialog(false);
                    // Only 201 Created counts as success; a 200 reply shows the add error.
                    if (response.code() == HttpURLConnection.HTTP_CREATED) {
                        rs.getMaterial();
                        Utils.showToast(getString(R.string.material_added));
                        ((MainActivity) getActivity()).prepareActivity(
                                getString(R.string.materials), R.drawable.ic_add_white);
                        // The activity title and icon are reset first, then the materials list
                        // replaces this fragment.
                        Utils.startFragment(
                                getActivity().getSupportFragmentManager(),
                                MaterialsFragment.class);
                    } else {
                        Utils.showToast(getString(R.string.error_add_material));
                    }
                }

                @Override
                public void onFailure(Call<MaterialRS> call, Throwable t) {
                    // Same detach guard as the category callbacks, so a late failure shows
                    // nothing.
                    if (!isAdded()) return;
                    Log.d("Error", String.valueOf(t.getMessage()));
                    ((MainActivity) getActivity()).progressDialog(false);
                    Utils.showToast(getString(R.string.error_add_material));
                }
            });
    }
}
