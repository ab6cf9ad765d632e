/*
 * Adds, edits and deletes one education entry for the logged-in user through a remote service,
 * then mirrors the change into the local person database. A subclass fills the m* fields and calls
 * saveBean to copy them into mPersonEducation. It then calls insertEducation, updateEducation or
 * deleteItemData, and each of these starts a JsonPostAsyncTask whose head names the service and
 * whose body is read from mPersonEducation. On a handled response the subclass hears back through
 * editResult or deleteResult, and the local row is written on a separate thread.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonEducation;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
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
 * 教育经历逻辑
 */
public abstract class EducationControl extends BaseActivity {

	/**
	 * Edit codes for the subclass; none of them is read in this class.
	 */
	protected static final int EDIT_START_TIME = 0;
	protected static final int EDIT_END_TIME = 1;
	protected static final int EDIT_SCHOOL = 2;
	protected static final int EDIT_PROFESSION = 3;
	protected static final int EDIT_BACK = 4;

	/**
	 * Entry being edited. Null on entry means a new record, and both initData and saveBean replace
	 * null with an empty PersonEducation. The three tasks and the local writes all read this same
	 * object.
	 */
	protected PersonEducation mPersonEducation;

	protected String mTime;
	protected String mSchoolName = "";
	protected String mSchoolCode = "";
	protected String mProfessionName = "";
	protected String mProfessionCode = "";
	protected String mSchoolType;
	/**
	 * Education level as an int; saveBean stores 0 or less as an empty string.
	 */
	protected int mBack;
	protected int mType;
	protected String mKeyValue;
	/**
	 * Set by initData, true only when the school type is "3".
	 */
	protected boolean isForeign;

	private InsertDataTask mInsertDataTask;
	private UpdateDataTask mUpdateDataTask;
	private DeleteEducationTask mDeleteEducationTask;

	/**
	 * Copies an existing entry into the edit fields so the form starts from it. mTime is filled
	 * from the end time, and the back value is parsed with 0 given as the default.
	 */
	protected void initData() {
		if (mPersonEducation != null) {
			mTime = mPersonEducation.getEndTime();
			mSchoolName = mPersonEducation.getSchool();
			mSchoolCode = mPersonEducation.getSchoolCode();
			mSchoolType = mPersonEducation.getType();
			mProfessionName = mPersonEducation.getProfession();
			mProfessionCode = mPersonEducation.getProfessionCode();
			mBack = StringUtil.stringToInteger(mPersonEducation.getBack(), 0);
			// Example: type "3" sets isForeign true, and "1" sets it false.
			if(StringUtil.isEqually(mSchoolType,"3")){
                isForeign = true;
            }else{
                isForeign = false;
            }
		} else {
			mPersonEducation = new PersonEducation();
		}
		// Read after the branch so that a new, empty entry also supplies its key value.
		mKeyValue = mPersonEducation.getKeyValue();
	}

	/**
	 * Must run before insertEducation or updateEducation, since the task bodies read
	 * mPersonEducation rather than these fields. Example: mBack 2 is stored as "2", and mBack 0 is
	 * stored as "".
	 */
	protected void saveBean() {
		if (mPersonEducation == null) {
			mPersonEducation = new PersonEducation();
		}
		mPersonEducation.setEndTime(mTime);
		mPersonEducation.setSchool(mSchoolName);
		mPersonEducation.setSchoolCode(mSchoolCode);
		mPersonEducation.setProfession(mProfessionName);
		mPersonEducation.setProfessionCode(mProfessionCode);
		mPersonEducation.setType(mSchoolType);
		mPersonEducation.setBack(mBack <= 0 ? "" : mBack + "");
	}

	protected void insertEducation() {
		// Without a connection only a toast is shown and no task starts.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// When CommonUtil.isRuning reports the previous insert task, the call returns here without
		// creating another task.
		if (CommonUtil.isRuning(mInsertDataTask)) {
			return;
		}
		mInsertDataTask = new InsertDataTask();
		mInsertDataTask.execute();
	}

