/*
 * Runs a FakeActivity page that edits one text property of the stored account and saves it to the
 * server. onCreate loads the first stored Account and fills the edit field through value. save
 * writes the typed text through setValue, posts all profile fields with updateInfo, and on code
 * "000" replaces the stored account rows and reports the new text. Back reports the text loaded
 * when the page opened. Subclasses choose the layout, field and account property through the
 * protected hooks.
 */
package com.telvetro.huatest.module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 修改昵称
 */
public class UpdateNick extends FakeActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_save;
    EditText edit_nick;
    Account account;
    String nick = "";
    DialogUtils dialogUtils;
    /**
     * Called on back and after a successful save without a null check, so it must be set before
     * the page is shown.
     */
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish(String nick);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate() {
        activity.setContentView(layoutId());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        edit_nick = (EditText) findViewById(editId());
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        dialogUtils = new DialogUtils(activity);
        // Expects at least one stored Account; the first row is the one edited.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        // nick keeps the value loaded at open; back reports it.
        nick = value(account);
        // The literal text "null" also counts as no value, so the field stays empty.
        if (nick != null && !nick.equals("null")) {
            edit_nick.setText(nick);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                // The listener gets the value loaded at open, not what was typed, so unsaved edits
                // are dropped.
                finishListener.onFinish(nick);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void save() {
        final String newnick = edit_nick.getText().toString().trim();
        // Blank input, after trimming, is refused only when required() is true; UpdateSign lets it
        // through.
        if (newnick.equals("") && required()) {
            ToastUtils.show(activity, "请输入昵称");
            return;
        }
        dialogUtils.showProgressHUD("正在保存……");
        UserService service = new UserService();
        // only stored locally once the server has it
        setValue(account, newnick);
        // The new text goes out because setValue ran first; sex "男" is sent as "1" and anything
        // else as "0", and a null sex throws here.
        service.updateInfo(account.getMobile(), account.getNickname(), account.getEmail(), account.getSex().equals("男") ? "1" : "0",
                account.getBirthday(), account.getMemo(), account.getProvince(), account.getCity(), new ICStringCallback(activity) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        dialogUtils.closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // After logging in again, the whole save runs again: it rereads the field
                        // and shows the progress dialog again.
                        save();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        dialogUtils.closeProgressHUD();
                        LogUtils.i(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                // Deleting every stored Account before inserting leaves a single
                                // row, the one onCreate reads with get(0).
                                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                }
                                DatabaseManager.getInstance().insert(account);
                                finish();
                                finishListener.onFinish(newnick);
                            } else {
                                // On any other code the server's data text is shown and the page
                                // stays open.
                                ToastUtils.show(activity, jsonObject.getString("data"));
                            }
                        } catch (Exception e) {
                            // A body that is not JSON or lacks the keys is only logged; the dialog
                            // was already closed above.
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }

    /**
     * layoutId, editId, value, setValue and required are the hooks UpdateSign overrides, and
     * onCreate and save rely on them agreeing with each other.
     */
    protected int layoutId() {
        return R.layout.view_update_nick;
    }

    protected int editId() {
        return R.id.edit_nick;
    }

    protected String value(Account account) {
        return account.getNickname();
    }

    protected void setValue(Account account, String value) {
        account.setNickname(value);
    }

    protected boolean required() {
        return true;
    }

    public void show(Context context) {
        show(context, null);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                finishListener.onFinish(nick);
                break;
        }
        // After finishing and reporting, back still reaches FakeActivity's default key handling.
        return super.onKeyEvent(keyCode, event);
    }
}
