/*
 * Shows one job invitation in detail and lets the user accept or reject it, mark it saved, and
 * open the company, assessment and hiring-result screens. onCreate registers the activity, looks
 * up every view, and then initData reads the PersonInviteBean from the intent before handing off
 * to the parent class's initData. notifyData and collectResult are the protected hooks that fill
 * the views from the shared mInviteBean, mCompanyBean and isStow fields. On the first creation a
 * handler message shows a dimmed hint overlay after one second, and onDestroy cancels that message
 * and closes the overlay. goBack sends the bean, the reject tag and the saved flag back to the
 * caller as the result.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonInviteDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.List;

/**
 * 职位详情页面
 */
@SuppressLint("InflateParams")
public class PersonInviteDetailActivity extends PersonInviteDetailControl
{
	
	/** 职位描述 */
	private TextView mPostDesc = null;
	/** 职位描述全文 */
	private TextView mPostDescAll = null;
	/** 显示全部按钮 */
	private TextView mDescAllBtn = null;
	/** 职位类型  **/
	private TextView mTypeText = null;
	/** 职位名称 */
	private TextView mPostName = null;
	/** 公司地址 */
	private TextView mCompanyAddress = null;
	/** 公司薪资*/
	private TextView mPay = null;
	/** 公司描述 */
	private TextView mCompanyDesc = null;
	/** 查看公司详情*/
	private TextView mCompanyMore = null;
	/** 公司特色 */
	private LineBreakLayout mFeatureTagLayout = null;
	/** 包含的团队 */
	private LineBreakLayout mTeamTagLayout = null;
	/** 了解更多 */
	private TextView mAssessMore = null;
	/** 按钮区域 */
	private LinearLayout mBtnLayout = null;
	/** 录用展示板 */
	private LinearLayout mReportLayout = null;
	/** 录用展示按钮 */
	private TextView mReportBtn = null;
	/** 接受 */
	private TextView mReceiveBtn = null;
	/** 拒绝 */
	private TextView mRejectBtn = null;
	/** 右边收藏按钮 */
	private ImageView mRightView = null;
	
	/**
	 * True while the full description view is shown instead of the short one; the show-all button
	 * flips it.
	 */
	private boolean isAll = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// onDestroy removes this entry again, so the shared list holds the activity only while it
		// is alive.
		ConfigUtil.operActivityList.add(this);
		
		initView();
		
