/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (its jar does not load under
 * Robolectric): the onEvent overloads the app calls, doing nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
