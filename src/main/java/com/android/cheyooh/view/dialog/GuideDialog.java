/*
 * Builds and shows a fullscreen overlay that reveals one of two guide images chosen by an int
 * flag. The overlay is cancelled by a tap on its root layout, a touch outside it, or back. The
 * dialog is kept in the static loadingDialog so hideLoadingDialog can cancel the latest one.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.cheyooh.tb.R;

public class GuideDialog {
    public static Dialog loadingDialog;
    public static final int SIGN_ALREADY_LOGIN_GUIDE = 1;
    public static final int SIGN_NOT_LOGIN_GUIDE = 2;

    public static Dialog createLoadingDialog(Context context,final int isFirstLogin) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_guide, null);
        // A value other than 1 or 2 reveals neither image, leaving both with the layout's
        // visibility.
        if(isFirstLogin == SIGN_ALREADY_LOGIN_GUIDE){
            ImageView ivLogin = (ImageView) v.findViewById(R.id.iv_isfirst_login);
            ivLogin.setVisibility(View.VISIBLE);
        }else if(isFirstLogin == SIGN_NOT_LOGIN_GUIDE){
            ImageView ivNotLogin = (ImageView) v.findViewById(R.id.iv_isfirst_not_login);
            ivNotLogin.setVisibility(View.VISIBLE);
        }
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_guide_dialog);
        loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadingDialog.cancel();
            }
        });
        // Cancelable and cancel-on-touch-outside mean back or a touch outside closes the guide
        // just as a tap on the layout does.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(v);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭dialog
     */
    public static void hideLoadingDialog() {
        // Cancels the most recent guide only; does nothing if none was created.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

}