		// Runs after initView, because the data steps write into views that initView has already
		// looked up.
		initData();
	}
	
	protected void onPause()
	{
		super.onPause();
		// Ends the analytics page under the class's simple name, pairing with the onPageStart call
		// in onResume.
		MobclickAgent.onPageEnd(PersonInviteDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(PersonInviteDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView()
	{
		setContentView(R.layout.person_invite_detail_layout2);
		
		initTopView();
		
		initContentView();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTopView()
	{
		View view = findViewById(R.id.person_invite_detail_top);
		TextView mViewTilte = (TextView)view.findViewById(R.id.top_title_text);
		mViewTilte.setText(getResources().getString(R.string.person_invite_detail_title));
		
		ImageView backView = (ImageView)view.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		
		// Starts with the not-saved icon; notifyData and collectResult switch it to match isStow.
		mRightView = (ImageView)view.findViewById(R.id.top_sure_imageview);
		mRightView.setImageResource(R.drawable.person_invite_collect_icon_none);
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setOnClickListener(mBtnOnClickListener);
	}
	
	
	/**
	 * 初始化详情数据
	 */
	private void initContentView()
	{
		mTypeText = (TextView)findViewById(R.id.person_invite_occupation_type);
		mPostDesc = (TextView)findViewById(R.id.person_invite_post_desc);
		mPostDescAll = (TextView)findViewById(R.id.person_invite_post_desc_all);
		mDescAllBtn = (TextView)findViewById(R.id.person_invite_all_btn);
		mDescAllBtn.setOnClickListener(mBtnOnClickListener);
		mPostName = (TextView)findViewById(R.id.person_invite_post);
		mCompanyAddress =  (TextView)findViewById(R.id.person_invite_address);
		mPay = (TextView)findViewById(R.id.person_invite_pay);
		mCompanyDesc = (TextView)findViewById(R.id.person_invite_company_desc);
		mCompanyMore = (TextView)findViewById(R.id.person_invite_company_detail);
		mCompanyMore.setOnClickListener(mAssessClickListener);

		mFeatureTagLayout = (LineBreakLayout)findViewById(R.id.person_invite_feature_tag_layout);
		mTeamTagLayout = (LineBreakLayout)findViewById(R.id.person_invite_team_tag_layout);
		
		mAssessMore = (TextView)findViewById(R.id.person_invite_assess);
		mAssessMore.setVisibility(View.VISIBLE);
		mAssessMore.setOnClickListener(mAssessClickListener);
		
		mBtnLayout = (LinearLayout)findViewById(R.id.person_invite_btn_layout);
		mReceiveBtn = (TextView)findViewById(R.id.person_invite_receive_btn);
		mRejectBtn = (TextView)findViewById(R.id.person_invite_reject_btn);
		mReceiveBtn.setOnClickListener(mBtnOnClickListener);
		mRejectBtn.setOnClickListener(mBtnOnClickListener);
		
		mReportLayout = (LinearLayout)findViewById(R.id.person_invite_detail_report);
		mReportLayout.setOnClickListener(mAssessClickListener);
		mReportBtn = (TextView)findViewById(R.id.person_invite_report_btn);
		// Wrapping the label in <u> makes Html.fromHtml render it underlined.
		mReportBtn.setText(Html.fromHtml("<u>"+getResources().getString(R.string.person_invite_report_label)+"</u>"));
		// Stays hidden until notifyData finds a record state of 1.
		mReportLayout.setVisibility(View.GONE);
	}
	
	/*
	 * 初始化数据
	 */
	protected void initData()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		
		// If either the intent or the bean is missing, the screen closes at once, because every
		// later step reads mInviteBean.
		mInviteBean = (PersonInviteBean) intent.getParcelableExtra("invite_bean");
		if (mInviteBean == null)
		{
			finish();
			return;
		}
		// Defaults to not saved when the caller passes no flag.
		isStow = intent.getBooleanExtra("isStow", false);
		
		// The parent's initData runs only after mInviteBean and isStow are set.
		super.initData();
		
		// Message 0, delayed 1000 ms, reaches popupHandler, which shows the overlay; onDestroy
		// removes it if the page closes first.
		if (mFirstCreate)
			popupHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	protected void notifyData(boolean success)
	{
		// A failed load, or no bean, leaves every view untouched.
		if (!success || mInviteBean == null)
		{
			return;
		}
		
		// The description gets two full-width spaces as an indent and is passed through ToSBC,
		// then measured. If it fits on one line, handleStartListTextView returns false and the
		// show-all row is hidden.
		String text = "　　"+StringUtil.ToSBC(mInviteBean.getPostDesc());
		
		if (!handleStartListTextView(text))
			findViewById(R.id.ll_invite_all).setVisibility(View.GONE);
		
		//职位类型
		mTypeText.setText(mInviteBean.getPositionTypeString());
		//职位描述及全文
		mPostDesc.setText("　　"+Html.fromHtml(StringUtil.ToSBC(mInviteBean.getPostDesc())));
		// Both views get the same text, and the show-all button only changes which of the two is
		// visible.
		mPostDescAll.setText("　　"+Html.fromHtml(StringUtil.ToSBC(mInviteBean.getPostDesc())));
		//职位名称
		mPostName.setText(mInviteBean.getPost());
		//公司地址
		mCompanyAddress.setText(mInviteBean.getcCity()+mInviteBean.getcAddress());
		//薪资
		mPay.setText(mInviteBean.getcPay()+getString(R.string.pay_cell));
		//公司简介
		if (StringUtil.isNotEmpty(mCompanyBean.getDesc()))
			mCompanyDesc.setText("　　"+Html.fromHtml(StringUtil.ToSBC(mCompanyBean.getDesc())));
		
		// A record state of 1 hides the accept and reject buttons and shows the link to the hiring
		// result. State 2 hides both, and any other value shows the buttons.
		if (StringUtil.stringToInteger(mInviteBean.getRecordState()) == 1)
		{
			mBtnLayout.setVisibility(View.GONE);//隐藏操作按钮
			mReportLayout.setVisibility(View.VISIBLE);//查看录用结果
		}else if (StringUtil.stringToInteger(mInviteBean.getRecordState()) == 2)
		{
			mBtnLayout.setVisibility(View.GONE);//隐藏操作按钮
			mReportLayout.setVisibility(View.GONE);//隐藏查看录用结果
		}else
		{
			mBtnLayout.setVisibility(View.VISIBLE);//操作按钮
			mReportLayout.setVisibility(View.GONE);
		}
		
		//团队
		setTeamLayout(mInviteBean.getcTeam());
		//特色
		setFeatureLayout(mInviteBean.getcFeature());
		
		//设置收藏样式
		if (isStow)
			mRightView.setImageResource(R.drawable.person_invite_collect_icon_normal);
		else
			mRightView.setImageResource(R.drawable.person_invite_collect_icon_none);
	}
	
	
	/**
	 * 设置团队布局框
	 * @param teamStrings
	 */
	private void setTeamLayout(String teamStrings){
		// Splits a comma-separated string, so "A,B" gives two tags. An empty string or list adds
		// nothing, and tags are appended, so each call adds to whatever the layout already holds.
		if(StringUtil.isNotEmpty(teamStrings)){
			List<String> teamList = StringUtil.getStringList(teamStrings, ",");
			if(teamList == null || teamList.size() == 0) return;
			for(int i=0;i<teamList.size();i++){
				createTagItemView(mTeamTagLayout,teamList.get(i));
			}
		}
	}
	
	/**
	 * 设置公司特色布局框
	 * @param featureStrings
	 */
	private void setFeatureLayout(String featureStrings){
		// Works the same way as setTeamLayout, but fills the feature tag layout.
		if(StringUtil.isNotEmpty(featureStrings)){
			List<String> teamList = StringUtil.getStringList(featureStrings, ",");
			if(teamList == null || teamList.size() == 0) return;
			for(int i=0;i<teamList.size();i++){
				createTagItemView(mFeatureTagLayout,teamList.get(i));
			}
		}
	}
	
	/**
	 * 创建标签项的view
	 * @param tagContent 标签内容
	 */
	private void createTagItemView(LineBreakLayout tagLayout , String tagContent){
		// Inflated with no parent, so the view takes its layout params when tagLayout adds it.
		View itemView = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
		TextView tagContentView = (TextView)itemView.findViewById(R.id.vpin_tag_item_txt);
		tagContentView.setText(tagContent);
		
		ImageView deleteIcon = (ImageView)itemView.findViewById(R.id.vpin_tag_item_delete);
		//隐藏删除图标
		deleteIcon.setVisibility(View.GONE);
		//添加入父布局
		tagLayout.addView(itemView);
		// Asks the line-breaking layout to reflow its rows now that it has a new child.
		tagLayout.requestLayout();
	}
	
	
	/*
	 * 监听事件
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// One listener serves the top-bar back and save icons and the bottom buttons, chosen
			// by view id.
			switch (v.getId())
			{
				case R.id.person_invite_receive_btn:
				{
					// Accepting needs a full CV according to isFullCV; otherwise a warning offers
					// to leave and go to the CV.
					if (isFullCV())
						showSureDialog(true);
					else
						showWarningDialog();
				}break;
				case R.id.person_invite_reject_btn:
				{
					showSureDialog(false);
				}break;
				case R.id.person_invite_all_btn://显示全部按钮
				{
					// Toggles between the short and full description and swaps the button label to
					// match.
					if (isAll)
					{
						isAll = false;
						mPostDesc.setVisibility(View.VISIBLE);
						mPostDescAll.setVisibility(View.GONE);
						mDescAllBtn.setText("显示全部");
					}else
					{
						isAll = true;
						mPostDesc.setVisibility(View.GONE);
						mPostDescAll.setVisibility(View.VISIBLE);
						mDescAllBtn.setText("收起");
					}
				}break;
				case R.id.top_back_imageview:
				{
					goBack();
				}break;
				case R.id.top_sure_imageview:
				{
					// The top-right icon acts as a toggle: it removes the saved mark if set and
					// adds it otherwise, and collectResult later updates the icon.
					if (isStow)
						collectDel();
					else
						collectAdd();
				}break;
			}
		}
	};
	
	private View.OnClickListener mAssessClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.person_invite_company_detail:
				{//查看公司详情
					gotoCompanyDetail();
				}break;
				case R.id.person_invite_assess:
				{//查看职位评估报告
					gotoAssessList();
				}break;
				case R.id.person_invite_detail_report:
				{//查看录用结果
					gotoReport();
				}break;
			}
		}
	};
	
	/**
	 * Builds the result before updating the invite database and the saved state, so the caller
	 * always gets the bean, reject tag and flag when this screen finishes.
	 */
	protected void goBack()
	{
		Intent intent = new Intent();
		intent.putExtra("invite_bean", mInviteBean);
		intent.putExtra("reject_tag", mRejectTag);
		intent.putExtra("stow", isStow);
		setResult(Activity.RESULT_OK, intent);
		updateInviteDB();
		updateCollect(isStow);
		finish();
	}
	
	/**
	 * Keeps isStow and the icon in step: true shows the saved icon, false the empty one.
	 */
	protected void collectResult(boolean result)
	{
		if (result)
		{
			isStow = true;
			mRightView.setImageResource(R.drawable.person_invite_collect_icon_normal);
		}else
		{
			isStow = false;
			mRightView.setImageResource(R.drawable.person_invite_collect_icon_none);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// While the overlay is showing, Back only closes it and returns false; otherwise the key
		// goes to the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	protected void onDestroy()
	{
		ConfigUtil.operActivityList.remove(this);
		
		//页面已关闭时不再弹出遮罩层
		popupHandler.removeMessages(0);
		// Closes the overlay so its window does not outlive the activity.
		closePopupWindow();
		super.onDestroy();
	}
	
	/*
	 * 录用和拒绝的对话框
	 */
	private void showSureDialog(final boolean flag)
	{
		AlertDialog.Builder bn = new AlertDialog.Builder(this);
		if (flag)
			bn.setMessage(getResources().getString(R.string.person_invite_receive_post_msg));
		else
			bn.setMessage(getResources().getString(R.string.person_invite_reject_post_msg));
		
		bn.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				// Runs the accept (true) or reject (false) task only after the user presses OK;
				// Cancel just closes the dialog.
				controlPostTask(flag);
			}
		});
		
		bn.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		bn.show();
	}
	
	/*
	 * 录用警告对话框
	 */
	private void showWarningDialog()
	{
		AlertDialog.Builder bn = new AlertDialog.Builder(this);
		bn.setMessage(getResources().getString(R.string.person_invite_receive_warning));
		
		bn.setNegativeButton(R.string.person_invite_recommond_cancel_btn, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		bn.setPositiveButton(R.string.person_invite_recommond_sure_btn, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent resultIntent = new Intent();
				// Returns RESULT_OK with goto_cv set to true and closes this screen, leaving the
				// next step to the caller.
				resultIntent.putExtra("goto_cv", true);
				
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
		
		bn.show();
	}
	
	/*
	 * 跳到评估报告列表
	 */
	private void gotoAssessList()
	{
		Intent intent = new Intent();
		intent.setClass(this, PersonAssessListActivity.class);
		if (mInviteBean != null)
		{
			intent.putExtra("c_id", mInviteBean.getcId());
			intent.putExtra("post_id", mInviteBean.getPostId());
			intent.putExtra("isRecord", mInviteBean.getRecordState());
		}
		// Request code 2; with no bean, the screen opens without ids.
		startActivityForResult(intent, 2);
	}
	
	/*
	 * 跳到录用结果页面
	 */
	private void gotoReport()
	{
		Intent intent = new Intent();
		intent.setClass(this, PersonInviteReportActivity.class);
		if (mInviteBean != null)
			intent.putExtra("p_id", mInviteBean.getPostId());
		// Request code 3, passing only the post id as "p_id".
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 跳转到公司详情页面
	 */
	private void gotoCompanyDetail()
	{
		Intent intent = new Intent();
		intent.setClass(this, PersonCompanyDetailActivity.class);
		// Passes mCompanyBean under "company_info" without starting for a result.
		intent.putExtra("company_info", mCompanyBean);
		startActivity(intent);
	}
	
	private PopupWindow mPopupWindow;
	
	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only what 0 is handled; it anchors the overlay to the description view.
			switch (msg.what)
			{
				case 0:
				{
					showPopWindow(mPostDesc);
				}break;
			}
		}
	};
	
	/**
	 * 显示PopWindow,遮罩层格式
	 * @param v
	 */
	private void showPopWindow(View v)
	{
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vTimePicker = layoutInflater.inflate(R.layout.vpin_popup_window_layout, null, true);
		ImageView mIconImage = ((ImageView)vTimePicker.findViewById(R.id.popup_icon));
		mIconImage.setVisibility(View.GONE);
		TextView mMsgText = (TextView)vTimePicker.findViewById(R.id.popup_content);
		mMsgText.setText(R.string.vpin_popup_post_detail);
		// A semi-transparent black background dims the page under the hint text.
		vTimePicker.setBackgroundColor(Color.parseColor("#56000000"));
		vTimePicker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				closePopupWindow();
			}
		});
		
		// Full-screen and focusable, so the overlay takes touches and the Back key; a tap anywhere
		// on it closes it.
		mPopupWindow = new PopupWindow(vTimePicker, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// A non-null background drawable lets a PopupWindow close on outside touches on older
		// Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void closePopupWindow()
	{
		// Skips the dismiss when the overlay was never shown or is already closed.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}
	
	
	
	/**
	 * Measures the raw text with a Paint at the normal text size. It returns true when the text
	 * width plus a margin on each side is wider than the screen. For example, on a 1080 px screen
	 * with a 30 px margin, text 1000 px wide gives 1060, so the result is false; text 1100 px wide
	 * gives true.
	 */
	private boolean handleStartListTextView(String matterContent)
	{
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int contactNameTextsize = mContext.getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        int magin = mContext.getResources().getDimensionPixelSize(R.dimen.objective_mag);
        Paint contactNamePaint = new Paint();
        contactNamePaint.setTextSize(contactNameTextsize);
        float width = contactNamePaint.measureText(matterContent);
        
        LogUtil.i("屏幕宽度："+dm.widthPixels+"   字长度："+width);
        
        //文字宽度加两侧边距超过屏幕宽度
        if(magin*2+width > dm.widthPixels)
        	return true;
		
        return false;
	}
	
	
}
