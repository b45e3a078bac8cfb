/*
 * Robolectric tests of the products section of MainActivity, in the same shape as the materials
 * tests. They cover listing and searching, adding with and without material compositions, editing,
 * deleting, scanning a material code in the picker, the API calls, failed and error loads, and
 * rotations. The product forms run two loads, categories and materials, so waitForLoadMessages
 * checks the toast history for both messages. ShadowToast.reset clears that history between forms.
 * openAddProduct and fillProduct bring a test to a loaded add form with every validated field
 * filled.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mx.com.renrorel.span.android.AddProductFragment;
import mx.com.renrorel.span.android.EditProductFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.products.IProductAPI;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.products.ProductComposition;
import mx.com.renrorel.span.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsTest extends AppTestCase {

    /**
     * This runs synchronously with body() used directly, so a lookup that finds no product ends
     * the test with an exception.
     */
    private static Product stored(String id) throws Exception {
        return ServiceGenerator.createService(IProductAPI.class).productById(id).execute().body().getProduct();
    }

    private MainActivity openProducts() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_products);
        return main;
    }

    /**
     * The fab is clicked only after the list shows its two rows. The method returns only once the
     * add form's category has been filled from its load.
     */
    private MainActivity openAddProduct() {
        MainActivity main = openProducts();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddProductFragment && text(main, R.id.product_category).length() > 0);
        return main;
    }

    /**
     * The amounts add up: 17.24 before taxes plus 2.76 taxes gives the price of 20. The sku and
     * stock are fixed, so every caller saves the same values apart from the name.
     */
    private static void fillProduct(MainActivity main, String name) {
        type(main, R.id.product_name, name);
        type(main, R.id.product_desc, "Horneado diario");
        type(main, R.id.product_sku, "7503000000017");
        type(main, R.id.product_price_before_taxes, "17.24");
        type(main, R.id.product_taxes, "2.76");
        type(main, R.id.product_price, "20");
        type(main, R.id.product_stock, "30");
    }

    /** Opens AddMaterialDialog from the product form. */
    private static Dialog openMaterialPicker(MainActivity main) {
        // Because the picker is fetched as the latest dialog, it is the one this click just
        // opened.
        main.findViewById(R.id.add_material).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickFromList(Dialog picker, String name) {
        // The material field opens a second dialog, where pickInLatestDialog chooses by name. The
        // outer picker stays open for the quantity and accept.
        picker.findViewById(R.id.material).performClick();
        pickInLatestDialog(name);
    }

    @Test
    public void listsTheProductsAndSearchesThem() {
        MainActivity main = openProducts();
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Pan blanco", rowText(rows, 0, R.id.row_name));
        // The first row shows price $100.00 and stock 50.
        assertEquals("$100.00", rowText(rows, 0, R.id.row_price));
        assertEquals("50", rowText(rows, 0, R.id.row_stock));

        // The lowercase query matches "Queso fresco", so the search ignores case.
        search(main, "queso");
        assertEquals("Queso fresco", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void addsAProductOnceEveryFieldIsFilled() throws Exception {
        MainActivity main = openAddProduct();
        // Saving the untouched form fails validation. Name and taxes each show the template
        // message with their label.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.product_name).toString());
        assertEquals(main.getString(R.string.validation_message, "Impuestos"), error(main, R.id.product_taxes).toString());

        fillProduct(main, "Bolillo");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.product_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("Bolillo", rowText(rows, 2, R.id.row_name));
        assertEquals("$20.00", rowText(rows, 2, R.id.row_price));
        // With the produced switch left off, the saved product records produced as "no".
        assertEquals("no", stored("3").getProduced());
    }

    @Test
    public void addsAProductMadeOfTwoMaterialsWithTheirQuantities() throws Exception {
        MainActivity main = openAddProduct();
        // The add material button stays hidden until produced is switched on.
        assertEquals(View.GONE, main.findViewById(R.id.add_material).getVisibility());
        ((Switch) main.findViewById(R.id.produced)).setChecked(true);

        // Each material is chosen, given a quantity and accepted. The wait on the composition
        // list's item count confirms the line was added before the next picker opens.
        Dialog picker = openMaterialPicker(main);
        pickFromList(picker, "Harina de trigo");
        ((EditText) picker.findViewById(R.id.quantity)).setText("3");
        picker.findViewById(R.id.accepto).performClick();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount() == 1);
        picker = openMaterialPicker(main);
        pickFromList(picker, "Leche entera");
        ((EditText) picker.findViewById(R.id.quantity)).setText("2");
        picker.findViewById(R.id.accepto).performClick();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount() == 2);

        fillProduct(main, "Pan de leche");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.product_added).equals(toast()));
        Product product = stored("3");
        assertEquals("si", product.getProduced());
        List<String> made = new ArrayList<>();
        // Compositions are written as name x quantity and sorted, so the check does not depend on
        // the order the server returns them.
        for (ProductComposition part : product.getProductCompositions()) {
            made.add(part.getMaterial().getName() + " x" + part.getQuantity());
        }
        made.sort(null);
        assertEquals("[Harina de trigo x3, Leche entera x2]", made.toString());
    }

    @Test
    public void editsAProduct() throws Exception {
        MainActivity main = openProducts();
        // Row 1 is "Queso fresco" in "Lácteos". Its category field fills from a later load, hence
        // the wait on it.
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditProductFragment && text(main, R.id.product_category).length() > 0);
        assertEquals("Queso fresco", text(main, R.id.product_name));
        assertEquals("Lácteos", text(main, R.id.product_category));

        type(main, R.id.product_price, "160");
        type(main, R.id.product_stock, "18");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.product_updated).equals(toast()));
        RecyclerView rows = waitForRows(main, 2);
        // The list reloads after the update, and row 1 shows 160 as $160.00 along with the new
        // stock.
        assertEquals("$160.00", rowText(rows, 1, R.id.row_price));
        assertEquals("18", rowText(rows, 1, R.id.row_stock));
    }

    @Test
    public void deletesAProductAfterConfirmation() {
        MainActivity main = openProducts();
        // After confirmation, deleting the first of two products leaves only "Queso fresco".
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditProductFragment);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertEquals("Queso fresco", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void scanningAMaterialsCodePicksThatMaterial() throws Exception {
        MainActivity main = openAddProduct();
        ((Switch) main.findViewById(R.id.produced)).setChecked(true);
        Dialog picker = openMaterialPicker(main);

        // Scanning the code bound to "Leche entera" selects it. An unknown code then shows the no
        // material toast and keeps the earlier pick.
        scan(picker, "7501000000029");
        assertEquals("Leche entera", ((TextView) picker.findViewById(R.id.material)).getText().toString());

        scan(picker, "7501234567893");
        assertEquals(main.getString(R.string.no_material_available), toast());
        assertEquals("Leche entera", ((TextView) picker.findViewById(R.id.material)).getText().toString());
        // Accept closes the picker even though no quantity was typed.
        picker.findViewById(R.id.accepto).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void theCallsNoScreenMakesAnswerWithTheStoredProducts() throws Exception {
        IProductAPI api = ServiceGenerator.createService(IProductAPI.class);
        // These are direct calls that no screen makes. Establishment 1 with category 2 yields only
        // the dairy product, id 1 is "Pan blanco", and id 99 answers 404.
        ArrayList<Product> dairy = api.productsByStablishAndCategory(1, 2).execute().body().getProducts();
        assertEquals(1, dairy.size());
        assertEquals("Queso fresco", dairy.get(0).getName());
        assertEquals("Pan blanco", api.productById("1").execute().body().getProduct().getName());
        assertEquals(404, api.productById("99").execute().code());
    }

    /** Waits for the progress dialog to go and for both load messages of a product form. */
    private static void waitForLoadMessages(MainActivity main) {
        // Both messages are looked up in the toast history rather than as the latest toast, so the
        // check holds whichever load fails last.
        waitFor(() -> !progressShown()
                && ShadowToast.showedToast(main.getString(R.string.error_retriving_categories))
                && ShadowToast.showedToast(main.getString(R.string.error_retriving_materials)));
    }

    @Test
    public void failedCallsHideTheProgressAndSaySo() throws Exception {
        MainActivity main = openProducts();
        waitForRows(main, 2);
        serverUnreachable();
        // Opening row 1 starts both the category and the material loads. Both must report failure
        // before the delete is tried.
        clickRow(main, 2, 1);
        waitForLoadMessages(main);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        waitFor(() -> main.getString(R.string.error_deleting_products).equals(toast()));
        assertFalse(progressShown());

        openSection(main, R.id.nav_products);
        waitFor(() -> main.getString(R.string.error_retriving_products).equals(toast()));
        assertFalse(progressShown());
        // Nothing is listed yet, so a search has nothing to filter.
        search(main, "queso");
        // Clearing the history makes the next waitForLoadMessages see only the add form's
        // messages, not those left from earlier screens.
        ShadowToast.reset();
        main.findViewById(R.id.fab).performClick();
        waitForLoadMessages(main);
        // With no materials loaded the material picker still opens.
        ((Switch) main.findViewById(R.id.produced)).setChecked(true);
        openMaterialPicker(main).cancel();

        // Pointing span.api.url back at the server lets the list and the add form load, so only
        // the save meets the stopped server.
        System.setProperty("span.api.url", server.baseUrl());
        openSection(main, R.id.nav_products);
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddProductFragment && text(main, R.id.product_category).length() > 0);
        fillProduct(main, "Bolillo");
        server.stop();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_add_product).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void errorAnswersToTheLoadsAreToldOnBothForms() {
        MainActivity main = openProducts();
        waitForRows(main, 2);
        // After serverAnswersErrors, the edit form and then the add form must each report both
        // load messages with the progress gone.
        serverAnswersErrors();
        clickRow(main, 2, 1);
        waitForLoadMessages(main);

        openSection(main, R.id.nav_products);
        waitFor(() -> main.getString(R.string.error_retriving_products).equals(toast()));
        // The toast history is cleared so the add form's messages are not confused with the edit
        // form's.
        ShadowToast.reset();
        main.findViewById(R.id.fab).performClick();
        waitForLoadMessages(main);
    }

    @Test
    public void closingAPickerWithoutChoosingKeepsThePick() throws Exception {
        MainActivity main = openProducts();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditProductFragment && text(main, R.id.product_category).length() > 0);
        // Cancelling the category picker on the dairy product must keep category 2 after saving.
        main.findViewById(R.id.product_category).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.product_updated).equals(toast()));
        assertEquals(2, stored("2").getCategoryId());

        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddProductFragment && text(main, R.id.product_category).length() > 0);
        fillProduct(main, "Bolillo");
        pick(main, R.id.product_category, "Lácteos");
        main.findViewById(R.id.product_category).performClick();
        ShadowDialog.getLatestDialog().cancel();
        ((Switch) main.findViewById(R.id.produced)).setChecked(true);
        // The material list inside the picker is opened a second time and cancelled, which must
        // keep "Leche entera". The saved product then holds exactly one composition of it.
        Dialog picker = openMaterialPicker(main);
        pickFromList(picker, "Leche entera");
        picker.findViewById(R.id.material).performClick();
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) picker.findViewById(R.id.quantity)).setText("2");
        picker.findViewById(R.id.accepto).performClick();
        waitFor(() -> !picker.isShowing());
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.product_added).equals(toast()));
        Product added = stored("3");
        assertEquals(2, added.getCategoryId());
        assertEquals(1, added.getProductCompositions().size());
        assertEquals("Leche entera", added.getProductCompositions().get(0).getMaterial().getName());
    }

    @Test
    public void theEditFormOpensEmptyWithoutAProduct() {
        MainActivity main = openProducts();
        waitForRows(main, 2);
        // The edit fragment is started with no product handed to it. Once the progress is gone it
        // must show an empty name and category.
        Utils.startFragment(main.getSupportFragmentManager(), EditProductFragment.class);
        waitFor(() -> shown(main) instanceof EditProductFragment && !progressShown());
        assertEquals("", text(main, R.id.product_name));
        assertEquals("", text(main, R.id.product_category));
    }

    @Test
    public void answersArrivingAfterARotationAreLeftAlone() throws Exception {
        MainActivity main = signIn();
        // Each step starts a different set of calls inside rotateBeforeTheAnswers, and the edit
        // step clicks row 1. reopen supplies the main screen for the next step.
        rotateBeforeTheAnswers(main, () -> openSection(main, R.id.nav_products));

        MainActivity add = reopen(main, R.id.nav_products);
        waitForRows(add, 2);
        rotateBeforeTheAnswers(add, () -> add.findViewById(R.id.fab).performClick());

        MainActivity edit = reopen(main, R.id.nav_products);
        RecyclerView rows = waitForRows(edit, 2);
        rotateBeforeTheAnswers(edit, () -> rows.findViewHolderForAdapterPosition(1).itemView.performClick());
    }
}
