/*
 * Loads the evaluations written about the user in mUserId through three JSON POST tasks: a first
 * page with queryType 1, further pages with queryType 2 anchored on the last loaded item's time,
 * and a detail request that returns four grade items plus evaluations. Every task parses rows into
 * PersonAssessBean and puts them in the shared mDataList, which a subclass must create before any
 * response arrives. Results are reported through the abstract callbacks refreshList, loadList,
 * loadMoreResult and notifyGradeResult. A task starts only when the network is connected and no
 * earlier instance of the same task is running, and all three are cancelled in onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonAssessBean;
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

public abstract class CVAssessListControl extends BaseActivity {
	
	/**
	 * Each task is held in a field so a repeated call can see it is still running, and so
	 * cancelTask can stop it.
	 */
	private LoadAssessDataTask mLoadAssessDataTask;
	private NotifyMoreDataTask mNotifyMoreDataTask;

	private LoadGradeTask mLoadGradeTask;
	
	/**
	 * LoadAssessDataTask replaces the contents of this list, while NotifyMoreDataTask and
	 * LoadGradeTask append to it.
	 */
	protected List<PersonAssessBean> mDataList;
	
	/**
	 * Sent as comId by the two list requests and as userId by the detail request.
	 */
	protected String mUserId;
	
	/**
	 * When offline, shows a toast and sends nothing; a call made while an earlier first-page
	 * request is running is dropped without any callback.
	 */
	protected void loadAssessData(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mLoadAssessDataTask)) {
			mLoadAssessDataTask = new LoadAssessDataTask();
			mLoadAssessDataTask.execute();
		}
	}
	
	/**
	 * Uses the same guards as loadAssessData, but for the next page.
	 */
	protected void notifyMoreData(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mNotifyMoreDataTask)) {
        	mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array. Items whose "content" is empty
	 * are skipped, so three rows with one blank content give two beans. Each element is re-parsed
	 * from its string form, so a non-object element throws and the caller's catch drops the whole
	 * reply.
	 */
	private List<PersonAssessBean> parseAssessResult(JSONArray result) throws Exception{
		List<PersonAssessBean> list = null;
		if (result != null && result.length() != 0) {
			list = new ArrayList<PersonAssessBean>();
			for (int i = 0; i < result.length(); i++) {
				String item = result.get(i).toString();
				JSONObject obj = new JSONObject(item);
				PersonAssessBean bean = new PersonAssessBean();
				
				String content = JSONParseUtil.getValue(obj, "content", "");
				if (!StringUtil.isEmpty(content)) {
					
					bean.setName(JSONParseUtil.getValue(obj, "comName", ""));
					bean.setTime(JSONParseUtil.getValue(obj, "addTime", ""));
					bean.setContent(content);

					list.add(bean);
				}
				
				
			}
		}
		return list;
	}
	
	/**
	 * Fetches the first page and replaces whatever mDataList held.
	 */
	private class LoadAssessDataTask extends JsonPostAsyncTask {

		public LoadAssessDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			showToast(msg, mContext);
            // A failed request still calls loadList(true), as a successful one does.
            loadList(true);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			try {
				List<PersonAssessBean> list = parseAssessResult(result);
				
				// The list is cleared before the reply is checked, so an empty or all-blank page
				// empties it.
				mDataList.clear();
				
				// The full-page test uses the raw array length, not the filtered list. Twenty rows
				// with some blank contents still count as full. When no row survives, refreshList
				// is not called.
				if (list != null && list.size() > 0) {
					mDataList.addAll(0, list);

					// Only a server page of exactly 20 rows counts as a full page, meaning another
					// page may exist.
					if (result.length() == 20) {
						refreshList(true);
					} else {
						refreshList(false);
					}
					
				} 
				
				// Runs whether or not rows came back, but is skipped when parsing throws.
				loadList(true);

			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "" + ConfigUtil.getLoginType();
			String service = "person_evaluation_list";
			// The sign is computed from the service name alone.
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
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("comId", mUserId);
			map.put("queryType", "1");
			// The first page sends a fixed queryTime, while the paging task sends the last loaded
			// item's addTime in this field.
			map.put("queryTime", "19700101000000");
			body.add(map);
			return body;
		}
	}
	
	/**
	 * Fetches the page after the last loaded item and appends it.
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {

		public NotifyMoreDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			showToast(msg, mContext);
			// On failure, loadMoreResult(false) is reported and refreshList is not called.
			loadMoreResult(false);
		}

		@Override
		protected void handleResponse(JSONArray result) {
			try {
				List<PersonAssessBean> list = parseAssessResult(result);
				if (list != null && list.size() > 0) {
					mDataList.addAll(list);

					// Only a server page of exactly 20 rows counts as a full page. Note that
					// loadMoreResult always gets the opposite flag of refreshList.
					if (result.length() == 20) {
						refreshList(true);
						loadMoreResult(false);
					}else{
						refreshList(false);
						loadMoreResult(true);
					}
					
				} else {
					// An empty or all-blank page reports loadMoreResult(true) and does not call
					// refreshList.
					loadMoreResult(true);
				}
				
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = "" + ConfigUtil.getLoginType();
			String service = "person_evaluation_list";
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
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("comId", mUserId);
			map.put("queryType", "2");
			// Anchors paging on the time of the last item in mDataList, so that list must stay in
			// server order. If it is empty, a fixed far-off value is sent instead.
			if (mDataList.size() > 0) {
				map.put("queryTime", mDataList.get(mDataList.size() - 1).getTime());
			} else {
				map.put("queryTime", "21000101000000");
			}
			body.add(map);
			return body;
		}
	}
	
	protected abstract void notifyData(boolean hasData);

	protected abstract void refreshList(boolean hasMore);
	
	protected abstract void loadList(boolean state);
	
	protected abstract void loadMoreResult(boolean hasMore);
	
	protected abstract void sendResult();
	
	/**
	 * Each task that exists and is not yet cancelled is cancelled, with interruption allowed.
	 */
	private void cancelTask(){
		if (mNotifyMoreDataTask != null && !mNotifyMoreDataTask.isCancelled()) {
			mNotifyMoreDataTask.cancel(true);
		}
		
		if (mLoadAssessDataTask != null && !mLoadAssessDataTask.isCancelled()) {
			mLoadAssessDataTask.cancel(true);
		}

		if (mLoadGradeTask != null && !mLoadGradeTask.isCancelled()) {
			mLoadGradeTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels pending requests before the activity is torn down.
		cancelTask();
		super.onDestroy();
	}

    /**
     * Uses the same guards as loadAssessData; this request runs behind a loading dialog.
     */
    protected void loadGradeData(){
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }

        if (!CommonUtil.isRuning(mLoadGradeTask)) {
            mLoadGradeTask = new LoadGradeTask();
            mLoadGradeTask.execute();
        }
    }

    /**
     * Reads item1 to item4, with "" for any that are missing, and passes them in that order. A
     * null object passes nothing to notifyGradeResult.
     */
    private void parseGradeArray(JSONObject obj) throws Exception{
        if (obj != null) {
            String item1 = JSONParseUtil.getValue(obj, "item1", "");
            String item2 = JSONParseUtil.getValue(obj, "item2", "");
            String item3 = JSONParseUtil.getValue(obj, "item3", "");
            String item4 = JSONParseUtil.getValue(obj, "item4", "");

            String[] results = {item1, item2, item3, item4};

            notifyGradeResult(results);

        }
    }

    private class LoadGradeTask extends JsonPostAsyncTask{

        public LoadGradeTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed first in both requestFailed and handleResponse.
            showLoadingDialog(R.string.loading, mContext, this);
        }

        @Override
        protected void requestFailed(String msg, int code) {
            closeLoadingDialog();
            showToast(msg, mContext);
            // Failure reports no grades and no further rows.
            notifyGradeResult(null);
            refreshList(false);
        }

        @Override
        protected void handleResponse(JSONArray result) {
            try {
                closeLoadingDialog();
                // An empty reply fires no callback after the dialog closes.
                if (result != null && result.length() > 0) {
                    JSONObject object = result.getJSONObject(0);
                    // getJSONObject throws when "score" is missing, so the catch below runs. A
                    // missing "evalContent" is treated as no rows.
                    parseGradeArray(object.getJSONObject("score"));
                    List<PersonAssessBean> list = parseAssessResult(object.optJSONArray("evalContent"));
                    if (list != null && list.size() > 0) {

                        // Appends to whatever mDataList already holds.
                        mDataList.addAll(list);

                        // Unlike the paging tasks, this checks the total list size. For example, 5
                        // existing rows plus 15 new ones make 20, so it reports hasMore true.
                        if (mDataList.size() >= 20) {
                            refreshList(true);
                            loadMoreResult(false);
                        }else{
                            refreshList(false);
                            loadMoreResult(true);
                        }
                    } else {
                        // With no evaluations, only refreshList(false) is reported and
                        // loadMoreResult is not called.
                        refreshList(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parseGradeArray already delivered grades before a later step threw,
                // notifyGradeResult is called a second time, with null.
                notifyGradeResult(null);
                refreshList(false);
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = "" + ConfigUtil.getLoginType();
            String service = "person_evaluation_detail";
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
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", mUserId);
            body.add(map);
            return body;
        }
    }

    protected abstract void notifyGradeResult(String[] results);
}
