/*
 * Backs a detail screen for one job invitation held in mInviteBean, leaving display to subclasses
 * through notifyData, goBack and collectResult. initData records a first-showing flag, then looks
 * up the company in the local database and posts the company_info_detail request only when nothing
 * is stored. Accepting or rejecting posts person_position_respond and, on a non-empty reply,
 * writes the new state and times into the bean before goBack. Favorite add and delete post
 * favorite_add or favorite_del and report through collectResult. Each request is skipped when
 * offline or when its previous task is still running, and onDestroy cancels every task field.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Parcel;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyInfoBean;
import com.dranebex.model.Head;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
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

/***
 * 
 * 面试邀请、录取详细信息
 */
public abstract class PersonInviteDetailControl extends BaseActivity{

	/**
	 * 显示数据
	 */
	protected abstract void notifyData(boolean haveData);
	
	/**
	 * 显示邀请状态
	 */
	protected abstract void goBack();
	/**
	 * 收藏改变
	 * @param isStow
	 */
	protected abstract void collectResult(boolean isStow);
	//职位信息
	protected PersonInviteBean mInviteBean;
	//公司信息
	protected CompanyInfoBean mCompanyBean;
	//加载公司信息任务
	private LoadCompanyDataTask mLoadDataTask;

	//改变状态
	private ControlPostTask mControlPostTask;
	//标识拒绝
	protected int mRejectTag = -1;
	//收藏
	protected boolean isStow;
	//收藏添加
	private CollectAddTask mCollectAddTask;
	//取消收藏
	private CollectDelTask mCollectDelTask;
	
	/**
	 * Kept in a field so a second initData does not start a duplicate lookup and onDestroy can
	 * cancel it.
	 */
	private LoadLocalDataTask mLoadLocalDataTask;
	
	//第一次展示界面
	protected boolean mFirstCreate = true;
	
	/**
	 * Subclasses must assign mInviteBean before calling this, because the local lookup reads its
	 * company id. The key is the class name, read with a default of true and then set to false, so
	 * mFirstCreate is true only when no earlier call has written the key.
	 */
	protected void initData(){
		VPinPreferences VpinPreferences = VPinPreferences.getInstance(mContext);
		VpinPreferences.openXml("activity_create",
				"activity");
		mFirstCreate = VpinPreferences.getBoolean(
				PersonInviteDetailControl.class.getName(), true);
		if (mFirstCreate) {
			// 首次展示界面
			VpinPreferences.putBoolean(
					PersonInviteDetailControl.class.getName(), false);
		}
		loadLocalData();
	}
	/**
	 * 本地读取数据
	 */
	private void loadLocalData(){
		// A lookup already in progress is kept rather than restarted, judged by
		// CommonUtil.isRuning on the previous task.
		if (!CommonUtil.isRuning(mLoadLocalDataTask)) {
			mLoadLocalDataTask = new LoadLocalDataTask();
			mLoadLocalDataTask.execute();
		}
	}
	
