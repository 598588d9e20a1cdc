/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone, sex, area,
 * birthday, signature and email. It reads the first Account row from DatabaseManager into the
 * account field. Each edit dialog updates the label, changes that Account object, rewrites the
 * table with it and sets isupdate. The avatar takes a longer path: showBottom starts the camera or
 * gallery, onActivityResult sends the image to the system crop into the orginfile path, and Upload
 * posts that file. Leaving the screen by the back icon or the back key reports RESULT_OK only if
 * isupdate was set.
 */
package com.telvetro.huatest.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.module.SexSelect;
import com.telvetro.huatest.module.UpdateArea;
import com.telvetro.huatest.module.UpdateBirthday;
import com.telvetro.huatest.module.UpdateNick;
import com.telvetro.huatest.module.UpdateSign;
import com.telvetro.huatest.service.BaseService;
import com.telvetro.huatest.service.IcFileCallback;
import com.telvetro.huatest.service.UserService;
import com.telvetro.huatest.util.AppUtils;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.GlideCircleTransform;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;
import com.telvetro.huatest.view.BottomMenuDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These fields are filled by MyInfoActivity$$ViewBinder during ButterKnife.bind in onCreate,
     * so they stay null until then.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.re_changehead)
    RelativeLayout re_changehead;
    @Bind(R.id.re_nick)
    RelativeLayout re_nick;
    @Bind(R.id.tv_nick)
    TextView tv_nick;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.re_sex)
    RelativeLayout re_sex;
    @Bind(R.id.tv_sex)
    TextView tv_sex;
    @Bind(R.id.re_area)
    RelativeLayout re_area;
    @Bind(R.id.tv_area)
    TextView tv_area;
    @Bind(R.id.re_birthday)
    RelativeLayout re_birthday;
    @Bind(R.id.tv_birth)
    TextView tv_birth;
    @Bind(R.id.re_sign)
    RelativeLayout re_sign;
    @Bind(R.id.tv_sign)
    TextView tv_sign;
    @Bind(R.id.rl_phone)
    RelativeLayout rl_phone;
    @Bind(R.id.tv_email)
    TextView tv_email;


    /**
     * The first Account row from the database. It is loaded only when the table is not empty, and
     * the edit callbacks change this same object and re-insert it.
     */
    Account account;


    /**
     * Becomes true after any edit is persisted or the avatar upload succeeds. The back icon and
     * the back key read it to decide whether to call setResult(RESULT_OK).
     */
    boolean isupdate = false;

    /**
     * The layout must be set before ButterKnife.bind, and the binding must finish before the
     * listeners are attached, because the listeners are set on the bound fields. Labels are filled
     * by BindInfo after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        ButterKnife.bind(this);
        AppUtils.closeAndroidPDialog();

        iv_back.setOnClickListener(this);
        re_changehead.setOnClickListener(this);
        re_nick.setOnClickListener(this);
        re_sex.setOnClickListener(this);
        re_area.setOnClickListener(this);
        re_birthday.setOnClickListener(this);
        re_sign.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        rl_phone.setOnClickListener(this);


        BindInfo();
        // On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
        // again, and the bar gets a solid color while the content lays out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            View decorView = getWindow().getDecorView();
            //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN:Activity全屏显示，但状态栏不会被隐藏覆盖，状态栏依然可见，Activity顶端布局部分会被状态遮住。
            //SYSTEM_UI_FLAG_LAYOUT_STABLE:保持 View 的状态稳定，防止系统栏隐藏时内容区域大小发生变化
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.choose_green));//修改颜色

        }
    }

    private void BindInfo() {
        // Does nothing when no Account row exists, so every label keeps its layout default.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            Glide.with(this).load(account.getHeader()).error(R.mipmap.login_default)
                    .placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this)).into(iv_head);
            // Null, an empty string and the literal text "null" all count as missing, and the
            // label is then left as it is. The same test is used for birthday, signature and
            // email.
            if (account.getNickname() != null && !account.getNickname().equals("") && !account.getNickname().equals("null")) {
                tv_nick.setText(account.getNickname());
            }
            if (account.getMobile() != null && account.getMobile().length() >= 11) {
                // Shows the first three and the last four of the first eleven characters with a
                // mask between them. For example, 13812345678 becomes 138****5678. Numbers shorter
                // than 11 characters are not shown.
                tv_phone.setText(account.getMobile().substring(0, 3) + "****" + account.getMobile().substring(7, 11));

            }
            // The literal "null" is removed, so a stored "null" shows as an empty label.
            tv_sex.setText(account.getSex().replace("null", ""));
            if (account.getCity() != null && !account.getCity().equals("") && !account.getCity().equals("null")) {
                // The area shows only when a city is present, and the province is placed before it
                // with a space between.
                tv_area.setText(account.getProvince() + " " + account.getCity());

            }
            if (account.getBirthday() != null && !account.getBirthday().equals("") && !account.getBirthday().equals("null")) {
                tv_birth.setText(account.getBirthday());
            }
            if (account.getMemo() != null && !account.getMemo().equals("") && !account.getMemo().equals("null")) {
                tv_sign.setText(account.getMemo());
            }

            if (account.getEmail() != null && !account.getEmail().equals("") && !account.getEmail().equals("null")) {
                tv_email.setText(account.getEmail());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each edit case below follows one pattern: open a dialog, and in its onFinish update the
        // label, set the field on account, delete all Account rows, insert account and set
        // isupdate. After this the table holds a single row with the edited values.
        switch (v.getId()) {
            case R.id.iv_back:
                // RESULT_OK is set only after a change, so the caller can tell whether to refresh.
                if (isupdate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.re_nick:

                UpdateNick up = new UpdateNick();
                up.setFinishListener(new UpdateNick.OnFinishListener() {
                    @Override
                    public void onFinish(String nick) {
                        tv_nick.setText(nick);
                        account.setNickname(nick);
                        // Clearing the table before inserting keeps a single Account row;
                        // inserting without the delete would add a second row next to the old one.
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                        isupdate = true;
                    }
                });
                up.show(this);
                break;
            case R.id.re_sex:
                SexSelect se = new SexSelect();
                se.setFinishListener(new SexSelect.OnFinishListener() {
                    @Override
                    public void onFinish(String sex) {
                        tv_sex.setText(sex);
                        account.setSex(sex);
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                        isupdate = true;
                    }
                });
                se.show(this);
                break;
            case R.id.re_area:
                UpdateArea ar = new UpdateArea();
                ar.setFinishListener(new UpdateArea.OnFinishListener() {
                    @Override
                    public void onFinish(String pro, String city) {
                        tv_area.setText(pro + " " + city);
                        account.setProvince(pro);
                        account.setCity(city);
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                        isupdate = true;
                    }
                });
                ar.show(this);
                break;
            case R.id.re_changehead:
                showBottom();
                break;
            case R.id.re_birthday:
                UpdateBirthday bir = new UpdateBirthday();
                bir.setFinishListener(new UpdateBirthday.OnFinishListener() {
                    @Override
                    public void onFinish(String birth) {
                        tv_birth.setText(birth);
                        account.setBirthday(birth);
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                        isupdate = true;
                    }
                });
                bir.show(this);
                break;
            case R.id.re_sign:
            // Tapping the signature row or the signature text opens the same dialog.
            case R.id.tv_sign:
                UpdateSign sig = new UpdateSign();
                sig.setFinishListener(new UpdateSign.OnFinishListener() {
                    @Override
                    public void onFinish(String ss) {
                        tv_sign.setText(ss);
                        account.setMemo(ss);
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                        isupdate = true;
                    }
                });
                sig.show(this);
                break;
            // Tapping the phone row is caught here but starts nothing.
            case R.id.rl_phone:
                break;
        }

    }

    /**
     * Kept as a field so the anonymous menu listeners can dismiss the dialog after starting their
     * activity.
     */
    BottomMenuDialog menuDialog;

    /**
     * Builds a two-item menu. Taking a photo returns to onActivityResult with TAKE_PICTURE, and
     * picking from the gallery returns with REQUEST_ALBUM.
     */
    private void showBottom() {
        menuDialog = new BottomMenuDialog.Builder(this).setTitle(getString(R.string.changehead))
                .addMenu(getString(R.string.photograph),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);

                                startActivityForResult(openCameraIntent, Contast.TAKE_PICTURE);
                                menuDialog.dismiss();
                            }
                        }).addMenu(getString(R.string.useralbums), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(openAlbumIntent, Contast.REQUEST_ALBUM);
                        menuDialog.dismiss();
                    }
                })
                .create();
        menuDialog.show();
    }


    /**
     * The avatar flow goes through three results in turn. TAKE_PICTURE or REQUEST_ALBUM leads to
     * cropImageUri, which writes to orginfile and returns PHOTO_ALBUM_REQUEST, which then leads to
     * Upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A result code of 1 reloads all labels from the database.
            case 1:
                if (resultCode == 1) {
                    BindInfo();
                }
                break;
            // Takes the new number from the "phone" extra, masks it as BindInfo does, and persists
            // it with the same delete-then-insert step as the edit dialogs.
            case 2:

                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("phone");
                    tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
                    account.setMobile(phone);
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                    }
                    DatabaseManager.getInstance().insert(account);
                    isupdate = true;
                }
                break;
            case Contast.TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // With no EXTRA_OUTPUT set on the capture intent, the camera returns only a
                    // small bitmap in the "data" extra.
                    Bitmap photo = (Bitmap) extras.get("data"); //获取相机返回的数据，并转换为图片格式
                    // The bitmap is first written to a new file, so the crop activity gets a file
                    // URI to read from.
                    String picPath = CacheFileUtils.getNewPicPath(this);
                    CacheFileUtils.saveBitmapToSdcard(picPath, photo);
                    File file = new File(picPath);
                    // A second new path is used as the crop's output. It must be set before
                    // cropImageUri, which reads orginfile to build EXTRA_OUTPUT.
                    orginfile = CacheFileUtils.getNewPicPath(this);
                    cropImageUri(Uri.fromFile(file), Contast.cropsize, Contast.cropsize, Contast.PHOTO_ALBUM_REQUEST);
                }
                break;
            case Contast.REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the selected image's data column through the content resolver. The
                    // crop itself is given originalUri directly.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    orginfile = CacheFileUtils.getNewPicPath(this);
                    cropImageUri(originalUri, Contast.cropsize, Contast.cropsize, Contast.PHOTO_ALBUM_REQUEST);
                }
                break;
            // When the crop succeeds, its output is already at orginfile, so that path is
            // uploaded.
            case Contast.PHOTO_ALBUM_REQUEST:
                if (resultCode == RESULT_OK) {
                    Upload(orginfile);
                }
        }
    }

    /**
     * Shared by onActivityResult, cropImageUri and Upload. It holds the crop destination between
     * starting the crop and getting its result.
     */
    private String orginfile;

    private void Upload(String s) {
        // If the size reported by CacheFileUtils.getFolderSize is more than 2048, a toast is shown
        // and nothing is sent.
        if (CacheFileUtils.getFolderSize(new File(s)) > 2048) { // 限制大小
            ToastUtils.show(this, getString(R.string.uploadpicbig));
            return;
        }
        Map<String, String> textParams = new HashMap<String, String>();
        Map<String, File> fileparams = new HashMap<String, File>();
        final File uploadFile = new File(s);
        fileparams.put("pic", uploadFile);

        // The current nickname and mobile are sent as text fields with the image, which goes in
        // the "pic" part.
        textParams.put("nickname", account.getNickname());
        textParams.put("mobile", account.getMobile());

        showProgressHUD("正在提交……");
        UserService service = new UserService();
        try {
            // The endpoint is the BaseService base URL plus the upload path. IOException from
            // starting the request is caught below.
            service.publishInfo(textParams, fileparams, BaseService.getNewBaseUrl() + "/hua10_upload_headimg", new IcFileCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The progress indicator is closed as soon as any response arrives, before the
                    // body is read.
                    closeProgressHUD();
                    try {
                        super.onResponse(call, response);
                        // The body is read on the callback thread, and only the finished string is
                        // passed to runOnUiThread, because Glide and the views must be used on the
                        // main thread.
                        final String result = new String(response.body().bytes());
                        LogUtils.e("result:" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    // A "code" of "000" counts as success. The avatar is then
                                    // reloaded from the local uploaded file, not from a server
                                    // URL, and isupdate is set.
                                    if (obj.getString("code").equals("000")) {
                                        Glide.with(MyInfoActivity.this).load(uploadFile.getAbsolutePath()).error(R.mipmap.login_default)
                                                .placeholder(R.mipmap.login_default).diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new GlideCircleTransform(MyInfoActivity.this)).into(iv_head);
                                        isupdate = true;
                                    } else {
                                        closeProgressHUD();
                                        // On any other code, the server's "data" text is shown to
                                        // the user.
                                        ToastUtils.show(MyInfoActivity.this, obj.getString("data"));
                                    }
                                } catch (JSONException e2) {
                                    // A reply that is not JSON, or that lacks "code" or "data",
                                    // ends here with a generic failure toast.
                                    ToastUtils.show(MyInfoActivity.this, "提交失败");
                                }
                            }
                        });

                    } catch (Exception Ex) {
                        // Catches failures while reading the body, including those thrown by the
                        // callback's own super.onResponse.
                        LogUtils.e("err:" + Ex.getMessage());
                        ToastUtils.show(MyInfoActivity.this, "提交失败");
                    }
                }


            });
        } catch (IOException e) {
            LogUtils.e("err:" + e.getMessage());
            ToastUtils.show(this, "提交失败");
        }

    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and the given output size in pixels.
     * The JPEG result is written to orginfile, and the result comes back with requestCode.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(orginfile)));
        // Because of this, the cropped image comes back only through the EXTRA_OUTPUT file, not as
        // a bitmap in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * The back key does the same as the back icon: set RESULT_OK only after a change, then finish.
     * The key event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isupdate) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
