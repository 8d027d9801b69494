/*
 * Builds reminder dialogs in one or two-button forms on dialog_remind_layout. Each method creates
 * an AlertDialog with the SetHeadPortraitDialog style and calls show first. It then replaces the
 * window content with the custom layout and wires the buttons, each of which runs its callback, if
 * it has one, and then dismisses. Every call stores its dialog in the static callDialog,
 * overwriting the previous one. dismissErrorDialog therefore closes only the dialog from the
 * latest call.
 */
package com.android.cheyooh.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 本类目的：提示弹框
 */
public class DialogUtils {

    /**
     * Callbacks for the two-button dialog; the method name cancleClick is as declared and must
     * match in implementers.
     */
    public interface OnButtonClickListener {
        void confirmClick();
        void cancleClick();
    }
    public interface OnConfirmListener{
        void confirmClick();
    }

    static String TAG = "DialogUtils";
    /**
     * Holds whichever dialog the latest show method built; it is not cleared when that dialog is
     * dismissed.
     */
    public static AlertDialog callDialog = null;

    /**
     * 之弹出一个button的提示框
     *
     * @param context   底层也面的上下文对象
     * @param contentMessage 弹框提示内容
     * @param buttonText 按钮文字
     */
    public static void showOneButtonDialog(Context context, String contentMessage, String buttonText) {
        // The local final copy is what the click listener captures, so this button closes its own
        // dialog even after a later call reassigns callDialog.
        final AlertDialog dialog = callDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        // show runs before setContentView so the alert's own layout is already installed when the
        // custom layout replaces it.
        callDialog.show();
        callDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        TextView contentMsg = (TextView) callDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView confirmBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        //因为只有一个按钮,所以取消按钮隐藏
        TextView cancelBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View lineView = callDialog.getWindow().findViewById(R.id.line);
        // Hiding both the cancel button and the divider line leaves the confirm button as the only
        // control.
        cancelBtn.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        //传输弹框信息内容
        contentMsg.setText(contentMessage);
        // The confirm button gets a different background here than in the two-button form, which
        // keeps the layout default.
        confirmBtn.setBackgroundResource(R.drawable.dialog_confirm_bg);
        //设置按钮文字
        confirmBtn.setText(buttonText);
        //设置确定按钮点击事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出一个button的提示框，点击确定时回调
     */
    public static void showOneButtonDialog(Context context, String contentMessage, String buttonText, final OnConfirmListener onConfirmListener) {
        final AlertDialog dialog = callDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callDialog.show();
        callDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        TextView contentMsg = (TextView) callDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView confirmBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        //因为只有一个按钮,所以取消按钮隐藏
        TextView cancelBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View lineView = callDialog.getWindow().findViewById(R.id.line);
        cancelBtn.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        //传输弹框信息内容
        contentMsg.setText(contentMessage);
        confirmBtn.setBackgroundResource(R.drawable.dialog_confirm_bg);
        //设置按钮文字
        confirmBtn.setText(buttonText);
        //设置确定按钮点击事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirmListener must be non-null, since it is called without a check; it runs
                // before the dialog closes.
                onConfirmListener.confirmClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * 展示两个button的提示框
     *
     * @param context   底层也面的上下文对象
     * @param contentMessage 弹框的提示信息
     * @param buttonText1 确定按钮文字
     * @param buttonText2 取消按钮文字
     * @param onButtonClickListener 按钮点击事件
     */
    public static void showTwoButtonDialog(Context context, String contentMessage, String buttonText1, String buttonText2, final OnButtonClickListener onButtonClickListener) {
        // Same setup as the one-button form, but the cancel button and divider stay visible and
        // both buttons carry caller text.
        final AlertDialog dialog = callDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callDialog.show();
        callDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        TextView contentMsg = (TextView) callDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView confirmBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView cancelBtn = (TextView) callDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setText(buttonText2);
        //传输弹框信息内容
        contentMsg.setText(contentMessage);
        //设置按钮文字
        confirmBtn.setText(buttonText1);
        //设置取消按钮点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onButtonClickListener must be non-null; each button calls its callback first and
                // then dismisses.
                onButtonClickListener.cancleClick();
                dialog.dismiss();
            }
        });
        //设置确定按钮的点击事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.confirmClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭弹框
     */
    public static void dismissErrorDialog() {
        // Only the most recent dialog can be closed this way; earlier ones are no longer
        // referenced here.
        if (callDialog != null) {
            callDialog.dismiss();
        }
    }
}
