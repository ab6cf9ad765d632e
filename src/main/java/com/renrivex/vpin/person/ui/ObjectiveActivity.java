/*
 * Lets the user edit a job-seeking objective made of three tag lists (mBusiList, mPostList,
 * mAddrList, each with a parallel code list), a salary text and a self-evaluation text, all held
 * as fields of ObjectiveControl. onCreate reads the "objective" bean from the intent, builds the
 * views, then initData draws the lists as tags. Tapping a list field opens a select or search
 * screen, and onActivityResult rebuilds that list pair and redraws it. save() validates the
 * fields, copies them into the bean through saveData, then inserts, updates or just returns
 * depending on whether the bean's key value differs from oldKeyValue. Back navigation compares the
 * same key value to decide between returning directly and asking to discard edits.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListExpandSelectActivity;
import com.renrivex.vpin.base.ui.SearchActivity;
import com.renrivex.vpin.person.control.ObjectiveControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * target Seek
 * 
 * @ClassName: ObjectiveActivity
 */
public class ObjectiveActivity extends ObjectiveControl {

	/**
	 * mBusiEdit, mPostEdit and mCityEdit act only as tap targets shown while their tag list is
	 * empty; setItemData swaps each with its LineBreakLayout. mPayEdit and mMsgEdit hold free
	 * text.
	 */
	private EditText mBusiEdit, mPostEdit, mCityEdit, mPayEdit,// EditText
			mMsgEdit;// 编辑框
	/**
	 * Shows how many of the 50 characters are left in mMsgEdit, kept current by mTextWatcher.
	 */
	private TextView mMsgControl;// 可输入字数

	/**
	 * Tapping this background hides the delete icons in all three tag layouts.
	 */
	private View mBackGround;// 背景图

	/**
	 * Each layout holds one inflated tag view per list entry and is visible only while that list
	 * is non-empty.
	 */
	private LineBreakLayout mBusiLineBreak, mPostLineBreak,// LineBreakLayout
			mCityLineBreak;// 期望行业, 岗位, 城市

	/**
	 * The activity is added to ConfigUtil.operActivityList before the intent check, so it is
	 * registered even when it finishes at once; onDestroy removes it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保存窗口对象
		ConfigUtil.operActivityList.add(this);

		Intent mIntent = getIntent();
		if (mIntent == null) {
			finish();
		} else {
			// 获取传递的求职意向bean
			mObjectiveBean = mIntent.getParcelableExtra("objective");

			// initView must run before initData, because initData writes into mPayEdit and
			// mMsgEdit, which stay null until initPayAndMsgView looks them up.
			initPreferences();// 初始化首选项
			initView();// 初始化试图
			initData();// 初始化数据
		}

	}

	/**
	 * onPause ends the analytics page that onResume starts under the same class simple name,
	 * keeping each start and end in a pair.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ObjectiveActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ObjectiveActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * (* 按键事件)
	 * <p>
	 * Title: onKeyDown
	 * </p>
	 * <p>
	 * (android.app.Activity)
	 * </p>
	 * 
	 * @param keyCode
	 * @param event
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and not passed to super. An existing objective (isUpdate) whose key
		// value is unchanged returns straight away, and every other case shows the discard dialog,
		// including any new objective.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// getKeyValue has side effects: it copies the pay text into mPayTag and calls
			// saveData, so the bean reflects the screen even if the user then discards.
			if (isUpdate && StringUtil.isEqually(oldKeyValue, getKeyValue())) {
				goBackTree();
			} else {
				showDialog();
			}

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * init overall view
	 * 
	 * @Method: initView
	 * @return: void
	 */
	private void initView() {
		// 设置布局
		setContentView(R.layout.person_objective_layout);

		initTopView();// 初始化标题头部
		initContentView();// 初始化主体布局
	}

	/**
	 * init head layout
	 * 
	 * @Method: initTopView
	 * @return: void
	 */
	private void initTopView() {

		// 加载顶部布局
		View mTopView = findViewById(R.id.objective_top);

		TextView mTitle = (TextView) mTopView
				.findViewById(R.id.top_title_text);

		// The header's back image shares mBtnOnClickListener with the save button and background,
		// which switches on view id.
		mTitle.setText(getResources().getString(R.string.objective_title));

		// 获取顶部标题
		ImageView mnBack = (ImageView) mTopView
				.findViewById(R.id.top_back_imageview);

		// 设置点击事件
		mnBack.setOnClickListener(mBtnOnClickListener);

	}

