/*
 * Loads a person's certificates into mTagList for the subclass to render through notifyData.
 * queryData posts vitae_certification_query for mUserId. Each element of the response becomes a
 * BaseCodeModel holding the id, code and name, and a non-empty result replaces mTagList before
 * notifyData runs. getModelList offers a second way to build models from comma-joined code and
 * name strings. The query task is cancelled in onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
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

/**
 * 资格证书控制类
 * 
 */
public abstract class CVQualificationsControl extends BaseActivity {
	protected String mUserId;

	private QueryDataTask mQueryDataTask;
	/**
	 * Stays null until setDataList first runs, so notifyData can see a null list, for example
	 * after a failed first query.
	 */
	protected List<BaseCodeModel> mTagList;
	protected List<BaseCodeModel> mSchoolTagList;

	/**
	 * Redraws with whatever mTagList currently holds and does not start a query.
	 */
	protected void initData() {
		notifyData();
	}

	/**
	 * 获取数据列表
	 * 
	 * @param ids
	 * @param codes
	 * @param names
	 * @return
	 */
	protected List<BaseCodeModel> getModelList(String ids, String codes,
			String names) {
		// Codes and names are split on commas and paired by index. The ids argument is not read.
		List<String> codeList = StringUtil.getStringList(codes, ",");
		List<String> nameList = StringUtil.getStringList(names, ",");
		// Returns null when either list is null or empty, so every model needs both a code and a
		// name source.
		if (codeList == null || codeList.size() == 0 || nameList == null
				|| nameList.size() == 0) {
			return null;
		}

		List<BaseCodeModel> modelList = new ArrayList<BaseCodeModel>();
		for (int i = 0; i < codeList.size(); i++) {
			// With three codes and two names, nameList.get(2) throws and the two models built so
			// far are returned.
			try {
				BaseCodeModel codeModel = new BaseCodeModel();
				codeModel.code = codeList.get(i);
				codeModel.name = nameList.get(i);
				modelList.add(codeModel);
			} catch (Exception e) {
				return modelList;
			}
		}

		return modelList;
	}

	/**
	 * 设置数据列表
	 * 
	 * @param dataList
	 */
	protected void setDataList(List<BaseCodeModel> dataList) {
		// Creates the list on first use even when dataList is empty. After that, only a non-empty
		// list replaces the contents.
		if (mTagList == null) {
			mTagList = new ArrayList<BaseCodeModel>();
		}

		if (dataList != null && dataList.size() > 0) {
			mTagList.clear();
			mTagList.addAll(dataList);
		}
	}

	/**
	 * 通知更新界面
	 */
	protected abstract void notifyData();

	/**
	 * Offline calls only show a toast. Otherwise a task starts only when CommonUtil.isRuning
	 * reports the previous one as not running.
	 */
	protected void queryData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mQueryDataTask)) {
			mQueryDataTask = new QueryDataTask();
			mQueryDataTask.execute();
		}
	}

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

			// notifyData still runs on failure so the subclass can draw the current mTagList,
			// which may be null.
			notifyData();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			try {
				List<BaseCodeModel> list = parseResult(jsonArray);
				// A null or empty result skips both setDataList and notifyData. Unlike the failure
				// paths, this does not trigger a redraw.
				if (list != null && list.size() != 0) {
					setDataList(list);
					notifyData();
				}
			} catch (Exception e) {
				// A parse exception keeps the old mTagList but still refreshes the view.
				notifyData();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "vitae_certification_query";// 接口名称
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
	 * 解析返回值
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	private List<BaseCodeModel> parseResult(JSONArray jsonArray)
			throws Exception {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}

		List<BaseCodeModel> resultList = new ArrayList<BaseCodeModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is turned into a string and parsed again, so an element that is not an
			// object throws and discards all the models built so far.
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			BaseCodeModel codeModel = new BaseCodeModel();
			// Missing keys fall back to the "" passed as the default.
			codeModel.id = JSONParseUtil.getValue(jsonObject, "certId", "");
			codeModel.code = JSONParseUtil.getValue(jsonObject, "certCode", "");
			codeModel.name = JSONParseUtil.getValue(jsonObject, "certName", "");

			resultList.add(codeModel);
		}

		return resultList;
	}

	private void cancelTask() {
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps the task's dialog and notifyData calls from running after the
		// activity is destroyed.
		cancelTask();
		super.onDestroy();
	}
}
