/*
 * Keeps a static list of activities and finishes them all when the exit broadcast arrives.
 * Activities add and remove themselves through the two static methods.
 */
package com.telvetro.huatest.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes every registered activity when the exit broadcast arrives.
 */
public class ActivityExitReceiver extends BroadcastReceiver {
    public static final String ACTION_FINISH = "com.hiart.ui.receiver.FINISH";
    /**
     * Holds strong references, so each activity has to unregister when it is destroyed or it stays
     * in the list.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void registerAppExitListener(Activity activity) {
        activities.add(activity);
    }

    public static void unRegisterAppExitListener(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Looping over a copy lets an activity unregister during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
