package mx.com.renrorel.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mx.com.renrorel.span.android.LoginActivity;
import mx.com.renrorel.span.android.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import span.stub.ApiServer;

/**
 * Starts a freshly seeded API stand-in for each test and points the app at it; helpers sign in
 * through the launcher and wait for the app's asynchronous calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String EMAIL = "admin@span.test";
    public static final String PASSWORD = "password";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("span.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From now on the app's calls fail: nothing listens at the address it is given. */
    protected static void serverUnreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("span.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** From now on the server answers the app's calls with 404: they go under a path it does not serve. */
    protected void serverAnswersErrors() {
        System.setProperty("span.api.url", server.baseUrl() + "missing/");
    }

    /** Runs the main looper until the condition holds, as the app's Retrofit callbacks arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Advancing the clock also lets delayed messages through, such as Picasso's batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets the app's answers that are still on their way arrive (this server answers in milliseconds). */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs steps against a server that takes the calls and answers none, re-creates the activity
     * as a rotation does, and only then drops the calls, so they fail after the screen is gone.
     */
    protected static void rotateBeforeTheAnswers(MainActivity main, Runnable steps) throws IOException {
        String url = System.getProperty("span.api.url");
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("span.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            steps.run();
            main.getSupportFragmentManager().executePendingTransactions();
            main.recreate();
        }
        System.setProperty("span.api.url", url);
        settle();
    }

    /** Whether a progress dialog still covers the screen. */
    protected static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through the launcher and returns the MainActivity it opens. */
    protected MainActivity signIn() {
        return signIn(EMAIL, PASSWORD);
    }

    protected static MainActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_in).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The first section's list loads first; leaving it earlier would drop its answer.
        waitFor(() -> list(main) != null && list(main).getAdapter() != null);
        return main;
    }

    /** Opens the main screen again, as the signed-in user does after leaving it. */
    protected static MainActivity reopen(MainActivity main, int navId) {
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        waitFor(() -> list(next) != null && list(next).getAdapter() != null);
        openSection(next, navId);
        return next;
    }

    /** Opens a section from the drawer, as a user does. */
    protected static void openSection(MainActivity activity, int navId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(navId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a section from the drawer and leaves its first load on its way. */
    protected static void openSectionWithoutWaiting(MainActivity activity, int navId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(navId, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    protected static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Types a query into the toolbar's search item. */
    protected static void search(MainActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Picks the row that shows item in the list dialog shown last. */
    protected static void pickInLatestDialog(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(item)) {
                list.performItemClick(row, i, i);
                waitFor(() -> !dialog.isShowing());
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Points the camera at a picture of the EAN-13 code and scans it from the picker. */
    protected static void scan(Dialog picker, String code) throws Exception {
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 380, 120);
        Bitmap picture = Bitmap.createBitmap(bars.getWidth() + 40, bars.getHeight() + 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                if (bars.get(x, y)) {
                    picture.setPixel(x + 20, y + 20, Color.BLACK);
                }
            }
        }
        File file = File.createTempFile("barcode", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("span.camera.frame", file.getPath());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picker.findViewById(R.id.open_camera).performClick();
        Dialog camera = ShadowDialog.getLatestDialog();
        SurfaceView surface = camera.findViewById(R.id.surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        waitFor(() -> !camera.isShowing());
    }

    /** Opens the picker of a field and picks item in it. */
    protected static void pick(MainActivity activity, int field, String item) {
        activity.findViewById(field).performClick();
        pickInLatestDialog(item);
    }

    /** Confirms the question shown last (progress dialogs aside). */
    protected static void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                ((AlertDialog) shown.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no question shown");
    }

    /** Picks a photo from the gallery (Robolectric's MediaStore hands back a 100 x 100 picture). */
    protected static void pickPhoto(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        ((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        main.findViewById(R.id.imageView1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Uri uri = Uri.parse("content://gallery/photo.png");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    protected void assertServedPhoto(String url) throws Exception {
        assertTrue(url.startsWith(server.baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            assertEquals(100, photo.getWidth());
        }
    }

    protected static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.card_recycler_view);
    }

    /** Waits for the list shown to hold count rows and lays them out. */
    protected static RecyclerView waitForRows(MainActivity activity, int count) {
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == count);
        RecyclerView recycler = list(activity);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    protected static void clickRow(MainActivity activity, int count, int position) {
        waitForRows(activity, count).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String rowText(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    protected static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
