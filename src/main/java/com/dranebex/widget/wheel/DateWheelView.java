/*
 * Builds a date picker with year, month and day wheels, a title, and cancel and confirm buttons,
 * all inflated and wired in initView. setData fills the wheels with labelled numbers, selects
 * today's date and chooses which wheels are visible. A change on the year or month wheel runs
 * updateDays, which rebuilds the day list to fit that month. Confirming turns the three wheel
 * indices back into a year, a 1-based month and a 1-based day for the listener.
 */
package com.dranebex.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.adapter.SingleWheelTextAdapter;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelView extends LinearLayout{
	
	/**
	 * Values for the type argument of setData; each one picks which wheels stay visible.
	 */
	public static final int YYYY_MM_DD = 1;
	public static final int YYYY_MM = 2;
	public static final int MM_DD = 3;
	public static final int YYYY = 4;
	
	/**
	 * First year on the year wheel, so year index 0 maps to it and index 3 means 1953.
	 */
	private static final int MIN_YEAR = 1950;
	private Context mContext ;
	
	private WheelView mYear ; 
	private WheelView mMonth ;
	private WheelView mDay ;
	private TextView mTitleView ;
	private OnDateSelectListener mOnDateSelectListener;
	
	
	/**
	 * Serves both buttons, told apart by view id; with no listener set, neither button does
	 * anything.
	 */
	private View.OnClickListener mControlListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vpin_date_wheel_cancel:
				if(mOnDateSelectListener != null){
					mOnDateSelectListener.onCancel();
				}
				break;
			case R.id.vpin_date_wheel_sure:
				// Year index is offset by MIN_YEAR, and month and day indices are 0-based, so
				// index 0 gives 1; a hidden wheel still reports its current index.
				int year = mYear.getCurrentItem() + MIN_YEAR;
				int month = mMonth.getCurrentItem() + 1;
				int day = mDay.getCurrentItem() + 1;
				if(mOnDateSelectListener != null){
					mOnDateSelectListener.onDateSelect(year, month, day);
				}
				
				break;
			}
		}
	};
	
	public DateWheelView(Context context) {
		super(context);
		initView(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setDateSelectListener(OnDateSelectListener listener){
		mOnDateSelectListener = listener ;
	}
	
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	
	/**
	 * Called from both constructors after field initializers have run, so mControlListener already
	 * exists when the buttons get it.
	 */
	private void initView(Context context){
		mContext = context ;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = inflater.inflate(R.layout.vpin_date_wheel_layout, null);
        mYear = (WheelView) mRoot.findViewById(R.id.vpin_date_wheel_year);
        mMonth = (WheelView) mRoot.findViewById(R.id.vpin_date_wheel_month);
        mDay = (WheelView) mRoot.findViewById(R.id.vpin_date_wheel_day);
        mTitleView = (TextView) mRoot.findViewById(R.id.vpin_date_wheel_title);
       
    	TextView mCancel = (TextView) mRoot.findViewById(R.id.vpin_date_wheel_cancel);
    	TextView mSubmit = (TextView) mRoot.findViewById(R.id.vpin_date_wheel_sure);
    	
    	mCancel.setOnClickListener(mControlListener);
    	mSubmit.setOnClickListener(mControlListener);
    	
        this.addView(mRoot);
	}

	public void setData(String title, OnDateSelectListener listener, int type){
		if(StringUtil.isNotEmpty(title)){
			setTitle(title);
		}
		if(listener != null){
			setDateSelectListener(listener);
		}
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so it matches the month wheel's index directly.
		int temp = calendar.get(Calendar.MONTH);
		mMonth.setViewAdapter(new SingleWheelTextAdapter(mContext, getDateArags(1, 12, mContext.getString(R.string.month)))) ;
		mMonth.setCurrentItem(temp);
		mMonth.addChangingListener(this.listener);
		
		temp = calendar.get(Calendar.YEAR);
		// Years run inclusively from MIN_YEAR to ten past the current year Y, which puts Y at
		// index Y - MIN_YEAR.
		mYear.setViewAdapter(new SingleWheelTextAdapter(mContext, getDateArags(MIN_YEAR, temp + 10, mContext.getString(R.string.year)))) ;
		mYear.setCurrentItem(temp - MIN_YEAR );
		mYear.addChangingListener(this.listener);

        // Builds the day list for the selected month before today's day is selected, so that index
        // lands in a list of the right length.
        updateDays(mYear, mMonth, mDay);
        mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        
        // Any other type value leaves the wheels' visibility as it was.
        switch (type) {
		case YYYY_MM_DD:
			mYear.setVisibility(View.VISIBLE);
			mMonth.setVisibility(View.VISIBLE);
			mDay.setVisibility(View.VISIBLE);
			break;
		case YYYY_MM:
			mYear.setVisibility(View.VISIBLE);
			mMonth.setVisibility(View.VISIBLE);
			mDay.setVisibility(View.GONE);
			break;
		case MM_DD:
			mYear.setVisibility(View.GONE);
			mMonth.setVisibility(View.VISIBLE);
			mDay.setVisibility(View.VISIBLE);
			break;
			
		case YYYY:
			mYear.setVisibility(View.VISIBLE);
			mMonth.setVisibility(View.GONE);
			mDay.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	

	
	/**
	 * Makes one label per integer from start to end inclusive, the number followed by flag; the
	 * list stays empty if start exceeds end.
	 */
	private String[] getDateArags(int start, int end, String flag){
		List<String> arags = new ArrayList<String>();
		for(int i=start;i<=end;i++){
			arags.add(i + flag);
		}
		return StringUtil.listToArgs(arags);
	}
	

	
	/**
	 * Counts the days of the selected month with getActualMaximum and keeps the chosen day if it
	 * still exists. For example, with the 31st selected (index 30), moving to a 30-day month gives
	 * min(30, 31) = 30, which is index 29.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // start from the 1st so that switching month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, MIN_YEAR + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new SingleWheelTextAdapter(mContext, getDateArags(1, maxDays, mContext.getString(R.string.day)))) ;
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }
	
	public interface OnDateSelectListener{
		void onDateSelect(int year, int month, int day);
		void onCancel();
	}
	
	/**
	 * Registered on the year and month wheels only, so any change to either one recounts the days.
	 */
	private OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateDays(mYear, mMonth, mDay);
		}
	};

}
