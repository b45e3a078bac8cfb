package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import mx.com.renrorel.span.android.AddClientFragment;
import mx.com.renrorel.span.android.EditClientFragment;
import mx.com.renrorel.span.android.MainActivity;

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
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.client_name).toString());

        type(main, R.id.client_name, "Cafetería Sol");
        type(main, R.id.client_rfc, "CSO010101AB1");
        type(main, R.id.client_contact_email, "hola@ejemplo.mx");
        pickPhoto(main);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.client_added).equals(toast()));
        RecyclerView rows = waitForRows(main, 3);
        assertEquals("Cafetería Sol", rowText(rows, 2, R.id.row_name));
        assertEquals("hola@ejemplo.mx", rowText(rows, 2, R.id.row_email));
        assertEquals("CSO010101AB1", rowText(rows, 2, R.id.row_rfc));
        ImageView thumbnail = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void editsAClient() {
        MainActivity main = openClients();
        clickRow(main, 2, 1);
        waitFor(() -> shown(main) instanceof EditClientFragment);
        assertEquals("Abarrotes Lupita", text(main, R.id.client_name));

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
        clickRow(main, 2, 0);
        waitFor(() -> shown(main) instanceof EditClientFragment);
        main.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertEquals("Abarrotes Lupita", rowText(waitForRows(main, 1), 0, R.id.row_name));
    }
}
