/*
 * Lets the user pick PersonGroupBean entries from a list and returns the picks to the caller. The
 * "has_group_item" names are stored in mHadList before the control layer's initData loads data and
 * calls notifyData. notifyData filters the data through matchShowList and shows either the list or
 * an empty layout. Adapter selections are added to and removed from mChooseList. Confirm calls
 * addGroupList, and addResult returns the picks as "group_add_list". Leaving with pending picks
 * first asks whether to discard them.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupAddAdapter;
import com.renrivex.vpin.person.control.PersonGroupAddControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 添加课堂
 * 
 */
public class PersonGroupAddActivity extends PersonGroupAddControl implements PersonGroupAddAdapter.OnSelectItemListener {

	private ListView mListView;
	private PersonGroupAddAdapter mAdapter;
	
	private LinearLayout mNoDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConfigUtil.operActivityList.add(this);

		Intent intent = getIntent();
		if (intent != null) {
			// mHadList is filled, and the views are built, before initData runs, because
			// notifyData uses mListView, mAdapter and mNoDataLayout.
			mHadList=intent.getStringArrayListExtra("has_group_item");
			initView();
			initData();
		} else {
			finish();
			return;
		}
	}
	@Override
    protected void onPause() {
        super.onPause();
        // These page-end and pause calls pair with the page-start and resume calls in onResume, so
        // each visit is timed.
        MobclickAgent.onPageEnd(PersonGroupAddActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(PersonGroupAddActivity.class.getSimpleName());
	    MobclickAgent.onResume(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the discard dialog when there are picks, otherwise it finishes. Every key
		// returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mChooseList != null && mChooseList.size() > 0) {
				showDialog();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.person_group_add_layout);

		initTopView();
		initContentView();
	}

	private void initTopView() {
		View v = (View) findViewById(R.id.group_add_top);
		// title
		TextView tv = (TextView) v.findViewById(R.id.top_title_text);
		tv.setText(getResources().getString(R.string.person_group_title));
		// back
		ImageView iv = (ImageView) v.findViewById(R.id.top_back_imageview);
		iv.setOnClickListener(mBtnOnClickListener);
		// sure
		tv = (TextView) v.findViewById(R.id.top_sure_textview);
		tv.setText(getResources().getString(R.string.dialog_ok_btn));
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mListView = (ListView) findViewById(R.id.person_content_listview);
		mAdapter = new PersonGroupAddAdapter(PersonGroupAddActivity.this,this);
		mListView.setAdapter(mAdapter);
		
		mNoDataLayout=(LinearLayout) findViewById(R.id.person_list_nodata_layout);
		TextView tv=(TextView) findViewById(R.id.person_list_nodata_txt);
		tv.setText(getResources().getString(R.string.person_group_no_item));
		// The empty layout stays hidden until notifyData decides what to show.
		mNoDataLayout.setVisibility(View.GONE);
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				if (mChooseList != null && mChooseList.size() > 0) {
					showDialog();
				} else {
					finish();
				}
				break;
			case R.id.top_sure_textview:
				addGroupList();
				break;
			}
		}
	};

	@Override
	protected void notifyData(List<PersonGroupBean> list) {
		// A null or empty filtered list shows the no-data layout; the adapter still receives it
		// below.
		List<PersonGroupBean> data=matchShowList(list);
		if(data==null||data.size()==0){
			mListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
		}
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void addResult(boolean value){
		// The value argument is not read. A result is set only when something was picked;
		// otherwise the activity finishes with the default canceled result.
		if(mChooseList!=null&&mChooseList.size()>0){
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("group_add_list",
					(ArrayList<? extends Parcelable>) mChooseList);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * OK finishes and drops the picks, while Cancel only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_group_add));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						PersonGroupAddActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}
	@Override
	public void onSelectItem(PersonGroupBean bean, boolean isSelect) {
	    // Selecting appends the bean, and deselecting removes the first entry equal to it under
	    // PersonGroupBean's equals.
	    if(isSelect){
	        mChooseList.add(bean);
	    }else{
	        mChooseList.remove(bean);
	    }
	}

}
