/*
 * Overrides only measuring: the height spec handed to ListView is replaced, so the list reports
 * the height of all its rows rather than the parent's limit.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：高度取所有行的总高度，不再自己滚动。
 */
public class VPinScrollListView extends ListView {

	public VPinScrollListView(Context context) {
		super(context);
	}

	public VPinScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VPinScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The size is shifted right by two because a measure spec keeps its mode in the top two bits,
	 * and a larger size would not fit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes ListView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
