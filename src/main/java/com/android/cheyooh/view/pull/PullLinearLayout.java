package com.android.cheyooh.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.cheyooh.interfaces.pull.RefreshingListener;

/**
 * 可下拉刷新的 LinearLayout（包着加载/无结果的提示）：向下拖动超过一定距离松手即回调
 * onHeaderRefreshing，直到 stopRefresh 前不再触发。
 */
public class PullLinearLayout extends LinearLayout {
    // 下拉超过这个距离(px)松手才刷新
    private static final int PULL_DISTANCE = 120;

    private RefreshingListener mListener;
    private boolean mRefreshing = false;
    private float mDownY;

    public PullLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshingListener(RefreshingListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setTranslationY(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    setTranslationY(Math.max(0, (ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mRefreshing && (ev.getY() - mDownY) / 2 > PULL_DISTANCE) {
                    mRefreshing = true;
                    if (mListener != null) {
                        mListener.onHeaderRefreshing();
                    }
                }
                if (!mRefreshing) {
                    setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    setTranslationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
