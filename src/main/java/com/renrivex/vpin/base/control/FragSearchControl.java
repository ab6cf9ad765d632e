/*
 * Runs keyword searches against one of six server listings chosen by mSearchType, and keeps the
 * results in per-type lists that a concrete subclass displays. searchTask and loadMoreResult start
 * SearchTask or LoadMoreResultTask. Their pinHead and pinBody build a signed request from getHead,
 * getService and the pin*Body* builders for the current type. handleResponse then routes the
 * returned JSON array to the matching deal*Result* method, which parses it with a parse*Result
 * method and calls back into the abstract refreshList, loadList, loadMoreResult and
 * notify*ListData hooks. Search history is read from and written to a local store through
 * PersonQueryUtil, and NotifyCollectTask fills mCollectMap with follow states. mSearchType,
 * mSearchContent and, for type 3, mParentId must be set before a task starts, because every
 * request builder reads these fields instead of taking arguments.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.adapter.PersonHeadhunterAdapter;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.model.Head;
import com.dranebex.model.InfoBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.model.PersonInviteBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on mContext, showToast, showLoadingDialog and closeLoadingDialog from BaseActivity. Each
 * task starter skips creating a new task while CommonUtil.isRuning reports that the stored task of
 * that kind is still running.
 */
public abstract class FragSearchControl extends BaseActivity {
	
	// 搜索结果每一项的状态(阅读和未阅读、关注和未关注)
	protected Map<String, Object> mCollectMap;
	// 查询类型(1：职位联系库，2：猎头联系库，3：讨论组话题库，4：资讯分享库，5：寻职订阅库，6：企业招聘库)
	protected int mSearchType;
	// (默认是收件箱1，发件箱2)
	protected int mInviteType;
	// 父ID
	protected String mParentId;
	// 搜索的关键词
	protected String mSearchContent;
	// 资讯分享适配器
	protected PersonInfoAdapter mInfoAdapter;
	// 职位邀约适配器
	protected PersonInviteAdapter mInviteAdapter;
	// 讨论组话题适配器
	protected PersonGroupTopicAdapter mGroupAdapter;
	// 猎头信息适配器
	protected PersonHeadhunterAdapter mHunterAdapter;
	// 寻职信息适配器
	protected CompanyIssueAdapter mIssueAdapter;
	// 已发布的面试适配器
	protected CompanySelectedAdapter mSelectedAdapter;
	// 资讯分享库数据
	protected List<InfoBean> mInfoList;
	// 职位邀约数据
	protected List<PersonInviteBean> mInviteList;
	// 讨论组话题库数据
	protected List<PersonGroupTopicBean> mGroupList;
	// 猎头信息库数据
	protected List<CompanyIssueBean> mHunterList;
	// 寻职信息库数据
	protected List<CompanyIssueBean> mIssueList;
	// 点击的条目索引
	protected int mClickPos;
	// 企业已发布的面试
	protected List<CompanySelectedBean> mSelectedList;
	protected List<String> mCareList;
	// 查询搜索历史任务
	private QuerySearchHistoryTask mQuerySearchHistoryTask;
	// 搜索任务
	private SearchTask mSearchTask;
	// 加载更多搜索任务
	private LoadMoreResultTask mLoadMoreResultTask;
	/**
	 * Held so that notifyCollect can skip starting a second follow-state query while one is still
	 * running.
	 */
	private NotifyCollectTask mNotifyCollectTask;

	public FragSearchControl() {
		// Created here because dealCollect and parseCollectResult write to it without a null
		// check; the result lists, by contrast, are created lazily by the deal*ResultNewest
		// methods.
		mCollectMap = new HashMap<String, Object>();
		mInviteType = 1;
	}

	/**
	 * 初始化搜索历史记录
	 */
	protected void initHistoryData() {
		// Queries history for the current mSearchType; the result reaches notifySearchHistoryList
		// only when it is non-empty.
		if (!CommonUtil.isRuning(mQuerySearchHistoryTask)) {
			mQuerySearchHistoryTask = new QuerySearchHistoryTask();
			mQuerySearchHistoryTask.execute();
		}
	}

	
	/**
	 * 请求头
	 * 
	 * @param service
	 * @return
	 */
	private Head getHead(String service) {
		// Header shared by both search tasks. The sign is computed from the service name alone
		// through EncryptUtil.getSign, and the role is the login type as a decimal string, so a
		// login type of 2 becomes "2". NotifyCollectTask builds the same header inline with a
		// fixed service name.
		String account = ConfigUtil.getLoginId();
		String role = new StringBuilder(String.valueOf(ConfigUtil.getLoginType())).toString();
		String sign = EncryptUtil.getSign(service);
		Head head = new Head();
		head.setService(service);
		head.setAccount(account);
		head.setRole(role);
		head.setSign(sign);
		return head;
	}
	
