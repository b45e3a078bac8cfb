/*
 * Lets the user change or remove one category received as JSON in the fragment arguments, through
 * the category API. onCreate rebuilds the category, and onCreateView fills the two fields, creates
 * the API service and wires the activity's buttons. The done menu action and the main FAB both
 * lead to updateCategory, and the delete FAB leads to deleteCategory. Each request runs
 * asynchronously, and its callbacks stop early once the fragment is detached. Otherwise they hide
 * the progress dialog and react to the status code. Every handler casts the host to MainActivity.
 */
package mx.com.renrorel.span.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.categories.rs.CategoryRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the name and description of one category, or deletes it after a confirmation. Either way
 * the categories list replaces this screen.
 */
public class EditCategoryFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    private static final String CATEGORY_PARAM = "CATEGORY_PARAM";

    private ICategoryAPI apiService;

    @BindView(R.id.category_name)
    EditText txtName;
    @BindView(R.id.category_desc)
    EditText txtDesc;

    /**
     * Stays null when no arguments were given. updateCategory and deleteCategory both read its id,
     * so they need a category to have been passed.
     */
    private Category category;

    /**
     * The category travels as JSON in the arguments, so onCreate can rebuild it whenever the
     * fragment is recreated.
     */
    public static EditCategoryFragment newInstance(String categoryJSON) {
        EditCategoryFragment fragment = new EditCategoryFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_PARAM, categoryJSON);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = Constants.GSON.fromJson(getArguments().getString(CATEGORY_PARAM), Category.class);
        }

        // Required for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the add-category layout. Both bound ids must exist in it, or binding throws.
        View v = inflater.inflate(R.layout.fragment_add_category, container, false);
        ButterKnife.bind(this, v);

        if (category != null) {
            txtName.setText(category.getName());
            txtDesc.setText(category.getDescription());
        }

        // Assigned before loadListeners wires the handlers that use it.
        apiService = ServiceGenerator.createService(ICategoryAPI.class);

        loadListeners();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The activity's add action becomes the save action here: search is hidden and the add
        // icon is swapped for the done icon.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addButton = menu.findItem(R.id.action_add);
        addButton.setIcon(R.drawable.ic_done_white);
        addButton.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ((MainActivity) getActivity()).hideKeyboard();
        // Any selected item hides the keyboard, but only action_add saves.
        if (item.getItemId() == R.id.action_add) {
            updateCategory();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The FABs belong to the activity layout. Setting a listener replaces whatever listener
     * another screen left on them.
     */
    private void loadListeners() {
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                updateCategory();
            }
        });
        fab.setVisibility(View.VISIBLE);

        FloatingActionButton fabDel = getActivity().findViewById(R.id.fab_delete);
        fabDel.setVisibility(View.VISIBLE);
        fabDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                deleteCategory();
            }
        });
    }

    /**
     * Restores the list screen's title and add icon before the list fragment replaces this one.
     */
    private void showCategories() {
        ((MainActivity) getActivity()).prepareActivity(getString(R.string.categories), R.drawable.ic_add_white);
        Utils.startFragment(getActivity().getSupportFragmentManager(),
                CategoriesFragment.class, CategoriesFragment.newInstance());
    }

    private void updateCategory() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();

        // Both fields are checked before returning, so every empty field shows its error at once.
        // For example, with both empty, two errors appear and no request is sent.
        boolean hasErrors = false;

        if (name.isEmpty()) {
            txtName.setError(getString(R.string.validation_message, "Nombre"));
            hasErrors = true;
        }

        if (desc.isEmpty()) {
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
            hasErrors = true;
        }

        if (hasErrors) {
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // The progress dialog stays up until one of the two callbacks hides it.
        apiService.update(name, desc, category.getId()).enqueue(new Callback<CategoryRS>() {
            @Override
            public void onResponse(Call<CategoryRS> call, Response<CategoryRS> response) {
                // The response can arrive after the fragment has left its activity, when
                // getActivity() would be null, so the callback does nothing then.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);

                // Only exactly 200 counts as success. Any other code, other 2xx included, keeps
                // this screen and shows the error toast.
                if (response.code() == 200) {
                    Utils.showToast(getString(R.string.category_updated));
                    showCategories();
                } else {
                    Utils.showToast(getString(R.string.error_updating_category));
                }
            }

            @Override
            public void onFailure(Call<CategoryRS> call, Throwable t) {
                if (!isAdded()) return;
                // String.valueOf turns a null message into the text "null".
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_updating_category));
            }
        });
    }

    private void deleteCategory() {
        String positiveText = getString(R.string.delete);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(positiveText)
                .setMessage(getString(R.string.delete_message))
                .setIcon(R.drawable.ic_delete_white)
                .setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).progressDialog(true);

                                // The delete request is sent only from the positive button, after
                                // the user confirms.
                                apiService.delete(category.getId()).enqueue(new Callback<CategoryRS>() {
                                    @Override
                                    public void onResponse(Call<CategoryRS> call, Response<CategoryRS> response) {
                                        if (!isAdded()) return;
                                        ((MainActivity) getActivity()).progressDialog(false);

                                        if (response.code() == 200) {
                                            // Unlike an update, a successful delete returns to the
                                            // list without a toast.
                                            showCategories();
                                        } else {
                                            Utils.showToast(getString(R.string.error_deleting_category));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CategoryRS> call, Throwable t) {
                                        if (!isAdded()) return;
                                        Log.d("Error", String.valueOf(t.getMessage()));
                                        ((MainActivity) getActivity()).progressDialog(false);
                                        Utils.showToast(getString(R.string.error_deleting_category));
                                    }
                                });

                                // Dismissed right after enqueueing. The result arrives later
                                // through the callback.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        builder.create().show();
    }
}
