/*
 * Base screen logic for a wallet recharge request. payTask checks the network and then starts a
 * RechargeAccountTask, which shows a saving dialog, posts a signed header with a body list holding
 * one map, and closes the dialog when a reply or a failure arrives. onDestroy cancels any pending
 * task.
 */
package com.renrivex.vpin.company.control;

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

/**
 * 钱包充值-Control
 * 
 */
public abstract class CompanyAccountPayControl extends BaseActivity {

	protected int mBalance;

	protected int mRecharge;

	private RechargeAccountTask mPayTask;

	protected void payTask() {

		if (!NetWorkUtil.isNetWorkConnected(mContext)) {

			showToast(R.string.error_net_disconnect, mContext);

			return;
		}

		// A new task replaces mPayTask only when the held one isn't reported running, since an
		// AsyncTask instance can be executed just once.
		if (!CommonUtil.isRuning(mPayTask)) {

			mPayTask = new RechargeAccountTask();
			mPayTask.execute();
		}
	}

	/**
	 * 钱包充值
	 * 
	 */
	private class RechargeAccountTask extends JsonPostAsyncTask {

		public RechargeAccountTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {

			showLoadingDialog(R.string.saving, mContext, this);

		}

		@Override
		protected void requestFailed(String err, int code) {
			closeLoadingDialog();
			showToast(err, mContext);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
		}

		@Override
		protected Head pinHead() {

			// Account is the login id, role is the login type turned into text, and the sign is
			// computed from the service name.
			String account = ConfigUtil.getLoginId();
			String role = new StringBuilder().append(ConfigUtil.getLoginType()).toString();

			String service = "";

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

			// The body is a list holding a single map.
			List<Map<String, Object>> bodys = new ArrayList<Map<String, Object>>();
			Map<String, Object> data = new HashMap<String, Object>();

			bodys.add(data);
			return bodys;
		}
	}

	/**
	 * 支付结果
	 * 
	 * @param isSuccess
	 *            是否成功
	 */
	protected abstract void payResult(boolean isSuccess);

	private void cancelTask() {

		// Cancel only a task that exists and isn't already cancelled; passing true allows the
		// running request thread to be interrupted.
		if (mPayTask != null && !mPayTask.isCancelled()) {

			mPayTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {

		// The pending request is abandoned together with the screen.
		cancelTask();
		super.onDestroy();
	}

}
