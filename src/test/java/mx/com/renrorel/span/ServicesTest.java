/*
 * Drives the services section of MainActivity: paying a service with a reference and ADT, buying
 * air time from a company's denominations, and reaching the details screen afterwards. The
 * companies list, a company's denominations and the payment form load from the server in turn.
 * waitForPaymentForm marks the point where the form's client and account defaults have arrived.
 * Other tests cover a user without payment settings, loads that fail or answer with errors,
 * pickers cancelled without a choice, and answers that come back after the screen was left.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.support.v7.widget.RecyclerView;
import android.view.View;

import mx.com.renrorel.span.android.AddServicePaymentFragment;
import mx.com.renrorel.span.android.CompanyFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.android.ServiceDetailsFragment;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends AppTestCase {

    /**
     * Returns the same activity so calls can be chained, as in
     * openAirTimeCompany(openServices(main)).
     */
    private static MainActivity openServices(MainActivity main) {
        openSection(main, R.id.nav_services);
        return main;
    }

    private static void waitForPaymentForm(MainActivity main) {
        // The form counts as ready once both the client and the account fields show text, meaning
        // their loads have answered.
        waitFor(() -> shown(main) instanceof AddServicePaymentFragment
                && text(main, R.id.service_client).length() > 0 && text(main, R.id.service_account).length() > 0);
    }

    /** Opens the denominations of the first cellphone company. */
    private static void openAirTimeCompany(MainActivity main) {
        main.findViewById(R.id.air_layout).performClick();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof CompanyFragment);
    }

    @Test
    public void paysAServiceWithReferenceAndAdtAndShowsItsDetails() throws Exception {
        MainActivity main = openServices(signIn());
        main.findViewById(R.id.serv_layout).performClick();
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Telefonia Fija del Norte", rowText(rows, 1, R.id.row_name));
        clickRow(main, 2, 1);
        waitForPaymentForm(main);
        assertEquals("Telefonia Fija del Norte", text(main, R.id.company));
        // This company's form shows the second reference field, the ADT, and it is required for
        // submitting.
        assertEquals(View.VISIBLE, main.findViewById(R.id.payment_reference2).getVisibility());

        type(main, R.id.payment_reference, "5512345678");
        type(main, R.id.payment_total, "350");
        type(main, R.id.service_payment, "400");
        type(main, R.id.service_commission, "10");
        main.findViewById(R.id.fab).performClick();
        // Every other field is valid, so the only error is the missing ADT, named through the adt
        // string.
        assertEquals(main.getString(R.string.validation_message, main.getString(R.string.adt)),
                error(main, R.id.payment_reference2).toString());

        type(main, R.id.payment_reference2, "7");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof ServiceDetailsFragment);
        // The details join the two references with | and format the amount as currency: 5512345678
        // and 7 give 5512345678|7, importe $350.00.
        assertTrue(text(main, R.id.company_info).startsWith("TEL01, referencia 5512345678|7, importe $350.00"));
        assertTrue(text(main, R.id.caption).contains("Telefonia Fija del Norte"));
        // The first account's balance is read back through the API to check that the payment was
        // booked; the 0.001 tolerance absorbs floating-point rounding.
        assertEquals(1860.0, ServiceGenerator.createService(IAccountAPI.class).accounts(1).execute().body()
                .getAccounts().get(0).getBalance(), 0.001);
    }

    @Test
    public void buysAirTimeFromADenominationWithTheNumberTypedTwice() {
        MainActivity main = openServices(signIn());
        main.findViewById(R.id.air_layout).performClick();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof CompanyFragment);
        // The denominations list has three rows, and the third shows $100.00.
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("$100.00", rowText(rows, 2, R.id.row_desc));
        // Searching 50 narrows the list to one row, and choosing it fills the payment total as
        // 50.0.
        search(main, "50");
        clickRow(main, 1, 0);
        waitForPaymentForm(main);
        assertEquals("50.0", text(main, R.id.payment_total));

        type(main, R.id.payment_reference, "5512345678");
        type(main, R.id.payment_reference2, "5512345679");
        type(main, R.id.service_payment, "50");
        type(main, R.id.service_commission, "0");
        main.findViewById(R.id.fab).performClick();
        // The number must be typed the same twice. A mismatch puts no_concidence on the first
        // field, and the details screen does not open.
        assertEquals(main.getString(R.string.no_concidence), error(main, R.id.payment_reference).toString());
        assertFalse(shown(main) instanceof ServiceDetailsFragment);

        type(main, R.id.payment_reference2, "5512345678");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof ServiceDetailsFragment);
        // There is a single reference here, without the | join used when an ADT is present.
        assertTrue(text(main, R.id.company_info).startsWith("CEL01, referencia 5512345678, importe $50.00"));
    }

    @Test
    public void theServicesMenuIsDisabledWithoutThePaymentSettings() {
        // A second user, signed in with the shared PASSWORD, whose account lacks the payment
        // settings.
        MainActivity main = signIn("tienda@span.test", PASSWORD);
        openServices(main);
        assertEquals("Usted no cuenta con este servicio contratado", toast());
        // The toast is shown, and both menu entries are also disabled.
        assertFalse(main.findViewById(R.id.serv_layout).isEnabled());
        assertFalse(main.findViewById(R.id.air_layout).isEnabled());
    }

    @Test
    public void theCompaniesListsSayWhenTheyCannotLoadAndSearchWaitsForThem() throws Exception {
        MainActivity main = openServices(signIn());
        serverUnreachable();
        // Each entry navigates away, so services is reopened on every pass. settle lets the failed
        // load finish; then the progress must be hidden and the companies error shown.
        for (int entry : new int[] {R.id.serv_layout, R.id.air_layout}) {
            openServices(main).findViewById(entry).performClick();
            settle();
            assertFalse(progressShown());
            assertEquals(main.getString(R.string.error_retriving_companies), toast());
            // Searching while no list has loaded must not throw.
            search(main, "Tel");
        }
    }

    @Test
    public void thePaymentFormStaysUsableWhenItsClientsAndAccountsCannotLoad() throws Exception {
        MainActivity main = openServices(signIn());
        // The denominations load before the server breaks, so only the payment form's client and
        // account loads fail.
        openAirTimeCompany(main);
        serverAnswersErrors();
        clickRow(main, 3, 0);
        settle();
        assertFalse(progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_clients)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
        // Opening and cancelling each picker while nothing is loaded must leave the form usable.
        main.findViewById(R.id.service_client).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.service_account).performClick();
        ShadowDialog.getLatestDialog().cancel();

        // Goes back to the denominations and repeats the checks with an unreachable server, after
        // clearing the recorded toasts.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof CompanyFragment);
        serverUnreachable();
        ShadowToast.reset();
        clickRow(main, 3, 0);
        settle();
        assertFalse(progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_clients)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
    }

    @Test
    public void keepsTheClientAndAccountWhenTheirPickersCloseWithoutAChoice() {
        MainActivity main = openServices(signIn());
        openAirTimeCompany(main);
        clickRow(main, 3, 0);
        waitForPaymentForm(main);
        // Cancelling the pickers keeps the defaults already loaded, and the payment that follows
        // goes through with them.
        main.findViewById(R.id.service_client).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.service_account).performClick();
        ShadowDialog.getLatestDialog().cancel();

        type(main, R.id.payment_reference, "5512345678");
        type(main, R.id.payment_reference2, "5512345678");
        type(main, R.id.service_payment, "50");
        type(main, R.id.service_commission, "0");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof ServiceDetailsFragment);
    }

    /** Answers still on their way when the screen is left reach a gone screen. */
    @Test
    public void answersArrivingAfterTheScreenIsLeftAreDropped() {
        MainActivity main = openServices(signIn());
        // Leaves the companies list before its load answers; settle delivers that answer to the
        // detached screen.
        main.findViewById(R.id.serv_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();

        openAirTimeCompany(openServices(main));
        clickRow(main, 3, 0);
        waitForPaymentForm(main);
        type(main, R.id.payment_reference, "5512345678");
        type(main, R.id.payment_reference2, "5512345678");
        type(main, R.id.service_payment, "50");
        type(main, R.id.service_commission, "0");
        // Submits the payment and leaves at once, so its answer arrives after the form is gone;
        // the test passes when nothing throws.
        main.findViewById(R.id.fab).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }
}
