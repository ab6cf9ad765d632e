/*
 * Shows a person page whose header holds a title and two icons that open the host's left menu and
 * right menu. mActivity is stored in onAttach and read by every listener. The host is cast to both
 * SlidingFragmentActivity and VPinPersonActivity, so it must be both. A touch listener on the root
 * view measures drags, and when a move is mostly horizontal it refreshes the sliding params and
 * leaves the event unconsumed.
 */
package com.renrivex.vpin.person.fragment;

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
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;

public class PersonJobInviteFragment extends Fragment {
	
	/**
	 * Passed as the third argument of updateSlidingParams, both when the activity is created and
	 * on each horizontal drag.
	 */
	private static final int CURINDEX = 8;
	
	protected Activity mActivity;
	/**
	 * Start point of the current drag. A zero in either coordinate is read by the move branch as
	 * not yet recorded.
	 */
	float mStartX;
	float mStartY;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.person_strategy_layout, container, false);
		View headView = view.findViewById(R.id.person_strategy_top);
		TextView title = (TextView) headView.findViewById(R.id.person_info_title);
		title.setText(mActivity.getResources().getString(R.string.person_strategy_title));
		ImageView leftIcon = (ImageView) headView.findViewById(R.id.person_show_left_imageview);
		leftIcon.setOnClickListener(mOnClickListener);
		ImageView rightIcon = (ImageView) headView.findViewById(R.id.person_show_right_imageview);
		rightIcon.setOnClickListener(mOnClickListener);
		initContentView(view);
		view.setOnTouchListener(mTouchListener);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
	}
	
	private void initContentView(View view) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonJobInviteFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonJobInviteFragment");
	}
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				// The fields start at zero, so a move that arrives before any down event records
				// its point as the start instead of being measured.
				if (mStartX == 0 || mStartY == 0) {
					mStartX = event.getX();
					mStartY = event.getY();
				} else {
					float moveX = event.getX() - mStartX;
					float moveY = event.getY() - mStartY;
					// mostly horizontal drag: let the sliding menu take over
					if ((moveX > 5 || moveX < -5) && (Math.abs(moveY) < Math.abs(moveX))) {
						((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
						// Example: start (100, 200) and now (110, 203) give moveX 10 and moveY 3.
						// Since 10 is beyond ±5 and above 3, the params are refreshed and false
						// leaves the event unconsumed. A move to (103, 240) fails the ±5 test and
						// falls through to the view.
						return false;
					}
				}
				break;
				
			default:
				break;
			}
			// Down events, short or mostly vertical moves, and every other action reach the view's
			// own onTouchEvent, whose result decides whether the event is consumed.
			return v.onTouchEvent(event);
		}
	}; 
}
