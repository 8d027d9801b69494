/*
 * Classifies ad links found in news content. It checks whether a link asks for the in-app car
 * quotes page, by substring match, and whether the link's path ends in .apk in any letter case.
 */
package com.android.cheyooh.util;

import android.net.Uri;

/**
 * 判断资讯里的广告链接该怎么打开
 */
public class PageEnterUtil {
    // 指向应用内汽车报价页的链接参数
    public static final String CAR_QUOTES_TARGET = "activity_target=car_quotes";

    /** 链接要求进入应用内的汽车报价页 */
    public static boolean isEnterActivity(String url) {
        return url != null && url.contains(CAR_QUOTES_TARGET);
    }

    /** 链接指向 apk 安装包 (只看路径, 不看参数) */
    public static boolean isUrlForAPK(String url) {
        if (url == null) {
            return false;
        }
        // Only the path is checked, e.g. ".../a.APK?x=1" counts but ".../get?f=a.apk" does not.
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}
