/*
 * Shows a list of attachment images, one per path or URL string, each with a delete button that
 * starts hidden. setData copies the strings in, and getView builds a new row on every call. Each
 * row first tries to load its image from local storage and falls back to the asynchronous loader.
 * A long press on the image toggles the delete button with an animation. A tap on the delete
 * button sends the position to the delete listener, and a tap on the image sends it to the click
 * listener.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.IDeleteItemListener;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件展示Adapter
 */
public class AccessoryAdapter extends BaseAdapter {

	private Context mContext;
	private IDeleteItemListener mListener;
	private IClickItemListener mClickItemListener;
	private List<String> mList = new ArrayList<String>();

	public AccessoryAdapter(Context context, IDeleteItemListener listener, IClickItemListener clickListener) {
		this.mContext = context;
		this.mListener = listener;
		this.mClickItemListener = clickListener;
	}

	/**
	 * Clears and then copies the strings, so later changes to the caller's list are not seen. The
	 * given list must not be null, and the list view redraws only after notifyDataSetChanged.
	 */
	public void setData(List<String> list) {
		if (mList != null) {
			mList.clear();
		}
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && mList.size() > position) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (mList != null && mList.size() > position) ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row, and a delete button shown by a
		// long press is hidden again when the row is rebound.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
		final ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
		final ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_btn);
		deleteIcon.setVisibility(View.GONE);
		String url = mList.get(position);
		try {
			// An empty string gets the default picture at once. Otherwise a local decode is tried
			// first, and the asynchronous loader is asked only when that gives no bitmap, with the
			// default picture passed as placeholder.
			if (StringUtil.isEmpty(url)) {
				photoView.setImageResource(R.drawable.vpin_photo_default);

			} else {
				Bitmap bitmap = ImageUtil.loadPictureFromSDPath(url);
				if (bitmap == null) {
					AsyncImageLoader.getInstance().loadPortraits(photoView, ConfigUtil.getLoginId(), url, ImageUtil.getFileName(url), true,
							R.drawable.vpin_photo_default);
				} else {
					photoView.setImageBitmap(bitmap);
				}
			}

		} catch (Exception e) {
			// Load failures are only printed; the row is still returned with all its listeners.
			e.printStackTrace();
		}
		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteItem(position);
				}
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickItemListener != null) {
					mClickItemListener.clickItem(position);
				}
			}
		});
		photoView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no ordinary click follows it.
				if (deleteIcon.getVisibility() == View.GONE) {
					Animation longClick = AnimationUtils.loadAnimation(mContext, R.anim.long_click_item);
					photoView.startAnimation(longClick);
					deleteIcon.setVisibility(View.VISIBLE);

				} else {
					Animation longClick = AnimationUtils.loadAnimation(mContext, R.anim.restore_long_click);
					photoView.startAnimation(longClick);
					deleteIcon.setVisibility(View.GONE);
				}

				return true;
			}
		});
		return view;
	}
}