	/**
	 * 搜索
	 */
	protected void searchTask() {
		// When offline, only a toast is shown and no subclass hook is called, so the list UI keeps
		// its current state.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mSearchTask)) {
				mSearchTask = new SearchTask();
				mSearchTask.execute();
			}
		}
	}
	
	/**
	 * 加载更多搜索结果
	 */
	protected void loadMoreResult() {
		// Starts the paging request; unlike the abstract loadMoreResult(boolean) overload, which
		// is the subclass hook the More handlers call with the paging outcome.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mLoadMoreResultTask)) {
				mLoadMoreResultTask = new LoadMoreResultTask();
				mLoadMoreResultTask.execute();
			}
		}
	}
	
	/**
	 * 根据查询类型查询对于接口
	 * 
	 * @param searchType
	 * @return
	 */
	private String getService(int searchType) {
		// Maps the search type to the service name placed in the header. Types 1 to 6 here follow
		// the same numbering as the body builders and response switches in both tasks.
		String servcie = "";
		switch (mSearchType) {
		// 查询类型(1：职位联系库，2：猎头联系库，3：讨论组话题库，4：资讯分享库，5：寻职订阅库)
		case 1:
			servcie = "person_position_list";
			break;
		case 2:
			servcie = "hunter_position_list";
			break;
		case 3:
			servcie = "forum_topic_list";
			break;
		case 4:
			servcie = "info_list";
			break;
		case 5:
			servcie = "position_list";
			break;
		// 已发布职位
		case 6:
			servcie = "employ_position_general";
			break;
		default:
			servcie = "";
			break;
		}
		return servcie;
	}
	
	/**
	 * 组拼面邀搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinSelectBodyNew() {
		// Every body builder returns a one-element list holding a single map. Each *BodyNew
		// builder sends queryType "1", and each *BodyMore builder sends "2".
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("employStatus", "10");
		contentMap.put("queryType", "1");
		contentMap.put("searchContent", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 组拼面邀搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinSelectBodyMore() {
		// Unlike the other More builders, this one sends the same fixed queryTime as the first
		// page instead of a time taken from the last loaded item.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("employStatus", "10");
		contentMap.put("queryType", "2");
		contentMap.put("searchContent", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理结果刷新
	 * @param arr
	 * @throws Exception
	 */
	private void dealSelectResultNewest(JSONArray arr) throws Exception {
		// Replaces the list instead of appending. A null or empty parse leaves the list empty and
		// skips refreshList, but loadList(true) and the notify hook still run so the UI can show
		// the empty state. A first page of 20 items gives refreshList(true); 7 items give
		// refreshList(false).
		List<CompanySelectedBean> data = parseSelectResult(arr);
		if (mSelectedList == null) {
			mSelectedList = new ArrayList<CompanySelectedBean>();
		}
		mSelectedList.clear();
		if ((data != null) && (data.size() > 0)) {
			mSelectedList.addAll(data);
			if (mSelectedList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifySelectedListData();
	}

	/**
	 * 处理结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealSelectResultMore(JSONArray arr) throws Exception {
		// Expects mSelectedList to exist already, so a first-page result for type 6 must have been
		// handled before. With a page of exactly 20 items, refreshList(true) and
		// loadMoreResult(false) are called; 12 items give refreshList(false) and
		// loadMoreResult(true); an empty or null page calls only loadMoreResult(true).
		List<CompanySelectedBean> data = parseSelectResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mSelectedList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				refreshList(false);
				loadMoreResult(true);
			}
			notifySelectedListData();
		} else {
			loadMoreResult(true);
		}
		notifySelectedListData();
	}

	/**
	 * 解析面邀结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<CompanySelectedBean> parseSelectResult(JSONArray arr) throws Exception {
		// Returns null, not an empty list, for a null or empty array, and each caller tests both.
		// Each element is turned back into text and parsed as its own JSONObject. Missing keys
		// become "", except "type", which defaults to "0".
		List<CompanySelectedBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<CompanySelectedBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);

				CompanySelectedBean person = new CompanySelectedBean();
				String id = JSONParseUtil.getValue(cell, "positionId", "");
				person.setId(id);
				String name = JSONParseUtil.getValue(cell, "positionName", "");
				person.setName(name);
				String nameCode = JSONParseUtil.getValue(cell, "positionCode", "");
				person.setNameCode(nameCode);
				String acceptNum = JSONParseUtil.getValue(cell, "acceptNum", "");
				person.setAcceptNum(acceptNum);
				String status = JSONParseUtil.getValue(cell, "status", "");
				person.setStatus(status);
				String type = JSONParseUtil.getValue(cell, "type", "0");
				person.setType(type);
				String sort = JSONParseUtil.getValue(cell, "sort", "");
				person.setSort(sort);
				String time = JSONParseUtil.getValue(cell, "addTime", "");
				person.setTime(time);
				data.add(person);
			}
		}
		return data;
	}
	
	/**
	 * 组拼面邀搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinInviteBodyNew() {
		// mInviteType goes out as a string, so a type of 2 becomes "2".
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("acceptStatus", "0");
		contentMap.put("queryType", "1");
		contentMap.put("queryTime", "19700101000000");
		contentMap.put("searchType", new StringBuilder(String.valueOf(mInviteType)).toString());
		contentMap.put("searchContent", mSearchContent);
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 组拼面邀搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinInviteBodyMore() {
		// The paging cursor comes from the last item in mInviteList, so the list order set by the
		// Newest and More handlers decides which time is sent. With no loaded items, a fixed
		// string is sent instead.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("acceptStatus", "0");
		contentMap.put("queryType", "2");
		if ((mInviteList != null) && (mInviteList.size() > 0)) {
			// The stored edit time is a raw string here, so it is passed straight to
			// DateUtil.formatDate. The hunter, group and info builders instead first turn a stored
			// millisecond value back into a string.
			String queryTime = DateUtil.formatDate(mInviteList.get((mInviteList.size() - 1)).getEditTime(), 0, 6);
			contentMap.put("queryTime", queryTime);
		} else {
			contentMap.put("queryTime", "21000101000000");
		}
		contentMap.put("searchType", new StringBuilder(String.valueOf(mInviteType)).toString());
		contentMap.put("searchContent", mSearchContent);
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理面邀结果新
	 * @param arr
	 * @throws Exception
	 */
	private void dealInviteResultNewest(JSONArray arr) throws Exception {
		// Same replace-then-notify flow as dealSelectResultNewest, with 20 or more first-page
		// items leading to refreshList(true).
		List<PersonInviteBean> data = parseInviteResult(arr);
		if (mInviteList == null) {
			mInviteList = new ArrayList<PersonInviteBean>();
		}
		mInviteList.clear();
		if ((data != null) && (data.size() > 0)) {
			mInviteList.addAll(data);
			if (mInviteList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifyInviteListData();
	}
	
	/**
	 * 处理面邀结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealInivteResultMore(JSONArray arr) throws Exception {
		// Appends to mInviteList without a null check, so a first-page result for type 1 must have
		// been handled first. Only a page of exactly 20 items leaves paging open with
		// loadMoreResult(false).
		List<PersonInviteBean> data = parseInviteResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mInviteList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				refreshList(false);
				loadMoreResult(true);
			}
			notifyInviteListData();
		} else {
			loadMoreResult(true);
		}
	}

	/**
	 * 组拼猎头信息搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinHunterBodyNew() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "1");
		contentMap.put("searchContent", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}

	/**
	 * 组拼猎头信息搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinHunterBodyMore() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "2");
		contentMap.put("searchContent", mSearchContent);
		if ((mHunterList != null) && (mHunterList.size() > 0)) {
			// The cursor uses getTime, which parseHunterResult fills from "addTime". The issue
			// builder instead pages on the "editTime" value.
			long postTime = mHunterList.get((mHunterList.size() - 1)).getTime();
			String queryTime = DateUtil.formatDate(DateUtil.millSecond2String(postTime), 0, 6);
			contentMap.put("queryTime", queryTime);
		} else {
			contentMap.put("queryTime", "21000101000000");
		}
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理猎头结果刷新
	 * @param arr
	 * @throws Exception
	 */
	private void dealHunterResultNewest(JSONArray arr) throws Exception {
		List<CompanyIssueBean> data = parseHunterResult(arr);
		if (mHunterList == null) {
			mHunterList = new ArrayList<CompanyIssueBean>();
		}
		mHunterList.clear();
		if ((data != null) && (data.size() > 0)) {
			// Inserting at index 0 into the just-cleared list gives the same order as a plain
			// append.
			mHunterList.addAll(0, data);
			if (mHunterList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifyHunterListData();
	}

	/**
	 * 处理猎头结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealHunterResultMore(JSONArray arr) throws Exception {
		List<CompanyIssueBean> data = parseHunterResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mHunterList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				refreshList(false);
				loadMoreResult(true);
			}
			notifyHunterListData();
		} else {
			loadMoreResult(true);
		}
		notifyHunterListData();
	}

	/**
	 * 组拼讨论组话题搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinGroupBodyNew() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		// Only this listing sends the search text under "content" and adds the parent section id,
		// so mParentId must be set before a type 3 search.
		contentMap.put("sectionId", mParentId);
		contentMap.put("queryType", "1");
		contentMap.put("status", "10");
		contentMap.put("content", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}

	/**
	 * 组拼讨论组话题搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinGroupBodyMore() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("sectionId", mParentId);
		contentMap.put("queryType", "2");
		contentMap.put("status", "10");
		contentMap.put("content", mSearchContent);
		if ((mGroupList != null) && (mGroupList.size() > 0)) {
			// Pages on the send time, which parseGroupResult fills from "addTime".
			long postTime = mGroupList.get((mGroupList.size() - 1)).getSendTime();
			String queryTime = DateUtil.formatDate(DateUtil.millSecond2String(postTime), 0, 6);
			contentMap.put("queryTime", queryTime);
		} else {
			contentMap.put("queryTime", "21000101000000");
		}
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理讨论组结果刷新
	 * @param arr
	 * @throws Exception
	 */
	private void dealGroupResultNewest(JSONArray arr) throws Exception {
		List<PersonGroupTopicBean> data = parseGroupResult(arr);
		if (mGroupList == null) {
			mGroupList = new ArrayList<PersonGroupTopicBean>();
		}
		mGroupList.clear();
		if ((data != null) && (data.size() > 0)) {
			mGroupList.addAll(data);
			if (mGroupList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifyGroupListData();
	}

	/**
	 * 处理讨论组结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealGroupResultMore(JSONArray arr) throws Exception {
		List<PersonGroupTopicBean> data = parseGroupResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mGroupList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				refreshList(false);
				loadMoreResult(true);
			}
			notifyGroupListData();
		} else {
			loadMoreResult(true);
		}
	}
	
	/**
	 * 组拼资讯分享搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinInfoBodyNew() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "1");
		// The plate id is fixed at "0" on both first page and paging.
		contentMap.put("plateId", "0");
		contentMap.put("searchContent", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}

	/**
	 * 组拼资讯分享搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinInfoBodyMore() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "2");
		contentMap.put("plateId", "0");
		contentMap.put("searchContent", mSearchContent);
		if ((mInfoList != null) && (mInfoList.size() > 0)) {
			// Pages on getTime, which parseInfoResult fills from "infoTime".
			long postTime = mInfoList.get((mInfoList.size() - 1)).getTime();
			String queryTime = DateUtil.formatDate(DateUtil.millSecond2String(postTime), 0, 6);
			contentMap.put("queryTime", queryTime);
		} else {
			contentMap.put("queryTime", "21000101000000");
		}
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理资讯结果刷新
	 * @param arr
	 * @throws Exception
	 */
	private void dealInfoResultNewest(JSONArray arr) throws Exception {
		List<InfoBean> data = parseInfoResult(arr);
		if (mInfoList == null) {
			mInfoList = new ArrayList<InfoBean>();
		}
		mInfoList.clear();
		if ((data != null) && (data.size() > 0)) {
			mInfoList.addAll(data);
			if (mInfoList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifyInfoListData();
	}
	
	/**
	 * 处理资讯结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealInfoResultMore(JSONArray arr) throws Exception {
		List<InfoBean> data = parseInfoResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mInfoList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				refreshList(false);
				loadMoreResult(true);
			}
			notifyInfoListData();
		} else {
			loadMoreResult(true);
		}
	}
	
	/**
	 * 组拼寻职订阅搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinIssueBodyNew() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "1");
		contentMap.put("status", "0");
		contentMap.put("searchContent", mSearchContent);
		contentMap.put("queryTime", "19700101000000");
		data.add(contentMap);
		return data;
	}

	/**
	 * 组拼寻职订阅搜索body
	 * 
	 * @return
	 */
	private List<Map<String, Object>> pinIssueBodyMore() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("queryType", "2");
		contentMap.put("status", "0");
		contentMap.put("searchContent", mSearchContent);
		// Pages on getEndTime, filled from "editTime", of the last item in mIssueList.
		if (mIssueList.size() > 0) {
			long postTime = mIssueList.get((mIssueList.size() - 1)).getEndTime();
			String queryTime = DateUtil.formatDate(DateUtil.millSecond2String(postTime), 0, 6);
			contentMap.put("queryTime", queryTime);
		} else {
			contentMap.put("queryTime", "21000101000000");
		}
		data.add(contentMap);
		return data;
	}
	
	/**
	 * 处理寻职结果刷新
	 * @param arr
	 * @throws Exception
	 */
	private void dealIssueResultNewest(JSONArray arr) throws Exception {
		// Same replace-then-notify flow as the other Newest handlers, with 20 or more items
		// leading to refreshList(true).
		List<CompanyIssueBean> data = parseIssueResult(arr);
		if (mIssueList == null) {
			mIssueList = new ArrayList<CompanyIssueBean>();
		}
		mIssueList.clear();
		if ((data != null) && (data.size() > 0)) {
			mIssueList.addAll(0, data);
			if (mIssueList.size() >= 20) {
				refreshList(true);
			} else {
				refreshList(false);
			}
		}
		loadList(true);
		notifyIssueListData();
	}

	/**
	 * 处理寻职结果更多
	 * @param arr
	 * @throws Exception
	 */
	private void dealIssueResultMore(JSONArray arr) throws Exception {
		// A full page of exactly 20 appended items keeps paging open; a shorter page calls
		// loadMoreResult(true) before refreshList(false).
		List<CompanyIssueBean> data = parseIssueResult(arr);
		if ((data != null) && (data.size() > 0)) {
			mIssueList.addAll(data);
			if (data.size() == 20) {
				refreshList(true);
				loadMoreResult(false);
			} else {
				loadMoreResult(true);
				refreshList(false);
			}
			notifyIssueListData();
		} else {
			loadMoreResult(true);
		}
	}

	/**
	 * 解析面邀结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<PersonInviteBean> parseInviteResult(JSONArray arr) throws Exception {
		// Every field is stored as the raw string from the response, including times, and the
		// invite type is fixed to "0" for each search result.
		List<PersonInviteBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<PersonInviteBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);

				PersonInviteBean invite = new PersonInviteBean();
				// 职位ID
				String postId = JSONParseUtil.getValue(cell, "positionId", "");
				invite.setPostId(postId);
				// 职位名称
				String post = JSONParseUtil.getValue(cell, "positionName", "");
				invite.setPost(post);
				// 层级名称
				String postCode = JSONParseUtil.getValue(cell, "positionCode", "");
				invite.setPostCode(postCode);
				// 层级描述
				String postDesc = JSONParseUtil.getValue(cell, "positionDesc", "");
				invite.setPostDesc(postDesc);
				// 企业ID
				String cId = JSONParseUtil.getValue(cell, "comId", "");
				invite.setcId(cId);
				// 企业名称
				String cName = JSONParseUtil.getValue(cell, "comName", "");
				invite.setcName(cName);
				// 企业头像
				String cLogo = JSONParseUtil.getValue(cell, "logo", "");
				invite.setcLogo(cLogo);
				// 入库时间
				String addTime = JSONParseUtil.getValue(cell, "addTime", "");
				invite.setAddTime(addTime);
				// 发出邀请更新时间
				String sendTime = JSONParseUtil.getValue(cell, "edittime", "");
				invite.setEditTime(sendTime);
				// 记录是否被阅读
				String isLook = JSONParseUtil.getValue(cell, "isRead", "");
				invite.setIsLook(isLook);
				// 记录是否回复状态
				String recordState = JSONParseUtil.getValue(cell, "acceptStatus", "");
				invite.setRecordState(recordState);
				// 回复邀约时间
				String respTime = JSONParseUtil.getValue(cell, "respondTime", "");
				invite.setRespTime(respTime);
				// 企业报价
				String cPay = JSONParseUtil.getValue(cell, "pay", "");
				invite.setcPay(cPay);
				// 企业所在城市
				String cCity = JSONParseUtil.getValue(cell, "cityName", "");
				invite.setcCity(cCity);
				String cCityCode = JSONParseUtil.getValue(cell, "cityCode", "");
				invite.setcCityCode(cCityCode);
				// 企业联系地址
				String cAddress = JSONParseUtil.getValue(cell, "address", "");
				invite.setcAddress(cAddress);
				// 企业团队风格
				String cTeam = JSONParseUtil.getValue(cell, "teamEvalName", "");
				invite.setcTeam(cTeam);
				// 企业特点
				String cFeature = JSONParseUtil.getValue(cell, "feature", "");
				invite.setcFeature(cFeature);
				// 邀约类型（0表示职位邀约，1表示圈子邀约）
				invite.setType("0");
				data.add(invite);
			}
		}
		return data;
	}

	/**
	 * 解析猎头结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<CompanyIssueBean> parseHunterResult(JSONArray arr) throws Exception {
		List<CompanyIssueBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<CompanyIssueBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);
				CompanyIssueBean issue = new CompanyIssueBean();
				String id = JSONParseUtil.getValue(cell, "positionId", "");
				issue.setId(id);
				String icoUrl = JSONParseUtil.getValue(cell, "logo", "");
				issue.setIconUrl(icoUrl);
				String pay = JSONParseUtil.getValue(cell, "pay", "");
				issue.setPay(pay);
				String nameCode = JSONParseUtil.getValue(cell, "positionCode", "");
				issue.setNameCode(nameCode);
				String name = JSONParseUtil.getValue(cell, "positionName", "");
				issue.setName(name);
				String desc = JSONParseUtil.getValue(cell, "positionDesc", "");
				issue.setDesc(desc);
				String isHead = JSONParseUtil.getValue(cell, "isBounty", "");
				// Flags and times are converted here: "isBounty" through StringUtil.stringToByte,
				// "status" to an int with 0 as fallback, and both time fields through
				// DateUtil.string2Long.
				issue.setIsHead(StringUtil.stringToByte(isHead));
				String state = JSONParseUtil.getValue(cell, "status", "");
				issue.setState(StringUtil.stringToInteger(state, 0));
				// Search results always start as unread.
				issue.setIsRead((byte) 0);
				String time = JSONParseUtil.getValue(cell, "addTime", "");
				issue.setTime(DateUtil.string2Long(time, 6));
				String endTime = JSONParseUtil.getValue(cell, "editTime", "");
				issue.setEndTime(DateUtil.string2Long(endTime, 6));
				String companyId = JSONParseUtil.getValue(cell, "comId", "");
				issue.setCompanyId(companyId);
				String companyName = JSONParseUtil.getValue(cell, "comName", "");
				issue.setCompanyName(companyName);
				data.add(issue);
			}
		}
		return data;
	}
	
	/**
	 * 解析讨论组结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<PersonGroupTopicBean> parseGroupResult(JSONArray arr) throws Exception {
		List<PersonGroupTopicBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<PersonGroupTopicBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);

				PersonGroupTopicBean person = new PersonGroupTopicBean();
				String id = JSONParseUtil.getValue(cell, "topicId", "");
				person.setId(id);
				String groupId = JSONParseUtil.getValue(cell, "sectionId", "");
				person.setGroupId(groupId);
				String sendId = JSONParseUtil.getValue(cell, "userId", "");
				person.setSendId(sendId);
				String sendName = JSONParseUtil.getValue(cell, "account", "");
				person.setSendName(sendName);
				String sendIcon = JSONParseUtil.getValue(cell, "icon", "");
				person.setSendIcon(sendIcon);
				String sendTime = JSONParseUtil.getValue(cell, "addTime", "");
				person.setSendTime(DateUtil.string2Long(sendTime, 6));
				String vip = JSONParseUtil.getValue(cell, "vip", "");
				// Only the exact string "1" marks VIP; any other value, including a missing key,
				// gives 0.
				person.setIsVip(StringUtil.isEqually("1", vip) ? (byte) 1 : (byte) 0);
				String assessCount = JSONParseUtil.getValue(cell, "replayAmount", "");
				person.setAssessCount(StringUtil.stringToInteger(assessCount, 0));
				String efficaciousCount = JSONParseUtil.getValue(cell, "validAmount", "");
				person.setEfficaciousCount(StringUtil.stringToInteger(efficaciousCount, 0));
				// Every topic built from search results gets the fixed type 10.
				person.setType(10);
				String shutup = JSONParseUtil.getValue(cell, "shutup", "");
				// 是否被禁言
				person.setShutup(StringUtil.stringToInteger(shutup, 0));
				// A shutup value of 1 replaces the server content with a localized placeholder and
				// clears the link and image, so none of that topic's posted material is kept. Any
				// other value, or a missing key (which falls back to 0), keeps the server text,
				// link and file path.
				if (person.getShutup() == 1) {
					person.setContent(getString(R.string.person_group_topic_shutup));
					person.setLink("");
					person.setImgUrl("");
				} else {
					String content = JSONParseUtil.getValue(cell, "topicContent", "");
					person.setContent(content);
					String link = JSONParseUtil.getValue(cell, "link", "");
					person.setLink(link);
					String imgUrl = JSONParseUtil.getValue(cell, "filePath", "");
					person.setImgUrl(imgUrl);
				}
				data.add(person);
			}
		}
		return data;
	}
	
	/**
	 * 解析资讯结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<InfoBean> parseInfoResult(JSONArray arr) throws Exception {
		List<InfoBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<InfoBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);

				InfoBean info = new InfoBean();
				String id = JSONParseUtil.getValue(cell, "infoId", "");
				info.setId(id);
				String imgUrl = JSONParseUtil.getValue(cell, "infoPath", "");
				info.setImgUrl(imgUrl);
				String title = JSONParseUtil.getValue(cell, "infoTitle", "");
				info.setTitle(title);
				String content = JSONParseUtil.getValue(cell, "infoGeneral", "");
				info.setContent(content);
				String httpUrl = JSONParseUtil.getValue(cell, "infoUrl", "");
				info.setHttpUrl(httpUrl);
				String time = JSONParseUtil.getValue(cell, "infoTime", "");
				info.setTime(DateUtil.string2Long(time, 6));
				// Read, type and stow start at fixed values for every search result.
				info.setRead(0);
				info.setType("0");
				info.setStow(0);
				data.add(info);
			}
		}
		return data;
	}

	/**
	 * 解析寻职结果
	 * 
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private List<CompanyIssueBean> parseIssueResult(JSONArray arr) throws Exception {
		// Reads the same keys as parseHunterResult apart from "logo", "pay", "comId" and
		// "comName", so those bean fields are never set by this parser.
		List<CompanyIssueBean> data = null;
		if ((arr != null) && (arr.length() != 0)) {
			data = new ArrayList<CompanyIssueBean>();
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);
				CompanyIssueBean issue = new CompanyIssueBean();
				String id = JSONParseUtil.getValue(cell, "positionId", "");
				issue.setId(id);
				String nameCode = JSONParseUtil.getValue(cell, "positionCode", "");
				issue.setNameCode(nameCode);
				String name = JSONParseUtil.getValue(cell, "positionName", "");
				issue.setName(name);
				String desc = JSONParseUtil.getValue(cell, "positionDesc", "");
				issue.setDesc(desc);
				String isHead = JSONParseUtil.getValue(cell, "isBounty", "");
				issue.setIsHead(StringUtil.stringToByte(isHead));
				String state = JSONParseUtil.getValue(cell, "status", "");
				issue.setState(StringUtil.stringToInteger(state, 0));
				issue.setIsRead((byte) 0);
				String time = JSONParseUtil.getValue(cell, "addTime", "");
				issue.setTime(DateUtil.string2Long(time, 6));
				String endTime = JSONParseUtil.getValue(cell, "editTime", "");
				issue.setEndTime(DateUtil.string2Long(endTime, 6));
				data.add(issue);
			}
		}
		return data;
	}
	
	/**
	 * 刷新是否关注状态
	 */
	protected void notifyCollect() {
		// When offline, shows a toast and leaves mCollectMap unchanged.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			Toast.makeText(mContext, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else {
			if (!CommonUtil.isRuning(mNotifyCollectTask)) {
				mNotifyCollectTask = new NotifyCollectTask();
				mNotifyCollectTask.execute();
			}
		}
	}
	
	/**
	 * 解析刷新是否关注结果
	 * 
	 * @param arr
	 * @throws Exception
	 */
	private void parseCollectResult(JSONArray arr) throws Exception {
		// Adds or overwrites one entry per element, keyed by "itemId" with the "type" string as
		// value; a repeated itemId keeps the last value. Entries are never removed here, so only
		// dealCollect drops keys.
		if ((arr != null) && (arr.length() != 0)) {
			for (int i = 0; i < arr.length(); i++) {
				String jsonCell = arr.get(i).toString();
				JSONObject cell = new JSONObject(jsonCell);
				String itemId = JSONParseUtil.getValue(cell, "itemId", "");
				String type = JSONParseUtil.getValue(cell, "type", "");
				mCollectMap.put(itemId, type);
			}
		}
	}

	/**
	 * 取消/关注
	 * 
	 * @param isCollect
	 * @param id
	 */
	protected void  dealCollect(boolean isCollect, String id) {
		// Local toggle only, with no request sent. If id "a" is absent and isCollect is true, it
		// is added with value true. If "a" is present and isCollect is false, it is removed.
		// Present with true, or absent with false, leaves the map unchanged.
		if (mCollectMap.containsKey(id)) {
			if (!isCollect) {
				mCollectMap.remove(id);
			}
		} else {
			if (isCollect) {
				mCollectMap.put(id, true);
			}
		}
	}
	
	/**
	 * 本地数据库保存搜索记录
	 */
	protected void saveSearchHistory(final String content) {
		// Each call starts a new thread. mSearchType is read when the thread runs, not when the
		// method is called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
				// The lookup passes only the text. On a hit, only search_time is rewritten and the
				// stored search_type is kept.
				Map<String, String> history = queryUtil.getSearchHistory(content);
				// 如果存在则更新时间，否则添加记录
				if (history == null) {
					history = new HashMap<String, String>();
					history.put("search_content", content);
					history.put("search_type", mSearchType + "");
					history.put("search_time", DateUtil.getMillisecond() + "");
					queryUtil.insertSearchHistory(history);
				} else {
					history.put("search_time", DateUtil.getMillisecond() + "");
					queryUtil.updateSearchHistory(history);
				}
			}
		}).start();
	}

	/**
	 * 刷新搜索数据
	 */
	protected abstract void refreshList(boolean isLoadMore);
	/**
	 * 加载第一次查询结果
	 * @param isFirst
	 */
	protected abstract void loadList(boolean isFirst);
	/**
	 * 加载更多搜索结果
	 */
	protected abstract void loadMoreResult(boolean isFinish);
	/**
	 * Receives only non-empty lists from QuerySearchHistoryTask.
	 */
	protected abstract void notifySearchHistoryList(List<Map<String, String>> resultList);
	/**
	 * The notify hooks run after the matching result list has been replaced or extended, and the
	 * Newest handlers call them even when no data came back.
	 */
	protected abstract void notifyInviteListData();
	protected abstract void notifyGroupListData();
	protected abstract void notifyHunterListData();
	protected abstract void notifyInfoListData();
	protected abstract void notifyIssueListData();
	protected abstract void notifySelectedListData();
	/**
	 * 查询搜索记录
	 */
	private class QuerySearchHistoryTask extends AsyncTask<Void, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(Void... arg0) {
			// Builds a selection string with the type in quotes, so type 3 gives search_type='3'.
			// This matches the mSearchType + "" value that saveSearchHistory stores.
			String query = "search_type='" + mSearchType + "'";
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
			return queryUtil.querySearchHistory(query);
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			// A null or empty result produces no callback, so the subclass keeps whatever history
			// it already shows.
			if (result != null && result.size() > 0) {
				notifySearchHistoryList(result);
			}
		}
	}

	/**
	 * 查询任务
	 */
	private class SearchTask extends JsonPostAsyncTask {

		public SearchTask() {
			// Passes the stored login key to JsonPostAsyncTask together with the context.
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed in both requestFailed and handleResponse.
			showLoadingDialog(R.string.searching, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int statusCode) {
			closeLoadingDialog();
			showToast(msg, mContext);
			// Calls loadList(true) even on failure, so the subclass leaves its loading state
			// without new data.
			loadList(true);
		}

		@Override
		protected void handleResponse(JSONArray arr) {
			// Any exception from parsing is caught and dropped, so hooks that follow the failing
			// step in a deal*Result* method are not called.
			try {
				// Closed before the switch, so the dialog goes away even if parsing later throws.
				closeLoadingDialog();
				switch (mSearchType) {
				// 职位联系库
				case 1:
					dealInviteResultNewest(arr);
					break;
				// 猎头联系库
				case 2:
					dealHunterResultNewest(arr);
					break;
				// 讨论组话题库
				case 3:
					dealGroupResultNewest(arr);
					break;
				// 资讯分享库
				case 4:
					dealInfoResultNewest(arr);
					break;
				// 寻职订阅库
				case 5:
					dealIssueResultNewest(arr);
					break;
				// 企业发布职位库
				case 6:
					dealSelectResultNewest(arr);
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			// The service name and the body below are both chosen from the same mSearchType, so
			// header and body always describe one listing.
			return getHead(getService(mSearchType));
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = null;
			// Returns null for any type outside 1 to 6.
			switch (mSearchType) {
			case 1:
				body = pinInviteBodyNew();
				break;
			case 2:
				body = pinHunterBodyNew();
				break;
			case 3:
				body = pinGroupBodyNew();
				break;
			case 4:
				body = pinInfoBodyNew();
				break;
			case 5:
				body = pinIssueBodyNew();
				break;
			case 6:
				body = pinSelectBodyNew();
				break;
			default:
				body = null;
				break;
			}
			return body;
		}
	}
	
	/**
	 * Pages through results past the first page. Unlike SearchTask, it opens no loading dialog of
	 * its own.
	 */
	private class LoadMoreResultTask extends JsonPostAsyncTask {

		public LoadMoreResultTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int statusCode) {
			// loadMoreResult(false) is the same value the More handlers pass after a full page, so
			// the subclass is not told that paging has finished.
			showToast(msg, mContext);
			loadList(true);
			loadMoreResult(false);
		}

		@Override
		protected void handleResponse(JSONArray arr) {
			try {
				// Uses the same type numbering as SearchTask but routes the response to the
				// handlers that append to the existing lists.
				switch (mSearchType) {
				// 职位联系库
				case 1:
					dealInivteResultMore(arr);
					break;
				// 猎头联系库
				case 2:
					dealHunterResultMore(arr);
					break;
				// 讨论组话题库
				case 3:
					dealGroupResultMore(arr);
					break;
				// 资讯分享库
				case 4:
					dealInfoResultMore(arr);
					break;
				// 寻职订阅库
				case 5:
					dealIssueResultMore(arr);
					break;
				// 企业发布职位库
				case 6:
					dealSelectResultMore(arr);
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			return getHead(getService(mSearchType));
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = null;
			switch (mSearchType) {
			case 1:
				body = pinInviteBodyMore();
				break;
			case 2:
				body = pinHunterBodyMore();
				break;
			case 3:
				body = pinGroupBodyMore();
				break;
			case 4:
				body = pinInfoBodyMore();
				break;
			case 5:
				body = pinIssueBodyMore();
				break;
			case 6:
				body = pinSelectBodyMore();
				break;
			default:
				body = null;
				break;
			}
			return body;
		}
	}
	
	/**
	 * 刷新收藏状态任务
	 */
	private class NotifyCollectTask extends JsonPostAsyncTask {

		/**
		 * Builds its request the same way as the search tasks, with the login key.
		 */
		public NotifyCollectTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int statusCode) {
			// On failure, only a toast is shown and mCollectMap keeps its earlier entries.
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray arr) {
			// A parsing exception is dropped after any entries already written to mCollectMap.
			try {
				parseCollectResult(arr);
			} catch (Exception e) {

			}
		}

		@Override
		protected Head pinHead() {
			// Same header as getHead("favorite_query") would build.
			String account = ConfigUtil.getLoginId();
			String role = new StringBuilder(String.valueOf(ConfigUtil.getLoginType())).toString();
			String service = "favorite_query";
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
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> cell = new HashMap<String, Object>();
			// Search types 1, 3, 4 and 6 map to "type" values "2", "3", "1" and "4". Every other
			// type, including 2 and 5, sends a one-element list holding an empty map.
			switch (mSearchType) {
			// 职位联系库
			case 1:
				cell.put("type", "2");
				break;
			// 讨论组库
			case 3:
				cell.put("type", "3");
				break;
			// 资讯分享库
			case 4:
				cell.put("type", "1");
				break;
			// 企业发布职位库
			case 6:
				cell.put("type", "4");
				break;
			default:
				break;
			}
			data.add(cell);
			return data;
		}
	}
}
