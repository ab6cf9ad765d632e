/*
 * Abstract base for a tabbed page: a title bar with left and right menu buttons, a horizontal tab
 * strip, an optional search icon and a ViewPager whose pages a subclass supplies. The order is
 * onAttach (activity and screen width), then onCreateView (binding views), then onActivityCreated,
 * which runs initData to fill the tab strip and create the adapter before calling
 * notifyContentData. So setHaveSearch must be called before onActivityCreated to take effect, and
 * notifyDataSetChanged works only after initData. Tab clicks, page swipes and edge drags all
 * report to the host sliding activity through updateSlidingParams, cast by login type.
 */
package com.renrivex.vpin.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.sdk.volley.Request;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.dranebex.adapter.MyPagerAdapter;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DisplayUtil;
import com.dranebex.widget.MenuHorizontalScrollView;

import java.util.List;

public abstract class BaseFragment extends Fragment {
	/**
	 * Index of the page last chosen by a tab click or a swipe.
	 */
	protected int mCusTabIndex = 0;
	protected Activity mActivity;
	protected boolean mHaveSearch = false;
	private TextView mTitleView;
	private int mScreenWidth;
	private MenuHorizontalScrollView mHorizontalList;
	protected ViewPager mViewPager;
	private LinearLayout mSearchLayout;
	private ImageView mSearchView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width in pixels, used as the tab strip width in initData.
		mScreenWidth = dm.widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.vpin_person_info_layout, container, false);

		ImageView leftImageView = (ImageView) contentView.findViewById(R.id.person_show_left_imageview);
		leftImageView.setOnClickListener(mOnClickListener);

		ImageView rightImageView = (ImageView) contentView.findViewById(R.id.person_show_right_imageview);
		rightImageView.setOnClickListener(mOnClickListener);

		mTitleView = (TextView) contentView.findViewById(R.id.person_info_title);
		mHorizontalList = (MenuHorizontalScrollView) contentView.findViewById(R.id.title_list);
		mViewPager = (ViewPager) contentView.findViewById(R.id.content_viewpager);

		mSearchLayout = (LinearLayout) contentView.findViewById(R.id.search_image_layout);
		// Stays hidden until initData, which shows it only when mHaveSearch is set.
		mSearchLayout.setVisibility(View.GONE);

		mSearchView = (ImageView) contentView.findViewById(R.id.search_image);
		mSearchView.setOnClickListener(mOnClickListener);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// login type 1 is a person, 2 is a company
		if (ConfigUtil.getLoginType() == 1) {
			((VPinPersonActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
		} else if (ConfigUtil.getLoginType() == 2) {
			((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
		}

		// initData must run first: it creates mAdapter, which notifyDataSetChanged uses when a
		// subclass fills the pages from notifyContentData.
		initData();

		notifyContentData();
	}

	private void initData() {
		// With search, the tab strip width is the screen width minus DisplayUtil.dip2px(mActivity,
		// 60), leaving room for the search icon.
		if (mHaveSearch) {
			int paddingRight = DisplayUtil.dip2px(mActivity, 60);
			mHorizontalList.setData(initMenuData(), mScreenWidth - paddingRight);
		} else {
			mHorizontalList.setData(initMenuData(), mScreenWidth);
		}
		mHorizontalList.setClickItemListener(mClickItemListener);
		mAdapter = new MyPagerAdapter();

		if (mHaveSearch) {
			mSearchLayout.setVisibility(View.VISIBLE);
			// setPadding takes pixels, so this 60 is raw pixels, unlike the value passed to dip2px
			// above.
			mHorizontalList.setPadding(0, 0, 60, 0);
		} else {
			mSearchLayout.setVisibility(View.GONE);
			mHorizontalList.setPadding(0, 0, 0, 0);
		}
	}

	private MyPagerAdapter mAdapter;

	/**
	 * A null or empty list is ignored and leaves the current pages. Otherwise the adapter is set
	 * again and the page and touch listeners are attached, so those listeners act only after the
	 * first non-empty list.
	 */
	protected void notifyDataSetChanged(List<View> viewList) {
		if (viewList == null || viewList.size() == 0)
			return;
		mAdapter.setData(viewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setOnTouchListener(mPagerTouchListener);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The left icon toggles the sliding menu and the right icon opens the secondary one; the host
	 * must be a SlidingFragmentActivity for these casts to succeed.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_image:
				onSearch();
				break;
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			case R.id.person_show_right_imageview:
				((SlidingFragmentActivity) mActivity).showSecondaryMenu();
				break;
			}
		}
	};
	/**
	 * Tab-strip clicks move the pager; the pager's onPageSelected then also records the index and
	 * updates the strip.
	 */
	private IClickItemListener mClickItemListener = new IClickItemListener() {
		public void clickItem(int position) {
			mViewPager.setCurrentItem(position);
			mCusTabIndex = position;
		};
	};
	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The first page passes (true, false), the last page (false, true) and any middle page
			// (false, false). With a single page, position 0 is also the last, and the first
			// branch wins, giving (true, false).
			if (position == 0) {
				if (ConfigUtil.getLoginType() == 1) {
					((VPinPersonActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
				} else if (ConfigUtil.getLoginType() == 2) {
					((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
				}
			} else if (position == mAdapter.getCount() - 1) {
				if (ConfigUtil.getLoginType() == 1) {
					((VPinPersonActivity) mActivity).updateSlidingParams(false, true, getCurIndex());
				} else if (ConfigUtil.getLoginType() == 2) {
					((VPinCompanyActivity) mActivity).updateSlidingParams(false, true, getCurIndex());
				}
			} else {
				if (ConfigUtil.getLoginType() == 1) {
					((VPinPersonActivity) mActivity).updateSlidingParams(false, false, getCurIndex());
				} else if (ConfigUtil.getLoginType() == 2) {
					((VPinCompanyActivity) mActivity).updateSlidingParams(false, false, getCurIndex());
				}
			}

			// Highlighting the tab keeps the strip in step when the change came from a swipe; the
			// subclass then reacts in onPagerChange.
			setSelectedItem(position);
			mCusTabIndex = position;

			onPagerChange();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Start point of the current drag, set on ACTION_DOWN and read on ACTION_MOVE.
	 */
	float mStartX;
	float mStartY;
	private OnTouchListener mPagerTouchListener = new OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A start x of 0 means no ACTION_DOWN was recorded, or it landed at the left edge,
				// so the current x becomes the start and this move is not judged.
				if (mStartX == 0) {
					mStartX = event.getX();
					break;
				}

				// A drag more than 5 px right on the first page, e.g. from 100 to 108 (difference
				// 8), or more than 5 px left on the last page, reports the edge to the host and
				// returns false; smaller moves and middle-page moves report (false, false) and go
				// to the pager's onTouchEvent.
				if (event.getX() - mStartX > 5 && mViewPager.getCurrentItem() == 0) {
					if (ConfigUtil.getLoginType() == 1) {
						((VPinPersonActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
					} else if (ConfigUtil.getLoginType() == 2) {
						((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, getCurIndex());
					}
					return false;
				} else if (event.getX() - mStartX < -5 && mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
					if (ConfigUtil.getLoginType() == 1) {
						((VPinPersonActivity) mActivity).updateSlidingParams(false, true, getCurIndex());
					} else if (ConfigUtil.getLoginType() == 2) {
						((VPinCompanyActivity) mActivity).updateSlidingParams(false, true, getCurIndex());
					}
					return false;
				} else {
					if (ConfigUtil.getLoginType() == 1) {
						((VPinPersonActivity) mActivity).updateSlidingParams(false, false, getCurIndex());
					} else if (ConfigUtil.getLoginType() == 2) {
						((VPinCompanyActivity) mActivity).updateSlidingParams(false, false, getCurIndex());
					}
				}

				break;
			}
			return v.onTouchEvent(event);
		}
	};

	/**
	 * Requires onCreateView to have run, since mTitleView is bound there.
	 */
	protected void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Read only in initData, so it must be set before onActivityCreated.
	 */
	public void setHaveSearch(boolean haveSearch) {
		this.mHaveSearch = haveSearch;
	}

	private void setSelectedItem(int index) {
		mHorizontalList.setSelectItem(index);
	}

	/**
	 * Tab titles for the strip, one per page in pager order.
	 */
	protected abstract List<String> initMenuData();

	/**
	 * Called once, after initData has created the adapter, so an implementation can pass its pages
	 * to notifyDataSetChanged here.
	 */
	protected abstract void notifyContentData();

	protected abstract void onPagerChange();

	/**
	 * Passed as the third argument of every updateSlidingParams call.
	 */
	protected abstract int getCurIndex();

	protected abstract void onSearch();

	/**
	 * Last toast shown; it may be a makeText toast or a custom-layout one from getVpinToast, which
	 * isTextToast tells apart.
	 */
	private Toast mToast = null;

	/**
	 * A String argument selects the String overload instead; this path reuses mToast only when it
	 * is a plain text toast.
	 */
	protected void showToast(CharSequence text, Context context) {
		if (mToast == null || !isTextToast(mToast)) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	protected void showToast(String text, Context context) {
		mToast = getVpinToast(text, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * Keeps the toast local, leaving mToast unchanged.
	 */
	protected void showToast(int id, Context context) {
		String text = context.getResources().getString(id);
		Toast toast = getVpinToast(text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected void showToast(int id, Context context, int duration) {
		String text = context.getResources().getString(id);
		mToast = getVpinToast(text, duration);
		mToast.show();
	}
	
	private Toast getVpinToast(String text, int duration) {
		View toastRoot = mActivity.getLayoutInflater().inflate(
				R.layout.vpin_toast_layout, null);
		TextView messageTextView = (TextView) toastRoot
				.findViewById(R.id.vpin_toast_text);
		messageTextView.setText(text);
		Toast toast = new Toast(mActivity.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastRoot);
		return toast;
	}

	public void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		BaseApplication.getInst().getRequestQueue().add(request);
	}

	/**
	 * A toast counts as text-only when it has no view, or its view holds the android.R.id.message
	 * TextView that makeText creates; only such toasts accept setText.
	 */
	private boolean isTextToast(Toast toast) {
		View v = toast.getView();
		return v == null || v.findViewById(android.R.id.message) != null;
	}

	/**
	 * Null or empty messages are skipped; the isTextToast check replaces custom-layout toasts, so
	 * setText is called only where it is allowed.
	 */
	public void toastIfActive(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (mToast == null || !isTextToast(mToast)) {
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * A resId of 0 means no message and is skipped.
	 */
	public void toastIfActive(int resId) {
		if (resId == 0) {
			return;
		}
		if (mToast == null || !isTextToast(mToast)) {
			mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

}
