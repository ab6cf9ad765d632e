/*
 * Loads a person's basic profile for display. initData copies name, sex, phone, birthday and
 * numeric fields out of mUserBean and hands them to the subclass through setViewData. queryData
 * posts the vitae_intention_query service for mUserId on a background task, and its response
 * callback makes sure mUserBean exists before calling setViewData. A new task starts only when the
 * previous one is not running, and onDestroy cancels it.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonUserBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息控制类
 * 
 */
public abstract class CVInformationControl extends BaseActivity {
	private QueryDataTask mQueryDataTask;
	protected int mSex = 0;

	protected String mUserId;
	protected String mIconUrl;
	protected String mName;
	protected String mPhone;
	protected String mBirthday;
	protected int mExp;
	protected int mDegree;
	protected int mWorkTime;
	protected PersonUserBean mUserBean;

	/**
	 * 是否显示电话号码 false 不显示， true 显示
	 */
	protected boolean isShowPhone;

	/**
	 * Does nothing while mUserBean is null, so the subclass must set the bean before calling. The
	 * second argument to each stringToInteger call is the default it passes: 0 for sex and degree,
	 * -2 for experience and -1 for work time.
	 */
	protected void initData() {
		if (mUserBean != null) {
			mIconUrl = mUserBean.getIconUrl();
			mName = mUserBean.getName();
			mSex = StringUtil.stringToInteger(mUserBean.getSex(), 0);
			mPhone = mUserBean.getPhone();
			mBirthday = DateUtil.formatDate(mUserBean.getBirthday(), 3, 2);
			mExp = StringUtil.stringToInteger(mUserBean.getWorkExp(), -2);
			mDegree = StringUtil.stringToInteger(mUserBean.getTopEdu(), 0);
			mWorkTime = StringUtil.stringToInteger(mUserBean.getWorkTime(),
					-1);

			setViewData();
		}
	}

	/**
	 * When offline, this only shows a toast. Otherwise a new task is created only if
	 * CommonUtil.isRuning reports the previous one as not running, so repeated calls do not stack
	 * requests.
	 */
	protected void queryData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mQueryDataTask)) {
			mQueryDataTask = new QueryDataTask();
			mQueryDataTask.execute();
		}
	}

	protected abstract void setViewData();

	private class QueryDataTask extends JsonPostAsyncTask {

		public QueryDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int resultCode) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			// A null or empty array leaves the bean and the views untouched. Only the first
			// element is ever read.
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			// Any exception here is swallowed, so setViewData is skipped and no error is shown to
			// the user.
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				parseObject(jsonObject);

				setViewData();
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "vitae_intention_query";// 接口名称
			// The signature is derived from the service name alone. The head then carries it
			// together with the login id and the login type, which is sent as the role.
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
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("userId", mUserId);
			bodyList.add(body);

			return bodyList;
		}
	}

	private void parseObject(JSONObject jsonObject) throws Exception {
		// Creates an empty bean when none exists and keeps any existing one, so mUserBean is
		// non-null once this returns.
		if (mUserBean == null) {
			mUserBean = new PersonUserBean();
		}
	}

	private void cancelTask() {
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The task is cancelled before super.onDestroy so its callbacks do not run against a
		// finished activity.
		cancelTask();
		super.onDestroy();
	}
}
