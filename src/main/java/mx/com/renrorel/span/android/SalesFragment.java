/*
 * Shows the stored user's sales in a RecyclerView with an empty-state text. onCreateView binds the
 * views and builds the API client. It then either sends the request or, when the sales field
 * already holds a list, rebinds it without the entry whose id matches MainActivity.getDeletedId().
 * The sales field is written only by a successful response and read again on each view creation,
 * and showRecyclerView decides what is visible after either path.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import mx.com.renrorel.span.adapters.SalesAdapter;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.sales.ISaleAPI;
import mx.com.renrorel.span.models.sales.Sale;
import mx.com.renrorel.span.models.sales.rs.SalesRS;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the sales that the stored user's establishment made today. The shared FAB opens
 * AddSaleFragment, and a row opens EditSaleFragment. The list is loaded once; coming back from a
 * sale that EditSaleFragment deleted drops that sale from it.
 */
public class SalesFragment extends Fragment {

    @BindView(R.id.card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private ISaleAPI apiService;
    private SalesAdapter mAdapter;
    private PrefsUtils mPrefsUtils;
    /**
     * Null until the first 200 response; as a fragment field it outlives the view, so a recreated
     * view reuses it without a new request.
     */
    private ArrayList<Sale> sales;

    public static SalesFragment newInstance() {
        return new SalesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu runs and hides the toolbar actions that other screens may
        // have shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales, container, false);
        ButterKnife.bind(this, rootView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        apiService = ServiceGenerator.createService(ISaleAPI.class);
        mPrefsUtils = new PrefsUtils();

        if (sales == null) {
            loadSales();
        } else {
            int deletedId = ((MainActivity) getActivity()).getDeletedId();
            // Removes at most one sale: with ids 4, 5, 8 and deletedId 8, index 2 is removed and
            // 4, 5 remain; an id not in the list leaves it as it was.
            for (int i = 0; i < sales.size(); i++) {
                if (sales.get(i).getId() == deletedId) {
                    sales.remove(i);
                    break;
                }
            }
            mAdapter = new SalesAdapter(sales, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            showRecyclerView();
        }
        loadListeners();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both actions are hidden, so unlike the purchases screen there is no search here and
        // mAdapter is read only by showRecyclerView.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
    }

    private void loadSales() {
        ((MainActivity) getActivity()).progressDialog(true);
        // Today's date in ASCII digits whatever the device locale, used as both ends of the range
        // so the server is asked for one day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        apiService
                .sales(mPrefsUtils.getUser().getStablishmentId(), today, today)
                .enqueue(new Callback<SalesRS>() {
                    @Override
                    public void onResponse(Call<SalesRS> call, Response<SalesRS> response) {
                        // Replies that arrive after the fragment has left its activity are
                        // dropped, since getActivity() would be null and getString() would throw.
                        if (!isAdded()) return;
                        SalesRS rs = response.body();
                        ((MainActivity) getActivity()).progressDialog(false);
                        // Any code other than 200 shows the error toast and keeps whatever list
                        // and adapter were there before.
                        if (response.code() == 200) {
                            sales = rs.getSales();
                            mAdapter = new SalesAdapter(sales, getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                            showRecyclerView();
                        } else {
                            Utils.showToast(getString(R.string.error_retriving_sales));
                        }
                    }

                    @Override
                    public void onFailure(Call<SalesRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_retriving_sales));
                    }
                });
    }

    private void loadListeners() {
        // The FAB belongs to the activity and other screens change it, so its visibility and click
        // handler are set again on every view creation.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).prepareActivity(getString(R.string.add_sale),
                        R.drawable.ic_done_white);
                Utils.startFragment(getActivity().getSupportFragmentManager(), AddSaleFragment.class);
            }
        });

        ((MainActivity) getActivity()).hideDelButton();
    }

    /**
     * Shows the empty text when there is no adapter yet or it has no items, and the list
     * otherwise.
     */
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
