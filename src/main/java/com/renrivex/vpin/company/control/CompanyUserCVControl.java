/*
 * Loads one job seeker's resume for a company-side screen and turns it into an eight-section
 * display tree. It also runs the favorite, special-attention and phone-contact requests for that
 * seeker. initData reads the seeker and position ids from mEmployBean and starts
 * PersonResumeRequestTask. The response is parsed into the bean and map fields, and several
 * sections are also rewritten into local tables on separate threads. UpdateTreeDataTask then
 * builds the tree off the main thread, hands it to notifyTreeData, and starts QueryEmployLinkTask,
 * which reports phone visibility through getCallResult. Subclasses supply the display callbacks,
 * and onDestroy cancels every task.
 */
package com.renrivex.vpin.company.control;

import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.Head;
import com.dranebex.model.PersonEducation;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.model.PersonTrainExperience;
import com.dranebex.model.PersonUserBean;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must set mEmployBean before calling initData and must implement the five abstract
 * callbacks that the tasks below report to.
 */
public abstract class CompanyUserCVControl extends BaseActivity {

	/**
	 * Positions of the eight resume sections. They are used both as indexes into mProgresses and
	 * as the order in which getListTreeData adds its sublists, so changing one value means
	 * changing that order too.
	 */
	protected final int INDEX_OBJECTIVE = 0;
	protected final int INDEX_USER = 1;
	protected final int INDEX_EDUCATION = 2;
	protected final int INDEX_WORK = 3;
	protected final int INDEX_KNOWLEDGE = 4;
	protected final int INDEX_QUALIFICATION = 5;
	protected final int INDEX_ASSESSORY = 6;
	protected final int INDEX_HR_ASSESS = 7;
	// 简历完整度记录数组，（0是没有内容，100是有内容）
	protected int[] mProgresses = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * parseResult replaces mObjectiveBean, mUserBean, mEducationList, mWorkExperienceList,
	 * mQuaqlificationMap and mAccessoryMap on each full response, setting each to null when its
	 * JSON array is empty; the tree builders treat null as an empty section.
	 */
	protected PersonObjectiveBean mObjectiveBean; // 求职意向
	protected PersonUserBean mUserBean; // 个人信息
	protected List<PersonEducation> mEducationList; // 教育经历
	protected List<PersonWorkExperience> mWorkExperienceList; // 工作经历
	/**
	 * saveTag creates this bean on the first parse and reuses it afterwards, so a later response
	 * with no skills or no languages keeps the earlier values for that half.
	 */
	protected PersonKnowledgeBean mKnowledgeBean; // 专业技能
	protected Map<String, String> mQuaqlificationMap; // 职业资格
	protected Map<String, String> mAccessoryMap; // 附件
	protected Map<String, String> mSelfAssessMap; // 自我评价
	protected List<Map<String, String>> mHonorList; // 荣誉奖项
	/**
	 * parseResult assigns a fresh empty map only after every other section has parsed, so any
	 * fully parsed response marks the HR assessment section complete in getAssessMapList.
	 */
	protected Map<String, String> mAssessMap; // hr评价
	protected List<PersonTrainExperience> mTrainExperienceList; // 培训经历

	/**
	 * Sent as userId or itemId in every request body in this class; only initData sets it.
	 */
	protected String mUserId; // userid
	/**
	 * Read only by the two favorite request bodies, where it is sent as the field value.
	 */
	protected String mPositionId; // 职位id

	/**
	 * Must be non-null before initData runs, because initData reads both ids from it.
	 */
	protected CompanyEmployBean mEmployBean;

	/**
	 * Task references are kept so a repeat call while a task is running is ignored, and so
	 * cancelTask can stop them. updateTreeData replaces mUpdateTreeDataTask on each call without
	 * that running check.
	 */
	private PersonResumeRequestTask mResumeRequestTask;
	private CareDeleteTask mCareDeleteTask;
	private CareAddTask mCareAddTask;
	private CollectDelTask mCollectDelTask;
	private CollectAddTask mCollectAddTask;
	private GetCallPhoneTask mGetCallPhoneTask;
	private QueryEmployLinkTask mQueryEmployLinkTask;
	private UpdateTreeDataTask mUpdateTreeDataTask;

	protected boolean isCollected; // 是否收藏
	protected boolean isCare; // 是否特别关注
	protected boolean isHideCollect; // 是否隐藏收藏、关注
	/**
	 * Set by QueryEmployLinkTask from the islink flag and passed to getCallResult; it starts as
	 * false, and an empty response leaves the previous value.
	 */
	protected boolean isShowPhone; // 是否显示联系电话

	/**
	 * Entry point for subclasses. It copies the position id and the user id out of mEmployBean,
	 * then starts the resume request that drives the rest of the loading chain.
	 */
	protected void initData() {
		mPositionId = mEmployBean.getId();
		mUserId = mEmployBean.getUserId();
		requestResume();
	}

