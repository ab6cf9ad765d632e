/*
 * Draws a simple line chart. There is a baseline near the bottom and a text label for each slot
 * from setSpaceList. Each value from setEmployList gets a dot, its number and a line back to the
 * previous dot. Slot width comes from the label count, and point height from each value's share of
 * the largest value. With no labels, the slot width is 0, so every point sits at x 0.
 */
package com.dranebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrivex.vpin.R;

import java.util.ArrayList;
import java.util.List;

public class VPinPayView extends View {

	private Paint paint = new Paint();
	private List<Integer> mEmployList;
	private List<String> mSpaceList;
	/**
	 * This is a margin in pixels. The baseline sits SPACE + 10 above the bottom, and the plot
	 * height is the view height minus 2 * SPACE.
	 */
	private static int SPACE = 20;
	private int mMaxValue;
	
	public VPinPayView(Context context) {
		super(context);
		initPaint();
	}

	public VPinPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public VPinPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	
	private void initPaint() {
		paint.setColor(Color.BLACK);
		paint.setStrokeJoin(Paint.Join.ROUND);    //设置样式
		paint.setStrokeCap(Paint.Cap.ROUND);  
		paint.setStrokeWidth(3); 
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if(width == 0 || height == 0) return;
		
		paint.setAntiAlias(true);	//消除锯齿
		paint.setStyle(Paint.Style.STROKE);  //设置样式
		// After this translate, y 0 is the baseline, so points at negative y rise above it and
		// labels at y 20 sit below it.
		canvas.translate(0, height - SPACE - 10);
		canvas.drawLine(0, 0, width, 0, paint);
		
		// For example, width 620 with 6 labels gives (620 - 20) / 6 = 100. Labels are drawn at 100
		// * i + 25 and points at 100 * i + 50.
		int tempX = (mSpaceList != null && !mSpaceList.isEmpty()) ? (width - SPACE)/mSpaceList.size() : 0;
		
		if(mSpaceList != null) {
			Paint tPaint = new Paint();
			tPaint.setColor(Color.BLACK);
			tPaint.setStrokeWidth(1.5f);
			tPaint.setTextSize(22f);
			for(int i=0; i<mSpaceList.size(); i++ ) {
				canvas.drawText(mSpaceList.get(i), tempX * i + tempX/4, 20, tPaint);
			}
		}
		
		if(mEmployList != null) {
			List<Integer> yList = this.getPonitY(mEmployList, height);
			int beforeX = 0, beforeY = 0;
			
			Paint bPaint = new Paint();
			bPaint.setColor(getContext().getResources().getColor(R.color.text_selected));
			bPaint.setStrokeWidth(1.5f);
			bPaint.setAntiAlias(true);
			bPaint.setTextSize(20f);
			for(int i=0; i<mEmployList.size(); i++ ) {
				int nowX = tempX * i + tempX/2;
				int nowY = -yList.get(i);
				canvas.drawCircle(nowX, nowY, 4, bPaint);
				
				// (0, 0) serves as "no previous point", so no line is drawn into the first dot.
				if(beforeX != 0 || beforeY != 0) {
					canvas.drawLine(beforeX, beforeY, nowX, nowY, bPaint);
				}
				
				canvas.drawText("" + mEmployList.get(i), nowX + 5, nowY + 15, bPaint);
				
				beforeX = nowX;
				beforeY = nowY;
			}
		}
	}
	
	
	/**
	 * Each value is scaled by its share of the maximum over height - 2 * SPACE. For example,
	 * height 240, max 50 and value 25 give 200 * 0.5 = 100. When the maximum is 0, every result is
	 * 0.
	 */
	private List<Integer> getPonitY(List<Integer> yList, int height) {
		List<Integer> result = new ArrayList<Integer>();
		int realHeight = height - 2 * SPACE;
		
		for(int i=0; i<yList.size(); i++) {
			int employ = yList.get(i);
			int resultValue = (int)(realHeight * ((float)employ / (float)mMaxValue));
			result.add(resultValue);
		}
		
		return result;
	}
	
	

	/** 
	 * 设置分段高度显示
	 */
	public void setEmployList(List<Integer> employ) {
		// Null is ignored and keeps the previous data. The contents are copied into this view's
		// own list. Neither setter calls invalidate, so new data shows only at the next redraw.
		if(employ != null){
			if (mEmployList == null){
				mEmployList = new ArrayList<Integer>();
			}
			mEmployList.clear();
			mEmployList.addAll(employ);
			
			getMaxPointY();
		}
	}

	/**
	 * max starts at 0, so when all values are zero or negative, mMaxValue stays 0.
	 */
	private void getMaxPointY() {
		int max = 0;
		for(int i=0; i<mEmployList.size(); i++) {
			if(mEmployList.get(i) > max) {
				max = mEmployList.get(i);
			}
		}
		mMaxValue = max;
	}
	
	/** 
	 * 设置分段显示文本
	 */
	public void setSpaceList(List<String> space) {
		// Null is ignored; otherwise the labels are copied into this view's own list, replacing
		// the previous ones.
		if(space != null){
			if (mSpaceList == null){
				mSpaceList = new ArrayList<String>();
			}
			mSpaceList.clear();
			mSpaceList.addAll(space);
		}
	}
	
}
