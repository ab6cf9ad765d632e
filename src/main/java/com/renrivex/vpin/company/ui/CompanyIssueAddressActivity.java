/*
 * Lets the user edit a work address and return it to the caller with RESULT_OK as city_code,
 * city_name and full_address. The address is a city chosen in ListSingleExpandActivity plus free
 * text. initData seeds the fields from the launching intent and stores them joined together as
 * mKeyValue. The back key and the back icon compare that snapshot with getKeyValue(): they leave
 * at once when the two are equal, and otherwise showDialog asks before discarding. A city tap
 * starts the picker for a result, onActivityResult keeps the first picked entry, and save checks
 * both parts before returning them.
 */
package com.renrivex.vpin.company.ui;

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
import com.renrivex.vpin.base.ui.ListSingleExpandActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.util.List;

/**
 * 
 * 发单中工作地址编辑 Activity
 * 
 * @ClassName: CompanyIssueAddressActivity
 */
public class CompanyIssueAddressActivity extends BaseActivity {
	/**
	 * City code and name change together: they come from the intent extras or from the first
	 * picked entry in onActivityResult, and save requires both to be non-empty.
	 */
	private String mCityCode;
	private String mCityName;
	private String mFullAddress;
	private EditText mCityEdit;
	private EditText mFullAddressEdit;
	/**
	 * Snapshot of city code, name and full address joined when the screen opened. A null address
	 * counts as empty here, so an untouched empty field still matches getKeyValue().
	 */
	private String mKeyValue;
	/**
	 * Request code for the city picker. onActivityResult does not compare it, so any RESULT_OK
	 * result carrying select_list replaces the city.
	 */
	private final int CITY_STATE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen is added to the shared ConfigUtil.operActivityList here and removed in
		// onDestroy, so it is listed only while it exists.
		ConfigUtil.operActivityList.add(this);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves directly only when nothing has changed since initData; otherwise the
		// discard dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
				hideSoftKeyWord();
				finish();
			} else {
				showDialog();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CompanyIssueAddressActivity.class
				.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyIssueAddressActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				List<BaseCodeModel> tempList = data
						.getParcelableArrayListExtra("select_list");
				// Single selection: only the first entry is used, and an empty or missing list
				// leaves the current city as it was.
				if (tempList != null && tempList.size() != 0) {
					BaseCodeModel model = tempList.get(0);
					mCityCode = model.code;
					mCityName = model.name;
					mCityEdit.setText(mCityName);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.company_issue_address_layout);
		initTopView();
		initContentView();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		mCityCode = intent.getStringExtra("city_code");
		mCityName = intent.getStringExtra("city_name");
		mFullAddress = intent.getStringExtra("full_address");
		// Example: code "c1", name "X" and a null address give "c1X". getKeyValue builds the same
		// string when the screen is unedited.
		mKeyValue = mCityCode + mCityName
				+ (mFullAddress == null ? "" : mFullAddress);
		// Must run after initView, because setDataView writes into the EditTexts that
		// initContentView looks up.
		setDataView();
	}

	private void setDataView() {
		// The city text is shown only when both code and name exist, the same check that save
		// applies.
		if (StringUtil.isNotEmpty(mCityName)
				&& StringUtil.isNotEmpty(mCityCode)) {
			mCityEdit.setText(mCityName);
		}
		if (StringUtil.isNotEmpty(mFullAddress)) {
			mFullAddressEdit.setText(mFullAddress);
		}
	}

	private void initTopView() {
		View topView = findViewById(R.id.issue_address_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.company_issue_work_address_title));

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);

		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mCityEdit = (EditText) findViewById(R.id.issue_address_city_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_address_city_icon);

		// The city field and its icon share one listener, so a tap on either opens the picker.
		mCityEdit.setOnClickListener(mBtnOnClickListener);
		icon.setOnClickListener(mBtnOnClickListener);

		mFullAddressEdit = (EditText) findViewById(R.id.issue_address_detail_edit);

		Button button = (Button) findViewById(R.id.issue_address_save_btn);

		button.setOnClickListener(mBtnOnClickListener);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					// Confirming closes without calling setResult, so the edits are not passed
					// back.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						hideSoftKeyWord();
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

	private void gotoSingleSelectActivity(int resultType, String title,
			int requsetCode) {
		Intent intent = new Intent();
		intent.setClass(this, ListSingleExpandActivity.class);
		intent.putExtra("search_type", resultType);
		intent.putExtra("title", title);
		startActivityForResult(intent, requsetCode);
	}

	/**
	 * Checks the city before the address and shows a toast for the first missing part, leaving the
	 * screen open. Only when both exist does it return all three values with RESULT_OK and close.
	 */
	private void save() {
		hideSoftKeyWord();
		if (StringUtil.isEmpty(mCityCode) || StringUtil.isEmpty(mCityName)) {
			showToast(
					getResources().getString(R.string.error_city_not_null), this);
		} else {
			// The address is read from the field at save time, not from mFullAddress, so the
			// current typing is what gets returned.
			String fullAddress = mFullAddressEdit.getText().toString();
			if (StringUtil.isEmpty(fullAddress)) {
				showToast(
						getResources().getString(
								R.string.error_full_address_not_null), this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("city_code", mCityCode);
				intent.putExtra("city_name", mCityName);
				intent.putExtra("full_address", fullAddress);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private String getKeyValue() {
		// Also overwrites mFullAddress with the current field text as a side effect.
		mFullAddress = mFullAddressEdit.getText().toString();
		return mCityCode + mCityName + mFullAddress;
	}
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				hideSoftKeyWord();
				if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}
				break;
			case R.id.issue_address_city_edit:
			case R.id.issue_address_city_icon:
				// 105 is passed unchanged as the picker's search_type extra.
				gotoSingleSelectActivity(
						105,
						getResources().getString(R.string.select_city_title),
						CITY_STATE);
				break;
			case R.id.issue_address_save_btn:
				save();
				break;
			default:
				break;
			}
		}
	};

}
