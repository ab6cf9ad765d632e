/*
 * Backs a list view of search-history rows, each row a string map whose "search_content" value is
 * its text. Rows are copied in through setData, and the list view reads them back through
 * getCount, getItem and getView. setData does not refresh the view, so the caller must notify the
 * adapter after calling it.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrivex.vpin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史列表适配器：每行显示一条历史记录的"search_content"。
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

    public SearchHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the rows into this adapter's own list.
     */
    public void setData(List<Map<String, String>> list) {
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws from the list.
        return mList.size() <= position ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_search_history_item, null);
        }
        ((TextView) convertView.findViewById(R.id.vpin_search_history_text)).setText(mList.get(position).get("search_content"));
        return convertView;
    }
}
