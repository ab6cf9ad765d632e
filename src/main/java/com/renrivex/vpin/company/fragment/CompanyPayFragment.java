/*
 * Salary-analysis screen where the user picks a business, a post and a region on separate
 * selection screens, then runs a query. The superclass runs the request and calls notifyFormData
 * to show the chart. Request codes 1, 2 and 3 tie each picker to the field that onActivityResult
 * fills. query checks that all three fields are filled and the network is up. It skips the request
 * when the combined text matches mKeyValue, which is stored when a result is shown. A touch
 * listener on the root view reports horizontal swipes to VPinCompanyActivity.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSingleExpandActivity;
import com.renrivex.vpin.base.ui.SearchSingleActivity;
import com.renrivex.vpin.company.control.CompanyPayController;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.VPinPayView;

import java.util.ArrayList;
import java.util.List;

/**
 * 薪酬分析
 */
public class CompanyPayFragment extends CompanyPayController {
	/**
	 * Passed to VPinCompanyActivity.updateSlidingParams.
	 */
	private static final int CURINDEX = 0;
	//業務
	private LinearLayout mBusiLayout;
	private EditText mBusiEdit;
	//岗位
	private LinearLayout mPostLayout;
	private EditText mPostEdit;
	//地区
	private LinearLayout mAddrLayout;
	private EditText mAddrEdit;
	
	/**
	 * Holds the chart, which stays hidden until a non-empty result arrives.
	 */
	private LinearLayout mFormLayout;
	private VPinPayView mPayView;
	
