/*
 * Sends a consultation question to the server as the "consult_add" service and reports the outcome
 * to a subclass. sendLaborTask checks the network, then starts a SendLaborTask unless the previous
 * one is still running. The task shows a loading dialog while it runs and closes it on both
 * outcomes. It then calls requestResult with true or false, which the subclass implements.
 */
package com.renrivex.vpin.company.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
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
 * 公司咨询劳务
 */
public abstract class CompanyLaborControl extends BaseEditFragment {

	/**
	 * Kept so sendLaborTask can tell whether a send is still in progress.
	 */
	private SendLaborTask mSendLaborTask;

	/**
	 * 发送咨询内容
	 * 
	 * @param content
	 *            咨询问题
	 */
	protected void sendLaborTask(String content) {
		// With no network a toast is shown and nothing is sent; requestResult is not called.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}

		// A call made while a send is running is dropped, and its content is discarded.
		if (!CommonUtil.isRuning(mSendLaborTask)) {
			mSendLaborTask = new SendLaborTask(content);
			mSendLaborTask.execute();
		}
	}

	/**
	 * 请求结果 true为成功标志
	 */
	protected abstract void requestResult(boolean isSuccess);

	/**
	 * 发送咨询问题
	 */
	private class SendLaborTask extends JsonPostAsyncTask {

		String content;

		public SendLaborTask(String content) {
			super(mActivity, ConfigUtil.getLoginKey());
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mActivity, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
			requestResult(false);
		}

		@Override
		protected void handleResponse(JSONArray json) {
			closeLoadingDialog();
			requestResult(true);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "consult_add";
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
			List<Map<String, Object>> query = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("question", content);

			query.add(map);
			return query;
		}

	}

}
