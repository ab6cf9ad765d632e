/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity):
 * a FragmentActivity whose window shows one SlidingMenu; setContentView fills its content and
 * setBehindContentView its left menu. Back closes an open menu first.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
            super.setContentView(mSlidingMenu);
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        getSlidingMenu().setContent(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }

    @Override
    public void onBackPressed() {
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }
}
