/*
 * Callback that reports which list position was clicked.
 */
package com.dranebex.inf;

/**
 * 列表项点击监听
 */
public interface IClickItemListener {

	void clickItem(int position);
}
