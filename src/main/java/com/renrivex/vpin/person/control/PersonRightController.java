/*
 * Abstract fragment base that builds a person's CV into seven display sections and passes them to
 * a subclass through notifyTreeData. initData chooses the data source. On a first login, or when
 * the "is_new_login" preference flag is set, it posts a request and parses the JSON reply.
 * Otherwise it reads saved records through PersonQueryUtil. Both paths end in updateTreeData,
 * whose AsyncTask builds one list of content maps per section and sets a slot in mProgresses for
 * each section that has content. Parsed remote sections are also written to local tables on their
 * own threads, and all tasks and threads share the section fields below.
 */
package com.renrivex.vpin.person.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.Head;
import com.dranebex.model.PersonEducation;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.model.PersonUserBean;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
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

public abstract class PersonRightController extends BaseEditFragment {
	/**
	 * Section indices; they match the order in which getListTreeData adds sections and the slots
	 * of mProgresses, so a subclass can index the tree list with them.
	 */
	protected static final int INDEX_OBJECTIVE = 0;
	protected static final int INDEX_USER = 1;
	protected static final int INDEX_EDUCATION = 2;
	protected static final int INDEX_WORK = 3;
	protected static final int INDEX_KNOWLEDGE = 4;
	protected static final int INDEX_QUALIFICATION = 5;
	protected static final int INDEX_ASSESSORY = 6;
	/**
	 * Sizes mProgresses, one slot per section index above.
	 */
	private static final int INDEX_COUNT = 7;
	
	protected static final int REQ_OBJECTIVE = 101;
	protected static final int REQ_USER = 102;
	protected static final int REQ_EDUCATION = 103;
	protected static final int REQ_WORK = 104;
	protected static final int REQ_KNOWLEDGE = 105;
	protected static final int REQ_QUALIFICATION = 107;
	protected static final int REQ_ASSESSORY = 110;
	
	/**
	 * Same order as the INDEX_ constants, so REQUEST_CODE[INDEX_WORK] is REQ_WORK, 104.
	 */
	public static final int[] REQUEST_CODE = { REQ_OBJECTIVE, REQ_USER,
			REQ_EDUCATION, REQ_WORK, REQ_KNOWLEDGE, REQ_QUALIFICATION, REQ_ASSESSORY };
	
	/**
	 * A slot becomes 100 when its section yields content during a tree build; slot 6 is set to 0
	 * or 100 on every build, while the others are only ever set to 100 in this class.
	 */
	protected int[] mProgresses =  new int[INDEX_COUNT];
	private VPinPreferences mVPinPreferences;
	private VPinPreferences mCVPreferences;
	protected PersonUserBean mUserBean;
	protected PersonObjectiveBean mObjectiveBean;
	protected List<PersonEducation> mEducationList;
	protected List<PersonWorkExperience> mWorkExperienceList;
	protected PersonKnowledgeBean mKnowledgeBean;
	/**
	 * When filled by parseCertification it holds the keys "ID", "q_qualification" and
	 * "q_qualification_code", each a comma-joined string.
	 */
	protected Map<String, String> mQuaqlificationMap;
	/**
	 * When filled by parseAccessory it holds the keys a_edu_back, a_degree, a_other, a_vivid,
	 * a_video and a_link, each a comma-joined list of file paths.
	 */
	protected Map<String, String> mAssessoryMap;
	protected int mPosition;
	/**
	 * Read from preferences in initData: it is true only the first time initData runs for this
	 * preference file and false on every later run.
	 */
	protected boolean mFirstCreate = true;
	
	private PersonResumeLoadTask mResumeLoadTask;
	private PersonResumeRequestTask mResumeRequestTask;
	private UpdateTreeDataTask mUpdateTreeDataTask;
	
	/**
	 * On each broadcast, rereads the user fields from preferences and rebuilds the whole tree, so
	 * changes to the user section appear without a new load.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			mUserBean = getUserBean();
			updateTreeData();
		};
	};
	
	/**
	 * 初始化数据
	 */
	protected void initData() {
		// The flag is stored under this class's name with a default of true, so the first read
		// sees true and the write below makes every later read see false.
		mVPinPreferences = VPinPreferences.getInstance(mActivity);
		mVPinPreferences.openXml("activity_create", 
				"activity");
		mFirstCreate = mVPinPreferences.getBoolean(PersonRightController.class
				.getName(), true);
		if (mFirstCreate) {
			mVPinPreferences.putBoolean(PersonRightController.class.getName(),
					false);
		}
		mUserBean = getUserBean();
		// The same preferences object is pointed at another file before the login flag is read,
		// since each block reads from the file opened just before it.
		mVPinPreferences.openXml("login_state_name",
				"config");
		boolean isNewLogin = mVPinPreferences.getBoolean(
				"is_new_login", false);
		// A fresh login fetches the CV from the server, which also rewrites the local tables; any
		// other start uses the local copy.
		if (ConfigUtil.mFirstLogin || isNewLogin) {
			requestResume();
		} else {
			loadResume();
		}
	}
	
