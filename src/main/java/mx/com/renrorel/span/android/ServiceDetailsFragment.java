/*
 * Displays the result of a payment that reaches this screen as two JSON strings. newInstance
 * stores them in the arguments bundle, onCreate parses them with Constants.GSON, and onCreateView
 * writes the status, the payment details and the caption into the bound views. The screen offers
 * no actions: it hides the shared FAB, the delete button and both toolbar items.
 */
package mx.com.renrorel.span.android;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.models.services.Authorization;
import mx.com.renrorel.span.models.services.ServiceReturn;
import mx.com.renrorel.span.models.services.Transaction;
import mx.com.renrorel.span.utils.Constants;

/**
 * Shows the outcome of a service payment or an air-time sale: its status, the company and
 * reference paid, and the provider's caption.
 */
public class ServiceDetailsFragment extends Fragment {

    private static final String AUTHORIZATION_PARAM = "AUTHORIZATION_PARAM";
    private static final String TRANSACTION_PARAM = "TRANSACTION_PARAM";

    @BindView(R.id.status)
    TextView txtStatus;
    @BindView(R.id.company_info)
    TextView txtInfo;
    @BindView(R.id.caption)
    TextView txtCaption;
    @BindView(R.id.info_layout)
    RelativeLayout infoLayout;

    private Authorization authorization;
    private Transaction transaction;

    /**
     * Keeping the JSON in the arguments rather than in fields lets the platform hand the same
     * strings back when it recreates the fragment.
     */
    public static ServiceDetailsFragment newInstance(String authorizationJson, String transactionJson) {
        ServiceDetailsFragment fragment = new ServiceDetailsFragment();
        Bundle args = new Bundle();
        args.putString(AUTHORIZATION_PARAM, authorizationJson);
        args.putString(TRANSACTION_PARAM, transactionJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed in onCreate so both objects exist before onCreateView reads them.
        authorization = Constants.GSON.fromJson(getArguments().getString(AUTHORIZATION_PARAM), Authorization.class);
        transaction = Constants.GSON.fromJson(getArguments().getString(TRANSACTION_PARAM), Transaction.class);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_details, container, false);
        ButterKnife.bind(this, view);

        ServiceReturn result = authorization.getReturn();
        // The two values fill the service_status placeholders in this order, description then
        // authorization; swapping them changes the text without any error.
        txtStatus.setText(getString(R.string.service_status, result.getDescription(), result.getAuthorization()));
        // Likewise company, reference and amount fill service_info in that order.
        txtInfo.setText(getString(R.string.service_info, transaction.getCompany(), transaction.getReference(),
                transaction.getAmount()));
        txtCaption.setText(result.getCaption());
        infoLayout.setVisibility(View.VISIBLE);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        // Hidden because this screen has no action for it; the list screens show it again when
        // their view is created.
        fab.setVisibility(View.GONE);
        ((MainActivity) getActivity()).hideDelButton();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
    }
}
