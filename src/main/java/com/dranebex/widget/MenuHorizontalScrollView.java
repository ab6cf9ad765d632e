/*
 * A horizontally scrolling tab strip. setData builds one centred TextView per string, each a fixed
 * share of the given screen width. A tap or setSelectItem marks one tab selected and clears the
 * rest. Selection lives in the children's selected flags. mSelectIndex only decides which tab
 * starts selected when tabs are built. setSelectItem also scrolls the chosen tab toward the screen
 * centre using the width stored by setData, so setData has to run first for children to exist.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;

import java.util.List;

public class MenuHorizontalScrollView extends LinearLayout {

	private HorizontalScrollView mScrollView;
	private LinearLayout mContentLayout;
	/**
	 * The width of each tab: one third of the screen when there are three or more items, otherwise
	 * the screen split evenly among them.
	 */
	private int mItemWidth;
	/**
	 * This starts at 0, so on a first build the tab at index 0 is created already selected.
	 */
	private int mSelectIndex;
	private int mScreenWidth;
	private IClickItemListener mClickItemListener;
	private Context mContext;
	
	
	public void setClickItemListener(IClickItemListener clickItemListener) {
		mClickItemListener = clickItemListener;
	}
	
	public MenuHorizontalScrollView(Context context) {
		super(context);
		initView(context);
		// initView uses its parameter directly; mContext is needed only later, when
		// addTextMenuItem creates the tabs.
		mContext = context;
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mContext = context;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.menu_horizontal_layout, null);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.menu_scroll_view);
		mContentLayout = (LinearLayout) view.findViewById(R.id.menu_content);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
	}
	
	/**
	 * The screen width is stored even when the list is empty. For example, 5 items on 1080 px give
	 * 360 px tabs with three visible at once, and 2 items give 540 px each. Tabs are appended, so
	 * a second call adds to the existing tabs.
	 */
	public void setData(List<String> data, int screenWidth) {
		mScreenWidth = screenWidth;
		if(data == null || data.size() == 0) return;
		if(data.size() >= 3) {
			mItemWidth = mScreenWidth / 3;
		} else {
			mItemWidth = mScreenWidth / data.size();
		}
		
		
		addMenuItem(data);
	}

	private void addMenuItem(List<String> data) {
		for(int i=0; i<data.size(); i++) {
			addTextMenuItem(data.get(i), mItemWidth, i);
		}
	}
	
	private void addTextMenuItem(String txt, int itemWidth, int index) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		TextView columnTextView = new TextView(mContext);
		columnTextView.setGravity(Gravity.CENTER);
		columnTextView.setPadding(0, 5, 0, 5);
		columnTextView.setId(index);
		columnTextView.setText(txt);
		columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		// Both branches set the same 17sp size; only the selected flag differs, and the colour
		// comes from a colour state list.
		if(mSelectIndex == index) {
			columnTextView.setSelected(true);
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		} else {
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		columnTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The reported index is found by walking the children and matching the tapped
                // view. The click handler does not update mSelectIndex.
                for (int i = 0; i < mContentLayout.getChildCount(); i++) {
                    View localView = mContentLayout.getChildAt(i);
                    if (localView != v) {
                        localView.setSelected(false);
                        ((TextView)localView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    } else {
                        localView.setSelected(true);
                        ((TextView)localView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if(mClickItemListener != null) mClickItemListener.clickItem(i);
                    }
                }
            }
        });
		mContentLayout.addView(columnTextView,params);
	}
	
	/** 选择某个位置的标签 */
	public void setSelectItem(int position) {
		// Positions at or past the tab count are ignored, which includes any call made before
		// setData has built tabs.
		if(mContentLayout != null && mContentLayout.getChildCount() > position) {
			selectTab(position);
		}
	}
	
	/**
	 * 选中效果
	 */
	private void selectTab(int tab_postion) {
		mSelectIndex = tab_postion;
		for (int i = 0; i < mContentLayout.getChildCount(); i++) {
			View checkView = mContentLayout.getChildAt(tab_postion);
			int itemWidth = checkView.getMeasuredWidth();
			int itemLeft = checkView.getLeft();
			// This centres the tab under the screen middle. For example, a tab at left 720 with
			// width 360 on a 1080 px screen gives 720 + 180 - 540 = 360.
			int newScrollX = itemLeft + (itemWidth / 2) - mScreenWidth / 2;
			mScrollView.smoothScrollTo(newScrollX, 0);
		}
		for (int j = 0; j < mContentLayout.getChildCount(); j++) {
			TextView checkView = (TextView) mContentLayout.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			} else {
				ischeck = false;
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			checkView.setSelected(ischeck);
		}
	}

}
