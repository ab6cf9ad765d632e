/*
 * Runs a four-tab list screen for a company account on top of BaseFragment, with the current tab
 * read from mCusTabIndex. Each server call is a JsonPostAsyncTask subclass that builds a header
 * from the login id, login type, a service name and its sign. Its body is a list with at most one
 * map. Every server start goes through a guard method that first checks connectivity and then
 * skips the start while an earlier task of the same kind is still running. Replies are written
 * into the shared per-tab lists, the collect map and the care list on the main thread. Subclasses
 * redraw through refreshList, loadList, loadMoreResult and refreshSucList. Local table writes go
 * through one shared single-thread executor, so a queued delete always runs before a later queued
 * insert.
 */
package com.renrivex.vpin.company.control;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseFragment;
import com.renrivex.vpin.company.adapter.CompanyCareEmployeeAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.CompanyQueryUtil;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the tabbed selection screen. It keeps one list per tab (all, saved, employed, special),
 * fills it from the local table and then from the server, and leaves drawing to subclasses through
 * the abstract callbacks. Each list task keeps the tab that was current when it started, so a
 * tab switch mid-request still sends the reply to the tab it was made for.
 */
public abstract class CompanySelectedControl extends BaseFragment{

	/**
	 * Of these adapters, only mStowAdapter is used in this class, by refreshCollectList, so a
	 * subclass must assign it before that method runs.
	 */
	protected CompanySelectedAdapter mAllAdapter,mStowAdapter,mSuccessAdapter;
	protected CompanyCareEmployeeAdapter mSpecialAdapter;
	/**
	 * The tab indexes also match the type values in the local table: LoadLocalTask reads tab 2
	 * with type='2', and parseResult falls back to the index as the type.
	 */
	protected final int ALL_INDEX = 0,STOW_INDEX = 1,SUCCESS_INDEX = 2,SPECIAL_INDEX = 3;
	protected final int REQUEST_ALL = 101,REQUEST_STOW = 102,REQUEST_SUCCESS = 103,REQUEST_SPECIAL = 104;
	/**
	 * Set from the length of the menu array in initMenuData, so it is 0 until that runs.
	 */
	protected int mTabCount;
	/**
	 * One flag per tab. It stays true until a server reply for that tab parses, and LoadLocalTask
	 * reads it to decide whether to call loadList(false). It is allocated in initMenuData, so the
	 * tasks that index it need that method to have run first.
	 */
	private boolean[] isNeedUpdate;
	/**
	 * Shared backing lists for the first three tabs. Tasks clear, refill or append to them in
	 * their main-thread callbacks, and paging requests read the last row of each list.
	 */
	protected List<CompanySelectedBean> mAllDataList = new ArrayList<CompanySelectedBean>(),mStowDataList = new ArrayList<CompanySelectedBean>(),mSuccessDataList = new ArrayList<CompanySelectedBean>();
	/**
	 * Backing list for the special tab, filled by parseEmployResult results rather than
	 * parseResult.
	 */
	protected List<CompanyEmployBean> mSpecialDataList = new ArrayList<CompanyEmployBean>();
	//每个标签页请求的数据起点
	private Map<Integer,Integer> mStartMap = new HashMap<Integer, Integer>();
	/**
	 * parseCollectResult appends to this map without clearing it first. refreshCollectList
	 * replaces a key's list or removes the key, and it never stores an empty list.
	 */
	protected Map<String,List<String>> mCollectMap = new HashMap<String, List<String>>();//收集的职位id及用户id组成的collectMap,key=职位id
	/**
	 * parseCareResult adds ids while skipping duplicates, refreshCareList replaces the whole
	 * content, and CancelCareTask removes one id after the server confirms.
	 */
	protected List<String> mCareList = new ArrayList<String>();//关注的用户id集合
	
