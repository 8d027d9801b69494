/*
 * Watches a comment input box to switch the send button's look and cap the text at 500 characters;
 * only afterTextChanged does any work, and it reads the box itself rather than the Editable it is
 * handed.
 */
package com.android.cheyooh.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

public class EditTextWatcher implements TextWatcher
{
    private Context mContext;
    
    private EditText mCommontEditText;
    
    private TextView mSendTv;
    
    public EditTextWatcher(Context context,EditText edtText,TextView sendTv)
    {
        mContext = context;
        mCommontEditText = edtText;
        mSendTv=sendTv;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        String content = mCommontEditText.getText().toString();
        int len = content.length();
        if (len > 0)
        {
            // Any non-empty text switches the send button to its active background and text
            // colour.
            mSendTv.setBackgroundResource(R.drawable.comment_send_bg);
            mSendTv.setTextColor(mContext.getResources().getColor(R.color.dialog_button_clolor));
            // Over 500, the text is cut to its first 500 characters; setText fires this watcher
            // again, so 501 characters become 500 and the rerun takes the len == 500 branch, which
            // puts the cursor at the end.
            if (len > 500)
            {
                mCommontEditText.setSelection(500);//设置光标在最后  
                mCommontEditText.setText(content.subSequence(0, 500));
            }
            else if (len == 500)
            {
                mCommontEditText.setSelection(500);//设置光标在最后  
            }
        }
        else
        {
            // Empty text restores the idle background and grey text.
            mSendTv.setBackgroundResource(R.drawable.comment_send_bg_normal);
            mSendTv.setTextColor(mContext.getResources().getColor(R.color.color_828282));
        }
    }

}
