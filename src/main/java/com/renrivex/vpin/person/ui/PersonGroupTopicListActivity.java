/*
 * Shows topics in three tabs. Each tab is a ViewPager page with its own pull-to-refresh list,
 * no-data layout and adapter, and these are kept in three parallel lists whose index equals the
 * page position. The horizontal menu and the pager keep each other in step, and both set the
 * inherited mCurTabIndex. Every refresh, load and notify callback from PersonGroupTopicListControl
 * uses that index to pick the list, layout, adapter and data it works on. A tapped topic opens its
 * detail under request 101, the add button opens the add-topic screen under request 100, and both
 * back paths return newest_desc with RESULT_OK.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.FragSearchActivity;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.control.PersonGroupTopicListControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.adapter.MyPagerAdapter;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DisplayUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.MenuHorizontalScrollView;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微里圈 话题列表
 * 
 */
public class PersonGroupTopicListActivity extends PersonGroupTopicListControl implements IClickItemListener {

	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	private MenuHorizontalScrollView mHorizontalList;
	private ImageView mSearchView;
	// listview
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	/**
	 * Holds the no-data layout of each tab. getItemView adds to it at the same time as
	 * mListViewArgs, and initPageView adds to mAdapterList in the same order, so index i in all
	 * three lists belongs to page i.
	 */
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
	
	/**
	 * Handles the back, add and search clicks. The add screen is started with request 100, which
	 * onActivityResult uses to insert the returned topic.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				Intent in = new Intent();
				// Returns mNewestDesc as newest_desc. onKeyDown does the same for the back key, so
				// the caller gets the same result from either exit.
				in.putExtra("newest_desc", mNewestDesc);
				setResult(RESULT_OK, in);
				finish();
				break;
			case R.id.top_sure_imageview:
				Intent intent = new Intent();
				intent.setClass(PersonGroupTopicListActivity.this, PersonGroupAddTopicActivity.class);
				intent.putExtra("parent_id", mParentId);
				startActivityForResult(intent, 100);
				break;
				
			case R.id.group_topic_search_image: 
                Intent i = new Intent();
                i.setClass(PersonGroupTopicListActivity.this, FragSearchActivity.class);
                i.putExtra("search_type", 3);
                i.putExtra("parent_id", mParentId);
                // Started without a request code, so nothing from the search screen reaches
                // onActivityResult.
                startActivity(i);
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * A menu tap moves the pager and also records the tab here directly, so mCurTabIndex follows
     * the menu.
     */
    private IClickItemListener mClickItemListener = new IClickItemListener() {
        
        @Override
        public void clickItem(int position) {
            mViewPager.setCurrentItem(position);
            mCurTabIndex = position;
        }
    };
	
