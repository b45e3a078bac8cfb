/*
 * Shows the air time denominations carried inside one Company, with a search box that filters them
 * locally and makes no network request. newInstance stores the company as a JSON string in the
 * arguments, onCreate parses it back into company, and onCreateView builds the adapter from
 * company.getDenominations(). The search listener swaps the adapter's items between the full list
 * and the Utils.findDenominations results, and showRecyclerView switches between the list and
 * emptyView after each change.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.adapters.DenominationsAdapter;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Lists the denominations of air time that one cellphone company sells, with live search. A row
 * opens AddServicePaymentFragment for that denomination.
 */
public class CompanyFragment extends Fragment {

    private static final String COMPANY_PARAM = "COMPANY_PARAM";

    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private DenominationsAdapter mAdapter;
    private Company company;

    public static CompanyFragment newInstance(String companyJson) {
        CompanyFragment fragment = new CompanyFragment();
        Bundle args = new Bundle();
        args.putString(COMPANY_PARAM, companyJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the company from the arguments, not a field set by the caller, lets a re-created
        // fragment rebuild it; onCreate runs before onCreateView, which needs company set.
        company = Constants.GSON.fromJson(getArguments().getString(COMPANY_PARAM), Company.class);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services_companies, container, false);
        ButterKnife.bind(this, view);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The data is already in memory, so the list is filled right away and showRecyclerView can
        // pick the visible view immediately.
        mAdapter = new DenominationsAdapter(company.getDenominations(), company, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        showRecyclerView();

        // This screen hides the activity's shared FAB and delete button; the category and client
        // list screens turn the FAB back on.
        FloatingActionButton fabButton = getActivity().findViewById(R.id.fab);
        fabButton.setVisibility(View.GONE);
        ((MainActivity) getActivity()).hideDelButton();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(true);
        ((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query restores every denomination of the company, so clearing the
                // search text brings back the full list.
                if (query.isEmpty()) {
                    mAdapter.setItems(company.getDenominations());
                } else {
                    mAdapter.setItems(Utils.findDenominations(query, company.getDenominations()));
                }
                showRecyclerView();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        menu.findItem(R.id.action_add).setVisible(false);
    }

    public void showRecyclerView() {
        // There is no null check on mAdapter here, so this must run only after onCreateView has
        // assigned it.
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
