/*
 * Loads a person's job objective, meaning the preferred industries, positions, cities, pay and a
 * personal message, for the subclass to show through setViewData. initData either starts a query,
 * when mBean is missing, or splits the bean's comma-joined names and codes into parallel lists.
 * QueryDataTask posts vitae_intention_query for mUserId, parseObject copies the first response
 * object into mBean, and initData then runs again to fill the fields. The task is cancelled in
 * onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.net.JsonPostAsyncTask;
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
 * 职业意向控制类
 * 
 */
public abstract class CVObjectiveControl extends BaseActivity {
	protected PersonObjectiveBean mBean;

	private QueryDataTask mQueryDataTask;

	protected String mMessge;
	protected String mPayTag;
	/**
	 * Each name list and its code list come from separate comma-joined strings, so nothing in this
	 * class checks that their lengths match.
	 */
	protected List<String> mBusiList;
	protected List<String> mBusCodeList;
	protected List<String> mPostList;
	protected List<String> mPostCodeList;
	protected List<String> mAddrList;
	protected List<String> mAddrCodeList;
	protected String mUserId;

	/**
	 * Without a bean, this starts a query instead of filling views. The response sets mBean and
	 * calls initData again, which fills the code, name, pay and message fields in the branch
	 * below before the views are drawn.
	 */
	protected void initData() {
		if (mBean == null) {
			queryData();
		} else {
			// 初始化行业
			mBusCodeList = StringUtil.getStringList(mBean.getBusiCode(), ",");
			mBusiList = StringUtil.getStringList(mBean.getBusi(), ",");

			// 初始化职位
			mPostCodeList = StringUtil.getStringList(
					mBean.getPositionCode(), ",");
			mPostList = StringUtil.getStringList(mBean.getPosition(), ",");

			// 初始化地区
			mAddrCodeList = StringUtil.getStringList(mBean.getCityCode(), ",");
			mAddrList = StringUtil.getStringList(mBean.getCity(), ",");

			// 金额
			mPayTag = mBean.getPay();
			// 个人宣言
			mMessge = mBean.getMsg();

			setViewData();
		}
	}

	/**
	 * When offline, this only shows a toast, and initData then leaves the views unfilled.
	 * Otherwise a task starts only if the previous one is not running.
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

			// A null or empty response returns without setting mBean or calling initData.
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			try {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				parseObject(jsonObject);

				// parseObject always leaves mBean non-null before it can throw on a field, so this
				// initData takes the fill branch and cannot start another query.
				initData();
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			// This is the same service string that CVInformationControl sends. Here the reply is
			// read as intention fields.
			String service = "vitae_intention_query";// 接口名称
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

	/**
	 * Reuses an existing bean and overwrites each field. Every key is read with "" as the default,
	 * so a missing key replaces the old value instead of keeping it.
	 */
	private void parseObject(JSONObject jsonObject) throws Exception {
		if (mBean == null) {
			mBean = new PersonObjectiveBean();
		}

		mBean.setId(JSONParseUtil.getValue(jsonObject, "intentionId", ""));

		// The server's industry, position and city keys are mapped to the bean's busi, position
		// and city names and codes. "manifesto" is stored as the message.
		mBean.setBusi(JSONParseUtil.getValue(jsonObject, "industryName", ""));
		mBean.setBusiCode(JSONParseUtil.getValue(jsonObject, "industryCode",
				""));

		mBean.setPosition(JSONParseUtil.getValue(jsonObject, "positionName",
				""));
		mBean.setPositionCode(JSONParseUtil.getValue(jsonObject,
				"positionCode", ""));

		mBean.setCity(JSONParseUtil.getValue(jsonObject, "cityName", ""));
		mBean.setCityCode(JSONParseUtil.getValue(jsonObject, "cityCode", ""));
		mBean.setPay(JSONParseUtil.getValue(jsonObject, "pay", ""));
		mBean.setMsg(JSONParseUtil.getValue(jsonObject, "manifesto", ""));
	}

	private void cancelTask() {
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The query is cancelled before super.onDestroy so its callbacks do not reach a destroyed
		// activity.
		cancelTask();
		super.onDestroy();
	}
}
