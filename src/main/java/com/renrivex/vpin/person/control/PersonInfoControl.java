/*
 * Backs an abstract tabbed fragment of information lists, each tab paired with a local database
 * cache, a server list request and per-user read and collected state. On a tab switch the
 * in-memory list is shown if it has items; otherwise QueryLocalTask reads a page of cached rows
 * and, while the tab still needs its first refresh, calls loadList(false). NotifyDataTask replaces
 * a tab's list and cache with a fresh server page, and NotifyMoreDataTask appends the page older
 * than the last item's time. Read and collected ids, filled by QueryReadStateTask,
 * NotifyCollectTask and local actions, are stamped onto each parsed item. Subclasses show the data
 * through the four abstract callbacks, and onDestroy cancels the tasks.
 */
package com.renrivex.vpin.person.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.dranebex.model.Head;
import com.dranebex.model.InfoBean;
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

/**
 * Function : 个人中心-资讯资讯列表接口
 */
public abstract class PersonInfoControl extends BaseFragment {

	// 创建的fragment tab页面数量
	protected int mTabCount;

	// 页面adapter数组
	protected List<PersonInfoAdapter> mAdapterList = new ArrayList<PersonInfoAdapter>();
	// 页面数据数组
	protected List<List<InfoBean>> mDataList = new ArrayList<List<InfoBean>>();
	// 本地数据库起始位置
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();
	// 页面是否需要初始化请求网络数据
	private boolean[] isNeedUpdate;
	// 已读资讯
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();
	// 收藏信息
	protected Map<String, Object> mCollectMap = new HashMap<String, Object>();

	// 任务
	private QueryLocalTask mQueryLocalTask;
	/**
	 * Each task is kept so that its starter method can check it with CommonUtil.isRuning and skip
	 * creating a second one while it still runs.
	 */
	private QueryReadStateTask mQueryReadStateTask;
	private NotifyDataTask mDataTask;
	private NotifyMoreDataTask mNotifyMoreDataTask;
	private NotifyCollectTask mNotifyCollectTask;
	// Cache writes run one at a time, in the order they are submitted.
	private static final ExecutorService sDbExecutor = Executors
			.newSingleThreadExecutor();

	protected static final int REQUEST_ACTION = 102;
	protected static final int REQUEST_POLICY = 103;
	protected static final int REQUEST_STUDY = 104;
	protected static final int REQUEST_COLLECT = 105;

	/**
	 * Tab positions in mDataList, matching the order of R.array.person_info_menu; several methods
	 * index mDataList at these positions directly, so the menu array needs at least four entries.
	 */
	protected static final int ACTION_INDEX = 0;
	protected static final int POLICY_INDEX = 1;
	protected static final int STUDY_INDEX = 2;
	protected static final int COLLECT_INDEX = 3;