	protected void updateEducation() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mUpdateDataTask)) {
			return;
		}
		mUpdateDataTask = new UpdateDataTask();
		mUpdateDataTask.execute();
	}
	
	/**
	 * Deletes the server record named by mPersonEducation's id; the local row is removed only
	 * after the server responds.
	 */
	protected void deleteItemData() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }
        if (CommonUtil.isRuning(mDeleteEducationTask)) {
            return;
        }
        mDeleteEducationTask = new DeleteEducationTask();
        mDeleteEducationTask.execute();
    }

	/**
	 * The tasks here pass only true; a failed request is reported by toast instead of through this
	 * callback.
	 */
	protected abstract void editResult(boolean success);
	
	protected abstract void deleteResult(boolean success);

	/**
	 * 添加数据到本地
	 */
	private void insertLocalData() {
		// The database write runs on its own thread and reads the shared mPersonEducation when it
		// runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil
						.getInstance(mContext);
				util.insertEducation(mPersonEducation);
			}
		}).start();
	}

	/**
	 * 更新本地数据
	 */
	private void updateLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil
						.getInstance(mContext);
				util.updateEducation(mPersonEducation);
			}
		}).start();
	}
	
	/**
	 * 删除本地单项教育经历
	 * 
	 * @param education
	 */
	private void deleteEducation(final PersonEducation education) {
		// The entry is passed in and captured as final for the thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				queryUtil.deleteEducation(education);
			}
		}).start();
	}

	/**
	 * 添加数据
	 */
	private class InsertDataTask extends JsonPostAsyncTask {

		public InsertDataTask() {
			// Each of the three tasks is built with the stored login key.
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int resultCode) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			try {
				// A null or empty array ends silently, with no toast and no callback.
				if (array != null && array.length() > 0) {
					JSONObject jsonObject = array.getJSONObject(0);
					// getString throws when eduId is absent, which lands in the catch and shows
					// the response error toast.
					String id = jsonObject.getString("eduId");
					if (StringUtil.isEmpty(id)) {
						showToast(R.string.error_response, mContext);
					} else {
						// The server id is stored first so that the local insert and any later
						// update or delete carry it.
						mPersonEducation.setId(id);
						// The subclass is told of success before the local copy is written on
						// another thread.
						editResult(true);
						insertLocalData();
					}
				}
			} catch (Exception e) {
				showToast(R.string.error_response, mContext);
			}
		}

		@Override
		protected Head pinHead() {
			String loginId = ConfigUtil.getLoginId();
			String loginType = ConfigUtil.getLoginType() + "";
			String service = "vitae_education_add";
			// The sign is derived from the service name alone, so each task signs its own service
			// name.
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(loginType);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {
			// The service takes a list holding one map; eduCode carries the back value and
			// univType carries the school type.
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("endTime", mPersonEducation.getEndTime());
			map.put("univName", mPersonEducation.getSchool());
			map.put("univCode", mPersonEducation.getSchoolCode());
			map.put("majorName", mPersonEducation.getProfession());
			map.put("majorCode", mPersonEducation.getProfessionCode());
			map.put("eduCode", mPersonEducation.getBack());
			map.put("univType", mPersonEducation.getType());
			list.add(map);
			return list;
		}

	}

	/**
	 * 更新数据
	 */
	private class UpdateDataTask extends JsonPostAsyncTask {

		public UpdateDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String errorMessage, int resultCode) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			// Any response that reaches here counts as success, and the array is not read.
			closeLoadingDialog();

			editResult(true);
			updateLocalData();
		}

		@Override
		protected Head pinHead() {
			String loginId = ConfigUtil.getLoginId();
			String loginType = ConfigUtil.getLoginType() + "";
			String service = "vitae_education_mod";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(loginType);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			// Same fields as the insert, plus eduId, which names the record to change.
			map.put("eduId", mPersonEducation.getId());
			map.put("endTime", mPersonEducation.getEndTime());
			map.put("univName", mPersonEducation.getSchool());
			map.put("univCode", mPersonEducation.getSchoolCode());
			map.put("majorName", mPersonEducation.getProfession());
			map.put("majorCode", mPersonEducation.getProfessionCode());
			map.put("eduCode", mPersonEducation.getBack());
			map.put("univType", mPersonEducation.getType());
			list.add(map);
			return list;
		}

	}
	
	/**
     * 删除单项教育经历
     */
    private class DeleteEducationTask extends JsonPostAsyncTask {

        public DeleteEducationTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int resultCode) {
            closeLoadingDialog();
            showToast(errorMessage, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            closeLoadingDialog();
            // The subclass is told first, and the local row is then removed off this thread.
            deleteResult(true);
            deleteEducation(mPersonEducation);
        }

        @Override
        protected Head pinHead() {
            String loginId = ConfigUtil.getLoginId();
            String loginType = ConfigUtil.getLoginType() + "";
            String service = "vitae_education_del";
            String sign = EncryptUtil.getSign(service);

            Head head = new Head();
            head.setService(service);
            head.setAccount(loginId);
            head.setRole(loginType);
            head.setSign(sign);

            return head;
        }

        @Override
        protected Object pinBody() {
            // Only the record id is sent.
            List<Map<String,String>> list = new ArrayList<Map<String,String>>();
            Map<String,String> map = new HashMap<String,String>();
            map.put("eduId", mPersonEducation.getId());
            list.add(map);
            return list;
        }

    }
	
	/**
	 * 取消请求
	 */
	private void cancelTask() {
		// Cancels any insert, update or delete still pending when the activity goes away.
		if (mInsertDataTask != null && !mInsertDataTask.isCancelled()) {
			mInsertDataTask.cancel(true);
		}
		if (mUpdateDataTask != null && !mUpdateDataTask.isCancelled()) {
			mUpdateDataTask.cancel(true);
		}
		if (mDeleteEducationTask != null && !mDeleteEducationTask.isCancelled()) {
			mDeleteEducationTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
	    // Pending requests are cancelled before super.onDestroy runs.
	    cancelTask();
	    super.onDestroy();
	}
}
