/*
 * Exercises the clients screen through the main activity: listing and filtering, adding with
 * validation and a picked photo, editing, and deleting after confirmation. It also covers failures
 * with the server unreachable and leaving the form before the server answers. Native graphics mode
 * lets image drawables load, so thumbnails and edit-screen photos can be checked. Two clients are
 * listed at start, so an add gives three rows and a delete leaves one.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mx.com.renrorel.span.android.AddClientFragment;
import mx.com.renrorel.span.android.EditClientFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.clients.IClientAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientsTest extends AppTestCase {

    private MainActivity openClients() {
        MainActivity main = signIn();
        openSection(main, R.id.nav_clients);
        return main;
    }

    @Test
    public void listsClientsAndSearchesThem() {
        MainActivity main = openClients();
        assertEquals(main.getString(R.string.clients), title(main));
        // Rows load asynchronously, so waitForRows is awaited before reading index 0.
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Público en general", rowText(rows, 0, R.id.row_name));

        search(main, "abarr");
        assertEquals("Abarrotes Lupita", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void addsAClientWithAPhoto() throws Exception {
        MainActivity main = openClients();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddClientFragment);
        // With the form empty the fab submits, and only the name error is checked; the other
        // fields are filled afterward.
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.client_name).toString());

        type(main, R.id.client_name, "Cafetería Sol");
        type(main, R.id.client_rfc, "CSO010101AB1");
        type(main, R.id.client_contact_email, "hola@ejemplo.mx");
        // A photo is attached before saving, and the thumbnail checks below depend on it.
        pickPhoto(main);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.client_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("Cafetería Sol", rowText(rows, 2, R.id.row_name));
        assertEquals("hola@ejemplo.mx", rowText(rows, 2, R.id.row_email));
        assertEquals("CSO010101AB1", rowText(rows, 2, R.id.row_rfc));
        // The new client's row at index 2 shows its thumbnail view, but the drawable arrives later
        // because the image loads in the background, hence the wait.
        ImageView thumbnail = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        waitFor(() -> thumbnail.getDrawable() != null);

        // The edit screen shows the photo even when memory is reclaimed while it downloads.
        String photo = ServiceGenerator.createService(IClientAPI.class).clients(1).execute().body()
                .getClients().get(2).getImage();
        // The photo URL, read straight from the client API (page 1, third client), is evicted from
        // Picasso's memory cache and garbage collection is requested right after opening the edit
        // screen, so that screen must load the image anew and still show it.
        Picasso.with(main).invalidate(photo);
        clickRow(main, 3, 2);
        System.gc();
        waitFor(() -> shown(main) instanceof EditClientFragment
                && ((ImageView) main.findViewById(R.id.imageView1)).getDrawable() != null);
    }

    @Test
    public void editsAClient() {
        MainActivity main = openClients();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditClientFragment);
        assertEquals("Abarrotes Lupita", text(main, R.id.client_name));

        // Emptying the name blocks the save with its validation error; the next save, with a new
        // name and email, goes through.
        type(main, R.id.client_name, "");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.client_name).toString());
        type(main, R.id.client_name, "Abarrotes Lupita SA");
        type(main, R.id.client_contact_email, "ventas@ejemplo.mx");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.client_updated).equals(toast()));
        RecyclerView rows = waitForRows(main, 2);
        assertEquals("Abarrotes Lupita SA", rowText(rows, 1, R.id.row_name));
        assertEquals("ventas@ejemplo.mx", rowText(rows, 1, R.id.row_email));
    }

    @Test
    public void deletesAClientAfterConfirmation() {
        MainActivity main = openClients();
        // Deleting the first row leaves one row, whose name is the former second client.
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditClientFragment);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertEquals("Abarrotes Lupita", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }

    @Test
    public void aListThatCannotLoadSaysSoAndSearchWaitsForIt() throws Exception {
        MainActivity main = signIn();
        // The server is cut before the section opens, so the first load fails; a search typed
        // meanwhile must not throw, and the progress indicator must be hidden afterward.
        serverUnreachable();
        openSection(main, R.id.nav_clients);
        search(main, "abarr");
        waitFor(() -> main.getString(R.string.error_retriving_clients).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void aClientThatCannotBeSentSaysSo() throws Exception {
        MainActivity main = openClients();
        waitForRows(main, 2);
        // Rows are loaded first and only then is the server cut, so it is the send that fails.
        serverUnreachable();
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddClientFragment);
        type(main, R.id.client_name, "Cafetería Sol");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.error_add_client).equals(toast()));
        assertFalse(progressShown());
    }

    @Test
    public void leavingBeforeTheServerAnswersDoesNoHarm() {
        MainActivity main = openClients();
        waitForRows(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(main) instanceof AddClientFragment);
        type(main, R.id.client_name, "Cafetería Sol");
        main.findViewById(R.id.fab).performClick();
        // The form is popped right after the save click, before the answer is handled; settle lets
        // the answer arrive, and the test passes when nothing throws.
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }
}
