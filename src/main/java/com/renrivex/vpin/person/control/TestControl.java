/*
 * An abstract fragment that manages three tabs of assessment lists: new, in progress and ended.
 * Each tab has its own list, cache and adapter. queryLocalData first fills the lists from
 * GlobalCache. requestList fetches one page for a tab, either as a refresh from a fixed start
 * value or as "more" after the last item's add time. On success it replaces the tab's list,
 * notifies its adapter, saves the cache and sets hasMore. requestComplete then drives the
 * subclass's refreshList, loadList and loadMoreResult. A single isLoading flag keeps a second
 * request from starting on any tab while one is in flight.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonTestAdapter;
import com.dranebex.hs.LogUtil;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.Cache;
import com.dranebex.hs.GlobalCache;
import com.dranebex.hs.ListUtil;
import com.dranebex.hs.api.AssessListAPI;
import com.dranebex.hs.api.AssessNewAPI;
import com.dranebex.model.TestBean;
import com.dranebex.provider.VPinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TestControl extends BaseFragment{

	protected ArrayList<TestBean> mTestEndList = new ArrayList<TestBean>();					//评估相关信息
	protected ArrayList<TestBean> mTestIngList = new ArrayList<TestBean>();
	protected ArrayList<TestBean> mTestNewList = new ArrayList<TestBean>();

	protected Cache<TestBean> mTestIngCache;					//评估相关信息缓存
	protected Cache<TestBean> mTestNewCache;
	protected Cache<TestBean> mTestEndCache;

	protected Map<String,Object> mReadMap = new HashMap<String, Object>();
	protected Map<String, Object> mInviteCollectMap = null;

	/**
	 * Tab indices; they follow the order of R.array.person_test_menu and are the type values that
	 * requestList accepts.
	 */
	protected final static int TEST_NEW = 0 ;
	protected final static int TEST_ING = 1 ;
	protected final static int TEST_END = 2 ;

	protected boolean mFirstCreate = true;						//首次创建
	private VPinPreferences mPreferences;
	protected Map<String, Object> mTopicCollectMap = null;
	protected PersonTestAdapter mTestIngAdapter ;				//适配器
	protected PersonTestAdapter mTestEndAdapter ;
	protected PersonTestAdapter mTestNewAdapter ;
	protected TestBean mTestBean ;
	protected int mTabCount ;
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();
	private boolean isLoading;
	/**
	 * Shared by all tabs; it holds the result of whichever response completed last.
	 */
	boolean hasMore ;
	private String queryTime;
	private int queryType;
	private boolean[] isNeedUpdate;

	/**
	 * The flag is read under PersonCourseControl's class name in the "activity_create" file. The
	 * first read returns true and stores false, so later reads give false.
	 */
	public void setData(){
		mPreferences = VPinPreferences.getInstance(mActivity);
		mPreferences.openXml("activity_create", "activity");
		mFirstCreate = mPreferences.getBoolean(PersonCourseControl.class.getName(), true);
		if (mFirstCreate) {
			mPreferences.putBoolean(PersonCourseControl.class.getName(), false);
		}
	}

	@Override
	protected List<String> initMenuData() {
		List<String> list = new ArrayList<String>();
		String[] menus = mActivity.getResources().getStringArray(R.array.person_test_menu);
		// The tab count comes from the string array, and every tab starts marked for update at
		// start 0.
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i++) {
			list.add(menus[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}
		return list;
	}

	@Override
	protected void onPagerChange() {
		// A tab requests data only when its list is empty; otherwise the subclass just redraws it.
		switch (mCusTabIndex) {
		case 0://tab0
			if (ListUtil.isEmpty(mTestNewList)){
				requestList(false,mCusTabIndex);
			}else{
				notifyListData();
			}
			break;
		case 1://tab1
			if(ListUtil.isEmpty(mTestIngList)){
				requestList(false,mCusTabIndex);
			}else{
				notifyListData();
			}
			break;
		case 2://tab2
			if(ListUtil.isEmpty(mTestEndList)){
				requestList(false,mCusTabIndex);
			}else{
				notifyListData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void requestList(final boolean isMore, final int type){
		// The flag is set only once a request is queued and cleared in its callback, so the
		// offline path below never blocks later calls.
		if (isLoading) {
			return;
		}

		// A copy of the tab's current items that the callback captures. It is cleared on refresh
		// or appended to on "more", then copied back into the tab list.
		final List<TestBean> list = new ArrayList<TestBean>();
		switch (type){
			case TEST_NEW:
				list.addAll(mTestNewList);
				break;
			case TEST_ING:
				list.addAll(mTestIngList);
				break;
			case TEST_END:
				list.addAll(mTestEndList);
				break;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// Offline: nothing is sent, and the UI is finished with the current hasMore.
			requestComplete(isMore, hasMore);
			return;
		}

		if (isMore) {		// 加载更多
			hasMore = true;
			queryType = 2;
			// "More" needs a non-empty tab list, because the last item's add time is the cursor.
			queryTime = list.get(list.size() - 1).getAddTime();
		} else {			// 刷新列表
			hasMore = false;
			queryType = 1;
			queryTime = "19790101120101";
		}
		// Only the new tab uses AssessNewAPI, and on refresh it also takes res.bean into
		// mTestBean.
		if (type == TEST_NEW){
			AssessNewAPI request = new AssessNewAPI(getActivity(), queryType, queryTime,
					new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.code == BasicResponse.SUCCESS) {
								AssessNewAPI.AssessNewAPIResponse res = (AssessNewAPI.AssessNewAPIResponse)response;
								if (!isMore) {		// 刷新列表重置显示数据
									list.clear();
									mTestBean = res.bean;
									LogUtil.i("debug", "mTestBean" + mTestBean.getAssessName());
								}
								list.addAll(res.list);
								LogUtil.i("debug", "res.list:" + res.list.size() + "  list:" + list.size());
								mTestNewList.clear();
								mTestNewList.addAll(list);
								mTestNewAdapter.notifyDataSetChanged();
								mTestNewCache.saveData(mTestNewList, System.currentTimeMillis());
								// A full page of 20 means another page may exist; for example, 20
								// items set hasMore to true and 13 set it to false.
								if (res.list.size() == 20) {
									hasMore = true;
								} else {
									hasMore = false;
								}
							} else {
								// 加载失败情况
								refreshList(false);
								toastIfActive(response.msg);
							}

							requestComplete(isMore, hasMore);
							isLoading = false;
						}
					});
			isLoading = true;
			addRequest(request, this);
		}else if (type == TEST_ING){
			// The same API serves both lists, with 1 selecting in-progress here and 2 selecting
			// ended below.
			AssessListAPI request = new AssessListAPI(getActivity(), 1, queryType, queryTime,
					new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.code == BasicResponse.SUCCESS) {
								AssessListAPI.AssessListAPIResponse res = (AssessListAPI.AssessListAPIResponse)response;
								if (!isMore) {  	// 刷新列表重置显示数据
									list.clear();
								}
								list.addAll(res.list);
								LogUtil.i("debug", "res.list:" + res.list.size() + "  list:" + list.size());
								mTestIngList.clear();
								mTestIngList.addAll(list);
								mTestIngAdapter.notifyDataSetChanged();
								mTestIngCache.saveData(mTestIngList, System.currentTimeMillis());

								if (res.list.size() == 20) {
									hasMore = true;
								} else {
									hasMore = false;
								}
							} else {
								// 加载失败情况
								refreshList(false);
								toastIfActive(response.msg);
							}

							requestComplete(isMore, hasMore);
							isLoading = false;
						}
					});
			isLoading = true;
			addRequest(request, this);
		}
		else if (type == TEST_END){
			AssessListAPI request = new AssessListAPI(getActivity(), 2, queryType, queryTime,
					new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.code == BasicResponse.SUCCESS) {
								AssessListAPI.AssessListAPIResponse res = (AssessListAPI.AssessListAPIResponse)response;
								if (!isMore) {  	// 刷新列表重置显示数据
									list.clear();
								}
								list.addAll(res.list);
								LogUtil.i("debug", "res.list:" + res.list.size() + "  list:" + list.size());
								mTestEndList.clear();
								mTestEndList.addAll(list);
								mTestEndAdapter.notifyDataSetChanged();
								mTestEndCache.saveData(mTestEndList, System.currentTimeMillis());

								if (res.list.size() == 20) {
									hasMore = true;
								} else {
									hasMore = false;
								}
							} else {
								// 加载失败情况
								refreshList(false);
								toastIfActive(response.msg);
							}

							requestComplete(isMore, hasMore);
							isLoading = false;
						}
					});
			isLoading = true;
			addRequest(request, this);
		}
	}

	/**
	 * The hasMore parameter hides the field. A refresh ends with loadList(true); "more" passes the
	 * inverse, so a full page of 20 gives loadMoreResult(false).
	 */
	private void requestComplete(final boolean isMore, boolean hasMore) {
		// 更新列表显示
		refreshList(hasMore);
		// 更新加载更多状态
		if (isMore) {
			loadMoreResult(hasMore ? false : true);
		} else {
			loadList(true);
		}
	}

	protected abstract void loadList(boolean isRefresh);

	protected abstract void loadMoreResult(boolean b);

	protected  abstract void refreshList(boolean b);

	/**
	 * The choice uses the new-tab list, but the request goes to the tab at mCusTabIndex.
	 */
	protected void queryLocalData(){
		// 获取本地缓存的数据
		mTestNewCache = GlobalCache.getInst().getTestNewListCache();
		mTestNewList = mTestNewCache.getList();
		mTestIngCache = GlobalCache.getInst().getTestIngListCache();
		mTestIngList = mTestIngCache.getList();
		mTestEndCache = GlobalCache.getInst().getTestEndListCache();
		mTestEndList = mTestEndCache.getList();
		com.dranebex.hs.LogUtil.i(new StringBuilder(String.valueOf(mTestNewList.size())).append(" ")
				.append(mTestIngList.size()).append(" ").append(mTestEndList.size()).toString());
		if (ListUtil.isEmpty(mTestNewList)) {
			this.requestList(false,mCusTabIndex);
		} else {
			notifyListData();
		}
	}

	protected abstract boolean notifyListData();
}
