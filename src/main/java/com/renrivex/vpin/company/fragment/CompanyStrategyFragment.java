/*
 * Shows a title bar whose left and right icons open the host activity's sliding menus above an
 * otherwise empty content area. The host must be both a SlidingFragmentActivity and a
 * VPinCompanyActivity, because the click and touch handlers cast mActivity to each. Sliding
 * parameters with index 8 are pushed to the host once on activity creation and again whenever a
 * drag on the page turns mostly horizontal.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.umeng.analytics.MobclickAgent;

public class CompanyStrategyFragment extends Fragment {
	
	/**
	 * 攻略
	 */
	private static final int CURINDEX = 8;
	
	/**
	 * 当前Activity
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved here for the click and touch handlers, which cast it to the host types.
		mActivity = activity;
	}
	
	/**
	 * 点击监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The left icon toggles the menu, the right icon shows the secondary menu, and any
			// other id is ignored.
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			case R.id.person_show_right_imageview:
				((SlidingFragmentActivity) mActivity).showSecondaryMenu();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mStrategyView = inflater.inflate(R.layout.company_strategy_layout, container, false); 
		
		/** 标题栏 */
		View mTitleView = mStrategyView.findViewById(R.id.person_strategy_top);
		TextView titleView = (TextView)mTitleView.findViewById(R.id.person_info_title);
		titleView.setText(mActivity.getResources().getString(R.string.person_strategy_title));
		
		/** 菜单栏 */
		ImageView menuView = (ImageView)mTitleView.findViewById(R.id.person_show_left_imageview);
		menuView.setOnClickListener(mOnClickListener);
		
		ImageView rightView = (ImageView)mTitleView.findViewById(R.id.person_show_right_imageview);
		rightView.setOnClickListener(mOnClickListener);
		
		// initContentView has an empty body, so the page shows only what the layout itself
		// contains.
		initContentView(mStrategyView);
		
		mStrategyView.setOnTouchListener(mTouchListener);
		
		return mStrategyView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/** 滑动菜单 */
		((VPinCompanyActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
	}
	
	/**
	 * 初始化内容视图
	 */
	private void initContentView(View view) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyStrategyFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyStrategyFragment");
	}
	
	/**
	 * Start point of the current gesture; a zero in either coordinate is treated as not yet set.
	 */
	float mStartX, mStartY;
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: down at (100, 200), move to (108, 203). moveX is 8, which is more than
				// 5, and |3| < |8|, so the host is updated and false is returned. A move to (103,
				// 220) fails the test and falls through to the view.
				if(mStartX != 0 && mStartY != 0){
					float moveX = event.getX() - mStartX;   
					float moveY = event.getY() - mStartY;
					if ((moveX > 5 || moveX < -5) && Math.abs(moveY) < Math.abs(moveX)) {
						((VPinCompanyActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
						return false;
					}
				}else{
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;

			default:
				break;
			}
			// Every other event goes to the view's own onTouchEvent, whose return value decides
			// whether the gesture is consumed.
			return v.onTouchEvent(event);
		}
	};
}
