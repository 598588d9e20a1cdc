/*
 * Builds a dialog whose window spans the full screen width, wraps its content height and plays the
 * TVAnimDialogWindowAnim animation. Every constructor calls initWindow, so this setup holds
 * whichever one is used.
 */
package com.telvetro.huatest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.telvetro.huatest.R;

/**
 * Full-width dialog that slides in with the TVAnimDialog window animation.
 */
public class TVAnimDialog extends Dialog {

    public TVAnimDialog(Context context) {
        this(context, R.style.TVAnimDialog);
    }

    public TVAnimDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    protected TVAnimDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.TVAnimDialogWindowAnim);
        // Clearing the decor view's padding lets the content reach the screen edges; otherwise a
        // MATCH_PARENT width could still leave a margin.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
