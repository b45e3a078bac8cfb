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
import mx.com.renrorel.span.adapters.ClientsAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.clients.IClientAPI;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.models.clients.rs.ClientsRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the clients of the user's establishment and filters them locally from the search box.
 * The fab opens AddClientFragment.
 */
public class ClientsFragment extends Fragment {

  private IClientAPI apiService;
  private PrefsUtils mPrefsUtils;
  private ArrayList<Client> clients;
  private ClientsAdapter mAdapter;
  @BindView(R.id.card_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.empty_view) TextView emptyView;

  public static ClientsFragment newInstance() {
    return new ClientsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clients, container, false);
    ButterKnife.bind(this, view);

    // This setting improves performance if you know the changes,
    // in content do not change the layout size of the RecyclerView
    mRecyclerView.setHasFixedSize(true);

    // use a linear layout manager
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);

    // Both fields must be set before loadClients(), which uses apiService and mPrefsUtils.
    apiService = ServiceGenerator.createService(IClientAPI.class);
    mPrefsUtils = new PrefsUtils();

    loadClients();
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
        if (mAdapter == null) return false;
        // An empty query puts back the full server list. Any other text shows only what
        // Utils.findClients returns.
        if(query.isEmpty()) {
          mAdapter.setItems(clients);
        } else {
          ArrayList<Client> found = Utils.findClients(query, clients);
          mAdapter.setItems(found);
        }
        // Shows the empty view when no client matches.
        showRecyclerView();
        // Returning false keeps the SearchView's default handling.
        return false;
      }
    });
    menu.findItem(R.id.action_add).setVisible(false);
  }

  /**
   * Load all clients
   */
  private void loadClients() {
    ((MainActivity)getActivity()).progressDialog(true);
    // Clients are requested for the establishment id of the user stored in preferences.
    Call<ClientsRS> call = apiService.clients(mPrefsUtils.getUser().getStablishmentId());
    call.enqueue(new Callback<ClientsRS>() {
      @Override
      public void onResponse(Call<ClientsRS> call, Response<ClientsRS> response) {
        if (!isAdded()) return;
        ClientsRS rs = response.body();

        ((MainActivity)getActivity()).progressDialog(false);
        // Only 200 counts as success. Other codes show a toast and leave the current adapter in
        // place.
        if(response.code() == 200) {
          clients = rs.getClients();
          mAdapter = new ClientsAdapter(clients, getActivity());
          mRecyclerView.setAdapter(mAdapter);
          showRecyclerView();
        } else {
          Utils.showToast(getString(R.string.error_retriving_clients));
        }
      }

      @Override
      public void onFailure(Call<ClientsRS> call, Throwable t) {
        if (!isAdded()) return;
        Log.d("Error", String.valueOf(t.getMessage()));
        ((MainActivity)getActivity()).progressDialog(false);
        Utils.showToast(getString(R.string.error_retriving_clients));
      }
    });
  }

  /**
   * Load all the listeners for the fab button
   */
  private void loadListeners() {
    // This screen shows the shared fab and replaces whatever click listener the previous screen
    // set on it.
    FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
    fabButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity)getActivity()).prepareActivity(getString(R.string.add_client), R.drawable.ic_done_white);
        Utils.startFragment(getActivity().getSupportFragmentManager(), AddClientFragment.class);
      }
    });
    fabButton.setVisibility(View.VISIBLE);
    ((MainActivity)getActivity()).hideDelButton();
  }

  public void showRecyclerView() {
    // A null adapter means no successful load yet, so the empty view shows.
    if (mAdapter == null || mAdapter.getItemCount() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }
}
