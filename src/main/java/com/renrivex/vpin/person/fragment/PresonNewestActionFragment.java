/*
 * Shows a four-tab screen on top of NewestActionControl, with tabs for matched invites,
 * recommended invites, info items and group topics. notifyContentData builds one pull-to-refresh
 * list per tab through getItemView and keeps each tab's list view and no-data layout in parallel
 * lists indexed by tab position. refreshList, notifyListData, loadList, loadMoreResult and
 * clickItem all act on the tab at mCusTabIndex. Item clicks open detail screens, and the results
 * for request codes 100 and 103 update the collect maps that the next click sends back as
 * "isStow". When mFirstCreate is set, a guide popup appears over the pager one second after
 * creation.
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

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.renrivex.vpin.person.control.NewestActionControl;
import com.renrivex.vpin.person.ui.PersonGroupTopicDetailActivity;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteRecomondDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresonNewestActionFragment extends NewestActionControl implements IClickItemListener {
	
	/**
	 * Null until showPopWindow runs, so closePopWindow checks it before dismissing.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Tab index reported to the parent through getCurIndex.
	 */
	private static final int CURINDEX = 0;
	/**
	 * Filled in the order notifyContentData adds pages, so entry i belongs to tab i;
	 * mNoDataLayoutArgs below uses the same indexing.
	 */
	private List<PullToRefreshListView> mListViewArgs = new ArrayList<PullToRefreshListView>();
	private List<LinearLayout> mNoDataLayoutArgs = new ArrayList<LinearLayout>();
	/**
	 * One shared instance is attached to every tab's list, so a pull on any tab calls the same
	 * parent reload.
	 */
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			notifyDataTask();
		}
	};
	/**
	 * Also shared by every tab, so paging always goes through the parent's notifyMoreData.
	 */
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
		// Set before super.onActivityCreated so the flag is in place before the parent's setup
		// runs.
		setHaveSearch(false);
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.vpin_newest_action_title));
		setData();
		if(mFirstCreate){
			// Message 0 is handled by popupHandler, and onDestroy removes it if the fragment dies
			// before the one-second delay ends.
			popupHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a result with no data leaves both collect maps unchanged.
		if(resultCode != Activity.RESULT_OK || data == null){
			return;
		}
		// When goto_cv is true, the sliding menu opens and request-specific handling is skipped;
		// the cast assumes the host activity is a SlidingFragmentActivity.
		boolean gotoCv = data.getBooleanExtra("goto_cv", false);
		if(gotoCv) {
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
		} else{
			switch (requestCode) {
			// Result of a tab-0 click. The map is keyed by post id and holds an entry only while
			// the invite is stowed; for example, stow=true for id "a" gives {a=a}, and a later
			// stow=false removes it.
			case 100:
				PersonInviteBean inviteBean = data.getParcelableExtra("invite_bean");
				if(inviteBean != null) {
					if (mInviteCollectMap == null) {
						mInviteCollectMap = new HashMap<String, Object>();
					}
					String id = inviteBean.getPostId();
					boolean stow = data.getBooleanExtra("stow", false);
					if(stow) {
						if(!mInviteCollectMap.containsKey(id)) {
							mInviteCollectMap.put(id, id);
						}
					} else {
						if(mInviteCollectMap.containsKey(id)) {
							mInviteCollectMap.remove(id);
						}
					}
				}
				break;
			// Result of a tab-3 click, which reads the key "isStow" where code 100 reads "stow".
			// Request code 101 from tab 1 falls through to default and changes nothing.
			case 103:
				boolean isCollect = data.getBooleanExtra("isStow", false);
				String topicId = data.getStringExtra("topic_id");
				if(mTopicCollectMap == null) {
					mTopicCollectMap = new HashMap<String, Object>();
				}
				// The map changes only when the returned state differs from what is recorded.
				if(mTopicCollectMap.containsKey(topicId)) {
					if(!isCollect) {
						mTopicCollectMap.remove(topicId);
					}
				} else {
					if(isCollect) {
						mTopicCollectMap.put(topicId, true);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void notifyContentData() {
		// The order of these adds fixes tab indexes 0 to 3, which must match the cases in
		// notifyListData and clickItem.
		List<View> list = new ArrayList<View>();
		mMatchInviteAdapter = new PersonInviteAdapter(mActivity, this);
		list.add(getItemView(mMatchInviteAdapter));
		mRecommendInviteAdapter = new PersonInviteAdapter(mActivity, this);
		list.add(getItemView(mRecommendInviteAdapter));
		mInfoAdapter = new PersonInfoAdapter(mActivity, this);
		list.add(getItemView(mInfoAdapter));
		mGroupTopicAdapter = new PersonGroupTopicAdapter(mActivity, this);
		list.add(getItemView(mGroupTopicAdapter));
		notifyDataSetChanged(list);
		// Runs after the pages and adapters exist, because these parent calls load state that the
		// adapters display.
		queryReadStateTask();
		notifyCollect();
		queryLocalData();
	}
	
	private View getItemView(BaseAdapter adapter) {
		// Inflated without a parent, since the page is handed to the parent's pager through
		// notifyDataSetChanged.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.vpin_info_list_layout, null);
		PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.person_content_listview);
		listView.setAdapter(adapter);
		LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.person_list_nodata_layout);
		TextView noDataTxt = (TextView) view.findViewById(R.id.person_list_nodata_txt);
		noDataTxt.setText(R.string.vpin_no_data);
		listView.setOnRefreshListener(mOnRefreshListener);
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListViewArgs.add(listView);
		mNoDataLayoutArgs.add(noDataLayout);
		return view;
	}
	
	@Override
	protected void refreshList(boolean isHasMore) {
		// The footer stays only while more pages can load.
		if(isHasMore) {
			mListViewArgs.get(mCusTabIndex).addFooterView();
		} else {
			mListViewArgs.get(mCusTabIndex).removeFooterView();
		}
		notifyListData();
	}
	
	@Override
	protected boolean notifyListData() {
		// Returns true only when the current tab's list is non-empty, and shows that tab's no-data
		// layout otherwise.
		boolean result = false;
		switch (mCusTabIndex) {
		case 0:
			if(mMatchInviteList != null && mMatchInviteList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			// The adapter gets the list even when it is null or empty, so old rows are replaced.
			mMatchInviteAdapter.setData(mMatchInviteList, mReadMap);
			mMatchInviteAdapter.notifyDataSetChanged();
			break;
			
		case 1:
			if(mRecommendInviteList != null && mRecommendInviteList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mRecommendInviteAdapter.setData(mRecommendInviteList, mReadMap);
			mRecommendInviteAdapter.notifyDataSetChanged();
			break;
			
		case 2:
			if(mInfoList != null && mInfoList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mInfoAdapter.setData(mInfoList, 0);
			mInfoAdapter.notifyDataSetChanged();
			break;
			
		case 3:
			if(mGroupTopicList != null && mGroupTopicList.size() > 0) {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.GONE);
				result = true;
			} else {
				mNoDataLayoutArgs.get(mCusTabIndex).setVisibility(View.VISIBLE);
				result = false;
			}
			mGroupTopicAdapter.setData(mGroupTopicList);
			mGroupTopicAdapter.notifyDataSetChanged();
			break;
			
		// An index outside 0 to 3 changes nothing and returns false.
		default:
			break;
		}
		return result;
	}
	
	@Override
	protected void loadList(boolean isEnd) {
		// On end, the refresh finishes with the load_finish text; otherwise clickRefresh starts a
		// refresh on the current tab's list.
		if(isEnd) {
			mListViewArgs.get(mCusTabIndex).onRefreshComplete(mActivity.getString(R.string.load_finish));
		} else{
			mListViewArgs.get(mCusTabIndex).clickRefresh();
		}
	}
	
	@Override
	protected void loadMoreResult(boolean isEnd) {
		// isEnd is passed on to the current tab's list.
		mListViewArgs.get(mCusTabIndex).onLoadMoreComplete(isEnd);
	}
	
	/**
	 * Left empty because search is turned off through setHaveSearch(false) in onActivityCreated.
	 */
	@Override
	protected void onSearch() {
		
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // This page name must match the one in onResume so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageEnd("PersonNewestActionFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonNewestActionFragment");
    }
    
    /**
     * A Handler built this way binds to the looper of the thread that creates the fragment, so the
     * popup is built there.
     */
    private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The popup is anchored on mViewPager, which the parent is expected to have set up
				// by the time this runs.
				showPopWindow(mViewPager);
				break;
			default:
				break;
			}
		}
	};
	
	private void showPopWindow(View anchorView) {
		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.vpin_popup_window_layout2, null, true);
		((TextView)popupView.findViewById(R.id.top_popup_content)).setText(R.string.vpin_popup_newest);
		((ImageView)popupView.findViewById(R.id.left_popup_icon)).setImageResource(R.drawable.vpin_popup_right_icon);
		((TextView)popupView.findViewById(R.id.left_popup_content)).setText(R.string.vpin_popup_slide_right);
		((ImageView)popupView.findViewById(R.id.right_popup_icon)).setImageResource(R.drawable.vpin_popup_left_icon);
		((TextView)popupView.findViewById(R.id.right_popup_content)).setText(R.string.vpin_popup_slide_left);
		// A translucent black layer dims the screen behind the guide text.
		popupView.setBackgroundColor(Color.parseColor("#56000000"));
		// A tap anywhere on the full-screen view dismisses the guide.
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopWindow();
			}
		});
		// Fills the screen so the guide covers the whole fragment.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A non-null background together with setFocusable lets PopupWindow take outside touches
		// and the back key and dismiss itself.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
	
	private void closePopWindow() {
		// Can be called when the popup was never created or is already dismissed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes the pending show first so the popup cannot appear after this point, then
		// dismisses any open window before the activity goes away.
		popupHandler.removeMessages(0);
		closePopWindow();
		super.onDestroy();
	}

	@Override
	public void clickItem(int position) {
		// Each case opens a detail screen only when position is inside the current tab's list.
		// Tabs 0, 1 and 3 expect a result; tab 2 does not.
		Intent intent = new Intent();
		switch (mCusTabIndex) {
		case 0:
			if(mMatchInviteList.size() > position) {
				intent.setClass(mActivity, PersonInviteDetailActivity.class);
				String postId = mMatchInviteList.get(position).getPostId();
				intent.putExtra("invite_bean", mMatchInviteList.get(position));
				if (mInviteCollectMap == null) {
					intent.putExtra("isStow", false);
				} else {
					// "isStow" reports whether this post id is in the stowed map; a null map
					// counts as not stowed.
					intent.putExtra("isStow", mInviteCollectMap.containsKey(postId));
				}
				startActivityForResult(intent, 100);
			}
			break;
			
		case 1:
			if(mRecommendInviteList.size() > position) {
				intent.setClass(mActivity, PersonInviteRecomondDetailActivity.class);
				intent.putExtra("invite_bean", mRecommendInviteList.get(position));
				startActivityForResult(intent, 101);
			}
			break;
			
		case 2:
			if(mInfoList.size() > position) {
				intent.setClass(mActivity, PersonInfoDetailActivity.class);
				intent.putExtra("info_bean", mInfoList.get(position));
				startActivity(intent);
			}
			break;
			
			
		case 3:
			if(mGroupTopicList.size() > position) {
				PersonGroupTopicBean bean = mGroupTopicList.get(position);
				String topicId = bean.getId();
				// A topic without an id is skipped, because the id keys both the extra and the
				// collect map.
				if(StringUtil.isEmpty(topicId)) {
					return;
				}
				intent.setClass(mActivity, PersonGroupTopicDetailActivity.class);
				intent.putExtra("topic_id", topicId);
				intent.putExtra("topic_bean", bean);
				// Unlike tab 0, the "isStow" extra is left out entirely when the topic map is
				// null.
				if(mTopicCollectMap != null) {
					intent.putExtra("isStow", mTopicCollectMap.containsKey(topicId));
				}
				startActivityForResult(intent, 103);
			}
			break;
			
		default:
			break;
		}
	}
}
