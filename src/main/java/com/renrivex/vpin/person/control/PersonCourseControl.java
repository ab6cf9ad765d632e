/*
 * Base fragment for a three-tab course list (new, in progress, ended) that keeps one list, adapter
 * and cache per tab. queryLocalData loads the cached lists first. Switching tabs through
 * onPagerChange redraws a tab that already has items, or calls requestList for an empty one.
 * requestList copies the tab's list and sends a paged request; its callback rewrites the tab list,
 * refreshes the adapter, saves the cache and reports through requestComplete to the abstract
 * refreshList, loadList and loadMoreResult hooks. mLoadingTypes holds the tabs with a request in
 * flight, so each tab has at most one request running.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonCourseAdapter;
import com.dranebex.hs.LogUtil;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.Cache;
import com.dranebex.hs.GlobalCache;
import com.dranebex.hs.ListUtil;
import com.dranebex.hs.api.CourseListAPI;
import com.dranebex.hs.api.CourseNewAPI;
import com.dranebex.model.CourseBean;
import com.dranebex.provider.VPinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PersonCourseControl extends BaseFragment {
	
	protected boolean mFirstCreate = true;
	protected static final int COURSE_NEW = 0;
	protected static final int COURSE_ING = 1;
	protected static final int COURSE_END = 2;
	
	/**
	 * Per-tab lists. queryLocalData swaps these for the lists held by the caches, and request
	 * callbacks refill them in place with clear and addAll.
	 */
	protected ArrayList<CourseBean> mCourseNewList = new ArrayList<CourseBean>();
	protected ArrayList<CourseBean> mCourseIngList = new ArrayList<CourseBean>();
	protected ArrayList<CourseBean> mCourseEndList = new ArrayList<CourseBean>();

	protected Map<String, Object> mReadMap = new HashMap<String, Object>();
	
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();
	
	protected PersonCourseAdapter mCourseNewAdapter;
	protected PersonCourseAdapter mCourseIngAdapter;
	protected PersonCourseAdapter mCourseEndAdapter;
	
	protected Map<String, Object> mInviteCollectMap = null;
	protected Map<String, Object> mTopicCollectMap = null;
	
	private VPinPreferences mPreferences;
	
	/**
	 * Tab types with a request in flight. requestList adds a type after building its request and
	 * the callback removes it, so further calls for that tab are ignored until the response
	 * arrives.
	 */
	private Set<Integer> mLoadingTypes = new HashSet<Integer>();
	
	private String queryTime;
	
	private int queryType;
	
	protected int mTabCount;
	private boolean[] isNeedUpdate;

	/**
	 * One paging flag shared by all three tabs. It is set from the last response's page size and
	 * passed to requestComplete, including on the offline path, where it keeps whatever value it
	 * had before.
	 */
	boolean hasMore;
	
	protected Cache<CourseBean> mCourseNewCache;
	
	protected Cache<CourseBean> mCourseIngCache;
	
	protected Cache<CourseBean> mCourseEndCache;
	
	/**
	 * Reads a flag stored under this class's name in the activity_create preferences. The first
	 * read gets the default true and then writes false, so mFirstCreate is true only on the very
	 * first call.
	 */
	public void setData() {
		mPreferences = VPinPreferences.getInstance(mActivity);
		mPreferences.openXml("activity_create",
				"activity");
		mFirstCreate = mPreferences.getBoolean(
				PersonCourseControl.class.getName(), true);
		if (mFirstCreate) {
			mPreferences.putBoolean(PersonCourseControl.class.getName(), false);
		}
	}
	
	@Override
	protected List<String> initMenuData() {
		// Builds the tab titles from the string array, and sizes the per-tab state from the same
		// array, so three entries give mTabCount 3 and a three-element isNeedUpdate.
		List<String> list = new ArrayList<String>();
		String[] menus = mActivity.getResources().getStringArray(R.array.person_course_menu);
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i ++) {
			list.add(menus[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}
		return list;
	}
	
	@Override
	protected void onPagerChange() {
		// A tab with no items is loaded from the first page; a tab that already has items is only
		// redrawn, so switching back to it does not fetch again.
		switch (mCusTabIndex) {
		case COURSE_NEW:
			if (ListUtil.isEmpty(mCourseNewList)) {
				requestList(false, mCusTabIndex);
			} else {
				notifyListData();
			}
			break;
		case COURSE_ING:
			if (ListUtil.isEmpty(mCourseIngList)) {
				requestList(false, mCusTabIndex);
			} else {
				notifyListData();
			}
			break;
		case COURSE_END:
			if (ListUtil.isEmpty(mCourseEndList)) {
				requestList(false, mCusTabIndex);
			} else {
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

	
	/**
	 * 获取数据列表
	 * @param isMore
	 * @param type 
	 */
	public void requestList(final boolean isMore, int type) {
		// A call for a tab that already has a request in flight does nothing at all, not even
		// requestComplete.
		if (!mLoadingTypes.contains(type)) {
			// Works on a copy of the tab's list so the callback can reset or extend it before
			// writing it back into the field.
			final List<CourseBean> list = new ArrayList<CourseBean>();
			switch (type) {
			case COURSE_NEW:
				list.addAll(mCourseNewList);
				break;
			case COURSE_ING:
				list.addAll(mCourseIngList);
				break;
			case COURSE_END:
				list.addAll(mCourseEndList);
				break;
			default:
				break;
			}
			// When offline no request is sent, but requestComplete still runs so the view leaves
			// its refreshing or loading-more state.
			if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
				toastIfActive(R.string.errcode_network_unavailable);
				requestComplete(isMore, hasMore);
			} else {
				// Load-more uses query type 2 with the add time of the last item held, so isMore
				// needs a non-empty tab list. A refresh uses query type 1 with a fixed starting
				// time string.
				if (isMore) {
					hasMore = true;
					queryType= 2;
					queryTime = list.get(list.size() - 1).getAddTime();
				} else {
					hasMore = false;
					queryType = 1;
					queryTime = "19790101120101";
				}
				if (type == COURSE_NEW) {
					CourseNewAPI api = new CourseNewAPI(getActivity(),	queryType, queryTime, new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.code == BasicResponse.SUCCESS) {
								CourseNewAPI.CourseNewAPIResponse res = ((CourseNewAPI.CourseNewAPIResponse) response);
								// 更新列表
								if (!isMore) {
									// A refresh drops the copied items so only the first page
									// remains; load-more keeps them and appends the new page.
									list.clear();
								}
								list.addAll(res.list);
								LogUtil.i("debug", "res.list:" + res.list.size() + "  list:" + list.size());
								mCourseNewList.clear();
								mCourseNewList.addAll(list);
								mCourseNewAdapter.notifyDataSetChanged();
								mCourseNewCache.saveData(mCourseNewList,System.currentTimeMillis());

								// 分页操作
								if (res.list.size() == 20) {
									// A full page of 20 items means another page may exist. For
									// example, 20 returned sets hasMore true and 7 returned sets
									// it false.
									hasMore = true;
								} else {
									hasMore = false;
								}
							} else {
								// On a failed response the list stays as it was.
								// refreshList(false) runs here and then again inside
								// requestComplete with the current hasMore.
								refreshList(false);
								toastIfActive(response.msg);
							}
							requestComplete(isMore, hasMore);
							// The tab is unmarked only after requestComplete, so it still counts
							// as loading while the hooks run.
							mLoadingTypes.remove(COURSE_NEW);
						}

					});
					mLoadingTypes.add(COURSE_NEW);
					addRequest(api, this);
				} else if ( type == COURSE_ING  ){
					// The in-progress and ended tabs call the same list API, told apart by its
					// second argument: 1 here and 2 for the ended tab.
					CourseListAPI api = new CourseListAPI(
							getActivity(),
							1,
							queryType,
							queryTime, new BasicResponse.RequestListener() {
								@Override
								public void onComplete(BasicResponse response) {
									if (response.code == BasicResponse.SUCCESS) {
										CourseListAPI.CourseListAPIResponse res = ((CourseListAPI.CourseListAPIResponse) response);
										// 更新列表
										if(!isMore) {
											list.clear();
										}
										list.addAll(res.list);
										LogUtil.i("debug", "res.list:"+ res.list.size() +"  list:" +  list.size());
										mCourseIngList.clear();
										mCourseIngList.addAll(list);
										mCourseIngAdapter.notifyDataSetChanged();
										mCourseIngCache.saveData(mCourseIngList,System.currentTimeMillis());
										
										// 分页操作
										if (res.list.size() == 20) {
											hasMore = true;
										} else {
											hasMore = false;
										}
									} else {
										refreshList(false);
										toastIfActive(response.msg);
									}
									requestComplete(isMore, hasMore);
									mLoadingTypes.remove(COURSE_ING);
								}
								
							});
					mLoadingTypes.add(COURSE_ING);
					addRequest(api, this);
				} else if (type == COURSE_END) {
					
					CourseListAPI api = new CourseListAPI(
							getActivity(),
							2,
							queryType,
							queryTime, new BasicResponse.RequestListener() {
								@Override
								public void onComplete(BasicResponse response) {
									if(response.code == BasicResponse.SUCCESS) {
										CourseListAPI.CourseListAPIResponse res = ((CourseListAPI.CourseListAPIResponse)response);
										//更新列表
										if(!isMore) {
											list.clear();
										}
										list.addAll(res.list);
										LogUtil.i("debug", "res.list:"+ res.list.size() +"  list:" +  list.size());
											mCourseEndList.clear();
											mCourseEndList.addAll(list);
											mCourseEndAdapter.notifyDataSetChanged();
											mCourseEndCache.saveData(mCourseEndList,System.currentTimeMillis());
										//分页操作
										if(res.list.size() == 20) {
											hasMore = true;
										} else {
											hasMore = false;
										}
									} else {
										refreshList(false);
										toastIfActive(response.msg);
									}
									requestComplete(isMore,hasMore);
									mLoadingTypes.remove(COURSE_END);
								}
							});
					mLoadingTypes.add(COURSE_END);
					addRequest(api,this);
				}
				
			}
		}
	}
	
	
	protected abstract void refreshList(boolean result);
	protected abstract void loadList(boolean result);
	protected abstract void loadMoreResult(boolean result);
	
	/**
	 * Always calls refreshList with hasMore first. After that, load-more calls loadMoreResult with
	 * the opposite of hasMore, while a refresh calls loadList(true).
	 */
	private void requestComplete(boolean isMore, boolean hasMore) {
		refreshList(hasMore);
		if(isMore) {
			if(hasMore) {
				loadMoreResult(false);
			} else {
				loadMoreResult(true);
			}
		} else {
			loadList(true);
		}
	}
	
	/**
	 * 更新UI
	 * @return
	 */
	protected abstract boolean notifyListData();
	
	/**
	 * 获取本地缓存数据
	 */
	protected void queryLocalData() {
		// Takes each tab's list from the global cache, replacing the field lists. Only the
		// new-course list's emptiness decides whether the current tab is requested or just
		// redrawn.
		mCourseNewCache = GlobalCache.getInst().getCourseNewListCache();
		mCourseNewList = mCourseNewCache.getList();
		mCourseIngCache = GlobalCache.getInst().getCourseIngListCache();
		mCourseIngList = mCourseIngCache.getList();
		mCourseEndCache = GlobalCache.getInst().getCourseEndListCache();
		mCourseEndList = mCourseEndCache.getList();
		if (ListUtil.isEmpty(mCourseNewList)) {
			requestList(false, mCusTabIndex);
		} else {
			notifyListData();
		}
	}
	
}
