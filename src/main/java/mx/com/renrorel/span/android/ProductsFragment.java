/*
 * Shows the establishment's products in a RecyclerView. onCreateView binds the views, builds the
 * API service and the prefs helper, starts the asynchronous fetch and rewires the activity's FAB.
 * A later 200 answer fills products and mAdapter. The search listener set in onPrepareOptionsMenu
 * and showRecyclerView both read that shared state and treat a null mAdapter as nothing loaded
 * yet. Every call casts getActivity() to MainActivity, so the fragment only works inside that
 * activity.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.ProductsAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.products.rs.ProductsRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the products of the stored user's establishment, with live search. The shared FAB
 * opens AddProductFragment, and a row opens EditProductFragment.
 */
public class ProductsFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView assigns both views, so they are null before that call.
     */
    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private IProductAPI apiService;
    private ProductsAdapter mAdapter;
    private PrefsUtils mPrefsUtils;
    /**
     * Full list from the last 200 response; search results are built from it and never replace it.
     */
    private ArrayList<Product> products;

    public static ProductsFragment newInstance() {
        ProductsFragment fragment = new ProductsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this onPrepareOptionsMenu is not called, and the search view would never get
        // this screen's listener.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        ButterKnife.bind(this, rootView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        apiService = ServiceGenerator.createService(IProductAPI.class);

        mPrefsUtils = new PrefsUtils();

        // loadProducts uses apiService and mPrefsUtils, so they must be assigned first.
        loadProducts();
        loadListeners();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search action is shown and the add action hidden, because on this screen the FAB
        // does the adding.
        searchItem.setVisible(true);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The listener is set again on every menu preparation and replaces any earlier one on the
        // same search view.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the list arrives, or after a failed load, does nothing, since
                // filtering needs both mAdapter and products.
                if (mAdapter == null) return false;
                // An empty query restores the full list, and any other text filters it with
                // Utils.findProducts. mAdapter and products are assigned only after a 200 response
                // from loadProducts.
                if (newText.isEmpty()) {
                    mAdapter.setItems(products);
                } else {
                    mAdapter.setItems(Utils.findProducts(newText, products));
                }
                // Emptiness is checked again after each query, so a query with no matches swaps in
                // the empty view.
                showRecyclerView();
                // Returning false keeps the SearchView's default handling of the text change.
                return false;
            }
        });

        MenuItem addItem = menu.findItem(R.id.action_add);
        addItem.setVisible(false);
    }

    /**
     * The progress dialog stays up until the answer or the failure hides it.
     */
    private void loadProducts() {
        ((MainActivity) getActivity()).progressDialog(true);
        apiService
                .products(mPrefsUtils.getUser().getStablishmentId())
                .enqueue(new Callback<ProductsRS>() {
                    @Override
                    public void onResponse(Call<ProductsRS> call, Response<ProductsRS> response) {
                        // The answer can arrive after the fragment has been detached, when
                        // getActivity() and getString would fail, so it is dropped.
                        if (!isAdded()) return;
                        // Retrofit's body() is null for non-2xx codes, so rs is only dereferenced
                        // inside the 200 branch.
                        ProductsRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        if (response.code() == 200) {
                            // products keeps the unfiltered list that an empty search query goes
                            // back to.
                            products = rs.getProducts();
                            mAdapter = new ProductsAdapter(products, getActivity(), true, false, null);
                            mRecyclerView.setAdapter(mAdapter);
                            showRecyclerView();
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_products));
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductsRS> call, Throwable t) {
                        if (!isAdded()) return;
                        // String.valueOf keeps the log call working when the throwable carries no
                        // message.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_products));
                    }
                });
    }

    private void loadListeners() {
        // The FAB belongs to the activity, so setting this listener replaces whichever one another
        // screen set before.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                ((MainActivity) getActivity()).prepareActivity(getString(R.string.add_product),
                        R.drawable.ic_done_white);

                // The keyboard, title and icon are set up first, then the add screen is started
                // through the activity's fragment manager.
                Utils.startFragment(getActivity().getSupportFragmentManager(),
                        AddProductFragment.class);
            }
        });

        ((MainActivity) getActivity()).hideDelButton();
    }

    public void showRecyclerView() {
        // Example: a search that matches nothing leaves getItemCount at 0, so the list hides and
        // the empty text shows; a null adapter after a failed load gives the same result.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
