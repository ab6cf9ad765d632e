/*
 * Shows info items in mTabCount tabbed pull-to-refresh lists, each with its own PersonInfoAdapter,
 * list view and no-data panel. These are created in tab order, so mCusTabIndex indexes them and
 * the inherited mDataList alike. The base PersonInfoControl drives loading and calls refreshList,
 * loadList, loadMoreResult and notifyListData for the current tab. Tapping a row opens the detail
 * screen with the item and its collected flag, marks the item read and remembers the position. The
 * collected flag that comes back is applied to that remembered row through dealCollectList.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.control.PersonInfoControl;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.InfoBean;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoFragment extends PersonInfoControl implements
        IClickItemListener {
    private static final int CURINDEX = 5;
    /**
     * Row last tapped; onActivityResult applies the detail screen's result to this row, since no
     * position is read from the result intent.
     */
    private int mPosition;
    
    private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
    private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
    
    /**
     * Shared by every tab's list; a refresh always goes through the inherited notifyDataTask.
     */
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            notifyDataTask();
        }
    };
    
    private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
        
        @Override
        public void OnLoadMore() {
            notifyMoreData();
        }
    };
    
    @Override
    protected int getCurIndex() {
        return CURINDEX;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHaveSearch(true);//设置是否有搜索
        super.onActivityCreated(savedInstanceState);
        // set titile
        setTitle(getString(R.string.vpin_info_title));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled. The mDataList size check makes sure a
        // list exists for every tab before indexing by mCusTabIndex. A missing isStow extra counts
        // as not collected.
        if(resultCode == Activity.RESULT_OK && null != data) {
            InfoBean bean = (InfoBean) data.getParcelableExtra("info_bean");
            boolean isStow = false;
            if(null != bean && mDataList.size() == mTabCount) {
                isStow = data.getBooleanExtra("isStow", false);
                dealCollectList(bean.getId(), isStow, bean, mPosition);
                notifyListData(mDataList.get(mCusTabIndex));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonInfoFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonInfoFragment");
    }

    @Override
    protected void notifyContentData() {
        List<View> list = new ArrayList<View>();
        
        // One page per tab; each adapter goes into mAdapterList at the same index as its list view
        // and no-data panel.
        for (int i = 0; i < mTabCount; i++) {
            PersonInfoAdapter adapter = new PersonInfoAdapter(mActivity, this);
            list.add(getItemView(adapter));
            mAdapterList.add(adapter);
        }
        
        notifyDataSetChanged(list);
        // Called only after every page exists, so later tab lookups find their entries.
        queryReadStateTask();
        notifyCollect();
    }
    
    /**
     * Inflates one page, binds the adapter, sets the empty text and the shared listeners, and
     * appends the list and panel at the next tab index.
     */
    private View getItemView(PersonInfoAdapter adapter) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.vpin_info_list_layout, null);
        PullToRefreshListView mListView = (PullToRefreshListView) view
                .findViewById(R.id.person_content_listview);
        mListView.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.person_list_nodata_layout);
        TextView noDataTxt = (TextView) view
                .findViewById(R.id.person_list_nodata_txt);
        noDataTxt.setText(R.string.vpin_no_data);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListViewArgs.add(mListView);
        mNoDataLayoutArgs.add(layout);
        return view;
    }
    
    @Override
    public void clickItem(int position) {
        // Saved before launch so the result can be applied to the same row.
        mPosition = position;
        Intent intent = new Intent();
        intent.setClass(mActivity, PersonInfoDetailActivity.class);
        String id = mDataList.get(mCusTabIndex).get(position).getId();
        intent.putExtra("info_bean", mDataList.get(mCusTabIndex).get(position));
        // The collected flag is looked up by item id in mCollectMap.
        boolean isStow = mCollectMap.containsKey(id);
        intent.putExtra("isStow", isStow);
        // Tabs 0 to 3 use request codes 102 to 105; any other tab starts no screen, but the item
        // is still marked read below.
        switch (mCusTabIndex) {
            case 0:
                startActivityForResult(intent, 102);
                break;
            case 1:
                startActivityForResult(intent, 103);
                break;
            case 2:
                startActivityForResult(intent, 104);
                break;
            case 3:
                startActivityForResult(intent, 105);
                break;
            default:
                break;
        }
        
        // 插入已读
        insertReadMap(id);
    }

    @Override
    protected void onSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, FragSearchActivity.class);
        intent.putExtra("search_type", 4);  // 4.海聘资讯: 传递值4
        // Started without a result, so searches from here never reach onActivityResult.
        startActivity(intent);
    }

    @Override
    protected void refreshList(boolean isHasMore) {
        if (isHasMore) {
            mListViewArgs.get(mCusTabIndex).addFooterView();
        } else {
            mListViewArgs.get(mCusTabIndex).removeFooterView();
        }
        // The current tab's list is redrawn after the footer is shown or removed.
        List<InfoBean> list = mDataList.get(mCusTabIndex);
        notifyListData(list);
    }
    
    @Override
    protected void notifyListData(List<InfoBean> list) {
        // A null or empty list shows the panel; the adapter also receives the tab index with the
        // list.
        if (list != null && list.size() > 0) {
            mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
        } else {
            mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
        }
        mAdapterList.get(mCusTabIndex).setData(list, mCusTabIndex);
        mAdapterList.get(mCusTabIndex).notifyDataSetChanged();
        
    }
    
    @Override
    protected void loadList(boolean isEnd) {
        // When the load has ended, the refresh state closes with the load-finished text; otherwise
        // the list's clickRefresh is triggered.
        if (isEnd) {
            mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity
                    .getString(R.string.load_finish));
        } else {
            mListViewArgs.get(mCusTabIndex).clickRefresh();
        }
    }
    
    @Override
    protected void loadMoreResult(boolean isEnd) {
        // Ends the current list's footer loading and passes on whether the end was reached.
        mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
    }
    
}
