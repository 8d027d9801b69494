/*
 * Each network step runs on its own new thread, which reads the car and city fields stored by
 * initWebQuery to build its request path. A generation number ties each step to the query that
 * started it: initWebQuery bumps it before fetching a captcha, startWebQuery takes a snapshot of
 * it, and post compares it on the UI thread. initWebQuery must come first, since the result
 * request reuses the stored car and city.
 */
package com.android.cheyooh.breakrules.query;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 交管局网站的违章查询：先取验证码图片（onCaptcha），用户输入后带验证码取结果页（onQueryResult）。
 * 该城市没有网页查询时（站点答 404）回调 onJumpOverProcess；验证码错误时（403）重新取验证码；
 * 网络失败回调 onQueryError(-1, ..)。回调都在主线程，cancelQuery 之后的回调被丢弃。
 */
public class WZWebQueryTask {
    public static final String SITE = "http://wz.trafficbureau.example";

    private Activity mActivity;
    private WZWebQueryListener mListener;
    private String mCity;
    private String mLpn;
    private String mVin;
    private String mVfn;
    // 每次开始或取消查询加一，旧的回调据此丢弃
    private volatile int mQueryId;

    public WZWebQueryTask(Activity activity) {
        mActivity = activity;
    }

    public void setWZWebQueryListener(WZWebQueryListener listener) {
        mListener = listener;
    }

    public void initWebQuery(String city, String lpn, String vin, String vfn) {
        mCity = city;
        mLpn = lpn;
        mVin = vin;
        mVfn = vfn;
        // Bumped before the request, so any captcha or result still in flight from an earlier
        // query is dropped when it arrives.
        mQueryId++;
        requestCaptcha(mQueryId);
    }

    public void startWebQuery(final String captcha) {
        // Snapshot taken on the calling thread; a cancel or a new init after this point makes
        // every callback from this thread stale.
        final int id = mQueryId;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open("/query?city=" + encode(mCity) + "&lpn=" + encode(mLpn) + "&vin="
                            + encode(mVin) + "&vfn=" + encode(mVfn) + "&captcha=" + encode(captcha));
                    int code = conn.getResponseCode();
                    // A wrong captcha fetches a new one under the same generation, so the new
                    // image still reaches onCaptcha unless the query was cancelled in the
                    // meantime.
                    if (code == 403) {
                        requestCaptcha(id);
                    } else if (code != 200) {
                        postError(id, code, "web query http " + code);
                    } else {
                        final String page = new String(readAll(conn.getInputStream()), "UTF-8");
                        post(id, new Runnable() {
                            @Override
                            public void run() {
                                mListener.onQueryResult(page);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Timeouts and connection failures land here with code -1; other non-200
                    // statuses pass the HTTP status as the code.
                    postError(id, -1, e.toString());
                }
            }
        }.start();
    }

    public void cancelQuery() {
        mQueryId++;
    }

    private void requestCaptcha(final int id) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open("/captcha?city=" + encode(mCity) + "&lpn=" + encode(mLpn));
                    int code = conn.getResponseCode();
                    if (code == 404) {
                        post(id, new Runnable() {
                            @Override
                            public void run() {
                                mListener.onJumpOverProcess();
                            }
                        });
                    } else if (code != 200) {
                        postError(id, code, "captcha http " + code);
                    } else {
                        byte[] data = readAll(conn.getInputStream());
                        // BitmapFactory returns null for bytes it cannot decode, and that null is
                        // passed to onCaptcha as it is.
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        post(id, new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCaptcha(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    postError(id, -1, e.toString());
                }
            }
        }.start();
    }

    private void postError(int id, final int code, final String msg) {
        post(id, new Runnable() {
            @Override
            public void run() {
                mListener.onQueryError(code, msg);
            }
        });
    }

    private void post(final int id, final Runnable callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs when the callback executes, not when it is posted. E.g. init sets
                // generation 1, cancelQuery makes it 2, and a captcha posted for 1 is then
                // discarded.
                if (id == mQueryId && mListener != null) {
                    callback.run();
                }
            }
        });
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SITE + path).openConnection();
        // Connecting and reading each wait at most 30 seconds before throwing, which surfaces as
        // an error with code -1.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter value; UTF-8 is always supported, so the catch only
            // satisfies the checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public interface WZWebQueryListener {
        void onQueryResult(String result);

        void onQueryError(int errorCode, String errorMsg);

        /** 该城市没有网页查询，直接走服务器查询 */
        void onJumpOverProcess();

        void onCaptcha(Bitmap bitmap);
    }
}
