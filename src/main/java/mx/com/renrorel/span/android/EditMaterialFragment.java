/*
 * Edits or deletes one material received as a JSON argument. onCreate parses the material, and
 * onCreateView binds the form, pre-fills it, loads any remote image into img, and calls
 * loadListeners. loadListeners wires the activity's floating buttons, the image picker and the
 * measurement and category dialogs, then fetches the category list. Saving goes through validate
 * and then a Retrofit update call, and deleting goes through a confirmation dialog and then a
 * delete call. Both return to MaterialsFragment on HTTP 200. Every network callback first checks
 * isAdded, because it can arrive after the fragment has left its activity.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.categories.ICategoryAPI;
import mx.com.renrorel.span.api.materials.IMaterialAPI;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.categories.rs.CategoriesRS;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.models.materials.rs.MaterialRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.CategoriesDialog;
import mx.com.renrorel.span.widgets.MeasurementDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMaterialFragment extends Fragment {

  /**
   * Argument key under which newInstance stores the material as a JSON string.
   */
  private static final String MATERIAL_PARAM = "MATERIAL_PARAM";

  /**
   * Parsed from the arguments in onCreate. It stays null when no arguments were set, and then the
   * form is left empty.
   */
  private Material material;
  private PrefsUtils mPrefsUtils;
  private IMaterialAPI apiService;
  private MeasurementDialog mMeasurementDialog;
  private CategoriesDialog mCategoriesDialog;
  private ArrayList<Category> categories = new ArrayList<>();
  /** Picasso holds its Target only weakly, so this keeps the image's Target until it loads. */
  private Target imageTarget;

  @BindView(R.id.material_name) EditText txtName;
  @BindView(R.id.material_desc) EditText txtDesc;
  @BindView(R.id.material_sku) EditText txtSku;
  @BindView(R.id.material_price) EditText txtPrice;
  @BindView(R.id.material_stock) EditText txtStock;
  @BindView(R.id.imageView1) ImageView imgView;
  @BindView(R.id.material_measurement) EditText txtMeasurement;
  @BindView(R.id.material_category) EditText txtCategory;
  /**
   * Base64 PNG data URI of the picture currently shown, sent as the image on update. It stays
   * empty until a remote image loads or the user picks or takes a photo.
   */
  String img = "";

  /**
   * The param is expected to be a Material serialized to JSON, because onCreate parses it with
   * Constants.GSON.
   */
  public static EditMaterialFragment newInstance(String param) {
    EditMaterialFragment fragment = new EditMaterialFragment();
    Bundle args = new Bundle();
    args.putString(MATERIAL_PARAM, param);
    fragment.setArguments(args);
    return fragment;
  }

  public EditMaterialFragment() { }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      material = Constants.GSON.fromJson(getArguments().getString(MATERIAL_PARAM), Material.class);
    }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_material, container, false);
    ButterKnife.bind(this, view);

    if (material != null) {
      txtName.setText(material.getName());
      txtDesc.setText(material.getDescription());
      txtSku.setText(material.getSku());
      txtPrice.setText(material.getCost() + "");
      txtStock.setText(material.getStock() + "");
      txtMeasurement.setText(material.getMeasurement());

      // Skips the image download for both a null and an empty URL.
      if (material.getImage() != null && !material.getImage().equals("")) {
        Picasso.with(getActivity()).load(material.getImage()).into(imageTarget = new Target() {
          @Override
          public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imgView.setImageBitmap(bitmap);
            // The downloaded image is re-encoded so that an update re-sends the existing picture
            // even if the user never changes it.
            img = encodeTobase64(bitmap);
          }

          @Override public void onBitmapFailed(Drawable errorDrawable) {}

          @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
        });
      }
    }

    // mPrefsUtils must exist before loadListeners runs, because that method reads the logged-in
    // user from it to request categories.
    apiService = ServiceGenerator.createService(IMaterialAPI.class);
    mPrefsUtils = new PrefsUtils();

    loadListeners();

    return view;
  }

  /**
   * Hides search and turns the add item into a save action with a check icon.
   */
  @Override public void onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.action_search).setVisible(false);
    MenuItem itemSave = menu.findItem(R.id.action_add);
    itemSave.setIcon(R.drawable.ic_done_white);
    itemSave.setVisible(true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    ((MainActivity) getActivity()).hideKeyboard();

    if (id == R.id.action_add) {
      updateMaterial();
    }

    // The super result is returned even after a save, so the click is not reported as consumed
    // here.
    return super.onOptionsItemSelected(item);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed picks are ignored, leaving the current image and img unchanged.
    if(Activity.RESULT_OK == resultCode) {

      if (requestCode == Constants.PICK_IMAGE_REQUEST) {
        onSelectFromGalleryResult(data);
      } else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {
        onCaptureImageResult(data);
      }

    }
  }

  private void onCaptureImageResult(Intent data) {
    // The camera intent sets no output file, so the result carries only a small thumbnail under
    // the "data" extra.
    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 90 has no effect on the output.
    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);

    // Saves a copy in the root of external storage, named with the current time in milliseconds
    // plus ".png".
    File destination = new File(Environment.getExternalStorageDirectory(),
        System.currentTimeMillis() + ".png");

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
      // Write failures are only logged. The thumbnail is still shown and encoded below.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    imgView.setImageBitmap(thumbnail);
    img = encodeTobase64(thumbnail);
  }

  private void onSelectFromGalleryResult(Intent data) {
    Bitmap bm = null;
    // A null intent or a failed read both leave bm null, which leads to the error toast instead of
    // a crash.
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

  // Encodes the bitmap as a PNG data URI
  public static String encodeTobase64(Bitmap image) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] b = baos.toByteArray();
    // android.util.Base64.DEFAULT wraps lines, so the encoded text contains newline characters
    // after the data URI prefix.
    String imageEncoded = "data:image/png;base64," + Base64.encodeToString(b, Base64.DEFAULT);

    return imageEncoded;
  }

  private void selectImage() {
    final CharSequence[] items = { "Tomar foto", "Galeria", "Cancelar" };
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Agregar foto!");
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {

        // Choices are matched by their visible label text, so renaming a label in items requires
        // changing the comparisons as well.
        if (items[item].equals("Tomar foto")) {

          // The camera permission is checked before storage, and each missing one is requested
          // separately with its own request code. This branch only asks for permission, so the
          // camera opens only on a tap made while both permissions are already granted.
          if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
              PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                new String[] { Manifest.permission.CAMERA },
                123);
            dialog.dismiss();
          } else if (ActivityCompat.checkSelfPermission(getActivity(),
              Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
              PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                321);
            dialog.dismiss();
          } else {
            cameraIntent();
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

  private void galleryIntent() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // The result comes back to onActivityResult under PICK_IMAGE_REQUEST and is read as a content
    // URI.
    startActivityForResult(Intent.createChooser(intent, "Select File"),
        Constants.PICK_IMAGE_REQUEST);
  }

  private void cameraIntent() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
  }

  private void loadListeners() {
    // The save and delete buttons belong to the hosting activity, not to this layout, so each
    // fragment that shows them reassigns their click listeners.
    FloatingActionButton fab = getActivity().findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).hideKeyboard();
        updateMaterial();
      }
    });

    fab.setVisibility(View.VISIBLE);

    FloatingActionButton fabDelete = getActivity().findViewById(R.id.fab_delete);
    fabDelete.setVisibility(View.VISIBLE);
    fabDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).hideKeyboard();
        deleteMaterial();
      }
    });

    imgView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).hideKeyboard();

        // Picking an image first needs ACCESS_WIFI_STATE so that the Wi-Fi check can run. Without
        // it, the permission is requested and the tap does nothing else.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE)
            != PackageManager.PERMISSION_GRANTED) {

          ActivityCompat.requestPermissions(getActivity(),
              new String[] { Manifest.permission.ACCESS_WIFI_STATE },
              123);
          return;
        }

        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Images can be picked only while Wi-Fi is enabled, otherwise a toast asks the user to
        // turn it on.
        if (wm.isWifiEnabled()) {
          selectImage();
        } else {
          Utils.showToast(getString(R.string.activate_wifi));
        }
      }
    });

    txtMeasurement.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).hideKeyboard();
        // A new dialog is made on each tap, and its selection is copied into the field only when
        // the dialog is dismissed.
        mMeasurementDialog = new MeasurementDialog(getActivity());
        mMeasurementDialog.show();

        mMeasurementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            txtMeasurement.setText(mMeasurementDialog.getSelectedItem());
          }
        });

      }
    });

    txtCategory.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).hideKeyboard();
        // categories is empty until the category request has answered. The earlier pick is
        // carried into the new dialog.
        CategoriesDialog previous = mCategoriesDialog;
        mCategoriesDialog = new CategoriesDialog(getActivity(), categories);
        if (previous != null && previous.getSelectedItem() != null) {
          mCategoriesDialog.setSelectedItem(previous.getSelectedItem().getId());
        }
        mCategoriesDialog.show();

        mCategoriesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            // Dismissing without a selection keeps the previous text and list. With a selection,
            // the fragment adopts the dialog's list as its own.
            if (mCategoriesDialog.getSelectedItem() != null) {
              txtCategory.setText(mCategoriesDialog.getSelectedItem().getName());
              categories = mCategoriesDialog.getCategories();
            }
          }
        });

      }
    });

    ((MainActivity) getActivity()).progressDialog(true);
    ICategoryAPI categoryAPI = ServiceGenerator.createService(ICategoryAPI.class);
    // Categories are requested for the establishment of the user stored in preferences, while the
    // activity shows a progress dialog.
    Call<CategoriesRS> call = categoryAPI.categories(mPrefsUtils.getUser().getStablishmentId());
    call.enqueue(new Callback<CategoriesRS>() {

      @Override
      public void onResponse(Call<CategoriesRS> call, Response<CategoriesRS> response) {
        if (!isAdded()) return;
        // The body is read before the status check but is only dereferenced on 200.
        CategoriesRS rs = response.body();
        ((MainActivity) getActivity()).progressDialog(false);

        if (response.code() == 200) {
          // The fetched list replaces the empty initial list. A new dialog is built with the
          // material's current category preselected, so an unchanged form can still be saved with
          // a category id.
          categories = rs.getCategories();

          mCategoriesDialog = new CategoriesDialog(getActivity(), categories);

          if (material != null) {
            mCategoriesDialog.setSelectedItem(material.getCategoryId());
          }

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
  }

  /**
   * Returns true when something is missing, the opposite of "valid". Every field is checked
   * without stopping early, so all empty fields show their error at once. For example, an empty
   * name and sku set both errors and return true.
   */
  private boolean validate(String name, String desc, String sku, String price,
                           String stock, String measurement, String category) {
    boolean error = false;

    if (name.isEmpty()) {
      // The field label is passed as the format argument of the shared validation message.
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

  private void updateMaterial() {
    String name = txtName.getText().toString();
    String desc = txtDesc.getText().toString();
    String sku = txtSku.getText().toString();
    String price = txtPrice.getText().toString();
    String stock = txtStock.getText().toString();
    String measurement = txtMeasurement.getText().toString();
    String category = txtCategory.getText().toString();

    // Nothing is sent while any field is empty.
    if (validate(name, desc, sku, price, stock, measurement, category)) return;

    ((MainActivity) getActivity()).progressDialog(true);

    // Price and stock go to the server as raw text. The category is sent as the id of the dialog's
    // selected item, not as the text in txtCategory.
    Call<MaterialRS> call = apiService.update(name, desc, sku, price, stock, img,
        measurement, mCategoriesDialog.getSelectedItem().getId(), material.getId());

    call.enqueue(new Callback<MaterialRS>() {
      @Override
      public void onResponse(Call<MaterialRS> call, Response<MaterialRS> response) {
        if (!isAdded()) return;
        MaterialRS rs = response.body();

        ((MainActivity) getActivity()).progressDialog(false);

        int statusCode = response.code();

        // On success, the activity title and icon are set for the materials list before that list
        // replaces this fragment.
        if (statusCode == 200) {
          rs.getMaterial();

          Utils.showToast(getString(R.string.material_updated));
          MaterialsFragment fragment = MaterialsFragment.newInstance();
          ((MainActivity) getActivity()).prepareActivity(getString(R.string.materials),
              R.drawable.ic_edit_white);
          Utils.startFragment(getActivity().getSupportFragmentManager(),
              MaterialsFragment.class, fragment);
        } else {
          Utils.showToast(getString(R.string.error_updating_material));
        }
      }

      @Override
      public void onFailure(Call<MaterialRS> call, Throwable t) {
        if (!isAdded()) return;
        Log.d("Error", String.valueOf(t.getMessage()));
        ((MainActivity) getActivity()).progressDialog(false);
        Utils.showToast(getString(R.string.error_updating_material));
      }
    });
  }

  private void deleteMaterial() {
    String title = getString(R.string.delete);
    String message = getString(R.string.delete_message);
    String buttonNo = getString(R.string.cancel);

    // The positive button reuses the dialog title as its label.
    new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setIcon(R.drawable.ic_delete_white)
        .setPositiveButton(title, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            ((MainActivity) getActivity()).progressDialog(true);
            // The delete request is sent immediately on confirmation, and the dialog is dismissed
            // without waiting for the reply.
            Call<MaterialRS> call = apiService.delete(material.getId());

            call.enqueue(new Callback<MaterialRS>() {
              @Override
              public void onResponse(Call<MaterialRS> call, Response<MaterialRS> response) {
                if (!isAdded()) return;
                MaterialRS rs = response.body();

                ((MainActivity) getActivity()).progressDialog(false);

                int statusCode = response.code();

                // A successful delete returns to the materials list without a toast, unlike
                // update.
                if (statusCode == 200) {
                  rs.getMaterial();

                  MaterialsFragment fragment = MaterialsFragment.newInstance();
                  ((MainActivity) getActivity()).prepareActivity(getString(R.string.materials),
                      R.drawable.ic_edit_white);
                  Utils.startFragment(getActivity().getSupportFragmentManager(),
                      MaterialsFragment.class, fragment);
                } else {
                  Utils.showToast(getString(R.string.error_deleting_material));
                }
              }

              @Override
              public void onFailure(Call<MaterialRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_deleting_material));
              }
            });

            dialog.dismiss();
          }
        })
        .setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create()
        .show();
  }

}
