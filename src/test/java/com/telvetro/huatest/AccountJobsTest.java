/*
 * Drives the account screens end to end against the local server. Each test starts activities
 * through Robolectric, fills and clicks views, then checks toasts, the stored Account rows and the
 * screens' texts. Input errors caught before any request are asserted at once, while server
 * answers are awaited with waitFor. The user centre needs a shared clock thread while it loads,
 * and stopClock ends that thread after each test.
 */
package com.telvetro.huatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.dialog.LoginDialog;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.ui.AboutActivity;
import com.telvetro.huatest.ui.ChangePwdActivity;
import com.telvetro.huatest.ui.RegActivity;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.ui.UserInoActivity;
import com.telvetro.huatest.ui.WebActivity;
import com.telvetro.huatest.util.SharedPreferencesUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Login, register, change password, web link and about, exit all. */
public class AccountJobsTest extends AppTestBase {

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup takes the activity through create, start and resume; idle then runs whatever those
        // steps posted to the main looper.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /**
     * Background thread shared by userCentre calls; null while no clock runs.
     */
    private static Thread clock;

    /** The user centre. ultra-ptr's scroller reposts itself until time moves and Robolectric's clock moves only on frames: let time pass. */
    static UserInoActivity userCentre(Intent i) throws InterruptedException {
        if (clock == null) {
            // Each pass moves Robolectric's clock 10 ms through SystemClock.sleep and then waits 2
            // ms of real time. interrupt ends the loop through Thread.sleep's
            // InterruptedException, and the daemon flag keeps the thread from holding the JVM
            // open.
            clock = new Thread(() -> {
                try {
                    while (true) {
                        SystemClock.sleep(10);
                        Thread.sleep(2);
                    }
                } catch (InterruptedException e) {
                }
            });
            clock.setDaemon(true);
            clock.start();
        }
        final UserInoActivity u = start(UserInoActivity.class, i);
        // settled: the first load set up 水印 and the header is back (no answer left to leak into the next test)
        waitFor(() -> clicked(u, R.id.re_water) != null);
        PtrFrameLayout ptr = (PtrFrameLayout) u.findViewById(R.id.ptr_frame);
        // A header bottom at or below 0 means the pull-to-refresh header has scrolled back out of
        // sight.
        waitFor(() -> !ptr.isRefreshing() && ptr.getHeaderView().getBottom() <= 0);
        return u;
    }

    @After
    public void stopClock() {
        // JUnit runs this before the superclass's awaitCalls, so the clock has stopped before the
        // wait for calls begins.
        stopTime();
    }

    static void stopTime() {
        if (clock != null) {
            clock.interrupt();
            clock = null;
        }
    }

    static List<Account> accounts() {
        return DatabaseManager.getInstance().getQueryAll(Account.class);
    }

    /** Clicks the view; the activity that click started (ones started before are dropped). */
    static IntentForResult clicked(Activity a, int id) {
        // The empty body pops and drops every queued start, so the result below belongs to this
        // click alone or is null.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
        click(a.getWindow().getDecorView(), id);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** The last dialog shown holding the view (the update offer may pop up meanwhile). */
    static Dialog shown(int id) {
        // Searches newest first; if no shown dialog holds the view, the index runs below zero and
        // get throws.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; ; i--) {
            if (all.get(i).findViewById(id) != null) {
                return all.get(i);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void login(Dialog d, String user, String pwd) {
        View v = d.getWindow().getDecorView();
        type(v, R.id.edit_username, user);
        type(v, R.id.edit_pwd, pwd);
        // click idles the main looper, so checks made on the device have shown their toast by the
        // time this returns.
        click(v, R.id.btn_login);
    }

    @Test
    public void login_fromHome() throws Exception {
        StartActivity a = start(StartActivity.class, null);
        click(a.getWindow().getDecorView(), R.id.ll_login);
        final Dialog d = shown(R.id.edit_username);
        assertTrue(d instanceof LoginDialog);
        // An empty user and a blank password are both caught before any request, so their toasts
        // are asserted at once.
        login(d, "", "123456");
        assertEquals("请输入账户", toast());
        login(d, "13800000001", " ");
        assertEquals("请输入密码", toast());
        login(d, "13800000001", "654321");
        // A wrong password reaches the server: wait for its toast and check that nothing was
        // stored.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertTrue(accounts().isEmpty());
        login(d, "13800000001", "123456");
        waitFor(() -> !d.isShowing());
        idle();
        assertEquals("13800000001", accounts().get(0).getUserid());
        assertEquals("画友", text(a, R.id.tv_username));
        assertEquals("升级VIP，水印自定义", text(a, R.id.tv_info));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_jg).getVisibility());
        // another login replaces the stored account: one row
        final Dialog d2 = new LoginDialog.Builder(a).create();
        d2.show();
        login(d2, "13800000002", "654321");
        waitFor(() -> !d2.isShowing());
        idle();
        assertEquals(1, accounts().size());
        assertEquals("654321", accounts().get(0).getPassword());
        assertEquals("小画", text(a, R.id.tv_username));
    }

    private static void reg(Activity r, String mobile, String pwd, String sure) {
        View v = r.getWindow().getDecorView();
        type(v, R.id.edit_mobile, mobile);
        type(v, R.id.edit_pwd, pwd);
        type(v, R.id.edit_pwdsure, sure);
        click(v, R.id.btn_reg);
    }

    @Test
    public void register_thenThatPairLogsIn() throws Exception {
        StartActivity a = start(StartActivity.class, null);
        click(a.getWindow().getDecorView(), R.id.ll_login);
        final Dialog d = shown(R.id.edit_username);
        // Drops the starts left over from opening the home screen, so the next one read is the
        // register screen's.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
        click(d.getWindow().getDecorView(), R.id.tv_register);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegActivity.class.getName(), i.getComponent().getClassName());
        RegActivity r = start(RegActivity.class, i);
        // Eight digits from nanoTime make the mobile differ each run; a nanoTime ending in
        // 12345678 gives 13712345678, and substring(1) leaves ten digits.
        String m = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        reg(r, m.substring(1), "abc123", "abc123");
        assertEquals("请输入正确的手机号", toast());
        reg(r, m, "abc12", "abc12");
        assertEquals("请输入正确的密码", toast());
        reg(r, m, "abc12#", "abc12#");
        assertEquals("请输入正确的密码", toast());
        reg(r, m, "abc123", "abc124");
        assertEquals("两次输入密码不一致", toast());
        // none of those reached the server, so the mobile is still free
        reg(r, m, "abc123", "abc123");
        waitFor(r::isFinishing);
        assertEquals("注册成功，请登录", toast());
        // A second screen with the same intent: the server now refuses the mobile, and the screen
        // stays open.
        RegActivity r2 = start(RegActivity.class, i);
        reg(r2, m, "abc123", "abc123");
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertFalse(r2.isFinishing());
        // The login dialog from the start is still showing and takes the new pair.
        login(d, m, "abc123");
        waitFor(() -> !d.isShowing());
        idle();
        assertEquals(m, text(a, R.id.tv_username));
    }

