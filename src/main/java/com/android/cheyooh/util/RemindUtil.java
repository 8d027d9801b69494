package com.android.cheyooh.util;

import android.content.Context;

/**
 * 违章查询提醒相关的记录
 */
public class RemindUtil {
    public static final String PREFS = "remind";
    public static final String KEY_LAST_QUERY_WZ_TIME = "last_query_wz_time";

    /**
     * 记录最近一次违章查询成功的时间（毫秒）
     */
    public static void setQueryWZSuccess(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_QUERY_WZ_TIME, System.currentTimeMillis()).apply();
    }
}
