/*
 * Read-only company profile screen. onCreate copies the company id (c_id) and a CompanyInfoBean
 * (company_info) from the launching intent into fields of PersonCompanyControl, builds the view,
 * then calls the inherited initData. setDataView overrides the superclass hook: it writes the
 * name, description and service text, maps the numeric scale and nature values to labels from
 * string arrays, and lays out one thumbnail per figure URL. Thumbnails come from local storage
 * when present and otherwise from AsyncImageLoader. Tapping a thumbnail opens PhotoActivity on the
 * full URL list.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.person.control.PersonCompanyControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.CompanyInfoBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;

public class PersonCompanyDetailActivity extends PersonCompanyControl {
	private TextView mCompanyName, mCompanyNature, mCompanyScale, mCompanyService,
			mCompanyDesc;
	private HorizontalScrollView mFigureImgList;
	private LinearLayout mFigureBreakLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = this.getIntent();
		// Without an intent nothing is built and the activity closes.
		if (null == intent) {
			finish();
		} else {
			mCompanyId = intent.getStringExtra("c_id");
			mInfoBean = (CompanyInfoBean) intent.getParcelableExtra("company_info");
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonCompanyDetailActivity.class
				.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonCompanyDetailActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_company_detail_layout);
		initTopView();
		initContentView();
	}

	private void initTopView() {
		View topView = (View) findViewById(R.id.company_detail_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(
				R.string.person_company_detail_title));

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mCompanyName = (TextView) findViewById(R.id.person_company_name_txt);
		mCompanyScale = (TextView) findViewById(R.id.person_company_scale_txt);
		mCompanyNature = (TextView) findViewById(R.id.person_company_nature_txt);
		mCompanyDesc = (TextView) findViewById(R.id.person_company_desc_txt);
		mCompanyService = (TextView) findViewById(R.id.person_company_service_txt);
		mFigureImgList = (HorizontalScrollView) findViewById(R.id.person_company_pic_img_list);
		mFigureBreakLayout = (LinearLayout) findViewById(R.id.person_company_pic_img_layout);
	}

	@Override
	protected void setDataView() {
		mCompanyName.setText(mName);
		setScaleView();
		setNatureView();
		mCompanyDesc.setText(mDesc);
		mCompanyService.setText(mService);
		setFigureView();
	}

	/**
	 * mScale is a 1-based index into company_scale_menu, so "2" shows element 1. A value parsed as
	 * 0, or larger than the array length, gives empty text. setNatureView applies the same rule to
	 * mNature and company_nature_menu.
	 */
	private void setScaleView() {
		String[] natureArray = getResources().getStringArray(
				R.array.company_scale_menu);
		int nature = StringUtil.stringToInteger(mScale, 0);
		if (nature > 0 && nature <= natureArray.length) {
			mCompanyScale.setText(natureArray[nature - 1]);
		} else {
			mCompanyScale.setText("");
		}
	}

	private void setNatureView() {
		String[] natureArray = getResources().getStringArray(
				R.array.company_nature_menu);
		int nature = StringUtil.stringToInteger(mNature, 0);
		if (nature > 0 && nature <= natureArray.length) {
			mCompanyNature.setText(natureArray[nature - 1]);
		} else {
			mCompanyNature.setText("");
		}
	}

	private void setFigureView() {
		// The scroll row is hidden when there are no figure URLs. Otherwise its inner layout is
		// cleared first so that repeated setDataView calls do not duplicate thumbnails.
		if (mFigureUrlList != null && mFigureUrlList.size() > 0) {
			mFigureImgList.setVisibility(View.VISIBLE);
			mFigureBreakLayout.removeAllViews();
			for(int i=0;i<mFigureUrlList.size();i++){
				// Each image is guarded on its own, so one failure skips only that thumbnail.
				try {
					Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil
							.getPhotoPath(mFigureUrlList.get(i)));
					createImageView(mFigureBreakLayout, mFigureUrlList.get(i),
							bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			mFigureImgList.setVisibility(View.GONE);
		}
	}

	private View createImageView(LinearLayout layout, final String url, Bitmap bitmap) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.person_accessory_img_item_view, null);

		ImageView photoView = (ImageView) view
				.findViewById(R.id.accessory_img_item_view);
		ImageView deleteView = (ImageView) view.findViewById(R.id.delete_btn);

		
		// The delete button of the shared item layout stays hidden because this screen only views
		// images.
		deleteView.setVisibility(View.GONE);
		
		// Any exception while setting the image falls back to the default photo drawable.
		try {
			if (bitmap == null) {
				// 当从本地读取不到的时候，那么就启动线程去下载
				AsyncImageLoader.getInstance()
						.loadPortraits(
								photoView,
								ConfigUtil.getLoginId(),
								url,
								ImageUtil.getFileName(url), true,
								R.drawable.vpin_photo_default);
			} else {
				photoView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			photoView.setImageResource(R.drawable.vpin_photo_default);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickImg(url);
			}
		});
		layout.addView(view);
		return view;
	}

	private void onClickImg(String url) {
		Intent intent = new Intent(this, PhotoActivity.class);
		// indexOf finds the first match, so with duplicate URLs the viewer opens at the first
		// copy. The cast needs mFigureUrlList to be an ArrayList.
		int index = mFigureUrlList.indexOf(url);
		intent.putStringArrayListExtra("drr", (ArrayList<String>) mFigureUrlList);
		intent.putExtra("ID", index);
		startActivity(intent);
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
