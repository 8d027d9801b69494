/*
 * Shows a fullscreen loading dialog from the loading_dialog layout, with an optional tip message.
 * Both factory methods store the new dialog in the static loadingDialog. hideLoadingDialog cancels
 * whichever dialog that field holds last.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

public class LoadingDialog {
    public static Dialog loadingDialog;

    public static Dialog createLoadingDialog(Context context,String msg) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.loading_dialog, null);
        // Only the dialog_view container becomes the dialog content, not the whole inflated view.
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        loadingDialog = new Dialog(context,R.style.Dialog_Fullscreen);
        // The content is given fill-parent width and height so it spans the fullscreen window.
        loadingDialog.setContentView(layout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        ));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Same as the other overload but leaves the tip text as the layout defines it.
     */
    public static Dialog createLoadingDialog(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.loading_dialog, null);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        loadingDialog = new Dialog(context,R.style.Dialog_Fullscreen);
        loadingDialog.setContentView(layout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        ));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭dialog
     */
    public static void hideLoadingDialog() {
        // Only the latest dialog is reachable; creating a new one before hiding the old one leaves
        // the old one open.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

}
