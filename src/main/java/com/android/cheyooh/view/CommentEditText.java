package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表单输入框（手机号、验证码）
 */
public class CommentEditText extends EditText {
    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
