/*
 * Abstract fragment base that fills five tabbed lists: hunter issues, three recommendation lists
 * told apart by a status value, and a rank list. When a tab is shown and has no data,
 * QueryLocalTask pages cached rows out of the local database through PersonQueryUtil, using a
 * separate offset for each tab. A pull-down refresh (NotifyDataTask, queryType 1) replaces the
 * tab's list and its cache, and a pull-up (NotifyMoreDataTask, queryType 2) appends older rows,
 * using the last item's time as a cursor. Subclasses supply the UI hooks notifyListData, loadList,
 * loadMoreResult and refreshList. Database writes go through one shared single-thread executor, so
 * each delete finishes before the inserts queued after it.
 */
package com.renrivex.vpin.person.control;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.person.adapter.PersonHeadhunterAdapter;
import com.renrivex.vpin.person.adapter.PersonRankListAdapter;
import com.renrivex.vpin.person.adapter.PersonRecomAdapter;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.Head;
import com.dranebex.model.PersonHeadBean;
import com.dranebex.model.PersonRankBean;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 猎头叫板的基类
 * 
 */
public abstract class PersonHeanHunterController extends BaseFragment{
	/**
	 * Each list backs one tab, keyed by the *_INDEX constants. QueryLocalTask appends cached rows,
	 * NotifyDataTask clears and refills a list, and NotifyMoreDataTask appends older pages to it.
	 */
	protected List<CompanyIssueBean> mHeadHunterList = new ArrayList<CompanyIssueBean>();//猎头悬赏list
	protected List<PersonHeadBean> mAllRecomList = new ArrayList<PersonHeadBean>();//所有的推荐
	protected List<PersonHeadBean> mSuccessRecomList = new ArrayList<PersonHeadBean>();//推荐成功
	protected List<PersonHeadBean> mFailedRecomList = new ArrayList<PersonHeadBean>();//推荐失败
	protected List<PersonRankBean> mRankList = new ArrayList<PersonRankBean>();
	/**
	 * Only the presence of a key is used, through containsKey. Keys are filled from the database
	 * by QueryReadStateTask and one at a time by insertReadMap, and parseHunterResult checks them
	 * to set each item's read flag.
	 */
	protected Map<String, Object> mReadMap = new HashMap<String, Object>();//保存阅读过的数据id
	
	/**
	 * The offset for each tab grows by the number of rows each QueryLocalTask loads. For example,
	 * loads of 20 and then 7 rows leave HEAD_INDEX at 27. Only initMenuData sets the offsets back
	 * to 0.
	 */
	private Map<Integer, Integer> mStartMap = new HashMap<Integer, Integer>();//保存每个tab本地查询的开始位置，为了解决查询重复数据
	
	protected PersonHeadhunterAdapter mHeadhunterAdapter;
	protected PersonRecomAdapter mAllRecommonAdapter;
	protected PersonRecomAdapter mSuccessAdapter;
	protected PersonRecomAdapter mFailedAdapter;
	protected PersonRankListAdapter mRankAdapter;
	
	/**
	 * The latest instance of each task is kept so that a new one is started only when the previous
	 * one is not running, and so that cancelTask can reach all four.
	 */
	private QueryLocalTask mQueryLocalTask;
	private QueryReadStateTask mQueryReadStateTask;
	private NotifyDataTask mNotifyDataTask;
	private NotifyMoreDataTask mNotifyMoreDataTask;
	
	// Database writes run one at a time, in the order they are submitted.
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();
	
	/**
	 * One flag per tab, allocated in initMenuData and set to true there. NotifyDataTask clears a
	 * tab's flag only after its response is handled without an exception. While the current tab's
	 * flag is true, QueryLocalTask ends with loadList(false).
	 */
	private boolean []isNeedUpdate;//作用，如果本次操作无任何数据，需再次更新
	
