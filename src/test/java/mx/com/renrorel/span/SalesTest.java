/*
 * Drives the sales screens of MainActivity through Robolectric, against the API that
 * ServiceGenerator reaches. It covers listing, adding, showing, deleting, card payment, and how
 * the list and forms behave when loads fail or answer late. Some tests create sales through sell
 * before signIn, so the list loads them when it starts. The others build a cash or card sale with
 * fillSale, whose two product entries bring the total to 350. AppTestCase helpers such as waitFor,
 * settle, serverUnreachable and serverAnswersErrors order the asynchronous loads, so each
 * assertion runs once the condition it depends on holds.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import mx.com.renrorel.span.android.AddSaleFragment;
import mx.com.renrorel.span.android.EditSaleFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.android.SalesFragment;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.api.sales.ISaleAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * NATIVE graphics mode makes Robolectric draw views with real graphics rather than its stubbed
 * canvas.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesTest extends AppTestCase {

    /** Sells one unit of a product to a client through the API, as another device would. */
    private static void sell(int clientId, int productId, double price) throws Exception {
        // The keys use indexed form-field names for one line item at index 0. Ids and prices are
        // sent as strings built by concatenation, so a price of 100 goes out as "100.0".
        Map<String, String> products = new HashMap<>();
        products.put("products[0][product_id]", "" + productId);
        products.put("products[0][quantity]", "1");
        products.put("products[0][buying_price]", "" + price);
        // 201 is HTTP Created; any other answer fails the calling test before its screens open.
        assertEquals(201, ServiceGenerator.createService(ISaleAPI.class)
                .sale(500, "efectivo", clientId, 1, 1, products, 1).execute().code());
    }

    /** Adds quantity units of a product to the sale or purchase shown, once its lists are loaded. */
    static void addProduct(MainActivity main, String name, String quantity, int rows) {
        // The add dialog picks from the products the shown fragment has loaded, so this reads that
        // private field by reflection and waits until it is set before clicking.
        waitFor(() -> ReflectionHelpers.getField(shown(main), "products") != null);
        main.findViewById(R.id.add_product).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.product).performClick();
        // Clicking the product field opens a picker dialog on top of the add dialog. The variable
        // dialog still refers to the add dialog, where quantity and accept are then used.
        pickInLatestDialog(name);
        ((EditText) dialog.findViewById(R.id.quantity)).setText(quantity);
        dialog.findViewById(R.id.accepto).performClick();
        // rows is the entry count expected after this addition, which lets callers chain
        // additions, as fillSale does with 1 and then 2.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount() == rows);
    }

    /** Opens the new sale form and then the sale listed first, each time after its loads broke. */
    private static void openBothScreensAfterBrokenLoads(MainActivity main) {
        // Callers break the server after the list has loaded, so the form's client, account and
        // product loads all fail. The wait ends once the progress indicator is hidden, and the
        // toasts are checked from that point.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddSaleFragment && !progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_clients)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_products)));

        // Clearing the recorded toasts makes the next three assertions prove that the edit screen
        // reported its own failures, not that they were left over from the form.
        ShadowToast.reset();
        // Going back returns to the list, which still holds the sale loaded before the server
        // broke; clickRow then opens that sale.
        main.getSupportFragmentManager().popBackStackImmediate();
        clickRow(main, 1, 0);
        waitFor(() -> shown(main) instanceof EditSaleFragment && !progressShown());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_clients)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_accounts)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.error_retriving_products)));
    }

    /**
     * Signs in, opens the new sale form and fills it up to the payment. Client and account are
     * picked only after both show their loaded defaults; then the type is set and two entries are
     * added, Pan blanco x2 and Queso fresco x1. Tests expect this to total 350, and the payment is
     * left to the caller.
     */
    private MainActivity fillSale(String type) {
        MainActivity main = signIn();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddSaleFragment);
        waitFor(() -> text(main, R.id.sale_client).length() > 0 && text(main, R.id.sale_account).length() > 0);
        pick(main, R.id.sale_client, "Abarrotes Lupita");
        pick(main, R.id.sale_account, "Banco");
        pick(main, R.id.sale_type, type);
        addProduct(main, "Pan blanco", "2", 1);
        addProduct(main, "Queso fresco", "1", 2);
        return main;
    }

    @Test
    public void listsTodaysSales() throws Exception {
        // The sale is created before signIn, so the list fetched at start already contains it.
        sell(2, 1, 100);
        MainActivity main = signIn();
        assertEquals(main.getString(R.string.sales), title(main));
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Abarrotes Lupita", rowText(rows, 0, R.id.row_client));
        // The row total is formatted as currency with two decimals: a price of 100 shows as
        // $100.00.
        assertEquals("$100.00", rowText(rows, 0, R.id.row_total));
    }

    @Test
    public void addsASaleOfTwoProductsWithTotalAndChange() throws Exception {
        MainActivity main = fillSale("efectivo");
        assertEquals("Total: 350.0", text(main, R.id.sale_total));

        type(main, R.id.sale_payment, "300");
        main.findViewById(R.id.fab).performClick();
        // 300 is below the 350 total, so saving is refused. An error is set on the payment field
        // and no toast appears.
        assertEquals("La cantidad debe ser mayor al total", error(main, R.id.sale_payment).toString());
        assertNull(toast());

        type(main, R.id.sale_payment, "400");
        // Change is payment minus total, 400 - 350 = 50.0, and it is shown as soon as the payment
        // is typed.
        assertEquals("Cambio: 50.0", text(main, R.id.sale_change));
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.sale_added).equals(toast()));
        // After saving, the app returns to the list, which holds only the new sale with the same
        // 350 total.
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Abarrotes Lupita", rowText(rows, 0, R.id.row_client));
        assertEquals("$350.00", rowText(rows, 0, R.id.row_total));
        // Reading product 1's stock back through the API checks that the sale reached the server,
        // not only the screen.
        IProductAPI products = ServiceGenerator.createService(IProductAPI.class);
        assertEquals(48, products.productById("1").execute().body().getProduct().getStock());
    }

    @Test
    public void showsASaleAndDeletesIt() throws Exception {
        // Two sales for different clients are created, and the second row of the list is opened.
        sell(1, 2, 150);
        sell(2, 1, 100);
        MainActivity main = signIn();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditSaleFragment && text(main, R.id.sale_client).length() > 0);
        assertEquals("Abarrotes Lupita", text(main, R.id.sale_client));
        ListView prices = main.findViewById(R.id.prices);
        // Each line of the price list reads name x quantity = amount; here it is the single unit
        // sold at 100 by sell.
        assertEquals("Pan blanco x 1 = 100.0", prices.getAdapter().getItem(0));

        main.findViewById(R.id.fab_delete).performClick();
        // Deletion goes through a confirmation dialog, which confirm accepts.
        confirm();
        waitFor(() -> shown(main) instanceof SalesFragment);
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Público en general", rowText(rows, 0, R.id.row_client));
        // Queries every sale over a wide date range, to check that the deletion happened on the
        // server and not just in the list.
        assertEquals(0, ServiceGenerator.createService(ISaleAPI.class).sales(1, "2000-01-01", "2100-01-01")
                .execute().body().getSales().stream().filter(s -> s.getClient().getName().equals("Abarrotes Lupita")).count());
    }

    @Test
    public void aCardPaymentOffersThePaymentAppOrItsStorePage() {
        // tarjeta selects the card type, and paying exactly the 350 total passes validation.
        MainActivity main = fillSale("tarjeta");
        type(main, R.id.sale_payment, "350");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.sale_added).equals(toast()));
        waitForRows(main, 1);

        // After the card sale is saved, a dialog offers to open the payment app. The test expects
        // both a store page intent and the error_opening_app toast, the branch taken when the app
        // itself cannot be opened.
        confirm();
        // Robolectric's shadow records started intents without launching anything, so the store
        // intent is read back here.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.billpocket.billpocket", store.getDataString());
        assertEquals(main.getString(R.string.error_opening_app), toast());
    }

    @Test
    public void failedLoadsHideTheProgressAndSaySo() throws Exception {
        // Loading one sale first gives openBothScreensAfterBrokenLoads a row to open once the
        // server is broken.
        sell(2, 1, 100);
        MainActivity main = signIn();
        waitForRows(main, 1);
        serverUnreachable();
        openBothScreensAfterBrokenLoads(main);
    }

    @Test
    public void loadsAnsweredWithAnErrorHideTheProgressAndSaySo() throws Exception {
        sell(2, 1, 100);
        MainActivity main = signIn();
        waitForRows(main, 1);
        // These are the same checks as the previous test, but the server answers with errors
        // instead of being unreachable.
        serverAnswersErrors();
        openBothScreensAfterBrokenLoads(main);
    }

    @Test
    public void answersArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        sell(2, 1, 100);
        MainActivity main = signIn();
        waitForRows(main, 1);
        main.findViewById(R.id.fab).performClick();
        // Committing the transaction attaches the form, so its loads start before it is popped.
        // settle then delivers their answers to a detached fragment, and the test passes when
        // nothing throws.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();

        // Clicks the first row's view directly, then leaves the edit screen the same way before
        // its loads answer.
        waitForRows(main, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertTrue(shown(main) instanceof SalesFragment);
    }

    @Test
    public void aPickerClosedWithoutChoosingKeepsTheEarlierPick() throws Exception {
        MainActivity main = fillSale("efectivo");
        // Each picker is opened and dismissed without a choice. Idling the main looper runs the
        // dismiss callbacks before the next field is clicked.
        for (int field : new int[] {R.id.sale_client, R.id.sale_account, R.id.sale_type}) {
            main.findViewById(field).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The values picked in fillSale survive, and the sale still saves with its client.
        assertEquals("efectivo", text(main, R.id.sale_type));
        type(main, R.id.sale_payment, "400");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.sale_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 1);
        assertEquals("Abarrotes Lupita", rowText(rows, 0, R.id.row_client));
    }

    @Test
    public void aLoneDecimalPointIsNoNumberYet() {
        MainActivity main = fillSale("efectivo");
        // A lone . does not parse as a number, so the payment is reported as missing, with the
        // validation message naming Pago.
        type(main, R.id.sale_payment, ".");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Pago"), error(main, R.id.sale_payment).toString());

        main.findViewById(R.id.add_product).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.product).performClick();
        pickInLatestDialog("Pan blanco");
        ((EditText) dialog.findViewById(R.id.price)).setText(".");
        dialog.findViewById(R.id.accepto).performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 3);
        // The total goes from 350 to 450, so the entry with the . price counted 100 rather than
        // failing or counting 0.
        assertEquals("Total: 450.0", text(main, R.id.sale_total));
    }

    @Test
    public void eachEntryIsTotalledAtItsOwnProductsPrice() throws Exception {
        MainActivity main = fillSale("efectivo");
        main.findViewById(R.id.add_product).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.product).performClick();
        pickInLatestDialog("Pan blanco");
        // A code is scanned in the same dialog after Pan blanco was picked. The total goes from
        // 350 to 500, so this entry counts 150.
        scan(dialog, "7502000000026");
        dialog.findViewById(R.id.accepto).performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 3);
        assertEquals("Total: 500.0", text(main, R.id.sale_total));

        addProduct(main, "Pan blanco", "1", 4);
        // One more Pan blanco unit adds 100 (500 to 600). This shows that the scanned entry's 150
        // was not totalled at Pan blanco's price.
        assertEquals("Total: 600.0", text(main, R.id.sale_total));
        type(main, R.id.sale_payment, "600");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.sale_added).equals(toast()));
        // The saved sale keeps the 600 total in its list row.
        assertEquals("$600.00", rowText(waitForRows(main, 1), 0, R.id.row_total));
    }
}
