/*
 * Lays out children in rows from left to right and starts a new row when the next child would pass
 * the content width, with mSpace between columns and between rows. onMeasure and onLayout share
 * one walk, placeChildren, so the size reported while measuring matches where children are placed
 * later.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrivex.vpin.R;

/**
 * 自动换行布局：子view从左到右排成一行，放不下时换到下一行。
 */
public class LineBreakLayout extends ViewGroup {

	/** 子view之间的横向与纵向间距 */
	private int mSpace;

	public LineBreakLayout(Context context) {
		this(context, null);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSpace = getResources().getDimensionPixelSize(R.dimen.vpin_line_break_space);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first against the parent's own specs, because placeChildren reads
		// their measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// An unspecified width means there is no row limit, so all children fall in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int[] size = placeChildren(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the content width is passed here; placeChildren adds the left and top padding
		// itself.
		placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Walks the measured children row by row and, when layout is true, places them. Returns the
	 * width of the widest row and the total height.
	 */
	private int[] placeChildren(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// 当前行放不下时换行；一行的第一个子view总是放在该行
			if (x > 0 && x + w > maxWidth) {
				// Example: maxWidth 100, mSpace 10 and children 60 and 50 wide: the second starts
				// at x 70, and 70+50 exceeds 100, so it moves to x 0 of the next row. A child
				// wider than maxWidth still takes a row alone, because x is 0 there.
				x = 0;
				y += rowHeight + mSpace;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x, top = getPaddingTop() + y;
				child.layout(left, top, left + w, top + h);
			}
			// usedWidth leaves out the trailing space added after the last child of a row.
			usedWidth = Math.max(usedWidth, x + w);
			x += w + mSpace;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height is the top of the last row plus its tallest child; with no visible children
		// both values are 0.
		return new int[] { usedWidth, y + rowHeight };
	}
}
