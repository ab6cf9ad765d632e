/*
 * Builds a five-tab headhunter screen with one pull-to-refresh list, one adapter and one "no data"
 * panel per tab. Pages are created in tab order, so the base class's current tab index
 * mCusTabIndex selects the matching entry in mListViewArgs and mNoDataLayoutArgs. Refresh and
 * load-more gestures call the inherited controller tasks, and the controller calls refreshList,
 * loadList, loadMoreResult and notifyListData to update the current tab. Taps on the first tab
 * open a detail screen for VIP users and a VIP dialog for others. Search opens the shared search
 * screen, and an OK result from it switches the host activity to its VIP menu.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.person.adapter.PersonHeadhunterAdapter;
import com.renrivex.vpin.person.adapter.PersonRankListAdapter;
import com.renrivex.vpin.person.adapter.PersonRecomAdapter;
import com.renrivex.vpin.person.control.PersonHeanHunterController;
import com.renrivex.vpin.person.ui.PersonHeadDetailActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonHeadhunterFragment extends PersonHeanHunterController implements IClickItemListener {
    /**
     * Fixed index handed to the base controller through getCurIndex.
     */
    private static final int CURINDEX = 2;
    
    /**
     * One list view per tab, in the order getItemView is called; index i must be tab i, because
     * every update looks up mListViewArgs.get(mCusTabIndex).
     */
    private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
    /**
     * No-data panels, kept parallel to mListViewArgs so the same tab index finds a page's list and
     * its panel.
     */
    private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
    
    /**
     * One listener instance is shared by all five list views, so the gesture does not say which
     * tab fired; the reload goes through the inherited notifyDataTask.
     */
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        
        @Override
        public void onRefresh() {
            notifyDataTask();
        }
    };
    
    /**
     * Shared by all pages like the refresh listener; paging goes through the inherited
     * notifyMoreData.
     */
    private  PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
        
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
        // Set before calling super so the flag is already in place while the base setup runs.
        setHaveSearch(true);
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.person_headhunter_title));
    }
    
    @Override
    protected void notifyContentData() {
        List<View> list = new ArrayList<View>();
        
        // Creation order fixes the tab order: 0 mHeadhunterAdapter, 1 mAllRecommonAdapter, 2
        // mSuccessAdapter, 3 mFailedAdapter, 4 mRankAdapter, matching the cases in notifyListData.
        mHeadhunterAdapter = new PersonHeadhunterAdapter(mActivity, this);
        list.add(getItemView(mHeadhunterAdapter));
        mAllRecommonAdapter = new PersonRecomAdapter(mActivity, this);
        list.add(getItemView(mAllRecommonAdapter));
        mSuccessAdapter = new PersonRecomAdapter(mActivity, this);
        list.add(getItemView(mSuccessAdapter));
        mFailedAdapter = new PersonRecomAdapter(mActivity, this);
        list.add(getItemView(mFailedAdapter));
        // The rank adapter is the only one built without this fragment as its click listener.
        mRankAdapter = new PersonRankListAdapter(mActivity);
        list.add(getItemView(mRankAdapter));
        
        // Pages are handed over only after all five exist, so both view lists hold five entries
        // before the read-state and local-data loads start.
        notifyDataSetChanged(list);
        queryReadStateTask();
        queryLocalData();
    }
    
    /**
     * Inflates one page from the shared list layout, binds the adapter, sets the empty text and
     * the shared listeners, and appends the list and its panel at the next index; the call order
     * therefore decides which tab a page belongs to.
     */
    private View getItemView(BaseAdapter adapter) {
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
    public void onPause() {
        super.onPause();
        // Ends the Umeng analytics page started in onResume; the name must match onPageStart for
        // the two calls to pair up.
        MobclickAgent.onPageEnd("PersonHeadhunterFragment");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonHeadhunterFragment");
    }
    
    @Override
    public void clickItem(int position) {
        // Only the first tab reacts to taps; the size check drops out-of-range positions, for
        // example position 5 on a 5-item list does nothing.
        switch (mCusTabIndex) {
        case 0:
            if (mHeadHunterList != null && mHeadHunterList.size() > position) { // 猎头推荐职位
                CompanyIssueBean bean = mHeadHunterList.get(position);
                clickHeadListItem(bean);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, FragSearchActivity.class);
        // search_type 2 selects the headhunter search; request code 2 is matched in
        // onActivityResult.
        intent.putExtra("search_type", 2);  // 2.猎头推荐: 传递值2
        startActivityForResult(intent, 2);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result under request code 2 switches the host to menu 6; the cast requires the
        // host to be a VPinPersonActivity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) { //点击VIP搜索，触发VIP开通事件, 2.猎头推荐 传递值2
                ((VPinPersonActivity) mActivity).onMenuChange(6, true);  //6是VIP事件
            }
        }
    }
    
    /**
     * 猎头推荐列表点击事件
     * @param bean
     */
    private void clickHeadListItem(CompanyIssueBean bean) {
        // VIP status is checked at tap time, so a user who has just become VIP gets the detail
        // screen on the next tap.
        if (ConfigUtil.isVIP()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, PersonHeadDetailActivity.class);
            // The detail screen gets the posting id and company id under these keys.
            intent.putExtra("issue_id", bean.getId());
            intent.putExtra("company_id", bean.getCompanyId());
            // After launching, the id is added to the read map and the current tab is redrawn with
            // its read state.
            startActivity(intent);
            // 插入item
            insertReadMap(bean.getId());
            // 显示已读未读状态
            notifyListData();
        } else {
            // 非vip弹出VIP对话框
            showDialog();
        }
    }
    
    /** 
     * VIP开通对话框
     */
    private void showDialog() {
        // The positive button closes the dialog and switches the host to menu 6, the same route as
        // a VIP search result; the negative button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(this.getResources().getString(R.string.person_headhunter_vip_tip));
        builder.setPositiveButton(R.string.person_vip_dredge, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((VPinPersonActivity) mActivity).onMenuChange(6, true);//6是VIP事件
            }
        });
        
        builder.setNegativeButton(R.string.person_vip_undredge, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    @Override
    protected void refreshList(boolean isHasMore) {
        // The footer is shown only while the controller reports more pages; the current tab's
        // adapter is then refreshed.
        if (isHasMore) {
            mListViewArgs.get(mCusTabIndex).addFooterView();
        } else {
            mListViewArgs.get(mCusTabIndex).removeFooterView();
        }
        notifyListData();
    }
    
    @Override
    protected boolean notifyListData() {
        // Each case shows the no-data panel when its list is null or empty, gives the list to that
        // tab's adapter and returns true only if there were rows. For example, tab 3 with an empty
        // mFailedRecomList shows the panel and returns false. Index values outside 0 to 4 change
        // nothing and return false.
        boolean result = false;
        switch (mCusTabIndex) {
        case 0:
            if (mHeadHunterList != null && mHeadHunterList.size() > 0) {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                result = true;
            } else {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                result = false;
            }
            mHeadhunterAdapter.setData(mHeadHunterList);
            mHeadhunterAdapter.notifyDataSetChanged();
            break;
        case 1:
            if (mAllRecomList != null && mAllRecomList.size() > 0) {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                result = true;
            } else {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                result = false;
            }
            mAllRecommonAdapter.setData(mAllRecomList);
            mAllRecommonAdapter.notifyDataSetChanged();
            break;
        case 2:
            if (mSuccessRecomList != null && mSuccessRecomList.size() > 0) {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                result = true;
            } else {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                result = false;
            }
            mSuccessAdapter.setData(mSuccessRecomList);
            mSuccessAdapter.notifyDataSetChanged();
            break;
        case 3:
            if (mFailedRecomList != null && mFailedRecomList.size() > 0) {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                result = true;
            } else {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                result = false;
            }
            mFailedAdapter.setData(mFailedRecomList);
            mFailedAdapter.notifyDataSetChanged();
            break;
        case 4:
            if (mRankList != null && mRankList.size() > 0) {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                result = true;
            } else {
                mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                result = false;
            }
            mRankAdapter.setData(mRankList);
            mRankAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
        return result;
    }
    
    @Override
    protected void loadList(boolean isEnd) {
        // When the load has ended, the current list's refresh state is closed with the
        // load-finished text; otherwise the list's clickRefresh is triggered.
        if (isEnd) {
            mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));
        } else {
            mListViewArgs.get(mCusTabIndex).clickRefresh();
        }
    }
    
    @Override
    protected void loadMoreResult(boolean isEnd) {
        // Ends the footer loading state on the current tab's list, passing on whether the last
        // page was reached.
        mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
    }
}
