/*
 * Callback that reports the list position chosen for deletion.
 */
package com.dranebex.inf;

/**
 * 列表项删除监听
 */
public interface IDeleteItemListener {

	void onDeleteItem(int position);
}
