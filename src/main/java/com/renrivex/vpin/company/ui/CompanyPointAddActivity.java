/*
 * Edits a short list of text tags received in the "feature" extra, shows them as removable chips,
 * and returns them joined with commas. super.initData fills mPointList, and setItemData rebuilds
 * every chip from that list. addTag validates new input, appends it, and rebuilds. A chip's delete
 * button removes the view and calls deleteTag. The back arrow and the back key finish without a
 * result; only save sets RESULT_OK.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyPointAddControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

public class CompanyPointAddActivity extends CompanyPointAddControl{
	private EditText mPointEdit;
	private LineBreakLayout mPointTagLayout;
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.company_point_add_save_btn:
					save();
					break;
				case R.id.top_back_imageview:
					// Hides the soft keyboard before the screen closes.
					hideSoftKeyWord();
					finish();
					break;
				case R.id.company_point_add_icon:
					addTag();
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		}else{		
			String point = intent.getStringExtra("feature");	
			initView();
			initData(point);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Handles back itself by hiding the keyboard and finishing without a result; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			hideSoftKeyWord();
			finish();
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(CompanyPointAddActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(CompanyPointAddActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
		
	private void initView() {
		setContentView(R.layout.company_point_add_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView(){
		View topView = (View)findViewById(R.id.company_point_add_top);
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_issue_point));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initContentView() {
		mPointEdit = (EditText)findViewById(R.id.company_point_add_edit);
		ImageView icon = (ImageView)findViewById(R.id.company_point_add_icon);
		icon.setOnClickListener(mBtnOnClickListener);
		
		mPointTagLayout = (LineBreakLayout)findViewById(R.id.company_point_add_tag_layout);
		// Stays hidden until setItemData finds at least one tag.
		mPointTagLayout.setVisibility(View.GONE);
		
		Button saveBtn = (Button)findViewById(R.id.company_point_add_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
	}
	

	
	
	@Override
	protected void initData(String points)
	{
		super.initData(points);		
		// Uses mPointList as left by super.initData from the "feature" string.
		setItemData(mPointTagLayout,mPointList);
	}
	
	private void setItemData(LineBreakLayout layout, List<String> list){
		// Clears and rebuilds all chips, so the views always follow the list's order. A null or
		// empty list hides the layout.
		layout.removeAllViews();
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				createTagItemView(layout, list.get(i));
			}
			setBreakVisible(true);
		}else{
			setBreakVisible(false);
		}
	}
	
	private void createTagItemView(LineBreakLayout layout, String tagContent) {		
		final View view = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);		
		TextView textView = (TextView)view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);	
		// The delete button starts hidden; long-pressing any chip toggles it for all chips through
		// MyLongClickListener.
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Removes this chip and hides the layout once none remain, then calls deleteTag
				// with the chip's text.
				layout.removeView(view);
				if(layout.getChildCount() == 0){
					setBreakVisible(false);
				}	
				deleteTag(tagContent);
			}
		});	
		
		layout.addView(view);		
		view.setOnLongClickListener(new MyLongClickListener(layout));
	}
	
	private void setBreakVisible(boolean isVisible){
		if(isVisible)
			mPointTagLayout.setVisibility(View.VISIBLE);
		else
			mPointTagLayout.setVisibility(View.GONE);
	}
	
	private class MyLongClickListener implements View.OnLongClickListener
	{
		private ViewGroup mGroup;
		public MyLongClickListener(ViewGroup group)
		{	
			mGroup = group;
		}
		
		@Override
		public boolean onLongClick(View view) 
		{	
			if(mGroup != null)
			{
				ImageView imageView = (ImageView)view.findViewById(R.id.vpin_tag_item_delete);
				int visible;
				if(imageView.getVisibility() == View.VISIBLE){
					visible = View.GONE;
				}else{
					visible = View.VISIBLE;
				}
				int count = mGroup.getChildCount();
				for(int i = 0; i < count; i++){
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView)v.findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}
				return true;
			}
			return false;
		}
	}
	
	private void addTag(){
		// Trimmed input that is empty is ignored without a message. The limit of 5 is checked
		// before duplicates, so a sixth entry gets the maximum warning even if it repeats an
		// existing tag. Duplicates use List.contains, which is case-sensitive: "A" and "a" are
		// both accepted.
		String tag = mPointEdit.getText().toString().trim();
		if(!StringUtil.isEmpty(tag)) {
			if(mPointList == null) {
				mPointList = new ArrayList<String>();
			}
			if(mPointList.size() >= 5) {
				showToast(getResources().getString(R.string.warning_link_add_max, 5),this);
			}else{
				if(mPointList.contains(tag)){
					showToast(getResources().getString(R.string.warning_point_add_error),this);
				}else{
					mPointList.add(tag);
					setItemData(mPointTagLayout,mPointList);
					// The text box is cleared only after a successful add, so rejected input stays
					// in it.
					mPointEdit.setText("");
				}
			}
		}
	}
	
	private void save(){
		hideSoftKeyWord();
		Intent intent = new Intent();
		// Returns the list joined with a "," separator under "feature" with RESULT_OK, hiding the
		// keyboard first.
		intent.putExtra("feature", StringUtil.getCollectionStr(mPointList,","));
		this.setResult(RESULT_OK, intent);
		finish();
	}
}
