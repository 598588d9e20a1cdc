/*
 * Builds a photo collage from the image paths passed in the "photos" extra. onCreate decodes each
 * photo on a worker thread; the handler then fills a horizontal list of layouts that suit the
 * photo count and applies the first one. Choosing a layout calls loadInfo, which sets up the
 * PuzzleView and then calls loadPhoto, which loads the photos with Picasso into the layout's
 * areas. The buttons swap the selected piece through a photo picker, rotate or flip it, or save
 * the collage as a PNG and open DoneActivity. The selection listener records the selected piece's
 * index, which decides the list entry that a swapped photo replaces.
 */
package com.telvetro.huatest.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.adapter.PuzzleAdapter;
import com.telvetro.huatest.util.BitmapUtil;
import com.telvetro.huatest.util.Callback;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.FileUtils;
import com.telvetro.huatest.util.MD5Utils;
import com.telvetro.huatest.util.PuzzleUtils;
import com.telvetro.huatest.util.ScreenUtils;
import com.telvetro.huatest.util.ToastUtils;
import com.telvetro.huatest.view.layout.slant.NumberSlantLayout;
import com.telvetro.huatest.view.layout.straight.NumberStraightLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.xiaopo.flying.poiphoto.PhotoPicker;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ChoosePuzzleActivity
 * @Description 拼图
 */
