/*
 * Drives a side menu of string labels in which one position is highlighted. setData supplies the
 * labels, and setSelectPosition moves the highlight and triggers a redraw. getView styles each row
 * as selected or not, hides the last divider and forwards taps by position to the listener. The
 * highlight lives only in mSelectedPos, so a tap changes it only through a later setSelectPosition
 * call.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;

public class PersonLeftMenuAdapter extends BaseAdapter {

	private String[] mArgs;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted before any selection call.
	 */
	private int mSelectedPos = 0;
	private IClickItemListener mListener;

	public PersonLeftMenuAdapter(Context context, IClickItemListener listener){
		mContext = context;
		mListener = listener;
	}
	
	public void setData(String[] mData){
		// Stores the array reference directly, and the caller notifies the list to redraw.
		mArgs = mData;
	}
	
	public void setSelectPosition(int pos){
		// Any int is accepted, and a value outside the label range highlights no row.
		mSelectedPos = pos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mArgs != null ? mArgs.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArgs != null && mArgs.length > position ? mArgs[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// Unlike getItem, there is no bounds check: the id is always the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_menu_item_layout, null);
		}
		ImageView noselectImg = (ImageView) convertView.findViewById(R.id.menu_noselect_tag);
		ImageView selectedImg = (ImageView) convertView.findViewById(R.id.menu_selected_tag);
		View view = convertView.findViewById(R.id.bottom_line);
		TextView textView = (TextView) convertView.findViewById(R.id.menu_tag_text);
		textView.setText(mArgs[position]);
		Resources res = mContext.getResources();
		// The selected row shows its tag image with a scale animation, which restarts each time
		// the row is bound, and uses colored 17 text. Other rows clear that animation and use
		// white 15 text, so a recycled row drops its old highlight.
		if(mSelectedPos == position){
			noselectImg.setVisibility(View.GONE);
			selectedImg.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_on_selected);
			selectedImg.startAnimation(animation);
			textView.setTextColor(res.getColor(R.color.register_txt_color));
			textView.setTextSize(17);
		}else{
			noselectImg.setVisibility(View.VISIBLE);
			selectedImg.setVisibility(View.GONE);
			selectedImg.clearAnimation();
			textView.setTextColor(res.getColor(R.color.white));
			textView.setTextSize(15);
		}
		// No divider below the last item
		if(position == (mArgs.length-1)){
			// INVISIBLE keeps the divider's space, whereas GONE would collapse it.
			view.setVisibility(View.INVISIBLE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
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
