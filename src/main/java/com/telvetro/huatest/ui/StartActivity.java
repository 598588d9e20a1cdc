/*
 * Home screen that shows the stored account's avatar, name and VIP state, and starts the photo
 * flows (album or camera, then crop, then an editor) and a multi-photo puzzle picker. onCreate
 * binds the views and asks for permissions. It then loads the first stored Account, draws the
 * header, starts an update check and registers a receiver for account updates. If an account
 * exists, it logs in again in the background to refresh the account and redraw. The account field
 * is shared by the click handlers, the receiver and onActivityResult. The type and orginfile
 * fields carry the chosen editor and image path from a click through the camera or album and the
 * crop result.
 */
package com.telvetro.huatest.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.dialog.LoginDialog;
import com.telvetro.huatest.dialog.LscMsgDialog;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.task.UpdateCheckTask;
import com.telvetro.huatest.util.AppUtils;
import com.telvetro.huatest.util.BitmapUtil;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.ChooseDialog2;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.GlideCircleTransform;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ScreenUtils;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.util.ToastUtils;
import com.xiaopo.flying.poiphoto.PhotoPicker;
import com.xiaopo.flying.poiphoto.datatype.Photo;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_link)
    ImageView iv_link;
    @Bind(R.id.ll_login)
    LinearLayout ll_login;
    @Bind(R.id.tv_username)
    TextView tv_username;
    @Bind(R.id.tv_info)
    TextView tv_info;
    @Bind(R.id.iv_icon)
    ImageView iv_icon;
    @Bind(R.id.tv_jg)
    ImageView tv_jg;
    @Bind(R.id.iv_k)
    ImageView iv_k;
    @Bind(R.id.iv_z)
    ImageView iv_z;
    @Bind(R.id.iv_puzzle)
    ImageView iv_puzzle;

    /**
     * Created in registerMessageReceiver and unregistered in onDestroy.
     */
    AccountUpdateReceiver accountUpdateReceiver;
    /**
     * Null when no Account row is stored. Otherwise it holds the first row, or the object that
     * getData refreshed.
     */
    private Account account;
    /**
     * Counts back presses inside the exit window. A Timer resets it to 0.
     */
    private int keyBackClickCount = 0;
    /**
     * Length of the exit window in milliseconds: 3000 means a second back press must come within 3
     * seconds.
     */
    private int interval = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ihywelcome);
        // Must run after setContentView and before initView, because initView uses the bound
        // fields.
        ButterKnife.bind(this);

        getPersimmions();
        AppUtils.closeAndroidPDialog();

        // Only the first stored row is used.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Draws the header from the stored data first. getData redraws it later if the login
        // refresh succeeds.
        initView();

        ShareSDK.initSDK(this);
        StatService.start(this);//百度统计
        // Kept in a field because the GET_UNKNOWN_APP_SOURCES result reads the downloaded file's
        // URL from it.
        task = new UpdateCheckTask(this, false);
        task.execute();
        registerMessageReceiver();
        // getData reads account's userid and password, so it runs only when an account was loaded.
        if (account != null) {
            getData();
        }

        // The "yhyy" flag becomes true only when the user confirms with the checkbox ticked.
        // Cancelling leaves it false, so the agreement dialog shows again on the next launch.
        if (!(boolean) SharedPreferencesUtils.getParam(getBaseContext(), "yhyy", false)) {
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_xieyi_yinsi_style, null);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText("用户协议");
            final WebView tv_content = (WebView) view.findViewById(R.id.tv_content);
            tv_content.loadUrl("file:////android_asset/txt/xy.html");//加载asset文件夹下的html文件
            final TextView tv_xieyi = (TextView) view.findViewById(R.id.tv_xieyi);
            final TextView tv_yinsi = (TextView) view.findViewById(R.id.tv_yinsi);

            // Both tabs reuse one title and one WebView and only swap the text and the asset page.
            tv_xieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_title.setText("用户协议");
                    tv_content.loadUrl("file:////android_asset/txt/xy.html");//加载asset文件夹下的html文件

                }
            });
            tv_yinsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_title.setText("隐私政策");
                    tv_content.loadUrl("file:////android_asset/txt/ys.html");//加载asset文件夹下的html文件

                }
            });
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // The dialog is shown before its window is sized below. The size set at the end
            // applies to the window that is already showing.
            final Dialog dialog = new AlertDialog.Builder(this)
                    .setView(view).show();
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting needs the checkbox. Without it only a toast is shown and the
                    // dialog stays open.
                    if (checkBox.isChecked()) {
                        dialog.dismiss();
                        SharedPreferencesUtils.setParam(StartActivity.this, "yhyy", true);
                    } else {
                        ToastUtils.show(StartActivity.this, "请勾选用户协议");
                    }
                }
            });
            Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
            // Cancel only dismisses and stores nothing.
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The window takes 90% of the screen width and 70% of its height. On a 1080×1920
            // screen that is 972×1344.
            layoutParams.width = (int) (0.9 * ScreenUtils.getScreenWidth());
            layoutParams.height = (int) (0.7 * ScreenUtils.getScreenHeight());
            dialog.getWindow().setAttributes(layoutParams);
            // A transparent window background leaves the inflated layout's own background visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }
        // Uses a separate "share" preferences file. isFirstRun defaults to true when missing.
        SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is written and committed before the prompt is shown, so the prompt appears once
        // whether or not the user plays the video.
        if (isFirstRun) {
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            LscMsgDialog dialog = new LscMsgDialog(this, "开始播放", R.style.CustomDialog, "提示", "我们为您准备了一段功能演示视频，是否马上播放？后续您也可以在个人空间内反复观看。", true, false, 0);
            dialog.btcancle = "以后再看";
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("http://media.example/help-demo.mp4");
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Path that the camera writes to. It gets a new value each time the camera option is chosen.
     */
    private String camera_file;
    /**
     * Image passed to the crop step, and later to the editor once cropping succeeds.
     */
    private String orginfile;

    /**
     * Sets the click listeners and fills the header from account. getData calls it again, and
     * setting a listener again replaces the earlier one.
     */
    private void initView() {

        iv_link.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        iv_k.setOnClickListener(this);
        iv_z.setOnClickListener(this);
        tv_jg.setOnClickListener(this);
        iv_puzzle.setOnClickListener(this);

        if (account != null) {
            tv_jg.setVisibility(View.VISIBLE);
            // Levels 1 and 2 get the VIP badge. Every other level gets the empty badge.
            if (account.getLevel() == 2 || account.getLevel() == 1) {
                tv_jg.setImageResource(R.mipmap.icon_vip);
            } else {
                tv_jg.setImageResource(R.mipmap.icon_vip_null);
            }
            // A null nickname falls back to the mobile number. An empty nickname is shown as it
            // is.
            tv_username.setText(account.getNickname() == null ? account.getMobile() : account.getNickname());
            try {
                //比较账号过期时间
                //将字符串转换为Timestamp
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Formatting and then parsing with the same pattern drops the milliseconds, so
                // both values are whole seconds. A vipendtime string that Timestamp.valueOf cannot
                // read throws IllegalArgumentException, which is caught below.
                long theday = sdf.parse(sdf.format(Timestamp.valueOf(account.getVipendtime()))).getTime();
                long thedaynow = sdf.parse(sdf.format(new Date())).getTime();

                // A negative difference means the end time is already past. An end time equal to
                // now still counts as valid.
                if (theday - thedaynow < 0) {
                    tv_info.setText("升级VIP，水印自定义");
                    // When the VIP time has expired, the "clearwater" preference is set back to
                    // false.
                    SharedPreferencesUtils.setParam(StartActivity.this, "clearwater", false);
                } else {
                    String data = account.getVipendtime();
                    // Keeps the first 11 characters, which is the date part plus the following
                    // space. For "yyyy-MM-dd HH:mm:ss" (19 characters) the result is "yyyy-MM-dd
                    // ". Strings of 10 characters or fewer are shown whole.
                    if (data != null && data.length() > 10) {
                        data = data.substring(0, 11);
                    }
                    tv_info.setText("有效期截止：" + data);
                }
            } catch (ParseException | IllegalArgumentException e) {
            }
            // The avatar is drawn as a circle. The default image is shown while loading and when
            // loading fails.
            Glide.with(this).load(account.getHeader()).error(R.mipmap.login_default).placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(this)).into(iv_icon);
        } else {
            // With no account, only the badge is hidden. The name and info keep whatever text they
            // already have.
            tv_jg.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in again with the stored userid and password and copies the first returned entry into
     * account. It then replaces the stored Account rows with it and redraws the header. An error
     * response shows the server's msg.
     */
    private void getData() {
        new LoginService().login(account.getUserid(), account.getPassword(), new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code "0" counts as success. An empty data array leaves the account and
                    // header unchanged.
                    if (object.getString("code").equals("0")) {
                        JSONArray data = new JSONArray(object.getString("data"));
                        if (data.length() > 0) {
                            JSONObject entry = data.getJSONObject(0);
                            // optString and optInt give "" and 0 for missing keys, so a field
                            // missing from the response overwrites the old value with empty or
                            // zero.
                            account.setEmail(entry.optString("email"));
                            account.setHeader(entry.optString("header"));
                            account.setNickname(entry.optString("nickname"));
                            account.setSex(entry.optString("sex"));
                            account.setBirthday(entry.optString("birthday"));
                            account.setMemo(entry.optString("memo"));
                            account.setCreate_at(entry.optString("create_at"));
                            account.setMobile(entry.optString("mobile"));
                            account.setProvince(entry.optString("province"));
                            account.setCity(entry.optString("city"));
                            account.setRole(entry.optString("role"));
                            account.setTop(entry.optInt("top"));
                            account.setFollows(entry.optInt("follows"));
                            account.setVip(entry.optInt("vip"));
                            account.setFans(entry.optString("fans"));
                            account.setSys_alert(entry.optInt("sys_alert"));
                            account.setDynamic_alert(entry.optInt("dynamic_alert"));
                            account.setLevel(entry.optInt("level"));
                            // getString throws when vipendtime is missing. The catch below then
                            // shows the data error, and the fields already copied stay changed in
                            // memory but are not stored.
                            account.setVipendtime(entry.getString("vipendtime"));
                            // All stored rows are deleted before the insert, so the table then
                            // holds only this account.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                //先清空原来的记录
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                DatabaseManager.getInstance().update(Account.class);
                            }
                            DatabaseManager.getInstance().insert(account);
                            // Redraws the header from the refreshed account.
                            initView();
                        }
                    } else {
                        ToastUtils.show(StartActivity.this, object.optString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(StartActivity.this, getResources().getString(R.string.dataerr));
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }

    /**
     * Request code for the permission request. onRequestPermissionsResult only passes the result
     * on to super.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    UpdateCheckTask task;

    /**
     * On API 23 and above, collects the four permissions that are not yet granted and asks for all
     * of them in one call. Below API 23 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }
            // The system dialog appears only when at least one permission is still missing.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch acts only on RESULT_OK, so a cancelled screen leaves the state unchanged.
        switch (requestCode) {
            // Code 1 comes from the login area and the VIP badge. An OK result puts the header
            // back to the logged-out state and drops account.
            case 1:
                //个人中心
                if (resultCode == RESULT_OK) {
                    account = null;
                    tv_username.setText("登录");
                    tv_info.setText("升级VIP，水印自定义");
                    tv_jg.setVisibility(View.GONE);
                    // The default avatar is loaded here without the circle transform.
                    Glide.with(this).load(R.mipmap.login_default).error(R.mipmap.login_default).placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_icon);
                }
                break;
            case Contast.TAKE_PICTURE://系统拍照
                // The camera has already written to camera_file. The image is cropped into the
                // same path, and the crop result comes back as PHOTO_ALBUM_REQUEST.
                if (resultCode == RESULT_OK) {
                    orginfile = camera_file;
                    BitmapUtil.cropImageUri(this, orginfile, Contast.cropsize, Contast.cropsize, Contast.PHOTO_ALBUM_REQUEST, orginfile);
                }
                break;
            case Contast.REQUEST_ALBUM://系统相册
                // The picked content URI is cropped into a new cache path, so the album's original
                // file is not overwritten.
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(selectedImage,
                            filePathColumn, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    cursor.getString(column_index);
                    orginfile = CacheFileUtils.getNewPicPath(this);
                    BitmapUtil.cropImageUri(this, selectedImage, Contast.cropsize, Contast.cropsize, Contast.PHOTO_ALBUM_REQUEST, orginfile);
                }
                break;
            // The "paths" list is forwarded to ChoosePuzzleActivity under the "photos" extra. The
            // Photo list is only printed.
            case 94:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    //paths为选择结果的图片地址
                    for (String p : paths) {
                        System.out.println("p:" + p);
                    }

                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("photos");
                    for (Photo p : photos) {
                        System.out.println("s:" + p.getPath());
                    }
                    startActivity(new Intent(this, ChoosePuzzleActivity.class).putStringArrayListExtra("photos", paths));
                }
                break;
            case Contast.GET_UNKNOWN_APP_SOURCES:
                // Installs the APK from the path held by the update task started in onCreate.
                if (resultCode == RESULT_OK) {//下载安装
                    //安装
                    new AppUtils(this).installApk(task.getFileUrl());
                }
                break;
            case Contast.PHOTO_ALBUM_REQUEST://裁剪
                // type, set when iv_k (0) or iv_z (1) was clicked, chooses the mount or reel
                // editor. The cropped orginfile is passed as "path".
                if (resultCode == RESULT_OK) {
                    if (type == 0) {
                        startActivity(new Intent(this, MountMainActivity.class).putExtra("path", orginfile));
                    } else {
                        startActivity(new Intent(this, ReelMainActivity.class).putExtra("path", orginfile));
                    }
                }
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //广播对象
    public class AccountUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Contast.UPDATEINFO.equals(intent.getAction())) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
                if (account != null) {
                    tv_jg.setVisibility(View.VISIBLE);
                    if (account.getLevel() == 2 || account.getLevel() == 1) {
                        tv_jg.setImageResource(R.mipmap.icon_vip);
                    } else {
                        tv_jg.setImageResource(R.mipmap.icon_vip_null);
                    }
                    tv_username.setText(account.getNickname() == null ? account.getMobile() : account.getNickname());
                    try {
                        //比较账号过期时间
                        //将字符串转换为Timestamp
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        long theday = sdf.parse(sdf.format(Timestamp.valueOf(account.getVipendtime()))).getTime();
                        long thedaynow = sdf.parse(sdf.format(new Date())).getTime();

                        if (theday - thedaynow < 0) {
                            tv_info.setText("升级VIP，水印自定义");
                            SharedPreferencesUtils.setParam(StartActivity.this, "clearwater", false);
                        } else {
                            String data = account.getVipendtime();
                            if (data != null && data.length() > 10) {
                                data = data.substring(0, 11);
                            }
                            tv_info.setText("有效期截止：" + data);
                        }

                    } catch (ParseException | IllegalArgumentException e) {
                    }
                    Glide.with(StartActivity.this).load(account.getHeader()).error(R.mipmap.login_default).placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(StartActivity.this)).into(iv_icon);
                } else {
                    tv_jg.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver made in registerMessageReceiver. Without this the system would
        // report the activity as leaking a registered receiver.
        unregisterReceiver(accountUpdateReceiver);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        // Listens only for the UPDATEINFO action.
        accountUpdateReceiver = new AccountUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Contast.UPDATEINFO);
        registerReceiver(accountUpdateReceiver, filter);
    }

    /**
     * Output URI given to the camera for the most recent capture.
     */
    Uri uri = null;
    
    /**
     * Which editor the next crop result opens: 0 for mount, 1 for reel.
     */
    private int type = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_link:
                startActivity(new Intent(this, WebActivity.class).putExtra("url", "http://app.example"));
                break;
            case R.id.ll_login:
                // With no account it opens the login dialog. Otherwise it opens the user screen
                // with request code 1, whose OK result logs out.
                if (account == null) {
                    new LoginDialog.Builder(this).create().show();
                } else {
                    startActivityForResult(new Intent(this, UserInoActivity.class), 1);
                }
                break;
            case R.id.iv_k:
                // Set before the chooser appears, so the crop result can still tell which button
                // started the flow.
                type = 0;
                new ChooseDialog2.Builder(this).setOnClickListener(new ChooseDialog2.OnItemChooseListener() {
                    @Override
                    public void OnChoosed(int position) {
                        // Position 0 picks an image from the album. Position 1 takes a new photo
                        // with the camera.
                        switch (position) {
                            case 0:
                                Intent intent2 = new Intent(Intent.ACTION_PICK);
                                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent2, Contast.REQUEST_ALBUM);// 选择本地图片
                                break;
                            case 1:
                                // 启动拍照,并保存到临时文件
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // Each capture gets a new cache path, which the TAKE_PICTURE
                                // result later reads.
                                camera_file = CacheFileUtils.getNewPicPath(StartActivity.this);
                                File file = new File(camera_file);
                                //根据版本号不同使用不同的Uri
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(StartActivity.this, getPackageName() + ".fileprovider", file);
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                // 将照片存入指定文件
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intent, Contast.TAKE_PICTURE);
                                break;
                        }

                    }
                }).create().show();

                break;
            case R.id.tv_jg:
                // The badge is visible only when account is non-null, so account is set here.
                // Levels below 2 go to the purchase screen, and the rest go to watermark settings.
                // Both use request code 1.
                if (account.getLevel() < 2) {
                    startActivityForResult(new Intent(StartActivity.this, CommonUserBuyActivity.class), 1);
                } else {
                    startActivityForResult(new Intent(StartActivity.this, WaterSettingActivity.class), 1);
                }
                break;
            case R.id.iv_z:
                type = 1;
                new ChooseDialog2.Builder(this).setOnClickListener(new ChooseDialog2.OnItemChooseListener() {
                    @Override
                    public void OnChoosed(int position) {
                        switch (position) {
                            case 0:
                                // Same flow as iv_k, but the album URI is passed to the
                                // constructor instead of through setDataAndType.
                                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(intent2, Contast.REQUEST_ALBUM);// 选择本地图片
                                break;
                            case 1:
                                // 启动拍照,并保存到临时文件
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                camera_file = CacheFileUtils.getNewPicPath(StartActivity.this);
                                File file = new File(camera_file);
                                //根据版本号不同使用不同的Uri
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(StartActivity.this, getPackageName() + ".fileprovider", file);
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                // 将照片存入指定文件
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intent, Contast.TAKE_PICTURE);
                                break;
                        }

                    }
                }).create().show();
                break;
            case R.id.iv_puzzle:
                // Opens the multi-photo picker with a limit of 9 images. Its result comes back
                // through onActivityResult.
                PhotoPicker.newInstance()
                        .setAlbumTitle("Album")
                        .setPhotoTitle("Photo")
                        .setToolbarColor(Color.BLACK)
                        .setToolbarTitleColor(Color.WHITE)
                        .setMaxNotice("can not select more")
                        .setStatusBarColor(Color.BLACK)
                        .setMaxCount(9).pick(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The counter is incremented after the switch reads it. The first press sees 0,
                // the second sees 1 and finishes the activity. Any later press before the reset
                // matches no case.
                switch (keyBackClickCount++) {
                    case 0:
                        ToastUtils.show(this, R.string.toast_exit);
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread and sets the counter back to 0,
                                // so a later press starts the sequence over.
                                keyBackClickCount = 0;
                            }
                        }, interval);
                        break;
                    case 1:
                        finish();
                        break;
                }
                // Back is always consumed here, so the default back handling never runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
