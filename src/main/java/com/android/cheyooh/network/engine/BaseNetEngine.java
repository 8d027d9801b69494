/*
 * Runs one blocking HTTP request for a subclass and hands the reply to that subclass's result
 * parser. A subclass supplies the command or URL, sets mHttpMethod and mResultData, and may
 * override the body hooks. getNetData then builds the URL, picks GET or POST from mHttpMethod,
 * sends the request and streams the reply into mResultData.parseData. With a cacheable
 * CacheStrategy attached, a fresh cache file is parsed instead of going online, and a network
 * reply is first written to that file and then parsed from it. cancelGetNetData may be called from
 * another thread and aborts through the volatile connection and the cancel flag.
 */
package com.android.cheyooh.network.engine;

import android.content.Context;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求引擎基类：子类给出命令（或地址）、请求方式和结果解析类
 */
public class BaseNetEngine {
    private static final String TAG = "BaseNetEngine";
    /**
     * Applied to both connect and read, so a stalled request gives up after 30 seconds at either
     * stage.
     */
    private static final int TIMEOUT = 30 * 1000;

    /** 0 GET，1 表单 POST(getHttpPostData)，3 JSON POST(getHttpPostData)，4 字节 POST(getHttpPostByteArrayData) */
    protected int mHttpMethod = 0;
    /**
     * Must be set by the subclass constructor before getNetData runs, which dereferences it
     * unconditionally.
     */
    protected BaseResultData mResultData;
    protected NetCacheStrategy.CacheStrategy mCacheStrategy;

    /**
     * Holds the connection only while a request is in flight, so cancelGetNetData on another
     * thread can disconnect it.
     */
    private volatile HttpURLConnection mConnection;
    /**
     * Never reset, so once canceled this engine returns false from every later getNetData call.
     */
    private volatile boolean mIsCanceled = false;

    protected String getCommand() {
        return null;
    }

    /** 配置中命令对应的地址加公共参数；配置里没有该命令时为 null */
    protected String getHttpUrl(Context context) {
        String url = UrlConfigInfo.getUrl(context, getCommand());
        if (url == null) {
            return null;
        }
        return url + (url.indexOf('?') > 0 ? "&" : "?") + getCommonParams(context);
    }

    protected String getHttpPostData(Context context) {
        return null;
    }

    protected byte[] getHttpPostByteArrayData(Context context) {
        return null;
    }

    /** 缓存文件以此地址为键 */
    public String getBaseUrl(Context context) {
        // Returns the full request URL with the common parameters included.
        return getHttpUrl(context);
    }

    /** 每个请求都带的参数：uid（设备注册所得）和版本 */
    public static String getCommonParams(Context context) {
        try {
            return "uid=" + URLEncoder.encode(UserInfo.getUid(context), "UTF-8")
                    + "&ver=" + URLEncoder.encode(NetTools.getVersionName(context), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public BaseResultData getResultData() {
        return mResultData;
    }

    public NetCacheStrategy.CacheStrategy getmCacheStrategy() {
        return mCacheStrategy;
    }

    public void setCacheStrategy(NetCacheStrategy.CacheStrategy cacheStrategy) {
        mCacheStrategy = cacheStrategy;
    }

    public void cancelGetNetData() {
        // Set before disconnecting, so getNetData sees the flag and reports failure instead of a
        // partial result.
        mIsCanceled = true;
        if (mResultData != null) {
            mResultData.setParseCanceled(true);
        }
        // Read into a local once, because the request thread may null the field at any moment.
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** 阻塞请求并解析，成功返回 true */
    public boolean getNetData(Context context) {
        if (mIsCanceled) {
            return false;
        }
        String url = getHttpUrl(context);
        if (url == null) {
            LogUtil.e(TAG, "no url for " + getCommand());
            return false;
        }
        // A strategy that is not cacheable is treated as if there were none.
        NetCacheStrategy.CacheStrategy cache = mCacheStrategy != null && mCacheStrategy.isCacheable() ? mCacheStrategy : null;
        if (cache != null) {
            if (cache.getmBaseUrl() == null) {
                // The first request's URL becomes the cache key and is kept for later requests
                // that use the same strategy.
                cache.setmBaseUrl(url);
            }
            if (cache.hasFreshCache()) {
                LogUtil.i(TAG, "use cache of " + cache.getmBaseUrl());
                return parseFile(cache.getCacheFile());
            }
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            mConnection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            NetTools.setCommonHttpHeader(conn);
            byte[] body = null;
            // Example: mHttpMethod 3 sends getHttpPostData as a JSON POST; 0, or any value other
            // than 1, 3 and 4, leaves body null and the request stays a GET.
            if (mHttpMethod == 1 || mHttpMethod == 3) {
                String data = getHttpPostData(context);
                // A null body is sent as empty, so the request is still a POST.
                body = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
                conn.setRequestProperty("Content-Type", mHttpMethod == 1
                        ? "application/x-www-form-urlencoded; charset=utf-8" : "application/json; charset=utf-8");
            } else if (mHttpMethod == 4) {
                body = getHttpPostByteArrayData(context);
                body = body == null ? new byte[0] : body;
                conn.setRequestProperty("Content-Type", "application/octet-stream");
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Recorded before the body is read, so the code is available even when getInputStream
            // throws below.
            mResultData.responseCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();     // 4xx/5xx 时抛 IOException
            if (cache != null) {
                File file = cache.getCacheFile();
                file.getParentFile().mkdirs();
                // The reply is saved to the file first and then parsed from it, so the network
                // stream is read only once.
                copy(in, file);
                return parseFile(file);
            }
            // A parse that finishes after a cancel still counts as a failure.
            return mResultData.parseData(in) && !mIsCanceled;
        } catch (IOException e) {
            LogUtil.w(TAG, url + ": " + e);
            return false;
        } catch (RuntimeException e) {
            // 另一线程断开连接时 HttpURLConnection 可能抛运行时异常
            if (!mIsCanceled) {
                // Without a cancel, a runtime exception is a genuine error and is rethrown to the
                // caller.
                throw e;
            }
            return false;
        } finally {
            // Cleared first, so a late cancelGetNetData does not act on a connection that is
            // closing.
            mConnection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Handles both fresh cache hits and replies that were just written; a missing or unreadable
     * file yields false.
     */
    private boolean parseFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return mResultData.parseData(in) && !mIsCanceled;
        } catch (IOException e) {
            LogUtil.w(TAG, "read cache: " + e);
            return false;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
