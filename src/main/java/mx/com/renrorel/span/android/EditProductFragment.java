/*
 * Edits or deletes one product that arrives as a JSON string in the fragment arguments. onCreate
 * parses it, onCreateView fills the form and starts loading its image, and loadListeners wires the
 * activity's floating buttons, the pickers and two background requests for categories and
 * materials. A camera or gallery pick comes back through onActivityResult and is kept in img as a
 * base64 PNG data URI. updateProduct sends that string with the form text, the category id
 * selected in mCategoriesDialog and the product id. After a 200 response to an update or delete,
 * it shows the products list.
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
import android.graphics.drawable.Drawable;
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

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
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.products.ProductComposition;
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Editar productos fragment
 */

public class EditProductFragment extends Fragment {

    //Parm constant.
    private static final String PRODUCT_PARAM = "PRODUCT_PARAM";

    //View elements.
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
    @BindView(R.id.product_measurement)
    EditText txtMeasurement;
    /**
     * Shows only the name of the chosen category; validation reads this text, but the id that is
     * sent comes from mCategoriesDialog.
     */
    @BindView(R.id.product_category)
    EditText txtCategory;
    @BindView(R.id.imageView1)
    ImageView imgView;
    @BindView(R.id.add_material)
    Button btnAdd;
    /**
     * Maps to the strings "si" and "no" on the server side, and its checked state toggles the
     * materials list.
     */
    @BindView(R.id.produced)
    Switch produced;

    /**
     * Lists addedMaterials through mAdapter.
     */
    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;

    //Dialogs
    private MeasurementDialog mMeasurementDialog;
    /**
     * Replaced each time the categories request succeeds and on each tap of the category field;
     * updateProduct reads the category id from its selected item.
     */
    private CategoriesDialog mCategoriesDialog;
    private AddMaterialDialog mAddMaterialDialog;

    //Adapters
    private MaterialsAdapter mAdapter;

    //Api service
    private IProductAPI apiService;
    /**
     * Gives the signed-in user, whose establishment id scopes the category and material requests
     * and whose account type decides whether the production views are shown.
     */
    private PrefsUtils mPrefsUtils;

    //Fields.
    private Product product;
    /**
     * Starts empty, so a picker opened before the categories response arrives gets an empty list;
     * later replaced by the response or by the list of the last picker that had a selection.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Filled from the materials response.
     */
    private ArrayList<Material> materials;
    /**
     * Created in onCreateView before the adapter is built, so the adapter and the materials
     * callback share this one list.
     */
    private ArrayList<Material> addedMaterials;
    /**
     * Stays empty until the product's image loads or the user picks one; sent as the image field
     * on update.
     */
    String img = "";
    /**
     * Picasso holds its Target only weakly, so this keeps the image's Target until it loads.
     */
    private Target imageTarget;

