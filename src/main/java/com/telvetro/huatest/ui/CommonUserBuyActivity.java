/*
 * Screen that lists the plans for the paid watermark service, pays for a chosen plan through
 * Alipay and then refreshes the stored account. onCreate reads the first locally stored Account,
 * shows whether it is activated from its level, and calls loadList. loadList fetches the plans by
 * mobile number and wires each row's buy click to Pay. Pay asks the server for order info, runs
 * the Alipay PayTask on a worker thread and posts the result to mHandler on the main thread. On
 * status "9000", a dialog leads to getData, which logs in again, copies the returned profile into
 * the account, replaces the stored row and finishes with RESULT_OK.
 */
package com.telvetro.huatest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.telvetro.huatest.R;
import com.telvetro.huatest.adapter.BuyAdapter;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.entity.PayItemEntity;
import com.telvetro.huatest.entity.PayResult;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;
import com.telvetro.huatest.service.PayService;
import com.telvetro.huatest.util.DialogUtils;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

//购买服务
public class CommonUserBuyActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_buy)
    TextView tv_buy;
    @Bind(R.id.iv_orderlist)
    ImageView iv_orderlist;
    @Bind(R.id.tv_status)
    TextView tv_status;
    @Bind(R.id.lv_list)
    ListView lv_list;
    /**
     * Set only when the database holds at least one Account. Its level drives the status text and
     * the buy-button check, and its mobile, id, userid and password feed the server calls.
     */
    Account account;
    /**
     * Becomes true when WaterSettingActivity returns RESULT_OK, after which both the back icon and
     * the back key finish with RESULT_OK.
     */
    boolean isupt = false;
    /**
     * Set to true when Alipay reports status "9000".
     */
    boolean isupdate = false;
    private BuyAdapter adapter;
    /**
     * Rebuilt from scratch on every plan-list response that holds at least one entry.
     */
    private List<PayItemEntity> itemList;
    DialogUtils dialogUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_userbuy);
        ButterKnife.bind(this);
        // Only the first stored row is used. The query runs once for the size check and again to
        // fetch it.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0){
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Any level above 0 counts as activated, and 0 or below shows the not-activated text.
        if (account.getLevel()>0){
            tv_status.setText("您已激活“水印设置”");
        }else {
            tv_status.setText("您还没有激活“水印设置”");
        }
        dialogUtils = new DialogUtils(this);
        // Must run after account and dialogUtils are set, because loadList uses both.
        loadList();
        iv_back.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        iv_orderlist.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On 5.0 and later the translucent flag set just above is cleared again. The layout still
        // draws under the status bar through LAYOUT_FULLSCREEN, and the bar gets a solid color. On
        // 4.4 only the translucent flag stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android5.0以上可以改变状态栏颜色
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }
    /**
     * Builds the order title and subject from the plan. For example, month "3" and fee "30" give
     * the title "购买清除水印服务3个月", and the subject "在android终端下单花费30元" followed by that title.
     */
    private void Pay(PayItemEntity entity) {
        String mTitle = "购买清除水印服务"+entity.getMonth()+"个月";
        String mSubject = "在android终端下单花费" + entity.getFee()+"元" + mTitle;
        PayService service = new PayService();
        showProgressHUD("正在提交……");
        // The progress HUD opened above is closed on a network error, on a non-"0" code, on a
        // parse failure, and right after the pay thread starts.
        service.pay(entity.getFee(), account.getId(),
                mTitle, mSubject, 1,new ICStringCallback(CommonUserBuyActivity.this) {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        handleError(e);
                        CommonUserBuyActivity.this.closeProgressHUD();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Here code is compared as the string "0", and data arrives as a JSON
                            // string that is parsed a second time.
                            if (obj.getString("code").equals("0")) {
                                String data = obj.getString("data");
                                JSONObject objdata = new JSONObject(data);
                                final String orderInfo = objdata.getString("orderInfo");   // 订单信息
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread instead of the main thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        PayTask alipay = new PayTask(CommonUserBuyActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        // The result map goes to mHandler with what = 0 so that
                                        // the dialog and toast are shown on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                // Closed before Alipay returns, so no HUD is shown while the
                                // payment is in progress.
                                CommonUserBuyActivity.this.closeProgressHUD();
                            } else {
                                CommonUserBuyActivity.this.closeProgressHUD();
                                ToastUtils.show(CommonUserBuyActivity.this,obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            CommonUserBuyActivity.this.closeProgressHUD();
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }
    /**
     * Logs in again with the stored credentials so that the account picks up the level and VIP
     * state changed by the payment. Its HUD is closed on both error and response.
     */
    private void getData() {
        LoginService service = new LoginService();
        service.login(account.getUserid(), account.getPassword(), new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                CommonUserBuyActivity.this.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                CommonUserBuyActivity.this.closeProgressHUD();
                LogUtils.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only the first element of the data array is copied onto the in-memory
                    // account. Each field read with opt falls back to an empty string or 0 when it
                    // is missing.
                    if (object.getInt("code") == 0) {
                        JSONArray dataArray = new JSONArray(object.getString("data"));
                        JSONObject data = dataArray.getJSONObject(0);
                        account.setId(data.optString("id"));
                        account.setEmail(data.optString("email"));
                        account.setHeader(data.optString("header"));
                        account.setNickname(data.optString("nickname"));
                        account.setSex(data.optString("sex"));
                        account.setBirthday(data.optString("birthday"));
                        account.setMemo(data.optString("memo"));
                        account.setCreate_at(data.optString("create_at"));
                        account.setMobile(data.optString("mobile"));
                        account.setProvince(data.optString("province"));
                        account.setCity(data.optString("city"));
                        account.setRole(data.optString("role"));
                        account.setTop(data.optInt("top"));
                        account.setFollows(data.optInt("follows"));
                        account.setVip(data.optInt("vip"));
                        account.setFans(data.optString("fans"));
                        account.setSys_alert(data.optInt("sys_alert"));
                        account.setDynamic_alert(data.optInt("dynamic_alert"));
                        account.setLevel(data.optInt("level"));
                        // vipendtime is read with getString, so a missing key throws. The catch
                        // below then skips the store and finish, and the screen stays open.
                        account.setVipendtime(data.getString("vipendtime"));
                        // The old rows are deleted before the insert, so afterwards the refreshed
                        // account is the one stored row.
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        DatabaseManager.getInstance().insert(account);
                    }
                    // Reached for any code that parses, including non-zero ones. In that case the
                    // screen still closes with RESULT_OK even though the account was not updated.
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Reports RESULT_OK to the caller only if the watermark settings were saved during
                // this visit.
                if (isupt) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.iv_orderlist:
                startActivity(new Intent(CommonUserBuyActivity.this, BuyRecordActivity.class));
                break;
            case R.id.tv_buy:
                // Settings open only for level 1 or above. Request code 1 must match the check in
                // onActivityResult.
                if (account.getLevel()<1){
                    ToastUtils.show(CommonUserBuyActivity.this,"您还没有购买水印设置服务，无法设置！");
                }else {
                    startActivityForResult(new Intent(CommonUserBuyActivity.this, WaterSettingActivity.class), 1);
                }

                break;

        }
    }

    /**
     * Uses dialogUtils for its HUD, not the showProgressHUD used by Pay. onAfter closes that HUD
     * whether the request succeeded or failed.
     */
    private void loadList() {
        dialogUtils.showProgressHUD("正在加载……");
        LoginService service = new LoginService();
        service.getPayList(account.getMobile(), new ICStringCallback(CommonUserBuyActivity.this) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                handleError(e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialogUtils.closeProgressHUD();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // An empty list leaves the ListView without an adapter. Any parse error is
                    // swallowed by the empty catch below, with the same result.
                    if (obj.getJSONArray("list").length() > 0) {
                        itemList = new ArrayList<PayItemEntity>();
                        for (int i = 0; i < obj.getJSONArray("list").length(); i++) {
                            PayItemEntity entity = new PayItemEntity();
                            // Each field is read with getString, so a single entry missing month,
                            // content or fee throws and drops the whole list.
                            entity.setMonth(obj.getJSONArray("list").getJSONObject(i).getString("month"));
                            entity.setContent(obj.getJSONArray("list").getJSONObject(i).getString("content"));
                            entity.setFee(obj.getJSONArray("list").getJSONObject(i).getString("fee"));
                            itemList.add(entity);
                        }
                        adapter = new BuyAdapter(CommonUserBuyActivity.this, itemList);
                        lv_list.setAdapter(adapter);
                        // A row's buy click starts the payment for that row's plan.
                        adapter.setOnBuyClickListener(new BuyAdapter.OnBuyClickListener() {
                            @Override
                            public void OnBuyClick(PayItemEntity entity) {
                                Pay(entity);
                            }
                        });
                    }

                } catch (Exception e) {

                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same result rule as the back icon. Returning false after finish stops default
                // back handling from running a second time.
                if (isupt) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Created as a field, so it is bound to the main thread's looper, and it handles only what = 0
     * from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Closes the HUD a second time in case it is still open.
                    closeProgressHUD();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    LogUtils.e("resultStatus:" + resultStatus);
                    // Only status "9000" counts as success. Any other status, including null,
                    // shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isupdate = true;
                        // The account is refreshed only when the user confirms the dialog, and
                        // getData then closes this screen.
                        DialogUtils.ShowDialog(CommonUserBuyActivity.this, "支付成功，因充值并非实时到账，故支付成功后若未即时更新状态，请到个人中心隔一两分钟下拉刷新查看最新状态！", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    } else {
                        ToastUtils.show(CommonUserBuyActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the WaterSettingActivity launch in onClick, and any other result
        // leaves isupt unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isupt = true;
        }
    }
}
