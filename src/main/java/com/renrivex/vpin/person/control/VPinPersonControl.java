/*
 * An abstract sliding-menu activity that sets up per-login state and the ordered content fragments
 * with their swipe settings. initData reads and clears the per-account first_login flag into
 * ConfigUtil.mFirstLogin, which QualificationsControl.initData checks. It then records
 * is_new_login from the launching intent and reads is_receive from the per-login config. Finally
 * it builds eight fragments, each paired by position with a map of left and right sliding flags.
 */
package com.renrivex.vpin.person.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.person.fragment.PersonAccountFragment;
import com.renrivex.vpin.person.fragment.PersonConfigFragment;
import com.renrivex.vpin.person.fragment.PersonGroupFragment;
import com.renrivex.vpin.person.fragment.PersonHeadhunterFragment;
import com.renrivex.vpin.person.fragment.PersonInviteFragment;
import com.renrivex.vpin.person.fragment.PresonCourseFragment;
import com.renrivex.vpin.person.fragment.PresonNewestActionFragment;
import com.renrivex.vpin.person.fragment.PresonTestFragment;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VPinPersonControl  extends SlidingFragmentActivity {
	
    protected static final String LEFT = "left";
    protected static final String RIGHT = "right";
    protected boolean isReceiver;
    protected boolean isNewLogin;
    
	/**
	 * Parallel lists: the map at index i of mCanSlideList holds the sliding flags for fragment i,
	 * and the order of adds in initData fixes the indices.
	 */
	protected List<Fragment> mContentFragList;
	protected List<Map<String, Boolean>> mCanSlideList;
	protected int mLastIndex = 0;
	private SharedPreferences mShared;
	private VPinPreferences mVPinPreferences;
    public int mIsActive;
	
	public VPinPersonControl() {
		super();
		mContentFragList = new ArrayList<Fragment>();
		mCanSlideList = new ArrayList<Map<String, Boolean>>();
	}
	
	protected void initData() {
		// One preferences file per login id. The first read gives true, and commit stores false at
		// once, so the flag is true only on the first initData for that account.
		mShared = getSharedPreferences("vpin_login_data_" + ConfigUtil.getLoginId(), MODE_PRIVATE);
		ConfigUtil.mFirstLogin = mShared.getBoolean("first_login", true);
		if (ConfigUtil.mFirstLogin) {
			mShared.edit().putBoolean("first_login", false).commit();
		}
		
        mVPinPreferences = VPinPreferences.getInstance(this);
    	// openXml switches the active file. is_new_login is written to login_state_name, then the
    	// per-login config is opened before is_receive is read, so this order must be kept.
    	mVPinPreferences.openXml("login_state_name", "config");
    	Intent intent = getIntent();
    	if (intent != null) {
    		isNewLogin = intent.getBooleanExtra("is_new_login", false);
    		mVPinPreferences.putBoolean("is_new_login", isNewLogin);
		}
        mVPinPreferences.openXml(ConfigUtil.getLoginId() + "_" + "config", "config");
        isReceiver = mVPinPreferences.getBoolean("is_receive", true);
		// For example, this first fragment allows both sides, while the invite fragment after it
		// gets (true, false), so its RIGHT flag is off.
		mContentFragList.add(new PresonNewestActionFragment());
		mCanSlideList.add(setSliding(true, true));
		mContentFragList.add(new PersonInviteFragment());
		mCanSlideList.add(setSliding(true, false));
		mContentFragList.add(new PersonHeadhunterFragment());
		mCanSlideList.add(setSliding(true, false));
		mContentFragList.add(new PersonGroupFragment());
		mCanSlideList.add(setSliding(true, true));
		mContentFragList.add(new PresonTestFragment());
		mCanSlideList.add(setSliding(true, false));
		mContentFragList.add(new PresonCourseFragment());
		mCanSlideList.add(setSliding(true, false));
		mContentFragList.add(new PersonAccountFragment());
		mCanSlideList.add(setSliding(true, true));
		mContentFragList.add(new PersonConfigFragment());
		mCanSlideList.add(setSliding(true, true));
	}
	
	protected Map<String, Boolean> setSliding(boolean left, boolean right) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put(LEFT, left);
		map.put(RIGHT, right);
		return map;
	}

}
