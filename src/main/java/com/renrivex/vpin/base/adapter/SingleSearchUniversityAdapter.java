/*
 * Lists university search results by name as single-choice rows and reports the tapped position
 * through an IClickItemListener. setData copies the beans into the adapter's own list, so later
 * changes to the caller's list do not show until setData is called again. Each bind resets the row
 * to its unmarked colour and hidden mark, and a tap marks only that row before calling back.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.UniversityBean;

import java.util.ArrayList;

/**
 * 院校搜索结果的单选列表适配器，每行显示院校名称，点击即回调。
 */
public class SingleSearchUniversityAdapter extends BaseAdapter {

    private Context mContext;
    private IClickItemListener mListener;
    private ArrayList<UniversityBean> mList = new ArrayList<UniversityBean>();

    public SingleSearchUniversityAdapter(Context mContext, IClickItemListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Copies the items and redraws the list, since the caller does not notify it.
     */
    public void setData(ArrayList<UniversityBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than throwing.
        return mList.size() <= position ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.child_name);
        // Reads mList directly, so this relies on the list view asking only for positions below
        // getCount.
        name.setText(mList.get(position).getUnivName());
        name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        final ImageView state = (ImageView) convertView.findViewById(R.id.child_item_state);
        state.setVisibility(View.INVISIBLE);
        // Set again on every bind so a recycled row reports its current position; when the
        // listener is null, a tap only changes the row's look.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
                if (mListener != null) {
                    mListener.clickItem(position);
                }
            }
        });
        return convertView;
    }
}
