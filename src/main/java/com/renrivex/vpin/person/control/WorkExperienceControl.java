/*
 * Base activity for adding, editing and deleting one work-experience entry, both on the server and
 * in the local database. A subclass fills the editable string fields, and initData first seeds
 * them from mWorkExperience when one is set. saveBean copies the fields back into mWorkExperience.
 * saveBean must run before insertWorkExperience or updateWorkExperience, because each request body
 * reads the bean, not the fields. On server success, the abstract editResult or deleteResult is
 * called and a background thread writes the same bean to the local store.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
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
 * 工作经历详情
 * 
 */
public abstract class WorkExperienceControl extends BaseActivity {

	public static final int EDIT_START_TIME = 0;
	public static final int EDIT_END_TIME = 1;
	public static final int EDIT_COMPANY = 2;
	public static final int EDIT_POST = 3;
	public static final int EDIT_NATURE = 4;
	public static final int EDIT_BOSS = 5;
	public static final int EDIT_MANAGER = 6;
	public static final int EDIT_TEAM = 7;
	public static final int EDIT_CONTENT = 8;

	/**
	 * Editable copies of the bean's values; the two times are held in the display form produced in
	 * initData.
	 */
	protected String mStartTime;// 起始时间
	protected String mEndTime;// 结束时间
	protected String mCompanyName;
	protected String mScale;
	protected String mPost;
	protected String mNature;
	protected String mManagerTeam;
	protected String mContent;
	protected String mKeyValue;
	protected int mType;

	/**
	 * Shared by all three tasks and both background writers, which read this field when they run
	 * rather than keeping a copy, so it should not be replaced while a request is in flight.
	 */
	protected PersonWorkExperience mWorkExperience;

	/**
	 * Each task is kept in its field so later calls can check whether it is still running and
	 * onDestroy can cancel it.
	 */
	private InsertDataTask mInsertDataTask;
	private UpdateDataTask mUpdateDataTask;
	private DeleteTask mDeleteTask;

	/**
	 * When there is no bean, a new empty one is created so that mKeyValue and later saveBean calls
	 * always have a bean to work on.
	 */
	protected void initData() {
		if (mWorkExperience != null) {
			// Converts the stored date with format codes 5 to 4; saveBean applies the reverse
			// conversion, 4 to 5, before upload.
			mStartTime = DateUtil.formatDate(mWorkExperience.getStartTime(),
					5, 4);
			mEndTime = DateUtil.formatDate(mWorkExperience.getEndTime(),
					5, 4);
			mCompanyName = mWorkExperience.getCompany();
			mScale = mWorkExperience.getScale();
			mPost = mWorkExperience.getPost();
			mNature = mWorkExperience.getNature();
			mManagerTeam = mWorkExperience.getManagerTeam();
			mContent = mWorkExperience.getContent();
		} else {
			mWorkExperience = new PersonWorkExperience();
		}

		mKeyValue = mWorkExperience.getKeyValue();
	}

	/**
	 * Copies the fields into the bean, creating it if needed, and converts the times back with the
	 * swapped format codes.
	 */
	protected void saveBean() {
		if (mWorkExperience == null) {
			mWorkExperience = new PersonWorkExperience();
		}
		mWorkExperience.setStartTime(DateUtil.formatDate(mStartTime, 4, 5));
		// An empty end time is stored as "" rather than passed to the date converter.
		if(StringUtil.isEmpty(mEndTime)) {
			mWorkExperience.setEndTime("");
		} else {
			mWorkExperience.setEndTime(DateUtil.formatDate(mEndTime, 4, 5));
		}
		mWorkExperience.setCompany(mCompanyName);
		mWorkExperience.setScale(mScale);
		mWorkExperience.setPost(mPost);
		mWorkExperience.setNature(mNature);
		mWorkExperience.setManagerTeam(mManagerTeam);
		mWorkExperience.setContent(mContent);
	}

