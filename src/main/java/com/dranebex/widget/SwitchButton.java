/*
 * A drawn on/off switch. Each released touch toggles mSwitchOn through performClick, redraws the
 * track and knob, and tells the listener; setSwitchOn sets the state without notifying, for setup.
 */
package com.dranebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrivex.vpin.R;

/**
 * 开关按钮：点击在开、关两种状态间切换，并通知OnChangeListener。
 */
public class SwitchButton extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mSwitchOn;
	private OnChangeListener mListener;

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true); // 点击由onTouchEvent处理
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	/** 设置开关状态，不通知监听器 */
	public void setSwitchOn(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch toggles on release, wherever the finger moved; a cancelled touch does not
		// toggle. Returning true keeps the rest of each gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	/** 点击切换状态并通知监听器 */
	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the argument and the view agree on the new
		// value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
		// The super call runs any OnClickListener and plays the click sound.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 28 dp; at density 2 that is 100 by 56 px, within what the parent's specs
		// allow.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(getResources().getColor(mSwitchOn ? R.color.vpin_widget_on : R.color.vpin_widget_off));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from the right end when on and from the left end
		// when off, drawn 2 px smaller than the track's half-height.
		canvas.drawCircle(mSwitchOn ? w - r : r, r, r - 2, mPaint);
	}

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}
}
