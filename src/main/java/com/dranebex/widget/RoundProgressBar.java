/*
 * Gives the ring progress bar a second class name; each constructor only passes its arguments on
 * to RingProgressBar.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度条：RingProgressBar以其调用者使用的名字出现，属性同样取自R.styleable.RoundProgressBar。
 */
public class RoundProgressBar extends RingProgressBar {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