	@Override
	protected List<String> initMenuData() {
		List<String> menuList = new ArrayList<String>();
		String[] menus = mActivity.getResources().getStringArray(
				R.array.person_info_menu);
		mTabCount = menus.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menus.length; i++) {
			menuList.add(menus[i]);
			mStartMap.put(i, 0);
			mDataList.add(new ArrayList<InfoBean>());
			isNeedUpdate[i] = true;
		}
		return menuList;
	}

	/**
	 * Function : fragment切换，开启加载
	 */
	@Override
	protected void onPagerChange() {
		// Returns quietly when the tab state is not built yet or the current index lies past the
		// last tab.
		if (null == mDataList || mDataList.size() == 0) {
			return;
		}
		if (mDataList.size() <= mCusTabIndex) {
			return;
		}
		List<InfoBean> list = mDataList.get(mCusTabIndex);
		// A tab that already holds items is redisplayed without touching the database or network;
		// an empty one starts a local load, which may go on to the network.
		if (null != list && list.size() != 0) {
			notifyListData(list);
		} else {
			loadLocalTask();
		}
	}

	/**
	 * Function : 对某个列表的的某条数据进行收藏处理
	 * 
	 * @param topicId
	 *            ：是消息id
	 * @param isCollect
	 *            ：是否收藏：true 已经收藏 false：没有收藏
	 * @param bean
	 *            ：当前行数据对象
	 * @param position
	 *            ：当前的行号
	 */
	protected void dealCollectList(String topicId, boolean isCollect,
			InfoBean bean, int position) {
		// The old collect-tab entry for this id is looked up first, so it can be removed or
		// replaced below; it is null when the id is not in that list.
		InfoBean collectBean = getCollectPosition(topicId);
		if (mCusTabIndex != COLLECT_INDEX) {// 非收藏列表刷新当前列表，收藏列表则刷新其他列表
			refreshCurList(bean, position);
		} else {
			refreshOtherList(topicId, bean);
		}
		// Four cases: known and now uncollected removes the id and its collect-tab entry; known
		// and still collected swaps the new bean in at the old index; unknown and now collected
		// puts it first in the collect tab and records it; unknown and uncollected changes
		// nothing. For example, collecting a new id "42" on the first tab puts its bean at index 0
		// of the collect list.
		if (mCollectMap.containsKey(topicId)) {
			if (!isCollect) {
				mCollectMap.remove(topicId);
				if (null != collectBean)
					mDataList.get(COLLECT_INDEX).remove(collectBean);
			} else {
				if (null != collectBean) {
					int index = mDataList.get(COLLECT_INDEX).indexOf(
							collectBean);
					mDataList.get(COLLECT_INDEX).remove(collectBean);
					mDataList.get(COLLECT_INDEX).add(index, bean);
				}
			}
		} else {
			if (isCollect) {
				mDataList.get(COLLECT_INDEX).add(0, bean);
				mCollectMap.put(topicId, true);
			}
		}

	}

	/**
	 * Function : 通过id拿到收藏数据的地址
	 */
	private InfoBean getCollectPosition(String topicId) {
		// Linear search returning the first item whose id matches, or null when none does.
		List<InfoBean> list = mDataList.get(COLLECT_INDEX);
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.isEqually(topicId, list.get(i).getId())) {
				InfoBean temB = list.get(i);
				return temB;
			}
		}
		return null;
	}

	/**
	 * Function : 刷新当前显示的页面
	 */
	private void refreshCurList(InfoBean bean, int position) {
		// Replaces the item at position in the visible list; position must be a valid index in
		// that list.
		mDataList.get(mCusTabIndex).remove(position);
		mDataList.get(mCusTabIndex).add(position, bean);
	}

	/**
	 * Function : 刷新除收藏外的其他页面
	 */
	private void refreshOtherList(String topicId, InfoBean bean) {
		// In each of the three non-collect lists only the first item with this id is replaced,
		// then the loop stops.
		for (int i = 0; i < mDataList.get(ACTION_INDEX).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(ACTION_INDEX)
					.get(i).getId())) {
				mDataList.get(ACTION_INDEX).remove(i);
				mDataList.get(ACTION_INDEX).add(i, bean);
				break;
			}
		}
		for (int i = 0; i < mDataList.get(POLICY_INDEX).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(POLICY_INDEX)
					.get(i).getId())) {
				mDataList.get(POLICY_INDEX).remove(i);
				mDataList.get(POLICY_INDEX).add(i, bean);
				break;
			}
		}
		for (int i = 0; i < mDataList.get(STUDY_INDEX).size(); i++) {
			if (StringUtil.isEqually(topicId, mDataList.get(STUDY_INDEX).get(i)
					.getId())) {
				mDataList.get(STUDY_INDEX).remove(i);
				mDataList.get(STUDY_INDEX).add(i, bean);
				break;
			}
		}
	}

	/**
	 * Function : 下拉刷新处理
	 */
	protected void notifyDataTask() {
		// Without a connection only a toast is shown and no request is made.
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

	/**
	 * Function : 加载更多处理
	 */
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
	 * Function : 请求收藏数据
	 */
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
	 * Function : 查询消息已读状态
	 */
	protected void queryReadStateTask() {
		if (!CommonUtil.isRuning(mQueryReadStateTask)) {
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}
	}

	/**
	 * Function : 加载本地缓存数据
	 */
	protected void loadLocalTask() {
		if (!CommonUtil.isRuning(mQueryLocalTask)) {
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute();
		}
	}

	/**
	 * Function : 解析资讯数据
	 */
	private List<InfoBean> parseResult(JSONArray array) throws Exception {
		// Returns null for a null or empty array, which callers test for. The tab code 1 to 4 set
		// below is the same value used in the local cache's type where-clauses, so rows saved from
		// here are found again for the same tab.
		List<InfoBean> list = null;
		int type = 0;
		if (null == array || array.length() == 0) {
			return list;
		}
		list = new ArrayList<InfoBean>();
		switch (mCusTabIndex) {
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
		for (int i = 0; i < array.length(); i++) {
			String res = array.get(i).toString();
			JSONObject obj = new JSONObject(res);
			InfoBean info = new InfoBean();
			String infoId = JSONParseUtil.getValue(obj, "infoId", "");
			info.setId(infoId);
			String imgUrl = JSONParseUtil.getValue(obj, "infoPath", "");
			info.setImgUrl(imgUrl);
			String title = JSONParseUtil.getValue(obj, "infoTitle", "");
			info.setTitle(title);
			String content = JSONParseUtil.getValue(obj, "infoGeneral", "");
			info.setContent(content);
			String httpUrl = JSONParseUtil.getValue(obj, "infoUrl", "");
			info.setHttpUrl(httpUrl);

			String dateStr = JSONParseUtil.getValue(obj, "infoTime", "");
			// The server time string becomes milliseconds, which NotifyMoreDataTask later uses as
			// its paging cursor.
			long date = DateUtil.string2Long(dateStr, 6);
			info.setTime(date);

			// An item counts as read or collected only when its id is non-empty and present in the
			// matching map.
			if (StringUtil.isNotEmpty(infoId)
					&& mReadMap.containsKey(infoId)) {
				info.setRead(1);
			} else {
				info.setRead(0);
			}
			info.setType(String.valueOf(type));
			if (StringUtil.isNotEmpty(infoId)
					&& mCollectMap.containsKey(infoId)) {
				info.setStow(1);
			} else {
				info.setStow(0);
			}
			list.add(info);
		}

		return list;
	}

	/**
	 * Function : 解析收藏数据
	 */
	private void parseCollectResult(JSONArray array) throws Exception {
		if (null == array || array.length() == 0) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			String res = array.get(i).toString();
			JSONObject obj = new JSONObject(res);
			// Records each collected itemId with its type string; other code checks only the keys.
			// Entries are added here but never cleared.
			String infoId = JSONParseUtil.getValue(obj, "itemId", "");
			String type = JSONParseUtil.getValue(obj, "type", "");
			mCollectMap.put(infoId, type);
		}
	}

	/**
	 * Function : 清除缓存数据
	 * 
	 * @param index
	 *            ：指定页面
	 */
	private void deleteLocalInfo(final int index) {
		// Runs on the single-thread executor, so a delete submitted before an insert finishes
		// first and a refreshed tab's cache ends up holding only the new rows.
		sDbExecutor.execute(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil
						.getInstance(mActivity);
				String where = "";
				// Maps the tab index to the same type codes that parseResult writes.
				switch (index) {
				case ACTION_INDEX:
					where = "type='1'";
					break;
				case POLICY_INDEX:
					where = "type='2'";
					break;
				case STUDY_INDEX:
					where = "type='3'";
					break;
				case COLLECT_INDEX:
					where = "type='4'";
					break;
				}
				queryUtil.delete("person_info", where);
			}
		});
	}

	/**
	 * Function : 缓存数据
	 */
	private void insertLocalInfo(final List<InfoBean> list) {
		sDbExecutor.execute(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil
						.getInstance(mActivity);
				queryUtil.insertInfo(list);
			}
		});
	}

	/**
	 * Function : 保存已读消息
	 * 
	 * @param id
	 *            ： 资讯id
	 */
	protected void insertReadMap(final String id) {
		// The id goes into mReadMap at once, so repeated calls for it start no further threads;
		// the background thread then inserts a stored read state for the current login only when
		// the lookup for this id finds none.
		if (!mReadMap.containsKey(id)) {
			mReadMap.put(id, true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mActivity);
					// 转义单引号，避免拼接查询条件出错
					String safeId = String.valueOf(id).replace("'", "''");
					String where = "_ID='" + safeId + "'";
					Map<String, Object> map = queryUtil.queryIssueState(
							ConfigUtil.getLoginId(), where);
					if (null == map || !map.containsKey(id)) {
						queryUtil.insertIssueState(id, ConfigUtil.getLoginId(),
								0);
					}
				}
			}).start();
		}
	}

	/*
	 * Function : 加载列表数据，进行页面刷新
	 * 
	 * @param hasMore 是否有更多数据
	 */
	protected abstract void refreshList(boolean hasMore);

	/*
	 * Function : 加载更多结束，显示加载显示成功状态
	 * 
	 * @param success 获取更多是否成功
	 */
	protected abstract void loadMoreResult(boolean success);

	/*
	 * Function : 重新加载列表数据
	 * 
	 * @param isLocal 是否显示本地数据
	 */
	protected abstract void loadList(boolean isLocal);

	/**
	 * Function :显示列表数据
	 */
	protected abstract void notifyListData(List<InfoBean> infoList);

	/**
	 * Function : 加载本地数据任务
	 */
	private class QueryLocalTask extends AsyncTask<Integer, Void, List<InfoBean>> {

		/**
		 * Reads the next page of cached rows for the current tab, starting at the offset already
		 * consumed for it.
		 */
		@Override
		protected List<InfoBean> doInBackground(Integer... params) {
			String where = "";
			switch (mCusTabIndex) {
			case ACTION_INDEX:
				where = "type='1'";
				break;
			case POLICY_INDEX:
				where = "type='2'";
				break;
			case STUDY_INDEX:
				where = "type='3'";
				break;
			case COLLECT_INDEX:
				where = "type='4'";
				break;
			}
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			int start = mStartMap.get(mCusTabIndex);
			return queryUtil.queryInfo(where, start);
		}

		@Override
		protected void onPostExecute(List<InfoBean> result) {
			super.onPostExecute(result);
			// An empty result calls refreshList(false). Otherwise the tab's offset grows by the
			// row count, for example 0 to 20 after a 20-row page, and exactly 20 rows are taken to
			// mean more may follow.
			if (null == result || result.size() <= 0) {
				refreshList(false);
			} else {
				int oldStart = mStartMap.get(mCusTabIndex);
				mStartMap.put(mCusTabIndex, oldStart + result.size());
				mDataList.get(mCusTabIndex).addAll(result);
				refreshList(result.size() == 20);
			}
			// isNeedUpdate is cleared only after a NotifyDataTask response for this tab is
			// handled, so until then each local load ends with this call.
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}

	}

	/**
	 * Function : 请求收藏结果
	 */
	private class NotifyCollectTask extends JsonPostAsyncTask {

		public NotifyCollectTask() {
			// Requests are made with the stored login key.
			super(mActivity, ConfigUtil.getLoginKey());

		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
			loadLocalTask();
		}

		@Override
		protected void handleResponse(JSONArray array) {
			// The collected ids are merged before the local load, whether or not parsing succeeds.
			try {
				parseCollectResult(array);
				loadLocalTask();
			} catch (Exception e) {
				loadLocalTask();
			}
		}

		@Override
		protected Head pinHead() {
			String userId = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String action = "favorite_query";
			String sign = EncryptUtil.getSign(action);
			Head head = new Head();
			head.setService(action);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> contentList = new ArrayList<>();
			Map<String, Object> temp = new HashMap<>();
			temp.put("type", "1");
			contentList.add(temp);
			return contentList;
		}
	}

	/**
	 * Function : 刷新数据，重新加载列表
	 */
	private class NotifyDataTask extends JsonPostAsyncTask {

		/**
		 * The tab current when the task was created; a response arriving after a tab switch is
		 * dropped and only loadList(true) is called.
		 */
		private final int mTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;

		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			loadList(true);
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray array) {
			if (mTabIndex != mCusTabIndex) {
				loadList(true);
				return;
			}
			try {
				List<InfoBean> list = parseResult(array);
				// Deletes the tab's cache and clears its list before the new page is stored; the
				// executor order makes the delete finish before insertLocalInfo's write.
				deleteLocalInfo(mCusTabIndex);
				mDataList.get(mCusTabIndex).clear();
				if (null != list && list.size() > 0) {
					mDataList.get(mCusTabIndex).addAll(0, list);
					// A fresh page of 20 or more items shows that more can be loaded.
					if (mDataList.get(mCusTabIndex).size() >= 20) {
						refreshList(true);
					} else {
						refreshList(false);
					}
					insertLocalInfo(list);
				}
				// The tab is marked refreshed even when the server returned no items.
				isNeedUpdate[mCusTabIndex] = false;
				loadList(true);
			} catch (Exception e) {
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String userId = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String action = null;
			// The collect tab uses a separate service; pinBody adds no plateId for that tab.
			if (mCusTabIndex == COLLECT_INDEX) {
				action = "info_favorite";
			} else {
				action = "info_list";
			}
			String sign = EncryptUtil.getSign(action);
			Head head = new Head();
			head.setService(action);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> contentList = new ArrayList<>();
			Map<String, Object> temp = new HashMap<>();
			switch (mCusTabIndex) {
			case ACTION_INDEX:
				temp.put("plateId", "1");
				break;
			case POLICY_INDEX:
				temp.put("plateId", "2");
				break;
			case STUDY_INDEX:
				temp.put("plateId", "3");
				break;
			}
			// A first-page query uses queryType "1" with a fixed 14-digit time string.
			temp.put("queryType", "1");
			temp.put("queryTime", "19700101000000");
			contentList.add(temp);
			return contentList;
		}

	}

	/**
	 * Function : 加载更多数据
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {

		private final int mTabIndex;

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
			mTabIndex = mCusTabIndex;

		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			loadMoreResult(false);
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray array) {
			// Same stale-tab check as NotifyDataTask, reported as an unsuccessful load-more.
			if (mTabIndex != mCusTabIndex) {
				loadMoreResult(false);
				return;
			}
			try {
				List<InfoBean> list = parseResult(array);
				if (null != list && list.size() > 0) {
					mDataList.get(mCusTabIndex).addAll(list);
					// A full page of 20 calls refreshList(true) then loadMoreResult(false); a
					// shorter page calls refreshList(false) then loadMoreResult(true), and an
					// empty page calls loadMoreResult(true) alone.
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
			String userId = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String action = null;
			if (mCusTabIndex == COLLECT_INDEX) {
				action = "info_favorite";
			} else {
				action = "info_list";
			}
			String sign = EncryptUtil.getSign(action);
			Head head = new Head();
			head.setService(action);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> contentList = new ArrayList<>();
			Map<String, Object> temp = new HashMap<>();
			switch (mCusTabIndex) {
			case ACTION_INDEX:
				temp.put("plateId", "1");
				break;
			case POLICY_INDEX:
				temp.put("plateId", "2");
				break;
			case STUDY_INDEX:
				temp.put("plateId", "3");
				break;
			}
			// The next page is keyed by the time of the list's last item, turned to a string and
			// reformatted by DateUtil; an empty list sends a fixed far-future time string.
			temp.put("queryType", "2");
			if (mDataList.get(mCusTabIndex).size() > 0) {
				long date = mDataList.get(mCusTabIndex)
						.get(mDataList.get(mCusTabIndex).size() - 1).getTime();
				String timestr = DateUtil.millSecond2String(date);
				String sendString = DateUtil.formatDate(timestr, 0, 6);
				temp.put("queryTime", sendString);
			} else {
				temp.put("queryTime", "21000101000000");
			}
			contentList.add(temp);
			return contentList;
		}

	}

	/**
	 * Function : 查询已读消息状态
	 */
	private class QueryReadStateTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Carries the stored read states from the background thread to onPostExecute.
		 */
		private Map<String, Object> mResult;

		@Override
		protected Void doInBackground(Void... params) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			mResult = queryUtil.queryIssueState(ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Merges into mReadMap, keeping ids already added by insertReadMap.
			mReadMap.putAll(mResult);
		}

	}

	/**
	 * Cancels, with interruption, each task that exists and is not already cancelled.
	 */
	private void cancelTask() {
		if (null != mQueryLocalTask && !mQueryLocalTask.isCancelled()) {
			mQueryLocalTask.cancel(true);
		}
		if (null != mQueryReadStateTask && !mQueryReadStateTask.isCancelled()) {
			mQueryReadStateTask.cancel(true);
		}
		if (null != mDataTask && !mDataTask.isCancelled()) {
			mDataTask.cancel(true);
		}
		if (null != mNotifyMoreDataTask && !mNotifyMoreDataTask.isCancelled()) {
			mNotifyMoreDataTask.cancel(true);
		}
		if (null != mNotifyCollectTask && !mNotifyCollectTask.isCancelled()) {
			mNotifyCollectTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled before the fragment is torn down; a cancelled AsyncTask runs
		// onCancelled in place of onPostExecute, so the local and read-state tasks no longer touch
		// the lists.
		cancelTask();
		super.onDestroy();
	}
}
