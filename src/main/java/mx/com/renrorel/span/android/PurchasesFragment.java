/*
 * Shows the stored user's purchases in a RecyclerView and filters them from the toolbar search
 * box. onCreateView binds the views and builds the API client. It then either sends the request
 * or, when the purchases field already holds a list, rebinds that list with the deleted entry
 * removed. The purchases field is shared by the network callback, the search listener and the
 * adapter, and showRecyclerView picks the list or the empty text after each change.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.PurchasesAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;
import mx.com.renrorel.span.models.suppliers.Purchase;
import mx.com.renrorel.span.models.suppliers.rs.PurchasesRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the purchases that the stored user's establishment made today, with live search. The
 * shared FAB opens AddPurchaseFragment, and a row opens EditPurchaseFragment. The list is loaded
 * once; coming back from a purchase that EditPurchaseFragment deleted drops it from the list.
 */
public class PurchasesFragment extends Fragment {

    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private ISupplierAPI apiService;
    private PurchasesAdapter mAdapter;
    private PrefsUtils mPrefsUtils;
    /**
     * Stays null until the first 200 response. It belongs to the fragment, not its view, so it
     * outlives a destroyed and recreated view, which the else branch of onCreateView relies on.
     */
    private ArrayList<Purchase> purchases;

    public static PurchasesFragment newInstance() {
        return new PurchasesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment and the search action
        // would stay as the previous screen left it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchases, container, false);
        ButterKnife.bind(this, rootView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        apiService = ServiceGenerator.createService(ISupplierAPI.class);
        mPrefsUtils = new PrefsUtils();

        if (purchases == null) {
            loadPurchases();
        } else {
            // Removes at most one entry. With ids 3, 7, 9 and deletedId 7, index 1 goes and 3, 9
            // remain; the break stops at the first match, and an id not in the list leaves it as
            // it was.
            int deletedId = ((MainActivity) getActivity()).getDeletedId();
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getId() == deletedId) {
                    purchases.remove(i);
                    break;
                }
            }
            // The adapter gets the same list object, so a later empty search that passes purchases
            // to setItems shows this reduced list.
            mAdapter = new PurchasesAdapter(purchases, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            showRecyclerView();
        }
        loadListeners();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(true);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first response there is no adapter, so typing does nothing.
                if (mAdapter == null) return false;
                // An empty query restores the whole list and anything else shows the matches from
                // Utils.findPurchases; the visibility check below turns a search with no matches
                // into the empty text.
                if (newText.isEmpty()) {
                    mAdapter.setItems(purchases);
                } else {
                    mAdapter.setItems(Utils.findPurchases(newText, purchases));
                }
                showRecyclerView();
                return false;
            }
        });
        menu.findItem(R.id.action_add).setVisible(false);
    }

    private void loadPurchases() {
        ((MainActivity) getActivity()).progressDialog(true);
        // Locale.US keeps the digits ASCII on any device locale, and the same day is sent as both
        // ends of the range.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        apiService
                .purchases(mPrefsUtils.getUser().getStablishmentId(), today, today)
                .enqueue(new Callback<PurchasesRS>() {
                    @Override
                    public void onResponse(Call<PurchasesRS> call, Response<PurchasesRS> response) {
                        // The reply can arrive after the fragment has left its activity, where
                        // getActivity() is null and getString() would throw, so late replies are
                        // dropped.
                        if (!isAdded()) return;
                        PurchasesRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Only 200 counts as success; any other code, even another 2xx, shows the
                        // error toast and leaves the current list and adapter unchanged.
                        if (response.code() == 200) {
                            purchases = rs.getPurchases();
                            mAdapter = new PurchasesAdapter(purchases, getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                            showRecyclerView();
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_purchases));
                        }
                    }

                    @Override
                    public void onFailure(Call<PurchasesRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_purchases));
                    }
                });
    }

    private void loadListeners() {
        // The FAB lives in the activity and other screens change it, ServiceDetailsFragment hides
        // it for one, so it is shown and given this click handler again on each view creation.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).prepareActivity(getString(R.string.add_purchase),
                        R.drawable.ic_done_white);
                Utils.startFragment(getActivity().getSupportFragmentManager(), AddPurchaseFragment.class);
            }
        });

        ((MainActivity) getActivity()).hideDelButton();
    }

    public void showRecyclerView() {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
