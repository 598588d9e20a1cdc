/*
 * Robolectric tests of the home screen as the launcher opens it. Each test builds StartActivity
 * through launch() and then checks views, dialogs, toasts, stored preferences or permission
 * requests on the resumed activity. One test also draws the decor view into a bitmap and writes
 * target/home.png. Helpers such as context(), idle(), toast() and texts() are inherited from
 * AppTestBase.
 */
package com.telvetro.huatest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvetro.huatest.dialog.LscMsgDialog;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The home screen as the launcher starts it. Also the README's start command (leaves target/home.png). */
public class StartAppTest extends AppTestBase {

    /**
     * The package manager resolves this app's own launch intent, so StartActivity gets the intent
     * a launcher tap would give. setup() drives the activity to resumed before idle() runs.
     */
    private StartActivity launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        idle();
        return c.get();
    }

    @Test
    public void launch_showsHomeLoggedOut() throws Exception {
        StartActivity a = launch();
        View root = a.getWindow().getDecorView();
        assertEquals("登录", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_jg).getVisibility());
        // This relies on setup having laid out the decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // mkdirs creates target when it is absent and does nothing when it exists. PNG is
        // lossless, so the quality of 100 has no effect.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen texts: " + texts(root) + "  (screenshot: target/home.png)");
    }

    @Test
    public void firstLaunch_agreementNeedsTickThenDemoVideoOffered() throws Exception {
        // Clearing the "share" file and storing yhyy false gives a first run with the user
        // agreement not yet accepted.
        context().getSharedPreferences("share", Context.MODE_PRIVATE).edit().clear().commit();
        SharedPreferencesUtils.setParam(context(), "yhyy", false);
        StartActivity a = launch();
        // The latest dialog is the demo-video offer, so it was shown after the agreement. After
        // the offer is dismissed, the agreement is taken as the first shown dialog.
        Dialog demo = ShadowDialog.getLatestDialog();
        assertTrue(demo instanceof LscMsgDialog);
        demo.dismiss();
        Dialog agreement = ShadowDialog.getShownDialogs().get(0);
        assertTrue(agreement.isShowing());
        // Pressing OK without the tick only toasts. yhyy stays false and the dialog stays open.
        agreement.findViewById(R.id.btn_ok).performClick();
        assertEquals("请勾选用户协议", toast());
        assertFalse((boolean) SharedPreferencesUtils.getParam(a, "yhyy", false));
        ((CheckBox) agreement.findViewById(R.id.checkBox)).setChecked(true);
        // With the box ticked, OK stores yhyy true and closes the dialog. It also writes
        // isFirstRun false; the default of true in the check means a missing key fails.
        agreement.findViewById(R.id.btn_ok).performClick();
        assertTrue((boolean) SharedPreferencesUtils.getParam(a, "yhyy", false));
        assertFalse(agreement.isShowing());
        assertFalse(context().getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
    }

    @Test
    public void launch_asksAgainForAPermissionDeniedBefore() throws Exception {
        // A rationale flag on CAMERA is how a permission denied earlier looks, so launch must
        // request it again.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        StartActivity a = launch();
        assertTrue(asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void backTwice_exits() throws Exception {
        StartActivity a = launch();
        // The first back press only toasts and leaves the activity running. The second press
        // finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.toast_exit), toast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
