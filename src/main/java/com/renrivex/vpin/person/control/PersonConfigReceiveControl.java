/*
 * Backs a settings screen with two flags: whether push messages are received and whether matching
 * is on. initData reads both from a per-user preferences file, defaulting to true, then asks the
 * server for the current match switch. That answer overwrites the local match flag, and notifyData
 * lets the subclass refresh. A match change is sent to the server first and stored locally only
 * after it succeeds. Turning receiving off stops push work and tells the server to drop the push
 * binding; turning it on broadcasts "setting_change".
 */
package com.renrivex.vpin.person.control;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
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

/**
 * 设置-接收设置-控制类
 */
public abstract class PersonConfigReceiveControl extends BaseActivity {

	/**
	 * Receive flag; read in initData and written to preferences only by saveReceive.
	 */
	protected boolean mIsReceive;
	/**
	 * Match flag; starts from preferences, then is replaced by the server value in QueryMatchTask.
	 */
	protected boolean mIsMatch;
	private VPinPreferences mPreferences;
	private DeleteBindTask mDeleteBindTask;

	protected void initData() {
		mPreferences = VPinPreferences.getInstance(mContext);
		// The file name is the login id plus "_config", so each account keeps its own flags; every
		// writer reopens the same file before writing.
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config",
				"config");
		mIsReceive = mPreferences.getBoolean("is_receive", true);
		mIsMatch = mPreferences.getBoolean("is_match", true);
		queryMatch();
	}

	/**
	 * The flag is stored at once, regardless of network state or server outcome.
	 */
	protected void saveReceive(boolean state) {
		if (mPreferences == null) {
			mPreferences = VPinPreferences.getInstance(mContext);
		}
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config",
				"config");
		mPreferences.putBoolean("is_receive", state);
		if (state) {
			// 重新发射广播
			Intent intent = new Intent("setting_change");
			sendBroadcast(intent);
		} else {
			// Push is stopped and the server told only when push is currently enabled.
			if (PushManager.isPushEnabled(getApplicationContext()) == true) {
				PushManager.stopWork(getApplicationContext());
				deleteBindTask();
			}
		}
	}

	private QueryMatchTask mQueryMatchTask;
	private SaveMatchTask mSaveMatchTask;

	protected void saveMatch(boolean state) {
		if (NetWorkUtil.isNetWorkConnected(mContext)) {
			// While a save runs, further toggles are dropped, so server and preferences keep the
			// first request's state.
			if (CommonUtil.isRuning(mSaveMatchTask)) {
				// 任务正在运行中
			} else {
				mSaveMatchTask = new SaveMatchTask(state);
				mSaveMatchTask.execute();
			}
		} else {
			showToast(R.string.error_net_disconnect, mContext);
		}
	}

	/**
	 * Called only after the server has confirmed or returned the match state.
	 */
	private void saveData(boolean state) {
		if (mPreferences == null) {
			mPreferences = VPinPreferences.getInstance(mContext);
		}
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config",
				"config");
		mPreferences.putBoolean("is_match", state);
	}

	/**
	 * 查询匹配开关
	 */
	private void queryMatch() {
		if (NetWorkUtil.isNetWorkConnected(mContext)) {
			if (CommonUtil.isRuning(mQueryMatchTask)) {
				// 任务正在运行中
			} else {
				mQueryMatchTask = new QueryMatchTask();
				mQueryMatchTask.execute();
			}
		} else {
			showToast(R.string.error_net_disconnect, mContext);
		}
	}

	/**
	 * 提交服务器-取消绑定信息
	 */
	private void deleteBindTask() {
		// With no network only a toast is shown, even though push has already been stopped and
		// is_receive stored as false.
		if (NetWorkUtil.isNetWorkConnected(mContext) == false) {
			Toast.makeText(mContext, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtil.isRuning(mDeleteBindTask)) {
				// 任务正在运行中
			} else {
				// 提交取消绑定信息
				VPinPreferences preferences = VPinPreferences
						.getInstance(mContext);
				// The bind ids come from a shared "user_bind_info" file, not the per-user config
				// file; missing keys give "".
				preferences.openXml("user_bind_info", "bind");
				String channelId = preferences.getString("channel_id", "");
				String userId = preferences.getString("user_id", "");
				mDeleteBindTask = new DeleteBindTask(mContext, channelId, userId);
				mDeleteBindTask.execute();
			}
		}
	}

	/**
	 * Only the match query and save tasks are cancelled when the screen is destroyed.
	 */
	private void cancelTask() {
		if (mSaveMatchTask != null && !mSaveMatchTask.isCancelled()) {
			mSaveMatchTask.cancel(true);
		}
		if (mQueryMatchTask != null && !mQueryMatchTask.isCancelled()) {
			mQueryMatchTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	protected abstract void notifyData();

	/**
	 * 查询匹配开关异步任务
	 */
	private class QueryMatchTask extends JsonPostAsyncTask {
		public QueryMatchTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int errorCode) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
			// notifyData runs even on failure, so the screen shows the flags read from
			// preferences.
			notifyData();
		}

		@Override
		protected void handleResponse(JSONArray retBodyList) {
			try {
				closeLoadingDialog();
				if (retBodyList != null && retBodyList.length() > 0) {
					JSONObject jsonObject = retBodyList.getJSONObject(0);
					String matchSwitch = JSONParseUtil.getValue(jsonObject,
							"matchSwitch", "");
					// Only "1" means on; "0", any other value, or a missing key (default "") gives
					// false, which is then stored locally.
					if (StringUtil.isEqually("1", matchSwitch)) {
						mIsMatch = true;
					} else {
						mIsMatch = false;
					}
					saveData(mIsMatch);
				}
				// With an empty body the preference value stays and the screen is still refreshed.
				notifyData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "util_match_query";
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
			// The body is empty; the head alone identifies the query.
			List<Map<String, Object>> bodyData = new ArrayList<Map<String, Object>>();
			return bodyData;
		}
	}

	/**
	 * 保存匹配开关状态异步任务
	 */
	private class SaveMatchTask extends JsonPostAsyncTask {

		private boolean state;

		public SaveMatchTask(boolean state) {
			super(mContext, ConfigUtil.getLoginKey());
			// The state is captured so the value sent is the one saved after success.
			this.state = state;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int errorCode) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}

		@Override
		protected void handleResponse(JSONArray retBodyList) {
			closeLoadingDialog();
			// Preferences change only here, after a response; on failure they keep the old value,
			// and mIsMatch is not updated by this task.
			saveData(state);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "util_match_update";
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
			List<Map<String, Object>> bodyData = new ArrayList<Map<String, Object>>();
			Map<String, Object> temp = new HashMap<String, Object>();
			// true is sent as "1" and false as "0", the same encoding QueryMatchTask reads.
			temp.put("matchSwitch", state ? "1" : "0");
			bodyData.add(temp);
			return bodyData;
		}
	}

	/**
	 * 提交到服务器，删除百度推送相关信息
	 */
	private class DeleteBindTask extends JsonPostAsyncTask {

		/**
		 * This field shadows the outer mContext, so the failure toast uses the context passed to
		 * the constructor.
		 */
		private Context mContext;

		public DeleteBindTask(Context context, String channelId, String userId) {
			super(context, ConfigUtil.getLoginKey());
			this.mContext = context;
		}

		@Override
		protected void requestFailed(String errorMessage, int errorCode) {
			// A failed unbind only shows a toast; nothing is written locally.
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray retBodyList) {
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "push_user_del";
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
			// The body is empty; the account in the head identifies whose binding is removed.
			List<Map<String, Object>> bodyData = new ArrayList<Map<String, Object>>();
			return bodyData;
		}
	}
}
