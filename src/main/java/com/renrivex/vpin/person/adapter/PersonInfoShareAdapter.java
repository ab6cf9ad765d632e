/*
 * Builds a list of share targets from two parallel resource-id arrays, one of icons and one of
 * string labels, and reports taps by position to the listener. Only the icon array sets the item
 * count, so the label array needs at least as many entries.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;

public class PersonInfoShareAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Drawable resource ids, one per item, indexed in step with mValues.
	 */
	private int[] mIcons;
	/**
	 * String resource ids for the labels. setText with an int treats the value as a resource id.
	 */
	private int[] mValues;
	private IClickItemListener mListener;
	
	public PersonInfoShareAdapter(Context context, int[] values, int[] icons, IClickItemListener listener){
		mContext = context;
		mValues = values;
		mIcons = icons;
		mListener = listener;
	}
	
	@Override
	public int getCount() {
		return mIcons != null ? mIcons.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon resource id boxed as an Integer, or null past the end.
		return mIcons != null && mIcons.length > position ? mIcons[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return mIcons != null && mIcons.length > position ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_info_share_item_view, null);
		}
		
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.share_item_layout);
		ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_img);
		icon.setImageResource(mIcons[position]);
		TextView textView = (TextView) convertView.findViewById(R.id.share_item_name);
		textView.setText(mValues[position]);
		
		// Only the inner layout takes taps. The listener is set again on each bind with the
		// current position.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.clickItem(position);
				}
			}
		});
		
		return convertView;
	}

}
