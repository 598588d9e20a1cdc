/*
 * Base for the Robolectric tests. Before each test it makes sure one HTTP server is running,
 * resets the database singleton and the FileProvider cache, mounts external storage and marks the
 * first-run prompts as done. After each test it waits for the services' HTTP calls to finish. The
 * static helpers idle the main looper, poll with waitFor, read toasts and dialogs, walk view
 * trees, and register or log in accounts on the server.
 */
package com.telvetro.huatest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.BaseService;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.service.RegisterService;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.HuaServer;

/** Shared set-up: the server stand-in on a free port, a fresh database, mounted storage; waiting and finding helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started once per JVM and shared by every test.
     */
    protected static HuaServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            // Port 0 lets the server take any free port; the port it actually got goes into
            // huatest.baseUrl.
            server = HuaServer.start(0, new File("stubs/server/data"));
            System.setProperty("huatest.baseUrl", "http://localhost:" + server.port());
        }
        // Reflection swaps the DatabaseManager singleton for a new instance, so no instance from
        // an earlier test is reused.
        Constructor<DatabaseManager> c = DatabaseManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = DatabaseManager.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, c.newInstance());
        // FileProvider keeps its path cache in a static map that outlives each test; clearing it
        // makes the paths be read again for this test's application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // CollageJobTest's photo writes to external storage, which needs the mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // agreement accepted and demo video offered already, unless a test says otherwise
        context().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        com.telvetro.huatest.util.SharedPreferencesUtils.setParam(context(), "yhyy", true);
    }

    /** Lets answers still on their way arrive now, so none reaches the next test. */
    @After
    public void awaitCalls() throws Exception {
        Dispatcher d = dispatcher();
        // Polls every 10 ms for at most 5 seconds and does not fail on timeout; any calls still
        // running then are left running.
        long end = System.currentTimeMillis() + 5000;
        while (d.runningCallsCount() + d.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** The dispatcher of the services' HTTP client. */
    protected static Dispatcher dispatcher() throws Exception {
        // client is a static field of BaseService, so it is read by reflection from the class
        // itself.
        Field f = BaseService.class.getDeclaredField("client");
        f.setAccessible(true);
        return ((OkHttpClient) f.get(null)).dispatcher();
    }

    /** The gallery's media provider: one picture row. */
    protected static void gallery(String path) {
        // Any query under the media authority returns one row whose DATA column is the given path,
        // whatever the arguments; writes change nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{path});
                return c;
            }

            public String getType(Uri u) {
                return "image/*";
            }

            public Uri insert(Uri u, ContentValues v) {
                return null;
            }

            public int delete(Uri u, String s, String[] a) {
                return 0;
            }

            public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs everything already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 seconds, idling between checks so callbacks posted to the main thread
        // can run; a last check fails the test with timed out.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static String toast() {
        // Text of the newest toast, or null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Added to the mobile so that two calls in one run differ even when nanoTime gives the same
     * last eight digits.
     */
    private static int users = 0;

    /** Registers a fresh account on the server (password abc123) and returns its mobile. */
    protected static String newUser() throws Exception {
        // For example, a nanoTime ending in 12345678 with users at 0 gives 13912345678.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L + users++);
        final String[] answer = new String[1];
        new RegisterService().register(mobile, "abc123", new ICStringCallback(context()) {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        // Waits for any answer; whether the registration succeeded is not checked.
        waitFor(() -> answer[0] != null);
        return mobile;
    }

    /** Logs in through LoginService and stores the server's account as LoginDialog does. */
    protected static Account loggedIn(String mobile, String password) throws Exception {
        final String[] answer = new String[1];
        new LoginService().login(mobile, password, new ICStringCallback(context()) {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        // Takes the first entry of data; optString and optInt give an empty string or 0 for
        // missing keys, but getString throws if vipendtime is absent.
        JSONObject o = new JSONObject(answer[0]).getJSONArray("data").getJSONObject(0);
        Account a = new Account();
        a.setId(o.optString("id"));
        a.setNickname(o.optString("nickname"));
        a.setMobile(o.optString("mobile"));
        a.setSex(o.optString("sex"));
        a.setHeader(o.optString("header"));
        a.setLevel(o.optInt("level"));
        a.setVipendtime(o.getString("vipendtime"));
        // userid holds the mobile as typed, which the login tests read back.
        a.setUserid(mobile);
        a.setPassword(password);
        DatabaseManager.getInstance().insert(a);
        return a;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Every TextView text under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only shown views with non-empty text count; children follow their parent, depth first.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static void click(View root, int id) {
        // A missing id makes findViewById return null, and performClick then throws.
        root.findViewById(id).performClick();
        idle();
    }
}
