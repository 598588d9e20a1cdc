// Stand-in for MobTools' FakeActivity (com.mob.tools): a page object shown inside FakeActivityHost.
// show() hands the page to the host through a static map keyed by an intent extra.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

public class FakeActivity {

    static final String EXTRA_PAGE = "com.mob.tools.page";
    private static final HashMap<String, FakeActivity> PAGES = new HashMap<>();
    private static int next;

    protected FakeActivityHost activity;

    public void onCreate() {
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void show(Context context, Intent i) {
        String key = String.valueOf(++next);
        PAGES.put(key, this);
        Intent intent = i == null ? new Intent() : new Intent(i);
        intent.setClass(context, FakeActivityHost.class).putExtra(EXTRA_PAGE, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static FakeActivity take(String key) {
        return PAGES.remove(key);
    }
}
