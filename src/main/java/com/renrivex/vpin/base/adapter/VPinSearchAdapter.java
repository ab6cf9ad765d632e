/*
 * Shows a flat list of code/name search results whose check marks mirror the static code set
 * PersonSearchControl.mSelectCodes. setData copies the results into the adapter's own list along
 * with a selection limit, and getView draws each row. A row click toggles its mark, refuses a new
 * tick once the limit is reached, and otherwise passes the row position to the IClickItemListener.
 * The adapter never edits the shared set itself.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.control.PersonSearchControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;
import java.util.List;

public class VPinSearchAdapter extends BaseAdapter {

    private Context mContext;
    private IClickItemListener mListener;
    /**
     * setData empties this list and copies the caller's items into it, so later changes to the
     * caller's list do not show up here.
     */
    private List<BaseCodeModel> mList = new ArrayList<BaseCodeModel>();
    /**
     * Selection limit; -1 turns the limit check off.
     */
    private int mMaxCount;

    /**
     * 构造器
     *
     * @param mContext  上下文
     * @param mListener 单击回调
     */
    public VPinSearchAdapter(Context mContext, IClickItemListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * 设置数据列表
     *
     * @param list
     */
    public void setData(List<BaseCodeModel> list, int max_count) {
        this.mMaxCount = max_count;
        if (mList != null) {
            mList.clear();
        }
        // The passed list must not be null, since addAll is called on it. notifyDataSetChanged is
        // not called here, so the caller refreshes the view.
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null || mList.size() <= position ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null || mList.size() <= position ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full: text, tick state, and a new click listener that
        // captures this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.child_name);
        name.setText(mList.get(position).name);
        final ImageView state = (ImageView) convertView.findViewById(R.id.child_item_state);
        if (PersonSearchControl.mSelectCodes != null && PersonSearchControl.mSelectCodes.contains(mList.get(position).code)) {
            state.setVisibility(View.VISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
        } else {
            state.setVisibility(View.INVISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deselect is decided by the visible mark and always proceeds to the listener.
                if (state.getVisibility() == View.VISIBLE) {
                    state.setVisibility(View.INVISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
                } else {
                    // With max_count 2 and two codes selected, a third tick shows the toast and
                    // returns, so the listener is not told. With -1 there is no cap, and a null
                    // set also skips the check.
                    if (mMaxCount != -1 && PersonSearchControl.mSelectCodes != null && PersonSearchControl.mSelectCodes.size() >= mMaxCount) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.warning_select_max, mMaxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    state.setVisibility(View.VISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
                }
                // Called after a deselect or an accepted select; the listener receives only the
                // position.
                if (mListener != null) {
                    mListener.clickItem(position);
                }
            }
        });
        return convertView;
    }
}
