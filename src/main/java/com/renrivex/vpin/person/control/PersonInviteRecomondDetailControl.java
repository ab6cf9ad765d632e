/*
 * Backs a read-only company view for one invitation held in mInviteBean, reporting results to
 * subclasses through notifyData. initData looks up the company in the local database on a
 * background task. Only when nothing is stored does it post a company_info_detail request, whose
 * first result element fills mCompanyBean. Each step is skipped while the previous task of the
 * same kind is still running, and the network step shows a toast instead when offline.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyInfoBean;
import com.dranebex.model.Head;
import com.dranebex.model.PersonInviteBean;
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

/***
 * 
 * 面试邀请、录取详细信息
 */
public abstract class PersonInviteRecomondDetailControl extends BaseActivity{

	/**
	 * 显示数据
	 */
	protected abstract void notifyData(boolean haveData);

	//职位信息
	protected PersonInviteBean mInviteBean;
	//公司信息
	protected CompanyInfoBean mCompanyBean;
	//加载公司信息任务
	private LoadCompanyDataTask mLoadDataTask;
	
	/**
	 * Held so that a repeated initData can see whether the lookup is still running.
	 */
	private LoadLocalDataTask mLoadLocalDataTask;
	
	/**
	 * mInviteBean must be set first, because the lookup reads its company id.
	 */
	protected void initData(){
		loadLocalData();
	}
	/**
	 * 本地读取数据
	 */
	private void loadLocalData(){
		if (!CommonUtil.isRuning(mLoadLocalDataTask)) {
			mLoadLocalDataTask = new LoadLocalDataTask();
			mLoadLocalDataTask.execute();
		}
	}
	
	/**
	 * 加载公司信息
	 */
	private void loadCompanyData(){
		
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
	 * 解析公司信息
	 */
	private void parseCompanyInfo(JSONArray data) throws Exception{
		// With no data, mCompanyBean keeps its old value, which may be null. The caller reports
		// data only when it is not null.
		if(data == null || data.length() == 0)return;
		// Only the first element is read; each key is read with "" as the fallback argument.
		JSONObject obj = data.getJSONObject(0);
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
			// An exception while parsing or reporting leads to notifyData(false), so the subclass
			// still gets a result. A null or empty reply also gives false, since this task runs
			// only after the local lookup left mCompanyBean null.
			try {
				closeLoadingDialog();
				parseCompanyInfo(json);
				notifyData(mCompanyBean != null);
			} catch (Exception e) {
				notifyData(false);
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
			// Keyed by the same company id that the local lookup queries.
			map.put("comId", mInviteBean.getcId());
			list.add(map);
			return list;
		}
		
	}
	
	/**
	 * 本地读取数据
	 */
	private class LoadLocalDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
			// sqlEscapeString quotes the id, so cid is compared with a string literal; this runs
			// off the main thread and sets mCompanyBean directly.
			String where = "cid=" + DatabaseUtils.sqlEscapeString(String.valueOf(mInviteBean.getcId()));
			mCompanyBean = queryUtil.queryCompanyInfo(where);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A stored company is shown with no network request; otherwise the network load runs,
			// and when offline notifyData is not called at all.
			if(mCompanyBean == null){
				loadCompanyData();
			} else{
				notifyData(true);
			}
		}
		
		
	}
	
}
