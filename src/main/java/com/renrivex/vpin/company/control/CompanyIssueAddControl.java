/*
 * Holds a job posting being edited in mIssueBean and converts between the bean's paired name and
 * code strings (comma-joined) and the BaseCodeModel lists the screen edits. Subclasses change
 * mPointList and mTeamList, call saveTagList to write them back into the bean, and then call
 * savePosition, which starts a SaveTask. SaveTask sends the bean as a single map inside a list and
 * passes the returned positionId to the abstract saveResult. Names and codes stay paired by index
 * throughout: the i-th name belongs to the i-th code.
 */
package com.renrivex.vpin.company.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.CompanyIssueBean;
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

public abstract class CompanyIssueAddControl extends BaseActivity {

	protected static final int NAME_STATE = 1;

	protected static final int DESC_STATE = 2;

	protected static final int POINT_STATE = 3;

	protected static final int TEAM_STATE = 4;

	protected static final int ADDRESS_STATE = 5;

	protected static final int PAY_STATE = 6;

	protected static final int HEADHUNTER_STATE = 7;

	protected static final int REQUIRE_STATE = 8;

	protected static final int SAVE_ISSUE = 12;

	protected final int TEAM_MAX = 5;

	public int jobType;

	/**
	 * Shared state: the setters below write into it, and SaveTask.pinBody reads it when the
	 * request is built.
	 */
	protected CompanyIssueBean mIssueBean = new CompanyIssueBean();

	/**
	 * Feature tags. They are joined with "," into the bean's feature field by saveTagList and
	 * removePointTag.
	 */
	protected List<String> mPointList = new ArrayList<String>();

	/**
	 * Team evaluation entries. saveTagList turns them into the bean's team and teamCode strings.
	 */
	protected List<BaseCodeModel> mTeamList = new ArrayList<BaseCodeModel>();

	private SaveTask mSaveTask;

	/**
	 * Replaces mTeamList only when parsing gives a non-empty list, so empty strings or mismatched
	 * counts keep the current entries. For example, team "A,B" with teamCode "1,2" gives two
	 * models.
	 */
	protected void initTagList() {
		List<BaseCodeModel> tempTeamList = getSelectList(mIssueBean.getTeam(),
				mIssueBean.getTeamCode());
		if (tempTeamList != null && tempTeamList.size() > 0) {
			mTeamList.clear();
			mTeamList.addAll(tempTeamList);
		}
	}

	/**
	 * The two lists are filled in one loop, so the joined team and teamCode strings keep the same
	 * order.
	 */
	protected void saveTagList() {
		mIssueBean.setFeature(StringUtil.getCollectionStr(mPointList, ","));

		List<String> teams = new ArrayList<String>();
		List<String> teamCodes = new ArrayList<String>();
		for (int i = 0; i < mTeamList.size(); i++) {
			BaseCodeModel model = mTeamList.get(i);
			teams.add(model.name);
			teamCodes.add(model.code);
		}
		mIssueBean.setTeam(StringUtil.getCollectionStr(teams, ","));
		mIssueBean.setTeamCode(StringUtil.getCollectionStr(teamCodes, ","));
	}

	/**
	 * A null or empty list clears both the names and the codes to "", so the two fields never
	 * disagree. Otherwise both are joined with "," in list order.
	 */
	protected void setKnowledge(List<BaseCodeModel> knowledgeList) {
		if (knowledgeList != null && knowledgeList.size() != 0) {
			List<String> knowledges = new ArrayList<String>();
			List<String> knowledgeCodes = new ArrayList<String>();
			for (int i = 0; i < knowledgeList.size(); i++) {
				BaseCodeModel model = knowledgeList.get(i);
				knowledges.add(model.name);
				knowledgeCodes.add(model.code);
			}
			mIssueBean.setKnowledge(StringUtil
					.getCollectionStr(knowledges, ","));
			mIssueBean.setKnowledgeCode(StringUtil.getCollectionStr(
					knowledgeCodes, ","));
		} else {
			mIssueBean.setKnowledge("");
			mIssueBean.setKnowledgeCode("");
		}
	}

