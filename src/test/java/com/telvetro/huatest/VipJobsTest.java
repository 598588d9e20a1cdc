/*
 * Robolectric tests of the update offer and apk install, the VIP buy screen, paged purchase
 * records and the watermark settings, run against the server object from AppTestBase. A test
 * usually logs a fresh user in and starts an activity with start(). It follows the app from screen
 * to screen by passing each started intent (from nextStarted or getNextStartedActivityForResult)
 * to the next start() call, and returns answers with receiveResult. Asynchronous work is awaited
 * with waitFor, or with pump where animations need the Robolectric clock to move. field() reads
 * private state by reflection when no view shows it.
 */
package com.telvetro.huatest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.dialog.LscMsgDialog;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.entity.BuyRecordEntity;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.PayService;
import com.telvetro.huatest.ui.BuyRecordActivity;
import com.telvetro.huatest.ui.CommonUserBuyActivity;
import com.telvetro.huatest.ui.DoneActivity;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.ui.WaterSettingActivity;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Update check, VIP purchase, purchase records, watermark settings. */
public class VipJobsTest extends AppTestBase {

    /**
     * Builds the activity with the given intent (several callers pass null), drives it through
     * setup() to resumed and idles before returning it.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives a 300×300 PNG filled with one colour, used as the source photo and as the camera or
     * album picture.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * try-with-resources closes the stream even when reading fails. readAllBytes needs Java 9 or
     * later.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    /**
     * Clicks the first touchable TextView whose text equals the label exactly, then idles. Only
     * views that can be touched are searched, so a label that is hidden or not clickable fails the
     * test with "no <label>".
     */
    private static void clickText(View root, String label) {
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Only fields declared by the object's own class are found, not inherited ones. A wrong name
     * throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Like waitFor, but lets the clock run (pull-to-refresh and list scrolling animate). */
    private static void pump(BooleanSupplier done) throws Exception {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // Waits at most 15 seconds of wall time. Each pass moves the Robolectric clock 2 ms, runs
        // up to 50 queued main-looper tasks and sleeps 2 ms, which gives other threads time to
        // post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(2));
            // The cap of 50 means a looper that keeps reposting tasks still lets the clock advance
            // on the next pass.
            for (int k = 0; k < 50 && !l.isIdle(); k++) {
                l.runOneTask();
            }
            Thread.sleep(2);
        }
        // The condition is checked once more so that a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * ListView recycles rows, so adapter position i becomes a child index by subtracting the first
     * visible position. A row outside the view gives a null child and a NullPointerException.
     */
    private static String row(ListView lv, int i, int id) {
        return ((TextView) lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /**
     * A fresh user raised on the server to level 2 with a far-off expiry, then logged in.
     */
    private static void vip2() throws Exception {
        String m = newUser();
        server.setLevel(m, 2, "2099-12-31 23:59:59");
        loggedIn(m, "abc123");
    }

    /**
     * Places one order of amount "10" through PayService and waits for the answer. The flag sits
     * in an array because the anonymous callback can only capture effectively final locals, and
     * only onResponse sets it.
     */
    private static void order(Account a, String title) throws Exception {
        final boolean[] done = new boolean[1];
        new PayService().pay("10", a.getId(), title, "s", 1, new ICStringCallback(context()) {
            @Override
            public void onResponse(String response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    // Launch finds version 2 > versionCode 1, offers it; OK downloads with the progress bar,
    // asks for unknown sources (999), and the answer installs the apk through the FileProvider.
    @Test
    public void j2_newerVersionOfferedDownloadedAndInstalled() throws Exception {
        StartActivity a = start(StartActivity.class, null);
        waitFor(() -> latestDialog() instanceof LscMsgDialog);
        LscMsgDialog d = (LscMsgDialog) latestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("发现新版本 1.1"));
        d.ok.performClick();
        waitFor(() -> !d.isShowing());
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/data/huatest.apk"));
        ProgressBar bar = d.findViewById(R.id.progress);
        // The bar's max and its progress both equal the apk's length in bytes, so the download
        // reported byte counts and finished.
        assertEquals(apk.length, bar.getMax());
        assertEquals(apk.length, bar.getProgress());
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals(Contast.GET_UNKNOWN_APP_SOURCES, ask.requestCode);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is read back through the content resolver and must match the served apk
        // byte for byte.
        assertArrayEquals(apk, read(a.getContentResolver().openInputStream(install.getData())));
    }

    // Server version equal to the app's: no offer (the check has answered when its call is done).
    @Test
    public void update_sameVersionNothing() throws Exception {
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
        StartActivity a = start(StartActivity.class, null);
        // A missing offer proves nothing until the check has run. So the test reaches
        // StartActivity's task field, then that object's OkHttpClient, and waits for its
        // dispatcher to have no running calls.
        OkHttpClient c = (OkHttpClient) field(field(a, "task"), "client");
        waitFor(() -> c.dispatcher().runningCallsCount() == 0);
        // idle() then runs any main-thread work the finished call posted, so an offer would
        // already be shown if one were coming.
        idle();
        assertNull(latestDialog());
    }

    // Installs from unknown sources already allowed: installs without asking (999).
    @Test
    public void update_unknownSourcesAllowed_installsAtOnce() throws Exception {
        // Robolectric's package manager now reports package installs as allowed.
        shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(true);
        StartActivity a = start(StartActivity.class, null);
        waitFor(() -> latestDialog() instanceof LscMsgDialog);
        ((LscMsgDialog) latestDialog()).ok.performClick();
        waitFor(() -> !latestDialog().isShowing());
        Intent install = nextStarted(a);
        while (!Intent.ACTION_VIEW.equals(install.getAction())) { // skips the permission request
            install = nextStarted(a);
        }
        // Only the size is compared here; j2 checks the bytes.
        assertEquals(Files.size(Paths.get("stubs/server/data/huatest.apk")),
                read(a.getContentResolver().openInputStream(install.getData())).length);
    }

    // Home tv_jg (level 0) → buy screen: status, plans, 购买 → order on the server, unpaid → 支付失败.
    @Test
    public void j12_buyVipPaymentFailsOrderRecorded() throws Exception {
        loggedIn(newUser(), "abc123");
        StartActivity home = start(StartActivity.class, null);
        click(root(home), R.id.tv_jg);
        CommonUserBuyActivity b = start(CommonUserBuyActivity.class, nextStarted(home));
        assertEquals("您还没有激活“水印设置”", text(b, R.id.tv_status));
        ListView lv = b.findViewById(R.id.lv_list);
        // The plan list comes from the server asynchronously, so the test waits for three rows;
        // row 1 is the 3-month plan.
        waitFor(() -> lv.getChildCount() == 3);
        assertEquals("清除水印服务3个月", row(lv, 1, R.id.tv_item));
        // The PayTask stub always answers resultStatus 6001, so the purchase ends in 支付失败 and the
        // order stays recorded as unpaid.
        lv.getChildAt(1).findViewById(R.id.tv_buy).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        click(root(b), R.id.iv_orderlist);
        BuyRecordActivity r = start(BuyRecordActivity.class, nextStarted(b));
        ListView rec = r.findViewById(R.id.list_news);
        // The record adapter counts one more than the orders. One order gives 2 here, and a first
        // page of 10 gives 11 in j13.
        pump(() -> rec.getAdapter().getCount() == 2);
        assertEquals("购买清除水印服务3个月", row(rec, 0, R.id.tv_item));
        assertEquals("未支付", row(rec, 0, R.id.tv_status));
    }

    // Settings only from level 1; a change made there is passed on when leaving the buy screen.
    @Test
    public void buy_settingsOnlyFromLevel1() throws Exception {
        String m = newUser();
        loggedIn(m, "abc123");
        CommonUserBuyActivity b = start(CommonUserBuyActivity.class, null);
        click(root(b), R.id.tv_buy);
        assertEquals("您还没有购买水印设置服务，无法设置！", toast());
        assertNull(nextStarted(b));
        server.setLevel(m, 1, "2099-12-31 23:59:59");
        // With the LiteOrm stub, save always inserts. Logging in again without this delete would
        // leave the level-0 Account row next to the new one.
        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
        loggedIn(m, "abc123");
        b = start(CommonUserBuyActivity.class, null);
        assertEquals("您已激活“水印设置”", text(b, R.id.tv_status));
        click(root(b), R.id.tv_buy);
        // At level 1, tv_buy opens WaterSettingActivity for a result. A RESULT_OK answer then
        // makes iv_back finish the buy screen with RESULT_OK.
        IntentForResult set = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(WaterSettingActivity.class.getName(), set.intent.getComponent().getClassName());
        shadowOf(b).receiveResult(set.intent, Activity.RESULT_OK, null);
        click(root(b), R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    // Records 10 a page, newest first; the footer loads more until none; pulling down reloads page 1.
    @Test
    public void j13_recordsPagedMoreOnFooterRefresh() throws Exception {
        Account acc = loggedIn(newUser(), "abc123");
        // Twelve orders, 订单1 to 订单12, are placed one after another, so their order on the server
        // is known.
        for (int i = 1; i <= 12; i++) {
            order(acc, "订单" + i);
        }
        BuyRecordActivity r = start(BuyRecordActivity.class, null);
        ListView lv = r.findViewById(R.id.list_news);
        TextView more = r.findViewById(R.id.loadMoreButton);
        // The first page holds 10 records plus one, with the newest, 订单12, at the top.
        pump(() -> lv.getAdapter().getCount() == 11);
        assertEquals("订单12", row(lv, 0, R.id.tv_item));
        // Scrolling to position 10 reaches the footer, which loads the last two records: 12
        // records give a count of 13, with the oldest, 订单1, at index 11.
        lv.smoothScrollToPosition(10);
        pump(() -> lv.getAdapter().getCount() == 13);
        assertEquals("订单1", ((BuyRecordEntity) lv.getItemAtPosition(11)).getTitle());
        // Scrolling to the end again finds nothing more: the footer turns to 暂无数据 and the count
        // stays 13.
        lv.smoothScrollToPosition(12);
        pump(() -> "暂无数据".equals(more.getText().toString()));
        assertEquals(13, lv.getAdapter().getCount());
        // Back at the top, the pull starts only once position 0 is first and the header sits
        // hidden above the frame.
        lv.setSelection(0);
        PtrFrameLayout f = r.findViewById(R.id.ptr_frame);
        pump(() -> lv.getFirstVisiblePosition() == 0 && f.getHeaderView().getBottom() <= 0);
        // A drag made of events: down at y 100, moves in 10-pixel steps to 600, up at 600. That is
        // a 500-pixel pull, and every event carries time 0.
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 600; y += 10) {
            f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
        // The refresh replaces the list with page 1, so the count returns to 11.
        pump(() -> lv.getAdapter().getCount() == 11);
    }

    // A user without orders: the list is hidden and the footer says 暂无数据.
    @Test
    public void records_emptyShowsNodata() throws Exception {
        loggedIn(newUser(), "abc123");
        BuyRecordActivity r = start(BuyRecordActivity.class, null);
        // An empty result hides the whole pull-to-refresh frame, not only the list.
        View frame = r.findViewById(R.id.ptr_frame);
        pump(() -> frame.getVisibility() == View.GONE && "暂无数据".equals(text(r, R.id.loadMoreButton)));
    }

    // Level 2 from DoneActivity → settings: size 大, position 右中, own picture by camera →
    // RESULT_OK, and DoneActivity stamps that picture, a third of the width wide, at the right middle.
    @Test
    public void j14_waterSettingsChangeTheStamp() throws Exception {
        vip2();
        // The source photo is a white 300×300 PNG in the cache directory, handed to DoneActivity
        // by its path.
        String src = new File(context().getCacheDir(), "src.png").getPath();
        Files.write(Paths.get(src), png(Color.WHITE));
        DoneActivity done = start(DoneActivity.class, new Intent().putExtra(Contast.FIEL_URI_FLAG, src));
        click(root(done), R.id.btn_waterset);
        IntentForResult toSettings = shadowOf(done).getNextStartedActivityForResult();
        // DoneActivity opens the settings with request code 1.
        assertEquals(1, toSettings.requestCode);
        WaterSettingActivity w = start(WaterSettingActivity.class, toSettings.intent);
        // Size and position are chosen by their label text. tv_choose then opens a picker dialog
        // whose camera button starts ACTION_IMAGE_CAPTURE.
        clickText(root(w), "大");
        clickText(root(w), "右中");
        click(root(w), R.id.tv_choose);
        latestDialog().findViewById(R.id.iv_camera).performClick();
        IntentForResult cam = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The test plays the camera: it writes a red PNG to the EXTRA_OUTPUT URI before answering
        // RESULT_OK.
        try (OutputStream o = w.getContentResolver().openOutputStream((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            o.write(png(Color.RED));
        }
        shadowOf(w).receiveResult(cam.intent, Activity.RESULT_OK, null);
        // 大 is stored as jg_water_type 3, and 右中 as jg_water_position 5.
        assertEquals(3, (int) SharedPreferencesUtils.getParam(w, "jg_water_type", 0));
        assertEquals(5, (int) SharedPreferencesUtils.getParam(w, "jg_water_position", 0));
        click(root(w), R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        shadowOf(done).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
        // A third of the 300-pixel width is 100, so the square red stamp at the right middle
        // covers about x 200–299 and y 100–199. That makes (200,150) red, while (185,150) to its
        // left, (250,90) above it and (50,50) stay white.
        Bitmap out = BitmapFactory.decodeFile((String) field(done, "mFileUri"));
        assertEquals(Color.RED, out.getPixel(200, 150));
        assertEquals(Color.WHITE, out.getPixel(185, 150));
        assertEquals(Color.WHITE, out.getPixel(250, 90));
        assertEquals(Color.WHITE, out.getPixel(50, 50));
    }

    // No change → not RESULT_OK; an album pick is copied (the gallery file may go); unreadable → toast.
    @Test
    public void waterSetting_noChangeNotOk_albumCopied() throws Exception {
        vip2();
        WaterSettingActivity w = start(WaterSettingActivity.class, null);
        click(root(w), R.id.iv_back);
        assertFalse(shadowOf(w).getResultCode() == Activity.RESULT_OK);
        w = start(WaterSettingActivity.class, null);
        click(root(w), R.id.iv_water);
        latestDialog().findViewById(R.id.iv_album).performClick();
        IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The stream for this album URI holds 3 zero bytes, which cannot be decoded as an image,
        // so the pick ends in the 图片读取失败 toast.
        Uri bad = Uri.parse("content://media/external/images/media/41");
        shadowOf(w.getContentResolver()).registerInputStream(bad, new ByteArrayInputStream(new byte[3]));
        shadowOf(w).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(bad));
        assertEquals("图片读取失败", toast());
        // A readable pick is copied to a file whose path is stored under jg_water. The copy
        // decodes to the blue picture.
        Uri photo = Uri.parse("content://media/external/images/media/42");
        shadowOf(w.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(Color.BLUE)));
        shadowOf(w).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Bitmap copy = BitmapFactory.decodeFile((String) SharedPreferencesUtils.getParam(w, "jg_water", ""));
        assertEquals(Color.BLUE, copy.getPixel(10, 10));
        // The new picture counts as a change, so leaving now gives RESULT_OK.
        click(root(w), R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }
}
