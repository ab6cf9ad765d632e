/*
 * Feeds a ViewPager from a list of ready-made Views: each page is attached to the container when
 * shown and detached when dropped, and the View itself serves as the page key.
 */
package com.dranebex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的适配器：每页是列表中的一个View。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mViews = new ArrayList<View>();

	public void setData(List<View> views) {
		// The list is kept by reference, not copied; call notifyDataSetChanged afterwards so the
		// pager asks for the count again.
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 数据换成新的View列表后，旧页面全部重建 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
