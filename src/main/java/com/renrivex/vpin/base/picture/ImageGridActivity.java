/*
 * Shows one album folder's images in a grid and lets the user check several, within a total limit
 * that includes the images the caller already has. The image list arrives serialized in the
 * intent. Tapping a cell flips its isSelected flag and adds or removes its path in selectList, and
 * the grid and the done button's count are redrawn from these. Done replaces Bimp.drr with this
 * pass's paths and returns RESULT_OK; back closes without a result and leaves Bimp.drr as it was.
 */
package com.renrivex.vpin.base.picture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示一个相册文件夹中的图片并多选。已有 Bimp.max 张、最多 Bimp.MAX_COUNT 张；
 * 完成时 Bimp.drr 换成本次选中的图片路径，返回 RESULT_OK。
 */
public class ImageGridActivity extends Activity {

	private List<ImageItem> dataList;
	private List<String> selectList = new ArrayList<String>();
	private ImageGridAdapter adapter;
	private Button doneBtn;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpin_picture_image_grid);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(TestPicActivity.EXTRA_IMAGE_LIST);
		// A missing extra gives an empty grid instead of a crash in the adapter.
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		// Clears any checked state carried in the items, so the grid starts in step with the empty
		// selectList.
		for (ImageItem item : dataList) {
			item.isSelected = false;
		}
		initView();
	}

	private void initView() {
		View topView = findViewById(R.id.vpin_grid_top_layout);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.album_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		doneBtn = (Button) findViewById(R.id.vpin_image_grid_done_btn);
		doneBtn.setOnClickListener(mBtnOnClickListener);
		// Runs after doneBtn is assigned and first shows a count of zero.
		updateDoneBtn();

		GridView gridView = (GridView) findViewById(R.id.vpin_image_grid);
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selectList.remove(item.imagePath);
				} else if (Bimp.max + selectList.size() >= Bimp.MAX_COUNT) {
					Toast.makeText(ImageGridActivity.this,
							getString(R.string.warning_photo_select_max, Bimp.MAX_COUNT),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					item.isSelected = true;
					selectList.add(item.imagePath);
				}
				adapter.notifyDataSetChanged();
				updateDoneBtn();
			}
		});
	}

	private void updateDoneBtn() {
		doneBtn.setText(getString(R.string.album_done_btn, selectList.size()));
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vpin_image_grid_done_btn:
				// Clearing first leaves Bimp.drr holding only this pass's picks, in the order they
				// were checked.
				Bimp.drr.clear();
				Bimp.drr.addAll(selectList);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};

	private class ImageGridAdapter extends BaseAdapter {
		private Context mContext;

		ImageGridAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_picture_grid_item, null);
			}
			ImageItem item = dataList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.grid_item_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.grid_item_check);
			// Each bind decodes the thumbnail synchronously at a 120 edge. The check mark follows
			// isSelected, which the click handler keeps equal to membership in selectList.
			image.setImageBitmap(AlbumHelper.decodeThumbnail(item.imagePath, 120));
			check.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
