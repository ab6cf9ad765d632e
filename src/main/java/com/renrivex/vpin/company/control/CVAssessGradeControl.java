/*
 * Loads and saves a person evaluation of four grade items and a content text, using two JSON POST
 * tasks. loadGradeData sends the "person_evaluation_my" service with mUserId. On a non-empty reply
 * it copies item1 to item4 and content into the shared fields, then calls notifyResult.
 * addGradeData sends those same fields under "person_evaluation_add" and reports through
 * saveResult. Each task starts only when the network is connected and CommonUtil.isRuning says its
 * previous task is not running, and onDestroy cancels both.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评估等级管理
 * 
 * @类名 CVAssessGradeControl
 * 
 */
public abstract class CVAssessGradeControl extends BaseActivity {
	protected static final int EDIT_GRADE = 1;
	protected static final int EDIT_CONTENT = 2;
	/**
	 * Shared between the two tasks: the load task overwrites them from the reply, and the add task
	 * sends them as they stand; each starts as an empty string.
	 */
	protected String mGrade1 = "", mGrade2 = "", mGrade3 = "", mGrade4 = "", mContent = "";
	/**
	 * Sent as userId by both requests, so it has to be set before either task starts.
	 */
	protected String mUserId;
	protected String mKeyValue;
	private LoadGradeDataTask mLoadGradeDataTask;
	private AddGradeDataTask mAddGradeDataTask;

	protected void initData() {
		loadGradeData();
	}

	/**
	 * 异步获取评估等级
	 */
	protected void loadGradeData() {
		if (NetWorkUtil.isNetWorkConnected(mContext)) {
			// A new task is built only when the previous one is not reported as running, so
			// repeated calls while a request is pending start nothing.
			if (!CommonUtil.isRuning(mLoadGradeDataTask)) {
				mLoadGradeDataTask = new LoadGradeDataTask();
				mLoadGradeDataTask.execute();
			}
		} else {
			showToast(R.string.error_net_disconnect, mContext);
		}
	}

	/**
	 * 异步添加评估等级
	 */
	protected void addGradeData() {
		if (NetWorkUtil.isNetWorkConnected(mContext)) {
			if (!CommonUtil.isRuning(mAddGradeDataTask)) {
				mAddGradeDataTask = new AddGradeDataTask();
				mAddGradeDataTask.execute();
			}
		} else {
			showToast(R.string.error_net_disconnect, mContext);
		}
	}

	private void cancelTask() {
		// cancel(true) allows a running task to be interrupted; a task that is already cancelled
		// is left alone.
		if (null != mLoadGradeDataTask && !mLoadGradeDataTask.isCancelled()) {
			mLoadGradeDataTask.cancel(true);
		}
		if (null != mAddGradeDataTask && !mAddGradeDataTask.isCancelled()) {
			mAddGradeDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled before the activity's own teardown runs.
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Receives true after the fields were refreshed from a reply and false when the reply was
	 * empty; it is not called when a request fails.
	 */
	protected abstract void notifyResult(boolean flag);

	protected abstract void saveResult(boolean flag);

	/**
	 * 加载评估等级
	 * 
	 * @类名 LoadGradeDataTask
	 * 
	 */
	private class LoadGradeDataTask extends JsonPostAsyncTask {
		public LoadGradeDataTask() {
			super(CVAssessGradeControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, CVAssessGradeControl.this.mContext, this);
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			// On failure only the dialog is closed and the error message shown.
			closeLoadingDialog();
			showToast(errorMsg, CVAssessGradeControl.this.mContext);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			// An exception after closeLoadingDialog is swallowed: fields read so far keep their
			// new values and no notifyResult call is made.
			try {
				closeLoadingDialog();
				// Only the first object of the reply is read; a missing key sets its field to the
				// empty default, so a reply without item4 leaves mGrade4 as "".
				if (null != result && result.length() > 0) {
					JSONObject object = result.getJSONObject(0);
					mGrade1 = JSONParseUtil.getValue(object, "item1", "");
					mGrade2 = JSONParseUtil.getValue(object, "item2", "");
					mGrade3 = JSONParseUtil.getValue(object, "item3", "");
					mGrade4 = JSONParseUtil.getValue(object, "item4", "");
					mContent = JSONParseUtil.getValue(object, "content", "");
					notifyResult(true);
				} else {
					notifyResult(false);
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			// The header is built from the login id and login type, with the service name signed
			// by EncryptUtil; only the service string differs from the add task.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "person_evaluation_my";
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
			// The body is a one-element list holding a map with just userId.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", mUserId);
			list.add(map);
			return list;
		}
	}

	/**
	 * 添加评估等级
	 * 
	 * @类名 AddGradeDataTask
	 * 
	 */
	private class AddGradeDataTask extends JsonPostAsyncTask {
		public AddGradeDataTask() {
			super(CVAssessGradeControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, CVAssessGradeControl.this.mContext, this);
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			closeLoadingDialog();
			showToast(errorMsg, CVAssessGradeControl.this.mContext);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			try {
				closeLoadingDialog();
				// saveResult(true) is called for any reply, whatever the array holds.
				saveResult(true);
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "person_evaluation_add";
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
			// Sends the current grade fields and content alongside userId, again as a one-element
			// list.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", mUserId);
			map.put("item1", mGrade1);
			map.put("item2", mGrade2);
			map.put("item3", mGrade3);
			map.put("item4", mGrade4);
			map.put("content", mContent);
			list.add(map);
			return list;
		}
	}
}
