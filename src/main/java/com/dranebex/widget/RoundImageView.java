/*
 * Draws the image through a circular clip centred in the view, with the smaller side as its
 * diameter; the two setters only pick the scale type.
 */
package com.dranebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形显示。setOwnParam用于用户自己的头像（铺满圆形），setDefaultParams用于默认图标（整张放入圆形内）。
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 默认图标（如logo）：整张图缩放进圆形内 */
	public void setDefaultParams() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** 用户头像：居中裁剪铺满圆形 */
	public void setOwnParam() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw so it follows the current size; for a 120 by 80 view it
		// is a circle of radius 40 at (60, 40).
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore limit the clip to the image drawing alone.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
