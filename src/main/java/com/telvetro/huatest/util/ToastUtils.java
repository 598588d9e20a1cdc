/*
 * Shows short toasts from any thread.
 */
package com.telvetro.huatest.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Callable from any thread: off the main thread the toast is posted to it.
     */
    public static void show(final Context context, final CharSequence msg) {
        // The current thread is the main thread when its looper is the main looper; a thread with
        // no looper gets null and takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Posting to a Handler on the main looper runs the toast there later, since toasts
            // need a looper thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        // The string is resolved on the calling thread, before any posting.
        show(context, context.getString(resId));
    }
}
