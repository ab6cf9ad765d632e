/*
 * Lets the user search schools by typed text, pick several results and hand the picked list back
 * to the caller. onCreate reads the search type, limit, hint and preselected list from the intent,
 * then initView builds the widgets and setView shows the current picks as tags. Typing goes
 * through MyTextWatcher to request(), whose reply reaches notifyData to fill the result list;
 * tapping a row calls clickItem, which toggles that item through addSelect or removeSelect.
 * mSelectList, mSelectCodes and the children of mTagLayout are kept in step, so index i in each
 * refers to the same picked item.
 */
package com.renrivex.vpin.company.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.VPinSearchAdapter;
import com.renrivex.vpin.base.control.PersonSearchControl;
import com.renrivex.vpin.base.ui.AddFragActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CompanyUniversityQueryAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校搜索
 */
@SuppressLint("InflateParams")
public class CompanySearchSchoolActivity extends PersonSearchControl implements
		IClickItemListener {

	/** ListView */
	private ListView mSearchList;

	/** 进入界面后显示 */
	private LinearLayout mSelectedLayout;

	/** 输入框 */
	private EditText mSearchEdit;

	/** 清除按钮 */
	private ImageView mClearImage;

	/** 标签 */
	private LineBreakLayout mTagLayout;

	/**
	 * Holds the latest search results; this activity is passed as both context and click listener,
	 * so row taps arrive in clickItem.
	 */
	private VPinSearchAdapter mAdapter;

	/** 没有记录 */
	private LinearLayout mNoDataLayout;

	/** 是否正在请求 */
	private boolean isLoading;

	/**
	 * Title of the top bar, filled from a string resource in initTopView.
	 */
	private TextView mTitleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy removes this instance from the same shared list again.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an intent, or with a search_type of 0, the screen closes before any view is
		// built.
		if (intent == null) {
			finish();
		} else {
			mSearchType = intent.getIntExtra("search_type", 0);
			if (mSearchType == 0) {
				finish();
			} else {
				// max_count is -1 when the caller gives none; it reaches the adapter through
				// setData in notifyData.
				mMaxCount = intent.getIntExtra("max_count", -1);
				mSearchHint = intent.getStringExtra("search_hint");
				mSelectList = intent.getParcelableArrayListExtra("select_list");
				// A missing select_list becomes an empty list so the loops below and in
				// setTagLayout can run.
				if (mSelectList == null) {
					mSelectList = new ArrayList<BaseCodeModel>();
				}
				if (mSelectCodes == null) {
					mSelectCodes = new ArrayList<String>();
				}
				// mSelectCodes is rebuilt in the same order as mSelectList, e.g. picks [A with
				// code "x", B with code "y"] give codes ["x","y"], so one index serves both lists.
				mSelectCodes.clear();
				for (int m = 0; m < mSelectList.size(); m++) {
					mSelectCodes.add(mSelectList.get(m).code);
				}
				// initView must come first because setView, called from initData, uses the widgets
				// it looks up.
				initView();
				initData();
			}
		}
	}

	private void initView() {
		setContentView(R.layout.vpin_search_layout);
		initTopView();
		mSearchEdit = (EditText) findViewById(R.id.vpin_search_edit);
		mClearImage = (ImageView) findViewById(R.id.vpin_search_clean);
		mSearchList = (ListView) findViewById(R.id.vpin_search_list);
		// The footer is added before setAdapter, which ListView required for footers on older
		// Android versions.
		addFootView();
		mAdapter = new VPinSearchAdapter(this, this);
		mSearchList.setAdapter(mAdapter);
		// On entry the picked tags are shown and the result list stays hidden until text is typed.
		mSearchList.setVisibility(View.GONE);

		mSelectedLayout = (LinearLayout) findViewById(R.id.vpin_selected_layout);
		mSelectedLayout.setVisibility(View.VISIBLE);

		mTagLayout = (LineBreakLayout) findViewById(R.id.vpin_tag_layout);

		mSearchEdit.addTextChangedListener(new MyTextWatcher(mClearImage));
		mClearImage.setOnClickListener(mOnClickListener);

		mNoDataLayout = (LinearLayout) findViewById(R.id.vpin_search_no_data_layout);
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void initTopView() {
		View topView = findViewById(R.id.vpin_search_top);
		mTitleView = (TextView) topView.findViewById(R.id.top_title_text);
		mTitleView.setText(getResources().getString(R.string.vpin_search_title));

		TextView sureTxt = (TextView) topView
				.findViewById(R.id.top_sure_textview);
		sureTxt.setText(getResources().getString(R.string.dialog_ok_btn));
		sureTxt.setVisibility(View.VISIBLE);
		sureTxt.setOnClickListener(mOnClickListener);

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mOnClickListener);
	}

	/**
	 * One listener serves the clear icon, the back arrow and the sure button, told apart by view
	 * id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vpin_search_clean:
				mSearchEdit.setText("");
				break;
			case R.id.top_back_imageview:
				// Back finishes without setResult, so the caller gets the default cancelled result
				// and no list.
				finish();
				break;
			case R.id.top_sure_textview:
				hideSoftKeyWord(mSearchEdit);
				Intent intent = new Intent();
				// The current picks go back under the same "select_list" key that onCreate reads.
				intent.putParcelableArrayListExtra("select_list",
						(ArrayList<BaseCodeModel>) mSelectList);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void initData() {
		setView();
	}

	/**
	 * 设置显示信息
	 */
	private void setView() {
		// Resets the screen to its resting state: result list and no-data view hidden, picked tags
		// shown.
		mSearchList.setVisibility(View.GONE);
		mSelectedLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		mSearchEdit.setHint(mSearchHint);
		setTagLayout();
	}

	/**
	 * 添加FootView
	 */
	private void addFootView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.vpin_search_list_foot_view, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAddActivity(mSearchType);
			}
		});

		// Only search types 104, 113, 107 and 110 get the footer row; any other type shows no add
		// row. Passing false keeps the footer unselectable as a list item, so only its own click
		// listener reacts.
		switch (mSearchType) {
		case 104:
		case 113:
			mSearchList.addFooterView(view, null, false);
			break;
		case 107:
			mSearchList.addFooterView(view, null, false);
			break;
		case 110:
			mSearchList.addFooterView(view, null, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加新类型
	 */
	private void gotoAddActivity(int searchType) {
		Intent intent = new Intent();
		// The add screen gets the same search_type and is started without waiting for a result.
		intent.setClass(this, AddFragActivity.class);
		intent.putExtra("search_type", searchType);
		startActivity(intent);
	}

	/**
	 * 设置标签布局
	 */
	private void setTagLayout() {
		// With no picks the tag area is hidden and the method returns before touching the tag
		// views.
		if (mSelectList == null || mSelectList.size() == 0) {
			mSelectedLayout.setVisibility(View.GONE);
			return;
		}
		// All tags are rebuilt from scratch so child i of mTagLayout matches mSelectList index i.
		mTagLayout.removeAllViews();
		for (int k = 0; k < mSelectList.size(); k++) {
			createTagItemView(mTagLayout, mSelectList.get(k).name,
					mSelectList.get(k).code);
		}
	}

	@Override
	protected void notifyData(List<BaseCodeModel> list) {
		// A null or empty reply shows the no-data view and hides both the result list and the
		// tags.
		if (list == null || list.size() <= 0) {
			mSearchList.setVisibility(View.GONE);
			mSelectedLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mSearchList.setVisibility(View.VISIBLE);
			mSelectedLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.setData(list, mMaxCount);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void clickItem(int position) {
		hideSoftKeyWord(mSearchEdit);
		BaseCodeModel baseCodeModel = (BaseCodeModel) mAdapter
				.getItem(position);
		if (mSelectList == null) {
			mSelectList = new ArrayList<BaseCodeModel>();
		}
		if (mSelectCodes == null) {
			mSelectCodes = new ArrayList<String>();
		}
		// Matching is by code: e.g. codes ["x","y"] and a tapped row with code "y" removes index 1
		// from the list, the codes and the tag layout; an unknown code is appended instead.
		int selectIndex = -1;
		if (mSelectCodes.contains(baseCodeModel.code)) {
			selectIndex = mSelectCodes.indexOf(baseCodeModel.code);
			removeSelect(selectIndex);
		} else {
			addSelect(baseCodeModel);
		}
	}

	/**
	 * Builds one tag with the item's name and a hidden delete icon; the delete handler looks up
	 * the code's index when clicked, so it still finds the right position after earlier tags were
	 * removed.
	 */
	private void createTagItemView(final LineBreakLayout layout,
			String tagContent, final String code) {
		View view = LayoutInflater.from(CompanySearchSchoolActivity.this)
				.inflate(R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view
				.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != mSelectCodes) {
					removeSelect(mSelectCodes.indexOf(code));
				}
			}
		});
		layout.addView(view);
		// A long press on any tag shows or hides the delete icons on every tag at once.
		view.setOnLongClickListener(new MyLongClickListener(layout));
	}

	private class MyLongClickListener implements View.OnLongClickListener {

		private ViewGroup mGroup;

		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if (mGroup != null) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.vpin_tag_item_delete);
				// The new state is the opposite of the pressed tag's icon, e.g. hidden becomes
				// VISIBLE, and the loop below applies it to every tag so they always agree.
				int visible = imageView.getVisibility();
				if (visible == View.VISIBLE) {
					visible = View.GONE;
				} else {
					visible = View.VISIBLE;
				}
				int count = mGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView) v
							.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}
				// Returning true consumes the long press so no ordinary click follows it.
				return true;
			}
			return false;
		}
	}

	/**
	 * Removes the same index from the picked list, the codes and the tag views; position must be a
	 * valid index in all three.
	 */
	private void removeSelect(int position) {
		mSelectList.remove(position);
		mSelectCodes.remove(position);
		mTagLayout.removeViewAt(position);
		if (mSelectList == null || mSelectList.size() == 0) {
			mSelectedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends to both lists, then rebuilds every tag through setTagLayout.
	 */
	private void addSelect(BaseCodeModel baseCodeModel) {
		mSelectList.add(baseCodeModel);
		mSelectCodes.add(baseCodeModel.code);
		setTagLayout();
	}

	/**
	 * Drives the screen from the edit box; only afterTextChanged does any work.
	 */
	private class MyTextWatcher implements TextWatcher {
		private ImageView image;

		public MyTextWatcher(ImageView image) {
			this.image = image;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the text returns to the picked-tags view, shows the tags only if something
			// is picked, and hides the no-data view and the clear icon.
			if (s.length() == 0) {
				mSearchList.setVisibility(View.GONE);
				if (mSelectList != null && mSelectList.size() != 0) {
					mSelectedLayout.setVisibility(View.VISIBLE);
				} else {
					mSelectedLayout.setVisibility(View.GONE);
				}

				mNoDataLayout.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
			} else if (s.length() > 0) {
				// Any non-empty text shows the clear icon and starts a query.
				image.setVisibility(View.VISIBLE);
				// 请求
				request();
			}
		}
	}

	/**
	 * 请求 每次只能发送一个查询请求，不能同时发起多个查询请求
	 */
	public void request() {
		// Input typed while a request is running is queried once the reply arrives.
		if (isLoading) {
			return;
		}
		// Offline, a toast is shown and nothing is sent; isLoading stays false, so the next
		// keystroke tries again.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// The sent text is kept so the reply can be checked against what the box holds when it
		// arrives.
		final String query = mSearchEdit.getText().toString();
		CompanyUniversityQueryAPI api = new CompanyUniversityQueryAPI(this,
				query,
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						// Cleared first so the request() call below is not blocked by its own
						// earlier flag.
						isLoading = false;
						String text = mSearchEdit.getText().toString();
						// If the box was emptied meanwhile, the reply is dropped; the watcher has
						// already reset the view.
						if (text.length() == 0) {
							return;
						}
						// A reply for old text is stale: e.g. "bei" was sent but the box now holds
						// "beij", so the reply is discarded and "beij" is queried.
						if (!text.equals(query)) {
							request();
							return;
						}
						if (response.code == BasicResponse.SUCCESS) {
							CompanyUniversityQueryAPI.CompanyUniversityQueryAPIResponse res = (CompanyUniversityQueryAPI.CompanyUniversityQueryAPIResponse) response;
							notifyData(res.list);
						} else {
							toastIfActive(response.msg);
						}
					}
				});
		// Set just before queuing the request, so every send is followed by one onComplete that
		// clears it.
		isLoading = true;
		addRequest(api, this);
	}

}
