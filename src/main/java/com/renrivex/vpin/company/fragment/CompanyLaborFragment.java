/*
 * A free-text labor-rights form shown inside the company's sliding-menu activity. The header's
 * left button toggles the sliding menu, and the send button appears only while the text has
 * non-blank content. Sending passes the text to sendLaborTask from CompanyLaborControl, and a
 * successful result shows a confirmation that clears the text. A touch listener on the root view
 * watches for horizontal drags and then calls updateSlidingParams on the activity.
 */
package com.renrivex.vpin.company.fragment;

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
import com.renrivex.vpin.company.control.CompanyLaborControl;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

/**
 * 公司劳动维权Fragment
 */
public class CompanyLaborFragment extends CompanyLaborControl {
	
	private static final int CURINDEX = 0;
	
	private EditText mContentEdit;

	private TextView mSendTxt;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Start of the current drag. A value of 0 in either coordinate counts as not set, so a drag
	 * that starts exactly at x or y 0 is re-anchored on the next move.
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
				// Example: a start at (100, 200) and a move to (112, 204) give dx 12 and dy 4; dx
				// exceeds 5 and outweighs dy, so the sliding params are updated and the event is
				// reported as unhandled. Smaller or mostly vertical moves fall through.
				if(mStartX != 0.0f && mStartY != 0.0f) {
					float endX = event.getX();
			    	float endY = event.getY();
			    	float distanceX = endX - mStartX;
			    	float distanceY = endY - mStartY;
			    	if(distanceX > 5 || distanceX < -5) {
			    		if(Math.abs(distanceY) < Math.abs(distanceX)) {
			    			((VPinCompanyActivity)mActivity).updateSlidingParams(true, false, 0);
			    			return false;
			    		}
			    	}
			    	
				} else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Events that do not trigger the sliding update go to the view itself, and its answer
			// is returned.
			return v.onTouchEvent(event);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.person_labor_layout, container,
				false);
		
		View topView = view.findViewById(R.id.labor_top_layout);
		TextView textView = (TextView) topView.findViewById(R.id.person_info_title);
        textView.setText(mActivity.getResources().getString(R.string.person_labor_title));
		
		ImageView leftMenuView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		leftMenuView.setOnClickListener(mOnClickListener);
		ImageView rightMenuView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightMenuView.setVisibility(View.GONE);
		
		initContentView(view);
		view.setOnTouchListener(mTouchListener);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinCompanyActivity)mActivity).updateSlidingParams(true, false, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyLaborFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyLaborFragment");
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity)mActivity).toggle();
				break;

			default:
				break;
			}
		}
	};
	
	private void initContentView(View v) {
		mContentEdit = (EditText) v.findViewById(R.id.person_labor_edit);
		mContentEdit.addTextChangedListener(mEditTextWatcher);
		mSendTxt = (TextView) v.findViewById(R.id.person_labor_save_txt);
		mSendTxt.setOnClickListener(mSaveClickListener);
	}
	
	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String content = mContentEdit.getText().toString();
			// Empty text shows an error toast and sends nothing.
			if(StringUtil.isEmpty(content)) {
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
			// Text made only of whitespace is cleared, which runs this method again with length 0
			// and hides the send button; so the button shows only for text with a non-space
			// character.
			if(s.length() == 0) {
				mSendTxt.setVisibility(View.GONE);
			} else {
				if(StringUtil.isEmpty(s.toString().trim())) {
					mContentEdit.setText("");
				} else {
					mSendTxt.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void requestResult(boolean result) {
		// A failed request shows nothing here.
		if(result) {
			showDialog();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(R.string.person_labor_commit_success));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing the text on OK also hides the send button through the watcher.
						mContentEdit.setText("");
					}
				});
		builder.show();
	}
}
