/*
 * Keeps three tabs of a company's posted positions (valid, revoked, ended), each with its own list
 * in mDataList, filled first from a local database and then from a "position_list" network
 * request. loadLocalTask pages stored rows from a per-tab offset in mStartMap, and while the tab
 * is still flagged in isNeedUpdate its completion calls loadList(false). notifyDataTask replaces
 * the tab with the server's first page and swaps the tab's stored rows for it; notifyMoreData
 * appends the next page, using the last item's end time as the cursor. Database writes share one
 * single-thread executor, so a tab's delete runs before its insert. initMenuData must run first,
 * since it sizes the per-tab lists and flags.
 */
package com.renrivex.vpin.company.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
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

public abstract class CompanyIssueControl extends BaseFragment {
	/** 有效发布 */
	protected static final int HAS_INDEX = 0;

	/** 已撤销 */
	protected static final int REVOKE_INDEX = 1;

	/** 已结束 */
	protected static final int TIMEOUT_INDEX = 2;

	/** 每页最大条数 */
	private static final int MAX_PAGE = 20;

	/** 数据源 */
	protected List<List<CompanyIssueBean>> mDataList = new ArrayList<List<CompanyIssueBean>>();

	/** 适配器 */
	protected List<CompanyIssueAdapter> mAdapterList = new ArrayList<CompanyIssueAdapter>();

	/** 是否是第一次运行 */
	protected boolean mFirstCreate = true;

	/** 一共标签数量 */
	protected int mTabCount;

	/** 刷新数据任务 */
	private NotifyDataTask mNotifyDataTask;

	/** 刷新更多数据任务 */
	private NotifyMoreDataTask mNotifyMoreDataTask;

	/** 查询本地任务 */
	private QueryLocalTask mQueryLocalTask;

	/** 查询已读记录 */
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();

	/** 查询已读记录 任务 */
	private QueryReadStateTask mQueryReadStateTask;

	/** 有效发布请求 */
	protected static final int REQUEST_HAS = 101;

	/** 撤销有效发布 */
	protected static final int REQUEST_REVOKE = 102;

	/** 已结束请求 */
	protected static final int REQUEST_TIMEOUT = 103;

	/** 标签是否需要刷新 */
	private boolean[] isNeedUpdate;

	/** 开始查询位置标签 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();

	/** 本地数据库写入线程(按提交顺序执行) */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * The flag is true only the first time it is read, because it is written back as false right
	 * away; later runs see false.
	 */
	protected void initData() {
		VPinPreferences pre = VPinPreferences.getInstance(mActivity);
		pre.openXml("activity_create", "activity");
		mFirstCreate = pre.getBoolean(CompanyIssueControl.class.getName(), true);
		if (mFirstCreate) {
			pre.putBoolean(CompanyIssueControl.class.getName(), false);
		}
	}

