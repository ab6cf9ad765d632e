/*
 * Callback that reports the current menu index and whether the menu is open.
 */
package com.dranebex.inf;

/**
 * 侧滑菜单切换监听
 */
public interface OnLeftMenuChangeListener {

	void onMenuChange(int curIndex, boolean isOpen);
}
