/*
 * Adds two things to a ListView: a pull-down header that triggers a refresh and a footer that
 * triggers loading more. Touch events move the header through four states kept in mState, and
 * setState is the one place that syncs the header's text, progress view and top padding. Refresh
 * and load-more each stay blocked until the caller reports completion. The footer flags
 * mFooterAdded, mLoadingMore and mLoadOver gate loadMore, and updateFooter shows them.
 */
package com.dranebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;

/**
 * 下拉刷新、底部加载更多的ListView。
 * 下拉超过头部高度后松开（或调用clickRefresh）进入刷新状态并回调OnRefreshListener，onRefreshComplete后才可再次刷新；
 * 底部“加载更多”由addFooterView()/removeFooterView()显示或移除，点击它或滚动到底部时回调IOnLoadMoreListener，
 * onLoadMoreComplete后才可再次加载，其参数为true表示已全部加载。
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Header states: DONE hides the header, the two pull states follow the finger, and REFRESHING
	 * holds the header fully shown.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeader;
	private TextView mHeaderText;
	private TextView mLastText;
	private View mHeaderProgress;
	/**
	 * Measured once in init; a negative top padding of this size hides the header above the list.
	 */
	private int mHeaderHeight;
	private int mState;
	/** 按下时（且列表在顶部）的y坐标，-1表示不在下拉 */
	private float mStartY = -1;

	private View mFooter;
	private TextView mFooterText;
	private View mFooterLoading;
	private boolean mFooterAdded;
	private boolean mLoadingMore;
	/**
	 * Becomes true once the caller reports everything loaded; loading is then refused until
	 * addFooterView clears it.
	 */
	private boolean mLoadOver;

	private OnRefreshListener mRefreshListener;
	private IOnLoadMoreListener mLoadMoreListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.vpin_pull_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.vpin_pull_refresh_text);
		mLastText = (TextView) mHeader.findViewById(R.id.vpin_pull_refresh_last);
		mHeaderProgress = mHeader.findViewById(R.id.vpin_pull_refresh_progress);
		// Measuring with unspecified specs gives the header's natural height before it is attached
		// to any layout.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Called before the header is added, so it starts hidden by its negative padding.
		setState(DONE);
		// The header is not selectable, so taps on it are not handled as item clicks.
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.pull_to_refresh_loadmore, this, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.load_more_tv);
		mFooterLoading = mFooter.findViewById(R.id.loading_layout);
		mFooter.findViewById(R.id.load_more_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时最后一项（即底部view）可见则加载更多
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					// getCount includes header and footer views, so when the footer is added, the
					// last position is the footer itself.
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is only tracked when it begins with the first row showing and no refresh
			// under way.
			mStartY = mState != REFRESHING && getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			if (mStartY < 0) {
				// 向上滚回顶部后从此处开始计算下拉距离
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			}
			// 头部随手指移动一半的距离
			int pull = (int) (ev.getY() - mStartY) / 2;
			// Example: with a 100 px header and the finger 260 px below the start, pull is 130.
			// That is past the height, so the state is RELEASE_TO_REFRESH with top padding 30. At
			// pull 40 the padding is -60 and the header is partly shown.
			if (pull > 0) {
				setState(pull > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				mHeader.setPadding(0, pull - mHeaderHeight, 0, 0);
			} else if (mState != DONE) {
				// Pushing back above the start point hides the header again.
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold refreshes; releasing short of it just hides the header.
			if (mState == RELEASE_TO_REFRESH) {
				refresh();
			} else if (mState == PULL_TO_REFRESH) {
				setState(DONE);
			}
			mStartY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setText(state == REFRESHING ? R.string.vpin_pull_refresh_refreshing
				: state == RELEASE_TO_REFRESH ? R.string.vpin_pull_refresh_release : R.string.vpin_pull_refresh_pull);
		if (state == DONE) {
			// Padding is only reset for DONE and REFRESHING; for the pull states onTouchEvent sets
			// it right after this call.
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		} else if (state == REFRESHING) {
			mHeader.setPadding(0, 0, 0, 0);
		}
	}

	private void refresh() {
		setState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 不经下拉直接开始刷新：显示刷新头部并回调OnRefreshListener。正在刷新时不做任何事。
	 */
	public void clickRefresh() {
		if (mState != REFRESHING) {
			// Scrolls to the top so the header, now padded to full height, is in view.
			setSelection(0);
			refresh();
		}
	}

	/**
	 * 刷新结束：收起头部，text显示在头部的提示行中。
	 */
	public void onRefreshComplete(String text) {
		// The header stays in REFRESHING until this is called; no touch path leaves that state.
		mLastText.setText(text);
		setState(DONE);
	}

	/** 显示底部“加载更多” */
	public void addFooterView() {
		if (!mFooterAdded) {
			// The flag keeps the same footer view from being added twice.
			addFooterView(mFooter, null, false);
			mFooterAdded = true;
		}
		// Showing the footer again re-enables loading even after everything was loaded.
		mLoadOver = false;
		updateFooter();
	}

	/** 移除底部“加载更多” */
	public void removeFooterView() {
		if (mFooterAdded) {
			removeFooterView(mFooter);
			mFooterAdded = false;
		}
	}

	private void loadMore() {
		// Ignored while the footer is removed, a load is running, or all data is loaded, so a tap
		// and an idle scroll cannot start two loads.
		if (!mFooterAdded || mLoadingMore || mLoadOver) {
			return;
		}
		// Set before the callback, so any call made meanwhile is refused; it stays set until
		// onLoadMoreComplete.
		mLoadingMore = true;
		updateFooter();
		if (mLoadMoreListener != null) {
			mLoadMoreListener.OnLoadMore();
		}
	}

	/**
	 * 加载更多结束。isLoadOver为true时已全部加载，不再加载，直到下次addFooterView()；为false时（含请求失败）可再次加载。
	 */
	public void onLoadMoreComplete(boolean isLoadOver) {
		mLoadingMore = false;
		mLoadOver = isLoadOver;
		updateFooter();
	}

	private void updateFooter() {
		mFooterLoading.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		mFooterText.setVisibility(mLoadingMore ? View.GONE : View.VISIBLE);
		// The text follows mLoadOver even while it is hidden, so it is already right when loading
		// ends.
		mFooterText.setText(mLoadOver ? R.string.vpin_load_more_over : R.string.vpin_load_more);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}
}
