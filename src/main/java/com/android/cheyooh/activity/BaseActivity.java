/*
 * Fixes the setup order for subclasses. Every hook is abstract, so each screen must supply a
 * layout and all four steps.
 */
package com.android.cheyooh.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面基类：onCreate 依次执行 setContentView(getLayoutResId())、getIntentData、initView、initTitle、initData
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the hooks, so views can be found inside initView.
        setContentView(getLayoutResId());
        mContext = this;
        getIntentData();
        initView();
        initTitle();
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void getIntentData();

    protected abstract void initView();

    protected abstract void initTitle();

    protected abstract void initData();

    // 布局文件的根视图
    protected View getRootView() {
        // The first child of the content frame is the root of the inflated layout.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
}
