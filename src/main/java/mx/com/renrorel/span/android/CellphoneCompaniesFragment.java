/*
 * Fetches the cellphone companies when its view is created, shows them in a RecyclerView through
 * CompaniesAdapter, and switches between that list and an empty-state text. onCreateView binds the
 * views, sets up the list and creates the API service before it starts the request, so those steps
 * must stay in that order. The response callback fills companies and mAdapter. The search listener
 * and showRecyclerView read both, and both stay null until a response with code 200 arrives.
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
import butterknife.Unbinder;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.CompaniesAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.basic.IBasicAPI;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.models.basic.rs.CompaniesRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the cellphone companies that sell air time. The search box filters this list locally and
 * makes no new request.
 */
public class CellphoneCompaniesFragment extends Fragment {

  private IBasicAPI apiService;
  private PrefsUtils mPrefsUtils;
  /**
   * Full list from the last successful response. The search restores it on an empty query and
   * filters it for any other text.
   */
  private ArrayList<Company> companies;
  /**
   * Null until a 200 response. The search listener and showRecyclerView both check for null before
   * using it.
   */
  private CompaniesAdapter mAdapter;
  /**
   * Kept so onDestroyView can release the bound views. Calling unbind a second time throws
   * IllegalStateException.
   */
  private Unbinder unbinder;
  @BindView(R.id.card_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.empty_view) TextView emptyView;

  public static CellphoneCompaniesFragment newInstance() {
    return new CellphoneCompaniesFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onPrepareOptionsMenu is never invoked and the search listener is never
    // attached.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_services_companies, container, false);
    // Must run before mRecyclerView is touched, because the bound fields are null until then.
    unbinder = ButterKnife.bind(this, view);

    // This setting improves performance if you know the changes,
    // in content do not change the layout size of the RecyclerView
    mRecyclerView.setHasFixedSize(true);

    // use a linear layout manager
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);

    // Must be set before loadCompanies, which calls apiService directly.
    apiService = ServiceGenerator.createService(IBasicAPI.class);
    mPrefsUtils = new PrefsUtils();

    loadCompanies();
    loadListeners();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls mRecyclerView and emptyView, so no code may touch them after the view is destroyed.
    unbinder.unbind();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.action_search);
    searchItem.setVisible(true);
    SearchView searchView = (SearchView)searchItem.getActionView();
    // The listener is replaced each time the menu is prepared, so only the latest one is active.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        // Before the list has loaded there is nothing to filter, so typing does nothing.
        if (mAdapter == null) return false;
        if(query.isEmpty()) {
          mAdapter.setItems(companies);
        } else {
          ArrayList<Company> comps = Utils.findCompanies(query, companies);
          mAdapter.setItems(comps);
        }
        // If the filter returns no company, this shows the empty view instead of an empty list.
        showRecyclerView();
        return false;
      }
    });
    // This screen only lists companies, so the add action is hidden.
    menu.findItem(R.id.action_add).setVisible(false);
  }

  /**
   * Load the cellphone companies
   */
  private void loadCompanies() {
    ((MainActivity)getActivity()).progressDialog(true);
    Call<CompaniesRS> call = apiService.cellphoneCompanies();
    call.enqueue(new Callback<CompaniesRS>() {
      @Override
      public void onResponse(Call<CompaniesRS> call, Response<CompaniesRS> response) {
        // The fragment may have been removed while the request was in flight. getActivity() and
        // getString() need it attached.
        if (!isAdded()) return;
        CompaniesRS rs = response.body();

        ((MainActivity)getActivity()).progressDialog(false);
        // Only code 200 counts as success. Any other code, for example 500, shows a toast and
        // leaves mAdapter as it was.
        if(response.code() == 200) {
          companies = rs.getCompanies();
          mAdapter = new CompaniesAdapter(companies, getActivity(), true);
          mRecyclerView.setAdapter(mAdapter);
          showRecyclerView();
        } else {
          Utils.showToast(getString(R.string.error_retriving_companies));
        }
      }

      @Override
      public void onFailure(Call<CompaniesRS> call, Throwable t) {
        if (!isAdded()) return;
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.d("Error", String.valueOf(t.getMessage()));
        ((MainActivity)getActivity()).progressDialog(false);
        Utils.showToast(getString(R.string.error_retriving_companies));
      }
    });
  }

  /**
   * Hide the fab and delete buttons
   */
  private void loadListeners() {
    // The fab belongs to the activity's layout, not this fragment's view, so it is looked up
    // through getActivity().
    FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
    fabButton.setVisibility(View.GONE);
    ((MainActivity)getActivity()).hideDelButton();
  }

  public void showRecyclerView() {
    // Example: after a query that matches nothing, getItemCount() is 0, so the list is set to GONE
    // and the empty text to VISIBLE.
    if (mAdapter == null || mAdapter.getItemCount() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }
}
