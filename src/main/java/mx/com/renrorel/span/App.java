package mx.com.renrorel.span;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the code that has none at hand (toasts, preferences).
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
