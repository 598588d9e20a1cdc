/*
 * Drives the user centre and the profile pages of a logged-in account end to end against the test
 * server. home() logs a new user in through the login dialog on the home screen, and helpers from
 * AccountJobsTest follow the screens it opens. Each profile field is edited on its own page and
 * saved. It is then checked on the profile screen, in the locally stored account, and in the
 * server's login answer, which onServer fetches. The avatar test plays the camera, album and crop
 * answers by hand, and stopClock runs after every test.
 */
package com.telvetro.huatest;

import static com.telvetro.huatest.AccountJobsTest.accounts;
import static com.telvetro.huatest.AccountJobsTest.clicked;
import static com.telvetro.huatest.AccountJobsTest.shown;
import static com.telvetro.huatest.AccountJobsTest.start;
import static com.telvetro.huatest.AccountJobsTest.text;
import static com.telvetro.huatest.AccountJobsTest.type;
import static com.telvetro.huatest.AccountJobsTest.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.tools.FakeActivityHost;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.ui.CommonUserBuyActivity;
import com.telvetro.huatest.ui.MyInfoActivity;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.ui.UserInoActivity;
import com.telvetro.huatest.ui.WaterSettingActivity;
import com.telvetro.huatest.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;

/** User centre, profile. */
public class ProfileJobsTest extends AppTestBase {

    @After
    public void stopClock() {
        AccountJobsTest.stopTime();
    }

