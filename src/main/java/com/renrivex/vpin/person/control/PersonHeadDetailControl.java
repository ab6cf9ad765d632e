/*
 * Loads one bounty position for a detail screen, local store first: initData starts a background
 * lookup by mPostId. A hit becomes mIssueBean and setDataView is called. A miss installs an empty
 * bean and, if the network is up, posts a "hunter_position_detail" request. The first object of
 * the response is parsed into a bean, shown through setDataView, then written to the local store
 * on a separate thread. mPostId is read only when the tasks run, and onDestroy cancels both tasks.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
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
 * 数据控制类 实现管理本地数据和远程数据
 */
public abstract class PersonHeadDetailControl extends BaseActivity {
	/**
	 * 赏金猎头职位数据实体类
	 */
	protected CompanyIssueBean mIssueBean;
	/**
	 * 查询职位详情的的异步任务
	 */
	private QueryIssueDetialTask mQueryIssueDetialTask;
	/**
	 * 查询职位的的异步任务
	 */
	private QueryLocalDataTask mQueryLocalDataTask;
	/**
	 * 赏金猎头职位的id
	 */
	protected String mPostId;
	/**
	 * 公司的id
	 */
	protected String mCompanyId;

	protected void initData() {
		// The remote request is started only from the miss path of the local lookup, never
		// directly from here.
		queryLocalData();
	}

	/**
	 * 查询本地数据
	 */
	private void queryLocalData() {
		// A new task is created only when CommonUtil.isRuning rejects the previous one, because an
		// AsyncTask instance can be executed only once.
		if (!CommonUtil.isRuning(mQueryLocalDataTask)) {
			mQueryLocalDataTask = new QueryLocalDataTask();
			mQueryLocalDataTask.execute();
		}
	}

