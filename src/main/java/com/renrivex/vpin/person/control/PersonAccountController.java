/*
 * Loads the signed-in user's account audit state when the fragment initialises, and lets a
 * subclass start a VIP opening request. initData reads the bound-phone flag and number from the
 * "login_user_info_data"/"info" preference store, then posts "audit_personal_query". The response
 * puts the CV and VIP audit states into ConfigUtil and the same store, sends a "cv_state_change"
 * broadcast, and then calls the subclass's setDataView. openVIPState posts "user_vip_open", and on
 * any reply it shows a dialog whose OK button marks the user as VIP locally and refreshes the
 * view. Each request is skipped when offline or when its task is already running, and both tasks
 * are cancelled in onDestroy.
 */
package com.renrivex.vpin.person.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public  abstract class PersonAccountController extends BaseEditFragment{

	protected String ENDTIME = "2015-12-31";
	private OpenVIPStateTask mOpenVIPStateTask;
	private GetAccountAuditTask mGetAccountAuditTask;
	protected String mError;
	/**
	 * Taken from the "isCheck" preference, and mBundingPhone is read from "phone" only when it is
	 * true, so mBundingPhone stays "" when no phone is bound.
	 */
	protected boolean isBunding;
	protected String mBundingPhone = "";
	private VPinPreferences mPreferences;
	//加载数据
	protected void initData() {
		mPreferences = VPinPreferences.getInstance(mActivity);
		
		// Selects the store that the following getBoolean and getString calls read from;
		// parseResult and the dialog select it again before they write.
		mPreferences.openXml("login_user_info_data", "info");
		
		isBunding = mPreferences.getBoolean("isCheck", false);
		
		if (isBunding) {
			mBundingPhone = mPreferences.getString("phone", "");
		}
		
		// Starts the request last, so isBunding and mBundingPhone are already set when setDataView
		// runs from the response.
		getAccountAudit();
	}
	
	// request  server
	 private void getAccountAudit(){
		// When offline only a toast is shown, so no request is made and setDataView is not called
		// from here.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			 Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else {
			// Creates a task only when the previous one is not running, so repeated calls while
			// loading do not send duplicate requests.
			if (!CommonUtil.isRuning(mGetAccountAuditTask)) {
				mGetAccountAuditTask = new GetAccountAuditTask();
				mGetAccountAuditTask.execute();
			}
		}
	}
		
	 //请求VIP服务
	protected void openVIPState(){
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			 Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else {
			if (!CommonUtil.isRuning(mOpenVIPStateTask)) {
				mOpenVIPStateTask = new OpenVIPStateTask();
				mOpenVIPStateTask.execute();
			}
		}
	}
		
	/**
	 * Handles each element by its auditType: "1" is the CV audit and "2" is the VIP audit, and
	 * other types are ignored. On a null or empty array it returns before the broadcast, so no
	 * "cv_state_change" is sent.
	 */
	private  void parseResult(JSONArray jsonArray) throws Exception {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return ;
			}
			mPreferences.openXml("login_user_info_data", "info");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String auditType = JSONParseUtil.getValue(jsonObject,"auditType","");
				//简历
				if ("1".equals(auditType)) {
					String auditStatus = JSONParseUtil.getValue(jsonObject,"auditStatus","");
					ConfigUtil.setCVState(StringUtil.stringToInteger(auditStatus,ConfigUtil.getCVState()));
					String reason = JSONParseUtil.getValue(jsonObject,"reason","");
					// The CV status is stored as the raw string, while the VIP status below is
					// stored as an int converted with 0 as the second argument.
					mPreferences.putString("cv_state", auditStatus);
					
					mPreferences.putString("reason", reason);
				}else if ("2".equals(auditType)) { //vip
					String auditStatus = JSONParseUtil.getValue(jsonObject,"auditStatus","");
					ConfigUtil.setVIPState(StringUtil.stringToInteger(auditStatus,ConfigUtil.getVIPState()));
					String reason = JSONParseUtil.getValue(jsonObject,"reason","");
					mPreferences.putInt("vip_state", StringUtil.stringToInteger(auditStatus, 0));
					mPreferences.putString("vip_reason", reason);
					
				}
			}
			// Sent once after all elements are processed, not once per element.
			mActivity.sendBroadcast(new Intent("cv_state_change"));
	}
	
	/**查询账号状态*/
	private class GetAccountAuditTask extends JsonPostAsyncTask {

		public GetAccountAuditTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading,mActivity, this);
		}
		
		@Override
		protected void requestFailed(String message, int id) {
			closeLoadingDialog();
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// The dialog is closed before parsing, so it goes away even if parseResult throws;
				// in that case setDataView is skipped.
				closeLoadingDialog();
				parseResult(jsonArray);
				setDataView();
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() +"";
			String service = "audit_personal_query";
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
			// An empty body: the query is identified only by the account and role in the head.
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			 
			return body;
		}

	}
	
	/**开通VIP服务*/
	private class OpenVIPStateTask extends JsonPostAsyncTask {

		public OpenVIPStateTask() {
			super(mActivity,ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading,mActivity, this);
		}
		
		@Override
		protected void requestFailed(String message, int id) {
			closeLoadingDialog();
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// The response content is not read, so any successful reply shows the confirmation
			// dialog.
			closeLoadingDialog();
			showDialog();
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() +"";
			String service = "user_vip_open";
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
			
			return body;
		}

	}
	
	protected abstract void setDataView();
	
	// 设置VIP对话框
	private void showDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(R.string.person_vip_open_tip));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//client
				ConfigUtil.setISVIP(true);
				
				mPreferences.openXml("login_user_info_data", "info");
				
				// Stored as the string "1", not as a boolean.
				mPreferences.putString("is_vip", "1");
				setDataView();
			}
		});
		
		builder.show();
	}
	
	/**
	 * Skips tasks that are null or already cancelled; cancel(true) also asks a running task to
	 * interrupt.
	 */
	private void cancelTask(){
		
		if(null != mGetAccountAuditTask && !mGetAccountAuditTask.isCancelled()){
			mGetAccountAuditTask.cancel(true);
		}
		//开通VIP
		if(null != mOpenVIPStateTask && !mOpenVIPStateTask.isCancelled()){
			mOpenVIPStateTask.cancel(true);
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		cancelTask();
	}

}
