package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.tb.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * 下拉提示画在列表顶部的留白里, 不占列表行; 尾部有一行提示。点击回调里的 position 即适配器里的下标。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    // 下拉超过这个距离(px)松手才刷新
    private static final int PULL_DISTANCE = 120;

    private RefreshingListener mListener;
    private String mHeaderText;     // 下拉提示, null 为不显示
    private final Paint mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mFooterTv;

    private boolean mHeaderEnabled = false;
    private boolean mFooterEnabled = false;
    private boolean mHeaderRefreshing = false;
    private boolean mFooterRefreshing = false;
    private boolean mFooterError = false;

    private int mScrollState = SCROLL_STATE_IDLE;
    private float mDownY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterTv = newTipView(context);
        mHeaderPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderPaint.setTextSize(mFooterTv.getTextSize());
        mHeaderPaint.setColor(mFooterTv.getCurrentTextColor());
        // 提示行包在容器里: 提示 GONE 时容器高度为 0, 不占列表空间
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.addView(mFooterTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addFooterView(footerLayout, null, true);
        mFooterTv.setVisibility(View.GONE);
        super.setOnScrollListener(this);
    }

    private static TextView newTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        return tv;
    }

    public void setRefreshListener(RefreshingListener listener) {
        mListener = listener;
    }

    public void needToRefreshOnHeader(boolean need) {
        mHeaderEnabled = need;
    }

    public void needToRefreshOnFooter(boolean need) {
        mFooterEnabled = need;
        mFooterError = false;
        if (!mFooterRefreshing) {
            showFooter(R.string.news_ptr_footer_more);
        }
    }

    /** 显示头部刷新提示并回调 onHeaderRefreshing */
    public void startHeaderRefresh() {
        if (mHeaderRefreshing) {
            return;
        }
        mHeaderRefreshing = true;
        showHeader(R.string.news_ptr_refreshing, 0);
        setSelection(0);
        if (mListener != null) {
            mListener.onHeaderRefreshing();
        }
    }

    public void headerRefreshingCompleted() {
        mHeaderRefreshing = false;
        mHeaderText = null;
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    private void showHeader(int textResId, int pull) {
        mHeaderText = getResources().getString(textResId);
        setPadding(getPaddingLeft(), pull + (int) mHeaderPaint.getTextSize() + 60, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderText != null) {
            canvas.drawText(mHeaderText, getWidth() / 2f, getPaddingTop() - 30, mHeaderPaint);
        }
    }

    private void startFooterRefresh() {
        if (!mFooterEnabled || mFooterRefreshing || mHeaderRefreshing) {
            return;
        }
        mFooterRefreshing = true;
        mFooterError = false;
        showFooter(R.string.news_ptr_loading);
        if (mListener != null) {
            mListener.onFooterRefreshing();
        }
    }

    public void footerRefreshingCompleted() {
        mFooterRefreshing = false;
        showFooter(R.string.news_ptr_footer_more);
    }

    /** 加载失败: 不再自动加载, 点击底部重试 */
    public void footerRefreshError() {
        mFooterRefreshing = false;
        mFooterError = true;
        showFooter(R.string.news_ptr_footer_error);
    }

    private void showFooter(int textResId) {
        mFooterTv.setText(textResId);
        mFooterTv.setVisibility(mFooterEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一行是尾部提示: 点击加载更多 / 失败重试
                if (position >= getCount() - getFooterViewsCount()) {
                    startFooterRefresh();
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderEnabled && !mHeaderRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0 && getFirstVisiblePosition() == 0) {
                        mDownY = ev.getY();
                    }
                    float pull = (ev.getY() - mDownY) / 2;
                    if (mDownY >= 0 && pull > 0) {
                        showHeader(pull > PULL_DISTANCE ? R.string.news_ptr_release : R.string.news_ptr_pull, (int) pull);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean enough = mDownY >= 0 && (ev.getY() - mDownY) / 2 > PULL_DISTANCE;
                    mDownY = -1;
                    if (enough && ev.getAction() == MotionEvent.ACTION_UP) {
                        startHeaderRefresh();
                    } else {
                        headerRefreshingCompleted();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑到底部(看见尾部行)时加载更多; 失败后等点击重试
        if (mScrollState != SCROLL_STATE_IDLE && !mFooterError
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startFooterRefresh();
        }
    }
}
