/*
 * Draws a vertical list of adapter texts centred on mCurrentItem, with two lines framing the
 * centre row. Touches go to a GestureDetector: scrolling shifts the texts by mOffset and steps the
 * current item each time the offset passes a row height. A fling jumps several rows, and a tap
 * selects the tapped row. Every index change goes through setCurrentItem, which clamps it and
 * notifies the registered listeners in the order they were added.
 */
package com.dranebex.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renrivex.vpin.R;
import com.dranebex.adapter.SingleWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列显示若干项文字，中间一项为当前项并高亮。上下拖动、快速滑动或点击某项改变当前项，并通知OnWheelChangedListener。
 */
public class WheelView extends View {

	private SingleWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	/** 拖动中尚未换成整项的偏移（像素），向下为正 */
	private float mOffset;
	/**
	 * The row height is 2.2 times the text size and is fixed at construction.
	 */
	private final int mItemHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector mGestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = getResources().getDimension(R.dimen.vpin_wheel_text_size);
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (textSize * 2.2f);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Each new gesture starts with no leftover drag.
				mOffset = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so it is negated to
				// make downward movement positive.
				drag(-distanceY);
				return true;
			}

			// Example: with rows 50 px high, a downward fling at 1000 px/s gives round(1000/4/50)
			// = 5, moving the current item 5 rows toward 0; setCurrentItem clamps the result.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 按约四分之一秒的滑动距离多转若干项
				setCurrentItem(mCurrentItem - Math.round(velocityY / 4 / mItemHeight));
				return true;
			}

			// The tapped row is counted from the view's centre: with 50 px rows in a 250 px view,
			// a tap at y 230 is round(105/50) = 2 rows below the current one.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				setCurrentItem(mCurrentItem + Math.round((e.getY() - getHeight() / 2f) / mItemHeight));
				return true;
			}
		});
	}

	public void setViewAdapter(SingleWheelTextAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项（不小于0；有数据时不大于项数-1），变化时通知监听器。animated不影响结果。
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no items, only the lower bound of 0 applies.
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		index = Math.max(0, count > 0 ? Math.min(count - 1, index) : index);
		// Listeners hear only real changes; the redraw below runs either way.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/** 拖动：每满一项高度换一项，到两端时不再偏移 */
	private void drag(float dy) {
		mOffset += dy;
		// Example: with 50 px rows and mOffset at 70 after a downward drag, the target is one row
		// back; if the item moves, 50 is taken off, leaving a visible shift of 20.
		int target = mCurrentItem - Math.round(mOffset / mItemHeight);
		int old = mCurrentItem;
		setCurrentItem(target);
		// Only the rows actually moved are subtracted, so when clamping stops the index, the
		// offset is kept for the end check below.
		mOffset -= (old - mCurrentItem) * mItemHeight;
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		// At either end the offset is zeroed, so the texts cannot be dragged past the first or
		// last item.
		if (mCurrentItem == 0 && mOffset > 0 || mCurrentItem >= count - 1 && mOffset < 0) {
			mOffset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; release and cancel then drop any partial drag, so
		// the rows snap back to the grid.
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mOffset = 0;
			invalidate();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width takes whatever the parent offers; the height asks for mVisibleItems rows plus
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mVisibleItems * mItemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		mPaint.setColor(getResources().getColor(R.color.vpin_wheel_line_color));
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		if (mAdapter == null) {
			return;
		}
		// Half the sum of ascent and descent shifts the baseline so each text is centred on the
		// middle of its row.
		float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
		// One extra row on each side keeps texts drawn while they are partly dragged in; indices
		// for which the adapter gives null are skipped.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			String text = mAdapter.getItemText(i);
			if (text != null) {
				mPaint.setColor(getResources().getColor(i == mCurrentItem ? R.color.vpin_wheel_current_color : R.color.vpin_wheel_text_color));
				canvas.drawText(text, centerX, centerY + (i - mCurrentItem) * mItemHeight + mOffset - textOffset, mPaint);
			}
		}
	}
}
