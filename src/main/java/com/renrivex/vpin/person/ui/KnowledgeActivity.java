/*
 * Lets the user edit two tag lists, core abilities and languages, where each tag carries a
 * percentage progress, on top of lists and key values kept by the KnowledgeControl parent.
 * onCreate reads the bean and post string from the intent and builds the views, and notifyData and
 * the init*Data methods rebuild tag rows from mCoreDataList and mLanguageDataList. Picking tags
 * opens ListSelectActivity with request code 101 (core) or 102 (language), and onActivityResult
 * merges the returned selection into the matching list. Tapping a tag's progress opens a dialog
 * that walks that list through mCurEditPos and writes the ring's value back into each item.
 * Leaving compares mKeyValue with a freshly computed key value to decide whether to ask before
 * discarding edits.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSelectActivity;
import com.renrivex.vpin.person.control.KnowledgeControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.OnProgressChangeListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.PersonKnowledge;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RingProgressBar;
import com.dranebex.widget.SkillProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对知识结构
 *
 */
public class KnowledgeActivity extends KnowledgeControl{
	
	/**
	 * Each list has an EditText placeholder and a LinearLayout of tag rows; initCoreData and
	 * initLanguageData keep one of each pair visible: the placeholder when the list is null or
	 * empty, the rows otherwise.
	 */
	private LinearLayout mCoreListLayout;
	private EditText mCoreEdit;
	private LinearLayout mLanguageListLayout;
	private EditText mLanguageEdit;
	
	//背景
	private View mBackGround;
	
	/**
	 * Hint popup shown one second after a first creation; a back press while it is showing only
	 * dismisses it.
	 */
	private PopupWindow mPopupWindow;
	
	//编辑修改dialog
	private Dialog mDialog;
	/**
	 * Index into the list being edited in the progress dialog, kept within 0..size-1 by
	 * showPopurDialog and the previous, next and confirm handlers. It is shared by both lists, so
	 * it only has meaning for the list passed to the open dialog.
	 */
	private int mCurEditPos;
	/**
	 * These three are rebound each time getDialogView inflates a new dialog, so setDialogData and
	 * saveDialogData always act on the most recently built dialog.
	 */
	private RingProgressBar mProgressBar;
	private TextView mTagName;
	private TextView mProgressTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered in the shared activity list here and removed again in onDestroy, so the list
		// does not hold the activity after it is destroyed.
		ConfigUtil.operActivityList.add(this);
		
