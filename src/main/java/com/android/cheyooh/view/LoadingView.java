package com.android.cheyooh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 盖在界面根视图上的加载/空数据层（透明，不挡标题栏的点击）；空数据时点击图片或文字重新加载
 */
public class LoadingView {
    private View mView;
    private View mProgress;
    private ImageView mEmptyImage;
    private TextView mTextView;
    private IReloadDataDelegate mDelegate;

    /**
     * @param root 界面的根视图；不是 FrameLayout 时加在它的父视图上
     */
    public LoadingView(Context context, View root, IReloadDataDelegate delegate) {
        mDelegate = delegate;
        ViewGroup host = root instanceof FrameLayout ? (ViewGroup) root : (ViewGroup) root.getParent();
        mView = LayoutInflater.from(context).inflate(R.layout.components_loading_view, host, false);
        mProgress = mView.findViewById(R.id.loading_view_progress);
        mEmptyImage = (ImageView) mView.findViewById(R.id.loading_view_image);
        mTextView = (TextView) mView.findViewById(R.id.loading_view_text);
        host.addView(mView);
        hideLoadingView();
    }

    public void showLoadingView() {
        mView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mTextView.setText(R.string.components_loading);
        mTextView.setOnClickListener(null);
        mTextView.setClickable(false);
    }

    public void hideLoadingView() {
        mView.setVisibility(View.GONE);
    }

    /**
     * 显示空数据提示；点击时请求重新加载
     */
    public void showEmptyView(String text, int imageResId) {
        mView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyImage.setImageResource(imageResId);
        mTextView.setText(text);
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.reloadData();
                }
            }
        };
        mEmptyImage.setOnClickListener(reload);
        mTextView.setOnClickListener(reload);
    }

    public interface IReloadDataDelegate {
        void reloadData();
    }
}
