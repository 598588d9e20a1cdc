package com.telvetro.huatest.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetro.huatest.R;
import com.telvetro.huatest.dialog.ChooseDialog;
import com.telvetro.huatest.entity.SizeEntity;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.DensityUtils;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 水印设置: size (jg_water_type), position (jg_water_position) and own image (jg_water).
 */
public class WaterSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] POSITIONS = {"左上", "中上", "右上", "左中", "中间", "右中", "左下", "中下", "右下"};

    ImageView iv_back;
    ImageView iv_water;
    TextView tv_choose;
    LinearLayout ll_size;
    LinearLayout ll_position;

    private List<TextView> sizeViews = new ArrayList<>();
    private List<TextView> positionViews = new ArrayList<>();
    private int water_type, water_position;
    private String camera_file;
    // Set by any change; leaving then returns RESULT_OK.
    private boolean ischange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_setting);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_water = (ImageView) findViewById(R.id.iv_water);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        ll_size = (LinearLayout) findViewById(R.id.ll_size);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        iv_back.setOnClickListener(this);
        iv_water.setOnClickListener(this);
        tv_choose.setOnClickListener(this);

        water_type = (int) SharedPreferencesUtils.getParam(this, "jg_water_type", 0);
        water_position = (int) SharedPreferencesUtils.getParam(this, "jg_water_position", 0);
        for (SizeEntity size : Contast.getSizeList()) {
            addCell(ll_size, sizeViews, size.getTitle(), size.getTypeid());
        }
        LinearLayout row = null;
        for (SizeEntity position : Contast.getPositionList()) {
            if (position.getTypeid() % 3 == 0) {
                row = new LinearLayout(this);
                ll_position.addView(row);
            }
            addCell(row, positionViews, POSITIONS[position.getTypeid()], position.getTypeid());
        }
        showSelect();
        showWater();
    }

    private void addCell(LinearLayout parent, List<TextView> cells, String title, int typeid) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTag(typeid);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(this, 40), 1);
        int margin = DensityUtils.dp2px(this, 4);
        lp.setMargins(margin, margin, margin, margin);
        parent.addView(tv, lp);
        cells.add(tv);
    }

    private void showSelect() {
        for (TextView tv : sizeViews) {
            select(tv, (int) tv.getTag() == water_type);
        }
        for (TextView tv : positionViews) {
            select(tv, (int) tv.getTag() == water_position);
        }
    }

    private void select(TextView tv, boolean sel) {
        tv.setBackgroundColor(getResources().getColor(sel ? R.color.choose_green : R.color.unsel_color));
        tv.setTextColor(sel ? 0xFFFFFFFF : 0xFF333333);
    }

    /**
     * Shows the own image, or water_default when none is set or its file is gone (as DoneActivity uses it).
     */
    private void showWater() {
        String path = (String) SharedPreferencesUtils.getParam(this, "jg_water", "");
        Glide.with(this).load(new File(path)).error(R.mipmap.water_default).into(iv_water);
    }

    private void setWater(String path) {
        SharedPreferencesUtils.setParam(this, "jg_water", path);
        ischange = true;
        showWater();
    }

    @Override
    public void onClick(View v) {
        if (sizeViews.contains(v)) {
            water_type = (int) v.getTag();
            SharedPreferencesUtils.setParam(this, "jg_water_type", water_type);
            ischange = true;
            showSelect();
            return;
        }
        if (positionViews.contains(v)) {
            water_position = (int) v.getTag();
            SharedPreferencesUtils.setParam(this, "jg_water_position", water_position);
            ischange = true;
            showSelect();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_water:
            case R.id.tv_choose:
                ChooseDialog dialog = new ChooseDialog(this);
                dialog.setOnClickListener(new ChooseDialog.OnItemChooseListener() {
                    @Override
                    public void OnChoosed(int type) {
                        if (type == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, Contast.REQUEST_ALBUM);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera_file = CacheFileUtils.getNewPicPath(WaterSettingActivity.this);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(WaterSettingActivity.this, getPackageName() + ".fileprovider", new File(camera_file));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(new File(camera_file));
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, Contast.TAKE_PICTURE);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Contast.TAKE_PICTURE:
                setWater(camera_file);
                break;
            case Contast.REQUEST_ALBUM:
                // The picked picture is copied, so the watermark stays if the gallery copy is removed.
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    if (bmp != null) {
                        String path = CacheFileUtils.getNewPicPath(this);
                        CacheFileUtils.saveBitmapToSdcard(path, bmp);
                        setWater(path);
                        return;
                    }
                } catch (Exception e) {
                }
                ToastUtils.show(this, "图片读取失败");
                break;
        }
    }

    private void back() {
        setResult(ischange ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
