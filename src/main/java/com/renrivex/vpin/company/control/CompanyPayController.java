/*
 * Abstract fragment base that asks the server for salary rows for one industry, position and city,
 * and leaves the drawing of them to a subclass. queryPayTask checks the network and starts a
 * QueryPayTask unless one is already running. The task sends service "salary_query" with the three
 * selected codes. Its handleResponse replaces mFormList and always ends by calling notifyFormData.
 * getPayData then splits mFormList into parallel work-experience and average-pay lists.
 * mBusiModel, mPostModel and mAddrModel must all be set before a query, because pinBody reads
 * their code fields.
 */
package com.renrivex.vpin.company.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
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

public abstract class CompanyPayController extends BaseEditFragment {

	/**
	 * 行业返回
	 */
	protected static final int BUSI_STATE = 1;

	/**
	 * 岗位返回
	 */
	protected static final int POST_STATE = 2;

	/**
	 * 城市返回
	 */
	protected static final int ADDR_STATE = 3;

	/**
	 * key值
	 */
	protected String mKeyValue;

	/**
	 * 表格数据
	 */
	protected List<Map<String, String>> mFormList = new ArrayList<Map<String, String>>();

	/**
	 * 平均薪资
	 */
	protected List<Integer> mEmployeeList = new ArrayList<Integer>();

	/**
	 * 年限
	 */
	protected List<String> mSpaceList = new ArrayList<String>();

	/**
	 * 行业
	 */
	protected BaseCodeModel mBusiModel;

	/**
	 * 岗位
	 */
	protected BaseCodeModel mPostModel;

	/**
	 * 城市
	 */
	protected BaseCodeModel mAddrModel;

	/**
	 * 查询Task
	 */
	private QueryPayTask mQueryPayTask;

	/**
	 * 查询Task
	 */
	private class QueryPayTask extends JsonPostAsyncTask {

		public QueryPayTask() {
			// The task is built with the current activity and the login key from ConfigUtil.
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mActivity, this);
		}

		@Override
		protected void requestFailed(String errorStr, int statCode) {
			closeLoadingDialog();
			Toast.makeText(mActivity, errorStr, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			try {
				// Each response replaces the table. A null or empty result leaves it empty and
				// shows a toast.
				mFormList.clear();
				List<Map<String, String>> list = parseResult(jsonArray);
				if (list != null && list.size() > 0) {
					mFormList.addAll(list);
				} else {
					Toast.makeText(mActivity, R.string.person_pay_no_data,
							Toast.LENGTH_SHORT).show();
				}
				// This runs in both branches, so the subclass refreshes even when no rows came.
				notifyFormData();
			} catch (Exception e) {
				// parseResult runs before addAll, so on a parse exception mFormList stays cleared
				// and the subclass redraws an empty table.
				Toast.makeText(mActivity, R.string.person_pay_no_data,
						Toast.LENGTH_SHORT).show();
				notifyFormData();
			}
		}

		@Override
		protected Head pinHead() {

			String loginId = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "salary_query";

			// The signature is computed from the service name alone, so it must match the service
			// string set on the head.
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is a list holding a single map of the three codes. A null model field
			// throws a NullPointerException here.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			Map<String, Object> JSONMap = new HashMap<String, Object>();
			JSONMap.put("industryCode", mBusiModel.code);
			JSONMap.put("positionCode", mPostModel.code);
			JSONMap.put("cityCode", mAddrModel.code);

			list.add(JSONMap);
			return list;
		}

	}

	/**
	 * 获得工作经验String[]
	 * 
	 * @return
	 */
	protected String[] getWorkAgeItems() {

		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.company_issue_unlimited));
		// This yields 11 items: the unlimited entry at index 0, then one entry per year from 1 to
		// 10, each made of the number followed by the year and up strings.
		for (int i = 1; i <= 10; i++) {
			list.add(new StringBuilder().append(i)
					.append(getResources().getString(R.string.year))
					.append(getResources().getString(R.string.up)).toString());
		}

		String[] items = new String[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * 分解出平均薪资和年限
	 */
	protected void getPayData() {
		// Both lists are rebuilt from scratch in mFormList order, so index i of mSpaceList and of
		// mEmployeeList describe the same row.
		mEmployeeList.clear();
		mSpaceList.clear();
		for (int i = 0; i < mFormList.size(); i++) {

			Map<String, String> map = mFormList.get(i);

			String workExp = map.get("workExp");

			mSpaceList.add(workExp);

			// A missing or non-numeric averagePay is read with 0 as the fallback passed to
			// stringToInteger.
			int pay = StringUtil.stringToInteger(map.get("averagePay"), 0);
			mEmployeeList.add(pay);

		}

	}

	/**
	 * 查询薪资
	 */
	protected void queryPayTask() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Starting a new task is skipped while the previous one still runs, so repeated taps send
		// only one request.
		if (!CommonUtil.isRuning(mQueryPayTask)) {
			mQueryPayTask = new QueryPayTask();
			mQueryPayTask.execute();
		}
	}

	/**
	 * 赋值
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<Map<String, String>> parseResult(JSONArray jsonArray)
			throws Exception {
		// A null or empty array returns null, which handleResponse treats the same as no data.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is re-parsed from its string form. Missing keys are stored as ""
			// because of the getValue defaults.
			String body = jsonArray.get(i).toString();
			JSONObject object = new JSONObject(body);

			Map<String, String> map = new HashMap<String, String>();
			map.put("workExp",
					JSONParseUtil.getValue(object, "workExp", ""));
			map.put("averagePay",
					JSONParseUtil.getValue(object, "averagePay", ""));
			map.put("sort",
					JSONParseUtil.getValue(object, "sort", ""));
			list.add(map);
		}

		return list;
	}

	/**
	 * 刷新表格数据
	 */
	protected abstract void notifyFormData();

}
