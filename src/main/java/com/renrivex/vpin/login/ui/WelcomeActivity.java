/*
 * Welcome pager of three full-screen images; tapping the last image closes the activity. initData
 * must run before initView because initView hands the page list to the adapter that initData
 * creates.
 */
package com.renrivex.vpin.login.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.WelcomeController;
import com.dranebex.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends WelcomeController {

	private MyPagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	/**
	 * 初始化data
	 */
	private void initData() {
		mAdapter = new MyPagerAdapter();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.welcome_layout);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_welcome_pager);
		// The list is set on the adapter before setAdapter, so the pager is attached to an adapter
		// that already holds its pages.
		List<View> list = getPagerList();
		mAdapter.setData(list);
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(mListener);
	}

	/**
	 * 获取pager数据
	 * 
	 * @return 欢迎页图片列表
	 */
	private List<View> getPagerList() {
		LayoutInflater inflater = getLayoutInflater();
		List<View> list = new ArrayList<View>();

		ImageView image = (ImageView) inflater.inflate(
				R.layout.welcome_item_layout, null);
		image.setImageResource(R.drawable.welcome1);
		list.add(image);

		image = (ImageView) inflater.inflate(R.layout.welcome_item_layout, null);
		image.setImageResource(R.drawable.welcome2);
		list.add(image);

		image = (ImageView) inflater.inflate(R.layout.welcome_item_layout, null);
		image.setImageResource(R.drawable.welcome3);
		// Only the third page has a click listener; tapping it finishes the welcome screen.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.add(image);

		return list;
	}

	/**
	 * 页面切换监听
	 */
	private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

		// All three callbacks are empty, so page changes trigger no action.
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