	/**
	 * A swipe moves the menu highlight and sets mCurTabIndex before onPageChange runs, so the
	 * inherited handler sees the new tab.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mHorizontalList.setSelectItem(position);
			mCurTabIndex = position;
			onPageChange();
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * One listener is shared by all three lists. The results go to the list at mCurTabIndex,
	 * because refreshList, loadList and loadMoreResult all index by it.
	 */
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadGroupTopicTask();
		}
	};
	
	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {
		@Override
		public void OnLoadMore() {
			loadMoreTopic();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared ConfigUtil.operActivityList and removed again in onDestroy.
		ConfigUtil.operActivityList.add(this);
		Intent intent = null;
		if (((intent = getIntent()) == null)) {
			finish();
		} else {
			mParentId = intent.getStringExtra("parent_id");
			// Views and the per-tab lists are built before initData, since the result callbacks
			// index into those lists.
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonGroupTopicListActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonGroupTopicListActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
		    Intent in = new Intent();
            in.putExtra("newest_desc", mNewestDesc);
            setResult(RESULT_OK, in);
			finish();
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}

	private void initView() {
		setContentView(R.layout.person_group_topic_list_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = findViewById(R.id.group_topic_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_group_topic_title));
		// 标题栏左边图标
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		// 标题栏右边图标
        ImageView sureView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
        sureView.setVisibility(View.VISIBLE);
        sureView.setImageResource(R.drawable.person_add_btn_selector);
        sureView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mHorizontalList = (MenuHorizontalScrollView) findViewById(R.id.group_topic_menu_list);
		mViewPager = (ViewPager) findViewById(R.id.group_topic_viewpager);
		mSearchView = (ImageView) findViewById(R.id.group_topic_search_image);
		mSearchView.setOnClickListener(mBtnOnClickListener);
		initMenuView();
	}

    private void initMenuView() {
        int width = DisplayUtil.dip2px(mContext, 60f);
        // The menu is given the screen width minus the pixel size of 60dp.
        mHorizontalList.setData(initMenuData(), mScreenWidth - width);
        mHorizontalList.setClickItemListener(mClickItemListener);
        mAdapter = new MyPagerAdapter();
        initPageView();
    }
    
    /**
     * Builds the three tabs in a fixed order. For each tab getItemView and mAdapterList.add run
     * together, which keeps index i of mListViewArgs, mNoDataLayoutArgs and mAdapterList on page
     * i.
     */
    private void initPageView() {
        List<View> list = new ArrayList<View>();
        // 全部
        PersonGroupTopicAdapter mAllAdapter = new PersonGroupTopicAdapter(PersonGroupTopicListActivity.this, this);
        list.add(getItemView(mAllAdapter));
        mAdapterList.add(mAllAdapter);
        // 我的
        PersonGroupTopicAdapter mMyAdapter = new PersonGroupTopicAdapter(PersonGroupTopicListActivity.this, this);
        list.add(getItemView(mMyAdapter));
        mAdapterList.add(mMyAdapter);
        // 圈内
        PersonGroupTopicAdapter mAssessAdapter = new PersonGroupTopicAdapter(PersonGroupTopicListActivity.this, this);
        list.add(getItemView(mAssessAdapter));
        mAdapterList.add(mAssessAdapter);
        
        mAdapter.setData(list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mAdapter.notifyDataSetChanged();
    }
    
    private View getItemView(BaseAdapter adapter){
        View view = LayoutInflater.from(mContext).inflate( R.layout.vpin_info_list_layout, null);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.person_content_listview);
        listView.setAdapter(adapter);
        LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
        TextView nodataTxt = (TextView) view.findViewById(R.id.person_list_nodata_txt);
        nodataTxt.setText(R.string.person_group_no_data);
        // 监听
        listView.setOnRefreshListener(mOnRefreshListener);
        listView.setOnLoadMoreListener(mOnLoadMoreListener);
        // add
        mListViewArgs.add(listView);
        mNoDataLayoutArgs.add(noDataLayout);
        
        return view;
    }

	@Override
	public void clickItem(int position) {
		// position indexes the current tab's data, so tab 1 and row 4 give
		// mDataList.get(1).get(4). A topic with an empty id is not opened.
		PersonGroupTopicBean bean = mDataList.get(mCurTabIndex).get(position);
		String topicId = bean.getId();
		if (!StringUtil.isEmpty(topicId)) {
			Intent intent = new Intent();
			intent.setClass(this, PersonGroupTopicDetailActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_bean", bean);
			// isStow is true when the topic id is a key of mCollectMap. The detail screen returns
			// its own flag under request 101.
			intent.putExtra("isStow", mCollectMap.containsKey(topicId) ? true : false);
			startActivityForResult(intent, 101);
		}
	}
	
	/**
	 * 刷新列表
	 * @param isHasMore
	 */
	@Override
	protected void refreshList(boolean isHasMore){
		// When more pages exist the list shows its footer, otherwise the footer is removed. The
		// current tab's data is then pushed to its adapter.
		if(isHasMore){
		    mListViewArgs.get(mCurTabIndex).addFooterView();
		}else{
		    mListViewArgs.get(mCurTabIndex).removeFooterView();
		}
		List<PersonGroupTopicBean> list = mDataList.get(mCurTabIndex);
		notifyListData(list);
	}
	
    @Override
    protected void loadList(boolean isEnd) {
        if (isEnd) {
            mListViewArgs.get(mCurTabIndex).onRefreshComplete(getResources().getString(R.string.load_finish));
        } else {
            mListViewArgs.get(mCurTabIndex).clickRefresh();
        }
    }
    
	@Override
	protected void loadMoreResult(boolean isEnd) {
	    mListViewArgs.get(mCurTabIndex).onLoadMoreComplete(isEnd);
	}
	
	@Override
	protected void notifyListData(List<PersonGroupTopicBean> list) {
	    // A null or empty list shows the no-data layout instead of hiding it. The adapter still
	    // receives the list, even when it is null.
	    if(list != null && list.size() > 0){
            mNoDataLayoutArgs.get(mCurTabIndex).setVisibility(View.GONE);
        }else{
            mNoDataLayoutArgs.get(mCurTabIndex).setVisibility(View.VISIBLE);
            // Only the third tab switches to the vpin_no_data text. Nothing resets that text, so
            // it stays for later empty results.
            if (mCurTabIndex == 2) { // 提示暂无数据
                TextView nodataTxt = (TextView) mNoDataLayoutArgs.get(mCurTabIndex).findViewById(R.id.person_list_nodata_txt);
                nodataTxt.setText(R.string.vpin_no_data);
            }
        }
        mAdapterList.get(mCurTabIndex).setData(list);
        mAdapterList.get(mCurTabIndex).notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && data != null) {
			PersonGroupTopicBean bean = (PersonGroupTopicBean) data.getParcelableExtra("topic_bean");
			if (bean != null) {
				// A new topic goes to the top of the first two tabs only, and then the current tab
				// is redrawn. If the third tab is open, its list shows no change.
				if (requestCode == 100) {
				    mDataList.get(0).add(0, bean);
				    mDataList.get(1).add(0, bean);
					notifyListData(mDataList.get(mCurTabIndex));
				} else if (requestCode == 101) {
                    // Brings mCollectMap in line with the flag from the detail screen. A newly
                    // collected topic is added, an uncollected one is removed, and the list is
                    // then reloaded.
                    boolean isCollect = data.getBooleanExtra("isStow", false);
				    String topicId = data.getStringExtra( "topic_id");
                    if (mCollectMap.containsKey(topicId)) {
                        if (!isCollect) {
                            mCollectMap.remove(topicId);
                        }
                    } else {
                        if (isCollect) {
                            mCollectMap.put(topicId, true);
                        }
                    }
                    loadGroupTopicTask();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    // Removes the entry added to ConfigUtil.operActivityList in onCreate.
	    ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
