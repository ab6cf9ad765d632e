/*
 * Loads a company's evaluation list and score for a screen subclass, which supplies the view
 * callbacks. loadGradeData fetches the score first and, whether it succeeds or fails, then calls
 * loadAssessData, which replaces mDataList with the first batch. notifyMoreData appends further
 * batches, using the last item's time as the cursor. All three requests send mCompanyId as comId
 * and share parseAssessResult. Each task is held in a field, so a second call while it runs is
 * ignored and onDestroy can cancel it.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonAssessBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PersonAssessListControl extends BaseActivity {
	
	/**
	 * Shared list that the subclass shows; it is never assigned in this class, so it must be
	 * created before any list response arrives, since both response handlers and the more-request
	 * body use it without a null check.
	 */
	protected List<PersonAssessBean> mDataList;
	protected String mPostId;
	/**
	 * Company id sent as comId in every request and copied into each parsed item's cid.
	 */
	protected String mCompanyId;

	/**
	 * Cancels each task that exists and is not already cancelled; onDestroy calls it before the
	 * superclass teardown so pending requests are told to stop while the screen closes.
	 */
	private void cancelTask() {
		if (mNotifyMoreDataTask != null && !mNotifyMoreDataTask.isCancelled()) {
			mNotifyMoreDataTask.cancel(true);
		}
		
		if (mLoadAssessDataTask != null && !mLoadAssessDataTask.isCancelled()) {
			mLoadAssessDataTask.cancel(true);
		}
		
		if (mLoadGradeTask != null && !mLoadGradeTask.isCancelled()) {
			mLoadGradeTask.cancel(true);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
	
	protected abstract void sendResult();
	// 加载能评估
	protected abstract void loadList(boolean load);
	// 刷新是否还有更多
	protected abstract void refreshList(boolean more);
	
	protected abstract void notifyData(boolean success);
	// 加载更多回调
	protected abstract void loadMoreResult(boolean more);
	// 通知公司评估
	protected abstract void notifyGradeResult(String[] grade);
	
	
	/**
	 * Offline, only a toast is shown; if an earlier list task is still running, the call is
	 * dropped and no new request starts.
	 */
	protected void loadAssessData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (CommonUtil.isRuning(mLoadAssessDataTask)) {
				return;
			}
			mLoadAssessDataTask = new LoadAssessDataTask();
			mLoadAssessDataTask.execute();
		}
		
	}
	
	private LoadAssessDataTask mLoadAssessDataTask;
	
	private class LoadAssessDataTask extends JsonPostAsyncTask {
		
		public LoadAssessDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String result, int code) {
			// On failure the list keeps its old content, but loadList(true) is still called, as on
			// the success path.
			showToast(result, mContext);
			loadList(true);
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			
			try {
				List<PersonAssessBean> dataList = parseAssessResult(jsonArray);
			
				// The first batch replaces everything loaded before, so a reload also drops any
				// batches appended by notifyMoreData.
				mDataList.clear();
					// 有数据
					if (dataList != null && dataList.size() > 0) {
						mDataList.addAll(0,dataList);
						// Exactly 20 items calls refreshList(true); 12 items, for example, calls
						// refreshList(false), as does an empty or null result.
						if (dataList.size() == 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						
					} else {
						// 没有数据
						refreshList(false);
					}
					// Runs for every parsed result; if parsing throws, the catch below ends the
					// handler and no callback runs.
					loadList(true);
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_evaluation_list";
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
			map.put("comId", mCompanyId);
			// queryType "1" with this fixed queryTime is the first-batch request; notifyMoreData
			// sends "2" with a cursor time instead.
			map.put("queryType", "1");
			map.put("queryTime", "19700101000000");
			list.add(map);
			return list;
		}
	};
	
	/**
	 * Builds one PersonAssessBean per array element, with "" for missing fields. It returns null,
	 * not an empty list, for a null or empty array, and both handlers test for that. Each element
	 * is re-parsed from its toString form, so an element that is not a JSON object throws.
	 */
	private List<PersonAssessBean> parseAssessResult(JSONArray arr) throws Exception {
		List<PersonAssessBean> assess = null;
		if (arr != null && arr.length() != 0) {
			assess = new ArrayList<PersonAssessBean>();
			for (int i = 0; i < arr.length(); i++) {
				Object obj = arr.get(i);
				JSONObject object = new JSONObject(obj.toString());
				PersonAssessBean item = new PersonAssessBean();
				
				item.setId(JSONParseUtil.getValue(object, "evalId", ""));
				item.setCid(mCompanyId);
				item.setUserId(JSONParseUtil.getValue(object, "userId", ""));
				item.setName(JSONParseUtil.getValue(object, "account", ""));
				item.setTime(JSONParseUtil.getValue(object, "addTime", ""));
				String vip = JSONParseUtil.getValue(object, "vip", "");
				item.setIsVip(vip);
				String shutup = JSONParseUtil.getValue(object, "shutup", "");
				item.setShutup(StringUtil.stringToInteger(shutup));
				
				// A shutup value of 1 replaces the server text with the localized notice; any
				// other value keeps evalContent.
				if (item.getShutup() == 1) {
					item.setContent(getString(R.string.person_invite_assess_shutup));
				} else {
					item.setContent(JSONParseUtil.getValue(object, "evalContent", ""));
				}
				
				assess.add(item);
			}
		}
		return assess;
	}
	
	
	
	/**
	 * Start of the load sequence: a loading dialog is shown, and any response or failure then
	 * leads on to loadAssessData.
	 */
	protected void loadGradeData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			
			if (CommonUtil.isRuning(mLoadGradeTask)) {
				return;
			}
			
			mLoadGradeTask = new LoadGradeTask();
			mLoadGradeTask.execute();
		}
		
	}
	
	private LoadGradeTask mLoadGradeTask;
	
	private class LoadGradeTask extends JsonPostAsyncTask {
		
		public LoadGradeTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}
		
		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
			// On failure the subclass still gets null and the list still loads, so evaluations
			// appear even without a score.
			notifyGradeResult(null);
			loadAssessData();
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			
			try {
				closeLoadingDialog();
					// 有数据
					if (jsonArray != null && jsonArray.length() > 0) {
						// Only the first object is read; its item1 to item4 values, "" when
						// missing, become a four-element array in that order.
						JSONObject object = jsonArray.getJSONObject(0);
						String item1 = JSONParseUtil.getValue(object, "item1", "");
						String item2 = JSONParseUtil.getValue(object, "item2", "");
						String item3 = JSONParseUtil.getValue(object, "item3", "");
						String item4 = JSONParseUtil.getValue(object, "item4", "");
						
						String[] resp = new String[] {item1,item2,item3,item4};
						notifyGradeResult(resp);
					} else {
						// 没有数据
						notifyGradeResult(null);
					}
					loadAssessData();
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_score_query";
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
			map.put("comId", mCompanyId);
			list.add(map);
			return list;
		}
		
	}
	
	protected void notifyMoreData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (CommonUtil.isRuning(mNotifyMoreDataTask)) {
				return;
			}
			
			mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}
	
	private NotifyMoreDataTask mNotifyMoreDataTask;
	
	private class NotifyMoreDataTask extends JsonPostAsyncTask {
		
		public NotifyMoreDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String result, int code) {
			// Failure leaves mDataList unchanged and reports loadMoreResult(false).
			showToast(result, mContext);
			loadMoreResult(false);
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Appends to the end, unlike the first-batch handler. With 20 or more items it
				// calls refreshList(true) and loadMoreResult(false); with 8 items,
				// refreshList(false) and loadMoreResult(true); with none, only
				// loadMoreResult(true), and the list is not refreshed.
				List<PersonAssessBean> dataList = parseAssessResult(jsonArray);
				
				// 有数据
				if (dataList != null && dataList.size() > 0) {
					mDataList.addAll(dataList);
					
					if (dataList.size() >= 20) {
						refreshList(true);
						loadMoreResult(false);
					} else {
						refreshList(false);
						loadMoreResult(true);
					}
					
				} else {
					// 没有数据
					loadMoreResult(true);
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_evaluation_list";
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
			map.put("comId", mCompanyId);
			map.put("queryType", "2");
			
			// The cursor is the time string of the last item in mDataList when the body is built;
			// with an empty list a fixed time is sent instead.
			if (mDataList.size() > 0) {
				map.put("queryTime", mDataList.get(mDataList.size() - 1).getTime());
			} else {
				// 查询时间往 未来 年时间往前找
				map.put("queryTime", "21000101000000");
			}
			list.add(map);
			return list;
		}
	}
}
