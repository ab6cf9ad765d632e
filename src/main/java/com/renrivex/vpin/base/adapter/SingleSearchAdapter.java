/*
 * Adds nothing to SingleSelectListAdapter; search results use its rows, data setting and click
 * callback unchanged.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;

import com.dranebex.inf.IClickItemListener;

/**
 * 单选搜索结果列表适配器：行与单选列表相同，点击一项即回调。
 */
public class SingleSearchAdapter extends SingleSelectListAdapter {

    public SingleSearchAdapter(Context mContext, IClickItemListener mListener) {
        super(mContext, mListener);
    }
}
