// Stand-in for MobTools' FakeActivity host (com.mob.tools): the shell activity a FakeActivity page
// runs in; it gives the page `activity`, calls its onCreate and forwards key events and back to it.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class FakeActivityHost extends Activity {

    private FakeActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        page = FakeActivity.take(getIntent().getStringExtra(FakeActivity.EXTRA_PAGE));
        if (page == null) {
            finish();
            return;
        }
        page.activity = this;
        page.onCreate();
    }

    // Not generic (as before API 26), so pages can pass the view where an IBinder overload also fits.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (page != null && page.onKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Back that did not come through onKeyDown (the page finishes the host when it handles back).
    @Override
    public void onBackPressed() {
        if (!isFinishing() && page != null && page.onKeyEvent(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            return;
        }
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }
}