	/**
	 * 获取简历树列表数据
	 * 
	 * @return
	 */
	private List<List<Map<String, String>>> getListTreeData() {
		// Builds one sublist per section in INDEX_ order, and each builder raises its mProgresses
		// slot to 100 when it finds content. Nothing in this class lowers a slot back to 0. This
		// runs inside UpdateTreeDataTask's background method, so those slots are written off the
		// main thread.
		List<List<Map<String, String>>> listTreeData = new ArrayList<List<Map<String, String>>>();
		/* 0 */
		listTreeData.add(getObjectiveMapList());
		/* 1 */
		listTreeData.add(getUserMapList());
		/* 2 */
		listTreeData.add(getEducationMapList());
		/* 3 */
		listTreeData.add(getWorkExperienceMapList());
		/* 4 */
		listTreeData.add(getKnowledgeMapList());
		/* 5 */
		listTreeData.add(getQuaqlificationMapList());
		/* 6 */
		listTreeData.add(getAssessoryMapList());
		/* 7 */
		listTreeData.add(getAssessMapList());

		return listTreeData;
	}

	/**
	 * 求职意向
	 * 
	 * @return
	 */
	private List<Map<String, String>> getObjectiveMapList() {
		// Joins industry, position, city, pay and the nature label into one space-separated line.
		// When every part is blank, the trimmed result is empty, so the section gets no entry and
		// its progress slot is left unchanged.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mObjectiveBean != null) {
			// The stored type tag is turned into display text through the person_objective_nature
			// string array.
			String type = StringUtil.getTagTxt(mObjectiveBean.getMsg(), mContext, R.array.person_objective_nature);
			StringBuilder sb = new StringBuilder();
			sb.append(mObjectiveBean.getBusi()).append(" ");
			sb.append(mObjectiveBean.getPosition()).append(" ");
			sb.append(mObjectiveBean.getCity()).append(" ");
			sb.append(mObjectiveBean.getPay()).append(" ");
			sb.append(type);
			String content = getContent(sb.toString());
			if (StringUtil.isNotEmpty(content)) {
				mProgresses[INDEX_OBJECTIVE] = 100;
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 个人信息
	 * 
	 * @return
	 */
	private List<Map<String, String>> getUserMapList() {
		// Builds a single line of name, age, sex, phone and top education; the sex and education
		// labels are looked up from string arrays.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mUserBean != null) {
			// 性别
			String sex = StringUtil.getTagTxt(mUserBean.getSex(), mContext, R.array.person_sex);
			// 学历
			String topEdu = StringUtil.getTagTxt(mUserBean.getTopEdu(), mContext, R.array.person_education_back);
			// 年龄
			String age = "";
			if (StringUtil.isEmpty(mUserBean.getBirthday())) {
				age = "";
			} else {
				// The birthday is parsed with DateUtil.FORMAT_ARRAY[3]. A parse or age failure is
				// only logged and leaves age empty, so the line is still built without it.
				try {
					Date birthday = DateUtil.strToDateLong(mUserBean.getBirthday(), DateUtil.FORMAT_ARRAY[3]);
					// The age number is followed by the years_old string, so an age of 28 shows as
					// 28 with that label appended.
					age = DateUtil.getAge(birthday) + getString(R.string.years_old);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append(mUserBean.getName()).append(" ");
			sb.append(age).append(" ");
			sb.append(sex).append(" ");
			sb.append(mUserBean.getPhone()).append(" ");
			sb.append(topEdu);
			String content = getContent(sb.toString());
			if (StringUtil.isNotEmpty(content) && StringUtil.isNotEmpty(content.trim())) {
				mProgresses[INDEX_USER] = 100;
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 教育经历
	 * 
	 * @return
	 */
	private List<Map<String, String>> getEducationMapList() {
		// Shows at most the first two education entries, each as end year, school, major and
		// education level.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mEducationList != null) {
			String[] back_arr = getResources().getStringArray(R.array.person_education_back);
			for (int i = 0; i < mEducationList.size() && i < 2; i++) {
				PersonEducation education = mEducationList.get(i);
				// eduCode is a 1-based index into person_education_back, so a code of 3 picks
				// back_arr[2]. A code of 0, a non-number (which falls back to the 0 passed in) or
				// a value past the array length leaves the level blank.
				int eduIndex = StringUtil.stringToInteger(education.getBack(), 0);
				String eduBack = "";
				if (eduIndex > 0 && eduIndex <= back_arr.length) {
					eduBack = back_arr[eduIndex - 1];
				}
				String endTime = "";
				if (StringUtil.isNotEmpty(education.getEndTime())) {
					// The year label is appended only when an end time exists, so a missing end
					// time adds nothing but the separating space.
					endTime = education.getEndTime() + getResources().getString(R.string.year);
				}
				StringBuilder sb = new StringBuilder();
				sb.append(endTime).append(" ");
				sb.append(education.getSchool()).append(" ");
				sb.append(education.getProfession()).append(" ");
				sb.append(eduBack);
				String content = getContent(sb.toString());
				if (StringUtil.isNotEmpty(content)) {
					mProgresses[INDEX_EDUCATION] = 100;
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * 工作经历
	 * 
	 * @return
	 */
	private List<Map<String, String>> getWorkExperienceMapList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mWorkExperienceList != null) {
			// As with education, only the first two work entries are shown. Each line is the start
			// date, the end part, company, post and job content.
			for (int i = 0; i < mWorkExperienceList.size() && i < 2; i++) {
				PersonWorkExperience experience = mWorkExperienceList.get(i);
				String end_time;
				// A missing end time shows the person_education_null_default text instead of a
				// date; otherwise the separator label comes before the formatted end date. In both
				// cases the end part is appended directly after the start date with no space.
				if (StringUtil.isEmpty(experience.getEndTime())) {
					end_time = getResources().getString(R.string.person_education_null_default);
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append(getResources().getString(R.string.person_education_space_label));
					sb.append(DateUtil.formatDate(experience.getEndTime(), 5, 4));
					end_time = sb.toString();
				}

				StringBuilder sb = new StringBuilder();
				sb.append(DateUtil.formatDate(experience.getStartTime(), 5, 4)).append(end_time).append(" ");
				sb.append(experience.getCompany()).append(" ");
				sb.append(experience.getPost()).append(" ");
				sb.append(experience.getContent());
				String content = getContent(sb.toString());
				if (StringUtil.isNotEmpty(content)) {
					mProgresses[INDEX_WORK] = 100;
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * 专业技能
	 * 
	 * @return
	 */
	private List<Map<String, String>> getKnowledgeMapList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mKnowledgeBean != null) {
		    // coreName is the comma-joined skill names stored by saveTag, and getContent turns the
		    // commas into spaces, so skills Java and SQL display as Java SQL. Language names are
		    // not shown in this section.
		    String coreName = mKnowledgeBean.getCoreName();
			String content = getContent(coreName);
			if (StringUtil.isNotEmpty(content)) {
				mProgresses[INDEX_KNOWLEDGE] = 100;
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 职业资格
	 * 
	 * @return
	 */
	private List<Map<String, String>> getQuaqlificationMapList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mQuaqlificationMap != null) {
			// Reads the comma-joined certificate names that parseCertification stored under
			// q_qualification; certificate ids and codes are not displayed.
			String content = getContent(mQuaqlificationMap.get("q_qualification"));
			if (StringUtil.isNotEmpty(content)) {
				mProgresses[INDEX_QUALIFICATION] = 100;
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				list.add(map);
			}
		}
		return list;
	}
	
	/**
	 * Always returns an empty list. It only marks the attachment section complete when
	 * parseAccessory produced a map, which happens whenever the file array was non-empty.
	 */
	private List<Map<String, String>> getAssessoryMapList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mAccessoryMap != null) {
			mProgresses[INDEX_ASSESSORY] = 100;
		}
		return list;
	}
	
	/**
	 * Also always returns an empty list. Because parseResult sets mAssessMap at its end, any
	 * complete parse sets this section's progress to 100.
	 */
	private List<Map<String, String>> getAssessMapList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (mAssessMap != null) {
			mProgresses[INDEX_HR_ASSESS] = 100;
		}
		return list;
	}

	/**
	 * Normalizes a display line. Input that StringUtil.isEmpty rejects, before or after trimming,
	 * gives an empty string. Anything else is trimmed and its commas become spaces, so " A,B "
	 * becomes "A B". Callers use the empty result to decide whether a section has content.
	 */
	private String getContent(String content) {
		String result = "";
		if (!StringUtil.isEmpty(content) && !StringUtil.isEmpty(content.trim())) {
			result = content.trim().replace(",", " ");
		}
		return result;
	}

	private void requestResume() {
		// Starts the resume request only when the network is up and no earlier request is still
		// running. When offline it returns with no message, unlike the user action methods below.
		if (NetWorkUtil.isNetWorkConnected(mContext) && !CommonUtil.isRuning(mResumeRequestTask)) {
			mResumeRequestTask = new PersonResumeRequestTask();
			mResumeRequestTask.execute();
		}
	}

	/**
	 * 更新简历树各项数据
	 */
	protected void updateTreeData() {
		// Each call creates a new task and overwrites the reference that cancelTask later uses.
		mUpdateTreeDataTask = new UpdateTreeDataTask();
		mUpdateTreeDataTask.execute();
	}

	private void parseResult(JSONArray jsonArray) throws Exception {
		// An empty response leaves every section field as it was, and only the first element of
		// the array is read.
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		// getJSONArray throws when a key is absent or is not an array, so a missing section key
		// stops parsing at that point. Fields assigned before it keep their new values, later
		// fields keep their old ones, and the exception reaches handleResponse, which then skips
		// updateTreeData.
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		// 求职意向
		JSONArray objectiveArray = jsonObject.getJSONArray("intention");
		mObjectiveBean = parseObjective(objectiveArray);
		// 个人资料
		JSONArray userArray = jsonObject.getJSONArray("user");
		mUserBean = parseUser(userArray);
		// 教育经历
		JSONArray educationArray = jsonObject.getJSONArray("education");
		mEducationList = parseEducation(educationArray);
		// 工作经历
		JSONArray workExperienceArray = jsonObject.getJSONArray("work");
		mWorkExperienceList = parseWorkExprience(workExperienceArray);
		// 技能
		JSONArray coreArray = jsonObject.getJSONArray("skill");
		// Skills and languages are parsed into local lists and merged into mKnowledgeBean by
		// saveTag rather than kept as fields.
		List<PersonKnowledge> coreList = parseCoreArray(coreArray);
		// 外语
		JSONArray languageArray = jsonObject.getJSONArray("language");
		List<PersonKnowledge> languageList = parseLanguageArray(languageArray);
		saveTag(coreList, languageList);
		// 资格证书
		JSONArray qualificationArray = jsonObject.getJSONArray("certification");
		mQuaqlificationMap = parseCertification(qualificationArray);
		// 附件
		JSONArray accessoryArray = jsonObject.getJSONArray("file");
		mAccessoryMap = parseAccessory(accessoryArray);
		
		// Reached only when every key above has parsed without an exception.
		mAssessMap = new HashMap<String, String>();
	}

	/**
	 * 求职意向
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private PersonObjectiveBean parseObjective(JSONArray jsonArray) throws Exception {
		// Reads only the first intention entry, defaulting each missing key to an empty string.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		PersonObjectiveBean bean = new PersonObjectiveBean();
		bean.setId(JSONParseUtil.getValue(jsonObject, "intentionId", ""));
		bean.setBusi(JSONParseUtil.getValue(jsonObject, "industryName", ""));
		bean.setBusiCode(JSONParseUtil.getValue(jsonObject, "industryCode", ""));
		bean.setPosition(JSONParseUtil.getValue(jsonObject, "positionName", ""));
		bean.setPositionCode(JSONParseUtil.getValue(jsonObject, "positionCode", ""));
		bean.setCity(JSONParseUtil.getValue(jsonObject, "cityName", ""));
		bean.setCityCode(JSONParseUtil.getValue(jsonObject, "cityCode", ""));
		bean.setPay(JSONParseUtil.getValue(jsonObject, "pay", ""));
		// The type value is stored as msg, which getObjectiveMapList later maps through
		// person_objective_nature.
		bean.setMsg(JSONParseUtil.getValue(jsonObject, "type", ""));
		final PersonObjectiveBean objectiveBean = bean;
		// The person_objective table is rewritten on a separate thread, and the insert runs only
		// if delete reports success. That thread holds the same bean object that is returned to
		// the caller, and this method does not wait for it to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil mPersonQueryUtil = PersonQueryUtil.getInstance(mContext);
				String whereClause = "";
				if (mPersonQueryUtil.delete("person_objective", whereClause)) {
					mPersonQueryUtil.insertObjective(objectiveBean);
				}
			}
		}).start();
		return objectiveBean;
	}

	/**
	 * 个人资料
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private PersonUserBean parseUser(JSONArray jsonArray) throws Exception {
		// Only the first user entry is read, and unlike most sections the user data is not written
		// to a local table here.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		PersonUserBean userBean = new PersonUserBean();
		userBean.setId(JSONParseUtil.getValue(jsonObject, "userId", ""));
		userBean.setName(JSONParseUtil.getValue(jsonObject, "name", ""));
		userBean.setSex(JSONParseUtil.getValue(jsonObject, "sex", ""));
		// birthdate is stored as the raw string; getUserMapList parses it when building the
		// display line.
		userBean.setBirthday(JSONParseUtil.getValue(jsonObject, "birthdate", ""));
		userBean.setPhone(JSONParseUtil.getValue(jsonObject, "phone", ""));
		userBean.setTopEdu(JSONParseUtil.getValue(jsonObject, "topEdu", ""));
		userBean.setWorkExp(JSONParseUtil.getValue(jsonObject, "workExp", ""));
		userBean.setIconUrl(JSONParseUtil.getValue(jsonObject, "icon", ""));
		return userBean;
	}

	/**
	 * 教育经历
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonEducation> parseEducation(JSONArray jsonArray) throws Exception {
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		List<PersonEducation> list = new ArrayList<PersonEducation>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object object = jsonArray.get(i);
			String result = object.toString();
			// Each element is converted to text and reparsed as a JSONObject, so an element that
			// is not an object throws and aborts parseResult.
			JSONObject jsonObject = new JSONObject(result);
			PersonEducation pe = new PersonEducation();
			pe.setId(JSONParseUtil.getValue(jsonObject, "eduId", ""));
			pe.setEndTime(JSONParseUtil.getValue(jsonObject, "endTime", ""));
			pe.setSchool(JSONParseUtil.getValue(jsonObject, "univName", ""));
			pe.setSchoolCode(JSONParseUtil.getValue(jsonObject, "univCode", ""));
			pe.setProfession(JSONParseUtil.getValue(jsonObject, "majorName", ""));
			pe.setProfessionCode(JSONParseUtil.getValue(jsonObject, "majorCode", ""));
			// eduCode becomes the 1-based level index that getEducationMapList reads.
			pe.setBack(JSONParseUtil.getValue(jsonObject, "eduCode", ""));
			list.add(pe);
		}
		final List<PersonEducation> educations = list;
		// Uses the same rewrite-on-thread pattern as parseObjective, for person_education, and the
		// thread shares this list instance.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil mPersonQueryUtil = PersonQueryUtil.getInstance(mContext);
				String whereClause = "";
				if (mPersonQueryUtil.delete("person_education", whereClause)) {
					mPersonQueryUtil.insertEducation(educations);
				}
			}
		}).start();
		return list;
	}

	/**
	 * 工作经历
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonWorkExperience> parseWorkExprience(JSONArray jsonArray) throws Exception {
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		List<PersonWorkExperience> list = new ArrayList<PersonWorkExperience>();
		// Every entry is parsed and stored locally, even though getWorkExperienceMapList displays
		// only the first two.
		for (int i = 0; i < jsonArray.length(); i++) {
			Object object = jsonArray.get(i);
			String result = object.toString();
			JSONObject jsonObject = new JSONObject(result);
			PersonWorkExperience pwe = new PersonWorkExperience();
			pwe.setId(JSONParseUtil.getValue(jsonObject, "workId", ""));
			pwe.setStartTime(JSONParseUtil.getValue(jsonObject, "startTime", ""));
			pwe.setEndTime(JSONParseUtil.getValue(jsonObject, "endTime", ""));
			pwe.setCompany(JSONParseUtil.getValue(jsonObject, "comName", ""));
			pwe.setScale(JSONParseUtil.getValue(jsonObject, "comScale", ""));
			pwe.setPost(JSONParseUtil.getValue(jsonObject, "positionName", ""));
			pwe.setNature(JSONParseUtil.getValue(jsonObject, "workType", ""));
			// The JSON scale key goes to managerTeam, while comScale goes to scale.
			pwe.setManagerTeam(JSONParseUtil.getValue(jsonObject, "scale", ""));
			pwe.setContent(JSONParseUtil.getValue(jsonObject, "jobContent", ""));
			list.add(pwe);
		}
		final List<PersonWorkExperience> workExperiences = list;
		// Rewrites person_workexperience on a separate thread; the insert runs only after a
		// successful delete.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil mPersonQueryUtil = PersonQueryUtil.getInstance(mContext);
				String whereClause = "";
				if (mPersonQueryUtil.delete("person_workexperience", whereClause)) {
					mPersonQueryUtil.insertWorkExperience(workExperiences);
				}
			}
		}).start();
		return list;
	}

	/**
	 * core技能
	 * 
	 * @param coreArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonKnowledge> parseCoreArray(JSONArray coreArray) throws Exception {
		// Skill entries are not stored locally. degree is read as an integer, with 0 as the
		// fallback passed to stringToInteger.
		if (coreArray == null || coreArray.length() <= 0) {
			return null;
		}
		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		for (int i = 0; i < coreArray.length(); i++) {
			PersonKnowledge bean = new PersonKnowledge();
			Object object = coreArray.get(i);
			String result = object.toString();
			JSONObject jsonObject = new JSONObject(result);
			bean.setId(JSONParseUtil.getValue(jsonObject, "skillId", ""));
			bean.setCode(JSONParseUtil.getValue(jsonObject, "skillCode", ""));
			bean.setTagName(JSONParseUtil.getValue(jsonObject, "skillName", ""));
			bean.setProgress(StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
			list.add(bean);
		}
		return list;
	}

	/**
	 * 外语
	 * 
	 * @param languageArray
	 * @return
	 * @throws Exception
	 */
	private List<PersonKnowledge> parseLanguageArray(JSONArray languageArray) throws Exception {
		// Mirrors parseCoreArray but reads the lang-prefixed keys.
		if (languageArray == null || languageArray.length() <= 0) {
			return null;
		}
		List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
		for (int i = 0; i < languageArray.length(); i++) {
			PersonKnowledge bean = new PersonKnowledge();
			Object object = languageArray.get(i);
			String result = object.toString();
			JSONObject jsonObject = new JSONObject(result);
			bean.setId(JSONParseUtil.getValue(jsonObject, "langId", ""));
			bean.setCode(JSONParseUtil.getValue(jsonObject, "langCode", ""));
			bean.setTagName(JSONParseUtil.getValue(jsonObject, "langName", ""));
			bean.setProgress(StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
			list.add(bean);
		}
		return list;
	}

	private void saveTag(List<PersonKnowledge> coreList, List<PersonKnowledge> lanList) {
		// Flattens each list into three parallel comma-joined strings of codes, names and degrees,
		// so position n in each string belongs to the same entry. A null or empty list leaves that
		// half of mKnowledgeBean unchanged.
		if (mKnowledgeBean == null) {
			mKnowledgeBean = new PersonKnowledgeBean();
		}
		if (coreList != null && coreList.size() > 0) {
			List<String> mCodes = new ArrayList<String>();
			List<String> mNames = new ArrayList<String>();
			List<Integer> mProgress = new ArrayList<Integer>();
			for (int i = 0; i < coreList.size(); i++) {
				mCodes.add(coreList.get(i).getCode());
				mNames.add(coreList.get(i).getTagName());
				mProgress.add(coreList.get(i).getProgress());
			}
			String mCodesStr = StringUtil.getCollectionStr(mCodes, ",");
			String mNamesStr = StringUtil.getCollectionStr(mNames, ",");
			String mProgressStr = StringUtil.getCollectionStr(mProgress, ",");

			mKnowledgeBean.setCoreCode(mCodesStr);
			mKnowledgeBean.setCoreName(mNamesStr);
			mKnowledgeBean.setCoreProgress(mProgressStr);
		}

		if (lanList != null && lanList.size() > 0) {
			List<String> mLanCodes = new ArrayList<String>();
			List<String> mLanNames = new ArrayList<String>();
			List<Integer> mLanProgress = new ArrayList<Integer>();
			for (int i = 0; i < lanList.size(); i++) {
				mLanCodes.add(lanList.get(i).getCode());
				mLanNames.add(lanList.get(i).getTagName());
				mLanProgress.add(lanList.get(i).getProgress());
			}
			String mLanCodesStr = StringUtil.getCollectionStr(mLanCodes, ",");
			String mLanNamesStr = StringUtil.getCollectionStr(mLanNames, ",");
			String mLanProgressStr = StringUtil.getCollectionStr(mLanProgress, ",");
			mKnowledgeBean.setLanguageCode(mLanCodesStr);
			mKnowledgeBean.setLanguageName(mLanNamesStr);
			mKnowledgeBean.setLanguageProgress(mLanProgressStr);
		}
	}

	/**
	 * 资格证书
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	private Map<String, String> parseCertification(JSONArray jsonArray) throws Exception {
		// Collapses all certificates into one map of three comma-joined strings, keyed ID,
		// q_qualification and q_qualification_code, keeping the array order.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		List<String> mIdList = new ArrayList<String>();
		List<String> mCodeList = new ArrayList<String>();
		List<String> mNameList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object object = jsonArray.get(i);
			String result = object.toString();
			JSONObject jsonObject = new JSONObject(result);
			mIdList.add(JSONParseUtil.getValue(jsonObject, "certId", ""));
			mCodeList.add(JSONParseUtil.getValue(jsonObject, "certCode", ""));
			mNameList.add(JSONParseUtil.getValue(jsonObject, "certName", ""));
		}
		String mIds = StringUtil.getCollectionStr(mIdList, ",");
		String mCodes = StringUtil.getCollectionStr(mCodeList, ",");
		String mNames = StringUtil.getCollectionStr(mNameList, ",");
		Map<String, String> map = new HashMap<String, String>();
		map.put("ID", mIds);
		map.put("q_qualification", mNames);
		map.put("q_qualification_code", mCodes);
		final Map<String, String> qualifications = map;
		// Rewrites person_qualification on a separate thread; the insert runs only after a
		// successful delete.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil mPersonQueryUtil = PersonQueryUtil.getInstance(mContext);
				String whereClause = "";
				if (mPersonQueryUtil.delete("person_qualification", whereClause)) {
					mPersonQueryUtil.insertQualification(qualifications);
				}
			}
		}).start();
		return map;
	}

	/**
	 * 附件
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	private Map<String, String> parseAccessory(JSONArray jsonArray) throws Exception {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		List<String> eduList = new ArrayList<String>();
		List<String> degreeList = new ArrayList<String>();
		List<String> otherList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object object = jsonArray.get(i);
			String result = object.toString();
			JSONObject jsonObject = new JSONObject(result);

			// fileUse sorts each file path into a list. A value of 11 goes to a_edu_back, 12 goes
			// to a_degree, and every other value goes to a_other, including a missing or
			// non-numeric one read as 0.
			int use = StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "fileUse", ""), 0);
			if (use == 11) {
				eduList.add(JSONParseUtil.getValue(jsonObject, "filePath", ""));
			} else if (use == 12) {
				degreeList.add(JSONParseUtil.getValue(jsonObject, "filePath", ""));
			} else {
				otherList.add(JSONParseUtil.getValue(jsonObject, "filePath", ""));
			}
		}
		String edus = StringUtil.getCollectionStr(eduList, ",");
		String degress = StringUtil.getCollectionStr(degreeList, ",");
		String other = StringUtil.getCollectionStr(otherList, ",");
		map.put("a_edu_back", edus);
		map.put("a_degree", degress);
		map.put("a_other", other);
		// Attachments are kept only in memory; this method writes nothing to the local tables.
		return map;
	}

	/**
	 * 请求简历
	 */
	private class PersonResumeRequestTask extends JsonPostAsyncTask {

		public PersonResumeRequestTask() {
			// Every task in this class is constructed with the login key from ConfigUtil.
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is given this task, and both requestFailed and handleResponse
			// close it.
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			// Code 441 is routed to the subclass's showWarningDialog, and any other failure code
			// shows the message as a toast.
			if (code == 441) {
				showWarningDialog(result);
			} else {
				showToast(result, mContext);
			}
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			try {
				// parseResult must finish before updateTreeData, because the tree reads the fields
				// it sets. Any parse exception is logged and the tree is not rebuilt.
				parseResult(jsonArray);
				updateTreeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			// Each request head carries the login id, the login type as text, a service code and a
			// signature that EncryptUtil computes from that code. The other tasks repeat this
			// pattern with their own service code.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "employ_person_vitae";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is a one-element list holding a single map, the shape every request in this
			// class uses.
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", mUserId);
			body.add(map);
			return body;
		}
	}

	/**
	 * 收藏结果返回
	 * 
	 * @param result
	 */
	protected abstract void collectResult(boolean result);

	/**
	 * 关注结果返回
	 * 
	 * @param result
	 */
	protected abstract void careResult(boolean result);

	/**
	 * 响应电话联系
	 * 
	 * @param result
	 */
	protected abstract void getCallResult(boolean result);

	/**
	 * 刷新树数据
	 * 
	 * @param list
	 */
	protected abstract void notifyTreeData(List<List<Map<String, String>>> list);

	protected abstract void showWarningDialog(String result);

	/**
	 * 更新简历树数据
	 *
	 */
	private class UpdateTreeDataTask extends AsyncTask<Void, Void, List<List<Map<String, String>>>> {

		@Override
		protected List<List<Map<String, String>>> doInBackground(Void... params) {
			// Reads the fields that parseResult set and builds the tree on the AsyncTask
			// background thread.
			return getListTreeData();
		}

		@Override
		protected void onPostExecute(List<List<Map<String, String>>> result) {
			super.onPostExecute(result);
			// notifyTreeData runs on the main thread. The phone-visibility query starts only after
			// the tree is delivered, and this is the only place in the class that starts it.
			notifyTreeData(result);

			queryEmployLink();
		}
	}

	/**
	 * 收藏
	 */
	protected void collectAdd() {
		// User-triggered actions show a disconnected-network toast and return. A repeat call while
		// the same task is still running is dropped silently.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCollectAddTask)) {
			return;
		}
		mCollectAddTask = new CollectAddTask();
		mCollectAddTask.execute();
	}

	/**
	 * 取消收藏
	 */
	protected void collectDel() {
		// Uses the same network and running-task guards as collectAdd, with its own task
		// reference.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCollectDelTask)) {
			return;
		}
		mCollectDelTask = new CollectDelTask();
		mCollectDelTask.execute();
	}

	/**
	 * 收藏
	 */
	private class CollectAddTask extends JsonPostAsyncTask {

		public CollectAddTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_success, mContext);
			// On success collectResult receives true; the response content is not read.
			collectResult(true);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "favorite_add";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Favorite requests identify the seeker by itemId and the position by field, with type
			// fixed at 4; the delete request sends the same three values.
			map.put("itemId", mUserId);
			map.put("field", mPositionId);
			map.put("type", "4");
			body.add(map);
			return body;
		}

	}

	/**
	 * 取消收藏
	 */
	private class CollectDelTask extends JsonPostAsyncTask {

		public CollectDelTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_collect_cancel, mContext);
			// After a removal collectResult receives false, which is the only difference in
			// callback from CollectAddTask.
			collectResult(false);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "favorite_del";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", mUserId);
			map.put("field", mPositionId);
			map.put("type", "4");
			body.add(map);
			return body;
		}

	}

	/**
	 * 关注
	 */
	protected void careAdd() {
		// Uses the same network and running-task guards as collectAdd.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCareAddTask)) {
			return;
		}
		mCareAddTask = new CareAddTask();
		mCareAddTask.execute();
	}

	/**
	 * 取消关注
	 */
	protected void careDel() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mCareDeleteTask)) {
			return;
		}
		mCareDeleteTask = new CareDeleteTask();
		mCareDeleteTask.execute();
	}

	/**
	 * 关注
	 */
	private class CareAddTask extends JsonPostAsyncTask {

		public CareAddTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_special_success, mContext);
			// careResult receives true after an add, and CareDeleteTask passes false after a
			// removal.
			careResult(true);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "attention_add";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Attention requests send only the seeker's userId, without the position id.
			map.put("userId", mUserId);
			body.add(map);
			return body;
		}

	}

	/**
	 * 取消关注
	 */
	private class CareDeleteTask extends JsonPostAsyncTask {

		public CareDeleteTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			showToast(R.string.vpin_special_cancel_success, mContext);
			careResult(false);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "attention_del";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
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

	/**
	 * 电话联系
	 */
	protected void getCallPhone() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// A second call while the first update request is still running is ignored.
		if (CommonUtil.isRuning(mGetCallPhoneTask)) {
			return;
		}
		mGetCallPhoneTask = new GetCallPhoneTask();
		mGetCallPhoneTask.execute();
	}

	/**
	 * 电话联系
	 */
	private class GetCallPhoneTask extends JsonPostAsyncTask {

		public GetCallPhoneTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			try {
				// Any successful response calls getCallResult(true) without reading the content.
				// An exception thrown by the subclass callback is only logged.
				getCallResult(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			// This update request and QueryEmployLinkTask's query both send only userId in the
			// body.
			String serviceCode = "employ_link_update";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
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

	/**
	 * 查询是否显示电话
	 */
	private void queryEmployLink() {
		// Offline, this shows the same toast as the user actions, even though it runs
		// automatically after the tree build.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (CommonUtil.isRuning(mQueryEmployLinkTask)) {
			return;
		}
		mQueryEmployLinkTask = new QueryEmployLinkTask();
		mQueryEmployLinkTask.execute();
	}

	/**
	 * 查询是否显示电话
	 */
	private class QueryEmployLinkTask extends JsonPostAsyncTask {

		public QueryEmployLinkTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		/**
		 * This task does not override onPreExecute, so it opens no loading dialog of its own, and
		 * a failure only shows a toast.
		 */
		@Override
		protected void requestFailed(String result, int code) {
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				if (jsonArray != null && jsonArray.length() > 0) {
					// An islink value of 1 shows the phone and any other value hides it. An empty
					// response skips this check, so getCallResult receives the previous
					// isShowPhone.
					String isLink = JSONParseUtil.getValue(jsonArray.getJSONObject(0), "islink", "");
					int value = StringUtil.stringToInteger(isLink);
					if (value == 1) {
						isShowPhone = true;
					} else {
						isShowPhone = false;
					}
				}
				getCallResult(isShowPhone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String serviceCode = "employ_link_query";
			String signature = EncryptUtil.getSign(serviceCode);
			Head head = new Head();
			head.setService(serviceCode);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(signature);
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

	private void cancelTask() {
		// Calls cancel(true) on each task that exists and is not already cancelled. Tasks that
		// have already finished are passed too, since only the cancelled flag is checked.
		if (mResumeRequestTask != null && !mResumeRequestTask.isCancelled()) {
			mResumeRequestTask.cancel(true);
		}
		if (mCareDeleteTask != null && !mCareDeleteTask.isCancelled()) {
			mCareDeleteTask.cancel(true);
		}
		if (mCareAddTask != null && !mCareAddTask.isCancelled()) {
			mCareAddTask.cancel(true);
		}
		if (mCollectDelTask != null && !mCollectDelTask.isCancelled()) {
			mCollectDelTask.cancel(true);
		}
		if (mCollectAddTask != null && !mCollectAddTask.isCancelled()) {
			mCollectAddTask.cancel(true);
		}
		if (mGetCallPhoneTask != null && !mGetCallPhoneTask.isCancelled()) {
			mGetCallPhoneTask.cancel(true);
		}
		if (mQueryEmployLinkTask != null && !mQueryEmployLinkTask.isCancelled()) {
			mQueryEmployLinkTask.cancel(true);
		}
		if (mUpdateTreeDataTask != null && !mUpdateTreeDataTask.isCancelled()) {
			mUpdateTreeDataTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first means a cancelled AsyncTask calls onCancelled instead of onPostExecute.
		// The database threads started by the parse methods are not stopped by this.
		cancelTask();
		super.onDestroy();
	}

}
