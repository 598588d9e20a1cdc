/*
 * Shows a dialog with two image options, album and camera, and reports the choice through a
 * listener. onCreate binds the two images from R.layout.dialog_choose, and each click passes a
 * fixed code to the listener before closing the dialog: 0 for the album image and 1 for the camera
 * image. The listener is held in a field that the click handlers read only when a click happens,
 * so it can be set at any point before the user taps.
 */
package com.telvetro.huatest.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvetro.huatest.R;

/**
 * 选择相册或拍照的弹窗
 */

public class ChooseDialog extends TVAnimDialog {
    private Context context;
    private ImageView iv_album, iv_camera;//相册 拍照

    /**
     * Stays null until setOnClickListener is called. The click handlers check for null, so a tap
     * with no listener only closes the dialog.
     */
    private OnItemChooseListener onItemChooseListener;

    public ChooseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ChooseDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);

        iv_album = (ImageView) findViewById(R.id.iv_album);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);

        iv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChooseListener != null) {
                    // The code 0 means the album image was tapped. Receivers tell the two options
                    // apart only by this number.
                    onItemChooseListener.OnChoosed(0);
                }
                // Dismissal happens whether or not a listener is set, so one tap always closes the
                // dialog.
                dismiss();
            }
        });
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChooseListener != null) {
                    // The code 1 means the camera image was tapped.
                    onItemChooseListener.OnChoosed(1);
                }
                dismiss();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * 点击选项的监听事件
     *
     * @param onItemChooseListener
     */
    public void setOnClickListener(OnItemChooseListener onItemChooseListener) {
        // Replaces any earlier listener. Only the last one set is called on the next tap.
        this.onItemChooseListener = onItemChooseListener;
    }

    /**
     * 点击选项的监听事件
     */
    public interface OnItemChooseListener {

        void OnChoosed(int type);
    }


}
