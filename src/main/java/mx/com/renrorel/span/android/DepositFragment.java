/*
 * Lets the user deposit an amount into one account and then returns to that account's edit screen.
 * The account arrives as a JSON string in the fragment arguments and is parsed in onCreate. The
 * Retrofit service is built in onCreateView, so deposit() relies on both lifecycle steps having
 * run. The activity's floating action button and the menu's add item both call deposit(). That
 * method checks the amount field, shows the activity's progress dialog and sends the request; the
 * callbacks hide the dialog and, on a 201 reply, carry the new balance forward in a fresh
 * EditAccountFragment.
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
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.services.Transaction;
import mx.com.renrorel.span.models.services.rs.ServiceRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the account JSON and onCreate reads it back; both
     * sides must use this same key.
     */
    private static final String ACCOUNT_PARAM = "ACCOUNT_PARAM";

    private IAccountAPI apiService;
    private PrefsUtils mPrefsUtils;

    @BindView(R.id.account_amount)
    EditText txtAmount;

    /**
     * Parsed copy of the account. Its id addresses the deposit request, and its balance is
     * overwritten with the server's result before it is serialized for the next screen.
     */
    private Account account;
    /**
     * Create a new instance of this fragment.
     *
     * @param accountJSON Account JSON
     * @return A new instance of fragment DepositFragment.
     */
    public static DepositFragment newInstance(String accountJSON) {
        DepositFragment fragment = new DepositFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT_PARAM, accountJSON);
        // Passing the account through arguments rather than a constructor lets the framework
        // recreate the fragment with the same account after it has been destroyed.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Gson maps the JSON back to an Account. This runs before onCreateView, so the account
            // is ready before any button can trigger a deposit.
            account = Constants.GSON.fromJson(getArguments().getString(ACCOUNT_PARAM), Account.class);
        }

        // Without this call the framework does not call onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deposit, container, false);
        // Binding fills txtAmount from the inflated view; it must come before loadListeners and
        // before any deposit call that reads the field.
        ButterKnife.bind(this, v);

        apiService =
                ServiceGenerator.createService(IAccountAPI.class);

        mPrefsUtils = new PrefsUtils();

        loadListeners();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The toolbar is shared with other screens, so search is hidden here and the add item
        // becomes a confirm action with the check icon.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addButton = menu.findItem(R.id.action_add);
        addButton.setIcon(R.drawable.ic_done_white);
        addButton.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.action_add) {
            deposit();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadListeners(){

        // The floating button belongs to the activity layout, not to this fragment. Each screen
        // that runs its loadListeners replaces the click listener and visibility, and the last one
        // to do so owns the button.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                deposit();
            }
        });
        fab.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).hideDelButton();

    }


    private void deposit(){

        // Only emptiness is checked; the raw text, such as "150.50", is passed to the request
        // unchanged.
        String amount = txtAmount.getText().toString();

        boolean hasErrors = false;

        if (amount.isEmpty()){
            // The field label is formatted into the shared validation message, which is shown as
            // an error on the field itself.
            txtAmount.setError(getString(R.string.validation_message, "Cantidad"));
            hasErrors = true;
        }

        // The flag lets further checks each report their error before the single return.
        if (hasErrors){
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // The request runs asynchronously, and its callbacks arrive on the main thread, possibly
        // after the fragment has been removed.
        apiService.deposit(account.getId(), amount).enqueue(new Callback<ServiceRS>() {
            @Override
            public void onResponse(Call<ServiceRS> call, Response<ServiceRS> response) {
                // Once the fragment is detached, getActivity() and getString() can no longer be
                // relied on, so the reply is ignored.
                if (!isAdded()) return;
                ServiceRS rs = response.body();

                ((MainActivity) getActivity()).progressDialog(false);

                // Only 201 counts as success; any other status, 200 included, takes the error
                // toast path.
                if (response.code() == 201){
                    Transaction transaction = rs.getTransaction();

                    // The stored value comes from the server, not from a local sum. For example, a
                    // balance of 100 plus a deposit of 50 is stored as whatever current balance
                    // the transaction reports, expected to be 150.
                    account.setBalance(transaction.getCurrentBalance());

                    Utils.showToast(getString(R.string.deposit_added));

                    ((MainActivity) getActivity()).prepareActivity(
                            getString(R.string.account),
                            R.drawable.ic_done_white);

                    // The updated account is serialized again, so the edit screen shows the new
                    // balance without fetching it.
                    EditAccountFragment editAccountFragment =
                            EditAccountFragment.newInstance(Constants.GSON.toJson(account));

                    Utils.startFragment(
                            getActivity().getSupportFragmentManager(),
                            EditAccountFragment.class,
                            editAccountFragment);

                }else{
                    Utils.showToast(getString(R.string.error_depositing));
                }
            }

            @Override
            public void onFailure(Call<ServiceRS> call, Throwable t) {
                // Same detachment guard as in onResponse.
                if (!isAdded()) return;
                // On a network failure the error is logged, the progress dialog closed and the
                // error toast shown. The user stays here with the typed amount.
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_depositing));
            }
        });
    }
}
