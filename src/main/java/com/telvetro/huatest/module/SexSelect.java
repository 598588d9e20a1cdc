/*
 * Lets the user switch the account's sex between "男" and "女" and sends each change to the server.
 * onCreate loads the first stored Account and marks the matching radio image. A tap on either row
 * goes to save, which sends the whole profile with only the sex replaced through
 * UserService.updateInfo; on a "000" reply it writes the account back and moves the radios. The
 * page stays open after a successful save. Leaving through the back image or the back key finishes
 * the activity and hands the field sex to the OnFinishListener.
 */
package com.telvetro.huatest.module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.UserService;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;
import com.mob.tools.FakeActivity;

import okhttp3.Call;

import org.json.JSONObject;

public class SexSelect extends FakeActivity implements View.OnClickListener {

    ImageView iv_back;
    RelativeLayout re_male, re_female;
    ImageView iv_select1, iv_select2;
    Account account;
    String sex = "";
    DialogUtils dialogUtils;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish(String sex);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.view_sex_select);
        re_male = (RelativeLayout) findViewById(R.id.re_male);
        re_female = (RelativeLayout) findViewById(R.id.re_female);
        re_male.setOnClickListener(this);
        re_female.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);

        dialogUtils = new DialogUtils(activity);
        // Uses the first stored Account row; with an empty table get(0) throws and onCreate stops
        // here.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        // sex always holds the last value the server accepted. It is what the listener receives
        // on back, and it changes only in a successful response.
        sex = account.getSex();
        // A stored value that matches neither literal leaves both radio images as the layout set
        // them.
        if (sex.equals("男")) {
            iv_select1.setImageResource(R.mipmap.radio_checked);
            iv_select2.setImageResource(R.mipmap.radio_unchecked);
        } else if (sex.equals("女")) {
            iv_select2.setImageResource(R.mipmap.radio_checked);
            iv_select1.setImageResource(R.mipmap.radio_unchecked);
        }

        // On KitKat the status bar is made translucent. On Lollipop and newer that flag is cleared
        // again, content is laid out behind the bar, and the bar is painted choose_green.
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
                // The listener is called without a null check, so setFinishListener must run
                // before the user can leave the page.
                finishListener.onFinish(sex);
                break;
            case R.id.re_male:
                save("男");
                break;
            case R.id.re_female:
                save("女");
                break;
        }
    }

    private void save(final String selected) {
        // Tapping the sex already stored sends no request and calls finish() without notifying
        // finishListener. The account and the field agree here because both change only together
        // on success.
        if (account.getSex().equals(selected)) {
            finish();
            return;
        }
        dialogUtils.showProgressHUD("正在保存……");
        UserService service = new UserService();
        // Every other profile field comes unchanged from account, and the sex is coded as "1" for
        // "男" and "0" for anything else.
        service.updateInfo(account.getMobile(), account.getNickname(), account.getEmail(), selected.equals("男") ? "1" : "0",
                account.getBirthday(), account.getMemo(), account.getProvince(), account.getCity(), new ICStringCallback(activity) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        dialogUtils.closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // Once ICStringCallback reports a renewed login, the same choice is sent
                        // again, and that call shows the progress HUD anew.
                        save(selected);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The HUD closes before parsing, so a malformed reply or a missing "code"
                        // key is only logged and the page keeps its earlier state.
                        dialogUtils.closeProgressHUD();
                        LogUtils.i(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "000" updates the account, the local database, sex and
                            // the radios. Any other code shows the server's "data" text and leaves
                            // everything as it was.
                            if (jsonObject.getString("code").equals("000")) {
                                account.setSex(selected);
                                // This page updates the stored row in place and stays open,
                                // whereas the area and birthday pages replace the row and finish.
                                DatabaseManager.getInstance().update(account);
                                sex = selected;
                                if (sex.equals("男")) {
                                    iv_select1.setImageResource(R.mipmap.radio_checked);
                                    iv_select2.setImageResource(R.mipmap.radio_unchecked);
                                } else if (sex.equals("女")) {
                                    iv_select2.setImageResource(R.mipmap.radio_checked);
                                    iv_select1.setImageResource(R.mipmap.radio_unchecked);
                                }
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
            // The back key finishes the page and reports sex, then still hands the event to
            // FakeActivity.
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                finishListener.onFinish(sex);
                break;
        }
        return super.onKeyEvent(keyCode, event);
    }
}
