/*
 * Base activity for editing a job-seeking intention: chosen industries, positions and cities, a
 * pay value and a message. Each of the three kinds of choice is held as a pair of parallel lists,
 * one of names and one of codes. initData splits the comma-joined strings of mObjectiveBean into
 * those lists, the subclass edits them, and saveData joins them back into the bean.
 * queryObjective, insertObjective and updateObjective each start a background POST; their handlers
 * copy results into the bean, save it to the local store on a new thread, then call the subclass
 * hooks setViewData or goBackTree. onDestroy cancels any request still outstanding.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职意向
 */
public abstract class ObjectiveControl extends BaseActivity{
	
	/**
	 * Single record shared by everything here: initData reads it, saveData and parseObject write
	 * it, and the request bodies and local saves read it.
	 */
	protected PersonObjectiveBean mObjectiveBean;
	
	/**
	 * Parallel lists: the name at index i belongs with the code at index i, so deleteTag and
	 * getSelectList act only when both lists are present and the same size.
	 */
	protected List<String> mBusiList,mBusCodeList;
	
	protected List<String> mPostList,mPostCodeList;
	
	protected List<String> mAddrList,mAddrCodeList;
	
	/**
	 * mPayTag is cleared to "" by deleteTag with EDIT_PAY_TAG; mMsg is the text sent as
	 * "manifesto".
	 */
	protected String mPayTag,mMsg;
	
	/**
	 * Flags for deleteTag; EDIT_NATURE_TAG has no case there, so passing it changes nothing.
	 */
	protected static final int EDIT_BUSI_TAG = 5;

	protected static final int EDIT_POST_TAG = 1;
	
	protected static final int EDIT_ADDR_TAG = 2;
	
	protected static final int EDIT_PAY_TAG = 3;
	
	protected static final int EDIT_NATURE_TAG = 4;
	
	protected final int MAX_BUSI = 3;
	
	protected final int MAX_CITY = 3;
	
	protected final int MAX_POST = 3;
	
	protected final int MAX_LENGTH = 50;
	
	/**
	 * isUpdate is set by initData and decides whether a query result is updated or inserted
	 * locally; isUpdatePost is sent as positionChange "1" or "0" by the update request.
	 */
	protected boolean isUpdate=false,isUpdatePost=false;
	
	/**
	 * Key value the bean had when initData loaded it; later saves here do not change it.
	 */
	protected String oldKeyValue;
	
	private InsertDataTask mInsertDataTask;
	
	private QueryDataTask mQueryDataTask;
	
	private UpdateDataTask mUpdateDataTask;
	
	protected abstract void setViewData();

