package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 文字对话框：可选标题、正文与最多两个按钮（未设置的标题和按钮不显示）
 */
public class TextDialog extends Dialog {
    private View mLayout;
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mButton1;
    private Button mButton2;

    public TextDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        mLayout = findViewById(R.id.text_dialog_layout);
        mTitleTv = (TextView) findViewById(R.id.text_dialog_title);
        mContentTv = (TextView) findViewById(R.id.text_dialog_content);
        mButton1 = (Button) findViewById(R.id.text_dialog_button1);
        mButton2 = (Button) findViewById(R.id.text_dialog_button2);
    }

    public void showTitle(int resId) {
        mTitleTv.setText(resId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    /**
     * 内边距，单位 dp
     */
    public void setLayoutPadding(int left, int top, int right, int bottom) {
        float density = getContext().getResources().getDisplayMetrics().density;
        mLayout.setPadding((int) (left * density), (int) (top * density),
                (int) (right * density), (int) (bottom * density));
    }

    public void setContentGravity(int gravity) {
        mContentTv.setGravity(gravity);
    }

    public void setContent(int resId) {
        mContentTv.setText(resId);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public void showButton1(int resId, View.OnClickListener listener) {
        showButton1(getContext().getString(resId), listener);
    }

    public void showButton1(String text, View.OnClickListener listener) {
        showButton(mButton1, text, listener);
    }

    public void showButton2(int resId, View.OnClickListener listener) {
        showButton2(getContext().getString(resId), listener);
    }

    public void showButton2(String text, View.OnClickListener listener) {
        showButton(mButton2, text, listener);
    }

    private void showButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
