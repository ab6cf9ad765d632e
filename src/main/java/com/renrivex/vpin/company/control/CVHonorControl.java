/*
 * Fetches the honour entries of the user in mUserId through one JSON POST request. It keeps them
 * as two parallel lists: mIds holds each entry's honourId and mDataList its content at the same
 * index. The subclass redraws through notifyData, called from initData, on failure and after a
 * non-empty reply is stored. The request shows a loading dialog, is skipped when offline or
 * already running, and is cancelled in onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CVHonorControl extends BaseActivity {

	protected List<String> mDataList;
	protected List<String> mIds;
	
	protected String mUserId;
	
	private QueryDataTask mQueryDataTask;
	
	protected void initData() {

		notifyData();
	}
	
	/**
	 * A null argument is ignored. If either list is missing, both are recreated. Both are then
	 * refilled in step, so two rows give mIds [id0, id1] and mDataList [c0, c1].
	 */
	private void saveData(List<Map<String, String>> lists) {
		if (lists == null) return;
		
		if (mIds == null || mDataList == null) {
			mIds = new ArrayList<String>();
			mDataList = new ArrayList<String>();
		}
		mIds.clear();
		mDataList.clear();
		for (int i = 0; i < lists.size(); i++) {
			Map<String, String> map = lists.get(i);
			mIds.add(map.get("ID"));
			mDataList.add(map.get("h_honor"));
		}
	}
	
	/**
	 * When offline, shows a toast and returns; a call made while a query is running is ignored.
	 */
	protected void queryData(){
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }

        if (!CommonUtil.isRuning(mQueryDataTask)) {
        	mQueryDataTask = new QueryDataTask();
        	mQueryDataTask.execute();
        }
	}
	
	private class QueryDataTask extends JsonPostAsyncTask {
		
		public QueryDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}
		
		@Override
		protected void requestFailed(String msg, int code) {
			closeLoadingDialog();
			showToast(msg, mContext);
			notifyData();
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			try {
				
				List<Map<String, String>>  lists = parseResult(result);
				
				// A null or empty reply returns before storing, so the earlier entries stay and
				// notifyData is not called.
				if (lists == null) {
					return;
				}
				saveData(lists);
				notifyData();
			} catch (Exception e) {
				// If parsing throws, nothing is stored and notifyData is not called.
				e.printStackTrace();
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "" + ConfigUtil.getLoginType();
			String service = "vitae_honour_query";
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
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", mUserId);
			body.add(map);
			return body;
		}
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it returns one map per element, holding
	 * "ID" and "h_honor" with "" for missing values. A non-object element throws.
	 */
	private List<Map<String, String>> parseResult(JSONArray result) throws Exception{
		List<Map<String, String>> list = null;
		if (result != null && result.length() != 0) {
			list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < result.length(); i++) {
				String item = result.get(i).toString();
				JSONObject obj = new JSONObject(item);
								
				Map<String, String> map = new HashMap<String, String>();
				map.put("ID", JSONParseUtil.getValue(obj, "honourId", ""));
				map.put("h_honor", JSONParseUtil.getValue(obj, "content", ""));
				list.add(map);
			}
		}
		return list;
	}
	
	private void cancelTask(){
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
	
	protected abstract void notifyData();
	
}
