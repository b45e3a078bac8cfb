/*
 * Shows an existing sale, passed in as JSON, in read-only form and lets the user delete it through
 * the sale API. onCreate decodes the sale from the arguments; onCreateView binds the views, fills
 * payment, type, total, change and a text list of the sale details, then calls loadListeners.
 * loadListeners wires the floating buttons and pickers, locks the inputs and starts requests for
 * clients, accounts and products. Their callbacks fill the client and account names and the
 * product list from the decoded sale. The sale field is read by every callback, and views must be
 * bound before loadListeners runs because its callbacks write to them.
 */
package mx.com.renrorel.span.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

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
import mx.com.renrorel.span.models.sales.Sale;
import mx.com.renrorel.span.models.sales.SaleDetail;
import mx.com.renrorel.span.models.sales.rs.SaleRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountsDialog;
import mx.com.renrorel.span.widgets.AddProductDialog;
import mx.com.renrorel.span.widgets.ClientsDialog;
import mx.com.renrorel.span.widgets.PaymentTypeDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSaleFragment extends Fragment {

    /**
     * Key under which newInstance stores the sale JSON and onCreate reads it back.
     */
    private static final String SALE_PARAM = "SALE_PARAM";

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
    @BindView(R.id.prices)
    ListView mListView;
    @BindView(R.id.sale_total)
    TextView txtTotal;
    @BindView(R.id.sale_change)
    TextView txtChange;

    /**
     * Decoded in onCreate; stays null when the fragment has no arguments, yet onCreateView and
     * every request callback read it.
     */
    private Sale sale;
    private ProductsAdapter mAdapter;
    private PrefsUtils mPrefsUtils;
    private AddProductDialog mAddProductDialog;
    /**
     * Clients and accounts stay null until their requests answer with 200, so a picker opened
     * earlier is built with a null list.
     */
    private ArrayList<Client> clients;
    private ArrayList<Account> accounts;
    private ArrayList<Product> products;
    /**
     * The list shown by the recycler view; created empty in onCreateView and filled from the sale
     * details when the products request answers.
     */
    private ArrayList<Product> addedProducts;
    private AccountsDialog mAccountsDialog;
    private ClientsDialog mClientsDialog;
    private PaymentTypeDialog mPaymentTypeDialog;
    private ISaleAPI apiService;

    /**
     * Puts the sale JSON in the argument bundle rather than a constructor, so the sale is restored
     * when the framework recreates the fragment.
     */
    public static EditSaleFragment newInstance(String saleJSON) {
        EditSaleFragment fragment = new EditSaleFragment();
        Bundle args = new Bundle();
        args.putString(SALE_PARAM, saleJSON);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this empty public constructor, so it must stay.
     */
    public EditSaleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sale = Constants.GSON.fromJson(getArguments().getString(SALE_PARAM),Sale.class);
        }
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sale, container, false);
        // Assigns every @BindView field through EditSaleFragment_ViewBinding; the code below uses
        // those fields, so this must come first.
        ButterKnife.bind(this, view);

        if (sale != null) {
            txtPayment.setText(sale.getPayment() + "");
            txtType.setText(sale.getPaymentType());
            txtTotal.setText("Total: " + sale.getTotal());
            // Change is payment minus total, e.g. payment 200 and total 150.5 show "Cambio: 49.5";
            // a payment below the total shows a negative change.
            double change = sale.getPayment() - sale.getTotal();
            txtChange.setText("Cambio: " + change);
        }
        apiService = ServiceGenerator.createService(ISaleAPI.class);
        mPrefsUtils = new PrefsUtils();
        // Starts empty; the adapter is given this list now and the products callback fills it
        // later and passes it again through setItems.
        addedProducts = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ProductsAdapter(addedProducts, getActivity(), false, false, null);
        mRecyclerView.setAdapter(mAdapter);

        ArrayList<String> prices = new ArrayList<>();

        // One line per detail that has a product, as name x quantity = price, e.g. "Soda x 2 =
        // 30.0"; details without a product are skipped and a total line is always appended last.
        if (sale.getSaleDetails() != null) {
            for (SaleDetail detail : sale.getSaleDetails()) {
                if (detail.getProduct() != null)
                    prices.add(detail.getProduct().getName() + " x " + detail.getQuantity() + " = " + detail.getPrice());
            }
        }
        prices.add("Total:" + sale.getTotal());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, prices);

        mListView.setAdapter(adapter);
        // Runs after the views and the adapter exist, because the listeners and request callbacks
        // it sets up use both.
        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both the search and the add action are hidden here, so the add item gets the done icon
        // but is not shown.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem item = menu.findItem(R.id.action_add);
        item.setIcon(R.drawable.ic_done_white);
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any selected item; only the add action leads to updateSale,
        // and every item still goes on to the superclass.
        int id = item.getItemId();
        ((MainActivity) getActivity()).hideKeyboard();

        if (id == R.id.action_add) {
            updateSale();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners() {
        // The floating buttons belong to the activity layout, so they are found through
        // getActivity; the save button is hidden and only the delete button is shown.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                updateSale();
            }
        });
        fab.setVisibility(View.GONE);

        FloatingActionButton fabDelete = getActivity().findViewById(R.id.fab_delete);
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                deleteSale();
            }
        });

        fabDelete.setVisibility(View.VISIBLE);

        // Each click builds a fresh clients dialog from the current list; on dismiss the field
        // gets the selected client's name, and stays unchanged when nothing was chosen.
        txtClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                mClientsDialog = new ClientsDialog(getActivity(), clients);
                mClientsDialog.show();
                mClientsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mClientsDialog.getSelectedItem() != null) {
                            txtClient.setText(mClientsDialog.getSelectedItem().getName());
                        }
                    }
                });
            }
        });

        // Same pattern as the client picker, using the accounts list and the account field.
        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                mAccountsDialog.show();
                mAccountsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mAccountsDialog.getSelectedItem() != null) {
                            txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
                        }
                    }
                });
            }
        });

        // Hides the add-product button and makes all four inputs disabled, non-focusable and
        // non-clickable, leaving the form read-only.
        btnAdd.setVisibility(View.GONE);

        txtPayment.setEnabled(false);
        txtPayment.setFocusable(false);
        txtPayment.setClickable(false);
        txtAccount.setEnabled(false);
        txtAccount.setFocusable(false);
        txtAccount.setClickable(false);
        txtClient.setEnabled(false);
        txtClient.setFocusable(false);
        txtClient.setClickable(false);
        txtType.setEnabled(false);
        txtType.setFocusable(false);
        txtType.setClickable(false);



        ((MainActivity) getActivity()).progressDialog(true);
        // Clients, accounts and products are requested in parallel for the user's establishment,
        // in no fixed order. Each request shows the progress dialog and hides it on its answer or
        // failure; an error or a failure is told with a toast.
        IClientAPI clientAPI =
                ServiceGenerator.createService(IClientAPI.class);

        // The establishment id comes from the user stored in preferences; the same id is used for
        // accounts and products.
        Call<ClientsRS> call = clientAPI.clients(mPrefsUtils.getUser().getStablishmentId());
        call.enqueue(new Callback<ClientsRS>() {
            @Override
            public void onResponse(Call<ClientsRS> call, Response<ClientsRS> response) {
                // A late answer can arrive after the fragment is detached, when getActivity is
                // null and getString throws, so the callback stops here.
                if (!isAdded()) return;
                ((MainActivity)getActivity()).progressDialog(false);

                // Only code 200 counts as success; any other code leaves the clients list as it
                // was and shows a toast.
                if (response.code() == 200) {
                    ClientsRS rs = response.body();
                    clients = rs.getClients();

                    // This dialog is not shown; it only looks up the sale's client by id so its
                    // name can be written to the field, and a later click replaces it.
                    mClientsDialog = new ClientsDialog(getActivity(), clients);
                    mClientsDialog.setSelectedItem(sale.getClientId());
                    if (mClientsDialog.getSelectedItem() != null) {
                        txtClient.setText(mClientsDialog.getSelectedItem().getName());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_clients));
                }
            }

            @Override
            public void onFailure(Call<ClientsRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_clients));
            }
        });

        ((MainActivity) getActivity()).progressDialog(true);
        IAccountAPI accountAPI =
                ServiceGenerator.createService(IAccountAPI.class);

        Call<AccountsRS> accountCall = accountAPI.accounts(mPrefsUtils.getUser().getStablishmentId());
        accountCall.enqueue(new Callback<AccountsRS>() {
            @Override
            public void onResponse(Call<AccountsRS> call, Response<AccountsRS> response) {
                if (!isAdded()) return;
                ((MainActivity)getActivity()).progressDialog(false);

                if (response.code() == 200) {
                    AccountsRS rs = response.body();
                    accounts = rs.getAccounts();

                    // Looks up the sale's account by id the same way the clients answer does and
                    // writes its name when one matches.
                    mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                    mAccountsDialog.setSelectedItem(sale.getAccountId());
                    if (mAccountsDialog.getSelectedItem() != null) {
                        txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_accounts));
                }
            }

            @Override
            public void onFailure(Call<AccountsRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_accounts));
            }
        });

        ((MainActivity) getActivity()).progressDialog(true);
        IProductAPI productAPI = ServiceGenerator.createService(IProductAPI.class);

        Call<ProductsRS> productCall = productAPI.products(mPrefsUtils.getUser().getStablishmentId());
        productCall.enqueue(new Callback<ProductsRS>() {
            @Override
            public void onResponse(Call<ProductsRS> call, Response<ProductsRS> response) {
                if (!isAdded()) return;
                // Unlike the other two answers, a non-200 code here still goes on to fill the
                // product list from the sale details below.
                if (response.code() == 200) {
                    ProductsRS rs = response.body();
                    products = rs.getProducts();
                } else {
                    Utils.showToast(getString(R.string.error_retriving_products));
                }

                // Each detail's product object is given the detail's quantity and price and
                // appended, so the list shows what was sold rather than catalog values.
                if (sale.getSaleDetails() != null) {

                    for (SaleDetail detail : sale.getSaleDetails()) {
                        if (detail.getProduct() != null) {
                            Product product = detail.getProduct();
                            product.setQuantity(detail.getQuantity());
                            product.setPrice(detail.getPrice());
                            addedProducts.add(product);
                        }
                    }
                }

                ((MainActivity)getActivity()).progressDialog(false);

                // Passes the filled list to the adapter so the recycler view shows the sale's
                // products.
                mAdapter.setItems(addedProducts);
            }

            // On failure the product list stays empty and only a toast is shown.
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
     * Returns true when at least one input is empty; every empty field gets its own error in one
     * pass, as no check stops at the first.
     */
    private boolean validate(String payment, String client, String account, String paymentType) {
        boolean haveError = false;

        if (payment.isEmpty()) {
            txtPayment.setError(getString(R.string.validation_message, "Pago"));
            haveError = true;
        }
        if (client.isEmpty()) {
            txtClient.setError(getString(R.string.validation_message, "Cliente"));
            haveError = true;
        }
        if (account.isEmpty()) {
            txtAccount.setError(getString(R.string.validation_message, "Cuenta"));
            haveError = true;
        }
        if (paymentType.isEmpty()) {
            txtType.setError(getString(R.string.validation_message, "Tipo"));
            haveError = true;
        }

        return haveError;
    }

    /**
     * Gathers the text of the four inputs and runs validate, which marks each empty one; the
     * method returns when validate reports an error.
     */
    private void updateSale() {
        boolean error = validate( txtPayment.getText().toString(),
                txtClient.getText().toString(),
                txtAccount.getText().toString(),
                txtType.getText().toString());

        if (error) {
            return;
        }
    }

    /**
     * Asks for confirmation first; the delete request is sent only from the positive button, whose
     * label is the same delete string as the title.
     */
    private void deleteSale() {
        String title = getString(R.string.delete);
        String message = getString(R.string.delete_message);
        String cancelText = getString(R.string.cancel);

        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_delete_white)
                .setPositiveButton(title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ((MainActivity) getActivity()).progressDialog(true);
                        // The request uses the sale id; the confirmation dialog is dismissed right
                        // after enqueuing, without waiting for the answer.
                        apiService.delete(sale.getId()).enqueue(new Callback<SaleRS>() {
            @Override
            public void onResponse(Call<SaleRS> call, Response<SaleRS> response) {
                if (!isAdded()) return;
                SaleRS rs = response.body();

                ((MainActivity)getActivity()).progressDialog(false);
                // On 200 the activity is told the deleted id and the back stack is popped to leave
                // this screen; other codes only hide the progress dialog, with no message.
                if (response.code() == 200) {
                    ((MainActivity)getActivity()).setDeletedId(sale.getId());
                    Sale resultSale = rs.getSale();
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }

            // A failure is only logged and the progress dialog hidden; the user stays on this
            // screen.
            @Override
            public void onFailure(Call<SaleRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity)getActivity()).progressDialog(false);
            }
        });
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                })
                .create();
        deleteDialog.show();
    }
}
