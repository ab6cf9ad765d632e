/*
 * Drives a company's newest-activity screen, which has three tabs: an issue list, a selected list
 * and a success list. Each tab is backed by an in-memory list, a local database cache and a signed
 * JSON POST service. QueryLocalTask pages cached rows in by a per-tab offset and, while the tab's
 * update flag is set, calls loadList(false) again. NotifyDataTask then replaces the tab with
 * server data, and NotifyMoreDataTask appends further rows keyed on the last row's time. All cache
 * deletes and inserts go through one single-thread executor, so they run in the order queued. Side
 * requests gather audit state, follows, favourites and read state into shared fields that the
 * parsers and subclasses consult.
 */
package com.renrivex.vpin.company.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业最新动态-动态控制类
 * 
 */
public abstract class CompanyNewestActionControl extends BaseFragment {

	/**
	 * Shared by every instance and every tab. One worker thread runs the cache deletes and inserts
	 * strictly in submission order, so a delete queued before an insert in the same refresh always
	 * finishes first.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Tab positions, matched against mCusTabIndex in every switch below. They must agree with the
	 * order of the entries in the company_newest_menu array read by initMenuData.
	 */
	protected static final int ISSUE_INDEX = 0;
	protected static final int SELECT_INDEX = 1;
	protected static final int SUCCESS_INDEX = 2;

	/**
	 * Set from the menu array length in initMenuData, which also gives isNeedUpdate its length.
	 */
	protected int mTabCount;
	/**
	 * True only the first time setData runs for this class name, because setData writes false back
	 * afterwards.
	 */
	protected boolean mFirstCreate = true;

	/**
	 * In-memory rows per tab. Local queries and load-more append to the end, while a full refresh
	 * clears the list and refills it.
	 */
	protected List<CompanyIssueBean> mIssueList = new ArrayList<CompanyIssueBean>();
	protected List<CompanySelectedBean> mSelectedList = new ArrayList<CompanySelectedBean>();
	protected List<CompanySelectedBean> mSuccessList = new ArrayList<CompanySelectedBean>();

	/**
	 * Filled by parseCollectResult: each key is a response's "field" value, and its list gathers
	 * the matching "itemId" values in arrival order.
	 */
	protected Map<String, List<String>> mCollectMap = new HashMap<String, List<String>>();
	/**
	 * User ids from the follow query, kept without duplicates.
	 */
	protected List<String> mCareList = new ArrayList<String>();
	/**
	 * Ids already read. Only key presence matters to parseIssueResult; insertReadMap adds entries
	 * with the value true.
	 */
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();

	/**
	 * Per-tab row offset for paging the local cache. It starts at 0 in initMenuData and grows by
	 * each batch QueryLocalTask returns, for example from 0 to 20 after a full batch.
	 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();

	/**
	 * Per-tab flag, all true after initMenuData; NotifyDataTask clears a tab's flag after a
	 * successful full refresh. The array is null until initMenuData runs, so QueryLocalTask and
	 * NotifyDataTask rely on that call having happened first.
	 */
	private boolean[] isNeedUpdate;

	protected CompanyIssueAdapter mIssueAdapter;
	protected CompanySelectedAdapter mSelectedAdapter;
	protected CompanySelectedAdapter mSuccessAdapter;

	private NotifyStateTask mNotifyStateTask;

	/**
	 * Reads a one-time flag from the "activity_create" preference file under this class's name,
	 * defaulting to true, and stores false once it has seen true.
	 */
	public void setData() {
		VPinPreferences preferences = VPinPreferences.getInstance(mActivity);
		preferences.openXml("activity_create", "activity");
		mFirstCreate = preferences.getBoolean(
				CompanyNewestActionControl.class.getName(), true);
		if (mFirstCreate) {
			preferences
					.putBoolean(CompanyNewestActionControl.class.getName(),
							false);
		}
	}

