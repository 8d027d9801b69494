package com.android.cheyooh.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 标题栏：返回按钮、标题、右侧按钮。标题取布局的 android:text（没有则取所在界面的标题），
 * 右侧按钮的文字取布局的 android:hint，没有文字时隐藏。
 */
public class TitleBarLayout extends LinearLayout implements View.OnClickListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TextView mBackBtn;
    private TextView mTitleTv;
    private TextView mActionBtn;
    private TitleBarListener mListener;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        mBackBtn = new TextView(context);
        mBackBtn.setText(R.string.violation_title_back);
        mBackBtn.setPadding(padding, padding, padding, padding);
        mBackBtn.setOnClickListener(this);
        addView(mBackBtn);

        mTitleTv = new TextView(context);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mActionBtn = new TextView(context);
        mActionBtn.setPadding(padding, padding, padding, padding);
        mActionBtn.setOnClickListener(this);
        addView(mActionBtn);

        CharSequence title = attrText(attrs, "text");
        if (title == null && context instanceof Activity) {
            title = ((Activity) context).getTitle();
        }
        mTitleTv.setText(title);
        CharSequence action = attrText(attrs, "hint");
        setActionText(action == null ? null : action.toString());
    }

    private CharSequence attrText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return resId != 0 ? getResources().getText(resId) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    public void setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    public String getTitleText() {
        return mTitleTv.getText().toString();
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 右侧按钮的文字，null 或空时隐藏按钮
     */
    public void setActionText(String text) {
        mActionBtn.setText(text);
        mActionBtn.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mBackBtn) {
            mListener.onBackClick();
        } else if (v == mActionBtn) {
            mListener.onActionClick();
        }
    }

    public interface TitleBarListener {
        /** 右侧按钮 */
        void onActionClick();

        void onBackClick();

        void onCloseClick();

        void onNaviItemClick(int position);
    }
}
