/*
 * Lets the user edit or delete one supplier that arrives as a JSON string argument. onCreate
 * parses that JSON into the supplier field, and onCreateView fills the form from it, loads any
 * existing image through Picasso and wires the save, delete and image controls. A loaded, captured
 * or gallery image replaces the img field with a PNG data URI, which updateSupplier sends with
 * every form text through the Retrofit API. Save and delete both show a progress dialog while the
 * request runs, and on HTTP 200 swap in the supplier list fragment.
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

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.models.suppliers.rs.SupplierRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit supplier main fragment
 */
public class EditSupplierFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the supplier JSON and onCreate reads it back.
	 */
	private static final String SUPPLIER_PARAM = "SUPPLIER_PARAM";

	/**
	 * ButterKnife assigns these views in onCreateView through EditSupplierFragment_ViewBinding;
	 * before that bind call they are null.
	 */
	@BindView(R.id.supplier_name) EditText txtName;
	@BindView(R.id.supplier_rfc) EditText txtRfc;
	@BindView(R.id.supplier_fiscal_regime) EditText txtFiscalRegime;
	@BindView(R.id.supplier_zip_code) EditText txtZipCode;
	@BindView(R.id.supplier_municipality) EditText txtMunicipality;
	@BindView(R.id.supplier_state) EditText txtState;
	@BindView(R.id.supplier_suburb) EditText txtSuburb;
	@BindView(R.id.supplier_address) EditText txtAddress;
	@BindView(R.id.supplier_contact_name) EditText txtContactName;
	@BindView(R.id.supplier_contact_lastname) EditText txtContactLastname;
	@BindView(R.id.supplier_contact_phone) EditText txtContactPhone;
	@BindView(R.id.supplier_contact_email) EditText txtContactEmail;
	@BindView(R.id.supplier_website) EditText txtWebsite;
	@BindView(R.id.imageView1) ImageView imgView;

	private PrefsUtils mPrefsUtils;
	private ISupplierAPI apiService;
	private Supplier supplier;
	/**
	 * Image payload for the update call: empty until an image is loaded or picked, then a
	 * "data:image/png;base64," string from encodeTobase64, so saving before the existing image
	 * arrives sends an empty string.
	 */
	String img = "";
	// Picasso holds its target only weakly, so the fragment keeps the one that fills the preview.
	private Target imageTarget;

	/**
	 * The JSON travels in the arguments bundle, so it is still there when the system recreates the
	 * fragment and onCreate decodes it again.
	 */
	public static EditSupplierFragment newInstance(String supplierJson) {
		EditSupplierFragment fragment = new EditSupplierFragment();
		Bundle args = new Bundle();
		args.putString(SUPPLIER_PARAM, supplierJson);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments supplier stays null and the form is left blank.
		if (getArguments() != null)   {
			supplier = Constants.GSON.fromJson(getArguments().getString(SUPPLIER_PARAM), Supplier.class);
		}
		// Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_supplier, container, false);
		// Must run before the fields below are used, because it is what assigns the @BindView
		// fields.
		ButterKnife.bind(this, view);

		if (supplier != null) {
			txtName.setText(supplier.getName());
			txtRfc.setText(supplier.getRfc());
			txtFiscalRegime.setText(supplier.getFiscalRegime());
			txtZipCode.setText(supplier.getZipCode());
			txtMunicipality.setText(supplier.getMunicipality());
			txtState.setText(supplier.getState());
			txtSuburb.setText(supplier.getSuburb());
			txtAddress.setText(supplier.getAddress());
			txtContactName.setText(supplier.getContactName());
			txtContactLastname.setText(supplier.getContactLastname());
			txtContactPhone.setText(supplier.getContactPhone());
			txtContactEmail.setText(supplier.getContactEmail());
			txtWebsite.setText(supplier.getWebsite());
			// A null or empty image both mean no preview, and img then stays empty unless the user
			// picks one.
			if (supplier.getImage() != null && !supplier.getImage().equals("")) {
				// On load the bitmap is both shown and re-encoded, so an unchanged existing image
				// is still sent back as a data URI on save.
				Picasso.with(getActivity()).load(supplier.getImage()).into(imageTarget = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						imgView.setImageBitmap(bitmap);
						img = encodeTobase64(bitmap);
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {}
				});
			}
		}
		// Both helpers must exist before any save or delete listener can fire, since those paths
		// call apiService and mPrefsUtils.
		apiService = ServiceGenerator.createService(ISupplierAPI.class);
		mPrefsUtils = new PrefsUtils();
		loadListeners();
		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides search and reuses the add action as a confirm icon, which onOptionsItemSelected
		// maps to updateSupplier.
		menu.findItem(R.id.action_search).setVisible(false);
		MenuItem item = menu.findItem(R.id.action_add);
		item.setIcon(R.drawable.ic_done_white);
		item.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The host must be MainActivity; the cast fails for any other activity.
		MainActivity act = (MainActivity) getActivity();
		act.hideKeyboard();
		if(id == R.id.action_add) {
			updateSupplier();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; the request code picks the handler that matches the
		// intent started in galleryIntent or cameraIntent.
		if(Activity.RESULT_OK == resultCode) {
			if (requestCode == Constants.PICK_IMAGE_REQUEST) {
				onSelectFromGalleryResult(data);
			} else if (requestCode == Constants.TAKE_PHOTO_REQUEST) {
				onCaptureImageResult(data);
			}
		}
	}

	private void onCaptureImageResult(Intent data) {
		// cameraIntent passes no output URI, so the camera returns only a small thumbnail bitmap
		// in the "data" extra.
		Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.PNG, 90, bytes);

		// The file is named after the current millisecond count, so two captures in the same
		// millisecond would share one name.
		File destination = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".png");
		FileOutputStream fo;
		// Write errors are only logged; the preview and img below are still set from the
		// thumbnail.
		try {
			destination.createNewFile();
			fo = new FileOutputStream(destination);
			// The inner finally closes the stream even when write throws.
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
		img = encodeTobase64(thumbnail);
	}

	/**
	 * A null intent or a failed decode both end in the error toast, leaving the previous preview
	 * and img in place.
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
		if (null != bm) {
			imgView.setImageBitmap(bm);
			img = encodeTobase64(bm);
		} else {
			Utils.showToast(getString(R.string.error_loading_from_gallery));
		}
	}

	/**
	 * PNG is lossless, so the quality of 100 is ignored; Base64.DEFAULT also wraps the encoded
	 * text with line breaks, and the result is the header plus that text.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return "data:image/png;base64," +
				Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Choices are matched by their label text below, so changing a label here requires changing
	 * the matching equals check.
	 */
	private void selectImage() {
		final CharSequence[] items = {"Tomar foto", "Galeria", "Cancelar"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Agregar foto!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Tomar foto")) {
					int cameraPermission = ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.CAMERA);
					// Taking a photo needs camera and then storage permission; a missing one is
					// only requested and the dialog closes, so the user picks again after
					// granting.
					if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(getActivity(),
								new String[]{Manifest.permission.CAMERA},
								123);
						dialog.dismiss();
					} else {
						int storagePermission = ActivityCompat.checkSelfPermission(getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (storagePermission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(getActivity(),
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									321);
							dialog.dismiss();
						} else {
							cameraIntent();
						}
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
		startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.PICK_IMAGE_REQUEST);
	}

	private void cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, Constants.TAKE_PHOTO_REQUEST);
	}

	/**
	 * Both buttons belong to the activity layout, so this replaces whatever click listeners an
	 * earlier fragment set on them.
	 */
	private void loadListeners() {
		FloatingActionButton fab = getActivity().findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity act = (MainActivity) getActivity();
				act.hideKeyboard();
				updateSupplier();
			}
		});
		fab.setVisibility(View.VISIBLE);
		FloatingActionButton fabDelete = getActivity().findViewById(R.id.fab_delete);
		fabDelete.setVisibility(View.VISIBLE);
		fabDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity act = (MainActivity) getActivity();
				act.hideKeyboard();
				deleteSupplier();
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity act = (MainActivity) getActivity();
				act.hideKeyboard();
				// Image selection is gated first on the Wi-Fi state permission and then on Wi-Fi
				// being on; without the permission only the request is made.
				int wifiStatePermission = ActivityCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_WIFI_STATE);
				if (wifiStatePermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.ACCESS_WIFI_STATE},
							123);
				} else {
					WifiManager wm = (WifiManager)getActivity().getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					if (wm.isWifiEnabled()) {
						selectImage();
					} else {
						Utils.showToast(getString(R.string.activate_wifi));
					}
				}
			}
		});
	}

	/**
	 * Returns true when input is invalid, which is why updateSupplier stops on true: "" sets the
	 * error and returns true, while " " is not empty and returns false.
	 */
	private boolean validate(String name) {
		if (name.isEmpty()) {
			txtName.setError(getString(R.string.validation_message, "Nombre"));
			return true;
		}
		return false;
	}

	private void updateSupplier() {
		String name = txtName.getText().toString();
		String rfc = txtRfc.getText().toString();
		String fiscalRegime = txtFiscalRegime.getText().toString();
		String zipCode = txtZipCode.getText().toString();
		String municipality = txtMunicipality.getText().toString();
		String state = txtState.getText().toString();
		String suburb = txtSuburb.getText().toString();
		String address = txtAddress.getText().toString();
		String contactName = txtContactName.getText().toString();
		String contactLastname = txtContactLastname.getText().toString();
		String contactPhone = txtContactPhone.getText().toString();
		String contactEmail = txtContactEmail.getText().toString();
		String website = txtWebsite.getText().toString();
		// Only the name is checked; every other field may be sent empty.
		if (validate(name)) {
			return;
		}
		((MainActivity)getActivity()).progressDialog(true);
		// The establishment id comes from the stored user, the supplier id from the JSON argument,
		// and img carries the current image payload.
		Call<SupplierRS> call = apiService.update(name, rfc, fiscalRegime, zipCode, municipality, state,
				suburb, address, contactName, contactLastname, contactPhone, contactEmail, website, img,
				mPrefsUtils.getUser().getStablishmentId(), supplier.getId());
		call.enqueue(new Callback<SupplierRS>() {
			@Override
			public void onResponse(Call<SupplierRS> call, Response<SupplierRS> response) {
				// The reply can arrive after the fragment has left its activity, where
				// getActivity() and getString would no longer work.
				if (!isAdded()) return;
				SupplierRS rs = response.body();
				((MainActivity)getActivity()).progressDialog(false);
				// Only status 200 counts as success; any other code keeps the user on this form
				// with an error toast.
				if (response.code() == 200) {
					Supplier supplier = rs.getSupplier();
					Utils.showToast(getString(R.string.supplier_updated));
					SuppliersFragment fragment = SuppliersFragment.newInstance();
					((MainActivity)getActivity()).prepareActivity(getString(R.string.suppliers),
							R.drawable.ic_edit_white);
					Utils.startFragment(getActivity().getSupportFragmentManager(),
							SuppliersFragment.class, fragment);
				} else {
					Utils.showToast(getString(R.string.error_updating_supplier));
				}
			}

			@Override
			public void onFailure(Call<SupplierRS> call, Throwable t) {
				if (!isAdded()) return;
				Log.d("Error", String.valueOf(t.getMessage()));
				((MainActivity)getActivity()).progressDialog(false);
				Utils.showToast(getString(R.string.error_updating_supplier));
			}
		});
	}

	private void deleteSupplier() {
		String title = getString(R.string.delete);
		String message = getString(R.string.delete_message);
		String cancelText = getString(R.string.cancel);

		// Confirmation dialog; the delete request is sent only from its positive button.
		AlertDialog diaBox = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.ic_delete_white)
				.setPositiveButton(title,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								((MainActivity)getActivity()).progressDialog(true);
								Call<SupplierRS> call = apiService.delete(supplier.getId());
								call.enqueue(new Callback<SupplierRS>() {
									@Override
									public void onResponse(Call<SupplierRS> call, Response<SupplierRS> response) {
										if (!isAdded()) return;
										SupplierRS rs = response.body();
										((MainActivity)getActivity()).progressDialog(false);
										// On success the list fragment replaces this one without a
										// toast, unlike the update path.
										if (response.code() == 200) {
											Supplier supplier = rs.getSupplier();
											SuppliersFragment fragment = SuppliersFragment.newInstance();
											((MainActivity)getActivity()).prepareActivity(getString(R.string.suppliers),
													R.drawable.ic_edit_white);
											Utils.startFragment(getActivity().getSupportFragmentManager(),
													SuppliersFragment.class, fragment);
										} else {
											Utils.showToast(getString(R.string.error_deleting_supplier));
										}
									}

									@Override
									public void onFailure(Call<SupplierRS> call, Throwable t) {
										if (!isAdded()) return;
										Log.d("Error", String.valueOf(t.getMessage()));
										((MainActivity)getActivity()).progressDialog(false);
										Utils.showToast(getString(R.string.error_deleting_supplier));
									}
								});
								// Closes the dialog right after enqueueing; the callback handles
								// the outcome later.
								dialog.dismiss();
							}
						})
				.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
				.create();
		diaBox.show();
	}
}
