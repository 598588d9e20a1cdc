/*
 * Shared base for the app's screens. On creation it registers the activity with
 * ActivityExitReceiver (undone in onDestroy), resets the resource configuration to defaults,
 * initialises DisplayUtil and attaches a pass-through touch listener to the content view.
 * Subclasses use its helpers to start other activities (with optional extras, a request code, or
 * by finishing themselves), show a prompt dialog, show toasts, and show or hide a single reused
 * progress HUD. Every showDialog variant writes the same dialog field. dismissDialog reads it, and
 * onResume and onDetachedFromWindow both call dismissDialog.
 */
package com.telvetro.huatest.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.telvetro.huatest.R;
import com.telvetro.huatest.receiver.ActivityExitReceiver;
import com.telvetro.huatest.util.DisplayUtil;
import com.telvetro.huatest.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

public class BaseActivity extends FragmentActivity implements View.OnTouchListener {

    private float xDown;

    private float yDown;

    private float xMove;

    private float yMove;

    private static final int XSPEED_MIN = 200;

    private static final int XDISTANCE_MIN = 150;

    private static final int YDISTANCE_MIN = 50;

    // 滑动速度
    private VelocityTracker mVelocityTracker;

    //加载对话框
    private KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unRegisterAppExitListener in onDestroy, and both pass this instance, so each
        // activity stays registered from creation until destruction.
        ActivityExitReceiver.registerAppExitListener(BaseActivity.this);
        // This runs inside super.onCreate, which the subclasses here call before setContentView,
        // so their layouts are inflated with the reset configuration.
        initTextSize();
        DisplayUtil.init(this);
        // This is the android.R.id.content container that holds whatever layout a subclass sets.
        // Making it focusable and clickable and giving it this listener lets it receive touches,
        // and onTouch returning false leaves them to normal dispatch.
        view = getWindow().getDecorView().findViewById(android.R.id.content);
        view.setFocusable(true);
        view.setClickable(true);
        view.setOnTouchListener(this);
    }

    /**
     * 关闭虚拟字体
     */
    private void initTextSize() {
        // Builds a Configuration reset by setToDefaults, whose font scale is 1.0, and applies it
        // to this activity's Resources. As a result, sp-sized text is not scaled by the system
        // font-size setting.
        Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public void activityEnterAnim() {
        // overridePendingTransition only affects the transition just requested, so call these
        // directly after startActivity or finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void activityExitAnim() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityExitReceiver.unRegisterAppExitListener(BaseActivity.this);
    }

    /**
     * 提示对话框
     */
    private Dialog dialog = null;

    public void turnToNextActivity(Class<?> nextActivityClass) {
        startActivity(new Intent(BaseActivity.this, nextActivityClass));
    }

    public void turnToNextActivity(Class<?> nextActivityClass, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, nextActivityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Unlike turnToNextActivity, this finishes the current activity after starting the next one,
     * so it is no longer on the back stack.
     */
    public void turnToActivity(Class<?> nextActivityClass) {
        startActivity(new Intent(BaseActivity.this, nextActivityClass));
        // 结束当前页面
        BaseActivity.this.finish();
    }

    public void turnToActivity(Class<?> nextActivityClass, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, nextActivityClass);
        intent.putExtras(bundle);
        startActivity(intent);
        // 结束当前页面
        BaseActivity.this.finish();
    }

    /**
     * This and the Bundle overload use request code 0, so onActivityResult cannot tell their
     * results apart.
     */
    public void turnToActivityForResult(Class<?> nextActivityClass) {
        startActivityForResult(new Intent(BaseActivity.this, nextActivityClass),
                0);
    }

    public void turnToActivityForResult(Class<?> nextActivityClass,
                                        int requestCode) {
        startActivityForResult(new Intent(BaseActivity.this, nextActivityClass),
                requestCode);
    }

    public void turnToActivityForResult(Class<?> nextActivityClass, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, nextActivityClass);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtil.init(this);
        // Closes any prompt dialog still open when the activity returns to the foreground.
        dismissDialog();
    }

    /**
     * Only the most recently created dialog is held in the field, so an earlier one replaced by a
     * later showDialog call is not reached here.
     */
    public void dismissDialog() {
        // 关闭提示对话框
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 不拦截内容布局的触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false marks the event as not consumed, so the content view and its children
        // handle it as usual.
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDialog();
    }

    public void showDialog(String msg, String title, String btnpos,
                           DialogInterface.OnClickListener posf) {
        try {
            // The builder's setCancelable(false) is overridden by setCancelable(true) on the
            // created dialog, so the back key can close it. Any exception while building or
            // showing is caught and dropped, and no dialog appears.
            dialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title)
                    .setMessage(msg).setCancelable(false)
                    .setPositiveButton(btnpos, posf).create();
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void showDialog(String msg, String title, String btnpos,
                           DialogInterface.OnClickListener posf, boolean canCancel) {
        try {
            dialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title)
                    .setMessage(msg).setCancelable(false)
                    .setPositiveButton(btnpos, posf).create();
            // Same construction, but the cancelable flag that takes effect is canCancel, applied
            // after create().
            dialog.setCancelable(canCancel);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void showDialog(String msg, String title, String btnpos,
                           String btnneg,
                           DialogInterface.OnClickListener posf,
                           DialogInterface.OnClickListener negf) {
        try {
            dialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title)
                    .setMessage(msg).setCancelable(false)
                    .setPositiveButton(btnpos, posf).setNegativeButton(btnneg, negf)
                    .create();
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void showDialogCanCancel(String msg, String title, String btnpos,
                                    DialogInterface.OnClickListener posf,
                                    DialogInterface.OnClickListener negf) {
        try {
            // The negative button label is fixed to 取消, while its listener comes from the caller;
            // btnpos labels only the positive button.
            dialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title)
                    .setMessage(msg).setCancelable(false)
                    .setPositiveButton(btnpos, posf).setNegativeButton("取消", negf)
                    .create();
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
     *
     * @param event 触摸事件
     */
    private void createVelocityTracker(MotionEvent event) {
        // Obtains one pooled tracker lazily and feeds each event into it. recycleVelocityTracker
        // returns it to the pool and nulls the field, so the next call obtains a fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker == null)
            return;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 退出当前软件
     */
    public void exit() {
        // Sends a broadcast with a fixed action and does not finish this activity itself; any
        // closing is left to receivers of that action.
        Intent intent = new Intent();
        intent.setAction("com.hiart.ui.receiver.FINISH");
        sendBroadcast(intent);
    }

    /**
     * 获取手指在content界面滑动的速度。
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。
     */
    private int getScrollVelocity() {
        if (mVelocityTracker == null)
            return 0;
        // The value 1000 makes velocity units pixels per second. Only the horizontal component is
        // read, truncated to int and made positive, e.g. -850.7 px/s becomes 850. With no tracker
        // the result is 0.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    protected void showToast(String message) {
        ToastUtils.show(BaseActivity.this, message);
    }


    private View view;

    /**
     * 加载中页面
     *
     * @param msg 提示文字
     */
    public void showProgressHUD(String msg) {
        // One HUD is created lazily and reused. Each call restyles it with the new label, a
        // spinner, no user cancel, speed 2 and a half-dimmed background before showing it.
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(this);

        }
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    /**
     * 退出加载中页面
     */
    public void closeProgressHUD() {
        // Does nothing if no HUD has been created yet, so error callbacks can call it whether or
        // not showProgressHUD ran.
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
    }
}
