/*
 * Builds the form that sells a service in one of two modes. In denomination mode, a phone number
 * is typed twice and the total is locked to the denomination amount. In payment mode, a reference,
 * an optional check digit and a free total are typed. onCreate restores the company, the
 * denomination and the mode from the arguments. onCreateView shapes the fields for the mode and
 * calls loadListeners, which wires the pickers and the floating button and starts the clients and
 * accounts requests that preselect each list's first entry. doSell validates every field, posts
 * the sale and opens the details screen on a 201 reply.
 */
package mx.com.renrorel.span.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.api.clients.IClientAPI;
import mx.com.renrorel.span.api.services.IServiceAPI;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.accounts.rs.AccountsRS;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.models.basic.Denomination;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.models.clients.rs.ClientsRS;
import mx.com.renrorel.span.models.services.Authorization;
import mx.com.renrorel.span.models.services.Transaction;
import mx.com.renrorel.span.models.services.rs.ServiceRS;
import mx.com.renrorel.span.models.stablishments.Stablishment;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;
import mx.com.renrorel.span.utils.Utils;
import mx.com.renrorel.span.widgets.AccountsDialog;
import mx.com.renrorel.span.widgets.ClientsDialog;
import mx.com.renrorel.span.widgets.PaymentTypeDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragmento para vender un servicio
 * Requiere de una compañía denominación o porcentaje
 */
