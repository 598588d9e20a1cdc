/*
 * Lets the user choose a birthday with a year-month-day picker and saves it to the account
 * profile. onCreate reads the first stored Account and shows its birthday in tv_birthday. The
 * picker writes its formatted date into that same TextView, and save reads the date back from it,
 * so the TextView alone holds the pending choice. On a "000" reply the stored Account is replaced,
 * the page finishes and the listener receives the new date. Back instead reports the field
 * birthday, which keeps the value loaded in onCreate.
 */
package com.telvetro.huatest.module;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.UserService;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.TimePickerUtil;
import com.telvetro.huatest.util.ToastUtils;
import com.lvfq.pickerview.TimePickerView;
import com.mob.tools.FakeActivity;

import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

public class UpdateBirthday extends FakeActivity implements View.OnClickListener {

    ImageView iv_back;
    RelativeLayout rl_birthday;
    TextView tv_birthday, tv_save;
    Account account;
    /**
     * Set once in onCreate and never updated afterwards; only the two back paths read it.
     */
    String birthday = "";
    DialogUtils dialogUtils;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish(String birthday);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.view_bithday);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        dialogUtils = new DialogUtils(activity);
        // Takes the first stored Account row; an empty table makes get(0) throw.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        birthday = account.getBirthday();
        tv_birthday.setText(birthday);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.choose_green));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                // Reports the birthday loaded at open time, even if another date is on screen. The
                // listener is called without a null check.
                finishListener.onFinish(birthday);
                break;
            case R.id.rl_birthday:
            case R.id.tv_birthday:
                // A new picker is built on each tap. It is shown at the bottom of the view with id
                // main, offset by the negative of its measured content height.
                TimePickerUtil timePickerUtil = new TimePickerUtil(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerUtil.buildPicker();
                int height = timePickerUtil.getContentView().getMeasuredHeight();//获取测量后的高度
                timePickerUtil.showAtLocation(activity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
                timePickerUtil.setOnTimeSelectListener(new TimePickerUtil.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Only the TextView changes here; nothing is sent until tv_save is tapped.
                        tv_birthday.setText(TimePickerUtil.getTime(date));
                    }
                });
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void save() {
        final String birth = tv_birthday.getText().toString().trim();
        // Because the text is trimmed, blank text counts as empty and shows the toast.
        if (birth == null || birth.equals("")) {
            ToastUtils.show(activity, "请选择生日");
            return;
        }
        // A date equal to the stored one calls finish() without a request and without notifying
        // finishListener.
        if (account.getBirthday().equals(birth)) {
            finish();
            return;
        }
        dialogUtils.showProgressHUD("正在保存……");
        UserService service = new UserService();
        // Only the birthday is replaced; sex is coded "1" for "男" and "0" otherwise, and every
        // other field comes from account.
        service.updateInfo(account.getMobile(), account.getNickname(), account.getEmail(), account.getSex().equals("男") ? "1" : "0",
                birth, account.getMemo(), account.getProvince(), account.getCity(), new ICStringCallback(activity) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        dialogUtils.closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // The retry reads tv_birthday again rather than reusing birth.
                        save();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The HUD closes before parsing, so a malformed reply is only logged and
                        // the page stays open.
                        dialogUtils.closeProgressHUD();
                        LogUtils.i(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                account.setBirthday(birth);
                                // All stored Account rows are deleted and the updated object is
                                // inserted, which leaves one row; the delete is skipped when the
                                // table is empty.
                                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                }
                                DatabaseManager.getInstance().insert(account);
                                finish();
                                // The listener receives birth, the saved date, because the field
                                // birthday still holds the old value.
                                finishListener.onFinish(birth);
                            } else {
                                ToastUtils.show(activity, jsonObject.getString("data"));
                            }
                        } catch (Exception e) {
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }

    public void show(Context context) {
        // Passes null as the second argument to FakeActivity.show.
        show(context, null);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                // The back key takes the same exit as the back image: it finishes the page,
                // reports the open-time birthday, and then passes the event on to FakeActivity.
                finishListener.onFinish(birthday);
                break;
        }
        return super.onKeyEvent(keyCode, event);
    }
}