	/**
	 * Start point of the current gesture; a 0 on either axis is treated as not yet set.
	 */
	float mStartX;
	float mStartY;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_pay_layout, container, false);
		//头部
		View topLayout = view.findViewById(R.id.pay_top_layout);
		TextView titleView = (TextView) topLayout.findViewById(R.id.person_info_title);
		titleView.setText(mActivity.getResources().getString(R.string.person_pay_title));
		//菜单
		ImageView leftIcon = (ImageView) topLayout.findViewById(R.id.person_show_left_imageview);
		// The left header icon opens or closes the sliding menu through mOnClickListener.
		leftIcon.setOnClickListener(mOnClickListener);
		ImageView ratIcon = (ImageView) topLayout.findViewById(R.id.person_show_right_imageview);
		ratIcon.setVisibility(View.GONE);
		
		initContentView(view);
		// 滑动事件
		view.setOnTouchListener(mTouchListener);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置滑动模式
		((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, CURINDEX);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first selected item is used, and a null or empty list leaves the field and its
		// model unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			List<BaseCodeModel> list = data.getParcelableArrayListExtra("select_list");
			switch (requestCode) {
			case 1:
				if (list != null && list.size() > 0) {
					mBusiModel = list.get(0);
					mBusiEdit.setText(mBusiModel.name);
				}
				break;
			case 2:
				if (list != null && list.size() > 0) {
					mPostModel = list.get(0);
					mPostEdit.setText(mPostModel.name);
				}
				break;
			case 3:
				if (list != null && list.size() > 0) {
					mAddrModel = list.get(0);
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
		// 统计页面
		MobclickAgent.onPageEnd("CompanyPayFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("CompanyPayFragment");
	}
	
	@Override
	protected void notifyFormData() {
		// Records the three texts as they are now, so query can skip repeating the same search.
		mKeyValue = getKeyValue();
		// The chart is shown only when mFormList has rows. getPayData runs before the employee and
		// space lists are handed to the view.
		if (mFormList != null && mFormList.size() > 0) {
			mFormLayout.setVisibility(View.VISIBLE);
			getPayData();
			mPayView.setEmployList(mEmployeeList);
			mPayView.setSpaceList(mSpaceList);
			// postInvalidate queues a redraw and may also be called off the main thread.
			mPayView.postInvalidate();//提醒重绘
		} else {
			mFormLayout.setVisibility(View.GONE);
		}
	}
	
	private void initContentView(View view) {
		// 业务
		mBusiLayout = (LinearLayout) view.findViewById(R.id.person_pay_busi_layout);
		mBusiLayout.setOnClickListener(mItemClickListener);
		mBusiEdit = (EditText) view.findViewById(R.id.person_pay_busi_edit);
		mBusiEdit.setOnClickListener(mItemClickListener);
		// 岗位
		mPostLayout = (LinearLayout) view.findViewById(R.id.person_pay_post_layout);
		mPostLayout.setOnClickListener(mItemClickListener);
		mPostEdit = (EditText) view.findViewById(R.id.person_pay_post_edit);
		mPostEdit.setOnClickListener(mItemClickListener);
		// 地区
		mAddrLayout = (LinearLayout) view.findViewById(R.id.person_pay_addr_layout);
		mAddrLayout.setOnClickListener(mItemClickListener);
		mAddrEdit = (EditText) view.findViewById(R.id.person_pay_addr_edit);
		mAddrEdit.setOnClickListener(mItemClickListener);
		// 查询
		TextView queryTxt = (TextView) view.findViewById(R.id.person_pay_query_btn);
		queryTxt.setOnClickListener(mItemClickListener);
		//图表试图
		mFormLayout = (LinearLayout) view.findViewById(R.id.person_pay_form_layout);
		mPayView = (VPinPayView) view.findViewById(R.id.vpin_pay_view);
		// Stays hidden until notifyFormData has rows to draw.
		mFormLayout.setVisibility(View.GONE);
	}
	
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no recorded start, meaning 0 on either axis, seeds the start point
				// and is not judged.
				if (mStartX == 0 || mStartY == 0) {
					mStartX = event.getX();
					mStartY = event.getY();
					break;
				}
				float x = event.getX() - mStartX;// 经过每次移动事件x轴上的偏移量
				float y = event.getY() - mStartY;
				// A move counts as a horizontal swipe when it is more than 5 pixels sideways and
				// larger than the vertical travel. For example, down at (100, 200) and a move to
				// (108, 203) give x = 8 and y = 3, so the sliding params are updated and false is
				// returned. A move to (103, 210) falls through.
				if ((x > 5 || x < -5) && (Math.abs(y) < Math.abs(x))) {
					((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, CURINDEX);
					return false;// 把消息向下传递
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			// Other events go to the view's own onTouchEvent, and its return value decides whether
			// the listener consumes them.
			return v.onTouchEvent(event);
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				// 显示菜单
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The layout and the edit text of each field open the same picker. The first argument
			// is sent as search_type, and the last is the request code that onActivityResult
			// switches on.
			switch (v.getId()) {
			case R.id.person_pay_busi_layout:
			case R.id.person_pay_busi_edit:
				//選擇業務 
				gotoSingleSelectActivity(112, getString(R.string.select_busi_title), 1);
				break;
			case R.id.person_pay_post_layout:
			case R.id.person_pay_post_edit:
				//選擇岗位
				List<BaseCodeModel> selectList = null;
				// The current post, if one has been picked, is sent as the preselected item;
				// otherwise the list stays null.
				if (mPostModel != null) {
					selectList = new ArrayList<BaseCodeModel>();
					selectList.add(mPostModel);
				}
				gotoSingleSearchActivity(113, selectList, 2, getString(R.string.search_position_hint));
				break;
			case R.id.person_pay_addr_layout:
			case R.id.person_pay_addr_edit:
				//選擇地區
				gotoSingleSelectActivity(105, getString(R.string.select_address_title), 3);
				break;
			case R.id.person_pay_query_btn:
				//查询
				query();
				break;
			default:
				break;
			}
		}
	};
	
	private void gotoSingleSelectActivity(int type, String title, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mActivity, ListSingleExpandActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("title", title);
		startActivityForResult(intent, requestCode);
	}
	
	private void gotoSingleSearchActivity(int type, List<BaseCodeModel> selectList, int requestCode, String hint) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SearchSingleActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("search_hint", hint);
		intent.putParcelableArrayListExtra("select_list", (ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 查询
	 */
	private void query() {
		// Fields are checked in the order business, post, region, then the network, and the first
		// failure shows its toast and stops.
		String keyValue = mBusiEdit.getText().toString();
		if (StringUtil.isEmpty(keyValue)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_busi_error), mActivity);
			return;
		}
		keyValue = mPostEdit.getText().toString();
		if (StringUtil.isEmpty(keyValue)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_post_error), mActivity);
			return;
		}
		keyValue = mAddrEdit.getText().toString();
		if (StringUtil.isEmpty(keyValue)) {
			showToast(mActivity.getResources().getString(R.string.person_pay_addr_error), mActivity);
			return;
		}
		//是否有网
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			showToast(mActivity.getResources().getString(R.string.error_net_disconnect), mActivity);
			return;
		}
		//判断搜索条件改变
		if (StringUtil.isNotEmpty(mKeyValue) && StringUtil.isEqually(mKeyValue, getKeyValue())) {
			return;
		}
		//搜索
		queryPayTask();
	}
	
	private String getKeyValue() {
		// Concatenates the three field texts with no separator; for example business A, post B and
		// region C give ABC.
		StringBuffer buffer = new StringBuffer();
		buffer.append(mBusiEdit.getText().toString());
		buffer.append(mPostEdit.getText().toString());
		buffer.append(mAddrEdit.getText().toString());
		return buffer.toString();
	}

}
