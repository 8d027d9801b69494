/*
 * Caches a command-to-URL map in private preferences together with the time it was saved.
 * shouldUrlConfigUpdate decides from that time whether a new map is due, save replaces the whole
 * map and stamps it, and getUrl reads single entries.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 命令到地址的配置，由 UrlConfigUpdateTask 下载后存于 url_config
 */
public class UrlConfigInfo {
    private static final String PREFS = "url_config";
    private static final String KEY_TIME = "#update_time";
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;     // 一天

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 没有配置或配置已超过一天 */
    public static boolean shouldUrlConfigUpdate(Context context) {
        // With no saved time, the default 0 makes the age span the whole epoch, so a first run
        // always asks for an update.
        long age = System.currentTimeMillis() - prefs(context).getLong(KEY_TIME, 0);
        // A negative age means the stored time lies ahead of the clock, so that case also counts
        // as stale.
        return age < 0 || age > MAX_AGE;
    }

    /** 命令的地址，配置中没有时为 null */
    public static String getUrl(Context context, String cmd) {
        return cmd == null ? null : prefs(context).getString(cmd, null);
    }

    public static void save(Context context, Map<String, String> urls) {
        // clear() drops commands missing from the new map, so stale addresses never survive a
        // save.
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Map.Entry<String, String> e : urls.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.putLong(KEY_TIME, System.currentTimeMillis()).commit();
    }
}
