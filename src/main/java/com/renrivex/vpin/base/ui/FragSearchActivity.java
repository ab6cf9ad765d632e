/*
 * Runs one search screen whose hint, result adapter and detail target depend on the integer
 * "search_type" extra, which matches one of the SearchType codes. The inherited control class
 * holds the shared state (result lists, mCollectMap, mCareList, mSearchContent, mClickPos) and
 * runs searchTask. This subclass builds the views and calls searchTask on Enter, on a history tap,
 * on pull-to-refresh and after some detail screens return. The overridden notify hooks switch
 * between the history list, the result list and the no-data layout, so each hook leaves exactly
 * one of the three visible. Clicking a result opens a detail activity, in most types with a
 * request code equal to the search type, and onActivityResult merges the returned collect state
 * back into the shared fields.
 */
package com.renrivex.vpin.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.SearchHistoryAdapter;
import com.renrivex.vpin.base.control.FragSearchControl;
import com.renrivex.vpin.company.adapter.CompanyIssueAdapter;
import com.renrivex.vpin.company.adapter.CompanySelectedAdapter;
import com.renrivex.vpin.company.ui.CompanyEmployeeListActivity;
import com.renrivex.vpin.company.ui.CompanyIssueDetailActivity;
import com.renrivex.vpin.person.adapter.PersonGroupTopicAdapter;
import com.renrivex.vpin.person.adapter.PersonHeadhunterAdapter;
import com.renrivex.vpin.person.adapter.PersonInfoAdapter;
import com.renrivex.vpin.person.adapter.PersonInviteAdapter;
import com.renrivex.vpin.person.ui.PersonGroupTopicDetailActivity;
import com.renrivex.vpin.person.ui.PersonHeadDetailActivity;
import com.renrivex.vpin.person.ui.PersonInfoDetailActivity;
import com.renrivex.vpin.person.ui.PersonInviteDetailActivity;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.InfoBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the IClickItemListener handed to every result adapter, so each adapter's row taps
 * arrive in clickItem below.
 */
public class FragSearchActivity extends FragSearchControl implements IClickItemListener{

	private PullToRefreshListView mListView;
	private LinearLayout mNoDataLayout; //没有数据的时候
	private ImageView mSelectIcon;
	private TextView mSelectLabel;
	private EditText mSearchText;
	private ImageView mClearIcon;
	
	// 历史记录相关
	private ListView mHistoryListView;
	/**
	 * Its items are maps, and the history tap handler reads the "search_content" key from them.
	 */
	private SearchHistoryAdapter mHistoryAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen in a global list. onDestroy removes it, so every create must be
		// matched by a destroy to keep that list from holding a finished activity.
		ConfigUtil.operActivityList.add(this);
		
