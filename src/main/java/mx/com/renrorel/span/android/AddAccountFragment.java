/*
 * Collects a new account's name, description and balance, and creates it on the server for the
 * stored user's establishment. Both the toolbar done item and the shared FAB call createAccount.
 * That method checks that each field is non-empty, shows a progress dialog and sends the request
 * asynchronously. A 201 response shows a toast and navigates to AccountsFragment, and any other
 * outcome only shows an error toast.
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
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.models.accounts.rs.AccountRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAccountFragment extends Fragment {

    @BindView(R.id.account_name)
    EditText txtName;
    @BindView(R.id.account_desc)
    EditText txtDesc;
    @BindView(R.id.account_balance)
    EditText txtBalance;

    private IAccountAPI apiService;
    private PrefsUtils mPrefsUtils;

    public static AddAccountFragment newInstance() {
        AddAccountFragment fragment = new AddAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu can swap the add item to a done icon and hide search.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_account, container, false);
        ButterKnife.bind(this, view);

        apiService = ServiceGenerator.createService(IAccountAPI.class);
        mPrefsUtils = new PrefsUtils();

        // Runs after the view is bound, because it assumes the activity's FAB already exists.
        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only search and add are adjusted here; other menu items keep their current state.
        MenuItem searchItem = menu.findItem(R.id.action_search);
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
            createAccount();
        }

        // The super result is returned even when createAccount handled the item.
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners() {
        // Replaces whatever listener the list screen set, so the FAB now submits the form instead
        // of opening it.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                createAccount();
            }
        });

        fab.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).hideDelButton();
    }

    private void createAccount() {
        String name = txtName.getText().toString();
        String desc = txtDesc.getText().toString();
        // The balance is sent as the raw text, without parsing or format checks here.
        String balance = txtBalance.getText().toString();

        // Every field is checked before returning, so all missing fields are flagged at once. For
        // example, an empty name and an empty balance give two errors and no request.
        boolean hasError = false;

        if (name.isEmpty()) {
            hasError = true;
            // The field label is passed as the format argument of validation_message.
            txtName.setError(getString(R.string.validation_message, "Nombre"));
        }

        if (desc.isEmpty()) {
            hasError = true;
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
        }

        if (balance.isEmpty()) {
            hasError = true;
            txtBalance.setError(getString(R.string.validation_message, "Balance"));
        }

        if (hasError) {
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // The arguments go in the order name, description, balance, then establishment id.
        apiService
                .create(
                        name,
                        desc,
                        balance,
                        mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<AccountRS>() {
                    @Override
                    public void onResponse(Call<AccountRS> call, Response<AccountRS> response) {
                        // Stops if the fragment has been detached, since getActivity() and
                        // getString would then fail.
                        if (!isAdded()) return;
                        AccountRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Only 201 counts as success; any other status, including 200, shows the
                        // error toast.
                        if (response.code() == 201) {
                            rs.getAccount();
                            Utils.showToast(getString(R.string.account_added));
                            ((MainActivity) getActivity()).prepareActivity(getString(R.string.accounts), R.drawable.ic_add_white);
                            // AccountsFragment reloads from the server in onCreateView, so the new
                            // account appears in the list.
                            Utils.startFragment(getActivity().getSupportFragmentManager(),
                                    AccountsFragment.class);
                        } else {
                            Utils.showToast(getString(R.string.error_add_account));
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountRS> call, Throwable t) {
                        if (!isAdded()) return;
                        // A network or conversion failure is only logged and reported with a
                        // toast; the form keeps its values so the user can retry.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_add_account));
                    }
                });
    }
}
