/*
 * Shows the signed-in user's profile screen: avatar, name, VIP badge and VIP expiry line, with
 * links to password change, about, sharing, a help video, profile editing and watermark settings.
 * onCreate fills the views from the first Account row in the local database, sets up a
 * pull-to-refresh header and schedules getData shortly after. getData logs in again with the
 * stored user id and password, copies the first user record from the reply onto the account field,
 * replaces the stored rows with it and redraws the same views. Child screens started with request
 * code 1 that return RESULT_OK trigger getData again, and logging out clears the stored rows and
 * preferences.
 */
package com.telvetro.huatest.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.util.GlideCircleTransform;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ShareDialog;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled by the view binder during ButterKnife.bind; account is set from the database
 * or by getData and is read by the re_water listener.
 */
public class UserInoActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back) ImageView iv_back;
    @Bind(R.id.iv_icon) ImageView iv_icon;
    @Bind(R.id.tv_username) TextView tv_username;
    @Bind(R.id.tv_info) TextView tv_info;
    @Bind(R.id.ptr_frame) PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.re_water) RelativeLayout re_water;
    @Bind(R.id.re_changepwd) RelativeLayout re_changepwd;
    @Bind(R.id.re_about) RelativeLayout re_about;
    @Bind(R.id.re_share) RelativeLayout re_share;
    @Bind(R.id.re_zhinan) RelativeLayout re_zhinan;
    @Bind(R.id.btn_quit) Button btn_quit;
    @Bind(R.id.btn_set) Button btn_set;
    /**
     * Holds the first stored Account; getData overwrites its properties in place after a
     * successful reply, so later reads see the refreshed values.
     */
    Account account;
    @Bind(R.id.ll_login) LinearLayout ll_login;
    @Bind(R.id.tv_jg) ImageView tv_jg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);


        // Reads the first Account row only when at least one exists; with an empty table, account
        // is not assigned here.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        // Loads the avatar URL into a circle-cropped image, showing the default login picture
        // while loading and on error, with both source and transformed images cached on disk.
        Glide.with(UserInoActivity.this).load(account.getHeader()).error(R.mipmap.login_default).placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(UserInoActivity.this)).into(iv_icon);
        // Falls back to the mobile number only when nickname is null; an empty nickname is shown
        // as it is.
        tv_username.setText(account.getNickname() == null ? account.getMobile() : account.getNickname());
        // Levels 1 and 2 get the VIP badge; any other level, including 0, gets the empty badge.
        if (account.getLevel() != 2 && account.getLevel() != 1) {
            tv_jg.setImageResource(R.mipmap.icon_vip_null);
        } else {
            tv_jg.setImageResource(R.mipmap.icon_vip);
        }
        try {
            // An expired VIP end time shows the upgrade prompt and turns off watermark clearing
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; other text
            // throws IllegalArgumentException, which skips the whole block and leaves tv_info with
            // its layout text. Formatting and then parsing both sides drops fractions of a second,
            // so the comparison works in whole seconds.
            String vip = simpleDateFormat1.format(java.sql.Timestamp.valueOf(account.getVipendtime()));
            if (simpleDateFormat1.parse(vip).before(simpleDateFormat1.parse(simpleDateFormat1.format(new Date())))) {
                tv_info.setText("升级VIP，水印自定义");
                SharedPreferencesUtils.setParam(UserInoActivity.this, "clearwater", false);
            } else {
                String endtime = account.getVipendtime();
                // Keeps the first 11 characters: for yyyy-MM-dd HH:mm:ss text, that is the
                // 10-character date plus the space after it. Text of ten characters or fewer is
                // shown unchanged.
                if (endtime != null && endtime.length() > 10) {
                    endtime = endtime.substring(0, 11);
                }
                tv_info.setText("有效期截止：" + endtime);
            }
        } catch (ParseException | IllegalArgumentException e1) {
        }

        // Builds a Material-style spinner header, padded 15dp above and 10dp below, and registers
        // it both as the header view and as a UI handler so it follows the pull progress.
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the content in place while the header shows over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // The first getData runs 150 ms after onCreate, posted through the frame to the main
        // thread rather than called inside onCreate itself.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 150);

        iv_back.setOnClickListener(this);
        re_changepwd.setOnClickListener(this);
        re_about.setOnClickListener(this);
        re_share.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        // onClick has no case for re_water, so taps on it do nothing until getData succeeds and
        // installs its own listener.
        re_water.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        re_zhinan.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.re_changepwd:
                startActivity(new Intent(UserInoActivity.this, ChangePwdActivity.class));
                break;
            case R.id.re_about:
                startActivity(new Intent(UserInoActivity.this, AboutActivity.class));
                break;
            case R.id.re_share:
                new ShareDialog.Builder(UserInoActivity.this).appshare().show();
                break;
            case R.id.btn_quit:
                // Logging out deletes every stored Account row and all shared preferences, then
                // finishes with RESULT_OK.
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                }
                SharedPreferencesUtils.clearAll(UserInoActivity.this);
                setResult(RESULT_OK);
                finish();
                break;
            // The header row and the set button open the same profile screen with request code 1,
            // so a RESULT_OK return reloads data through onActivityResult.
            case R.id.ll_login:
                startActivityForResult(new Intent(UserInoActivity.this, MyInfoActivity.class), 1);
                break;
            case R.id.btn_set:
                startActivityForResult(new Intent(UserInoActivity.this, MyInfoActivity.class), 1);
                break;
            case R.id.re_zhinan:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://cdn.example/help-hszb.mp4");
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK refetches; the profile, purchase and watermark
        // screens all use that code, and every other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getData();
        }
    }

    /**
     * Re-reads the stored account, then logs in again to pull the current profile from the server.
     */
    private void getData() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Without an account there is nothing to send, so the refresh indicator is stopped and a
        // new automatic refresh starts at once.
        if (account == null) {
            mPtrFrame.refreshComplete();
            mPtrFrame.autoRefresh(true);
            return;
        }
        // onAfter stops the refresh indicator once the request has finished, apart from the
        // response handling below.
        new LoginService().login(account.getUserid(), account.getPassword(), new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                LogUtils.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // code is compared as a string, so only "0" succeeds; any other value shows
                    // the server's data field as a toast. data holds a JSON-encoded array string,
                    // only its first element is used, and an empty array changes nothing.
                    if (object.getString("code").equals("0")) {
                        JSONArray array = new JSONArray(object.getString("data"));
                        if (array.length() > 0) {
                            JSONObject jo = array.getJSONObject(0);
                            // optString and optInt fill missing keys with an empty string or 0.
                            // vipendtime uses getString, so a reply without it throws after the
                            // earlier setters have already changed account but before the database
                            // is written.
                            account.setEmail(jo.optString("email"));
                            account.setHeader(jo.optString("header"));
                            account.setNickname(jo.optString("nickname"));
                            account.setSex(jo.optString("sex"));
                            account.setBirthday(jo.optString("birthday"));
                            account.setMemo(jo.optString("memo"));
                            account.setCreate_at(jo.optString("create_at"));
                            account.setMobile(jo.optString("mobile"));
                            account.setProvince(jo.optString("province"));
                            account.setCity(jo.optString("city"));
                            account.setRole(jo.optString("role"));
                            account.setTop(jo.optInt("top"));
                            account.setFollows(jo.optInt("follows"));
                            account.setVip(jo.optInt("vip"));
                            account.setFans(jo.optString("fans"));
                            account.setSys_alert(jo.optInt("sys_alert"));
                            account.setDynamic_alert(jo.optInt("dynamic_alert"));
                            account.setLevel(jo.optInt("level"));
                            account.setVipendtime(jo.getString("vipendtime"));
                            // Deleting every row before inserting keeps one stored Account, so the
                            // get(0) reads elsewhere return this record.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                DatabaseManager.getInstance().update(Account.class);
                            }
                            DatabaseManager.getInstance().insert(account);

                            // Redraws the avatar, name, badge and expiry line from the updated
                            // account, using the same rules as onCreate.
                            Glide.with(UserInoActivity.this).load(account.getHeader()).error(R.mipmap.login_default).placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(UserInoActivity.this)).into(iv_icon);
                            tv_username.setText(account.getNickname() == null ? account.getMobile() : account.getNickname());
                            try {
                                if (account.getLevel() != 2 && account.getLevel() != 1) {
                                    tv_jg.setImageResource(R.mipmap.icon_vip_null);
                                } else {
                                    tv_jg.setImageResource(R.mipmap.icon_vip);
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String vip = simpleDateFormat.format(java.sql.Timestamp.valueOf(account.getVipendtime()));
                                if (simpleDateFormat.parse(vip).before(simpleDateFormat.parse(simpleDateFormat.format(new Date())))) {
                                    tv_info.setText("升级VIP，水印自定义");
                                    SharedPreferencesUtils.setParam(UserInoActivity.this, "clearwater", false);
                                } else {
                                    String endtime = account.getVipendtime();
                                    if (endtime != null && endtime.length() > 10) {
                                        endtime = endtime.substring(0, 11);
                                    }
                                    tv_info.setText("有效期截止：" + endtime);
                                }
                            } catch (ParseException | IllegalArgumentException e) {
                            }
                            // Replaces the activity-wide listener for re_water. A level below 2
                            // opens the purchase screen, and level 2 or above opens watermark
                            // settings, both with request code 1. For example, level 1 shows the
                            // VIP badge but still goes to the purchase screen.
                            re_water.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (account.getLevel() < 2) {
                                        startActivityForResult(new Intent(UserInoActivity.this, CommonUserBuyActivity.class), 1);
                                    } else {
                                        startActivityForResult(new Intent(UserInoActivity.this, WaterSettingActivity.class), 1);
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.show(UserInoActivity.this, object.optString("data"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(UserInoActivity.this, UserInoActivity.this.getResources().getString(R.string.dataerr));
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }
}