	/**
	 * Same pattern as setKnowledge, applied to the language name and code fields.
	 */
	protected void setLanguage(List<BaseCodeModel> languageList) {
		if (languageList != null && languageList.size() != 0) {
			List<String> languages = new ArrayList<String>();
			List<String> languageCodes = new ArrayList<String>();
			for (int i = 0; i < languageList.size(); i++) {
				BaseCodeModel model = languageList.get(i);
				languages.add(model.name);
				languageCodes.add(model.code);
			}
			mIssueBean.setLanguage(StringUtil.getCollectionStr(languages, ","));
			mIssueBean.setLanguageCode(StringUtil.getCollectionStr(
					languageCodes, ","));
		} else {
			mIssueBean.setLanguage("");
			mIssueBean.setLanguageCode("");
		}
	}

	/**
	 * Same pattern as setKnowledge, applied to the qualification name and code fields.
	 */
	protected void setQualification(List<BaseCodeModel> qualificationList) {
		if (qualificationList != null && qualificationList.size() != 0) {
			List<String> qualifications = new ArrayList<String>();
			List<String> qualificationCodes = new ArrayList<String>();
			for (int i = 0; i < qualificationList.size(); i++) {
				BaseCodeModel model = qualificationList.get(i);
				qualifications.add(model.name);
				qualificationCodes.add(model.code);
			}
			mIssueBean.setQualifications(StringUtil.getCollectionStr(
					qualifications, ","));
			mIssueBean.setQualificationsCode(StringUtil.getCollectionStr(
					qualificationCodes, ","));
		} else {
			mIssueBean.setQualifications("");
			mIssueBean.setQualificationsCode("");
		}
	}

	/**
	 * Returns null, not an empty list, when either string is empty or the counts differ, so
	 * callers must check for null. For example, "Java,C" with "3" splits into 2 names and 1 code,
	 * so the result is null.
	 */
	protected List<BaseCodeModel> getSelectList(String strName, String strCode) {
		List<BaseCodeModel> resultList = null;
		if (StringUtil.isEmpty(strName) || StringUtil.isEmpty(strCode)) {
			return resultList;
		}

		List<String> nameList = StringUtil.getStringList(strName, ",");
		List<String> codeList = StringUtil.getStringList(strCode, ",");

		if (nameList != null && nameList.size() != 0 && codeList != null
				&& codeList.size() != 0 && nameList.size() == codeList.size()) {
			resultList = new ArrayList<BaseCodeModel>();
			for (int i = 0; i < nameList.size(); i++) {
				BaseCodeModel model = new BaseCodeModel();
				model.code = codeList.get(i);
				model.name = nameList.get(i);
				resultList.add(model);
			}
		}
		return resultList;
	}

	protected void removePointTag(String pointTitle) {
		if (StringUtil.isNotEmpty(pointTitle)) {
			// List.remove(Object) removes only the first equal tag, so a duplicate tag would stay
			// in the list.
			if (mPointList.contains(pointTitle)) {
				mPointList.remove(pointTitle);
			}
			// The feature string is rebuilt even when the tag was absent.
			mIssueBean.setFeature(StringUtil.getCollectionStr(mPointList, ","));
		}
	}

	/**
	 * Removes every entry whose name matches, not just the first.
	 */
	protected void removeTeamTag(String tagTitle) {
		if (StringUtil.isNotEmpty(tagTitle)) {
			for (int i = 0; i < mTeamList.size(); i++) {
				BaseCodeModel model = mTeamList.get(i);
				if (StringUtil.isEqually(tagTitle, model.name)) {
					mTeamList.remove(model);
					// Steps the index back after a removal because the later elements shift left.
					// For example, with [A, A, B] and tag A, removing at 0 gives [A, B], and i
					// returns to 0 so the second A is checked too.
					i--;
				}
			}
		}
	}

