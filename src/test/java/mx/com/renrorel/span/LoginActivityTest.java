/*
 * Robolectric tests of the sign-in screen, using the helpers inherited from AppTestCase. One test
 * signs in through signIn and checks the stored session, the main screen's title, and that a later
 * launch of LoginActivity finishes and starts MainActivity. The other two fill the form by hand
 * and check that a wrong or missing password stores no session and leaves the screen open.
 */
package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import mx.com.renrorel.span.android.LoginActivity;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        MainActivity main = signIn();

        // A fresh PrefsUtils reads the user back, so the email and establishment id checked here
        // come from what sign-in saved, not from the activity's own state.
        assertEquals(EMAIL, new PrefsUtils().getUser().getEmail());
        assertEquals(1, new PrefsUtils().getUser().getStablishment().getId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sales), title(main));

        // With the session stored, the launcher goes straight on to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.sign_in).performClick();

        String refused = login.getString(R.string.error_login);
        // The refusal arrives as a toast only after the sign-in call answers, so the test polls
        // with waitFor instead of asserting right after the click.
        waitFor(() -> refused.equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(new PrefsUtils().getUser());
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(EMAIL);
        // Only the email is filled, so the click must stop at validation. The email keeps no
        // error, the password's error names "Contraseña" through the shared validation template,
        // and no activity is started.
        login.findViewById(R.id.sign_in).performClick();

        assertNull(((EditText) login.findViewById(R.id.email)).getError());
        assertEquals(login.getString(R.string.validation_message, "Contraseña"),
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
