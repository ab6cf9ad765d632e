/*
 * Abstract fragment base that keeps one list of info items per tab in memory, fills it from a
 * local database page by page and refreshes it from a server. initMenuData sizes the per-tab
 * state; onPagerChange then either redisplays a tab's cached list or starts QueryLocalTask.
 * NotifyDataTask replaces a tab's list and its stored rows, NotifyMoreDataTask appends the next
 * server page, and NotifyCollectTask fills the collected-id map before a local load. The read and
 * collected maps are consulted while parsing, so they set the read and stow flags only if filled
 * before a response arrives. Subclasses draw the lists through the four abstract callbacks.
 */
package com.renrivex.vpin.company.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.dranebex.model.Head;
import com.dranebex.model.InfoBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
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

public abstract class CompanyInfoControl extends BaseFragment {

	protected static final int REQUEST_ACTION = 102;
	protected static final int REQUEST_POLICY = 103;
	protected static final int REQUEST_STUDY = 104;
	protected static final int REQUEST_COLLECT = 105;

	/**
	 * Tab positions double as indexes into mDataList and follow the order of the menu resource
	 * array; parseResult and the local queries map position i to type i+1.
	 */
	protected static final int ACTION_INDEX = 0;
	protected static final int POLICY_INDEX = 1;
	protected static final int STUDY_INDEX = 2;
	protected static final int COLLECT_INDEX = 3;

	/**
	 * A single worker thread runs database writes in submission order, so the delete queued by
	 * NotifyDataTask runs before the insert queued after it.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Each field holds the last task started of its kind; the start methods consult it to avoid
	 * running two at once, and cancelTask cancels it.
	 */
	private QueryLocalTask mQueryLocalTask;
	private QueryReadStateTask mQueryReadStateTask;
	private NotifyDataTask mDataTask;
	private NotifyMoreDataTask mNotifyMoreDataTask;
	private NotifyCollectTask mNotifyCollectTask;
	/**
	 * mDataList has one list per tab. The two maps are only tested with containsKey, so their
	 * values (true, a stored value or a server type string) do not matter.
	 */
	protected List<PersonInfoAdapter> mAdapterList = new ArrayList<PersonInfoAdapter>();
	protected List<List<InfoBean>> mDataList = new ArrayList<List<InfoBean>>();
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();
	protected Map<String, Object> mCollectMap = new HashMap<String, Object>();
	protected int mTabCount;
	/**
	 * isNeedUpdate stays true for a tab until a server refresh for it parses without error;
	 * mStartMap is the offset of the next local page for each tab.
	 */
	private boolean[] isNeedUpdate;
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();

