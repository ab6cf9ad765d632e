/*
 * Puts a single child view for a layout id into a parent ViewGroup. Subclasses build the child in
 * getChildView, and setView removes every existing child before adding the new one. The
 * one-argument setContentLayout makes the child fill the parent in both directions.
 */
package com.dranebex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseContentView {

	protected Context mContext;
	private ViewGroup mParentView;
	
	
	public BaseContentView(Context context, ViewGroup parent) {
		mContext = context;
		mParentView = parent;
	}

	protected abstract View getChildView(int layoutId);
	
	protected void setView(int layoutId, ViewGroup.LayoutParams params) {
		// Clearing first leaves the latest layout as the parent's only child, so repeated calls
		// replace the content instead of stacking it.
		mParentView.removeAllViews();
		mParentView.addView(getChildView(layoutId), params);
	}
	
	public void setContentLayout(int layoutId) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setView(layoutId, params);
	}
	
	public void setContentLayout(int layoutId, ViewGroup.LayoutParams params) {
		setView(layoutId, params);
	}
	
}