	/** 页面初始化 */
	@Override
	protected List<String> initMenuData() {
		List<String> datas = new ArrayList<String>();

		// 根据标题初始化和设置数据
		String[] items = mActivity.getResources().getStringArray(R.array.company_issue_menu);
		// The menu string array sets the tab count, and the index constants 0 to 2 used below
		// assume it has at least three entries.
		mTabCount = items.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < items.length; i++) {
			datas.add(items[i]);
			// Each tab starts reading local rows at offset 0.
			mStartMap.put(i, 0);
			mDataList.add(new ArrayList<CompanyIssueBean>());

			// Every tab starts out needing a network refresh; only a successful NotifyDataTask
			// response clears the flag.
			isNeedUpdate[i] = true;			
		}
		return datas;
	}

	/** 页面切换 */
	@Override
	protected void onPagerChange() {
		// Does nothing until initMenuData has filled the lists; otherwise each page change reloads
		// the current tab from the server.
		if (null == mDataList || mDataList.size() == 0) {
			return;
		}
		if (mDataList.size() > mCusTabIndex) {
			notifyDataTask();
		}
	}

	/** 刷新列表 */
	protected abstract void notifyList();

	/** 加载更多成功 */
	protected abstract void loadMoreResult(boolean loadLocal);

	/** 加载列表 */
	protected abstract void loadList(boolean refresh);

	/** 刷新请求结果列表 */
	protected abstract void refreshList(boolean isMore);

	/** 请求刷新更新 **/
	protected void onResultHAS(CompanyIssueBean bean, int position) {
		// Compares the returned item with the one at the same position in the valid tab. State 4
		// is the revoked tab's status code, so the returned bean moves to the head of that list;
		// any other state change moves nothing but still re-binds every adapter.
		CompanyIssueBean curBean = mDataList.get(HAS_INDEX).get(position);
		if (curBean.getState() != bean.getState()) {
			if (bean.getState() == 4) {
				mDataList.get(HAS_INDEX).remove(curBean);
				mDataList.get(REVOKE_INDEX).add(0, bean);
			}
			for (int i = 0; i < mTabCount; i++) {
				mAdapterList.get(i).setData(mDataList.get(i));
				mAdapterList.get(i).notifyDataSetChanged();
			}
		}
	}

	/** 撤销结果 */
	protected void onResultRevokeOrTimeOut(CompanyIssueBean bean, int position, int fromIndex) {
		// State 1 is the valid tab's status code. For example, a revoked item at position 3 that
		// comes back with state 1 is removed from list 1 and the returned bean is inserted at
		// index 0 of list 0.
		CompanyIssueBean curBean = mDataList.get(fromIndex).get(position);
		if (curBean.getState() != bean.getState()) {
			if (bean.getState() == 1) {
				mDataList.get(fromIndex).remove(curBean);
				mDataList.get(HAS_INDEX).add(0, bean);
			}
			for (int i = 0; i < mTabCount; i++) {
				mAdapterList.get(i).setData(mDataList.get(i));
				mAdapterList.get(i).notifyDataSetChanged();
			}
		}
	}

	/** 开启任务 */
	protected void notifyDataTask() {

		// Sends no request without a network connection, and ignores the call while a previous
		// task is still running.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyDataTask)) {
			mNotifyDataTask = new NotifyDataTask();
			mNotifyDataTask.execute();
		}
	}

	/** 开启任务 */
	protected void notifyMoreData() {

		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtil.isRuning(mNotifyMoreDataTask)) {
			mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}

	/** 加载新数据任务 */
	private class NotifyDataTask extends JsonPostAsyncTask {
		/**
		 * Captures the tab at creation, so a response that arrives after the user switches tabs
		 * still fills the tab that was requested.
		 */
		private final int mTabIndex = mCusTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			// Calls loadList(true) just as the success path does, then shows the server message.
			loadList(true);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray response) {
			try {
				List<CompanyIssueBean> netDatas = parseResult(response);
				// The server page replaces the tab. The delete is queued before the insert on the
				// same single thread, so the stored rows for this state end up matching this page.
				deleteLocalIssue(mTabIndex);
				mDataList.get(mTabIndex).clear();
				if (null != netDatas && netDatas.size() > 0) {
					mDataList.get(mTabIndex).addAll(0, netDatas);

					// A page of 20 or more items tells refreshList that more may exist; fewer
					// means the list has ended.
					if (mDataList.get(mTabIndex).size() >= MAX_PAGE) {
						refreshList(true);
					} else {
						refreshList(false);
					}
					insertLocalIssue(netDatas);
				} else {
					refreshList(false);
				}
				isNeedUpdate[mTabIndex] = false;
				loadList(true);
			} catch (Exception e) {
				// An exception anywhere above skips clearing isNeedUpdate, so the tab stays marked
				// for refresh.
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String accont = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "position_list";
			// The sign is computed from the service name only; account and role are sent alongside
			// it.
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(accont);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> item = new HashMap<String, Object>();
			// Maps tab index to server status: 0 to "1", 1 to "4", 2 to "3". These are the same
			// codes used in the local state filters; any other index sends no status.
			if (mTabIndex == HAS_INDEX) {
				item.put("status", "1");
			} else if (mTabIndex == REVOKE_INDEX) {
				item.put("status", "4");
			} else if (mTabIndex == TIMEOUT_INDEX) {
				item.put("status", "3");
			}
			// queryType "1" with the earliest possible time asks for the first page.
			item.put("queryType", "1");
			item.put("queryTime", "19700101000000");
			body.add(item);
			return body;

		}
	}

	/** 下拉加载更多任务 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {
		/**
		 * Captured for the same reason as in NotifyDataTask.
		 */
		private final int mTabIndex = mCusTabIndex;

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			loadMoreResult(false);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray response) {
			try {
				List<CompanyIssueBean> netDatas = parseResult(response);
				if (null != netDatas && netDatas.size() > 0) {
					mDataList.get(mTabIndex).addAll(netDatas);
					// The size check here uses the new page alone. Exactly 20 items means more may
					// follow, so loadMoreResult(false); fewer items, or an empty page, reports the
					// end with loadMoreResult(true).
					if (netDatas.size() == MAX_PAGE) {
						refreshList(true);
						loadMoreResult(false);
					} else {
						loadMoreResult(true);
						refreshList(false);
					}
					insertLocalIssue(netDatas);
				} else {
					loadMoreResult(true);
				}
			} catch (Exception e) {
				loadMoreResult(false);
			}

		}

		@Override
		protected Head pinHead() {
			String accont = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "position_list";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(accont);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> item = new HashMap<String, Object>();
			if (mTabIndex == HAS_INDEX) {
				item.put("status", "1");
			} else if (mTabIndex == REVOKE_INDEX) {
				item.put("status", "4");
			} else if (mTabIndex == TIMEOUT_INDEX) {
				item.put("status", "3");
			}
			// queryType "2" pages by time. The cursor is the end time (from editTime) of the last
			// item in the tab, formatted through DateUtil; an empty tab sends a far-future time
			// instead.
			item.put("queryType", "2");

			if (mDataList.get(mTabIndex).size() > 0) {
				long lastTime = mDataList.get(mTabIndex).get(mDataList.get(mTabIndex).size() - 1).getEndTime();
				String formatTime = DateUtil.millSecond2String(lastTime);
				String queryTime = DateUtil.formatDate(formatTime, 0, 6);
				item.put("queryTime", queryTime);
			} else {
				item.put("queryTime", "21000101000000");
			}
			body.add(item);
			return body;
		}
	}

	/** 解析请求结果 */
	private List<CompanyIssueBean> parseResult(JSONArray response) throws Exception {
		// Returns null, not an empty list, when the response is null or empty; both callers check
		// for null and size.
		List<CompanyIssueBean> data = null;

		if (null != response && response.length() != 0) {
			data = new ArrayList<CompanyIssueBean>();
			for (int i = 0; i < response.length(); i++) {

				String item = response.get(i).toString();
				JSONObject obj = new JSONObject(item);
				CompanyIssueBean bean = new CompanyIssueBean();
				String id = JSONParseUtil.getValue(obj, "positionId", "");
				bean.setId(id);
				bean.setNameCode(JSONParseUtil.getValue(obj, "positionCode", ""));
				bean.setName(JSONParseUtil.getValue(obj, "positionName", ""));
				bean.setDesc(JSONParseUtil.getValue(obj, "positionDesc", ""));
				// Missing fields default to an empty string, and status falls back to 0 when it is
				// not a number.
				bean.setIsHead(StringUtil.stringToByte(JSONParseUtil.getValue(obj, "isBounty", "")));
				bean.setState(StringUtil.stringToInteger(JSONParseUtil.getValue(obj, "status", ""), 0));
				// An item is marked read when its id is a key in mReadMap, which
				// QueryReadStateTask loads; if that query has not finished, every item comes out
				// unread.
				if (StringUtil.isNotEmpty(id) && mReadMap.containsKey(id)) {
					bean.setIsRead((byte) 1);
				} else {
					bean.setIsRead((byte) 0);
				}
				String time = JSONParseUtil.getValue(obj, "addTime", "");
				bean.setTime(DateUtil.string2Long(time, 6));

				// editTime becomes endTime, which NotifyMoreDataTask uses as its paging cursor.
				String endTime = JSONParseUtil.getValue(obj, "editTime", "");
				bean.setEndTime(DateUtil.string2Long(endTime, 6));
				data.add(bean);
			}
		}
		return data;
	}

	/** 异步查询本地任务 */
	private class QueryLocalTask extends AsyncTask<Integer, Void, List<CompanyIssueBean>> {
		/**
		 * onPostExecute uses this captured tab while doInBackground uses the parameter;
		 * loadLocalTask passes mCusTabIndex for both, so they match.
		 */
		private final int mIndex = mCusTabIndex;

		@Override
		protected List<CompanyIssueBean> doInBackground(Integer... params) {
			int index = params[0];
			CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mActivity);
			String select = "";
			switch (index) {
			case HAS_INDEX:
				select = "state=1";
				break;
			case REVOKE_INDEX:
				select = "state=4";
				break;
			case TIMEOUT_INDEX:
				select = "state=3";
				break;
			}
			// The offset is the number of rows already read for this tab.
			int start = mStartMap.get(index);

			return queryUtil.queryIssueGen(select, start);
		}

		@Override
		protected void onPostExecute(List<CompanyIssueBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				// Advances the offset by the rows returned. For example, offset 20 with 15 new
				// rows becomes 35, and refreshList(false) runs because 15 is less than 20.
				int oldStart = mStartMap.get(mIndex);
				mStartMap.put(mIndex, oldStart + result.size());
				mDataList.get(mIndex).addAll(result);
				refreshList(result.size() == MAX_PAGE);
			} else {
				refreshList(false);
			}
			// Checks the tab that is current now, not mIndex, so after a tab switch the new tab's
			// flag decides whether loadList(false) runs.
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}

	}

	/** 查询本地任务 */
	protected void loadLocalTask() {
		if (!CommonUtil.isRuning(mQueryLocalTask)) {
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute(mCusTabIndex);
		}

	}

	/** 查询已读任务 */
	private class QueryReadStateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mActivity);
			// Replaces the map reference from the background thread; parseResult reads whichever
			// map is set when a response arrives.
			mReadMap = queryUtil.queryIssueState(ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/** 开启任务 */
	protected void queryReadStateTask() {
		if (!CommonUtil.isRuning(mQueryReadStateTask)) {
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}

	}

	/** 删除本地数据 */
	private void deleteLocalIssue(final int index) {

		// The single-thread executor runs tasks in submission order, which keeps this delete ahead
		// of the insert that follows it.
		DB_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil.getInstance(mActivity);
				String where = "";
				switch (index) {
				// Uses the same index-to-state mapping as QueryLocalTask.
				case 0:
					where = "state=1";
					break;
				case 1:
					where = "state=4";
					break;
				case 2:
					where = "state=3";
					break;
				}
				util.delete("company_issue_gen", where);
			}

		});
	}

	/** 插入本地发布数据 */
	private void insertLocalIssue(final List<CompanyIssueBean> list) {
		DB_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil.getInstance(mActivity);
				util.insertIssueGen(list);
			}
		});
	}

}
