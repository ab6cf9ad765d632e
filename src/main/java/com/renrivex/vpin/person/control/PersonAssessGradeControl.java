/*
 * A base activity for viewing and submitting an evaluation of one company position, identified by
 * mCompanyId and mPostId. loadGradeData posts "company_myeval_query"; the first element of the
 * reply fills the four grade fields and mContent, sets isUpdate, and calls notifyResult.
 * addGradeData posts "company_evaluation_add" with the current field values, and calls
 * saveResult(true) on any successful reply. A subclass must set the ids before initData and fill
 * in the grades and content before addGradeData. Each request is skipped when offline or already
 * running, and both tasks are cancelled in onDestroy.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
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

public  abstract class PersonAssessGradeControl extends BaseActivity{

	private LoadGradeDataTask mLoadGradeDataTask;
	private AddGradeDataTask mAddGradeDataTask;
	/**
	 * Sent as "comId" and "positionId" in both request bodies, so they must be set before either
	 * request builds its body.
	 */
	protected String mCompanyId;
	protected String mPostId;
	/**
	 * Empty until loaded; parseScoreArray overwrites them, passing "" as the value argument for a
	 * missing item.
	 */
	protected String mGrade1 = "";
	protected String mGrade2 = "";
	protected String mGrade3 = "";
	protected String mGrade4 = "";
	protected String mContent = "";
	protected String mKeyValue = "";
	/**
	 * Becomes true only after a stored evaluation is parsed and false on an empty reply; it is
	 * left unchanged on a failed request or a parse exception.
	 */
	protected boolean isUpdate;//如果存在为更新，否则为新增
	protected static final int EDIT_GRADE = 1;
	protected static final int EDIT_CONTENT = 2;
	
	//加载数据
	protected void initData() {
		loadGradeData();
	}
	
	//加载评分详情
	protected void loadGradeData(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mLoadGradeDataTask)) {
				mLoadGradeDataTask = new LoadGradeDataTask();
				mLoadGradeDataTask.execute();
			}
		}
	}
	
	protected void addGradeData(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning( mAddGradeDataTask)) {
				mAddGradeDataTask = new AddGradeDataTask();
				mAddGradeDataTask.execute();
			}
		}
	}
	
	/**
	 * Copies item1 through item4 of the score object into mGrade1 through mGrade4, in that order.
	 */
	private  void parseScoreArray(JSONObject jsonObject) throws Exception{
		mGrade1 = JSONParseUtil.getValue(jsonObject,"item1","");
		mGrade2 = JSONParseUtil.getValue(jsonObject,"item2","");
		mGrade3 = JSONParseUtil.getValue(jsonObject,"item3","");
		mGrade4 = JSONParseUtil.getValue(jsonObject,"item4","");
	}
	
private void parseContentArray(JSONObject jsonObject) throws Exception{
		mContent = JSONParseUtil.getValue(jsonObject,"content","");
	}

	//加载评分详情
	private class LoadGradeDataTask extends JsonPostAsyncTask {

		public LoadGradeDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading,mContext, this);
		}
		
		@Override
		protected void requestFailed(String message, int id) {
			closeLoadingDialog();
			showToast(message, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				closeLoadingDialog();
				
				// notifyResult(false) runs before isUpdate is reset, so during that callback
				// isUpdate still holds its previous value.
				if (jsonArray == null || jsonArray.length() <= 0) {
					notifyResult(false);
					isUpdate =  false;
					return ;
				}
				// Only the first element is read. If "score" or "content" is missing,
				// getJSONObject throws, so isUpdate and notifyResult are not reached; when only
				// "content" is missing, the grades have already been overwritten.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				JSONObject score = jsonObject.getJSONObject("score");
				parseScoreArray(score);
				JSONObject content = jsonObject.getJSONObject("content");
				parseContentArray(content);
				// Set before notifyResult(true), so the callback sees isUpdate as true.
				isUpdate = true;
				notifyResult(true);
				
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() +"";
			String service = "company_myeval_query";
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
			
			// A single map holding only the position's ids, for example {comId, positionId}.
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			 Map<String, Object> map = new HashMap<String, Object>();
			 map.put("comId", mCompanyId);
			 map.put("positionId", mPostId);
			 body.add(map);
			return body;
		}

	}
	
	
	//添加评分或内容
private class AddGradeDataTask extends JsonPostAsyncTask {

	public AddGradeDataTask() {
		super(mContext, ConfigUtil.getLoginKey());
	}
	
	@Override
	protected void onPreExecute() {
		showLoadingDialog(R.string.loading,mContext, this);
	}
	
	@Override
	protected void requestFailed(String message, int id) {
		closeLoadingDialog();
		showToast(message, mContext);
	}
	
	@Override
	protected void handleResponse(JSONArray jsonArray) {
		try {
			closeLoadingDialog();
			// The reply is not inspected; failures go to requestFailed, so saveResult is never
			// called with false from this class.
			saveResult(true);
		} catch (Exception e) {
		    
		}
	}

	@Override
	protected Head pinHead() {
		String account = ConfigUtil.getLoginId();
		String role = ConfigUtil.getLoginType() +"";
		String service = "company_evaluation_add";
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
		
		// One map with a "score" map and a "content" map, each repeating comId and positionId. For
		// example, mGrade1 "5" is sent as score.item1 "5", and mContent is sent as
		// content.content.
		List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
		 Map<String, Object> map = new HashMap<String, Object>();
		 Map<String, Object> scoreMap = new HashMap<String, Object>();
		 scoreMap.put("comId", mCompanyId);
		 scoreMap.put("positionId", mPostId);
		 scoreMap.put("item1", mGrade1);
		 scoreMap.put("item2", mGrade2);
		 scoreMap.put("item3", mGrade3);
		 scoreMap.put("item4", mGrade4);
		 
		 Map<String, Object> contentMap = new HashMap<String, Object>();
		 contentMap.put("comId", mCompanyId);
		 contentMap.put("positionId", mPostId);
		 contentMap.put("content", mContent);
		 
		 map.put("score", scoreMap);
		 map.put("content", contentMap);
		 
		 body.add(map);
		return body;
	}

	}

	/**
	 * Called after a load: true once grades and content are parsed, false when the server has no
	 * evaluation.
	 */
	protected abstract void notifyResult(boolean isOK);//来自服务器的消息  
	
	/**
	 * Called after a successful add, always with true.
	 */
	protected abstract void saveResult(boolean isOK);//保存到服务器
	
	
	private void cancelTask(){
		
		if(null != mLoadGradeDataTask && !mLoadGradeDataTask.isCancelled()){
			mLoadGradeDataTask.cancel(true);
		}
		
		if(null != mAddGradeDataTask && !mAddGradeDataTask.isCancelled()){
			mAddGradeDataTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the activity's own teardown.
		cancelTask();
		super.onDestroy();
	}
}