	/**
	 * init body
	 * 
	 * @Method: initContentView
	 * @return: void
	 */
	private void initContentView() {
		initBusiView();// 初始化期望行业
		initPostView();// 初始化期望岗位
		initCityView();// 初始化期望城市
		initPayAndMsgView();// 初始化期望薪水和自我评价

		// 获取按钮
		Button mSaveBtn = (Button) findViewById(R.id.objective_save_btn);
		// 设置点击事件
		mSaveBtn.setOnClickListener(mBtnOnClickListener);

		// When ConfigUtil.getCVState() returns 3 the save button is hidden, so save() cannot be
		// reached from this screen; any other value shows it.
		if (ConfigUtil.getCVState() == 3) {
			mSaveBtn.setVisibility(View.GONE);
		} else {
			mSaveBtn.setVisibility(View.VISIBLE);
		}

		// 获取背景
		mBackGround = findViewById(R.id.objective_bg);
		// 设置点击事件
		mBackGround.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * init tag and tag layout industry
	 * 
	 * @Method: initBusiView
	 * @return: void
	 */
	private void initBusiView() {
		// EditText
		mBusiEdit = (EditText) findViewById(R.id.objective_busi_edit);
		// LayoutBreak
		mBusiLineBreak = (LineBreakLayout) findViewById(R.id.objective_busi_tag_layout);
		// ImageView
		ImageView mBusiIcon = (ImageView) findViewById(R.id.objective_busi_icon);

		// 隐藏tag layout
		mBusiLineBreak.setVisibility(View.GONE);

		// 设置tag layout点击事件
		mBusiEdit.setOnClickListener(mLayoutOnClickListener);
		// Both the edit and the icon open the select screen through mLayoutOnClickListener, using
		// request code 5.
		mBusiIcon.setOnClickListener(mLayoutOnClickListener);
	}

	/**
	 * init tag and tag layout post
	 * 
	 * @Method: initPostView
	 * @return: void
	 */
	private void initPostView() {
		// EditText
		mPostEdit = (EditText) findViewById(R.id.objective_post_edit);
		// LayoutBreak
		mPostLineBreak = (LineBreakLayout) findViewById(R.id.objective_post_tag_layout);
		// ImageView
		ImageView mPostIcon = (ImageView) findViewById(R.id.objective_post_icon);

		// 隐藏tag layout
		mPostLineBreak.setVisibility(View.GONE);

		// 设置tag layout点击事件
		mPostIcon.setOnClickListener(mLayoutOnClickListener);
		// Post taps go through selectPost to the search screen with request code 1.
		mPostEdit.setOnClickListener(mLayoutOnClickListener);
	}

	/**
	 * init tag and tag layout city
	 * 
	 * @Method: initCityView
	 * @return: void
	 */
	private void initCityView() {
		// EditText
		mCityEdit = (EditText) findViewById(R.id.objective_city_edit);
		// LayoutBreak
		mCityLineBreak = (LineBreakLayout) findViewById(R.id.objective_city_tag_layout);
		// ImageView
		ImageView mCityIcon = (ImageView) findViewById(R.id.objective_city_icon);

		// 隐藏tag layout
		mCityLineBreak.setVisibility(View.GONE);

		// 设置tag layout点击事件
		mCityIcon.setOnClickListener(mLayoutOnClickListener);
		// City taps open the select screen with request code 2.
		mCityEdit.setOnClickListener(mLayoutOnClickListener);
	}

	/**
	 * init salary and self evaluation
	 * 
	 * @Method: initPayAndMsgView
	 * @return: void
	 */
	private void initPayAndMsgView() {
		mPayEdit = (EditText) findViewById(R.id.objective_pay_edit);
		mMsgEdit = (EditText) findViewById(R.id.objective_message_edit);
		// mMsgControl must be found before the watcher is attached, because afterTextChanged
		// writes to it on the first change.
		mMsgControl = (TextView) findViewById(R.id.objective_message_control);

		// 设置文本变化监听事件
		mMsgEdit.addTextChangedListener(mTextWatcher);
	}

	/**
	 * (* init data)
	 * <p>
	 * Title: initData
	 * </p>
	 * 
	 * @see com.renrivex.vpin.person.control.ObjectiveControl#initData()
	 */
	@Override
	protected void initData() {
		// The lines after super.initData read mBusiList, mPostList, mAddrList, mPayTag and mMsg
		// from ObjectiveControl. The numbers 5, 1 and 2 passed as type match the request codes
		// handled in onActivityResult and are handed on to deleteTag.
		super.initData();
		setItemData(mBusiLineBreak, mBusiEdit, mBusiList, 5);
		setItemData(mPostLineBreak, mPostEdit, mPostList, 1);
		setItemData(mCityLineBreak, mCityEdit, mAddrList, 2);
		mPayEdit.setText(mPayTag);
		mMsgEdit.setText(mMsg);
	}

	/**
	 * (* get list from others window)
	 * <p>
	 * Title: onActivityResult
	 * </p>
	 * <p>
	 * (android.app.Activity)
	 * </p>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null data changes anything; a cancelled pick leaves the current
		// lists as they were.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				ArrayList<BaseCodeModel> mList = data
						.getParcelableArrayListExtra("select_list");
				// requestCode picks which name and code pair the returned "select_list" replaces.
				switch (requestCode) {
				// 期望岗位
				case 1:
					// A non-empty result replaces both lists in the same index order; a null or
					// empty one sets both to null, which shows the edit again and makes save()
					// reject the objective.
					if (mList != null && mList.size() != 0) {

						// If either list is null both are recreated together, so the pair stays
						// the same length.
						if (mPostList == null || mPostCodeList == null) {
							mPostList = new ArrayList<String>();
							mPostCodeList = new ArrayList<String>();
						}
						mPostList.clear();
						mPostCodeList.clear();

						for (int i = 0; i < mList.size(); i++) {

							mPostList.add(mList.get(i).name);
							mPostCodeList.add(mList.get(i).code);

						}
					} else {
						mPostList = null;
						mPostCodeList = null;
					}
					setItemData(mPostLineBreak, mPostEdit, mPostList, 1);

					// For an existing objective, isUpdatePost is recomputed after each post pick;
					// save() recomputes it again before sending.
					if (isUpdate) {
						isUpdatePost = isChangePost();
					}

					break;
				// 期望城市
				case 2:
					// Same rebuild as the post case, for the city name and code lists.
					if (mList != null && mList.size() != 0) {

						if (mAddrList == null || mAddrCodeList == null) {
							mAddrList = new ArrayList<String>();
							mAddrCodeList = new ArrayList<String>();
						}
						mAddrList.clear();
						mAddrCodeList.clear();

						for (int i = 0; i < mList.size(); i++) {

							mAddrList.add(mList.get(i).name);
							mAddrCodeList.add(mList.get(i).code);

						}
					} else {
						mAddrList = null;
						mAddrCodeList = null;
					}
					setItemData(mCityLineBreak, mCityEdit, mAddrList, 2);
					break;
				// 期望行业
				case 5:
					// Same rebuild for the business lists, except for the label rule below.
					if (mList != null && mList.size() != 0) {

						if (mBusiList == null || mBusCodeList == null) {
							mBusiList = new ArrayList<String>();
							mBusCodeList = new ArrayList<String>();
						}
						mBusiList.clear();
						mBusCodeList.clear();

						for (int i = 0; i < mList.size(); i++) {

							mBusCodeList.add(mList.get(i).code);

							// An entry with code "10" is shown with the objective_all_busi string
							// instead of its name, while its code is kept. Example: a result
							// [{"10", A}, {"3", B}] gives mBusCodeList ["10", "3"] and mBusiList
							// [that string, B].
							if (StringUtil.isEqually(mList.get(i).code, "10")) {
								mBusiList.add(getString(R.string.objective_all_busi));
							} else {
								mBusiList.add(mList.get(i).name);
							}

						}
					} else {
						mBusiList = null;
						mBusCodeList = null;
					}
					setItemData(mBusiLineBreak, mBusiEdit, mBusiList, 5);
					break;

				// Any other request code is ignored.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the layout from scratch on every call, so repeated calls never duplicate tags. A
	 * null or empty list hides the layout and shows the edit. A null layout leaves both views
	 * untouched.
	 */
	private void setItemData(LineBreakLayout mTmpLayout, EditText mTmpEdit,
			List<String> mTmpList, int type) {
		if (mTmpLayout != null) {

			mTmpLayout.removeAllViews();// 先删除lineBreakLayout所有的view

			if (mTmpList != null && mTmpList.size() > 0) {
				for (int i = 0; i < mTmpList.size(); i++) {
					createTagItemView(mTmpLayout, mTmpEdit, mTmpList.get(i),
							type);
				}
				mTmpLayout.setVisibility(View.VISIBLE);
				mTmpEdit.setVisibility(View.GONE);
			} else {
				mTmpLayout.setVisibility(View.GONE);
				mTmpEdit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * (* 创建tag item)
	 * <p>
	 * Title: createTagItemView
	 * </p>
	 * 
	 * @param mTmpTag
	 * @param tagContent
	 */
	private void createTagItemView(final LineBreakLayout mTmpTag,
			final EditText mTmpEdit, final String tagContent, final int type) {

		// Inflated with no parent; it is attached to mTmpTag further down.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);

		TextView textView = (TextView) view
				.findViewById(R.id.vpin_tag_item_txt);

		textView.setText(tagContent);

		ImageView vpin_tag_item_delete = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);

		// Delete icons start hidden and appear only after a long press on a tag.
		vpin_tag_item_delete.setVisibility(View.GONE);

		vpin_tag_item_delete.setOnClickListener(new View.OnClickListener() {

			// Removing the last tag swaps back to the edit. deleteTag then receives the tag text
			// and type, so the control's lists are matched by that text.
			@Override
			public void onClick(View v) {
				// 删除tag
				mTmpTag.removeView(view);

				// 判断tag 是否全部
				if (mTmpTag.getChildCount() == 0) {
					mTmpTag.setVisibility(View.GONE);
					mTmpEdit.setVisibility(View.VISIBLE);
				}

				deleteTag(tagContent, type);

			}
		});

		mTmpTag.addView(view);
		mTmpTag.requestLayout();// 刷新界面

		// Each tag's long press toggles the delete icons of every tag in the same layout.
		view.setOnLongClickListener(new MyLongClickListener(mTmpTag));

	}

	/**
	 * 
	 * LongClick
	 * 
	 * @ClassName: MyLongClickListener
	 */
	private class MyLongClickListener implements View.OnLongClickListener {

		/**
		 * The tag layout whose children are toggled together.
		 */
		private ViewGroup mGroup;

		/**
		 * 构造函数
		 * 
		 * @param mGroup
		 */
		public MyLongClickListener(ViewGroup mGroup) {
			this.mGroup = mGroup;
		}

		/**
		 * The new state is the opposite of the pressed tag's icon, applied to all children.
		 * Example: if the pressed tag's icon is GONE, every icon in the group becomes VISIBLE,
		 * including ones already shown. Returning true consumes the long press; a null group
		 * returns false.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (mGroup != null) {
				ImageView mImageView = (ImageView) v
						.findViewById(R.id.vpin_tag_item_delete);
				int mTmpFlag;
				if (mImageView.getVisibility() == View.VISIBLE) {
					mTmpFlag = View.GONE;
				} else {
					mTmpFlag = View.VISIBLE;
				}

				int mCount = mGroup.getChildCount();
				View viewTmp;
				for (int i = 0; i < mCount; i++) {
					viewTmp = mGroup.getChildAt(i);
					ImageView mTmpImageView = (ImageView) viewTmp
							.findViewById(R.id.vpin_tag_item_delete);
					mTmpImageView.setVisibility(mTmpFlag);
				}
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * show exit dialog
	 * 
	 * @Method: showDialog
	 * @return: void
	 */
	private void showDialog() {

		// OK finishes without calling setResult, unlike goBackTree, so the caller receives no
		// "objective" extra. Cancel only closes the dialog.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

		mBuilder.setMessage(getResources().getString(
				R.string.warning_drop_edit));

		// 确定
		mBuilder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						finish();
					}
				});

		// 取消
		mBuilder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		mBuilder.show();
	}

	/**
	 * show post change dialog
	 * 
	 * @Method: showPostDialog
	 * @return: void
	 */
	private void showPostDialog() {
		// Asks for confirmation before updateObjective when the post changed; cancelling leaves
		// the screen open with nothing sent.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

		mBuilder.setMessage(getResources().getString(
				R.string.objective_post_change_warning));

		// 确定
		mBuilder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						updateObjective();
					}
				});

		// 取消
		mBuilder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		mBuilder.show();
	}

	/**
	 * 
	 * select post
	 * 
	 * @Method: selectPost
	 * @return: void
	 */
	private void selectPost() {

		// getSelectList rebuilds BaseCodeModel items from the parallel name and code lists, so the
		// search screen opens with the current picks preselected. Search type 104, request code 1,
		// at most 3 picks.
		List<BaseCodeModel> mTmpPostList = getSelectList(mPostList,
				mPostCodeList);

		gotoSearchActivity(104, mTmpPostList, 1, 3,
				getString(R.string.search_position_hint));

	}

	/**
	 * 
	 * gotoSelectActivity
	 * 
	 * @Method: gotoSelectActivity
	 * @param type
	 * @param title
	 * @param mTmpList
	 * @param maxCount
	 * @param requestCode
	 * @return: void
	 */
	private void gotoSelectActivity(int type, String title,
			List<BaseCodeModel> mTmpList, int maxCount, int requestCode) {
		// The parameter order differs from gotoSearchActivity: here it is type, title, list,
		// maxCount, requestCode. The cast below requires mTmpList to really be an ArrayList, or it
		// throws ClassCastException.
		Intent mIntent = new Intent();
		mIntent.setClass(this, ListExpandSelectActivity.class);
		mIntent.putExtra("search_type", type);
		mIntent.putExtra("title", title);
		mIntent.putExtra("max_count", maxCount);
		mIntent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) mTmpList);
		startActivityForResult(mIntent, requestCode);
	}

	/**
	 * 
	 * goto Search Activity
	 * 
	 * @Method: gotoSearchActivity
	 * @param type
	 * @param mTmpList
	 * @param requestCode
	 * @return: void
	 */
	private void gotoSearchActivity(int type, List<BaseCodeModel> mTmpList,
			int requestCode, int maxCount, String hint) {
		// Here the order is type, list, requestCode, maxCount, hint; the result comes back through
		// onActivityResult under "select_list".
		Intent mIntent = new Intent();
		mIntent.setClass(this, SearchActivity.class);
		mIntent.putExtra("search_type", type);
		mIntent.putExtra("max_count", maxCount);
		mIntent.putExtra("search_hint", hint);
		mIntent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) mTmpList);
		startActivityForResult(mIntent, requestCode);
	}

	/**
	 * save
	 * 
	 * @Method: save
	 * @return: void
	 */
	private void save() {

		// 期望城市
		if (mAddrList == null || mAddrList.size() == 0) {
			// Checks run as city, business, post, then pay, and the first failing one shows its
			// toast and stops the save.
			showToast(R.string.error_obj_addr_not_null, this);
			return;
		}

		// 期望行业
		if (mBusiList == null || mBusiList.size() == 0) {
			showToast(R.string.error_obj_busi_not_null, this);
			return;
		}

		// 期望岗位
		if (mPostList == null || mPostList.size() == 0) {
			showToast(R.string.error_obj_post_not_null, this);
			return;
		}

		// 是否修改岗位
		if (isUpdate) {
			// isUpdatePost is recomputed before the pay check, so it is refreshed even when the
			// save stops on a missing pay.
			isUpdatePost = isChangePost();
		}

		// 期望薪水
		mPayTag = mPayEdit.getText().toString().trim();
		// Pay is trimmed before the check, so whitespace alone counts as empty; the trimmed
		// self-evaluation may be empty.
		if (StringUtil.isEmpty(mPayTag)) {
			showToast(R.string.error_obj_pay_not_null, this);
			return;
		}

		// 个人评价
		mMsg = mMsgEdit.getText().toString().trim();

		// 判断网络
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			// The network check comes before saveData, so an offline attempt sends nothing.
			showToast(R.string.error_net_disconnect, mContext);// 提示网络断开
			return;
		}

		// 保存数据到bean
		saveData();

		// 判断是否修改该模块
		if (StringUtil.isEmpty(oldKeyValue)
				|| !oldKeyValue.equals(mObjectiveBean.getKeyValue())) {

			// 需要修改
			if (isUpdate) {

				// An existing objective with a changed post goes through the confirmation dialog,
				// one with an unchanged post updates directly, and a new one is inserted.
				if (isUpdatePost) {
					showPostDialog();
				} else {
					updateObjective();
				}

			} else {
				insertObjective();
			}

		} else {
			// An unchanged key value sends nothing and returns the bean as it is.
			goBackTree();
		}
	}

	/**
	 * Puts the bean and isUpdatePost into the result and deletes local knowledge when the post
	 * changed. Instead of finishing here, it sends message 1 to mBackHandler after DELAYED_TIME.
	 */
	@Override
	protected void goBackTree() {

		// 保存修改过的对象
		Intent mIntent = new Intent();
		mIntent.putExtra("objective", mObjectiveBean);
		mIntent.putExtra("isChangePost", isUpdatePost);

		if (isUpdatePost) {
			deleteLocalKnowledge();// 删除本地知识库
		}

		// 设置返回值
		setResult(RESULT_OK, mIntent);

		mBackHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
	}

	/**
	 * Unlike save(), the pay text is taken here without trimming.
	 */
	private String getKeyValue() {

		// 期望薪水
		mPayTag = mPayEdit.getText().toString();
		// 保存数据
		saveData();

		return mObjectiveBean.getKeyValue();
	}

	/**
	 * Re-runs initData, which also calls super.initData, so the views are redrawn from the
	 * control's current fields.
	 */
	@Override
	protected void setViewData() {
		initData();
	}

	/**
	 * 点击事件(*)
	 * <p>
	 * Title: mBtnOnClickListener
	 * </p>
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A background tap always hides icons, so the flag is fixed to GONE for that case.
			int mTmpFlag = View.GONE;
			switch (v.getId()) {
			// 点击返回
			case R.id.top_back_imageview:
				// Same rule as the back key in onKeyDown.
				if (isUpdate && StringUtil.isEqually(oldKeyValue, getKeyValue())) {
					goBackTree();
				} else {
					showDialog();
				}
				break;

			// 点击保存按钮
			case R.id.objective_save_btn:
				save();
				break;

			case R.id.objective_bg:

				// The post layout is processed only when the business layout is non-null, and the
				// city layout only when the post layout is non-null.
				if (mBusiLineBreak != null) {

					int mCount = mBusiLineBreak.getChildCount();
					View mViewTmp;
					for (int i = 0; i < mCount; i++) {
						mViewTmp = mBusiLineBreak.getChildAt(i);
						ImageView mImgView = (ImageView) mViewTmp
								.findViewById(R.id.vpin_tag_item_delete);
						mImgView.setVisibility(mTmpFlag);
					}

					if (mPostLineBreak != null) {
						mCount = mPostLineBreak.getChildCount();
						for (int i = 0; i < mCount; i++) {
							mViewTmp = mPostLineBreak.getChildAt(i);
							ImageView mImgView = (ImageView) mViewTmp
									.findViewById(R.id.vpin_tag_item_delete);
							mImgView.setVisibility(mTmpFlag);
						}

						if (mCityLineBreak != null) {
							mCount = mCityLineBreak.getChildCount();
							for (int i = 0; i < mCount; i++) {
								mViewTmp = mCityLineBreak.getChildAt(i);
								ImageView mImgView = (ImageView) mViewTmp
										.findViewById(R.id.vpin_tag_item_delete);
								mImgView.setVisibility(mTmpFlag);
							}
						}

					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 文本变化监听(*)
	 * <p>
	 * Title: mTextWatcher
	 * </p>
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Remaining characters are 50 minus the length; for example, 12 characters show "38".
			// Beyond 50 the label keeps its last value.
			if (s.length() <= 50) {
				mMsgControl.setText(50 - s.length() + "");
			}

		}
	};

	/**
	 * 点击事件(*)
	 * <p>
	 * Title: mLayoutOnClickListener
	 * </p>
	 */
	private View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {
		// Business opens select type 115 and city opens type 114, each allowing up to 3 picks,
		// with request codes 5 and 2 that onActivityResult switches on.
		@Override
		public void onClick(View v) {
			List<BaseCodeModel> mTmpList;
			switch (v.getId()) {
			// 期望岗位
			case R.id.objective_post_edit:
			case R.id.objective_post_icon:
				selectPost();// 选择岗位
				break;
			// 期望行业
			case R.id.objective_busi_edit:
			case R.id.objective_busi_icon:
				mTmpList = getSelectList(mBusiList, mBusCodeList);
				gotoSelectActivity(115,
						getString(R.string.select_busi_title), mTmpList,
						3, 5);
				break;
			// 期望地址
			case R.id.objective_city_edit:
			case R.id.objective_city_icon:
				mTmpList = getSelectList(mAddrList, mAddrCodeList);
				gotoSelectActivity(114,
						getString(R.string.select_address_title), mTmpList,
						3, 2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes the activity from operActivityList before calling super.onDestroy.
	 */
	@Override
	protected void onDestroy() {

		// 删除窗口
		ConfigUtil.operActivityList.remove(this);

		super.onDestroy();
	}

}
