/*
 * Shows a user's courses in three tabs (indexes 0, 1 and 2), each with its own PersonCourseAdapter
 * and course list, on top of PersonCourseControl, which holds those lists, the pager and the
 * current tab index mCusTabIndex. notifyContentData builds one page per tab through getItemView.
 * getItemView appends that page's list view and two placeholder layouts to three parallel lists,
 * so index i in each list belongs to tab i. Pull-to-refresh and load-more both call requestList
 * for the current tab, and the overridden hooks refreshList, loadList, loadMoreResult and
 * notifyListData act only on the current tab's views. A stored isStudent flag decides whether the
 * no-number placeholder shows and what tapping it does, and a guide popup appears one second after
 * the first creation.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonCourseAdapter;
import com.renrivex.vpin.person.control.PersonCourseControl;
import com.renrivex.vpin.person.ui.PersonCourseDetailActivity;
import com.renrivex.vpin.person.ui.PersonCourseEndDetailActivity;
import com.renrivex.vpin.person.ui.PersonCourseIngDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.ListUtil;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.model.PersonUserBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.widget.PullToRefreshListView;
import com.dranebex.widget.PullToRefreshListView.IOnLoadMoreListener;
import com.dranebex.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PresonCourseFragment extends PersonCourseControl implements IClickItemListener, OnClickListener {
    /**
     * 当前的索引值
     */
    private static final int CURINDEX = 0;
    PopupWindow mPopupWindow;
    /**
     * Parallel to mNoDataLayoutArgs and mNoNumLayoutArgs: each is filled once per tab in tab order
     * by getItemView, so get(mCusTabIndex) picks the current tab's view.
     */
    private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
    private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
    private List<LinearLayout> mNoNumLayoutArgs = new ArrayList<LinearLayout>();
    /**
     * The constant value 0 is handed to the base as this screen's index.
     */
    @Override
    protected int getCurIndex() {
        return CURINDEX;
    }

    private OnLeftMenuChangeListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement OnLeftMenuChangeListener, or this cast throws
        // ClassCastException when the fragment is attached.
        mListener = (OnLeftMenuChangeListener)activity;
    }

    private PersonUserBean userBean;
    /**
     * Builds a fresh bean on each call and copies only the isStudent flag from the stored login
     * info; a missing value reads as "0".
     */
    protected PersonUserBean getUserBean(){
        VPinPreferences pref = VPinPreferences.getInstance(getActivity());
        pref.openXml("login_user_info_data", "info");
        PersonUserBean u = new PersonUserBean();
        u.setIsStudent(pref.getString("isStudent", "0"));
        return u;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHaveSearch(false);
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.vpin_course_title));
        // The popup is only queued when mFirstCreate is set; message 0 is turned into
        // showPopWindow by popupHandler after 1000 ms.
        setData();
        if(mFirstCreate){
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. A child screen returning 100 empties the
        // in-progress list, so that tab starts empty, and then jumps the pager to tab 1 and runs
        // the base page-change handling.
        switch (resultCode) {
            case 100:
                if (!ListUtil.isEmpty(mCourseIngList))
                    mCourseIngList.clear();
                mCusTabIndex = 1;
                mViewPager.setCurrentItem(mCusTabIndex);
                onPagerChange();
                break;
        }
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // false asks requestList for a fresh first page of the current tab.
            requestList(false, mCusTabIndex);
        }
    };
    private IOnLoadMoreListener mOnLoadMoreListener = new IOnLoadMoreListener() {

        @Override
        public void OnLoadMore() {
            // true asks requestList to append the next page of the current tab.
            requestList(true, mCusTabIndex);

        }
    };

    @Override
    protected void notifyContentData() {
        //设置数据
        userBean = getUserBean();
        // Pages are added in tab order 0, 1, 2. The third adapter argument matches that tab's
        // index, and the view lists depend on this order.
        List<View> list = new ArrayList<View>();
        mCourseNewAdapter = new PersonCourseAdapter(mActivity, this, 0);
        list.add(getItemView(mCourseNewAdapter));
        mCourseIngAdapter = new PersonCourseAdapter(mActivity, this, 1);
        list.add(getItemView(mCourseIngAdapter));
        mCourseEndAdapter = new PersonCourseAdapter(mActivity, this, 2);
        list.add(getItemView(mCourseEndAdapter));
        
        notifyDataSetChanged(list);
        // Runs after the pages exist, so any cached data can be shown in them.
        queryLocalData();
    }

    /**
     * Inflates one tab page, wires its list view to the shared refresh and load-more listeners,
     * and records its list and placeholders. Calling it out of tab order would mismatch the
     * index-based lookups.
     */
    private View getItemView(BaseAdapter adapter) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.person_content_listview);
        listView.setAdapter(adapter);
        LinearLayout nodataLayout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
        TextView txt = (TextView) view.findViewById(R.id.person_list_nodata_txt);
        txt.setText(R.string.vpin_no_data);
        LinearLayout noNumLayout = (LinearLayout) view.findViewById(R.id.person_list_no_num_layout);
        TextView noNumTxt = (TextView) view.findViewById(R.id.person_list_no_num_txt);
        noNumTxt.setText(R.string.person_course_no_data);
        mNoNumLayoutArgs.add(noNumLayout);
        // Taps on the no-number placeholder go to this fragment's onClick.
        noNumLayout.setOnClickListener(this);
        listView.setOnRefreshListener(mOnRefreshListener);
        listView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListViewArgs.add(listView);
        mNoDataLayoutArgs.add(nodataLayout);
        return view;
    }

    @Override
    protected void refreshList(boolean isHasMore) {
        // A footer is shown only while more pages exist. The current tab's visibility and adapter
        // data are then refreshed.
        if (isHasMore) {
            mListViewArgs.get(mCusTabIndex).addFooterView();
        } else {
            mListViewArgs.get(mCusTabIndex).removeFooterView();
        }
        notifyListData();
    }

    @Override
    protected boolean notifyListData() {
        boolean hasDatas = false;
        switch (mCusTabIndex) {
            case 0:
                if(userBean.getIsStudent().equals("1")){
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                }else{
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                }
                if (mCourseNewList != null && mCourseNewList.size() > 0) {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                    hasDatas = true;
                } else {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                    hasDatas = false;
                }
                mCourseNewAdapter.setData(mCourseNewList);
                mCourseNewAdapter.notifyDataSetChanged();
                break;
            case 1:
                if(userBean.getIsStudent().equals("1")){
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                }else{
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                }
                if (mCourseIngList != null && mCourseIngList.size() > 0) {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                    hasDatas = true;
                } else {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                    hasDatas = false;
                }
                mCourseIngAdapter.setData(mCourseIngList);
                mCourseIngAdapter.notifyDataSetChanged();
                break;
            case 2:
                if(userBean.getIsStudent().equals("1")){
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                }else{
                    mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                }
                if (mCourseEndList != null && mCourseEndList.size() > 0) {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
                    hasDatas = true;
                } else {
                    mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
                    hasDatas = false;
                }
                mCourseEndAdapter.setData(mCourseEndList);
                mCourseEndAdapter.notifyDataSetChanged();
                break;
        }
        return hasDatas;
    }

    @Override
    protected void loadList(boolean isNetworkError) {
        // On a network error, it ends the refresh with the load-finish text. Otherwise it starts a
        // refresh on the current tab's list view.
        if (isNetworkError) {
            mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));
        } else {
            mListViewArgs.get(mCusTabIndex).clickRefresh();
        }

    }

    @Override
    protected void loadMoreResult(boolean hasMore) {
        // Tells the current tab's list view that load-more ended and whether more pages remain.
        mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(hasMore);
    }

    /*
     * ========================================================================
     * 初始化提示
     * ========================================================================
     */
    private Handler popupHandler = new Handler() {
        // Only message 0 is used, and it is sent from onActivityCreated; the pager is the popup's
        // anchor.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPopWindow(mViewPager);
                    break;
            }
        };
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd("PresonCourseFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PresonCourseFragment");
        // Preferences are re-read only while the flag is still "0", so a user who becomes a
        // student is picked up when returning here. Once "1", the flag is kept, and the current
        // tab is redrawn to hide the no-number placeholder.
        if(userBean.getIsStudent().equals("0")){
            userBean = getUserBean();
        }
        if(userBean.getIsStudent().equals("1")){
            notifyListData();
        }
    }

    /**
     * Builds a full-screen guide overlay from text and icon resources, anchored at the centre of
     * v. Tapping anywhere on it closes it.
     */
    private void showPopWindow(View v) {
        View mainPopupLayout = null;
        LayoutInflater mHomePopupFactory = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainPopupLayout = mHomePopupFactory.inflate(R.layout.vpin_popup_window_layout2, null, true);
        TextView topContent = (TextView) mainPopupLayout.findViewById(R.id.top_popup_content);
        topContent.setText(R.string.vpin_popup_newest);

        ImageView leftIcon = (ImageView) mainPopupLayout.findViewById(R.id.left_popup_icon);
        leftIcon.setImageResource(R.drawable.vpin_popup_right_icon);
        TextView leftContent = (TextView) mainPopupLayout.findViewById(R.id.left_popup_content);
        leftContent.setText(R.string.vpin_popup_slide_right);

        ImageView rightIcon = (ImageView) mainPopupLayout.findViewById(R.id.right_popup_icon);
        rightIcon.setImageResource(R.drawable.vpin_popup_left_icon);
        TextView rightContent = (TextView) mainPopupLayout.findViewById(R.id.right_popup_content);
        rightContent.setText(R.string.vpin_popup_slide_left);

        // ARGB colour with alpha 0x56, a translucent black over the screen behind.
        mainPopupLayout.setBackgroundColor(Color.parseColor("#56000000"));
        mainPopupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
            }
        });
        mPopupWindow = new PopupWindow(mainPopupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A non-null background drawable is given along with focusable, so the window takes focus
        // over the screen below.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Safe to call at any time; it does nothing if no popup was created or it is already hidden.
     */
    private void closePopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Drops a still-pending popup message, so the delayed popup cannot be shown after the
        // fragment is destroyed.
        popupHandler.removeMessages(0);
        closePopWindow();
        super.onDestroy();
    }

    @Override
    public void clickItem(int position) {
        Intent intent = new Intent();
        switch (mCusTabIndex) {
            case 0:
                // The size check ignores a position beyond the current tab's list, for example
                // when the list changed after the tap.
                if (mCourseNewList.size() > position) {
                    PersonCourseDetailActivity.startActivityForResult(getActivity(), mCourseNewList.get(position));
                }
                break;
            case 1:
                if (mCourseIngList.size() > position) {
                    PersonCourseIngDetailActivity.startActivityForResult(getActivity(), mCourseIngList.get(position));
                }
                break;
            case 2:
                if (mCourseEndList.size() > position) {
                    PersonCourseEndDetailActivity.startActivityForResult(getActivity(), mCourseEndList.get(position));
                }
                break;
        }
    }

    @Override
    protected void onSearch() {
    }

    @Override
    public void onClick(View v) {
        // Students only hide the placeholder. Other users cause a left-menu change request with
        // arguments 6 and true to the host activity.
        if(userBean.getIsStudent().equals("1")){
            mNoNumLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
        }else{
            mListener.onMenuChange(6, true); 
        }
    }

}
