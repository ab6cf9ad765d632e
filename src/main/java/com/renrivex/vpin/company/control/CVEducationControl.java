/*
 * Loads the education records of the user in mUserId through one JSON POST request, parses them
 * into PersonEducation objects and replaces the contents of mPersonEducations with them. The
 * subclass supplies that list, which must be non-null before a response arrives, and redraws in
 * notifyDataList. notifyDataList is called from initData, on request failure and after a
 * successful parse. The request runs behind a loading dialog, is skipped when offline or already
 * running, and is cancelled in onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonEducation;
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

public abstract class CVEducationControl extends BaseActivity {

	protected List<PersonEducation> mPersonEducations;
	
	protected String mUserId;
	
	private QueryEducationsTask mQueryEducationsTask;
	
	/**
	 * Only redraws with the current list; it does not start a query.
	 */
	protected void initData() {
		notifyDataList();
	}
	
	/**
	 * When offline, shows a toast and returns; a call made while a query is running is ignored.
	 */
	protected void queryEducations(){
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }

        if (!CommonUtil.isRuning(mQueryEducationsTask)) {
        	mQueryEducationsTask = new QueryEducationsTask();
        	mQueryEducationsTask.execute();
        }
	}
	
	private class QueryEducationsTask extends JsonPostAsyncTask {
		
		public QueryEducationsTask() {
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
			// Failure leaves the list unchanged but still redraws.
			notifyDataList();
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			try {
				
				List<PersonEducation>  eduList = parseResult(result);
				
				// A null or empty result clears the previous records.
				if (eduList == null) {
					eduList = new ArrayList<PersonEducation>();
				}
				mPersonEducations.clear();
				mPersonEducations.addAll(eduList);
									
				notifyDataList();
			} catch (Exception e) {
				// If parsing throws, the list keeps its old contents and notifyDataList is not
				// called; the dialog is already closed.
				e.printStackTrace();
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "" + ConfigUtil.getLoginType();
			String service = "vitae_education_query";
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
	 * Returns null for a null or empty array. Each element becomes one record, with "" for any
	 * missing field; univName maps to school, majorName to profession and eduCode to back. A
	 * non-object element throws, which drops the whole reply.
	 */
	private List<PersonEducation> parseResult(JSONArray result) throws Exception{
		List<PersonEducation> list = null;
		if (result != null && result.length() > 0 ) {
			list = new ArrayList<PersonEducation>();
			for (int i = 0; i < result.length(); i++) {
				String item = result.get(i).toString();
				JSONObject obj = new JSONObject(item);
								
				PersonEducation education = new PersonEducation();
				education.setId(JSONParseUtil.getValue(obj, "eduId", ""));
				education.setEndTime(JSONParseUtil.getValue(obj, "endTime", ""));
				education.setSchool(JSONParseUtil.getValue(obj, "univName", ""));
				education.setSchoolCode(JSONParseUtil.getValue(obj, "univCode", ""));
				education.setProfession(JSONParseUtil.getValue(obj, "majorName", ""));
				education.setProfessionCode(JSONParseUtil.getValue(obj, "majorCode", ""));
				education.setBack(JSONParseUtil.getValue(obj, "eduCode", ""));

				list.add(education);
			}
		}
		return list;
	}
	
	private void cancelTask(){
		// Cancels with interruption only if the task exists and is not already cancelled.
		if (mQueryEducationsTask != null && !mQueryEducationsTask.isCancelled()) {
			mQueryEducationsTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
	
	protected abstract void notifyDataList();
}
