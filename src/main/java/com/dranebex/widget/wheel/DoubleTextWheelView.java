/*
 * Shows a titled picker with two independent text wheels and cancel and confirm buttons, inflated
 * and wired in initView. setData fills either wheel from its own string array. Confirming hands
 * the listener the current index of each wheel, not its text, so the caller maps the indices back
 * to its own arrays. Cancel calls onCancel, and with no listener set, neither button does
 * anything.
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

public class DoubleTextWheelView extends LinearLayout{
	private Context mContext ;
	private WheelView mTextWheel1 ; 
	private WheelView mTextWheel2 ; 
	private TextView mTitleView ;
	private OnDoubleTextSelectListener mListener ;
	
	/**
	 * One listener serves both buttons, told apart by view id.
	 */
	private View.OnClickListener mControlListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vpin_double_wheel_cancel:
				if(mListener != null){
					mListener.onCancel();
				}
				break;
			case R.id.vpin_double_wheel_sure:
				if(mListener != null){
					mListener.onTextSelect(mTextWheel1.getCurrentItem(), mTextWheel2.getCurrentItem());
				}
				
				break;
			}
		}
	};
	
	public DoubleTextWheelView(Context context) {
		super(context);
		initView(context);
	}

	public DoubleTextWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setTextSelectListener(OnDoubleTextSelectListener listener){
		mListener = listener ;
	}
	
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	
	private void initView(Context context){
		mContext = context ;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRoot = inflater.inflate(R.layout.vpin_double_wheel_select_layout, null);
        mTextWheel1 = (WheelView) mRoot.findViewById(R.id.vpin_double_wheel_view1);
       
        mTextWheel2 = (WheelView) mRoot.findViewById(R.id.vpin_double_wheel_view2);
        mTitleView = (TextView) mRoot.findViewById(R.id.vpin_double_wheel_title);
    	TextView mCancel = (TextView) mRoot.findViewById(R.id.vpin_double_wheel_cancel);
    	TextView mSubmit = (TextView) mRoot.findViewById(R.id.vpin_double_wheel_sure);
    	mCancel.setOnClickListener(mControlListener);
    	mSubmit.setOnClickListener(mControlListener);
        this.addView(mRoot);
	}

	/**
	 * An empty title or a null listener keeps the earlier title or listener. A null or empty array
	 * leaves that wheel as it was.
	 */
	public void setData(String leftItems[], String rightItems[], String title, OnDoubleTextSelectListener listener, int index1, int index2){
		if(StringUtil.isNotEmpty(title)){
			setTitle(title);
		}
		if(listener != null){
			setTextSelectListener(listener);
		}
		if(leftItems != null && leftItems.length > 0){
			// The visible item count equals the array length, so every entry shows at once.
			mTextWheel1.setVisibleItems(leftItems.length);
			mTextWheel1.setCurrentItem(index1);
			mTextWheel1.setViewAdapter(new SingleWheelTextAdapter(mContext, leftItems)) ;
		}
		if(rightItems != null && rightItems.length > 0){
			mTextWheel2.setVisibleItems(rightItems.length);
			mTextWheel2.setCurrentItem(index2);
			mTextWheel2.setViewAdapter(new SingleWheelTextAdapter(mContext, rightItems)) ;
		}
	}
	
	
	public interface OnDoubleTextSelectListener{
		/**
		 * item1 and item2 are indices into the left and right arrays last given to setData.
		 */
		void onTextSelect(int item1, int item2);
		void onCancel();
	}
	
	
	
	
}
