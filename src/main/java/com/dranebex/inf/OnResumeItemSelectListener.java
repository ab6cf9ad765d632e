/*
 * Callback that reports the position selected in a résumé list.
 */
package com.dranebex.inf;

/**
 * 简历项选择监听
 */
public interface OnResumeItemSelectListener {

	void onItemSelect(int position);
}