	@Override
	protected List<String> initMenuData() {
		// Rebuilds the tab titles from the string array. It resets every tab's start offset to 0
		// and marks every tab as needing a server update.
		List<String> mMenuList = new ArrayList<String>();
		String[] tabMenus = mActivity.getResources().getStringArray(R.array.company_selected_tab_menu);
		// mTabCount and the size of isNeedUpdate both follow the resource array, so adding a tab
		// title also requires a matching case in every tab switch below.
		mTabCount = tabMenus.length;
		isNeedUpdate = new boolean[mTabCount];
		for(int i = 0;i < tabMenus.length;i++){
			mMenuList.add(tabMenus[i]);
			mStartMap.put(i, 0);
			isNeedUpdate[i] = true;
		}
		return mMenuList;
	}
	
	@Override
	protected void onPagerChange() {
		// Reloads from the server for the newly shown tab. If a list load for the previous tab is
		// still running, no new one starts for this tab.
		notifyDataTask();
	}
	
	/**
	 * 加载本地
	 */
	protected void loadLocalTask(){
		// Unlike the server calls, this one has no network check, because it only reads the local
		// table.
		if(!CommonUtil.isRuning(mLoadLocalTask)){
			mLoadLocalTask = new LoadLocalTask();
			mLoadLocalTask.execute();
		}
	}
	
	/**
	 * 加载服务器
	 */
	protected void notifyDataTask(){
		// With no connection, only a toast is shown and nothing is started, so loadList is not
		// called back for this attempt.
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		// A call made while a load is still running is dropped, not queued. The running task keeps
		// the tab it captured.
		if(!CommonUtil.isRuning(mSelectedLoadTask)){
			mSelectedLoadTask = new SelectedLoadTask();
			mSelectedLoadTask.execute();
		}
	}
	
	/**
	 * 刷新列表
	 */
	protected abstract void refreshList(boolean more);
	
	/**
	 * 刷新专业录用列表
	 */
	protected abstract void refreshSucList(List<CompanyEmployBean> list);
	
	/**
	 * 加载显示加载框
	 */
	protected abstract void loadList(boolean load);
	
	/**
	 * 加载更多数据
	 * @param hide 把加载更多下一项布局隐藏
	 */
	protected abstract void loadMoreResult(boolean hide);
	