public class ChoosePuzzleActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.puzzle_list)
    RecyclerView puzzleList;
    @Bind(R.id.puzzle_view)
    PuzzleView puzzleView;
    @Bind(R.id.iv_change)
    ImageView iv_change;
    @Bind(R.id.iv_roate)
    ImageView iv_roate;
    @Bind(R.id.iv_flip)
    ImageView iv_flip;
    @Bind(R.id.submit)
    TextView submit;
    /**
     * Holds the layout currently shown. loadInfo sets it and loadPhoto reads its area count.
     */
    private PuzzleLayout puzzleLayout;

    private PuzzleAdapter puzzleAdapter;
    /**
     * Filled by the worker thread in path order, leaving out any path that cannot be opened. Its
     * size decides which layouts are offered.
     */
    private List<Bitmap> bitmaps = new ArrayList<> ();

    /**
     * loadPhoto loads from these original paths, not from the files that the worker thread
     * produces.
     */
    private List<String> bitmapPaint = new ArrayList<> ();

    /**
     * Picasso holds a Target only weakly, so each target is kept here until its bitmap arrives and
     * then removes itself.
     */
    private List<Target> targets = new ArrayList<>();
    /**
     * Screen width in pixels. loadPhoto resizes every photo to fit a square of this size.
     */
    private int deviceWidth = 0;
    /**
     * Stays 0 until a piece is selected. onActivityResult uses it to pick the list entry to
     * overwrite.
     */
    private int postion = 0;//选择拼图的图片位置
    private String selPath = "";//选择的图片的路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_puzzle);
        // Must follow setContentView, because the views are looked up in the content that it
        // inflates.
        ButterKnife.bind(this);
        // Replaces the empty list created at the field with the intent's list.
        bitmapPaint = this.getIntent().getStringArrayListExtra("photos");
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        // Makes the PuzzleView a square as wide as the screen, centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this),
                ScreenUtils.getScreenWidth(this));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        puzzleView.setLayoutParams(layoutParams);
        // The progress display stays up until the handler gets the worker's message.
        showProgressHUD("正在加载……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String str : bitmapPaint) {
                    try {
                        // Each photo is decoded once just to read its width. That width and the
                        // path go to BitmapUtil.getFileToPhotos, and the file path it returns is
                        // decoded into the bitmap that is kept. A path that cannot be opened is
                        // skipped, so bitmaps can end up shorter than bitmapPaint.
                        final String path = BitmapUtil.getFileToPhotos(str, false, false, BitmapFactory.decodeStream(new FileInputStream(str)).getWidth());
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
                        bitmaps.add(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Sent once every path has been tried, whether or not all of them decoded.
                mhandle.sendEmptyMessage(0);
            }
        }).start();
        // The listeners are attached at once, while the worker thread may still be decoding.
        initListener();
        //4.4 版本以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        //5.0 版本以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除半透明状态栏和导航栏标志
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容布局延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //由窗口绘制系统栏背景
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The colour shows because the translucent flag was cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added just before.
            getWindow().setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }

    /**
     * All four buttons share this activity's onClick. The selection listener stores the path and
     * index of the tapped piece for a later swap.
     */
    private void initListener() {
        iv_change.setOnClickListener(this);
        iv_roate.setOnClickListener(this);
        iv_flip.setOnClickListener(this);
        submit.setOnClickListener(this);
        puzzleView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int position) {
                selPath = piece.getPath();//获取点击选择的图片路径
                postion = position;
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * this runs on the main thread. It ignores the message's contents and only reacts to the
     * worker finishing.
     */
    Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgressHUD();
            // The adapter exists only after this message, so the refresh in onActivityResult
            // relies on it having arrived.
            puzzleAdapter = new PuzzleAdapter();
            puzzleList.setAdapter(puzzleAdapter);
            puzzleList.setLayoutManager(new LinearLayoutManager(ChoosePuzzleActivity.this, LinearLayoutManager.HORIZONTAL, false));
            puzzleList.setHasFixedSize(true);
            // Tapping a thumbnail rebuilds the PuzzleView with that layout and theme.
            puzzleAdapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PuzzleLayout puzzleLayout, int theme) {
                    loadInfo(puzzleLayout, theme);
                }
            });
            // Posted to the list's queue, so it runs after this handler returns, with the adapter
            // and layout manager in place.
            puzzleList.post(new Runnable() {
                @Override
                public void run() {
                    // Layouts are chosen by the number of decoded photos. The first entry becomes
                    // the default, so the list needs at least one entry.
                    List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(bitmaps.size());

                    puzzleAdapter.refreshData(puzzleLayouts, bitmaps);
                    int theme = 0;
                    // The theme is read only from a NumberSlantLayout or a NumberStraightLayout;
                    // any other type keeps 0.
                    if (puzzleLayouts.get(0) instanceof NumberSlantLayout)
                        theme = ((NumberSlantLayout) puzzleLayouts.get(0)).getTheme();
                    else if (puzzleLayouts.get(0) instanceof NumberStraightLayout)
                        theme = ((NumberStraightLayout) puzzleLayouts.get(0)).getTheme();
                    loadInfo(puzzleLayouts.get(0), theme);
                }
            });
        }
    };

    private void loadInfo(PuzzleLayout puzzleLayout, int theme) {
        // A layout is fetched from PuzzleUtils by kind (0 for slant, 1 otherwise), photo count and
        // theme. For example, a SlantPuzzleLayout with theme 2 and three photos gives
        // getPuzzleLayout(0, 3, 2).
        this.puzzleLayout = PuzzleUtils.getPuzzleLayout((puzzleLayout instanceof SlantPuzzleLayout ? 0 : 1), bitmaps.size(), theme);
        puzzleView.setPuzzleLayout(this.puzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(4);
        puzzleView.setLineColor(Color.BLACK);
        puzzleView.setSelectedLineColor(Color.BLACK);
        puzzleView.setHandleBarColor(Color.BLACK);
        puzzleView.setAnimateDuration(300);
        puzzleView.setPiecePadding(10);
        // Posted so that the photos load after the view has taken the new layout.
        puzzleView.post(new Runnable() {
            @Override
            public void run() {
                loadPhoto();
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadPhoto() {
        // Bitmaps are collected in the order their loads finish, which may differ from path order.
        final List<Bitmap> pieces = new ArrayList<> ();
        // Loads at most one photo per area. For example, 5 paths with 4 areas loads 4, and 2 paths
        // with 4 areas loads 2.
        int count = bitmapPaint.size () > puzzleLayout.getAreaCount () ? puzzleLayout.getAreaCount () : bitmapPaint.size ();
        for (int i = 0; i < count; i++) {
            // A final copy of count, so that the anonymous Target can read it.
            final int finalCount = count;
            Target target = new Target () {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pieces.add (bitmap);
                    // Nothing is added to the view until count bitmaps have arrived.
                    if (pieces.size () == finalCount) {
                        // With fewer photos than areas, the photos repeat in turn through i %
                        // finalCount. For example, 2 photos with 4 areas add pieces 0, 1, 0, 1.
                        if (bitmapPaint.size () < puzzleLayout.getAreaCount ()) {
                            for (int i = 0; i < puzzleLayout.getAreaCount (); i++) {
                                puzzleView.addPiece (pieces.get (i % finalCount));
                            }
                        } else {
                            puzzleView.addPieces (pieces);
                        }
                    }
                    // Drops the strong reference once the bitmap is handled.
                    targets.remove (this);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Each path becomes a file URI. The image is scaled to fit within a deviceWidth square
            // and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
            RequestCreator requestCreator = Picasso.with(this).load("file:///" + bitmapPaint.get (i));
            requestCreator.resize(deviceWidth, deviceWidth).centerInside().config(Bitmap.Config.RGB_565).into (target);
            targets.add (target);
        }
    }

    @Override
    public void onClick(View v) {
        // The four buttons are told apart by view id.
        switch (v.getId()) {
            case R.id.iv_change:
                if (puzzleView.hasPieceSelected()) {
                    // Only one photo can be picked, and the result returns through
                    // onActivityResult.
                    PhotoPicker.newInstance()
                            .setMaxCount(1)
                            .pick(this);
                } else {
                    ToastUtils.show(this, "请选择你要替换的图片");
                }
                break;
            case R.id.iv_roate:
                // Each tap rotates the selected piece by a further 90 degrees.
                if (puzzleView != null)
                    puzzleView.rotate(90);
                break;
            case R.id.iv_flip:
                if (puzzleView != null)
                    puzzleView.flipHorizontally();
                break;
            case R.id.submit://保存
                // The file name is the MD5 of the current time in milliseconds plus ".png", under
                // the path that CacheFileUtils.getSDImagePath builds.
                final String cacheFile = CacheFileUtils.getSDImagePath(MD5Utils.md5(String.valueOf(System.currentTimeMillis())) + ".png");
                File targetFile = new File(cacheFile);
                // The collage is saved at quality 100. On success, DoneActivity receives the saved
                // path under Contast.FIEL_URI_FLAG with showbiao set, and this screen closes; on
                // failure, a Snackbar is shown and the user stays here.
                FileUtils.savePuzzle(puzzleView, targetFile, 100, new Callback() {
                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(ChoosePuzzleActivity.this, DoneActivity.class)
                                .putExtra(Contast.FIEL_URI_FLAG, cacheFile)
                                .putExtra("showbiao", true));
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        Snackbar.make(v, R.string.prompt_save_failed, Snackbar.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 94 with RESULT_OK is handled. The first path in the "paths" list is the
        // replacement photo.
        if (requestCode == 94 && resultCode == RESULT_OK) {
            ArrayList<String> strings = data.getStringArrayListExtra ("paths");
            String path = strings.get (0);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream (new FileInputStream (path));
                // Swaps the selected piece's image, passing an empty string as its path.
                puzzleView.replace (bitmap, "");
                // Both lists are updated so the thumbnail list is redrawn with the new photo. An area
                // past the photo list (a layout repeating the photos) leaves them as they are.
                if (postion < bitmaps.size ()) {
                    bitmapPaint.set (postion, path);
                    bitmaps.set (postion,bitmap);
                }
                puzzleList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the thumbnails from the updated bitmaps, again posted to the
                        // list's queue.
                        puzzleAdapter.refreshData(PuzzleUtils.getPuzzleLayouts(bitmaps.size()), bitmaps);
                    }
                });
            } catch (FileNotFoundException e) {
                // If the picked file cannot be opened, neither the view nor the lists change.
                e.printStackTrace ();
            }
        }
    }

}
