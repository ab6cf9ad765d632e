/*
 * Presents invitations in mTabCount tabbed pull-to-refresh lists, each with its own
 * PersonInviteAdapter, list view and no-data panel at the tab's index. The inherited
 * PersonInviteControl loads data into mDataList and calls refreshList, loadList, loadMoreResult
 * and notifyData for the current tab. Refresh and load-more gestures call back into it. Tab 1 rows
 * open the recommendation detail; rows on other tabs open the invite detail with the collected
 * flag and mark the post read. A detail result either opens the host's secondary menu or updates
 * the tapped row through the handler chosen by request code.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.renrivex.vpin.person.control.PersonInviteControl;
import com.renrivex.vpin.person.ui.PersonInviteDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteRecomondDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能: 邀请信息
 */
public class PersonInviteFragment extends PersonInviteControl implements IClickItemListener {
    /**
     * Fixed index handed to the base controller through getCurIndex.
     */
    private static final int CURINDEX = 1;
    /**
     * Row last tapped; the result handlers apply the detail screen's answer to this position.
     */
    private int mPosition;
    
    private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
    private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
    
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            notifyDataTask();
        }
    };
    
    /**
     * Paging here goes through the inherited loadMore.
     */
    private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
        @Override
        public void OnLoadMore() {
            loadMore();
        }
    };
    
    @Override
    protected int getCurIndex() {
        return CURINDEX;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHaveSearch(true);
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.vpin_person_invite_title));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true goto_cv flag takes precedence: the host's secondary menu opens and no row is
        // updated; the cast requires a SlidingFragmentActivity host.
        if (resultCode == Activity.RESULT_OK && null != data) {
            boolean isGotoCV = data.getBooleanExtra("goto_cv", false);
            if(isGotoCV) {
                ((SlidingFragmentActivity)mActivity).showSecondaryMenu();
            } else {
                PersonInviteBean invitebBean = (PersonInviteBean) data.getParcelableExtra("invite_bean");
                // Missing extras default to reject_tag -1 and stow false.
                int rejectTag = data.getIntExtra("reject_tag", -1);
                boolean isStow = data.getBooleanExtra("stow", false);
                if (null != invitebBean && mDataList.size() == mTabCount) {
                    // The request code selects the handler: 101 from tab 0, 103 from tab 2 and 104
                    // from tab 3, as set in clickItem. Code 102 from the recommendation detail
                    // matches no case, so only the current list is redrawn.
                    switch(requestCode) {
                        case 101:
                            onResultUnRecord(invitebBean, mPosition, rejectTag, isStow);
                            break;
                        case 103:
                            onResultRecord(invitebBean, mPosition, isStow);
                            break;
                        case 104:
                            onResultCollect(invitebBean, mPosition, rejectTag, isStow);
                            break;
                        default:
                            break;
                    }
                    
                    List<PersonInviteBean> list = mDataList.get(mCusTabIndex);
                    notifyData(list);
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonInviteFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonInviteFragment");
    }
    
    @Override
    protected void notifyContentData() {
        // Created here when the base left it null; adapters are then appended in tab order.
        if(null == mAdapterList) {
            mAdapterList = new ArrayList<PersonInviteAdapter>();
        }
        List<View> mViews = new ArrayList<View>();
        
        // Each adapter sits at the same index as its list view and panel, which keeps tab lookups
        // aligned.
        for (int i = 0; i < mTabCount; i++) {
            PersonInviteAdapter adapter = new PersonInviteAdapter(mActivity, this);
            mViews.add(getItemView(adapter));
            mAdapterList.add(adapter);
        }
              
        notifyDataSetChanged(mViews);
        queryReadState();
        notifyCollect();
    }
    
    /**
     * Inflates one page, binds the adapter, sets the empty text and the shared listeners, and
     * appends the list and panel at the next tab index.
     */
    private View getItemView(PersonInviteAdapter adapter) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
        PullToRefreshListView mListView = (PullToRefreshListView) view.findViewById(R.id.person_content_listview);
        mListView.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
        TextView noDataTxt = (TextView) view.findViewById(R.id.person_list_nodata_txt);
        noDataTxt.setText(R.string.vpin_no_data);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListViewArgs.add(mListView);
        mNoDataLayoutArgs.add(layout);
        return view;
    }
    
    @Override
    public void clickItem(int position) {
        mPosition = position;
        Intent intent = null;
        // Tab 1 sends only the bean: no collected flag, and the row is not marked read.
        if (mCusTabIndex == 1) {
            intent = new Intent();
            // 推荐详情
            intent.setClass(mActivity,
                    PersonInviteRecomondDetailActivity.class);
            intent.putExtra("invite_bean",
                    mDataList.get(mCusTabIndex).get(position));
            startActivityForResult(intent, 102);
        } else {
            intent = new Intent();
            intent.setClass(mActivity, PersonInviteDetailActivity.class);
            String postId = mDataList.get(mCusTabIndex).get(position).getPostId();
            intent.putExtra("invite_bean",
                    mDataList.get(mCusTabIndex).get(position));
            // The collected flag is looked up by post id in mCollectMap.
            boolean isStow = mCollectMap.containsKey(postId);
            intent.putExtra("isStow", isStow);
            // Tabs 0, 2 and 3 use request codes 101, 103 and 104; any other index starts nothing,
            // yet the post is still marked read for that tab.
            switch (mCusTabIndex) {
                case 0:
                    startActivityForResult(intent, 101);
                    break;
                case 2:
                    startActivityForResult(intent, 103);
                    break;
                case 3:
                    startActivityForResult(intent, 104);
                    break;
                default:
                    break;
            }
            
            // 插入已读
            insertReadMap(postId, mCusTabIndex);
        }
    }

    @Override
    protected void onSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, FragSearchActivity.class);
        intent.putExtra("search_type", 1);  // 1.邀请信息: 传递值1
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
        List<PersonInviteBean> list = mDataList.get(mCusTabIndex);
        notifyData(list);
    }
    
    @Override
    protected void notifyData(List<PersonInviteBean> list) {
        if (list != null && list.size() > 0) {
            mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
        } else {
            mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
        }
        // Only tabs 0 and 2 give the adapter a read map, mUnRecordReadMap and mRecordedReadMap
        // respectively; every other tab passes null.
        if (mCusTabIndex == 0) { //未记录
            mAdapterList.get(mCusTabIndex).setData(list, mUnRecordReadMap);
        } else if (mCusTabIndex == 2) {  //已记录
            mAdapterList.get(mCusTabIndex).setData(list, mRecordedReadMap);
        } else {
            mAdapterList.get(mCusTabIndex).setData(list, null);
        }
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
