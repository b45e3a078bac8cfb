/*
 * Robolectric tests of the purchases section of MainActivity. buy seeds purchases through the
 * supplier API before the screen opens. The tests then check listing and searching, adding a
 * purchase of two products with its effect on the account balance, showing and deleting, failed
 * and error loads, leaving screens before their answers, and cancelled pickers. The purchase forms
 * run three loads (suppliers, accounts and products), and openBothScreensAfterBrokenLoads checks
 * all three failure toasts on the add form and then on the edit form.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import mx.com.renrorel.span.android.AddPurchaseFragment;
import mx.com.renrorel.span.android.EditPurchaseFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.android.PurchasesFragment;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.accounts.IAccountAPI;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchasesTest extends AppTestCase {

    /** Buys quantity units of a product from a supplier through the API, as another device would. */
    private static void buy(String description, int supplierId, int productId, int quantity) throws Exception {
        // Amounts scale with quantity at 50 before taxes plus 8 taxes, which is 58 a unit. Buying
        // 2 gives a line price of 116. The keys describe one line, index 0, in bracketed field
        // names.
        Map<String, String> products = new HashMap<>();
        products.put("products[0][product_id]", "" + productId);
        products.put("products[0][price_before_taxes]", "" + 50 * quantity);
        products.put("products[0][taxes]", "" + 8 * quantity);
        products.put("products[0][price]", "" + 58 * quantity);
        products.put("products[0][quantity]", "" + quantity);
        // The call must answer 201, so a failed seed stops the test before any screen opens.
        assertEquals(201, ServiceGenerator.createService(ISupplierAPI.class)
                .purchase(description, supplierId, 1, 1, products, 1).execute().code());
    }

    private MainActivity openPurchases() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_purchases);
        return main;
    }

    /** Opens the new purchase form and then the purchase listed first, each time after its loads broke. */
    private static void openBothScreensAfterBrokenLoads(MainActivity main) {
        // Each of the three loads must have shown its failure toast by the time the progress goes.
        // The history is cleared between forms, so the edit form's checks see only its own toasts.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddPurchaseFragment && !progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_suppliers)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_products)));

        ShadowToast.reset();
        // Popping the back stack returns to the list so its only row can be clicked.
        main.getSupportFragmentManager().popBackStackImmediate();
        clickRow(main, 1, 0);
        waitFor(() -> shown(main) instanceof EditPurchaseFragment && !progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_suppliers)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_products)));
    }

    @Test
    public void listsTodaysPurchasesAndSearchesThem() throws Exception {
        // The first seeded purchase, 2 units at 58, lists a total of $116.00 and the name of
        // supplier 1.
        buy("Harina semanal", 1, 1, 2);
        buy("Queso para la semana", 2, 2, 1);
        MainActivity main = openPurchases();
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Harina semanal", rowText(rows, 0, R.id.row_desc));
        assertEquals("Molinos del Norte", rowText(rows, 0, R.id.row_supplier));
        assertEquals("$116.00", rowText(rows, 0, R.id.row_total));

        // The lowercase query matches the second purchase's description, and its row shows that
        // purchase's supplier.
        search(main, "queso");
        assertEquals("Lácteos San Juan", rowText(waitForRows(main, 1), 0, R.id.row_supplier));
    }

    @Test
    public void addsAPurchaseOfTwoProducts() throws Exception {
        MainActivity main = openPurchases();
        // Nothing is seeded, so the list is awaited at zero rows.
        waitForRows(main, 0);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddPurchaseFragment);
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Descripción"), error(main, R.id.purchase_desc).toString());

        // Supplier and account fill from their loads, so they are awaited before picking.
        waitFor(() -> text(main, R.id.purchase_supplier).length() > 0 && text(main, R.id.purchase_account).length() > 0);
        type(main, R.id.purchase_desc, "Surtido del lunes");
        pick(main, R.id.purchase_supplier, "Lácteos San Juan");
        pick(main, R.id.purchase_account, "Caja");
        // The product lines are added with SalesTest's helper, shared with the sales form.
        SalesTest.addProduct(main, "Pan blanco", "3", 1);
        SalesTest.addProduct(main, "Queso fresco", "2", 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.purchase_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Surtido del lunes", rowText(rows, 0, R.id.row_desc));
        assertEquals("$600.00", rowText(rows, 0, R.id.row_total));
        // The account balance is read back through the accounts API to check that saving the
        // purchase changed it.
        assertEquals(900.0, ServiceGenerator.createService(IAccountAPI.class).accounts(1).execute().body()
                .getAccounts().get(0).getBalance(), 0.001);
    }

    @Test
    public void showsAPurchaseAndDeletesIt() throws Exception {
        buy("Harina semanal", 1, 1, 2);
        buy("Queso para la semana", 2, 2, 1);
        MainActivity main = openPurchases();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditPurchaseFragment);
        assertEquals("Harina semanal", text(main, R.id.purchase_desc));
        ListView prices = main.findViewById(R.id.prices);
        // Each line of the edit form reads name x quantity = price, so the first purchase's line
        // shows 2 units at 116.0.
        assertEquals("Pan blanco x 2 = 116.0", prices.getAdapter().getItem(0));

        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        // After confirmation the list screen returns and reloads with only the second purchase.
        waitFor(() -> shown(main) instanceof PurchasesFragment);
        assertEquals("Queso para la semana", rowText(waitForRows(main, 1), 0, R.id.row_desc));
    }

    @Test
    public void failedLoadsHideTheProgressAndSaySo() throws Exception {
        buy("Harina semanal", 1, 1, 2);
        MainActivity main = openPurchases();
        waitForRows(main, 1);
        serverUnreachable();
        openBothScreensAfterBrokenLoads(main);

        openSection(main, R.id.nav_purchases);
        waitFor(() -> main.getString(R.string.error_retriving_purchases).equals(toast()) && !progressShown());
        // A search with nothing listed must not fail.
        search(main, "harina");
    }

    @Test
    public void loadsAnsweredWithAnErrorHideTheProgressAndSaySo() throws Exception {
        buy("Harina semanal", 1, 1, 2);
        MainActivity main = openPurchases();
        waitForRows(main, 1);
        serverAnswersErrors();
        openBothScreensAfterBrokenLoads(main);
    }

    @Test
    public void answersArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        buy("Harina semanal", 1, 1, 2);
        MainActivity main = openPurchases();
        waitForRows(main, 1);
        // The add form is left as soon as its transaction runs, before its loads answer. settle
        // then lets those answers come in with the form gone.
        main.findViewById(R.id.fab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();

        // The same is done with the edit form opened from the row. The list must still be the
        // shown screen afterwards.
        waitForRows(main, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertTrue(shown(main) instanceof PurchasesFragment);
    }

    @Test
    public void aPickerClosedWithoutChoosingKeepsTheEarlierPick() throws Exception {
        MainActivity main = openPurchases();
        waitForRows(main, 0);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddPurchaseFragment
                && text(main, R.id.purchase_supplier).length() > 0 && text(main, R.id.purchase_account).length() > 0);
        type(main, R.id.purchase_desc, "Surtido del lunes");
        pick(main, R.id.purchase_supplier, "Lácteos San Juan");
        pick(main, R.id.purchase_account, "Caja");
        SalesTest.addProduct(main, "Queso fresco", "1", 1);
        // Each picker is opened and dismissed without a choice. The main looper is idled so the
        // dismissal is handled before the next field opens.
        for (int field : new int[] {R.id.purchase_supplier, R.id.purchase_account}) {
            main.findViewById(field).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.purchase_added).equals(toast()));
        // The saved purchase must still carry the supplier picked before the dismissals.
        assertEquals("Lácteos San Juan", rowText(waitForRows(main, 1), 0, R.id.row_supplier));
    }
}
