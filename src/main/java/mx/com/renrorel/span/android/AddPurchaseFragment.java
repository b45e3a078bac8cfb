/*
 * Builds a screen for entering a purchase, made of a description, a supplier, an account and a
 * list of products, and posts it to a purchase API. onCreateView binds the views and connects the
 * list to an adapter over addedProducts. loadListeners then sets the click handlers and starts
 * three lookup requests whose results feed the supplier, account and product pickers. The supplier
 * and account dialogs also hold the current selection. createPurchase reads their ids once
 * validate and the product-count check pass. A 201 reply shows a message and switches to the
 * purchases list.
 */
package mx.com.renrorel.span.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.models.suppliers.rs.PurchaseRS;
import mx.com.renrorel.span.models.suppliers.rs.SuppliersRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.ProductsListener;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountsDialog;
import mx.com.renrorel.span.widgets.AddProductDialog;
import mx.com.renrorel.span.widgets.SuppliersDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ProductsListener is implemented so the fragment can be handed to the adapter as its listener.
 */
public class AddPurchaseFragment extends Fragment implements ProductsListener {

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

    /**
     * Both picker fields are also set by the lookup callbacks, which preselect the first entry, so
     * a purchase can be sent without ever opening a picker.
     */
    private SuppliersDialog mSuppliersDialog;
    private AccountsDialog mAccountsDialog;
    /**
     * Rebuilt on each tap of the add button; only its selection at dismissal is used.
     */
    private AddProductDialog mAddProductDialog;
    /**
     * These lookup lists stay null until their request returns 200, and each dialog is built with
     * whatever value its list holds at tap time.
     */
    private ArrayList<Supplier> suppliers;
    private ArrayList<Account> accounts;
    private ArrayList<Product> products;
    private ProductsAdapter mAdapter;
    /**
     * Products picked for this purchase; the adapter is built over this list, and each pick passes
     * the list to setItems again.
     */
    private ArrayList<Product> addedProducts;
    private PrefsUtils mPrefsUtils;

    public static AddPurchaseFragment newInstance() {
        return new AddPurchaseFragment();
    }

