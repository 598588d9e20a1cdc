/*
 * Lets the stored account change its password. onCreate binds the views, sends both clicks to
 * onClick and reads the first stored Account. The submit button runs Post, which validates the
 * inputs locally, then sends mobile, nickname, old, new and confirmation passwords through
 * RegisterService.ChangePwd while a progress HUD shows. On a "000" reply it deletes every stored
 * Account, clears shared preferences and sets result code 1, without finishing the activity.
 */
package com.telvetro.huatest.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.RegisterService;
import com.telvetro.huatest.util.InputCheckUtil;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements
        View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.edit_oldpwd)
    EditText edit_oldpwd;
    @Bind(R.id.edit_newpwd)
    EditText edit_newpwd;
    @Bind(R.id.edit_newpwdsure)
    EditText edit_newpwdsure;
    @Bind(R.id.btn_next)
    Button btn_next;

    /**
     * Null when no Account is stored; Post refuses to submit in that case.
     */
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        ButterKnife.bind(this);

        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_next:
                Post();
                break;
            default:
                break;
        }
    }

    private void Post() {
        // Checks run in order and stop at the first failure: old password at least 6 characters
        // after trimming; new password at least 6 and accepted by InputCheckUtil.IsUseridPwd;
        // confirmation equal to the new one; then a stored account. For example, "abc12" fails the
        // first check with only five characters.
        String oldpwd = edit_oldpwd.getText().toString().trim();
        if (oldpwd == null
                || oldpwd.length() < 6) {
            ToastUtils.show(ChangePwdActivity.this,
                    "请输入正确的旧密码");
            return;
        }
        final String newpwd = edit_newpwd.getText().toString().trim();
        if (newpwd == null
                || newpwd.length() < 6) {
            ToastUtils.show(ChangePwdActivity.this,
                    "请输入正确的新密码");
            return;
        }
        if (!InputCheckUtil.IsUseridPwd(newpwd)) {
            ToastUtils.show(ChangePwdActivity.this,
                    "请输入正确的新密码");
            return;
        }
        String newpwdsure = edit_newpwdsure.getText().toString().trim();
        if (!newpwdsure.equals(newpwd)) {
            ToastUtils.show(ChangePwdActivity.this,
                    "两次输入密码不一致");
            return;
        }

        if (account == null) {
            ToastUtils.show(ChangePwdActivity.this, "请先登录");
            return;
        }
        RegisterService service = new RegisterService();
        showProgressHUD("正在提交，请稍等……");
        service.ChangePwd(account.getMobile(), account.getNickname(), oldpwd, newpwd, newpwdsure,
                new ICStringCallback(ChangePwdActivity.this) {

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // After a re-login, Post runs again from the start, re-reading and
                        // re-checking the fields and showing the HUD again.
                        Post();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        closeProgressHUD();
                        LogUtils.i(response);
                        try {
                            JSONObject reObject = new JSONObject(response);
                            // The "data" text is toasted for every reply, success or not.
                            // getString throws when data or code is missing, which lands in the
                            // catch and shows dataerr instead.
                            ToastUtils.show(ChangePwdActivity.this,
                                    reObject.getString("data"));
                            // Code "000" wipes the local login, meaning every Account row and all
                            // shared preferences, and sets result 1 for the caller.
                            if (reObject.getString("code").equals("000")) {
                                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                }
                                SharedPreferencesUtils.clearAll(ChangePwdActivity.this);
                                ChangePwdActivity.this.setResult(1);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(ChangePwdActivity.this,
                                    getResources().getString(R.string.dataerr));
                        }
                    }
                });
    }

}
