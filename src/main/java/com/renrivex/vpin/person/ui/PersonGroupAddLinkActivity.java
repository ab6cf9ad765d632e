/*
 * Lets the user edit one link and hand it back to the calling screen. onCreate builds the views
 * first and then runs the inherited initData, which fills the edit field from mLink, so the views
 * must exist before that step. Pressing back, by key or by the top icon, compares the trimmed text
 * with mKeyValue. If they match, the screen closes at once; otherwise a discard dialog appears.
 * Saving returns the trimmed text under the "link" extra with RESULT_OK and finishes.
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
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonGroupAddLinkControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

/**
 * 话题链接编辑页面
 */
public class PersonGroupAddLinkActivity extends PersonGroupAddLinkControl {

	private ImageView mCleanIcon;
	private EditText mLinkEdit;
	/**
	 * One listener serves the back icon, the clear icon and the save button, and tells them apart
	 * by view id.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// The comparison uses trimmed text, so adding only spaces still counts as
				// unchanged and closes without asking.
				if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}

				break;
			case R.id.group_add_link_clean:
				mLinkEdit.setText("");
				break;
			case R.id.group_add_link_btn:
				commit();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Keeps the clear icon visible only while the field holds text; afterTextChanged also fires
	 * for setText, so filling from mLink and clearing both update the icon.
	 */
	private TextWatcher mEditTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				mCleanIcon.setVisibility(View.GONE);
			} else {
				mCleanIcon.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultCode = false;

		// The back key is consumed here and the method returns false for it; every other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
				finish();
			} else {
				showDialog();
			}
		} else {
			resultCode = super.onKeyDown(keyCode, event);
		}

		return resultCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// With no intent, the screen finishes before any view is built.
		if (intent == null) {
			finish();
		} else {
			// initView must come first, because initData writes into mLinkEdit.
			initView();
			initData(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonGroupAddLinkActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonGroupAddLinkActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// 布局
		setContentView(R.layout.person_group_add_link_layout);

		initTopView();

		mLinkEdit = (EditText) findViewById(R.id.group_add_link_edit);
		mLinkEdit.addTextChangedListener(mEditTextWatcher);
		mCleanIcon = (ImageView) findViewById(R.id.group_add_link_clean);
		mCleanIcon.setOnClickListener(mBtnOnClickListener);
		// Starts hidden; the text watcher reveals it once the field has content.
		mCleanIcon.setVisibility(View.GONE);

		Button saveBtn = (Button) findViewById(R.id.group_add_link_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);

	}

	// 头部
	private void initTopView() {
		View topView = (View) findViewById(R.id.group_add_link_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_group_add_topic_link_title));

		// 返回
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	@Override
	protected void initData(Intent intent) {
		super.initData(intent);
		mLinkEdit.setText(mLink);

	}

	private void commit() {
		String link = mLinkEdit.getText().toString().trim();
		Intent intent = new Intent();
		// The link is trimmed and may be empty; the topic screen hides its link row when it
		// receives an empty link.
		intent.putExtra("link", link);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private String getKeyValue() {
		String link = mLinkEdit.getText().toString().trim();
		return link;
	}

	/**
	 * OK finishes without setting a result, so edits are dropped; Cancel only closes the dialog
	 * and keeps the screen open.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

}