	/**
	 * 获得用户基本信息对象
	 */
	protected PersonUserBean getUserBean() {
		// Every field falls back to "" when its key is missing, so a new bean is returned even
		// with no stored login data.
		PersonUserBean userBean = new PersonUserBean();
		// Holding the lock keeps openXml and the reads that follow together, so another section
		// cannot switch the open file between them.
		synchronized (VPinPreferences.getInstance(mActivity)) {
		VPinPreferences.getInstance(mActivity)
				.openXml("login_user_info_data", "info");
		userBean.setId(mVPinPreferences.getString("ID", ""));
		userBean.setName(mVPinPreferences.getString("name", ""));
		userBean.setSex(mVPinPreferences.getString("sex", ""));
		userBean.setBirthday(mVPinPreferences.getString(
				"birthday", ""));
		userBean.setIdCard(mVPinPreferences.getString(
				"id_card", ""));
		userBean.setPhone(mVPinPreferences
				.getString("phone", ""));
		userBean.setAddress(mVPinPreferences.getString(
				"address", ""));
		userBean.setEmail(mVPinPreferences.getString("email",
				""));
		userBean.setIconUrl(mVPinPreferences.getString(
				"icon_url", ""));
		userBean.setTopEdu(mVPinPreferences.getString(
				"topEdu", ""));
		userBean.setWorkExp(mVPinPreferences.getString(
				"work_exp", ""));
		userBean.setWorkTime(mVPinPreferences.getString(
				"officeTime", ""));
		}
		return userBean;
	}

	/**
	 * 获得显示树的数据集合
	 */
	private List<List<Map<String, String>>> getListTreeData() {
		// The add order must stay in step with the INDEX_ constants, since the subclass and
		// mProgresses both use those indices.
		List<List<Map<String, String>>> mapList = new ArrayList<List<Map<String, String>>>();
		mapList.add(getObjectiveMapList());
		mapList.add(getUserMapList());
		mapList.add(getEducationMapList());
		mapList.add(getWorkExperienceMapList());
		mapList.add(getKnowledgeMapList());
		mapList.add(getQuaqlificationMapList());
		mapList.add(getAssessoryMapList());
		return mapList;
	}