		Intent intent = getIntent();
		// With no intent the screen finishes before any view exists, so none of the init steps
		// run.
		if(intent == null){
			this.finish();
		}else{
			// A missing extra gives 0, which matches no SearchType case, so no result adapter is
			// set and only the history list is loaded.
			mSearchType = intent.getIntExtra("search_type", 0);
			// Order matters: initView sets the content view that initTopView and initData look up,
			// and initData needs the fields filled by initContentView.
			initParams(intent);
			initView();
			initTopView();
			initData();
		}
	}
	
	private void initParams(Intent intent){
		// Only the group and selected types read extra parameters. Every other type keeps the
		// values the parent class gives these fields.
		switch (mSearchType) {
		case SearchType.PERSON_GROUP:
			mParentId = intent.getStringExtra("parent_id");
			break;
		case SearchType.COMPANY_SELECT:
			// This stays null when the caller sends no "care_list". Result case 6 later creates a
			// list if needed.
			mCareList = intent.getStringArrayListExtra("care_list");
			break;
		}
	}
	
	private void initView(){
		setContentView(R.layout.vpin_frag_seach_layout);
		initContentView();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.vpin_frag_search_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.vpin_search_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView(){
		mSelectLabel = (TextView) findViewById(R.id.vpin_frag_search_type);
		mSelectIcon = (ImageView) findViewById(R.id.vpin_frag_search_select_icon);
		// The invite-type selector starts hidden, and only the PERSON_INVITE branch of initData
		// shows it and attaches its click handler.
		mSelectLabel.setVisibility(View.GONE);
		mSelectIcon.setVisibility(View.GONE);
		
		mSearchText = (EditText) findViewById(R.id.vpin_frag_search_edit);
		mClearIcon = (ImageView) findViewById(R.id.vpin_frag_search_clean);
		mClearIcon.setVisibility(View.GONE);
		mClearIcon.setOnClickListener(mBtnOnClickListener);
		// Called here with false at startup, and from afterTextChanged with true only when the
		// field holds non-blank text.
		setSureTxtStyle(false);
		
		mHistoryListView = (ListView) findViewById(R.id.vpin_frag_search_history_list);
		mHistoryAdapter = new SearchHistoryAdapter(mContext);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryListView.setOnItemClickListener(mOnItemClickListener);
		
		mListView = (PullToRefreshListView) findViewById(R.id.vpin_frag_search_list);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);

		mNoDataLayout =  (LinearLayout) findViewById(R.id.vpin_frag_list_nodata);

		mSearchText.addTextChangedListener(mTextWatcher);
		mSearchText.setOnEditorActionListener(mEditListener);
	}
	
	private void setSureTxtStyle(boolean isCanClick){
	}
	
	
	/**
	 * Picks the hint and creates the one adapter that matches mSearchType. Every type, including
	 * an unknown one, then falls through to initHistoryData, so the screen always opens on the
	 * history list.
	 */
	private void initData(){
		switch (mSearchType) {
		case SearchType.PERSON_INVITE: // 人脉 -- 邀请
			mSelectLabel.setVisibility(View.VISIBLE);
			mSelectIcon.setVisibility(View.VISIBLE);
			mSelectLabel.setOnClickListener(mBtnOnClickListener);
			mSelectIcon.setOnClickListener(mBtnOnClickListener);
			mInviteAdapter = new PersonInviteAdapter(mContext, this);
			mListView.setAdapter(mInviteAdapter);
			// Only the invite, group and selected branches call notifyCollect at startup.
			notifyCollect();
			break;
		case SearchType.PERSON_HEANTER: // 人脉 -- 猎头
			mSearchText.setHint(R.string.vpin_search_position_hint);
			mHunterAdapter = new PersonHeadhunterAdapter(mContext, this);
			mListView.setAdapter(mHunterAdapter);
			break;
		case SearchType.PERSON_GROUP: // 人脉 -- 圈子
			mSearchText.setHint(R.string.vpin_search_group_hint);
			mGroupAdapter = new PersonGroupTopicAdapter(mContext, this);
			mListView.setAdapter(mGroupAdapter);
			notifyCollect();
			break;
		case SearchType.PERSON_INFO: // 人脉 -- 资讯
			mSearchText.setHint(R.string.vpin_search_info_hint);
			mInfoAdapter = new PersonInfoAdapter(mContext, this);
			mListView.setAdapter(mInfoAdapter);
			break;
		case SearchType.COMPANY_ISSUE: // 企业 -- 职位
			mSearchText.setHint(R.string.vpin_search_position_hint);
			mIssueAdapter = new CompanyIssueAdapter(mContext, this, true);
			mListView.setAdapter(mIssueAdapter);
			break;
		case SearchType.COMPANY_SELECT: // 企业 -- 精选
			mSearchText.setHint(R.string.vpin_search_select_hint);
			mSelectedAdapter = new CompanySelectedAdapter(mContext, this, false);
			mListView.setAdapter(mSelectedAdapter);
			notifyCollect();
			break;
		}
		initHistoryData();
	}
	
	@Override
	protected void refreshList(boolean isHasMore){
		if(isHasMore){
			mListView.addFooterView();
		}else{
			mListView.removeFooterView();
		}
	}
	
	@Override
	protected void loadList(boolean isEnd){
		// When isEnd is true, the refresh header closes with the load_finish text; when it is
		// false, clickRefresh is called instead.
		if(isEnd){
			mListView.onRefreshComplete(getResources().
					getString(R.string.load_finish));
		}else{
			mListView.clickRefresh();
		}
	}
	
	@Override
	protected void loadMoreResult(boolean isEnd){
		mListView.onLoadMoreComplete(isEnd);
	}
	
	@Override
	public void clickItem (int position){
		mClickPos = position;
		Intent intent = new Intent();
		switch (mSearchType) {
		case SearchType.PERSON_INVITE: // 人脉 -- 邀请
			intent.setClass(this, PersonInviteDetailActivity.class);
			if (mInviteList != null && mInviteList.size() > position) {
				String postId = mInviteList.get(position).getPostId();
				intent.putExtra("invite_bean", mInviteList.get(position));
				// isStow tells the detail screen whether this post id is already a key in
				// mCollectMap.
				intent.putExtra("isStow", mCollectMap.containsKey(postId));
				startActivityForResult(intent, 1);
			}
			break;
		case SearchType.PERSON_HEANTER: // 人脉 -- 猎头
			CompanyIssueBean bean = null;
			if (mHunterList != null && mHunterList.size() > position)
				bean = mHunterList.get(position);
			if (bean != null) {
				// Only VIP users reach the detail screen. This branch uses startActivity, so no
				// result comes back for the hunter type.
				if (ConfigUtil.isVIP()) {
					intent.setClass(this, PersonHeadDetailActivity.class);
					intent.putExtra("issue_id", bean.getId());
					intent.putExtra("company_id", bean.getCompanyId());
					startActivity(intent);
				} else {
					showDialog();
				}
			}
			break;
		case SearchType.PERSON_GROUP: // 人脉 -- 圈子
			intent.setClass(this, PersonGroupTopicDetailActivity.class);
			if (mGroupList != null && mGroupList.size() > position) {
				PersonGroupTopicBean topicBean = mGroupList.get(position);
				String topicId = topicBean.getId();
				// A topic with an empty id opens nothing.
				if (!StringUtil.isEmpty(topicId)) {
					intent.putExtra("topic_id", topicId);
					intent.putExtra("topic_bean", topicBean);
					intent.putExtra("isStow", mCollectMap.containsKey(topicId));
					startActivityForResult(intent, 3);
				}
			}
			break;
		case SearchType.PERSON_INFO: // 人脉 -- 资讯
			intent.setClass(this, PersonInfoDetailActivity.class);
			if (mInfoList != null && mInfoList.size() > position) {
				String id = mInfoList.get(position).getId();
				intent.putExtra("info_bean", mInfoList.get(position));
				intent.putExtra("isStow", mCollectMap.containsKey(id));
				startActivityForResult(intent, 4);
			}
			break;
		case SearchType.COMPANY_ISSUE: // 企业 -- 职位
			intent.setClass(this, CompanyIssueDetailActivity.class);
			if (mIssueList != null && mIssueList.size() > position) {
				CompanyIssueBean issueBean = mIssueList.get(position);
				intent.putExtra("issue_bean", issueBean);
				startActivityForResult(intent, 5);
			}
			break;
		case SearchType.COMPANY_SELECT: // 企业 -- 精选
			if (mSelectedList != null && mSelectedList.size() > position) {
				intent.setClass(this, CompanyEmployeeListActivity.class);
				String positionId = mSelectedList.get(position).getId();
				intent.putExtra("positionId", positionId);
				intent.putExtra("acceptNum", mSelectedList.get(position).getAcceptNum());
				intent.putExtra("status", mSelectedList.get(position).getStatus());
				intent.putExtra("index", 0);
				// collect_list is sent only when this position id has an entry in mCollectMap.
				if (mCollectMap.containsKey(positionId)) {
					intent.putStringArrayListExtra("collect_list",
							(ArrayList<String>) mCollectMap.get(positionId));
				}
				// The cast needs mCareList to be an ArrayList or null. In this class it is set
				// from getStringArrayListExtra or from new ArrayList, and both give that.
				intent.putStringArrayListExtra("care_list",
						(ArrayList<String>) mCareList);
				startActivityForResult(intent, 6);
			}
			break;
		}
		
	}
	
	/**
	 * Confirming returns RESULT_OK with gotoDredgeVip=true to whoever opened the search, then
	 * closes it; cancelling only dismisses the dialog.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_headhunter_vip_tip));
		builder.setPositiveButton(R.string.person_vip_dredge, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("gotoDredgeVip", true);
				FragSearchActivity.this.setResult(RESULT_OK, intent);
				FragSearchActivity.this.finish();
			}
		});
		builder.setNegativeButton(R.string.person_vip_undredge, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Example: the user opens row 2, changes it in the detail screen and returns; row 2 is
			// removed and the returned bean is inserted at index 2, then the list is redrawn
			// without a new search.
			case 1: // 人脉 -- 邀请
				try {
					PersonInviteBean inviteBean = data.getParcelableExtra("invite_bean");
					boolean stow = data.getBooleanExtra("stow", false);
					if(inviteBean != null){
						dealCollect(stow, inviteBean.getPostId());
						mInviteList.remove(mClickPos);
						mInviteList.add(mClickPos, inviteBean);
						
						notifyInviteListData();
					}
				} catch (Exception e) {
				}
				break;
			// Updates the collect state for the topic, then re-runs the whole search.
			case 3: // 人脉 -- 圈子
				try {
					boolean isCollect = data.getBooleanExtra("isStow", false);
					String topicId = data.getStringExtra("topic_id");
					dealCollect(isCollect, topicId);
					searchTask();
				} catch (Exception e) {
				}
				break;
			// Only the collect state is updated here; the list is neither redrawn nor searched
			// again.
			case 4: // 人脉 -- 资讯
				try {
					InfoBean infoBean = data.getParcelableExtra("info_bean");
					if(infoBean != null){
						boolean isStow = data.getBooleanExtra("isStow", false);
						dealCollect(isStow, infoBean.getId());
					}
				} catch (Exception e) {
				}
				break;
			case 5: // 企业 -- 职位
				try {
					searchTask();
				} catch (Exception e) {
				}
				break;
			case 6: // 企业 -- 精选
				try {
					String pid = data.getStringExtra("position_id");
					List<String> resultList = data.getStringArrayListExtra("collect_list");
					List<String> careList =  data.getStringArrayListExtra("care_list");
					// If the extra is missing, null is stored under pid, and that entry still
					// counts for containsKey in clickItem.
					mCollectMap.put(pid, resultList);
					if(mCareList == null){
						mCareList =  new ArrayList<String>();
					}
					// The contents are replaced in place. When no care_list comes back, the list
					// ends up empty rather than null.
					mCareList.clear();
					if(careList != null){
						mCareList.addAll(careList);
					}
					searchTask();
				} catch (Exception e) {
				}
				break;
			}
		}

	}
	
	@Override
	protected void notifyInviteListData(){
		// The same pattern is used in each notify hook: with data, the results are shown and the
		// adapter refreshed; with a null or empty list, only the no-data layout is shown. The
		// history list is hidden in both cases.
		if (mInviteList != null && mInviteList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			// Each call passes a fresh empty HashMap as the second argument.
			mInviteAdapter.setData(mInviteList, new HashMap<String, Object>());
			mInviteAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void notifyHunterListData(){
		// Same switching as the invite hook, using the hunter list and adapter.
		if (mHunterList != null && mHunterList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mHunterAdapter.setData(mHunterList);
			mHunterAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void notifyGroupListData(){
		// Same switching, using the group topic list and adapter.
		if (mGroupList != null && mGroupList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mGroupAdapter.setData(mGroupList);
			mGroupAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void notifyInfoListData(){
		// Same switching; the info adapter also receives the fixed argument 3.
		if (mInfoList != null && mInfoList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mInfoAdapter.setData(mInfoList, 3);
			mInfoAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void notifyIssueListData(){
		// Same switching, using the issue list and adapter.
		if (mIssueList != null && mIssueList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mIssueAdapter.setData(mIssueList);
			mIssueAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void notifySelectedListData(){
		// Same switching, using the selected list and adapter.
		if (mSelectedList != null && mSelectedList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			mSelectedAdapter.setData(mSelectedList);
			mSelectedAdapter.notifyDataSetChanged();
		} else {
			mHistoryListView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void notifySearchHistoryList(List<Map<String, String>> historyList) {
		mHistoryListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
		mHistoryAdapter.setData(historyList);
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	// 邀请搜索类型选择弹窗
	private void showPopWindow(int resId, View anchor, int xoff, int yoff){
		// The inflated view and the popup are kept in inherited fields.
		vPopupWindow = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null, true);
		mPopupwindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// All three rows share mPopOnClickListener, which tells them apart by view id.
		vPopupWindow.findViewById(R.id.pop_position).setOnClickListener(mPopOnClickListener);
		vPopupWindow.findViewById(R.id.pop_company).setOnClickListener(mPopOnClickListener);
		vPopupWindow.findViewById(R.id.pop_address).setOnClickListener(mPopOnClickListener);
		// A background drawable together with focusable lets the popup close on an outside touch
		// or on back.
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupwindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	
	/**
	 * One handler serves the back arrow, the invite-type label and its icon, and the clear icon.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				FragSearchActivity.this.finish();
				break;
			case R.id.vpin_frag_search_type:
			case R.id.vpin_frag_search_select_icon:
	        	// Drops the type popup below the label, shifted 20 pixels down.
	        	showPopWindow(R.layout.vpin_frag_search_pop_layout, mSelectLabel, 0, 20);
				break;
			case R.id.vpin_frag_search_clean:
				// Clearing the text runs afterTextChanged with an empty value, and that branch
				// reloads the history list.
				mSearchText.setText("");
				break;
			}
			
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 对于是否需要触发本地历史搜索
            if(s.length() > 0){
                if(StringUtil.isEmpty(s.toString().trim())){
                    setSureTxtStyle(false);
                    mClearIcon.setVisibility(View.GONE);
                }else{
                    setSureTxtStyle(true);
                    mClearIcon.setVisibility(View.VISIBLE);
                }
            }else{
                setSureTxtStyle(false);
                mClearIcon.setVisibility(View.GONE);
                initHistoryData();
            }
		}
	};
	
	
	private TextView.OnEditorActionListener mEditListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The event is null for plain IME actions, so it is checked before reading its key
			// code.
			if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			
	        	mSearchContent = mSearchText.getText().toString().trim();

	        	// Blank input returns false, so nothing is saved or searched and the editor keeps
	        	// its default handling.
	        	if (!StringUtil.isEmpty(mSearchContent)){
		            saveSearchHistory(mSearchContent);
					searchTask();
					return true;
				}
			}
			return false;
		}
	};
	
	private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// The label takes the tapped row's text. A failed cast is caught, and the finally
				// block closes the popup in every case.
				mSelectLabel.setText(((TextView) v).getText());
				// A view id that matches none of the three rows leaves mInviteType unchanged.
				switch (v.getId()) {
				case R.id.pop_position:
					mInviteType = 1;
					break;
				case R.id.pop_company:
					mInviteType = 2;
					break;
				case R.id.pop_address:
					mInviteType = 3;
					break;
				}
			} catch (Exception e) {
			} finally {
				closePopWindow();
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a history entry fills the field, which shows the clear icon through the text
            // watcher. The entry is saved again and searched at once.
            String content = ((Map<String, String>) mHistoryAdapter.getItem(position)).get("search_content");
            mSearchText.setText(content);
            mSearchContent = content;
            saveSearchHistory(content);
            searchTask();
        }
    };
	
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh re-runs the search with the current mSearchContent.
			searchTask();
		}
	};

    private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {

		@Override
		public void OnLoadMore() {
			// Calls the inherited no-argument loadMoreResult, not the boolean override above.
			loadMoreResult();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the entry added in onCreate before the activity is torn down.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	
	/**
     * 搜索状态码
     *
     */
    public static final class SearchType {
        public static final int PERSON_INVITE = 1;  // 人脉-邀请
        public static final int PERSON_HEANTER = 2;  // 人脉-猎头
        public static final int PERSON_GROUP = 3; //人脉-圈子
        public static final int PERSON_INFO = 4; //人脉-资讯
        public static final int COMPANY_ISSUE = 5; //企业-职位
        public static final int COMPANY_SELECT = 6; //企业-精选
    }

}
