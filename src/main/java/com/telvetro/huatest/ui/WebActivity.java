package com.telvetro.huatest.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telvetro.huatest.R;

/**
 * 网页链接
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        web_view = (WebView) findViewById(R.id.web_view);
        iv_back.setOnClickListener(this);

        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of the browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
