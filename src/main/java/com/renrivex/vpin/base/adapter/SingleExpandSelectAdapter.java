/*
 * Shows a two-level expandable list of code models; tapping a child marks that row and reports its
 * group and child positions. The parent adapter stores the lists through setData and supplies
 * getChild. This subclass only redraws children and owns the click callback, which is why the
 * parent receives a null listener. Each child bind resets the row to unmarked and only a tap draws
 * the mark, so a mark is not kept once the row is bound again.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.model.BaseCodeModel;

import java.util.List;

/**
 * 可展开的单选列表适配器：VPinExpandSelectAdapter的单选版，父项相同，子项不读多选的选中集合，点击即标记并回调。
 */
public class SingleExpandSelectAdapter extends VPinExpandSelectAdapter {

    private Context mContext;
    private OnExpandChildClickListener mListener;

    public SingleExpandSelectAdapter(Context mContext, OnExpandChildClickListener mListener) {
        // Passes null up, so the click callback lives only in mListener, which getChildView calls.
        super(mContext, null);
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Stores the given lists as they are; a single choice has no count limit.
     */
    public void setData(List<BaseCodeModel> groups, List<List<BaseCodeModel>> childs) {
        setData(groups, childs, 1);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so the mark and colour are reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.child_name);
        name.setText(((BaseCodeModel) getChild(groupPosition, childPosition)).name);
        name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        final ImageView state = (ImageView) convertView.findViewById(R.id.child_item_state);
        state.setVisibility(View.INVISIBLE);
        // The listener is replaced on every bind, so a recycled row reports the group and child
        // positions of the item it shows now, not those of an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
                if (mListener != null) {
                    mListener.OnExpandChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * 子项的点击回调
     */
    public interface OnExpandChildClickListener {
        /**
         * @param groupPosition 父项的位置
         * @param childPosition 子项的位置
         */
        public void OnExpandChildClick(int groupPosition, int childPosition);
    }
}
