/*
 * Fetches a user's self-assessment tags from the "vitae_assessment_query" service and hands them
 * to a subclass through notifyData. queryData checks the network and makes sure no earlier query
 * is still running, then starts QueryDataTask. That task posts a head built from the login
 * settings and a body holding mUserId. On a non-empty result, parseResult builds BaseCodeModel
 * entries, setDataList copies them into mTagList and notifyData runs; on a request failure a toast
 * is shown and notifyData runs with the old data. onDestroy cancels any pending task.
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

public abstract class CVSelfAssessmentControl extends BaseActivity {

	protected List<BaseCodeModel> mTagList;

	private QueryDataTask mQueryDataTask;
	
	protected String mUserId;

	protected void initData() {
		notifyData();
	}
	

	/**
	 * Pairs the comma-separated codes and names by index and returns null when either list is null
	 * or empty. If there are fewer names than codes, nameList.get throws and the exception is
	 * caught, so only the pairs built before that index are returned. For example, codes "a,b,c"
	 * with names "x,y" gives two models. The ids argument is not read.
	 */
	protected List<BaseCodeModel> getModelList(String ids, String codes, String names) {
	    List<String> codeList = StringUtil.getStringList(codes, ",");
	    List<String> nameList = StringUtil.getStringList(names, ",");
	    
	    if(codeList == null || codeList.size() == 0 || nameList == null || nameList.size() == 0) {
	        return null;
	    }
	    List<BaseCodeModel> modelList = new ArrayList<BaseCodeModel>();
	    try { 
	        for(int i = 0; i < codeList.size(); i++) {
	            BaseCodeModel model = new BaseCodeModel();
	            model.code = codeList.get(i);
	            model.name = nameList.get(i);
	            modelList.add(model);
	        }
	    } catch(Exception e) {
	    }
	    return modelList;
	}


	/**
	 * mTagList is created on the first call even when dataList is empty, so it is non-null
	 * afterwards. A null or empty dataList leaves the existing entries in place rather than
	 * clearing them.
	 */
	protected void setDataList(List<BaseCodeModel> dataList) {
		if (mTagList == null) {
			mTagList = new ArrayList<BaseCodeModel>();
		}
		if(dataList != null && dataList.size() > 0) {
			mTagList.clear();
			mTagList.addAll(dataList);
		}
	}

	protected void queryData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}

		// Returns without starting a second query while one is still running, so mQueryDataTask
		// always refers to the latest request.
		if (CommonUtil.isRuning(mQueryDataTask)) {
			return;
		}
		mQueryDataTask = new QueryDataTask();
		mQueryDataTask.execute();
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
		protected void requestFailed(String error, int responseCode) {
			closeLoadingDialog();
			showToast(error, mContext);
			notifyData();
		}

		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			try{
				List<BaseCodeModel> dataList = parseResult(resultArray);
				// An empty or missing result returns without calling notifyData, so the view keeps
				// what it showed. A parse exception is swallowed, and the dialog has already been
				// closed by then.
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				setDataList(dataList);
				notifyData();
			}catch(Exception e){
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_assessment_query";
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
			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
			Map<String, Object> childMap = new HashMap<String, Object>();
			// The body is a one-element list whose map carries the userId; a null mUserId is put
			// into the map as it is.
			childMap.put("userId", mUserId);
			childList.add(childMap);
			return childList;
		}
	}
	
	/**
	 * Each element is turned into a string and reparsed as a JSONObject, and a missing key yields
	 * "". A null or empty array returns null, which handleResponse treats as no data.
	 */
	private List<BaseCodeModel> parseResult(JSONArray resultArray) throws Exception{
		if(resultArray == null || resultArray.length() == 0){
			return null;
		}
		
		List<BaseCodeModel> tagList = new ArrayList<BaseCodeModel>();
		for(int i = 0; i < resultArray.length(); i++){
			Object info = resultArray.get(i);
			String resultInfo = info.toString();
			JSONObject object = new JSONObject(resultInfo);
			
			BaseCodeModel model = new BaseCodeModel();
			model.id = JSONParseUtil.getValue(object, "assessId", "");
			model.code = JSONParseUtil.getValue(object, "assessCode", "");
			model.name = JSONParseUtil.getValue(object, "assessName", "");
			tagList.add(model);
		}
		
		return tagList;
	}

	/**
	 * Does nothing when no task was ever created or the task is already cancelled; otherwise it
	 * calls cancel(true).
	 */
	private void cancelTask() {
		if (mQueryDataTask == null || mQueryDataTask.isCancelled()) {
			return;
		}
		mQueryDataTask.cancel(true);
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Subclass hook called from initData, after a failed request, and after a non-empty result has
	 * been stored in mTagList.
	 */
	protected abstract void notifyData();

}
