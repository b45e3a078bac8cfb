/*
 * Robolectric tests of the materials section of MainActivity. They cover listing and searching,
 * adding with category, measurement and photo, editing, deleting, and the API calls behind these
 * screens. They also check the forms when calls fail to connect, answer with errors, or answer
 * after a rotation. Each UI test starts from openMaterials, which signs in and opens the section.
 * It then drives the views and waits on a toast, a row count or the shown fragment before
 * asserting. The stored helper reads a material straight from the API, so the checks after a save
 * test what the server kept rather than what the screen shows.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import mx.com.renrorel.span.android.AddMaterialFragment;
import mx.com.renrorel.span.android.EditMaterialFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.materials.IMaterialAPI;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode lets the tests wait for real image drawables on the thumbnail and the edit
 * form's photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialsTest extends AppTestCase {

    /**
     * Every materials UI test begins here with a freshly signed-in main screen and the section
     * requested. Callers still wait for the rows themselves.
     */
    private MainActivity openMaterials() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_materials);
        return main;
    }

    /**
     * This builds a new API client and runs the call synchronously. body() is used directly, so a
     * lookup that finds no material ends the test with an exception instead of returning null.
     */
    private static Material stored(String id) throws Exception {
        return ServiceGenerator.createService(IMaterialAPI.class).materialById(id).execute().body().getMaterial();
    }

    @Test
    public void listsTheMaterialsAndSearchesThem() {
        MainActivity main = openMaterials();
        // The list starts with two materials. The first row shows its price with a dollar sign and
        // two decimals.
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Harina de trigo", rowText(rows, 0, R.id.row_name));
        assertEquals("$18.50", rowText(rows, 0, R.id.row_price));

        // An uppercase query still finds "Leche entera", so the search ignores case.
        search(main, "LECHE");
        assertEquals("Leche entera", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void addsAMaterialWithCategoryMeasurementAndPhoto() throws Exception {
        MainActivity main = openMaterials();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        // The add form fills its category and measurement from loads that answer later, so the
        // test waits for a non-empty category before checking the default measurement.
        waitFor(() -> shown(main) instanceof AddMaterialFragment && text(main, R.id.material_category).length() > 0);
        assertEquals("kilogramo", text(main, R.id.material_measurement));

        // Saving the untouched form must fail validation on name, sku and price. Each message
        // comes from the same template with that field's label.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.material_name).toString());
        assertEquals(main.getString(R.string.validation_message, "Sku"), error(main, R.id.material_sku).toString());
        assertEquals(main.getString(R.string.validation_message, "Precio"), error(main, R.id.material_price).toString());

        type(main, R.id.material_name, "Azúcar");
        type(main, R.id.material_desc, "Azúcar estándar");
        type(main, R.id.material_sku, "7501000000031");
        type(main, R.id.material_price, "25.5");
        type(main, R.id.material_stock, "12");
        pick(main, R.id.material_measurement, "pieza");
        pick(main, R.id.material_category, "Lácteos");
        assertEquals("pieza", text(main, R.id.material_measurement));
        assertEquals("Lácteos", text(main, R.id.material_category));
        pickPhoto(main);

        // After a valid save the list reloads with the new material as its third row, and 25.5
        // reads $25.50. The thumbnail turns visible before its drawable loads, hence the separate
        // wait.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.material_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("Azúcar", rowText(rows, 2, R.id.row_name));
        assertEquals("$25.50", rowText(rows, 2, R.id.row_price));
        ImageView thumbnail = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        waitFor(() -> thumbnail.getDrawable() != null);

        // Id 3 follows the two seeded materials. The chosen "Lácteos" is stored as category id 2,
        // the same id the direct API test uses for dairy.
        Material added = stored("3");
        assertEquals(2, added.getCategoryId());
        assertEquals("pieza", added.getMeasurement());
        assertEquals(12, added.getStock());
        assertServedPhoto(added.getImage());
    }

    @Test
    public void editsAMaterialKeepingItsPhoto() throws Exception {
        MainActivity main = openMaterials();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddMaterialFragment && text(main, R.id.material_category).length() > 0);
        type(main, R.id.material_name, "Sal");
        type(main, R.id.material_desc, "Sal fina");
        type(main, R.id.material_sku, "7501000000048");
        type(main, R.id.material_price, "9");
        type(main, R.id.material_stock, "5");
        pickPhoto(main);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.material_added).equals(toast()));

        // The new material is row 2 of 3. Its form shows the price as the double 9.0, and the
        // category left at its default reads "Harinas".
        clickRow(main, 3, 2);
        waitFor(() -> shown(main) instanceof EditMaterialFragment);
        assertEquals("Sal", text(main, R.id.material_name));
        assertEquals("9.0", text(main, R.id.material_price));
        assertEquals("Harinas", text(main, R.id.material_category));
        // The test waits until the saved photo has loaded into the image view before saving, so
        // the update is made with the photo present.
        waitFor(() -> ((ImageView) main.findViewById(R.id.imageView1)).getDrawable() != null);
        type(main, R.id.material_price, "10.25");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.material_updated).equals(toast()));
        assertEquals("$10.25", rowText(waitForRows(main, 3), 2, R.id.row_price));
        // Reading material 3 back shows the new cost and shows that the photo survived the update.
        assertEquals(10.25, stored("3").getCost(), 0);
        assertServedPhoto(stored("3").getImage());
    }

    @Test
    public void deletesAMaterialAfterConfirmation() {
        MainActivity main = openMaterials();
        // After confirmation, deleting the first of two rows leaves only "Leche entera" in the
        // reloaded list.
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditMaterialFragment);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertEquals("Leche entera", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void theCallsNoScreenMakesAnswerWithTheStoredMaterials() throws Exception {
        // These are direct calls that no screen makes. Establishment 1 with category 2 yields only
        // the dairy material, id 1 yields its sku, and the unknown id 99 answers 404.
        IMaterialAPI api = ServiceGenerator.createService(IMaterialAPI.class);
        ArrayList<Material> dairy = api.materialsByStablishAndCategory(1, 2).execute().body().getMaterials();
        assertEquals(1, dairy.size());
        assertEquals("Leche entera", dairy.get(0).getName());
        assertEquals("7501000000012", api.materialById("1").execute().body().getMaterial().getSku());
        assertEquals(404, api.materialById("99").execute().code());
    }

    /**
     * Fills every text field the add form validates, and leaves category and measurement at their
     * loaded defaults.
     */
    private static void fillMaterial(MainActivity main) {
        type(main, R.id.material_name, "Sal");
        type(main, R.id.material_desc, "Sal fina");
        type(main, R.id.material_sku, "7501000000048");
        type(main, R.id.material_price, "9");
        type(main, R.id.material_stock, "5");
    }

    @Test
    public void failedCallsHideTheProgressAndSaySo() throws Exception {
        MainActivity main = openMaterials();
        waitForRows(main, 2);
        // From here the calls fail to connect. Opening a row must report the category load failure
        // and still take the progress away.
        serverUnreachable();
        clickRow(main, 2, 0);
        waitFor(() -> main.getString(R.string.error_retriving_categories).equals(toast()));
        assertFalse(progressShown());
        // The delete also goes to the server and must fail with its own message.
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        waitFor(() -> main.getString(R.string.error_deleting_material).equals(toast()));
        assertFalse(progressShown());

        openSection(main, R.id.nav_materials);
        waitFor(() -> main.getString(R.string.error_retriving_materials).equals(toast()));
        assertFalse(progressShown());
        // Nothing is listed yet, so a search has nothing to filter.
        search(main, "leche");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_retriving_categories).equals(toast()));
        assertFalse(progressShown());
        // With no categories loaded the picker still opens, offering to create one.
        main.findViewById(R.id.material_category).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.add_category).getVisibility());
        ShadowDialog.getLatestDialog().cancel();

        // Pointing span.api.url at the server's base URL before reopening lets the list load its
        // two rows again, so the add form can load fully.
        System.setProperty("span.api.url", server.baseUrl());
        openSection(main, R.id.nav_materials);
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddMaterialFragment && text(main, R.id.material_category).length() > 0);
        fillMaterial(main);
        // The server is stopped only after the form has loaded, so the save is the call that
        // fails.
        server.stop();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_add_material).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void anErrorAnswerToTheCategoriesIsToldOnBothForms() {
        MainActivity main = openMaterials();
        waitForRows(main, 2);
        // After serverAnswersErrors, both the edit form opened from a row and the add form must
        // report the category load and drop the progress.
        serverAnswersErrors();
        clickRow(main, 2, 0);
        waitFor(() -> main.getString(R.string.error_retriving_categories).equals(toast()));
        assertFalse(progressShown());

        openSection(main, R.id.nav_materials);
        waitFor(() -> main.getString(R.string.error_retriving_materials).equals(toast()));
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_retriving_categories).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void closingTheCategoryPickerWithoutChoosingKeepsTheCategory() throws Exception {
        MainActivity main = openMaterials();
        // Row 1 is the dairy material. Cancelling the category picker and saving must leave
        // category 2 stored.
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditMaterialFragment && text(main, R.id.material_category).length() > 0);
        main.findViewById(R.id.material_category).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.material_updated).equals(toast()));
        assertEquals(2, stored("2").getCategoryId());

        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddMaterialFragment && text(main, R.id.material_category).length() > 0);
        fillMaterial(main);
        // Picking "Lácteos" and then cancelling a second opening of the picker must keep it,
        // stored as category 2 on the new material 3.
        pick(main, R.id.material_category, "Lácteos");
        main.findViewById(R.id.material_category).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.material_added).equals(toast()));
        assertEquals(2, stored("3").getCategoryId());
    }

    @Test
    public void theEditFormOpensEmptyWithoutAMaterial() {
        MainActivity main = openMaterials();
        waitForRows(main, 2);
        // The edit fragment is started directly with no material handed to it. Once the progress
        // is gone it must show an empty name and category.
        Utils.startFragment(main.getSupportFragmentManager(), EditMaterialFragment.class);
        waitFor(() -> shown(main) instanceof EditMaterialFragment && !progressShown());
        assertEquals("", text(main, R.id.material_name));
        assertEquals("", text(main, R.id.material_category));
    }

    @Test
    public void answersArrivingAfterARotationAreLeftAlone() throws Exception {
        MainActivity main = signIn();
        // Each step starts a different set of calls (the list load, the add form's loads, and the
        // edit form's loads) inside rotateBeforeTheAnswers. reopen supplies the main screen for
        // the next step.
        rotateBeforeTheAnswers(main, () -> openSection(main, R.id.nav_materials));

        MainActivity add = reopen(main, R.id.nav_materials);
        waitForRows(add, 2);
        rotateBeforeTheAnswers(add, () -> add.findViewById(R.id.fab).performClick());

        MainActivity edit = reopen(main, R.id.nav_materials);
        RecyclerView rows = waitForRows(edit, 2);
        rotateBeforeTheAnswers(edit, () -> rows.findViewHolderForAdapterPosition(0).itemView.performClick());
    }
}
