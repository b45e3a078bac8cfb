/*
 * Drives the accounts section end to end through MainActivity against the stub server that
 * AppTestCase starts and seeds afresh for each test, so every test begins with the same two
 * accounts: Caja at 1500 first and Banco at 20000 second. Each test signs in, opens the section
 * from the drawer, then taps, types and runs the main looper until the asynchronous answers land.
 * It checks rows, field errors, toasts and the balance the server keeps. The last two tests point
 * the app at an address where nothing listens, or leave the screen before answers arrive.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import mx.com.renrorel.span.android.AddAccountFragment;
import mx.com.renrorel.span.android.DepositFragment;
import mx.com.renrorel.span.android.EditAccountFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.android.WithdrawFragment;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;

import org.junit.Test;

public class AccountsTest extends AppTestCase {

    /**
     * openSection only idles the looper once, so callers still wait for the rows themselves before
     * reading the list.
     */
    private MainActivity openAccounts() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_accounts);
        return main;
    }

    @Test
    public void listsTheAccountsAndSearchesThem() {
        MainActivity main = openAccounts();
        RecyclerView rows = waitForRows(main, 2);
        // The list formats a balance with a dollar sign and two decimals, so 1500 shows as
        // $1500.00.
        assertEquals("Caja", rowText(rows, 0, R.id.row_name));
        assertEquals("$1500.00", rowText(rows, 0, R.id.row_balance));

        // The query matches regardless of case, so BAN finds Banco; the count is checked before
        // any waiting, so the filter applies at once.
        search(main, "BAN");
        assertEquals(1, rows.getAdapter().getItemCount());
        rows = waitForRows(main, 1);
        assertEquals("Banco", rowText(rows, 0, R.id.row_name));

        search(main, "nada");
        // A query with no match leaves the list empty and shows the empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());

        search(main, "");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void addsAnAccountOnceEveryFieldIsFilled() {
        MainActivity main = openAccounts();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddAccountFragment);
        assertEquals(main.getString(R.string.add_account), title(main));

        // Tapping save with every field empty sets a validation error on each field, naming that
        // field.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.account_name).toString());
        assertEquals(main.getString(R.string.validation_message, "Descripción"), error(main, R.id.account_desc).toString());
        assertEquals(main.getString(R.string.validation_message, "Balance"), error(main, R.id.account_balance).toString());

        type(main, R.id.account_name, "Ahorro");
        type(main, R.id.account_desc, "Cuenta de ahorro");
        // A balance that is not a number passes the empty check but ends in the add error toast,
        // and no row is added, as the later count of three shows.
        type(main, R.id.account_balance, "abc");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_add_account).equals(toast()));

        type(main, R.id.account_balance, "250.5");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.account_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        // The new account comes last, and 250.5 shows as $250.50.
        assertEquals("Ahorro", rowText(rows, 2, R.id.row_name));
        assertEquals("$250.50", rowText(rows, 2, R.id.row_balance));
    }

    @Test
    public void editsAnAccount() {
        MainActivity main = openAccounts();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        assertEquals("Banco", ((EditText) main.findViewById(R.id.account_name)).getText().toString());
        // The edit form shows the stored balance as a plain double, unlike the formatted list.
        assertEquals("20000.0", ((EditText) main.findViewById(R.id.account_balance)).getText().toString());

        type(main, R.id.account_name, "Banco Norte");
        type(main, R.id.account_balance, "19000");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.account_updated).equals(toast()));
        // Saving returns to the list, where the renamed account keeps its position.
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Banco Norte", rowText(rows, 1, R.id.row_name));
        assertEquals("$19000.00", rowText(rows, 1, R.id.row_balance));
    }

    @Test
    public void deletesAnAccountAfterConfirmation() {
        MainActivity main = openAccounts();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_delete).getVisibility());

        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Banco", rowText(rows, 0, R.id.row_name));
        // A successful delete shows no toast at all.
        assertNull(toast());
    }

    @Test
    public void depositsAndWithdrawsShowingTheNewBalance() {
        MainActivity main = openAccounts();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditAccountFragment);

        main.findViewById(R.id.deposit).performClick();
        waitFor(() -> main.findViewById(R.id.account_amount) != null);
        // A comma-grouped amount is not accepted: the deposit ends in the error toast rather than
        // a field error.
        type(main, R.id.account_amount, "1,000");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_depositing).equals(toast()));

        type(main, R.id.account_amount, "500");
        main.findViewById(R.id.fab).performClick();
        // A successful deposit returns to the edit form with the new balance: 1500 plus 500 gives
        // 2000.0.
        waitFor(() -> main.getString(R.string.deposit_added).equals(toast()) && shown(main) instanceof EditAccountFragment);
        assertEquals("2000.0", ((EditText) main.findViewById(R.id.account_balance)).getText().toString());

        main.findViewById(R.id.withdraw).performClick();
        waitFor(() -> main.findViewById(R.id.account_amount) != null);
        // An empty amount is caught with a field error on the amount.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Cantidad"), error(main, R.id.account_amount).toString());
        type(main, R.id.account_amount, "300");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.withdraw_added).equals(toast()) && shown(main) instanceof EditAccountFragment);
        // 2000 minus 300 leaves 1700.0.
        assertEquals("1700.0", ((EditText) main.findViewById(R.id.account_balance)).getText().toString());

        // Reopening the section reloads the list, so 1700 there shows the server kept the new
        // balance.
        openSection(main, R.id.nav_accounts);
        assertEquals("$1700.00", rowText(waitForRows(main, 2), 0, R.id.row_balance));
    }

    /** Runs a tap whose call cannot reach the server, and checks the screen is freed and says so. */
    private static void failsAndSays(MainActivity main, int button, int message) {
        main.findViewById(button).performClick();
        // settle runs a full second, so the failed call has time to come back and close its
        // progress dialog.
        settle();
        assertFalse(progressShown());
        assertEquals(main.getString(message), toast());
    }

    @Test
    public void callsThatCannotReachTheServerAreToldAndFreeTheScreen() throws Exception {
        MainActivity main = signIn();
        // The address is switched before the section opens, so its first list load fails too.
        serverUnreachable();
        openSection(main, R.id.nav_accounts);
        settle();
        assertFalse(progressShown());
        assertEquals(main.getString(R.string.error_retriving_accounts), toast());
        // Searching while no accounts are loaded runs without throwing.
        search(main, "Caja");

        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddAccountFragment);
        type(main, R.id.account_name, "Ahorro");
        type(main, R.id.account_desc, "Cuenta de ahorro");
        type(main, R.id.account_balance, "250");
        failsAndSays(main, R.id.fab, R.string.error_add_account);

        // The real address is restored just long enough to load the list and open an account, then
        // made unreachable again.
        System.setProperty("span.api.url", server.baseUrl());
        openSection(main, R.id.nav_accounts);
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        serverUnreachable();
        main.findViewById(R.id.withdraw).performClick();
        waitFor(() -> shown(main) instanceof WithdrawFragment);
        type(main, R.id.account_amount, "300");
        failsAndSays(main, R.id.fab, R.string.error_withdrawing);

        // Back returns from the withdraw form to the edit form, where the deposit, update and
        // delete checks follow.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        main.findViewById(R.id.deposit).performClick();
        waitFor(() -> shown(main) instanceof DepositFragment);
        type(main, R.id.account_amount, "500");
        failsAndSays(main, R.id.fab, R.string.error_depositing);

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        failsAndSays(main, R.id.fab, R.string.error_updating_account);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        settle();
        assertFalse(progressShown());
        assertEquals(main.getString(R.string.error_deleting_account), toast());
    }

    /** Answers still on their way when the screen is left reach a gone screen. */
    @Test
    public void answersArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        MainActivity main = signIn();
        // The list's first load is left on its way and the fragment is popped at once, so its
        // answer reaches a screen that is gone while settle runs.
        openSectionWithoutWaiting(main, R.id.nav_accounts);
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();

        openSection(main, R.id.nav_accounts);
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditAccountFragment);
        main.findViewById(R.id.deposit).performClick();
        waitFor(() -> shown(main) instanceof DepositFragment);
        type(main, R.id.account_amount, "500");
        main.findViewById(R.id.fab).performClick();
        // The deposit form is popped right after its save is tapped, before the answer returns.
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        // The deposit still reached the server: the first account went from 1500 to 2000.
        assertEquals(2000.0, ServiceGenerator.createService(IAccountAPI.class).accounts(1).execute().body()
                .getAccounts().get(0).getBalance(), 0.001);
    }
}