	/**
	 * These tab positions index mStartMap and isNeedUpdate, and follow the order of the menu array
	 * read in initMenuData.
	 */
	protected static final int HEAD_INDEX = 0;//猎头悬赏
	protected static final int ALL_INDEX = 1;//所有推荐
	protected static final int SUC_INDEX = 2;//推荐成功
	protected static final int FAIL_INDEX = 3;//推荐失败
	protected static final int RANK_INDEX = 4;//陪审团排行榜
	
	protected int mTabCount;
	
	@Override
	protected List<String> initMenuData() {
		List<String> menuList = new ArrayList<String>();
		String[] menu = mActivity.getResources().getStringArray(R.array.person_headhunter_menu);
		mTabCount = menu.length;
		isNeedUpdate = new boolean[mTabCount];
		for (int i = 0; i < menu.length; i++) {
			menuList.add(menu[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}
		return menuList;
	}
	
	@Override
	protected void onPagerChange() {
		//展示该tab是否有数据，有就展示
		if(!notifyListData()){
			queryLocalData();
		}
	}
	
	/**
	 * 本地查询
	 */
	protected void queryLocalData(){
		// A call made while CommonUtil.isRuning reports the previous task as still running is
		// dropped, not queued.
		if(!CommonUtil.isRuning(mQueryLocalTask)){
			mQueryLocalTask = new QueryLocalTask();
			mQueryLocalTask.execute();
		}
	}
	
	/**
	 * 查询数据已读状态
	 */
	protected void queryReadStateTask(){
		// Same single-instance rule as queryLocalData. The read ids are merged into mReadMap when
		// the task finishes.
		if(!CommonUtil.isRuning(mQueryReadStateTask)){
			mQueryReadStateTask = new QueryReadStateTask();
			mQueryReadStateTask.execute();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	protected void notifyDataTask(){
		// The network check comes first, so no task is created while offline; the user only sees a
		// toast.
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){//如果网络不可用
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		}else{
			//查询最新数据
			if (!CommonUtil.isRuning(mNotifyDataTask)) {
				mNotifyDataTask = new NotifyDataTask();
				mNotifyDataTask.execute();
			}
		}
	}
	
	/**
	 * 上拉加载
	 */
	protected void notifyMoreData(){
		//查询更多数据
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){//如果网络不可用
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
		}else{
			if (!CommonUtil.isRuning(mNotifyMoreDataTask)) {
				mNotifyMoreDataTask = new NotifyMoreDataTask();
				mNotifyMoreDataTask.execute();
			}
		}
	}
	
	/**
	 * 通知列表数据变化
	 * 
	 * @return	true-有数据	false-无数据
	 */
	protected abstract boolean notifyListData();
	
	/**
	 * 加载数据成功后布局的刷新
	 * 
	 * @param isRefresh true-流动加载	false-全局加载
	 */
	protected abstract void loadList(boolean isRefresh);
	
	/**
	 * 加载更多结果
	 * 
	 * @param isLastPage 是否加载完所有数据
	 */
	protected abstract void loadMoreResult(boolean isLastPage);
	
	/**
	 * 通知数据更改
	 * 
	 * @param isMore 是否还有更多数据
	 */
	protected abstract void refreshList(boolean isMore);
	
	/**
	 * 插入猎头数据
	 * @param data
	 */
	private void insertHunterData(final List<CompanyIssueBean> data){
		// Queued on DB_EXECUTOR, so it runs after any deleteHunterData that NotifyDataTask
		// submitted earlier. The same list object that was added to mHeadHunterList is handed to
		// the worker thread.
		DB_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				util.insertHunterIssue(data);
			}
		});
	}
	
	/**
	 * 删除猎头数据
	 */
	private void deleteHunterData(){
		// Passes an empty where argument. Since it runs on DB_EXECUTOR, it completes before any
		// insert queued after it.
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil.getInstance(mActivity).delete("hunter_issue_gen", "");
			}
		});
	}
	
	/**
	 * The tab index is stored as a string tag. This is the same value that deleteHeadData and
	 * QueryLocalTask match through the head_index clause.
	 */
	private void insertHeadData(final List<PersonHeadBean> data,final int index){
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				util.insertHead(data, index + "");
			}
		});
	}
	
	private void deleteHeadData(final int cusIndex){
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				// The clause is built from an int, so it holds only digits. For example, cusIndex
				// 2 gives head_index='2'.
				String query = "head_index='" + cusIndex + "'";
				if(StringUtil.isNotEmpty(query)){
					util.delete("person_head", query);
				}
			}
		});
	}
	
	/**
	 * Rank rows are written on DB_EXECUTOR, after any deleteRankData queued before them.
	 */
	private void insertRankData(final List<PersonRankBean> data){
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				util.insertRankList(data);
			}
		});
	}
	
	/**
	 * Uses an empty where argument, like deleteHunterData, and is ordered ahead of the rank
	 * inserts that follow it.
	 */
	private void deleteRankData(){
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil.getInstance(mActivity).delete("rank_list", "");
			}
		});
	}
	
	/**
	 * The tab index is captured when the task is created, so the rows go to the list of the tab
	 * that asked for them even if the user switches tabs mid-query. doInBackground only picks the
	 * target list; the merge happens on the UI thread in onPostExecute.
	 */
	private class QueryLocalTask extends AsyncTask<Void, Void ,Integer>{
		private final int mTabIndex = mCusTabIndex;
		/**
		 * mLoaded stays null when the query finds nothing, which tells onPostExecute to add
		 * nothing.
		 */
		private List<?> mLoaded;
		@SuppressWarnings("rawtypes")
		private List mTarget;
		@Override
		protected Integer doInBackground(Void... params) {
			PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
			switch(mTabIndex){
			case HEAD_INDEX://猎头悬赏
				// Reads the next batch starting at this tab's stored offset, so rows already
				// loaded are not fetched again.
				List<CompanyIssueBean> mHunterList = util.queryHunterIssue("", mStartMap.get(HEAD_INDEX));
				if(mHunterList != null && mHunterList.size() > 0){
					mTarget = mHeadHunterList;
					mLoaded = mHunterList;
					return mHunterList.size();
				}
				break;
			case ALL_INDEX://所有推荐
				String query = "head_index='" + ALL_INDEX + "'";
				List<PersonHeadBean> mAllHuntList = util.queryHeadList(query, mStartMap.get(ALL_INDEX));
				if(mAllHuntList != null && mAllHuntList.size() > 0){
					mTarget = mAllRecomList;
					mLoaded = mAllHuntList;
					return mAllHuntList.size();
				}
				break;
			case SUC_INDEX://成功推荐
				query = "head_index='" + SUC_INDEX + "'";
				List<PersonHeadBean> mSuccessList = util.queryHeadList(query, mStartMap.get(SUC_INDEX));
				if(mSuccessList != null && mSuccessList.size() > 0){
					mTarget = mSuccessRecomList;
					mLoaded = mSuccessList;
					return mSuccessList.size();
				}
				break;
			case FAIL_INDEX://推荐失败
				query = "head_index='" + FAIL_INDEX + "'";
				List<PersonHeadBean> mFailedList = util.queryHeadList(query, mStartMap.get(FAIL_INDEX));
				if(mFailedList != null && mFailedList.size() > 0){
					mTarget = mFailedRecomList;
					mLoaded = mFailedList;
					return mFailedList.size();
				}
				break;
			case RANK_INDEX://陪审团排行榜
				List<PersonRankBean> rankList = util.queryRankList("", 1,mStartMap.get(RANK_INDEX));
				if(rankList != null && rankList.size() > 0){
					mTarget = mRankList;
					mLoaded = rankList;
					return rankList.size();
				}
				break;
			}
			// 0 covers both an empty or null query result and a tab index that matches no case.
			return 0;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The rows are appended on the UI thread, after doInBackground has returned.
			if(mLoaded != null){
				mTarget.addAll(mLoaded);
			}
			// The offset advances by the number of rows loaded. Only if the same tab is still
			// showing does refreshList run. A batch of exactly 20 signals that more may follow: 20
			// rows from offset 0 gives offset 20 and refreshList(true), while 7 more rows gives
			// offset 27 and refreshList(false).
			if(result > 0){
				Integer start = mStartMap.get(mTabIndex);
				mStartMap.put(mTabIndex,start + result);
				if(mTabIndex == mCusTabIndex)
					refreshList(result == 20);
			}else if(mTabIndex == mCusTabIndex){
				refreshList(false);
			}
			
			// This reads the flag of the tab showing now, not of mTabIndex. While it is still
			// true, loadList(false) is called.
			if(isNeedUpdate[mCusTabIndex]){
				loadList(false);
			}
		}
	}
	
	/**
	 * 查询已读状态
	 */
	private class QueryReadStateTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Filled by queryIssueState on the background thread, then merged in onPostExecute.
		 */
		private Map<String, Object> mResult;

		@Override
		protected Void doInBackground(Void... params) {
			PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mActivity);
			// Merged on the UI thread, so ids added by insertReadMap before this finishes are kept.
			mResult = queryUtil.queryIssueState(ConfigUtil.getLoginId(), "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mReadMap.putAll(mResult);
		}
	}
	
	/**
	 * 更新数据
	 */
	private class NotifyDataTask extends JsonPostAsyncTask{
		/**
		 * Captured at creation, so handleResponse, pinHead and pinBody all act on the tab that
		 * started the refresh.
		 */
		private final int mTabIndex = mCusTabIndex;

		public NotifyDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void requestFailed(String reason, int nCode) {
			// loadList(true) ends the refresh on every failure. The rank tab then gets
			// refreshList(false) instead of the toast with the server's reason.
			loadList(true);
			if(mCusTabIndex == RANK_INDEX)
				refreshList(false);
			else
				Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray b) {
			try {
				// Every branch follows the same order: parse, queue a cache delete, clear the
				// list, refill it, and queue an insert. The delete is queued before the insert,
				// and the single-thread executor keeps that order. With an empty or null result,
				// the list and cache are cleared and refreshList is not called.
				switch(mTabIndex){
				case HEAD_INDEX://猎头悬赏
					// Parsing happens before deleteHunterData. If parsing throws, the catch is
					// reached with the cache and mHeadHunterList untouched.
					List<CompanyIssueBean> mHunterList = parseHunterResult(b);
					//数据全删除,添加新数据
					deleteHunterData();
					mHeadHunterList.clear();
					if(mHunterList != null && mHunterList.size() > 0){
						mHeadHunterList.addAll(0, mHunterList);
						// After the clear, the size equals the number of rows received, so 20 or
						// more selects refreshList(true).
						if(mHeadHunterList.size() >= 20)
							refreshList(true);
						else
							refreshList(false);
						//将最新数据插入数据库
						insertHunterData(mHunterList);
					}
					break;
				case ALL_INDEX://所有推荐
					List<PersonHeadBean> mAllHuntList = parseHeadResult(b);
					deleteHeadData(ALL_INDEX);
					mAllRecomList.clear();
					if(mAllHuntList != null && mAllHuntList.size() > 0){
						mAllRecomList.addAll(0, mAllHuntList);
						if(mAllRecomList.size() >= 20)
							refreshList(true);
						else
							refreshList(false);
						insertHeadData(mAllHuntList, ALL_INDEX);
					}
					break;
				case SUC_INDEX://成功推荐
					List<PersonHeadBean> mSuccessList = parseHeadResult(b);
					deleteHeadData(SUC_INDEX);
					mSuccessRecomList.clear();
					if(mSuccessList != null && mSuccessList.size() > 0){
						mSuccessRecomList.addAll(0, mSuccessList);
						if(mSuccessRecomList.size() >= 20)
							refreshList(true);
						else
							refreshList(false);
						insertHeadData(mSuccessList, SUC_INDEX);
					}
					break;
				case FAIL_INDEX://推荐失败
					List<PersonHeadBean> mFailedList = parseHeadResult(b);
					deleteHeadData(FAIL_INDEX);
					mFailedRecomList.clear();
					if(mFailedList != null && mFailedList.size() > 0){
						mFailedRecomList.addAll(0, mFailedList);
						if(mFailedRecomList.size() >= 20)
							refreshList(true);
						else
							refreshList(false);
						insertHeadData(mFailedList, FAIL_INDEX);
					}
					break;
				case RANK_INDEX://陪审团排行榜
					List<PersonRankBean> rankList = parseRankResult(b);
					deleteRankData();
					mRankList.clear();
					if(rankList != null && rankList.size() > 0){
						mRankList.addAll(0, rankList);
						if(mRankList.size() >= 20)
							refreshList(true);
						else
							refreshList(false);
						insertRankData(rankList);
					}
					break;
				}
				
				// This is reached only when parsing and list updates throw nothing. After an
				// exception the flag stays true and the catch below only ends the refresh.
				isNeedUpdate[mTabIndex] = false;
				loadList(true);
			} catch (Exception e) {
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "";
			switch(mTabIndex){
			case HEAD_INDEX://猎头悬赏
				service = "hunter_position_list";
				break;
			case ALL_INDEX://所有推荐
			case SUC_INDEX://成功推荐
			case FAIL_INDEX://推荐失败
				service = "hunter_recommend_list";
				break;
			case RANK_INDEX://陪审团排行榜
				service = "hunter_ranking";
				break;
			}
			//用service生成sign
			String sign = EncryptUtil.getSign(service);
			Head mHead = new Head();
			mHead.setService(service);
			mHead.setAccount(account);
			mHead.setRole(role);
			mHead.setSign(sign);
			return mHead;
		}

		@Override
		protected Object pinBody() {
			// The body is a list holding one map. Every tab sends queryType "1", the rank tab
			// sends nothing else, and the other tabs add a fixed queryTime. The recommendation
			// tabs also add their status.
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String,Object> mMap = new HashMap<String, Object>();
			//查询类型
			mMap.put("queryType", "1");
			
			switch(mTabIndex){
			case HEAD_INDEX://猎头悬赏
				mMap.put("queryTime", "19700101000000");
				break;
			case RANK_INDEX://陪审团排行榜
				break;
			case ALL_INDEX://所有推荐
				mMap.put("queryTime", "19700101000000");
				mMap.put("status", "10");
				break;
			case SUC_INDEX://成功推荐
				mMap.put("queryTime", "19700101000000");
				mMap.put("status", "3");
				break;
			case FAIL_INDEX://推荐失败
				mMap.put("queryTime", "19700101000000");
				mMap.put("status", "4");
				break;
			}
			list.add(mMap);
			return list;
		}
		
	}
	
	/**
	 * 更新更多数据
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask{

		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}
		
		@Override
		protected void requestFailed(String reason, int nCode) {
			// loadMoreResult(false) ends the pull-up without marking the list complete, so the
			// user can try again.
			loadMoreResult(false);
			Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray b) {
			try {
				switch(mCusTabIndex){
				case HEAD_INDEX://猎头悬赏
					List<CompanyIssueBean> mHunterList = parseHunterResult(b);
					if(mHunterList != null && mHunterList.size() > 0){
						mHeadHunterList.addAll(mHunterList);
						//说明还有下一页数据
						if(mHunterList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);//数据全部加载完毕
						}
						//将最新数据插入数据库
						insertHunterData(mHunterList);
					}else{
						loadMoreResult(true);
					}
					break;
				case ALL_INDEX://所有推荐
					List<PersonHeadBean> mAllHuntList = parseHeadResult(b);
					if(mAllHuntList != null && mAllHuntList.size() > 0){
						mAllRecomList.addAll(mAllHuntList);
						if(mAllHuntList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertHeadData(mAllHuntList, ALL_INDEX);
					}else{
						loadMoreResult(true);
					}
					break;
				case SUC_INDEX://成功推荐
					List<PersonHeadBean> mSuccessList = parseHeadResult(b);
					if(mSuccessList != null && mSuccessList.size() > 0){
						mSuccessRecomList.addAll(mSuccessList);
						if(mSuccessList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertHeadData(mSuccessList,SUC_INDEX);
					}else{
						loadMoreResult(true);
					}
					break;
				case FAIL_INDEX://推荐失败
					List<PersonHeadBean> mFailedList = parseHeadResult(b);
					if(mFailedList != null && mFailedList.size() > 0){
						mFailedRecomList.addAll(mFailedList);
						if(mFailedList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertHeadData(mFailedList,FAIL_INDEX);
					}else{
						loadMoreResult(true);
					}
					break;
				case RANK_INDEX://陪审团排行榜
					List<PersonRankBean> rankList = parseRankResult(b);
					if(rankList != null && rankList.size() > 0){
						mRankList.addAll(rankList);
						if(rankList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertRankData(rankList);
					}else{
						loadMoreResult(true);
					}
					break;
				}
			} catch (Exception e) {
				loadMoreResult(false);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "";
			switch(mCusTabIndex){
			case HEAD_INDEX://猎头悬赏
				service = "hunter_position_list";
				break;
			case ALL_INDEX://所有推荐
			case SUC_INDEX://成功推荐
			case FAIL_INDEX://推荐失败
				service = "hunter_recommend_list";
				break;
			case RANK_INDEX://陪审团排行榜
				service = "hunter_ranking";
				break;
			}
			String sign = EncryptUtil.getSign(service);
			Head mHead = new Head();
			mHead.setService(service);
			mHead.setAccount(account);
			mHead.setRole(role);
			mHead.setSign(sign);
			return mHead;
		}

		@Override
		protected Object pinBody() {
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String,Object> mMap = new HashMap<String, Object>();
			mMap.put("queryType", "2");
			switch(mCusTabIndex){
			case HEAD_INDEX://猎头悬赏
				if(mHeadHunterList.size() > 0){
					long time = mHeadHunterList.get(mHeadHunterList.size() - 1).getTime();
					String beginTime = DateUtil.millSecond2String(time);
					beginTime = DateUtil.formatDate(beginTime, 0, 6);
					mMap.put("queryTime", beginTime);
				}else{
					mMap.put("queryTime", "21000101000000");//保证取得下一页数据比之前取的数据的时间早
				}
				break;
			case RANK_INDEX://陪审团排行榜
				break;
			case ALL_INDEX://所有推荐
				if(mAllRecomList.size() > 0){
					long time = mAllRecomList.get(mAllRecomList.size() - 1).getHeadTime();
					String beginTime = DateUtil.millSecond2String(time);
					beginTime = DateUtil.formatDate(beginTime, 0, 6);
					mMap.put("queryTime", beginTime);
				}else{
					mMap.put("queryTime", "21000101000000");//保证取得下一页数据比之前取的数据的时间早
				}
				mMap.put("status", "10");
				break;
			case SUC_INDEX://成功推荐
				if(mSuccessRecomList.size() > 0){
					long time = mSuccessRecomList.get(mSuccessRecomList.size() - 1).getHeadTime();
					String beginTime = DateUtil.millSecond2String(time);
					beginTime = DateUtil.formatDate(beginTime, 0, 6);
					mMap.put("queryTime", beginTime);
				}else{
					mMap.put("queryTime", "21000101000000");//保证取得下一页数据比之前取的数据的时间早
				}
				mMap.put("status", "3");
				break;
			case FAIL_INDEX://推荐失败
				if(mFailedRecomList.size() > 0){
					long time = mFailedRecomList.get(mFailedRecomList.size() - 1).getHeadTime();
					String beginTime = DateUtil.millSecond2String(time);
					beginTime = DateUtil.formatDate(beginTime, 0, 6);
					mMap.put("queryTime", beginTime);
				}else{
					mMap.put("queryTime", "21000101000000");//保证取得下一页数据比之前取的数据的时间早
				}
				mMap.put("status", "4");
				break;
			}
			list.add(mMap);
			return list;
		}
	}
	
	/**
	 * 解析hunter list结果
	 */
	private List<CompanyIssueBean> parseHunterResult(JSONArray b) throws Exception {
		// Returns null for a null or empty array, and the callers treat null like an empty list.
		// Each element is converted to a string and parsed again as a JSONObject, so an element
		// that is not an object throws to the caller's catch. An item is marked read only when its
		// positionId is not empty and is a key in mReadMap.
		List<CompanyIssueBean> mHuntList = null;
		if (b == null || b.length() == 0) {
			return null;
		}
		JSONObject jo = null;
		String jStr = null;
		mHuntList = new ArrayList<CompanyIssueBean>();
		for(int i = 0;i < b.length();i++){
			jStr = b.get(i).toString();
			jo = new JSONObject(jStr);
			CompanyIssueBean mHunter = new CompanyIssueBean();
			//id
			String id = JSONParseUtil.getValue(jo,"positionId","");
			mHunter.setId(id);
			//公司的头像url
			mHunter.setIconUrl(JSONParseUtil.getValue(jo,"logo",""));
			//薪资
			mHunter.setPay(JSONParseUtil.getValue(jo,"pay",""));
			//职位代码
			mHunter.setNameCode(JSONParseUtil.getValue(jo,"positionCode",""));
			//岗位名称=string,职位名称
			mHunter.setName(JSONParseUtil.getValue(jo,"positionName",""));
			//岗位描述
			mHunter.setDesc(JSONParseUtil.getValue(jo,"positionDesc",""));
			//是否为猎头
			mHunter.setIsHead(StringUtil.stringToByte(JSONParseUtil.getValue(jo,"isBounty","")));
			//岗位的状态
			mHunter.setState(StringUtil.stringToInteger(JSONParseUtil.getValue(jo,"status",""),0));
			//是否阅读过
			if(StringUtil.isNotEmpty(id) && mReadMap.containsKey(id))
				mHunter.setIsRead((byte)1);
			else
				mHunter.setIsRead((byte)0);
			//岗位发布时间
			String time = JSONParseUtil.getValue(jo,"addTime","");
			// The parsed addTime becomes getTime, which NotifyMoreDataTask uses as the cursor for
			// the next page.
			mHunter.setTime(DateUtil.string2Long(time,6));
			//岗位结束时间
			String editTime = JSONParseUtil.getValue(jo,"editTime","");
			mHunter.setEndTime(DateUtil.string2Long(editTime,6));
			//发布职位的公司id
			mHunter.setCompanyId(JSONParseUtil.getValue(jo,"comId",""));
			//发布该职位的公司名
			mHunter.setCompanyName(JSONParseUtil.getValue(jo,"comName",""));
			mHuntList.add(mHunter);
		}
		return mHuntList;
	}
	
	/**
	 * 解析Head结果
	 */
	private List<PersonHeadBean> parseHeadResult(JSONArray b) throws Exception {
		// Same null-on-empty and reparse rules as parseHunterResult. These rows carry no read
		// flag.
		List<PersonHeadBean> mHuntList = null;
		if (b == null || b.length() == 0) {
			return null;
		}
		JSONObject jo = null;
		String jStr = null;
		mHuntList = new ArrayList<PersonHeadBean>();
		for(int i = 0;i < b.length();i++){
			jStr = b.get(i).toString();
			jo = new JSONObject(jStr);
			//悬赏岗位id
			PersonHeadBean mEntity = new PersonHeadBean();
			// The parsed editTime becomes getHeadTime, which is the paging cursor for the three
			// recommendation tabs.
			mEntity.setId(JSONParseUtil.getValue(jo,"positionId",""));
			//姓名
			mEntity.setHeadName(JSONParseUtil.getValue(jo,"name",""));
			//岗位名称
			mEntity.setHeadPost(JSONParseUtil.getValue(jo,"positionName",""));
			//岗位代码
			mEntity.setHeadPostCode(JSONParseUtil.getValue(jo,"positionCode",""));
			//所属公司
			mEntity.setHeadCompany(JSONParseUtil.getValue(jo,"comName",""));
			//所属公司id
			mEntity.setHeadCompanyCode(JSONParseUtil.getValue(jo,"comId",""));
			//推荐时间
			mEntity.setHeadTime(DateUtil.string2Long(JSONParseUtil.getValue(jo,"editTime",""),6));
			//推荐状态
			mEntity.setHeadState(JSONParseUtil.getValue(jo,"status",""));
			//支付状态
			mEntity.setPayState(JSONParseUtil.getValue(jo,"payStatus",""));
			mHuntList.add(mEntity);
		}
		return mHuntList;
	}
	
	/**
	 * 解析rank数据
	 */
	private List<PersonRankBean> parseRankResult(JSONArray b) throws Exception {
		// Same null-on-empty and reparse rules as the other parsers. bonusTotal goes through
		// StringUtil.stringToInteger with 0 as its second argument.
		List<PersonRankBean> mHuntList = null;
		if (b == null || b.length() == 0) {
			return null;
		}
		JSONObject jo = null;
		String jStr = null;
		mHuntList = new ArrayList<PersonRankBean>();
		for(int i = 0;i < b.length();i++){
			jStr = b.get(i).toString();
			jo = new JSONObject(jStr);
			PersonRankBean mEntity = new PersonRankBean();
			//用户名
			mEntity.setUserName(JSONParseUtil.getValue(jo,"account",""));
			//用户id
			mEntity.setUserId(JSONParseUtil.getValue(jo,"userId",""));
			//奖励总数
			mEntity.setCount(StringUtil.stringToInteger(JSONParseUtil.getValue(jo,"bonusTotal",""),0));
			mHuntList.add(mEntity);
		}
		return mHuntList;
	}
	
	/**
	 * The id is added to mReadMap right away, on the calling thread. A new plain thread, not
	 * DB_EXECUTOR, then looks the id up in the database and inserts a read-state row only when the
	 * lookup returns null or lacks the id. These writes are not ordered with the executor's
	 * writes.
	 */
	protected void insertReadMap(final String id){
		if(!mReadMap.containsKey(id))
			mReadMap.put(id, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PersonQueryUtil util = PersonQueryUtil.getInstance(mActivity);
				// sqlEscapeString wraps the id in single quotes and doubles any quote inside it.
				// For example, ab'c becomes 'ab''c'.
				String query = "_ID=" + DatabaseUtils.sqlEscapeString(id);
				Map<String, Object> tMap = util.queryIssueState(ConfigUtil.getLoginId(), query);
				if(tMap == null || !tMap.containsKey(id)){
					util.insertIssueState(id, ConfigUtil.getLoginId(), 0);
				}
			}
		}).start();
	}
	
	/**
	 * 取消查询
	 */
	private void cancelTask(){
		// Each stored task is cancelled with cancel(true) unless it is already cancelled. Work
		// queued on DB_EXECUTOR and the threads started by insertReadMap are not touched.
		if(mQueryLocalTask != null && !mQueryLocalTask.isCancelled()){
			mQueryLocalTask.cancel(true);
		}
		
		if(mQueryReadStateTask != null && !mQueryReadStateTask.isCancelled()){
			mQueryReadStateTask.cancel(true);
		}
		
		if(mNotifyDataTask != null && !mNotifyDataTask.isCancelled()){
			mNotifyDataTask.cancel(true);
		}
		
		if(mNotifyMoreDataTask != null && !mNotifyMoreDataTask.isCancelled()){
			mNotifyMoreDataTask.cancel(true);
		}
	}
	
	/**
	 * cancelTask runs before super.onDestroy, so the four tasks are cancelled first.
	 */
	@Override
	public void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
