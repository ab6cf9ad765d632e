/*
 * Base activity that posts a feedback text with a category code to the util_suggest_add service.
 * sendTask checks the network and starts a SendTask only when none is running. On success the
 * loading dialog closes and the subclass's goBack runs; on failure a toast shows the message.
 * onDestroy cancels a task that is still pending.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class PersonFeedBackControl extends BaseActivity {
	
	/**
	 * Category codes for mType. The body sends whatever mType holds, so the default -1 goes out
	 * when no category was set.
	 */
	protected static final int CONTROL_OT = 0;
	protected static final int CONTROL_MD = 1;
	protected static final int CONTROL_UI = 2;
	protected static final int CONTROL_CT = 3;
	
	private SendTask mSendTask;
	
	protected int mType =  -1;
	
	private class SendTask extends JsonPostAsyncTask {
		
		private String content;
		
		public SendTask( String content) {
			super(mContext, ConfigUtil.getLoginKey());
			this.content = content;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving,mContext,this);
		}
		
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("suggest", content);
			// The category is sent as a string; for example, CONTROL_UI becomes "2".
			bodyMap.put("suggestType", mType+"");
			list.add(bodyMap);
			return list;
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			// The role is the current login type turned into a string, not a fixed value.
			String role = ConfigUtil.getLoginType()+"";
			String service = "util_suggest_add";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			goBack();
		}
		
		@Override
		protected void requestFailed(String message, int code) {
			closeLoadingDialog();
			showToast(message, mContext);
		}
		
	}
	
	protected abstract void goBack();
	
	protected void sendTask(String content) {
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if( !CommonUtil.isRuning(mSendTask) ){
			mSendTask = new SendTask(content);
			mSendTask.execute();
		}
	}
	
	private void cancelTask(){	
		// Skips a task that was never created or that is already cancelled.
		if(mSendTask != null && !mSendTask.isCancelled()){
			mSendTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

}