    /**
     * Used both for the supplier lookup and for sending the purchase.
     */
    private ISupplierAPI apiService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_purchase, container, false);
        // Must run before any bound field is touched, since the views stay null until binding.
        ButterKnife.bind(this, view);

        apiService = ServiceGenerator.createService(ISupplierAPI.class);
        mPrefsUtils = new PrefsUtils();

        // A fresh list on each view creation, so picks from an earlier view are not carried into a
        // rebuilt one.
        addedProducts = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProductsAdapter(addedProducts, getActivity(), false, true, this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after mAdapter exists, because the add-product dismiss handler calls
        // mAdapter.setItems.
        loadListeners();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reuses the activity's add item as the submit action: search is hidden and the add item
        // gets the done icon.
        menu.findItem(R.id.action_search).setVisible(false);
        MenuItem item = menu.findItem(R.id.action_add);
        item.setIcon(R.drawable.ic_done_white);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ((MainActivity) getActivity()).hideKeyboard();

        // Only the add item submits the purchase; every item still hides the keyboard first and
        // then goes to the superclass.
        if (id == R.id.action_add) {
            createPurchase();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners() {
        // The floating button belongs to the activity layout, so it is found through getActivity
        // and given a handler that submits this purchase.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getActivity().getCurrentFocus();
                // A window token is needed to hide the keyboard, so it is hidden only when some
                // view holds focus.
                if (v != null)
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                createPurchase();
            }
        });
        fab.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideDelButton();

        txtSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // A new dialog is built on every tap, and the earlier pick is carried into it.
                // createPurchase sends the id selected in whichever dialog instance was assigned
                // last; the text field is only for display.
                Supplier picked = mSuppliersDialog != null ? mSuppliersDialog.getSelectedItem() : null;
                mSuppliersDialog = new SuppliersDialog(getActivity(), suppliers);
                if (picked != null) mSuppliersDialog.setSelectedItem(picked.getId());
                mSuppliersDialog.show();

                mSuppliersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a non-null pick overwrites the text, so closing the dialog without
                        // choosing keeps the shown name.
                        if (mSuppliersDialog.getSelectedItem() != null)
                            txtSupplier.setText(mSuppliersDialog.getSelectedItem().getName());
                    }
                });
            }
        });

        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // Same rebuild-and-carry-over pattern as the supplier picker.
                Account picked = mAccountsDialog != null ? mAccountsDialog.getSelectedItem() : null;
                mAccountsDialog = new AccountsDialog(getActivity(), accounts);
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

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // No earlier selection is carried into the dialog, so each tap can add one more
                // product.
                mAddProductDialog = new AddProductDialog(getActivity(), products);
                mAddProductDialog.show();

                mAddProductDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nothing prevents repeats: picking the same product twice adds two
                        // entries to the list.
                        if (mAddProductDialog.getSelectedItem() != null)
                            addedProducts.add(mAddProductDialog.getSelectedItem());

                        // Runs on every dismissal, even when nothing was picked, so the adapter is
                        // refreshed from the same list.
                        mAdapter.setItems(addedProducts);
                    }
                });
            }
        });

        // Load Suppliers
        ((MainActivity) getActivity()).progressDialog(true);
        // The three requests run at the same time. Each one shows the progress dialog, and each
        // answer or failure hides it.
        apiService.suppliers(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<SuppliersRS>() {
            @Override
            public void onResponse(Call<SuppliersRS> call, Response<SuppliersRS> response) {
                // getString and getActivity fail once the fragment is detached, so a late reply is
                // ignored.
                if (!isAdded()) return;
                // Only 200 counts as success; any other code shows an error and leaves suppliers
                // as it was.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    SuppliersRS rs = response.body();
                    suppliers = rs.getSuppliers();

                    // With at least one supplier, the first is shown and preselected in a new
                    // dialog. An empty list leaves the field and dialog untouched.
                    if (suppliers.size() > 0) {
                        txtSupplier.setText(suppliers.get(0).getName());
                        mSuppliersDialog = new SuppliersDialog(getActivity(), suppliers);
                        mSuppliersDialog.setSelectedItem(suppliers.get(0).getId());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_suppliers));
                }

                ((MainActivity) getActivity()).progressDialog(false);
            }

            @Override
            public void onFailure(Call<SuppliersRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_suppliers));
            }
        });

        // Load Accounts
        ((MainActivity) getActivity()).progressDialog(true);
        IAccountAPI accountAPI = ServiceGenerator.createService(IAccountAPI.class);
        // Mirrors the supplier request for accounts, including preselecting the first entry.
        accountAPI.accounts(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<AccountsRS>() {
            @Override
            public void onResponse(Call<AccountsRS> call, Response<AccountsRS> response) {
                if (!isAdded()) return;
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    AccountsRS rs = response.body();
                    accounts = rs.getAccounts();

                    if (accounts.size() > 0) {
                        txtAccount.setText(accounts.get(0).getName());
                        mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                        mAccountsDialog.setSelectedItem(accounts.get(0).getId());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_accounts));
                }

                ((MainActivity) getActivity()).progressDialog(false);
            }

            @Override
            public void onFailure(Call<AccountsRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_accounts));
            }
        });

        // Load Products
        ((MainActivity) getActivity()).progressDialog(true);
        // Products only fill the list offered by the add-product dialog; nothing is preselected.
        ServiceGenerator.createService(IProductAPI.class).products(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<ProductsRS>() {
            @Override
            public void onResponse(Call<ProductsRS> call, Response<ProductsRS> response) {
                if (!isAdded()) return;
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ProductsRS rs = response.body();
                    products = rs.getProducts();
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
     * Returns true when any text is empty, so true means stop. All three checks run, and every
     * empty field gets its own error built from the quoted label. Example: an empty description
     * with a filled supplier and account marks only the description and returns true.
     */
    private boolean validate(String description, String supplier, String account) {
        boolean errors = false;

        if (description.isEmpty()) {
            txtDesc.setError(getString(R.string.validation_message, "Descripción"));
            errors = true;
        }

        if (supplier.isEmpty()) {
            txtSupplier.setError(getString(R.string.validation_message, "Proveedor"));
            errors = true;
        }

        if (account.isEmpty()) {
            txtAccount.setError(getString(R.string.validation_message, "Cuenta"));
            errors = true;
        }
        return errors;
    }

    private void createPurchase() {
        String description = txtDesc.getText().toString();
        if (validate(description, txtSupplier.getText().toString(), txtAccount.getText().toString())) {
            return;
        } else if (mAdapter.getItems().size() < 1) {
            Utils.showToast(getString(R.string.error_add_products));
            return;
        }

        ((MainActivity) getActivity()).progressDialog(true);
        // Each product becomes five form fields keyed by its position in the adapter. Example: two
        // products give keys from products[0][product_id] to products[1][quantity], ten entries in
        // all.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < mAdapter.getItems().size(); i++) {
            params.put("products[" + i + "][product_id]", "" + mAdapter.getItems().get(i).getId());
            params.put("products[" + i + "][price_before_taxes]", mAdapter.getItems().get(i).getPriceBeforeTaxes());
            params.put("products[" + i + "][taxes]", mAdapter.getItems().get(i).getTaxes());
            params.put("products[" + i + "][price]", "" + mAdapter.getItems().get(i).getPrice());
            params.put("products[" + i + "][quantity]", "" + mAdapter.getItems().get(i).getQuantity());
        }

        // Supplier and account ids come from the dialogs' selected items, not from the text
        // fields. The user id and getStablishmentId come from the stored user.
        apiService.purchase(description, mSuppliersDialog.getSelectedItem().getId(), mAccountsDialog.getSelectedItem().getId(), mPrefsUtils.getUser().getId(), params, mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<PurchaseRS>() {
            @Override
            public void onResponse(Call<PurchaseRS> call, Response<PurchaseRS> response) {
                if (!isAdded()) return;
                PurchaseRS rs = response.body();
                ((MainActivity) getActivity()).progressDialog(false);

                // Success here is 201, unlike the lookups, which expect 200. The activity header
                // is reset to the purchases title and add icon before the fragment switch.
                if (response.code() == HttpURLConnection.HTTP_CREATED) {
                    rs.getPurchase();

                    Utils.showToast(getString(R.string.purchase_added));

                    ((MainActivity) getActivity()).prepareActivity(getString(R.string.purchases), R.drawable.ic_add_white);

                    Utils.startFragment(getActivity().getSupportFragmentManager(), PurchasesFragment.class);
                } else {
                    Utils.showToast(getString(R.string.error_add_purchase));
                }
            }

            @Override
            public void onFailure(Call<PurchaseRS> call, Throwable t) {
                // After detach there is no activity to hide the progress dialog or show a message,
                // so a failure arriving then is ignored.
                if (!isAdded()) return;
                ((MainActivity) getActivity()).progressDialog(false);
                Log.d("Error", String.valueOf(t.getMessage()));
                Utils.showToast(getString(R.string.error_add_purchase));
            }
        });
    }

    /**
     * Required by ProductsListener; this screen does nothing when the adapter calls it.
     */
    @Override
    public void callback() {

    }
}
