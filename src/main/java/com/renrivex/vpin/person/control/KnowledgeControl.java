/*
 * Abstract screen base that keeps a person's core-skill and language tag lists and moves them
 * between three forms: PersonKnowledge lists for the UI, comma-joined strings on mKnowledgeBean,
 * and JSON for the server. Loading goes through QueryDataTask, parseResult and saveTag into the
 * bean, then a background rewrite of the local table and notifyData. Saving must first call
 * saveData so the bean holds the current lists, because SaveDataTask builds its request from the
 * bean, not from the lists. After a successful save the local table is rewritten and goBack is
 * called, and onDestroy cancels both tasks.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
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

public abstract class KnowledgeControl extends BaseActivity {

	protected final int MAX_CORE_COUNT = 10;// 核心能力
	protected final int MAX_LANG_COUNT = 3;// 语言
	
	protected static final int EDIT_CORE_TAG = 101;
	protected static final int EDIT_LANGUAGE_TAG = 102;

	/**
	 * True only the first time initPreferences runs against its preference store; the stored flag
	 * is cleared to false right after being read.
	 */
	protected boolean mFirstCreate = true;
	
	protected String mKeyValue;

	/**
	 * Stays null until setCoreList receives a non-empty list. Until then, addCoreItem drops new
	 * items without error.
	 */
	protected List<PersonKnowledge> mCoreDataList;
	protected List<PersonKnowledge> mLanguageDataList;

	/**
	 * Holds each category as three parallel strings (codes, names, progresses) that are matched by
	 * position.
	 */
	protected PersonKnowledgeBean mKnowledgeBean;
	
	/** 网络请求，查询数据 */
	private QueryDataTask mQueryDataTask;
	/** 网络请求，保存数据 */
	private SaveDataTask mSaveDataTask;
	
	protected String mObjectPost;
	
	protected void initPreferences(){
		VPinPreferences preferences = VPinPreferences.getInstance(mContext);
		preferences.openXml("activity_create",
				"activity");
		// The key is the base class name, not the subclass name, so every subclass reads and
		// clears the same first-create flag.
		mFirstCreate = preferences.getBoolean(KnowledgeControl.class
				.getName(), true);
		if (mFirstCreate) {
			preferences.putBoolean(KnowledgeControl.class.getName(), false);
		}
	}
	

	protected void initData() {
		
		// When the current login is marked as just registered in registerMap, the screen starts
		// from an empty bean and skips notifyData.
		if(ConfigUtil.mFirstLogin && ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId()) &&
				ConfigUtil.registerMap.get(ConfigUtil.getLoginId())){
			mKnowledgeBean = new PersonKnowledgeBean();
		}else{
			// A null bean leaves both lists untouched, but notifyData is still called below.
			if(mKnowledgeBean != null){
				mKeyValue = mKnowledgeBean.getKeyValue();
				//核心能力
				String coreCodes = mKnowledgeBean.getCoreCode();
				String coreNames = mKnowledgeBean.getCoreName();
				String coreProgresses = mKnowledgeBean.getCoreProgress();
				List<PersonKnowledge> coreList = getTagList(coreCodes,coreNames,coreProgresses);
				setCoreList(coreList);
			
				//语言
				String lanCodes = mKnowledgeBean.getLanguageCode();
				String lanNames = mKnowledgeBean.getLanguageName();
				String lanProgresses = mKnowledgeBean.getLanguageProgress();
				List<PersonKnowledge> lanList = getTagList(lanCodes,lanNames,lanProgresses);
				setLanguageList(lanList);
			}
			notifyData();
		}
	}
	
	/**
	 * 获取数据集
	 */
	private List<PersonKnowledge> getTagList(String codes, String names, String progresses){
		List<String> codeList = StringUtil.getStringList(codes, ",");
		List<String> nameList = StringUtil.getStringList(names, ",");
		List<Integer> progressList = StringUtil.getIntList(progresses, ",");
		
		if(codeList == null || codeList.size() == 0){
			return null;
		}
		List<PersonKnowledge> dataList = new ArrayList<PersonKnowledge>();
		try {
			for (int i = 0; i < codeList.size(); i++) {
				PersonKnowledge pk = new PersonKnowledge();
				pk.setCode(codeList.get(i));
				pk.setTagName(nameList.get(i));
				pk.setProgress(progressList.get(i));
				dataList.add(pk);
			}
		} catch (Exception e) {
			// 数据不完整时返回已解析的部分
		}
		
		return dataList;
	}
	
	protected abstract void notifyData();
	
	/**
	 * 有没有选进度的
	 */
	protected boolean isChooseProgress(List<PersonKnowledge> list){
		PersonKnowledge knowledge;
		for(int i=0; i<list.size(); i++){
			knowledge = list.get(i);
			if(knowledge.getProgress() == 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty argument is ignored, so the current list is kept rather than cleared.
	 * Otherwise the contents are replaced in place, and the same list object is reused.
	 */
	protected void setCoreList(List<PersonKnowledge> coreList) {
		if(coreList != null && coreList.size() > 0){
			if (mCoreDataList == null) {
				mCoreDataList = new ArrayList<PersonKnowledge>();
			}
			mCoreDataList.clear();
			mCoreDataList.addAll(coreList);
		}
	}

	protected void setLanguageList(List<PersonKnowledge> lanList) {
		if(lanList != null && lanList.size() > 0){
			if (mLanguageDataList == null) {
				mLanguageDataList = new ArrayList<PersonKnowledge>();
			}
			mLanguageDataList.clear();
			mLanguageDataList.addAll(lanList);
		}
	}

	protected void deleteCoreItem(PersonKnowledge knowledge) {
		// remove relies on PersonKnowledge equality; the contains check only skips the call when
		// no match is found.
		if (mCoreDataList != null && mCoreDataList.contains(knowledge)) {
			mCoreDataList.remove(knowledge);
		}
	}
	
	protected void deleteLanguageItem(PersonKnowledge knowledge){
		if(mLanguageDataList != null && mLanguageDataList.contains(knowledge)){
			mLanguageDataList.remove(knowledge);
		}
	}

	protected void addCoreItem(PersonKnowledge pk) {
		if(mCoreDataList != null){
			mCoreDataList.add(pk);
		}
	}
	
	protected void addLanguageItem(PersonKnowledge pk){
		if(mLanguageDataList != null){
			mLanguageDataList.add(pk);
		}
	}

	protected void saveData() {
		// Must run before saveDataTask, because SaveDataTask.pinBody reads only mKnowledgeBean.
		saveTag(mCoreDataList,mLanguageDataList);
	}
	
	/**
	 * 保存数据到bean
	 */
	private void saveTag(List<PersonKnowledge> coreList,List<PersonKnowledge> lanList){
		if(mKnowledgeBean == null){
			mKnowledgeBean = new PersonKnowledgeBean();
		}
		
		List<String> codeList;
		List<String> nameList;
		List<Integer> progressList;
		int i = 0;
		
		// 核心能力
		if (coreList != null && coreList.size() > 0) {
			codeList = new ArrayList<String>();
			nameList = new ArrayList<String>();
			progressList = new ArrayList<Integer>();
			for (i = 0; i < coreList.size(); i++) {
				codeList.add(coreList.get(i).getCode());
				nameList.add(coreList.get(i).getTagName());
				progressList.add(coreList.get(i).getProgress());
			}
			String codes = StringUtil
					.getCollectionStr(codeList, ",");
			String names = StringUtil
					.getCollectionStr(nameList, ",");
			String progresses = StringUtil.getCollectionStr(progressList, ",");

			mKnowledgeBean.setCoreCode(codes);
			mKnowledgeBean.setCoreName(names);
			mKnowledgeBean.setCoreProgress(progresses);
		}
		// 语言
		if (lanList != null && lanList.size() > 0) {
			codeList = new ArrayList<String>();
			nameList = new ArrayList<String>();
			progressList = new ArrayList<Integer>();
			for (i = 0; i < lanList.size(); i++) {
				codeList.add(lanList.get(i).getCode());
				nameList.add(lanList.get(i).getTagName());
				progressList.add(lanList.get(i).getProgress());
			}
			String codes = StringUtil
					.getCollectionStr(codeList, ",");
			String names = StringUtil
					.getCollectionStr(nameList, ",");
			String progresses = StringUtil.getCollectionStr(progressList, ",");

			mKnowledgeBean.setLanguageCode(codes);
			mKnowledgeBean.setLanguageName(names);
			mKnowledgeBean.setLanguageProgress(progresses);
		}else{
			mKnowledgeBean.setLanguageCode("");
			mKnowledgeBean.setLanguageName("");
			mKnowledgeBean.setLanguageProgress("");
		}
	}
	
	/**
	 * 判断是否存在
	 */
	protected boolean isExist(List<PersonKnowledge> list, String code) {
		if (list == null || list.size() == 0) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.isEqually(code, list.get(i).getCode())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the result in selectList order. Codes already in list reuse the old object, so they
	 * keep their progress, and new codes start at progress 0. For example, list [A with progress
	 * 3] and selection [B, A] give [B with 0, A with 3]. Codes left out of the selection are
	 * dropped. An empty selection returns null.
	 */
	protected List<PersonKnowledge> getNewList(List<PersonKnowledge> list,
			List<BaseCodeModel> selectList) {
		if(selectList == null || selectList.size() == 0){
			return null;
		}
		List<PersonKnowledge> newList = new ArrayList<PersonKnowledge>();
		BaseCodeModel baseCodeModel;
		PersonKnowledge knowledge;
		for (int i = 0; i < selectList.size(); i++) {
			baseCodeModel = selectList.get(i);
			if (isExist(list, baseCodeModel.code)) {
				// 存在的不变
				for (PersonKnowledge old : list) {
					if (StringUtil.isEqually(baseCodeModel.code, old.getCode())) {
						newList.add(old);
						break;
					}
				}
			} else {
				knowledge = new PersonKnowledge();
				knowledge.setCode(baseCodeModel.code);
				knowledge.setTagName(baseCodeModel.name);
				knowledge.setProgress(0);
				newList.add(knowledge);
			}
		}
		return newList;
	}

	protected abstract void goBack();
	
	protected void queryData(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			// Starts a new task only when CommonUtil.isRuning reports the previous one is not
			// running, so repeated taps do not queue duplicate requests.
			if(!CommonUtil.isRuning(mQueryDataTask)){
				mQueryDataTask = new QueryDataTask();
				mQueryDataTask.execute();
			}
		}
	}
	
	protected void saveDataTask(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if(!CommonUtil.isRuning(mSaveDataTask)){
				mSaveDataTask = new SaveDataTask();
				mSaveDataTask.execute();
			}
		}
	}
	
	private void saveLocalData(){
		// Runs off the calling thread and reads mKnowledgeBean when it runs, not when it is
		// started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				boolean isDelete = queryUtil.delete("person_knowledge", "");
				// The insert happens only when the delete call reports true; otherwise the local
				// table is left as the delete left it.
				if(isDelete){
					queryUtil.insertKnowledge(mKnowledgeBean);
				}
				
			}
		}).start();
	}
	
	/**
	 * Only the first object of the response array is read. Its "skill" and "language" arrays go
	 * into the bean through saveTag; the UI lists are not changed here.
	 */
	private void parseResult(JSONArray jsonArray)throws Exception{
		if(jsonArray != null && jsonArray.length()>0){
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			
			// 核心能力
			JSONArray coreArray = jsonObject.getJSONArray("skill");
			List<PersonKnowledge> coreList = parseCoreArray(coreArray);
			
			// 语言
			JSONArray languageArray = jsonObject.getJSONArray("language");
			List<PersonKnowledge> languageList = parseLanguageArray(languageArray);
			
			saveTag(coreList, languageList);
		}
	}
	
	/**
	 * 解析核心能力
	 */
	private List<PersonKnowledge> parseCoreArray(JSONArray coreArray)throws Exception{
		if(coreArray == null || coreArray.length() <= 0){
			return null;
		}
		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		PersonKnowledge knowledge;
		String res;
		JSONObject jsonObject;
		for (int i = 0; i < coreArray.length(); i++) {
			knowledge = new PersonKnowledge();
			res = coreArray.get(i).toString();
			jsonObject = new JSONObject(res);
			knowledge.setId(JSONParseUtil.getValue(jsonObject, "skillId", ""));
			knowledge.setCode(JSONParseUtil.getValue(jsonObject, "skillCode", ""));
			knowledge.setTagName(JSONParseUtil.getValue(jsonObject, "skillName", ""));
			knowledge.setProgress(StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
			
			list.add(knowledge);
		}
		return list;
	}
	
	/**
	 * 解析语言
	 */
	private List<PersonKnowledge> parseLanguageArray(JSONArray languageArray)throws Exception{
		if(languageArray == null || languageArray.length() <= 0){
			return null;
		}
		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		PersonKnowledge knowledge;
		String res;
		JSONObject jsonObject;
		for (int i = 0; i < languageArray.length(); i++) {
			knowledge = new PersonKnowledge();
			res = languageArray.get(i).toString();
			jsonObject = new JSONObject(res);
			knowledge.setId(JSONParseUtil.getValue(jsonObject, "langId", ""));
			knowledge.setCode(JSONParseUtil.getValue(jsonObject, "langCode", ""));
			knowledge.setTagName(JSONParseUtil.getValue(jsonObject, "langName", ""));
			knowledge.setProgress(StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
			
			list.add(knowledge);
		}
		
		return list;
	}
	
	/**
	 * Fetches the skill and language data with an empty request body and feeds the result through
	 * parseResult.
	 */
	private class QueryDataTask extends JsonPostAsyncTask {

		public QueryDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// Passes this task to the loading dialog, which presumably lets the dialog act on the
			// running request.
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String message, int resultCode) {
			closeLoadingDialog();
			showToast(message,mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			try {
				// The order matters: the bean is filled first, then the local copy is written from
				// it, and then subclasses are told to refresh.
				parseResult(jsonArray);
				saveLocalData();
				notifyData();
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			// The header carries the service name, the login id as account, the login type as role
			// text, and a signature computed from the service name alone.
			String LoginId = ConfigUtil.getLoginId();
			String LoginType = ConfigUtil.getLoginType() + "";
			String service = "vitae_skill_query";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(LoginId);
			head.setRole(LoginType);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}

	}
	
	private class SaveDataTask extends JsonPostAsyncTask {

		public SaveDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String message, int resultCode) {
			closeLoadingDialog();
			showToast(message,mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// Any successful reply counts as saved; the response body is not read before the local
			// rewrite and leaving the screen.
			closeLoadingDialog();
			saveLocalData();
			goBack();
		}

		@Override
		protected Head pinHead() {
			String LoginId = ConfigUtil.getLoginId();
			String LoginType = ConfigUtil.getLoginType() + "";
			String service = "vitae_skill_mod";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(LoginId);
			head.setRole(LoginType);
			head.setSign(sign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			
			//核心能力
			String coreCodes = mKnowledgeBean.getCoreCode();
			String coreNames = mKnowledgeBean.getCoreName();
			String coreProgresses = mKnowledgeBean.getCoreProgress();
			List<PersonKnowledge> coreList = getTagList(coreCodes,coreNames,coreProgresses);
			if(coreList == null || coreList.size() == 0){
				map.put("skill", new ArrayList<Object>());
			}else{
				List<Map<String,Object>> coreMapList = new ArrayList<Map<String,Object>>();
				PersonKnowledge knowledge;
				Map<String, Object> coreMap;
				for(int i=0; i<coreList.size(); i++){
					coreMap = new HashMap<String, Object>();
					knowledge = coreList.get(i);
					coreMap.put("skillId", knowledge.getId());
					coreMap.put("skillCode", knowledge.getCode());
					coreMap.put("skillName", knowledge.getTagName());
					coreMap.put("degree", knowledge.getProgress());
					coreMapList.add(coreMap);
				}
				map.put("skill", coreMapList);
			}
			
			//语言
			String lanCodes = mKnowledgeBean.getLanguageCode();
			String lanNames = mKnowledgeBean.getLanguageName();
			String lanProgresses = mKnowledgeBean.getLanguageProgress();
			List<PersonKnowledge> lanList = getTagList(lanCodes,lanNames,lanProgresses);
			if(lanList == null || lanList.size() == 0){
				map.put("language", new ArrayList<Object>());
			}else{
				List<Map<String,Object>> lanMapList = new ArrayList<Map<String,Object>>();
				PersonKnowledge knowledge;
				Map<String, Object> lanMap;
				for(int i=0; i<lanList.size(); i++){
					lanMap = new HashMap<String, Object>();
					knowledge = lanList.get(i);
					lanMap.put("langId", knowledge.getId());
					lanMap.put("langCode", knowledge.getCode());
					lanMap.put("langName", knowledge.getTagName());
					lanMap.put("degree", knowledge.getProgress());
					lanMapList.add(lanMap);
				}
				map.put("language", lanMapList);
			}
			
			list.add(map);
			return list;
		}

	}
	
	/**
	 * Cancels whichever task exists and is not already cancelled; a finished task is still passed
	 * to cancel.
	 */
	private void cancelTask(){
		if (mSaveDataTask != null && !mSaveDataTask.isCancelled()) {
			mSaveDataTask.cancel(true);
		}

		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the tasks before the activity teardown, so a late response does not reach a
		// destroyed screen.
		cancelTask();
		super.onDestroy();
	}
}
