/*
 * Shows one employee's assessment results as a paged list with pull-to-refresh and load-more, and
 * opens the tapped entry's URL in the in-app browser. Every load goes through requestList, which
 * allows one request at a time, builds a cursor from the current list, and sends a
 * CompanyAssessListAPI request for the user id in mBean. The response callback updates the shared
 * list, then requestComplete adds or removes the list footer, shows or hides the empty-state
 * layout, and stops the matching refresh or load-more indicator. The bean comes from the launch
 * intent, or from the saved state when the activity is recreated.
 */
package com.renrivex.vpin.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonTestAdapter;
import com.dranebex.hs.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.activity.BaseActivity;
import com.dranebex.activity.browser.Browser;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CompanyAssessListAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.TestBean;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyEmployeeTestActivity extends BaseActivity implements IClickItemListener {

    public static final String KEY_BEAN = "bean";

    /**
     * Set before each request (true for load-more, false for refresh) and, on success, replaced by
     * the page-size rule; requestComplete uses it to decide the footer and the end of loading.
     */
    boolean hasMore;

    /**
     * Stops a second request while one is in flight; true from the moment a request is queued
     * until its callback has finished.
     */
    private boolean isLoading;

    /**
     * The same list instance is handed to the adapter in notifyListData, and clickItem reads it by
     * row position, so rows and clicks follow this list.
     */
    private List<TestBean> list = new ArrayList<TestBean>();

    /**
     * Its user id is sent with every list request; it is restored from the saved state when the
     * activity is recreated.
     */
    private CompanyEmployBean mBean;

    private PullToRefreshListView listView;

    protected PersonTestAdapter mTestAdapter;

    private LinearLayout noDataLayout;

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    finish();
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh reloads from the first page and replaces the list.
     */
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestList(false);
        }
    };

    /**
     * Scrolling to the footer asks for the next page, which is appended.
     */
    private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
        @Override
        public void OnLoadMore() {
            requestList(true);
        }
    };

    private int queryType;// 1-刷新列表; 2-加载更多

    private String queryTime;// 查询的时间点

    /**
     * The bean goes in as a parcelable extra under KEY_BEAN, the same key processIntent and
     * onSaveInstanceState use.
     */
    public static void startActivity(Activity context, CompanyEmployBean bean) {
        Intent intent = new Intent(context, CompanyEmployeeTestActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_BEAN, mBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the bean it saved; with
     * neither, mBean stays null.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mBean = savedInstanceState.getParcelable(KEY_BEAN);
        } else if (intent != null) {
            mBean = intent.getParcelableExtra(KEY_BEAN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent(), savedInstanceState);

        setContentView(R.layout.company_employee_test_list_layout);
        initTopView();
        listView = (PullToRefreshListView) findViewById(R.id.person_content_listview);
        // The activity is passed both as the context and as the IClickItemListener, so row taps
        // arrive in clickItem.
        mTestAdapter = new PersonTestAdapter(this, this, 1);
        listView.setAdapter(mTestAdapter);
        noDataLayout = (LinearLayout) findViewById(R.id.person_list_nodata_layout);
        ((TextView) findViewById(R.id.person_list_nodata_txt)).setText(R.string.person_assess_grade_no_data);

        listView.setOnRefreshListener(mOnRefreshListener);
        listView.setOnLoadMoreListener(mOnLoadMoreListener);

        // The first load runs only after the listeners and adapter are attached, so its completion
        // callbacks have a list view to update.
        requestList(false);
    }

    private void initTopView() {
        View topView = findViewById(R.id.top);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.person_test_result));
        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
        TextView saveView = (TextView) topView.findViewById(R.id.top_sure_textview);
        saveView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CompanyEmployeeTestActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyEmployeeTestActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Position indexes the activity's list, which the adapter also shows, and the row's URL and
     * assessment name go to the browser as its page and title.
     */
    @Override
    public void clickItem(int position) {
        Intent intent = new Intent();
        intent.setClass(this, Browser.class);
        intent.putExtra("browser_url", list.get(position).getUrl());
        intent.putExtra("browser_title", list.get(position).getAssessName());
        startActivityForResult(intent, 50);
    }

    /**
     * A null or empty list shows the no-data layout; either way the adapter is given the current
     * list and redrawn.
     */
    protected void notifyListData() {
        if (list != null && list.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        mTestAdapter.setData(list);
        mTestAdapter.notifyDataSetChanged();

    }

    /**
     * The footer that triggers load-more is present only while more pages are expected.
     */
    protected void refreshList(boolean isHasMore) {
        if (isHasMore) {
            listView.addFooterView();
        } else {
            listView.removeFooterView();
        }
        notifyListData();
    }

    /**
     * A call made while a request is still running is dropped, with no callback and no indicator
     * reset.
     */
    public void requestList(final boolean isMore) {
        if (!isLoading) {
            // Even offline, requestComplete runs with the unchanged hasMore, so a pull or
            // load-more spinner still stops.
            if (!NetworkUtils.isNetworkAvaliable(this)) {
                toastIfActive(R.string.errcode_network_unavailable);
                requestComplete(isMore, hasMore);
            } else {
                // Load-more sends queryType 2 and the last item's addTime as the cursor; refresh
                // sends queryType 1 with a fixed timestamp constant.
                if (isMore) {
                    hasMore = true;
                    queryType = 2;
                    queryTime = list.get(list.size() - 1).getAddTime();
                } else {
                    hasMore = false;
                    queryType = 1;
                    queryTime = "19790101120101";
                }
                CompanyAssessListAPI api = new CompanyAssessListAPI(this, mBean.getUserId(), queryType, queryTime,
                        new BasicResponse.RequestListener() {
                            @Override
                            public void onComplete(BasicResponse response) {
                                if (response.code == BasicResponse.SUCCESS) {
                                    CompanyAssessListAPI.CompanyAssessListAPIResponse res = (CompanyAssessListAPI.CompanyAssessListAPIResponse) response;

                                    // Refresh replaces the list contents and load-more appends to
                                    // it, keeping the same list instance the adapter holds.
                                    if (!isMore) {
                                        list.clear();
                                    }
                                    list.addAll(res.list);
                                    LogUtil.i("debug", "res.list:" + res.list.size() + "  list:" + list.size());
                                    mTestAdapter.notifyDataSetChanged();

                                    // 一页满 20 条时认为还有更多数据
                                    if (res.list.size() == 20) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                } else {
                                    // On failure the footer is removed and the server message is
                                    // shown; requestComplete then applies hasMore as it was set
                                    // before the request.
                                    refreshList(false);
                                    toastIfActive(response.msg);
                                }
                                // For example, a full page of 20 gives hasMore true, so the footer
                                // stays and onLoadMoreComplete(false) is called; a page of 7
                                // removes the footer and ends load-more.
                                requestComplete(isMore, hasMore);
                                // Cleared only after the UI has been updated, so a new request
                                // cannot start in the middle of this callback.
                                isLoading = false;
                            }
                        });
                // Set before the request is queued, so a second pull or scroll cannot send a
                // duplicate request.
                isLoading = true;
                // 添加请求任务
                addRequest(api, this);
            }
        }

    }

    /**
     * Updates the footer and empty state first, then stops whichever indicator started this load:
     * load-more for isMore, otherwise pull-to-refresh.
     */
    private void requestComplete(boolean isMore, boolean hasMore) {
        refreshList(hasMore);
        if (isMore) {
            // isEnd is the inverse of hasMore, so load-more stops offering more once a page is
            // short.
            loadMoreResult(hasMore ? false : true);
        } else {
            loadList(true);
        }
    }

    protected void loadMoreResult(boolean isEnd) {
        listView.onLoadMoreComplete(isEnd);
    }

    /**
     * Success ends the refresh with the load-finished text; false calls clickRefresh on the list
     * view instead.
     */
    protected void loadList(boolean isSuccess) {
        if (isSuccess) {
            listView.onRefreshComplete(getString(R.string.load_finish));
        } else {
            listView.clickRefresh();
        }
    }
}
