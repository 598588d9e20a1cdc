/*
 * Shows a finished picture whose path arrives in the intent extras and may stamp a watermark on it
 * first, choosing the mark from the stored account's level and saved preferences. onCreate reads
 * the first Account row and keeps the unmarked path in orginal_pic. It then runs waterSetting,
 * which can repoint mFileUri at a new marked PNG, and only after that does initView load mFileUri
 * into the preview. The watermark-settings button and the account-update broadcast both start a
 * screen with request code 1. A RESULT_OK reply restores the unmarked path and applies the
 * watermark again. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.telvetro.huatest.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.dialog.LoginDialog;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.task.SaveImageTask;
import com.telvetro.huatest.util.BitmapUtil;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.MD5Utils;
import com.telvetro.huatest.util.ScreenUtils;
import com.telvetro.huatest.util.ShareDialog;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.util.StatusBarUtil;

import java.io.File;

public class DoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Path of the picture that is shown, saved, shared and passed on to mounting; it starts as the
     * intent extra and is replaced by the path of each watermarked copy.
     */
    private String mFileUri;
    private ImageView iv_save;
    private ImageView iv_share;
    public ImageView iv_pic;
    public ImageView iv_back;
    private Button btn_waterset;  //水印设置
    private Button btn_zhuangbiao; //跳转装裱
    /**
     * Held in a field so onDestroy can unregister the same instance that registerMessageReceiver
     * registered.
     */
    AccountUpdateReceiver accountUpdateReceiver;
    /**
     * First Account row in the database, or null when the table is empty; null sends the watermark
     * button to the login dialog and gives the default mark.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        // Only row 0 is used, so with several stored accounts the first one returned decides the
        // level.
        if(DatabaseManager.getInstance().getQueryAll(Account.class).size() >0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        Bundle bundle = getIntent().getExtras();
        // If the extra is absent mFileUri stays null and initView skips loading the preview.
        if (bundle.containsKey(Contast.FIEL_URI_FLAG))
            mFileUri = bundle.getString(Contast.FIEL_URI_FLAG);

        // Decides whether the mount button is visible; it is hidden unless the caller passes true.
        showbiao = getIntent().getBooleanExtra("showbiao",false);
        // Captured before waterSetting overwrites mFileUri, so onActivityResult can redraw from
        // the unmarked image instead of marking an already marked one.
        orginal_pic = mFileUri;
        waterSetting();

        // Runs after waterSetting so the preview loads the watermarked file, not the original.
        initView();
        ShareSDK.initSDK(this);
        registerMessageReceiver(); //注册广播

        // On KitKat the status bar is only made translucent; from Lollipop on that flag is cleared
        // again and the layout is drawn under an opaque bar coloured result_bg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.result_bg));
        }
        StatusBarUtil.setStatusBarLightMode(this);
    }

    /**
     * 判断用户权限来设置水印
     */
    private void waterSetting() {
        // Each branch that marks the image decodes mFileUri, draws the mark with
        // BitmapUtil.wateradd, writes a new PNG and repoints mFileUri at it; a branch that skips
        // leaves mFileUri unchanged.
        if (account != null) {
            // Levels 1 and 2 use the size and position preferences; every other level falls
            // through to the default mark, which clearwater can switch off.
            if ((account.getLevel() == 2 || account.getLevel() == 1)) {   // 顶级 或者超级用户
                String jg_path = (String)SharedPreferencesUtils.getParam(this,"jg_water","");

                // A stored custom path is used only when it is non-empty and the file still
                // exists; otherwise the built-in water_default image is drawn.
                if(jg_path.equals("") || !new File(jg_path).exists()){ //自定义的图片地址不存在或为空，就采用默认的
                    // Size 0 means no mark at all. Sizes 1 to 3 make the mark a ninth, sixth or
                    // third of the image width, so a 1080px-wide image with size 2 gets a 180px
                    // mark.
                    int water_size = (int) SharedPreferencesUtils.getParam(this,"jg_water_type",0); //大小
                    if (water_size > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(mFileUri);
                        int width = 0;
                        // The stored position is handed to wateradd unchanged, and wateradd alone
                        // interprets it.
                        int position = (int) SharedPreferencesUtils.getParam(this,"jg_water_position",0);
                        switch (water_size){
                            case 1:
                                width = bmp.getWidth()/9;
                                break;
                            case 2:
                                width = bmp.getWidth()/6;
                                break;
                            case 3:
                                width = bmp.getWidth()/3;
                                break;
                        }
                        Bitmap watermarked =  BitmapUtil.wateradd(bmp, R.mipmap.water_default, width, position, this);
                        // The name is the MD5 of the current time in milliseconds plus .png, so
                        // each run writes a separate file and the source file is left untouched.
                        String path = CacheFileUtils.getSDImagePath(MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png");
                        CacheFileUtils.saveBitmapToSdcard(path, watermarked);
                        mFileUri = path;
                    }
                }else { //自定义的图片存在，就采用自定义的图片
                    // Same size and position rules as the default branch, but the custom file path
                    // is passed to wateradd in place of a resource id.
                    int water_size = (int) SharedPreferencesUtils.getParam(this,"jg_water_type",0); //大小
                    if (water_size > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(mFileUri);
                        int width = 0;
                        int position = (int) SharedPreferencesUtils.getParam(this,"jg_water_position",0);
                        switch (water_size){
                            case 1:
                                width = bmp.getWidth()/9;
                                break;
                            case 2:
                                width = bmp.getWidth()/6;
                                break;
                            case 3:
                                width = bmp.getWidth()/3;
                                break;
                        }
                        Bitmap watermarked =  BitmapUtil.wateradd(bmp, jg_path, width, position, this);
                        String path = CacheFileUtils.getSDImagePath(MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png");
                        CacheFileUtils.saveBitmapToSdcard(path, watermarked);
                        mFileUri = path;
                    }
                }
            }else {   // 普通的用户
                // Ordinary levels get no choice of size or position, only the clearwater switch
                // that removes the default mark.
                boolean clear = (boolean)SharedPreferencesUtils.getParam(this,"clearwater",false);
                if(!clear){  //如果没有取消，就加上默认水印，判断是否移除水印
                    Bitmap bmp = BitmapFactory.decodeFile(mFileUri);
                    // The default mark is a third of the image width at position 8, so a
                    // 900px-wide picture carries a 300px water_flag mark.
                    Bitmap watermarked =  BitmapUtil.wateradd(bmp, R.mipmap.water_flag, bmp.getWidth()/3, 8, DoneActivity.this);
                    String path = CacheFileUtils.getSDImagePath(MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png");
                    CacheFileUtils.saveBitmapToSdcard(path, watermarked);
                    mFileUri = path;
                }
            }
        } else {   // 没有注册账号登陆
            // Without a stored account the rule is the same as for ordinary users: water_flag
            // unless clearwater is set.
            boolean clear = (boolean)SharedPreferencesUtils.getParam(this,"clearwater",false);
            if(!clear){ //如果没有取消，就加上默认水印，判断是否移除水印
                Bitmap bmp = BitmapFactory.decodeFile(mFileUri);
                Bitmap watermarked =  BitmapUtil.wateradd(bmp, R.mipmap.water_flag, bmp.getWidth()/3, 8, DoneActivity.this);
                String path = CacheFileUtils.getSDImagePath(MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png");
                CacheFileUtils.saveBitmapToSdcard(path, watermarked);
                mFileUri = path;
            }
        }
    }

    /**
     * Binds the views, shows the mount button only when showbiao is true, and loads the current
     * picture.
     */
    private void initView() {
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_pic = (ImageView)findViewById(R.id.iv_pic);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_waterset =(Button)findViewById(R.id.btn_waterset);
        btn_zhuangbiao = (Button) findViewById(R.id.btn_zhuangbiao);
        if(showbiao){
            btn_zhuangbiao.setVisibility(View.VISIBLE);
        }else {
            btn_zhuangbiao.setVisibility(View.GONE);
        }
        if (mFileUri != null) {
            // The override asks Glide for a square bounded by the screen width on both sides.
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(this)
                    .load(mFileUri)   //  完成后的图片路径
                    .error(R.mipmap.user_pic)
                    .placeholder(R.mipmap.user_pic)
                    .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_pic);

        }
        iv_save.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_waterset.setOnClickListener(this);
        btn_zhuangbiao.setOnClickListener(this);
    }

    boolean showbiao;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                // Saves whatever mFileUri points at, so the copy that is saved includes any
                // watermark.
                SaveImageTask task = new SaveImageTask(this);
                task.execute(mFileUri);
                break;
            case R.id.iv_share:
                // The picture is converted to JPG first, and the share dialog receives that
                // converted path rather than the PNG.
                String newPath = BitmapUtil.ConvertPNGtoJPG(mFileUri);
                ShareDialog dialog = new ShareDialog.Builder(this)
                        .setUrl(newPath)
                        .create();
                dialog.show();
                break;

            case R.id.btn_waterset:
                Intent intent = new Intent();
                // Levels below 2 get the purchase screen and higher levels the watermark settings;
                // without an account only the login dialog opens. Request code 1 is the one
                // onActivityResult checks.
                if(account != null ){
                    if(account.getLevel() < 2){  //普通用户
                        intent = new Intent(this,CommonUserBuyActivity.class);
                    }else { // 大于普通用户的
                        intent = new Intent(this,WaterSettingActivity.class);
                    }
                    startActivityForResult(intent, 1);

                }else {
                    new LoginDialog.Builder(this)
                            .create().show();
                }
                break;
            case R.id.btn_zhuangbiao:// 进入裱框界面
                // Hands the current, possibly watermarked path to the mount screen and closes this
                // one.
                startActivity(new Intent(this,MountMainActivity.class).putExtra("path",mFileUri));
                finish();
                break;
        }
    }

    /**
     * 账户信息更新的广播接收器
     */
    public class AccountUpdateReceiver extends BroadcastReceiver {

        /**
         * On UPDATEINFO it reloads the first account, keeping the previous value if the table is
         * now empty. It then opens the same screen the watermark button would, again with request
         * code 1.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Contast.UPDATEINFO.equals(intent.getAction())) {
                if(DatabaseManager.getInstance().getQueryAll(Account.class).size() >0){
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
                if (account!=null) {
                    Intent i;
                    if(account.getLevel() < 2){  //普通用户
                        i = new Intent(DoneActivity.this,CommonUserBuyActivity.class);
                    }else { // 大于普通用户的
                        i = new Intent(DoneActivity.this,WaterSettingActivity.class);
                    }
                    startActivityForResult(i, 1);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver stays active for the whole life of
        // the activity.
        unregisterReceiver(accountUpdateReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        // The filter admits only Contast.UPDATEINFO, and onReceive checks the action a second
        // time.
        accountUpdateReceiver = new AccountUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Contast.UPDATEINFO);
        registerReceiver(accountUpdateReceiver, filter);
    }

    private    String orginal_pic;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFileUri is reset to orginal_pic before waterSetting so the new settings are drawn on
        // the unmarked image, and the preview is then reloaded with the result.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mFileUri = orginal_pic;
            waterSetting();
            Glide.with(this)
                    .load(mFileUri)   //  完成后的图片路径
                    .error(R.mipmap.user_pic)
                    .placeholder(R.mipmap.user_pic)
                    .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_pic);
        }
    }
}
