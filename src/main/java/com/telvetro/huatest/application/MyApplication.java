/*
 * Sets up process-wide state when the app starts: the static instance, the assets database manager
 * and the exit receiver. All three are ready before any activity runs.
 */
package com.telvetro.huatest.application;

import android.app.Application;
import android.content.IntentFilter;

import com.telvetro.huatest.db.AssetsDatabaseManager;
import com.telvetro.huatest.receiver.ActivityExitReceiver;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AssetsDatabaseManager.initManager(this);
        // BaseActivity.exit() sends this action; the receiver finishes every open screen.
        registerReceiver(new ActivityExitReceiver(), new IntentFilter(ActivityExitReceiver.ACTION_FINISH));
    }
}
