/*
 * Shows an invitation passed in as the parcelable "invite_bean" extra and lets the user accept it
 * or leave. onCreate builds the views first and then calls initData, which hands over to the
 * parent control. notifyData(true) then fills the views from mInviteBean and the parent's
 * mCompanyBean. Accepting asks for confirmation, then returns RESULT_OK with "goto_cv" set to true
 * and finishes. mPopupWindow is shared by showPopWindow, the back-key handler and onDestroy, which
 * each check or dismiss it.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonInviteRecomondDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

/** 人才端邀请详情页，规划页 */
public class PersonInviteRecomondDetailActivity extends
		PersonInviteRecomondDetailControl {
	private TextView mTypeText, mPostDesc, mPostDescAll, mPostName,
			mCompanyAddress, mCompanyDesc, mPay, mCompanyMore, mAssessMore,
			mReceiveBtn, mRejectBtn, mDescAllBtn;
	private LinearLayout mBtnLayout;
	private LineBreakLayout mFeatureTagLayout, mTeamTagLayout;
	/**
	 * Stays null until showPopWindow runs, so every reader checks for null before calling
	 * isShowing.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * True while the full description view is shown and the short one is hidden; only the show-all
	 * button flips it.
	 */
	private boolean isAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list and removed again in onDestroy; the add and the
		// remove must stay paired.
		ConfigUtil.operActivityList.add(this);
		// initView must run before initData, because notifyData writes into the views that
		// initContentView looks up.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonInviteRecomondDetailActivity.class
				.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonInviteRecomondDetailActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Reject finishes without calling setResult, exactly like the back arrow, so the caller sees
	 * no OK result for either.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.person_invite_recomnd_receive_btn:
				showSureDialog();
				break;
			case R.id.person_invite_recomnd_reject_btn:
				finish();
				break;
			case R.id.person_invite_all_btn:
				// notifyData puts the same text in both views; this branch only swaps which one is
				// visible and relabels the button.
				if (isAll) {
					isAll = false;
					mPostDesc.setVisibility(View.VISIBLE);
					mPostDescAll.setVisibility(View.GONE);
					mDescAllBtn.setText("显示全部");
				} else {
					isAll = true;
					mPostDesc.setVisibility(View.GONE);
					mPostDescAll.setVisibility(View.VISIBLE);
					mDescAllBtn.setText("收起");
				}
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener mAssessClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_invite_recomnd_assess:
				gotoAssessList();
				break;
			case R.id.person_invite_recomnd_company_detail:
				gotoCompanyDetail();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		setContentView(R.layout.person_invite_recomond_detail_layout2);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = findViewById(R.id.person_invite_recomnd_detail_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.person_invite_detail_title));
		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("Recycle")
	private void initContentView() {
		mTypeText = (TextView) findViewById(R.id.person_invite_occupation_type);
		mPostDesc = (TextView) findViewById(R.id.person_invite_recomnd_post_desc);
		mPostDescAll = (TextView) findViewById(R.id.person_invite_recomnd_post_desc_all);
		mDescAllBtn = (TextView) findViewById(R.id.person_invite_all_btn);
		mDescAllBtn.setOnClickListener(mBtnOnClickListener);
		mPostName = (TextView) findViewById(R.id.person_invite_recomnd_post);
		mCompanyAddress = (TextView) findViewById(R.id.person_invite_recomnd_address);
		mPay = (TextView) findViewById(R.id.person_invite_recomnd_pay);
		mCompanyDesc = (TextView) findViewById(R.id.person_invite_recomnd_company_desc);
		mCompanyMore = (TextView) findViewById(R.id.person_invite_recomnd_company_detail);
		mCompanyMore.setOnClickListener(mAssessClickListener);
		mFeatureTagLayout = (LineBreakLayout) findViewById(R.id.person_invite_recomnd_feature_tag_layout);
		mTeamTagLayout = (LineBreakLayout) findViewById(R.id.person_invite_recomnd_team_tag_layout);
		mAssessMore = (TextView) findViewById(R.id.person_invite_recomnd_assess);
		mAssessMore.setVisibility(View.VISIBLE);
		mAssessMore.setOnClickListener(mAssessClickListener);

		mBtnLayout = (LinearLayout) findViewById(R.id.person_invite_recomnd_btn_layout);
		mBtnLayout.setVisibility(View.VISIBLE);
		mReceiveBtn = (TextView) findViewById(R.id.person_invite_recomnd_receive_btn);
		mRejectBtn = (TextView) findViewById(R.id.person_invite_recomnd_reject_btn);
		mReceiveBtn.setOnClickListener(mBtnOnClickListener);
		mRejectBtn.setOnClickListener(mBtnOnClickListener);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			mInviteBean = (PersonInviteBean) intent.getParcelableExtra("invite_bean");
			if(mInviteBean == null) {
				finish();
			} else {
				super.initData();
			}
		}
	}

	@Override
	protected void notifyData(boolean result) {
		// mCompanyBean is read below without a check, so the parent must have set it before it
		// reports a true result.
		if (result && mInviteBean != null) {
			mTypeText.setText(mInviteBean.getPositionTypeString());
			// When the description fits on one line (the measure returns false), the show-all row
			// ll_invite_all is hidden.
			if(!handleStartListTextView(StringUtil.ToSBC(mInviteBean.getPostDesc())))
				findViewById(R.id.ll_invite_all).setVisibility(View.GONE);
			// The text is converted with ToSBC and then parsed as HTML, and the same result goes
			// into both description views.
			mPostDescAll.setText(Html.fromHtml(StringUtil.ToSBC(mInviteBean.getPostDesc())));
			mPostDesc.setText(Html.fromHtml(StringUtil.ToSBC(mInviteBean.getPostDesc())));
			mPostName.setText(mInviteBean.getPost());
			// City and address are joined with no separator: city "A" and address "B" display as
			// "AB".
			mCompanyAddress.setText(new StringBuilder().append(mInviteBean.getcCity()).append(mInviteBean.getcAddress()).toString());
			mPay.setText(new StringBuilder().append(mInviteBean.getcPay()).append(getString(R.string.pay_cell)).toString());
			// An empty company description leaves whatever text the layout already holds.
			if (StringUtil.isNotEmpty(mCompanyBean.getDesc())) {
				mCompanyDesc.setText(Html.fromHtml(StringUtil.ToSBC(mCompanyBean.getDesc())));
			}
			setTeamLayout(mInviteBean.getcTeam());
			setFeatureLayout(mInviteBean.getcFeature());
		}
	}

	/**
	 * Splits the comma-separated team string and adds one tag per entry. Existing children are not
	 * removed, so each call appends another set of tags.
	 */
	private void setTeamLayout(String team) {
		if (StringUtil.isNotEmpty(team)) {
			List<String> teamList = StringUtil.getStringList(team, ",");
			if (teamList == null ||teamList.size() == 0)
				return;
			for (int i = 0; i < teamList.size(); i++) {
				createTagItemView(mTeamTagLayout, teamList.get(i));
			}
		}
	}

	private void setFeatureLayout(String feature) {
		if (StringUtil.isNotEmpty(feature)) {
			List<String> teamList = StringUtil.getStringList(feature, ",");
			if (teamList == null ||teamList.size() == 0)
				return;
			
			for (int i = 0; i < teamList.size(); i++) {
				createTagItemView(mFeatureTagLayout, teamList.get(i));
			}
		}
	}

	/**
	 * Inflates one tag item, hides its delete icon so only the text shows, and appends it to the
	 * given layout.
	 */
	private void createTagItemView(final LineBreakLayout layout,
			String tagContent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view
				.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView itemImg = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);
		itemImg.setVisibility(View.GONE);
		layout.addView(view);
		layout.requestLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isIntercept;
		// With the popup showing, back only dismisses it and returns false without calling
		// super.onKeyDown, so that key press does not reach the activity's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			isIntercept = false;
		} else {
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		// Dismisses any popup that is still showing before the activity is torn down.
		closePopupWindow();
		super.onDestroy();
	}

	// /////////////////////Dialog///////////////////////////
	private void showSureDialog() {
		// The negative button only closes the dialog. The positive button returns RESULT_OK with
		// "goto_cv" set to true and finishes, leaving the next step to the caller.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.person_invite_recommond_post_msg));
		builder.setNegativeButton(R.string.person_invite_recommond_cancel_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.person_invite_recommond_sure_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 跳转简历页
						Intent intent = new Intent();
						intent.putExtra("goto_cv", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Extras are added only when mInviteBean is non-null; the activity is started with request
	 * code 2.
	 */
	private void gotoAssessList() {
		Intent intent = new Intent();
		intent.setClass(this, PersonAssessListActivity.class);
		if (mInviteBean != null) {
			intent.putExtra("c_id", mInviteBean.getcId());
			intent.putExtra("post_id", mInviteBean.getPostId());
			intent.putExtra("isRecord", mInviteBean.getRecordState());
		}
		startActivityForResult(intent, 2);
	}
	
	private void gotoCompanyDetail() {
		Intent intent = new Intent();
		intent.setClass(this, PersonCompanyDetailActivity.class);
		intent.putExtra("company_info", mCompanyBean);
		startActivity(intent);
	}

	@SuppressLint({ "InflateParams", "DefaultLocale" })
	private void showPopWindow(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.vpin_popup_window_layout, null, true);
		ImageView icon = (ImageView) popupView.findViewById(R.id.popup_icon);
		icon.setVisibility(View.GONE);
		TextView content = (TextView) popupView.findViewById(R.id.popup_content);
		content.setText(R.string.vpin_popup_post_detail);
		popupView.setBackgroundColor(Color.parseColor("#56000000"));
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closePopupWindow();
			}
		});
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPopWindow(mPostDesc);
				break;
			default:
				break;
			}
		}
	};

	private void closePopupWindow() {
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Measures the text at normal_text_size, adds twice the objective_mag margin and compares the
	 * sum with the full screen width, not the TextView's width. Example: a 720 px screen, a 30 px
	 * margin and 700 px of text give 760 > 720, so true and the show-all row stays.
	 */
	private boolean handleStartListTextView(String content) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int contactNameTextsize = mContext.getResources().getDimensionPixelSize(R.dimen.normal_text_size);
		int magin = mContext.getResources().getDimensionPixelSize(R.dimen.objective_mag);
		Paint paint = new Paint();
		paint.setTextSize(contactNameTextsize);
		float textWidth = paint.measureText(content);
		LogUtil.i("屏幕宽度："+dm.widthPixels+"   字长度："+textWidth);
		return (magin * 2 + textWidth) > dm.widthPixels;
	}
}
