/*
 * Handles callbacks from the Baidu Frontia push service. A successful bind sets the bound flag
 * through Utils.setBind and reports the channel and user ids to the server with AddBindTask. After
 * the server answers, the task saves the app, channel and user ids in "user_bind_info". A
 * successful unbind clears the flag, and a notification click opens LoginActivity only when
 * ConfigUtil.activityList is empty. The remaining callbacks only log or do nothing.
 */
package com.renrivex.vpin.base.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.renrivex.vpin.R;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	
	public static final String TAG = "VPIN";
	private AddBindTask mAddBindTask;
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Only errorCode 0 counts as success, and failed binds are ignored.
		if (errorCode == 0) {
			Log.e(TAG, "appid=" + appid + ", userId=" + userId + ", channelId=" + channelId);
			LogUtil.d("appid=" + appid + ", userId=" + userId + ", channelId=" + channelId );
			// The bound flag is set before the server call, so it stays true even if that request
			// fails or never starts.
			Utils.setBind(context, true);
			addBind(context, appid, channelId, userId);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Log.e(TAG, "message == " + message);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		Intent intent = new Intent();  
		System.out.println("activity list size == " + ConfigUtil.activityList.size());
	 	// With no tracked activities the login screen is started. Otherwise the click does nothing
	 	// here.
	 	if(ConfigUtil.activityList.size() == 0){
	 	  intent.setClass(context.getApplicationContext(), LoginActivity.class);  
	 	  // Required because the activity is started from a non-Activity context.
	 	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	 	  context.getApplicationContext().startActivity(intent);
	 	}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		Log.e(TAG, "arg0 == " + context + "arg1 = " + title + "arg2=" + description);
		
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		//取消绑定
		if (errorCode == 0) {
			Utils.setBind(context, false);
		}
	}
	
	/**
	 * 绑定信息
	 * @param context
	 * @param appId
	 * @param channelId
	 * @param userId 百度 Push用户标识
	 */
	private void addBind(Context context, String appId, String channelId, String userId) {
		// When offline the user only sees a toast, and nothing retries the bind later.
		if (!NetWorkUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else {
			// Skips starting a second task while the previous task held by this receiver is still
			// running.
			if (!CommonUtil.isRuning(mAddBindTask)) {
				mAddBindTask = new AddBindTask(context, appId, channelId, userId);
				mAddBindTask.execute();
			}
		}
	}

	private class AddBindTask extends JsonPostAsyncTask{
		private Context mContext;
		private String appId;
		private String channelId;
		private String userId;
        public AddBindTask(Context context, String appid, String channelId, String userId) {
        	// The request is built with the current login key from ConfigUtil.
        	super(context, ConfigUtil.getLoginKey());
        	mContext = context;
        	appId = appid;
        	this.channelId = channelId;
        	this.userId = userId;
		}

		@Override
		protected void requestFailed(String errorMsg, int code) {
			// On failure the error text is shown and no bind data is saved.
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray paramJSONArray) {
			// The ids are saved only after a response arrives, and any exception while saving is
			// ignored.
			try {
				VPinPreferences pre = VPinPreferences.getInstance(mContext);
				// Points the shared preferences instance at a different file, which is why the
				// login-info getters reopen their own file before each read.
				pre.openXml("user_bind_info", "bind");
				pre.putString("app_id", appId);
				pre.putString("channel_id", channelId);
				pre.putString("user_id", userId);
			} catch (Exception e) {}
		}

		@Override
		protected Head pinHead() {
			// The head carries the login id as the account and the login type as a string role.
			// The sign is derived from the service name.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "push_user_edit";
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
			// The body is a list holding a single map. The app id is not sent to the server and is
			// only stored locally after success.
			List<Map<String,Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("channelId", channelId);
			map.put("userId", userId);
			map.put("deviceType", "3");
			body.add(map);
			return body;
		}
		
	}

}
