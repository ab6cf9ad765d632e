/*
 * Keeps the four tabs of a person's position invites (unrecorded, recommended, recorded,
 * collected) in memory, a local database cache and the server. Switching tabs shows the cached
 * rows, or else queries the local database through QueryLocalTask, which may then call loadList so
 * that a subclass starts a server refresh. The server tasks parse JSON into PersonInviteBean rows,
 * replace or extend the tab's list, rewrite the cache on a single-thread executor, and report back
 * through the four abstract callbacks. Subclasses supply those callbacks and call the onResult
 * methods after a user acts on a row, which moves rows between tabs and keeps mCollectMap and the
 * collect list matched.
 */
package com.renrivex.vpin.person.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.dranebex.model.Head;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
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

public abstract class PersonInviteControl extends BaseFragment {

	protected final static int UNRECORD = 101;
	protected final static int RECOMMEND = 102;
	protected final static int RECORDED = 103;
	protected final static int COLLECT = 104;

	/**
	 * Tab positions; each one indexes mDataList, isNeedUpdate and mStartMap, and is compared with
	 * mCusTabIndex.
	 */
	protected final static int UNRECODE_INDEX = 0;
	protected final static int RECOMMEND_INDEX = 1;
	protected final static int RECORDED_INDEX = 2;
	protected final static int COLLECT_INDEX = 3;

	/**
	 * Page size: a page of exactly this many rows means more may follow, so refreshList gets true.
	 */
	private static final int MAX_PAGE = 20;

	/**
	 * One row list per tab, filled in initMenuData, so its size equals mTabCount.
	 */
	protected List<List<PersonInviteBean>> mDataList = new ArrayList<List<PersonInviteBean>>();
	protected List<PersonInviteAdapter> mAdapterList;

	protected int mTabCount;
	/**
	 * True while a tab has not had a successful server refresh; QueryLocalTask then calls
	 * loadList(false).
	 */
	private boolean[] isNeedUpdate;
	/**
	 * Row offset per tab into the local database, advanced by each local query that returns rows.
	 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();
	protected Map<String, Object> mUnRecordReadMap = new HashMap<String, Object>();
	protected Map<String, Object> mRecommondReadMap = new HashMap<String, Object>(); // 推荐
	protected Map<String, Object> mRecordedReadMap = new HashMap<String, Object>();
	/**
	 * Keys are post ids; values are either the server's type string from parseCollectResult or
	 * true after a local collect.
	 */
	protected Map<String, Object> mCollectMap = new HashMap<String, Object>(); // 收藏

