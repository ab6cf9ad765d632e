/*
 * Lets the user edit their qualification certificates as a row of removable tags, and shows
 * related school tags fetched from the server. onCreate reads the current ids, names and codes
 * from the launching intent, builds the views, calls the inherited initData, then starts the
 * school request. The superclass calls notifyData when the certificate list mTagList is ready to
 * draw. Tapping the edit box or its icon opens SearchActivity with mTagList, and the returned
 * select_list replaces or clears that list before the tags are redrawn. Save and back both compare
 * mKeyValue with the current codes plus names to decide whether to finish, save or ask before
 * discarding.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.SearchActivity;
import com.renrivex.vpin.person.control.QualificationsControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CourseCertAPI;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen logic. The selection state (mIds, mNames, mCodes, mTagList, mKeyValue,
 * isUpdate) and the save, delete and back helpers are inherited from QualificationsControl.
 */
public class QualificationsActivity extends QualificationsControl {
	/**是否是加载状态*/
	private boolean isLoading;
	/**
	 * Shown only while there are no certificate tags; initContentData and the tag delete handler
	 * swap it with mLineBreakLayout.
	 */
	private EditText mCertificateEdit;
	/**tag标签布局*/
	private LineBreakLayout mLineBreakLayout;
	/**学校tag布局*/
	private LineBreakLayout mSchoolLineBreakLayout;
	/**学校标签最外层*/
	private LinearLayout mSchoolLinearLayout;
	/**整个背景*/
	private View mBackGround;
	/**相关学校集合*/
	protected List<BaseCodeModel> mSchoolTagList;
	/**按钮点击事件*/
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_qualifications_save_btn:
				save();
				break;
            // Only the certificate row is touched, so school tags keep their state; each child is
            // assumed to hold the vpin_tag_item_delete icon that createTagItemView inflates.
            case R.id.person_qualifications_bg:
                // 隐藏所有标签的删除按钮
                if(mLineBreakLayout != null){
                    int visible = View.GONE;
                    int count = mLineBreakLayout.getChildCount();
                    for(int i=0; i<count; i++){
                        View view = mLineBreakLayout.getChildAt(i);
                        ImageView imgView = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
                        imgView.setVisibility(visible);
                    }
                }
                break;
			case R.id.top_back_imageview:
				// getKeyValue runs saveBean, then joins codes and names: codes "c1" and names "n1"
				// give "c1n1". Only an exact match with isUpdate set skips the discard dialog and
				// goes back without a result.
				if(isUpdate && StringUtil.isEqually(mKeyValue,getKeyValue())){
					goBack(false);
				}else{
					showDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener mEditOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The current tags go along as select_list so the search starts from them;
			// onActivityResult reads the answer without checking the request code.
			gotoSearchActivity(110, mTagList,
					100, -1, getString(R.string.search_cerfication_hint));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the intent check, so even an early finish passes through onDestroy,
		// which removes it from the shared list again.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an intent there is nothing to edit, so the screen closes before any view or
		// request is set up.
		if(intent == null){
			finish();
			return ;
		}
		// These three strings are also what goBack(true) returns to the caller.
		mIds = intent.getStringExtra("qualification_id"); // id
		mNames = intent.getStringExtra("qualification_name"); // 名称
		mCodes = intent.getStringExtra("qualification_code"); // 编码
		initView();
		initData();
		request();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and pause tracking mirror onPageStart and onResume below, keyed by this class's
		// simple name.
		MobclickAgent.onPageEnd(QualificationsActivity.class.getSimpleName());
		MobclickAgent.onPause(this); // 统计应用运行时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(QualificationsActivity.class.getSimpleName());
		MobclickAgent.onResume(this);// 统计应用运行时长
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hardware back follows the same rule as the title back arrow; the method returns
			// false for every key, including back.
			if(isUpdate && StringUtil.isEqually(mKeyValue,getKeyValue())){
				goBack(false);
			}else{
				showDialog();
			}
		}
		return false;
	}
	
	private void initView(){
		setContentView(R.layout.person_qualifications_edit_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = (View)findViewById(R.id.person_qualifications_top);
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_qualifications_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * 初始化主要试图
	 */
	private void initContentView(){
		mCertificateEdit = (EditText) findViewById(R.id.person_qualifications_edit);
		mCertificateEdit.setOnClickListener(mEditOnClickListener);
		ImageView cerIcon = (ImageView)findViewById(R.id.person_qualifications_icon);
		cerIcon.setOnClickListener(mEditOnClickListener);
		mLineBreakLayout = (LineBreakLayout) findViewById(R.id.person_qualifications_tag_layout);

		Button saveBtn =  (Button)findViewById(R.id.person_qualifications_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
		saveBtn.setVisibility(View.VISIBLE);
        mBackGround = (View) findViewById(R.id.person_qualifications_bg);
        mBackGround.setOnClickListener(mBtnOnClickListener);

		mSchoolLinearLayout = (LinearLayout) findViewById(R.id.ll_person_qualifications_school_tag_layout);
		// Only the inner tag layout is made visible here; request decides whether the outer school
		// section is shown.
		mSchoolLineBreakLayout = (LineBreakLayout) findViewById(R.id.person_qualifications_school_tag_layout);
		mSchoolLineBreakLayout.setVisibility(View.VISIBLE);
	}

	/***
	 * 加载相关学校
	 */
	private void request(){
		// Blocks a second request while one is in flight; the flag is cleared only in the
		// completion callback.
		if(isLoading)
			return ;
		// With no network the request is skipped without setting isLoading, so a later call can
		// still try.
		if(!NetworkUtils.isNetworkAvaliable(this)){
			toastIfActive(R.string.errcode_network_unavailable);
			return ;
		}
		CourseCertAPI courseCertAPI = new CourseCertAPI(this,
				new BasicResponse.RequestListener() {
					
					@Override
					public void onComplete(BasicResponse basicResponse) {
						if(basicResponse.code == BasicResponse.SUCCESS){
							CourseCertAPI.CourseCertAPIResponse cerResponse = (CourseCertAPI.CourseCertAPIResponse)basicResponse;
							mSchoolTagList = cerResponse.list;
							// School tags are rebuilt from scratch with tag 1, so they get no
							// long-press delete toggle. A null or empty list hides the whole
							// section, as does a failed response after its message is toasted.
							if(mSchoolTagList != null && mSchoolTagList.size() > 0){
								mSchoolLinearLayout.setVisibility(View.VISIBLE);
								mSchoolLineBreakLayout.removeAllViews();
								for(int index=0;index<mSchoolTagList.size();index++){
									createTagItemView(mSchoolLineBreakLayout, 
											mSchoolTagList.get(index), 1);
								}
							}else{
								mSchoolLinearLayout.setVisibility(View.GONE);
							}
						}else{
							toastIfActive(basicResponse.msg);
							mSchoolLinearLayout.setVisibility(View.GONE);
						}
						// Reset on both the success and failure paths, together with hiding the
						// loading indicator.
						isLoading = false;
						cancelLoading();
					}
				});
		// Set before the request is queued so the guard holds from the moment the call is made.
		isLoading = true;
		addRequest(courseCertAPI, this);
		showLoading("");
	}
	
	@Override
	protected void notifyData() {
		// Redraws the certificate tags from mTagList whenever the superclass reports new data.
		initContentData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search or missing result intent leaves the tags untouched.
		if(RESULT_OK == resultCode && data != null){
			List<BaseCodeModel> selectList = data.getParcelableArrayListExtra("select_list");
			// An empty selection clears mTagList in place, and a null mTagList stays null.
			// Otherwise getNewList takes the selection, and the row is redrawn either way.
			if(selectList == null || selectList.size()==0){
				if(mTagList != null)
					mTagList.clear();
			}else{
				getNewList(selectList);
			}
			initContentData();
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initContentData() {
		// With at least one certificate, the tag row replaces the edit box and is rebuilt from
		// scratch; with none, the edit box returns.
		if(mTagList != null && mTagList.size()>0){
			mLineBreakLayout.setVisibility(View.VISIBLE);
			mCertificateEdit.setVisibility(View.GONE);
            mLineBreakLayout.removeAllViews();
			for(int index=0;index<mTagList.size();index++){
				createTagItemView(mLineBreakLayout, 
						mTagList.get(index), 0);
			}
		}else{
			mLineBreakLayout.setVisibility(View.GONE);
			mCertificateEdit.setVisibility(View.VISIBLE);
		}
	}
	
	private void createTagItemView(final LineBreakLayout layout,
			final BaseCodeModel model,int tag) {
		// Inflated with a null parent, so the item's root layout attributes are not applied
		// against the LineBreakLayout.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(model.name);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.vpin_tag_item_delete);
        // Delete icons start hidden; for certificate tags a long press reveals them.
        imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the view and calling deleteItem keep the row and the inherited list in
				// step. When the last tag goes, the edit box is shown again.
				layout.removeView(view);
				deleteItem(model);
				if (layout.getChildCount() == 0) {
					layout.setVisibility(View.GONE);
					mCertificateEdit.setVisibility(View.VISIBLE);
				}
			}
		});
		layout.addView(view);
		layout.requestLayout();
		
		// Only certificate tags (tag 0) get the long-press toggle; school tags (tag 1) keep their
		// delete icon hidden.
		if(0 == tag){
			view.setOnLongClickListener(new MyLongClickListener(layout));
		}
	}
	/**
	 * Toggles the delete icons of every tag in one row at once.
	 */
	private class MyLongClickListener implements View.OnLongClickListener {
		private ViewGroup mGroup;
		
		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if(mGroup != null){
				ImageView imageView = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
				int visible =View.GONE;
				// The pressed tag's own icon sets the direction. With all icons hidden, a long
				// press shows them all; a second long press hides them all. Returning true
				// consumes the long press.
				if(imageView.getVisibility() != View.VISIBLE){
					visible = View.VISIBLE;
				}
				int count = mGroup.getChildCount();
				for(int i=0; i<count; i++){
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView) v.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}
				return true;
			}
			return false;
		}
	}
		
	/**
	 * OK closes the screen without setting a result; Cancel only dismisses the dialog.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
         
        builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.dialog_cancel_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    }
                });
        builder.show();
	}
	
	private void gotoSearchActivity(int type, List<BaseCodeModel> selectList,
			int requestCode, int maxCount, String hint) {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("max_count", maxCount);
		intent.putExtra("search_hint", hint);
		// The raw ArrayList cast needs selectList to be an ArrayList or null at runtime.
		intent.putParcelableArrayListExtra("select_list",
				(ArrayList) selectList);
		startActivityForResult(intent, requestCode);
	}
	
	private void save(){
		saveBean();
		// Compares against the plain codes-plus-names concatenation, without getKeyValue's empty
		// check. A match means nothing changed, so the screen closes without saving.
		if(StringUtil.isEqually(mKeyValue, 
				mCodes+mNames)){
			finish();
		}else{
			saveQualifications();
		}
	}
	
	@Override
	protected void goBack(boolean result) {
		// Only a positive result carries the id, name and code strings back. Either way, message 1
		// is posted to mBackHandler after DELAYED_TIME.
		if(result){
			Intent intent = new Intent();
			intent.putExtra("qualification_id", mIds);
			intent.putExtra("qualification_name", mNames);
			intent.putExtra("qualification_code", mCodes);
			setResult(RESULT_OK, intent);
		}
		mBackHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
	}

	private String getKeyValue(){
		saveBean();
		// Both parts must be non-empty to form the key; otherwise the empty string is returned.
		if(StringUtil.isNotEmpty(mCodes) 
				&& StringUtil.isNotEmpty(mNames)){
			return mCodes+mNames;
		}else{
			return "";
		}
	}
}
