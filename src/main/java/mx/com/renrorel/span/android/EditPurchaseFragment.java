/*
 * Shows an existing purchase, passed in as JSON, on a read-only screen and lets the user delete
 * it. onCreate parses the purchase, and onCreateView binds the views and lists each detail line
 * plus the total. loadListeners then wires the floating buttons and starts three server requests
 * for suppliers, accounts and products of the user's establishment. Their callbacks fill the
 * shared lists and dialogs and write the supplier and account names into the fields. Deleting goes
 * through a confirmation dialog and, on success, returns to the previous screen.
 */
package mx.com.renrorel.span.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.ProductsAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.accounts.rs.AccountsRS;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.products.rs.ProductsRS;
import mx.com.renrorel.span.models.suppliers.Purchase;
import mx.com.renrorel.span.models.suppliers.PurchaseDetail;
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.models.suppliers.rs.PurchaseRS;
import mx.com.renrorel.span.models.suppliers.rs.SuppliersRS;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountsDialog;
import mx.com.renrorel.span.widgets.AddProductDialog;
import mx.com.renrorel.span.widgets.SuppliersDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPurchaseFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the purchase JSON and onCreate reads it back.
     */
    private static final String PURCHASE_PARAM = "PURCHASE_PARAM";

    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.purchase_desc)
    EditText txtDesc;
    @BindView(R.id.purchase_supplier)
    EditText txtSupplier;
    @BindView(R.id.purchase_account)
    EditText txtAccount;
    @BindView(R.id.add_product)
    Button btnAdd;
    @BindView(R.id.prices)
    ListView mListView;

    /**
     * onCreateView and the request callbacks dereference this, so the fragment needs its arguments
     * set, as newInstance does.
     */
    private Purchase purchase;
    private ProductsAdapter mAdapter;

    /**
     * products receives the catalog from the products request. addedProducts is the list handed to
     * mAdapter and filled from the purchase's own details.
     */
    private ArrayList<Product> products, addedProducts;
    /**
     * These lists stay null until the matching request answers with an OK code.
     */
    private ArrayList<Supplier> suppliers;
    private ArrayList<Account> accounts;
    private SuppliersDialog mSuppliersDialog;
    private AccountsDialog mAccountsDialog;
    private AddProductDialog mAddProductDialog;

    private PrefsUtils mPrefsUtils;
    private ISupplierAPI apiService;

    /**
     * The purchase travels as a JSON string in the fragment arguments, which Android keeps when it
     * recreates the fragment.
     */
    public static EditPurchaseFragment newInstance(String purchaseJSON) {
        EditPurchaseFragment fragment = new EditPurchaseFragment();
        Bundle args = new Bundle();
        args.putString(PURCHASE_PARAM, purchaseJSON);
        fragment.setArguments(args);
        return fragment;
    }

    public EditPurchaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so purchase is rebuilt from the stored JSON after a recreation
        // too.
        if (getArguments() != null) {
            purchase = Constants.GSON.fromJson(getArguments().getString(PURCHASE_PARAM), Purchase.class);
        }
        // Needed so onPrepareOptionsMenu is called and can hide this screen's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_purchase, container, false);
        // Binding has to happen before any bound view field is used below.
        ButterKnife.bind(this, view);

        if(purchase != null){
            txtDesc.setText(purchase.getDescription());
        }

        apiService = ServiceGenerator.createService(ISupplierAPI.class);
        mPrefsUtils = new PrefsUtils();
        // Starts empty. The products callback fills it and then pushes it into the adapter.
        addedProducts = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProductsAdapter(addedProducts, getActivity(), false, false, null);
        mRecyclerView.setAdapter(mAdapter);

        // One row per detail that has a product, as name, quantity and price. For example, a
        // product named Flour with quantity 2 and price 30 gives "Flour x 2 = 30". Details without
        // a product are skipped.
        ArrayList<String> items = new ArrayList<>();
        if(purchase.getSupplierPurchaseDetails() != null) {
            for (PurchaseDetail p : purchase.getSupplierPurchaseDetails()) {
                if(p.getProduct() != null)
                    items.add(p.getProduct().getName() + " x " + p.getQuantity() + " = " + p.getPrice());
            }
        }
        // The total row is appended last in every case, so the list has at least one row even with
        // no details.
        items.add("Total:" + purchase.getTotal());
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(),
                android.R.layout.simple_list_item_1, items);

        mListView.setAdapter(adapter);

        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search and add items on this screen. The add item's icon is swapped for the
        // done icon before it is hidden.
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_add);
        menuItem.setIcon(R.drawable.ic_done_white);
        menuItem.setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The event is always passed on to super, and its result is returned rather than reporting
        // the item as handled here.
        if (id == R.id.action_add) {
            updatePurchase();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners(){
        // Both floating buttons belong to the activity layout, not this fragment's, so their
        // listeners are replaced each time this view is created. The update button is hidden and
        // the delete button shown.
        final FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideKeyboard();
                updatePurchase();
            }
        });
        fab.setVisibility(View.GONE);

        final FloatingActionButton fabDelete = getActivity().findViewById(R.id.fab_delete);
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideKeyboard();
                deletePurchase();
            }
        });
        fabDelete.setVisibility(View.VISIBLE);

        // A new dialog is built from the current suppliers list on each click. The field changes
        // only if a supplier is selected when the dialog closes.
        txtSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideKeyboard();
                mSuppliersDialog = new SuppliersDialog(getActivity(), suppliers);
                mSuppliersDialog.show();
                mSuppliersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(mSuppliersDialog.getSelectedItem() != null)
                            txtSupplier.setText(mSuppliersDialog.getSelectedItem().getName());
                    }
                });
            }
        });
        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).hideKeyboard();
                mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                mAccountsDialog.show();
                mAccountsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(mAccountsDialog.getSelectedItem() != null)
                            txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
                    }
                });
            }
        });
        // The fields below are disabled after their listeners are attached. setOnClickListener
        // makes a view clickable, so reversing the order would leave them clickable. Disabled
        // views deliver no clicks, which keeps the screen read-only.
        btnAdd.setVisibility(View.GONE);

        txtDesc.setEnabled(false);
        txtDesc.setFocusable(false);
        txtDesc.setClickable(false);

        txtAccount.setEnabled(false);
        txtAccount.setFocusable(false);
        txtAccount.setClickable(false);

        txtSupplier.setEnabled(false);
        txtSupplier.setFocusable(false);
        txtSupplier.setClickable(false);

        ((MainActivity)getActivity()).progressDialog(true);

        // Three requests run in parallel. Each shows the progress dialog before it starts, and
        // each answer or failure hides it once. The supplier name is found by matching
        // purchase.getSupplierId() in the loaded list. With no match, the field stays empty.
        apiService.suppliers(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<SuppliersRS>() {
            @Override
            public void onResponse(Call<SuppliersRS> call, Response<SuppliersRS> response) {
                // Each callback checks isAdded first. A response can arrive after the fragment is
                // detached, when getActivity returns null and getString would throw.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    SuppliersRS rs = response.body();
                    suppliers = rs.getSuppliers();
                    // The dialog is rebuilt with the loaded list so setSelectedItem can match the
                    // purchase's supplier id. It also replaces any dialog opened earlier.
                    mSuppliersDialog = new SuppliersDialog(getActivity(), suppliers);
                    mSuppliersDialog.setSelectedItem(purchase.getSupplierId());
                    if (mSuppliersDialog.getSelectedItem() != null)
                        txtSupplier.setText(mSuppliersDialog.getSelectedItem().getName());
                } else {
                    Utils.showToast(getString(R.string.error_retriving_suppliers));
                }
            }

            @Override
            public void onFailure(Call<SuppliersRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_suppliers));
            }
        });

        ((MainActivity)getActivity()).progressDialog(true);

        ServiceGenerator.createService(IAccountAPI.class).accounts(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<AccountsRS>() {
            @Override
            public void onResponse(Call<AccountsRS> call, Response<AccountsRS> response) {
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    AccountsRS rs = response.body();
                    accounts = rs.getAccounts();
                    mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                    // Matches the purchase's account id in the loaded list the same way. The field
                    // keeps its text when nothing matches.
                    mAccountsDialog.setSelectedItem(purchase.getAccountId());
                    if (mAccountsDialog.getSelectedItem() != null)
                        txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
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

        ((MainActivity)getActivity()).progressDialog(true);

        ServiceGenerator.createService(IProductAPI.class).products(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<ProductsRS>() {
            @Override
            public void onResponse(Call<ProductsRS> call, Response<ProductsRS> response) {
                if (!isAdded()) return;
                // On a non-OK code, products keeps its old value and a toast is shown. The
                // purchase's detail products are still added below, since they come from purchase
                // and not from this response.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ProductsRS rs = response.body();
                    products = rs.getProducts();
                } else {
                    Utils.showToast(getString(R.string.error_retriving_products));
                }
                // Each detail's product gets that detail's quantity and price written onto it, so
                // the adapter shows the purchased amounts. For a detail with quantity 3 and price
                // 12.5, its product ends with quantity 3 and price 12.5.
                if(purchase.getSupplierPurchaseDetails() !=  null) {
                    for (PurchaseDetail detail : purchase.getSupplierPurchaseDetails()) {
                        if (detail.getProduct() != null) {
                            Product product = detail.getProduct();
                            product.setQuantity(detail.getQuantity());
                            product.setPrice(detail.getPrice());
                            addedProducts.add(product);
                        }
                    }
                }
                ((MainActivity) getActivity()).progressDialog(false);
                // Called after the loop so the adapter redraws once with all detail products.
                mAdapter.setItems(addedProducts);
            }

            @Override
            public void onFailure(Call<ProductsRS> call, Throwable t) {
                // On failure, addedProducts stays empty, so the recycler shows no products.
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_products));
            }
        });
    }

    /**
     * Checks all three fields without stopping at the first error, so every empty field gets its
     * own message. Returns true when at least one is empty. With the description empty, the
     * supplier "X" and the account empty, two fields are marked and the result is true.
     */
    private boolean validate(String desc, String supplier, String account) {
        boolean hasErrors = false;

        if (desc.isEmpty()) {
            hasErrors = true;
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
        }

        if (supplier.isEmpty()) {
            hasErrors = true;
            txtSupplier.setError(getString(R.string.validation_message, "Proveedor"));
        }

        if (account.isEmpty()) {
            hasErrors = true;
            txtAccount.setError(getString(R.string.validation_message, "Cuenta"));
        }

        return hasErrors;
    }

    private void updatePurchase() {
        if (!validate(txtDesc.getText().toString(),
                txtSupplier.getText().toString(),
                txtAccount.getText().toString())) {
        }
    }

    /**
     * Asks for confirmation first. The positive button reuses the dialog title text, and the
     * negative button only closes the dialog.
     */
    private void deletePurchase() {
        String title = getString(R.string.delete);
        String message = getString(R.string.delete_message);
        String cancelText = getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_delete_white);
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).progressDialog(true);
                // The confirmation dialog is dismissed right after the request is queued, without
                // waiting for the answer. The progress dialog covers the wait.
                apiService.deletePurchase(purchase.getId()).enqueue(new Callback<PurchaseRS>() {
                    @Override
                    public void onResponse(Call<PurchaseRS> call, Response<PurchaseRS> response) {
                        if (!isAdded()) return;
                        PurchaseRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Only an OK response leaves the screen. The deleted id is handed to
                        // MainActivity, then the back stack is popped at once, returning to the
                        // previous screen. Other codes only hide the progress dialog.
                        if(response.code() == HttpURLConnection.HTTP_OK){
                            rs.getPurchase();
                            ((MainActivity) getActivity()).setDeletedId(purchase.getId());
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            manager.popBackStackImmediate();
                        }
                    }

                    @Override
                    public void onFailure(Call<PurchaseRS> call, Throwable t) {
                        if (!isAdded()) return;
                        // A failed delete leaves the fragment open, with nothing shown to the user
                        // beyond the log entry.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
