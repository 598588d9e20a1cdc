package com.telvetro.huatest.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvetro.huatest.R;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.RegisterService;
import com.telvetro.huatest.util.InputCheckUtil;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    EditText edit_mobile;
    EditText edit_pwd;
    EditText edit_pwdsure;
    Button btn_reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwdsure = (EditText) findViewById(R.id.edit_pwdsure);
        btn_reg = (Button) findViewById(R.id.btn_reg);

        iv_back.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_reg:
                Post();
                break;
        }
    }

    private void Post() {
        final String mobile = edit_mobile.getText().toString().trim();
        if (!mobile.matches("\\d{11}")) {
            ToastUtils.show(RegActivity.this, "请输入正确的手机号");
            return;
        }
        final String pwd = edit_pwd.getText().toString().trim();
        if (pwd.length() < 6 || !InputCheckUtil.IsUseridPwd(pwd)) {
            ToastUtils.show(RegActivity.this, "请输入正确的密码");
            return;
        }
        if (!edit_pwdsure.getText().toString().trim().equals(pwd)) {
            ToastUtils.show(RegActivity.this, "两次输入密码不一致");
            return;
        }
        showProgressHUD("正在注册……");
        new RegisterService().register(mobile, pwd, new ICStringCallback(RegActivity.this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("000")) {
                        ToastUtils.show(RegActivity.this, "注册成功，请登录");
                        finish();
                    } else {
                        ToastUtils.show(RegActivity.this, object.getString("data"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(RegActivity.this, getResources().getString(R.string.dataerr));
                }
            }
        });
    }
}