		Intent intent = getIntent();
		// With no intent the activity finishes at once and none of the view or data setup runs.
		if(intent == null) {
			finish();
			return;
		}else {
			mKnowledgeBean = (PersonKnowledgeBean) intent.getParcelableExtra("knowledge_bean");
			mObjectPost = intent.getStringExtra("object_post");
			
			// Views are looked up before initData runs, so the view fields used by initCoreData
			// and initLanguageData are already set if data is shown during that step.
			initPreferences();
			initView();
			initData();
			
			if(mFirstCreate) {
				// The popup is posted as message 0 after 1000 ms because it cannot be attached
				// before the activity's window is ready; onDestroy removes the pending message.
				popupHandler.sendEmptyMessageDelayed(0, 1000L);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is ended here and started again in onResume, so each visible period is
		// reported as one page view.
		MobclickAgent.onPageEnd(KnowledgeActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(KnowledgeActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back has three outcomes: a showing popup is dismissed; unchanged data posts message 1 to
		// mBackHandler after DELAYED_TIME; changed data opens the discard prompt. The first two
		// return false without calling super, and the prompt path returns true to consume the key.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				return flag;
			}
			
			// getKeyValue runs saveData before reading the bean's key value, so every back press
			// also calls saveData whether or not the data changed.
			if(StringUtil.isEqually(mKeyValue, getKeyValue())) {
				mBackHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
				return flag;
			}
			//提示是否放弃编辑
			showDialog();
			return true;
		}
		flag = super.onKeyDown(keyCode, event);
		
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && data != null) {
			// The request code picks which list the returned selection is merged into: 101 core,
			// 102 language.
			List<BaseCodeModel> selectList = data.getParcelableArrayListExtra("select_list");
			
			if(requestCode == 101) {//核心能力标签

				
				// getNewList combines the current list with the selection, setCoreList stores it,
				// and initCoreData then rebuilds the rows from whatever mCoreDataList holds.
				List<PersonKnowledge> coreList = getNewList(mCoreDataList, selectList);
				
				setCoreList(coreList);
				initCoreData();
				
			}else if(requestCode == 102) {//语言标签
				List<PersonKnowledge> lanList = getNewList(mLanguageDataList, selectList);
				
				setLanguageList(lanList);
				initLanguageData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending message keeps showPopWindow from running against a destroyed
		// activity.
		popupHandler.removeMessages(0);
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化视图操作
	 */
	private void initView() {
		setContentView(R.layout.person_knowledge_layout);
		
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.person_knowledge_top);
		
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_knowledge_title));
		
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mCoreEdit = (EditText)findViewById(R.id.person_knowledge_core_edit);
		mCoreEdit.setOnClickListener(mEditOnClickListener);
		mCoreListLayout = (LinearLayout)findViewById(R.id.person_knowledge_core_list_layout);
		ImageView coreIcon = (ImageView)findViewById(R.id.person_knowledge_core_icon);
		coreIcon.setOnClickListener(mEditOnClickListener);
		
		mLanguageEdit = (EditText)findViewById(R.id.person_knowledge_language_edit);
		mLanguageEdit.setOnClickListener(mEditOnClickListener);
		mLanguageListLayout = (LinearLayout)findViewById(R.id.person_knowledge_language_list_layout);
		ImageView languageIcon = (ImageView)findViewById(R.id.person_knowledge_language_icon);
		languageIcon.setOnClickListener(mEditOnClickListener);
		
		Button saveBtn = (Button)findViewById(R.id.person_knowledge_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
		saveBtn.setVisibility(View.VISIBLE);
		
		mBackGround = findViewById(R.id.person_knowledge_bg);
		mBackGround.setOnClickListener(mBtnOnClickListener);
	}
	
	@Override
	protected void notifyData() {
		initCoreData();
		initLanguageData();
	}
	
	private void initCoreData() {
		// removeAllViews runs before rows are added again, so repeated calls do not stack rows:
		// with 3 tags, two calls still leave 3 rows.
		if(mCoreDataList != null && mCoreDataList.size() > 0) {
			mCoreEdit.setVisibility(View.GONE);
			mCoreListLayout.setVisibility(View.VISIBLE);
			mCoreListLayout.removeAllViews();
			for(int i = 0; i < mCoreDataList.size(); i++) {
				PersonKnowledge knowledge = mCoreDataList.get(i);
				createTagView(mCoreListLayout, knowledge);
			}
		}else {
			mCoreEdit.setVisibility(View.VISIBLE);
			mCoreListLayout.setVisibility(View.GONE);
		}
	}
	
	private void initLanguageData() {
		if(mLanguageDataList != null && mLanguageDataList.size() > 0) {
			mLanguageEdit.setVisibility(View.GONE);
			mLanguageListLayout.setVisibility(View.VISIBLE);
			mLanguageListLayout.removeAllViews();
			for(int i = 0; i < mLanguageDataList.size(); i++) {
				PersonKnowledge knowledge = mLanguageDataList.get(i);
				createTagView(mLanguageListLayout, knowledge);
			}	
		}else {
			mLanguageEdit.setVisibility(View.VISIBLE);
			mLanguageListLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates one row showing the tag label, its progress view and a percentage text. A tap on
	 * the progress view opens the edit dialog for the list that owns this layout, and the layout's
	 * identity selects both the list and the state code.
	 */
	private void createTagView(final LinearLayout layout, final PersonKnowledge knowledge) {
		final View tagView = LayoutInflater.from(this).inflate(R.layout.person_knowledge_tag_view, null);
		createTagItemView(layout, tagView, knowledge);
		SkillProgressView mProgressView = (SkillProgressView)tagView.findViewById(R.id.knowledge_progress);
		mProgressView.setProgress(knowledge.getProgress());
		mProgressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(layout == mLanguageListLayout) {
					showPopurDialog(mLanguageDataList, knowledge, 102);
				}else if(layout == mCoreListLayout) {
					showPopurDialog(mCoreDataList, knowledge, 101);
				}
			}
		});
		
		TextView progressTxt = (TextView)tagView.findViewById(R.id.knowledge_progress_txt);
		// A progress of 40 is shown as "40%".
		progressTxt.setText(knowledge.getProgress() + "%");
		
		layout.addView(tagView);
	}
	
