/*
 * Shows one job position's detail and lets the company cancel it. initData looks the position up
 * in the local database by the id already held in mIssueBean. On a hit, that row goes to setData;
 * otherwise it posts a position_query request, parses the first body element into a new bean and
 * shows it, then on background threads records a read state and stores the bean if no row exists
 * yet. controlIssue posts position_cancel, marks the bean with state 4, calls goBack and rewrites
 * the stored row. Subclasses supply setData and goBack and must set mIssueBean with its id before
 * initData; onDestroy cancels any of the three tasks.
 */
package com.renrivex.vpin.company.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.LogUtil;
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
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位详情
 * 
 */
public abstract class CompanyIssueDetailControl extends BaseActivity {

	/**全局变量：当前查看的Issue**/
	protected CompanyIssueBean mIssueBean;
	/**任务：读取LocalDB**/
	private LoadLocalDataTask mLoadLocalDataTask;
	/**任务：读取Detail**/
	private ReadDetailTask mReadDetailTask;
	/**任务：Issue管理**/
	private ControlIssueTask mControlIssueTask;
	
	/**
	 * Loading always starts from the local database; the network is reached only when
	 * LoadLocalDataTask comes back with no row.
	 */
	protected void initData() {
		loadLocalData();
	}
	
	private class LoadLocalDataTask extends AsyncTask<Void, Void, List<CompanyIssueBean>> {

		@Override
		protected List<CompanyIssueBean> doInBackground(Void... params) {
			CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mContext);
			// The id is quoted through sqlLiteral before it is joined into the selection, so a
			// quote inside an id cannot end the literal early.
			String selection = "ID=" + sqlLiteral(mIssueBean.getId());
			List<CompanyIssueBean> results = queryUtil.queryIssue(selection, 0);
			return results;
		}
		