	@Override
	protected List<String> initMenuData() {
		// Builds the tab titles and, in the same pass, resets every tab's paging offset and update
		// flag. A three-entry array gives mTabCount 3, offsets {0,0,0} and all flags true.
		List<String> list = new ArrayList<String>();
		String[] stringArray = mActivity.getResources().getStringArray(
				R.array.company_newest_menu);
		mTabCount = stringArray.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < stringArray.length; i++) {
			list.add(stringArray[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}
		return list;
	}

	/**
	 * Every page switch goes straight to loadList(false) for the newly current tab.
	 */
	@Override
	protected void onPagerChange() {
		// 加载列表
		loadList(false);
	}

	/* 加载列表 */
	protected abstract void loadList(boolean stop);

	/* 刷新列表 */
	protected abstract void refreshList(boolean loadMore);

	/* 加载更多完成 */
	protected abstract void loadMoreResult(boolean loadFinish);

	/* 刷新成功列表 */
	protected abstract void refreshSucList(List<CompanyEmployBean> list);

	protected abstract boolean notifyListData();

	/* 查询本地数据 */
	private QueryLocalTask mQueryLocalTask;

	/**
	 * Starts a new local query only when CommonUtil.isRuning says the previous one is not running,
	 * so calls made while one is in flight are dropped, not queued.
	 */
	protected void queryLocalData() {
		if (!CommonUtil.isRuning(mQueryLocalTask)) {
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute();
		}
	}

	/**
	 * Reads one batch of cached rows for the tab current at run time, starting at that tab's
	 * offset in mStartMap, and returns how many rows were appended.
	 */
	private class QueryLocalTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			CompanyQueryUtil queryUtil = CompanyQueryUtil
					.getInstance(mActivity);
			// 查询逻辑
			String selection = "";
			// Rows are appended to the shared list from the background thread. The issue query
			// passes selection unchanged, while the other two tabs filter on the type column with
			// different values.
			switch (mCusTabIndex) {
			case ISSUE_INDEX:
				// 查询本地动态数据
				List<CompanyIssueBean> list = queryUtil.queryIssueGen(
						selection, mStartMap.get(mCusTabIndex));
				if (list != null && list.size() > 0) {
					mIssueList.addAll(list);
					return list.size();
				}
				break;
			case SELECT_INDEX:
				// 查询本地行动数据
				selection = "type=" + "'0'";
				List<CompanySelectedBean> list2 = queryUtil.querySelected(
						selection, mStartMap.get(mCusTabIndex));
				if (list2 != null && list2.size() > 0) {
					mSelectedList.addAll(list2);
					return list2.size();
				}
				break;
			case SUCCESS_INDEX:
				// 查询本地成功管理数据
				selection = "type=" + "'2'";
				List<CompanySelectedBean> list3 = queryUtil.querySelected(
						selection, mStartMap.get(mCusTabIndex));
				if (list3 != null && list3.size() > 0) {
					mSuccessList.addAll(list3);
					return list3.size();
				}
				break;
			}
			// Reached when the query returns null or no rows, or when the tab index matches none
			// of the three constants.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A batch of exactly 20 hints that more rows may exist, so refreshList(true) is
			// called. For example, offset 20 plus a 7-row batch becomes 27 with
			// refreshList(false); zero rows leave the offset unchanged.
			if (result > 0) {
				int oldStart = mStartMap.get(mCusTabIndex);
				mStartMap.put(mCusTabIndex, oldStart + result);
				refreshList(result == 20);
			} else {
				refreshList(false);
			}
			// Until the tab has had a successful full refresh, every local result is followed by
			// loadList(false).
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}
	}

	/* 查询用户行为数据 */
	private QueryReadStateTask mQueryReadStateTask;

	/**
	 * Same single-flight guard as queryLocalData.
	 */
	protected void queryReadStateTask() {
		if (!CommonUtil.isRuning(mQueryReadStateTask)) {
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}
	}

	private class QueryReadStateTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground has finished.
		 */
		private Map<String, Object> mResult;

		@Override
		protected Void doInBackground(Void... params) {
			PersonQueryUtil queryUtil = PersonQueryUtil
					.getInstance(mActivity);
			// Merged into the read map on the UI thread; parseIssueResult reads it to set each
			// item's read flag.
			mResult = queryUtil.queryIssueState(
					ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// putAll merges, so ids added by insertReadMap or earlier queries stay in the map.
			mReadMap.putAll(mResult);
		}
	}

	/* 添加已读状态 */
	protected void insertReadMap(final String id) {
		// Marks the id as read in memory at once, so a following parse sees it before the database
		// write finishes.
		if (!mReadMap.containsKey(id)) {
			mReadMap.put(id, true);
		}
		// 插入数据库
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil
						.getInstance(mActivity);
				String selection = "_ID" + "='" + id
						+ "'";
				Map<String, Object> map = queryUtil.queryIssueState(
						ConfigUtil.getLoginId(), selection);
				// Inserts a state row only when none exists for this login and id, so marking the
				// same item twice leaves a single row.
				if (map == null || !map.containsKey(id)) {
					queryUtil
							.insertIssueState(id, ConfigUtil.getLoginId(), 0);
				}
			}
		}).start();
	}

	/* 通知动态列表数据更新 */
	private NotifyDataTask mNotifyDataTask;

	/**
	 * Checks connectivity first and shows a toast instead of starting a request. notifyMoreData,
	 * loadSuccessData, notifyState, notifyCollect and notifyCare use the same pattern before their
	 * single-flight check.
	 */
	protected void notifyDataTask() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyDataTask)) {
			mNotifyDataTask = new NotifyDataTask();
			mNotifyDataTask.execute();
		}
	}

	/**
	 * 通知企业端动态列表数据更新
	 * 
	 * 
	 */
	private class NotifyDataTask extends JsonPostAsyncTask {

		/**
		 * The tab current when the task is built. handleResponse compares it with the current tab
		 * to discard a response that arrives after the user switched tabs.
		 */
		private final int mTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "";
			switch (mCusTabIndex) {
			case ISSUE_INDEX:
				category = "position_list";
				break;
			case SELECT_INDEX:
				category = "employ_position_general";
				break;
			case SUCCESS_INDEX:
				category = "employ_position_general";
				break;
			}
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Full-refresh body: queryType "1" with a constant queryTime, whereas
			// NotifyMoreDataTask sends "2" with the time of the last loaded row.
			map.put("queryType", "1");
			switch (mCusTabIndex) {
			case ISSUE_INDEX:
				map.put("status", "1");
				break;
			case SELECT_INDEX:
				map.put("employStatus",
						"10");
				break;
			case SUCCESS_INDEX:
				map.put("employStatus",
						"1");
				break;
			}
			map.put("queryTime", "19700101000000");
			list.add(map);
			return list;
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// For a stale response the data is dropped, and loadList(true) is still called, as on
			// every exit path of this method.
			if (mTabIndex != mCusTabIndex) {
				loadList(true);
				return;
			}
			try {
				switch (mCusTabIndex) {
				case ISSUE_INDEX:
					List<CompanyIssueBean> issueList = parseIssueResult(jsonArray);
					// The delete is queued on DB_EXECUTOR before insertIssueData, so the single
					// worker removes the old cached rows with state 1 before writing the new ones.
					deleteIssueData();
					mIssueList.clear();
					if (issueList != null && issueList.size() > 0) {
						mIssueList.addAll(0, issueList);
						// The list was cleared just before, so its size equals the batch size: 25
						// rows give refreshList(true), 12 give false. A null or empty parse still
						// clears the list and the cache.
						if (mIssueList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertIssueData(issueList);
					} else {
						refreshList(false);
					}
					break;
				case SELECT_INDEX:
					List<CompanySelectedBean> selectList = parseSelectedResult(jsonArray);
					deleteSelectedData();
					mSelectedList.clear();
					if (selectList != null && selectList.size() > 0) {
						mSelectedList.addAll(0, selectList);
						if (mSelectedList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertSelectedData(selectList);
					} else {
						refreshList(false);
					}
					break;
				case SUCCESS_INDEX:
					List<CompanySelectedBean> succList = parseSelectedResult(jsonArray);
					// Uses the same company_selected delete as the selected tab before the success
					// rows are inserted.
					deleteSelectedData();
					mSuccessList.clear();
					if (succList != null && succList.size() > 0) {
						mSuccessList.addAll(0, succList);
						if (mSuccessList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertSelectedData(succList);
					} else {
						refreshList(false);
					}
					break;
				}
				// Clearing the flag stops QueryLocalTask from calling loadList(false) again for
				// this tab. If parsing throws, the catch skips this line, so the flag stays set.
				isNeedUpdate[mCusTabIndex] = false;
				loadList(true);
			} catch (Exception e) {
				// Parsing runs before the delete and clear in each case, so a parse error leaves
				// the list, the cache and the tab's flag as they were.
				loadList(true);
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			// A failed request ends with loadList(true), as a success does, and shows the server's
			// error text.
			loadList(true);
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}
	}

	/* 通知加载更多动态数据 */
	private NotifyMoreDataTask mNotifyMoreDataTask;

	protected void notifyMoreData() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyMoreDataTask)) {
			mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}

	/**
	 * 通知企业加载更多动态数据
	 * 
	 * 
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {
		/**
		 * As in NotifyDataTask, the captured tab lets a late response be discarded.
		 */
		private final int mTabIndex;

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "";
			switch (mCusTabIndex) {
			case ISSUE_INDEX:
				category = "position_list";
				break;
			case SELECT_INDEX:
				category = "employ_position_general";
				break;
			case SUCCESS_INDEX:
				category = "employ_position_general";
				break;
			}
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("queryType", "2");
			switch (mCusTabIndex) {
			case ISSUE_INDEX:
				// Paging is by time: the last row in the tab's list supplies queryTime, formatted
				// through DateUtil, and an empty list sends a fixed constant instead. Issue rows
				// hold their time as a long, so it is first turned into a string; selected rows
				// already hold a string.
				if (mIssueList.size() > 0) {
					long time = mIssueList.get(mIssueList.size() - 1).getTime();
					String timestr = DateUtil.millSecond2String(time);
					String format = DateUtil.formatDate(timestr, 0, 6);
					map.put("queryTime", format);
				} else {
					map.put("queryTime",
							"21000101000000");
				}
				map.put("status", "1");
				break;
			case SELECT_INDEX: {
				if (mSelectedList.size() > 0) {
					String string = mSelectedList.get(mSelectedList.size() - 1)
							.getTime();
					String format2 = DateUtil.formatDate(string, 0, 6);
					map.put("queryTime",
							format2);
				} else {
					map.put("queryTime",
							"21000101000000");
				}
				map.put("employStatus",
						"10");
				break;
			}
			case SUCCESS_INDEX: {
				if (mSuccessList.size() > 0) {
					String string = mSuccessList.get(mSuccessList.size() - 1)
							.getTime();
					String format2 = DateUtil.formatDate(string, 0, 6);
					map.put("queryTime",
							format2);
				} else {
					map.put("queryTime",
							"21000101000000");
				}
				map.put("employStatus",
						"1");
				break;
			}
			}
			list.add(map);
			return list;
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// A stale response reports loadMoreResult(false) and leaves the lists untouched.
			if (mTabIndex != mCusTabIndex) {
				loadMoreResult(false);
				return;
			}
			try {
				switch (mCusTabIndex) {
				case ISSUE_INDEX:
					List<CompanyIssueBean> list = parseIssueResult(jsonArray);
					// Exactly 20 rows means more may follow, so loadMoreResult(false) is reported.
					// 1 to 19 rows report completion with loadMoreResult(true), and a null or
					// empty parse only reports completion. Nothing is deleted from the cache
					// first; the new rows are only inserted.
					if (list != null && list.size() > 0) {
						mIssueList.addAll(list);
						if (list.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertIssueData(list);
					} else {
						loadMoreResult(true);
					}
					break;
				case SELECT_INDEX:
					List<CompanySelectedBean> list2 = parseSelectedResult(jsonArray);
					if (list2 != null && list2.size() > 0) {
						mSelectedList.addAll(list2);
						if (list2.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertSelectedData(list2);
					} else {
						loadMoreResult(true);
					}
					break;
				case SUCCESS_INDEX:
					List<CompanySelectedBean> list3 = parseSelectedResult(jsonArray);
					if (list3 != null && list3.size() > 0) {
						mSuccessList.addAll(list3);
						if (list3.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertSelectedData(list3);
					} else {
						loadMoreResult(true);
					}
					break;
				}
			} catch (Exception e) {
				// A parse error reports the load as not finished, the same as a failed request.
				loadMoreResult(false);
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			loadMoreResult(false);
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析获取最新动态数据
	 * 
	 * @param jsonArray
	 * @return
	 */
	private List<CompanyIssueBean> parseIssueResult(JSONArray jsonArray)
			throws Exception {
		// Returns null rather than an empty list for a null or empty array, which is why every
		// caller checks for null.
		List<CompanyIssueBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<CompanyIssueBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is turned back into text and reparsed as a JSONObject. A non-object
				// element throws, which aborts the whole batch and sends the caller to its catch.
				String string = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(string);
				CompanyIssueBean bean = new CompanyIssueBean();
				String id = JSONParseUtil.getValue(jsonObject,
						"positionId", "");
				bean.setId(id);
				bean.setNameCode(JSONParseUtil.getValue(jsonObject,
						"positionCode", ""));
				bean.setName(JSONParseUtil.getValue(jsonObject,
						"positionName", ""));
				bean.setDesc(JSONParseUtil.getValue(jsonObject,
						"positionDesc", ""));
				bean.setIsHead(StringUtil.stringToByte(JSONParseUtil.getValue(
						jsonObject, "isBounty",
						"")));
				bean.setState(StringUtil.stringToInteger(
						JSONParseUtil.getValue(jsonObject,
								"status", ""), 0));
				// The read flag comes from mReadMap, so a row counts as read only if
				// QueryReadStateTask or insertReadMap added its id before this parse. An empty id
				// is always unread.
				if (StringUtil.isNotEmpty(id) && mReadMap.containsKey(id)) {
					bean.setIsRead((byte) 1);
				} else {
					bean.setIsRead((byte) 0);
				}
				String time = JSONParseUtil.getValue(jsonObject,
						"addTime", "");
				bean.setTime(DateUtil.string2Long(time, 6));
				String endTime = JSONParseUtil.getValue(jsonObject,
						"editTime", "");
				bean.setEndTime(DateUtil.string2Long(endTime, 6));
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 解析获取行动列表和成功列表数据
	 * 
	 * @param jsonArray
	 * @return
	 */
	private List<CompanySelectedBean> parseSelectedResult(JSONArray jsonArray)
			throws Exception {
		List<CompanySelectedBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<CompanySelectedBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String string = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(string);
				CompanySelectedBean bean = new CompanySelectedBean();
				bean.setId(JSONParseUtil.getValue(jsonObject,
						"positionId", ""));
				bean.setName(JSONParseUtil
						.getValue(jsonObject,
								"positionName",
								""));
				bean.setNameCode(JSONParseUtil
						.getValue(jsonObject,
								"positionCode",
								""));
				bean.setAcceptNum(JSONParseUtil.getValue(jsonObject,
						"acceptNum", ""));
				bean.setStatus(JSONParseUtil.getValue(jsonObject,
						"status", ""));
				// When the response carries no type, the current tab index is stored as the type
				// string, for example "2" on the success tab.
				bean.setType(JSONParseUtil.getValue(jsonObject,
						"type",
						mCusTabIndex + ""));
				bean.setSort(JSONParseUtil.getValue(jsonObject,
						"sort", ""));
				// The time is kept as the raw response string and is later reformatted by
				// NotifyMoreDataTask as the paging value.
				bean.setTime(JSONParseUtil.getValue(jsonObject,
						"addTime", ""));
				list.add(bean);
			}
		}

		return list;
	}

	/**
	 * 插入动态列表数据
	 * 
	 * @param list
	 */
	private void insertIssueData(final List<CompanyIssueBean> list) {
		// Queued behind any earlier delete on the same single worker thread.
		DB_EXECUTOR.execute(new Runnable() {
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil
						.getInstance(mActivity);
				queryUtil.insertIssueGen(list);
			}
		});
	}

	/**
	 * 删除动态列表数据
	 */
	private void deleteIssueData() {
		DB_EXECUTOR.execute(new Runnable() {
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil
						.getInstance(mActivity);
				// Only rows with state 1 are removed; the full-refresh issue request also asks for
				// status 1.
				String selection = "state" + "=1";
				queryUtil.delete("company_issue_gen", selection);
			}
		});
	}

	/**
	 * 插入行动数据
	 * 
	 * @param list
	 */
	private void insertSelectedData(final List<CompanySelectedBean> list) {
		DB_EXECUTOR.execute(new Runnable() {
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil
						.getInstance(mActivity);
				queryUtil.insertList(list);
			}
		});
	}

	/**
	 * 删除行动列表数据
	 */
	private void deleteSelectedData() {
		DB_EXECUTOR.execute(new Runnable() {
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil
						.getInstance(mActivity);
				queryUtil.delete("company_selected", "");
			}
		});
	}

	private LoadSuccessDataTask mLoadSuccessDataTask;

	/**
	 * pinBody reads mSuccessList.get(position), so position must be a valid index into
	 * mSuccessList.
	 */
	protected void loadSuccessData(int position) {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A request made while one load is running is dropped, even when it is for a different
		// position.
		if (!CommonUtil.isRuning(mLoadSuccessDataTask)) {
			mLoadSuccessDataTask = new LoadSuccessDataTask(position);
			mLoadSuccessDataTask.execute();
		}
	}

	private class LoadSuccessDataTask extends JsonPostAsyncTask {
		private int position;

		public LoadSuccessDataTask(int position) {
			super(mActivity, ConfigUtil.getLoginKey());
			this.position = position;
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Only a non-empty result reaches refreshSucList. An empty array or a parse error
				// leaves the list untouched with no message, while a failed request calls
				// refreshSucList(null).
				List<CompanyEmployBean> list = parseEmployResult(jsonArray);
				if (list != null && list.size() > 0) {
					refreshSucList(list);
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			refreshSucList(null);
			Toast.makeText(mActivity, R.string.load_finish, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "employ_position_person";
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("positionId", mSuccessList
					.get(position).getId());
			map.put("employStatus", "1");
			list.add(map);
			return list;
		}
	}

	/**
	 * 解析获取员工信息
	 * 
	 * @param jsonArray
	 * @return
	 */
	private List<CompanyEmployBean> parseEmployResult(JSONArray jsonArray)
			throws Exception {
		// Same null-for-empty rule as the other parsers; every field is kept as the raw string
		// from the response.
		List<CompanyEmployBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<CompanyEmployBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String string = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(string);
				CompanyEmployBean bean = new CompanyEmployBean();
				bean.setId(JSONParseUtil.getValue(jsonObject,
						"positionId", ""));
				bean.setIconUrl(JSONParseUtil.getValue(jsonObject,
						"icon", ""));
				bean.setName(JSONParseUtil.getValue(jsonObject,
						"name", ""));
				bean.setUserId(JSONParseUtil.getValue(jsonObject,
						"userId", ""));
				bean.setAge(JSONParseUtil.getValue(jsonObject,
						"age", ""));
				bean.setSex(JSONParseUtil.getValue(jsonObject,
						"sex", ""));
				bean.setWorkExp(JSONParseUtil.getValue(jsonObject,
						"workExp", ""));
				bean.setSchool(JSONParseUtil.getValue(jsonObject,
						"univName", ""));
				bean.setProfession(JSONParseUtil.getValue(jsonObject,
						"majorName", ""));
				bean.setEducation(JSONParseUtil.getValue(jsonObject,
						"eduCode", ""));
				bean.setStatus(JSONParseUtil.getValue(jsonObject,
						"employStatus", ""));
				bean.setAcceptTime(JSONParseUtil.getValue(jsonObject,
						"acceptTime", ""));
				list.add(bean);
			}
		}
		return list;
	}

	/* 查询企业审核状态 */
	protected void notifyState() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity,
					R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyStateTask)) {
			mNotifyStateTask = new NotifyStateTask();
			mNotifyStateTask.execute();
		}
	}

	/**
	 * 请求查询企业审核状态
	 * 
	 * 
	 */
	private class NotifyStateTask extends JsonPostAsyncTask {
		public NotifyStateTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "audit_company_query";
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The audit query sends an empty body list, so only the head identifies the request.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// Parse errors are ignored and produce no message.
			try {
				parseResult(jsonArray);
			} catch (Exception e) {
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析企业审核状态结果
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	private void parseResult(JSONArray jsonArray) throws Exception {
		// Only the first element is read. The current ConfigUtil audit state is passed to
		// stringToInteger as its second argument, and the raw auditStatus string, not the parsed
		// number, is what goes into preferences.
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String audit = JSONParseUtil.getValue(jsonObject,
					"auditStatus", "");
			int mCompanyState = StringUtil.stringToInteger(audit,
					ConfigUtil.getAuditState());
			ConfigUtil.setAuditState(mCompanyState);

			String mError = JSONParseUtil.getValue(jsonObject,
					"reason", "");

			// 保存审核状态和原因
			VPinPreferences preferences = VPinPreferences.getInstance(mActivity);
			// The status and reason are written to the login_user_info_data file, alongside the
			// in-memory state set through ConfigUtil.
			preferences.openXml("login_user_info_data", "info");
			preferences.putString("auditStatus", audit);
			preferences.putString("reason", mError);
		}
	}

	/* 通知收藏 */
	protected void notifyCollect() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyCollectTask)) {
			mNotifyCollectTask = new NotifyCollectTask();
			mNotifyCollectTask.execute();
		}
	}

	private NotifyCollectTask mNotifyCollectTask;

	private class NotifyCollectTask extends JsonPostAsyncTask {

		public NotifyCollectTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Last step of the care-then-collect chain started by notifyCare. After favourites
				// are merged the list reloads with loadList(false), but a parse error only logs
				// and skips the reload.
				parseCollectResult(jsonArray);
				loadList(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			// A failed request still reloads the list.
			loadList(false);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "favorite_query";
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The favourite query is filtered by type "4".
			map.put("type", "4");
			list.add(map);
			return list;
		}
	}

	/**
	 * 解析收藏查询结果
	 * 
	 * @param jsonArray
	 * @throws Exception
	 * 
	 */
	private void parseCollectResult(JSONArray jsonArray) throws Exception {
		// Adds to mCollectMap without clearing it first. For example, two queries each returning
		// field "a" with itemId "9" leave "a" mapped to ["9","9"].
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				String string = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(string);
				String id = JSONParseUtil.getValue(jsonObject,
						"field", "");
				String field = JSONParseUtil.getValue(jsonObject,
						"itemId", "");
				if (mCollectMap.containsKey(id)) {
					mCollectMap.get(id).add(field);
				} else {
					List<String> list = new ArrayList<String>();
					list.add(field);
					mCollectMap.put(id, list);
				}
			}
		}
	}

	/* 通知关注 */
	protected void notifyCare() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyCareTask)) {
			mNotifyCareTask = new NotifyCareTask();
			mNotifyCareTask.execute();
		}
	}

	private NotifyCareTask mNotifyCareTask;

	private class NotifyCareTask extends JsonPostAsyncTask {

		public NotifyCareTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Follows are merged before notifyCollect starts. Success and failure both move on
				// to the favourites query, so the two requests run one after the other rather than
				// together.
				parseCareResult(jsonArray);
				notifyCollect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void requestFailed(String error, int code) {
			notifyCollect();
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String category = "attention_query";
			String sign = EncryptUtil.getSign(category);
			Head head = new Head();
			head.setService(category);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The follow query also sends an empty body list.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}
	}

	/**
	 * 解析关注查询结果
	 * 
	 * @param jsonArray
	 * @throws Exception
	 * 
	 */
	private void parseCareResult(JSONArray jsonArray) throws Exception {
		// The contains check keeps ids unique across repeated queries, at the cost of a linear
		// scan per id.
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				String string = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(string);
				String id = JSONParseUtil.getValue(jsonObject,
						"userId", "");
				if (!mCareList.contains(id)) {
					mCareList.add(id);
				}
			}
		}
	}
}
