/*
 * A compound view that pairs an image showing the selected state with one of two text views.
 * setText picks the fixed or the wrapping text view by text length and hides the other. getText
 * reads whichever of the two is visible. The selected flag is kept in a field and copied onto the
 * image.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.utils.StringUtil;

public class MyRadioButton extends LinearLayout {

	private ImageView mRadioImg;
	private TextView mRadioFixTxt;
	private TextView mRadioWrapTxt;
	private boolean mSelected = false;

	public MyRadioButton(Context context) {
		super(context);
		initView(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.my_radio_button_layout, null);
		mRadioImg = (ImageView) view.findViewById(R.id.my_radio_button);
		mRadioFixTxt = (TextView) view.findViewById(R.id.my_radio_fix_text);
		mRadioWrapTxt = (TextView) view.findViewById(R.id.my_radio_wrap_text);
		
		addView(view);
	}
	
	public void setSelect(boolean mSelect) {
		mSelected = mSelect;
		mRadioImg.setSelected(mSelected);
	}
	
	public boolean getSelect() {
		return mSelected;
	}
	
	public String getText() {
		String txt = "";
		// Before setText runs, both visibilities come from the inflated layout, so the result
		// depends on the XML.
		if(mRadioFixTxt.getVisibility() == View.VISIBLE) {
			txt = mRadioFixTxt.getText().toString();
		} else {
			txt = mRadioWrapTxt.getText().toString();
		}
		
		return txt;
	}
	
	/**
	 * Empty text or text shorter than five characters goes to the fixed view. For example, "Red"
	 * uses the fixed view and "Yellow" (6 characters) uses the wrapping view. The background is
	 * only ever added, so passing false later does not remove one set earlier.
	 */
	public void setText(String txt, boolean ishasBack) {
		if(StringUtil.isEmpty(txt) || txt.length() < 5) {
			mRadioFixTxt.setVisibility(View.VISIBLE);
			mRadioWrapTxt.setVisibility(View.GONE);
			
			mRadioFixTxt.setText(txt);
			if(ishasBack) {
				mRadioFixTxt.setBackgroundResource(R.drawable.tag_bg);
			}
		} else {
			mRadioFixTxt.setVisibility(View.GONE);
			mRadioWrapTxt.setVisibility(View.VISIBLE);
			
			mRadioWrapTxt.setText(txt);
			if(ishasBack) {
				mRadioWrapTxt.setBackgroundResource(R.drawable.tag_bg);
			}
		}
	}

}
