/*
 * Base activity logic for a forum topic detail screen: it sends signed JSON POST requests to fetch
 * a topic and two reply lists, post a reply, mark a reply valid, and add or remove a favorite.
 * Parsed results go to abstract hooks that a subclass implements to draw the screen. Each request
 * starts from a guard method that refuses to run when offline or when the same task is still
 * running. The guard then starts an inner task whose pinHead builds the service header and whose
 * pinBody builds the request list. Response handlers fill the shared topic bean and reply lists,
 * and onDestroy cancels every task created so far.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupAssessBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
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

public abstract class PersonGroupTopicDetailControl extends BaseActivity {

	// 评论的类型
	protected static final int ASSESS_TYPE = 1;
	// 有效观点的类型
	protected static final int VALID_TYPE = 2;

	/**
	 * One field per request kind, so each guard checks only its own task and cancelTask can reach
	 * every request; two different requests may run at the same time.
	 */
	private LoadTopicDetailTask mLoadTopicDetailTask;
	private LoadHttpTopicTask mLoadHttpTopicTask;
	private LoadHttpAssessTask mLoadHttpAssessTask;
	private SendAssessTask mSendAssessTask;
	private AddValidTask mAddValidTask;
	private CollectAddTask mCollectAddTask;
	private CollectDelTask mCollectDelTask;

	/**
	 * Not assigned in this class; it is read whenever the detail, reply list, valid and favorite
	 * tasks build their bodies.
	 */
	protected String mTopicId;
	/**
	 * Filled by LoadHttpTopicTask and extended at index 0 by SendAssessTask; this same instance is
	 * handed to notifyAssessList each time.
	 */
	protected List<PersonGroupAssessBean> mAssessList = new ArrayList<PersonGroupAssessBean>();
	/**
	 * Filled by LoadHttpAssessTask; this same instance is handed to notifyValidList.
	 */
	protected List<PersonGroupAssessBean> mValidList = new ArrayList<PersonGroupAssessBean>();
	protected List<String> mImgList;
	/**
	 * Stays null until a detail response with at least one element is parsed; SendAssessTask reads
	 * it both for its body and after a reply is posted.
	 */
	protected PersonGroupTopicBean mTopicBean;
	/**
	 * True only the first time initData runs with no stored flag, because initData writes false
	 * back right after reading true.
	 */
	protected boolean mFirstCreate = true;
	protected boolean isCollected=false;

	/**
	 * Reads the flag stored under this class's name, defaulting to true, then starts the detail
	 * request. On a fresh install it reads true and stores false, so every later launch reads
	 * false.
	 */
	protected void initData() {
		VPinPreferences pinPreferences = VPinPreferences.getInstance(mContext);
		pinPreferences.openXml("activity_create", "activity");
		mFirstCreate = pinPreferences.getBoolean(PersonGroupTopicDetailControl.class.getName(), true);
		if (mFirstCreate) {
			pinPreferences.putBoolean(PersonGroupTopicDetailControl.class.getName(), false);
		}
		loadTopicDetail();
	}

	/**
	 * The offline check comes first so no task is created without a network; the running check
	 * keeps repeated calls from stacking duplicate detail requests.
	 */
	private void loadTopicDetail() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mLoadTopicDetailTask)) {
			return;
		}
		mLoadTopicDetailTask = new LoadTopicDetailTask();
		mLoadTopicDetailTask.execute();
	}

	/**
	 * Starts the reply list request that fills mAssessList, under the same offline and
	 * already-running guards.
	 */
	protected void loadHttpTopic() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mLoadHttpTopicTask)) {
			return;
		}
		mLoadHttpTopicTask = new LoadHttpTopicTask();
		mLoadHttpTopicTask.execute();
	}

	/**
	 * Starts the reply list request that fills mValidList, under the same guards.
	 */
	protected void loadHttpAssess() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mLoadHttpAssessTask)) {
			return;
		}
		mLoadHttpAssessTask = new LoadHttpAssessTask();
		mLoadHttpAssessTask.execute();
	}

	/**
	 * The text is sent as replyContent and is also reused as the content of the locally built
	 * reply once the post succeeds.
	 */
	protected void sendAssess(String content) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mSendAssessTask)) {
			return;
		}
		mSendAssessTask = new SendAssessTask(content);
		mSendAssessTask.execute();
	}

	/**
	 * Only replyId is sent; position is handed back untouched to addValidResult so the subclass
	 * knows which row changed.
	 */
	protected void addValid(String replyId, int position) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mAddValidTask)) {
			return;
		}
		mAddValidTask = new AddValidTask(replyId, position);
		mAddValidTask.execute();
	}

	/**
	 * Fetches the topic via the forum_topic_detail service and passes the parsed bean to
	 * notifyTopicData.
	 */
	private class LoadTopicDetailTask extends JsonPostAsyncTask {

		public LoadTopicDetailTask() {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * The dialog is closed before parsing, so it goes away even if parsing throws; a parse
		 * error shows the generic response error toast. An empty response array sets mTopicBean to
		 * null and passes null to notifyTopicData.
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			try {
				closeLoadingDialog();
				mTopicBean = parseTopicDetailResult(array);
				notifyTopicData(mTopicBean);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(R.string.error_response, mContext);
			}
		}

		/**
		 * The header carries the service name, the login id as account, the login type as role,
		 * and a sign computed from the service name alone; every task here builds this shape and
		 * only the service differs.
		 */
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_topic_detail";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/**
		 * Every task here sends a body that is a one-element list holding a single map of fields.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("topicId", mTopicId);
			list.add(map);
			return list;
		}

	}

	/**
	 * Called with the parsed topic after the detail loads, null if the response was empty, and
	 * again after a posted reply raises the count.
	 */
	protected abstract void notifyTopicData(PersonGroupTopicBean bean);

	/**
	 * Receives mAssessList itself, so the subclass sees later changes to the same list.
	 */
	protected abstract void notifyAssessList(List<PersonGroupAssessBean> beans);

	/**
	 * Receives mValidList itself.
	 */
	protected abstract void notifyValidList(List<PersonGroupAssessBean> beans);

	/**
	 * Called with true as soon as a reply-post response arrives, before the list is updated; no
	 * path in this class passes false.
	 */
	protected abstract void sendResult(boolean succ);

	/**
	 * shouldLoad is true when a page brought 20 or more items, e.g. 20 gives true and 7 gives
	 * false; type is ASSESS_TYPE or VALID_TYPE and names the list.
	 */
	protected abstract void refreshList(boolean shouldLoad, int type);

	/**
	 * Gets the position that was passed to addValid, after the server accepted the request.
	 */
	protected abstract void addValidResult(int position);

	/**
	 * Only the first array element is read. It is turned into a string and parsed again, so both
	 * an object element and a JSON-text element work. Missing text fields become "" and missing
	 * counts become 0.
	 */
	private PersonGroupTopicBean parseTopicDetailResult(JSONArray array) throws Exception {
		PersonGroupTopicBean bean = null;
		if (array == null || array.length() == 0) {
			return bean;
		}

		Object object = array.get(0);
		JSONObject jObject = new JSONObject(object.toString());
		bean = new PersonGroupTopicBean();
		String id = JSONParseUtil.getValue(jObject, "topicId", "");
		bean.setId(id);
		String groupId = JSONParseUtil.getValue(jObject, "sectionId", "");
		bean.setGroupId(groupId);
		String sendId = JSONParseUtil.getValue(jObject, "userId", "");
		bean.setSendId(sendId);
		String sendName = JSONParseUtil.getValue(jObject, "account", "");
		bean.setSendName(sendName);
		String icon = JSONParseUtil.getValue(jObject, "icon", "");
		bean.setSendIcon(icon);
		String sendTimeValue = JSONParseUtil.getValue(jObject, "addTime", "");
		// Both parse methods convert addTime with the same DateUtil mode, so topic and reply times
		// are comparable.
		long sendTimeLong = DateUtil.string2Long(sendTimeValue, 6);
		bean.setSendTime(sendTimeLong);
		String vip = JSONParseUtil.getValue(jObject, "vip", "");
		// Only the exact string "1" counts as VIP; a missing field or any other value gives 0.
		byte isVip = (byte) (StringUtil.isEqually("1", vip) ? 1 : 0);
		bean.setIsVip(isVip);
		String assessCount = JSONParseUtil.getValue(jObject, "replayAmount", "");
		bean.setAssessCount(StringUtil.stringToInteger(assessCount, 0));
		String validCount = JSONParseUtil.getValue(jObject, "validAmount", "");
		bean.setEfficaciousCount(StringUtil.stringToInteger(validCount, 0));
		String shutup = JSONParseUtil.getValue(jObject, "shutup", "");
		bean.setShutup(StringUtil.stringToInteger(shutup, 0));

		// A shut-up topic shows a local placeholder, and its link and image are cleared so no
		// server content is shown. Any other value shows the server content, including an
		// unparseable one, which becomes 0.
		if (bean.getShutup() == 1) {
			bean.setContent(getString(R.string.person_group_topic_shutup));
			bean.setLink("");
			bean.setImgUrl("");
		} else {
			String content = JSONParseUtil.getValue(jObject, "topicContent", "");
			bean.setContent(content);
			String link = JSONParseUtil.getValue(jObject, "link", "");
			bean.setLink(link);
			String url = JSONParseUtil.getValue(jObject, "filePath", "");
			bean.setImgUrl(url);
		}

		return bean;
	}

	/**
	 * Loads replies through forum_reply_list with status 10 into mAssessList.
	 */
	private class LoadHttpTopicTask extends JsonPostAsyncTask {

		public LoadHttpTopicTask() {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * The list is replaced only when at least one reply arrives; an empty or absent result
		 * keeps the old items and skips refreshList, but notifyAssessList still runs.
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			try {
				closeLoadingDialog();
				List<PersonGroupAssessBean> result = parseResult(array);
				if (result != null && result.size() > 0) {
					mAssessList.clear();
					mAssessList.addAll(result);
					if (result.size() >= 20) {
						refreshList(true, ASSESS_TYPE);
					} else {
						refreshList(false, ASSESS_TYPE);
					}
				}
				notifyAssessList(mAssessList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_reply_list";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/**
		 * Same body as LoadHttpAssessTask except status, which is 10 here and 1 there.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("topicId", mTopicId);
			map.put("queryType", "2");
			map.put("status", "10");
			map.put("queryTime", "21000101000000");
			list.add(map);
			return list;
		}

	}

	/**
	 * Loads replies through forum_reply_list with status 1 into mValidList; this task shows no
	 * loading dialog of its own.
	 */
	private class LoadHttpAssessTask extends JsonPostAsyncTask {

		public LoadHttpAssessTask() {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * Same flow as LoadHttpTopicTask but for mValidList and VALID_TYPE; an exception ends the
		 * handler with no log or toast.
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			try {
				closeLoadingDialog();
				List<PersonGroupAssessBean> result = parseResult(array);
				if (result != null && result.size() > 0) {
					mValidList.clear();
					mValidList.addAll(result);
					if (result.size() >= 20) {
						refreshList(true, VALID_TYPE);
					} else {
						refreshList(false, VALID_TYPE);
					}
				}
				notifyValidList(mValidList);
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_reply_list";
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
			map.put("topicId", mTopicId);
			map.put("queryType", "2");
			map.put("status", "1");
			map.put("queryTime", "21000101000000");
			list.add(map);
			return list;
		}

	}

	/**
	 * Builds one bean per array element, in response order. A null or empty array returns null
	 * rather than an empty list, and both callers treat that as nothing received.
	 */
	private List<PersonGroupAssessBean> parseResult(JSONArray array) throws Exception {
		List<PersonGroupAssessBean> result = null;
		if (array == null || array.length() == 0) {
			return result;
		}

		result = new ArrayList<PersonGroupAssessBean>();
		for (int index = 0; index < array.length(); index++) {
			Object object = array.get(index);
			JSONObject jObject = new JSONObject(object.toString());
			PersonGroupAssessBean bean = new PersonGroupAssessBean();
			String topicId = JSONParseUtil.getValue(jObject, "topicId", "");
			bean.setTopicId(topicId);
			String id = JSONParseUtil.getValue(jObject, "replyId", "");
			bean.setId(id);
			String assessId = JSONParseUtil.getValue(jObject, "userId", "");
			bean.setAssessId(assessId);
			String assessIcon = JSONParseUtil.getValue(jObject, "icon", "");
			bean.setAssessIcon(assessIcon);
			String assessName = JSONParseUtil.getValue(jObject, "account", "");
			bean.setAssessName(assessName);
			String isValid = JSONParseUtil.getValue(jObject, "isValid", "");
			// As with vip, only the exact string "1" marks a reply as valid.
			byte valid = (byte) (StringUtil.isEqually("1", isValid) ? 1 : 0);
			bean.setIsEfficative(valid);
			String vip = JSONParseUtil.getValue(jObject, "vip", "");
			byte isVip = (byte) (StringUtil.isEqually("1", vip) ? 1 : 0);
			bean.setIsVip(isVip);
			String assessTimeValue = JSONParseUtil.getValue(jObject, "addTime", "");
			long assessTimeLong = DateUtil.string2Long(assessTimeValue, 6);
			bean.setAssessTime(assessTimeLong);
			String shutup = JSONParseUtil.getValue(jObject, "shutup", "");
			bean.setShutup(StringUtil.stringToInteger(shutup, 0));

			// A shut-up reply gets the local placeholder instead of its replyContent.
			if (bean.getShutup() == 1) {
				String content = getString(R.string.person_group_assess_shutup);
				bean.setContent(content);
			} else {
				String content = JSONParseUtil.getValue(jObject, "replyContent", "");
				bean.setContent(content);
			}

			result.add(bean);

		}
		return result;
	}

	/**
	 * Posts a reply through forum_reply_add, then adds a local copy to the top of mAssessList.
	 */
	private class SendAssessTask extends JsonPostAsyncTask {
		private String content;

		public SendAssessTask(String content) {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * If the parsed bean is non-null it goes to index 0, so the newest reply shows first, and
		 * the topic count goes up by one, e.g. 5 becomes 6, before the topic is redrawn. This path
		 * reads mTopicBean, so it relies on the detail having loaded.
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			try {
				closeLoadingDialog();
				PersonGroupAssessBean assess = parseValidResult(array, content);
				sendResult(true);
				if (assess != null) {
					mAssessList.add(0, assess);
					int oldCount = mTopicBean.getAssessCount();
					mTopicBean.setAssessCount(oldCount + 1);
					notifyTopicData(mTopicBean);
				}
				notifyAssessList(mAssessList);
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_reply_add";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/**
		 * Uses the group and id from mTopicBean rather than mTopicId, so the post targets the
		 * topic that was actually loaded.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sectionId", mTopicBean.getGroupId());
			map.put("topicId", mTopicBean.getId());
			map.put("replyContent", content);
			map.put("userId", ConfigUtil.getLoginId());
			list.add(map);
			return list;
		}

	}

	/**
	 * The response only supplies replyId and addTime; author id, name and VIP come from ConfigUtil
	 * and the icon from the stored login info. A new reply always starts not valid and not shut
	 * up. Unlike the other parsers, the first element must already be a JSON object.
	 */
	private PersonGroupAssessBean parseValidResult(JSONArray array, String content) throws Exception {
		PersonGroupAssessBean bean = null;
		if (array == null || array.length() == 0) {
			return bean;
		}

		bean = new PersonGroupAssessBean();
		JSONObject jObject = array.getJSONObject(0);
		String assessId = JSONParseUtil.getValue(jObject, "replyId", "");
		bean.setId(assessId);
		bean.setAssessId(ConfigUtil.getLoginId());
		bean.setAssessName(ConfigUtil.getLoginAccount());
		VPinPreferences pinPreferences = VPinPreferences.getInstance(mContext);
		pinPreferences.openXml("login_user_info_data", "info");
		String icon = pinPreferences.getString("icon_url", "");
		bean.setAssessIcon(icon);
		bean.setContent(content);
		String assessTimeValue = JSONParseUtil.getValue(jObject, "addTime", "");
		long assessTimeLong = DateUtil.string2Long(assessTimeValue, 6);
		bean.setAssessTime(assessTimeLong);
		bean.setIsEfficative((byte) 0);
		bean.setIsVip(ConfigUtil.isVIP() ? (byte) 1 : (byte) 0);
		bean.setShutup(0);

		return bean;
	}

	/**
	 * Marks a reply valid through forum_valid_add; no dialog is shown, and the response content is
	 * not read.
	 */
	private class AddValidTask extends JsonPostAsyncTask {
		private String replyId;
		private int position;

		public AddValidTask(String replyId, int position) {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
			this.replyId = replyId;
			this.position = position;
		}

		/**
		 * Only a toast is shown, because this task opened no dialog.
		 */
		@Override
		protected void requestFailed(String str, int code) {
			showToast(str, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			addValidResult(position);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_valid_add";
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
			map.put("replyId", replyId);
			map.put("topicId", mTopicId);
			list.add(map);
			return list;
		}

	}

	/**
	 * Starts the favorite-add request under the same guards.
	 */
	protected void collectAdd() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCollectAddTask)) {
			return;
		}
		mCollectAddTask = new CollectAddTask();
		mCollectAddTask.execute();
	}

	/**
	 * Adds the topic to favorites through favorite_add; the body matches CollectDelTask's, with
	 * itemId set to the topic id, type "3" and an empty field.
	 */
	private class CollectAddTask extends JsonPostAsyncTask {

		public CollectAddTask() {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * Any response that reaches here counts as success: a toast, then collectResult(true).
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_success, mContext);
			collectResult(true);
		}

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
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", mTopicId);
			map.put("field", "");
			map.put("type", "3");
			list.add(map);
			return list;
		}

	}

	/**
	 * Starts the favorite-remove request under the same guards.
	 */
	protected void collectDel() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCollectDelTask)) {
			return;
		}
		mCollectDelTask = new CollectDelTask();
		mCollectDelTask.execute();
	}

	private class CollectDelTask extends JsonPostAsyncTask {

		public CollectDelTask() {
			super(PersonGroupTopicDetailControl.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String str, int code) {
			closeLoadingDialog();
			showToast(str, mContext);
		}

		/**
		 * Shows the cancel toast, then collectResult(false).
		 */
		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_cancel, mContext);
			collectResult(false);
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
			map.put("itemId", mTopicId);
			map.put("field", "");
			map.put("type", "3");
			list.add(map);
			return list;
		}

	}

	/**
	 * Called only after a favorite request succeeds: true after an add, false after a remove.
	 */
	protected abstract void collectResult(boolean isCollected);

	/**
	 * Cancels, with interruption allowed, each task that was created and is not yet cancelled;
	 * tasks never started are still null and are skipped.
	 */
	private void cancelTask() {
		if (mLoadTopicDetailTask != null && !mLoadTopicDetailTask.isCancelled()) {
			mLoadTopicDetailTask.cancel(true);
		}
		if (mCollectAddTask != null && !mCollectAddTask.isCancelled()) {
			mCollectAddTask.cancel(true);
		}
		if (mCollectDelTask != null && !mCollectDelTask.isCancelled()) {
			mCollectDelTask.cancel(true);
		}
		if (mLoadHttpTopicTask != null && !mLoadHttpTopicTask.isCancelled()) {
			mLoadHttpTopicTask.cancel(true);
		}
		if (mLoadHttpAssessTask != null && !mLoadHttpAssessTask.isCancelled()) {
			mLoadHttpAssessTask.cancel(true);
		}
		if (mSendAssessTask != null && !mSendAssessTask.isCancelled()) {
			mSendAssessTask.cancel(true);
		}
		if (mAddValidTask != null && !mAddValidTask.isCancelled()) {
			mAddValidTask.cancel(true);
		}
	}

	/**
	 * Outstanding requests are cancelled before the activity's own teardown runs.
	 */
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
