/*
 * Collects a new category's name and description, and creates it on the server for the stored
 * user's establishment. The toolbar done item and the shared FAB both call createCategory. That
 * method flags every empty field, shows progress and sends the request asynchronously. A 201
 * response shows a toast and opens CategoriesFragment, and any other status or a failure shows an
 * error toast while the form stays in place.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.categories.ICategoryAPI;
import mx.com.renrorel.span.models.categories.rs.CategoryRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCategoryFragment extends Fragment {

    @BindView(R.id.category_name)
    EditText txtName;
    @BindView(R.id.category_desc)
    EditText txtDesc;

    private ICategoryAPI apiService;
    private PrefsUtils mPrefsUtils;

    public static AddCategoryFragment newInstance() {
        AddCategoryFragment fragment = new AddCategoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onPrepareOptionsMenu hide search and turn the add item into a done action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_category, container, false);
        ButterKnife.bind(this, view);

        apiService = ServiceGenerator.createService(ICategoryAPI.class);
        mPrefsUtils = new PrefsUtils();

        // Called after binding, because it reaches into the activity for the shared FAB.
        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The menu is shared, so visibility is set explicitly on each prepare.
        searchItem.setVisible(false);

        MenuItem addItem = menu.findItem(R.id.action_add);
        addItem.setIcon(R.drawable.ic_done_white);
        addItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ((MainActivity) getActivity()).hideKeyboard();

        if (id == R.id.action_add) {
            createCategory();
        }

        // The super result is returned whether or not the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners() {
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        // Overwrites the FAB listener left by the previous screen so that it submits this form.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                createCategory();
            }
        });

        fab.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).hideDelButton();
    }

    private void createCategory() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();

        // Both fields are checked before returning, so an empty name and an empty description show
        // two errors in one pass.
        boolean hasError = false;

        if (name.isEmpty()) {
            hasError = true;
            // The field label fills the placeholder of validation_message.
            txtName.setError(getString(R.string.validation_message, "Nombre"));
        }

        if (desc.isEmpty()) {
            hasError = true;
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
        }

        if (hasError) {
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // Arguments are name, description and the establishment id from the stored user.
        apiService
                .create(
                        name,
                        desc,
                        mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<CategoryRS>() {
                    @Override
                    public void onResponse(Call<CategoryRS> call, Response<CategoryRS> response) {
                        // Skips all UI work if the fragment was detached before the response
                        // arrived.
                        if (!isAdded()) return;
                        CategoryRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Success requires exactly 201; any other status shows the error toast.
                        if (response.code() == 201) {
                            rs.getCategory();
                            Utils.showToast(getString(R.string.category_added));
                            ((MainActivity) getActivity()).prepareActivity(getString(R.string.categories), R.drawable.ic_add_white);
                            // Navigates to the category list with the add icon restored in the
                            // toolbar.
                            Utils.startFragment(getActivity().getSupportFragmentManager(),
                                    CategoriesFragment.class);
                        } else {
                            Utils.showToast(getString(R.string.error_add_category));
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryRS> call, Throwable t) {
                        if (!isAdded()) return;
                        // Failures are logged under the tag "Error"; String.valueOf keeps a null
                        // message from throwing.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_add_category));
                    }
                });
    }
}
