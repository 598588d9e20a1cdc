/*
 * Shows the stored account's purchase records as a paged list with pull-to-refresh and a load-more
 * footer. onCreate reads the first stored Account, wires the list, footer, MaterialHeader and
 * refresh handler, then schedules the first load. getData(0) reloads page 1 and getData(1) fetches
 * the next page through PayService.getRecord. Parsed BuyRecordEntity objects go into newslist, the
 * same list the adapter reads, so changing it in place and calling notifyDataSetChanged updates
 * the screen. Stopping a scroll with the footer visible requests the next page.
 */
package com.telvetro.huatest.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.adapter.BuyRecordAdapter;
import com.telvetro.huatest.db.DatabaseManager;
import com.telvetro.huatest.entity.Account;
import com.telvetro.huatest.entity.BuyRecordEntity;
import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.PayService;
import com.telvetro.huatest.util.LogUtils;
import com.telvetro.huatest.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class BuyRecordActivity extends BaseActivity implements
        AbsListView.OnScrollListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.list_news)
    ListView list_news;
    private View loadMoreView;
    private Button loadMoreButton;
    private BuyRecordAdapter adapter;
    /**
     * Set by onScroll to the adapter position of the last visible row, footer included;
     * onScrollStateChanged compares it with the footer's position.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    /**
     * Shared with BuyRecordAdapter by reference, so getData clears and appends to it rather than
     * replacing it.
     */
    private List<BuyRecordEntity> newslist;
    /**
     * Stays null when the database holds no Account; getData reads its id for every request.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyrecord);
        ButterKnife.bind(this);

        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        // 初始化一个LoadMoreView，在底部显示
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView
                .findViewById(R.id.loadMoreButton);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views. It sits at position adapter.getCount(), one past the last record.
        list_news.addFooterView(loadMoreView);
        newslist = new ArrayList<BuyRecordEntity>();
        adapter = new BuyRecordAdapter(BuyRecordActivity.this, newslist);
        list_news.setAdapter(adapter);
        list_news.setOnScrollListener(this);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        // A pull is accepted only when the list is already scrolled to its top, and it reloads
        // from page 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(0);
            }
        });

        // The first load is posted to run 150 ms later on the frame's message queue, after
        // onCreate has returned.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(0);
            }
        }, 150);

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BuyRecordActivity.this.finish();
            }
        });

        // On KitKat the status bar becomes translucent. On Lollipop and later that flag is cleared
        // again, and the layout extends under a status bar the app paints in choose_green.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.choose_green));
        }
    }

    /**
     * Page number of the latest request; reset to 1 by every reload.
     */
    int currentPage = 1;

    /**
     * state 0 resets currentPage to 1; any other value increments it before the request is sent.
     * For example, after a reload currentPage is 1, and the next two scrolls to the footer request
     * pages 2 and 3. The footer shows the loading text until a response replaces it.
     */
    private void getData(final int state) {
        loadMoreButton.setText("正在加载……");
        if (state == 0) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        new PayService().getRecord(currentPage, account.getId(), new ICStringCallback(BuyRecordActivity.this) {

            @Override
            public void onError(Call call, Exception e) {
                // Passes the failure to handleError instead of super.onError, then hides any
                // progress HUD.
                handleError(e);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (state == 0) {
                    mPtrFrame.autoRefresh(true);
                }
                // Ends the header's refreshing state; for reloads autoRefresh(true) is requested
                // just before.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.e(response);
                try {
                    JSONObject reObject = new JSONObject(response);
                    String code = reObject.optString("code");
                    // Success is a code field equal to "0". The records are read from "list" as
                    // text and parsed separately, so a missing or malformed list throws
                    // JSONException and shows the dataerr toast.
                    if ("0".equals(code)) {
                        String data = reObject.optString("list");

                        if (state == 0) {
                            // The old rows are cleared only once a successful reply arrives, so a
                            // failed reload leaves them on screen.
                            newslist.removeAll(newslist);
                        }

                        JSONArray array = new JSONArray(data);
                        if (array.length() > 0) {
                            mPtrFrame.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                BuyRecordEntity news = new BuyRecordEntity();
                                if (null != array.get(i)) {
                                    news.setId(array.getJSONObject(i).optInt("id"));
                                    news.setTitle(array.getJSONObject(i).optString("title"));
                                    news.setMoney(array.getJSONObject(i).optString("money"));
                                    news.setOrderid(array.getJSONObject(i).optString("orderid"));
                                    news.setDesc(array.getJSONObject(i).optString("desc"));
                                    news.setPaytype(array.getJSONObject(i).optInt("paytype"));
                                    news.setOrderstatus(array.getJSONObject(i).optInt("orderstatus"));
                                    news.setAdd_date(array.getJSONObject(i).optString("add_date"));
                                }
                                newslist.add(news);
                            }
                            adapter.notifyDataSetChanged();
                            loadMoreButton
                                    .setText(getResources().getString(R.string.p2refresh_head_load_more));
                        } else {
                            // An empty page hides the whole frame only when it is page 1, meaning
                            // there are no records at all. For later pages only the footer
                            // switches to the no-data text.
                            if (currentPage == 1) {
                                mPtrFrame.setVisibility(View.GONE);
                            }
                            loadMoreButton.setText(getResources().getString(R.string.nodata));
                        }
                    } else {
                        // Any code other than "0" shows the server's msg text and leaves the list
                        // unchanged.
                        ToastUtils.show(BuyRecordActivity.this, reObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.e("err:" + e.getMessage());
                    ToastUtils.show(BuyRecordActivity.this, getResources().getString(R.string.dataerr));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer's position equals adapter.getCount(). For example, with 10 records and rows 4
        // to 10 visible, visibleLastIndex is 10, so when the scroll comes to rest the next page is
        // requested.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // 滑动到底部时加载下一页
            getData(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, firstVisibleItem 4 and visibleItemCount 7 give 4 + 7 - 1 = 10, the last
        // visible position.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

}