    /**
     * Logs in with the fixed test password and returns the first object of the answer's "data"
     * array, the server's record. The one-element array lets the anonymous callback hand the
     * answer out, and waitFor blocks until onResponse has run.
     */
    private static JSONObject onServer(String mobile) throws Exception {
        final String[] answer = new String[1];
        new LoginService().login(mobile, "abc123", new ICStringCallback(context()) {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONArray("data").getJSONObject(0);
    }

    /** Home, logged in through LoginDialog as a new user. */
    private static StartActivity home(String m) throws Exception {
        // While logged out, tapping ll_login shows the dialog holding edit_username.
        StartActivity a = start(StartActivity.class, null);
        click(a.getWindow().getDecorView(), R.id.ll_login);
        final Dialog d = shown(R.id.edit_username);
        AccountJobsTest.login(d, m, "abc123");
        // Waits until the dialog closes and then idles, so the home screen already shows the user
        // when it is returned.
        waitFor(() -> !d.isShowing());
        idle();
        return a;
    }

    /**
     * A downward drag on the pull-to-refresh frame: DOWN at y 100, MOVE steps of 50 up to 700 with
     * event times rising in step, then UP at 800 ms.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 100; y <= 700; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        idle();
    }

    @Test
    public void userCentre_showsRefreshesAndLogsOut() throws Exception {
        String m = newUser();
        StartActivity a = home(m);
        // A non-zero watermark type set before logout, so the test can check that logout resets it
        // to 0.
        SharedPreferencesUtils.setParam(context(), "jg_water_type", 2);
        IntentForResult f = clicked(a, R.id.ll_login);
        assertEquals(1, f.requestCode);
        final UserInoActivity u = userCentre(f.intent);
        assertEquals(m, text(u, R.id.tv_username));
        assertEquals("升级VIP，水印自定义", text(u, R.id.tv_info));
        assertEquals(CommonUserBuyActivity.class.getName(), clicked(u, R.id.re_water).intent.getComponent().getClassName());
        View ptr = u.findViewById(R.id.ptr_frame);
        // The level changes only on the server. The pull makes the user centre fetch it, and the
        // wait ends when the new end date appears.
        server.setLevel(m, 2, "2099-12-31 00:00:00");
        pull(ptr);
        waitFor(() -> text(u, R.id.tv_info).startsWith("有效期截止：2099-12-31"));
        assertEquals(2, accounts().get(0).getLevel());
        assertEquals(R.mipmap.icon_vip, shadowOf(((ImageView) u.findViewById(R.id.tv_jg)).getDrawable()).getCreatedFromResId());
        assertEquals(WaterSettingActivity.class.getName(), clicked(u, R.id.re_water).intent.getComponent().getClassName());
        Intent share = clicked(u, R.id.re_share).intent;
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http"));
        Intent video = clicked(u, R.id.re_zhinan).intent;
        assertEquals("video/*", video.getType());
        click(u.getWindow().getDecorView(), R.id.btn_quit);
        assertTrue(u.isFinishing());
        assertTrue(accounts().isEmpty());
        assertEquals(0, SharedPreferencesUtils.getParam(u, "jg_water_type", 0));
        // Passes the user centre's result back to home, which must return to the logged-out label
        // and hide the VIP badge.
        shadowOf(a).receiveResult(f.intent, shadowOf(u).getResultCode(), null);
        assertEquals("登录", text(a, R.id.tv_username));
        assertEquals(View.GONE, a.findViewById(R.id.tv_jg).getVisibility());
    }

    @Test
    public void userCentre_logsInOncePerLoad() throws Exception {
        Intent i = clicked(home(newUser()), R.id.ll_login).intent;
        Dispatcher d = dispatcher();
        // Waits for calls started by home to finish first, so only the user centre's requests make
        // the dispatcher fall idle afterwards.
        waitFor(() -> d.runningCallsCount() == 0);
        AtomicInteger logins = new AtomicInteger();
        d.setIdleCallback(logins::incrementAndGet);
        userCentre(i);
        d.setIdleCallback(null);
        assertEquals(1, logins.get());
    }

    @Test
    public void vipEndTimeWithoutClock_homeAndUserCentreStillShowTheUser() throws Exception {
        String m = newUser();
        // An end time with no time-of-day part. The user must still be shown on home and in the
        // user centre.
        server.setLevel(m, 0, "2020-01-01");
        StartActivity a = home(m);
        assertEquals(m, text(a, R.id.tv_username));
        assertEquals(m, text(userCentre(clicked(a, R.id.ll_login).intent), R.id.tv_username));
    }

    /**
     * Opens the page that a profile row starts, hosted in FakeActivityHost.
     */
    private static FakeActivityHost page(MyInfoActivity p, int id) {
        return start(FakeActivityHost.class, clicked(p, id).intent);
    }

    private static void save(final FakeActivityHost h) throws Exception {
        click(h.getWindow().getDecorView(), R.id.tv_save);
        waitFor(h::isFinishing);
    }

    /**
     * NumberPicker.setValue does not notify the listener, so the listener is called by hand with
     * the old and new values, as a user's scroll would.
     */
    private static void turn(NumberPicker n, int to) {
        int from = n.getValue();
        n.setValue(to);
        shadowOf(n).getOnValueChangeListener().onValueChange(n, from, to);
    }

    @Test
    public void profile_eachFieldSavedOnServerThenLocally() throws Exception {
        String m = newUser();
        UserInoActivity u = userCentre(clicked(home(m), R.id.ll_login).intent);
        IntentForResult f = clicked(u, R.id.btn_set);
        assertEquals(1, f.requestCode);
        MyInfoActivity p = start(MyInfoActivity.class, f.intent);
        // The phone number is masked as its first three digits, four stars, then everything from
        // index 7 on, so an 11-digit number keeps its last four.
        assertEquals(m.substring(0, 3) + "****" + m.substring(7), text(p, R.id.tv_phone));

        FakeActivityHost h = page(p, R.id.re_nick);
        // A nickname of only a space is refused with a toast, and the page stays open.
        type(h.getWindow().getDecorView(), R.id.edit_nick, " ");
        click(h.getWindow().getDecorView(), R.id.tv_save);
        assertEquals("请输入昵称", toast());
        type(h.getWindow().getDecorView(), R.id.edit_nick, "新画友");
        save(h);
        assertEquals("新画友", text(p, R.id.tv_nick));

        h = page(p, R.id.re_sex);
        click(h.getWindow().getDecorView(), R.id.re_female);
        // Sex is saved on tap, without tv_save. The wait ends when the local account holds it.
        waitFor(() -> "女".equals(accounts().get(0).getSex()));
        click(h.getWindow().getDecorView(), R.id.iv_back);
        assertEquals("女", text(p, R.id.tv_sex));

        h = page(p, R.id.re_area);
        click(h.getWindow().getDecorView(), R.id.tv_save);
        assertEquals("请选择地区", toast());
        click(h.getWindow().getDecorView(), R.id.rl_area);
        Dialog d = shown(android.R.id.button1);
        // The three wheels are found from the dialog's positive button: two parents up, then the
        // second child.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.button1).getParent().getParent()).getChildAt(1);
        turn((NumberPicker) wheels.getChildAt(0), 2);
        turn((NumberPicker) wheels.getChildAt(1), 1);
        // Province 2 with city 1 lists 南山区 as its second area.
        assertEquals("南山区", ((NumberPicker) wheels.getChildAt(2)).getDisplayedValues()[1]);
        turn((NumberPicker) wheels.getChildAt(1), 2); // 东莞市: a city with no areas
        click(d.getWindow().getDecorView(), android.R.id.button1);
        save(h);
        assertEquals("广东省 东莞市", text(p, R.id.tv_area));

        h = page(p, R.id.re_birthday);
        click(h.getWindow().getDecorView(), R.id.tv_save);
        assertEquals("请选择生日", toast());
        click(h.getWindow().getDecorView(), R.id.rl_birthday);
        // DatePicker months are zero-based, so the 4 passed below means May, giving "1990-05-06".
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) pop.getContentView().findViewById(R.id.dp_date)).updateDate(1990, 4, 6);
        click(pop.getContentView(), R.id.tv_ok);
        save(h);
        assertEquals("1990-05-06", text(p, R.id.tv_birth));

        h = page(p, R.id.re_sign);
        type(h.getWindow().getDecorView(), R.id.edit_sign, "天天向上");
        save(h);
        assertEquals("天天向上", text(p, R.id.tv_sign));

        Account a = accounts().get(0);
        assertEquals(1, accounts().size());
        // All five edits must sit on the single local account, and the same string must come back
        // from the server.
        assertEquals("新画友 女 广东省 东莞市 1990-05-06 天天向上", a.getNickname() + " " + a.getSex() + " " + a.getProvince()
                + " " + a.getCity() + " " + a.getBirthday() + " " + a.getMemo());
        JSONObject s = onServer(m);
        assertEquals("新画友 女 广东省 东莞市 1990-05-06 天天向上", s.getString("nickname") + " " + s.getString("sex") + " "
                + s.getString("province") + " " + s.getString("city") + " " + s.getString("birthday") + " " + s.getString("memo"));
        click(p.getWindow().getDecorView(), R.id.iv_back);
        // Leaving the profile screen answers the user centre's request 1 with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    /**
     * Taps every menu item whose text matches exactly, then returns the next activity started for
     * a result.
     */
    private static IntentForResult menu(MyInfoActivity p, String item) {
        click(p.getWindow().getDecorView(), R.id.re_changehead);
        ViewGroup menu = (ViewGroup) shown(R.id.ll_menu).findViewById(R.id.ll_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
                menu.getChildAt(i).performClick();
            }
        }
        return shadowOf(p).getNextStartedActivityForResult();
    }

