/*
 * Fills rows of InfoBean messages with an optional icon, a title colored by read state and a
 * content line, and passes taps to the listener by position. setData stores both the beans and a
 * type value that getView consults when choosing the title color. setIcon shows a cached bitmap
 * when ImageCache has one, and otherwise hands the ImageView to AsyncLoadImage.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.InfoBean;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {

	private Context mContext;
	private IClickItemListener mListener;
	private List<InfoBean> mList = new ArrayList<InfoBean>();
	/**
	 * Display type passed with each setData call; only the value 3 changes behavior, in getView.
	 */
	private int mType;
	
	public PersonInfoAdapter(Context context, IClickItemListener listener){
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * The type is updated even when mData is null, and in that case the previous rows stay under
	 * the new type. The caller notifies the list to redraw.
	 */
	public void setData(List<InfoBean> mData, int type){
		if(mData != null){
			mList.clear();
			mList.addAll(mData);
		}
		mType = type;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null && mList.size() > position ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InfoBean bean = mList.get(position);
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_info_list_item_view, null);
		}
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.info_item_layout);
		ImageView portraitForDefault = (ImageView) convertView.findViewById(R.id.info_icon_default);
		TextView titleView = (TextView) convertView.findViewById(R.id.info_title);
		TextView contentView = (TextView) convertView.findViewById(R.id.info_content);
		setIcon(portraitForDefault, bean.getImgUrl());
		titleView.setText(bean.getTitle());
		// Type 3 items are always shown as unread
		if(bean.isRead() == 1 && mType != 3){
			// Gray is used only when the item is read and the type is not 3, so read items of type
			// 3 stay black.
			titleView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}else{
			titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		contentView.setText(bean.getContent());
		// Only the inner layout takes taps, not the whole row. The listener is re-attached on each
		// bind so recycled views report the current position.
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

	
	/**
	 * An empty url hides the icon with GONE, collapsing its space. Otherwise the icon is made
	 * visible first. It is then filled from ImageCache if the url is cached there, or loaded
	 * asynchronously with the default drawable as placeholder.
	 */
	private void setIcon(ImageView imageView, String url) {
		if (StringUtil.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			Bitmap bm = null;
			try {
				ImageCache cache = ImageCache.from(mContext);
				// The decision to load rests on bm staying null, which covers both a missing key
				// and a null cached value.
				if(cache.containsKey(url)){
					bm = cache.get(url);
				}
				if(bm == null){
					AsyncLoadImage.getInstance(mContext).
					loadPortraits(imageView, url, ImageUtil.getFileName(url), 
							true, R.drawable.person_info_default_icon);
					Log.i("debug", "===================AsyncLoadImage====================");
				} else {
					imageView.setImageBitmap(bm);
				}
			} catch (Exception e) {
				// If the cache or the loader throws, the default drawable is shown instead.
				imageView.setImageResource(R.drawable.person_info_default_icon);
			}
		}
	}
}
