/*
 * Shows a list of image addresses full screen in a pager, one ImageView per address, with a
 * 1-based position label. An address that is an existing local file is decoded at once; any other
 * address gets a placeholder and is loaded in the background. Tapping any image closes the screen.
 */
package com.renrivex.vpin.base.picture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.adapter.MyPagerAdapter;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：全屏查看图片。"drr" 为图片地址（本地路径或服务器地址）列表，"ID" 为先显示的序号；
 * 左右滑动切换，点击图片关闭。
 */
public class PhotoActivity extends Activity {

	private TextView mIndexText;
	private List<String> mPathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpin_picture_photo_layout);
		mPathList = getIntent().getStringArrayListExtra("drr");
		if (mPathList == null) {
			mPathList = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("ID", 0);
		// An out-of-range start is reset to the first page; for example, ID 5 with three paths
		// opens page 0.
		if (index < 0 || index >= mPathList.size()) {
			index = 0;
		}

		List<View> views = new ArrayList<View>();
		for (String path : mPathList) {
			ImageView imageView = new ImageView(this);
			if (new File(path).exists()) {
				imageView.setImageBitmap(ImageUtil.loadPictureFromSDPath(path));
			} else {
				imageView.setImageResource(R.drawable.vpin_photo_default);
				// Anything that is not an existing file, such as a server address, goes to the
				// shared AsyncImageLoader with the name ImageUtil.getFileName derives from it.
				AsyncImageLoader.getInstance().loadPortraits(imageView, path,
						ImageUtil.getFileName(path), false, R.drawable.vpin_photo_default);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			views.add(imageView);
		}

		mIndexText = (TextView) findViewById(R.id.vpin_photo_index_text);
		ViewPager pager = (ViewPager) findViewById(R.id.vpin_photo_pager);
		MyPagerAdapter adapter = new MyPagerAdapter();
		adapter.setData(views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly because the change listener does not fire when the pager is already on
		// the start page, as it is for index 0.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Shows the 0-based position as 1-based, so position 2 of five paths reads 3/5.
		mIndexText.setText((position + 1) + "/" + mPathList.size());
	}
}