	/**
	 * 查询本地数据
	 */
	private class QueryLocalDataTask extends
			AsyncTask<Void, Void, CompanyIssueBean> {

		@Override
		protected CompanyIssueBean doInBackground(Void... arg0) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
			// sqlEscapeString quotes the id, so id 12 gives ID='12'; a null mPostId becomes the
			// text "null" through String.valueOf.
			String ID = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(mPostId));
			List<CompanyIssueBean> list = queryUtil.queryIssue(ID, 0);
			// Only the first matching row is used; null or an empty list counts as a miss.
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(CompanyIssueBean result) {
			super.onPostExecute(result);
			// Runs on the UI thread. On a miss, mIssueBean is made non-null before the fetch, so
			// it stays non-null even when no request follows.
			if (result == null) {
				mIssueBean = new CompanyIssueBean();
				queryIssueDetail();
			} else {
				mIssueBean = result;
				setDataView();
			}
		}
	}

	/**
	 * 查询职位详情
	 */
	private void queryIssueDetail() {
		// With no network only a toast is shown, and setDataView is not called on this path.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mQueryIssueDetialTask)) {
				mQueryIssueDetialTask = new QueryIssueDetialTask();
				mQueryIssueDetialTask.execute();
			}
		}
	}

	/**
	 * 查询职位详情
	 */
	private class QueryIssueDetialTask extends JsonPostAsyncTask {

		public QueryIssueDetialTask() {
			// Requests are sent with the stored login key.
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String error, int errorCode) {
			// 关闭加载框
			closeLoadingDialog();
			// mIssueBean stays the empty bean and the view is not updated on failure.
			showToast(error, mContext);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();

			try {
				// A null parse result keeps the empty bean set on a cache miss, so setDataView
				// still runs with that empty bean; only a parsed bean is inserted.
				CompanyIssueBean bean = parseResult(response);
				if (bean != null) {
					mIssueBean = bean;
				}
				setDataView();
				if (bean != null) {
					// The insert runs after the view update and off the UI thread, and only for a
					// parsed bean.
					insertIssueBean(mIssueBean);
				}
			} catch (Exception e) {
				// Any exception from parsing or from setDataView lands here; if setDataView
				// throws, the bean is already assigned but never inserted.
				showToast(R.string.error_response, mContext);
			}
		}

		@Override
		protected Head pinHead() {
			// Account and role come from the login config, and the sign is computed from the
			// service name alone.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "hunter_position_detail";
			String autenticity = EncryptUtil.getSign(service);
			// 拼装包头
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(autenticity);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is a one-element list holding the map {"positionId": mPostId}.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("positionId", mPostId);
			list.add(map);
			return list;
		}
	}

	/**
	 * 设置展示界面的数据
	 */
	protected abstract void setDataView();

	/**
	 * 解析数据
	 */
	private CompanyIssueBean parseResult(JSONArray jsonArray) throws Exception {
		CompanyIssueBean bean = null;
		// A null or empty array yields null; elements after the first are ignored.
		if (jsonArray != null && jsonArray.length() != 0) {
			JSONObject json = jsonArray.getJSONObject(0);
			bean = new CompanyIssueBean();
			// Each field is read with "" passed as the default.
			bean.setId(JSONParseUtil.getValue(json, "positionId", ""));
			bean.setNameCode(JSONParseUtil.getValue(json, "positionCode", ""));
			bean.setName(JSONParseUtil.getValue(json, "positionName", ""));
			bean.setDesc(JSONParseUtil.getValue(json, "positionDesc", ""));
			bean.setFeature(JSONParseUtil.getValue(json, "feature", ""));
			bean.setCityCode(JSONParseUtil.getValue(json, "cityCode", ""));
			bean.setCity(JSONParseUtil.getValue(json, "cityName", ""));
			bean.setAddress(JSONParseUtil.getValue(json, "address", ""));
			bean.setPay(JSONParseUtil.getValue(json, "pay", ""));
			bean.setQualificationsCode(JSONParseUtil.getValue(json, "certCode", ""));
			bean.setQualifications(JSONParseUtil.getValue(json, "certName", ""));
			bean.setSex(JSONParseUtil.getValue(json, "sex", ""));
			bean.setTeam(JSONParseUtil.getValue(json, "teamEvalName", ""));
			bean.setTeamCode(JSONParseUtil.getValue(json, "teamEvalCode", ""));
			// Age is a comma-separated pair, e.g. "22,35" sets start 22 and end 35; fewer than two
			// values leave both ages unset, and extra values are ignored.
			String age = JSONParseUtil.getValue(json, "age", "");
			List<Integer> list = StringUtil.getIntList(age, ",");
			if (list != null && list.size() > 1) {
				bean.setStartAge(list.get(0));
				bean.setEndAge(list.get(1));
			}
			bean.setExperience(JSONParseUtil.getValue(json, "workExp", ""));
			bean.setSchool(JSONParseUtil.getValue(json, "univName", ""));
			bean.setSchoolCode(JSONParseUtil.getValue(json, "univCode", ""));
			bean.setProfession(JSONParseUtil.getValue(json, "majorName", ""));
			bean.setProfessionCode(JSONParseUtil.getValue(json, "majorCode",
					""));
			bean.setEducation(JSONParseUtil.getValue(json, "eduCode", ""));
			bean.setLanguage(JSONParseUtil.getValue(json, "langName", ""));
			bean.setLanguageCode(JSONParseUtil.getValue(json, "langCode", ""));
			bean.setKnowledge(JSONParseUtil.getValue(json, "skillName", ""));
			bean.setKnowledgeCode(JSONParseUtil.getValue(json, "skillCode", ""));
			bean.setAbroad(JSONParseUtil.getValue(json, "overseas", ""));
			bean.setIsHead(StringUtil.stringToByte(JSONParseUtil.getValue(json,
					"isBounty", "")));
			// Status is read with 0 passed as the fallback.
			bean.setState(StringUtil.stringToInteger(JSONParseUtil.getValue(json,
					"status", ""), 0));
			String time = JSONParseUtil.getValue(json, "addTime", "");
			// addTime and editTime go through DateUtil.string2Long with the same argument 6.
			bean.setTime(DateUtil.string2Long(time, 6));
			String endTime = JSONParseUtil.getValue(json, "editTime", "");
			bean.setEndTime(DateUtil.string2Long(endTime, 6));
		}
		return bean;

	}

	/**
	 * 新增赏金猎头数据
	 */
	private void insertIssueBean(final CompanyIssueBean bean) {
		// This plain thread is not tracked by cancelTask, so the insert can still finish after the
		// activity is destroyed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				queryUtil.insertIssue(bean);
			}
		}).start();
	}

	/**
	 * 取消异步任务
	 */
	private void cancelTask() {
		// cancel(true) also interrupts a running background step, and calling it on a finished
		// task has no effect.
		if (mQueryLocalDataTask != null && !mQueryLocalDataTask.isCancelled()) {
			mQueryLocalDataTask.cancel(true);
		}
		if (mQueryIssueDetialTask != null && !mQueryIssueDetialTask.isCancelled()) {
			mQueryIssueDetialTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy stops the cancelled local lookup from delivering
		// onPostExecute, and so setDataView, to a destroyed screen.
		cancelTask();
		super.onDestroy();
	}
}
