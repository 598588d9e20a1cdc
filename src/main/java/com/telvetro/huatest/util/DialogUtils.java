/*
 * Shows and hides one reusable, non-cancellable spinner HUD per instance, and offers a static
 * confirm dialog whose single button closes it and then runs a callback.
 */
package com.telvetro.huatest.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * A progress HUD for one screen, and a one-button message dialog.
 */
public class DialogUtils {
    private Context context;
    /**
     * Created on the first show and reused afterwards, so calling closeProgressHUD before any show
     * does nothing.
     */
    private KProgressHUD kProgressHUD;

    public DialogUtils(Context context) {
        this.context = context;
    }

    public void showProgressHUD(String msg) {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(context);
        }
        // Style and label are re-applied on every call, so one instance can serve different
        // messages.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void closeProgressHUD() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * The dialog closes on 确定, then listener runs.
     */
    public static void ShowDialog(Context context, String msg, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).setCancelable(false).show();
        // The handler is attached after show(), because getButton returns null until the dialog
        // exists. It replaces the button's default handling, so the dismiss below is what closes
        // the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener must not be null.
                listener.onClick(v);
            }
        });
    }
}
