/*
 * Base activity that loads the user's work-experience list from the server into mDataList and
 * mirrors it into the local table. initData ensures the list exists and lets the subclass draw it
 * through notifyData. queryWorkExperience then fetches the list, and a non-empty result replaces
 * the list, sets isUpdate and rewrites the local table on a background thread.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作经历列表
 *
 */
public abstract class WorkExperienceListControl extends BaseActivity {

	protected List<PersonWorkExperience> mDataList;
	protected int mPosition;

	/**
	 * Set true after a non-empty server load; initData sets it false on a first login when
	 * registerMap marks the current login id true.
	 */
	protected boolean isUpdate;

	private QueryWorkExperienceTask mQueryWorkExperienceTask;
	
	protected void initData() {
		if (ConfigUtil.mFirstLogin) {
			if (ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId())) {
				if (ConfigUtil.registerMap.get(ConfigUtil.getLoginId())) {
					isUpdate = false;
				}
			}
		}
		
		if (mDataList == null) {
			mDataList = new ArrayList<PersonWorkExperience>();
		}
		
		notifyData();
	}
	
	protected void queryWorkExperience() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mQueryWorkExperienceTask)) {
				mQueryWorkExperienceTask = new QueryWorkExperienceTask();
				mQueryWorkExperienceTask.execute();
			}
		}
	}
	
	/**
	 * Deletes every row of the "person_workexperience" table, using an empty condition, and
	 * inserts the new list only if the delete reports success.
	 */
	private void updateWorkExprience(final List<PersonWorkExperience> list) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil personQueryUtil = PersonQueryUtil.getInstance(mContext);
				boolean flag = personQueryUtil.delete("person_workexperience", "");
				if (flag) {
					personQueryUtil.insertWorkExperience(list);
				}
			}
		}).start();
	}
	
	protected abstract void notifyData();
	
	private class QueryWorkExperienceTask extends JsonPostAsyncTask {

		public QueryWorkExperienceTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		/**
		 * notifyData still runs so the subclass can show whatever mDataList already holds.
		 */
		@Override
		protected void requestFailed(String errCode, int type) {
			closeLoadingDialog();
			showToast(errCode, mContext);
			notifyData();
		}

		/**
		 * A non-empty parse replaces mDataList in place, keeping the same list object. An empty or
		 * null result only refreshes. If parsing throws, the catch leaves the list and the view
		 * untouched.
		 */
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			try {
				List<PersonWorkExperience> list = parseResult(jsonArray);
				if (list != null && list.size() != 0) {
					mDataList.clear();
					mDataList.addAll(list);
					isUpdate = true;
					notifyData();
					
					// 更新数据库
					updateWorkExprience(list);
				} else {
					notifyData();
				}
				
			} catch (Exception e) {
				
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

		/**
		 * The query sends an empty list as its body; only the signed head selects the data.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. Each element is re-parsed from
	 * its string form, and a missing key becomes "". For example, a two-element array gives two
	 * beans, with "comScale" mapped to scale and "scale" mapped to managerTeam, the same mapping
	 * the insert body uses.
	 */
	private List<PersonWorkExperience> parseResult(JSONArray jsonArray)
			throws Exception {
		List<PersonWorkExperience> dataList = null;
		PersonWorkExperience bean = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			dataList = new ArrayList<PersonWorkExperience>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String result = jsonArray.get(i).toString();
				JSONObject object = new JSONObject(result);
				bean = new PersonWorkExperience();
				bean.setId(JSONParseUtil.getValue(object, "workId", ""));
				bean.setStartTime(JSONParseUtil.getValue(object, "startTime", ""));
				bean.setEndTime(JSONParseUtil.getValue(object, "endTime", ""));
				bean.setCompany(JSONParseUtil.getValue(object, "comName", ""));
				bean.setScale(JSONParseUtil.getValue(object, "comScale", ""));
				bean.setPost(JSONParseUtil.getValue(object, "positionName", ""));
				bean.setNature(JSONParseUtil.getValue(object, "workType", ""));
				bean.setManagerTeam(JSONParseUtil.getValue(object, "scale", ""));
				bean.setContent(JSONParseUtil.getValue(object, "jobContent", ""));
				dataList.add(bean);
			}
		}
		return dataList;
	}
	
	private void cancelTask() {
		if (mQueryWorkExperienceTask != null && !mQueryWorkExperienceTask.isCancelled()) {
			mQueryWorkExperienceTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTask();
	}
}
