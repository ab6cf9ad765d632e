/*
 * Builds the left sliding menu: a ListView with a non-selectable header showing the user's name or
 * login account and avatar, followed by rows from the person_left_menu string array. Row taps
 * reach clickItem, which forwards the position to the host activity, cast to
 * OnLeftMenuChangeListener in onAttach. A broadcast receiver registered in onAttach for the action
 * "icon_url_change" re-reads the stored user info and redraws the header. onDestroy unregisters
 * the receiver.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.renrivex.vpin.person.adapter.PersonLeftMenuAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

public class PersonLeftFragment extends Fragment implements IClickItemListener {
	protected Activity mActivity;
	private PersonLeftMenuAdapter mAdapter;
	private ListView mMenuList;
	private RoundImageView mPersonIcon;
	private ImageView mPersonIconDefault;
	private TextView mEmailText;
	
	private OnLeftMenuChangeListener mListener;
	
	/**
	 * Any non-null intent triggers a full reload of the name and avatar from preferences; the
	 * intent's extras are not read.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				setPersonData();
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The host activity must implement OnLeftMenuChangeListener, otherwise this cast throws
		// ClassCastException during attach.
		mListener = (OnLeftMenuChangeListener) activity;
		IntentFilter filter = new IntentFilter();
		filter.addAction("icon_url_change");
		// The receiver is registered on the activity, so it stays active from attach until
		// onDestroy and can fire while the header views are still null.
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent because addHeaderView, not a container, attaches it to the list.
		View headView = inflater.inflate(R.layout.person_left_menu_list_headview, null);
		mPersonIcon = (RoundImageView) headView.findViewById(R.id.person_icon_view);
		mPersonIconDefault = (ImageView) headView.findViewById(R.id.person_icon_view_default);
		mEmailText = (TextView) headView.findViewById(R.id.person_email);
		View layout = inflater.inflate(R.layout.person_left_menu_layout, container, false);
		mMenuList = (ListView) layout.findViewById(R.id.person_left_menu_list);
		// Passing false makes the header unselectable. It still takes list position 0 ahead of the
		// menu rows.
		mMenuList.addHeaderView(headView, null, false);
		mMenuList.setHeaderDividersEnabled(false);
		setMenuListView();
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header views exist by now because onCreateView always runs before onActivityCreated.
		setPersonData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonLeftFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonLeftFragment");
	}
	
	/**
	 * 设置中间登录用户的头像与邮箱地址
	 */
	public void setPersonData() {
		VPinPreferences prefs = VPinPreferences.getInstance(mActivity);
		prefs.openXml("login_user_info_data", "info");
		// Both values default to empty. An empty name falls back to the login account, and an
		// empty iconUrl shows the default icon.
		String name = prefs.getString("name", "");
		String iconUrl = prefs.getString("icon_url", "");
		if (StringUtil.isEmpty(name)) {
			mEmailText.setText(ConfigUtil.getLoginAccount());
		} else {
			mEmailText.setText(name);
		}
		
		try {
			if (StringUtil.isNotEmpty(iconUrl)) {
				ImageCache mCache = ImageCache.from(mActivity);
				Bitmap bt = null;
				// A cached bitmap is shown directly. Otherwise the round view is made visible at
				// once and AsyncLoadImage fills it from iconUrl, using a file name derived from
				// that URL.
				if (mCache.containsKey(iconUrl)) {
					bt = mCache.get(iconUrl);
				}
				
				if (bt != null) {
					mPersonIcon.setImageBitmap(bt);
					mPersonIcon.setOwnParam();
					showPersonIcon();
				} else {
					showPersonIcon();
					mPersonIcon.setOwnParam();
					AsyncLoadImage.getInstance(mActivity).loadPortraits(mPersonIcon, iconUrl, 
							ImageUtil.getFileName(iconUrl), true, R.drawable.vpin_user_default_icon);
				}
			} else {
				showDefaultIcon();
			}
		} catch (Exception e) {
			showDefaultIcon();
		}
	}
	
	/**
	 * 显示默认头像
	 */
	public void showDefaultIcon() {
		mPersonIconDefault.setVisibility(View.VISIBLE);
		mPersonIcon.setVisibility(View.GONE);
	}
	
	/**
	 * 显示登录用户头像
	 */
	public void showPersonIcon() {
		mPersonIconDefault.setVisibility(View.GONE);
		mPersonIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 修改邮箱地址
	 * @param text
	 */
	public void setEmailText(String text) {
		mEmailText.setText(text);
	}
	
	private void setMenuListView() {
		String[] arrays = getResources().getStringArray(R.array.person_left_menu);
		mAdapter = new PersonLeftMenuAdapter(mActivity, this);
		mAdapter.setData(arrays);
		mMenuList.setAdapter(mAdapter);
		// The list gets no item listener. The adapter is given this fragment as its
		// IClickItemListener instead.
		mMenuList.setOnItemClickListener(null);
	}
	
	@Override
	public void clickItem(int position) {
		// The second argument is false for taps made in this menu.
		if (mListener != null) {
			mListener.onMenuChange(position, false);
		}
	}
	
	/**
	 * 通过侧边栏外的其它操作刷新侧边栏的选中位置
	 * @param position
	 */
	public void setSelectPisition(int position) {
		// mAdapter is only set in onCreateView, so calling this before the view exists throws
		// NullPointerException.
		mAdapter.setSelectPosition(position);
	}
	
	@Override
	public void onDestroy() {
		mActivity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
