/*
 * Two callbacks, one for each end of a pull gesture: header refresh and footer load.
 */
package com.android.cheyooh.interfaces.pull;

/**
 * 下拉刷新 / 上拉加载的回调
 */
public interface RefreshingListener {
    void onHeaderRefreshing();

    void onFooterRefreshing();
}
