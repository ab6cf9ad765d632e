/*
 * Collects four star ratings and a free text for the company and post named by the company_id and
 * post_id extras. initData runs after the views are built, and commit validates the ratings before
 * calling addGradeData from the control class. notifyResult either locks the form to show a
 * finished grade or reopens it for input, and saveResult closes the screen after a successful
 * save. Leaving by the back key or the back icon compares getKeyValue with the mKeyValue snapshot
 * and asks before discarding changes, unless isUpdate is set.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonAssessGradeControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

public class PersonAssessGradeActivity extends PersonAssessGradeControl {
	private RatingBar mRatingBar1;
	private RatingBar mRatingBar2;
	private RatingBar mRatingBar3;
	private RatingBar mRatingBar4;
	private EditText mContentEdit;
	private TextView mCountTxt;
	private Button mSaveBtn;
	
	/**
	 * This limit is used only by the remaining-characters counter; nothing in this class cuts the
	 * text to this length.
	 */
	private static final int MAX_LENGTH = 200;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
        	// Leaves at once when isUpdate is set or nothing differs from the mKeyValue snapshot.
        	// Otherwise it shows the discard dialog and consumes the key.
        	if(isUpdate || StringUtil.isEqually(mKeyValue, getKeyValue())) {
        		finish();
        		return false;
        	}
        	showDialog();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		mCompanyId = intent.getStringExtra("company_id");
		mPostId = intent.getStringExtra("post_id");
		
		// Both ids must be non-empty; otherwise the screen closes before any view exists.
		if(StringUtil.isEmpty(mCompanyId) || StringUtil.isEmpty(mPostId)) {
			finish();
			return;
		}
		// Views are built first so the view fields are already assigned when initData runs.
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonAssessGradeActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonAssessGradeActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		setContentView(R.layout.person_assess_grade_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View layout = findViewById(R.id.person_assess_grade_top);
		TextView titleTxt = (TextView) layout.findViewById(R.id.top_title_text);
		titleTxt.setText(getResources().getString(R.string.person_work_experience_title));
		ImageView imageView = (ImageView) layout.findViewById(R.id.top_back_imageview);
		imageView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mRatingBar1 = (RatingBar) findViewById(R.id.person_assess_grade_rating1);
		mRatingBar2 = (RatingBar) findViewById(R.id.person_assess_grade_rating2);
		mRatingBar3 = (RatingBar) findViewById(R.id.person_assess_grade_rating3);
		mRatingBar4 = (RatingBar) findViewById(R.id.person_assess_grade_rating4);
		mContentEdit = (EditText) findViewById(R.id.person_assess_company_content);
		mContentEdit.addTextChangedListener(mContentTextWatcher);
		mCountTxt = (TextView) findViewById(R.id.person_assess_company_content_enter);
		mSaveBtn = (Button) findViewById(R.id.person_assess_save_btn);
		mSaveBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	private String getKeyValue() {
		String content = mContentEdit.getText().toString();
		
		String grade1 = "";
		if(mRatingBar1.getRating() != 0) {
			grade1 = mRatingBar1.getRating() + "";
		}
		String grade2 = "";
		if(mRatingBar2.getRating() != 0) {
			grade2 = mRatingBar2.getRating() + "";
		}
		String grade3 = "";
		if(mRatingBar3.getRating() != 0) {
			grade3 = mRatingBar3.getRating() + "";
		}
		String grade4 = "";
		if(mRatingBar4.getRating() != 0) {
			grade4 = mRatingBar4.getRating() + "";
		}
		return grade1 + grade2 + grade3 + grade4 + content;
	}
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.top_back_imageview:
				// This follows the same rule as the back key: leave directly when isUpdate is set
				// or the form matches mKeyValue, and otherwise ask.
				if(isUpdate || StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.person_assess_save_btn:
				commit();
				break;
			}
		}
	};
	
	/**
	 * Confirming discards the edits by finishing; cancelling only closes the dialog and keeps the
	 * form.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonAssessGradeActivity.this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private TextWatcher mContentTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the remaining room, so 150 characters give 50. Beyond 200 characters the
			// counter is no longer updated and keeps its last value.
			if(s.length() <= MAX_LENGTH) {
				mCountTxt.setText((MAX_LENGTH-s.length()) + "");
			}
		}
	};
	
	/**
	 * Ratings are checked from 1 to 4, and the first one still at zero shows its own toast and
	 * stops the commit; the content may be empty.
	 */
	private void commit() {
		if(mRatingBar1.getRating() == 0) {
			showToast(getResources().getString(R.string.person_assess_grade_error1), PersonAssessGradeActivity.this);
			return;
		}
		if(mRatingBar2.getRating() == 0) {
			showToast(getResources().getString(R.string.person_assess_grade_error2), PersonAssessGradeActivity.this);
			return;
		}
		if(mRatingBar3.getRating() == 0) {
			showToast(getResources().getString(R.string.person_assess_grade_error3), PersonAssessGradeActivity.this);
			return;
		}
		if(mRatingBar4.getRating() == 0) {
			showToast(getResources().getString(R.string.person_assess_grade_error4), PersonAssessGradeActivity.this);
			return;
		}
		// The float ratings are truncated to whole numbers, so 3.5 is stored as 3. These fields,
		// which notifyResult also reads back, are set before addGradeData is called.
		mGrade1 = (int)mRatingBar1.getRating() + "";
		mGrade2 = (int)mRatingBar2.getRating() + "";
		mGrade3 = (int)mRatingBar3.getRating() + "";
		mGrade4 = (int)mRatingBar4.getRating() + "";
		mContent = mContentEdit.getText().toString();
		addGradeData();
	}
	
	@Override
	protected void notifyResult(boolean isGrade) {
		// When true, the form is filled from mGrade1 to mGrade4 and mContent, parsing each grade
		// with a fallback of 0. Every input then becomes read-only and the save button is hidden,
		// so the grade can be seen but not changed.
		if(isGrade) {
			mRatingBar1.setRating((float) StringUtil.string2Double(mGrade1, 0));
			mRatingBar1.setFocusable(false);
			mRatingBar1.setFocusableInTouchMode(false);
			mRatingBar1.setEnabled(false);
			
			mRatingBar2.setRating((float) StringUtil.string2Double(mGrade2, 0));
			mRatingBar2.setFocusable(false);
			mRatingBar2.setFocusableInTouchMode(false);
			mRatingBar2.setEnabled(false);
			
			mRatingBar3.setRating((float) StringUtil.string2Double(mGrade3, 0));
			mRatingBar3.setFocusable(false);
			mRatingBar3.setFocusableInTouchMode(false);
			mRatingBar3.setEnabled(false);
			
			mRatingBar4.setRating((float) StringUtil.string2Double(mGrade4, 0));
			mRatingBar4.setFocusable(false);
			mRatingBar4.setFocusableInTouchMode(false);
			mRatingBar4.setEnabled(false);
			
			mContentEdit.setText(mContent);
			mContentEdit.setFocusable(false);
			mContentEdit.setFocusableInTouchMode(false);
			mContentEdit.setCursorVisible(false);
			
			mSaveBtn.setVisibility(View.GONE);
		} else {
			// When false, every input is reopened and the text is cleared, but the ratings keep
			// their current values.
			mRatingBar1.setFocusable(true);
			mRatingBar1.setFocusableInTouchMode(true);
			mRatingBar1.setEnabled(true);
			
			mRatingBar2.setFocusable(true);
			mRatingBar2.setFocusableInTouchMode(true);
			mRatingBar2.setEnabled(true);
			
			mRatingBar3.setFocusable(true);
			mRatingBar3.setFocusableInTouchMode(true);
			mRatingBar3.setEnabled(true);
			
			mRatingBar4.setFocusable(true);
			mRatingBar4.setFocusableInTouchMode(true);
			mRatingBar4.setEnabled(true);
			
			mContentEdit.setText("");
			mContentEdit.setFocusable(true);
			mContentEdit.setFocusableInTouchMode(true);
			mContentEdit.setCursorVisible(true);
			
			mSaveBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void saveResult(boolean isSave) {
		// A failed save leaves the form open and unchanged; a successful one returns RESULT_OK
		// without data.
		if(isSave) {
			showToast(R.string.save_success, mContext);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
