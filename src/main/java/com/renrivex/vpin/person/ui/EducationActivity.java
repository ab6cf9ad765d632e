/*
 * Lets the user add or edit one education record, with a choice between a domestic school picked
 * from search screens and a foreign school typed by hand. onCreate reads the record and the mode
 * from the intent, builds the views, then runs initData, which does the superclass setup and then
 * setContentLayout. Picker callbacks and onActivityResult write the chosen year, degree, school
 * and profession into inherited fields, and save checks the form before it inserts or updates.
 * Leaving compares the stored mKeyValue with getKeyValue to catch unsaved edits, and editResult or
 * deleteResult hand the record back to the caller with RESULT_OK.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.SearchSchoolActivity;
import com.renrivex.vpin.base.ui.SearchSingleActivity;
import com.renrivex.vpin.person.control.EducationControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.PersonEducation;
import com.dranebex.model.UniversityBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.wheel.DateWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

import java.util.ArrayList;
import java.util.List;

public class EducationActivity extends EducationControl {
	
	/**
	 * Toggle pair for domestic versus foreign school; updateSchoolControl always selects one and
	 * clears the other.
	 */
	private TextView mHomeSchoolControl;
	private TextView mLangSchoolControl;
	
	
	private EditText mTimeEdit;
	private EditText mSchoolEdit;
	private ImageView mSchoolIcon;
	private EditText mProfessionEdit;
	private ImageView mProfessionIcon;
	private EditText mBackEdit;
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// getKeyValue rewrites the time and, in abroad mode, the school fields before the
				// comparison, so tapping back also refreshes them. A mismatch means unsaved edits
				// and opens the discard prompt.
				if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.top_sure_imageview:
				// The delete icon is only visible in EDIT mode, and the null check also skips
				// deletion when no record came in.
				if (mPersonEducation != null) {
					showDeleteDialog();
				}
				break;
			case R.id.person_education_save_btn:// 点击保存
				save();
				break;
			case R.id.person_education_school_home:
				// Tapping the mode that is already selected is ignored, because
				// updateSchoolControl would wipe the school and profession text.
				if(!mHomeSchoolControl.isSelected()){
					updateSchoolControl(true);
				}
				break;
			case R.id.person_education_school_lang:
				if(!mLangSchoolControl.isSelected()){
					updateSchoolControl(false);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private View.OnClickListener mEditClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideSoftKeyWord();
			switch (v.getId()) {
			case R.id.person_education_time_edit:
			case R.id.person_education_time_icon:
				// The chosen year comes back through mTimeDateSelectListener.
				showDatePopupWindow(
						v,
						getString(R.string.person_education_time_label),
						mTimeDateSelectListener, 4);
				break;
			case R.id.person_education_school_edit:
			case R.id.person_education_school_icon:
				List<BaseCodeModel> selectSchool = null;
				if (StringUtil.isNotEmpty(mSchoolName) && StringUtil.isNotEmpty(mSchoolCode)) {
					selectSchool = new ArrayList<BaseCodeModel>();
					BaseCodeModel school = new BaseCodeModel();
					school.name = mSchoolName;
					school.code = mSchoolCode;
					school.type = mSchoolType;
					selectSchool.add(school);
				}
				// Only the current school name goes to the search screen. The result returns under
				// request code 2 and is read in onActivityResult.
				Intent intent = new Intent();
				intent.setClass(EducationActivity.this, SearchSchoolActivity.class);
				intent.putExtra("search_list", mSchoolName);
				startActivityForResult(intent, 2);
				break;
			case R.id.person_education_profession_edit:
			case R.id.person_education_profession_icon:
				List<BaseCodeModel> selectProfession = null;
				if (StringUtil.isNotEmpty(mProfessionName) && StringUtil.isNotEmpty(mProfessionCode)) {
					selectProfession = new ArrayList<BaseCodeModel>();
					BaseCodeModel model = new BaseCodeModel();
					model.name = mProfessionName;
					model.code = mProfessionCode;
					selectProfession.add(model);
				}
				// Request code 3 sends the single selection back to the profession branch of
				// onActivityResult.
				gotoSingleSearchActivity(
						103,
						selectProfession,
						3,
						getString(R.string.search_profession_hint));
				break;
			case R.id.person_education_back_edit:
			case R.id.person_education_back_icon:
				String []backArrs = getResources().getStringArray(R.array.person_education_back);
				// mBack is 1-based and the wheel is 0-based, so the stored degree is shifted down
				// by one to preselect it; for example, mBack 3 opens the wheel at position 2.
				showTextPopupWindow(v, backArrs,
						getString(R.string.person_information_degree_label),
						mDegreeTextSelectListener, mBack - 1);
				break;
			default:
				break;
			}
		}
	};
	
	private SingleTextWheelView.OnTextSelectListener mDegreeTextSelectListener = new SingleTextWheelView.OnTextSelectListener(){

		@Override
		public void onTextSelect(int position) {
			// Stores the degree 1-based: picking the first entry, position 0, saves mBack 1.
			mBack = position + 1;
			String []backArrs = getResources().getStringArray(R.array.person_education_back);
			mBackEdit.setText(backArrs[position]);
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}
		
	};
	
	private DateWheelView.OnDateSelectListener mTimeDateSelectListener = new DateWheelView.OnDateSelectListener() {
		
		@Override
		public void onDateSelect(int year, int month, int day) {
			// Only the year is kept. mTime holds just its digits, while the field shows the digits
			// followed by the year label, which getKeyValue strips off again.
			String date = new StringBuilder(String.valueOf(year))
			.append(getString(R.string.year)).toString();
			mTime = new StringBuilder(String.valueOf(year)).toString();
			mTimeEdit.setText(date);
			closePopWindow();
		}
		
		@Override
		public void onCancel() {
			closePopWindow();

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in the shared ConfigUtil.operActivityList; onDestroy removes it again.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// A null record is expected when adding, and mType falls back to -1 when the extra is
			// absent.
			mPersonEducation = (PersonEducation) intent
					.getParcelableExtra("education_item");
			mType = intent
					.getIntExtra("education_type", -1);
			// initView must run first, because setContentLayout, reached through initData, uses
			// the views it looks up.
			initView();
			initData();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EducationActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(EducationActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		this.setContentView(R.layout.person_education_layout);
		initTopView();
		initContentView();
	}

	@Override
	protected void initData() {
		super.initData();
		setContentLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key uses the same unsaved-change check as the top back icon; false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
				finish();
			} else {
				showDialog();
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or data-less result leaves the current choices as they are.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 2:
				UniversityBean university = (UniversityBean) data
						.getSerializableExtra("select_list");
				// A null university clears the school choice instead of keeping the old one.
				if (university == null) {
					mSchoolCode = "";
					mSchoolName = "";
					mSchoolType = "";
				} else {
					mSchoolCode = university.getUnivCode();
					mSchoolName = university.getUnivName();
					// is211 is turned into a string and compared with "1": "1" gives school type
					// "2" and anything else gives "1". Type "3" is set only for foreign schools,
					// in save and getKeyValue.
					if(StringUtil.isEqually("1", new StringBuilder(String.valueOf(university.getIs211())).toString())){
						mSchoolType = "2";
					}else{
						mSchoolType = "1";
					}
				}
				mSchoolEdit.setText(mSchoolName);
				break;
			case 3:
				List<BaseCodeModel> selects = data
						.getParcelableArrayListExtra("select_list");
				// Only the first entry counts, and an empty or missing list clears the profession.
				if (selects == null || selects.size() == 0) {
					mProfessionCode = "";
					mProfessionName = "";
				} else {
					BaseCodeModel model = selects.get(0);
					mProfessionCode = model.code;
					mProfessionName = model.name;
				}
				mProfessionEdit.setText(mProfessionName);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate before the superclass teardown.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.person_education_top);
		TextView textText= (TextView) topView.findViewById(R.id.top_title_text);//标题
		textText.setText(getResources().getString(R.string.person_education_title));
		ImageView backIcon = (ImageView) topView.findViewById(R.id.top_back_imageview);//返回按钮
		backIcon.setOnClickListener(mBtnOnClickListener);
		ImageView addBtn = (ImageView)topView.findViewById(R.id.top_sure_imageview);//删除按钮
		addBtn.setImageResource(R.drawable.vpin_education_delete_icon_selector);
		addBtn.setOnClickListener(mBtnOnClickListener);
		// The delete button shows only when editing an existing record.
		if(mType == EDIT){
			addBtn.setVisibility(View.VISIBLE);
		}else{
			addBtn.setVisibility(View.GONE);
		}
	}
	
	private void initContentView(){
		mHomeSchoolControl = (TextView) findViewById(R.id.person_education_school_home);
		mHomeSchoolControl.setOnClickListener(mBtnOnClickListener);
		mLangSchoolControl = (TextView) findViewById(R.id.person_education_school_lang);
		mLangSchoolControl.setOnClickListener(mBtnOnClickListener);
		
		mSchoolEdit = (EditText) findViewById(R.id.person_education_school_edit);
		mSchoolEdit.setOnClickListener(mEditClickListener);
		mSchoolIcon = (ImageView) findViewById(R.id.person_education_school_icon);
		mSchoolIcon.setOnClickListener(mEditClickListener);
		mProfessionEdit = (EditText) findViewById(R.id.person_education_profession_edit);
		mProfessionEdit.setOnClickListener(mEditClickListener);
		mProfessionIcon = (ImageView) findViewById(R.id.person_education_profession_icon);
		mProfessionIcon.setOnClickListener(mEditClickListener);
		mTimeEdit = (EditText) findViewById(R.id.person_education_time_edit);
		mTimeEdit.setOnClickListener(mEditClickListener);
		ImageView timeIcon = (ImageView) findViewById(R.id.person_education_time_icon);
		timeIcon.setOnClickListener(mEditClickListener);
		mBackEdit = (EditText) findViewById(R.id.person_education_back_edit);
		mBackEdit.setOnClickListener(mEditClickListener);
		ImageView backIcon = (ImageView) findViewById(R.id.person_education_back_icon);
		backIcon.setOnClickListener(mEditClickListener);
		
		Button saveBtn = (Button)findViewById(R.id.person_education_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	private void setContentLayout(){
		// Type "3" marks a foreign school, so that mode is restored; any other value selects
		// domestic.
		if(StringUtil.isEqually("3", mSchoolType)){
			updateSchoolControl(false);
		}else{
			updateSchoolControl(true);
		}

		// The fields are filled after updateSchoolControl, because that call empties the school
		// and profession text.
		if(mType == EDIT){
			mTimeEdit.setText(new StringBuilder(String.valueOf(mTime)).append(getResources().getString(R.string.year)).toString());
			mSchoolEdit.setText(mSchoolName);
			mProfessionEdit.setText(mProfessionName);
			String []backArray = getResources().getStringArray(R.array.person_education_back);
			// The range check guards the 1-based index: with mBack 0 or larger than the array, the
			// degree field stays empty.
			if(mBack > 0 && mBack <= backArray.length){
				mBackEdit.setText(backArray[mBack -1]);
			}
		}
	}
	
	private void save(){
		// Checks run in form order and stop at the first empty field, so only that field's message
		// is shown.
		if(isNullText(mTimeEdit)){
			showToast(getResources().getString(R.string.person_education_time_error), EducationActivity.this);
		}else if(isNullText(mSchoolEdit)){
			showToast(getResources().getString(R.string.person_education_school_error), EducationActivity.this);
		}else if(isNullText(mProfessionEdit)){
			showToast(getResources().getString(R.string.person_education_profession_error), EducationActivity.this);
		}else if(isNullText(mBackEdit)){
			showToast(getResources().getString(R.string.person_education_back_error), EducationActivity.this);
		}
		else{
			if(!NetWorkUtil.isNetWorkConnected(mContext)){
				showToast(R.string.error_net_disconnect, mContext);
			}else{
				// Foreign entries take the typed text, code "0" and type "3" before saveBean runs.
				if(isForeign){
					mSchoolName = mSchoolEdit.getText().toString();
					mSchoolCode = "0";
					mProfessionName = mProfessionEdit.getText().toString();
					mProfessionCode = "0";
					mSchoolType = "3";
				}
				saveBean();
				if (mType == ADD) {
					insertEducation();
				} else {
					// When the key is unchanged, the screen closes without setResult. The list
					// screen then gets no RESULT_OK and keeps its entry as it was. This branch
					// needs mPersonEducation to be non-null in edit mode.
					if (StringUtil.isEqually(mKeyValue,
							mPersonEducation.getKeyValue())) {
						finish();
					} else {
						updateEducation();
					}
				}
			}
		}
	}

	/**
	 * Trims first, so a field holding only spaces counts as empty.
	 */
	private boolean isNullText(EditText edit){
		String txt = edit.getText().toString().trim();
		return StringUtil.isEmpty(txt);
	}
	
	private void showDeleteDialog() {
		// Asks for confirmation before deleteItemData runs; cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_education_delete));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteItemData();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Home mode sends both fields to pickers: it keeps the click listener and the icons and passes
	 * false to setEditEnable. Foreign mode passes true, drops the listeners and hides the icons so
	 * the text is typed. Both paths clear the school and profession text.
	 */
	private void updateSchoolControl(boolean isHome){
		if(isHome){
			isForeign = false;
			mHomeSchoolControl.setSelected(true);
			mLangSchoolControl.setSelected(false);
			setEditEnable(mSchoolEdit, false);
			mSchoolEdit.setText("");
			mSchoolEdit.setHint(R.string.person_education_school_hint);
			mSchoolEdit.setOnClickListener(mEditClickListener);
			mSchoolIcon.setVisibility(View.VISIBLE);
			setEditEnable(mProfessionEdit, false);
			mProfessionEdit.setText("");
			mProfessionEdit.setHint(R.string.person_education_profession_hint);
			mProfessionEdit.setOnClickListener(mEditClickListener);
			mProfessionIcon.setVisibility(View.VISIBLE);
		}else{
			isForeign = true;
			mHomeSchoolControl.setSelected(false);
			mLangSchoolControl.setSelected(true);
			setEditEnable(mSchoolEdit, true);
			mSchoolEdit.setText("");
			mSchoolEdit.setHint(R.string.person_education_abroad_school_hint);
			mSchoolEdit.setOnClickListener(null);
			mSchoolIcon.setVisibility(View.GONE);
			setEditEnable(mProfessionEdit, true);
			mProfessionEdit.setText("");
			mProfessionEdit.setHint(R.string.person_education_abroad_profession_hint);
			mProfessionEdit.setOnClickListener(null);
			mProfessionIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * selectList may be null when nothing is chosen yet. It is cast to ArrayList, so callers must
	 * pass an ArrayList.
	 */
	private void gotoSingleSearchActivity(int type,
			List<BaseCodeModel> selectList, int requestCode, String hint) {
		Intent intent = new Intent();
		intent.setClass(EducationActivity.this, SearchSingleActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("search_hint", hint);
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Confirms discarding unsaved edits; OK finishes without setting a result.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	@Override
	protected void editResult(boolean flag) {
		// Only a successful edit returns the record. The list screen reads "education_item"
		// together with the request code it used.
		if (flag) {
			Intent intent = new Intent();
			intent.putExtra("type", mType);
			intent.putExtra("education_item", mPersonEducation);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void deleteResult(boolean flag) {
		// Adds isDelete so the list screen removes the entry instead of putting it back.
		if (flag) {
			Intent intent = new Intent();
			intent.putExtra("type", mType);
			intent.putExtra("education_item", mPersonEducation);
			intent.putExtra("isDelete", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * This is not a pure getter. It overwrites mTime with the displayed text less the year label
	 * and, in abroad mode, the school and profession fields. It then calls saveBean before reading
	 * the key.
	 */
	private String getKeyValue(){
		mTime = mTimeEdit.getText().toString().replace(getString(R.string.year), "");
		if(isForeign){
			mSchoolName = mSchoolEdit.getText().toString();
			mSchoolCode = "0";
			mProfessionName = mProfessionEdit.getText().toString();
			mProfessionCode = "0";
			mSchoolType = "3";
		}
		saveBean();
		return mPersonEducation.getKeyValue();
	}
}