    public EditProductFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the product as a JSON string under PRODUCT_PARAM so it is kept when the fragment is
     * re-created; onCreate turns it back into a Product.
     */
    public static EditProductFragment newInstance(String product) {

        EditProductFragment newFrag = new EditProductFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_PARAM, product);
        newFrag.setArguments(args);
        return newFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get param.
        if (getArguments() != null) {

            // When there are no arguments, product stays null and the form starts blank.
            product = Constants.GSON.fromJson(getArguments().getString(PRODUCT_PARAM), Product.class);
        }

        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Binds the views, fills them from product, builds the materials list, sets visibility by
     * account type, then calls loadListeners. That call comes last because it uses mPrefsUtils and
     * the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Main view.
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);

        //Butter knife.
        ButterKnife.bind(this, view);

        //Load data.
        if (product != null) {

            txtName.setText(product.getName());
            txtDesc.setText(product.getDescription());
            txtSku.setText(product.getSku());
            txtPriceBeforeTaxes.setText(product.getPriceBeforeTaxes());
            txtTaxes.setText(product.getTaxes());
            // Concatenating with "" turns the value into text whatever type the getter returns, so
            // a numeric value is never taken by setText as a resource id.
            txtPrice.setText(product.getPrice() + "");
            txtStock.setText(product.getStock() + "");
            txtMeasurement.setText(product.getMeasurement());
            // Only the exact string "si" turns the switch on; any other value leaves it off.
            produced.setChecked(product.getProduced().equals("si"));


            // Skips the load for a missing or empty URL; img then stays "" unless the user picks a
            // new image.
            if (product.getImage() != null && !product.getImage().equals("")) {

                // The Target is assigned to imageTarget in the same expression, so the field holds
                // it for the whole load.
                Picasso.with(getActivity()).load(product.getImage()).into(imageTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        imgView.setImageBitmap(bitmap);
                        // Encoding the downloaded bitmap lets an update without a new pick still
                        // send the current image; if the load fails, img stays "".
                        img = encodeTobase64(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
        }


        //API service
        apiService = ServiceGenerator.createService(IProductAPI.class);
        mPrefsUtils = new PrefsUtils();
        // Must exist before the adapter is built and before the materials callback appends to it.
        addedMaterials = new ArrayList<>();

        //Recycler view.
        mRecyclerView.setHasFixedSize(true);

        //Layout manager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Add adapter.
        mAdapter = new MaterialsAdapter(addedMaterials, getActivity());
        mRecyclerView.setAdapter(mAdapter);


        if (product != null && product.getProduced().equals("si")) {

            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // Only "production" accounts see the materials list and the produced switch; this branch
        // sets the list visibility in both cases, so it decides the final state.
        if (mPrefsUtils.getUser().getStablishment().getAccountType().equals("production")) {

            mRecyclerView.setVisibility(View.VISIBLE);
            produced.setVisibility(View.VISIBLE);
        } else {

            mRecyclerView.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            produced.setVisibility(View.GONE);
        }

        //Load listeners.
        loadListeners();

        return view;
    }

    /**
     * Assumes the activity menu contains both action_search and action_add; the add item becomes
     * the done action that saves.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        //Hide search menu option.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);

        //Done action icon.
        MenuItem itemAdd = menu.findItem(R.id.action_add);
        itemAdd.setIcon(R.drawable.ic_done_white);
        itemAdd.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //Hide keyboard.
        ((MainActivity) getActivity()).hideKeyboard();

        // The done action saves the same way the floating button does.
        if (id == R.id.action_add) {

            updateProduct();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; the request code picks the handler.
        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == Constants.PICK_IMAGE_REQUEST) {

                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {

                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Reads the small bitmap the camera app puts in the "data" extra, because cameraIntent sets no
     * output file. It also writes a PNG copy named by the current time in milliseconds to the
     * external storage root. Errors while writing are only printed, and the preview and img are
     * still set.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 90 has no effect here.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".png");

        FileOutputStream fo;
        try {
            // The boolean result is not checked; the stream below creates or truncates the file
            // either way.
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            // The inner finally closes the stream even when the write throws; the outer catches
            // only log the error.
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

        // The same bitmap shown in the preview is what gets sent on the next update.
        img = encodeTobase64(thumbnail);
    }


    /**
     * A null intent or a decode IOException leaves bm null, which shows an error toast and keeps
     * the previous image and img.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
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
     * Compresses to PNG at quality 100 and prepends the data URI header to the Base64 text. With
     * Base64.DEFAULT the output is wrapped into lines of 76 characters. For example, a 3-byte
     * array becomes the header followed by 4 characters and a line break.
     */
    public static String encodeTobase64(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return "data:image/png;base64," + Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Dispatches on the label text of the tapped item. The photo path needs the camera permission
     * first and then the storage permission. If either is missing, it asks for it and closes the
     * dialog without opening the camera, so the user has to choose the photo option again after
     * granting.
     */
    private void selectImage() {

        final CharSequence[] items = {"Tomar foto", "Galeria",
                "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Agregar foto!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Tomar foto")) {

                    //Check if I can access the camera.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA}, 123);

                        dialog.dismiss();
                    } else {

                        //Check external storage permissions.
                        if (ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            //Ask for permission.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE},
                                    321);
                            //End
                            dialog.dismiss();
                        } else {

                            cameraIntent();
                        }
                    }
                } else if (items[item].equals("Galeria")) {

                    galleryIntent();
                } else if (items[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Any image content provider can answer through the chooser; the result returns to
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.PICK_IMAGE_REQUEST);
    }

    /**
     * No output URI is set, so the result carries only a thumbnail in its extras, which is what
     * onCaptureImageResult reads.
     */
    private void cameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
    }

    /**
     * Wires the two floating buttons, which belong to the activity and are found through it, along
     * with the image and picker listeners. It then starts the categories and materials requests,
     * which run at the same time and each hide the progress dialog when they return.
     */
    private void loadListeners() {

        //Get add button.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).hideKeyboard();

                updateProduct();
            }
        });
        fab.setVisibility(View.VISIBLE);

        //Get delete button.
        FloatingActionButton fabDelete = getActivity().findViewById(R.id.fab_delete);
        // The delete button is shown only on this screen; the handler asks for confirmation before
        // any request is sent.
        fabDelete.setVisibility(View.VISIBLE);
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).hideKeyboard();

                deleteProduct();
            }
        });

        //Image view on click.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).hideKeyboard();

                //Open intent to set image.
                //Check wifi state permission.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 123);
                } else {

                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {

                        //Select options to add or change image.
                        selectImage();
                    } else {

                        //Toast.
                        Utils.showToast(getString(R.string.activate_wifi));
                    }

                }

            }
        });

        //Measurement product dialog.
        txtMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).hideKeyboard();

                // A new dialog on each tap; its dismiss listener copies the selection into the
                // field whenever the dialog closes.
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

        //Load categories dialog.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).hideKeyboard();

                //Open dialog, carrying the earlier pick into it.
                CategoriesDialog previous = mCategoriesDialog;
                // The new picker gets the current categories list, and the id of the earlier pick
                // is selected in it so reopening keeps the choice.
                mCategoriesDialog = new CategoriesDialog(getActivity(), categories);
                if (previous != null && previous.getSelectedItem() != null) {
                    mCategoriesDialog.setSelectedItem(previous.getSelectedItem().getId());
                }
                mCategoriesDialog.show();

                mCategoriesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // Closing without a selection leaves both the field and the categories
                        // list unchanged.
                        if (mCategoriesDialog.getSelectedItem() != null) {

                            txtCategory.setText(mCategoriesDialog.getSelectedItem().getName());
                            // Keeps the picker's list so the next picker starts from it.
                            categories = mCategoriesDialog.getCategories();
                        }
                    }
                });
            }
        });

        //Load categories.
        ((MainActivity) getActivity()).progressDialog(true);
        // Categories are fetched for the user's establishment only.
        ICategoryAPI categoryAPI = ServiceGenerator.createService(ICategoryAPI.class);
        categoryAPI.categories(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<CategoriesRS>() {
            @Override
            public void onResponse(Call<CategoriesRS> call, Response<CategoriesRS> response) {
                // The response can arrive after the fragment is detached, when getActivity is null
                // and getString would throw, so late callbacks are dropped.
                if (!isAdded()) return;

                CategoriesRS mCategoriesRS = response.body();

                //Hide progress.
                ((MainActivity) getActivity()).progressDialog(false);

                // On 200, this builds the dialog that updateProduct reads even if the user never
                // opens the picker. It selects the product's category id and shows that category's
                // name.
                if (response.code() == 200) {

                    //Set category.
                    categories = mCategoriesRS.getCategories();

                    //setCategories.
                    mCategoriesDialog = new CategoriesDialog(getActivity(), categories);
                    if (product != null) {

                        mCategoriesDialog.setSelectedItem(product.getCategoryId());
                    }

                    // With no product, or an id missing from the list, the field stays empty and
                    // validation will flag it.
                    if (mCategoriesDialog.getSelectedItem() != null) {

                        txtCategory.setText(mCategoriesDialog.getSelectedItem().getName());
                    }
                } else {

                    Utils.showToast(getString(R.string.error_retriving_categories));
                }

            }

            @Override
            public void onFailure(Call<CategoriesRS> call, Throwable t) {
                if (!isAdded()) return;

                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_categories));
            }
        });

        //Add button
        btnAdd.setVisibility(View.GONE);
        //Produced onChanged.
        produced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Lets the user show or hide the materials list without changing any data.
                if (isChecked) {

                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {

                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

         //Load materials.
        ((MainActivity) getActivity()).progressDialog(true);
        IMaterialAPI materialAPI = ServiceGenerator.createService(IMaterialAPI.class);
        // The materials are also fetched for the user's establishment.
        materialAPI.materials(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<MaterialsRS>() {
            @Override
            public void onResponse(Call<MaterialsRS> call, Response<MaterialsRS> response) {
                if (!isAdded()) return;

                MaterialsRS mMaterialRS = response.body();

                // On 200, each product composition whose material is not null is appended; for
                // example, three compositions where one has no material give two rows.
                if (response.code() == 200) {

                    materials = mMaterialRS.getMaterials();

                    if (product != null && product.getProductCompositions()!=null){

                        for (ProductComposition p: product.getProductCompositions()) {

                            if (p.getMaterial() != null){

                                addedMaterials.add(p.getMaterial());
                            }
                        }
                    }
                } else {

                    Utils.showToast(getString(R.string.error_retriving_materials));
                }

                //Populate adapter.
                ((MainActivity) getActivity()).progressDialog(false);
                // Runs on error as well, so the adapter always refreshes with whatever
                // addedMaterials holds.
                mAdapter.setItems(addedMaterials);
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
     * Checks every field for empty text and marks each empty one with an error instead of stopping
     * at the first. It returns true when any field is empty, so true means the form is invalid.
     * For example, an empty sku and stock mark both fields and return true.
     */
    private boolean validate(String name, String desc, String sku, String priceBeforeTaxes, String taxes, String price, String stock, String measurement, String category) {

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

        if (priceBeforeTaxes.isEmpty()) {

            txtPriceBeforeTaxes.setError(getString(R.string.validation_message, "Precio sin impuestos"));
            error = true;
        }

        if (taxes.isEmpty()) {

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

    /**
     * Reads all the texts, stops if validate reports an empty field, and otherwise sends the
     * update with the produced switch mapped to "si" or "no".
     */
    private void updateProduct() {

        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();
        String sku = txtSku.getText().toString();
        String priceBeforeTaxes = txtPriceBeforeTaxes.getText().toString();
        String taxes = txtTaxes.getText().toString();
        String price = txtPrice.getText().toString();
        String stock = txtStock.getText().toString();
        String measurement = txtMeasurement.getText().toString();
        String category = txtCategory.getText().toString();

        if(validate(name,desc,sku,priceBeforeTaxes, taxes, price, stock, measurement, category)) {

            return;
        }

        //Set produced.
        String isProduced = produced.isChecked() ? "si" : "no";

        //Do update.
        ((MainActivity)getActivity()).progressDialog(true);
        // The category id comes from the selected item in mCategoriesDialog and the product id
        // from the parsed argument, not from any text field. img is "" when no image was loaded or
        // picked.
        apiService.update(name,desc,sku,priceBeforeTaxes,taxes,price,stock,img,measurement,mCategoriesDialog.getSelectedItem().getId(), product.getId(), isProduced).enqueue(new Callback<ProductRS>() {
            @Override
            public void onResponse(Call<ProductRS> call, Response<ProductRS> response) {
                if (!isAdded()) return;

                ProductRS mProductRS = response.body();

                ((MainActivity)getActivity()).progressDialog(false);

                // On 200, it shows a confirmation, sets the activity title and icon, and replaces
                // this screen with a fresh ProductsFragment. Any other code only shows an error
                // toast and leaves the form as it is.
                if (response.code() == 200){ //OK

                    mProductRS.getProduct();

                    //Show toast.
                    Utils.showToast(getString(R.string.product_updated));

                    //Prepare Activity.
                    ProductsFragment mFragment = ProductsFragment.newInstance();
                    ((MainActivity)getActivity()).prepareActivity(getString(R.string.products), R.drawable.ic_edit_white);

                    //Show products.
                    Utils.startFragment(getActivity().getSupportFragmentManager(), ProductsFragment.class, mFragment);

                }else{ //Display error.

                    Utils.showToast(getString(R.string.error_updating_product));
                }
            }

            @Override
            public void onFailure(Call<ProductRS> call, Throwable t) {
                if (!isAdded()) return;

                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity)getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_updating_product));
            }
        });
    }

    /**
     * Builds a confirmation dialog whose positive button sends the delete for product's id and
     * whose negative button only closes it.
     */
    private void deleteProduct() {

        //Dialog texts.
        String deleteTitle = getString(R.string.delete);
        String deleteMessage = getString(R.string.delete_message);
        String deleteCancel = getString(R.string.cancel);

        //Build dialog message.
        AlertDialog removeAlert = new AlertDialog.Builder(getActivity())
                .setTitle(deleteTitle)
                .setMessage(deleteMessage)
                .setIcon(R.drawable.ic_delete_white)
                .setPositiveButton(deleteTitle, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {

                        //Do delete.
                        ((MainActivity) getActivity()).progressDialog(true);
                        apiService.delete(product.getId()).enqueue(new Callback<ProductRS>() {
                            @Override
                            public void onResponse(Call<ProductRS> call, Response<ProductRS> response) {
                                if (!isAdded()) return;

                                ProductRS mProductRS = response.body();

                                ((MainActivity) getActivity()).progressDialog(false);

                                // Success goes straight back to the products list without a toast,
                                // unlike the update.
                                if (response.code() == 200) { //OK

                                    mProductRS.getProduct();

                                    //Prepare Activity.
                                    ProductsFragment mFragment = ProductsFragment.newInstance();
                                    ((MainActivity) getActivity()).prepareActivity(getString(R.string.products), R.drawable.ic_edit_white);

                                    //Show products.
                                    Utils.startFragment(getActivity().getSupportFragmentManager(), ProductsFragment.class, mFragment);

                                } else { //Display error.

                                    Utils.showToast(getString(R.string.error_deleting_products));
                                }
                            }

                            @Override
                            public void onFailure(Call<ProductRS> call, Throwable t) {
                                if (!isAdded()) return;

                                Log.d("Error", String.valueOf(t.getMessage()));
                                ((MainActivity) getActivity()).progressDialog(false);
                                Utils.showToast(getString(R.string.error_deleting_products));
                            }
                        });

                        // The dialog closes as soon as the request is queued; the outcome is
                        // handled later in the callback.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(deleteCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        //Dismiss dialog.
                        dialog.dismiss();
                    }
                })
                .create();

        //Show dialog.
        removeAlert.show();
    }
}
