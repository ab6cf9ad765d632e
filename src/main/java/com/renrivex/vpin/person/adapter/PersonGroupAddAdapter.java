/*
 * Lists groups as rows the user can pick, and keeps the ids of picked groups in mChoseList across
 * redraws. Each row's marker is set from whether the bean's id is in that list. A tap on the row
 * adds or removes the id, flips the marker, and reports the bean with its new state to the
 * OnSelectItemListener. Because selection is kept by id and not by position, it outlasts setData
 * for any id that reappears.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupAddAdapter extends BaseAdapter {
	
	private Context mContext;
	
	// 圈子列表
	private List<PersonGroupBean> mDataList = new ArrayList<PersonGroupBean>();
	// 已选中的圈子id列表
	private List<String> mChoseList = new ArrayList<String>();
	
	private OnSelectItemListener mListener;
	
	public PersonGroupAddAdapter(Context context, OnSelectItemListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Replaces the rows but leaves mChoseList untouched, so groups picked earlier stay marked when
	 * their ids come back; a null list is ignored.
	 */
	public void setData(List<PersonGroupBean> list) {
		if (list != null) {
			mDataList.clear();
			mDataList.addAll(list);
		}
	}
	
	/**
	 * Called after each tap with the tapped bean and whether it is now selected.
	 */
	public interface OnSelectItemListener {
		public abstract void onSelectItem(PersonGroupBean bean, boolean isSelected);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_group_add_item_view, null);

		final PersonGroupBean bean = mDataList.get(position);
		
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.group_add_item_layout);
		
		ImageView icon = (ImageView) view.findViewById(R.id.group_add_icon);
		setIcon(icon, bean.getSmallIcon());
		
		TextView name = (TextView) view.findViewById(R.id.group_add_name);
		name.setText(bean.getName());
		
		TextView desc = (TextView) view.findViewById(R.id.group_add_desc);
		desc.setText(bean.getDesc());
		
		final ImageView stateImg = (ImageView) view.findViewById(R.id.group_add_selected);
		// The marker is worked out from the id list on every bind, so a redrawn row shows the
		// current choice.
		if (mChoseList.contains(bean.getId())) {
			stateImg.setSelected(true);
		} else {
			stateImg.setSelected(false);
		}
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contains check sets the direction. An id already present is removed, and any
				// other id is appended, so taps never add the same id twice.
				if (mChoseList.contains(bean.getId())) {
					mChoseList.remove(bean.getId());
					stateImg.setSelected(false);
				} else {
					mChoseList.add(bean.getId());
					stateImg.setSelected(true);
				}
				
				if (mListener != null) {
					// Reports the marker's state after the toggle, which always matches the id
					// list.
					mListener.onSelectItem(bean, stateImg.isSelected());
				}
			}
		});
		
		return view;
	}
	
	/**
	 * An empty url goes straight to the default icon. Otherwise the view gets the cached bitmap,
	 * or an async load with the default icon as placeholder, and any exception falls back to the
	 * default icon.
	 */
	private void setIcon(ImageView imageView, String iconUrl) {
		if (StringUtil.isEmpty(iconUrl)) {
			imageView.setImageResource(R.drawable.person_info_default_icon);
			return;
		}
		
		Bitmap bitmap = null;
		try {
			ImageCache mImgCache = ImageCache.from(mContext);
	        if(mImgCache.containsKey(iconUrl)) {
            	bitmap = mImgCache.get(iconUrl);
            }
	        
	        if (bitmap != null) {
	        	imageView.setImageBitmap(bitmap);
	        } else {
	        	AsyncLoadImage.getInstance(mContext).loadPortraits(imageView, iconUrl, ImageUtil.getFileName(iconUrl), true, R.drawable.person_info_default_icon);
	        }
		} catch (Exception e) {
			imageView.setImageResource(R.drawable.person_info_default_icon);
		}
	}

}
