/*
 * Runs the screen for entering a new sale: it loads the user's establishment's clients, accounts
 * and products, lets the user pick a client, account and payment type through dialogs, and builds
 * a list of products. It keeps a running total and the change owed as products and the payment
 * change. When the user confirms through the floating button or the menu item, createSale
 * validates the fields and posts the sale. On a 201 answer it switches to the sales list, and for
 * card payments it offers to open a payment app. The dialog fields hold the selections that
 * createSale reads, so a client and an account must have been chosen or preselected before it
 * runs.
 */
package mx.com.renrorel.span.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.ProductsAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.api.clients.IClientAPI;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.api.sales.ISaleAPI;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.accounts.rs.AccountsRS;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.models.clients.rs.ClientsRS;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.products.rs.ProductsRS;
import mx.com.renrorel.span.models.sales.rs.SaleRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.ProductsListener;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountsDialog;
import mx.com.renrorel.span.widgets.AddProductDialog;
import mx.com.renrorel.span.widgets.ClientsDialog;
import mx.com.renrorel.span.widgets.PaymentTypeDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself to ProductsAdapter as its ProductsListener, so the adapter can call
 * callback() to have the total rebuilt from its items.
 */
public class AddSaleFragment extends Fragment implements ProductsListener {
    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.sale_payment)
    EditText txtPayment;
    @BindView(R.id.sale_client)
    EditText txtClient;
    @BindView(R.id.sale_account)
    EditText txtAccount;
    @BindView(R.id.sale_type)
    EditText txtType;
    @BindView(R.id.add_product)
    Button btnAdd;

    @BindView(R.id.sale_total)
    TextView txtTotal;
    @BindView(R.id.sale_change)
    TextView txtChange;

    /**
     * Shows addedProducts; the fragment reads the sale's items back through getItems() both when
     * totalling and when posting.
     */
    private ProductsAdapter mAdapter;
    private PrefsUtils mPrefsUtils;
    private ISaleAPI apiService;
    /**
     * The three loaded lists stay null until their request returns 200, so a dialog opened before
     * then is built with null.
     */
    private ArrayList<Account> accounts;
    private ArrayList<Client> clients;
    private ArrayList<Product> products;
    /**
     * Products the user has added, in order; this same instance is handed to the adapter and later
     * to setItems.
     */
    private ArrayList<Product> addedProducts;

    /**
     * The account and client dialogs outlive their show() call because their selected item is what
     * createSale sends as the account and client ids.
     */
    private AccountsDialog mAccountsDialog;
    private ClientsDialog mClientsDialog;
    private AddProductDialog mAddProductDialog;
    private PaymentTypeDialog mPaymentTypeDialog;

    /**
     * Running sum of the added products' prices, in the same units as the payment typed by the
     * user; each add raises it and callback() rebuilds it from scratch.
     */
    double total = 0;

    public AddSaleFragment() {
    }

    public static AddSaleFragment newInstance() {
        AddSaleFragment fragment = new AddSaleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the system would not call onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sale, container, false);
        // Fills the @BindView fields through AddSaleFragment_ViewBinding; everything below touches
        // those views, so the bind must come first.
        ButterKnife.bind(this, view);

        // Used only by createSale; the client, account and product loads create their own
        // services.
        apiService = ServiceGenerator.createService(ISaleAPI.class);
        mPrefsUtils = new PrefsUtils();
        // Created before the adapter so both refer to the same list; recreating it elsewhere would
        // leave the adapter showing a stale list.
        addedProducts = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProductsAdapter(
                addedProducts,
                getActivity(),
                false,
                true,
                this
        );
        mRecyclerView.setAdapter(mAdapter);

        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reuses the activity's add item as the "done" action for this screen and hides search,
        // which has no meaning here.
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.action_add);
        itemAdd.setIcon(R.drawable.ic_done_white);
        itemAdd.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ((MainActivity)getActivity()).hideKeyboard();
        if (id == R.id.action_add) {
            createSale();
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadListeners() {
        // The floating button lives in the activity's layout, not this fragment's view, so its
        // click handler is replaced each time this view is created.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideKeyboard();
                createSale();
            }
        });

        fab.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).hideDelButton();

        txtClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideKeyboard();
                // A new dialog is built on each click. createSale reads the client id from
                // whichever dialog instance is current, so the earlier pick is carried into it.
                Client picked = mClientsDialog != null ? mClientsDialog.getSelectedItem() : null;
                mClientsDialog = new ClientsDialog(
                        getActivity(),
                        clients
                );
                if (picked != null) mClientsDialog.setSelectedItem(picked.getId());
                mClientsDialog.show();

                mClientsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mClientsDialog.getSelectedItem() != null)
                            txtClient.setText(mClientsDialog.getSelectedItem().getName());
                    }
                });
            }
        });

        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideKeyboard();
                // Same pattern as the client field: the previous account pick is read before the
                // dialog is rebuilt and restored into the new one.
                Account picked = mAccountsDialog != null ? mAccountsDialog.getSelectedItem() : null;
                mAccountsDialog = new AccountsDialog(
                        getActivity(),
                        accounts
                );
                if (picked != null) mAccountsDialog.setSelectedItem(picked.getId());
                mAccountsDialog.show();

                mAccountsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mAccountsDialog.getSelectedItem() != null)
                            txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
                    }
                });
            }
        });

        txtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideKeyboard();
                // Unlike the client and account dialogs, this one is rebuilt without restoring the
                // earlier choice; the text field keeps the old value unless a new item is picked.
                mPaymentTypeDialog = new PaymentTypeDialog(getActivity());
                mPaymentTypeDialog.show();

                mPaymentTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mPaymentTypeDialog.getSelectedItem() != null)
                            txtType.setText(mPaymentTypeDialog.getSelectedItem());
                    }
                });
            }
        });

        // Builds a dialog only to take its default selection and show it in the type field, so the
        // form starts with a payment type already filled in.
        mPaymentTypeDialog = new PaymentTypeDialog(getActivity());
        mPaymentTypeDialog.setSelectedItem();
        txtType.setText(mPaymentTypeDialog.getSelectedItem());

        txtPayment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Change is only recomputed while at least one product has made the total
                // positive and the payment is a number (a lone "." is only its start). Until then,
                // typing leaves the change text as it was.
                if (total > 0 && !txtPayment.getText().toString().isEmpty() && !txtPayment.getText().toString().equals(".")) {
                    double change = Double.parseDouble(txtPayment.getText().toString()) - total;
                    txtChange.setText("Cambio: " + change);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                // Built from the loaded products list each time; if the product load failed,
                // products is still null here.
                mAddProductDialog = new AddProductDialog(
                        getActivity(),
                        products
                );
                mAddProductDialog.show();

                mAddProductDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing without a choice adds nothing; setItems is still called
                        // below, which just refreshes the same list.
                        if (mAddProductDialog.getSelectedItem() != null) {
                            addedProducts.add(mAddProductDialog.getSelectedItem());
                            // Only the price is added, once per pick. Example: total 0, pick a
                            // product priced 25.5, total becomes 25.5 and the label reads "Total:
                            // 25.5".
                            total += mAddProductDialog.getSelectedItem().getPrice();
                            txtTotal.setText("Total: " + total);

                            // No total check is needed here because a product was just added; with
                            // payment "100" and total 25.5 the label shows "Cambio: 74.5".
                            if (!txtPayment.getText().toString().isEmpty() && !txtPayment.getText().toString().equals(".")) {
                                double change = Double.parseDouble(txtPayment.getText().toString()) - total;
                                txtChange.setText("Cambio: " + change);
                            }
                        }

                        mAdapter.setItems(addedProducts);
                    }
                });
            }
        });

        ((MainActivity)getActivity()).progressDialog(true);
        // Each of the three loads turns the progress dialog on, and its callback turns it off,
        // whatever the answer. The three responses may arrive in any order.
        ServiceGenerator.createService(IClientAPI.class).clients(mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<ClientsRS>() {
                    @Override
                    public void onResponse(Call<ClientsRS> call, Response<ClientsRS> response) {
                        // Once the fragment is detached, getActivity() and the views can no longer
                        // be used, so the callback returns before touching them.
                        if (!isAdded()) return;
                        if (response.code() == 200) {
                            ClientsRS data = response.body();
                            // Replaces the list used by every client dialog built afterwards.
                            clients = data.getClients();

                            // Preselects the first client both in the text field and in a fresh
                            // dialog, so a sale can be posted without ever opening the client
                            // picker.
                            if (clients.size() > 0) {
                                txtClient.setText(clients.get(0).getName());
                                mClientsDialog = new ClientsDialog(
                                        getActivity(),
                                        clients
                                );
                                mClientsDialog.setSelectedItem(clients.get(0).getId());
                            }
                        } else {
                            // On a non-200 answer, clients and any existing dialog are left as
                            // they were.
                            Utils.showToast(getString(R.string.error_retriving_clients));
                        }

                        ((MainActivity)getActivity()).progressDialog(false);
                    }

                    @Override
                    public void onFailure(Call<ClientsRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_clients));
                    }
                });

        ((MainActivity)getActivity()).progressDialog(true);
        ServiceGenerator.createService(IAccountAPI.class).accounts(mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<AccountsRS>() {
                    @Override
                    public void onResponse(Call<AccountsRS> call, Response<AccountsRS> response) {
                        if (!isAdded()) return;
                        if (response.code() == 200) {
                            AccountsRS data = response.body();
                            // Replaces the list used by every account dialog built afterwards.
                            accounts = data.getAccounts();

                            // Preselects the first account in the field and in a fresh dialog, for
                            // the same reason as the client preselection above.
                            if (accounts.size() > 0) {
                                txtAccount.setText(accounts.get(0).getName());
                                mAccountsDialog = new AccountsDialog(
                                        getActivity(),
                                        accounts
                                );
                                mAccountsDialog.setSelectedItem(accounts.get(0).getId());
                            }
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_accounts));
                        }

                        ((MainActivity)getActivity()).progressDialog(false);
                    }

                    @Override
                    public void onFailure(Call<AccountsRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_accounts));
                    }
                });

        ((MainActivity)getActivity()).progressDialog(true);
        ServiceGenerator.createService(IProductAPI.class).products(mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<ProductsRS>() {
                    @Override
                    public void onResponse(Call<ProductsRS> call, Response<ProductsRS> response) {
                        if (!isAdded()) return;
                        // Products get no default selection; they are only kept for the
                        // add-product dialog.
                        if (response.code() == 200) {
                            ProductsRS data = response.body();
                            products = data.getProducts();
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_products));
                        }

                        ((MainActivity) getActivity()).progressDialog(false);
                    }

                    @Override
                    public void onFailure(Call<ProductsRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_products));
                    }
                });
    }

    /**
     * Returns true when any field is invalid, not when all are valid. Every check runs, so each
     * failing field gets its own error at once instead of stopping at the first.
     */
    private boolean validate(String payment, String client, String account, String type) {
        boolean invalid = false;

        // A lone "." is treated like an empty payment because Double.parseDouble cannot read it.
        if (payment.isEmpty() || payment.equals(".")) {
            txtPayment.setError(getString(R.string.validation_message, "Pago"));
            invalid = true;
        } else if (Double.parseDouble(payment) < total) {
            txtPayment.setError("La cantidad debe ser mayor al total");
            invalid = true;
        }

        if (client.isEmpty()) {
            txtClient.setError(getString(R.string.validation_message, "Cliente"));
            invalid = true;
        }

        if (account.isEmpty()) {
            txtAccount.setError(getString(R.string.validation_message, "Cuenta"));
            invalid = true;
        }

        if (type.isEmpty()) {
            txtType.setError(getString(R.string.validation_message, "Tipo"));
            invalid = true;
        }

        return invalid;
    }

    private void createSale() {
        final String payment = txtPayment.getText().toString();
        final String client = txtClient.getText().toString();
        final String account = txtAccount.getText().toString();
        final String type = txtType.getText().toString();

        // Field errors are shown before the product check, so an empty form reports the fields
        // first and the missing products only once they are fixed.
        if (validate(payment, client, account, type))
            return;

        if (mAdapter.getItems().size() < 1) {
            Utils.showToast(getString(R.string.error_add_products_sale));
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);

        // Encodes the items as indexed form keys. Example: two items give six entries,
        // products[0][product_id], products[0][quantity], products[0][buying_price], then the same
        // three for index 1.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < mAdapter.getItems().size(); i++) {
            data.put("products["+i+"][product_id]",
                    mAdapter.getItems().get(i).getId()+"");
            data.put("products["+i+"][quantity]",
                    mAdapter.getItems().get(i).getQuantity()+"");
            data.put("products["+i+"][buying_price]",
                    mAdapter.getItems().get(i).getPrice()+"");
        }

        // The client and account ids come from the dialogs' selections, not from the text fields,
        // which only hold names.
        apiService.sale(Double.parseDouble(payment), type, mClientsDialog.getSelectedItem().getId(),
                mAccountsDialog.getSelectedItem().getId(), mPrefsUtils.getUser().getId(), data,
                mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<SaleRS>() {
            @Override
            public void onResponse(Call<SaleRS> call, Response<SaleRS> response) {
                if (!isAdded()) return;
                SaleRS rs = response.body();
                ((MainActivity) getActivity()).progressDialog(false);

                // Only 201 counts as success; any other code, 200 included, shows the error toast.
                if (response.code() == 201) {
                    rs.getSale();
                    Utils.showToast(getString(R.string.sale_added));

                    ((MainActivity) getActivity()).prepareActivity(
                            getString(R.string.sales),
                            R.drawable.ic_add_white
                    );
                    // The sales list replaces this fragment before the payment-app prompt appears
                    // on top of it.
                    Utils.startFragment(
                            getActivity().getSupportFragmentManager(),
                            SalesFragment.class
                    );

                    // The prompt appears only when the type text equals "tarjeta" exactly, case
                    // included.
                    if (type.equals("tarjeta"))
                        openAppDialog();
                } else {
                    Utils.showToast(getString(R.string.error_add_sale));
                }
            }

            @Override
            public void onFailure(Call<SaleRS> call, Throwable t) {
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);
                Log.d("Error", String.valueOf(t.getMessage()));
                Utils.showToast(getString(R.string.error_add_sale));
            }
        });
    }

    /**
     * Asks whether to pay now; "Sí" tries to open a fixed payment app, and "No" just closes the
     * dialog.
     */
    private void openAppDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // getLaunchIntentForPackage returns null when that package is not
                            // installed, so setFlags then throws, and the catch below sends the
                            // user to the store instead.
                            Intent launchIntent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage("com.billpocket.billpocket");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(launchIntent);
                        } catch (Exception ex) {
                            try {
                                // The market: scheme opens the store app; if no activity handles
                                // it, ActivityNotFoundException falls through to the store's web
                                // page in a browser.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                "market://details?id=com.billpocket.billpocket")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id=com.billpocket.billpocket")));
                            }

                            // Shown on both fallback paths, after the store or browser has been
                            // launched.
                            Utils.showToast(getString(R.string.error_opening_app));
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.want_to_pay))
                .setPositiveButton("Sí", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }

    /**
     * Called through ProductsListener; recomputes the total from the adapter's current items
     * rather than adjusting it, so removals are reflected correctly.
     */
    @Override
    public void callback() {
        total = 0;
        // Each item's price is added once, as when adding. Example: items priced 10 and 15.5 give
        // "Total: 25.5".
        for (Product product : mAdapter.getItems()) {
            total += product.getPrice();
        }
        txtTotal.setText("Total: " + total);

        // Unlike the text watcher, this runs even when the total drops to 0, so with payment "20"
        // and no items the label reads "Cambio: 20.0".
        if (!txtPayment.getText().toString().isEmpty() && !txtPayment.getText().toString().equals(".")) {
            double change = Double.parseDouble(txtPayment.getText().toString()) - total;
            txtChange.setText("Cambio: " + change);
        }
    }
}
