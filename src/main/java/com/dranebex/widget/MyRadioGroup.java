/*
 * A single-choice group of MyRadioButton children laid out by LineBreakLayout. Tapping a child
 * selects it, clears the others, stores its text and notifies the listener with that text and its
 * index. setText selects by matching text instead and does not notify. getText returns the text
 * last set or tapped, or null before either has happened.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dranebex.utils.StringUtil;

public class MyRadioGroup extends LineBreakLayout {

	private OnCheckedChangeListener mListener;
	private String mRadioText;
	
	
	
	
	public MyRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context) {
		super(context);
	}

	/**
	 * The position is fixed from the child count at add time; for example, the third button added
	 * gets 2. Only buttons added through this overload get the click listener.
	 */
	public void addView(MyRadioButton radioButton) {
		int index = getChildCount();
		radioButton.setOnClickListener(new MyOnClickListener(index));
		
		super.addView(radioButton);
	}
	
	
	public String getText() {
		return mRadioText;
	}
	
	public void setText(String txt) {
		// Empty text is ignored and keeps the current selection. Non-empty text is stored even
		// when no child matches, in which case every child is cleared.
		if(StringUtil.isNotEmpty(txt)) {
			mRadioText = txt;
			setChildSelect(txt);
		}
	}
	
	/**
	 * Selects only the first child whose text matches and clears the others. Empty
	 * text changes nothing.
	 */
	private void setChildSelect(String txt) {
		int childCount = getChildCount();
		boolean found = false;
		for(int i=0; i<childCount; i++) {
			MyRadioButton childView = (MyRadioButton) getChildAt(i);
			if(!found && StringUtil.isEqually(txt, childView.getText())) {
				childView.setSelect(true);
				found = true;
			} else {
				childView.setSelect(false);
			}
		}
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged(String content, int position);
	}
	

	/**
	 * Each instance holds the index its button had when added, and uses it to decide which child
	 * to select on a click.
	 */
	private class MyOnClickListener implements OnClickListener {
		
		private int position = 0;
		
		public MyOnClickListener(int index) {
			position = index;
		}

		@Override
		public void onClick(View arg0) {
			int childCount = getChildCount();
			
			for (int i = 0; i < childCount; i++) {
				if (i == position) {
					((MyRadioButton) getChildAt(i)).setSelect(true);
					// The text is read from the tapped view, which is the child at this listener's
					// position.
					mRadioText = ((MyRadioButton) arg0).getText();
				} else {
					((MyRadioButton) getChildAt(i)).setSelect(false);
				}
            }
			
			if(mListener != null) {
				mListener.onCheckedChanged(mRadioText, position);
			}
		}

	}
	
}
