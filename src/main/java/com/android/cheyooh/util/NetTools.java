/*
 * Network and device helpers: looking up and caching the public IP, reading the app version and
 * the digest of the signing certificate, checking connectivity with a toast, getting a device id,
 * detecting a carrier wap access point, opening connections through its proxy, and setting common
 * request headers. getNetIp saves each valid IP it gets to the home_setting preferences and falls
 * back to the saved value when the lookup fails. AutoRegisterTask uses getIMEI and getVersionName
 * to build its registration form.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.cheyooh.breakrules.query.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetTools {
    private static final String TAG = "NetTools";
    /** 查询本机出口 IP 的地址，返回纯文本 IP */
    public static final String IP_URL = "http://checkip.amazonaws.com/";

    /** 查询出口 IP，并存入 home_setting 的 ip；失败时返回上次保存的值 */
    public static String getNetIp(Context context) {
        // Opened before the request, so the fallback can read it even when the lookup fails.
        SharedPreferences sp = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(IP_URL).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // trim drops the surrounding whitespace, such as a final newline.
            String ip = IOUtils.inputStream2String(conn.getInputStream()).trim();
            if (ip.matches("[0-9a-fA-F.:]+")) {
                sp.edit().putString("ip", ip).commit();
                return ip;
            }
        } catch (IOException e) {
            // An I/O failure also falls through to the saved value.
            LogUtil.w(TAG, "getNetIp: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Returns an empty string when no IP has ever been saved.
        return sp.getString("ip", "");
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package declares none; callers then get "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 签名证书的 MD5，取不到得 "" */
    public static String getAppKeyMd5(Context context) {
        try {
            // GET_SIGNATURES fills the signatures array; only the first certificate's encoded
            // bytes are hashed.
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signs != null && signs.length > 0) {
                return MD5Util.md5(signs[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is false for a network that exists but is still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailableWithToast(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            // The toast shows only when offline; the result is returned either way.
            ToastUtil.showToast(context, "网络不可用，请检查网络设置");
        }
        return available;
    }

    /** 设备号；没有权限或取不到时用 ANDROID_ID，都没有得 "" */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone-state permission, which the catch below
            // handles, or it can return null.
            id = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.w(TAG, "getIMEI: " + e);
        }
        if (TextUtils.isEmpty(id)) {
            // ANDROID_ID is used when the device id is null or empty.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** 当前是否为运营商 wap 接入点（须经运营商代理） */
    public static boolean isCmwap(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Counts only mobile networks whose extra info contains "wap" in any letter case, e.g.
        // "CMWAP".
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("wap");
    }

    /** 经接入点设置的代理建立连接 */
    public static HttpURLConnection getCmwapConnect(String url) throws IOException {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        // Without a proxy host and a positive port, a direct connection is opened instead.
        if (TextUtils.isEmpty(host) || port <= 0) {
            return (HttpURLConnection) new URL(url).openConnection();
        }
        return (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
    }

    public static void setCommonHttpHeader(HttpURLConnection conn) {
        conn.setRequestProperty("Accept-Charset", "utf-8");
        // "identity" asks the server not to compress the body.
        conn.setRequestProperty("Accept-Encoding", "identity");
        String agent = System.getProperty("http.agent");
        // User-Agent is set only when the system http.agent property has a value.
        if (!TextUtils.isEmpty(agent)) {
            conn.setRequestProperty("User-Agent", agent);
        }
    }
}
