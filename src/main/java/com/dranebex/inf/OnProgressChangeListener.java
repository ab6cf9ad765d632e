/*
 * Callback that receives a new progress value as an int.
 */
package com.dranebex.inf;

/**
 * 进度变化监听
 */
public interface OnProgressChangeListener {

	void onProgressChange(int progress);
}
