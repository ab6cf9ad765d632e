/*
 * Shows a two-level list of code/name items in which the user ticks child items, with the ticked
 * state read from the static code set ListExpandSelectControl.mSelectCodes. setData (or the two
 * setters) hands in the group and child lists, and getGroupView and getChildView draw them. Each
 * child row's click handler toggles its check mark, applies the selection limit and the rules
 * around the item with code "10", then passes the group and child positions to
 * OnExpandChildClickListener. The adapter only reads the shared code set and never edits it, so
 * any change to that set happens outside this class.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.control.ListExpandSelectControl;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.StringUtil;

import java.util.List;

/**
 * 可展开的选择列表适配器
 */
public class VPinExpandSelectAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private OnExpandChildClickListener mListener;
    private List<BaseCodeModel> mGroups;
    private List<List<BaseCodeModel>> mChildren;
    /**
     * Upper bound on how many codes may be ticked; a new tick is refused once the shared set holds
     * this many. It stays 0 until setData is called.
     */
    private int mMaxCount;

    public VPinExpandSelectAdapter(Context mContext, OnExpandChildClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Stores both lists by reference without copying, and does not call notifyDataSetChanged, so
     * the caller refreshes the view afterwards. Child list i belongs to group i.
     */
    public void setData(List<BaseCodeModel> groups, List<List<BaseCodeModel>> childs, int mMaxCount) {
        this.mMaxCount = mMaxCount;
        setGroupData(groups);
        setChildrenData(childs);
    }

    public void setGroupData(List<BaseCodeModel> groups) {
        mGroups = groups;
    }

    public void setChildrenData(List<List<BaseCodeModel>> childs) {
        mChildren = childs;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the outer or inner list is missing or too short;
        // for example, childPosition 5 in a group of 3 children gives null.
        return mChildren == null || mChildren.size() <= groupPosition
                || mChildren.get(groupPosition).size() <= childPosition ? null : mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position serves as its ID, and out-of-range positions map to 0.
        return mChildren == null || mChildren.size() <= groupPosition
                || mChildren.get(groupPosition).size() <= childPosition ? 0 : childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; its text, tick state and click listener are all set
        // again below, so it never keeps the previous item's position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        }
        final BaseCodeModel model = mChildren.get(groupPosition).get(childPosition);
        final TextView name = (TextView) convertView.findViewById(R.id.child_name);
        // The item with code "10" shows a fixed string resource in place of its own name.
        if (StringUtil.isEqually("10", model.code)) {
            name.setText(mContext.getResources().getString(R.string.objective_all_busi));
        } else {
            name.setText(model.name);
        }
        final ImageView state = (ImageView) convertView.findViewById(R.id.child_item_state);
        // The initial tick state comes from the shared set rather than from the row, so a recycled
        // row is redrawn to match the current selection.
        if (ListExpandSelectControl.mSelectCodes != null && ListExpandSelectControl.mSelectCodes.contains(model.code)) {
            state.setVisibility(View.VISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
        } else {
            state.setVisibility(View.INVISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle decides from the visible mark, not from the shared set. A deselect
                // has no checks and goes straight on to the listener.
                if (state.getVisibility() == View.VISIBLE) {
                    state.setVisibility(View.INVISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
                } else {
                    // While "10" is in the set, no other item can be added: a toast is shown and
                    // the method returns without calling the listener.
                    if (ListExpandSelectControl.mSelectCodes != null && ListExpandSelectControl.mSelectCodes.contains("10")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.objective_has_all_warning), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Ticking "10" asks the listener to clear the other selections and redraws the
                    // list; the limit check below still runs afterwards.
                    if (StringUtil.isEqually("10", model.code)) {
                        if (mListener != null) {
                            mListener.clearSelected();
                        }
                        notifyDataSetChanged();
                    }
                    // With mMaxCount 3 and three codes in the set, a fourth tick shows the limit
                    // toast and returns without marking the row or calling the listener. A null
                    // set skips this check.
                    if (ListExpandSelectControl.mSelectCodes != null && ListExpandSelectControl.mSelectCodes.size() >= mMaxCount) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.warning_select_max, mMaxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    state.setVisibility(View.VISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
                }
                // Reached for a deselect and for an accepted select, never for a refused one.
                if (mListener != null) {
                    mListener.OnExpandChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing or too short child list reports zero children, so the group shows no children.
        return mChildren == null || mChildren.size() <= groupPosition ? 0 : mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups == null || mGroups.size() <= groupPosition ? null : mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mGroups == null || mGroups.size() <= groupPosition ? 0 : groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a fresh group row on every call, then picks the
        // background colour and arrow icon from isExpanded.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vpin_expand_group_item_layout, null);
        TextView name = (TextView) view.findViewById(R.id.group_name);
        // Requires mGroups to be set and to contain groupPosition.
        name.setText(mGroups.get(groupPosition).name);
        ImageView state = (ImageView) view.findViewById(R.id.group_item_state);
        if (isExpanded) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.expand_parent_selected));
            state.setImageResource(R.drawable.vpin_expand_list_open);
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            state.setImageResource(R.drawable.vpin_expand_list_close);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 子项点击及清除选中状态的回调
     */
    public interface OnExpandChildClickListener {
        /**
         * 子项的点击事件
         *
         * @param groupPosition 父项的位置
         * @param childPosition 子项的位置
         */
        public void OnExpandChildClick(int groupPosition, int childPosition);

        /**
         * 清除选中的选项
         */
        public void clearSelected();
    }
}
