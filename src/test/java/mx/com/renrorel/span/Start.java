/*
 * Renders the login screen and, when credentials are given, the signed-in main screen; each is
 * saved as a PNG and printed as a list of its visible texts. start builds LoginActivity with
 * Robolectric, fills and submits the sign-in form, and uses the login's finishing state to tell
 * whether sign-in was accepted. show lays the window out at a fixed size, draws it into a bitmap
 * and writes the file, then printTexts walks the view tree depth first.
 */
package mx.com.renrorel.span;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import mx.com.renrorel.span.android.LoginActivity;
import mx.com.renrorel.span.android.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's runner (./start): opens the launcher against the API stand-in, saves a PNG
 * of each screen under target/screens and prints its texts; with -Dspan.email and
 * -Dspan.password it signs in and does the same for the main screen. The pictures are 720x1280
 * pixels at xhdpi, a phone's 360x640dp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Prints the base URL of the inherited server, so the output shows which endpoint the
        // screens used.
        System.out.println("API stand-in at " + server.baseUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "launcher");

        String email = System.getProperty("span.email");
        String password = System.getProperty("span.password");
        // Without both properties, only the launcher is captured.
        if (email == null || password == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // A finishing login means sign-in was accepted; a toast while it is still open means
        // sign-in was refused.
        waitFor(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) {
            System.out.println("Toast: " + toast());
            show(login, "launcher-refused");
            return;
        }
        // Robolectric records the started activity without launching it, so the main screen is
        // built here directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the list has an adapter, or goes on at once when this screen has no list.
        waitFor(() -> list(main) == null || list(main).getAdapter() != null);
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 720x1280 pixels whatever the window's own size,
        // and layout places it at the origin so draw fills the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run; its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not change the output; try-with-resources
            // closes the file even if writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle()
                + "), saved as " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Returning here also skips the view's subtree, so no text inside a hidden or gone group
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or else the hint in brackets, or else nothing; an empty field with
            // the hint Email prints [Email].
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, each fully before the next.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
