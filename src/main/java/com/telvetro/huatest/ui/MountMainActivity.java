/*
 * Lets the user mount a picture by choosing a frame, a paper colour and a paper margin from one
 * horizontal list, with a live preview in FrameImageView. onCreate prepares the picture into
 * Contast.picUri and loads the three option lists from Contast. It then starts in frame mode and
 * seeds the preview with the first frame, the first paper and the third width entry. switchMode
 * swaps which list the single adapter shows, and the static mode field tells the item-click
 * listener which choice a tap changes. Submit saves the composed bitmap on a background thread and
 * opens DoneActivity with the saved path.
 */
package com.telvetro.huatest.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.adapter.ChooseAdapter2;
import com.telvetro.huatest.entity.ChooseVO;
import com.telvetro.huatest.util.BitmapUtil;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.MD5Utils;
import com.telvetro.huatest.util.ScreenUtils;
import com.telvetro.huatest.view.FrameImageView;
import com.telvetro.huatest.view.HorizontalListView;

import java.util.List;

public class MountMainActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.fiv_frame)
    FrameImageView fiv_frame;
    @Bind(R.id.iv_paper)
    ImageView iv_paper;
    @Bind(R.id.iv_frame)
    ImageView iv_frame;
    @Bind(R.id.iv_cut)
    ImageView iv_cut;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.hlv_list)
    HorizontalListView hlv_list;

    private String path;
    /**
     * The three option lists come from Contast. Each ChooseVO carries its own chosen flag, which
     * the click handler resets and sets, and the adapter is redrawn after each change.
     */
    private List<ChooseVO> frameResources;
    private List<ChooseVO> paperResources;       //背景颜色资源
    private List<ChooseVO> paperWidths;        //纸张间距资源
    ChooseAdapter2 adapter;
    /**
     * This field is static, so it persists across activity instances for the life of the process.
     */
    public static int mode;

    /**
     * A value of -1 means nothing has been picked yet, so the first tap on any item, position 0
     * included, is applied. paperPosition starts at 0 to match the paper passed in initData, so
     * tapping paper 0 first does nothing.
     */
    private int framePosition = -1;
    private int paperPosition = 0;
    private int paperWidthPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mount_main);
        ButterKnife.bind(this);
        path = getIntent().getStringExtra("path");
        // Must run before initData, which reads Contast.picUri; the image is scaled against the
        // screen width.
        Contast.picUri = BitmapUtil.getFileToPhotos(path, false, false,ScreenUtils.getScreenWidth(this));//转换图片，并压缩
        dialogUtils = new DialogUtils(this);
        frameResources = Contast.getFrames();
        paperResources = Contast.getBgs();
        paperWidths = Contast.getPagerWidths1();
        // 规定初始显示界面为 画框选择
        switchMode(MODE_FRAME);

        // The adapter already exists here because switchMode created it, so the setAdapter call
        // that follows never receives null.
        initData();
        hlv_list.setAdapter(adapter);
        hlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new frame is drawn together with the paper currently selected, so changing the
                // frame keeps the chosen colour.
                if (mode == MODE_FRAME && framePosition != position) {
                    framePosition = position;
                    for(ChooseVO chooseVO:frameResources){
                        chooseVO.setFrameIsChoose(false);
                    }
                    ChooseVO thumbnail = frameResources.get(position);
                    //更新画框
                    ChooseVO bg = paperResources.get(paperPosition);
                    fiv_frame.updateFrame(thumbnail, bg);
                    thumbnail.setFrameIsChoose(true);
                }
                if (mode == MODE_PAPER) {
                    // 背景颜色选择
                    if (paperPosition != position) {
                        paperPosition = position;
                        for (ChooseVO chooseVO : paperResources) {
                            chooseVO.setPaperIsChoose(false);
                        }
                        ChooseVO bg = paperResources.get(position);
                        //更新纸张
                        fiv_frame.updatePaper(bg);
                        bg.setPaperIsChoose(true);
                    }
                } else if (mode == MODE_CUT && paperWidthPosition != position) {
                    // 纸张宽度选择
                    paperWidthPosition = position;
                    for (ChooseVO chooseVO : paperWidths) {
                        chooseVO.setPaparWidthIsChoose(false);
                    }
                    // The entry's width value is passed to the preview as the margin size.
                    ChooseVO paperWidth = paperWidths.get(position);
                    //这个扣掉的宽度
                    int mWidth = paperWidth.getWidth();
                    fiv_frame.updatePaperWidth(mWidth);
                    paperWidth.setPaparWidthIsChoose(true);
                }
                // Redraws the list so the item just flagged as chosen shows as selected.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        iv_frame.setOnClickListener(this);
        iv_paper.setOnClickListener(this);
        iv_cut.setOnClickListener(this);
        submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Same status-bar handling as the done screen, but coloured choose_green.
            getWindow().setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }


    private void initData() {
        // The initial preview uses width entry 2, yet paperWidthPosition stays -1, so no width
        // item is flagged as chosen until the user taps one.
        fiv_frame.setmPic(Contast.picUri, frameResources.get(0), paperResources.get(0), paperWidths.get(2).getWidth());
    }


    /**
     * Creates the adapter on the first call only and afterwards just replaces its data and mode;
     * an unknown value changes mode but leaves the list as it was.
     */
    private void switchMode(int mod) {
        mode = mod;
        if (adapter == null) {
            adapter = new ChooseAdapter2(this);
        }
        switch (mode) {
            case MountMainActivity.MODE_PAPER:
                adapter.setDatas(paperResources, MountMainActivity.MODE_PAPER);
                adapter.notifyDataSetChanged();
                break;
            case MountMainActivity.MODE_FRAME:
                adapter.setDatas(frameResources, MountMainActivity.MODE_FRAME);
                adapter.notifyDataSetChanged();
                break;
            case MountMainActivity.MODE_CUT:
                adapter.setDatas(paperWidths, MountMainActivity.MODE_CUT);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private static final int MODE_PAPER = 1001;
    private static final int MODE_FRAME = 1002;
    private static final int MODE_CUT = 1003;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 退出界面
                finish();
                break;
            case R.id.iv_frame: //画框选择
                // Only the icon of the active tab uses its selected image, and the other two are
                // reset before the list is switched.
                iv_frame.setImageResource(R.mipmap.i_frame_select);
                iv_paper.setImageResource(R.mipmap.i_paper);
                iv_cut.setImageResource(R.mipmap.i_distance);
                switchMode(MODE_FRAME);
                break;
            case R.id.iv_paper: //背景颜色选择
                iv_frame.setImageResource(R.mipmap.i_frame);
                iv_paper.setImageResource(R.mipmap.i_paper_select);
                iv_cut.setImageResource(R.mipmap.i_distance);
                switchMode(MODE_PAPER);
                break;
            case R.id.iv_cut://纸张宽度选择
                iv_frame.setImageResource(R.mipmap.i_frame);
                iv_paper.setImageResource(R.mipmap.i_paper);
                iv_cut.setImageResource(R.mipmap.i_distance_select);
                switchMode(MODE_CUT);
                break;
            case R.id.submit:
                // Hands the composed bitmap from the preview to the save task.
                task.execute(fiv_frame.getmFinalPic());   //getmFinalPic 得到成品图
                break;

        }
    }

    /**
     * A single AsyncTask instance belongs to the activity, and an AsyncTask can be executed only
     * once; onPostExecute finishes the activity after starting DoneActivity.
     */
    AsyncTask<Bitmap, String, String> task = new AsyncTask<Bitmap, String, String>() {
        @Override
        protected void onPreExecute() {
            dialogUtils.showProgressHUD("正在保存图片……");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // The file name is the MD5 of the current time plus .png. The full cache path is saved
            // and returned, while only the bare name is passed to galleryAddPic.
            String fileName = MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png";
            String cacheFile = CacheFileUtils.getSDImagePath(fileName);
            LogUtils.e("cacheFile:"+ cacheFile);
            CacheFileUtils.saveBitmapToSdcard(cacheFile, params[0]);
            BitmapUtil.galleryAddPic(MountMainActivity.this, fileName);
            return cacheFile;
        }

        @Override
        protected void onPostExecute(String result) {
            dialogUtils.closeProgressHUD();
            // DoneActivity receives the saved path under FIEL_URI_FLAG without showbiao, so its
            // mount button stays hidden.
            startActivity(new Intent(MountMainActivity.this,DoneActivity.class).putExtra(Contast.FIEL_URI_FLAG,result));
            finish();
        }
    };


    DialogUtils dialogUtils;

}
