/*
 * Left sliding menu for the company screens: a header with the company's name and logo above menu
 * entries taken from a string array. On attach, it keeps the activity as its
 * OnLeftMenuChangeListener and registers itself as the activity's IconChangeCallBack, so that
 * callBack can re-read the stored company data. Menu taps come back through clickItem and go on to
 * the listener.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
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
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.person.adapter.PersonLeftMenuAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

/*
 公司侧滑菜单Fragment
 */
public class CompanyLeftFragment extends Fragment implements IClickItemListener, VPinCompanyActivity.IconChangeCallBack {
	
	private Activity mActivity;
	private OnLeftMenuChangeListener mListener;
	private PersonLeftMenuAdapter mAdapter;

	private ListView mMenuList;
	private RoundImageView mCompanyIcon;
	private TextView mEmailText;
	private ImageView mCompanyIconDefault;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The host must implement OnLeftMenuChangeListener and be a VPinCompanyActivity, or these
		// casts throw ClassCastException.
		mListener = (OnLeftMenuChangeListener)activity;
		((VPinCompanyActivity)mActivity).setCallBack(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View headView = inflater.inflate(R.layout.person_left_menu_list_headview, null);
		mCompanyIcon = (RoundImageView) headView.findViewById(R.id.person_icon_view);
		mCompanyIconDefault = (ImageView) headView.findViewById(R.id.person_icon_view_default);
		mEmailText = (TextView) headView.findViewById(R.id.person_email);
		
		View view  = inflater.inflate(R.layout.person_left_menu_layout, container, false);
		mMenuList = (ListView) view.findViewById(R.id.person_left_menu_list);
		// The header is added as non-selectable, so the list does not treat it as a menu entry.
		mMenuList.addHeaderView(headView, null, false);
		mMenuList.setHeaderDividersEnabled(false);
		
		setMenuListView();
        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCompanyData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyLeftFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyLeftFragment");
	}
	
	public void setCompanyData() {
		// Reads the name and logo from the "info" section of the login_user_info_data preferences;
		// a blank name falls back to the login account.
		VPinPreferences preferences = VPinPreferences.getInstance(mActivity);
		preferences.openXml("login_user_info_data",
        		"info");
		
		String name = preferences.getString("comName", "");
        String logo = preferences.getString("logo", "");
        
        if(StringUtil.isEmpty(name)) {
        	mEmailText.setText(ConfigUtil.getLoginAccount());
        } else {
        	mEmailText.setText(name);
        }
        try {
        	// A logo file already stored locally is shown at once. Otherwise the round icon is
        	// made visible and AsyncImageLoader fetches the logo, with vpin_user_default_icon as
        	// its default. No logo, or any exception, shows the separate default image view.
        	if(StringUtil.isNotEmpty(logo)) {
        		Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(logo));
    			if (bitmap != null) {
    				mCompanyIcon.setImageBitmap(bitmap);
    				mCompanyIcon.setOwnParam();
    				showCompanyIcon();
    			} else {
    				showCompanyIcon();
    				mCompanyIcon.setOwnParam();
    				AsyncImageLoader.getInstance().loadPortraits(mCompanyIcon, ConfigUtil.getLoginId(),
    		        		logo, ImageUtil.getFileName(logo), true, R.drawable.vpin_user_default_icon);
    			}
        	} else {
        		showDefaultIcon();
        	}
		} catch (Exception e) {
			showDefaultIcon();
		}
	}
	
	public void showDefaultIcon() {
		mCompanyIconDefault.setVisibility(View.VISIBLE);
		mCompanyIcon.setVisibility(View.GONE);
	}
	
	public void showCompanyIcon() {
		mCompanyIconDefault.setVisibility(View.GONE);
		mCompanyIcon.setVisibility(View.VISIBLE);
	}
	
	private void setMenuListView() {
		String[] args = getResources().getStringArray(R.array.company_left_menu);
		mAdapter = new PersonLeftMenuAdapter(mActivity, this);
		mAdapter.setData(args);
		mMenuList.setAdapter(mAdapter);
		// The ListView handles no item clicks itself; the adapter receives this fragment as its
		// IClickItemListener.
		mMenuList.setOnItemClickListener(null);
	}

	@Override
	public void clickItem(int position) {
		if(mListener != null) {
			// This menu always passes false as the second argument.
			mListener.onMenuChange(position, false);
		}
	}
	
	/**
	 * 设置选中位置
	 */
	public void setSelectPisition(int position) {
		// mAdapter exists only after onCreateView has run setMenuListView.
		mAdapter.setSelectPosition(position);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callBack() {
		setCompanyData();
	}
}
