/*
 * Loads a person's core skills and language abilities into two lists that the subclass renders
 * through notifyData. initData builds both lists from the comma-joined code, name and progress
 * strings in mKnowledgeBean. queryData instead posts vitae_skill_query for mUserId, and
 * parseResult turns the "skill" and "language" arrays of the first response object into
 * PersonKnowledge entries. Both paths replace a list only when the new data is non-empty, then
 * call notifyData. The query task is cancelled in onDestroy.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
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

/**
 * 专业知识控制类
 * 
 */
public abstract class CVKnowledgeControl extends BaseActivity {
	private QueryDataTask mQueryDataTask;
	protected String mUserId;

	/**
	 * Both lists start empty and are only ever replaced as a whole, never merged, by setCoreList,
	 * setLanguageList and saveTag.
	 */
	protected List<PersonKnowledge> mCoreDataList = new ArrayList<PersonKnowledge>();
	protected List<PersonKnowledge> mLanguageDataList = new ArrayList<PersonKnowledge>();
	protected PersonKnowledgeBean mKnowledgeBean;

	/**
	 * Does nothing while mKnowledgeBean is null. When one category yields no entries, getTagList
	 * returns null and that category keeps its previous list, but notifyData still runs.
	 */
	protected void initData() {
		if (mKnowledgeBean != null) {
			// 核心技能
			String coreCodes = mKnowledgeBean.getCoreCode();
			String coreNames = mKnowledgeBean.getCoreName();
			String coreProgresses = mKnowledgeBean.getCoreProgress();
			List<PersonKnowledge> coreList = getTagList(coreCodes, coreNames,
					coreProgresses);
			setCoreList(coreList);

			// 语言能力
			String lanCodes = mKnowledgeBean.getLanguageCode();
			String lanNames = mKnowledgeBean.getLanguageName();
			String lanProgresses = mKnowledgeBean.getLanguageProgress();
			List<PersonKnowledge> lanList = getTagList(lanCodes, lanNames,
					lanProgresses);
			setLanguageList(lanList);

			notifyData();
		}
	}

	/**
	 * 获取标签列表
	 * 
	 * @param codes
	 * @param names
	 * @param progresses
	 * @return
	 */
	private List<PersonKnowledge> getTagList(String codes, String names,
			String progresses) {
		// The three strings are split on commas and matched by index. Code i, name i and progress
		// i make up one entry.
		List<String> codeList = StringUtil.getStringList(codes, ",");
		List<String> nameList = StringUtil.getStringList(names, ",");
		List<Integer> progressList = StringUtil.getIntList(progresses, ",");
		// With no codes this returns null rather than an empty list. The setters read null as
		// "keep the current list".
		if (codeList == null || codeList.size() == 0) {
			return null;
		}

		List<PersonKnowledge> dataList = new ArrayList<PersonKnowledge>();
		for (int i = 0; i < codeList.size(); i++) {
			// The entries stop at the first missing index. For example, with three codes but two
			// names, nameList.get(2) throws and the two entries already built are returned. If
			// nameList or progressList is null, the first pass throws and an empty list comes
			// back.
			try {
				PersonKnowledge pk = new PersonKnowledge();
				pk.setCode(codeList.get(i));
				pk.setTagName(nameList.get(i));
				pk.setProgress(progressList.get(i));

				dataList.add(pk);
			} catch (Exception e) {
				return dataList;
			}
		}

		return dataList;
	}

	/**
	 * 设置全部技能列表
	 * 
	 * @param coreList
	 */
	protected void setCoreList(List<PersonKnowledge> coreList) {
		// A null or empty list leaves the previous entries in place rather than clearing them.
		if (coreList != null && coreList.size() > 0) {
			if (mCoreDataList == null) {
				mCoreDataList = new ArrayList<PersonKnowledge>();
			}
			mCoreDataList.clear();
			mCoreDataList.addAll(coreList);
		}
	}

	/**
	 * 设置语言能力
	 * 
	 * @param lanList
	 */
	protected void setLanguageList(List<PersonKnowledge> lanList) {
		// Same rule as setCoreList: only a non-empty list replaces the current language entries.
		if (lanList != null && lanList.size() > 0) {
			if (mLanguageDataList == null) {
				mLanguageDataList = new ArrayList<PersonKnowledge>();
			}
			mLanguageDataList.clear();
			mLanguageDataList.addAll(lanList);
		}
	}

