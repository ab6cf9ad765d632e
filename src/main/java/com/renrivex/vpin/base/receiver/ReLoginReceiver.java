/*
 * Logs the user out when any broadcast reaches this receiver. It clears the saved login state, the
 * cached list preferences and the in-memory cache, then finishes tracked activities and relaunches
 * the app's launch activity. When push is enabled, the push service is stopped and an unbind
 * request is posted first, and exit runs only from that request's failure or response callback.
 * Otherwise exit runs at once.
 */
package com.renrivex.vpin.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.dranebex.hs.GlobalCache;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/********************************************************************
 * 异地登陆广播接收
 *
 *********************************************************************/

public class ReLoginReceiver extends BroadcastReceiver {
	/**
	 * Last unbind task started by this receiver instance; it is checked so a second call does not
	 * start another request while one is running.
	 */
	private DeleteBindTask mDeleteBindTask;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are never read; every broadcast triggers the same logout.
		gotoLoginActivity(context);
	}

	
	private void gotoLoginActivity(Context context){
		VPinPreferences preferences = VPinPreferences.getInstance(context);
		// The login-state file must be opened before writing, so that is_login goes to that file
		// and not to whichever file was opened last.
		preferences.openXml("login_state_name",
				"config");
		// 数据清空
		preferences.putBoolean("is_login", false);// 存储登录状态
		// Resets every login field held in ConfigUtil, using empty strings, zero states and a
		// false VIP flag as the logged-out values.
		ConfigUtil.setLoginAccount("");
    	ConfigUtil.setLoginId("");
    	ConfigUtil.setLoginKey("");
    	ConfigUtil.setAuditState(0);
    	ConfigUtil.setCVState(0);
    	ConfigUtil.setISVIP(false);
    	ConfigUtil.setVIPState(0);
    	
    	
		//清理缓存列表
    	SharedPreferences sp = BaseApplication.getInst().getSharedPreferences("vp_cache_list", 0);
		// commit writes synchronously, so the cache list is already empty on disk before any
		// activity is finished.
		sp.edit().clear().commit();
		//清理内存
		GlobalCache.getInst().clearList();
		LogUtil.d("清除数据");
		
		// With push enabled, exit runs from the task callbacks once the unbind request
		// completes or fails, or directly when there is no network.
		if(PushManager.isPushEnabled(context)){
			PushManager.stopWork(context);
			deleteBindTask(context);
		}else{
			exit(context);
		}
	}
	
	
	/** 退出*/
	private void exit(Context context) {
		
		// 先释放掉操作页面控制类里的所有activity
		for (int i = 0; i < ConfigUtil.operActivityList.size(); i++) {
			if (null != ConfigUtil.operActivityList.get(i)) {
				ConfigUtil.operActivityList.get(i).finish();
			}
		}
		ConfigUtil.operActivityList.clear();
		// 释放掉其余的activity
		for (int i = 0; i < ConfigUtil.activityList.size(); i++) {
			if (null != ConfigUtil.activityList.get(i)) {
				ConfigUtil.activityList.get(i).finish();
			}
		}
		
		// The query helpers are destroyed only after the tracked activities have been told to
		// finish.
		PersonQueryUtil.getInstance(context).destroy();
		CompanyQueryUtil.getInstance(context).destroy();
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TOP removes activities above the launch activity if it is already in the task, so
		// the app comes back at its entry screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private void deleteBindTask(Context context) {
		// With no network, a toast is shown and no request is sent before exiting.
		if (!NetWorkUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.error_net_disconnect, 0).show();
			exit(context);
		} else {
			// A new unbind task is created only when CommonUtil.isRuning does not report the
			// previous one as running.
			if (!CommonUtil.isRuning(mDeleteBindTask)) {

				VPinPreferences preferences = VPinPreferences
						.getInstance(context);
				// The channel id and user id come from the bind file and default to empty strings
				// when absent.
				preferences.openXml("user_bind_info",
						"bind");
				String channelId = preferences.getString("channel_id", "");
				String userid = preferences.getString("user_id", "");

				mDeleteBindTask = new DeleteBindTask(context, channelId,userid);
				mDeleteBindTask.execute();
			}
		}
	}

	/**
	 * Posts the push_user_del request built with ConfigUtil's login key at construction time; both
	 * callbacks end in exit, so logout finishes whether the request succeeds or fails.
	 */
	private class DeleteBindTask extends JsonPostAsyncTask {
		
		private Context mContext;

		public DeleteBindTask(Context context,String channelId,String userId) {
			super(context, ConfigUtil.getLoginKey());
			mContext = context;
		}

		@Override
		protected void requestFailed(String desc, int returnCode) {
			Toast.makeText(mContext, desc, 0).show();
			exit(mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonarray) {
			try {
				// Any exception thrown while finishing activities or relaunching is swallowed
				// here.
				exit(mContext);
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			// Account and role are read from ConfigUtil when the header is built, and the sign is
			// computed from the service name alone.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType()+"";
			String serviceName = "push_user_del";
			String sign = EncryptUtil.getSign(serviceName);
			Head head = new Head();
			head.setService(serviceName);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is an empty list, so the request carries only the header fields.
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			
			
			return bodyList;
		}
	}
}
