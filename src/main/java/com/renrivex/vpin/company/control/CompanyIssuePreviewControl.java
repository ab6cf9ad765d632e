/*
 * Previews a position before publishing and lets the company save it or ask how many talents
 * match. saveIssue posts position_add with mPositionId. On a non-empty reply it copies the
 * returned id and add time into mIssueBean, marks it with state 1, calls goBack and inserts the
 * bean into the local database on a background thread. matchPosition posts position_matching and
 * passes the reply's number field to matchResult. Subclasses must set mIssueBean and mPositionId
 * and implement goBack and matchResult; onDestroy cancels both tasks.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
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
 * 职位预览
 * 
 */
public abstract class CompanyIssuePreviewControl extends BaseActivity {

	/** 保存任务**/
	private SaveIssueTask mSaveIssueTask;
	
	/**全局变量：当前Issue**/
	protected CompanyIssueBean mIssueBean;
	/**全局变量：当前Issue的PositionId**/
	protected String mPositionId;
	/** 匹配任务**/
	private MatchTask mMatchTask;
	
	/**
	 * When offline, only a toast is shown. Otherwise a new save task starts only when
	 * CommonUtil.isRuning reports false for the current one.
	 */
	protected void saveIssue() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mSaveIssueTask)) {
				mSaveIssueTask = new SaveIssueTask();
				mSaveIssueTask.execute();
            }
        }
	}
	
	protected void matchPosition() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mMatchTask)) {
				mMatchTask = new MatchTask();
				mMatchTask.execute();
            }
        }
	}
	
	private class MatchTask extends JsonPostAsyncTask {

		public MatchTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			// Matching shows the same saving message in its dialog as the save task does.
			showLoadingDialog(R.string.saving, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			closeLoadingDialog();
			showToast(errorMsg, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray bodyArray) {
			try {
				closeLoadingDialog();
				// With a null or empty body the dialog closes but matchResult is never called. The
				// number defaults to the string "0" when the field is missing and is passed on as
				// text, not parsed.
				if (bodyArray != null && bodyArray.length() > 0) {
					JSONObject body = bodyArray.getJSONObject(0);
					// 匹配的人才
	                String number = JSONParseUtil.getValue(body, "number", "0");

	                matchResult(number);
                }
			} catch (Exception e) {
				e.printStackTrace();
            }
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "position_matching";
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
			List<Map<String, Object>> bodyList = new ArrayList<Map<String,Object>>();
			
			Map<String, Object> bodyValues = new HashMap<String, Object>();
			// Both requests send only mPositionId and no fields of mIssueBean, so mPositionId must
			// be set before either task runs.
			bodyValues.put("positionId", mPositionId);
			
			bodyList.add(bodyValues);
			return bodyList;
		}
	}
	
	protected abstract void matchResult(final String number);
	
	private class SaveIssueTask extends JsonPostAsyncTask {

		public SaveIssueTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			closeLoadingDialog();
			showToast(errorMsg, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray bodyArray) {
			closeLoadingDialog();
			// A null body returns right after the dialog closes, and an empty array does nothing
			// more. In both cases the screen stays open and nothing is stored.
			if (bodyArray == null) {
				return;
            }
			try {
				if (bodyArray.length() > 0) {
					JSONObject body = bodyArray.getJSONObject(0);
					String positionId = JSONParseUtil.getValue(body, "positionId", "");
					String addTime = JSONParseUtil.getValue(body, "addTime", "");
	                mIssueBean.setId(positionId);
	                // Time and end time both take the add time, converted with
	                // DateUtil.string2Long and format argument 6, so a freshly saved position
	                // starts with equal values; for example, one add time of T gives time =
	                // endTime = T.
	                mIssueBean.setTime(DateUtil.string2Long(addTime, 6));
	                mIssueBean.setEndTime(DateUtil.string2Long(addTime, 6));
	                mIssueBean.setState(1);

	                // goBack is called before the local insert starts. insertIssue writes the bean
	                // without first querying for an existing row.
	                goBack();
	                insertIssue();
                }
			} catch (Exception e) {
				// 忽略解析异常
            }
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "position_add";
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
			List<Map<String, Object>> bodyList = new ArrayList<Map<String,Object>>();
			
			Map<String, Object> bodyValues = new HashMap<String, Object>();
			bodyValues.put("positionId", mPositionId);
			
			bodyList.add(bodyValues);
			return bodyList;
		}
	}
	
	protected abstract void goBack();
	
	/**
	 * 插入新的Issue
	 */
	private void insertIssue() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mContext);
				queryUtil.insertIssue(mIssueBean);
			}
		}).start();
	}
	
	private void cancelTask() {
		// Each task is cancelled with interruption allowed, and null tasks are skipped; the insert
		// thread is not tracked here and is not stopped.
		if (mSaveIssueTask != null && !mSaveIssueTask.isCancelled()) {
			mSaveIssueTask.cancel(true);
        }
		if (mMatchTask != null && !mMatchTask.isCancelled()) {
			mMatchTask.cancel(true);
        }
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