	/**
	 * 刷新数据
	 */
	protected void notifyMoreData(){
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!CommonUtil.isRuning(mNotifyMoreDataTask)){
			mNotifyMoreDataTask = new NotifyMoreDataTask();
			mNotifyMoreDataTask.execute();
		}
	}
	
	/**
	 * 取消关注
	 */
	protected void cancelCareTask(String userId){
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!CommonUtil.isRuning(mCancelCareTask)){
			mCancelCareTask = new CancelCareTask(userId);
			mCancelCareTask.execute();
		}
	}
	
	/**
	 * 刷新收藏列表
	 */
	protected void refreshCollectList(List<String> collectList,String pid,CompanySelectedBean bean){
		// With a non-empty collectList, the row is moved or added at the front with acceptNum set
		// to the list size; for example, three ids give "3". With a null or empty list, the row
		// and the map entry are removed. Either way the stow adapter is redrawn from
		// mStowDataList.
		CompanySelectedBean collectBean = getCollectPosition(pid);
		if(collectList != null && collectList.size() > 0){
			if(collectBean != null){
				// The existing bean is removed and re-added at index 0 rather than updated in
				// place, so the changed row moves to the top.
				mStowDataList.remove(collectBean);
				collectBean.setAcceptNum(collectList.size()+"");
				mStowDataList.add(0,collectBean);
			}else{
				// When pid has no row yet, the new row copies its fields from bean, so bean must
				// be non-null on this path.
				collectBean = new CompanySelectedBean();
				collectBean.setId(pid);
				collectBean.setName(bean.getName());
				collectBean.setNameCode(bean.getNameCode());
				collectBean.setSort(bean.getSort());
				collectBean.setAcceptNum(collectList.size()+"");
				collectBean.setStatus(bean.getStatus());
				collectBean.setTime(bean.getTime());
				collectBean.setType(bean.getType());
				mStowDataList.add(0,collectBean);
			}
			mCollectMap.put(pid, collectList);
		}else{
			if(collectBean != null) mStowDataList.remove(collectBean);
			// A null or empty list removes the key, which keeps the rule that the map holds only
			// non-empty lists.
			if(mCollectMap.containsKey(pid)){
				mCollectMap.remove(pid);
			}
		}
		mStowAdapter.setData(mStowDataList);
		mStowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新对用户的关注
	 */
	protected void refreshCareList(List<String> careList){
		// The null check is needed because the field is protected and a subclass could have set it
		// to null.
		if(mCareList == null) mCareList = new ArrayList<String>();
		// The list is cleared and refilled rather than replaced, so any reference to the same list
		// object sees the new content.
		mCareList.clear();
		if(careList != null) mCareList.addAll(careList);
	}
	
	/**
	 * 根据职位id获取收藏的职位
	 * @param pid
	 * @return
	 */
	private CompanySelectedBean getCollectPosition(String pid){
		// Linear scan that returns the first row whose id matches pid under StringUtil.isEqually,
		// or null when there is none.
		for(int i = 0;i < mStowDataList.size();i++){
			if(StringUtil.isEqually(pid, mStowDataList.get(i).getId())){
				return mStowDataList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 获取收藏列表
	 */
	protected void notifyCollect(){
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!CommonUtil.isRuning(mNotifyCollectTask)){
			mNotifyCollectTask = new NotifyCollectTask();
			mNotifyCollectTask.execute();
		}
	}
	
	/**
	 * 获取关注列表
	 */
	protected void notifyCare(){
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!CommonUtil.isRuning(mNotifyCareTask)){
			mNotifyCareTask = new NotifyCareTask();
			mNotifyCareTask.execute();
		}
	}
	
	/**
	 * 获取某个职位的录用人才
	 */
	protected void loadSuccessData(int position){
		// The position is kept and used only when the request body is built, as an index into
		// mSuccessDataList. That list must still contain the index at that time.
		if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!CommonUtil.isRuning(mLoadSuccessDataTask)){
			mLoadSuccessDataTask = new LoadSuccessDataTask(position);
			mLoadSuccessDataTask.execute();
		}
	}
	
	/**
	 * 解析服务器结果
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<CompanySelectedBean> parseResult(JSONArray jsonArray, int tab)throws Exception{
		// Returns null, not an empty list, for a null or empty array, and callers check both
		// cases. Missing fields become "", except type, which falls back to the tab index as text
		// (e.g. "2" on the employed tab).
		List<CompanySelectedBean> list = null;
		if(jsonArray != null && jsonArray.length() != 0){
			list = new ArrayList<CompanySelectedBean>();
			for(int i = 0;i < jsonArray.length();i++){
				// Each element is turned into text and parsed again as an object. An element that
				// is not a JSON object throws, and the caller's catch takes over.
				String jsonStr = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(jsonStr);
				CompanySelectedBean bean = new CompanySelectedBean();
				bean.setId(JSONParseUtil.getValue(jsonObject, "positionId", ""));
				bean.setName(JSONParseUtil.getValue(jsonObject, "positionName", ""));
				bean.setNameCode(JSONParseUtil.getValue(jsonObject, "positionCode", ""));
				bean.setAcceptNum(JSONParseUtil.getValue(jsonObject, "acceptNum", ""));
				bean.setStatus(JSONParseUtil.getValue(jsonObject, "status", ""));
				bean.setType(JSONParseUtil.getValue(jsonObject, "type", tab + ""));
				bean.setSort(JSONParseUtil.getValue(jsonObject, "sort", ""));
				bean.setTime(JSONParseUtil.getValue(jsonObject, "addTime", ""));
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * 解析录用人才结果
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private List<CompanyEmployBean> parseEmployResult(JSONArray jsonArray)throws Exception{
		// Returns null for a null or empty array, like parseResult. Missing fields become "", and
		// there is no type fallback here.
		List<CompanyEmployBean> list = null;
		if(jsonArray != null && jsonArray.length() != 0){
			list = new ArrayList<CompanyEmployBean>();
			for(int i = 0;i < jsonArray.length();i++){
				String jsonStr = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(jsonStr);
				CompanyEmployBean bean = new CompanyEmployBean();
				bean.setId(JSONParseUtil.getValue(jsonObject, "positionId", ""));
				bean.setIconUrl(JSONParseUtil.getValue(jsonObject, "icon", ""));
				bean.setName(JSONParseUtil.getValue(jsonObject, "name", ""));
				bean.setUserId(JSONParseUtil.getValue(jsonObject, "userId", ""));
				bean.setAge(JSONParseUtil.getValue(jsonObject, "birthdate", ""));
				bean.setPhone(JSONParseUtil.getValue(jsonObject, "mobilephone", ""));
				bean.setSex(JSONParseUtil.getValue(jsonObject, "sex", ""));
				bean.setWorkExp(JSONParseUtil.getValue(jsonObject, "workExp", ""));
				bean.setSchool(JSONParseUtil.getValue(jsonObject, "univName", ""));
				bean.setProfession(JSONParseUtil.getValue(jsonObject, "majorName", ""));
				bean.setEducation(JSONParseUtil.getValue(jsonObject, "eduCode", ""));
				// The bean's status comes from employStatus, while its state comes from jobStatus.
				bean.setStatus(JSONParseUtil.getValue(jsonObject, "employStatus", ""));
				bean.setAcceptTime(JSONParseUtil.getValue(jsonObject, "addTime", ""));//录用时间
				bean.setState(JSONParseUtil.getValue(jsonObject, "jobStatus", ""));
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * 处理收藏列表
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private void parseCollectResult(JSONArray jsonArray)throws Exception{
		// Groups ids by key: each element's "field" value is the map key, and its "itemId" value
		// is appended to that key's list. For example, two elements with the same "field" value p1
		// give {p1: [first itemId, second itemId]}. Duplicate ids are kept, and the map is not
		// cleared first, so repeated calls add to it.
		if(jsonArray != null && jsonArray.length() != 0){
			for(int i = 0;i < jsonArray.length();i++){
				String jsonStr = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(jsonStr);
				String id = JSONParseUtil.getValue(jsonObject, "field", "");
				String field = JSONParseUtil.getValue(jsonObject, "itemId", "");
				if(mCollectMap.containsKey(id)){
					mCollectMap.get(id).add(field);
				}else{
					List<String> list = new ArrayList<String>();
					list.add(field);
					mCollectMap.put(id, list);
				}
			}
		}
	}
	
	/**
	 * 处理关注列表
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private void parseCareResult(JSONArray jsonArray)throws Exception{
		// Adds each element's userId to mCareList only if it is not already there. Earlier entries
		// are kept.
		if(jsonArray != null && jsonArray.length() != 0){
			for(int i = 0;i < jsonArray.length();i++){
				String jsonStr = jsonArray.get(i).toString();
				JSONObject jsonObject = new JSONObject(jsonStr);
				String id = JSONParseUtil.getValue(jsonObject, "userId", "");
				if(!mCareList.contains(id)) mCareList.add(id);
			}
		}
	}

	protected abstract boolean notifyList();
	
	/**
	 * 服务器获取所选人才数据
	 */
	private class SelectedLoadTask extends JsonPostAsyncTask{
		
		/**
		 * This initializer runs while the constructor runs, so the tab is fixed when the task is
		 * created, before execute.
		 */
		private final int mTab = mCusTabIndex;
		
		public SelectedLoadTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String error, int errorCode) {
			// On failure, loadList(true) is called just as on success, so the subclass can end its
			// loading state either way.
			loadList(true);
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Each list tab follows the same steps: clear the tab's local rows, clear its
				// list, refill it, then store the new rows. A reply of 20 or more rows calls
				// refreshList(true), while 7 rows or none call refreshList(false).
				switch (mTab) {
				case ALL_INDEX:
					List<CompanySelectedBean> list = parseResult(jsonArray, mTab);
					// The delete runs even when the reply is empty, so an empty server list also
					// empties the tab's local rows. It is queued before the insert on the
					// single-thread executor, so the fresh rows are not deleted.
					deleteLocalSelect("type='0'");
					mAllDataList.clear();
					if(list != null && list.size() > 0){
						mAllDataList.addAll(0,list);
						if(mAllDataList.size() >= 20){
							refreshList(true);
						}else{
							refreshList(false);
						}
						insertLocalSelect(list);
					}else{
						refreshList(false);
					}
					break;
				case STOW_INDEX:
					List<CompanySelectedBean> stowList = parseResult(jsonArray, mTab);
					deleteLocalSelect("type='1'");
					mStowDataList.clear();
					if(stowList != null && stowList.size() > 0){
						mStowDataList.addAll(0,stowList);
						if(mStowDataList.size() >= 20){
							refreshList(true);
						}else{
							refreshList(false);
						}
						insertLocalSelect(stowList);
					}else{
						refreshList(false);
					}
					break;
				case SUCCESS_INDEX:
					List<CompanySelectedBean> successList = parseResult(jsonArray, mTab);
					deleteLocalSelect("type='2'");
					mSuccessDataList.clear();
					if(successList != null && successList.size() > 0){
						mSuccessDataList.addAll(0, successList);
						if(mSuccessDataList.size() >= 20){
							refreshList(true);
						}else{
							refreshList(false);
						}
						insertLocalSelect(successList);
					}else{
						refreshList(false);
					}
					break;
				// The special tab keeps no local rows here, so nothing is deleted or inserted for
				// it.
				case SPECIAL_INDEX:
					List<CompanyEmployBean> successSpecialList = parseEmployResult(jsonArray);
					mSpecialDataList.clear();
					if(successSpecialList != null && successSpecialList.size() > 0){
						mSpecialDataList.addAll(0,successSpecialList);
						if(mSpecialDataList.size() >= 20){
							refreshList(true);
						}else{
							refreshList(false);
						}
					}else{
						refreshList(false);
					}
					break;
				}
				// Reached only when parsing succeeded. If parsing fails, the tab stays marked for
				// update.
				isNeedUpdate[mTab] = false;
				loadList(true);
			} catch (Exception e) {
				// If parsing throws after the clear has run, the tab's list may now be empty, and
				// refreshList was not called for it.
				loadList(true);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			// The ALL and SUCCESS tabs share one service and differ only by employStatus in the
			// body. STOW and SPECIAL each have their own service.
			String service = "employ_position_general";
			if(mTab == STOW_INDEX){
				service = "employ_position_favorite";
			}
			if(mTab == SPECIAL_INDEX){
				service = "attention_list";
			}
			// The sign is computed from the service name chosen above, so it must come after the
			// tab switch.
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The SUCCESS tab sends employStatus 1, ALL sends 10, and the other tabs send no
			// employStatus.
			if(mTab == SUCCESS_INDEX){
				map.put("employStatus", "1");
			}else if(mTab == ALL_INDEX){
				map.put("employStatus", "10");
			}else if(mTab == STOW_INDEX){
				//没有
			}else{
				//其余没数据
			}
			// The first page always uses queryType 1 and a fixed queryTime. Paging in
			// NotifyMoreDataTask uses queryType 2 with the last row's time instead.
			map.put("queryType","1");
			map.put("queryTime","19700101000000");
			body.add(map);
			return body;
		}
		
	}
	
	private SelectedLoadTask mSelectedLoadTask;
	
	/**
	 * 获取某个职位的录用人才
	 * @param position
	 */
	private class LoadSuccessDataTask extends JsonPostAsyncTask{
		
		private int position;
		
		public LoadSuccessDataTask(int position) {
			super(mActivity, ConfigUtil.getLoginKey());
			this.position = position;
		}

		@Override
		protected void requestFailed(String error, int errorCode) {
			// On failure, the subclass gets refreshSucList(null) and a toast built from the
			// load_finish string.
			refreshSucList(null);
			Toast.makeText(mActivity, R.string.load_finish, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				List<CompanyEmployBean> list = parseEmployResult(jsonArray);
				// On an empty reply or a parse error, no callback runs, so the subclass gets no
				// refreshSucList call for that request.
				if(list != null && list.size() > 0){
					refreshSucList(list);
				}
			} catch (Exception e) {
				
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "employ_position_person";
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// Read when the body is built, using the position given to loadSuccessData.
			map.put("positionId",mSuccessDataList.get(position).getId());
			map.put("employStatus","1");
			body.add(map);
			return body;
		}
		
	}
	
	private LoadSuccessDataTask mLoadSuccessDataTask;
	
	/**
	 * 获取收藏列表
	 */
	private class NotifyCollectTask extends JsonPostAsyncTask{

		public NotifyCollectTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String error, int errorCode) {
			// A failed collect query still goes on to the local load, so the list is filled from
			// the table either way.
			loadLocalTask();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// These calls form a chain: notifyCare, then the care query, then notifyCollect, then
			// the collect query, then loadLocalTask. A failure still moves on to the next step.
			try {
				//处理收藏的职位列表
				parseCollectResult(jsonArray);
				
				loadLocalTask();
			} catch (Exception e) {
				e.printStackTrace();
				loadLocalTask();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The collect query always asks for type 4 with no other filter.
			map.put("type", "4");
			body.add(map);
			return body;
		}
		
	}
	
	private NotifyCollectTask mNotifyCollectTask;
	
	/**
	 * 获取关注列表
	 */
	private class NotifyCareTask extends JsonPostAsyncTask{

		public NotifyCareTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void requestFailed(String error, int errorCode) {
			// A failed care query still starts the collect query, so the chain goes on.
			notifyCollect();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				//处理关注用户列表
				parseCareResult(jsonArray);
				
				notifyCollect();
			} catch (Exception e) {
				e.printStackTrace();
				notifyCollect();
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "attention_query";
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			// The care query sends an empty body list; only the header selects what is returned.
			return body;
		}
		
	}
	
	private NotifyCareTask mNotifyCareTask;
	
	/**
	 * Removes one followed user on the server. The local care list changes only after the server
	 * replies successfully.
	 */
	private class CancelCareTask extends JsonPostAsyncTask{

		private String userId;
		
		public CancelCareTask(String userId){
			super(mActivity, ConfigUtil.getLoginKey());
			this.userId = userId;
		}
		
		@Override
		protected void requestFailed(String error, int errorCode) {
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// Reloads the current tab and then drops the user from mCareList. The reload is
			// skipped if a list load is already running or there is no network, but the removal
			// still happens.
			notifyDataTask();
			mCareList.remove(userId);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "attention_del";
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId",userId);
			body.add(map);
			return body;
		}
		
	}
	
	private CancelCareTask mCancelCareTask;
	
	/**
	 * 加载本地
	 */
	private class LoadLocalTask extends AsyncTask<Void, Void, Integer>{

		/**
		 * These fields are written in the background and read in onPostExecute; AsyncTask ensures
		 * that the background results are visible there.
		 */
		private int mTab;
		private List<CompanySelectedBean> mLocalList;
		private List<CompanyEmployBean> mLocalEmployList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The tab is captured on the main thread just before the background work, so a later
			// tab switch does not change which list gets filled.
			mTab = mCusTabIndex;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Every query passes 0 as its second argument, and the result count becomes the task
			// result.
			CompanyQueryUtil queryUtil = CompanyQueryUtil.getInstance(mActivity);
			String type = "";
			switch (mTab) {
			case ALL_INDEX:
				type = "type='0'";
				List<CompanySelectedBean> list = queryUtil.querySelected(type, 0);
				if(list != null && list.size() > 0){
					mLocalList = list;
					return list.size();
				}
				break;
			case STOW_INDEX:
				type = "type='1'";
				List<CompanySelectedBean> stowList = queryUtil.querySelected(type, 0);
				if(stowList != null && stowList.size() > 0){
					mLocalList = stowList;
					return stowList.size();
				}
				break;
			case SUCCESS_INDEX:
				type = "type='2'";
				List<CompanySelectedBean> successList = queryUtil.querySelected(type, 0);
				if(successList != null && successList.size() > 0){
					mLocalList = successList;
					return successList.size();
				}
				break;
			case SPECIAL_INDEX:
				type = "type='3'";
				List<CompanyEmployBean> successSpecialList = queryUtil.queryEmployeeList(type, 0);
				if(successSpecialList != null && successSpecialList.size() > 0){
					mLocalEmployList = successSpecialList;
					return successSpecialList.size();
				}
				break;
			}
			// An empty or null query result returns 0, which leads onPostExecute to call
			// refreshList(false) without touching the lists.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The loaded rows replace the tab's list on the main thread, so adapters never see a
			// list changed from the background thread.
			if(result > 0){
				switch (mTab) {
				case ALL_INDEX:
					mAllDataList.clear();
					mAllDataList.addAll(mLocalList);
					break;
				case STOW_INDEX:
					mStowDataList.clear();
					mStowDataList.addAll(mLocalList);
					break;
				case SUCCESS_INDEX:
					mSuccessDataList.clear();
					mSuccessDataList.addAll(mLocalList);
					break;
				case SPECIAL_INDEX:
					mSpecialDataList.clear();
					mSpecialDataList.addAll(mLocalEmployList);
					break;
				}
				// The tab's start offset grows by the number of rows loaded. For example, 0 plus
				// 20 rows gives 20, and a second local load of 20 rows makes it 40.
				int oldStart = mStartMap.get(mTab);
				mStartMap.put(mTab, oldStart + result);
				//正好20条时可以加载更多
				refreshList(result == 20);
			}else{
				refreshList(false);
			}
			// This check uses the current tab, not the captured mTab. After a tab switch, it asks
			// whether the new tab needs an update.
			if(isNeedUpdate[mCusTabIndex])loadList(false);
		}
		
	}
	
	private LoadLocalTask mLoadLocalTask;
	
	/**
	 * 获取更新数据
	 */
	private class NotifyMoreDataTask extends JsonPostAsyncTask{
		
		/**
		 * Captured when the task is created, so the page is appended to the list of the tab that
		 * asked for it.
		 */
		private final int mTab = mCusTabIndex;
		
		public NotifyMoreDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}
	
		@Override
		protected void requestFailed(String error, int errorCode) {
			loadMoreResult(false);
			Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
		}
	
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				// Each page is appended to the end of its list. More pages are offered only when
				// exactly 20 rows come back: 20 rows give refreshList(true) and
				// loadMoreResult(false), while 13 rows give refreshList(false) and
				// loadMoreResult(true). An empty page calls only loadMoreResult(true), with no
				// refreshList.
				switch (mTab) {
				case ALL_INDEX:
					List<CompanySelectedBean> list = parseResult(jsonArray, mTab);
					if(list != null && list.size() > 0){
						mAllDataList.addAll(list);
						if(list.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						// Extra pages are only inserted locally, with no delete, so the local
						// table grows along with the list.
						insertLocalSelect(list);
					}else{
						loadMoreResult(true);
					}
					break;
				case STOW_INDEX:
					List<CompanySelectedBean> stowList = parseResult(jsonArray, mTab);
					if(stowList != null && stowList.size() > 0){
						mStowDataList.addAll(stowList);
						if(stowList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertLocalSelect(stowList);
					}else{
						loadMoreResult(true);
					}
					break;
				case SUCCESS_INDEX:
					List<CompanySelectedBean> successList = parseResult(jsonArray, mTab);
					if(successList != null && successList.size() > 0){
						mSuccessDataList.addAll(successList);
						if(successList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
						insertLocalSelect(successList);
					}else{
						loadMoreResult(true);
					}
					break;
				case SPECIAL_INDEX:
					List<CompanyEmployBean> successSpecialList = parseEmployResult(jsonArray);
					if(successSpecialList != null && successSpecialList.size() > 0){
						mSpecialDataList.addAll(successSpecialList);
						if(successSpecialList.size() == 20){
							refreshList(true);
							loadMoreResult(false);
						}else{
							refreshList(false);
							loadMoreResult(true);
						}
					}else{
						loadMoreResult(true);
					}
					break;
				}
			} catch (Exception e) {
				// A parse error calls loadMoreResult(false), the same as a failed request, so the
				// load-more item stays visible.
				loadMoreResult(false);
			}
		}
	
		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "employ_position_general";
			//收藏的
			if(mTab == STOW_INDEX){
				service = "employ_position_favorite";
			}
			//关注的
			if(mTab == SPECIAL_INDEX){
				service = "attention_list";
			}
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
			List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			//录用的
			if(mTab == SUCCESS_INDEX){
				map.put("employStatus", "1");
				if(mSuccessDataList.size() > 0){
					// Paging continues from the time of the last row already held, so the order of
					// the list decides where the next page starts. An empty list sends a fixed
					// fallback time instead.
					String queryTime = mSuccessDataList.get(mSuccessDataList.size() - 1).getTime();
					map.put("queryTime", queryTime);
				}else{
					map.put("queryTime", "21000101000000");
				}
			//全部的
			}else if(mTab == ALL_INDEX){
				map.put("employStatus", "10");
				if(mAllDataList.size() > 0){
					String queryTime = mAllDataList.get(mAllDataList.size() - 1).getTime();
					map.put("queryTime", queryTime);
				}else{
					map.put("queryTime", "21000101000000");
				}
			//收藏的
			}else if(mTab == STOW_INDEX){
				if(mStowDataList.size() > 0){
					String queryTime = mStowDataList.get(mStowDataList.size() - 1).getTime();
					map.put("queryTime", queryTime);
				}else{
					map.put("queryTime", "21000101000000");
				}
			}else if(mTab == SPECIAL_INDEX){
				if(mSpecialDataList.size() > 0){
					// The special tab pages by acceptTime, which parseEmployResult fills from
					// addTime.
					String queryTime = mSpecialDataList.get(mSpecialDataList.size() - 1).getAcceptTime();
					map.put("queryTime", queryTime);
				}else{
					map.put("queryTime", "21000101000000");
				}
			}
			// queryType 2 marks a follow-on page, as opposed to the first-page load with 1.
			map.put("queryType","2");
			body.add(map);
			return body;
		}
	
	}
	
	private NotifyMoreDataTask mNotifyMoreDataTask;
	
	/**
	 * Being static, this executor is shared by every instance of this class. Local writes from all
	 * screens therefore run one at a time, in the order they were queued.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 新增数据插入本地
	 * @param list
	 */
	private void insertLocalSelect(final List<CompanySelectedBean> list){
		// The insert runs later on the executor thread; when the caller returns, the rows may not
		// be written yet.
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil.getInstance(mActivity);
				util.insertList(list);
			}
		});
	}
	
	//删除其中某一类
	private void deleteLocalSelect(final String query){
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CompanyQueryUtil util = CompanyQueryUtil.getInstance(mActivity);
				// Deletes rows of the company_selected table that match the given where clause,
				// such as type='1'.
				util.delete("company_selected", query);
			}
		});
	}
	
}
