/*
 * Draws each album folder as a row with its first image's thumbnail, its name and its image count.
 * The list comes from the caller and is held, not copied, so changes to it appear once the adapter
 * is notified.
 */
package com.renrivex.vpin.base.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;

import java.util.List;

/**
 * 功能：相册文件夹列表的适配器，显示首张图片、文件夹名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBucket> mDataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks getView for none.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_picture_bucket_item, null);
		}
		ImageBucket bucket = mDataList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.bucket_item_image);
		TextView name = (TextView) convertView.findViewById(R.id.bucket_item_name);
		TextView count = (TextView) convertView.findViewById(R.id.bucket_item_count);
		name.setText(bucket.bucketName);
		count.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			// The thumbnail is decoded on the calling thread at every bind, down-sampled for an
			// edge of 120; a folder with no images shows the shared TestPicActivity.bimap instead.
			image.setImageBitmap(AlbumHelper.decodeThumbnail(bucket.imageList.get(0).imagePath, 120));
		} else {
			image.setImageBitmap(TestPicActivity.bimap);
		}
		return convertView;
	}
}