	/**
	 * 获得求职意向的数据集合
	 */
	private List<Map<String, String>> getObjectiveMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mObjectiveBean != null) {
			// Fields are joined with single spaces; if every field is empty the result is only
			// spaces, which getContent turns into "", so the section stays empty.
			String content = new StringBuilder()
					.append(mObjectiveBean.getBusi()).append(" ")
					.append(mObjectiveBean.getPosition()).append(" ")
					.append(mObjectiveBean.getCity()).append(" ")
					.append(mObjectiveBean.getPay()).append(" ")
					.append(mObjectiveBean.getMsg()).toString();
			content = getContent(content);
			if (StringUtil.isNotEmpty(content)) {
				// Slot 0 is INDEX_OBJECTIVE.
				mProgresses[0] = 100;
				// Records in the "cv_progress" file that this section has been filled; this class
				// only ever writes true there.
				mCVPreferences = VPinPreferences.getInstance(mActivity);
				synchronized (mCVPreferences) {
				mCVPreferences.openXml("cv_progress",
						"progress");
				mCVPreferences.putBoolean("cv_objective",
						true);
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				maps.add(map);
			}
		}
		return maps;
	}
	
	/**
	 * 获得个人信息的数据集合
	 */
	private List<Map<String, String>> getUserMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mUserBean != null) {
			String sex = StringUtil.getTagTxt(mUserBean.getSex(), mActivity,
					R.array.person_sex);
			String topEdu = StringUtil.getTagTxt(mUserBean.getTopEdu(),
					mActivity, R.array.person_education_back);
			String age = "";
			// Age is added only when a birthday is stored; a parse failure is printed and leaves
			// age "", and the row is still built from the other fields.
			if(!StringUtil.isEmpty(mUserBean.getBirthday())){
				try {
					Date date = DateUtil.strToDateLong(mUserBean.getBirthday(),DateUtil.FORMAT_ARRAY[3]);
					String years = DateUtil.getAge(date);
					age = new StringBuilder().append(years).append(
							mActivity.getString(R.string.years_old)).toString();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			String content = new StringBuilder().append(mUserBean.getName())
					.append(" ").append(age).append(" ").append(sex).append(" ")
					.append(mUserBean.getPhone()).append(" ").append(topEdu)
					.toString();
			content = getContent(content);
			if (StringUtil.isNotEmpty(content)) {
				// Slot 1 is INDEX_USER.
				mProgresses[1] = 100;
				mCVPreferences = VPinPreferences.getInstance(mActivity);
				synchronized (mCVPreferences) {
				mCVPreferences.openXml("cv_progress",
						"progress");
				mCVPreferences.putBoolean("cv_userinfo",
						true);
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				maps.add(map);
			}
		}
		return maps;
	}

	/**
	 * 获得教育经历的数据集合
	 */
	private List<Map<String, String>> getEducationMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mEducationList != null) {
			String[] arrays = mActivity.getResources().getStringArray(
					R.array.person_education_back);
			// At most the first two entries are shown; an entry whose joined text is blank is
			// skipped, so the list can hold fewer than two rows.
			for (int i = 0; i < mEducationList.size() && i < 2; i++) {
				PersonEducation education = mEducationList.get(i);
				// The education code is a 1-based index into the string array: "3" selects
				// arrays[2], while 0, a missing code, or a value past the array's end gives no
				// label.
				int back = StringUtil.stringToInteger(education.getBack(), 0);
				String backStr = "";
				if (back > 0 && back <= arrays.length) {
					backStr = arrays[back - 1];
				}
				String date = "";
				// The year suffix is added only when an end time exists, so a missing end time
				// leaves no stray suffix.
				if (StringUtil.isNotEmpty(education.getEndTime())) {
					date = new StringBuilder().append(education.getEndTime())
							.append(mActivity.getResources().getString( R.string.year)).toString();
				}
				String content = new StringBuilder().append(date).append(" ")
						.append(education.getSchool()).append(" ")
						.append(education.getProfession()).append(" ")
						.append(backStr).toString();
				content = getContent(content);
				if (StringUtil.isNotEmpty(content)) {
					// Slot 2 is set as soon as any shown entry has content.
					mProgresses[2] = 100;
					mCVPreferences = VPinPreferences.getInstance(mActivity);
					synchronized (mCVPreferences) {
					mCVPreferences.openXml("cv_progress","progress");
					mCVPreferences.putBoolean("cv_education", true);
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					maps.add(map);
				}
			}

		}
		return maps;
	}

	/**
	 * 获得工作经验的数据集合
	 */
	private List<Map<String, String>> getWorkExperienceMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mWorkExperienceList != null) {
			// As with education, only the first two entries are turned into rows.
			for (int i = 0; i < mWorkExperienceList.size() && i < 2; i++) {
				PersonWorkExperience PWE = mWorkExperienceList.get(i);
				String endTime;
				// With no end time a fixed resource string stands in its place; otherwise a label
				// string is put before the formatted end date.
				if(StringUtil.isEmpty(PWE.getEndTime())){
					endTime = mActivity.getResources().getString(R.string.person_education_null_default);
				}else{
					endTime = new StringBuilder().append(mActivity.getResources().getString(R.string.person_education_space_label))
					.append(DateUtil.formatDate(PWE.getEndTime(), 5, 4)).toString();
				}
				// The end text follows the start date with no space between them, because the
				// label string sits between the two dates.
				String content = new StringBuilder().append(DateUtil.formatDate(PWE.getStartTime(), 5, 4))
						.append(endTime).append(" ")
						.append(PWE.getCompany()).append(" ")
						.append(PWE.getPost()).append(" ")
						.append(PWE.getContent()).toString();

				content = getContent(content);
				if (StringUtil.isNotEmpty(content)) {
					// Slot 3 is INDEX_WORK.
					mProgresses[3] = 100;
					mCVPreferences = VPinPreferences.getInstance(mActivity);
					synchronized (mCVPreferences) {
					mCVPreferences.openXml("cv_progress",
							"progress");
					mCVPreferences
							.putBoolean("cv_work_exp", true);
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					maps.add(map);
				}
			}
		}
		return maps;
	}

	/**
	 * 获得技能特长的数据集合
	 */
	private List<Map<String, String>> getKnowledgeMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mKnowledgeBean != null) {
			// Core names arrive comma-joined from saveTag, and getContent turns the commas into
			// spaces: "Java,SQL" is shown as "Java SQL".
			String content = getContent(mKnowledgeBean.getCoreName());
			if (StringUtil.isNotEmpty(content)
					&& StringUtil.isNotEmpty(content.trim())) {
				// Progress here depends only on the core skill names; language names alone never
				// set slot 4.
				mProgresses[4] = 100;
				mCVPreferences = VPinPreferences.getInstance(mActivity);
				synchronized (mCVPreferences) {
				mCVPreferences.openXml("cv_progress",
						"progress");
				mCVPreferences.putBoolean("cv_knowledge",
						true);
				}
			}
			// Unlike the other sections, a row is added whenever the bean exists, even when both
			// parts are empty and the content is just a space.
			Map<String, String> map = new HashMap<String, String>();
			map.put("content",
					new StringBuilder()
							.append(content)
							.append(" ")
							.append(getContent(mKnowledgeBean.getLanguageName()))
							.toString());
			maps.add(map);
		}

		return maps;
	}

	/**
	 * 获得证书名称的数据集合
	 */
	private List<Map<String, String>> getQuaqlificationMapList() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (mQuaqlificationMap != null) {
			// Names are stored comma-joined, so several certificates show as one space-separated
			// row.
			String content = getContent(mQuaqlificationMap
					.get("q_qualification"));
			if (StringUtil.isNotEmpty(content)) {
				// Slot 5 is set here without writing a flag to the "cv_progress" file.
				mProgresses[5] = 100;
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				maps.add(map);
			}
		}
		return maps;
	}
	
	/**
	 * 获得附件的数据集合
	 */
	private List<Map<String, String>> getAssessoryMapList() {
		// A missing map is replaced by an empty one, so the key checks below never work on null
		// and the progress becomes 0.
		if (mAssessoryMap == null) {
			mAssessoryMap = new HashMap<String, String>();
		}
		String edu_back = "";
		String degree = "";
		String other = "";
		if (mAssessoryMap.containsKey("a_edu_back")) {
			edu_back = mAssessoryMap.get("a_edu_back");
		}
		if (mAssessoryMap.containsKey("a_degree")) {
			degree = mAssessoryMap.get("a_degree");
		}
		if (mAssessoryMap.containsKey("a_other")) {
			other = mAssessoryMap.get("a_other");
		}
		// Only the education, degree and other file lists count toward progress; photos, video and
		// links do not.
		if (StringUtil.isEmpty(edu_back) && StringUtil.isEmpty(degree)
				&& StringUtil.isEmpty(other)) {
			mProgresses[6] = 0;
		} else {
			mProgresses[6] = 100;
		}
		// The list is always returned empty, so this section adds no rows and its only effect is
		// on mProgresses[6].
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		return maps;
	}

	/**
	 * Blank or null input gives ""; otherwise the text is trimmed and commas become spaces, so "
	 * a,b " becomes "a b".
	 */
	private String getContent(String content) {
		return !StringUtil.isEmpty(content) && !StringUtil.isEmpty(content.trim()) ? content
				.trim().replace(",", " ")
				: "";
	}

	/**
	 * Receives the seven section lists in INDEX_ order; it is called from onPostExecute, which
	 * runs on the main thread.
	 */
	protected abstract void notifyTreeData(
			List<List<Map<String, String>>> listTreeData);

	protected void updateTreeData() {
		// When the previous build task is still running no new one is started, so a request that
		// arrives during a build is dropped rather than queued.
		if (!CommonUtil.isRuning(mUpdateTreeDataTask)) {
			mUpdateTreeDataTask = new UpdateTreeDataTask();
			mUpdateTreeDataTask.execute();
		}
	}

	/**
	 * 加载本地数据
	 */
	protected void loadResume() {
		if (!CommonUtil.isRuning(mResumeLoadTask)) {
			mResumeLoadTask = new PersonResumeLoadTask();
			mResumeLoadTask.execute();
		}
	}

	/**
	 * 加载远程数据
	 */
	private void requestResume() {
		// With no network connection only a toast is shown; no local load happens, so the tree is
		// not built on this path.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
		} else if (!CommonUtil.isRuning(mResumeRequestTask)) {
			mResumeRequestTask = new PersonResumeRequestTask();
			mResumeRequestTask.execute();
		}
	}

	/** 解析远程数据 */
	private void parseResult(JSONArray jsonArray) throws Exception {
		// A null or empty reply leaves every section field as it was.
		if (jsonArray != null && jsonArray.length() != 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);

			// Only the first element of the response array is read. Each getJSONArray throws when
			// its key is absent, which stops the sections after it; fields already assigned keep
			// their new values, and handleResponse then rebuilds the tree from the current fields.
			mObjectiveBean = parseObjective(jsonObject.getJSONArray("intention"));// 解析求职意向
			mEducationList = parseEducation(jsonObject.getJSONArray("education"));// 解析教育经历
			mWorkExperienceList = parseWorkExprience(jsonObject
					.getJSONArray("work"));// 解析工作经历
			List<PersonKnowledge> coreList = parseCoreArray(jsonObject
					.getJSONArray("skill"));// 解析技能特长
			List<PersonKnowledge> languageList = parseLanguageArray(jsonObject
					.getJSONArray("language"));// 解析语言能力
			saveTag(coreList, languageList);
			mQuaqlificationMap = parseCertification(jsonObject
					.getJSONArray("certification"));// 解析证书名称
			mAssessoryMap = parseAccessory(jsonObject.getJSONArray("file"));// 解析附件信息
		}
	}

	/**
	 * 解析求职意向信息
	 */
	private PersonObjectiveBean parseObjective(
			JSONArray objectiveArray) throws Exception {
		PersonObjectiveBean objectiveBean = null;
		// Only the first intention object is read; an empty or null array returns null, which
		// leaves the objective section empty.
		if (objectiveArray != null && objectiveArray.length() != 0) {
			JSONObject jsonObject = objectiveArray.getJSONObject(0);

			objectiveBean = new PersonObjectiveBean();
			objectiveBean.setId(JSONParseUtil.getValue(jsonObject,
					"intentionId", ""));
			objectiveBean.setBusi(JSONParseUtil.getValue(jsonObject,
					"industryName", ""));
			objectiveBean.setBusiCode(JSONParseUtil.getValue(jsonObject,
					"industryCode", ""));
			objectiveBean.setPosition(JSONParseUtil.getValue(jsonObject,
					"positionName", ""));
			objectiveBean.setPositionCode(JSONParseUtil.getValue(jsonObject,
					"positionCode", ""));
			objectiveBean.setCity(JSONParseUtil.getValue(jsonObject, "cityName",
					""));
			objectiveBean.setCityCode(JSONParseUtil.getValue(jsonObject,
					"cityCode", ""));
			objectiveBean
					.setPay(JSONParseUtil.getValue(jsonObject, "pay", ""));
			objectiveBean.setMsg(JSONParseUtil.getValue(jsonObject, "manifesto",
					""));

			final PersonObjectiveBean objectiveCopy = objectiveBean;
			// The local write runs on its own thread and is not waited for: the table is cleared
			// with delete, and the new bean is inserted only when delete returns true.
			new Thread(new Runnable() {
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mActivity);
					if (queryUtil.delete("person_objective",
							"")) {
						queryUtil.insertObjective(objectiveCopy);
					}
				};
			}).start();
		}
		return objectiveBean;
	}

	/**
	 * 解析教育经历信息
	 */
	private List<PersonEducation> parseEducation(
			JSONArray educationArray) throws Exception {
		if (educationArray != null && educationArray.length() > 0) {
			List<PersonEducation> list = new ArrayList<PersonEducation>();
			for (int i = 0; i < educationArray.length(); i++) {
				// Each element is turned into a string and parsed again as a JSONObject before its
				// fields are read.
				String res = educationArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);

				PersonEducation education = new PersonEducation();
				education.setId(JSONParseUtil.getValue(jsonObject, "eduId", ""));
				education.setEndTime(JSONParseUtil.getValue(jsonObject,
						"endTime", ""));
				education.setSchool(JSONParseUtil.getValue(jsonObject,
						"univName", ""));
				education.setSchoolCode(JSONParseUtil.getValue(jsonObject,
						"univCode", ""));
				education.setType(JSONParseUtil.getValue(jsonObject,
						"univType", ""));
				education.setProfession(JSONParseUtil.getValue(jsonObject,
						"majorName", ""));
				education.setProfessionCode(JSONParseUtil.getValue(jsonObject,
						"majorCode", ""));
				education.setBack(JSONParseUtil.getValue(jsonObject, "eduCode",
						""));
				list.add(education);
			}

			// The same delete-then-insert pattern as the objective section, using the whole parsed
			// list.
			final List<PersonEducation> listCopy = list;
			new Thread(new Runnable() {
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mActivity);
					if (queryUtil.delete("person_education",
							"")) {
						queryUtil.insertEducation(listCopy);
					}
				};
			}).start();
			return list;
		} else {
			// Returning null means getEducationMapList builds no rows for this section.
			return null;
		}

	}

	/**
	 * 解析工作经历信息
	 */
	private List<PersonWorkExperience> parseWorkExprience(
			JSONArray workArray) throws Exception {
		if (workArray != null && workArray.length() > 0) {
			List<PersonWorkExperience> list = new ArrayList<PersonWorkExperience>();
			for (int i = 0; i < workArray.length(); i++) {
				// Each work entry is reparsed from its string form in the same way as education
				// entries.
				String res = workArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);

				PersonWorkExperience PWE = new PersonWorkExperience();
				PWE.setId(JSONParseUtil.getValue(jsonObject, "workId", ""));
				PWE.setStartTime(JSONParseUtil.getValue(jsonObject,
						"startTime", ""));
				PWE.setEndTime(JSONParseUtil.getValue(jsonObject, "endTime", ""));
				PWE.setCompany(JSONParseUtil
						.getValue(jsonObject, "comName", ""));
				PWE.setScale(JSONParseUtil
						.getValue(jsonObject, "comScale", ""));
				PWE.setPost(JSONParseUtil.getValue(jsonObject, "positionName",
						""));
				PWE.setNature(JSONParseUtil.getValue(jsonObject, "workType", ""));
				PWE.setManagerTeam(JSONParseUtil.getValue(jsonObject, "scale",
						""));
				PWE.setContent(JSONParseUtil.getValue(jsonObject, "jobContent",
						""));
				list.add(PWE);
			}

			// Clears the work-experience table and inserts the list on a separate thread; the list
			// is returned before that write finishes.
			final List<PersonWorkExperience> listCopy = list;
			new Thread(new Runnable() {
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mActivity);
					if (queryUtil.delete(
							"person_workexperience", "")) {
						queryUtil.insertWorkExperience(listCopy);
					}
				};
			}).start();
			return list;
		} else {
			return null;
		}
	}

	/**
	 * 解析技能特长列表
	 */
	private List<PersonKnowledge> parseCoreArray(JSONArray coreArray)
			throws Exception {
		// Skill entries become PersonKnowledge items; null is returned for a missing or empty
		// array, and saveTag treats that as nothing to change.
		if (coreArray != null && coreArray.length() > 0) {
			List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
			for (int i = 0; i < coreArray.length(); i++) {
				PersonKnowledge knowledge = new PersonKnowledge();
				String res = coreArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);

				knowledge.setId(JSONParseUtil.getValue(jsonObject, "skillId",
						""));
				knowledge.setCode(JSONParseUtil.getValue(jsonObject, "skillCode",
						""));
				knowledge.setTagName(JSONParseUtil.getValue(jsonObject,
						"skillName", ""));
				// A missing or non-numeric degree becomes 0.
				knowledge.setProgress(StringUtil.stringToInteger(
						JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
				list.add(knowledge);
			}
			return list;
		}
		return null;
	}

	/**
	 * 解析语言能力列表
	 */
	private List<PersonKnowledge> parseLanguageArray(JSONArray languageArray)
			throws Exception {
		// Same shape as parseCoreArray, but it reads the lang-prefixed keys.
		if (languageArray != null && languageArray.length() > 0) {
			List<PersonKnowledge> list = new ArrayList<PersonKnowledge>();
			for (int i = 0; i < languageArray.length(); i++) {
				PersonKnowledge knowledge = new PersonKnowledge();
				String res = languageArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);

				knowledge.setId(JSONParseUtil.getValue(jsonObject, "langId", ""));
				knowledge.setCode(JSONParseUtil.getValue(jsonObject, "langCode",
						""));
				knowledge.setTagName(JSONParseUtil.getValue(jsonObject,
						"langName", ""));
				knowledge.setProgress(StringUtil.stringToInteger(
						JSONParseUtil.getValue(jsonObject, "degree", ""), 0));
				list.add(knowledge);
			}
			return list;
		}
		return null;
	}

	/** 存储特长和语言信息 */
	private void saveTag(List<PersonKnowledge> coreList,
			List<PersonKnowledge> lanList) {
		// Reuses any bean already loaded, so when a list is null or empty the bean keeps its
		// previous values for that part.
		if (mKnowledgeBean == null) {
			mKnowledgeBean = new PersonKnowledgeBean();
		}
		if (coreList != null && coreList.size() > 0) {
			List<String> codeList = new ArrayList<String>();
			List<String> tagNameList = new ArrayList<String>();
			List<Integer> progressList = new ArrayList<Integer>();
			for (int i = 0; i < coreList.size(); i++) {
				codeList.add(coreList.get(i).getCode());
				tagNameList.add(coreList.get(i).getTagName());
				progressList.add(coreList.get(i).getProgress());
			}
			// The codes, names and progresses are three parallel comma-joined strings in list
			// order: entries Java/80 and SQL/60 give names "Java,SQL" and progresses "80,60".
			String codes = StringUtil.getCollectionStr(codeList, ",");
			String names = StringUtil.getCollectionStr(tagNameList, ",");
			String progresses = StringUtil.getCollectionStr(progressList, ",");
			mKnowledgeBean.setCoreCode(codes);
			mKnowledgeBean.setCoreName(names);
			mKnowledgeBean.setCoreProgress(progresses);
		}
		if (lanList != null && lanList.size() > 0) {
			List<String> codeList = new ArrayList<String>();
			List<String> tagNameList = new ArrayList<String>();
			List<Integer> progressList = new ArrayList<Integer>();
			for (int i = 0; i < lanList.size(); i++) {
				codeList.add(lanList.get(i).getCode());
				tagNameList.add(lanList.get(i).getTagName());
				progressList.add(lanList.get(i).getProgress());
			}
			String codes = StringUtil.getCollectionStr(codeList, ",");
			String names = StringUtil.getCollectionStr(tagNameList, ",");
			String progresses = StringUtil.getCollectionStr(progressList, ",");
			mKnowledgeBean.setLanguageCode(codes);
			mKnowledgeBean.setLanguageName(names);
			mKnowledgeBean.setLanguageProgress(progresses);
		}

		// This thread reads mKnowledgeBean when it runs rather than from a captured copy, and it
		// inserts only when the delete of the knowledge table returns true.
		new Thread(new Runnable() {
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil
						.getInstance(mActivity);
				if (queryUtil.delete("person_knowledge", "")) {
					queryUtil.insertKnowledge(mKnowledgeBean);
				}
			};
		}).start();
	}

	/**
	 * 解析证书名称的字符串
	 */
	private Map<String, String> parseCertification(JSONArray certificationArray)
			throws Exception {
		if (certificationArray != null && certificationArray.length() != 0) {
			// The ids, codes and names are gathered into parallel lists and joined with commas, so
			// position n in each string refers to the same certificate.
			List<String> mIdList = new ArrayList<String>();
			List<String> mCodeList = new ArrayList<String>();
			List<String> mNameList = new ArrayList<String>();

			for (int i = 0; i < certificationArray.length(); i++) {
				String res = certificationArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);

				mIdList.add(JSONParseUtil.getValue(jsonObject, "certId", ""));
				mCodeList.add(JSONParseUtil
						.getValue(jsonObject, "certCode", ""));
				mNameList
						.add(JSONParseUtil.getValue(jsonObject, "certName", ""));
			}
			String mIds = StringUtil.getCollectionStr(mIdList, ",");
			String mCodes = StringUtil.getCollectionStr(mCodeList, ",");
			String mNames = StringUtil.getCollectionStr(mNameList, ",");
			Map<String, String> map = new HashMap<String, String>();
			map.put("ID", mIds);
			map.put("q_qualification", mNames);
			map.put("q_qualification_code", mCodes);

			// The map is stored locally on a background thread with the same delete-then-insert
			// rule as the other sections.
			final Map<String, String> mapCopy = map;
			new Thread(new Runnable() {
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil
							.getInstance(mActivity);
					if (queryUtil.delete(
							"person_qualification", "")) {
						queryUtil.insertQualification(mapCopy);
					}
				};
			}).start();

			return map;
		}
		return null;
	}
	
	/**
	 * 解析附件信息的字符串
	 */
	private Map<String, String> parseAccessory(JSONArray accessoryArray) throws Exception {
		if (accessoryArray != null && accessoryArray.length() != 0) {
			Map<String, String> map = new HashMap<String, String>();
			List<String> edu_back_List = new ArrayList<String>();//	1. 学历证书
			List<String> degree_List = new ArrayList<String>();//	2. 学位证书
			List<String> other_list = new ArrayList<String>();//	3. 其他附件
			List<String> vivid_list = new ArrayList<String>();//4. 个人生活照
			List<String> video_list = new ArrayList<String>();//	5. 公开视频
			List<String> link_list = new ArrayList<String>();//6. 个人超链

			for (int i = 0; i < accessoryArray.length(); i++) {
				String res = accessoryArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(res);
				// The fileUse code picks the target list; a missing or non-numeric code becomes 0,
				// and any code without a case here is dropped.
				int use = StringUtil.stringToInteger(JSONParseUtil
						.getValue(jsonObject, "fileUse", ""), 0);
				switch (use) {
				case 11:
					edu_back_List.add(JSONParseUtil.getValue(jsonObject,
							"filePath", ""));
					break;
				case 12:
					degree_List.add(JSONParseUtil.getValue(jsonObject,
							"filePath", ""));
					break;
				case 13:
					other_list.add(JSONParseUtil.getValue(jsonObject,
							"filePath", ""));
					break;
				case 21:
					vivid_list.add(JSONParseUtil.getValue(jsonObject,
							"filePath", ""));
					break;
				case 22:
					link_list.add(JSONParseUtil.getValue(jsonObject,
							"filePath", ""));
					break;
				case 23:
					video_list.add(JSONParseUtil.getValue(jsonObject, "filePath",
							""));
					break;
				}
			}
			// Every key is put into the map even when its list is empty, so the lookups in
			// getAssessoryMapList find an entry for each of them.
			String edu_back = StringUtil.getCollectionStr(edu_back_List, ",");
			String degree = StringUtil.getCollectionStr(degree_List, ",");
			String other = StringUtil.getCollectionStr(other_list, ",");
			String vivid = StringUtil.getCollectionStr(vivid_list, ",");
			String video = StringUtil.getCollectionStr(video_list, ",");
			String link = StringUtil.getCollectionStr(link_list, ",");
			
			map.put("a_edu_back", edu_back);
			map.put("a_degree", degree);
			map.put("a_other", other);
			map.put("a_vivid", vivid);
			map.put("a_video", video);
			map.put("a_link", link);

			// The paths map is written to the local table in the background once delete on that
			// table succeeds.
			final Map<String, String> mapCopy = map;
			new Thread(new Runnable() {
				public void run() {
					PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
					if (queryUtil.delete("person_assessory", "")) {
						queryUtil.insertAssessory(mapCopy);
					}
				};
			}).start();
			
			return map;
		}
		return null;
	}

	/**
	 * Cancels each task that has not been cancelled yet; the threads started by the parse methods
	 * are not touched here.
	 */
	public void onDestroy() {
		closeLoadingDialog();
		if (mResumeLoadTask != null && !mResumeLoadTask.isCancelled()) {
			mResumeLoadTask.cancel(true);
		}
		if (mResumeRequestTask != null && !mResumeRequestTask.isCancelled()) {
			mResumeRequestTask.cancel(true);
		}
		if (mUpdateTreeDataTask != null && !mUpdateTreeDataTask.isCancelled()) {
			mUpdateTreeDataTask.cancel(true);
		}
		super.onDestroy();
	}

	private class UpdateTreeDataTask extends
			AsyncTask<Void, Void, List<List<Map<String, String>>>> {

		/**
		 * The tree is built on a worker thread, so the getters' preference writes and their
		 * mProgresses updates also happen off the main thread.
		 */
		protected List<List<Map<String, String>>> doInBackground(Void... params) {
			return getListTreeData();
		}

		protected void onPostExecute(List<List<Map<String, String>>> result) {
			super.onPostExecute(result);
			notifyTreeData(result);
		}
	}

	private class PersonResumeLoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Reads every section except the user data from the local store; the user bean comes from
		 * preferences in initData.
		 */
		protected Void doInBackground(Void... arg0) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			mObjectiveBean = queryUtil.queryObjectiveBean("");
			mEducationList = queryUtil.queryEducation("");
			mWorkExperienceList = queryUtil.queryWorkExperience("");
			mKnowledgeBean = queryUtil.queryKnowledge("");
			mQuaqlificationMap = queryUtil.queryQualification("");
			mAssessoryMap = queryUtil.queryAccessory("");
			return null;
		}

		/**
		 * Rebuilds the tree once every section field has been loaded.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateTreeData();
		}
	}

	private class PersonResumeRequestTask extends JsonPostAsyncTask { // 将个人简历的信息加载到这里
		public PersonResumeRequestTask() {
			// The login key from ConfigUtil is passed to JsonPostAsyncTask along with the
			// activity.
			super(mActivity, ConfigUtil.getLoginKey());
		}

		/**
		 * On a failed request only the message is shown; the tree is not rebuilt and the section
		 * fields stay as they were.
		 */
		protected void requestFailed(String errorMsg, int errorCode) {
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * After a parse exception the tree is still rebuilt from the fields as they stand.
		 */
		protected void handleResponse(JSONArray jsonArray) {
			try {
				parseResult(jsonArray);
				updateTreeData();
				// The tree holds the account's own CV now: a new registration's editors start from it, not empty.
				ConfigUtil.registerMap.remove(ConfigUtil.getLoginId());
			} catch (Exception e) {
				e.printStackTrace();
				updateTreeData();
			}
		}

		/**
		 * The body is an empty list, so the account and service in pinHead alone tell the server
		 * which CV to return.
		 */
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}

		/**
		 * The head carries the login id as the account, the login type as a string for the role,
		 * the fixed service name "vitae_general", and a sign computed from that service name.
		 */
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_general";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}
}
