/*
 * Builds the screen for entering a new product: its text fields, an optional photo, a category, a
 * unit of measure and, for production accounts, a list of raw materials, which are then posted to
 * the product API. onCreateView binds the views, decides which material controls are visible and
 * calls loadListeners. loadListeners wires the click handlers and starts two requests that fill
 * the category and material lists. Dialogs hand their picks back through dismiss listeners into
 * the fields and lists the fragment holds. createProduct reads the fields and checks them with
 * validate, then sends the product with img, the selected category id and the material map.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.MaterialsAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.categories.ICategoryAPI;
import mx.com.renrorel.span.api.materials.IMaterialAPI;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.categories.rs.CategoriesRS;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.models.materials.rs.MaterialsRS;
import mx.com.renrorel.span.models.products.rs.ProductRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AddMaterialDialog;
import mx.com.renrorel.span.widgets.CategoriesDialog;
import mx.com.renrorel.span.widgets.MeasurementDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddProductFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddProductFragment extends Fragment {

    /**
     * Shows addedMaterials through mAdapter. It is hidden unless the account type is "production",
     * and after that it follows the produced switch.
     */
    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Built once per view over addedMaterials itself, so the adapter and the fragment share one
     * list instance.
     */
    private MaterialsAdapter mAdapter;

    @BindView(R.id.product_name)
    EditText txtName;

    @BindView(R.id.product_desc)
    EditText txtDesc;

    @BindView(R.id.product_sku)
    EditText txtSku;

    @BindView(R.id.product_price_before_taxes)
    EditText txtPriceBeforeTaxes;

    @BindView(R.id.product_taxes)
    EditText txtTaxes;

    @BindView(R.id.product_price)
    EditText txtPrice;

    @BindView(R.id.product_stock)
    EditText txtStock;

    /**
     * Not typed into; it shows the unit picked in MeasurementDialog, set during loadListeners and
     * again on each dialog dismiss.
     */
    @BindView(R.id.product_measurement)
    EditText txtMeasurement;

    /**
     * Shows only the picked category's name; the id that is sent comes from mCategoriesDialog, not
     * from this text.
     */
    @BindView(R.id.product_category)
    EditText txtCategory;

    @BindView(R.id.add_material)
    Button btnAdd;

    /**
     * Its checked state shows or hides btnAdd and the list, decides whether material entries are
     * sent, and becomes "si" or "no" in the request.
     */
    @BindView(R.id.produced)
    Switch produced;

    /**
     * Tapping it starts the photo flow; it also previews the chosen or captured bitmap.
     */
    @BindView(R.id.imageView1)
    ImageView imgView;

    /**
     * Starts empty and is replaced by the category response, then by the list the categories
     * dialog returns on each dismiss with a selection.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Every material that can be picked, passed into each AddMaterialDialog; it stays empty until
     * the materials request returns 200.
     */
    private ArrayList<Material> materials = new ArrayList<>();
    /**
     * Materials chosen for this product, in pick order; each index becomes the i in the
     * materials[i] keys sent by createProduct.
     */
    private ArrayList<Material> addedMaterials;

    private IProductAPI apiService;
    private PrefsUtils mPrefsUtils;

    /**
     * Holds the latest categories dialog; createProduct reads the category id from its selected
     * item, so the category response or a dialog pick must have set it.
     */
    private CategoriesDialog mCategoriesDialog;
    private MeasurementDialog mMeasurementDialog;
    private AddMaterialDialog mAddMaterialDialog;

    /**
     * Base64 data URI of the last picked or captured photo, replaced on each new photo and sent
     * with the product.
     */
    String img = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AddProductFragment.
     */
    public static AddProductFragment newInstance() {
        return new AddProductFragment();
    }

    public AddProductFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no onPrepareOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);

        // Fills every @BindView field from the inflated view; each view access below depends on
        // it.
        ButterKnife.bind(this, view);

        apiService = ServiceGenerator.createService(IProductAPI.class);
        mPrefsUtils = new PrefsUtils();
        // Created per view, so a recreated view starts with no chosen materials.
        addedMaterials = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new MaterialsAdapter(addedMaterials, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        // Non-production accounts never see the material controls; for production accounts btnAdd
        // keeps its layout visibility until the switch changes.
        if (mPrefsUtils.getUser().getStablishment().getAccountType().equals("production")) {
            mRecyclerView.setVisibility(View.VISIBLE);
            produced.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            produced.setVisibility(View.GONE);
        }

        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Turns the shared add action into a confirm button for this screen and hides search.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addItem = menu.findItem(R.id.action_add);
        addItem.setIcon(R.drawable.ic_done_white);
        addItem.setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        ((MainActivity) getActivity()).hideKeyboard();

        // The keyboard is hidden for any item, but only the add item submits; the result of super
        // is returned either way.
        if (id == R.id.action_add) {
            createProduct();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving the preview and img unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // 10: gallery pick, 11: camera capture
            if (requestCode == Constants.PICK_IMAGE_REQUEST) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {
                onCaptureImageResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // With no output file given to the camera intent, the camera app returns only a small
        // thumbnail under the "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 90 has no effect on the bytes.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".png");

        FileOutputStream fileOutStream = null;

        // A failure to write the copy is only logged; the preview and img are still set below from
        // the in-memory bitmap.
        try {

            destination.createNewFile();
            fileOutStream = new FileOutputStream(destination);
            try {
                fileOutStream.write(bytes.toByteArray());
            } finally {
                // This inner finally closes the stream even when write throws; the outer catch
                // then logs the exception.
                fileOutStream.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgView.setImageBitmap(thumbnail);

        img = encodeTobase64(thumbnail);
    }

    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        // data can be null when the picker returns nothing, and getBitmap can throw on an
        // unreadable URI; both leave bm null and end in the toast below.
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

    // method for bitmap to base64
    public static String encodeTobase64(Bitmap image) {
        // Returns the PNG bytes in Base64 after a "data:image/png;base64," prefix; Base64.DEFAULT
        // breaks the encoded text into lines of 76 characters.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = "data:image/png;base64," + Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    private void selectImage() {
        // The choice is matched by comparing these labels in onClick, so a changed label must be
        // changed there too.
        final CharSequence[] items = {"Tomar foto", "Galeria",
                "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Agregar foto!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Tomar foto")) {
                    // Camera permission is asked first, and storage write permission only once
                    // camera is granted, because onCaptureImageResult writes a file. Each request
                    // closes the dialog without opening the camera, so the user must choose again
                    // after granting.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                123);
                        dialog.dismiss();
                    } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                321);
                        dialog.dismiss();
                    } else {
                        cameraIntent();
                    }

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
        // The chooser wraps the ACTION_GET_CONTENT intent; the result still arrives in
        // onActivityResult with PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.PICK_IMAGE_REQUEST);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
    }

    private void loadListeners() {
        // The button belongs to the activity, so the listener set here replaces any earlier one
        // and makes it submit this form.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                createProduct();
            }
        });

        fab.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideDelButton();

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                // Photos are offered only when the wifi state permission is held and wifi is on;
                // without the permission the tap only requests it and the user must tap again.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                            123);
                } else {
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    // Check WiFi is ON or OFF
                    if (wifiManager.isWifiEnabled()) {
                        selectImage();
                    } else {
                        Utils.showToast(getString(R.string.activate_wifi));
                    }
                }

            }
        });

        txtMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                // A fresh dialog is made per tap; its dismiss listener copies the current
                // selection into the field however the dialog was closed.
                mMeasurementDialog = new MeasurementDialog(getActivity());
                mMeasurementDialog.show();

                mMeasurementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        txtMeasurement.setText(mMeasurementDialog.getSelectedItem());
                    }
                });
            }
        });

        // Fills the measurement field with the dialog's default selection during setup, before the
        // user opens the picker.
        mMeasurementDialog = new MeasurementDialog(getActivity());
        mMeasurementDialog.setSelectedItem();
        txtMeasurement.setText(mMeasurementDialog.getSelectedItem());

        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                // The earlier pick is carried into the new dialog.
                CategoriesDialog previous = mCategoriesDialog;
                mCategoriesDialog = new CategoriesDialog(getActivity(), categories);
                if (previous != null && previous.getSelectedItem() != null) {
                    mCategoriesDialog.setSelectedItem(previous.getSelectedItem().getId());
                }

                mCategoriesDialog.show();

                mCategoriesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing without a selection leaves the field and categories
                        // unchanged; otherwise the dialog's list is taken back so the next dialog
                        // opens with it.
                        if (mCategoriesDialog.getSelectedItem() != null) {
                            txtCategory.setText(mCategoriesDialog.getSelectedItem().getName());
                            categories = mCategoriesDialog.getCategories();
                        }
                    }
                });

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // Receives materials as it is at this moment, so before the materials response
                // arrives the dialog gets an empty list.
                mAddMaterialDialog = new AddMaterialDialog(getActivity(), materials);

                mAddMaterialDialog.show();

                mAddMaterialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // There is no duplicate check: picking the same material twice adds it
                        // twice, and both entries are sent.
                        if (mAddMaterialDialog.getSelectedItem() != null) {
                            addedMaterials.add(mAddMaterialDialog.getSelectedItem());
                        }

                        // Runs on every dismiss, even when nothing was added.
                        mAdapter.setItems(addedMaterials);
                    }
                });
            }
        });

        // Only visibility changes here; addedMaterials is kept when the switch is turned off, but
        // createProduct sends it only while the switch is on.
        produced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    btnAdd.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    btnAdd.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });


        ((MainActivity) getActivity()).progressDialog(true);

        // The category and material loads run in parallel; each shows the progress dialog before
        // it is enqueued and hides it in its callback.
        ICategoryAPI categoryAPI = ServiceGenerator.createService(ICategoryAPI.class);

        Call<CategoriesRS> call = categoryAPI.categories(mPrefsUtils.getUser().getStablishmentId());

        call.enqueue(new Callback<CategoriesRS>() {
            @Override
            public void onResponse(Call<CategoriesRS> call, Response<CategoriesRS> response) {
                // Callbacks can arrive after the fragment is detached, when getString and
                // getActivity cannot be used, so they return early.
                if (!isAdded()) return;
                CategoriesRS rs = response.body();

                // Only 200 is treated as success; body() is read before this check but used only
                // inside it.
                if (response.code() == 200) {
                    categories = rs.getCategories();

                    // With an empty list no category is preselected and the field is not filled.
                    if (categories.size() > 0) {

                        txtCategory.setText(categories.get(0).getName());

                        // Preselecting the first category gives createProduct a category id even
                        // if the user never opens the picker; e.g. with categories [A, B], A's
                        // name fills the field and A's id is sent.
                        mCategoriesDialog = new CategoriesDialog(getActivity(), categories);
                        mCategoriesDialog.setSelectedItem(categories.get(0).getId());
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


        ((MainActivity) getActivity()).progressDialog(true);

        IMaterialAPI materialAPI = ServiceGenerator.createService(IMaterialAPI.class);

        Call<MaterialsRS> materialsCall = materialAPI.materials(mPrefsUtils.getUser().getStablishmentId());

        materialsCall.enqueue(new Callback<MaterialsRS>() {
            @Override
            public void onResponse(Call<MaterialsRS> call, Response<MaterialsRS> response) {
                if (!isAdded()) return;
                MaterialsRS rs = response.body();

                // AddMaterialDialog receives this list. materials stays empty until this response
                // arrives.
                if (response.code() == 200) {
                    materials = rs.getMaterials();
                } else {
                    Utils.showToast(getString(R.string.error_retriving_materials));
                }

                ((MainActivity) getActivity()).progressDialog(false);
            }

            @Override
            public void onFailure(Call<MaterialsRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_materials));
            }
        });
    }

    /**
     * Flags each empty field with an error message, checking all nine instead of stopping at the
     * first, so every missing field is marked at once. Returns true when at least one is empty,
     * and createProduct treats true as failure. Only emptiness is checked: whitespace or
     * non-numeric prices pass.
     */
    private boolean validate(String name, String desc, String sku, String price_before_taxes,
                             String tax, String price, String stock, String measurement, String category) {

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

        if (price_before_taxes.isEmpty()) {
            txtPriceBeforeTaxes.setError(getString(R.string.validation_message, "Precio sin impuestos"));
            error = true;
        }

        if (tax.isEmpty()) {
            txtTaxes.setError(getString(R.string.validation_message, "Impuestos"));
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

    private void createProduct() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();
        String sku = txtSku.getText().toString();
        String price_before_taxes = txtPriceBeforeTaxes.getText().toString();
        String tax = txtTaxes.getText().toString();
        String price = txtPrice.getText().toString();
        String stock = txtStock.getText().toString();
        String measurement = txtMeasurement.getText().toString();
        String category = txtCategory.getText().toString();

        // Returns before the progress dialog is shown, so a failed check leaves the screen usable
        // with the field errors visible.
        if (validate(name, desc, sku, price_before_taxes, tax, price, stock, measurement, category)) {
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        Map<String, String> map = new HashMap<>();

        // The API receives the produced flag as the strings "si" or "no".
        String isProduced = produced.isChecked() ? "si" : "no";


        // Example: materials id 4 qty 2 and id 9 qty 1 give materials[0][raw_material_id]=4,
        // materials[0][quantity]=2, materials[1][raw_material_id]=9, materials[1][quantity]=1.
        if (produced.isChecked()) {
            for (int i = 0; i < addedMaterials.size(); i++) {
                map.put("materials[" + i + "][raw_material_id]", "" + addedMaterials.get(i).getId());
                map.put("materials[" + i + "][quantity]", "" + addedMaterials.get(i).getQuantity());
            }
        }

        // Prices, tax and stock are sent as typed strings; img and the category id come from state
        // set by the photo and category flows.
        Call<ProductRS> call = apiService.create(name, desc, sku, price_before_taxes,
                tax, price, stock, img, measurement, mPrefsUtils.getUser().getStablishmentId(),
                mCategoriesDialog.getSelectedItem().getId(), map, isProduced);

        call.enqueue(new Callback<ProductRS>() {
            @Override
            public void onResponse(Call<ProductRS> call, Response<ProductRS> response) {
                if (!isAdded()) return;
                ProductRS rs = response.body();

                ((MainActivity) getActivity()).progressDialog(false);

                // Only 201 counts as created; any other code, including 200, shows the error toast
                // and keeps the form.
                if (response.code() == 201) {
                    rs.getProduct();

                    Utils.showToast(getString(R.string.product_added));

                    ((MainActivity) getActivity()).prepareActivity(getString(R.string.products), R.drawable.ic_add_white);

                    // On success the toolbar is reset for the products list and the products
                    // fragment replaces this one.
                    Utils.startFragment(getActivity().getSupportFragmentManager(), ProductsFragment.class);
                } else {
                    Utils.showToast(getString(R.string.error_add_product));
                }
            }

            @Override
            public void onFailure(Call<ProductRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_add_product));
            }
        });
    }

}
