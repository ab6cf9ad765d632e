/*
 * Shows a titled picker with one text wheel and cancel and confirm buttons. initView inflates the
 * layout and wires both buttons to one click listener. setData then supplies the items, the
 * starting index, the title and the listener. Confirming reports the wheel's current index to the
 * listener and cancel calls onCancel; with no listener set, neither button does anything.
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

public class SingleTextWheelView extends LinearLayout {
	private Context mContext;
	private WheelView mTextWheel;
	private TextView mTitleView;
	private OnTextSelectListener mOnTextSelectListener;

	private View.OnClickListener mControlListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.vpin_single_wheel_cancel:
				if (mOnTextSelectListener != null) {
					mOnTextSelectListener.onCancel();
				}
				break;
			case R.id.vpin_single_wheel_sure:
				if (mOnTextSelectListener != null) {
					mOnTextSelectListener.onTextSelect(mTextWheel
							.getCurrentItem());
				}
				break;
			}
		}
	};

	public SingleTextWheelView(Context context) {
		super(context);
		initView(context);
	}

	public SingleTextWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setTextSelectListener(OnTextSelectListener listener) {
		this.mOnTextSelectListener = listener;
	}

	public void setTitle(String title) {
		this.mTitleView.setText(title);
	}

	private void initView(Context context) {
		this.mContext = context;
		// The string key is the value of Context.LAYOUT_INFLATER_SERVICE.
		View view = ((LayoutInflater) this.mContext
				.getSystemService("layout_inflater")).inflate(
				R.layout.vpin_single_wheel_select_layout, null);
		this.mTextWheel = ((WheelView) view
				.findViewById(R.id.vpin_single_wheel_view));
		this.mTitleView = ((TextView) view
				.findViewById(R.id.vpin_single_wheel_title));
		
		TextView mCancel = ((TextView) view
				.findViewById(R.id.vpin_single_wheel_cancel));
		TextView mSubmit = ((TextView) view
				.findViewById(R.id.vpin_single_wheel_sure));
		mCancel.setOnClickListener(mControlListener);
		mSubmit.setOnClickListener(mControlListener);
		addView(view);
	}

	/**
	 * Only a non-empty title, a non-null listener or a non-empty array replaces what is already
	 * set, so repeated calls can update just one part.
	 */
	public void setData(String[] args, String title, OnTextSelectListener listener,
			int current) {
		if (StringUtil.isNotEmpty(title)) {
			setTitle(title);
		}
		if (listener != null) {
			setTextSelectListener(listener);
		}
		if ((args != null) && (args.length > 0)) {
			// The wheel shows as many rows as there are items.
			this.mTextWheel.setVisibleItems(args.length);
			this.mTextWheel.setCurrentItem(current);
			this.mTextWheel.setViewAdapter(new SingleWheelTextAdapter(mContext, args));
		}
	}

	public interface OnTextSelectListener {
		/**
		 * index points into the args array last given to setData.
		 */
		void onTextSelect(int index);
		void onCancel();
	}
	
	
}
