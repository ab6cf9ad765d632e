/*
 * Supplies wheel item strings by index from the array passed to the constructor.
 */
package com.dranebex.adapter;

import android.content.Context;

/**
 * 滚轮（WheelView）的文字适配器：每项显示数组中的一个字符串。
 */
public class SingleWheelTextAdapter {

	private String[] mItems;

	public SingleWheelTextAdapter(Context context, String[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** 越界时返回null */
	public String getItemText(int index) {
		// With three items, an index of 3 or -1 returns null.
		return index >= 0 && index < getItemsCount() ? mItems[index] : null;
	}
}
