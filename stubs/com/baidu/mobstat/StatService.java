/*
 * Stand-in for Baidu Mobstat analytics' com.baidu.mobstat.StatService (not available here):
 * page resume/pause, doing nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
