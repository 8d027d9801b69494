package com.android.cheyooh.util;

import android.content.Context;

/**
 * 界面尺寸工具
 */
public class UITools {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
