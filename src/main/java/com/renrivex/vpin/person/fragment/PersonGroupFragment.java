/*
 * Shows the user's groups in a grid and routes taps: list positions open a group's topic list, and
 * three trailing positions open the collect, rank and add screens. The group list (mDataList), the
 * selected index (mPosition), mActivity, setData and deleteGroupTask come from PersonGroupControl.
 * onCreateView sets up the adapter before onActivityCreated calls setData. Results from the add
 * screen (request 100) put new groups at the front, and results from the topic list (request 101)
 * update the description of the group at mPosition. The header icons and a swipe listener drive
 * the host's sliding menus.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonGroupAdapter;
import com.renrivex.vpin.person.control.PersonGroupControl;
import com.renrivex.vpin.person.ui.PersonGroupAddActivity;
import com.renrivex.vpin.person.ui.PersonGroupCollectActivity;
import com.renrivex.vpin.person.ui.PersonGroupRankActivity;
import com.renrivex.vpin.person.ui.PersonGroupTopicListActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.IDeleteItemListener;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心分组显示界面Fragment
 */
public class PersonGroupFragment extends PersonGroupControl implements IClickItemListener, IDeleteItemListener {
	/**
	 * 当前页处于哪一界
	 */
	private static final int CURINDEX = 4;
	/**
	 * Although named as a list, this is the GridView from the newest-grid layout.
	 */
	private GridView mListView;
	private PersonGroupAdapter mAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vpin_newest_layout, container, false);
		View topView = view.findViewById(R.id.newest_top_layout);
		TextView titleView = (TextView) topView.findViewById(R.id.person_info_title);
		titleView.setText(mActivity.getResources().getString(R.string.person_group_title));
		
		ImageView leftMenuView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		leftMenuView.setOnClickListener(mOnClickListener);
		ImageView rightMenuView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightMenuView.setOnClickListener(mOnClickListener);
		
		mListView = (GridView) view.findViewById(R.id.newest_grid);
		
		// The adapter must exist before setData runs in onActivityCreated, because notifyData uses
		// mAdapter.
		setListView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registers this page as index 4 with the host, then loads the data.
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity)mActivity).updateSlidingParams(true, true, CURINDEX);
		setData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonGroupFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonGroupFragment");
	}
	
	/**
	 * 初始化显示listView
	 */
	private void setListView() {
		// This fragment is the adapter's click and delete listener; the grid's own item listener
		// is cleared, so taps are left to the adapter.
		mAdapter = new PersonGroupAdapter(mActivity, this, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(null);
		mListView.setOnTouchListener(mTouchListener);
	}
	
	/**
	 * 通知显示。类似监听
	 * @param list
	 */
	protected void notifyData(List<PersonGroupBean> list) {
		// Replaces the adapter's data and redraws the grid.
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results without data, are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 100) {
				List<PersonGroupBean> list = data.getParcelableArrayListExtra("group_add_list");
				if (list != null && list.size() > 0) {
					// New groups go in front of the existing ones, then the whole list is given to
					// the adapter again.
					mDataList.addAll(0, list);
					notifyData(mDataList);
				}
			} else if (requestCode == 101) {
				String desc = data.getStringExtra("newest_desc");
				if (!StringUtil.isEmpty(desc)) {
					// Relies on mPosition, set in gotoTopicActivity before the launch; an empty
					// description keeps the old text.
					mDataList.get(mPosition).setDesc(desc);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onDeleteItem(int position) {
		// Out-of-range positions are ignored; in-range ones pass the group id and position to
		// deleteGroupTask.
		if (mDataList != null && mDataList.size() > position) {
			deleteGroupTask(mDataList.get(position).getId(), position);
		}
	}
	
	@Override
	public void clickItem(int position) {
		// With 3 groups, positions 0 to 2 open topics, 3 opens collect, 4 opens rank and 5 opens
		// add.
		if (position == mDataList.size() + 2) {
			gotoAddItemActivity();
		} else if (position == mDataList.size() + 1) {
			gotoRankListActivity();
		} else if (position == mDataList.size()) {
			gotoCollectActivity();
		} else {
			gotoTopicActivity(position);
		}
	}
	
	/**
	 * 进入添加分组页面
	 */
	private void gotoAddItemActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonGroupAddActivity.class);
		List<String> addList = new ArrayList<String>();
		// The ids of the groups already shown are sent as "has_group_item".
		for (int i = 0; i < mDataList.size(); i++) {
			addList.add(mDataList.get(i).getId());
		}
		intent.putStringArrayListExtra("has_group_item", (ArrayList<String>)addList);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * 进入排序页面
	 */
	private void gotoRankListActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonGroupRankActivity.class);
		startActivity(intent);
	}
	
	private void gotoCollectActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonGroupCollectActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 进入己发贴列表
	 * @param position 当前位置
	 */
	private void gotoTopicActivity(int position) {
		// mPosition is set before the bounds check, so an out-of-range tap still overwrites it but
		// launches nothing.
		this.mPosition = position;
		if (mDataList != null && mDataList.size() > position) {
			Intent intent = new Intent();
			intent.setClass(mActivity, PersonGroupTopicListActivity.class);
			String parentId = mDataList.get(position).getId();
			intent.putExtra("parent_id", parentId);
			startActivityForResult(intent, 101);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			case R.id.person_show_right_imageview:
				((SlidingFragmentActivity) mActivity).showSecondaryMenu();
				break;
			}
		}
	};
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Same gesture rule as the settings screen: a zero start means no DOWN was seen,
				// and a move of more than 5 pixels that is mainly horizontal refreshes the sliding
				// params for index 4.
				if (mStartX != 0 && mStartY != 0) {
					final float moveX = event.getX() - mStartX;
					final float moveY = event.getY() - mStartY;
					if ((moveX > 5 || moveX < -5) && (Math.abs(moveY) < Math.abs(moveX))) {
						((VPinPersonActivity)mActivity).updateSlidingParams(true, true, CURINDEX);
						return false;
					}
				} else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;
			}
			// Other events go to the grid's own onTouchEvent, so scrolling and taps still work.
			return view.onTouchEvent(event);
		}
	};
	
	float mStartX;
	float mStartY;
}
