/*
 * An abstract activity that loads, edits and saves the user's qualification tags, each holding an
 * id, a code and a name. It keeps them in two forms: the list mTagList, and three comma-joined
 * strings mIds, mCodes and mNames that match by position. QueryDataTask fetches the tags from the
 * server and, on a non-empty reply, refreshes both forms and the local database. SaveDataTask
 * sends mTagList to the server, writes the strings locally and then calls goBack(true). initData
 * turns the strings back into the list, and subclasses supply goBack and notifyData. Both tasks
 * are cancelled in onDestroy.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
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
import org.json.JSONObject;

public abstract class QualificationsControl extends BaseActivity {

	protected final int MAX_COUNT = -1;

	/**
	 * Both tasks use this list: the save body is built from it, and saveBean derives the three
	 * strings from it.
	 */
	protected List<BaseCodeModel> mTagList;		//所有标签
	/**
	 * Set to true when tags came from the strings or from the server, and to false when there are
	 * none or the first-login reset applies.
	 */
	protected boolean isUpdate = false;
	/**
	 * Comma-joined and parallel by position with mCodes and mIds; saveBean writes them, and
	 * initData and saveLocalData read them.
	 */
	protected String mNames;
	protected String mCodes;
	protected String mIds;
	/**
	 * Set by initData to mCodes followed directly by mNames, or to "" when either is empty.
	 */
	protected String mKeyValue;
	private SaveDataTask mSaveDataTask;
	private QueryDataTask mQueryDataTask;
	
	private class QueryDataTask extends JsonPostAsyncTask{ 
    	
        public QueryDataTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mContext, this);
        }
        
        @Override
        protected void requestFailed(String msg, int code) {
            closeLoadingDialog();
            showToast(msg, mContext);
            // The subclass is still told to refresh its view even though nothing was loaded.
            notifyData();
        }
		
		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			try {
				// parseResult returns null for a null or empty array, so the guard below leaves
				// the current tags and strings untouched.
				List<BaseCodeModel> list = parseResult(resultArray);
				
				if (list != null && list.size() != 0) {
					// Order matters: saveBean reads mTagList, initData rebuilds from the strings
					// saveBean just wrote, and saveLocalData stores those strings.
					setDataList(list);
					isUpdate = true;
					saveBean();
					initData();
					saveLocalData();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_certification_query";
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

			// The query sends an empty JSON array as its body.
			List<Map<String, Object>> resultMap = new ArrayList<Map<String, Object>>();
			
			return resultMap;
		}
		
	}

	private class SaveDataTask extends JsonPostAsyncTask{ 
    	
        public SaveDataTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.saving, mContext, this);
        }
        
        @Override
        protected void requestFailed(String msg, int code) {
            closeLoadingDialog();
            showToast(msg, mContext);
        }
		
		@Override
		protected void handleResponse(JSONArray resultArray) {
			closeLoadingDialog();
			 // The local copy comes from mIds, mNames and mCodes, not from mTagList, so it holds
			 // whatever saveBean or initData last wrote to them.
			 saveLocalData();
			goBack(true);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_certification_mod";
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
			// Each tag becomes one certId/certCode/certName map, in list order; a null list sends
			// an empty array.
			List<Map<String, Object>> resultMap = new ArrayList<Map<String, Object>>();

			if (mTagList != null) {
				for (int i = 0; i < mTagList.size(); i++) {
					BaseCodeModel bean = mTagList.get(i);
					Map<String, Object> certDict = new HashMap<String, Object>();
					certDict.put("certId", bean.id);
					certDict.put("certCode", bean.code);
					certDict.put("certName", bean.name);
					resultMap.add(certDict);
				}
			}
			
			return resultMap;
		}
	}
	
    protected void initData() {
    	// When first login is flagged and registerMap maps this login id to true, the tags start
    	// empty and notifyData is not called in this branch.
    	if (ConfigUtil.mFirstLogin && ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId()) 
    			&& ConfigUtil.registerMap.get(ConfigUtil.getLoginId())) {
    		mTagList = new ArrayList<BaseCodeModel>();
    		isUpdate = false;
    	} else {
	        if (mTagList == null) {
	        	mTagList = new ArrayList<BaseCodeModel>();
	        }
	        
	        // Either string empty means no tags; for example, codes "1,2" with names "A,B" give
	        // mKeyValue "1,2A,B" and two beans.
	        if (!StringUtil.isNotEmpty(mCodes) || !StringUtil.isNotEmpty(mNames)) {
				mKeyValue = "";
				isUpdate = false;
	        } else {
				mKeyValue = mCodes + mNames;
				isUpdate = true;
	        	List<BaseCodeModel> dataList = getModelList(mIds, mCodes, mNames);
	        	// getModelList may return null, and setDataList then keeps the existing list.
	        	setDataList(dataList);
	        }
	        
	        notifyData();
    	}
    }
    
	/**
	 * Runs on a new thread and reads the three fields when it runs, not when it is scheduled. The
	 * row is inserted only if delete on person_qualification reports success.
	 */
	private void saveLocalData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil p = PersonQueryUtil.getInstance(mContext);
				Map<String, String> item = new HashMap<String, String>();
				item.put("ID", mIds);
				item.put("q_qualification", mNames);
				item.put("q_qualification_code", mCodes);
				
				if (p.delete("person_qualification", "")) {
					p.insertQualification(item);
				}
			}
		}).start();
	}

    /**
     * Pairs codes and names by position and stops at the first index missing from either. For
     * example, codes "1,2,3" with names "A,B" give two beans. Returns null if either side is
     * empty. Each bean takes the id at the same position in ids, where present.
     */
    private List<BaseCodeModel> getModelList(String ids, String codes, String names) {
    	List<String> idArr = StringUtil.isNotEmpty(ids) ? StringUtil.getStringList(ids, ",") : null;
    	List<String> codeArr = StringUtil.getStringList(codes, ",");
    	List<String> nameArr = StringUtil.getStringList(names, ",");
    	
		if (codeArr == null || codeArr.size() == 0
				|| nameArr == null || nameArr.size() == 0) {
			return null;
		}

    	List<BaseCodeModel> listData = new ArrayList<BaseCodeModel>();
    	
    	for (int i = 0; i < codeArr.size(); i++) {
    		try {
    			BaseCodeModel bean = new BaseCodeModel();
    			bean.code = codeArr.get(i);
    			bean.name = nameArr.get(i);
    			// An id stored as the literal text "null" is skipped, so that bean keeps its
    			// default id.
    			if (idArr != null && i < idArr.size() && !"null".equals(idArr.get(i))) {
    				bean.id = idArr.get(i);
    			}
    			listData.add(bean);
			} catch (Exception e) {
				break;
			}
    	}
    	
    	return listData;
	}

    /**
     * Only a non-empty list replaces the contents; null or empty input leaves mTagList as it was,
     * unlike getNewList.
     */
    protected void setDataList(List<BaseCodeModel> dataList){
		if (mTagList == null) {
			mTagList = new ArrayList<BaseCodeModel>();
		}
    	if (dataList != null && dataList.size() > 0) {
    		mTagList.clear();
    		mTagList.addAll(dataList);
    	}
    }
    
    /**
     * Matches by the model's equals, whereas isExist compares code and name.
     */
    protected void deleteItem(BaseCodeModel tag) {
    	if (mTagList != null && mTagList.contains(tag)) {
    		mTagList.remove(tag);
    	}
    }
    /**
     * The id is not compared, so two tags with the same code and name count as the same even if
     * their ids differ.
     */
    protected boolean isExist(List<BaseCodeModel> list, BaseCodeModel tag) {
    	if (null == list || list.size() == 0) {
    		return false;
    	}
    	
    	for (int i = 0; i < list.size(); i++) {
    		if (StringUtil.isEqually(tag.code, list.get(i).code)
    				&& StringUtil.isEqually(tag.name, list.get(i).name)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Replaces the contents even with an empty selection, which clears the tags; selectList must
     * not be null.
     */
    protected void getNewList(List<BaseCodeModel> selectList){
		if (mTagList == null) {
			mTagList = new ArrayList<BaseCodeModel>();
		}
		
		mTagList.clear();
		mTagList.addAll(selectList);
    }
    
	/**
	 * Joins in list order. For example, tags (1,A) and (2,B) give mIds "1,2", mCodes "1,2" and
	 * mNames "A,B"; an empty or null list sets all three to "".
	 */
	protected void saveBean() {
		if (mTagList != null && mTagList.size() != 0) {
			List<String> idList = new ArrayList<String>();
			List<String> codeList = new ArrayList<String>();
			List<String> nameList = new ArrayList<String>();

			for (int i = 0; i < mTagList.size(); i++) {
				idList.add(mTagList.get(i).id);
				codeList.add(mTagList.get(i).code);
				nameList.add(mTagList.get(i).name);
			}
			mIds = StringUtil.getCollectionStr(idList, ",");
			mCodes = StringUtil.getCollectionStr(codeList, ",");
			mNames = StringUtil.getCollectionStr(nameList, ",");
		} else {
			mIds = "";
			mCodes = "";
			mNames = "";
		}
    }
    
	protected void queryData(){
		if (! NetWorkUtil.isNetWorkConnected(mContext)) {
    		showToast(R.string.error_net_disconnect, mContext);
    		return ;
		}
		
		// A new task starts only when the previous one is not running, so repeated taps do not
		// send duplicate requests.
		if (!CommonUtil.isRuning(mQueryDataTask)) {
			mQueryDataTask = new QueryDataTask();
			mQueryDataTask.execute();
		}
	}
    
    protected void saveQualifications(){
    	if (! NetWorkUtil.isNetWorkConnected(mContext)) {
    		showToast(R.string.error_net_disconnect, mContext);
    		return ;
		}
		
		if (!CommonUtil.isRuning(mSaveDataTask)) {
			mSaveDataTask = new SaveDataTask();
			mSaveDataTask.execute();
		}
    }
    
	/**
	 * 每个子类自行判断返回条件及返回方式
	 * @param result  表示是否进行保存操作，若保存则为true,不保存为false
	 * */
    protected abstract void goBack(boolean result);   //返回上一页
    
    /**
     * Called when the query fails and at the end of initData, except in the first-login branch.
     */
    protected abstract void notifyData();
    
	/**
	 * Each element is turned to text and parsed again as an object. A missing key becomes "".
	 */
	private List<BaseCodeModel> parseResult(JSONArray resultArray) throws Exception {

		List<BaseCodeModel> listBeans = null;

		if (resultArray != null && resultArray.length() != 0) {

			listBeans = new ArrayList<BaseCodeModel>();

			for (int i = 0; i < resultArray.length(); i++) {
				String strObj = resultArray.get(i).toString();
				JSONObject jsonObj = new JSONObject(strObj);
				BaseCodeModel bean = new BaseCodeModel();
				bean.id = JSONParseUtil.getValue(jsonObj, "certId", "");
				bean.code = JSONParseUtil.getValue(jsonObj, "certCode", "");
				bean.name = JSONParseUtil.getValue(jsonObj, "certName", "");
				listBeans.add(bean);
			}
		}
		return listBeans;
	}
	
	/**
	 * Each task is cancelled with interruption if it was created and has not been cancelled
	 * already.
	 */
	private void cancelTask() {
		if (mSaveDataTask != null && !mSaveDataTask.isCancelled()) {
			mSaveDataTask.cancel(true);
		}
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	cancelTask();
    }

}
