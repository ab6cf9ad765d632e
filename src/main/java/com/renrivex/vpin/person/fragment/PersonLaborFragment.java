/*
 * Lets a user type text and send it through sendLaborTask, inherited from PersonLaborControl,
 * which reports the outcome later through the requestResult override. A text watcher shows the
 * send button only while the field holds non-blank text, and pressing send with an empty field
 * shows a toast instead. A successful result opens a dialog that clears the field on OK. Users for
 * whom ConfigUtil.isVIP() is false get a dialog offering a menu change each time the activity is
 * created. The header icons open the sliding menus, and a root touch listener releases mostly
 * horizontal drags after refreshing the sliding params.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonLaborControl;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonLaborFragment extends PersonLaborControl {
	/**
	 * Passed as the third argument of updateSlidingParams at activity creation and on each
	 * horizontal drag.
	 */
	private static final int CURINDEX = 5;

	private EditText mContentEdit;
	private TextView mSendTxt;
	
	/**
	 * Drag start point. A zero in either coordinate is treated by the move branch as not yet
	 * recorded.
	 */
	float mStartX;
	float mStartY;
	
	/**
	 * Both header icons use this listener, so the host activity must be a SlidingFragmentActivity
	 * or the cast throws ClassCastException.
	 */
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
	
	/**
	 * The untrimmed text is what gets sent. Its result comes back asynchronously through
	 * requestResult, not from this call.
	 */
	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String content = mContentEdit.getText().toString();
			if (StringUtil.isEmpty(content)) {
				Toast.makeText(mActivity, R.string.person_labor_edit_error, Toast.LENGTH_SHORT).show();
			} else {
				sendLaborTask(content);
			}
		}
	};
	
	private TextWatcher mEditTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// An empty field hides the send button. Text that trims to nothing is reset to an
			// empty string, which triggers this callback again with length 0 and hides the button.
			// Any other text shows the button.
			if (s.length() == 0) {
				mSendTxt.setVisibility(View.GONE);
			} else {
				String content = s.toString().trim();
				if (StringUtil.isEmpty(content)) {
					mContentEdit.setText("");
				} else {
					mSendTxt.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_labor_layout, container, false);
		View topView = view.findViewById(R.id.labor_top_layout);
		TextView titleTV = (TextView) topView.findViewById(R.id.person_info_title);
		titleTV.setText(mActivity.getResources().getString(R.string.person_labor_title));
		ImageView leftIcon = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		leftIcon.setOnClickListener(mOnClickListener);
		ImageView rightIcon = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightIcon.setOnClickListener(mOnClickListener);
		
		initContentView(view);
		view.setOnTouchListener(mTouchListener);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
		// This check runs on every activity creation, so the VIP dialog appears again after the
		// fragment is recreated.
		if (!ConfigUtil.isVIP()) {
			showVipDialog();
		}
	}
	
	private void initContentView(View view) {
		// The watcher is attached before mSendTxt is assigned. This is harmless because no text
		// change can happen between these two statements.
		mContentEdit = (EditText) view.findViewById(R.id.person_labor_edit);
		mContentEdit.addTextChangedListener(mEditTextWatcher);
		mSendTxt = (TextView) view.findViewById(R.id.person_labor_save_txt);
		mSendTxt.setOnClickListener(mSaveClickListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonLaborFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonLaborFragment");
	}
	
	@Override
	protected void requestResult(boolean result) {
		if (result) {
			showDialog();
		}
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(R.string.person_labor_commit_success));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing the field triggers the watcher, which hides the send button again.
				mContentEdit.setText("");
			}
		});
		builder.show();
	}
	
	private void showVipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(R.string.person_labor_vip_tip));
		builder.setPositiveButton(R.string.person_vip_dredge, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the host activity switches menus through
				// onMenuChange.
				dialog.dismiss();
				//购买VIP
				((VPinPersonActivity) mActivity).onMenuChange(6, true);
			}
		});
		builder.setNegativeButton(R.string.person_vip_undredge, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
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
				if (mStartX == 0 || mStartY == 0) {
					mStartX = event.getX();
					mStartY = event.getY();
				} else {
					float moveX = event.getX() - mStartX;
					float moveY = event.getY() - mStartY;
					// mostly horizontal drag: let the sliding menu take over
					if ((moveX > 5 || moveX < -5) && (Math.abs(moveY) < Math.abs(moveX))) {
						((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
						// Example: start (40, 300) and now (32, 304) give moveX -8 and moveY 4.
						// Since -8 is below -5 and |4| < |−8|, the params are refreshed and the
						// event is returned unconsumed.
						return false;
					}
				}
				break;
				
			default:
				break;
			}
			// Every case that does not return early falls through to the view's own onTouchEvent.
			return v.onTouchEvent(event);
		}
	}; 
}
