/*
 * Loads and pages four tab lists for a person's newest-items screen: match invites, recommended
 * invites, info items and group topics. Which tab is served is chosen by mCusTabIndex. On a page
 * change, QueryLocalTask first fills the tab from the local database and then, while the tab is
 * still flagged for update, calls loadList(false). NotifyDataTask replaces the list with the
 * server's first page, and NotifyMoreDataTask appends older pages keyed on the last item's time.
 * For the group topic tab, a favorites query (NotifyCollectTask) runs before the local load until
 * its map is filled. Subclasses render the results through the four abstract callbacks.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.dranebex.model.Head;
import com.dranebex.model.InfoBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.model.PersonInviteBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must implement loadList, loadMoreResult, notifyListData and refreshList. The tasks
 * here call them on the UI thread after each load, so they should only read the protected lists
 * and adapters, not start new loads on their own.
 */
public abstract class NewestActionControl extends BaseFragment {

	/**
	 * These are request tags, not tab positions. NotifyCollectTask only tells MATCH apart from
	 * everything else, and anything else is treated as the topic favorites query.
	 */
	protected static final int MATCH = 100;
	protected static final int RECOMMEND = 101;
	protected static final int INFO = 102;
	protected static final int GROUPTOPIC = 103;

	/**
	 * These are the tab positions compared with mCusTabIndex. They also index isNeedUpdate and
	 * mStartMap, whose slots run from 0 to mTabCount - 1.
	 */
	protected static final int MATCH_INDEX = 0;
	protected static final int RECOMMEND_INDEX = 1;
	protected static final int INFO_INDEX = 2;
	protected static final int GROUPTOPIC_INDEX = 3;

	protected PersonInviteAdapter mMatchInviteAdapter;
	protected PersonInviteAdapter mRecommendInviteAdapter;
	protected PersonInfoAdapter mInfoAdapter;
	protected PersonGroupTopicAdapter mGroupTopicAdapter;
	/**
	 * This is true only on the first setData call whose preferences entry is still missing;
	 * setData writes false straight after reading it.
	 */
	protected boolean mFirstCreate = true;

	private VPinPreferences mPreferences;

	/**
	 * These lists back the four tabs. A first-page load clears a list, while local queries and
	 * more-data loads append to it, so the last element is always the oldest loaded item.
	 */
	protected List<PersonInviteBean> mMatchInviteList = new ArrayList<PersonInviteBean>();
	protected List<PersonInviteBean> mRecommendInviteList = new ArrayList<PersonInviteBean>();
	protected List<InfoBean> mInfoList = new ArrayList<InfoBean>();
	protected List<PersonGroupTopicBean> mGroupTopicList = new ArrayList<PersonGroupTopicBean>();

	/**
	 * This maps each tab index to how many rows local queries have already returned, and serves as
	 * the offset for the next local invite query. Every slot starts at 0 in initMenuData.
	 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();// 计算已查询List做为start

	/**
	 * Reading with a default of true and then writing false makes mFirstCreate true once per
	 * stored preferences file and false on every later call.
	 */
	public void setData() {
		mPreferences = VPinPreferences.getInstance(mActivity);
		mPreferences.openXml("activity_create", "activity");

		mFirstCreate = mPreferences.getBoolean(NewestActionControl.class.getName(), true);
		if (mFirstCreate) {
			mPreferences.putBoolean(NewestActionControl.class.getName(), false);
		}
	}

	protected int mTabCount;
	/**
	 * This flag stays true for a tab until NotifyDataTask succeeds for it. While it is set, each
	 * finished local query also calls loadList(false).
	 */
	private boolean isNeedUpdate[];

