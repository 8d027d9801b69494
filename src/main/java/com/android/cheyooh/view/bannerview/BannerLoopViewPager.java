package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页横幅的翻页控件，可关闭手势滑动（只有一张横幅时）
 */
public class BannerLoopViewPager extends ViewPager {
    private boolean mGestureEnabled = true;

    public BannerLoopViewPager(Context context) {
        super(context);
    }

    public BannerLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureEnabled(boolean enabled) {
        mGestureEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mGestureEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGestureEnabled && super.onTouchEvent(ev);
    }
}
