/*
 * Shows a form for adding or editing one work-experience entry, built on fields and calls
 * inherited from WorkExperienceControl. onCreate reads the entry and a mode from the launching
 * Intent, then builds the views, and setContentLayout copies the inherited fields into them. Dates
 * and list values are chosen from popup wheels whose listeners write both the inherited field and
 * the visible text. save checks the fields in a fixed order and then calls the parent's insert or
 * update. The edit and delete callbacks return the entry to the caller, and leaving compares
 * mKeyValue with a freshly computed key to decide whether to ask before discarding.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.WorkExperienceControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.wheel.DateWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

/**
 * 工作经历
 */
public class WorkExperienceActivity extends WorkExperienceControl {

	/** 字符个数上限 */
	private final int MAX_LENGTH = 300;
	/** 开始时间 */
	private EditText mStartEdit;
	/** 结束时间 */
	private EditText mEndEdit;
	/** 结束时间图标 */
	private ImageView mEndIcon;
	/** 公司名称 */
	private EditText mCompanyEdit;
	/** 公司规模 */
	private EditText mCompanyScaleEdit;
	/** 岗位 */
	private EditText mPostEdit;
	/** 工作性质 */
	private EditText mNatureEdit;
	/** 管理团队规模 */
	private EditText mManagerEdit;
	/** 工作内容 */
	private EditText mContentEdit;
	/** 字符个数统计 */
	private TextView mCountText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared ConfigUtil.operActivityList; onDestroy removes it
		// again.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an Intent there is no entry or mode to work with, so the screen closes before
		// any view is built.
		if (intent == null) {
			finish();
		} else {
			mWorkExperience = (PersonWorkExperience) intent.getParcelableExtra("work_experience_item");
			// The mode defaults to -1 when the extra is absent; initTopView and save compare it
			// with ADD and EDIT, so both must be set before initView runs.
			mType = intent.getIntExtra("work_experience_type", -1);
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume under the same simple class name.
		MobclickAgent.onPageEnd(WorkExperienceActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(WorkExperienceActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getKeyValue is not a pure read: it copies the view texts into the inherited fields
			// and calls saveBean before returning the key. If the key is unchanged the screen
			// closes, otherwise the discard dialog is shown.
			if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
				finish();
			} else {
				showDialog();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list before the framework teardown in
		// super.onDestroy.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 实例化
	 */
	private void initView() {
		// The layout must be set before initTopView and initContentView look up views in it.
		setContentView(R.layout.person_work_experience_layout);
		initTopView();
		initContentView();
	}

	@Override
	protected void initData() {
		super.initData();
		setContentLayout();
	}

	/**
	 * 初始化标题
	 */
	private void initTopView() {
		View topView = findViewById(R.id.person_work_experience_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_work_experience_title));

		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		ImageView deleteView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		deleteView.setImageResource(R.drawable.vpin_education_delete_icon_selector);
		deleteView.setOnClickListener(mBtnOnClickListener);

		// The top-right icon acts as a delete button, so it is shown only when editing an existing
		// entry.
		if (mType == EDIT) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
	}

	/**
	 * 实例化主体部分信息
	 */
	private void initContentView() {
		mStartEdit = (EditText) findViewById(R.id.person_work_experience_start_time_edit);
		mStartEdit.setOnClickListener(mEditOnClickListener);

		ImageView startIcon = (ImageView) findViewById(R.id.person_work_experience_start_time_icon);
		startIcon.setOnClickListener(mEditOnClickListener);

		mEndEdit = (EditText) findViewById(R.id.person_work_experience_end_time_edit);
		mEndEdit.setOnClickListener(mEditOnClickListener);
		mEndEdit.addTextChangedListener(mEndWatcher);

		mEndIcon = (ImageView) findViewById(R.id.person_work_experience_end_time_icon);
		mEndIcon.setOnClickListener(mEditOnClickListener);

		mCompanyEdit = (EditText) findViewById(R.id.person_work_experience_company_edit);

		mCompanyScaleEdit = (EditText) findViewById(R.id.person_work_experience_company_count_edit);
		mCompanyScaleEdit.setOnClickListener(mEditOnClickListener);

		ImageView companyCountIcon = (ImageView) findViewById(R.id.person_work_experience_company_count_icon);
		companyCountIcon.setOnClickListener(mEditOnClickListener);

		mPostEdit = (EditText) findViewById(R.id.person_work_experience_post_edit);

		mNatureEdit = (EditText) findViewById(R.id.person_work_experience_nature_edit);
		mNatureEdit.setOnClickListener(mEditOnClickListener);

		ImageView natureIcon = (ImageView) findViewById(R.id.person_work_experience_nature_icon);
		natureIcon.setOnClickListener(mEditOnClickListener);

		mManagerEdit = (EditText) findViewById(R.id.person_work_experience_manager_edit);
		mManagerEdit.setOnClickListener(mEditOnClickListener);

		ImageView managerIcon = (ImageView) findViewById(R.id.person_work_experience_manager_icon);
		managerIcon.setOnClickListener(mEditOnClickListener);

		mContentEdit = (EditText) findViewById(R.id.person_work_experience_content_edit);
		mContentEdit.addTextChangedListener(mContentTextWatcher);

		mCountText = (TextView) findViewById(R.id.person_work_experience_content_enter_control);

		Button saveBtn = (Button) findViewById(R.id.person_work_experience_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * 设置布局内容
	 */
	private void setContentLayout() {
		mStartEdit.setText(mStartTime);
		// When editing with no end time, a default placeholder string is shown. getKeyValue skips
		// that exact text, so it never becomes mEndTime.
		if (mType == EDIT && StringUtil.isEmpty(mEndTime)) {
			mEndEdit.setText(getString(R.string.person_education_null_default));
		} else {
			mEndEdit.setText(mEndTime);
		}
		mCompanyEdit.setText(mCompanyName);
		mPostEdit.setText(mPost);
		initCompanyCountData(); // 初始化公司规模信息
		initNatureData();
		initManagerData();
		mContentEdit.setText(mContent);
	}

	/**
	 * 初始化公司规模信息
	 */
	private void initCompanyCountData() {
		String[] countArrs = getResources().getStringArray(R.array.company_scale_menu);
		// mScale holds a 0-based index into company_scale_menu. For example, "2" shows
		// countArrs[2]. Text that does not parse, or an index out of range, leaves the field
		// blank.
		int index = StringUtil.stringToInteger(mScale, -1);
		if (index > -1 && index < countArrs.length) {
			mCompanyScaleEdit.setText(countArrs[index]);
		}
	}

	/**
	 * 初始化工作性质数据
	 */
	private void initNatureData() {
		String[] arrays = getResources().getStringArray(R.array.person_objective_nature);
		// mNature is 1-based, which matches mNatureSelectListener storing index + 1. For example,
		// "1" shows arrays[0], while "0" or unparsable text shows nothing.
		int index = StringUtil.stringToInteger(mNature, 0);
		if (index > 0 && index <= arrays.length) {
			mNatureEdit.setText(arrays[index - 1]);
		}
	}

	/**
	 * 管理团队数据
	 */
	private void initManagerData() {
		String[] arrays = getResources().getStringArray(R.array.person_manager_scale);
		// mManagerTeam is 0-based like mScale. A value of "0" shows the first entry of
		// person_manager_scale.
		int index = StringUtil.stringToInteger(mManagerTeam, -1);
		if (index >= 0 && index < arrays.length) {
			mManagerEdit.setText(arrays[index]);
		}
	}

	/**
	 * 显示弹出框
	 */
	private void showDialog() {
		// Confirms leaving with unsaved changes. OK closes the screen without saving anything, and
		// Cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));

		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 显示删除确认框
	 */
	private void showDeleteDialog() {
		// OK hands the deletion to deleteItemData, whose outcome comes back through deleteResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_experience_delete));

		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteItemData();
			}
		});

		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 保存数据信息
	 */
	private void save() {
		// The checks run in a fixed order, and the first failure shows its toast and stops the
		// save. For the time checks, both edit texts are parsed by DateUtil.string2Long with the
		// same format argument.
		if (StringUtil.isEmpty(mStartTime)) {
			showToast(getResources().getString(R.string.person_work_experience_start_error), this);
		} else if (StringUtil.isEmpty(mEndTime)
				&& DateUtil.string2Long(mStartEdit.getText().toString(), 4) >= DateUtil
						.getMillisecond()) {
			// Reached when there is no end time and the start is not earlier than the current
			// time.
			showToast(getResources().getString(R.string.person_work_experience_time_error), this);
		} else if (StringUtil.isNotEmpty(mEndTime)
				&& DateUtil.string2Long(mStartEdit.getText().toString(), 4) >= DateUtil.string2Long(
						mEndEdit.getText().toString(), 4)) {
			// A start equal to the end also fails here, because the comparison is >=.
			showToast(getResources().getString(R.string.person_work_experience_time_error), this);
		} else {
			// Company name, post and content are read from their views here, while scale, nature
			// and team come only from the fields set by the picker listeners.
			mCompanyName = mCompanyEdit.getText().toString();
			if (StringUtil.isEmpty(mCompanyName)) {
				showToast(getResources().getString(R.string.person_work_experience_company_error), this);
			} else {
				if (StringUtil.isEmpty(mScale)) {
					showToast(getResources().getString(R.string.person_work_experience_scale_error), this);
				} else {
					mPost = mPostEdit.getText().toString();
					if (StringUtil.isEmpty(mPost)) {
						showToast(getResources().getString(R.string.person_work_experience_post_error), this);
					} else {
						if (StringUtil.isEmpty(mNature)) {
							showToast(getResources().getString(R.string.person_work_experience_nature_error), this);
						} else {
							if (StringUtil.isEmpty(mManagerTeam)) {
								showToast(getResources().getString(R.string.person_work_experience_team_error), this);
							} else {
								mContent = mContentEdit.getText().toString();
								if (StringUtil.isEmpty(mContent)) {
									showToast(getResources().getString(R.string.person_work_experience_content_error), this);
								} else {
									// Connectivity is checked only after every field has passed.
									if (!NetWorkUtil.isNetWorkConnected(mContext)) {
										showToast(R.string.error_net_disconnect, mContext);
									} else {
										// saveBean runs before the mode branch. In EDIT mode, if
										// mWorkExperience's key after saveBean still equals
										// mKeyValue, the screen closes without calling update. If
										// the mode is neither ADD nor EDIT, nothing follows
										// saveBean.
										saveBean(); // 保存实体内容
										if (mType == ADD) {
											insertWorkExperience();
										} else if (mType == EDIT) {
											if (StringUtil.isEqually(mKeyValue, mWorkExperience.getKeyValue())) {
												finish();
											} else {
												updateWorkExperience();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void editResult(boolean result) {
		// A false result leaves the screen open with the form as it was.
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("work_exprience_item", mWorkExperience);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void deleteResult(boolean result) {
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("work_exprience_item", mWorkExperience);
			// The isDelete flag lets the caller tell a deletion from an edit, since both return
			// RESULT_OK with the entry under the same extra key.
			intent.putExtra("isDelete", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/** 获取当前主键值 */
	private String getKeyValue() {
		// Syncs the inherited fields from the views so the key reflects what is on screen. Scale,
		// nature and team are already current because their listeners set them directly.
		mStartTime = mStartEdit.getText().toString();
		String endText = mEndEdit.getText().toString();
		// A cleared end field ("") is copied into mEndTime, but the placeholder text is not.
		if (!endText.equals(getString(R.string.person_education_null_default))) {
			mEndTime = endText;
		}
		mCompanyName = mCompanyEdit.getText().toString();
		mPost = mPostEdit.getText().toString();
		mContent = mContentEdit.getText().toString();

		saveBean();

		return mWorkExperience.getKeyValue();
	}

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.top_sure_imageview:
				// Delete is offered only when an entry was passed in.
				if (mWorkExperience != null) {
					showDeleteDialog();
				}
				break;
			case R.id.person_work_experience_end_time_icon:
				// This case is reached only while mEndWatcher has given the end icon this
				// listener, that is, while the end field holds text. Clearing it resets mEndTime,
				// and the watcher then restores the picker behaviour.
				mEndEdit.setText("");
				mEndTime = "";
				break;
			case R.id.person_work_experience_save_btn:
				save();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * EditText点击监听
	 */
	private View.OnClickListener mEditOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Hides the soft keyboard before opening a popup.
			hideSoftKeyWord();
			switch (v.getId()) {
			case R.id.person_work_experience_start_time_edit:
			case R.id.person_work_experience_start_time_icon:
				showDatePopupWindow(v, getString(R.string.person_work_experience_start_time_label), mStartSelectListener,
						2);
				break;
			case R.id.person_work_experience_end_time_edit:
			case R.id.person_work_experience_end_time_icon:
				showDatePopupWindow(v, getString(R.string.person_work_experience_end_time_label), mEndSelectListener,
						2);
				break;
			case R.id.person_work_experience_company_count_edit:
			case R.id.person_work_experience_company_count_icon:
				// Each list popup receives the same string array that its select listener later
				// indexes into, so the index passed back maps onto the same entries.
				String[] countArrs = getResources().getStringArray(R.array.company_scale_menu);
				showTextPopupWindow(v, countArrs, getString(R.string.person_work_experience_company_count_label),
						mCompanyCountSelectListener, 0);
				break;
			case R.id.person_work_experience_nature_edit:
			case R.id.person_work_experience_nature_icon:
				String[] tagArray = getResources().getStringArray(R.array.person_objective_nature);
				showTextPopupWindow(v, tagArray, getString(R.string.person_work_experience_company_count_label),
						mNatureSelectListener, 0);
				break;
			case R.id.person_work_experience_manager_edit:
			case R.id.person_work_experience_manager_icon:
				String[] manageArray = getResources().getStringArray(R.array.person_manager_scale);
				showTextPopupWindow(v, manageArray, getString(R.string.person_work_experience_manager_label),
						mManagerSelectListener, 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择开始时间监听事件
	 */
	private DateWheelView.OnDateSelectListener mStartSelectListener = new DateWheelView.OnDateSelectListener() {

		public void onDateSelect(int year, int month, int day) {
			// The day is ignored, and only the year and month are formatted into mStartTime.
			mStartTime = DateUtil.getFormateDate(year, month);
			mStartEdit.setText(mStartTime);
			closePopWindow();
		}

		public void onCancel() {
			closePopWindow();
		}
	};

	/**
	 * 选择结束时间监听事件
	 */
	private DateWheelView.OnDateSelectListener mEndSelectListener = new DateWheelView.OnDateSelectListener() {

		public void onDateSelect(int year, int month, int day) {
			// This sets mEndTime directly, so save sees the picked end time even though the text
			// also passes through mEndWatcher.
			mEndTime = DateUtil.getFormateDate(year, month);
			mEndEdit.setText(mEndTime);
			closePopWindow();
		}

		public void onCancel() {
			closePopWindow();
		}
	};

	/**
	 * 选择公司规模监听事件
	 */
	private SingleTextWheelView.OnTextSelectListener mCompanyCountSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		public void onTextSelect(int index) {
			String[] countArrs = getResources().getStringArray(R.array.company_scale_menu);
			// Stores the 0-based index as text, the same form that initCompanyCountData reads
			// back.
			mScale = index + "";
			mCompanyScaleEdit.setText(countArrs[index]);
			closePopWindow();
		}

		public void onCancel() {
			closePopWindow();
		}
	};

	private SingleTextWheelView.OnTextSelectListener mNatureSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		public void onTextSelect(int index) {
			String[] tagArray = getResources().getStringArray(R.array.person_objective_nature);
			// Stores index + 1, so the first entry becomes "1". initNatureData subtracts 1 again
			// when showing it.
			mNature = "" + (index + 1);
			mNatureEdit.setText(tagArray[index]);
			closePopWindow();
		}

		public void onCancel() {
			closePopWindow();
		}
	};

	private SingleTextWheelView.OnTextSelectListener mManagerSelectListener = new SingleTextWheelView.OnTextSelectListener() {

		public void onTextSelect(int index) {
			String[] manageArray = getResources().getStringArray(R.array.person_manager_scale);
			// Stores the 0-based index as text, read back by initManagerData.
			mManagerTeam = "" + index;
			mManagerEdit.setText(manageArray[index]);
			closePopWindow();
		}

		public void onCancel() {
			closePopWindow();
		}
	};

	/**
	 * 内容编辑监听
	 */
	private TextWatcher mContentTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			// Shows the characters left out of MAX_LENGTH. For example, 120 characters shows
			// "180". Past 300 characters, the counter keeps its last value.
			if (s.length() <= MAX_LENGTH) {
				mCountText.setText((MAX_LENGTH - s.length()) + "");
			}
		}
	};

	/**
	 * 结束时间编辑监听
	 */
	private TextWatcher mEndWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			// Switches the end icon's role with the field's content. With text, it shows a clear
			// icon whose click goes to mBtnOnClickListener and empties the field. When empty, it
			// shows the default icon, whose click opens the date picker through
			// mEditOnClickListener.
			if (s.length() > 0) {
				mEndIcon.setImageResource(R.drawable.vpin_edit_clear_icon);
				mEndIcon.setOnClickListener(mBtnOnClickListener);
			} else {
				mEndIcon.setImageResource(R.drawable.objective_list_close);
				mEndIcon.setOnClickListener(mEditOnClickListener);
			}
		}
	};

}