public class AddServicePaymentFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String COMPANY_PARAM = "COMPANY_PARAM";
    private static final String DENOMINATION_PARAM = "DENOMINATION_PARAM";
    private static final String IS_DENOMINATION_PARAM = "IS_DENOMINATION_PARAM";

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and stay null until that
     * call runs.
     */
    @BindView(R.id.payment_reference)
    EditText txtReference;
    @BindView(R.id.payment_reference2)
    EditText txtReference2;
    @BindView(R.id.payment_total)
    EditText txtTotal;
    @BindView(R.id.company)
    TextView txtCompany;
    @BindView(R.id.service_client)
    EditText txtClient;
    @BindView(R.id.service_account)
    EditText txtAccount;
    @BindView(R.id.service_type)
    EditText txtType;
    @BindView(R.id.service_payment)
    EditText txtPayment;
    @BindView(R.id.service_commission)
    EditText txtCommission;


    /**
     * Created in onCreateView. It supplies the logged-in user: the user's establishment id scopes
     * the clients and accounts requests, and the establishment's credentials go into the sale.
     */
    private PrefsUtils mPrefsUtils;
    // Empty until their requests answer, so the pickers open empty if a request fails.
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Account> accounts = new ArrayList<>();
    /**
     * The clients and accounts dialogs are first built by the request callbacks with the first
     * entry selected, then rebuilt on each tap of their field.
     */
    private ClientsDialog mClientsDialog;
    private AccountsDialog mAccountsDialog;
    private PaymentTypeDialog mPaymentTypeDialog;
    /**
     * Created in onCreateView before loadListeners runs, and used only by doSell.
     */
    private IServiceAPI apiService;

    //Denominacion servicio
    private Denomination denomination;
    /**
     * Parsed from JSON in onCreate. Both modes read company for its description, code and dv flag;
     * only denomination mode reads denomination, for the locked total.
     */
    private Company company;

    //Tipo de compañía
    private boolean is_denomination;

    public AddServicePaymentFragment() {
        // Required empty public constructor
    }

    /**
     * The company and denomination travel as JSON strings in the arguments Bundle, which the
     * framework keeps when it recreates the fragment, so onCreate can parse them again.
     */
    public static AddServicePaymentFragment newInstance(String companyJson, String denominationJson, boolean isDenomination) {
        AddServicePaymentFragment fragment = new AddServicePaymentFragment();
        Bundle args = new Bundle();
        args.putString(COMPANY_PARAM, companyJson);
        args.putString(DENOMINATION_PARAM, denominationJson);
        args.putBoolean(IS_DENOMINATION_PARAM, isDenomination);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            company = Constants.GSON.fromJson(getArguments().getString(COMPANY_PARAM), Company.class);
            denomination = Constants.GSON.fromJson(getArguments().getString(DENOMINATION_PARAM), Denomination.class);
            is_denomination = getArguments().getBoolean(IS_DENOMINATION_PARAM);
        }
        // Makes the host route onPrepareOptionsMenu and onOptionsItemSelected to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_service_payment, container, false);
        // Fills the annotated fields from this view; every field access below depends on this
        // running first.
        ButterKnife.bind(this, view);
        mPrefsUtils = new PrefsUtils();
         /*Si es denominacion inicializa los campos a denominación
           Si es porcentaje inicializa el total a vacio y el pago del ADT
        */
        if(is_denomination){
            // In denomination mode the two reference fields hold a phone number and its repeat.
            // The repeat starts hidden and is revealed by Enter in the first field or by doSell.
            txtReference.setHint(getString(R.string.cellphone));
            txtReference2.setHint(getString(R.string.repeat_cellphone));
            txtReference2.setVisibility(View.GONE);
            txtReference.setRawInputType(InputType.TYPE_CLASS_PHONE);
            txtReference2.setRawInputType(InputType.TYPE_CLASS_PHONE);
            //Asigna a el total el importe de denominacion sin permitirle editar
            txtTotal.setFocusable(false);
            txtTotal.setClickable(false);
            txtTotal.setEnabled(false);
            // The concatenation turns the amount into text, which doSell sends unchanged as the
            // total.
            txtTotal.setText(""+denomination.getAmount());
        }else{
            // In payment mode the second field holds the check digit. It is hidden when the dv
            // flag reads "no" in any letter case, but doSell demands it only when the flag reads
            // "si", so any other flag value leaves the field visible yet optional.
            txtReference.setHint(getString(R.string.reference));
            txtReference2.setHint(getString(R.string.adt));

            //Si requiere digito ADT en la compañía muestra el campo sino lo oculta
            if(company.getDvRequired().toLowerCase().equals("no"))
                txtReference2.setVisibility(View.GONE);
            //Se habilita su edición
            txtTotal.setFocusable(true);
            txtTotal.setClickable(true);
            txtTotal.setEnabled(true);
        }

        // Shown in both modes.
        txtCompany.setText(company.getDescription());

        apiService = ServiceGenerator.createService(IServiceAPI.class);
        // Must follow the bind and the mPrefsUtils assignment, since loadListeners touches the
        // fields and reads the user.
        loadListeners();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Ocultar opción de buscar
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        // Search is hidden, and the add action gets a done icon but is hidden too, so the floating
        // button shown in loadListeners is the visible way to submit.
        itemSearch.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.action_add);
        itemAdd.setIcon(R.drawable.ic_done_white);
        itemAdd.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any item, but only action_add starts doSell; the super result
        // is returned in every case.
        int id = item.getItemId();
        //Ocultar teclado
        ((MainActivity) getActivity()).hideKeyboard();
        if (id == R.id.action_add) {
            doSell();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadListeners() {
        //Agrega un listener para cuando se oprime el botón flotante
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                doSell();
            }
        });
        fab.setVisibility(View.VISIBLE);
        //Oculta el botón de eliminar
        ((MainActivity) getActivity()).hideDelButton();

        //Lanza una lista de clientes paa elegir el correspondiente
        txtClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Ocultar teclado
                ((MainActivity) getActivity()).hideKeyboard();
                // The dialog is rebuilt on each tap from the list the clients request has
                // delivered so far, carrying over the client chosen before. doSell reads the
                // selected id from whichever instance was built last.
                ClientsDialog previous = mClientsDialog;
                mClientsDialog = new ClientsDialog(getActivity(), clients);
                if (previous != null && previous.getSelectedItem() != null)
                    mClientsDialog.setSelectedItem(previous.getSelectedItem().getId());
                mClientsDialog.show();
                // Dismissing without a pick leaves the field text unchanged.
                mClientsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mClientsDialog.getSelectedItem() != null) {
                            txtClient.setText(mClientsDialog.getSelectedItem().getName());
                        }
                    }
                });
            }
        });

        //Lanza una lista de cuentas para elegir la correspondiente
        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Ocultar teclado
                ((MainActivity) getActivity()).hideKeyboard();
                // The account chosen before is carried over, as for clients.
                AccountsDialog previous = mAccountsDialog;
                mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                if (previous != null && previous.getSelectedItem() != null)
                    mAccountsDialog.setSelectedItem(previous.getSelectedItem().getId());
                mAccountsDialog.show();
                // Same as for clients: the field text changes only when an account is selected.
                mAccountsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mAccountsDialog.getSelectedItem() != null)
                            txtAccount.setText(mAccountsDialog.getSelectedItem().getName());
                    }
                });
            }
        });

        //Lanza una lista de los tipos de pago para elegir el correspondiente
        txtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Ocultar teclado
                ((MainActivity) getActivity()).hideKeyboard();
                // Unlike the clients and accounts dialogs, this one is rebuilt without carrying
                // the earlier choice over. On dismiss, whatever it returns is written into
                // txtType, which doSell sends as the type and compares with "tarjeta".
                mPaymentTypeDialog = new PaymentTypeDialog(getActivity());
                mPaymentTypeDialog.show();
                mPaymentTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        txtType.setText(mPaymentTypeDialog.getSelectedItem());
                    }
                });
            }
        });

        //Configura los tipos de pago y selecciona el primer elemento para que se visualice
        mPaymentTypeDialog = new PaymentTypeDialog(getActivity());
        // This instance only fills txtType with the default type at start; the first tap replaces
        // it.
        mPaymentTypeDialog.setSelectedItem();
        //Muestra el tipo de pago seleccionado
        txtType.setText(mPaymentTypeDialog.getSelectedItem());


        //Muestra el diálogo de cargando
        ((MainActivity) getActivity()).progressDialog(true);
        //Obtiene la información de clientes
        IClientAPI clientAPI = ServiceGenerator.createService(IClientAPI.class);
        // The clients and accounts requests run at the same time. Each callback hides the progress
        // dialog on a reply or a failure.
        clientAPI.clients(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<ClientsRS>() {
            @Override
            public void onResponse(Call<ClientsRS> call, Response<ClientsRS> response) {
                // Callbacks can arrive after the fragment is detached, when getActivity is null
                // and getString throws. The early return skips all UI work in that case.
                if (!isAdded()) return;
                ClientsRS clientsRS = response.body();
                // Only an exact 200 counts as success; any other code keeps the empty list and
                // shows the toast. An empty list leaves the client field blank, which doSell
                // reports as missing.
                if (response.code() == 200) {
                    clients = clientsRS.getClients();

                    if (clients.size() > 0) {
                        txtClient.setText(clients.get(0).getName());
                        //Crear un objeto de clientes para recuperarlo desde la actividad
                        mClientsDialog = new ClientsDialog(getActivity(), clients);
                        //Selecciona de manera automática el primer elemento de la lista
                        mClientsDialog.setSelectedItem(clients.get(0).getId());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_clients));
                }
                //Oculta el progress bar
                ((MainActivity) getActivity()).progressDialog(false);
            }

            @Override
            public void onFailure(Call<ClientsRS> call, Throwable t) {
                if (!isAdded()) return;
                Log.d("Error", String.valueOf(t.getMessage()));
                ((MainActivity) getActivity()).progressDialog(false);
                Utils.showToast(getString(R.string.error_retriving_clients));
            }
        });

        //Muestra el diálogo de cargando
        ((MainActivity) getActivity()).progressDialog(true);
        //Obtiene la información de cuentas
        IAccountAPI accountAPI = ServiceGenerator.createService(IAccountAPI.class);
        accountAPI.accounts(mPrefsUtils.getUser().getStablishmentId()).enqueue(new Callback<AccountsRS>() {
            @Override
            public void onResponse(Call<AccountsRS> call, Response<AccountsRS> response) {
                if (!isAdded()) return;
                AccountsRS accountsRS = response.body();
                // Same handling as for clients: only a 200 replaces the list, and the first
                // account is preselected.
                if (response.code() == 200) {
                    accounts = accountsRS.getAccounts();

                    if (accounts.size() > 0) {
                        txtAccount.setText(accounts.get(0).getName());
                        mAccountsDialog = new AccountsDialog(getActivity(), accounts);
                        mAccountsDialog.setSelectedItem(accounts.get(0).getId());
                    }
                } else {
                    Utils.showToast(getString(R.string.error_retriving_accounts));
                }
                //Oculta el progress bar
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

        // In denomination mode only, Enter on the phone field swaps it for the repeat field, so
        // the number is typed twice without the first entry in view. Returning true consumes the
        // Enter press; other keys return false and are handled by the field as usual.
        if (is_denomination) {
            txtReference.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                txtReference2.setVisibility(View.VISIBLE);
                                txtReference.setVisibility(View.GONE);
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    //Envía información al API para validar compra/pago de servicio
    private void doSell() {
        // Reveals the repeat field first so that any error set on it can be seen.
        if (is_denomination) txtReference2.setVisibility(View.VISIBLE);
        //Obtiene información del formulario
        String reference = txtReference.getText().toString();
        String reference2 = txtReference2.getText().toString();
        String total = txtTotal.getText().toString();
        String client = txtClient.getText().toString();
        String account = txtAccount.getText().toString();
        String payment = txtPayment.getText().toString();
        String type = txtType.getText().toString();
        String commission = txtCommission.getText().toString();

        // hasError becomes true when any check fails. Every check still runs, so all empty
        // fields show their error at once.
        boolean hasError = false;
        //Valida información del formulario
        if (reference.isEmpty()) {
            String message = is_denomination ? getString(R.string.cellphone) : getString(R.string.reference);
            txtReference.setError(getString(R.string.validation_message, message));
            txtReference.setVisibility(View.VISIBLE);
            hasError = true;
        }
        // The second field is always checked in denomination mode, and in payment mode only when
        // the flag equals "si" in any letter case. When the phone is filled but its repeat is
        // empty, the view swaps to the repeat field so its error shows.
        if (is_denomination || company.getDvRequired().toLowerCase().equals("si")) {
            if (reference2.isEmpty()) {
                String message = is_denomination ? getString(R.string.repeat_cellphone) : getString(R.string.adt);
                txtReference2.setError(getString(R.string.validation_message, message));
                if (is_denomination && !reference.isEmpty()) {
                    txtReference2.setVisibility(View.VISIBLE);
                    txtReference.setVisibility(View.GONE);
                }
                hasError = true;
            }
        }
        if (total.isEmpty()) {
            // These labels are fixed text rather than string resources, so they stay the same in
            // every locale.
            txtTotal.setError(getString(R.string.validation_message, "Importe"));
            hasError = true;
        }
        if (client.isEmpty()) {
            txtClient.setError(getString(R.string.validation_message, "Cliente"));
            hasError = true;
        }
        if (account.isEmpty()) {
            txtAccount.setError(getString(R.string.validation_message, "Cuenta"));
            hasError = true;
        }
        if (payment.isEmpty()) {
            txtPayment.setError(getString(R.string.validation_message, "Pago"));
            hasError = true;
        }
        if (type.isEmpty()) {
            txtType.setError(getString(R.string.validation_message, "Tipo"));
            hasError = true;
        }
        if (commission.isEmpty()) {
            txtCommission.setError(getString(R.string.validation_message, "Comisión"));
            hasError = true;
        }

        // Returns before any network call, leaving every error shown.
        if (hasError) return;

        // The match is checked only once all fields are filled. On a mismatch the first field is
        // shown again with the error and the repeat is hidden, so the user retypes it after
        // pressing Enter.
        if (is_denomination && !reference.equals(reference2)) {
            txtReference.setError(getString(R.string.no_concidence));
            txtReference.setVisibility(View.VISIBLE);
            txtReference2.setVisibility(View.GONE);
            return;
        }

        //Define tipo de servicio y referencia
        String servicio = is_denomination?"tiempo-aire":"pago-servicios";
        // For example, reference "12345" with check digit "7" sends "12345|7"; with the
        // check-digit field hidden and empty it sends "12345|". Denomination mode sends the phone
        // number alone.
        String reference_send = is_denomination?reference:reference+"|"+reference2;

        //Muestra el diálogo de cargando
        ((MainActivity) getActivity()).progressDialog(true);
        // The establishment's credentials and terminal data come from the stored user and go into
        // the request.
        Stablishment stablishment = mPrefsUtils.getUser().getStablishment();

        // The arguments are positional, so their order must match the sell declaration in
        // IServiceAPI.
        apiService.sell(stablishment.getDnuUser(), stablishment.getDnuPassword(),
                stablishment.getPaymentMethod(), stablishment.getBranchOffice(),
                stablishment.getMembership(), stablishment.getTerminal(), total, reference_send,
                1, company.getCode(), mPrefsUtils.getUser().getStablishmentId(),
                mClientsDialog.getSelectedItem().getId(),
                mAccountsDialog.getSelectedItem().getId(),
                mPrefsUtils.getUser().getId(),
                payment,
                type,
                servicio,
                commission)
                .enqueue(new Callback<ServiceRS>() {
                    @Override
                    public void onResponse(Call<ServiceRS> call, Response<ServiceRS> response) {
                        if (!isAdded()) return;
                        ServiceRS serviceRS = response.body();
                        //Oculta el progress bar
                        ((MainActivity) getActivity()).progressDialog(false);
                        // A sale succeeds only on 201, unlike the 200 checks for the lists. Any
                        // other code shows error_selling and leaves the form as it is.
                        if (response.code() == 201) {
                            Authorization authorization = serviceRS.getAuthorization();
                            Transaction transaction = serviceRS.getTransaction();

                            Utils.showToast(getString(R.string.payment_service_added));
                            ((MainActivity) getActivity()).prepareActivity(getString(R.string.service_sell),R.drawable.ic_add_white);
                            //Muestra el detalle del servicio vendido
                            ServiceDetailsFragment detailsFragment=ServiceDetailsFragment.newInstance(Constants.GSON.toJson(authorization),Constants.GSON.toJson(transaction));
                            Utils.startFragment(getActivity().getSupportFragmentManager(), ServiceDetailsFragment.class, detailsFragment);
                            // type holds the text PaymentTypeDialog wrote into txtType. The
                            // question is asked after the details fragment has been started.
                            if (type.equals("tarjeta")) {
                                // Pregunta si desea abrir la aplicación de billpocket
                                openAppDialog();
                            }
                        } else {
                            Utils.showToast(getString(R.string.error_selling));
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceRS> call, Throwable t) {
                        if (!isAdded()) return;
                        Log.d("Error", String.valueOf(t.getMessage()));
                        //Oculta el progress bar
                        ((MainActivity) getActivity()).progressDialog(false);
                        Utils.showToast(getString(R.string.error_selling));
                    }
                });

    }

    // Pregunta si desea abrir la aplicación de billpocket
    private void openAppDialog() {
        // Both buttons share this listener, but only the positive case acts; the negative falls
        // through the switch and does nothing.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // getLaunchIntentForPackage returns null when that package is not
                            // installed. setFlags then throws, and the catch turns that into the
                            // error_opening_app toast.
                            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.billpocket.billpocket");
                            // NEW_TASK starts the app in its own task, and RESET_TASK_IF_NEEDED
                            // brings an existing task back to its launch state.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(i);
                        } catch (Exception e) {
                            Utils.showToast(getString(R.string.error_opening_app));
                        }
                        break;
                }
            }
        };

        //Cuadro de dialigo con las dos opciones
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.want_to_pay)).setPositiveButton("Sí", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

}
