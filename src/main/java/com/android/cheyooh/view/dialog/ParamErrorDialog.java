/*
 * Lets the user correct vehicle query fields after a parameter-error result. The rule object in
 * ParamErrorResultData decides which of four fields are shown (vin, vfn, rn, owner). Shown fields
 * get a hint and the current value prefilled, and the error reason appears only if non-blank. The
 * caller wires the two buttons and reads the edited values back through the getters. All views are
 * looked up only when the data is non-null.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.network.resultdata.violate.ParamErrorResultData;
import com.android.cheyooh.tb.R;

public class ParamErrorDialog extends Dialog {
    private ParamErrorResultData mData;
    private Button mBtn1;
    private Button mBtn2;
    private EditText mVinEdt;
    private EditText mVfnEdt;
    private EditText mRnEdt;
    private EditText mOwnerEdt;

    public ParamErrorDialog(Context context, ParamErrorResultData mParamErrorInfoData) {
        super(context, R.style.custom_dialog_theme);
        mData = mParamErrorInfoData;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_violate_param_error);
        // With null data no view is looked up, so the getters and the button setters have no views
        // to use; callers must pass non-null data.
        if(mData != null) {
            TextView reasonTv = (TextView) findViewById(R.id.param_dialog_error_hint_tv);
            LinearLayout vinLayout = (LinearLayout) findViewById(R.id.param_dialog_vin_layout);
            mVinEdt =(EditText) findViewById(R.id.param_dialog_vin_edt);
            LinearLayout vfnLayout = (LinearLayout) findViewById(R.id.param_dialog_vfn_layout);
            mVfnEdt = (EditText) findViewById(R.id.param_dialog_vfn_edt);
            LinearLayout rnLayout = (LinearLayout) findViewById(R.id.param_dialog_rn_layout);
            mRnEdt =(EditText) findViewById(R.id.param_dialog_rn_edt);
            LinearLayout ownerLayout = (LinearLayout) findViewById(R.id.param_dialog_owner_layout);
            mOwnerEdt = (EditText) findViewById(R.id.param_dialog_owner_edt);
            mBtn1 = (Button) findViewById(R.id.param_dialog_button1);
            mBtn2 = (Button) findViewById(R.id.param_dialog_button2);
            // A reason of only spaces counts as blank: for example "  " trims to "" and the reason
            // view is hidden.
            if(mData.getReason() != null && !mData.getReason().trim().equals("")) {
                reasonTv.setVisibility(View.VISIBLE);
                reasonTv.setText(mData.getReason());
            } else {
                reasonTv.setVisibility(View.GONE);
            }
            // getRule() is called unchecked in all four blocks, so the data must carry a rule.
            if(mData.getRule().hasVinRule()){
                mVinEdt.setHint(mData.getRule().getVinInputHint());
                // The field is prefilled with the stored value so the user edits it instead of
                // retyping it.
                mVinEdt.setText(mData.getVin());
                vinLayout.setVisibility(View.VISIBLE);
            } else {
                vinLayout.setVisibility(View.GONE);
            }
            if(mData.getRule().hasVfnRule()){
                mVfnEdt.setHint(mData.getRule().getVfnInputHint());
                mVfnEdt.setText(mData.getVfn());
                vfnLayout.setVisibility(View.VISIBLE);
            } else {
                vfnLayout.setVisibility(View.GONE);
            }
            if(mData.getRule().hasRnRule()){
                mRnEdt.setHint(mData.getRule().getRnInputHint());
                mRnEdt.setText(mData.getRn());
                rnLayout.setVisibility(View.VISIBLE);
            } else {
                rnLayout.setVisibility(View.GONE);
            }
            if(mData.getRule().hasOwnerRule()) {
                mOwnerEdt.setHint(mData.getRule().getOwnerInputHint());
                mOwnerEdt.setText(mData.getOwner());
                ownerLayout.setVisibility(View.VISIBLE);
            } else {
                ownerLayout.setVisibility(View.GONE);
            }
        }
    }

    public String getVinText() {
        // A field whose rule is off is hidden but still found, so this returns whatever the layout
        // gave it, since init never fills it.
        return mVinEdt.getText().toString();
    }

    public String getVfnText() {
        return mVfnEdt.getText().toString();
    }

    public String getRnText() {
        return mRnEdt.getText().toString();
    }

    public String getOwnerText() {
        return mOwnerEdt.getText().toString();
    }

    public ParamErrorResultData getParamErrorResultData() {
        return mData;
    }

    /**
     * mBtn1 is the confirm button and mBtn2 the cancel one; neither dismisses the dialog unless
     * its listener does.
     */
    public ParamErrorDialog setConfirmButtonListener(View.OnClickListener listener) {
        mBtn1.setOnClickListener(listener);
        return this;
    }

    public ParamErrorDialog setCancelButtonListener(View.OnClickListener listener) {
        mBtn2.setOnClickListener(listener);
        return this;
    }
}
