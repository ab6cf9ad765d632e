/*
 * Shows a flat list of code models as single-choice rows. The parent adapter stores the data and
 * serves getItem, while this subclass draws each row and handles taps. A tap shows the mark,
 * switches the name colour and passes the position to the listener; the next bind of that row
 * clears both again.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;

import java.util.List;

/**
 * 单选列表适配器：VPinSelectListAdapter的单选版，不读多选的选中集合，点击一项即标记并回调。
 */
public class SingleSelectListAdapter extends VPinSelectListAdapter {

    private Context mContext;
    private IClickItemListener mListener;

    public SingleSelectListAdapter(Context mContext, IClickItemListener mListener) {
        // The listener goes to the parent as well as into mListener, which is the one getView's
        // click handler calls.
        super(mContext, mListener);
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * 设置数据列表（复制一份，单选没有个数上限）
     */
    public void setData(List<BaseCodeModel> list) {
        setData(list, 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the mark and colour are reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.child_name);
        name.setText(((BaseCodeModel) getItem(position)).name);
        name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        final ImageView state = (ImageView) convertView.findViewById(R.id.child_item_state);
        state.setVisibility(View.INVISIBLE);
        // Rebinding replaces the handler, so the captured position matches the item the row shows
        // now.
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
