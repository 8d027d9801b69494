/*
 * A dialog with a title, a content line and one button. The caller fills these in after
 * construction. The button only runs the listener it is given, so dismissal is up to that
 * listener.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

public class HintDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mConfirmButton;

    public HintDialog(Context context) {
        super(context,R.style.custom_dialog_theme);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        mTitleTv = (TextView) findViewById(R.id.hint_dialog_title_tv);
        mContentTv = (TextView) findViewById(R.id.hint_dialog_content_tv);
        mConfirmButton = (Button) findViewById(R.id.hint_dialog_button1);
    }

    public void setContent(String content) {
        // Null or empty content keeps the layout's default text instead of blanking it.
        if(content != null && !"".equals(content)) {
            mContentTv.setText(content);
        }
    }

    public void showTitle(String string) {
        // Unlike setContent, the value is applied with no check, so an empty string clears the
        // title.
        mTitleTv.setText(string);
    }

    public void setOnClickListener(String s, View.OnClickListener listener) {
        // Each call replaces the button label and its listener.
        mConfirmButton.setText(s);
        mConfirmButton.setOnClickListener(listener);
    }
}