	/**
	 * The delete icon starts hidden and a long press reveals it. A tap on it removes the row,
	 * restores the placeholder once no rows are left, and then removes the item from the matching
	 * list.
	 */
	private void createTagItemView(final LinearLayout layout, final View tagView, final PersonKnowledge knowledge) {
		View view = tagView.findViewById(R.id.knowledge_tag_view);
		TextView textView = (TextView)view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(knowledge.getTagName());
		ImageView imageView = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout.removeView(tagView);	
				
				if(layout == mCoreListLayout) {
					// The child count is read after removeView, so it counts only the remaining
					// rows: deleting the last of one row gives 0 and brings back the placeholder.
					if(layout.getChildCount() == 0) {
						mCoreListLayout.setVisibility(View.GONE);
						mCoreEdit.setVisibility(View.VISIBLE);
					}
					
					deleteCoreItem(knowledge);
				}else if(layout == mLanguageListLayout) {
					if(layout.getChildCount() == 0) {
						mLanguageListLayout.setVisibility(View.GONE);
						mLanguageEdit.setVisibility(View.VISIBLE);
					}
					
					deleteLanguageItem(knowledge);
				}	
			}
		});
		
		// The listener sits on the inner tag item view, which contains the delete icon, so
		// onLongClick can find the icon inside the pressed view.
		view.setOnLongClickListener(new MyLongClickListener(layout));
	}
	
	/**
	 * Switches delete mode for every row of one group together, following the pressed row's icon:
	 * if it is visible, all icons are hidden, otherwise all are shown. It returns true to consume
	 * the long press, and returns false only when it has no group.
	 */
	private class MyLongClickListener implements View.OnLongClickListener {
		private ViewGroup mGroup;
		public MyLongClickListener(ViewGroup grop) {
			mGroup = grop;
		}
		
		@Override
		public boolean onLongClick(View arg0) {
			if(mGroup != null) {
				//delete 视图显示与隐藏
				ImageView imageView = (ImageView)arg0.findViewById(R.id.vpin_tag_item_delete);
				int visibility = imageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				int count = mGroup.getChildCount();
				for(int i = 0; i < count; i++) {
					View v = mGroup.getChildAt(i);
					// Each child is a row inflated by createTagView; findViewById searches its
					// descendants, so it reaches the icon inside the nested tag item.
					ImageView imgView = (ImageView)v.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visibility);
				}
				return true;
			}
			return false;
		}
		
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_back_imageview://返回
				// Behaves like the back key's change check, but finishes directly instead of going
				// through mBackHandler.
				if(StringUtil.isEqually(mKeyValue, getKeyValue()))
					finish();
				else {
					//提示是否放弃编辑
					showDialog();
				}
				break;
			case R.id.person_knowledge_save_btn://保存按钮
				save();
				break;
			// A background tap hides every delete icon, ending the delete mode started by a long
			// press.
			case R.id.person_knowledge_bg://背景
				if(mCoreDataList != null || mLanguageDataList != null) {
					//核心能力
					int flag = View.GONE;
					int count1 = mCoreListLayout.getChildCount();
					for(int i = 0; i < count1; i++) {
						View v = mCoreListLayout.getChildAt(i);
						ImageView imgView = (ImageView)v.findViewById(R.id.vpin_tag_item_delete);
						imgView.setVisibility(flag);
					}
					
					if(mLanguageDataList != null) {
						//语言能力
						int count2 = mLanguageListLayout.getChildCount();
						for(int i = 0; i < count2; i++) {
							View v = mLanguageListLayout.getChildAt(i);
							ImageView imgView = (ImageView)v.findViewById(R.id.vpin_tag_item_delete);
							imgView.setVisibility(flag);
						}
					}
				}
				break;
			default:break;
			}
		}
	};
	
	private View.OnClickListener mEditOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.person_knowledge_core_edit:
			case R.id.person_knowledge_core_icon:
				// The current tags are converted to code and name models so the selector can show
				// existing picks; the selection stays null when the list is empty.
				List<BaseCodeModel> selectList = null;
				if(mCoreDataList != null && mCoreDataList.size()  > 0) {
					selectList = new ArrayList<BaseCodeModel>();
					for(int i = 0; i < mCoreDataList.size(); i++) {
						BaseCodeModel model = new BaseCodeModel();
						model.code = mCoreDataList.get(i).getCode();
						model.name = mCoreDataList.get(i).getTagName();
						selectList.add(model);
					}
				}
				
				// Passes search type 107, max count 10 and request code 101; the language branch
				// below passes 108, 3 and 102, and onActivityResult matches on these request
				// codes.
				gotoSelectActivity(107, 
						getResources().getString(R.string.select_knowledge_title), 
						selectList, 10, 
						101);
				break;
			case R.id.person_knowledge_language_edit:
			case R.id.person_knowledge_language_icon:
				List<BaseCodeModel> selectLan = null;
				if(mLanguageDataList != null && mLanguageDataList.size()  > 0) {
					selectLan = new ArrayList<BaseCodeModel>();
					for(int i = 0; i < mLanguageDataList.size(); i++) {
						BaseCodeModel model = new BaseCodeModel();
						model.code = mLanguageDataList.get(i).getCode();
						model.name = mLanguageDataList.get(i).getTagName();
						selectLan.add(model);
					}
				}
				
				gotoSelectActivity(108, 
						getResources().getString(R.string.select_language_title), 
						selectLan, 3, 
						102);
				break;
			}
		}
	};
	
	/**
	 * Handles only message 0, the delayed hint; mCoreListLayout is passed only as the anchor whose
	 * window shows the centred popup.
	 */
	private Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				showPopWindow(mCoreListLayout);
				break;
			}
		};
	};
	
	/**
	 * 显示系统提示Dialog
	 */
	private void showDialog() {
		// OK dismisses the prompt and finishes without saving; Cancel only dismisses it and
		// editing continues.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				finish();
			}
		});
		
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		
		builder.show();
	}
	
	private void gotoSelectActivity(int type, String title, List<BaseCodeModel> selectList, int maxCount, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, ListSelectActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("title", title);
		intent.putExtra("max_count", maxCount);
		intent.putExtra("object_post", mObjectPost);
		// Both callers pass either an ArrayList or null, which keeps this cast valid.
		intent.putParcelableArrayListExtra("select_list", (ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}
	
	private void save() {
		// The checks run in order and the first failure shows its toast and stops: an empty core
		// list, then a true isChooseProgress on the core list, then on the language list if it
		// exists.
		if(mCoreDataList == null || mCoreDataList.size() == 0)
			showToast(getResources().getString(R.string.person_knowledge_core_error), this);
		else if(isChooseProgress(mCoreDataList)) {//核心技能无进度条
			showToast(getResources().getString(R.string.person_knowledge_progress_error), this);
		}else if(mLanguageDataList != null && isChooseProgress(mLanguageDataList)){//语言能力无进度条
			showToast(getResources().getString(R.string.person_knowledge_progress_error), this);
		}else {
			saveData();
			
			// After saveData, an unchanged key value means nothing changed, so the activity
			// finishes without a network call; otherwise a connection is needed before
			// saveDataTask runs.
			if(StringUtil.isEqually(mKeyValue, mKnowledgeBean.getKeyValue())) {
				finish();
			}else {
				//网络监测
				if(!NetWorkUtil.isNetWorkConnected(mContext)) {
					showToast(R.string.error_net_disconnect, mContext);
				}else//保存
					saveDataTask();	
			}
		}
	}

	/**
	 * 根据点击事件弹出对应的修改dialog
	 * @param state
	 */
	private void showPopurDialog(final List<PersonKnowledge> list, PersonKnowledge knowledge, final int state) {
		// A null or empty list opens nothing. A tag not found in the list starts editing at 0, and
		// the clamps keep the index in range; for example, the third of five tags gives
		// mCurEditPos 2.
		if(list != null && list.size() != 0) {
			int pos = 0;
			if(list.contains(knowledge)) {
				pos = list.indexOf(knowledge);
			}
			
			if(pos < 0) {
				mCurEditPos = 0;
			}else if(pos > list.size() - 1) {
				mCurEditPos = list.size() - 1;
			}else {
				mCurEditPos = pos;
			}

			// A new Dialog replaces mDialog on every open.
			mDialog = new Dialog(this, R.style.Dialog_Transparent);
			mDialog.setContentView(getDialogView(list, state));
			mDialog.show();
		}
	}
	
	/**
	 * Close rebuilds the rows and shuts the dialog. Previous and next only move the index without
	 * saving. Confirm saves the current ring value, advances, and after the last item rebuilds the
	 * rows and closes; for example, with 3 items at index 2, confirm saves index 2, reaches 3,
	 * resets to 2 and closes.
	 */
	private View getDialogView(final List<PersonKnowledge> list, final int state) {
		View popurView = ((LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vpin_progress_set_layout, null);
		
		mTagName = (TextView)popurView.findViewById(R.id.progress_title);
		
		ImageView closeIcon = (ImageView)popurView.findViewById(R.id.close_icon);
		closeIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				// Rebuilding before closing makes the rows show the values written by earlier
				// confirm presses.
				requestTagLayout(state);

				if(mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog.dismiss();
				}
			}
		});
		
		ImageView lastIcon = (ImageView)popurView.findViewById(R.id.progress_last_icon);
		lastIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// At the first item the index goes to -1 and is reset to 0, so the dialog keeps
				// showing the same tag.
				mCurEditPos--;
				if(mCurEditPos > -1)
					setDialogData(list.get(mCurEditPos));
				else
					mCurEditPos = 0;
			}
		});
		
		ImageView nextIcon = (ImageView)popurView.findViewById(R.id.progress_next_icon);
		nextIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mCurEditPos++;
				if(mCurEditPos < list.size())
					setDialogData(list.get(mCurEditPos));
				else
					mCurEditPos = list.size() - 1;
			}
		});
		
		mProgressBar = (RingProgressBar)popurView.findViewById(R.id.progress_bar);
		mProgressBar.setTouchable(true);
		// The listener updates the percentage while the ring is dragged. mProgressTxt is assigned
		// just below, before the dialog can be shown or touched.
		mProgressBar.setListener(new OnProgressChangeListener() {
			
			@Override
			public void onProgressChange(int progress) {
				mProgressTxt.setText(progress + "%");
			}
		});
		
		mProgressTxt = (TextView)popurView.findViewById(R.id.progress_txt);
		Button sureBtn = (Button)popurView.findViewById(R.id.progress_sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				// saveDialogData picks the field list by state, not the list passed in; callers
				// pair 101 with the core list and 102 with the language list, which keeps the
				// index valid for both.
				saveDialogData(state, mCurEditPos);
				
				mCurEditPos++;
				if(mCurEditPos < list.size()) {
					setDialogData(list.get(mCurEditPos));
				}else {
					mCurEditPos = list.size() - 1;
					
					requestTagLayout(state);
					
					if(mDialog != null && mDialog.isShowing()) {
						mDialog.cancel();
						mDialog.dismiss();
					}
				}
			}
		});
		
		// Fills the dialog for the starting index that showPopurDialog has already clamped.
		setDialogData(list.get(mCurEditPos));
		
		return popurView;
	}
	
	/**
	 * 显示标签对应数据在dialog中显示
	 * @param model
	 */
	private void setDialogData(PersonKnowledge model) {
		mTagName.setText(model.getTagName());
		mProgressBar.setProgress(model.getProgress());
		mProgressTxt.setText(model.getProgress() + "%");
	}
	
	private void saveDialogData(int state, int pos) {
		// A state other than 101 or 102 writes nothing.
		if(state == 101)
			mCoreDataList.get(pos).setProgress(mProgressBar.getProgress());
		else if(state == 102)
			mLanguageDataList.get(pos).setProgress(mProgressBar.getProgress());
	}
	
	/**
	 * 重新显示选择的标签数据
	 * @param state
	 */
	private void requestTagLayout(int state) {
		// A state other than 101 or 102 rebuilds nothing.
		if(state == 101)
			initCoreData();
		else if(state == 102)
			initLanguageData();
	}
	
	@Override
	protected void goBack() {
		// The bean is sent back as the "knowledge_bean" result only when it exists; the activity
		// finishes in either case.
		if(mKnowledgeBean != null) {
			Intent intent = new Intent();
			intent.putExtra("knowledge_bean", mKnowledgeBean);			
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	/**
	 * 保存数据并获取当前的键值
	 * @return
	 */
	private String getKeyValue() {
		// Every call has the side effect of saveData, including the checks made on back presses
		// and the back icon.
		saveData();
		return mKnowledgeBean.getKeyValue();
	}

	/**
	 * 显示提示popwindow
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(View v) {
		// Builds a full-screen translucent black overlay with a hint icon and text; a tap anywhere
		// on it closes the popup.
		View popupView = ((LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vpin_popup_window_layout, null, true);
		(((ImageView)popupView.findViewById(R.id.popup_icon))).setImageResource(R.drawable.vpin_popup_knowledge_icon);
		(((TextView)popupView.findViewById(R.id.popup_content))).setText(R.string.vpin_popup_knowledge);
		popupView.setBackgroundColor(Color.parseColor("#56000000"));
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopupWindow();
			}
		});
		mPopupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A background drawable together with focus lets the popup take touch and key events ahead
		// of the activity.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 关闭PopupWindow
	 */
	private void closePopupWindow() {
		// Safe to call when no popup was created or it is already closed.
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Public with a single View parameter, the shape required for a method named by
	 * android:onClick; it only shows a short toast.
	 */
	public void backGroundOnClick(View v) {
		Toast.makeText(this, "111111", Toast.LENGTH_SHORT).show();
	}
	
}