	/**
	 * Offline calls only show a toast. Otherwise a task starts only when CommonUtil.isRuning
	 * reports the previous one as not running.
	 */
	protected void queryData() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else if (!CommonUtil.isRuning(mQueryDataTask)) {
			mQueryDataTask = new QueryDataTask();
			mQueryDataTask.execute();
		}
	}

	protected abstract void notifyData();

	private class QueryDataTask extends JsonPostAsyncTask {

		public QueryDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int resultCode) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();

			// A parse failure is swallowed after the dialog closes, so the lists keep their old
			// contents and notifyData is not called.
			try {
				parseResult(jsonArray);
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "vitae_skill_query";// 接口名称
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
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("userId", mUserId);
			bodyList.add(body);

			return bodyList;
		}
	}

	private void parseResult(JSONArray jsonArray) throws Exception {
		// A null or empty response returns before notifyData, so nothing is redrawn.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}

		JSONObject jsonObject = jsonArray.getJSONObject(0);

		// getJSONArray throws when "skill" or "language" is missing. That aborts the parse before
		// saveTag, so neither list changes, even if the other key was present.
		JSONArray coreArray = jsonObject.getJSONArray("skill");
		List<PersonKnowledge> coreList = parseCoreArray(coreArray);

		JSONArray languageArray = jsonObject.getJSONArray("language");
		List<PersonKnowledge> languageList = parseLanguageArray(languageArray);

		// saveTag runs before notifyData so the subclass redraws from the updated lists.
		saveTag(coreList, languageList);
		notifyData();
	}

	/**
	 * 保存标签
	 * 
	 * @param coreList
	 * @param lanList
	 */
	private void saveTag(List<PersonKnowledge> coreList,
			List<PersonKnowledge> lanList) {
		// A null result from a parse method keeps that category's current entries. The other
		// category can still be replaced.
		if (coreList != null && coreList.size() > 0) {
			mCoreDataList.clear();
			mCoreDataList.addAll(coreList);
		}

		if (lanList != null && lanList.size() > 0) {
			mLanguageDataList.clear();
			mLanguageDataList.addAll(lanList);
		}
	}

	/**
	 * 解析核心技能
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonKnowledge> parseCoreArray(JSONArray jsonArray)
			throws Exception {
		// Returns null for a null or empty array, which saveTag treats as "keep the existing core
		// skills".
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}

		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		for (int i = 0; i < jsonArray.length(); i++) {
			PersonKnowledge personKnowledge = new PersonKnowledge();
			// Each element is turned into a string and parsed again as an object, so an element
			// that is not an object throws and aborts the whole response.
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			personKnowledge.setId(JSONParseUtil.getValue(jsonObject,
					"skillId", ""));
			personKnowledge.setCode(JSONParseUtil.getValue(jsonObject,
					"skillCode", ""));
			personKnowledge.setTagName(JSONParseUtil.getValue(jsonObject,
					"skillName", ""));
			// "degree" is read with "" as the default and converted with 0 as the default, so an
			// entry without a degree gets progress 0 unless stringToInteger returns something else
			// for "".
			personKnowledge.setProgress(StringUtil.stringToInteger(JSONParseUtil
					.getValue(jsonObject, "degree", ""), 0));

			list.add(personKnowledge);
		}

		return list;
	}

	/**
	 * 解析语言能力
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonKnowledge> parseLanguageArray(JSONArray jsonArray)
			throws Exception {
		// Mirrors parseCoreArray but reads the langId, langCode and langName keys, returning null
		// when the array is empty.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}

		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		for (int i = 0; i < jsonArray.length(); i++) {
			PersonKnowledge personKnowledge = new PersonKnowledge();
			String res = jsonArray.get(i).toString();
			JSONObject jsonObject = new JSONObject(res);
			personKnowledge.setId(JSONParseUtil.getValue(jsonObject,
					"langId", ""));
			personKnowledge.setCode(JSONParseUtil.getValue(jsonObject,
					"langCode", ""));
			personKnowledge.setTagName(JSONParseUtil.getValue(jsonObject,
					"langName", ""));
			personKnowledge.setProgress(StringUtil.stringToInteger(
					JSONParseUtil.getValue(jsonObject, "degree", ""), 0));

			list.add(personKnowledge);
		}

		return list;
	}

	private void cancelTask() {
		// Skipped when no task was ever started or it is already cancelled.
		if (mQueryDataTask != null && !mQueryDataTask.isCancelled()) {
			mQueryDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
