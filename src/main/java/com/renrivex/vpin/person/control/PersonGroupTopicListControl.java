/*
 * Loads and caches group topic lists for a tabbed screen, one list per tab, combining a local
 * database copy with pages fetched from the server. initData first fetches the user's favorites
 * into mCollectMap and then, whether that succeeds or fails, reads the current tab from the
 * database; network tasks replace the first page or append later pages. Every task captures the
 * tab index when it is created, writes only into that tab's entry of mDataList, and reports
 * through the abstract refreshList, loadList, loadMoreResult and notifyListData hooks.
 * initMenuData must run before any task, because it builds the per-tab lists and flags the tasks
 * index into. Database writes go through one shared single-thread executor, so they run in the
 * order they are queued.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupTopicBean;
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

public abstract class PersonGroupTopicListControl extends BaseActivity {
	// 每个标签页对应的话题类型
	protected static final int[] STATUS = { 10, 1, 2, 0 };
	/**
	 * LoadLocalTask's switch handles only these three positions; any other tab gets a null result
	 * and an empty refresh.
	 */
	protected static final int ALL_INDEX = 0;
	protected static final int MY_INDEX = 1;
	protected static final int ASSESS_INDEX = 2;

	protected static final int REQUEST_ADD = 100;
	protected static final int REQUEST_DETAIL = 101;

	/**
	 * Tab shown now; each task copies it when constructed, so changing it later doesn't redirect a
	 * running task.
	 */
	protected int mCurTabIndex;
	protected int mTabCount;
	protected String mParentId;
	/**
	 * Content of the first topic that isn't shut up in the latest first page of the first tab;
	 * left unchanged when every topic in that page is shut up.
	 */
	protected String mNewestDesc;
	/**
	 * Per tab, true until a first-page server response for that tab has been handled.
	 */
	protected boolean[] isNeedUpdate;

	/**
	 * Indexed by tab; the inner lists are created once in initMenuData and afterwards only cleared
	 * or appended to.
	 */
	protected List<List<PersonGroupTopicBean>> mDataList = new ArrayList<List<PersonGroupTopicBean>>();
	protected List<PersonGroupTopicAdapter> mAdapterList = new ArrayList<PersonGroupTopicAdapter>();
	/**
	 * Favorite item id mapped to its type string; a repeated id keeps the last type seen.
	 */
	protected Map<String, Object> mCollectMap = new HashMap<String, Object>();

	private LoadLocalTask mLoadLocalTask;
	private GroupTopicLoadTask mGroupTopicLoadTask;
	private LoadMoreTopicTask mLoadMoreTopicTask;
	private NotifyCollectTask mNotifyCollectTask;
	/**
	 * Per tab, the running count of rows loaded from the local database, starting at 0.
	 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();
	/**
	 * Static, so all instances share one worker thread and delete and insert jobs run strictly in
	 * the order they were queued.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * When offline, notifyCollect only shows a toast, so the local load isn't started from here.
	 */
	protected void initData() {
		notifyCollect();
	}

	/**
	 * For each menu entry i this adds a zero start offset, an empty topic list and a true update
	 * flag; three entries give mTabCount 3 and three empty lists.
	 */
	protected List<String> initMenuData() {
		List<String> list = new ArrayList<String>();
		String[] menus = getResources().getStringArray(
				R.array.person_group_topic_menu);
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i++) {
			list.add(menus[i]);
			mStartMap.put(i, 0);
			mDataList.add(new ArrayList<PersonGroupTopicBean>());
			isNeedUpdate[i] = true;
		}
		return list;
	}

	/**
	 * Returns quietly when initMenuData hasn't created an entry for the current tab; an empty
	 * cached list triggers a database load instead of a display.
	 */
	protected void onPageChange() {
		if (mDataList == null || mDataList.size() == 0
				|| mDataList.size() <= mCurTabIndex) {
			return;
		}

		// 查看内存中的缓存
		List<PersonGroupTopicBean> list = mDataList.get(mCurTabIndex);

		// 数据不在内存里，先从本地数据库读取
		if (list == null || list.size() == 0) {
			loadLocalTask();
			return;
		}

		notifyListData(list);
	}

	/**
	 * Starts a new database load only when isRuning reports the previous one isn't running, so
	 * repeated page switches don't stack loads.
	 */
	private void loadLocalTask() {
		if (!CommonUtil.isRuning(mLoadLocalTask)) {
			mLoadLocalTask = new LoadLocalTask();
			mLoadLocalTask.execute();
		}
	}

	/**
	 * When offline this only shows a toast and no subclass callback runs.
	 */
	protected void loadGroupTopicTask() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mGroupTopicLoadTask)) {
			mGroupTopicLoadTask = new GroupTopicLoadTask();
			mGroupTopicLoadTask.execute();
		}
	}

	protected void loadMoreTopic() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mLoadMoreTopicTask)) {
			mLoadMoreTopicTask = new LoadMoreTopicTask();
			mLoadMoreTopicTask.execute();
		}
	}

	private void notifyCollect() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mNotifyCollectTask)) {
			mNotifyCollectTask = new NotifyCollectTask();
			mNotifyCollectTask.execute();
		}
	}

	abstract protected void loadList(boolean update);

	abstract protected void refreshList(boolean hasMore);

	abstract protected void notifyListData(List<PersonGroupTopicBean> list);
	abstract protected void loadMoreResult(boolean hasMore);

	/******************** JSON解析 *****************************/
	private List<PersonGroupTopicBean> parseResult(JSONArray jsonArray, int index)
			throws Exception {
		// Returns null, not an empty list, for a null or empty array, and callers check for that
		// before adding; counts are read with stringToInteger and a default of 0.
		List<PersonGroupTopicBean> list = null;

		if (jsonArray == null || jsonArray.length() == 0) {
			return list;
		}

		list = new ArrayList<PersonGroupTopicBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);

			PersonGroupTopicBean bean = new PersonGroupTopicBean();
			bean.setId(JSONParseUtil.getValue(jsonObject, "topicId", ""));
			bean.setGroupId(JSONParseUtil.getValue(jsonObject, "sectionId", ""));
			bean.setSendId(JSONParseUtil.getValue(jsonObject, "userId", ""));
			bean.setSendName(JSONParseUtil.getValue(jsonObject, "account", ""));
			bean.setSendIcon(JSONParseUtil.getValue(jsonObject, "icon", ""));
			String range = JSONParseUtil.getValue(jsonObject, "addTime", "");
			// addTime is converted with pattern 6; LoadMoreTopicTask formats sendTime back with
			// the same pattern for its queryTime.
			bean.setSendTime(DateUtil.string2Long(range, 6));

			String vip = JSONParseUtil.getValue(jsonObject, "vip", "");
			// Only the exact string "1" marks a VIP; any other value gives 0.
			bean.setIsVip(StringUtil.isEqually("1", vip) ? (byte) 1 : (byte) 0);
			String replayAmount = JSONParseUtil.getValue(jsonObject,
					"replayAmount", "");
			bean.setAssessCount(StringUtil.stringToInteger(replayAmount, 0));
			String validAmount = JSONParseUtil.getValue(jsonObject,
					"validAmount", "");
			bean.setEfficaciousCount(StringUtil
					.stringToInteger(validAmount, 0));
			// The type is taken from the tab the request was sent for, so the index must stay
			// below STATUS.length (4).
			bean.setType(STATUS[index]);

			String shutup = JSONParseUtil.getValue(jsonObject, "shutup", "");
			bean.setShutup(StringUtil.stringToInteger(shutup, 0));

			// A shut-up topic keeps its metadata but shows a fixed localized text with link and
			// image blanked, and it's skipped when the newest content is picked.
			if (bean.getShutup() == 1) {
				bean.setContent(getString(R.string.person_group_topic_shutup));
				bean.setLink("");
				bean.setImgUrl("");
			} else {
				bean.setContent(JSONParseUtil.getValue(jsonObject,
						"topicContent", ""));
				bean.setLink(JSONParseUtil.getValue(jsonObject, "link", ""));
				bean.setImgUrl(JSONParseUtil.getValue(jsonObject, "filePath", ""));
			}

			list.add(bean);
		}

		return list;
	}

	/**
	 * Adds to mCollectMap without clearing it first, so entries from earlier calls remain.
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

	/******************** 数据库处理 *****************************/
	private void deleteTopic(final int index) {
		// Because this job is queued on the single-thread executor before the matching
		// insertTopic, the old rows are gone before the new ones are written.
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mContext);
				// mParentId is escaped and quoted by sqlEscapeString; the type is an int from
				// STATUS and is only wrapped in quotes.
				String query = "group_id="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(mParentId))
						+ " and type='" + STATUS[index] + "'";
				util.delete("person_group_topic", query);
			}
		});
	}

	private void insertTopic(final List<PersonGroupTopicBean> list) {
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mContext);
				// The group's newest content is updated only when the batch insert reports
				// success.
				if (util.insertTopic(list)) {
					boolean isShutup = true;
					int newestIndex = 0;
					// With shutup flags 1, 1, 0 the third topic's content is stored; with all
					// flags 1 nothing is written.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getShutup() != 1) {
							isShutup = false;
							newestIndex = i;
							break;
						}
					}

					// 用第一条未被禁言的话题更新群组的最新内容
					if (!isShutup) {
						util.insertGroupContent(mParentId, list.get(newestIndex)
								.getContent());
					}
				}
			}
		});
	}

	/******************** 线程处理 *****************************/
	private void cancelTask() {
		// cancel(true) also interrupts a running background step, and a cancelled AsyncTask does
		// not run onPostExecute.
		if (mLoadLocalTask != null && !mLoadLocalTask.isCancelled()) {
			mLoadLocalTask.cancel(true);
		}
		if (mGroupTopicLoadTask != null && !mGroupTopicLoadTask.isCancelled()) {
			mGroupTopicLoadTask.cancel(true);
		}
		if (mLoadMoreTopicTask != null && !mLoadMoreTopicTask.isCancelled()) {
			mLoadMoreTopicTask.cancel(true);
		}
		if (mNotifyCollectTask != null && !mNotifyCollectTask.isCancelled()) {
			mNotifyCollectTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled before super.onDestroy; jobs already queued on DB_EXECUTOR still
		// run.
		cancelTask();
		super.onDestroy();
	}

	/******************************** 异步处理 *********************************/
	private class LoadLocalTask extends
			AsyncTask<Void, Void, List<PersonGroupTopicBean>> {
		/**
		 * Tab captured at creation; results go to this tab even if the user has moved on.
		 */
		private final int mIndex = mCurTabIndex;

		@Override
		protected List<PersonGroupTopicBean> doInBackground(Void... arg0) {
			PersonQueryUtil util = PersonQueryUtil.getInstance(mContext);
			StringBuffer query = new StringBuffer();

			// Without a group id, the query filters by type only.
			if (StringUtil.isNotEmpty(mParentId)) {
				query.append("group_id=" + DatabaseUtils.sqlEscapeString(mParentId));
			}

			List<PersonGroupTopicBean> list = null;
			switch (mIndex) {
			case ALL_INDEX:
			case MY_INDEX:
			case ASSESS_INDEX:
				if (StringUtil.isNotEmpty(query.toString())) {
					query.append(" and ");
				}
				query.append("type='" + STATUS[mIndex] + "'");
				list = util.queryTopic(query.toString(), 0);

				break;
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<PersonGroupTopicBean> result) {
			super.onPostExecute(result);

			if (result != null && result.size() > 0) {
				// The offset grows by the rows read, e.g. from 0 to 20 after a full page.
				int oldStart = mStartMap.get(mIndex);
				mStartMap.put(mIndex, result.size() + oldStart);
				mDataList.get(mIndex).addAll(result);
				// 20 is the page size: a full page means more rows may exist.
				refreshList(result.size() == 20);
			} else {
				refreshList(false);
			}

			// After the local data is shown, the subclass is asked to load the list if the tab
			// shown now hasn't yet had a server refresh.
			if (isNeedUpdate[mCurTabIndex]) {
				loadList(false);
			}
		}
	}

	/** 获取列表 **/
	private class GroupTopicLoadTask extends JsonPostAsyncTask {
		private final int mIndex = mCurTabIndex;

		public GroupTopicLoadTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String message, int code) {
			showToast(message, mContext);
			loadList(true);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Parsing happens before the delete, so a parse exception leaves both the database
				// rows and the in-memory list untouched.
				List<PersonGroupTopicBean> list = parseResult(jsonArray, mIndex);
				deleteTopic(mIndex);
				// The tab is cleared even when the server returns nothing, which leaves it empty
				// both in memory and in the database.
				mDataList.get(mIndex).clear();
				if (list != null && list.size() > 0) {
					mDataList.get(mIndex).addAll(0, list);

					// After the clear the list holds only this page, so this compares the page
					// length with 20.
					if (mDataList.get(mIndex).size() >= 20) {
						refreshList(true);
					} else {
						refreshList(false);
					}

					if (mIndex == ALL_INDEX) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getShutup() != 1) {
								mNewestDesc = list.get(i).getContent();
								break;
							}
						}
					}

					insertTopic(list);
				}

				// Marked fresh only after a handled response; the failure and exception paths
				// leave the flag set.
				isNeedUpdate[mIndex] = false;
				loadList(true);
			} catch (Exception e) {
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_topic_list";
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
			map.put("sectionId", mParentId);
			// queryType 1 asks for the first page from a fixed queryTime; LoadMoreTopicTask sends
			// queryType 2 with the last topic's time.
			map.put("queryType", "1");
			map.put("status", STATUS[mIndex] + "");
			map.put("queryTime", "19700101000000");
			list.add(map);

			return list;
		}
	}

	/** 加载下一页数据 **/
	private class LoadMoreTopicTask extends JsonPostAsyncTask {
		private final int mIndex = mCurTabIndex;

		public LoadMoreTopicTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String message, int code) {
			showToast(message, mContext);
			loadList(true);
			loadMoreResult(false);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				List<PersonGroupTopicBean> list = parseResult(jsonArray, mIndex);
				if (list != null && list.size() > 0) {
					mDataList.get(mIndex).addAll(list);
					
					// A full page of 20 means another page may follow; a shorter page passes the
					// opposite flags to refreshList and loadMoreResult.
					if(list.size() == 20) {
						refreshList(true);
						loadMoreResult(false);
					} else {
						refreshList(false);
						loadMoreResult(true);
					}
					// New rows are inserted with no delete first, because they extend the rows
					// cached for the first page.
					insertTopic(list);
				} else {
					// An empty page adds nothing and doesn't call refreshList.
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
			String service = "forum_topic_list";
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
			map.put("sectionId", mParentId);
			map.put("queryType", "2");
			map.put("status", STATUS[mIndex] + "");

			// queryTime is the send time of the last held topic, formatted with pattern 6 to match
			// addTime; when no topics are held, a fixed value is sent.
			if (mDataList.get(mIndex).size() > 0) {
				long time = mDataList.get(mIndex)
						.get(mDataList.get(mIndex).size() - 1)
						.getSendTime();
				String date = DateUtil.formatDate(
						DateUtil.millSecond2String(time), 0, 6);
				map.put("queryTime", date);
			} else {
				map.put("queryTime", "21000101000000");
			}

			list.add(map);

			return list;
		}
	}

	private class NotifyCollectTask extends JsonPostAsyncTask {
		public NotifyCollectTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String message, int code) {
			// Failure, success and a parse error all go on to the local load, so favorites never
			// block the topic list.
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
			String role = ConfigUtil.getLoginType() + "";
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
			// Requests only favorites of type "3"; the body carries no group id.
			map.put("type", "3");
			list.add(map);

			return list;
		}
	}

}
