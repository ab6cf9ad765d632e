/*
 * Lets the user turn two notification settings on and off with a pair of switches. Each switch
 * forwards its new state to its own inherited save method, saveReceive or saveMatch. In the other
 * direction, notifyData copies the inherited mIsReceive and mIsMatch flags onto the switches. The
 * views are built before initData runs, so both switch fields are set by the time data comes in.
 */
package com.renrivex.vpin.person.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonConfigReceiveControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.SwitchButton;

/**
 * 设置通知
 * 
 */
public class PersonConfigReceiveActivity extends PersonConfigReceiveControl {
    private SwitchButton mInviteSwitch;
    private SwitchButton mMatchSwitch;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, keeping the shared activity list in step with
        // this screen's lifetime.
        ConfigUtil.operActivityList.add(this);

        // initView must come first so the switch fields are assigned before initData runs.
        initView();
        initData();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonConfigReceiveActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonConfigReceiveActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * The back key finishes the activity directly; the method returns false for every key, the
     * back key included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void initView() {
        setContentView(R.layout.person_config_receive_layout);
        initTopView();
        initContentView();
    }

    private void initTopView() {
        View topView = findViewById(R.id.config_receive_top_layout);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.person_config_receive_label));

        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
    }

    private void initContentView() {
        mInviteSwitch = (SwitchButton) findViewById(R.id.config_receive_invite_switch);
        mMatchSwitch = (SwitchButton) findViewById(R.id.config_receive_match_switch);

        // Each switch gets its own listener, so the invite and match settings are saved
        // separately.
        mInviteSwitch.setOnChangeListener(mInviteChangeListener);
        mMatchSwitch.setOnChangeListener(mMatchChangeListener);
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the invite switch's new state to saveReceive.
     */
    private SwitchButton.OnChangeListener mInviteChangeListener = new SwitchButton.OnChangeListener() {
        public void onChange(SwitchButton sb, boolean state) {
            saveReceive(state);
        }
    };

    /**
     * Passes the match switch's new state to saveMatch.
     */
    private SwitchButton.OnChangeListener mMatchChangeListener = new SwitchButton.OnChangeListener() {
        public void onChange(SwitchButton sb, boolean state) {
            saveMatch(state);
        }
    };

    /**
     * Shows the stored flags on the switches: mIsReceive on the invite switch and mIsMatch on the
     * match switch.
     */
    @Override
    protected void notifyData() {
        mInviteSwitch.setSwitchOn(mIsReceive);
        mMatchSwitch.setSwitchOn(mIsMatch);
    }

    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }
}