	protected void savePosition() {
		// With no connection, the user only sees a toast and no request is made.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		}else if (!CommonUtil.isRuning(mSaveTask)) {
			mSaveTask = new SaveTask();
			mSaveTask.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels an unfinished save before the activity is torn down.
		if (mSaveTask != null && !mSaveTask.isCancelled()) {
			mSaveTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Called after a non-empty response. positionId is "" when the response lacks that key.
	 */
	protected abstract void saveResult(String positionId);

	// ===================================START_TASK=======================================================
	private class SaveTask extends JsonPostAsyncTask {

		public SaveTask() {
			// Uses the stored login key for the request.
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, SaveTask.this);
		}

		@Override
		protected void requestFailed(String errMsg, int failedCode) {
			closeLoadingDialog();
			showToast(errMsg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			if (jsonArray != null) {
				try {
					if (jsonArray.length() > 0) {
						JSONObject json = jsonArray.getJSONObject(0);
						String positionId = JSONParseUtil.getValue(json,
								"positionId", "");
						saveResult(positionId);
					}
				} catch (Exception e) {
					showToast(R.string.error_request, mContext);
				}
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "position_save";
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

			map.put("positionCode", mIssueBean.getNameCode());
			map.put("positionName", mIssueBean.getName());
			map.put("positionDesc", mIssueBean.getDesc());
			map.put("feature", mIssueBean.getFeature());
			map.put("cityCode", mIssueBean.getCityCode());
			map.put("cityName", mIssueBean.getCity());
			map.put("address", mIssueBean.getAddress());
			map.put("positionType", mIssueBean.getPositionType());
			map.put("pay", mIssueBean.getPay());
			// Optional certificate, school, major and language fields are sent as "0" when empty.
			// Skill and team fields are sent as they are, which may be "" after setKnowledge
			// clears them.
			map.put("certCode", StringUtil.isEmpty(mIssueBean
					.getQualificationsCode()) ? "0" : mIssueBean
					.getQualificationsCode());
			map.put("certName", StringUtil.isEmpty(mIssueBean
					.getQualifications()) ? "0" : mIssueBean
					.getQualifications());
			map.put("isBounty", mIssueBean.getIsHead() + "");
			map.put("sex", mIssueBean.getSex());
			// Sends the age range as "start,end". For example, 20 and 35 become "20,35".
			map.put("age", mIssueBean.getStartAge() + "," + mIssueBean.getEndAge());
			map.put("workExp", mIssueBean.getExperience());
			map.put("univName", StringUtil.isEmpty(mIssueBean.getSchool()) ? "0" : mIssueBean.getSchool());
			map.put("univCode", StringUtil.isEmpty(mIssueBean.getSchoolCode()) ? "0" : mIssueBean.getSchoolCode());
			map.put("majorName", StringUtil.isEmpty(mIssueBean.getProfession()) ? "0" : mIssueBean
					.getProfession());
			map.put("majorCode", StringUtil.isEmpty(mIssueBean.getProfessionCode()) ? "0" : mIssueBean
					.getProfessionCode());
			map.put("eduCode", mIssueBean.getEducation());
			map.put("overseas", mIssueBean.getAbroad());
			map.put("langName", StringUtil.isEmpty(mIssueBean.getLanguage()) ? "0" : mIssueBean.getLanguage());
			map.put("langCode", StringUtil.isEmpty(mIssueBean.getLanguageCode()) ? "0" : mIssueBean.getLanguageCode());
			map.put("skillName", mIssueBean.getKnowledge());
			map.put("skillCode", mIssueBean.getKnowledgeCode());
			map.put("teamEvalName", mIssueBean.getTeam());
			map.put("teamEvalCode", mIssueBean.getTeamCode());
			
			list.add(map);
			return list;
		}

	}
	// ===================================END_TASK=======================================================
}
