/*
 * Builds a login dialog that sits at the top of the screen, sends the typed account and password
 * to LoginService, and stores the returned account locally. Builder gathers the context, the
 * cancel flag and the shadow flag, and create() applies them to the window. create() also wires
 * the close, login and register views. On a successful reply the login handler sends a
 * Contast.UPDATEINFO broadcast, replaces every stored Account row with the new one through
 * DatabaseManager, and closes the dialog. A failed or unreadable reply only shows a toast and
 * leaves the dialog open.
 */
package com.telvetro.huatest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.ui.RegActivity;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录窗口
 */

public class LoginDialog extends Dialog {

    public LoginDialog(Context context, int resid) {
        super(context, resid);
    }

    /**
     * Holds the context that create() uses for inflating views, showing toasts, sending broadcasts
     * and starting activities.
     */
    public static class Params {
        private Context context;
        private Account account;//账户信息
    }

    public static class Builder {
        private final Params p;
        /**
         * canCancel controls both the back key and touches outside the dialog. shadow picks one of
         * two dialog themes in create().
         */
        private boolean canCancel = true, shadow = true;
        private DialogUtils dialogUtils;


        public Builder(Context context) {
            p = new Params();
            p.context = context;
            // The progress HUD helper is built once per Builder from the same context, so the
            // login handler can show and close it.
            dialogUtils = new DialogUtils(p.context);
        }

        public Builder setCanCancel(boolean cancel) {
            canCancel = cancel;
            return this;
        }

        public Builder setAccount(Account account) {
            p.account = account;
            return this;
        }

        public Builder setShadow(boolean isShadow) {
            this.shadow = isShadow;
            return this;
        }

        public LoginDialog create() {
            // A true shadow flag selects Theme_Light_NoTitle_Dialog, and a false one selects the
            // NoShadow variant.
            final LoginDialog dialog = new LoginDialog(p.context, shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.Animation_Bottom_Rising1);
            // The decor padding is cleared and the width is set to MATCH_PARENT, so the content
            // spans the full screen width. The height wraps the content, and gravity pins the
            // window to the top.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            window.setGravity(Gravity.TOP);

            // The layout is inflated with no parent, so the size of its root does not decide the
            // window size. The window attributes above decide it.
            final View view = LayoutInflater.from(p.context).inflate(R.layout.view_login, null);

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

            final EditText edit_username = (EditText) view.findViewById(R.id.edit_username);//用户名
            final EditText edit_pwd = (EditText) view.findViewById(R.id.edit_pwd);//密码
            Button btn_login = (Button) view.findViewById(R.id.btn_login);//登陆按钮
            TextView tv_register = (TextView) view.findViewById(R.id.tv_register);// 注册

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are trimmed before checking. Input that is only spaces counts as
                    // empty, so it shows a toast and no request is sent.
                    final String username = edit_username.getText().toString().trim();
                    if (username == null || username.equals("")) {
                        ToastUtils.show(p.context, "请输入账户");
                        return;
                    }
                    final String pwd = edit_pwd.getText().toString().trim();
                    if (pwd == null || pwd.equals("")) {
                        ToastUtils.show(p.context, "请输入密码");
                        return;
                    }
                    // The HUD is shown before the request starts. It is closed in both onError and
                    // onResponse, so it goes away whatever the outcome.
                    dialogUtils.showProgressHUD("正在登陆……");
                    new LoginService().login(username, pwd, new ICStringCallback(p.context) {
                        @Override
                        public void onError(Call call, Exception e) {
                            // The base callback handles the error first, and this override only
                            // closes the HUD.
                            super.onError(call, e);
                            dialogUtils.closeProgressHUD();
                        }

                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            dialogUtils.closeProgressHUD();
                            LogUtils.i(response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // A success is the string code "0". Here "data" holds a JSON array
                                // encoded as a string, and only its first element is read.
                                if (object.getString("code").equals("0")) {
                                    JSONObject object2 = new JSONArray(object.getString("data")).getJSONObject(0);
                                    Account account = new Account();
                                    // optString returns "" and optInt returns 0 for missing keys,
                                    // so absent fields leave blank or zero values.
                                    account.setId(object2.optString("id"));
                                    account.setEmail(object2.optString("email"));
                                    account.setHeader(object2.optString("header"));
                                    account.setNickname(object2.optString("nickname"));
                                    account.setSex(object2.optString("sex"));
                                    account.setBirthday(object2.optString("birthday"));
                                    account.setMemo(object2.optString("memo"));
                                    account.setCreate_at(object2.optString("create_at"));
                                    account.setMobile(object2.optString("mobile"));
                                    account.setProvince(object2.optString("province"));
                                    account.setCity(object2.optString("city"));
                                    account.setRole(object2.optString("role"));
                                    account.setTop(object2.optInt("top"));
                                    account.setFollows(object2.optInt("follows"));
                                    account.setVip(object2.optInt("vip"));
                                    account.setFans(object2.optString("fans"));
                                    account.setSys_alert(object2.optInt("sys_alert"));
                                    account.setDynamic_alert(object2.optInt("dynamic_alert"));
                                    account.setLevel(object2.optInt("level"));
                                    // getString throws when "vipendtime" is missing. The catch
                                    // below then shows the dataerr toast, nothing is saved, and
                                    // the dialog stays open.
                                    account.setVipendtime(object2.getString("vipendtime"));
                                    account.setUserid(username);
                                    account.setPassword(pwd);

                                    // The UPDATEINFO broadcast is sent before the database write
                                    // below.
                                    Intent intent = new Intent();
                                    intent.setAction(Contast.UPDATEINFO);
                                    p.context.sendBroadcast(intent);
                                    // Every existing Account row is deleted before the insert, so
                                    // the table holds only the account that just logged in. When
                                    // the table is already empty, the delete and update are
                                    // skipped.
                                    if(DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0){
                                        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                        DatabaseManager.getInstance().update(Account.class);
                                    }

                                    DatabaseManager.getInstance().insert(account);
                                    dialog.dismiss();
                                } else {
                                    // A code other than "0" shows the server's msg text, and the
                                    // dialog stays open for another try.
                                    ToastUtils.show(p.context, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                LogUtils.i(e.getMessage());
                                ToastUtils.show(p.context, p.context.getString(R.string.dataerr));
                            }
                        }
                    });
                }
            });

            // The cast needs the Builder's context to be an Activity. The registration screen is
            // started with request code 0.
            tv_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) p.context).startActivityForResult(new Intent(p.context, RegActivity.class), 0);
                }
            });

            dialog.setContentView(view);
            // Content and the cancel settings are applied after all listeners are wired, so the
            // returned dialog is ready to show.
            dialog.setCanceledOnTouchOutside(canCancel);
            dialog.setCancelable(canCancel);

            return dialog;
        }
    }
}
