/*
 * Fetches a user's training history from the "vitae_training_query" service and passes it to a
 * subclass through notifyDataList. queryData checks the network and whether a query is already
 * running, then runs QueryDataTask with mUserId in the body. A non-empty parsed result replaces
 * the contents of mDataList before the hook runs, and a failure shows a toast and still calls the
 * hook. mDataList is never created in this class, so a subclass must assign it before a non-empty
 * response arrives. If it is still null, clear throws and the catch block silently drops the
 * result.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonTrainExperience;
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

public abstract class CVTrainExperienceControl extends BaseActivity {

	protected List<PersonTrainExperience> mDataList;
	
	private QueryDataTask mQueryDataTask;
	
	protected String mUserId;

	/**
	 * Unlike the assessment control, initData notifies only when mDataList already holds entries.
	 * A null or empty list therefore leaves the view untouched until a query succeeds.
	 */
	protected void initData() {
		if(mDataList == null || mDataList.size() == 0) {
			return;
		}
		notifyDataList();
	}
	
	
	protected void queryData() {
		if(!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return; 
		}
		
		// Does not start a second task while one is running, so only one request for this user is
		// in flight.
		if(CommonUtil.isRuning(mQueryDataTask)) {
			return;
		}
		mQueryDataTask = new QueryDataTask();
		mQueryDataTask.execute();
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
		protected void requestFailed(String error, int responseCode) {
			closeLoadingDialog();
			showToast(error, mContext);
			notifyDataList();
		}

		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			try {
				List<PersonTrainExperience> dataList = parseResult(resultArray);
				
				// An empty result returns before mDataList is touched, so the previously shown
				// entries stay in place.
				if(dataList == null || dataList.size() == 0) {
					return;
				}
				// Clears and refills the same list object instead of replacing the field, so any
				// reference the subclass holds to mDataList sees the new entries.
				mDataList.clear();
				mDataList.addAll(dataList);
				notifyDataList();
			} catch(Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_training_query";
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
			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
			Map<String, Object> childMap = new HashMap<String, Object>();
			childMap.put("userId", mUserId);
			childList.add(childMap);
			return childList;
		}
		
	}
	

	/**
	 * Maps trainId to id, content to trainContent, and startTime and endTime directly, with "" for
	 * any missing key. A null or empty array returns null.
	 */
	private List<PersonTrainExperience> parseResult(JSONArray resultArray) throws Exception{
		if(resultArray == null || resultArray.length() <= 0) {
			return null;
		}
		
		List<PersonTrainExperience> dataList = new ArrayList<PersonTrainExperience>();
		for (int i = 0; i < resultArray.length(); i++) {
			Object info = resultArray.get(i);
			String resultInfo = info.toString();
			JSONObject object = new JSONObject(resultInfo);
			
			PersonTrainExperience trainExperience = new PersonTrainExperience();
			
			trainExperience.setId(JSONParseUtil.getValue(object, "trainId", ""));
			trainExperience.setStartTime(JSONParseUtil.getValue(object, "startTime", ""));
			trainExperience.setEndTime(JSONParseUtil.getValue(object, "endTime", ""));
			trainExperience.setTrainContent(JSONParseUtil.getValue(object, "content", ""));

			dataList.add(trainExperience);
		}
		return dataList;
	}
	

	/**
	 * Requests cancellation with cancel(true) unless no task exists or it is already cancelled.
	 */
	private void cancelTask() {
		if(mQueryDataTask == null || mQueryDataTask.isCancelled()) {
			return;
		}
		mQueryDataTask.cancel(true);
	}
	
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Subclass hook that runs after a failure, after a successful refill, and from initData when
	 * data is present.
	 */
	protected abstract void notifyDataList();

}
