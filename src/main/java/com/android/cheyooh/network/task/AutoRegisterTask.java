/*
 * Registers the device once and stores the uid that the server assigns through UserInfo.
 * doAutoRegisteAction posts the device id, model and app version as a form to the fixed register
 * URL. It then saves the first non-empty uid attribute in the parsed reply. Because the method is
 * synchronized, concurrent callers wait their turn, and callers that come after a saved uid return
 * true at once. cancelAutoRegiste is not synchronized, so another thread can abort the request in
 * flight through the volatile mEngine.
 */
package com.android.cheyooh.network.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.util.Config;
import com.android.cheyooh.util.NetTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 设备自动注册（单例，只由 NetTask 使用）：服务器分配 uid，存入 UserInfo
 */
public class AutoRegisterTask {
    private static AutoRegisterTask sInstance;
    /**
     * Set only while a request runs, so cancelAutoRegiste can reach it; null at all other times.
     */
    private volatile BaseNetEngine mEngine;

    public static synchronized AutoRegisterTask getInstance() {
        if (sInstance == null) {
            sInstance = new AutoRegisterTask();
        }
        return sInstance;
    }

    /** 同步注册；其他任务已注册过时直接成功 */
    public synchronized boolean doAutoRegisteAction(Context context) {
        if (UserInfo.hasRegister(context)) {
            return true;
        }
        UrlConfigUpdateTask.TagResultData data = new UrlConfigUpdateTask.TagResultData("register");
        String post;
        try {
            post = "imei=" + URLEncoder.encode(NetTools.getIMEI(context), "UTF-8")
                    + "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
                    + "&ver=" + URLEncoder.encode(NetTools.getVersionName(context), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        mEngine = UrlConfigUpdateTask.fixedUrlEngine(Config.REGISTER_URL, data, post);
        // Success needs both a completed request and error code 0 in the result; the engine
        // reference is dropped either way.
        boolean ok = mEngine.getNetData(context) && data.getErrorCode() == 0;
        mEngine = null;
        if (ok) {
            // The first tag with a non-empty uid wins. A reply with no such tag counts as failure
            // and saves nothing.
            for (Map<String, String> tag : data.mTags) {
                if (!TextUtils.isEmpty(tag.get("uid"))) {
                    UserInfo.saveUid(context, tag.get("uid"));
                    return true;
                }
            }
        }
        return false;
    }

    /** 取消正在进行的注册 */
    public void cancelAutoRegiste() {
        BaseNetEngine engine = mEngine;
        if (engine != null) {
            engine.cancelGetNetData();
        }
    }
}
