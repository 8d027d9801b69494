/*
 * Keeps a static list of activities so finishAll can close them together. finishAll loops over a
 * copy, so removeActivity calls made during finishing cannot disturb the loop. It skips activities
 * that are already finishing and then clears the list.
 */
package com.android.cheyooh.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录支付流程中打开的界面，finishAll 一起关闭
 */
public class ActivityCollector {
    private static List<Activity> sActivities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
