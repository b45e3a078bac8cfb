/*
 * saveUserSession sets a login flag and stores the user as Gson JSON in one edit, isUserLoggedIn
 * reads that flag with false as the default, and getUser turns the stored JSON back into a User.
 * Each instance opens the preferences through the application context.
 */
package mx.com.renrorel.span.utils;

import android.content.SharedPreferences;

import mx.com.renrorel.span.App;
import mx.com.renrorel.span.models.users.User;

/**
 * The signed-in user's session, kept as JSON in the app's shared preferences.
 */
public class PrefsUtils {

    private SharedPreferences mPreferences;

    public PrefsUtils() {
        mPreferences = App.getContext().getSharedPreferences(Constants.PREFER_NAME, Constants.PRIVATE_MODE);
    }

    public void saveUserSession(User user) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads right after see both keys.
        mPreferences.edit()
                .putBoolean(Constants.IS_USER_LOGIN, true)
                .putString(Constants.KEY_USER, Constants.GSON.toJson(user))
                .apply();
    }

    public boolean isUserLoggedIn() {
        return mPreferences.getBoolean(Constants.IS_USER_LOGIN, false);
    }

    /**
     * Null while nobody is signed in.
     */
    public User getUser() {
        return Constants.GSON.fromJson(mPreferences.getString(Constants.KEY_USER, null), User.class);
    }
}