	private QueryReadTask mQueryReadTask;
	private NotifyDataTask mDataTask;
	private QueryLocalTask mQueryTask;
	private LoadMoreTask mLoadMoreTask;
	private NotifyCollectTask mNotifyCollectTask;
	/**
	 * One thread, so cache deletes and inserts run in the order they are queued: NotifyDataTask
	 * queues deleteInvite before insertInvite, so the old rows are cleared before the new ones are
	 * written.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	@Override
	protected List<String> initMenuData() {
		// Sets up per-tab state from the menu string array; the other methods index this state by
		// tab, so they rely on it having run first.
		List<String> list = new ArrayList<String>();
		String[] menus = mActivity.getResources().getStringArray(R.array.person_invite_menu);
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i++) {
			list.add(menus[i]);
			mStartMap.put(i, 0);
			mDataList.add(new ArrayList<PersonInviteBean>());
			isNeedUpdate[i] = true;
		}
		return list;
	}

	@Override
	protected void onPagerChange() {
		// Tab 1 is RECOMMEND_INDEX, so the recommend tip shows each time that tab is selected.
		if(mCusTabIndex == 1){
			showToast(R.string.person_invite_recommad_tip, mActivity);
		}
		// Guards against a tab index that has no list yet, such as before initMenuData has filled
		// mDataList.
		if (mDataList == null || mDataList.size() == 0 || mDataList.size() <= mCusTabIndex) {
			return;
		}
		List<PersonInviteBean> list = mDataList.get(mCusTabIndex);
		// Rows already in memory are shown at once; an empty tab falls back to the local cache,
		// which may in turn start a server refresh.
		if (list != null && list.size() != 0) {
			notifyData(list);
		} else {
			queryLocalData();
		}
	}

	protected void notifyDataTask() {
		// Without a network only a toast is shown; otherwise a new task starts only when
		// CommonUtil.isRuning reports the previous mDataTask is not running.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, 0).show();
		} else if (!CommonUtil.isRuning(mDataTask)) {
			mDataTask = new NotifyDataTask();
			mDataTask.execute();
		}
	}

	/**
	 * Rows move only when their record state changed. An answer (rejectTag 1 accept, 2 reject) also puts the row at
	 * the top of the recorded list. position indexes the unrecorded list before any change.
	 */
	protected void onResultUnRecord(PersonInviteBean bean, int position, int rejectTag, boolean stow) {
		// The old row is read before updateCollectList, which changes only the collect list, so
		// position still indexes the unrecorded list here.
		PersonInviteBean oldBean = mDataList.get(UNRECODE_INDEX).get(position);
		updateCollectList(bean, position, stow);
		if (!StringUtil.isEqually(oldBean.getRecordState(), bean.getRecordState())) {
			if (rejectTag > 0) {
				mDataList.get(RECORDED_INDEX).add(0, bean);
			}
			// The row is found again by post id and only the first match is removed.
			for (int i = 0; i < mDataList.get(UNRECODE_INDEX).size(); i++) {
				if (StringUtil.isEqually(bean.getPostId(), mDataList.get(UNRECODE_INDEX).get(i).getPostId())) {
					mDataList.get(UNRECODE_INDEX).remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Recorded rows do not move between tabs; only their collect state is synced.
	 */
	protected void onResultRecord(PersonInviteBean bean, int position, boolean stow) {
		updateCollectList(bean, position, stow);
	}

	/**
	 * Works like onResultUnRecord, but position indexes the collect list. The changed row is still removed from the unrecorded list.
	 */
	protected void onResultCollect(PersonInviteBean bean, int position, int rejectTag, boolean stow) {
		PersonInviteBean oldBean = mDataList.get(COLLECT_INDEX).get(position);
		updateCollectList(bean, position, stow);
		if (!StringUtil.isEqually(oldBean.getRecordState(), bean.getRecordState())) {
			if (rejectTag > 0) {
				mDataList.get(RECORDED_INDEX).add(0, bean);
			}
			for (int i = 0; i < mDataList.get(UNRECODE_INDEX).size(); i++) {
				if (StringUtil.isEqually(bean.getPostId(), mDataList.get(UNRECODE_INDEX).get(i).getPostId())) {
					mDataList.get(UNRECODE_INDEX).remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Three cases, keyed by post id. If the id is not in mCollectMap and collect is true, the bean
	 * goes to the top of the collect list and the id is mapped to true. If it is mapped and
	 * collect is false, both entries are removed. If it is mapped and collect is true, the old row
	 * is swapped for the bean at its old index. For example, a bean at index 3 of the collect list
	 * stays at index 3, so edits show without reordering.
	 */
	private void updateCollectList(PersonInviteBean bean, int position, boolean collect) {
		PersonInviteBean oldInvite = null;
		List<PersonInviteBean> list = mDataList.get(COLLECT_INDEX);
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.isEqually(bean.getPostId(), list.get(i).getPostId())) {
				oldInvite = list.get(i);
				break;
			}
		}
		if (mCollectMap.containsKey(bean.getPostId())) {
			if (!collect) {
				mCollectMap.remove(bean.getPostId());
				if (oldInvite != null) {
					mDataList.get(COLLECT_INDEX).remove(oldInvite);
				}
			} else if (oldInvite != null) {
				int index = mDataList.get(COLLECT_INDEX).indexOf(oldInvite);
				mDataList.get(COLLECT_INDEX).remove(oldInvite);
				mDataList.get(COLLECT_INDEX).add(index, bean);
			}
		} else if (collect) {
			mDataList.get(COLLECT_INDEX).add(0, bean);
			mCollectMap.put(bean.getPostId(), true);
		}
	}

	/**
	 * Same network and isRuning guard as notifyDataTask, applied to mLoadMoreTask.
	 */
	protected void loadMore() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			showToast(R.string.error_net_disconnect, mActivity);
		} else if (!CommonUtil.isRuning(mLoadMoreTask)) {
			mLoadMoreTask = new LoadMoreTask();
			mLoadMoreTask.execute();
		}
	}

	protected void notifyCollect() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, 0).show();
		} else if (!CommonUtil.isRuning(mNotifyCollectTask)) {
			mNotifyCollectTask = new NotifyCollectTask();
			mNotifyCollectTask.execute();
		}
	}

	/**
	 * No network check, since this reads only the local database.
	 */
	protected void queryLocalData() {
		if (!CommonUtil.isRuning(mQueryTask)) {
			mQueryTask = new QueryLocalTask();
			mQueryTask.execute();
		}
	}

	protected void queryReadState() {
		if (!CommonUtil.isRuning(mQueryReadTask)) {
			mQueryReadTask = new QueryReadTask();
			mQueryReadTask.execute();
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array, so callers check for null.
	 * Missing fields default to an empty string, except positionType, which defaults to "1".
	 */
	private List<PersonInviteBean> parseResult(JSONArray jsonArray) throws Exception {
		List<PersonInviteBean> list = null;
		if (jsonArray == null || jsonArray.length() == 0) {
			return list;
		}
		list = new ArrayList<PersonInviteBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is turned back into text and parsed again as its own JSONObject.
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			PersonInviteBean bean = new PersonInviteBean();
			bean.setPostId(JSONParseUtil.getValue(jsonObject, "positionId", ""));
			bean.setPost(JSONParseUtil.getValue(jsonObject, "positionName", ""));
			bean.setPostCode(JSONParseUtil.getValue(jsonObject, "positionCode", ""));
			bean.setPostDesc(JSONParseUtil.getValue(jsonObject, "positionDesc", ""));
			bean.setPositionType(JSONParseUtil.getValue(jsonObject, "positionType", "1"));
			bean.setcId(JSONParseUtil.getValue(jsonObject, "comId", ""));
			bean.setcName(JSONParseUtil.getValue(jsonObject, "comName", ""));
			bean.setcLogo(JSONParseUtil.getValue(jsonObject, "logo", ""));
			bean.setAddTime(JSONParseUtil.getValue(jsonObject, "addTime", ""));
			bean.setEditTime(JSONParseUtil.getValue(jsonObject, "edittime", ""));
			bean.setIsLook(JSONParseUtil.getValue(jsonObject, "isRead", ""));
			bean.setRecordState(JSONParseUtil.getValue(jsonObject, "acceptStatus", ""));
			bean.setRespTime(JSONParseUtil.getValue(jsonObject, "respondTime", ""));
			bean.setcPay(JSONParseUtil.getValue(jsonObject, "pay", ""));
			bean.setcCity(JSONParseUtil.getValue(jsonObject, "cityName", ""));
			bean.setcCityCode(JSONParseUtil.getValue(jsonObject, "cityCode", ""));
			bean.setcAddress(JSONParseUtil.getValue(jsonObject, "address", ""));
			bean.setcTeam(JSONParseUtil.getValue(jsonObject, "teamEvalName", ""));
			bean.setcFeature(JSONParseUtil.getValue(jsonObject, "feature", ""));
			// The stored type decides which local query finds the row later: "3" matches the
			// collect tab's type='3' clause.
			if (mCusTabIndex == COLLECT_INDEX) {
				bean.setType("3");
			} else {
				bean.setType("0");
			}
			list.add(bean);
		}

		return list;
	}

	/**
	 * Only fills mCollectMap from itemId and type; a repeated itemId keeps the last type read.
	 */
	private void parseCollectResult(JSONArray jsonArray) throws Exception {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			String id = JSONParseUtil.getValue(jsonObject, "itemId", "");
			String type = JSONParseUtil.getValue(jsonObject, "type", "");
			mCollectMap.put(id, type);
		}
	}

	/**
	 * Clears one tab's cached rows on a worker thread. The where-clauses match QueryLocalTask's
	 * for the same tab. RECOMMEND_INDEX uses the same type='4' clause.
	 */
	private void deleteInvite(final int type) {
		DB_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				String query = "";
				switch (type) {
				case RECORDED_INDEX:
					query = "type='0' and (record_state='1' OR record_state='2')";
					break;
				case UNRECODE_INDEX:
					query = "record_state='0' and type='0'";
					break;
				case RECOMMEND_INDEX:
					query = "type='4'";
					break;
				case COLLECT_INDEX:
					query = "type='3'";
					break;
				}
				util.delete("person_invite", query);
			}
		});
	}

	private void insertInvite(final List<PersonInviteBean> list) {
		DB_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil.getInstance(mActivity).insertInvite(list);
			}
		});
	}

	/**
	 * Records a row as read once per id, only for the unrecorded and recorded tabs; any other
	 * type, or an id already in the matching map, returns at once.
	 */
	protected void insertReadMap(final String id, final int type) {
		if (type == UNRECODE_INDEX && !mUnRecordReadMap.containsKey(id)) {
			mUnRecordReadMap.put(id, true);
		} else if (type == RECORDED_INDEX && !mRecordedReadMap.containsKey(id)) {
			mRecordedReadMap.put(id, true);
		} else {
			return;
		}
		// Runs on a plain thread and inserts the state row only when the database has no entry for
		// this id and login. The type stored is the tab index, 0 or 2, which QueryReadTask reads
		// back with type=0 and type=2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				// escape quotes so the id cannot break out of the SQL literal
				String safeId = id == null ? null : id.replace("'", "''");
				String query = "_ID='" + safeId + "'";
				Map<String, Object> map = util.queryIssueState(ConfigUtil.getLoginId(), query);
				if (map == null || !map.containsKey(id)) {
					util.insertIssueState(id, ConfigUtil.getLoginId(), type);
				}
			}
		}).start();
	}

	// 查询本地是否有本机的阅读状态
	private class QueryReadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
			// Replaces the three read maps outright with what the database returns for the current
			// login.
			mUnRecordReadMap = util.queryIssueState(ConfigUtil.getLoginId(), "type=0");
			mRecordedReadMap = util.queryIssueState(ConfigUtil.getLoginId(), "type=2");
			mRecommondReadMap = util.queryIssueState(ConfigUtil.getLoginId(), "type=1");
			return null;
		}

	}

	/**
	 * Callbacks to the subclass: refreshList gets true when a full page arrived, and
	 * loadMoreResult gets true when a load-more returned fewer than MAX_PAGE rows or none.
	 */
	protected abstract void loadList(boolean isRefresh);

	protected abstract void notifyData(List<PersonInviteBean> list);

	protected abstract void refreshList(boolean has);

	protected abstract void loadMoreResult(boolean is);

	// 1：刷新数据
	private class NotifyDataTask extends JsonPostAsyncTask {

		/**
		 * The tab at construction time, compared on response so a reply for a tab the user has
		 * left is dropped.
		 */
		private final int mTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;
		}

		@Override
		protected void requestFailed(String msg, int resultCode) {
			loadList(true);
			showToast(msg, mActivity);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			// The user switched tabs while the request ran, so the rows are not written into the
			// new tab's list.
			if (mTabIndex != mCusTabIndex) {
				loadList(true);
				return;
			}
			try {
				List<PersonInviteBean> list = parseResult(array);
				// The cache and the in-memory list are cleared even when the server returns no
				// rows, so an empty reply empties the tab.
				deleteInvite(mCusTabIndex);
				mDataList.get(mCusTabIndex).clear();
				if (list != null && list.size() > 0) {
					mDataList.get(mCusTabIndex).addAll(0, list);
					// For example, 20 rows gives refreshList(true) and 7 rows gives
					// refreshList(false).
					if (mDataList.get(mCusTabIndex).size() >= MAX_PAGE) {
						refreshList(true);
					} else {
						refreshList(false);
					}
					insertInvite(list); // 插入本地缓存
				}
				// Set only on a successful parse; a failed request or parse leaves it true, so the
				// next local query calls loadList(false) again.
				isNeedUpdate[mCusTabIndex] = false;
				loadList(true);
			} catch (Exception e) {
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service;
			// The service name is chosen per tab: favorites, recommendations, or the plain list
			// for the unrecorded and recorded tabs.
			if (mCusTabIndex == COLLECT_INDEX) {
				service = "person_position_favorite";
			} else if (mCusTabIndex == RECOMMEND_INDEX) {
				service = "person_position_recommend";
			} else {
				service = "person_position_list";
			}
			String sign = EncryptUtil.getSign(service);
			Head h = new Head();
			h.setService(service);
			h.setAccount(account);
			h.setRole(role);
			h.setSign(sign);
			return h;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// acceptStatus "0" asks for unrecorded rows and "3" for recorded ones; other tabs send
			// no status.
			if (mCusTabIndex == UNRECODE_INDEX) { // 未处理
				map.put("acceptStatus", "0");
			} else if (mCusTabIndex == RECORDED_INDEX) {
				map.put("acceptStatus", "3");
			} else if (mCusTabIndex == COLLECT_INDEX) {
			}
			map.put("queryType", "1");
			// queryType "1" with this fixed queryTime asks for the first page.
			map.put("queryTime", "19700101000000");
			list.add(map);
			return list;
		}
	}

	private class LoadMoreTask extends JsonPostAsyncTask {

		private final int mTabIndex;

		public LoadMoreTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;
		}

		@Override
		protected void requestFailed(String msg, int resultCode) {
			loadList(true);
			loadMoreResult(false);
			Toast.makeText(mActivity, msg, 0).show();
		}

		@Override
		protected void handleResponse(JSONArray array) {
			// Rows that arrive after a tab switch are discarded; loadMoreResult(false) ends the
			// load-more state.
			if (mTabIndex != mCusTabIndex) {
				loadMoreResult(false);
				return;
			}
			try {
				List<PersonInviteBean> list = parseResult(array);
				if (list != null && list.size() > 0) {
					mDataList.get(mCusTabIndex).addAll(list);
					// Appended after the existing rows. A full page of 20 keeps load-more open
					// with loadMoreResult(false); 7 rows ends it with loadMoreResult(true).
					if (list.size() == MAX_PAGE) {
						refreshList(true);
						loadMoreResult(false);
					} else {
						refreshList(false);
						loadMoreResult(true);
					}
					insertInvite(list);
				} else {
					loadMoreResult(true);

				}
			} catch (Exception e) {
				loadList(true);
				loadMoreResult(false);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service;
			if (mCusTabIndex == COLLECT_INDEX) {
				service = "person_position_favorite";
			} else if (mCusTabIndex == RECOMMEND_INDEX) {
				service = "person_position_recommend";
			} else {
				service = "person_position_list";
			}
			String sign = EncryptUtil.getSign(service);
			Head h = new Head();
			h.setService(service);
			h.setAccount(account);
			h.setRole(role);
			h.setSign(sign);
			return h;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			if (mCusTabIndex == UNRECODE_INDEX) { // 未处理
				map.put("acceptStatus", "0");
			} else if (mCusTabIndex == RECORDED_INDEX) {
				map.put("acceptStatus", "3");
			} else if (mCusTabIndex == COLLECT_INDEX) {
			}
			// queryType "2" pages on from queryTime, which is taken from the editTime of the last
			// row shown, so the next page follows it.
			map.put("queryType", "2");
			if (mDataList.get(mCusTabIndex).size() > 0) {
				String date = DateUtil.formatDate(mDataList.get(mCusTabIndex).get(mDataList.get(mCusTabIndex).size() - 1).getEditTime(), 0, 6);
				map.put("queryTime", date);
			} else {
				// With no rows yet there is no last row to page from, so a fixed queryTime is
				// sent.
				map.put("queryTime", "21000101000000");
			}
			list.add(map);
			return list;
		}
	}

	private class QueryLocalTask extends AsyncTask<Integer, Void, List<PersonInviteBean>> {

		@Override
		protected List<PersonInviteBean> doInBackground(Integer... arg0) {
			String query = "";
			switch (mCusTabIndex) {
			case RECORDED_INDEX:
				query = "type='0' and (record_state='1' OR record_state='2')";
				break;
			case UNRECODE_INDEX:
				query = "record_state='0' and type='0'";
				break;
			case RECOMMEND_INDEX:
				query = "type='4'";
				break;
			case COLLECT_INDEX:
				query = "type='3'";
				break;
			}
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			// Reads the tab's offset; for example, a first query starts at 0, and if it returns 20
			// rows the next starts at 20.
			int start = mStartMap.get(mCusTabIndex);
			return queryUtil.queryInviteList(query, start, 0);
		}

		@Override
		protected void onPostExecute(List<PersonInviteBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				int oldStart = mStartMap.get(mCusTabIndex);
				mStartMap.put(mCusTabIndex, oldStart + result.size());
				mDataList.get(mCusTabIndex).addAll(result);
				refreshList(result.size() == MAX_PAGE);
			} else {
				refreshList(false);
			}
			// A tab not yet refreshed from the server asks the subclass to load it after the
			// cached rows are shown.
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}
	}

	private class NotifyCollectTask extends JsonPostAsyncTask {

		public NotifyCollectTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int resultCode) {
			// A failed favorite query still loads the local cache, so the tab is not left empty.
			Toast.makeText(mActivity, msg, 0).show();
			queryLocalData();
		}

		@Override
		protected void handleResponse(JSONArray array) {
			try {
				// mCollectMap is filled before the local query runs, so the collect state is known
				// when rows are shown.
				parseCollectResult(array);
				queryLocalData();
			} catch (Exception e) {
				queryLocalData();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "favorite_query";
			String sign = EncryptUtil.getSign(service);
			Head h = new Head();
			h.setService(service);
			h.setAccount(account);
			h.setRole(role);
			h.setSign(sign);
			return h;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The favorite query sends only type "2".
			map.put("type", "2");
			list.add(map);
			return list;
		}
	}

	/**
	 * Cancels each task that exists and is not already cancelled, interrupting running ones;
	 * runnables already queued on DB_EXECUTOR and read-state threads are not affected.
	 */
	private void cancelTask() {
		if (mQueryReadTask != null && !mQueryReadTask.isCancelled()) {
			mQueryReadTask.cancel(true);
		}
		if (mDataTask != null && !mDataTask.isCancelled()) {
			mDataTask.cancel(true);
		}
		if (mQueryTask != null && !mQueryTask.isCancelled()) {
			mQueryTask.cancel(true);
		}
		if (mLoadMoreTask != null && !mLoadMoreTask.isCancelled()) {
			mLoadMoreTask.cancel(true);
		}
		if (mNotifyCollectTask != null && !mNotifyCollectTask.isCancelled()) {
			mNotifyCollectTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTask();
	}
}
