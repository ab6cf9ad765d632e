/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, the app's modified
 * copy with setCanSliding): the content view above a left menu and a right (secondary) menu. Showing a menu
 * moves the content aside (no animation, no drag); a tap on the moved content, toggle or showContent puts
 * it back. setCanSliding enables the drag gesture only (there is no drag here): the show calls open a menu
 * anyway (the screens' menu buttons open it where dragging is off); the right side opens only in LEFT_RIGHT mode.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    /** setMode: only the left menu, or both menus */
    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    private final FrameLayout mContent;
    private FrameLayout mShowing;
    private int mMode = LEFT;
    private boolean mCanLeft = true;
    private boolean mCanRight = true;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private Drawable mSecondaryShadow;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = addFrame(GONE);
        mSecondaryMenu = addFrame(GONE);
        mContent = addFrame(VISIBLE);
    }

    private FrameLayout addFrame(int visibility) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setVisibility(visibility);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return frame;
    }

    private static void setView(FrameLayout frame, View view) {
        frame.removeAllViews();
        frame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setView(FrameLayout frame, int layoutId) {
        frame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, frame);
    }

    public void setContent(int layoutId) {
        setView(mContent, layoutId);
    }

    public void setContent(View view) {
        setView(mContent, view);
    }

    public void setMenu(int layoutId) {
        setView(mMenu, layoutId);
    }

    public void setSecondaryMenu(int layoutId) {
        setView(mSecondaryMenu, layoutId);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /** Enables opening the left and the right menu. */
    public void setCanSliding(boolean left, boolean right) {
        mCanLeft = left;
        mCanRight = right;
    }

    public boolean isMenuShowing() {
        return mShowing != null;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        show(mMenu);
    }

    public void showSecondaryMenu() {
        if (mMode == LEFT_RIGHT) {
            show(mSecondaryMenu);
        }
    }

    public void showContent() {
        show(null);
    }

    private void show(FrameLayout menu) {
        mShowing = menu;
        mMenu.setVisibility(menu == mMenu ? VISIBLE : GONE);
        mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? VISIBLE : GONE);
        int shift = Math.max(getWidth() - mBehindOffset, 0);
        mContent.setTranslationX(menu == null ? 0 : menu == mMenu ? shift : -shift);
        invalidate();
    }

    /** The part of the content left in view when a menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
        ((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = mBehindOffset;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
    }

    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadow = getResources().getDrawable(resId);
    }

    /** Menus open without animation, so there is nothing to fade. */
    public void setFadeDegree(float degree) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mShowing != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float left = mContent.getLeft() + mContent.getTranslationX();
            if (ev.getX() >= left && ev.getX() < left + mContent.getWidth()) {
                showContent();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // the shadow falls on the menu along the moved content's edge
        Drawable shadow = mShowing == mMenu ? mShadow : mShowing == mSecondaryMenu ? mSecondaryShadow : null;
        if (shadow != null && mShadowWidth > 0) {
            int edge = (int) (mContent.getLeft() + mContent.getTranslationX());
            if (mShowing == mMenu) {
                shadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            } else {
                edge += mContent.getWidth();
                shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            }
            shadow.draw(canvas);
        }
    }
}
