/*
 * Draws a rounded bar whose filled part grows with a percentage; setProgress stores the value and
 * requests a redraw.
 */
package com.dranebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renrivex.vpin.R;

/**
 * 技能熟练度条：按百分比（0~100）填充的横条。
 */
public class SkillProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;

	public SkillProgressView(Context context) {
		super(context);
	}

	public SkillProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkillProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置进度（百分比） */
	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 draws full and -5 draws empty.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height gives fully rounded ends.
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(getResources().getColor(R.color.vpin_skill_progress_bg));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The same rect is shortened for the fill: a width of 200 at 30 percent ends the fill at
		// 60, drawn over the background.
		mRect.right = getWidth() * mProgress / 100f;
		mPaint.setColor(getResources().getColor(R.color.vpin_widget_on));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}
}
