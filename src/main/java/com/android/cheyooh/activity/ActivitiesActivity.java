/*
 * Shows a web page named in the Intent in a full-screen WebView, setting the window title first
 * when one is given.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内浏览器：打开 extra "url" 的网页，extra "title" 为标题(可无)
 */
public class ActivitiesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        // Without a client, clicked links would open an external browser; this client keeps them
        // loading inside the view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
