/*
 * Second step of creating a CV objective: the user picks industries, positions and cities on
 * separate picker screens, types a pay value and an optional message, then saves. Taps on a
 * field's edit text or icon go through mLayoutOnClickListener to gotoSelectActivity or
 * gotoSearchActivity with a request code (5 industry, 1 position, 2 city). onActivityResult uses
 * that code to rebuild the matching name and code lists inherited from
 * PersonCVCreateSecondControl, and setItemData redraws them as tags. save checks those lists, the
 * pay text and the network before calling the inherited saveData and then insertObjective.
 * Long-pressing a tag toggles the delete icons, and deleting a tag calls deleteTag with the same
 * request code.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListExpandSelectActivity;
import com.renrivex.vpin.base.ui.SearchActivity;
import com.renrivex.vpin.person.control.PersonCVCreateSecondControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonCVCreateSecondActivity extends PersonCVCreateSecondControl {
	/**
	 * Shows how many of the 50 allowed message characters remain; only mTextWatcher updates it.
	 */
	private TextView mMsgControl;
	private EditText mBusiEdit, mPostEdit, mCityEdit, mPayEdit, mMsgEdit;
	/**
	 * Each LineBreakLayout holds the chosen tags for one field and is shown in place of its edit
	 * text whenever that field has selections; see setItemData.
	 */
	private LineBreakLayout mBusiLineBreak, mPostLineBreak, mCityLineBreak;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity in the shared ConfigUtil.operActivityList; onDestroy removes it,
		// so the two calls must stay paired.
		ConfigUtil.operActivityList.add(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.person_cv_create_second_layout);
		initTopView();
		initContentView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and pause calls mirror the page-start and resume calls in onResume under
		// the same page name.
		MobclickAgent.onPageEnd(PersonCVCreateSecondActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonCVCreateSecondActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initTopView() {
		View topView = (View) findViewById(R.id.cv_create_second_top);
		TextView titleView = (TextView) topView
				.findViewById(R.id.top_title_text);
		titleView
				.setText(getResources().getString(R.string.person_cv_create_title));

		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		initBusiView();
		initPostView();
		initCityView();
		initPayAndMsgView();

		Button saveBtn = (Button) findViewById(R.id.cv_create_second_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
		saveBtn.setVisibility(Button.VISIBLE);
		Button cancelBtn = (Button) findViewById(R.id.cv_create_second_cancel_btn);
		cancelBtn.setOnClickListener(mBtnOnClickListener);
		cancelBtn.setVisibility(Button.VISIBLE);
	}

	private void initBusiView() {
		mBusiEdit = (EditText) findViewById(R.id.cv_create_second_busi_edit);
		mBusiLineBreak = (LineBreakLayout) findViewById(R.id.cv_create_second_busi_tag_layout);
		ImageView busiIcon = (ImageView) findViewById(R.id.cv_create_second_busi_icon);

		// Tag layouts start hidden so the edit text is the visible tap target until a selection
		// comes back; the post and city views follow the same rule.
		mBusiLineBreak.setVisibility(View.GONE);
		// Taps on the edit text and on the icon both reach mLayoutOnClickListener, which opens the
		// industry picker.
		mBusiEdit.setOnClickListener(mLayoutOnClickListener);
		busiIcon.setOnClickListener(mLayoutOnClickListener);
	}

	private void initPostView() {
		mPostEdit = (EditText) findViewById(R.id.cv_create_second_post_edit);
		mPostLineBreak = (LineBreakLayout) findViewById(R.id.cv_create_second_post_tag_layout);
		ImageView postIcon = (ImageView) findViewById(R.id.cv_create_second_post_icon);

		mPostLineBreak.setVisibility(View.GONE);
		postIcon.setOnClickListener(mLayoutOnClickListener);
		mPostEdit.setOnClickListener(mLayoutOnClickListener);
	}

	private void initCityView() {
		mCityEdit = (EditText) findViewById(R.id.cv_create_second_city_edit);
		mCityLineBreak = (LineBreakLayout) findViewById(R.id.cv_create_second_city_tag_layout);
		ImageView cityIcon = (ImageView) findViewById(R.id.cv_create_second_city_icon);

		mCityLineBreak.setVisibility(View.GONE);
		cityIcon.setOnClickListener(mLayoutOnClickListener);
		mCityEdit.setOnClickListener(mLayoutOnClickListener);
	}

	private void initPayAndMsgView() {
		mPayEdit = (EditText) findViewById(R.id.cv_create_second_pay_edit);
		mMsgEdit = (EditText) findViewById(R.id.cv_create_second_message_edit);
		mMsgControl = (TextView) findViewById(R.id.cv_create_second_message_control);

		// The watcher keeps mMsgControl in step with the message length as the user types.
		mMsgEdit.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a result without data leaves the current selections and tags
		// untouched.
		if (resultCode == RESULT_OK && null != data) {
			// Each picker returns its whole selection under select_list, which replaces the
			// earlier choice rather than adding to it.
			List<BaseCodeModel> list = data
					.getParcelableArrayListExtra("select_list");
			switch (requestCode) {
			case 1:// 职位返回
				if (list != null && list.size() != 0) {
					// Both parallel lists are created together if either is missing and then
					// cleared, so names and codes stay index-aligned: name i belongs to code i.
					if (mPostList == null || mPostCodeList == null) {
						mPostList = new ArrayList<String>();
						mPostCodeList = new ArrayList<String>();
					}
					mPostList.clear();
					mPostCodeList.clear();
					for (int i = 0; i < list.size(); i++) {
						mPostList.add(list.get(i).name);
						mPostCodeList.add(list.get(i).code);
					}
				} else {
					// An empty or missing selection resets both lists to null; setItemData then
					// hides the tag row and shows the edit text again, and save will reject the
					// form.
					mPostList = null;
					mPostCodeList = null;
				}
				setItemData(mPostLineBreak, mPostEdit, mPostList,
						1);
				break;
			case 2:// 城市返回
				if (list != null && list.size() != 0) {
					if (mAddrList == null || mAddrCodeList == null) {
						mAddrList = new ArrayList<String>();
						mAddrCodeList = new ArrayList<String>();
					}
					mAddrList.clear();
					mAddrCodeList.clear();
					for (int i = 0; i < list.size(); i++) {
						mAddrList.add(list.get(i).name);
						mAddrCodeList.add(list.get(i).code);
					}
				} else {
					mAddrList = null;
					mAddrCodeList = null;
				}
				setItemData(mCityLineBreak, mCityEdit, mAddrList,
						2);
				break;
			case 5:// 行业返回
				if (list != null && list.size() != 0) {
					if (mBusiList == null || mBusCodeList == null) {
						mBusiList = new ArrayList<String>();
						mBusCodeList = new ArrayList<String>();
					}
					mBusiList.clear();
					mBusCodeList.clear();
					for (int i = 0; i < list.size(); i++) {
						mBusCodeList.add(list.get(i).code);
						// A code of "10" is shown with the objective_all_busi string instead of
						// its returned name, while the code itself is stored unchanged; e.g.
						// picking codes 10 and 23 gives names [objective_all_busi text, name of
						// 23] and codes [10, 23].
						if(StringUtil.isEqually(list.get(i).code, "10")){
							mBusiList.add(getString(R.string.objective_all_busi));
						}else{
						mBusiList.add(list.get(i).name);
						}
					}
				} else {
					mBusiList = null;
					mBusCodeList = null;
	
				}
				setItemData(mBusiLineBreak, mBusiEdit, mBusiList,
						5);
				break;
			}
		}
	}
	/**
	 * 为行业职位页面
	 * @param layout
	 * @param editText
	 * @param list
	 * @param requestCode
	 */
	private void setItemData(LineBreakLayout layout, EditText editText,
			List<String> list, int requestCode) {
		// Rebuilds the tag row from scratch: old tags are removed, one tag view is added per name,
		// and the row and edit text swap visibility so only one of them shows. A null layout makes
		// the call do nothing.
		if (layout != null) {
			layout.removeAllViews();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					createTagItemView(layout, editText, list.get(i), requestCode);
				}
				layout.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The tag is inflated with a null parent and gets its layout params from layout.addView. Its
	 * delete icon starts hidden until a long press reveals it. Deleting removes the view, shows
	 * the edit text again once the row is empty, and passes the tag text and request code to
	 * deleteTag.
	 */
	@SuppressLint("InflateParams")
	private void createTagItemView(final LineBreakLayout layout,
			final EditText edit, final String tagContent, final int requestCode) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);

		TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);

		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(view);
				if (layout.getChildCount() == 0) {
					layout.setVisibility(View.GONE);
					edit.setVisibility(View.VISIBLE);
				}
				deleteTag(tagContent, requestCode);
			}
		});
		layout.addView(view);
		layout.requestLayout();

		view.setOnLongClickListener(new MyLongClickListener(layout));
	}

	/**
	 * A long press toggles the delete icons of every tag in the group at once, and the pressed
	 * tag's current icon state decides the new one: if its icon is GONE, all icons become VISIBLE.
	 * It returns true to consume the event, and false only when no group was given.
	 */
	private class MyLongClickListener implements View.OnLongClickListener {
		private ViewGroup mGroup;

		public MyLongClickListener(ViewGroup group) {
			this.mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if (mGroup != null) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.vpin_tag_item_delete);
				int visible;
				if (imageView.getVisibility() == View.VISIBLE) {
					visible = View.GONE;
				} else {
					visible = View.VISIBLE;
				}

				int count = mGroup.getChildCount();
				View v = null;
				ImageView imgView = null;
				for (int i = 0; i < count; i++) {
					v = mGroup.getChildAt(i);
					imgView = (ImageView) v
							.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}
				return true;
			}
			return false;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Displays 50 minus the length, e.g. 12 characters shows 38. Past 50 the counter keeps
			// its last value, because this watcher does not trim the text.
			if (s.length() <= 50) {
				mMsgControl.setText((50 - s.length())
						+ "");
			}
		}
	};

	/**
	 * Positions use the search screen instead of the list picker, with search type 104 and at most
	 * 3 selections; the result comes back under request code 1.
	 */
	private void selectPost() {
		List<BaseCodeModel> selectPost = getSelectList(mPostList, mPostCodeList);
		gotoSearchActivity(104, selectPost,
				1, 3,
				getString(R.string.search_position_hint));
	}


	/**
	 * Opens the list picker with the current selection; maxCount caps how many items it may
	 * return, and requestCode routes the result in onActivityResult.
	 */
	private void gotoSelectActivity(int type, String title,
			List<BaseCodeModel> selectList, int maxCount, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, ListExpandSelectActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("title", title);
		intent.putExtra("max_count", maxCount);
		// The cast needs selectList to be an ArrayList or null; any other List implementation
		// throws ClassCastException here, and the same holds in gotoSearchActivity.
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}

	private void gotoSearchActivity(int type, List<BaseCodeModel> selectList,
			int requestCode, int maxCount, String hint) {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("max_count", maxCount);
		intent.putExtra("search_hint", hint);
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cv_create_second_save_btn:
				save();
				break;
			case R.id.cv_create_second_cancel_btn:
				// Cancel goes through saveResult, which reports RESULT_OK to the caller and then
				// finishes.
				saveResult();
				break;
			case R.id.top_back_imageview:
				finish();
				break;
			}
		}
	};

	private View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.cv_create_second_busi_icon:
			case R.id.cv_create_second_busi_edit:
				// Industry picker: search type 115, at most 3 picks, with the result under request
				// code 5.
				List<BaseCodeModel> selectList = getSelectList(mBusiList,
						mBusCodeList);
				gotoSelectActivity(115,
						getString(R.string.select_busi_title), selectList,
						3,
						5);
				break;
			case R.id.cv_create_second_post_icon:
			case R.id.cv_create_second_post_edit:
				selectPost();
				break;
			case R.id.cv_create_second_city_icon:
			case R.id.cv_create_second_city_edit:
				List<BaseCodeModel> selectAddress = getSelectList(mAddrList,
						mAddrCodeList);
				// City picker: search type 114, at most 3 picks, with the result under request
				// code 2.
				gotoSelectActivity(114,
						getString(R.string.select_address_title),
						selectAddress, 3,
						2);
				break;
			default:
				break;
			}
		}
	};

	private void save() {
		// Checks run in a fixed order (city, industry, position, pay) and stop at the first
		// failure with a single toast.
		if (mAddrList == null || mAddrList.size() == 0) {
			showToast(R.string.error_obj_addr_not_null, this);
			return ;
		}
		if (mBusiList == null || mBusiList.size() == 0) {
			showToast(R.string.error_obj_busi_not_null, this);
			return ;
		}
		if (mPostList == null || mPostList.size() == 0) {
			showToast(R.string.error_obj_post_not_null, this);
			return ;
		}

		mPayTag = mPayEdit.getText().toString().trim();
		if (StringUtil.isEmpty(mPayTag)) {
			showToast(R.string.error_obj_pay_not_null, this);
			return ;
		}

		// The message may be empty; only its trimmed text is stored in mMsg.
		mMsg = mMsgEdit.getText().toString().trim();
		// Network is checked last, after mPayTag and mMsg are stored, and saveData and
		// insertObjective run, in that order, only when connected.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		saveData();
		insertObjective();
	}

	@Override
	protected void saveResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the registration made in onCreate before the framework teardown.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
