/*
 * Lets the user enter a name and pick a school, then registers them as a student through
 * StudentAddAPI. The school comes from SearchSchoolActivity, started with request code 2, whose
 * result fills the school name and three codes. When the server succeeds, the screen stores a
 * student flag, returns the name, school and student number with result code 100, and closes.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.SearchSchoolActivity;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.LogUtil;
import com.dranebex.hs.api.StudentAddAPI;
import com.dranebex.model.UniversityBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;

public class PersonSchoolActivity extends BaseActivity {
	
	private EditText mNameText;
	private TextView mSchoolText;
	/**
	 * Name and codes of the chosen school. They are null before any search and empty strings after
	 * a search that returns no selection.
	 */
	private String mSchoolName;
	private String mSchoolCode;
	private String mSchoolRCode;
	private String mSchoolCCode;
	
	private boolean isLoading;
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.person_commit_btn:
				request();
				break;
			// Opens the school search with the current school text as the starting query.
			case R.id.rl_search:
				gotoSingleSearchActivity(mSchoolText.getText().toString(),
						2);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		setContentView(R.layout.person_account_school_layout);
		initTopView();
		mNameText = (EditText) findViewById(R.id.person_account_name_edit);
		mSchoolText = (TextView) findViewById(R.id.person_account_achool_edit);
		findViewById(R.id.person_commit_btn).setOnClickListener(
				mBtnOnClickListener);
		findViewById(R.id.rl_search).setOnClickListener(mBtnOnClickListener);
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initTopView() {
		View topView = findViewById(R.id.top);
		TextView title = (TextView) topView.findViewById(R.id.top_title_text);
		title.setText(getResources().getString(R.string.person_school_title));
		ImageView back = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		back.setOnClickListener(mBtnOnClickListener);
		TextView save = (TextView) topView.findViewById(R.id.top_sure_textview);
		save.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data is used; a missing "select_list" clears all four
		// school fields and blanks the label.
		if (resultCode == RESULT_OK && null != data) {
			UniversityBean u = (UniversityBean) data
					.getSerializableExtra("select_list");
			switch (requestCode) {
			case 2:
				if (null == u) {
					mSchoolCode = "";
					mSchoolName = "";
					mSchoolRCode = "";
					mSchoolCCode = "";
				} else {
					mSchoolCode = u.getUnivCode();
					mSchoolName = u.getUnivName();
					mSchoolRCode = u.getRegionCode();
					mSchoolCCode = u.getCityCode();
				}
				mSchoolText.setText(mSchoolName);
				break;
			}
		}
	}
	
	private void gotoSingleSearchActivity(String u, int code) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, SearchSchoolActivity.class);
		mIntent.putExtra("search_list", u);
		startActivityForResult(mIntent, code);
	}
	
	/**
	 * Checks run in order: name, chosen school, a request already running, then network. Only when
	 * all pass is the request queued, with isLoading set so repeated taps are ignored until the
	 * callback clears it.
	 */
	public void request() {
		if(TextUtils.isEmpty(mNameText.getText().toString())) {
			toastIfActive("请输入姓名");
			return;
		} else if(TextUtils.isEmpty(mSchoolName)) {
			toastIfActive("请先选择学校");
			return;
		}
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		StudentAddAPI add = new StudentAddAPI(this, mNameText.getText().toString(), mSchoolName, mSchoolCode, mSchoolRCode, mSchoolCCode,
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						// On success it records the student flag, then returns the name, school
						// and server student number under "name", "school" and "num" with result
						// code 100.
						if (response.code == BasicResponse.SUCCESS) {
							StudentAddAPI.StudentAddAPIResponse res = (StudentAddAPI.StudentAddAPIResponse) response;
							LogUtil.i(res.studentNo);
							saveUserData();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("name", mNameText.getText().toString());
							bundle.putString("school", mSchoolName);
							bundle.putString("num", res.studentNo);
							intent.putExtras(bundle);
							setResult(100, intent);
							finish();
						} else {
							toastIfActive(response.msg);
						}
						// Cleared on both outcomes so a failed request can be retried.
						isLoading = false;
						cancelLoading();
					}
				});
		isLoading = true;
		addRequest(add, this);
		showLoading("");
	}
	
	/**
	 * Writes "isStudent" = "1" into the "login_user_info_data" preferences through
	 * VPinPreferences.
	 */
	private void saveUserData() {
		VPinPreferences mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("isStudent", "1");
	}
}
