/*
 * Lists the suppliers of the stored user's establishment in a searchable RecyclerView and offers a
 * fab that opens the add-supplier screen. onCreateView binds the views, prepares the list, starts
 * an asynchronous fetch keyed by the establishment id and wires the fab. The callback fills
 * suppliers and creates mAdapter. The options-menu search then filters that full list into the
 * adapter, and showRecyclerView toggles between list and empty-state text after each change.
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
import mx.com.renrorel.span.adapters.SuppliersAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.models.suppliers.rs.SuppliersRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuppliersFragment extends Fragment {

  private ISupplierAPI apiService;
  private PrefsUtils mPrefsUtils;
  /**
   * Full result of the last successful fetch; an empty search query restores the adapter to this
   * list.
   */
  private ArrayList<Supplier> suppliers;
  /**
   * Null until the fetch succeeds; search and showRecyclerView check for that before using it.
   */
  private SuppliersAdapter mAdapter;
  @BindView(R.id.card_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.empty_view) TextView emptyView;

  public static SuppliersFragment newInstance() {
    return new SuppliersFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so onPrepareOptionsMenu runs and sets up search.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_suppliers, container, false);
    ButterKnife.bind(this, view);

    // This setting improves performance if you know the changes,
    // in content do not change the layout size of the RecyclerView
    mRecyclerView.setHasFixedSize(true);

    // use a linear layout manager
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);

    apiService = ServiceGenerator.createService(ISupplierAPI.class);
    // Must exist before loadSuppliers, which reads the stored user through it to get the
    // establishment id.
    mPrefsUtils = new PrefsUtils();

    loadSuppliers();
    loadListeners();
    return view;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.action_search);
    searchItem.setVisible(true);
    SearchView searchView = (SearchView)searchItem.getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        // Queries typed before the response arrives are ignored, because there is nothing to
        // filter yet.
        if (mAdapter == null) return false;
        if(query.isEmpty()) {
          mAdapter.setItems(suppliers);
        } else {
          // Utils.findSuppliers builds the matching subset from the full list; suppliers itself is
          // not reassigned here.
          ArrayList<Supplier> found = Utils.findSuppliers(query, suppliers);
          mAdapter.setItems(found);
        }
        showRecyclerView();
        return false;
      }
    });
    menu.findItem(R.id.action_add).setVisible(false);
  }

  /**
   * Load all suppliers
   */
  private void loadSuppliers() {
    ((MainActivity)getActivity()).progressDialog(true);
    // The request is scoped to the establishment id of the user kept in preferences.
    Call<SuppliersRS> call = apiService.suppliers(mPrefsUtils.getUser().getStablishmentId());
    call.enqueue(new Callback<SuppliersRS>() {
      @Override
      public void onResponse(Call<SuppliersRS> call, Response<SuppliersRS> response) {
        // Skips the callback once the fragment is detached, since getActivity and getString need
        // an attached fragment.
        if (!isAdded()) return;
        SuppliersRS rs = response.body();

        ((MainActivity)getActivity()).progressDialog(false);
        // Only 200 is success; other codes show the error toast and keep the earlier list, and the
        // body is not read.
        if(response.code() == 200) {
          suppliers = rs.getSuppliers();
          // A new adapter is built on each successful fetch and set on the RecyclerView.
          mAdapter = new SuppliersAdapter(suppliers, getActivity());
          mRecyclerView.setAdapter(mAdapter);
          showRecyclerView();
        } else {
          Utils.showToast(getString(R.string.error_retriving_suppliers));
        }
      }

      @Override
      public void onFailure(Call<SuppliersRS> call, Throwable t) {
        if (!isAdded()) return;
        Log.d("Error", String.valueOf(t.getMessage()));
        ((MainActivity)getActivity()).progressDialog(false);
        Utils.showToast(getString(R.string.error_retriving_suppliers));
      }
    });
  }

  /**
   * Load all the listeners for the fab button
   */
  private void loadListeners() {
    FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
    // The fab belongs to the activity, and each screen here sets its own visibility and listener;
    // this one sets the title and opens AddSupplierFragment.
    fabButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity)getActivity()).prepareActivity(getString(R.string.add_supplier), R.drawable.ic_done_white);
        Utils.startFragment(getActivity().getSupportFragmentManager(), AddSupplierFragment.class);
      }
    });
    fabButton.setVisibility(View.VISIBLE);
    ((MainActivity)getActivity()).hideDelButton();
  }

  public void showRecyclerView() {
    // Shows the empty text when there is no adapter yet or the current items, full or filtered,
    // number zero.
    if (mAdapter == null || mAdapter.getItemCount() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }
}
