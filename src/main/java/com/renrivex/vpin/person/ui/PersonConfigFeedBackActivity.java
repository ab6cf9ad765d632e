/*
 * Shows a feedback form in which the user picks one of four feedback types and types a message,
 * then submits it through the inherited sendTask. The four type labels behave as a single-choice
 * group: each tap goes through changeControlState, which stores a code in the inherited mType and
 * repaints all four labels. send runs only from the top bar's commit text and checks the message,
 * then the type, before submitting. Leaving through goBack asks for confirmation first. The
 * activity adds itself to ConfigUtil.operActivityList while it exists.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonFeedBackControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonConfigFeedBackActivity extends PersonFeedBackControl {
	/**
	 * The four type labels; only one is shown selected at a time, by its selected state and white
	 * text.
	 */
	private TextView mFeedBackMd;
	private TextView mFeedBackUI;
	private TextView mFeedBackCT;
	private TextView mFeedBackOT;
	
	private EditText mContentEdit;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with the removal in onDestroy, so the shared list holds this activity only while
		// it exists.
		ConfigUtil.operActivityList.add(this);
		
		initView();
	}
	
	protected void onPause() {
		super.onPause();
		// Page tracking is paired by name: onResume starts the page under this class's simple name
		// and onPause ends it under the same name.
		MobclickAgent.onPageEnd(PersonConfigFeedBackActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonConfigFeedBackActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// The layout must be set before initTopView and initContentView look up their views, or
		// findViewById finds nothing.
		setContentView(R.layout.person_config_feed_back_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		View topView = findViewById(R.id.config_feed_back_top);
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_config_feedback_label));
		
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		// The back arrow and the commit text use the same listener as the type labels; it tells
		// them apart by view id.
		backView.setOnClickListener(mBtnOnClickListener);
		
		TextView mRightTxt =  (TextView)topView.findViewById(R.id.top_sure_textview);
        mRightTxt.setText(getString(R.string.commit));
        // The shared top bar's confirm text is reused here as the commit button and made visible.
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mContentEdit = (EditText)findViewById(R.id.config_feedback_edit);
		
		mFeedBackMd = (TextView)findViewById(R.id.config_feedback_md);
		mFeedBackMd.setOnClickListener(mBtnOnClickListener);
		
		mFeedBackUI = (TextView)findViewById(R.id.config_feedback_ui);
		mFeedBackUI.setOnClickListener(mBtnOnClickListener);
		
		mFeedBackCT = (TextView)findViewById(R.id.config_feedback_ct);
		mFeedBackCT.setOnClickListener(mBtnOnClickListener);
		
		mFeedBackOT = (TextView)findViewById(R.id.config_feedback_ot);
		mFeedBackOT.setOnClickListener(mBtnOnClickListener);
	}
	
	/**
	 * Maps each label to its type code: md is 1, ui is 2, ct is 3 and ot is 0. Tapping the ui
	 * label, for example, calls changeControlState(2).
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.config_feedback_md:
				changeControlState(1);
				break;
			case R.id.config_feedback_ui:
				changeControlState(2);
				break;
			case R.id.config_feedback_ct:
				changeControlState(3);
				break;
			case R.id.config_feedback_ot:
				changeControlState(0);
				break;
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.top_sure_textview:
				send();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The checks run in order: an empty message is reported first, then an unchosen type. With
	 * text typed but no label tapped, the type error toast shows, so sendTask only ever gets a
	 * non-empty message with a type set.
	 */
	private void send() {
		String content = mContentEdit.getText().toString();
		if (StringUtil.isEmpty(content))
			showToast(getResources().getString(R.string.person_config_feedback_error), mContext);
		else if (mType == -1)
			// no feedback type has been chosen yet
			showToast(getResources().getString(R.string.person_config_feedback_contorl_error), mContext);
		else
			sendTask(content);
	}
	
	/**
	 * Instead of closing at once, going back shows the confirmation dialog; only its positive
	 * button finishes the activity.
	 */
	@Override
	protected void goBack() {
		showDailog();
	}
	
	
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
	private void showDailog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.company_config_feedback_tip));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
	
	/**
	 * Stores the code, clears all four labels, then marks the one that matches. For example, state
	 * 3 leaves only the ct label selected; a code outside 0 to 3 would be stored but leave no
	 * label selected.
	 */
	private void changeControlState(int state) {
		mType = state;
		setSelected(mFeedBackMd,false);
		setSelected(mFeedBackUI,false);
		setSelected(mFeedBackCT,false);
		setSelected(mFeedBackOT,false);
		switch (state) {
		case 0:
			setSelected(mFeedBackOT,true);
			break;
		case 1:
			setSelected(mFeedBackMd,true);
			break;
		case 2:
			setSelected(mFeedBackUI,true);
			break;
		case 3:
			setSelected(mFeedBackCT,true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps the selected state and the text colour in step: white when selected, the register text
	 * colour otherwise.
	 */
	private void setSelected(TextView textView,boolean isSelected){
		textView.setSelected(isSelected);
		if(isSelected){
			textView.setTextColor(getResources().getColor(R.color.white));
		}else {
			textView.setTextColor(getResources().getColor(R.color.register_txt_color));
		}
	}
}
