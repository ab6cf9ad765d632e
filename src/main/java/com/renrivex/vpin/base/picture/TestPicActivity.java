/*
 * Shows the device's photo albums in a grid so the user can open one and pick images. onCreate
 * initialises AlbumHelper, then initData copies the caller's chosen paths ("drr") and limit
 * ("max") into Bimp's static fields and loads the buckets, and then initView builds the grid.
 * Tapping a bucket opens ImageGridActivity with that bucket's image list. An OK result from it
 * sends Bimp.drr back to this screen's caller and closes the screen.
 */
package com.renrivex.vpin.base.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：相册展示类
 */
public class TestPicActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	public static Bitmap bimap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpin_picture_image_bucket);
		helper = AlbumHelper.getHelper();
		// Must run before initData, which asks the helper for the bucket list.
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	private void initTopView() {
		View layout_view = findViewById(R.id.vpin_pic_top_layout);
		TextView top_title_view = (TextView) layout_view
				.findViewById(R.id.top_title_text);
		top_title_view.setText(getResources().getString(R.string.album_title));

		ImageView back_imageview = (ImageView) layout_view
				.findViewById(R.id.top_back_imageview);
		back_imageview.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			List<String> tempList = intent.getStringArrayListExtra("drr");
			int max_count = intent.getIntExtra("max", 0);
			// A missing "max" extra sets the limit to 0.
			Bimp.MAX_COUNT = max_count;
			// Without a "drr" extra, Bimp.drr keeps whatever paths it already held from earlier
			// use.
			if (tempList != null) {
				Bimp.drr.clear();
				Bimp.drr.addAll(tempList);
				// Records the number of paths already chosen, for example 3 when three paths were
				// passed in.
				Bimp.max = Bimp.drr.size();
			}

			dataList = helper.getImagesBucketList(false); // 获得图片列表

			// Static placeholder bitmap, decoded again each time the screen is created.
			bimap = BitmapFactory.decodeResource(getResources(),
					R.drawable.picture_addpic_unfocused);
		}
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {

		initTopView();

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TestPicActivity.this,
						ImageGridActivity.class);
				// The cast relies on the bucket's list being serializable, which also needs
				// ImageItem to be Serializable.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				// Request code 2 is never checked in onActivityResult, which acts on any OK
				// result.
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open on the album list.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			// The paths go back under "drr", the same key initData reads.
			ArrayList<String> tempList = Bimp.drr;
			intent.putStringArrayListExtra("drr", tempList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
