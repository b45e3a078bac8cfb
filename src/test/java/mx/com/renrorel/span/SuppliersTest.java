/*
 * Drives the suppliers section of MainActivity: the list and its search, adding a supplier with a
 * photo, editing, deleting after confirmation, a list that cannot load, and leaving before it
 * arrives. The fab on the list opens the add form, and the same fab on a form submits it. Each
 * save returns to the list, whose rows, and in places the server's data, are then checked.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mx.com.renrorel.span.android.AddSupplierFragment;
import mx.com.renrorel.span.android.EditSupplierFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.suppliers.ISupplierAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuppliersTest extends AppTestCase {

    private MainActivity openSuppliers() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_suppliers);
        return main;
    }

    @Test
    public void listsSuppliersAndSearchesThem() {
        MainActivity main = openSuppliers();
        assertEquals(main.getString(R.string.suppliers), title(main));
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Molinos del Norte", rowText(rows, 0, R.id.row_name));

        // The lowercase query finds the capitalised name, so the test expects search to ignore
        // case.
        search(main, "lácteos");
        assertEquals("Lácteos San Juan", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void addsASupplierWithAPhoto() throws Exception {
        MainActivity main = openSuppliers();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddSupplierFragment);
        // The same fab now submits the empty form, so the name validation error is checked first.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.supplier_name).toString());

        type(main, R.id.supplier_name, "Empaques del Bajío");
        type(main, R.id.supplier_rfc, "CSO010101AB1");
        type(main, R.id.supplier_contact_email, "hola@ejemplo.mx");
        // pickPhoto attaches an image before saving, so the new row is expected to have a
        // thumbnail.
        pickPhoto(main);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.supplier_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        // The new supplier is the third row, at index 2.
        assertEquals("Empaques del Bajío", rowText(rows, 2, R.id.row_name));
        assertEquals("hola@ejemplo.mx", rowText(rows, 2, R.id.row_email));
        assertEquals("CSO010101AB1", rowText(rows, 2, R.id.row_rfc));
        ImageView thumbnail = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The thumbnail loads asynchronously, so its drawable is awaited rather than checked at
        // once.
        waitFor(() -> thumbnail.getDrawable() != null);

        // The edit screen shows the photo even when memory is reclaimed while it downloads.
        String photo = ServiceGenerator.createService(ISupplierAPI.class).suppliers(1).execute().body()
                .getSuppliers().get(2).getImage();
        // Dropping the photo from Picasso's memory cache makes the edit screen download it again
        // instead of reusing the thumbnail's copy.
        Picasso.with(main).invalidate(photo);
        clickRow(main, 3, 2);
        // Requests a garbage collection while the download is under way; the image must still
        // appear.
        System.gc();
        waitFor(() -> shown(main) instanceof EditSupplierFragment
                && ((ImageView) main.findViewById(R.id.imageView1)).getDrawable() != null);
    }

    @Test
    public void editsASupplier() {
        MainActivity main = openSuppliers();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditSupplierFragment);
        assertEquals("Lácteos San Juan", text(main, R.id.supplier_name));

        // An empty name is refused here the same way as on the add form.
        type(main, R.id.supplier_name, "");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.supplier_name).toString());
        type(main, R.id.supplier_name, "Lácteos San Juan SA");
        type(main, R.id.supplier_contact_email, "ventas@ejemplo.mx");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.supplier_updated).equals(toast()));
        // The edited supplier keeps its place in the list, at row index 1.
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Lácteos San Juan SA", rowText(rows, 1, R.id.row_name));
        assertEquals("ventas@ejemplo.mx", rowText(rows, 1, R.id.row_email));
    }

    @Test
    public void deletesASupplierAfterConfirmation() {
        MainActivity main = openSuppliers();
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditSupplierFragment);
        main.findViewById(R.id.fab_delete).performClick();
        // After confirming, the first supplier is gone and the other moves to index 0.
        confirm();
        assertEquals("Lácteos San Juan", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void aListThatCannotLoadSaysSoAndSearchWaitsForIt() throws Exception {
        MainActivity main = signIn();
        serverUnreachable();
        // The section opens after the server breaks, and search runs before the failed load has
        // answered. The error toast is awaited, and the progress must end hidden.
        openSection(main, R.id.nav_suppliers);
        search(main, "lácteos");
        waitFor(() -> main.getString(R.string.error_retriving_suppliers).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void leavingBeforeTheListArrivesDoesNoHarm() {
        MainActivity main = signIn();
        // Leaves before the list has loaded; settle delivers the answer to the detached screen,
        // and the test passes when nothing throws.
        openSectionWithoutWaiting(main, R.id.nav_suppliers);
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }
}
