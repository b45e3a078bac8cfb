/*
 * Withdraws a typed amount from one account passed in as JSON. onCreate decodes the account from
 * the arguments. The done item in the options menu and the host's fab both hide the keyboard and
 * call withdraw. withdraw checks that the amount is not empty and posts it with the account id. On
 * a 201 response it updates the local balance and opens EditAccountFragment with the account
 * serialized again.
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

public class WithdrawFragment extends Fragment {
  /**
   * Argument key under which newInstance stores the account JSON.
   */
  private static final String ACCOUNT_PARAM = "ACCOUNT_PARAM";

  private IAccountAPI apiService;
  private PrefsUtils mPrefsUtils;
  /**
   * Stays null when the fragment has no arguments, and withdraw reads its id, so the fragment has
   * to be made through newInstance.
   */
  private Account account;

  @BindView(R.id.account_amount) EditText txtAmount;

  /**
   * Create instance of this class and pass the receiver params
   */
  public static WithdrawFragment newInstance(String param1) {
    WithdrawFragment fragment = new WithdrawFragment();
    Bundle args = new Bundle();
    // The account travels as a JSON string and is decoded with Constants.GSON in onCreate.
    args.putString(ACCOUNT_PARAM, param1);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Retrieve params from other fragments
      account = Constants.GSON.fromJson(getArguments().getString(ACCOUNT_PARAM), Account.class);
    }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
    ButterKnife.bind(this, view);

    apiService = ServiceGenerator.createService(IAccountAPI.class);
    mPrefsUtils = new PrefsUtils();

    loadListeners();
    return view;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.action_search);
    searchItem.setVisible(false);
    MenuItem addItem = menu.findItem(R.id.action_add);
    // The add item serves as the submit button here, shown with the done icon.
    addItem.setIcon(R.drawable.ic_done_white);
    addItem.setVisible(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    ((MainActivity)getActivity()).hideKeyboard();
    if (id == R.id.action_add) {
      withdraw();
    }
    // The super result is returned even after withdraw runs, so the item is not reported as
    // consumed here.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Load all the listeners for the fab button
   */
  private void loadListeners() {
    FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
    fabButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity)getActivity()).hideKeyboard();
        withdraw();
      }
    });
    fabButton.setVisibility(View.VISIBLE);
    ((MainActivity)getActivity()).hideDelButton();
  }

  private void withdraw() {
    // Only emptiness is checked below; any non-empty text is sent as typed.
    String amount = txtAmount.getText().toString();

    boolean error = false;
    if (amount.isEmpty()) {
      // The validation message is formatted with the field label and shown as the field's error.
      txtAmount.setError(getString(R.string.validation_message, "Cantidad"));
      error = true;
    }

    if (error)
      return;

    ((MainActivity)getActivity()).progressDialog(true);
    // Sends the account id and the raw amount text; the call is asynchronous and the progress
    // dialog stays up until a callback runs.
    Call<ServiceRS> call = apiService.withdraw(account.getId(), amount);
    call.enqueue(new Callback<ServiceRS>() {
      @Override
      public void onResponse(Call<ServiceRS> call, Response<ServiceRS> response) {
        // Stops if the fragment was detached while the request was pending.
        if (!isAdded()) return;
        ServiceRS rs = response.body();

        ((MainActivity)getActivity()).progressDialog(false);
        // Success means status 201; any other code, 200 included, shows the withdraw error and
        // does not read the body.
        if (response.code() == 201) {
          Transaction transaction = rs.getTransaction();
          Utils.showToast(getString(R.string.withdraw_added));
          // Copies the balance the response reports into the local account, so the JSON passed to
          // the next screen carries the new value.
          account.setBalance(transaction.getCurrentBalance());

          ((MainActivity)getActivity()).prepareActivity(getString(R.string.account), R.drawable.ic_done_white);
          EditAccountFragment fragment = EditAccountFragment.newInstance(
              Constants.GSON.toJson(account));
          // Uses the overload that takes a prepared instance, since EditAccountFragment needs its
          // account argument.
          Utils.startFragment(getActivity().getSupportFragmentManager(), EditAccountFragment.class, fragment);
        } else {
          Utils.showToast(getString(R.string.error_withdrawing));
        }
      }

      @Override
      public void onFailure(Call<ServiceRS> call, Throwable t) {
        // Same detach check as above before touching the activity.
        if (!isAdded()) return;
        Log.d("Error", String.valueOf(t.getMessage()));
        ((MainActivity)getActivity()).progressDialog(false);
        Utils.showToast(getString(R.string.error_withdrawing));
      }
    });
  }
}
