/*
 * Push notification settings for a fragment. initData reads the receive flag from a preference
 * file named after the login id, defaulting to true, and saveReceive writes the flag back. Turning
 * receiving on tells the hosting VPinCompanyActivity. Turning it off stops the push service and,
 * if push was enabled, sends a push_user_del request through DeleteBindTask. When isExit is true,
 * gotoActivity runs on success, on failure, and also when there is no network. onAttach must run
 * first, because every other method reads mActivity.
 */
package com.renrivex.vpin.company.control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 设置Control
 * 
 */
public abstract class CompanyConfigControl extends Fragment {

	protected Activity mActivity;

	protected boolean mIsReceive;

	private VPinPreferences mPreferences;

	private DeleteBindTask mDeleteBindTask;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		mActivity = activity;
	}

	/* 初始化数据 */
	protected void initData() {

		mPreferences = VPinPreferences.getInstance(mActivity);
		// Each login id gets its own file, so one account's choice does not carry over to another
		// account on the same device.
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config", "config");

		mIsReceive = mPreferences.getBoolean("is_receive", true);
	}

	/**
	 * 保存是否接收推送信息
	 * 
	 * @param isReceive
	 *            是否接收
	 */
	protected void saveReceive(boolean isReceive) {

		// saveReceive may run before initData, so the instance is fetched here if it is missing,
		// and the current user's file is reopened before writing.
		if (mPreferences == null) {
			mPreferences = VPinPreferences.getInstance(mActivity);
		}
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config", "config");
		mPreferences.putBoolean("is_receive", isReceive);

		// The cast requires the host activity to be a VPinCompanyActivity; any other host throws
		// ClassCastException.
		if (isReceive) {

			// 通知客户端配置修改
			((VPinCompanyActivity) mActivity).setSettingChange(isReceive);

		} else {

			// Unbinding happens only when push was running, so switching off an already stopped
			// push sends no request. false keeps the user on this screen.
			if (PushManager.isPushEnabled(mActivity.getApplicationContext())) {

				PushManager.stopWork(mActivity.getApplicationContext());
				deleteBindTask(false);
			}
		}
	}

	/**
	 * 跳转
	 * 
	 */
	protected abstract void gotoActivity();

	/**
	 * 调用接口删除推送绑定
	 * 
	 * @param isExit
	 *            是否退出App
	 */
	protected void deleteBindTask(boolean isExit) {

		// Without a network no unbind request is sent; when isExit is true the screen is still left.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {

			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			if (isExit) {
				gotoActivity();
			}
			return;
		}

		// The same guard as the other tasks: a new task is created only when the previous one
		// isn't reported running.
		if (!CommonUtil.isRuning(mDeleteBindTask)) {

			mDeleteBindTask = new DeleteBindTask(mActivity, isExit);
			mDeleteBindTask.execute();
		}
	}

	private class DeleteBindTask extends JsonPostAsyncTask {

		/**
		 * The context and exit flag are captured when the task is created, and the callbacks use
		 * these captured values.
		 */
		private Context mContext;
		private boolean isExit;

		public DeleteBindTask(Context context, boolean isExit) {
			super(context, ConfigUtil.getLoginKey());
			mContext = context;
			this.isExit = isExit;
		}

		@Override
		protected void requestFailed(String err, int code) {

			/* 显示Toast提示框 */
			Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();

			// The exit still happens after a failed unbind, so leaving the screen is never blocked
			// by the request.
			if (isExit) {
				gotoActivity();
			}

		}

		@Override
		protected void handleResponse(JSONArray response) {

			try {
				if (isExit) {
					gotoActivity();
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {

			String account = ConfigUtil.getLoginId();
			String role = new StringBuilder().append(ConfigUtil.getLoginType()).toString();

			// This name goes into the header and is also the input that the sign is computed from.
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
			// No parameters are sent: the body is an empty list.
			List<Map<String, Object>> bodys = new ArrayList<Map<String, Object>>();
			return bodys;
		}
	}
}
