/*
 * Shows a read-only screen with a person's name, number and school, all passed in as intent
 * extras. startActivity packs the three strings under the keys "name", "num" and "school", and
 * onCreate reads them back by the same keys into three text views. The activity adds itself to
 * ConfigUtil.operActivityList when created and removes itself when destroyed. In the top bar, the
 * back icon finishes the screen and the confirm text is hidden.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.utils.ConfigUtil;

public class PersonSchoolDetailActivity extends BaseActivity{
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The extra keys must match the ones onCreate reads; a null argument simply arrives as a null
	 * extra and shows as empty text.
	 */
	public static void startActivity(Activity act, String name, String num, String school) {
		Intent intent = new Intent(act, PersonSchoolDetailActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("num", num);
		intent.putExtra("school", school);
		act.startActivity(intent);
	}
	
	private TextView mNameText;
	private TextView mSchoolText;
	private TextView mNumText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processIntent(getIntent(), savedInstanceState);
		// Paired with the removal in onDestroy, so the shared list holds this activity only while
		// it is alive.
		ConfigUtil.operActivityList.add(this);
		setContentView(R.layout.person_account_school_detail_layout);
		initTopView();
		
		mNameText = (TextView) findViewById(R.id.person_account_name);
		mSchoolText = (TextView) findViewById(R.id.person_account_achool);
		mNumText = (TextView) findViewById(R.id.person_account_num);
		
		// Text always comes from the launching intent, which Android hands back again when the
		// activity is recreated, so nothing needs to be saved in onSaveInstanceState.
		mNameText.setText(getIntent().getStringExtra("name"));
		mNumText.setText(getIntent().getStringExtra("num"));
		mSchoolText.setText(getIntent().getStringExtra("school"));
	}
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void processIntent(Intent intent, Bundle savedInstanceState) {

	}
	
	private void initTopView(){
		View topView = findViewById(R.id.top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_school_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		
		TextView doneView = (TextView) topView.findViewById(R.id.top_sure_textview);
		// INVISIBLE rather than GONE keeps the view's space, so the title stays where the layout
		// places it.
		doneView.setVisibility(View.INVISIBLE);
	}

}
