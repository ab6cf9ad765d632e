/*
 * Shows a pull-to-refresh list of assessments for one company post, plus four grade scores, using
 * the "c_id", "post_id" and "isRecord" extras of the launching intent. PersonAssessListControl
 * does the loading and calls back into loadList, refreshList, loadMoreResult, notifyGradeResult,
 * notifyData and sendResult, which update the list, its footer, the empty-state layout and the
 * grade texts. initView must run before initData, because initData reads and changes mRightView.
 * Leaving by the back key or the back icon returns the current mDataList as "assess_list". The
 * right icon opens PersonAssessGradeActivity, and an OK result from it clears the list and calls
 * loadGradeData again.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonAssessAdapter;
import com.renrivex.vpin.person.control.PersonAssessListControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;

public class PersonAssessListActivity extends PersonAssessListControl
{
	/**
	 * Request code that lets onActivityResult tell the grade screen's result apart from any other.
	 */
	private static final int ADD_GRADE_REQUEST = 100;
	private TextView mGradeTxt1;
	private TextView mGradeTxt2;
	private TextView mGradeTxt3;
	private TextView mGradeTxt4;
	private LinearLayout mNoDataLayout;
	// 下拉列表
	private PullToRefreshListView mListView;
	// 适配器
	private PersonAssessAdapter mAdapter;
	// 右按钮
	private ImageView mRightView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered in the shared ConfigUtil.operActivityList; onDestroy removes it again, so the
		// two calls must stay paired.
		ConfigUtil.operActivityList.add(this);
		initView();
		initData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(PersonAssessListActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(PersonAssessListActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed here so that the result intent carrying the list is always set
		// before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView()
	{
		setContentView(R.layout.person_assess_list_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView()
	{
		View topView = findViewById(R.id.person_assess_list_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_assess_list_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		mRightView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setImageResource(R.drawable.person_invite_assess_icon_selector);
		mRightView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView()
	{
		mGradeTxt1 = (TextView) findViewById(R.id.person_assess_grade_1);
		mGradeTxt2 = (TextView) findViewById(R.id.person_assess_grade_2);
		mGradeTxt3 = (TextView) findViewById(R.id.person_assess_grade_3);
		mGradeTxt4 = (TextView) findViewById(R.id.person_assess_grade_4);
		mListView = (PullToRefreshListView) findViewById(R.id.person_assess_list_view);
		mAdapter = new PersonAssessAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mNoDataLayout = (LinearLayout) findViewById(R.id.person_assess_list_nodata_layout);
		// Hidden at start; notifyData shows it only when a result arrives with no items.
		mNoDataLayout.setVisibility(View.GONE);
	}

	@Override
	protected void loadMoreResult(boolean isEnd)
	{
		mListView.onLoadMoreComplete(isEnd);
	}

	@Override
	protected void loadList(boolean isEnd)
	{
		// A true isEnd closes the refresh indicator with the load_finish text, and false calls
		// clickRefresh on the list instead.
		if (isEnd)
		{
			mListView.onRefreshComplete(getString(R.string.load_finish));
		}
		else
		{
			mListView.clickRefresh();
		}
	}

	@Override
	protected void refreshList(boolean isHasMore)
	{
		// The load-more footer is kept only while more pages exist; notifyData(true) then rebinds
		// the adapter or shows the empty state.
		if (isHasMore)
		{
			mListView.addFooterView();
		}
		else
		{
			mListView.removeFooterView();
		}
		notifyData(true);
	}

	@Override
	protected void notifyGradeResult(String[] gradeArray)
	{
		// Exactly four grades are required, and null or any other length shows the no-data text in
		// gray for all four. Each entry is parsed with string2Double (default 0), and a zero gives
		// the gray no-data text, so "0.0" becomes 0 and is shown gray. A nonzero value such as
		// "4.5" is shown as the original string in the register color, not as the parsed number.
		if (gradeArray != null && gradeArray.length == 4)
		{
			if(StringUtil.string2Double(gradeArray[0], 0) == 0)
			{
				mGradeTxt1.setTextColor(getResources().getColor(R.color.gray));
				mGradeTxt1.setText(getResources().getString(R.string.person_assess_grade_no_data));
			}
			else
			{
				mGradeTxt1.setTextColor(getResources().getColor(R.color.register_txt_color));
				mGradeTxt1.setText(gradeArray[0]);
			}
			
			if(StringUtil.string2Double(gradeArray[1], 0) == 0)
			{
				mGradeTxt2.setTextColor(getResources().getColor(R.color.gray));
				mGradeTxt2.setText(getResources().getString(R.string.person_assess_grade_no_data));
			}
			else
			{
				mGradeTxt2.setTextColor(getResources().getColor(R.color.register_txt_color));
				mGradeTxt2.setText(gradeArray[1]);
			}
			
			if(StringUtil.string2Double(gradeArray[2], 0) == 0)
			{
				mGradeTxt3.setTextColor(getResources().getColor(R.color.gray));
				mGradeTxt3.setText(getResources().getString(R.string.person_assess_grade_no_data));
			}
			else
			{
				mGradeTxt3.setTextColor(getResources().getColor(R.color.register_txt_color));
				mGradeTxt3.setText(gradeArray[2]);
			}
			
			if(StringUtil.string2Double(gradeArray[3], 0) == 0)
			{
				mGradeTxt4.setTextColor(getResources().getColor(R.color.gray));
				mGradeTxt4.setText(getResources().getString(R.string.person_assess_grade_no_data));
			}
			else
			{
				mGradeTxt4.setTextColor(getResources().getColor(R.color.register_txt_color));
				mGradeTxt4.setText(gradeArray[3]);
			}
		}
		else
		{
			mGradeTxt1.setTextColor(getResources().getColor(R.color.gray));
			mGradeTxt2.setTextColor(getResources().getColor(R.color.gray));
			mGradeTxt3.setTextColor(getResources().getColor(R.color.gray));
			mGradeTxt4.setTextColor(getResources().getColor(R.color.gray));
			mGradeTxt1.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt2.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt3.setText(getResources().getString(R.string.person_assess_grade_no_data));
			mGradeTxt4.setText(getResources().getString(R.string.person_assess_grade_no_data));
		}
	}

	@Override
	protected void notifyData(boolean isResult)
	{
		// Only a true isResult changes anything. A non-empty list is handed to the adapter, while
		// a null or empty list swaps the list view for the no-data layout.
		if (isResult)
		{
			if (mDataList != null && mDataList.size() > 0)
			{
				mNoDataLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				mNoDataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void sendResult()
	{
		// 通知查看评论列表
		notifyData(true);
	}

	@Override
	protected void onDestroy()
	{
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initData()
	{
		Intent intent = getIntent();
		// With no intent the activity finishes and nothing is loaded.
		if (intent == null)
		{
			finish();
		}
		else
		{
			mCompanyId = intent.getStringExtra("c_id");
			mPostId = intent.getStringExtra("post_id");
			String isRecord = intent.getStringExtra("isRecord");
			// Only an isRecord value that converts to 1 shows the right icon; any other value
			// hides it, overriding the VISIBLE set in initTopView.
			if(StringUtil.stringToInteger(isRecord) == 1)
			{
				mRightView.setVisibility(View.VISIBLE);
			}
			else
			{
				mRightView.setVisibility(View.GONE);
			}
			
			// The list is reused if present or created if not, so grade loading always starts from
			// an empty list.
			if (mDataList != null)
			{
				mDataList.clear();
			}
			else
			{
				mDataList = new ArrayList<>();
			}
			loadGradeData();
		}
	}

	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			// A pull-down refresh reloads the assessments through loadAssessData.
			loadAssessData();
		}
	};
	private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener()
	{
		@Override
		public void OnLoadMore()
		{
			// Scrolling to the footer asks the control for the next page through notifyMoreData.
			notifyMoreData();
		}
	};
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.top_back_imageview:
				goBack();
				break;
			case R.id.top_sure_imageview:
				gotoAssessGradeActivity();
				break;
			default:
				break;
			}
		}
	};
	
	private void goBack()
	{
		Intent intent = new Intent();
		// mDataList is cast to a raw ArrayList for putParcelableArrayListExtra, so at runtime it
		// must be an ArrayList of Parcelable items or the cast throws.
		intent.putParcelableArrayListExtra("assess_list", (ArrayList) mDataList);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void gotoAssessGradeActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, PersonAssessGradeActivity.class);
		// The grade screen is sent the ids under "company_id" and "post_id", not the "c_id" key
		// this screen receives.
		intent.putExtra("company_id", mCompanyId);
		intent.putExtra("post_id", mPostId);
		startActivityForResult(intent, ADD_GRADE_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the grade request resets the list and reloads the grades; a
		// cancel leaves the current data in place.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == ADD_GRADE_REQUEST)
			{
				if(mDataList != null)
				{
					mDataList.clear();
				}
				else
				{
					mDataList = new ArrayList<>();
				}
				loadGradeData();
			}
		}
	}
}