	/**
	 * Shows a toast and does nothing when offline; otherwise it starts a new task only if
	 * CommonUtil.isRuning is false for the current one.
	 */
	protected void insertWorkExperience() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mInsertDataTask)) {
				mInsertDataTask = new InsertDataTask();
				mInsertDataTask.execute();
			}
		}
	}
	
	protected void updateWorkExperience() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mUpdateDataTask)) {
				mUpdateDataTask = new UpdateDataTask();
				mUpdateDataTask.execute();
			}
		}
	}

	private class InsertDataTask extends JsonPostAsyncTask {

		public InsertDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String errCode, int type) {
			closeLoadingDialog();
			showToast(errCode, mContext);
		}

		/**
		 * The server's new id comes from "workId" in the first array element and is stored on the
		 * bean before the local insert, so later update or delete requests can send it. An empty
		 * array closes the dialog and reports nothing. A missing key or a JSON error lands in the
		 * catch and shows the error toast.
		 */
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			try {
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject object = jsonArray.getJSONObject(0);
					String id = object.getString("workId");
					if (StringUtil.isEmpty(id)) {
						showToast(R.string.error_response, mContext);
					} else {
						mWorkExperience.setId(id);
						// editResult is called before the local insert thread starts, so the
						// subclass cannot rely on the local row being written yet.
						editResult(true);
						// 本地数据库存储
						insertLocalData();
					}
				}
			} catch (Exception e) {
				showToast(R.string.error_response, mContext);
			}
		}

		/**
		 * Signs the request for the "vitae_work_add" service with the logged-in account and role.
		 * Only the service name differs from the update and delete tasks.
		 */
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_work_add";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		/**
		 * The body is a one-element list holding a single map of server field names. For example,
		 * comScale carries the company scale, while scale carries managerTeam.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("startTime", mWorkExperience.getStartTime());
			map.put("endTime", mWorkExperience.getEndTime());
			map.put("comName", mWorkExperience.getCompany());
			map.put("positionName", mWorkExperience.getPost());
			map.put("workType", mWorkExperience.getNature());
			map.put("comScale", mWorkExperience.getScale());
			// 没有“担任工作/担任管理”字段时 scale默认置为0，否则 scale值为“担任工作/担任管理”字段值
			map.put("scale", StringUtil.isEmpty(mWorkExperience.getManagerTeam()) ? "0" : mWorkExperience.getManagerTeam());
			map.put("jobContent", mWorkExperience.getContent());
			list.add(map);
			return list;
		}
	}
	
	private class UpdateDataTask extends JsonPostAsyncTask {

		public UpdateDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String errCode, int type) {
			closeLoadingDialog();
			showToast(errCode, mContext);
		}

		/**
		 * The response content is not inspected; any response that reaches here counts as success.
		 */
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			editResult(true);
			// 本地数据库存储
			updateLocalData();
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_work_mod";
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
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("workId", mWorkExperience.getId());
			map.put("startTime", mWorkExperience.getStartTime());
			map.put("endTime", mWorkExperience.getEndTime());
			map.put("comName", mWorkExperience.getCompany());
			map.put("positionName", mWorkExperience.getPost());
			map.put("workType", mWorkExperience.getNature());
			map.put("comScale", mWorkExperience.getScale());
			// Unlike the insert body, the value is sent as-is, so an empty managerTeam is not
			// replaced by "0".
			map.put("scale", mWorkExperience.getManagerTeam());
			map.put("jobContent", mWorkExperience.getContent());
			list.add(map);
			return list;
		}
	}

	protected abstract void editResult(boolean isSuccess);
	
	protected abstract void deleteResult(boolean isSuccess);

	/**
	 * Same offline and already-running checks as insert and update. The request sends only the
	 * bean's id.
	 */
	protected void deleteItemData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mDeleteTask)) {
				mDeleteTask = new DeleteTask();
				mDeleteTask.execute();
			}
		}
	}

	/**
	 * Removes the row on a new thread so the database call stays off the UI thread.
	 */
	private void deleteWorkExprience(final PersonWorkExperience work) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil personQueryUtil = PersonQueryUtil
						.getInstance(mContext);
				personQueryUtil.deleteWorkExperience(work);
			}
		}).start();
	}

	private void insertLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil personQueryUtil = PersonQueryUtil
						.getInstance(mContext);

				personQueryUtil.insertWorkExperience(mWorkExperience);
			}
		}).start();
	}
	
	private void updateLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil personQueryUtil = PersonQueryUtil
						.getInstance(mContext);

				personQueryUtil.updateWorkExperience(mWorkExperience);
			}
		}).start();
	}

	private class DeleteTask extends JsonPostAsyncTask {

		public DeleteTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String errCode, int type) {
			closeLoadingDialog();
			showToast(errCode, mContext);
		}

		/**
		 * Starts the local delete before reporting success to the subclass; neither step waits for
		 * the other.
		 */
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			deleteWorkExprience(mWorkExperience);
			deleteResult(true);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_work_del";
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
			List<Map<String, String>> body = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("workId", mWorkExperience.getId());
			body.add(map);
			return body;
		}
	}
	
	/**
	 * Each task that exists and is not yet cancelled is cancelled with interruption allowed.
	 */
	private void cancelTask() {
		if (mInsertDataTask != null && !mInsertDataTask.isCancelled()) {
			mInsertDataTask.cancel(true);
		}
		
		if (mUpdateDataTask != null && !mUpdateDataTask.isCancelled()) {
			mUpdateDataTask.cancel(true);
		}
		
		if (mDeleteTask != null && !mDeleteTask.isCancelled()) {
			mDeleteTask.cancel(true);
		}
	}
	
	/**
	 * Cancelling after super.onDestroy stops pending requests from calling back into a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTask();
	}
}
