/*
 * Fetches a user's work history from the "vitae_work_query" service and hands it to a subclass
 * through notifyData. queryWorkExperience guards against a missing network and against overlapping
 * requests, then runs QueryWorkExperienceTask with mUserId in the body. A non-empty parsed result
 * replaces the contents of mDataList before notifyData runs, and a failure shows a toast and still
 * calls notifyData. mDataList is never created here, so the subclass must set it before a
 * non-empty response arrives; otherwise clear throws and the catch block drops the data.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonWorkExperience;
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

public abstract class CVWorkExperienceControl extends BaseActivity {

	protected List<PersonWorkExperience> mDataList;
	
	private QueryWorkExperienceTask mQueryWorkExperienceTask;
	protected String mUserId;

	/**
	 * Calls notifyData unconditionally, even when mDataList is null or empty, so the subclass must
	 * handle both cases.
	 */
	protected void initData() {
		notifyData();
	}

	protected void queryWorkExperience() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}

		if (CommonUtil.isRuning(mQueryWorkExperienceTask)) {
			return;
		}

		mQueryWorkExperienceTask = new QueryWorkExperienceTask();
		mQueryWorkExperienceTask.execute();
	}

	private class QueryWorkExperienceTask extends JsonPostAsyncTask {

		public QueryWorkExperienceTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String error, int responseCode) {
			// Qualified with the outer class, but it closes the same dialog that handleResponse
			// closes unqualified.
			CVWorkExperienceControl.this.closeLoadingDialog();
			showToast(error, mContext);
			notifyData();
		}

		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			try {
				List<PersonWorkExperience> dataList = parseResult(resultArray);
				
				// An empty result leaves mDataList and the view unchanged, and no notifyData call
				// is made.
				if(dataList == null || dataList.size() == 0) {
					return;
				}
				mDataList.clear();
				mDataList.addAll(dataList);
				notifyData();
			} catch(Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_work_query";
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
	 * Two different keys feed similar-looking fields: comScale goes to scale, while scale goes to
	 * managerTeam. Likewise comName goes to company, positionName to post, workType to nature and
	 * workId to id. Every missing key yields "", and a null or empty array returns null.
	 */
	private List<PersonWorkExperience> parseResult(JSONArray resultArray) throws Exception{
		if(resultArray == null || resultArray.length() <= 0) {
			return null;
		}
		
		List<PersonWorkExperience> dataList = new ArrayList<PersonWorkExperience>();
		for (int i = 0; i < resultArray.length(); i++) {
			Object info = resultArray.get(i);
			String resultInfo = info.toString();
			JSONObject object = new JSONObject(resultInfo);
			
			PersonWorkExperience workExperience = new PersonWorkExperience();
			workExperience.setId(JSONParseUtil.getValue(object, "workId", ""));
			workExperience.setStartTime(JSONParseUtil.getValue(object, "startTime", ""));
			workExperience.setEndTime(JSONParseUtil.getValue(object, "endTime", ""));
			workExperience.setCompany(JSONParseUtil.getValue(object, "comName", ""));
			workExperience.setScale(JSONParseUtil.getValue(object, "comScale", ""));
			workExperience.setPost(JSONParseUtil.getValue(object, "positionName", ""));
			workExperience.setNature(JSONParseUtil.getValue(object, "workType", ""));
			workExperience.setManagerTeam(JSONParseUtil.getValue(object, "scale", ""));
			workExperience.setContent(JSONParseUtil.getValue(object, "content", ""));
			
			dataList.add(workExperience);
		}
		return dataList;
	}

	/**
	 * Cancels the pending query unless none exists or it is already cancelled.
	 */
	private void cancelTask() {
		if (mQueryWorkExperienceTask == null || mQueryWorkExperienceTask.isCancelled()) {
			return;
		}
		mQueryWorkExperienceTask.cancel(true);
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Subclass hook run from initData, after a failure, and after a successful refill of
	 * mDataList.
	 */
	protected abstract void notifyData();

}
