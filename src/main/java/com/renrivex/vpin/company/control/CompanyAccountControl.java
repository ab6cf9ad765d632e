/*
 * Base fragment for a company account screen that shows the company's audit state, its signing
 * status and an end time, and that can request a renewal. initData loads cached values from the
 * "login_user_info_data" preferences, then picks a path by the audit state in ConfigUtil. With
 * state 2 it reads the cached reason, with state 3 it queries "audit_company_query", and otherwise
 * it calls setDataView at once. In every case it then queries "company_info_query" for the signing
 * status. Both query tasks write what they receive back to preferences and then call setDataView.
 * RenewTask posts "company_hunter_renew" and reports through renewResult.
 */
package com.renrivex.vpin.company.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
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

public abstract class CompanyAccountControl extends BaseEditFragment {
	
	protected int mSignState;
	protected String mCompanyName;
	protected String mAuditType;
	protected String mError = "";
	protected String mHeadTime;
	
	private NotifyStateTask mNotifyStateTask;
	private RenewTask mRenewTask;
	private NotifySignState mNotifySignState;
	private VPinPreferences mPreferences;
	
	protected void initData() {
		mPreferences = VPinPreferences.getInstance(mActivity);
		mPreferences.openXml("login_user_info_data", "info");
		mCompanyName = mPreferences.getString("comName", "");
		// The cached signStatus string is converted with 0 passed as the default.
		mSignState = StringUtil.stringToInteger(mPreferences.getString("signStatus", ""), 0);
		mHeadTime = mPreferences.getString("endTime", "");
		// When the audit state is 2, initData does not call setDataView itself. The view is
		// refreshed only when NotifySignState finishes, and not at all if that query is skipped
		// because the network is down.
		if(ConfigUtil.getAuditState() == 2) {
			mError = mPreferences.getString("reason", "");
		} else if(ConfigUtil.getAuditState() == 3) {
			notifyState();
		} else {
			setDataView();
		}
		//通知猎头的签约状态
		notifySignState();
	}

	/**
	 * Shows a toast and returns when offline, and skips starting a new task while the previous
	 * audit query is still running.
	 */
	private void notifyState() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();;
			return;
		}
		if (CommonUtil.isRuning(mNotifyStateTask)) {
			return;
		}
		mNotifyStateTask = new NotifyStateTask();
		mNotifyStateTask.execute();
	}

	/**
	 * Same guards as notifyState, but with its own task field, so the audit query and the sign
	 * query can run at the same time.
	 */
	private void notifySignState() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();;
			return;
		}
		if (CommonUtil.isRuning(mNotifySignState)) {
			return;
		}
		mNotifySignState = new NotifySignState();
		mNotifySignState.execute();
	}

	private class NotifyStateTask extends JsonPostAsyncTask {

		public NotifyStateTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mActivity, this);
		}

		@Override
		protected void requestFailed(String error, int responseCode) {
			closeLoadingDialog();
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();;
			setDataView();
		}

		@Override
		protected void handleResponse(JSONArray resultArray) {
			// closeLoadingDialog sits inside the try block; if parseResult throws, setDataView is
			// skipped and the screen keeps its cached values.
			try {
				closeLoadingDialog();
				parseResult(resultArray);
				setDataView();
			} catch(Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "audit_company_query";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		/**
		 * The audit query sends an empty list as its body; the server identifies the company only
		 * through the head fields.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
			return childList;
		}

	}
	
	/**
	 * Has no onPreExecute override, so it shows no loading dialog and can run alongside
	 * NotifyStateTask without touching its dialog.
	 */
	private class NotifySignState extends JsonPostAsyncTask {
		
		public NotifySignState() {
			super(mActivity, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void requestFailed(String error, int responseCode) {
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();;
			setDataView();
		}
		
		@Override
		protected void handleResponse(JSONArray resultArray) {
			try{
				// Only the first element is read. An empty or null result keeps the cached sign
				// state and end time, but setDataView still runs.
				if(resultArray != null && resultArray.length() > 0){
					JSONObject object = resultArray.getJSONObject(0);
					String state = JSONParseUtil.getValue(object, "signStatus", "");
					
					mSignState = StringUtil.stringToInteger(state, 0);
					mHeadTime = JSONParseUtil.getValue(object, "endTime", "");
					// Reopens the same preference file before writing, as every other write in
					// this class does, so the values land next to the cached login data.
					mPreferences.openXml("login_user_info_data", "info");
					mPreferences.putString("signStatus", mSignState + "");
					mPreferences.putString("endTime", mHeadTime);
				}
				setDataView();
			}catch(Exception e){
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_info_query";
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
			return childList;
		}
	}

	/**
	 * Called by subclasses; it shows a toast and returns when offline, and returns without action
	 * while a renewal is still running.
	 */
	protected void renewTask() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();;
			return;
		}
		if (CommonUtil.isRuning(mRenewTask)) {
			return;
		}
		mRenewTask = new RenewTask();
		mRenewTask.execute();
	}

	private class RenewTask extends JsonPostAsyncTask {

		public RenewTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mActivity, this);
		}

		@Override
		protected void requestFailed(String error, int responseCode) {
			closeLoadingDialog();
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();;
		}

		/**
		 * The response body is ignored; any successful reply closes the dialog and hands control
		 * to renewResult.
		 */
		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			renewResult();
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_hunter_renew";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		/**
		 * Unlike the query tasks, whose body is an empty list, the renewal body is a list holding
		 * one empty map.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
			Map<String, Object> childMap = new HashMap<String, Object>();
			childList.add(childMap);
			return childList;
		}

	}

	/**
	 * Reads only the first element of the result. auditStatus is converted using the current
	 * ConfigUtil state as the default, and that converted state is stored in ConfigUtil. The raw
	 * auditStatus string, not the converted number, is what goes into preferences, along with
	 * reason. An empty or null array changes nothing.
	 */
	private void parseResult(JSONArray resultArray) throws Exception {
		if(resultArray == null || resultArray.length() <= 0) {
			return;
		}
		
		JSONObject object = resultArray.getJSONObject(0);
		
		String audit = JSONParseUtil.getValue(object, "auditStatus", "");
		int auditState = StringUtil.stringToInteger(audit, ConfigUtil.getAuditState());
		ConfigUtil.setAuditState(auditState);
		mError = JSONParseUtil.getValue(object, "reason", "");
		mAuditType = JSONParseUtil.getValue(object, "auditType", "");
		mPreferences.openXml("login_user_info_data", "info");
		mPreferences.putString("auditStatus", audit);
		mPreferences.putString("reason", mError);
		
	}

	/**
	 * Closes any loading dialog that is still open before the fragment is destroyed; the running
	 * tasks are not cancelled here.
	 */
	@Override
	public void onDestroy() {
		closeLoadingDialog();
		super.onDestroy();
	}

	/**
	 * Subclass hook that redraws the screen from mSignState, mHeadTime, mError, mAuditType and
	 * mCompanyName.
	 */
	protected abstract void setDataView();

	/**
	 * Subclass hook called only after a successful renewal request.
	 */
	protected abstract void renewResult();
	
}