	protected abstract void goBackTree();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests when the screen is destroyed; a task that was never started
		// is null and is skipped, and one already cancelled is not cancelled again.
		cancelTask();
	}

	private void cancelTask() {
		if(mInsertDataTask != null && !mInsertDataTask.isCancelled()){
			mInsertDataTask.cancel(true);
		}
		if(mQueryDataTask != null && !mQueryDataTask.isCancelled()){
			mQueryDataTask.cancel(true);
		}
		if(mUpdateDataTask != null && !mUpdateDataTask.isCancelled()){
			mUpdateDataTask.cancel(true);
		}
	}
	
	protected void initPreferences() {
		// Only warns with a toast when the CV state is 3; editing is not blocked here.
		if(ConfigUtil.getCVState() == 3){
			showToast(getString(R.string.person_audit_unenable), mContext);
		}
	}
	
	protected void initData() {
		// Three cases: a first login by a just-registered account starts a blank bean in insert
		// mode; an existing bean is split into lists in update mode; no bean also starts blank in
		// insert mode. Both blank cases leave the lists untouched. Example: busi "IT,Sales" with
		// busiCode "01,02" gives mBusiList [IT, Sales] and mBusCodeList [01, 02].
		if(ConfigUtil.mFirstLogin 
				&& ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId())
				&& ConfigUtil.registerMap.get(ConfigUtil.getLoginId())){
			mObjectiveBean = new PersonObjectiveBean();
			isUpdate = false;
		}else if(mObjectiveBean != null){
			mBusiList = StringUtil.getStringList(mObjectiveBean.getBusi(), ",");
			mBusCodeList = StringUtil.getStringList(mObjectiveBean.getBusiCode(), ",");
			mPostCodeList = StringUtil.getStringList(mObjectiveBean.getPositionCode(), ",");
			mPostList = StringUtil.getStringList(mObjectiveBean.getPosition(), ",");
			mAddrCodeList = StringUtil.getStringList(mObjectiveBean.getCityCode(), ",");
			mAddrList = StringUtil.getStringList(mObjectiveBean.getCity(), ",");
			mPayTag = mObjectiveBean.getPay();
			mMsg = mObjectiveBean.getMsg();
			oldKeyValue = mObjectiveBean.getKeyValue();
			
			isUpdate = true;
		}else{
			mObjectiveBean = new PersonObjectiveBean();
			isUpdate = false;
		}
	}
	
	/**
	 * Compares the position codes stored in the bean with mPostCodeList, ignoring order: saved
	 * "10,20" against [20,10] gives false, and against [10] gives true because the sizes differ.
	 * It must run before saveData, which copies mPostCodeList into the bean and would make the two
	 * always match. Any exception, such as a null mPostCodeList, is caught and reported as no
	 * change.
	 */
	protected boolean isChangePost(){
		try{
			List<String> list = StringUtil.getStringList(mObjectiveBean.getPositionCode(), ",");
			if(list == null)
				list = new ArrayList<String>();
			if(list != null && list.size() != mPostCodeList.size())
				return true;
			for(int i=0;i<mPostCodeList.size();i++){
				if(!list.contains(mPostCodeList.get(i))){
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Inverse of the split in initData: each list is joined back with commas, so [01, 02] becomes
	 * "01,02".
	 */
	protected void saveData(){
		if(mObjectiveBean == null)
			mObjectiveBean = new PersonObjectiveBean();
		mObjectiveBean.setBusi(StringUtil.getCollectionStr(mBusiList, ","));
		mObjectiveBean.setBusiCode(StringUtil.getCollectionStr(mBusCodeList, ","));
		mObjectiveBean.setPosition(StringUtil.getCollectionStr(mPostList, ","));
		mObjectiveBean.setPositionCode(StringUtil.getCollectionStr(mPostCodeList, ","));
		mObjectiveBean.setCity(StringUtil.getCollectionStr(mAddrList, ","));
		mObjectiveBean.setCityCode(StringUtil.getCollectionStr(mAddrCodeList, ","));
		mObjectiveBean.setPay(mPayTag);
		mObjectiveBean.setMsg(mMsg);
	}
	
	/**
	 * Pairs names with codes by index into BaseCodeModel objects; returns null if either list is
	 * null or the sizes differ, and an empty list for two empty lists.
	 */
	protected List<BaseCodeModel> getSelectList(List<String> names,List<String> codes){
		List<BaseCodeModel> list = null;
		if(names == null || codes == null || (names.size() != codes.size()))
			return list;
		list = new ArrayList<BaseCodeModel>();
		for(int i=0;i<names.size();i++){
			BaseCodeModel model = new BaseCodeModel();
			model.name = names.get(i);
			model.code = codes.get(i);
			list.add(model);
		}
		return list;
		
	}
	
	/**
	 * Removes by display name: the index of the first matching name is read before that name is
	 * removed, then the code at the same index is dropped so the pairs stay aligned. Example:
	 * names [A, B] and codes [1, 2] with tag "B" leave [A] and [1].
	 */
	protected void deleteTag(String tag,int flag){
		int index = 0;
		switch(flag){
		case EDIT_BUSI_TAG:
			if(mBusiList != null
					&& mBusCodeList != null
					&& (mBusCodeList.size() == mBusiList.size()
					&& mBusiList.contains(tag))){
				index = mBusiList.indexOf(tag);
				mBusiList.remove(tag);
				mBusCodeList.remove(index);
			}
			break;
		case EDIT_ADDR_TAG:
			if(mAddrList != null
					&& mAddrCodeList != null
					&& (mAddrCodeList.size() == mAddrList.size()
					&& mAddrList.contains(tag))){
				index = mAddrList.indexOf(tag);
				mAddrList.remove(tag);
				mAddrCodeList.remove(index);
			}
			break;
		case EDIT_POST_TAG:
			if(mPostList != null
					&& mPostCodeList != null
					&& (mPostCodeList.size() == mPostList.size()
					&& mPostList.contains(tag))){
				index = mPostList.indexOf(tag);
				mPostList.remove(tag);
				mPostCodeList.remove(index);
			}
			break;
		case EDIT_PAY_TAG:
			mPayTag = "";
			break;
		}
	}
	/**
	 * Each request starts only when the network is up and no task of the same kind is running; a
	 * fresh task object is made for every run.
	 */
	protected void queryObjective(){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mQueryDataTask)){
			mQueryDataTask = new QueryDataTask();
			mQueryDataTask.execute();
		}
	}
	protected void insertObjective(){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mInsertDataTask)){
			mInsertDataTask = new InsertDataTask();
			mInsertDataTask.execute();
		}
	}
	protected void updateObjective(){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else if(!CommonUtil.isRuning(mUpdateDataTask)){
			mUpdateDataTask = new UpdateDataTask();
			mUpdateDataTask.execute();
		}
	}
	
	/**
	 * Copies the server fields into the bean, with "" for any missing key; the key value is not
	 * set here.
	 */
	private void parseObject(JSONObject item) throws Exception{
		if(mObjectiveBean == null)
			mObjectiveBean = new PersonObjectiveBean();
		mObjectiveBean.setId(JSONParseUtil.getValue(item, "intentionId", ""));
		mObjectiveBean.setBusi(JSONParseUtil.getValue(item, "industryName", ""));
		mObjectiveBean.setBusiCode(JSONParseUtil.getValue(item, "industryCode", ""));
		mObjectiveBean.setPosition(JSONParseUtil.getValue(item, "positionName", ""));
		mObjectiveBean.setPositionCode(JSONParseUtil.getValue(item, "positionCode", ""));
		mObjectiveBean.setCity(JSONParseUtil.getValue(item, "cityName", ""));
		mObjectiveBean.setCityCode(JSONParseUtil.getValue(item, "cityCode", ""));
		mObjectiveBean.setPay(JSONParseUtil.getValue(item, "pay", ""));
		mObjectiveBean.setMsg(JSONParseUtil.getValue(item, "manifesto", ""));
	}
	
	/**
	 * Local store writes run on a new thread, away from the UI thread.
	 */
	private void updateLocalData(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil mQueryUtil = PersonQueryUtil.getInstance(mContext);
				mQueryUtil.updateObjective(mObjectiveBean);
			}
		});
		thread.start();
	}
	
	private void insertLocalData(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil mQueryUtil = PersonQueryUtil.getInstance(mContext);
				mQueryUtil.insertObjective(mObjectiveBean);
			}
		});
		thread.start();
	}
	
	/**
	 * Clears the core code, name and progress on the knowledge record that the local store returns
	 * for the "" key, then writes that record back.
	 */
	protected void deleteLocalKnowledge(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil mQueryUtil = PersonQueryUtil.getInstance(mContext);
				PersonKnowledgeBean bean = mQueryUtil.queryKnowledge("");
				bean.setCoreCode("");
				bean.setCoreName("");
				bean.setCoreProgress("");
				mQueryUtil.updateKnowledge(bean);
			}
		});
		thread.start();
	}
	
	private class QueryDataTask extends JsonPostAsyncTask{

		public QueryDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading,mContext,this);
		}
		
		@Override
		protected void requestFailed(String errorMessage, int method) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			// An empty reply leaves the bean and the view as they were.
			if(result == null || result.length() == 0){
				return;
			}
			try {
				// Only the first record of the reply is used; if parsing throws, neither the local
				// save nor setViewData runs.
				JSONObject item = result.getJSONObject(0);
				parseObject(item);
				if(isUpdate){
					updateLocalData();
				}else{
					insertLocalData();
				}
				
				setViewData();
			} catch (Exception e) {
			}
			
		}

		@Override
		protected Head pinHead() {
			// The head carries the login id, the login type as role, the service name and a sign
			// computed from that service name.
			String userId = ConfigUtil.getLoginId(),
	    		role = String.valueOf(ConfigUtil.getLoginType()),
	    		service = "vitae_intention_query",
	    		sign = EncryptUtil.getSign(service);
			
			Head head = new Head();
			head.setService(service);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The query needs no body fields; the account in the head identifies the record.
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			return bodyList;
		}
	}
	private class InsertDataTask extends JsonPostAsyncTask{

		public InsertDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving,mContext,this);
		}
		
		@Override
		protected void requestFailed(String errorMessage, int method) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			// The id the server assigned is taken from the first record; the local insert and
			// goBackTree still run when no record comes back.
			if(result != null && result.length() != 0){
				try {
					JSONObject object = result.getJSONObject(0);
					mObjectiveBean.setId(JSONParseUtil.getValue(object, "intentionId", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			insertLocalData();
			goBackTree();
		}

		@Override
		protected Head pinHead() {
			String userId = ConfigUtil.getLoginId(),
	    		role = String.valueOf(ConfigUtil.getLoginType()),
	    		service = "vitae_intention_add",
	    		sign = EncryptUtil.getSign(service);
			
			Head head = new Head();
			head.setService(service);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			// One-element list of the bean's fields under the server's key names; no intentionId
			// is sent because it comes back in the reply.
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("industryCode", mObjectiveBean.getBusiCode());
			map.put("industryName", mObjectiveBean.getBusi());
			map.put("positionCode", mObjectiveBean.getPositionCode());
			map.put("positionName", mObjectiveBean.getPosition());
			map.put("pay", mObjectiveBean.getPay());
			map.put("cityCode", mObjectiveBean.getCityCode());
			map.put("cityName", mObjectiveBean.getCity());
			map.put("manifesto", mObjectiveBean.getMsg());
			bodyList.add(map);
			return bodyList;
		}
	}
	private class UpdateDataTask extends JsonPostAsyncTask{

		public UpdateDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving,mContext,this);
		}
		
		@Override
		protected void requestFailed(String errorMessage, int method) {
			closeLoadingDialog();
			showToast(errorMessage, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			// Reply content is not read: any reply that reaches here counts as saved, so the local
			// copy is updated and the screen returns.
			closeLoadingDialog();
			
			updateLocalData();
			goBackTree();
		}

		@Override
		protected Head pinHead() {
			String userId = ConfigUtil.getLoginId(),
	    		role = String.valueOf(ConfigUtil.getLoginType()),
	    		service = "vitae_intention_mod",
	    		sign = EncryptUtil.getSign(service);
			
			Head head = new Head();
			head.setService(service);
			head.setAccount(userId);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String,Object>> bodyList = new ArrayList<Map<String,Object>>();
			Map<String,Object> map = new HashMap<String,Object>();
			// Unlike the insert body, this one names the record to change and sends the
			// positionChange flag.
			map.put("intentionId", mObjectiveBean.getId());
			map.put("industryCode", mObjectiveBean.getBusiCode());
			map.put("industryName", mObjectiveBean.getBusi());
			map.put("positionCode", mObjectiveBean.getPositionCode());
			map.put("positionName", mObjectiveBean.getPosition());
			map.put("positionChange", (isUpdatePost ? "1" : "0"));
			map.put("pay", mObjectiveBean.getPay());
			map.put("cityCode", mObjectiveBean.getCityCode());
			map.put("cityName", mObjectiveBean.getCity());
			map.put("manifesto", mObjectiveBean.getMsg());
			bodyList.add(map);
			return bodyList;
		}
	}
}
