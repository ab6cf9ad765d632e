/*
 * Collects a name and an email for a recommendation, using fields and a save call inherited from
 * PersonRecommenControl. At start the "c_id" and "post_id" extras go into inherited fields. save()
 * checks the form before calling recommenSave, and the overridden recommenSuccess shows a dialog
 * that closes the screen. Leaving with any text typed asks for confirmation first.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonRecommenControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonRecommenActivity extends PersonRecommenControl {
	
	private EditText mNameEdit;
	private EditText mEmailEdit;
	private Button mRecommenBtn;
	
	/**
	 * The back arrow follows the same rule as the hardware back key: it finishes at once when both
	 * fields are empty and otherwise asks first.
	 */
	private View.OnClickListener mBtnOnClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// Writes into the inherited mName field, so the parent holds the latest text even
				// when the user leaves.
				mName = mNameEdit.getText().toString();
				String email = mEmailEdit.getText().toString();
				if(StringUtil.isEmpty(mName) && StringUtil.isEmpty(email)) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.person_recommend_btn:
				save();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// With no intent the layout is never set and the screen closes at once.
		if(intent == null) {
			finish();
		} else {
			mComId = intent.getStringExtra("c_id");
			mPostId = intent.getStringExtra("post_id");
			initView();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling the parent, so this activity decides whether to
		// close; other keys go to the parent.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			mName = mNameEdit.getText().toString();
			String email = mEmailEdit.getText().toString();
			if(StringUtil.isEmpty(mName) && StringUtil.isEmpty(email)) {
				finish();
			} else {
				showDialog();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking keyed by the class's simple name; it pairs with the start call in
		// onResume.
		MobclickAgent.onPageEnd(PersonRecommenActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonRecommenActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		setContentView(R.layout.person_recommen_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.recommen_top);
		TextView title = (TextView) topView.findViewById(R.id.top_title_text);
		title.setText(getResources().getString(R.string.person_recommend_title));
		ImageView back = (ImageView) topView.findViewById(R.id.top_back_imageview);
		back.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mNameEdit = (EditText) findViewById(R.id.person_recommend_name_edit);
		mEmailEdit = (EditText) findViewById(R.id.person_recommend_email_edit);
		
		mRecommenBtn = (Button) findViewById(R.id.person_recommend_btn);
		mRecommenBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Checks the name first, then the email format; each failure shows its own toast and stops
	 * before recommenSave. mEmail is updated only after the name passes.
	 */
	private void save() {
		mName = mNameEdit.getText().toString();
		if(StringUtil.isEmpty(mName)) {
			showToast(getResources().getString(R.string.person_recommend_name_error), this);
			return;
		}
		mEmail = mEmailEdit.getText().toString();
		if(!StringUtil.isEmailFormat(mEmail)) {
			showToast(getResources().getString(R.string.person_recommend_email_error), this);
			return;
		}
		recommenSave();
	}
	
	/**
	 * Confirms discarding the typed text: OK closes the screen, and Cancel only dismisses the
	 * dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_recommend_warning));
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

	/**
	 * Overrides the parent's success hook with a dialog whose only button closes the screen.
	 */
	@Override
	protected void recommenSuccess() {
		showSuccessDialog();
	}
	
	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.person_recommend_success));
		builder.setPositiveButton(R.string.person_recommend_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}
}
