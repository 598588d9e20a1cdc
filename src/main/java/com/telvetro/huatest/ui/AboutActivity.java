package com.telvetro.huatest.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetro.huatest.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_name;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        iv_back.setOnClickListener(this);

        PackageManager pm = getPackageManager();
        tv_name.setText(pm.getApplicationLabel(getApplicationInfo()));
        try {
            tv_version.setText("版本号：" + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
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
