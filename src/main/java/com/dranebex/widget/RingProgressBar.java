/*
 * Draws a ring, or a filled disc, with a progress arc that starts at 120 degrees and sweeps up to
 * 300 degrees, plus an optional centred percentage. setProgress clamps the value to max, turns it
 * into the arc angle and posts a redraw; onDraw only reads that stored angle. When touch is
 * enabled, a touch on the ring is turned into an angle and then into a progress value in steps of
 * 10. That value goes to the listener and then through setProgress.
 */
package com.dranebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrivex.vpin.R;
import com.dranebex.inf.OnProgressChangeListener;

public class RingProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;
	/**
	 * This is the sweep in degrees at full progress, not a progress count. It leaves a 60 degree
	 * gap in the ring.
	 */
	private static final int MAX_PROGRESS = 300;
	/**
	 * Canvas angles run clockwise from three o'clock, so the arc spans 120 to 420 (= 60) degrees
	 * and the gap is centred straight down at 90.
	 */
	private static final int START_ANGLE = 120;

	/** 画笔对象 */
	private Paint paint = new Paint();

	/** 圆环的颜色 */
	private int roundColor;

	/** 圆环进度的颜色 */
	private int roundProgressColor;

	/** 中间进度百分比的字符串的颜色 */
	private int textColor;

	/** 中间进度百分比的字符串的字体 */
	private float textSize;

	/** 圆环的宽度 */
	private float roundWidth;
	
	/**
	 * The inset of the arc's bounding box from the circle's radius on each side.
	 */
	private float spaceWidth;

	/** 最大进度 */
	private int max;

	/** 当前进度 */
	private int progress;

	/** 是否显示中间的进度 */
	private boolean textIsDisplayable;

	/** 进度的风格，实心或者空心 */
	private int style;
	
	/**
	 * The current arc sweep in degrees, recomputed only in setProgress.
	 */
	private float roundAngle;
	
	private OnProgressChangeListener mListener;
	
	/**
	 * This defaults to false, so touches are ignored until setTouchable(true) is called.
	 */
	private boolean mTouchable;

	public RingProgressBar(Context context) {
		this(context, null);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The indices are positions in the RoundProgressBar styleable array. style defaults to 1
		// (FILL), so without that attribute a filled disc is drawn.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(0, Color.WHITE);
		roundProgressColor = mTypedArray.getColor(1, getResources().getColor(R.color.text_selected));
		roundWidth = mTypedArray.getDimension(2, 5.0f);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		textSize = mTypedArray.getDimension(4, 15.0f);
		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(6, false);
		style = mTypedArray.getInt(8, 1);
		spaceWidth = mTypedArray.getDimension(7, 1f);

		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width is read, so the drawing fits a width-by-width square at the top of the
		// view.
		int centre = getWidth() / 2; 
		int radius = 0;
		boolean style_boolean = false;
		// In STROKE mode with width 200 and roundWidth 10, centre is 100 and radius 95, so the
		// stroke's outer edge touches the view edge. FILL mode draws a disc of radius centre/2 and
		// draws the arc as a pie wedge because useCenter is true.
		if(style == STROKE) {
			radius = (int) (centre - roundWidth / 2); 
			paint.setStrokeWidth(roundWidth);
			paint.setStyle(Paint.Style.STROKE);
			style_boolean = false;
		} else {
			radius = centre / 2;
			paint.setStrokeWidth(centre);
			paint.setStyle(Paint.Style.FILL);
			style_boolean = true;
		}

		paint.setColor(roundColor); // 设置圆环的颜色

		paint.setAntiAlias(true); // 消除锯齿

		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		
		paint.setColor(roundProgressColor);  
		
		RectF oval = null;
		// The two ovals differ only at the top edge, which is also inset by spaceWidth once
		// progress passes half of max.
		if(progress > max/2) {
			oval = new RectF(centre - radius + spaceWidth, centre - radius + spaceWidth, centre + radius - spaceWidth, centre + radius - spaceWidth);
		} else {
			oval = new RectF(centre - radius + spaceWidth, centre - radius, centre + radius - spaceWidth, centre + radius - spaceWidth);
		}
		
		// Zero progress draws no arc, and zero percent below draws no text.
		if(progress != 0){
			canvas.drawArc(oval, START_ANGLE, roundAngle, style_boolean, paint);  
		}


		if(textIsDisplayable) {
			paint.setStrokeWidth(1);
			paint.setColor(textColor); // 设置文字的颜色
			paint.setTextSize(textSize); // 设置字体大小
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// The percentage is truncated; for example, progress 2 of max 3 gives 66.
			int percent = (int)(((float)progress / (float)max) * 100);
			float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			if(percent != 0) {
				// drawText places text by its baseline, so adding textSize / 2 roughly centres it
				// vertically.
				canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
			}
		}
		
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// A max of 0 is allowed; setProgress then stores an angle of 0.
		if(max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped; with max 100, 150 becomes 100 and a 300 degree sweep.
		// Progress 50 gives 50 * 300 / 100 = 150 degrees in integer arithmetic.
		if(progress > max) {
			progress = max;
		}
		if(progress <= max) {
			this.progress = progress;
			roundAngle = max == 0 ? 0 : progress * MAX_PROGRESS / max;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * This and the other colour, size and width setters do not redraw; the change shows at the
	 * next invalidate, such as one from setProgress.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(OnProgressChangeListener listener) {
		mListener = listener;
	}
	
	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}
	
	
	/**
	 * 处理触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch counts only when its distance from the centre lies between half the ring width
		// and half the view width, for example 5 to 100 for a 200 px view with roundWidth 10. Only
		// such touches return true.
		if(mTouchable) {
			super.onTouchEvent(event);
			
			float x0 = getWidth()/2;
			float y0 = getHeight()/2;
			float outerRadius = getWidth()/2;
			float innerRadius = roundWidth/2;
			float x = event.getX();
			float y = event.getY();
			//判断是否为有效范围的点
			if(getPointWidth(x, y, x0, y0) >= innerRadius && getPointWidth(x, y, x0, y0) <= outerRadius) {
				float deffgree = getPointDegree(x, y, x0, y0);
				// The angle is measured from straight down, moving clockwise on screen. Below 30
				// degrees gives 0, above 330 keeps the current value, and anything else rounds
				// down to a multiple of 10; for example, 95 degrees gives 3 * 10 = 30.
				if(deffgree >= 0 && deffgree < 30) {
					progress = 0;
				} else if(deffgree > 330 && deffgree <= 360) {
					// 保持当前进度
				} else {
					progress = ((int)(deffgree/30)) * 10;
				}
				
				// The listener receives the value before setProgress clamps it to max and redraws.
				if(mListener != null) {
					mListener.onProgressChange(progress);
				}
				
				this.setProgress(progress);
				
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 计算点到圆心的距离
	 * @param x
	 * @param y
	 * @param x0
	 * @param y0
	 * @return
	 */
	private float getPointWidth(float x, float y, float x0, float y0) {
		return (float) Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0));
	}
	
	/**
	 * 计算点相对圆心的角度（从正下方开始计算）
	 * @param x
	 * @param y
	 * @param x0
	 * @param y0
	 * @return
	 */
	private float getPointDegree(float x, float y, float x0, float y0) {
		// The result lies in 0 to 360: straight down is 0, left 90, up 180 and right 270. For
		// example, a point below and left at 45 degrees gives atan(-1) = -45, plus 90, which is
		// 45. A point above and right gives atan(-1) = -45, plus 270, which is 225.
		float degree = 0;
		if(x == x0) {
			if(y > y0) {
				degree = 0;
			} else {
				degree = 180;
			}
		} else if(x < x0) {
			if(y == y0) {
				degree = 90;
			} else {
				float tanDegree = (y-y0)/(x-x0);
				degree = (float) (Math.atan(tanDegree) * 180/Math.PI + 90);
			}
		} else if(x > x0) {
			if(y == y0) {
				degree = 270;
			} else {
				float tanDegree = (y-y0)/(x-x0);
				degree = (float) (Math.atan(tanDegree) * 180/Math.PI + 270);
			}
		}
		
		return degree;
	}
	

}
