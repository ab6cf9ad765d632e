/*
 * Lets the user pick several coded items through a text search and returns the whole set of picks.
 * onCreate reads the search type, hint, max count and current picks from the intent, then builds
 * the screen. Each edit runs the inherited getQueryStr and loadDataBase, and results come back
 * through the notifyData override into the list adapter. Tapping a result toggles it in two
 * parallel lists, mSelectList and mSelectCodes, and in the tag row; all three must stay in the
 * same order. The confirm button sends mSelectList back as the activity result.
 */
package com.renrivex.vpin.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.VPinSearchAdapter;
import com.renrivex.vpin.base.control.PersonSearchControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用搜索 只支持多选
 */
@SuppressLint("InflateParams")
public class SearchActivity extends PersonSearchControl implements
		IClickItemListener {
	/**
	 * Row holding the tags; it shows only while the field is empty and at least one pick exists,
	 * and notifyData hides it whenever results are shown.
	 */
	private LinearLayout mSelectedLayout;
	/**
	 * Holds one tag view per pick, at the same index as that pick in mSelectList, so removeSelect
	 * can drop a tag by position.
	 */
	private LineBreakLayout mTagLayout;

	// 最上边一行
	private TextView mTitleView;

	private EditText mSearchEdit;

	private ImageView mClearImage;

	private VPinSearchAdapter mAdapter;

	private ListView mSearchList;

	private LinearLayout mNoDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in a shared list and removed again in onDestroy, which still runs when
		// onCreate calls finish below.
		ConfigUtil.operActivityList.add(SearchActivity.this);
		Intent intent = getIntent();
		if (null == intent) {
			finish();
		} else {
			mSearchType = intent.getIntExtra("search_type", 0);
			// Zero is also the default for an absent extra, so a caller that sends no type gets a
			// screen that closes at once without building any view.
			if (mSearchType == 0) {
				finish();
				return;
			}
			// Is -1 when the caller sends no limit; the value is only handed to the adapter in
			// notifyData.
			mMaxCount = intent.getIntExtra("max_count", -1);
			mSearchHint = intent.getStringExtra("search_hint");
			mSelectList = intent.getParcelableArrayListExtra("select_list");
			if (mSelectList == null)
				mSelectList = new ArrayList<BaseCodeModel>();
			if (mSelectCodes == null) {
				mSelectCodes = new ArrayList<String>();
			}
			// mSelectCodes mirrors mSelectList by index: picks with codes "x" and "y" give ["x",
			// "y"], and clickItem and the tag delete icons rely on the two lists lining up.
			mSelectCodes.clear();
			for (int i = 0; i < mSelectList.size(); i++) {
				mSelectCodes.add(mSelectList.get(i).code);
			}
			// 页面初始化
			initView();
			// Must follow initView, since setView writes into the views that initView looks up.
			initData();
		}
	}

	// 初始化界面
	private void initView() {
		setContentView(R.layout.vpin_search_layout);
		initTopView();
		mSearchEdit = (EditText) findViewById(R.id.vpin_search_edit);
		mClearImage = (ImageView) findViewById(R.id.vpin_search_clean);
		mSearchList = (ListView) findViewById(R.id.vpin_search_list);
		// add foot view,根据不同的类型加入不同的底部view
		addFootView();
		// The adapter is set only after addFootView has added the footer, because on older
		// platform levels ListView rejects footers added after setAdapter.
		mAdapter = new VPinSearchAdapter(this, SearchActivity.this);
		mSearchList.setAdapter(mAdapter);
		mSearchList.setVisibility(View.GONE);

		// 选择的值
		mSelectedLayout = (LinearLayout) findViewById(R.id.vpin_selected_layout);
		mSelectedLayout.setVisibility(View.VISIBLE);
		// 设置标签布局
		mTagLayout = (LineBreakLayout) findViewById(R.id.vpin_tag_layout);
		// The watcher drives every search, and the clear icon is passed in so it shows only while
		// there is text.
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

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// 返回按钮
				finish();
				break;
			case R.id.top_sure_textview:
				// 返回数据
				hideSoftKeyWord(mSearchEdit);
				Intent intent = new Intent();
				// Every assignment in this class gives mSelectList an ArrayList, so the cast
				// holds; the caller gets the full current set of picks, which may be empty.
				intent.putParcelableArrayListExtra("select_list",
						(ArrayList<BaseCodeModel>) mSelectList);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.vpin_search_clean:
				mSearchEdit.setText("");
				break;
			}
		}
	};

	private void initData() {
		setView();
	}

	// 初始化视图
	private void setView() {
		mSearchList.setVisibility(View.GONE);
		mSelectedLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		// A null hint from an absent extra just leaves the field without a hint.
		mSearchEdit.setHint(mSearchHint);
		// 设置选项卡视图
		setTagLayout();
	}

	// 根据类型添加不同的底部view
	private void addFootView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.vpin_search_list_foot_view, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入到add界面去
				gotoAddActivity(mSearchType);
			}
		});

		// Only types 104, 113, 107 and 110 get the footer that opens AddFragActivity; any other
		// type gets none. The false flag makes the footer unselectable as a list row, so only its
		// own click listener reacts.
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
		}
	}

	/**
	 * Uses startActivity rather than startActivityForResult, so this screen gets nothing back from
	 * the add screen.
	 */
	private void gotoAddActivity(int type) {
		Intent intent = new Intent();
		intent.setClass(this, AddFragActivity.class);
		intent.putExtra("search_type", type);
		startActivity(intent);
	}

	private void setTagLayout() {
		// With no picks the whole selected row is hidden and no tags are built.
		if (mSelectList == null || mSelectList.size() == 0) {
			mSelectedLayout.setVisibility(View.GONE);
			return;
		}

		// Rebuilt from scratch on each call, so after addSelect the tags again match mSelectList
		// one for one.
		mTagLayout.removeAllViews();
		for (int i = 0; i < mSelectList.size(); i++) {
			createTagItemView(mTagLayout, mSelectList.get(i).name,
					mSelectList.get(i).code);
		}

	}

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
			// Clearing the text returns to the pick view: the results and the no-data layout hide,
			// and the tag row shows again only if picks exist.
			if (s.length() == 0) {
				mSearchList.setVisibility(View.GONE);
				// 判断selectList中是否有值
				if (mSelectList == null || mSelectList.size() == 0) {
					mSelectedLayout.setVisibility(View.GONE);
				} else {
					mSelectedLayout.setVisibility(View.VISIBLE);
				}
				mNoDataLayout.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
			} else if (s.length() > 0) {
				image.setVisibility(View.VISIBLE);
				// Text of only spaces still takes this branch, with an empty string after trim.
				String str = s.toString().trim();
				String query = getQueryStr(str);
				loadDataBase(query);
			}

		}

	}

	/**
	 * 通告数据显示
	 * 
	 * @param list
	 */
	@Override
	protected void notifyData(List<BaseCodeModel> list) {
		// Any result, empty or not, hides the tag row while a search is on screen; an empty result
		// shows the no-data layout instead of the list.
		if (list == null || list.size() <= 0) {
			mSearchList.setVisibility(View.GONE);
			mSelectedLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mSearchList.setVisibility(View.VISIBLE);
			mSelectedLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			// mMaxCount goes along with the data, so the adapter receives the caller's limit.
			mAdapter.setData(list, mMaxCount);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(SearchActivity.this);
		super.onDestroy();
	}

	@Override
	public void clickItem(int position) {
		hideSoftKeyWord(mSearchEdit);
		BaseCodeModel model = (BaseCodeModel) mAdapter.getItem(position);
		if (mSelectList == null) {
			mSelectList = new ArrayList<BaseCodeModel>();
		}
		if (mSelectCodes == null) {
			mSelectCodes = new ArrayList<String>();
		}
		// Toggles by code: a result whose code is already picked is removed at that code's index,
		// and any other result is appended. With picks coded ["a", "b"], tapping the result coded
		// "b" removes index 1 from both lists and the second tag view.
		if (mSelectCodes.contains(model.code)) {
			// 在选中的列表中
			removeSelect(mSelectCodes.indexOf(model.code));
		} else {
			// 没有在选中的列表中
			addSelect(model);
		}

	}

	/**
	 * 创建子节点显示
	 * 
	 * @param tagFlowLayout
	 * @param tagContent
	 */
	private void createTagItemView(LineBreakLayout tagFlowLayout,
			String tagContent, final String code) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);
		// Delete icons start hidden; a long press on any tag shows or hides all of them together.
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectCodes != null) {
					// The index is looked up by code at click time rather than fixed when the tag
					// is built, so it stays right after earlier picks have been removed and the
					// rest have shifted.
					removeSelect(mSelectCodes.indexOf(code));
				}
			}
		});
		tagFlowLayout.addView(view);
		view.setOnLongClickListener(new MyLongClickListener(tagFlowLayout));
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
				int visible = 0;
				// The pressed tag decides the new state: if its icon is showing, every icon in the
				// group is hidden, otherwise every icon is shown.
				if (imageView.getVisibility() == View.VISIBLE) {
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
				// Returning true consumes the long press.
				return true;
			}
			return false;
		}
	}

	/**
	 * 移除选中项
	 * 
	 * @param idx
	 */
	private void removeSelect(int idx) {
		// The same index is removed from both lists and from the tag row, which keeps the three
		// aligned.
		mSelectList.remove(idx);
		mSelectCodes.remove(idx);
		mTagLayout.removeViewAt(idx);
		if (mSelectList == null || mSelectList.size() == 0) {
			mSelectedLayout.setVisibility(View.GONE);
		}
	}

	private void addSelect(BaseCodeModel baseCodeModel) {
		mSelectList.add(baseCodeModel);
		mSelectCodes.add(baseCodeModel.code);
		// setTagLayout rebuilds every tag, so the new pick appears at the end of the row.
		setTagLayout();
	}

}
