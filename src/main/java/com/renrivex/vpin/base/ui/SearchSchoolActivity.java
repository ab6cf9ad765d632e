/*
 * Lets the user pick one university by looking up the typed text through a network API, and
 * returns the chosen UniversityBean. Each edit of the search field calls request. That method
 * sends a UniversityQueryAPI query, and its callback copies the reply into the list field shared
 * with the adapter, then switches between the result list and the no-data layout. Tapping a result
 * returns the bean at that position in list as the activity result and closes the screen.
 */
package com.renrivex.vpin.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.SingleSearchUniversityAdapter;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.ListUtil;
import com.dranebex.hs.api.UniversityQueryAPI;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.UniversityBean;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;

/**
 * 毕业院校搜索
 */
public class SearchSchoolActivity extends BaseActivity implements IClickItemListener{

	private EditText mSearchEdit;

	private ImageView mClearImage;

	private SingleSearchUniversityAdapter mAdapter;

	private ListView mSearchList;
	

	/**
	 * Text passed in under "search_list"; when it is not empty it is put into the field, which
	 * starts a first lookup.
	 */
	private String mSearchSelect;
	
	private LinearLayout mNoDataLayout;
	
	private ImageView mBackView;
	
	/**
	 * Holds the latest successful results in the order the adapter shows them; clickItem indexes
	 * into it by list position.
	 */
	private ArrayList<UniversityBean> list;
	
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(SearchSchoolActivity.this);
		Intent intent = getIntent();
		if (null == intent) {
			finish();
		} else {
			list=new ArrayList<UniversityBean>();
			mSearchSelect = intent.getStringExtra("search_list");
			
			// 页面初始化
			initView();
		}
	}

	// 初始化界面
	private void initView() {
		setContentView(R.layout.vpin_search_school_layout);
		initTopView();
		mSearchEdit = (EditText) findViewById(R.id.vpin_search_edit);
		mClearImage = (ImageView) findViewById(R.id.vpin_search_clean);
		mSearchList = (ListView) findViewById(R.id.vpin_search_list);
		mAdapter = new SingleSearchUniversityAdapter(this, SearchSchoolActivity.this);
		mSearchList.setAdapter(mAdapter);
		mSearchList.setVisibility(View.GONE);

		// The watcher is added before the prefill below, so setText there fires it and runs
		// request.
		mSearchEdit.addTextChangedListener(new MyTextWatcher(mClearImage));
		mSearchEdit.setHint("请输入院校");
		mClearImage.setOnClickListener(mOnClickListener);
		mNoDataLayout = (LinearLayout) findViewById(R.id.vpin_search_no_data_layout);
		mNoDataLayout.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(mSearchSelect)){
			mSearchEdit.setText(mSearchSelect);
		}
	}

	private void initTopView() {
		View topView = findViewById(R.id.vpin_search_top);
		TextView mTitleView = (TextView) topView.findViewById(R.id.top_title_text);
		mTitleView.setText(getResources().getString(R.string.vpin_search_title));
		mBackView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		mBackView.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are matched by reference, and a click on any other view does nothing.
			if (v == mClearImage) {
				mSearchEdit.setText("");
			} else{
				if (v == mBackView) {
					finish();
				}
			} 
		}
	};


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
			// Empty text shows the no-data layout rather than an empty list, and no request is
			// sent.
			if (s.length() == 0) {
				mSearchList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
			} else if (s.length() > 0) {
				image.setVisibility(View.VISIBLE);
				//搜索
				request();
			}

		}

	}


	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(SearchSchoolActivity.this);
		super.onDestroy();
	}

	@Override
	public void clickItem(int position) {
		hideSoftKeyWord(mSearchEdit);
		Intent intent = new Intent();
		// The position must fall inside list. A single bean is returned under the "select_list"
		// key.
		intent.putExtra("select_list", list.get(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	
	public void request() {
		// Only one query runs at a time, and text changed while it runs is queried once the reply
		// arrives. The flag is cleared in the callback for any response code.
		if(!isLoading){
			if (NetworkUtils.isNetworkAvaliable(this)) {
				final String query=mSearchEdit.getText().toString();
				UniversityQueryAPI api=new UniversityQueryAPI(this, query,
						new BasicResponse.RequestListener() {
							
							@Override
							public void onComplete(BasicResponse response) {
								isLoading=false;
								// The reply is checked against the field as it is now. Empty text
								// drops the reply, and changed text sends a new query instead:
								// typing "ab" and then "abc" before the reply comes discards the
								// "ab" results and asks for "abc".
								String text=mSearchEdit.getText().toString();
								if(text.length()==0)
									return;
								if(!text.equals(query)){
									request();
									return;
								}
								// On failure only a toast is shown; list keeps the earlier
								// results, and the visibility below reflects them.
								if(response.code==BasicResponse.SUCCESS){
									UniversityQueryAPI.UniversityQueryAPIResponse res=(UniversityQueryAPI.UniversityQueryAPIResponse)response;
									list.clear();
									// The contents are replaced, not merged, so results from an
									// older query do not linger.
									list.addAll(res.list);
									mAdapter.setData(list);
								}else
									toastIfActive(response.msg);
								isLoading=false;
								if(ListUtil.isEmpty(list)){
									mSearchList.setVisibility(View.GONE);
									mNoDataLayout.setVisibility(View.VISIBLE);
								}else{
									mSearchList.setVisibility(View.VISIBLE);
									mNoDataLayout.setVisibility(View.GONE);
								}
							}
						});
				// Set before addRequest, so text changes arriving meanwhile wait for the reply.
				isLoading=true;
				addRequest(api, this);
			}else{
				// Without a network nothing is sent and isLoading stays false, so the next edit
				// tries again.
				toastIfActive(R.string.errcode_network_unavailable);
			}
		}
	}

}