		@Override
		protected void onPostExecute(List<CompanyIssueBean> results) {
			super.onPostExecute(results);
			// A null or empty list means no cached row, so the detail is fetched from the server.
			// Otherwise only the first row is used, and it replaces mIssueBean, so setData sees
			// the stored copy rather than the bean set before initData.
			if (results == null || results.size() == 0) {
				// 本地数据库中没有，则从网络端获取
				readDetailTask();
			} else {
				mIssueBean = results.get(0);
				setData();
            }
		}
	}
	
	private class ReadDetailTask extends JsonPostAsyncTask {

		public ReadDetailTask() {
			// Each network task here is built with the login key from ConfigUtil, and pinHead
			// signs each request by its service name through EncryptUtil.getSign.
			super(mContext, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			// The loading dialog is tied to this task, and both requestFailed and handleResponse
			// close it first.
			showLoadingDialog(R.string.loading, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			closeLoadingDialog();
			showToast(errorMsg, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray bodyArray) {
			closeLoadingDialog();
			try {
				// When parseResult returns null (null or empty body), the bean held before is kept
				// and still shown, and a read state is still recorded for its id; only a parsed
				// bean is saved locally. Any exception in this block is swallowed, so the steps
				// after a failing one are skipped without notice.
				CompanyIssueBean bean = parseResult(bodyArray);
				if (bean != null) {
					mIssueBean = bean;
				}
				setData();
				// 读取了详情之后插入已读状态
				insertReadState(mIssueBean.getId());
				// 本地没有时保存详情
				if (bean != null) {
					// insertIssueDetail re-checks the database on its own thread, so a row that
					// exists by then is not inserted a second time.
					insertIssueDetail(bean);
				}
			} catch (Exception e) {
				// 忽略解析异常
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "position_query";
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
			// The body is a one-element list holding a map with the position id; every request in
			// these controls uses this shape.
			List<Map<String, Object>> bodyList = new ArrayList<Map<String,Object>>();
			Map<String, Object> bodyValues = new HashMap<String, Object>();

			bodyValues.put("positionId", mIssueBean.getId());
			
			bodyList.add(bodyValues);
			return bodyList;
		}
	}
	
	protected abstract void setData();
	
	/**
	 * When offline, only a toast is shown and nothing starts. Otherwise a new cancel task is
	 * created only when CommonUtil.isRuning reports false for the previous one, so a second tap
	 * during a reported run is ignored.
	 */
	protected void controlIssue() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mControlIssueTask)) {
				mControlIssueTask = new ControlIssueTask();
				mControlIssueTask.execute();
            }
        }
	}
	
	private class ControlIssueTask extends JsonPostAsyncTask {

		public ControlIssueTask() {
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
			try {
				// Here editTime is converted with StringUtil.stringToLong, while parseResult uses
				// DateUtil.string2Long; with a null or empty body the end time keeps its old
				// value.
				if (bodyArray != null && bodyArray.length() > 0) {
					JSONObject body = bodyArray.getJSONObject(0);

					String editTimeStr = JSONParseUtil.getValue(body, "editTime", "");
					long editTime = StringUtil.stringToLong(editTimeStr);

					mIssueBean.setEndTime(editTime);
                }
				// State 4 is set whether or not the body carried data. goBack then runs before
				// updateIssue, so the row is written on a separate thread after the screen has
				// been told to leave.
				mIssueBean.setState(4);

				goBack();
				updateIssue();
			} catch (Exception e) {
				// 忽略解析异常
			}
		}
		
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "position_cancel";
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

			bodyValues.put("positionId", mIssueBean.getId());
			
			bodyList.add(bodyValues);
			return bodyList;
		}
	}
	
	/**
	 * 解析详情
	 * @param bodyArray
	 * @return
	 * @throws Exception
	 */
	private CompanyIssueBean parseResult(JSONArray bodyArray) throws Exception {
		CompanyIssueBean bean = null;
		// Only the first array element is read; a null or empty array yields null, which
		// ReadDetailTask takes as keeping the current bean. Every field defaults to an empty
		// string when absent.
		if (bodyArray != null && bodyArray.length() != 0) {
			JSONObject body = bodyArray.getJSONObject(0);
			LogUtil.d(body.toString());
			bean = new CompanyIssueBean();

			String id = JSONParseUtil.getValue(body, "positionId", "");
			bean.setId(id);
			
			String positionCode = JSONParseUtil.getValue(body, "positionCode", "");
			bean.setNameCode(positionCode);
			String name = JSONParseUtil.getValue(body, "positionName", "");
			bean.setName(name);
			String desc = JSONParseUtil.getValue(body, "positionDesc", "");
			bean.setDesc(desc);

			String positionType = JSONParseUtil.getValue(body, "positionType", "");
			bean.setPositionType(positionType);
			String feature = JSONParseUtil.getValue(body, "feature", "");
			bean.setFeature(feature);
			
			String cityCode = JSONParseUtil.getValue(body, "cityCode", "");
			bean.setCityCode(cityCode);
			String cityName = JSONParseUtil.getValue(body, "cityName", "");
			bean.setCity(cityName);
			String address = JSONParseUtil.getValue(body, "address", "");
			bean.setAddress(address);
			
			String salary = JSONParseUtil.getValue(body, "pay", "");
			bean.setPay(salary);
			
			String certCode = JSONParseUtil.getValue(body, "certCode", "");
			bean.setQualificationsCode(certCode);
			String certName = JSONParseUtil.getValue(body, "certName", "");
			bean.setQualifications(certName);
			
			String sex = JSONParseUtil.getValue(body, "sex", "");
			bean.setSex(sex);
			
			String teamEvalName = JSONParseUtil.getValue(body, "teamEvalName", "");
			bean.setTeam(teamEvalName);
			String teamEvalCode = JSONParseUtil.getValue(body, "teamEvalCode", "");
			bean.setTeamCode(teamEvalCode);
			
			String ageRange = JSONParseUtil.getValue(body, "age", "");
			// Ages are set only when the list has at least two entries. For a list of [20, 35] the
			// start age is 20 and the end age 35, and any further entries are ignored; a single
			// value leaves both ages unset.
			List<Integer> ageList = StringUtil.getIntList(ageRange, ",");
			if (ageList != null && ageList.size() > 1) {
				bean.setStartAge(ageList.get(0));
				bean.setEndAge(ageList.get(1));
            }
			
			String workExp = JSONParseUtil.getValue(body, "workExp", "");
			bean.setExperience(workExp);
			
			String univName = JSONParseUtil.getValue(body, "univName", "");
			bean.setSchool(univName);
			String univCode = JSONParseUtil.getValue(body, "univCode", "");
			bean.setSchoolCode(univCode);
			
			String majorName = JSONParseUtil.getValue(body, "majorName", "");
			bean.setProfession(majorName);
			String majorCode = JSONParseUtil.getValue(body, "majorCode", "");
			bean.setProfessionCode(majorCode);
			
			String eduName = JSONParseUtil.getValue(body, "eduCode", "");
			bean.setEducation(eduName);
			
			String langName = JSONParseUtil.getValue(body, "langName", "");
			bean.setLanguage(langName);
			String langCode = JSONParseUtil.getValue(body, "langCode", "");
			bean.setLanguageCode(langCode);
			
			String skillName = JSONParseUtil.getValue(body, "skillName", "");
			bean.setKnowledge(skillName);
			String skillCode = JSONParseUtil.getValue(body, "skillCode", "");
			bean.setKnowledgeCode(skillCode);
			
			String overseas = JSONParseUtil.getValue(body, "overseas", "");
			bean.setAbroad(overseas);
			
			String isBounty = JSONParseUtil.getValue(body, "isBounty", "");
			bean.setIsHead(StringUtil.stringToByte(isBounty));
			
			String status = JSONParseUtil.getValue(body, "status", "");
			// The status text is converted with a default of 0.
			bean.setState(StringUtil.stringToInteger(status, 0));

			String addTime = JSONParseUtil.getValue(body, "addTime", "");
			// addTime and editTime both go through DateUtil.string2Long with the same format
			// argument 6, into time and end time.
			bean.setTime(DateUtil.string2Long(addTime, 6));
			
			String editTime = JSONParseUtil.getValue(body, "editTime", "");
			bean.setEndTime(DateUtil.string2Long(editTime, 6));
		}
		return bean;
	}
	
	private void loadLocalData() {
		// Only one local load runs at a time: a new task is made only when CommonUtil.isRuning
		// reports false for the field's current task, which is null before the first call.
		if (!CommonUtil.isRuning(mLoadLocalDataTask)) {
			mLoadLocalDataTask = new LoadLocalDataTask();
			mLoadLocalDataTask.execute();
        }
	}
	
	private void readDetailTask() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mReadDetailTask)) {
				mReadDetailTask = new ReadDetailTask();
				mReadDetailTask.execute();
            }
        }
	}
	
	/**
	 * 更新本地Issue
	 */
	private void updateIssue() {
		// Runs on a plain Thread off the UI thread and reads mIssueBean at the moment it runs. The
		// list cache is refreshed through updateIssueGen only if updateIssue returned true, so a
		// failed row update leaves the cache as it was.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mContext);
				boolean updated = queryUtil.updateIssue(mIssueBean);
				// 如果更新数据成功，则更新数据列表缓存
				if (updated) {
					queryUtil.updateIssueGen(mIssueBean);
                }
			}
		}).start();
	}
	
	/**
	 * 保存ReadState
	 * @param id
	 */
	private void insertReadState(final String id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mContext);
				// The read state is looked up by issue id for the logged-in user. It is inserted
				// with flag 0 only when the returned map is null or has no entry for that id, so
				// reopening the same issue adds no duplicate.
				String selection = "_ID=" + sqlLiteral(id);
				Map<String, Object> results = queryUtil.queryIssueState(ConfigUtil.getLoginId(), selection);
				if (results == null || !results.containsKey(id)) {
					queryUtil.insertIssueState(id, ConfigUtil.getLoginId(), 0);
                }
			}
		}).start();
	}
	
	private void insertIssueDetail(final CompanyIssueBean bean) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mContext);
				// The selection uses mIssueBean's id; after handleResponse that field holds the
				// same bean passed in here.
				String selection = "ID=" + sqlLiteral(mIssueBean.getId());
				List<CompanyIssueBean> infos = queryUtil.queryIssue(selection, 0);
				if (infos == null || infos.size() == 0) {
					queryUtil.insertIssue(bean);
                }
			}
		}).start();
	}
	
	protected abstract void goBack();

	private static String sqlLiteral(String value) {
		// String.valueOf turns a null id into the text null before escaping. sqlEscapeString wraps
		// the value in single quotes and doubles any inner quote, so an id of ab'c becomes
		// 'ab''c'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private void cancelTask() {
		// Each task is cancelled with interruption allowed. Tasks never created are null and
		// skipped, and tasks already cancelled are not cancelled again.
		if (mLoadLocalDataTask != null && !mLoadLocalDataTask.isCancelled()) {
			mLoadLocalDataTask.cancel(true);
        }
		if (mReadDetailTask != null && !mReadDetailTask.isCancelled()) {
			mReadDetailTask.cancel(true);
        }
		if (mControlIssueTask != null && !mControlIssueTask.isCancelled()) {
			mControlIssueTask.cancel(true);
        }
	}
	
	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the base class tears down. The threads started for database
		// writes are not tracked here, so they are not stopped.
		cancelTask();
		super.onDestroy();
	}
}