	/**
	 * 加载公司信息
	 */
	private void loadCompanyData(){
		
		// Offline, only a toast appears and notifyData is not called, so the screen keeps whatever
		// it already shows.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mLoadDataTask)) {
				mLoadDataTask = new LoadCompanyDataTask();
				mLoadDataTask.execute();
			}
		}
	}
	/**
	 * 改变职位状态
	 */
	protected void controlPostTask(boolean isAccept){
		// isAccept true sends acceptance and false sends rejection; a tap while an earlier
		// response request is still running is ignored rather than queued.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mControlPostTask)) {
				mControlPostTask = new ControlPostTask(isAccept);
				mControlPostTask.execute();
			}
		}
	}
	
	/**
	 * Posts the accept or reject answer for the invited position and, on a non-empty reply,
	 * mirrors the answer into mInviteBean and mRejectTag.
	 */
	private class ControlPostTask extends JsonPostAsyncTask{

		private boolean flag;

		public ControlPostTask(boolean flag) {
			super(mContext, ConfigUtil.getLoginKey());
			this.flag = flag;
		}
		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext,this);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#requestFailed(java.lang.String, int)
		 */
		@Override
		protected void requestFailed(String message, int method) {
			closeLoadingDialog();
			showToast(message, mContext);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#handleResponse(org.json.JSONArray)
		 */
		@Override
		protected void handleResponse(JSONArray json) {
			closeLoadingDialog();
			try {
				// A null or empty reply leaves the bean unchanged and skips goBack; only the first
				// element's respondTime is read, and it becomes both the response time and the
				// edit time.
				if(json != null && json.length() > 0){
					JSONObject jsonObject = json.getJSONObject(0);
					String respTime = JSONParseUtil.getValue(jsonObject, "respondTime","");
					mInviteBean.setRespTime(respTime);
					mInviteBean.setEditTime(respTime);
					// Accept maps to record state "1" and reject to "2", matching the acceptStatus
					// sent in pinBody; mRejectTag gets the same number, so a reject leaves
					// recordState "2" and mRejectTag 2.
					if(flag){
						mRejectTag = 1;
						mInviteBean.setRecordState("1");
					} else{
						mInviteBean.setRecordState("2");
						mRejectTag = 2;
					}
					// goBack runs only after the bean is updated, so subclasses see the new state;
					// if reading the reply throws, the exception is caught and goBack is not
					// called.
					goBack();
				}
			} catch (Exception e) {
			}
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinHead()
		 */
		@Override
		protected Head pinHead() {
			// The header carries the login id, the login type as a string, and a signature
			// computed from the service name alone.
			String userid = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "person_position_respond";
			String sign =EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(userid);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinBody()
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("positionId", mInviteBean.getPostId());
			map.put("acceptStatus", flag ? "1":"2");
			list.add(map);
			return list;
		}
		
	}
	
	
	/**
	 * 解析公司信息
	 */
	private void parseCompanyInfo(JSONArray data) throws Exception{
		// With no data, mCompanyBean keeps its old value, which may be null. The caller reports
		// data only when mCompanyBean is not null.
		if(data == null || data.length() == 0)return;
		// Only the first element is read; each key is read with "" as the fallback argument.
		JSONObject obj = data.getJSONObject(0);
		// A fresh bean replaces any earlier one, so a company loaded here supersedes whatever the
		// local lookup set.
		mCompanyBean = new CompanyInfoBean();
		mCompanyBean.setId(JSONParseUtil.getValue(obj, "comId",""));
		mCompanyBean.setIcon_url(JSONParseUtil.getValue(obj, "logo",""));
		mCompanyBean.setName(JSONParseUtil.getValue(obj,"comName","" ));
		mCompanyBean.setInduName(JSONParseUtil.getValue(obj, "industryName",""));
		mCompanyBean.setInduCode(JSONParseUtil.getValue(obj, "industryCode",""));
		mCompanyBean.setScale(JSONParseUtil.getValue(obj, "scale",""));
		mCompanyBean.setType(JSONParseUtil.getValue(obj, "comType",""));
		mCompanyBean.setProduct(JSONParseUtil.getValue(obj, "product",""));
		mCompanyBean.setDesc(JSONParseUtil.getValue(obj, "profile",""));
		mCompanyBean.setBusiLicense(JSONParseUtil.getValue(obj, "bussLic",""));
		mCompanyBean.setTaxLicense(JSONParseUtil.getValue(obj, "taxLic",""));
		//封面
		mCompanyBean.setFigure_url(JSONParseUtil.getValue(obj, "comPic",""));
	}

	/**
	 * 加载公司信息任务
	 */
	private class LoadCompanyDataTask extends JsonPostAsyncTask{

		public LoadCompanyDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext,this);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#requestFailed(java.lang.String, int)
		 */
		@Override
		protected void requestFailed(String message, int method) {
			closeLoadingDialog();
			showToast(message, mContext);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#handleResponse(org.json.JSONArray)
		 */
		@Override
		protected void handleResponse(JSONArray json) {
			// This task starts only after the local lookup left mCompanyBean null, so a null or
			// empty reply reports notifyData(false). A parse exception is caught after the dialog
			// is closed and calls no callback.
			try {
				closeLoadingDialog();
				parseCompanyInfo(json);
				notifyData(mCompanyBean != null);
			} catch (Exception e) {
			}
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinHead()
		 */
		@Override
		protected Head pinHead() {
			String userid = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "company_info_detail";
			String sign =EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(userid);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinBody()
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The company is keyed by the invitation's company id, the same value the local lookup
			// queries.
			map.put("comId", mInviteBean.getcId());
			list.add(map);
			return list;
		}
		
	}
	
	/**
	 * Writes the current mInviteBean to the local store on a plain background thread; nothing
	 * waits for the write or reports when it is done.
	 */
	protected void updateInviteDB(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				queryUtil.updateInvite(mInviteBean);
			}
		}).start();
	}
	
	/**
	 * 收藏
	 */
	protected void collectAdd(){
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
	 * Adds the position to favorites; any reply, whatever its content, counts as success and calls
	 * collectResult(true).
	 */
	private class CollectAddTask extends JsonPostAsyncTask{

		public CollectAddTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext,this);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#requestFailed(java.lang.String, int)
		 */
		@Override
		protected void requestFailed(String message, int method) {
			closeLoadingDialog();
			showToast(message, mContext);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#handleResponse(org.json.JSONArray)
		 */
		@Override
		protected void handleResponse(JSONArray json) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_success, mContext);
			collectResult(true);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinHead()
		 */
		@Override
		protected Head pinHead() {
			String userid = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "favorite_add";
			String sign =EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(userid);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinBody()
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Add and delete send the same body, the position id with an empty field and type "2";
			// only the service name differs.
			map.put("itemId", mInviteBean.getPostId());
			map.put("field", "");
			map.put("type", "2");
			list.add(map);
			return list;
		}
		
	}
	
	/**
	 * 取消收藏
	 */
	protected void collectDel(){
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
	 * 收藏更新
	 * @param isStow
	 */
	protected void updateCollect(final boolean isStow){
		// Keeps the local favorite row (type '3' for this post id) in step with isStow, on a
		// background thread. If rows are found and isStow is false, they are deleted; if none are
		// found and isStow is true, one copy is inserted. The other two cases change nothing, so
		// repeated calls with true add no duplicates.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// sqlEscapeString wraps the id in quotes and doubles any single quote inside it,
				// so post_id is compared with a string literal.
				String where = "type='3' and post_id="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(mInviteBean.getPostId()));
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				List<PersonInviteBean> beanList = queryUtil.queryInviteList(where, 0, 20);
				if(beanList != null && beanList.size() > 0){
					if(!isStow){
						queryUtil.delete("person_invite", where);
					}
				}else {
					if(isStow){
						beanList = new ArrayList<PersonInviteBean>();
						// The favorite row is a copy typed "3"; the shared mInviteBean keeps its type.
						Parcel parcel = Parcel.obtain();
						mInviteBean.writeToParcel(parcel, 0);
						// Writing leaves the parcel's position at its end, so it is rewound before
						// reading; recycle returns the parcel to the pool once the copy is built.
						parcel.setDataPosition(0);
						PersonInviteBean collect = PersonInviteBean.CREATOR.createFromParcel(parcel);
						parcel.recycle();
						collect.setType("3");
						beanList.add(collect);
						queryUtil.insertInvite(beanList);
					}
				}
			}
		}).start(); 
	}
	
	/**
	 * Removes the position from favorites; like CollectAddTask it ignores the reply content and
	 * reports collectResult(false).
	 */
	private class CollectDelTask extends JsonPostAsyncTask{

		public CollectDelTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext,this);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#requestFailed(java.lang.String, int)
		 */
		@Override
		protected void requestFailed(String message, int method) {
			closeLoadingDialog();
			showToast(message, mContext);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#handleResponse(org.json.JSONArray)
		 */
		@Override
		protected void handleResponse(JSONArray json) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_cancel, mContext);
			collectResult(false);
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinHead()
		 */
		@Override
		protected Head pinHead() {
			String userid = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "favorite_del";
			String sign =EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(userid);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/* (non-Javadoc)
		 * @see com.dranebex.net.JsonPostAsyncTask#pinBody()
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", mInviteBean.getPostId());
			map.put("field", "");
			map.put("type", "2");
			list.add(map);
			return list;
		}
		
	}
	
	/**
	 * 检测是否有效简历
	 */
	protected boolean isFullCV(){
		// Each of the five progress flags defaults to false, so a section whose key was never
		// stored makes the CV count as incomplete; the result is true only when all five are set.
		VPinPreferences VpinPreferences = VPinPreferences.getInstance(mContext);
		VpinPreferences.openXml("cv_progress",
				"progress");
		boolean objective = VpinPreferences.getBoolean("cv_objective", false);
		boolean userInfo = VpinPreferences.getBoolean("cv_userinfo", false);
		boolean education = VpinPreferences.getBoolean("cv_education", false);
		boolean workExp = VpinPreferences.getBoolean("cv_work_exp", false);
		boolean knowledge = VpinPreferences.getBoolean("cv_knowledge", false);
		return objective && userInfo && education && workExp && knowledge;
	}
	
	
	/**
	 * Each non-null task not already cancelled gets cancel(true), which may interrupt its worker
	 * thread; for a task that has already finished, the call has no effect.
	 */
	private void cancelTask(){
		if(mLoadLocalDataTask != null && !mLoadLocalDataTask.isCancelled()){
			mLoadLocalDataTask.cancel(true);
		}
		if(mLoadDataTask != null && !mLoadDataTask.isCancelled()){
			mLoadDataTask.cancel(true);
		}
		if(mControlPostTask != null && !mControlPostTask.isCancelled()){
			mControlPostTask.cancel(true);
		}
		if(mCollectAddTask != null && !mCollectAddTask.isCancelled()){
			mCollectAddTask.cancel(true);
		}
		if(mCollectDelTask != null && !mCollectDelTask.isCancelled()){
			mCollectDelTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once LoadLocalDataTask is cancelled, AsyncTask skips its onPostExecute, so no network
		// fallback starts for a destroyed screen.
		cancelTask();
	}
	
	/**
	 * 本地读取数据
	 */
	private class LoadLocalDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and writes mCompanyBean directly; onPostExecute reads it on
			// the main thread after this returns.
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
			String where = "cid=" + DatabaseUtils.sqlEscapeString(String.valueOf(mInviteBean.getcId()));
			mCompanyBean = queryUtil.queryCompanyInfo(where);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A stored company is reported without any network request; a miss falls through to
			// loadCompanyData, which only shows a toast when offline.
			if(mCompanyBean == null){
				loadCompanyData();
			} else{
				notifyData(true);
			}
		}
		
		
	}
	
}
