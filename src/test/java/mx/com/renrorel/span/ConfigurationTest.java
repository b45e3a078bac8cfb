/*
 * Covers the configuration section: editing establishment settings and keeping them in a fresh
 * activity, changing the logo, and a gallery result with no data. It also covers changing the
 * password and signing in with it, failures with the server unreachable, leaving screens with
 * answers pending, and direct calls to the users API. UI tests reach the section through
 * openConfiguration, which waits until the configuration fragment is the one shown. The user
 * stored by PrefsUtils is read back to check what a save wrote locally.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mx.com.renrorel.span.android.ConfigurationFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.android.PasswordFragment;
import mx.com.renrorel.span.api.ServiceGenerator;
import mx.com.renrorel.span.api.users.IUserAPI;
import mx.com.renrorel.span.models.users.User;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigurationTest extends AppTestCase {

    /**
     * Static so it can wrap either a fresh sign-in or an activity already open; returning the same
     * activity lets calls chain, as in openConfiguration(signIn()).
     */
    private static MainActivity openConfiguration(MainActivity main) {
        openSection(main, R.id.nav_configuration);
        waitFor(() -> shown(main) instanceof ConfigurationFragment);
        return main;
    }

    @Test
    public void editsTheConfigurationAndKeepsItAfterARestart() {
        MainActivity main = openConfiguration(signIn());
        assertEquals("production", text(main, R.id.stablishment_account_type));
        ImageView fab = main.findViewById(R.id.fab);
        // The fab on this screen saves, checked by the drawable resource its icon was created
        // from.
        assertEquals(R.drawable.ic_done_white, shadowOf(fab.getDrawable()).getCreatedFromResId());

        type(main, R.id.stablishment_name, "");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.validation_message, "Nombre"), error(main, R.id.stablishment_name).toString());

        type(main, R.id.stablishment_name, "Panadería La Espiga");
        // pick changes the account type from production to commerce.
        pick(main, R.id.stablishment_account_type, "commerce");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.configuration_updated).equals(toast()));

        // A new MainActivity is built and set up with no new sign-in; once its list and adapter
        // exist, reopening configuration must show the saved name and account type.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(restarted) != null && list(restarted).getAdapter() != null);
        openConfiguration(restarted);
        assertEquals("Panadería La Espiga", text(restarted, R.id.stablishment_name));
        assertEquals("commerce", text(restarted, R.id.stablishment_account_type));
    }

    @Test
    public void changesTheLogo() throws Exception {
        MainActivity main = openConfiguration(signIn());
        pickPhoto(main);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.configuration_updated).equals(toast()));
        // The logo URL written to the stored user after the save must point to a photo the server
        // serves.
        String logo = new PrefsUtils().getUser().getStablishment().getLogo();
        assertServedPhoto(logo);

        // The logo shows even when memory is reclaimed while it downloads.
        Picasso.with(main).invalidate(logo);
        // Reopening after evicting the cached image and requesting garbage collection forces a
        // fresh load that must still reach the image view.
        openConfiguration(main);
        System.gc();
        waitFor(() -> ((ImageView) main.findViewById(R.id.imageView1)).getDrawable() != null);
    }

    @Test
    public void aGalleryPickThatCannotBeReadIsTold() {
        MainActivity main = openConfiguration(signIn());
        // Tapping the logo opens a chooser; item 1 starts an activity for a result, and answering
        // it with RESULT_OK but a null intent must produce the gallery error toast.
        main.findViewById(R.id.imageView1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.error_loading_from_gallery), toast());
    }

    @Test
    public void changesThePasswordThenSignsInWithTheNewOne() {
        MainActivity main = openConfiguration(signIn());
        main.findViewById(R.id.ask_change_password).performClick();
        waitFor(() -> shown(main) instanceof PasswordFragment);

        // A wrong current password is caught first, with its error on the current password field.
        type(main, R.id.current_password, "nopassword");
        type(main, R.id.new_password, "pass11");
        type(main, R.id.repeat_password, "pass11");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.wrong_password), error(main, R.id.current_password).toString());

        type(main, R.id.current_password, PASSWORD);
        // With the right current password, a mismatched repeat shows its error and no toast.
        type(main, R.id.repeat_password, "pass12");
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.no_concidence), error(main, R.id.repeat_password).toString());
        assertNull(toast());

        type(main, R.id.repeat_password, "pass11");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.getString(R.string.password_updated).equals(toast()));
        waitFor(() -> shown(main) instanceof ConfigurationFragment);
        // The stored user's password is compared with a fixed expected value, showing the local
        // user is updated once the change succeeds.
        assertEquals("102812fbd5f73aa18aa0bae2cd8f79f", new PrefsUtils().getUser().getPwd());

        // Signed out, the new password signs in.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFER_NAME, Constants.PRIVATE_MODE)
                .edit().clear().commit();
        // Clearing the whole preference file leaves no stored user, so the sign-in below must
        // succeed through the server with the new password.
        assertNull(new PrefsUtils().getUser());
        signIn(EMAIL, "pass11");
        assertEquals(EMAIL, new PrefsUtils().getUser().getEmail());
    }

    /**
     * Fills the password form with the correct current password and a matching new pair, so the
     * server call is the only step left that can fail.
     */
    private static void changePassword(MainActivity main) {
        main.findViewById(R.id.ask_change_password).performClick();
        waitFor(() -> shown(main) instanceof PasswordFragment);
        type(main, R.id.current_password, PASSWORD);
        type(main, R.id.new_password, "pass11");
        type(main, R.id.repeat_password, "pass11");
        main.findViewById(R.id.fab).performClick();
    }

    @Test
    public void savesThatCannotReachTheServerAreToldAndFreeTheScreen() throws Exception {
        MainActivity main = signIn();
        serverUnreachable();
        // Saving the configuration with the server cut must end with the update error toast and
        // the progress indicator hidden; the password change then fails the same way.
        openConfiguration(main).findViewById(R.id.fab).performClick();
        settle();
        assertFalse(progressShown());
        assertEquals(main.getString(R.string.error_update_config), toast());

        changePassword(main);
        settle();
        assertFalse(progressShown());
        assertEquals(main.getString(R.string.error_updating_password), toast());
    }

    /** Answers still on their way when the screen is left reach a gone screen. */
    @Test
    public void answersArrivingAfterTheScreenIsLeftAreDropped() {
        // Each save is sent and its screen popped at once; settle lets the answers arrive
        // afterward, and the test passes only if nothing throws.
        MainActivity main = openConfiguration(signIn());
        main.findViewById(R.id.fab).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();

        // openConfiguration returns the same activity, so the password form opens from the
        // configuration screen again before it too is popped.
        changePassword(openConfiguration(main));
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void theUserCallsCreateListUpdateAndDeleteUsers() throws Exception {
        // Calls the users service directly, without the UI: create returns 201, and the list goes
        // from one user to two, with the new one last.
        IUserAPI api = ServiceGenerator.createService(IUserAPI.class);
        assertEquals(201, api.create("Ana", "Ruiz", "ana@span.test", "secreta", "cajero", 1).execute().code());
        ArrayList<User> users = api.users(1).execute().body().getUsers();
        assertEquals(2, users.size());
        User ana = users.get(1);
        assertEquals("ana@span.test", ana.getEmail());
        // The password is checked with Utils.matching against the plain text sent, not by
        // equality.
        assertTrue(mx.com.renrorel.span.utils.Utils.matching(ana.getPwd(), "secreta"));

        // update returns the user with the new type; delete returns 200, and the list is back to
        // one user with no user of that id.
        assertEquals("Gerente", api.update("Ana", "Ruiz", "ana@span.test", "Gerente", ana.getId()).execute().body().getUser().getType());
        assertEquals(200, api.delete(ana.getId()).execute().code());
        assertEquals(1, api.users(1).execute().body().getUsers().size());
        assertFalse(api.users(1).execute().body().getUsers().stream().anyMatch(u -> u.getId() == ana.getId()));
    }
}
