/*
 * Shows a message dialog with a title, HTML content, a confirm button, an optional cancel button
 * and a progress bar. The constructors only store text and flags, and onCreate copies them into
 * the views. Because of that, values and listeners set after the dialog is first shown do not
 * reach the buttons. The progress methods act on views that exist only after onCreate, so they
 * need the dialog to have been shown first. Both buttons close the dialog by default.
 */
package com.telvetro.huatest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetro.huatest.R;

/**
 * 弹窗
 */
public class LscMsgDialog extends Dialog {

    private TextView msg_title, msg_content;
    /**
     * ok and cancle are public so callers can reach the buttons directly, but they are null until
     * onCreate runs.
     */
    public Button ok, cancle;
    private String title = "", content = "";
    /**
     * These are the default labels: btname for the confirm button and btcancle for the cancel
     * button. They are read only in onCreate.
     */
    private String btname = "确定";
    public String btcancle = "取消";
    private ProgressBar progress;
    /**
     * is decides whether the cancel button is made visible in onCreate.
     */
    private boolean is = false, isshowPro = false;
    LinearLayout ll_btns;
    int type = 0;

    /**
     * 构造
     *
     * @param context    上下文
     * @param theme      样式
     * @param title      标题
     * @param content    内容
     * @param isShowProg 是否显示第二个按钮
     * @param type       类型
     */
    public LscMsgDialog(Context context, String btname, int theme,
                        String title, String content, boolean isShowProg, boolean isshowPro,
                        int type) {
        // This is the only constructor that sets both a custom button label and the visibility of
        // the second button.
        super(context, theme);

        this.title = title;
        this.content = content;
        this.btname = btname;
        this.is = isShowProg;
        this.isshowPro = isshowPro;
        this.type = type;
    }

    /**
     * 构造
     *
     * @param context 上下文
     * @param theme   样式
     * @param title   标题
     * @param content 内容
     * @param isshow  是否显示第二个按钮
     */
    public LscMsgDialog(Context context, int theme, String title,
                        String content, boolean isshow, int type) {
        // This constructor keeps the default confirm label.
        super(context, theme);

        this.title = title;
        this.content = content;
        this.is = isshow;
        this.type = type;
    }

    public LscMsgDialog(Context context, String btname, int theme,
                        String title, String content, int type) {
        super(context, theme);

        this.title = title;
        this.content = content;
        this.btname = btname;
        this.type = type;
    }

    public LscMsgDialog(Context context, int theme, String title,
                        String content, int type) {
        super(context, theme);

        this.title = title;
        this.content = content;
        this.type = type;
    }

    public LscMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView because Android requires window
        // features to be set before content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg);
        msg_title = (TextView) findViewById(R.id.msg_title);
        msg_content = (TextView) findViewById(R.id.msg_content);
        // The texts are applied only when both title and content are non-empty. Otherwise both
        // views keep the text from the layout.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
            msg_title.setText(title);
            // Content is parsed as HTML, so markup such as line breaks and bold text is rendered.
            msg_content.setText(Html.fromHtml(content));
        }
        // The window spans the full width and wraps its height.
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
        ok = (Button) findViewById(R.id.ok);
        cancle = (Button) findViewById(R.id.cancle);
        progress = (ProgressBar) findViewById(R.id.progress);
        // The labels are copied here once. Changing btname or btcancle after the dialog has been
        // shown has no effect.
        cancle.setText(btcancle);
        ok.setText(btname);
        // The cancel button is only ever made visible here. When is is false it keeps whatever
        // visibility the layout gives it.
        if (is) {
            cancle.setVisibility(View.VISIBLE);
        }
        // The listener stored in the field at this moment is attached. Calling setOnClickListener
        // after the first show leaves the old listener on the ok button.
        ok.setOnClickListener(onClickListener);
        cancle.setOnClickListener(onClickListener1);
        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
    }

    /**
     * 确定的点击时间
     *
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 设置进度
     */
    public void setProgress(int schedule) {
        // progress is null until onCreate runs, so this call, setMax and setProShow need the
        // dialog to have been shown first.
        progress.setProgress(schedule);
    }

    /**
     * 显示进度条，
     */
    public void setProShow() {
        // Hides the button row and both buttons, and shows the bar. The user can then only leave
        // through cancel handling that the window itself provides.
        ll_btns.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        ok.setVisibility(View.INVISIBLE);
        cancle.setVisibility(View.INVISIBLE);
    }

    public void setMax(int max) {
        progress.setMax(max);
    }

    // 默认的方法
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    // 默认的方法
    private View.OnClickListener onClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


}
