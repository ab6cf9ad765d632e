/*
 * Runs the actions of a detail screen for one info item held in mInfoBean. These actions are add
 * favorite, remove favorite and mark, plus local database writes done on background threads. Each
 * network action checks connectivity, starts a fresh JsonPostAsyncTask unless CommonUtil.isRuning
 * says the last one is still going, shows a loading dialog, then posts a head and a one-element
 * list body. On success a task reports through collectResult or remarkResult, which subclasses
 * implement; on failure it only shows a toast. mInfoBean must be set before any of these run,
 * since tasks and threads read it when they execute.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.InfoBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class PersonInfoDetailControl extends BaseActivity {
	protected InfoBean mInfoBean;
	/**
	 * mIcons and mValues are parallel six-entry arrays: index i of each describes the same entry,
	 * so keep their order and length in step.
	 */
	protected int[] mIcons = { R.drawable.person_info_yixin_icon,
			R.drawable.person_info_y_friend_icon,
			R.drawable.person_info_weixin_icon,
			R.drawable.person_info_w_friend_icon, R.drawable.person_info_sina_icon,
			R.drawable.person_info_collect_icon };
	protected int[] mValues = { R.string.person_info_yixin_label,
			R.string.person_info_y_friend_label,
			R.string.person_info_weixin_label,
			R.string.person_info_w_friend_label, R.string.person_info_sina_label,
			R.string.person_info_collect_label };
	private CollectAddTask mCollectAddTask;
	private CollectDelTask mCollectDelTask;
	private RemarkTask mRemarkTask;

	/**
	 * Does nothing but toast when offline; otherwise starts a new CollectAddTask unless the
	 * previous one is still running, so repeated taps during a request do not send duplicates.
	 */
	protected void collectAdd() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mCollectAddTask)) {
				mCollectAddTask = new CollectAddTask();
				mCollectAddTask.execute();
			}
		}
	}

	/**
	 * Same guard as collectAdd, for CollectDelTask.
	 */
	protected void collectDel() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mCollectDelTask)) {
				mCollectDelTask = new CollectDelTask();
				mCollectDelTask.execute();
			}
		}
	}

	/**
	 * Same guard as collectAdd, for RemarkTask.
	 */
	protected void remark() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mRemarkTask)) {
				mRemarkTask = new RemarkTask();
				mRemarkTask.execute();
			}
		}
	}

	/**
	 * Writes mInfoBean on a new thread, which keeps database work off the caller's thread. Login
	 * type 1 uses PersonQueryUtil and 2 uses CompanyQueryUtil; any other type writes nothing.
	 */
	protected void updateInfoDB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ConfigUtil.getLoginType() == 1) {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mContext);
					queryUtil.updateInfo(mInfoBean);
				} else if (ConfigUtil.getLoginType() == 2) {
					CompanyQueryUtil queryUtil = CompanyQueryUtil
							.getInstance(mContext);
					queryUtil.updateInfo(mInfoBean);
				}
			}
		}).start();
	}

	/**
	 * Mirrors favorite state in the local table, where a row with type '4' and this item's ID
	 * counts as collected. An existing row with isStow false is deleted, and a missing row with
	 * isStow true is inserted; the other two cases change nothing, so repeated calls with the same
	 * flag are harmless.
	 */
	protected void updateCollect(final boolean isStow) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ID goes through sqlEscapeString so it is quoted as an SQL literal, e.g. id
				// 42 gives ID='42'.
				String where = "type='4' and ID="
						+ DatabaseUtils.sqlEscapeString(String
								.valueOf(mInfoBean.getId()));
				if (ConfigUtil.getLoginType() == 1) {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mContext);
					List<InfoBean> oldList = queryUtil.queryInfo(where, 0);
					if (oldList != null && oldList.size() > 0) {
						if (!isStow) {
							// 删除
							queryUtil.delete("person_info", where);
						}
					} else {
						// 插入
						if (isStow) {
							List<InfoBean> intoList = new ArrayList<InfoBean>();
							// This changes the shared mInfoBean, so a later RemarkTask sends "4"
							// as plateId.
							mInfoBean.setType("4");
							intoList.add(mInfoBean);
							queryUtil.insertInfo(intoList);
						}
					}
				} else if (ConfigUtil.getLoginType() == 2) {
					// Same logic for login type 2; both branches delete from "person_info".
					CompanyQueryUtil queryUtil = CompanyQueryUtil
							.getInstance(mContext);
					List<InfoBean> oldList = queryUtil.queryInfo(where, 0);
					if (oldList != null && oldList.size() > 0) {
						if (!isStow) {
							// 删除
							queryUtil.delete("person_info", where);
						}
					} else {
						// 插入
						if (isStow) {
							List<InfoBean> intoList = new ArrayList<InfoBean>();
							mInfoBean.setType("4");
							intoList.add(mInfoBean);
							queryUtil.insertInfo(intoList);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Maps plate 1, 2 or 3 to its label, e.g. getTitle(2) returns the policy label; any other
	 * value returns an empty string.
	 */
	protected String getTitle(int plate) {
		String title = "";
		switch (plate) {
		case 1:
			title = getString(R.string.person_info_action_label);
			break;
		case 2:
			title = getString(R.string.person_info_policy_label);
			break;
		case 3:
			title = getString(R.string.person_info_study_label);
			break;
		default:
			title = "";
			break;
		}
		return title;
	}

	/**
	 * Null or already-cancelled tasks are skipped; cancel(true) also interrupts a task that is
	 * running.
	 */
	private void cancelTask() {
		if (mCollectAddTask != null && !mCollectAddTask.isCancelled()) {
			mCollectAddTask.cancel(true);
		}
		if (mCollectDelTask != null && !mCollectDelTask.isCancelled()) {
			mCollectDelTask.cancel(true);
		}
		if (mRemarkTask != null && !mRemarkTask.isCancelled()) {
			mRemarkTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending favorite and mark tasks before teardown so their completion callbacks are not
		// delivered to this activity.
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Called only after a favorite request succeeds: true after an add, false after a delete.
	 */
	protected abstract void collectResult(boolean result);

	/**
	 * Called with true only after a successful mark; a failed mark only shows a toast.
	 */
	protected abstract void remarkResult(boolean result);

	/**
	 * Posts service "favorite_add" for the current item.
	 */
	private class CollectAddTask extends JsonPostAsyncTask {
		public CollectAddTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// Both requestFailed and handleResponse close this dialog, so it never outlives a
			// finished request.
			showLoadingDialog(R.string.saving, mContext, this);
		}

		/**
		 * The head carries the service name, login id, login type as text, and a sign computed by
		 * EncryptUtil from the service name.
		 */
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "favorite_add";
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
			// The body is a list holding one map: the item id, type "1" and an empty field.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", mInfoBean.getId());
			map.put("type", "1");
			map.put("field", "");
			list.add(map);
			return list;
		}

		@Override
		protected void requestFailed(String errmsg, int code) {
			closeLoadingDialog();
			showToast(errmsg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_success, mContext);
			collectResult(true);
		}
	}

	/**
	 * Same as CollectAddTask except for service "favorite_del" and reporting false.
	 */
	private class CollectDelTask extends JsonPostAsyncTask {
		public CollectDelTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "favorite_del";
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
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", mInfoBean.getId());
			map.put("type", "1");
			map.put("field", "");
			list.add(map);
			return list;
		}

		@Override
		protected void requestFailed(String errmsg, int code) {
			closeLoadingDialog();
			showToast(errmsg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_cancel, mContext);
			collectResult(false);
		}
	}

	/**
	 * Posts service "info_favorite_mark" with the bean's type as plateId and its id as infoId.
	 */
	private class RemarkTask extends JsonPostAsyncTask {
		public RemarkTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "info_favorite_mark";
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
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("plateId", mInfoBean.getType());
			map.put("infoId", mInfoBean.getId());
			list.add(map);
			return list;
		}

		@Override
		protected void requestFailed(String errmsg, int code) {
			closeLoadingDialog();
			showToast(errmsg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jArray) {
			closeLoadingDialog();
			// Unlike the favorite tasks, success shows no toast.
			remarkResult(true);
		}
	}
}