	@Override
	protected List<String> initMenuData() {
		List<String> list = new ArrayList<String>();
		String[] menus = mActivity.getResources().getStringArray(
				R.array.person_info_menu);
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i++) {
			list.add(menus[i]);
			mStartMap.put(i, 0);
			mDataList.add(new ArrayList<InfoBean>());
			isNeedUpdate[i] = true;
		}
		return list;
	}

	@Override
	protected void onPagerChange() {
		// Guards against a call before initMenuData or for a tab index beyond the lists.
		if (mDataList == null || mDataList.size() == 0
				|| mDataList.size() <= mCusTabIndex) {
			return;
		}
		List<InfoBean> list = mDataList.get(mCusTabIndex);
		// A tab that already holds items is redisplayed without touching the database; an empty
		// one starts a local page load.
		if (list != null && list.size() != 0) {
			notifyListData(list);
		} else {
			loadLocalTask();
		}
	}

	/**
	 * Syncs the lists after topicId's collect state changed to isCollect. The collect-tab entry is
	 * looked up before any edit. Off the collect tab, bean replaces the item at position in the
	 * current tab; on it, bean replaces the matching item in the other three tabs. Example:
	 * collect list [A, B], B uncollected, so B leaves the map and the list, leaving [A].
	 */
	protected void dealCollectList(String topicId, boolean isCollect,
			InfoBean bean, int position) {

		InfoBean collectBean = getCollectPosition(topicId);
		if (mCusTabIndex != COLLECT_INDEX) {
			refreshCurList(bean, position);
		} else {
			refreshOtherList(topicId, bean);
		}

		if (mCollectMap.containsKey(topicId)) {
			if (!isCollect) {
				mCollectMap.remove(topicId);
				if (collectBean != null) {
					mDataList.get(COLLECT_INDEX).remove(collectBean);
				}
			} else {
				if (collectBean != null) {
					// A still-collected item is replaced at its old index so its place in the
					// collect tab is kept.
					int index = mDataList.get(COLLECT_INDEX).indexOf(
							collectBean);
					mDataList.get(COLLECT_INDEX).remove(collectBean);
					mDataList.get(COLLECT_INDEX).add(index, bean);
				}
			}
		} else {
			if (isCollect) {
				// A newly collected item goes to the front of the collect tab.
				mDataList.get(COLLECT_INDEX).add(0, bean);
				mCollectMap.put(topicId, true);
			}
		}
	}

	/**
	 * Returns the first collect-tab item whose id equals topicId, or null when none matches.
	 */
	private InfoBean getCollectPosition(String topicId) {
		InfoBean bean = null;
		List<InfoBean> list = mDataList.get(COLLECT_INDEX);
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.isEqually(topicId, list.get(i).getId())) {
				bean = list.get(i);
				break;
			}
		}
		return bean;
	}

	private void refreshCurList(InfoBean bean, int position) {
		// Remove then add at the same index replaces in place; position must be a valid index in
		// the current tab's list or an IndexOutOfBoundsException is thrown.
		mDataList.get(mCusTabIndex).remove(position);
		mDataList.get(mCusTabIndex).add(position, bean);
	}

	private void refreshOtherList(String topicId, InfoBean bean) {
		// Only the first match in each of the three lists is replaced; a list with no match is
		// left as it is.
		for (int i = 0; i < mDataList.get(0).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(0).get(i).getId())) {
				mDataList.get(0).remove(i);
				mDataList.get(0).add(i, bean);
				break;
			}
		}

		for (int i = 0; i < mDataList.get(1).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(1).get(i).getId())) {
				mDataList.get(1).remove(i);
				mDataList.get(1).add(i, bean);
				break;
			}
		}

		for (int i = 0; i < mDataList.get(2).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(2).get(i).getId())) {
				mDataList.get(2).remove(i);
				mDataList.get(2).add(i, bean);
				break;
			}
		}
	}

	protected void notifyDataTask() {
		// The three network starters share one pattern: toast and return when offline, otherwise
		// start a fresh task unless the previous one is still running, so calls made while one is
		// busy are dropped.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mDataTask)) {
			mDataTask = new NotifyDataTask();
			mDataTask.execute();
		}
	}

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

	/**
	 * The read-state and local loads read the database only, so they start without a network
	 * check.
	 */
	protected void queryReadStateTask() {
		if (!CommonUtil.isRuning(mQueryReadStateTask)) {
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}
	}

	protected void loadLocalTask() {
		if (!CommonUtil.isRuning(mQueryLocalTask)) {
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute();
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array, and callers check for this. The
	 * type follows the tab the request was made for.
	 */
	private List<InfoBean> parseResult(JSONArray jsonArray, int index) throws Exception {
		// Element objects are rebuilt from their string form, and missing keys become empty
		// strings. An index outside the four tabs leaves type 0.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		List<InfoBean> list = new ArrayList<InfoBean>();
		int type = 0;
		switch (index) {
		case ACTION_INDEX:
			type = 1;
			break;
		case POLICY_INDEX:
			type = 2;
			break;
		case STUDY_INDEX:
			type = 3;
			break;
		case COLLECT_INDEX:
			type = 4;
			break;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			InfoBean bean = new InfoBean();
			String id = JSONParseUtil.getValue(jsonObject, "infoId", "");
			bean.setId(id);
			bean.setImgUrl(JSONParseUtil.getValue(jsonObject, "infoPath", ""));
			bean.setTitle(JSONParseUtil.getValue(jsonObject, "infoTitle", ""));
			bean.setContent(JSONParseUtil
					.getValue(jsonObject, "infoGeneral", ""));
			bean.setHttpUrl(JSONParseUtil.getValue(jsonObject, "infoUrl", ""));
			bean.setTime(DateUtil.string2Long(
					JSONParseUtil.getValue(jsonObject, "infoTime", ""),
					6));
			// An empty id is never marked read or stowed, even if the maps hold an empty key.
			if (StringUtil.isNotEmpty(id) && mReadMap.containsKey(id)) {
				bean.setRead(1);
			} else {
				bean.setRead(0);
			}
			bean.setType(type + "");
			if (StringUtil.isNotEmpty(id) && mCollectMap.containsKey(id)) {
				bean.setStow(1);
			} else {
				bean.setStow(0);
			}
			list.add(bean);
		}
		return list;
	}

	/**
	 * Adds itemId-to-type entries to the collected map without clearing it first; a repeated id
	 * keeps the last type seen.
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
	 * Full refresh of one tab from the server.
	 */
	private class NotifyDataTask extends JsonPostAsyncTask {

		/**
		 * The tab is captured at construction, so the response lands in the tab that asked even if
		 * the user has since switched.
		 */
		private final int mIndex = mCusTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String responseContent, int resultCode) {
			loadList(true);
			Toast.makeText(mActivity, responseContent, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				List<InfoBean> list = parseResult(jsonArray, mIndex);
				// Stored rows and the in-memory list for the tab are dropped even when the
				// response is empty, so an empty reply leaves the tab empty.
				deleteLocalInfo(mIndex);
				mDataList.get(mIndex).clear();
				if (list != null && list.size() > 0) {
					mDataList.get(mIndex).addAll(0, list);

					// Twenty or more items report that more may follow: 20 gives
					// refreshList(true), 7 gives refreshList(false).
					if (mDataList.get(mIndex).size() >= 20) {
						refreshList(true);
					} else {
						refreshList(false);
					}
					insertLocalInfo(list);
				}
				// Reached only when parsing succeeded; after an exception the flag stays true.
				isNeedUpdate[mIndex] = false;
				loadList(true);
			} catch (Exception e) {
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service;
			// The collect tab uses its own service name, and the signature is derived from
			// whichever name is chosen.
			if (mIndex == COLLECT_INDEX) {
				service = "info_favorite";
			} else {
				service = "info_list";
			}
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The collect tab sends no plateId; every tab sends queryType 1 with a fixed
			// queryTime.
			switch (mIndex) {
			case ACTION_INDEX: // 动态
				map.put("plateId", "1");
				break;
			case POLICY_INDEX: // 政策
				map.put("plateId", "2");
				break;
			case STUDY_INDEX: // 学习
				map.put("plateId", "3");
				break;
			}
			map.put("queryType", "1");
			map.put("queryTime", "19700101000000");
			list.add(map);
			return list;
		}
	}

	/**
	 * Loads the next server page for one tab and appends it.
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {

		private final int mIndex = mCusTabIndex;

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String responseContent, int resultCode) {
			loadMoreResult(false);
			Toast.makeText(mActivity, responseContent, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				List<InfoBean> list = parseResult(jsonArray, mIndex);
				if (list != null && list.size() > 0) {
					mDataList.get(mIndex).addAll(list);
					// Exactly 20 items counts as a full page: refreshList(true) and
					// loadMoreResult(false). A shorter or empty page calls loadMoreResult(true).
					if (list.size() == 20) {
						refreshList(true);
						loadMoreResult(false);
					} else {
						refreshList(false);
						loadMoreResult(true);
					}
					insertLocalInfo(list);
				} else {
					loadMoreResult(true);
				}
			} catch (Exception e) {
				loadMoreResult(false);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service;
			if (mIndex == COLLECT_INDEX) {
				service = "info_favorite";
			} else {
				service = "info_list";
			}
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			switch (mIndex) {
			case ACTION_INDEX: // 动态
				map.put("plateId", "1");
				break;
			case POLICY_INDEX: // 政策
				map.put("plateId", "2");
				break;
			case STUDY_INDEX: // 学习
				map.put("plateId", "3");
				break;
			}

			map.put("queryType", "2");
			// The oldest loaded item's time becomes queryTime, so paging continues from the end of
			// the list; an empty list sends a fixed string.
			if (mDataList.get(mIndex).size() > 0) {
				long time = mDataList.get(mIndex)
						.get(mDataList.get(mIndex).size() - 1).getTime();
				String date = DateUtil.formatDate(DateUtil.millSecond2String(time),
						0, 6);
				map.put("queryTime", date);
			} else {
				map.put("queryTime", "21000101000000");
			}
			list.add(map);
			return list;
		}
	}

	/**
	 * Fetches the user's collected ids, then starts a local load after success, failure and parse
	 * errors alike.
	 */
	private class NotifyCollectTask extends JsonPostAsyncTask {

		public NotifyCollectTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String responseContent, int resultCode) {
			Toast.makeText(mActivity, responseContent, Toast.LENGTH_SHORT)
					.show();
			loadLocalTask();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				parseCollectResult(jsonArray);
				loadLocalTask();
			} catch (Exception e) {
				loadLocalTask();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "favorite_query";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "1");
			list.add(map);
			return list;
		}
	}

	/**
	 * Reads every stored read state for the logged-in user (empty filter) off the UI thread.
	 */
	@SuppressWarnings("unchecked")
	private class QueryReadStateTask extends AsyncTask<Void, Void, Void> {

		private Map<String, Object> mResult;

		@Override
		protected Void doInBackground(Void... params) {
			CompanyQueryUtil queryUtil = CompanyQueryUtil
					.getInstance(mActivity);
			// Merged into the read map on the UI thread rather than replacing it.
			mResult = queryUtil.queryIssueState(ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Merges on the UI thread; a null result leaves mReadMap unchanged.
			if (mResult != null) {
				mReadMap.putAll(mResult);
			}
		}

	}

	/**
	 * Reads the next page of stored items for one tab from the current offset.
	 */
	private class QueryLocalTask extends AsyncTask<Integer, Void, List<InfoBean>> {

		private final int mIndex = mCusTabIndex;

		@Override
		protected List<InfoBean> doInBackground(Integer... params) {
			String query = "";
			switch (mIndex) {
			case ACTION_INDEX: // 动态
				query = "type='1'";
				break;
			case POLICY_INDEX: // 政策
				query = "type='2'";
				break;
			case STUDY_INDEX: // 学习
				query = "type='3'";
				break;
			case COLLECT_INDEX:
				query = "type='4'";
				break;
			}
			CompanyQueryUtil queryUtil = CompanyQueryUtil
					.getInstance(mActivity);
			int start = mStartMap.get(mIndex);
			List<InfoBean> list = queryUtil.queryInfo(query, start);
			return list;
		}

		@Override
		protected void onPostExecute(List<InfoBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				// The offset grows by the rows returned: start 0 with 20 rows gives 20 and
				// refreshList(true); then 12 rows gives 32 and refreshList(false).
				int oldStart = mStartMap.get(mIndex);
				mStartMap.put(mIndex, oldStart + result.size());
				mDataList.get(mIndex).addAll(result);
				refreshList(result.size() == 20);
			} else {
				refreshList(false);
			}

			// Checks the flag of the tab showing when the load finishes, which may differ from
			// mIndex.
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}

	}

	/**
	 * Deletes the person_info rows whose type matches the tab, on the shared database thread.
	 */
	private void deleteLocalInfo(final int index) {
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil
						.getInstance(mActivity);
				String query = "";
				switch (index) {
				case ACTION_INDEX: // 动态
					query = "type='1'";
					break;
				case POLICY_INDEX: // 政策
					query = "type='2'";
					break;
				case STUDY_INDEX: // 学习
					query = "type='3'";
					break;
				case COLLECT_INDEX:
					query = "type='4'";
					break;
				}
				util.delete("person_info", query);
			}
		});
	}

	/**
	 * Queued on the same thread as deleteLocalInfo, so it runs after a delete submitted earlier.
	 */
	private void insertLocalInfo(final List<InfoBean> list) {
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil
						.getInstance(mActivity);
				util.insertInfo(list);
			}

		});
	}

	/**
	 * Marks the id read in memory at once, so later calls for the same id do nothing. A plain
	 * thread then inserts a read-state row only when none exists for the escaped id.
	 */
	protected void insertReadMap(final String id) {
		if (!mReadMap.containsKey(id)) {
			mReadMap.put(id, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					CompanyQueryUtil util = CompanyQueryUtil
							.getInstance(mActivity);
					String query = "_ID=" + DatabaseUtils.sqlEscapeString(id);
					Map<String, Object> map = util.queryIssueState(
							ConfigUtil.getLoginId(), query);
					if (map == null || !map.containsKey(id)) {
						util.insertIssueState(id, ConfigUtil.getLoginId(), 0);
					}
				}
			}).start();
		}
	}

	/**
	 * Cancels each started task not already cancelled; jobs on DB_EXECUTOR and threads from
	 * insertReadMap are not touched.
	 */
	private void cancelTask() {
		if (mQueryLocalTask != null && !mQueryLocalTask.isCancelled()) {
			mQueryLocalTask.cancel(true);
		}
		if (mQueryReadStateTask != null && !mQueryReadStateTask.isCancelled()) {
			mQueryReadStateTask.cancel(true);
		}
		if (mDataTask != null && !mDataTask.isCancelled()) {
			mDataTask.cancel(true);
		}
		if (mNotifyMoreDataTask != null && !mNotifyMoreDataTask.isCancelled()) {
			mNotifyMoreDataTask.cancel(true);
		}
		if (mNotifyCollectTask != null && !mNotifyCollectTask.isCancelled()) {
			mNotifyCollectTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled before the fragment is torn down.
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Shows a tab's cached list again when the pager returns to it.
	 */
	protected abstract void notifyListData(List<InfoBean> list);

	/**
	 * Called after a tab's list changed, with whether a full page was loaded.
	 */
	protected abstract void refreshList(boolean hasMore);

	/**
	 * Called after a server refresh, and after a local load while the shown tab still needs
	 * updating.
	 */
	protected abstract void loadList(boolean hasMore);

	/**
	 * Called when a load-more request ends; the argument is false after a full page or an error
	 * and true after a short or empty page.
	 */
	protected abstract void loadMoreResult(boolean hasMore);
}