	@Override
	protected List<String> initMenuData() {
		List<String> titles = new ArrayList<String>();
		String menu[] = mActivity.getResources().getStringArray(R.array.person_newest_menu);
		mTabCount = menu.length;
		// The array is sized from the menu resource, so isNeedUpdate and mStartMap stay null or
		// empty until this method has run. Any task finishing before that would fail when it
		// indexes them.
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menu.length; i++) {
			titles.add(menu[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}

		return titles;
	}

	@Override
	protected void onPagerChange() {
		// The topic tab only queries favorites while mTopicCollectMap is null. Because an empty
		// reply parses to null, an empty favorites list makes every later change to this tab query
		// again.
		if (mTopicCollectMap == null && mCusTabIndex == GROUPTOPIC_INDEX) {
			notifyCollect();
		} else {
			notifyDataTask();
		}
	}

	protected void queryLocalData() {
		// CommonUtil.isRuning keeps a second local query from starting while one is active, so
		// repeated page changes do not append the same rows twice.
		if (!CommonUtil.isRuning(mQueryLocalTask)) {
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute();
		}
	}

	public void notifyCollect() {
		int tag = MATCH;
		// Every tab except the group topic tab is sent with the MATCH tag, so it fills
		// mInviteCollectMap.
		if (mCusTabIndex == GROUPTOPIC_INDEX) {
			tag = GROUPTOPIC;
		}
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else if (!CommonUtil.isRuning(mNotifyCollectTask)) {
			mNotifyCollectTask = new NotifyCollectTask(tag);
			mNotifyCollectTask.execute();
		}
	}

	/**
	 * This builds a map from itemId to type. It returns null, not an empty map, for a null or
	 * empty array. If an itemId repeats, the later entry wins, and a missing itemId is stored
	 * under the fallback key.
	 */
	private Map<String, Object> parseCollectResult(JSONArray jsonArray) throws Exception {
		Map<String, Object> map = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			map = new HashMap<String, Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String json = jsonArray.get(i).toString();
				JSONObject obj = new JSONObject(json);
				String id = JSONParseUtil.getValue(obj, "itemId", "");
				String type = JSONParseUtil.getValue(obj, "type", "");
				map.put(id, type);
			}
		}
		return map;
	}

	/**
	 * These hold the favorites results per tag. They are null until a non-empty favorites reply
	 * has been parsed.
	 */
	protected Map<String, Object> mInviteCollectMap = null;
	protected Map<String, Object> mTopicCollectMap = null;

	private class NotifyCollectTask extends JsonPostAsyncTask {

		private int tag;

		public NotifyCollectTask(int tag) {
			super(mActivity, ConfigUtil.getLoginKey());
			this.tag = tag;
		}

		@Override
		protected void requestFailed(String msg, int code) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			// A failed favorites request still loads local data, so the tab is not left blank. A
			// parse exception in handleResponse, by contrast, skips queryLocalData.
			queryLocalData();
		}

		@Override
		protected void handleResponse(JSONArray response) {
			try {
				if (tag == MATCH) {
					mInviteCollectMap = parseCollectResult(response);
				} else {
					mTopicCollectMap = parseCollectResult(response);
				}
				queryLocalData();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {

			String loginId = ConfigUtil.getLoginId();
			String loginType = ConfigUtil.getLoginType() + "";
			// The sign is computed over the service name alone, which is the same pattern every
			// request head in this file uses.
			String service = "favorite_query";
			String encrypt = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(loginType);
			head.setSign(encrypt);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The body is a one-element list holding one map. Type "2" is sent for the MATCH tag
			// and "3" for every other tag.
			if (tag == MATCH) {
				map.put("type", "2");
			} else {
				map.put("type", "3");
			}
			list.add(map);
			return list;

		}

	}

	/**
	 * This is keyed by item id and is only ever added to. parseInfoResult marks an info item as
	 * read when its id is a key here.
	 */
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();// 记录信息已读

	/**
	 * Merges into mReadMap the read state stored for the logged-in account.
	 */
	protected void queryReadStateTask() {
		if (!CommonUtil.isRuning(mQueryReadStateTask)) {
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}
	}

	protected void notifyDataTask() {
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else if (!CommonUtil.isRuning(mNotifyDataTask)) {
			mNotifyDataTask = new NotifyDataTask();
			mNotifyDataTask.execute();
		}
	}

	protected void notifyMoreData() {

		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		} else if (!CommonUtil.isRuning(mNotifyMoreDataTask)) {
			mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}

	private NotifyCollectTask mNotifyCollectTask;
	private QueryReadStateTask mQueryReadStateTask;
	private NotifyDataTask mNotifyDataTask;
	private NotifyMoreDataTask mNotifyMoreDataTask;
	private QueryLocalTask mQueryLocalTask;

	private class QueryReadStateTask extends AsyncTask<Void, Void, Void> {

		private Map<String, Object> mResult;

		@Override
		protected Void doInBackground(Void... params) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			mResult = queryUtil.queryIssueState(ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// putAll adds to the existing entries rather than replacing them. Ids marked earlier
			// by insertReadMap therefore stay read.
			mReadMap.putAll(mResult);
		}
	}

	protected abstract void loadList(boolean isRefresh);

	protected abstract void loadMoreResult(boolean isLoadOver);

	protected abstract boolean notifyListData();

	protected abstract void refreshList(boolean hasMore);

	/**
	 * This task fetches the first page for the current tab and replaces that tab's list. It then
	 * clears the tab's update flag, so later local loads stop calling loadList(false).
	 */
	private class NotifyDataTask extends JsonPostAsyncTask {

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			// On failure, loadList(true) is called before the toast, so the subclass can end its
			// refresh state even though no data arrived.
			loadList(true);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray response) {
			try {
				switch (mCusTabIndex) {
				case MATCH_INDEX:
					List<PersonInviteBean> matchList = parseMatchResult(response);
					// The tab's list is cleared before the new items are added, so the first page
					// fully replaces earlier local or paged rows. For example, 25 old rows
					// followed by a 12-item reply leave 12 rows and call refreshList(false).
					deleteMatchData();
					mMatchInviteList.clear();
					if (matchList != null && matchList.size() > 0) {
						mMatchInviteList.addAll(0, matchList);
						// Twenty items counts as a full page. A first page of 20 or more reports
						// that more may exist, and anything shorter reports the end.
						if (mMatchInviteList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertMatchData(matchList);
					} else {
						refreshList(false);
					}

					break;
				case RECOMMEND_INDEX:
					List<PersonInviteBean> recommendList = parseMatchResult(response);
					deleteRecommendData();
					mRecommendInviteList.clear();
					if (recommendList != null && recommendList.size() > 0) {
						mRecommendInviteList.addAll(0, recommendList);
						if (mRecommendInviteList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertRecommendData(recommendList);
					} else {
						refreshList(false);
					}

					break;
				case INFO_INDEX:
					Log.i("debug", "========INFO_INDEX====================INFO_INDEX");
					List<InfoBean> infoList = parseInfoResult(response);
					deleteInfoData();
					mInfoList.clear();
					if (infoList != null && infoList.size() > 0) {
						mInfoList.addAll(0, infoList);
						if (mInfoList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertInfoData(infoList);
					} else {
						refreshList(false);
					}

					break;
				case GROUPTOPIC_INDEX:
					List<PersonGroupTopicBean> topicList = parseTopicResult(response);
					deleteTopicData();
					mGroupTopicList.clear();
					if (topicList != null && topicList.size() > 0) {
						mGroupTopicList.addAll(0, topicList);
						if (mGroupTopicList.size() >= 20) {
							refreshList(true);
						} else {
							refreshList(false);
						}
						insertTopicData(topicList);
					} else {
						refreshList(false);
					}

					break;
				default:
					break;
				}

				// This runs only after a reply parses without an exception. An empty reply still
				// counts as updated, because both empty and non-empty branches reach this line.
				isNeedUpdate[mCusTabIndex] = false;
				loadList(true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {

			String loginId = ConfigUtil.getLoginId();
			String loginType = ConfigUtil.getLoginType() + "";
			String service = "";
			// NotifyMoreDataTask uses the same tab-to-service mapping. If mCusTabIndex is outside
			// 0 to 3, the service and its sign are built from an empty string.
			switch (mCusTabIndex) {
			case MATCH_INDEX:
				service = "person_position_list";
				break;
			case RECOMMEND_INDEX:
				service = "person_position_recommend";
				break;
			case INFO_INDEX:
				service = "info_list";
				break;
			case GROUPTOPIC_INDEX:
				service = "forum_topic_industry";
				break;
			default:
				break;
			}
			String encrypt = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(loginType);
			head.setSign(encrypt);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// queryType "1" asks for the first page. Every tab sends a fixed queryTime, and the
			// match tab also filters on acceptStatus "0".
			map.put("queryType", "1");
			switch (mCusTabIndex) {
			case MATCH_INDEX:
				map.put("acceptStatus", "0");
				map.put("queryTime", "19700101000000");
				break;
			case RECOMMEND_INDEX:
				map.put("queryTime", "19700101000000");
				break;
			case INFO_INDEX:
				map.put("queryTime", "19700101000000");
				map.put("plateId", "1");
				break;
			case GROUPTOPIC_INDEX:
				map.put("queryTime", "19700101000000");
				break;
			default:
				break;
			}
			list.add(map);
			return list;
		}
	}

	/**
	 * This task appends the next page for the current tab. Its start point is taken from the last
	 * item already held in that tab's list.
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask {

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String msg, int code) {
			loadMoreResult(false);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray response) {
			try {
				switch (mCusTabIndex) {
				case MATCH_INDEX:
					List<PersonInviteBean> matchList = parseMatchResult(response);
					if (matchList != null && matchList.size() > 0) {
						mMatchInviteList.addAll(matchList);
						// A page is full only at exactly 20 items. For example, a reply of 20
						// gives refreshList(true) and loadMoreResult(false), while a reply of 7
						// gives refreshList(false) and loadMoreResult(true).
						if (matchList.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertMatchData(matchList);
					} else {
						// An empty reply ends paging through loadMoreResult(true) without calling
						// refreshList, so the list keeps its current hasMore state.
						loadMoreResult(true);
					}

					break;
				case RECOMMEND_INDEX:
					List<PersonInviteBean> recommendList = parseMatchResult(response);
					if (recommendList != null && recommendList.size() > 0) {
						mRecommendInviteList.addAll(recommendList);
						if (recommendList.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertRecommendData(recommendList);
					} else {
						loadMoreResult(true);
					}

					break;
				case INFO_INDEX:
					List<InfoBean> infoList = parseInfoResult(response);
					if (infoList != null && infoList.size() > 0) {
						mInfoList.addAll(infoList);
						if (infoList.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertInfoData(infoList);
					} else {
						loadMoreResult(true);
					}

					break;
				case GROUPTOPIC_INDEX:
					List<PersonGroupTopicBean> topicList = parseTopicResult(response);
					if (topicList != null && topicList.size() > 0) {
						mGroupTopicList.addAll(topicList);
						if (topicList.size() == 20) {
							refreshList(true);
							loadMoreResult(false);
						} else {
							refreshList(false);
							loadMoreResult(true);
						}
						insertTopicData(topicList);
					} else {
						loadMoreResult(true);
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {

			String loginId = ConfigUtil.getLoginId();
			String loginType = ConfigUtil.getLoginType() + "";
			String service = "";
			switch (mCusTabIndex) {
			case MATCH_INDEX:
				service = "person_position_list";
				break;
			case RECOMMEND_INDEX:
				service = "person_position_recommend";
				break;
			case INFO_INDEX:
				service = "info_list";
				break;
			case GROUPTOPIC_INDEX:
				service = "forum_topic_industry";
				break;
			default:
				break;
			}
			String encrypt = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(loginId);
			head.setRole(loginType);
			head.setSign(encrypt);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// queryType "2" asks for an older page relative to queryTime.
			map.put("queryType", "2");
			// the oldest loaded item's time is the start point of the next page
			switch (mCusTabIndex) {
			case MATCH_INDEX:
				map.put("acceptStatus", "0");
				// When the list is empty, a fixed fallback queryTime is sent in place of a
				// last-item time.
				if (mMatchInviteList.size() > 0) {
					String matchTime = mMatchInviteList.get(mMatchInviteList.size() - 1).getEditTime();
					map.put("queryTime", DateUtil.formatDate(matchTime, 0, 6));
				} else {
					map.put("queryTime", "21000101000000");
				}
				break;
			case RECOMMEND_INDEX:
				if (mRecommendInviteList.size() > 0) {
					String recommendTime = mRecommendInviteList.get(mRecommendInviteList.size() - 1).getEditTime();
					map.put("queryTime", DateUtil.formatDate(recommendTime, 0, 6));
				} else {
					map.put("queryTime", "21000101000000");
				}
				map.put("status", "10");
				break;
			case INFO_INDEX:
				if (mInfoList.size() > 0) {
					// Info and topic items store their time as a long, so it is turned back into a
					// string before being formatted the same way as invite edit times.
					long infoTime = mInfoList.get(mInfoList.size() - 1).getTime();
					map.put("queryTime", DateUtil.formatDate(DateUtil.millSecond2String(infoTime), 0, 6));
				} else {
					map.put("queryTime", "21000101000000");
				}
				map.put("plateId", "1");
				break;
			case GROUPTOPIC_INDEX:
				if (mGroupTopicList.size() > 0) {
					long topicTime = mGroupTopicList.get(mGroupTopicList.size() - 1).getSendTime();
					map.put("queryTime", DateUtil.formatDate(DateUtil.millSecond2String(topicTime), 0, 6));
				} else {
					map.put("queryTime", "21000101000000");
				}
				break;
			default:
				break;
			}
			list.add(map);
			return list;
		}
	}

	/**
	 * The id is marked read in memory at once, so the UI sees the change immediately. The database
	 * is then checked and written on a separate thread, so the main thread does not wait for it.
	 */
	protected void insertReadMap(final String id) {
		if (!mReadMap.containsKey(id)) {
			mReadMap.put(id, true);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				// sqlEscapeString quotes the id and escapes quotes inside it, so it can be placed
				// directly in the where clause.
				String where = "_ID=" + DatabaseUtils.sqlEscapeString(id);
				Map<String, Object> oldMap = util.queryIssueState(ConfigUtil.getLoginId(), where);
				// A row is inserted only when no state for this id exists for the logged-in
				// account, so repeated calls do not create duplicates.
				if (oldMap == null || !oldMap.containsKey(id)) {
					util.insertIssueState(id, ConfigUtil.getLoginId(), 0);
				}
			}
		}).start();
	}

	/**
	 * This task loads the current tab's rows from the local database in the background. It returns
	 * how many rows were appended, and onPostExecute uses that count to move the offset.
	 */
	private class QueryLocalTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
			switch (mCusTabIndex) {
			case MATCH_INDEX:
				String matchWhere = "";
				// Only the two invite tabs pass the offset from mStartMap. The info and topic
				// queries take no offset.
				List<PersonInviteBean> matchList = util.queryInviteList(matchWhere, mStartMap.get(MATCH_INDEX), 0);
				if (matchList != null && matchList.size() > 0) {
					mMatchInviteList.addAll(matchList);
					return matchList.size();
				} else {
					return 0;
				}
			case RECOMMEND_INDEX:
				String recommendWhere = "";
				List<PersonInviteBean> recommendList = util.queryInviteList(recommendWhere, mStartMap.get(1), 0);
				if (recommendList != null && recommendList.size() > 0) {
					mRecommendInviteList.addAll(recommendList);
					return recommendList.size();
				} else {
					return 0;
				}
			case INFO_INDEX:
				String infoWhere = "";
				List<InfoBean> infoList = util.queryInfo(infoWhere, 0);
				if (infoList != null && infoList.size() > 0) {
					mInfoList.addAll(infoList);
					return infoList.size();
				} else {
					return 0;
				}
			case GROUPTOPIC_INDEX:
				String topicWhere = "";
				List<PersonGroupTopicBean> topicList = util.queryTopic(topicWhere, 0);
				if (topicList != null && topicList.size() > 0) {
					mGroupTopicList.addAll(topicList);
					return topicList.size();
				} else {
					return 0;
				}
			default:
				return 0;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The count advances this tab's offset and decides hasMore. For example, with an
			// offset of 20 and 20 returned rows, the offset becomes 40 and refreshList(true) is
			// called; with 5 rows, the offset becomes 25 and refreshList(false) is called.
			if (result > 0) {
				int oldStart = mStartMap.get(mCusTabIndex);
				mStartMap.put(mCusTabIndex, oldStart + result);
				boolean hasMore = result == 20 ? true : false;
				refreshList(hasMore);
			} else {
				refreshList(false);
			}

			// Until the server refresh has succeeded once for this tab, every local load is
			// followed by loadList(false).
			if (isNeedUpdate[mCusTabIndex]) {
				loadList(false);
			}
		}

	}

	/**
	 * This is used for both invite tabs. Each element is turned back into a string and parsed on
	 * its own. Missing fields become empty strings, except positionType, which defaults to "1",
	 * and every bean gets type "0".
	 */
	private List<PersonInviteBean> parseMatchResult(JSONArray jsonArray) throws Exception {
		List<PersonInviteBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<PersonInviteBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				PersonInviteBean bean = null;
				String json = jsonArray.get(i).toString();
				JSONObject obj = new JSONObject(json);
				bean = new PersonInviteBean();
				bean.setPostId(JSONParseUtil.getValue(obj, "positionId", ""));
				bean.setPost(JSONParseUtil.getValue(obj, "positionName", ""));
				bean.setPostCode(JSONParseUtil.getValue(obj, "positionCode", ""));
				bean.setPostDesc(JSONParseUtil.getValue(obj, "positionDesc", ""));
				bean.setPositionType(JSONParseUtil.getValue(obj, "positionType", "1"));
				bean.setcId(JSONParseUtil.getValue(obj, "comId", ""));
				bean.setcName(JSONParseUtil.getValue(obj, "comName", ""));
				bean.setcLogo(JSONParseUtil.getValue(obj, "logo", ""));
				bean.setAddTime(JSONParseUtil.getValue(obj, "addTime", ""));
				bean.setEditTime(JSONParseUtil.getValue(obj, "edittime", ""));
				bean.setIsLook(JSONParseUtil.getValue(obj, "isRead", ""));
				bean.setRecordState(JSONParseUtil.getValue(obj, "acceptStatus", ""));
				bean.setRespTime(JSONParseUtil.getValue(obj, "respondTime", ""));
				bean.setcPay(JSONParseUtil.getValue(obj, "pay", ""));
				bean.setcCity(JSONParseUtil.getValue(obj, "cityName", ""));
				bean.setcCityCode(JSONParseUtil.getValue(obj, "cityCode", ""));
				bean.setcAddress(JSONParseUtil.getValue(obj, "address", ""));
				bean.setcTeam(JSONParseUtil.getValue(obj, "teamEvalName", ""));
				bean.setcFeature(JSONParseUtil.getValue(obj, "feature", ""));
				bean.setType("0");
				list.add(bean);
			}
		}

		return list;
	}

	/**
	 * This returns null for a null or empty array. Each item's read flag comes from mReadMap, so
	 * read states must be merged by queryReadStateTask before parsing if they are to show.
	 */
	private List<InfoBean> parseInfoResult(JSONArray jsonArray) throws Exception {
		List<InfoBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<InfoBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				InfoBean bean = null;
				String json = jsonArray.get(i).toString();
				JSONObject obj = new JSONObject(json);
				bean = new InfoBean();
				String id = JSONParseUtil.getValue(obj, "infoId", "");
				bean.setId(id);
				bean.setImgUrl(JSONParseUtil.getValue(obj, "infoPath", ""));
				bean.setTitle(JSONParseUtil.getValue(obj, "infoTitle", ""));
				bean.setContent(JSONParseUtil.getValue(obj, "infoGeneral", ""));
				bean.setHttpUrl(JSONParseUtil.getValue(obj, "infoUrl", ""));
				// The time text is turned into a long by DateUtil.string2Long with format selector
				// 6. NotifyMoreDataTask later formats the last item's time back into a string to
				// use as queryTime.
				bean.setTime(DateUtil.string2Long(JSONParseUtil.getValue(obj, "infoTime", ""), 6));
				if (StringUtil.isNotEmpty(id) && mReadMap.containsKey(id)) {
					bean.setRead(1);
				} else {
					bean.setRead(0);
				}
				bean.setType("1");
				bean.setStow(0);
				list.add(bean);
				Log.i("debug", "========list.add====================list.add");
			}
		}

		return list;
	}

	/**
	 * This returns null for a null or empty array. Numeric fields that are missing or unparsable
	 * fall back to 0, and every bean gets type 10.
	 */
	private List<PersonGroupTopicBean> parseTopicResult(JSONArray jsonArray) throws Exception {
		List<PersonGroupTopicBean> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<PersonGroupTopicBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				PersonGroupTopicBean bean = null;
				String json = jsonArray.get(i).toString();
				JSONObject obj = new JSONObject(json);
				bean = new PersonGroupTopicBean();
				bean.setId(JSONParseUtil.getValue(obj, "topicId", ""));
				bean.setGroupId(JSONParseUtil.getValue(obj, "sectionId", ""));
				bean.setSendId(JSONParseUtil.getValue(obj, "userId", ""));
				bean.setSendName(JSONParseUtil.getValue(obj, "account", ""));
				bean.setSendIcon(JSONParseUtil.getValue(obj, "icon", ""));
				bean.setSendTime(DateUtil.string2Long(JSONParseUtil.getValue(obj, "addTime", ""), 6));
				String vip = JSONParseUtil.getValue(obj, "vip", "");
				// Only the exact string "1" marks a VIP; any other value, including a missing one,
				// gives 0.
				bean.setIsVip(StringUtil.isEqually("1", vip) ? Byte.parseByte("1") : Byte.parseByte("0"));
				bean.setAssessCount(StringUtil.stringToInteger(JSONParseUtil.getValue(obj, "replayAmount", ""), 0));
				bean.setEfficaciousCount(StringUtil.stringToInteger(JSONParseUtil.getValue(obj, "validAmount", ""), 0));
				bean.setType(10);
				bean.setShutup(StringUtil.stringToInteger(JSONParseUtil.getValue(obj, "shutup", ""), 0));
				// For a silenced topic, the body is replaced by a localized notice and the link
				// and image are cleared, so none of the original content reaches the bean.
				if (bean.getShutup() == 1) {
					bean.setContent(getString(R.string.person_group_topic_shutup));
					bean.setLink("");
					bean.setImgUrl("");
				} else {
					bean.setContent(JSONParseUtil.getValue(obj, "topicContent", ""));
					bean.setLink(JSONParseUtil.getValue(obj, "link", ""));
					bean.setImgUrl(JSONParseUtil.getValue(obj, "filePath", ""));
				}
				list.add(bean);
			}
		}

		return list;
	}

	private void insertMatchData(List<PersonInviteBean> list) {
	}

	private void deleteMatchData() {
	}

	private void insertRecommendData(List<PersonInviteBean> list) {
	}

	private void deleteRecommendData() {
	}

	private void insertInfoData(List<InfoBean> list) {
	}

	private void deleteInfoData() {
	}

	private void insertTopicData(List<PersonGroupTopicBean> list) {
	}

	private void deleteTopicData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
