/*
 * A payment-choice dialog with three clickable rows: mZhifubaoLayout, mWeiXinLayout and a cancel
 * row. The caller attaches a listener to each row. No row dismisses the dialog by itself, so each
 * listener must do so if needed.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.android.cheyooh.tb.R;

public class PayDialog extends Dialog {
    private RelativeLayout mZhifubaoLayout;
    private RelativeLayout mWeiXinLayout;
    private RelativeLayout mCancelLayout;

    public PayDialog(Context context) {
        super(context,R.style.custom_dialog_theme);
        init(context);
    }

    private void init(Context context) {
        // The title feature is removed before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        mZhifubaoLayout = (RelativeLayout) findViewById(R.id.layout_zhifubao);
        mWeiXinLayout = (RelativeLayout) findViewById(R.id.layout_weixin);
        mCancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel_pay);
    }
    /**
     * Each setter replaces the row's click listener; a row with none set does nothing when tapped.
     */
    public void setZhifubaoClickListener(View.OnClickListener onClickListener){
        mZhifubaoLayout.setOnClickListener(onClickListener);
    }
    public void setWeixinClickListener(View.OnClickListener onClickListener){
        mWeiXinLayout.setOnClickListener(onClickListener);
    }
    public void setCancelClickListener(View.OnClickListener onClickListener){
        mCancelLayout.setOnClickListener(onClickListener);
    }
}
