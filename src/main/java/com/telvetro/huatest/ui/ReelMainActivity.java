package com.telvetro.huatest.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.adapter.ChooseAdapter;
import com.telvetro.huatest.entity.ChooseVO;
import com.telvetro.huatest.util.BitmapUtil;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.MD5Utils;
import com.telvetro.huatest.util.ScreenUtils;
import com.telvetro.huatest.view.HorizontalListView;
import com.telvetro.huatest.view.ReelImageView;

import java.util.List;

/**
 * Hanging scroll editor: the user picks a scroll style, a paper and a paper width. The composed
 * picture is saved as a PNG and opened in DoneActivity.
 */
public class ReelMainActivity extends BaseActivity implements View.OnClickListener {
    private static final int MODE_PAPER = 1001;
    private static final int MODE_ZHOU = 1002;
    private static final int MODE_CUT = 1004;

    private ReelImageView fiv_frame;
    private ImageView iv_frame;
    private ImageView iv_paper;
    private ImageView iv_cut;
    private List<ChooseVO> zhouResources;
    private List<ChooseVO> paperResources;
    private List<ChooseVO> paperWidths;
    private ChooseAdapter adapter;
    private int mode;
    private int zhouPosition = 0;
    private int paperPosition = 0;
    private int paperWidthPosition = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reel_main);
        fiv_frame = (ReelImageView) findViewById(R.id.fiv_frame);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_paper = (ImageView) findViewById(R.id.iv_paper);
        iv_cut = (ImageView) findViewById(R.id.iv_cut);
        HorizontalListView hlv_list = (HorizontalListView) findViewById(R.id.hlv_list);

        String path = BitmapUtil.getFileToPhotos(getIntent().getStringExtra("path"), false, false, ScreenUtils.getScreenWidth(this));
        zhouResources = Contast.getZhou();
        paperResources = Contast.getBgs();
        paperWidths = Contast.getPagerWidths();
        adapter = new ChooseAdapter(this);
        switchMode(MODE_ZHOU);
        fiv_frame.setmPic(path, zhouResources.get(zhouPosition), paperResources.get(paperPosition), paperWidths.get(paperWidthPosition).getWidth());

        hlv_list.setAdapter(adapter);
        hlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == MODE_ZHOU && zhouPosition != position) {
                    zhouResources.get(zhouPosition).setFrameIsChoose(false);
                    zhouPosition = position;
                    zhouResources.get(position).setFrameIsChoose(true);
                    fiv_frame.updateFrame(zhouResources.get(position), paperResources.get(paperPosition));
                } else if (mode == MODE_PAPER && paperPosition != position) {
                    paperResources.get(paperPosition).setPaperIsChoose(false);
                    paperPosition = position;
                    paperResources.get(position).setPaperIsChoose(true);
                    fiv_frame.updatePaper(paperResources.get(position));
                } else if (mode == MODE_CUT && paperWidthPosition != position) {
                    paperWidths.get(paperWidthPosition).setPaparWidthIsChoose(false);
                    paperWidthPosition = position;
                    paperWidths.get(position).setPaparWidthIsChoose(true);
                    fiv_frame.updatePaperWidth(paperWidths.get(position).getWidth());
                }
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        iv_frame.setOnClickListener(this);
        iv_paper.setOnClickListener(this);
        iv_cut.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }

    private void switchMode(int mode) {
        this.mode = mode;
        iv_frame.setImageResource(mode == MODE_ZHOU ? R.mipmap.i_frame_select : R.mipmap.i_frame);
        iv_paper.setImageResource(mode == MODE_PAPER ? R.mipmap.i_paper_select : R.mipmap.i_paper);
        iv_cut.setImageResource(mode == MODE_CUT ? R.mipmap.i_distance_select : R.mipmap.i_distance);
        if (mode == MODE_ZHOU) {
            adapter.setDatas(zhouResources, MODE_ZHOU);
        } else if (mode == MODE_PAPER) {
            adapter.setDatas(paperResources, MODE_PAPER);
        } else {
            adapter.setDatas(paperWidths, MODE_CUT);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_frame:
                switchMode(MODE_ZHOU);
                break;
            case R.id.iv_paper:
                switchMode(MODE_PAPER);
                break;
            case R.id.iv_cut:
                switchMode(MODE_CUT);
                break;
            case R.id.submit:
                if (task.getStatus() == AsyncTask.Status.PENDING) {
                    task.execute(fiv_frame.getmFinalPic());
                }
                break;
        }
    }

    private final AsyncTask<Bitmap, Void, String> task = new AsyncTask<Bitmap, Void, String>() {
        @Override
        protected void onPreExecute() {
            showProgressHUD("正在保存图片……");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png";
            String cacheFile = CacheFileUtils.getSDImagePath(fileName);
            CacheFileUtils.saveBitmapToSdcard(cacheFile, params[0]);
            BitmapUtil.galleryAddPic(ReelMainActivity.this, fileName);
            return cacheFile;
        }

        @Override
        protected void onPostExecute(String result) {
            closeProgressHUD();
            startActivity(new Intent(ReelMainActivity.this, DoneActivity.class).putExtra(Contast.FIEL_URI_FLAG, result));
            finish();
        }
    };
}