    private static void pwd(Activity c, String old, String pwd, String sure) {
        View v = c.getWindow().getDecorView();
        type(v, R.id.edit_oldpwd, old);
        type(v, R.id.edit_newpwd, pwd);
        type(v, R.id.edit_newpwdsure, sure);
        click(v, R.id.btn_next);
    }

    @Test
    public void changePassword() throws Exception {
        String m = newUser();
        loggedIn(m, "abc123");
        // Set to 2 so that the reset to 0 after a successful change can be seen.
        SharedPreferencesUtils.setParam(context(), "jg_water_type", 2);
        UserInoActivity u = userCentre(null);
        Intent i = clicked(u, R.id.re_changepwd).intent;
        assertEquals(ChangePwdActivity.class.getName(), i.getComponent().getClassName());
        ChangePwdActivity c = start(ChangePwdActivity.class, i);
        pwd(c, "abc12", "abc456", "abc456");
        assertEquals("请输入正确的旧密码", toast());
        pwd(c, "abc123", "abc45", "abc45");
        assertEquals("请输入正确的新密码", toast());
        pwd(c, "abc123", "abc45#", "abc45#");
        assertEquals("请输入正确的新密码", toast());
        pwd(c, "abc123", "abc456", "abc457");
        assertEquals("两次输入密码不一致", toast());
        // No dialog owned by the screen means none of the checks above sent a request.
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            assertNotSame("no request, no progress HUD", c, x.getOwnerActivity());
        }
        // A wrong old password keeps the stored account; the right one removes it and resets
        // jg_water_type.
        pwd(c, "abc999", "abc456", "abc456");
        waitFor(() -> "原密码错误".equals(toast()));
        assertEquals(1, accounts().size());
        pwd(c, "abc123", "abc456", "abc456");
        waitFor(() -> "密码修改成功，请重新登录".equals(toast()));
        assertTrue(accounts().isEmpty());
        assertEquals(0, SharedPreferencesUtils.getParam(c, "jg_water_type", 0));
        assertEquals(m, loggedIn(m, "abc456").getMobile());
    }

    @Test
    public void changePassword_withNoStoredAccount_asksToLogIn() throws Exception {
        ChangePwdActivity c = start(ChangePwdActivity.class, null);
        // With no stored account, the screen asks for a login before sending any request.
        pwd(c, "abc123", "abc456", "abc456");
        assertEquals("请先登录", toast());
    }

    @Test
    public void webLinkAndAbout() throws Exception {
        StartActivity a = start(StartActivity.class, null);
        // The home link opens WebActivity, whose WebView must have loaded the configured address.
        WebActivity w = start(WebActivity.class, clicked(a, R.id.iv_link).intent);
        assertEquals("http://app.example", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
        loggedIn("13800000001", "123456");
        UserInoActivity u = userCentre(null);
        AboutActivity about = start(AboutActivity.class, clicked(u, R.id.re_about).intent);
        assertEquals("画框装裱", text(about, R.id.tv_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
    }

    @Test
    public void exit_finishesEveryScreen() throws Exception {
        StartActivity a = start(StartActivity.class, null);
        RegActivity r = start(RegActivity.class, null);
        AboutActivity b = start(AboutActivity.class, null);
        assertFalse(a.isFinishing() || r.isFinishing());
        // exit from one screen finishes the other two as well, including screens that are not in
        // front.
        b.exit();
        idle();
        assertTrue(a.isFinishing() && r.isFinishing() && b.isFinishing());
    }
}