    /** Plays the crop: writes the picture to the output path and answers. */
    private static void crop(MyInfoActivity p, Bitmap picture) throws Exception {
        // The crop must come with request code 5. The picture is written as a PNG to the path in
        // EXTRA_OUTPUT before answering.
        IntentForResult c = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(5, c.requestCode);
        Uri out = c.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(p).receiveResult(c.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The avatar shown, at (at, at) of 60x60. */
    private static int pixel(ImageView v, int at) {
        Drawable d = v.getDrawable();
        // A TransitionDrawable fades from the old image to the new one; layer 1 is the new image,
        // read whether or not the fade has run.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // Drawing at 60x60 lets a corner pixel show whether the avatar is clipped round.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 60, 60);
        d.draw(new Canvas(b));
        return b.getPixel(at, at);
    }

    @Test
    public void avatar_cameraUploads_bigAlbumPictureRefused() throws Exception {
        String m = newUser();
        loggedIn(m, "abc123");
        MyInfoActivity p = start(MyInfoActivity.class, null);
        IntentForResult cam = menu(p, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The camera answer carries a 60x60 bitmap in "data", but the picture uploaded is the one
        // written by crop().
        shadowOf(p).receiveResult(cam.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        crop(p, face);
        // The upload is taken as finished once the latest dialog closes. The server's header URL
        // must then decode to the same colour.
        waitFor(() -> !latestDialog().isShowing());
        String header = onServer(m).getString("header");
        assertEquals(0xFF3366CC, BitmapFactory.decodeStream(new URL(header).openStream()).getPixel(150, 150));
        ImageView head = (ImageView) p.findViewById(R.id.iv_head);
        waitFor(() -> pixel(head, 30) == 0xFF3366CC);
        assertEquals("round", 0, pixel(head, 0));

        gallery("/sdcard/DCIM/big.jpg");
        IntentForResult pick = menu(p, "从相册选择");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // Fixed-seed opaque noise, 1000x1000, compresses poorly as a PNG. The app must refuse it
        // with uploadpicbig and leave the server's header unchanged.
        int[] noise = new int[1000 * 1000];
        Random r = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = r.nextInt() | 0xFF000000;
        }
        crop(p, Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(p.getString(R.string.uploadpicbig), toast());
        assertEquals(header, onServer(m).getString("header"));
    }
}
