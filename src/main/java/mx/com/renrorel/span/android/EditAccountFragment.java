/*
 * Shows one account's name, description and balance for editing, and offers saving, deleting,
 * depositing and withdrawing. The account comes in as JSON in the arguments and is parsed in
 * onCreate. onCreateView fills the fields from it, builds the Retrofit service, and wires the
 * activity's two floating buttons and the screen's deposit and withdraw buttons. Saving and
 * deleting each show the activity's progress dialog and call the API; on a 200 reply they replace
 * this screen with a new AccountsFragment. Deposit and withdraw hand the current account,
 * serialized again, to their own screens.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.accounts.rs.AccountRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAccountFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate; DepositFragment uses the same string for
     * its own bundle.
     */
    private static final String ACCOUNT_PARAM = "ACCOUNT_PARAM";

    private IAccountAPI apiService;

    @BindView(R.id.account_name)
    EditText txtName;
    @BindView(R.id.account_desc)
    EditText txtDesc;
    @BindView(R.id.account_balance)
    EditText txtBalance;
    @BindView(R.id.functions)
    LinearLayout functionsLayout;
    @BindView(R.id.withdraw)
    Button btnWithdraw;
    @BindView(R.id.deposit)
    Button btnDeposit;

    /**
     * Parsed account. updateAccount writes the edited name and description into it before
     * validating, so those edits stay in this object even when validation or the request fails.
     */
    private Account account;
    /**
     * Create a new instance of this fragment.
     *
     * @param accountJSON Account JSON
     * @return A new instance of fragment EditAccountFragment.
     */
    public static EditAccountFragment newInstance(String accountJSON) {
        EditAccountFragment fragment = new EditAccountFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT_PARAM, accountJSON);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, which reads this account to fill the form.
            account = Constants.GSON.fromJson(getArguments().getString(ACCOUNT_PARAM), Account.class);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_account, container, false);
        ButterKnife.bind(this, v);

        // Without arguments the fields start empty. The balance is turned into text by string
        // concatenation, which uses the default string form of whatever number getBalance returns.
        if (account != null){
            txtName.setText(account.getName());
            txtDesc.setText(account.getDescription());
            txtBalance.setText(account.getBalance() + "");
        }

        //Retrofit
        apiService =
                ServiceGenerator.createService(IAccountAPI.class);

        // This must follow binding, because the listeners use functionsLayout and the two bound
        // buttons.
        loadListeners();

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Same toolbar setup as the deposit screen: search is hidden and the add item shows the
        // check icon as the save action.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem addButton = menu.findItem(R.id.action_add);
        addButton.setIcon(R.drawable.ic_done_white);
        addButton.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        ((MainActivity) getActivity()).hideKeyboard();
        if (id == R.id.action_add) {
            updateAccount();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadListeners(){

        // This screen takes over the shared floating button so that it saves the account.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                updateAccount();
            }
        });
        fab.setVisibility(View.VISIBLE);

        // The delete button is shown on this screen only; DepositFragment hides it again through
        // the activity's hideDelButton.
        FloatingActionButton fabDel =  getActivity().findViewById(R.id.fab_delete);
        fabDel.setVisibility(View.VISIBLE);

        fabDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                deleteAccount();
            }
        });
        // The deposit and withdraw row is explicitly made visible here rather than relying on the
        // layout's default.
        functionsLayout.setVisibility(View.VISIBLE);

        btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // The account is serialized at click time. Any name or description copied into it
                // by an earlier save attempt therefore goes along too.
                DepositFragment depositFragment =
                        DepositFragment.newInstance(Constants.GSON.toJson(account));

                ((MainActivity) getActivity()).prepareActivity(
                        getString(R.string.deposit),
                        R.drawable.ic_done_white);

                // The activity's title and action icon are set first, and then the fragment
                // manager swaps in the deposit screen.
                Utils.startFragment(
                        getActivity().getSupportFragmentManager(),
                        DepositFragment.class,
                        depositFragment);
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                WithdrawFragment withdrawFragment =
                        WithdrawFragment.newInstance(Constants.GSON.toJson(account));

                ((MainActivity) getActivity()).prepareActivity(
                        getString(R.string.withdraw),
                        R.drawable.ic_done_white);

                // Same sequence as for deposit, leading to the withdraw screen.
                Utils.startFragment(
                        getActivity().getSupportFragmentManager(),
                        WithdrawFragment.class,
                        withdrawFragment);
            }
        });

    }


    private void updateAccount(){

        // The edited text is copied into the account before any check, so the checks read their
        // values from the account.
        account.setName(txtName.getText().toString());
        account.setDescription(txtDesc.getText().toString());

        boolean hasErrors = false;

        if (account.getName().isEmpty()){
            txtName.setError(getString(R.string.validation_message, "Nombre"));
            hasErrors = true;
        }

        if (account.getDescription().isEmpty()){
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
            hasErrors = true;
        }

        // The balance is read straight from the field and is never stored in the account. An empty
        // value blocks saving; any other text is sent as typed.
        if (txtBalance.getText().toString().isEmpty()){
            txtBalance.setError(getString(R.string.validation_message, "Balance"));
            hasErrors = true;
        }

        // All three checks run before this point, so every empty field shows its error at once.
        if (hasErrors){
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // Arguments are passed in the order name, description, balance text, then id.
        apiService.update(
                account.getName(),
                account.getDescription(),
                txtBalance.getText().toString(),
                account.getId()).enqueue(new Callback<AccountRS>() {
            @Override
            public void onResponse(Call<AccountRS> call, Response<AccountRS> response) {
                // Drops the reply once the fragment is detached, because the activity and
                // resources are then out of reach.
                if (!isAdded()) return;
                AccountRS rs = response.body();

                ((MainActivity) getActivity()).progressDialog(false);

                // Only 200 means success. On success this screen is replaced by a fresh
                // AccountsFragment; any other status keeps the user here with the typed values.
                if (response.code() == 200){
                    rs.getAccount();

                    Utils.showToast(getString(R.string.account_updated));

                    AccountsFragment accountsFragment = AccountsFragment.newInstance();

                    ((MainActivity) getActivity()).prepareActivity(
                            getString(R.string.accounts),
                            R.drawable.ic_edit_white);

                    Utils.startFragment(
                            getActivity().getSupportFragmentManager(),
                            AccountsFragment.class,
                            accountsFragment);
                }else{
                    Utils.showToast(getString(R.string.error_updating_account));
                }
            }

            @Override
            public void onFailure(Call<AccountRS> call, Throwable t) {
                // Same detachment guard; a network failure hides the progress dialog and shows the
                // update error.
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_updating_account));
            }
        });
    }


    /**
     * Nothing is sent until the user confirms, and the dialog title reuses the delete label.
     */
    private void deleteAccount(){
        String positiveText = getString(R.string.delete);
        String message = getString(R.string.delete_message);
        String negativeText = getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(positiveText)
                .setMessage(message)
                .setIcon(R.drawable.ic_delete_white)
                .setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ((MainActivity) getActivity()).progressDialog(true);

                                // The dialog is dismissed right after the request is queued, so
                                // the progress dialog is what stays visible while the request
                                // runs.
                                apiService.delete(account.getId()).enqueue(new Callback<AccountRS>() {
                                    @Override
                                    public void onResponse(Call<AccountRS> call, Response<AccountRS> response) {
                                        if (!isAdded()) return;
                                        AccountRS rs = response.body();

                                        ((MainActivity) getActivity()).progressDialog(false);

                                        // Deleting also treats only 200 as success and then
                                        // returns to a new accounts list.
                                        if (response.code() == 200) {
                                            rs.getAccount();

                                            AccountsFragment accountsFragment = AccountsFragment.newInstance();

                                            ((MainActivity) getActivity()).prepareActivity(
                                                    getString(R.string.accounts),
                                                    R.drawable.ic_edit_white);

                                            Utils.startFragment(
                                                    getActivity().getSupportFragmentManager(),
                                                    AccountsFragment.class,
                                                    accountsFragment);
                                        } else {
                                            Utils.showToast(getString(R.string.error_deleting_account));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<AccountRS> call, Throwable t) {
                                        // Same detachment guard as the other callbacks; a failure
                                        // shows the delete error toast.
                                        if (!isAdded()) return;
                                        Log.d("Error", String.valueOf(t.getMessage()));
                                        ((MainActivity) getActivity()).progressDialog(false);
                                        Utils.showToast(getString(R.string.error_deleting_account));
                                    }
                                });

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; no request is made.
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
