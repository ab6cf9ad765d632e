/*
 * Drives a PullToRefreshListView by raw touch events, clickRefresh and footer clicks, and counts
 * listener calls in mCalls. A refresh or load-more is requested once per cycle; completion arms it
 * again, and onLoadMoreComplete(true) stops further loads.
 */
package com.dranebex.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import com.renrivex.vpin.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh list and mCalls starts
	 * at 0.
	 */
	private final PullToRefreshListView mList = new PullToRefreshListView(RuntimeEnvironment.getApplication());
	private int mCalls;

	@Test
	public void pullAsksForRefreshAgainOnlyAfterComplete() {
		mList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				mCalls++;
			}
		});
		touch(MotionEvent.ACTION_DOWN, 0);
		// A 1000-pixel drag from y=0 is the pull; the release then raises exactly one refresh.
		touch(MotionEvent.ACTION_MOVE, 1000);
		touch(MotionEvent.ACTION_UP, 1000);
		assertEquals(1, mCalls);
		// A refresh is still running, so this click raises no call.
		mList.clickRefresh();
		assertEquals(1, mCalls);
		mList.onRefreshComplete("加载完成");
		mList.clickRefresh();
		assertEquals(2, mCalls);
	}

	@Test
	public void footerAsksForMoreUntilLoadOver() {
		mList.setOnLoadMoreListener(new PullToRefreshListView.IOnLoadMoreListener() {
			public void OnLoadMore() {
				mCalls++;
			}
		});
		mList.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
		mList.addFooterView();
		// The list is measured and laid out at 480×800 before its footer view is looked up.
		mList.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		mList.layout(0, 0, 480, 800);
		View more = mList.findViewById(R.id.load_more_view);

		more.performClick();
		// The second click comes while the first load is still running and adds no call.
		more.performClick();
		assertEquals(1, mCalls);
		mList.onLoadMoreComplete(false);
		more.performClick();
		assertEquals(2, mCalls);
		// Passing true means nothing is left to load, so the next click raises no call.
		mList.onLoadMoreComplete(true);
		more.performClick();
		assertEquals(2, mCalls);
	}

	private void touch(int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 0, y, 0);
		mList.onTouchEvent(event);
		event.recycle();
	}
}
