/*
 * Runs a pay query form with three pickers (business, post, address), each opening a selection
 * screen for a result. onActivityResult stores the first returned BaseCodeModel in the inherited
 * model field and shows its name. The query button checks the three fields and the network before
 * calling queryPayTask. The controller later calls notifyFormData, which shows the form and hands
 * the employee and space lists to VPinPayView. mKeyValue holds the three field texts joined at the
 * moment form data arrived, so a repeat query with unchanged input sends no new request.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSingleExpandActivity;
import com.renrivex.vpin.base.ui.SearchSingleActivity;
import com.renrivex.vpin.person.control.PersonPayController;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.VPinPayView;

import java.util.ArrayList;
import java.util.List;

public class PersonPayFragment extends PersonPayController {
	
	/**
	 * Page index passed to VPinPersonActivity.updateSlidingParams, both when the activity is
	 * created and on each horizontal swipe.
	 */
	private static final int CURINDEX = 3;
	
	private LinearLayout mBusiLayout;
	private EditText mBusiEdit;
	
	private LinearLayout mPostLayout;
	private EditText mPostEdit;
	
	private LinearLayout mAddrLayout;
	private EditText mAddrEdit;
	
	private LinearLayout mFormLayout;
	private VPinPayView mPayView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mView = inflater.inflate(R.layout.person_pay_layout, container, false);
		
		View topView = mView.findViewById(R.id.pay_top_layout);
		TextView topTextView = (TextView) topView.findViewById(R.id.person_info_title);
		topTextView.setText(this.mActivity.getResources().getString(R.string.person_pay_title));
		
		ImageView leftImageView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		// Both header icons share mOnClickListener, which tells them apart by view id.
		leftImageView.setOnClickListener(mOnClickListener);
		ImageView rightImageView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightImageView.setOnClickListener(mOnClickListener);
		
		initContentView(mView);
		// The root touch listener watches for horizontal swipes so the sliding menu can be
		// updated.
		mView.setOnTouchListener(mTouchListener);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or one without data leaves the earlier selection and field text as
		// they were.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Request codes 1, 2 and 3 come from mItemClickListener and pick the business, post
			// and address fields. Only the first list element is used; a null or empty list
			// changes nothing.
			List<BaseCodeModel> tempList = data.getParcelableArrayListExtra("select_list");
			switch (requestCode) {
			case 1:
				if (tempList != null && tempList.size() > 0) {
					mBusiModel = tempList.get(0);
					mBusiEdit.setText(mBusiModel.name);
				}
				break;
			case 2:
				if (tempList != null && tempList.size() > 0) {
					mPostModel = tempList.get(0);
					mPostEdit.setText(mPostModel.name);
				}
				break;
			case 3:
				if (tempList != null && tempList.size() > 0) {
					mAddrModel = tempList.get(0);
					mAddrEdit.setText(mAddrModel.name);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking; onPageEnd here pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("PersonPayFragment"); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonPayFragment");
	}
	
	/**
	 * Coordinates of the touch-down (or first move) that mTouchListener measures swipe offsets
	 * from.
	 */
	float mStartX, mStartY;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview: 
				((SlidingFragmentActivity)mActivity).toggle();
				break;
			case R.id.person_show_right_imageview: 
				((SlidingFragmentActivity)mActivity).showSecondaryMenu();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each row's layout and its EditText share one case, so tapping either opens the same picker.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_pay_busi_layout: 
			case R.id.person_pay_busi_edit: 
				// 112 is sent as search_type; request code 1 sends the result back into the
				// business field.
				gotoSingleSelectActivity(112, getString(R.string.select_busi_title), 1);
				break;
			case R.id.person_pay_post_layout: 
			case R.id.person_pay_post_edit:
				 // The current post, if any, goes as a one-element list so the search screen gets
				 // the existing choice; it is null when nothing is chosen yet.
				 List<BaseCodeModel> list = null;
				 if(mPostModel != null){
					 list = new ArrayList<BaseCodeModel>();
					 list.add(mPostModel);
				 }
				 gotoSearchActivity(113, list, 2,  getString(R.string.search_position_hint));
				break;
			case R.id.person_pay_addr_layout: 
			case R.id.person_pay_addr_edit:
				 List<BaseCodeModel> addrList = null;
				 if(mAddrModel != null){
					 addrList = new ArrayList<BaseCodeModel>();
					 addrList.add(mAddrModel);
				 }
				 // Request code 3 makes onActivityResult fill the address field.
				 gotoSingleSelectActivity(105, getString(R.string.select_address_title), 3);
				break;
			case R.id.person_pay_query_btn: 
				query();
				break;
			default:
				break;
			}
		}
	};
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Zero coordinates count as no recorded start, so this move's position becomes the
				// start and no offset is measured.
				if (mStartX == 0 || mStartY == 0) {
					mStartX = event.getX();
					mStartY = event.getY();
					break;
				}
				float xOffset = event.getX() - mStartX;
				float yOffset = event.getY() - mStartY;
				// A move counts as horizontal when the x offset is over 5 pixels and larger than
				// the y offset. From (100,200) to (110,204): x 10, y 4, so it is horizontal and
				// false is returned. From (100,200) to (103,220): x 3, so it falls through.
				if ((xOffset > 5 || xOffset < -5) && Math.abs(yOffset) < Math.abs(xOffset)) {
					//横向滑动
					((VPinPersonActivity) mActivity).updateSlidingParams(true, true, CURINDEX);
					return false;
				}
				break;
			default:
				break;
			}
			// Any other event goes to the view's own onTouchEvent, and its result is returned.
			return v.onTouchEvent(event);
		}
	};
	
	@Override
	protected void notifyFormData() {
		// The key of the inputs that produced this data is stored, so query() can spot an
		// unchanged repeat.
		mKeyValue = getKeyValue();
		// A null or empty form list hides the form instead of drawing an empty chart.
		if (mFormList != null && mFormList.size() > 0) {
			mFormLayout.setVisibility(View.VISIBLE);
			getPayData();
			mPayView.setEmployList(mEmployeeList);
			mPayView.setSpaceList(mSpaceList);
			// postInvalidate schedules a redraw and can be called from any thread.
			mPayView.postInvalidate();
		} else {
			mFormLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up the form views and sets the click listeners. It must run before any listener or
	 * callback reads the EditText fields.
	 */
	private void initContentView(View mView) {
		mBusiLayout = (LinearLayout) mView.findViewById(R.id.person_pay_busi_layout);
		mBusiLayout.setOnClickListener(mItemClickListener);
		mBusiEdit = (EditText) mView.findViewById(R.id.person_pay_busi_edit);
		mBusiEdit.setOnClickListener(mItemClickListener);
		
		mPostLayout = (LinearLayout) mView.findViewById(R.id.person_pay_post_layout);
		mPostLayout.setOnClickListener(mItemClickListener);
		mPostEdit = (EditText) mView.findViewById(R.id.person_pay_post_edit);
		mPostEdit.setOnClickListener(mItemClickListener);
		
		mAddrLayout = (LinearLayout) mView.findViewById(R.id.person_pay_addr_layout);
		mAddrLayout.setOnClickListener(mItemClickListener);
		mAddrEdit = (EditText) mView.findViewById(R.id.person_pay_addr_edit);
		mAddrEdit.setOnClickListener(mItemClickListener);
		
		TextView mSearchBtn = (TextView) mView.findViewById(R.id.person_pay_query_btn);
		mSearchBtn.setOnClickListener(mItemClickListener);
		
		mFormLayout = (LinearLayout) mView.findViewById(R.id.person_pay_form_layout);
		mPayView = (VPinPayView) mView.findViewById(R.id.vpin_pay_view);
		
		// The form stays hidden until notifyFormData gets a non-empty list.
		mFormLayout.setVisibility(View.GONE);
	}
	
	private void gotoSingleSelectActivity(int type, String title, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(this.mActivity, ListSingleExpandActivity.class);
		mIntent.putExtra("search_type", type);
		mIntent.putExtra("title", title);
		startActivityForResult(mIntent, requestCode);
	}
	
	private void gotoSearchActivity(int type, List<BaseCodeModel> itemModel, int requestCode, String hint) {
		Intent mIntent = new Intent();
		mIntent.setClass(this.mActivity, SearchSingleActivity.class);
		mIntent.putExtra("search_type", type);
		mIntent.putExtra("search_hint", hint);
		// itemModel must be null or an ArrayList, or this cast throws ClassCastException.
		mIntent.putParcelableArrayListExtra("select_list", (ArrayList<BaseCodeModel>) itemModel);
		startActivityForResult(mIntent, requestCode);
	}
	
	/**
	 * Checks run in order: business, post, address, then network. The first failure shows its
	 * toast and stops the query.
	 */
	private void query(){
		String busi = mBusiEdit.getText().toString();
		if (StringUtil.isEmpty(busi)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_busi_error), mActivity);
			return;
		}
		
		String post = mPostEdit.getText().toString();
		if (StringUtil.isEmpty(post)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_post_error), mActivity);
			return;
		}
		
		String addr = mAddrEdit.getText().toString();
		if (StringUtil.isEmpty(addr)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_addr_error), mActivity);
		} else if(!NetWorkUtil.isNetWorkConnected(mActivity)){
			showToast(mActivity.getResources().getString(R.string.error_net_disconnect), mActivity);
		}else {
			// queryPayTask runs only when no key is stored or the current inputs differ from the
			// stored key.
			if(StringUtil.isNotEmpty(mKeyValue) && StringUtil.isEqually(mKeyValue, getKeyValue())){
				
			}else{
				queryPayTask();
			}
		}
	}
	
	/**
	 * The three field texts are joined with no separator: "A", "B" and "C" give "ABC".
	 */
	private String getKeyValue(){
		StringBuilder mStringBuilder = new StringBuilder(mBusiEdit.getText().toString());
		mStringBuilder.append(mPostEdit.getText().toString());
		mStringBuilder.append(mAddrEdit.getText().toString());
		return mStringBuilder.toString();
	}
}
