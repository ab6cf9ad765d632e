/*
 * Feeds an expandable list whose groups each show an underlined title and a round progress value,
 * and whose children show the "content" entry of a map. Titles, children and progresses come in
 * through three separate setters that keep the caller's references, and none of them notifies the
 * list. Groups at odd positions draw on the left and groups at even positions on the right, and
 * their children follow the same side. A tap on a group title passes the group position to the
 * OnResumeItemSelectListener, while children can never be selected.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.OnResumeItemSelectListener;
import com.dranebex.widget.RoundProgressBar;

import java.util.List;
import java.util.Map;

public class PersonRightAdapter extends BaseExpandableListAdapter {
    /**
     * The outer index is the group position. Each inner list holds that group's children as maps
     * read by the key "content".
     */
    private List<List<Map<String, String>>> mChildrenList;
    private String[] mGroupArgs;
    /**
     * Progress by group position. A group with no entry here shows 0.
     */
    private int[] mProgresses;
    private Context mContext;
    private OnResumeItemSelectListener mListener ;
    
    public PersonRightAdapter(Context context ,OnResumeItemSelectListener listener) {
        mContext = context;
        mListener = listener;
    }
    /**
     * The array is stored by reference, so later changes to it show up on the next redraw without
     * calling this method again.
     */
    public void setGroupData(String[] args) {
        mGroupArgs = args;
    }
    public void setChildrenData(List<List<Map<String, String>>> mapList) {
        mChildrenList = mapList;
    }
    public void setProgress(int[] progresses) {
        mProgresses = progresses;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the children list is unset or either index is out of range.
        return mChildrenList != null && mChildrenList.size() > groupPosition 
                && mChildrenList.get(groupPosition).size() >  childPosition
                ? mChildrenList.get(groupPosition).get(childPosition): null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mChildrenList != null && mChildrenList.size() > groupPosition 
                && mChildrenList.get(groupPosition).size() >  childPosition
                ? childPosition : 0;
    }

    /**
     * convertView is ignored and a new row is inflated on each call. Only child positions 0 and 1
     * get a view, and any higher position returns null.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View converView, ViewGroup parent) {
        View view = null;
        if (childPosition >= 2){
            return null;
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.person_right_child_item_layout, null);
            TextView leftContent = (TextView) view.findViewById(R.id.child_item_left);
            TextView rightContent = (TextView) view.findViewById(R.id.child_item_right);
            ImageView imageView = (ImageView ) view.findViewById(R.id.conten_item_tag);
            // This assumes the children list is set and holds an entry for this group.
            List<Map<String, String>> maps = mChildrenList.get(groupPosition);
            Map<String, String> map = maps.get(childPosition);
            if (maps.size() == 0) {
                view = null;
            }else {
                // The tag image shows only when the group has more than one child.
                if (maps.size() == 1) {
                    imageView.setVisibility(View.GONE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Uses the same odd-left, even-right rule as getGroupView, so each child lines up
                // under its group title.
                if (groupPosition % 2 == 1) {
                    leftContent.setVisibility(View.VISIBLE);
                    rightContent.setVisibility(View.INVISIBLE);
                    leftContent.setText(map.get("content"));
                }else {
                    leftContent.setVisibility(View.INVISIBLE);
                    rightContent.setVisibility(View.VISIBLE);
                    rightContent.setText(map.get("content"));
                }
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports the full size of the group's inner list, and 0 when the list is unset or the
        // group is out of range.
        return mChildrenList != null && mChildrenList.size() > groupPosition 
                ? mChildrenList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupArgs != null && mGroupArgs.length > groupPosition 
                ? mGroupArgs[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        // The group count is driven only by the titles array, and the children and progresses are
        // looked up by the same index.
        return mGroupArgs != null ? mGroupArgs.length : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mGroupArgs != null && mGroupArgs.length > groupPosition 
                ? groupPosition : 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View converView, ViewGroup parent) {
        // A new group row is inflated on each call, so the visibility and listeners set below
        // never carry over from another group.
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_right_group_item_layout, null);
        TextView leftTitle = (TextView) view.findViewById(R.id.list_left_title);
        TextView rightTitle = (TextView) view.findViewById(R.id.list_right_title);
        RoundProgressBar finishProgress = (RoundProgressBar) view.findViewById(R.id.finish_progress);
        // When the progress array is unset or too short, the bar is set to 0.
        if (mProgresses != null && mProgresses.length > groupPosition){
            finishProgress.setProgress(mProgresses[groupPosition]);
        }else {
            finishProgress.setProgress(0);
        }
        
        if (groupPosition % 2 == 1 ) {
            //奇数在左侧显示
            leftTitle.setVisibility(View.VISIBLE);
            rightTitle.setVisibility(View.INVISIBLE);
            // The title is wrapped in <u> tags and parsed with Html.fromHtml, so it shows
            // underlined. Any HTML inside the title string is parsed as well.
            leftTitle.setText(Html.fromHtml("<u>" + mGroupArgs[groupPosition] +"</u>"));
            // Only the visible title gets a click listener, and the hidden right title stays
            // without one.
            leftTitle.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onGroupSelected(groupPosition);
                }
            });
            
        }else {
            leftTitle.setVisibility(View.INVISIBLE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(Html.fromHtml("<u>" + mGroupArgs[groupPosition] + "</u>"));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onGroupSelected(groupPosition);
                }
            });
        }
        // The group row root is made clickable after the title listeners are set.
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and they are declared stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children never take selection, which matches their display-only rows.
        return false;
    }
    
    /**
     * A null listener turns title taps into no-ops.
     */
    private void onGroupSelected(int position) {
        if (mListener != null) {
            mListener.onItemSelect(position);
        }
    }

}
