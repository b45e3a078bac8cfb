/*
 * Drives the categories screen end to end through the main activity, signing in first and then
 * using shared helpers to open sections, wait for list rows, type into fields and read toasts. The
 * tests cover listing and filtering, validated add and edit, and delete after a confirmation
 * dialog. They also cover creating a category from the material form's picker, failures once the
 * server is unreachable, and answers that land after a rotation. The list starts with two
 * categories, and later assertions count on that: an add makes three rows and a delete leaves one.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import mx.com.renrorel.span.android.AddCategoryFragment;
import mx.com.renrorel.span.android.AddMaterialFragment;
import mx.com.renrorel.span.android.EditCategoryFragment;
import mx.com.renrorel.span.android.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoriesTest extends AppTestCase {

    /**
     * Signs in and switches the drawer to categories; the returned activity is the one every later
     * lookup in a test goes through.
     */
    private MainActivity openCategories() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_categories);
        return main;
    }

    @Test
    public void listsTheCategoriesAndSearchesThem() {
        MainActivity main = openCategories();
        // The toolbar title comes from the categories string resource, confirming the section
        // switch took effect before rows are read.
        assertEquals(main.getString(R.string.categories), title(main));
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Harinas", rowText(rows, 0, R.id.row_name));

        // Filtering by "lác" narrows the two rows to the one whose name contains it, accent
        // included; clearing the query with an empty string restores both, checked on the same
        // adapter without waiting.
        search(main, "lác");
        rows = waitForRows(main, 1);
        assertEquals("Lácteos", rowText(rows, 0, R.id.row_name));
        search(main, "");
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void addsACategoryOnceBothFieldsAreFilled() {
        MainActivity main = openCategories();
        waitForRows(main, 2);
        // The first fab click opens the add form, and the same fab id then acts as the form's save
        // button, so the second click with empty fields shows one validation error per field, each
        // naming its field.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddCategoryFragment);

        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.category_name).toString());
        assertEquals(main.getString(R.string.validation_message, "Descripción"), error(main, R.id.category_desc).toString());

        type(main, R.id.category_name, "Azúcares");
        type(main, R.id.category_desc, "Endulzantes");
        main.findViewById(R.id.fab).performClick();
        // The success toast is awaited before the rows, since the list only shows the new entry
        // after the server answers; the new category lands at index 2, the end of the list.
        waitFor(() -> main.getString(R.string.category_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("Azúcares", rowText(rows, 2, R.id.row_name));
        assertEquals("Endulzantes", rowText(rows, 2, R.id.row_desc));
    }

    @Test
    public void editsACategory() {
        MainActivity main = openCategories();
        // Opens the row at index 1 of the two, whose name field must show the second seeded
        // category.
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditCategoryFragment);
        assertEquals("Lácteos", text(main, R.id.category_name));

        // Clearing only the description leaves the name filled, so the description error is the
        // one checked and the save is blocked.
        type(main, R.id.category_desc, "");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Descripción"), error(main, R.id.category_desc).toString());

        type(main, R.id.category_name, "Lácteos y huevo");
        type(main, R.id.category_desc, "Refrigerados");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.category_updated).equals(toast()));
        // An edit keeps the count at two, and the row at index 1 carries the new name and
        // description.
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Lácteos y huevo", rowText(rows, 1, R.id.row_name));
        assertEquals("Refrigerados", rowText(rows, 1, R.id.row_desc));
    }

    @Test
    public void deletesACategoryAfterConfirmation() {
        MainActivity main = openCategories();
        // Deleting row 0 goes through a confirmation dialog; after confirm() the list drops to one
        // row and the former second category moves to index 0.
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditCategoryFragment);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertEquals("Lácteos", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void thePickerCreatesACategoryWhenASearchFindsNone() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_materials);
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddMaterialFragment);

        // The category field opens a picker dialog listing both categories; its add button stays
        // hidden while the search matches something.
        main.findViewById(R.id.material_category).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.add_category).getVisibility());
        ((EditText) picker.findViewById(R.id.search_text)).setText("Especias");
        assertEquals(0, list.getAdapter().getCount());
        picker.findViewById(R.id.add_category).performClick();

        // The add button opens a second dialog, now the latest one; accepting it must close the
        // picker and write the new name into the material form's category field.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.category_name)).setText("Especias");
        ((EditText) create.findViewById(R.id.category_desc)).setText("Sal y pimienta");
        create.findViewById(R.id.accepto).performClick();
        waitFor(() -> !picker.isShowing());
        assertEquals("Especias", text(main, R.id.material_category));

        // The category created from the picker is stored on the server too, so the categories list
        // grows to three with it last.
        openSection(main, R.id.nav_categories);
        assertTrue(rowText(waitForRows(main, 3), 2, R.id.row_name).equals("Especias"));
    }

    @Test
    public void failedCallsHideTheProgressAndSaySo() throws Exception {
        MainActivity main = openCategories();
        waitForRows(main, 2);
        // From here on every call fails: the update and the delete each show their own error
        // toast, and the progress indicator must end up hidden.
        serverUnreachable();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditCategoryFragment);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_updating_category).equals(toast()));
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        waitFor(() -> main.getString(R.string.error_deleting_category).equals(toast()));
        assertFalse(progressShown());

        // Reloading the list fails with its own toast and must also leave the progress indicator
        // hidden.
        openSection(main, R.id.nav_categories);
        waitFor(() -> main.getString(R.string.error_retriving_categories).equals(toast()));
        assertFalse(progressShown());
        // Nothing is listed yet, so a search has nothing to filter.
        search(main, "lác");

        // Adding still opens the form locally, but sending it fails with the add error toast.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddCategoryFragment);
        type(main, R.id.category_name, "Azúcares");
        type(main, R.id.category_desc, "Endulzantes");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_add_category).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void answersArrivingAfterARotationAreLeftAlone() throws Exception {
        MainActivity main = signIn();
        // The test asserts nothing after these steps; it fails only if a step or an answer that
        // arrives after the rotation throws.
        rotateBeforeTheAnswers(main, () -> openSection(main, R.id.nav_categories));

        // The activity returned by reopen is the one used from here; the add form is opened,
        // filled and sent inside the second rotation step.
        MainActivity form = reopen(main, R.id.nav_categories);
        waitForRows(form, 2);
        rotateBeforeTheAnswers(form, () -> {
            form.findViewById(R.id.fab).performClick();
            // Pending fragment transactions run at once so the add form's fields exist before
            // typing into them.
            form.getSupportFragmentManager().executePendingTransactions();
            type(form, R.id.category_name, "Azúcares");
            type(form, R.id.category_desc, "Endulzantes");
            form.findViewById(R.id.fab).performClick();
        });
    }
}
