package com.android.cheyooh.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 引导页 ViewPager：在最后一页继续向左滑动时通知 SildeLastPageListener
 */
public class SildeViewPager extends ViewPager {
    private SildeLastPageListener mListener;
    private float mDownX;

    public SildeViewPager(Context context) {
        super(context);
    }

    public SildeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSildeLastPageListener(SildeLastPageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null && getAdapter() != null
                && getCurrentItem() == getAdapter().getCount() - 1
                && mDownX - ev.getX() > getWidth() / 4) {
            // 最后一页向左滑过四分之一屏宽
            mListener.sildeLsatPage();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface SildeLastPageListener {
        void sildeLsatPage();
    }
}
