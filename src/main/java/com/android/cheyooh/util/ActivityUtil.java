/*
 * Helpers that open ad links in the in-app browser, download APKs with the system DownloadManager,
 * set a compound drawable on an EditText and run a network engine on a new thread. gotoActivitys
 * passes the url and title as extras to ActivitiesActivity.
 */
package com.android.cheyooh.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.task.NetTask;

/**
 * 页面跳转与请求的小工具
 */
public class ActivityUtil {

    /**
     * 广告点击：http 链接在应用内浏览器(ActivitiesActivity)打开，其他链接不处理
     * @param cpcCmd 点击统计命令，点击统计由调用方另行上报
     */
    public static void onAdActivityClicked(Context context, AdvertisementModel ad, String cpcCmd) {
        // Same as the four-argument form, with no source page.
        onAdActivityClicked(context, ad, null, cpcCmd);
    }

    /**
     * @param from 来源页面名
     * @param cpcCmd 点击统计命令，点击统计由调用方另行上报
     */
    public static void onAdActivityClicked(Context context, AdvertisementModel ad, String from, String cpcCmd) {
        // A null ad does nothing.
        if (ad == null) {
            return;
        }
        String link = ad.getLinkUrl();
        // Any trimmed link that starts with "http" opens, so https links open too; all other links
        // are dropped silently.
        if (link != null && link.trim().startsWith("http")) {
            gotoActivitys(context, link.trim(), ad.getTitle());
        }
    }

    /**
     * 在应用内浏览器打开 url，title 可为 null
     */
    public static void gotoActivitys(Context context, String url, String title) {
        Intent intent = new Intent(context, ActivitiesActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an activity, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 交给系统下载管理器下载安装包到下载目录
     */
    public static void downloadApk(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The last path segment becomes the file name, e.g. ".../files/app.apk?x=1" is saved as
        // app.apk. A URL with no path falls back to download.apk.
        String name = uri.getLastPathSegment() == null ? "download.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * 在输入框的 position 位置(0 左、1 上、2 右、3 下)显示图标；其他值清除图标
     */
    public static void setEditTextDrawable(Context context, EditText editText, int resId, int position) {
        // Slots left null clear the icon on that side, so this call also removes any icons set
        // earlier.
        Drawable[] drawables = new Drawable[4];
        if (position >= 0 && position < 4) {
            drawables[position] = context.getResources().getDrawable(resId);
        }
        // Intrinsic bounds draw the icon at its own size.
        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 在新线程里执行请求，结果回调 listener
     */
    public static void requestData(Context context, BaseNetEngine engine, NetTask.NetTaskListener listener, int tag) {
        // The listener is set before the thread starts, so the task has it from the start of its
        // run.
        NetTask task = new NetTask(context, engine, tag);
        task.setListener(listener);
        new Thread(task).start();
    }
}
