/*
 * Loads one company's details for a detail screen and hands them to the subclass through
 * setDataView. initData copies from mInfoBean when it is set. Otherwise queryLocalCompany looks
 * the company up locally by mCompanyId on a background task, and falls back to a server request
 * when the id is empty or no local row is found. A local hit is stored in mInfoBean and runs
 * initData again. Both paths fill the shared protected fields before setDataView, and onDestroy
 * cancels whichever tasks exist.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyInfoBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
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
 * 企业详情-控制类
 */
public abstract class PersonCompanyControl extends BaseActivity {

	/**
	 * Key for the local lookup and the comId sent to the server; an empty id skips the local
	 * lookup entirely.
	 */
	protected String mCompanyId;
	/**
	 * When set before initData its values are used directly with no query; QueryLocalTask also
	 * stores its result here.
	 */
	protected CompanyInfoBean mInfoBean;
	/** 名称 */
	protected String mName;
	/** 规模 */
	protected String mScale;
	/** 企业类型 */
	protected String mNature;
	/** 企业简介 */
	protected String mDesc;
	/** 主营产品 */
	protected String mService;
	/** 图片地址 */
	protected List<String> mFigureUrlList;

	/**
	 * The task references stop a second query from starting while one runs, and let onDestroy
	 * cancel them.
	 */
	private QueryLocalTask mQueryLocalTask;
	private QueryCompanyDetailTask mQueryCompanyDetail;

	protected void initData() {
		if (mInfoBean == null) {
			queryLocalCompany();
		} else {
			mName = mInfoBean.getName();
			mScale = mInfoBean.getScale();
			mNature = mInfoBean.getType();
			mDesc = mInfoBean.getDesc();
			mService = mInfoBean.getProduct();
			// The figure URL string is split with "," as separator to build the picture list.
			List<String> figureList = StringUtil.getStringList(
					mInfoBean.getFigure_url(), ",");
			setFigureUrlList(figureList);
			setDataView();
		}
	}

	/**
	 * Creates the list on first use so it is never null afterwards; a null or empty input keeps
	 * the previous URLs rather than clearing them.
	 */
	private void setFigureUrlList(List<String> dataList) {
		if (mFigureUrlList == null) {
			mFigureUrlList = new ArrayList<String>();
		}
		if (dataList != null && dataList.size() > 0) {
			mFigureUrlList.clear();
			mFigureUrlList.addAll(dataList);
		}
	}

	private void queryLocalCompany() {
		if (StringUtil.isEmpty(mCompanyId)) {
			// 企业ID为空，直接去网络获取数据
			queryCompanyDetail();
		} else {
			// A lookup already in progress makes this call a no-op, so repeated initData calls
			// start no duplicate queries.
			if (CommonUtil.isRuning(mQueryLocalTask)) {
				// 任务正在运行中
			} else {
				mQueryLocalTask = new QueryLocalTask();
				mQueryLocalTask.execute();
			}
		}
	}

	private void queryCompanyDetail() {
		// With no connection only a toast is shown and setDataView is not called.
		if (NetWorkUtil.isNetWorkConnected(mContext)) {
			if (CommonUtil.isRuning(mQueryCompanyDetail)) {
				// 任务正在运行中
			} else {
				mQueryCompanyDetail = new QueryCompanyDetailTask();
				mQueryCompanyDetail.execute();
			}
		} else {
			showToast(R.string.error_net_disconnect, mContext);
		}
	}

	private void parseResult(JSONArray jsonArray) throws Exception {
		// A null or empty response leaves the fields as they were, though the caller still calls
		// setDataView.
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		// Only the first object is read; a missing key yields "" for that field.
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		mName = JSONParseUtil.getValue(jsonObject, "comName", "");
		mScale = JSONParseUtil.getValue(jsonObject, "scale", "");
		mNature = JSONParseUtil.getValue(jsonObject, "comType", "");
		mDesc = JSONParseUtil.getValue(jsonObject, "profile", "");
		mService = JSONParseUtil.getValue(jsonObject, "product", "");
		List<String> figureList = StringUtil.getStringList(
				JSONParseUtil.getValue(jsonObject, "comPic", ""), ",");
		setFigureUrlList(figureList);
	}

	protected abstract void setDataView();

	private void cancelTask() {
		// Cancelling QueryLocalTask keeps its onPostExecute from running, so a late result cannot
		// restart initData on a destroyed screen.
		if (mQueryLocalTask != null && !mQueryLocalTask.isCancelled()) {
			mQueryLocalTask.cancel(true);
		}
		if (mQueryCompanyDetail != null && !mQueryCompanyDetail.isCancelled()) {
			mQueryCompanyDetail.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * 查找本地企业数据异步任务
	 */
	private class QueryLocalTask extends AsyncTask<Void, Void, CompanyInfoBean> {
		@Override
		protected CompanyInfoBean doInBackground(Void... arg0) {
			PersonQueryUtil util = PersonQueryUtil.getInstance(mContext);
			// sqlEscapeString quotes the id as one SQL literal, e.g. id a'b gives the selection
			// cid='a''b'.
			String query = "cid=" + DatabaseUtils.sqlEscapeString(mCompanyId);
			return util.queryCompanyInfo(query);
		}

		@Override
		protected void onPostExecute(CompanyInfoBean result) {
			super.onPostExecute(result);
			if (result == null) {
				// 本地没有保存企业信息-从网络获取企业数据
				queryCompanyDetail();
			} else {
				// Re-entering initData with mInfoBean set takes the copy branch, which ends in
				// setDataView.
				mInfoBean = result;
				initData();
			}
		}
	}

	/**
	 * 查询企业详细信息异步任务
	 */
	private class QueryCompanyDetailTask extends JsonPostAsyncTask {

		public QueryCompanyDetailTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// The dialog is given this task, and both requestFailed and handleResponse close it.
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int errorCode) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}

		@Override
		protected void handleResponse(JSONArray retBodyList) {
			closeLoadingDialog();
			// An exception from parseResult skips setDataView and is ignored here.
			try {
				parseResult(retBodyList);
				setDataView();
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			// The sign is computed from the service name alone; account and role come from the
			// stored login.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_info_detail";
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
			// The body is a one-element list holding a map with comId.
			List<Map<String, Object>> bodyData = new ArrayList<Map<String, Object>>();

			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("comId", mCompanyId);
			bodyData.add(temp);
			return bodyData;
		}

	}
}
