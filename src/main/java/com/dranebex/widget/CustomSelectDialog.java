/*
 * A dialog that shows an optional title above a vertical list of text rows built from a string
 * array. Tapping a row reports that row's array index to an IClickItemListener. The frame is
 * inflated once in the constructor. Each setDialogContent call appends one row per string, and the
 * divider is hidden on the last row of that batch.
 */
package com.dranebex.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.utils.StringUtil;

@SuppressLint("InflateParams")
public class CustomSelectDialog extends Dialog {

	private TextView mTitle;
	private LinearLayout mContentLayout;
	private IClickItemListener mListener;
	
	public CustomSelectDialog(Context context) {
		super(context, R.style.MyDialog);
		setCustomDialogView();
	}

	private void setCustomDialogView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.vpin_custom_select_dialog_layout, null);
		mTitle = (TextView) view.findViewById(R.id.custom_select_title);
		mContentLayout = (LinearLayout) view.findViewById(R.id.custom_select_content);
		super.setContentView(view);
	}
	
	/**
	 * A null or empty title sets the title view to GONE, so it takes no space in the layout.
	 */
	public void setDialogTitle(String title) {
		if(StringUtil.isNotEmpty(title)) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		} else {
			mTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each row reads this field when it is clicked, so the listener can be set before or after
	 * setDialogContent.
	 */
	public void setMenuItemClick(IClickItemListener listener) {
		mListener = listener;
	}
	
	/**
	 * Rows are appended, not replaced, so a second call adds below the earlier rows. A null or
	 * empty array adds nothing.
	 */
	public void setDialogContent(String[] content) {
		if (content != null && content.length > 0) {
			for (int i = 0; i < content.length; i++) {
				if (i != content.length - 1) {
					createItemView(mContentLayout, content[i], i, true);
				} else {
					createItemView(mContentLayout, content[i], i,  false);
				}
			}
		}
	}

	/**
	 * lineVisble is false only for the final string of the array passed in, which hides that row's
	 * divider view.
	 */
	private void createItemView(LinearLayout contentLayout, String content, final int position, boolean lineVisble) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.vpin_custom_select_dialog_item_view, null);
		TextView txtView = (TextView) view.findViewById(R.id.custom_select_item_txt);
		txtView.setText(content);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// position is the index in the array that was passed to setDialogContent; for
				// example, tapping the third string reports 2.
				if(mListener != null) mListener.clickItem(position);
			}
		});
		
		if(!lineVisble) {
			view.findViewById(R.id.custom_select_item_line).setVisibility(View.GONE);
		}
		
		contentLayout.addView(view);
	}

}
