/*
 * Stores the device uid, the user's login flag and the profile in private preferences. Static
 * helpers read or write single values, while getUserInfo and saveUserInfo move the whole profile
 * through a UserInfo object. getOldVersionInfo moves a uid left in the default preferences into
 * this store.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 用户信息：设备注册得到的 uid，登录状态和用户资料，存于 user_info
 */
public class UserInfo {
    private static final String PREFS = "user_info";

    private boolean mLogin;
    private String mMobile;
    private String mRealName;
    private int mGender;    // 0 未知，1 男，2 女

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 设备是否已注册（有 uid） */
    public static boolean hasRegister(Context context) {
        // A missing uid and a stored empty string both count as not registered.
        return !TextUtils.isEmpty(getUid(context));
    }

    /** 注册得到的 uid，未注册为 "" */
    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static void saveUid(Context context, String uid) {
        // commit() writes synchronously, so a following hasRegister sees the uid at once.
        prefs(context).edit().putString("uid", uid).commit();
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean("login", false);
    }

    /** 读取保存的用户信息，从不返回 null */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = prefs(context);
        // Absent keys fall back to logged out, empty strings and gender 0, so the fields are never
        // null on a fresh install.
        UserInfo info = new UserInfo();
        info.mLogin = sp.getBoolean("login", false);
        info.mMobile = sp.getString("mobile", "");
        info.mRealName = sp.getString("real_name", "");
        info.mGender = sp.getInt("gender", 0);
        return info;
    }

    public static void saveUserInfo(Context context, UserInfo info) {
        // The uid is left untouched here. A null mobile or real name given to putString removes
        // that key, so the next getUserInfo reads it back as "".
        prefs(context).edit().putBoolean("login", info.mLogin).putString("mobile", info.mMobile)
                .putString("real_name", info.mRealName).putInt("gender", info.mGender).commit();
    }

    /** 旧版本把 uid 存在默认配置里，搬到 user_info 后删除 */
    public static void getOldVersionInfo(Context context) {
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = old.getString("uid", null);
        // A uid found in the default preferences is copied only when this store has none, so an
        // existing registration is never overwritten. The old key is removed either way, so the
        // move happens at most once.
        if (uid != null) {
            if (!hasRegister(context)) {
                saveUid(context, uid);
            }
            old.edit().remove("uid").commit();
        }
    }

    public void setLogin(boolean login) {
        mLogin = login;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String realName) {
        mRealName = realName;
    }

    public int getGender() {
        return mGender;
    }
}
