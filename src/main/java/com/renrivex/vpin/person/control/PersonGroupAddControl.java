/*
 * Abstract activity base for joining groups. It fetches the group list with the
 * "forum_section_list" request into mDataList and hands it to notifyData, and matchShowList drops
 * groups whose ids are in mHadList. addGroupList posts every entry of mChooseList with
 * "forum_section_add", reports success through addResult and then stores the chosen groups locally
 * on a background thread. Either request is skipped when there is no network or when the same kind
 * of request is still running, and onDestroy cancels both.
 */
package com.renrivex.vpin.person.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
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
 * 加入兴趣组 control
 * 
 */
public abstract class PersonGroupAddControl extends BaseActivity {

	/**
	 * Kept so a second load cannot start while one is running, and so that onDestroy can cancel
	 * it.
	 */
	private GroupLoadTask mGroupLoadTask;

	private AddGroupListTask mAddGroupListTask;

	/**
	 * Holds the full parsed server list, and matchShowList filters this list.
	 */
	protected List<PersonGroupBean> mDataList = new ArrayList<PersonGroupBean>();
	/**
	 * Filled by the subclass; it is read both for the add request body and for the local insert.
	 */
	protected List<PersonGroupBean> mChooseList = new ArrayList<PersonGroupBean>();
	/**
	 * Ids of groups the user is already in, set by the subclass. A null or empty list means
	 * nothing is filtered.
	 */
	protected List<String> mHadList;

	protected void initData() {
		if (mHadList == null) {
			mHadList = new ArrayList<String>();
		}
		loadGroupTask();
	}

	private void loadGroupTask() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// A new task instance is built for every request; a task that is still running blocks the
		// call instead of queuing it.
		if (!CommonUtil.isRuning(mGroupLoadTask)) {
			mGroupLoadTask = new GroupLoadTask();
			mGroupLoadTask.execute();
		}
	}

	/**
	 * When mHadList is null or empty, the argument is returned unchanged. Otherwise the result is
	 * built from mDataList, not from the argument. Example: mHadList ["2"] with mDataList ids 1,
	 * 2, 3 gives groups 1 and 3.
	 */
	protected List<PersonGroupBean> matchShowList(List<PersonGroupBean> dataList) {
		List<PersonGroupBean> showList = dataList;
		if (mHadList != null && mHadList.size() != 0) {
			showList = new ArrayList<PersonGroupBean>();
			if (mDataList != null && mDataList.size() > 0) {
				for (int i = 0; i < mDataList.size(); i++) {
					PersonGroupBean groupBean = mDataList.get(i);
					String id = groupBean.getId();
					if (!mHadList.contains(id)) {
						showList.add(groupBean);
					}
				}
			}
		}
		return showList;
	}

	/**
	 * 加入兴趣组
	 */
	protected void addGroupList() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}

		if (!CommonUtil.isRuning(mAddGroupListTask)) {
			mAddGroupListTask = new AddGroupListTask();
			mAddGroupListTask.execute();
		}
	}

	protected abstract void notifyData(List<PersonGroupBean> showList);

	protected abstract void addResult(boolean isSuccess);

	// 获取兴趣组列表
	private class GroupLoadTask extends JsonPostAsyncTask {

		public GroupLoadTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String responseInfo, int errorCode) {
			closeLoadingDialog();
			Toast.makeText(mContext, responseInfo, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray reJsonArray) {
			closeLoadingDialog();
			try {
				List<PersonGroupBean> list = parseResult(reJsonArray);
				// The list is cleared even when parsing yields null, so an empty reply empties the
				// shown list.
				mDataList.clear();
				if (list != null && list.size() > 0) {
					mDataList.addAll(list);
				}
				notifyData(mDataList);
			} catch (Exception e) {
				// A JSON element that is not an object throws inside parseResult and ends up here.
				showToast(R.string.error_response, mContext);
			}
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			return bodyList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			// The sign is derived from the service name alone.
			String service = "forum_section_list";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

	}

	private class AddGroupListTask extends JsonPostAsyncTask {

		public AddGroupListTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String responseInfo, int errorCode) {
			// On failure only a toast is shown; addResult is not called with false.
			closeLoadingDialog();
			showToast(responseInfo, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			// addResult is called before the local insert starts. The insert reads mChooseList
			// later, on its own thread.
			addResult(true);
			insertGroupUser();
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			// One map per chosen group. Example: chosen ids "4" and "9" give [{sectionId:"4"},
			// {sectionId:"9"}].
			for (int i = 0; i < mChooseList.size(); i++) {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("sectionId", mChooseList.get(i).getId());
				bodyList.add(bodyMap);
			}
			return bodyList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_section_add";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

	}

	// 解析组
	private List<PersonGroupBean> parseResult(JSONArray reJsonArray)
			throws Exception {
		List<PersonGroupBean> result = null;
		// A null or empty array returns null rather than an empty list. Keys missing from an
		// element default to "".
		if (reJsonArray != null && reJsonArray.length() != 0) {
			result = new ArrayList<PersonGroupBean>();
			for (int i = 0; i < reJsonArray.length(); i++) {
				String resultStr = reJsonArray.get(i).toString();
				JSONObject gpJsonObject = new JSONObject(resultStr);
				PersonGroupBean groupBean = new PersonGroupBean();
				groupBean.setId(JSONParseUtil.getValue(gpJsonObject,
						"sectionId", ""));
				groupBean.setName(JSONParseUtil.getValue(gpJsonObject,
						"sectionName", ""));
				groupBean.setDesc(JSONParseUtil.getValue(gpJsonObject,
						"sectionContent", ""));
				groupBean.setBigIcon(JSONParseUtil.getValue(gpJsonObject,
						"sectionPath1", ""));
				groupBean.setSmallIcon(JSONParseUtil.getValue(gpJsonObject,
						"sectionPath2", ""));
				groupBean.setSort(JSONParseUtil.getValue(gpJsonObject, "sort",
						""));
				result.add(groupBean);
			}
		}
		return result;
	}

	/**
	 * 插入到表中
	 */
	private void insertGroupUser() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil
						.getInstance(mContext);
				queryUtil.insertGroup(mChooseList);
			}
		}).start();
	}

	private void cancelTask() {
		if (mGroupLoadTask != null && !mGroupLoadTask.isCancelled()) {
			mGroupLoadTask.cancel(true);
		}
		if (mAddGroupListTask != null && !mAddGroupListTask.isCancelled()) {
			mAddGroupListTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the activity is torn down.
		cancelTask();
		super.onDestroy();
	}
}
