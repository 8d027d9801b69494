/*
 * Downloads the server's table of commands and URLs and saves it through UrlConfigInfo, but only
 * when UrlConfigInfo reports that an update is due. fixedUrlEngine builds an engine bound to one
 * address, and AutoRegisterTask uses it as well. TagResultData is the shared parser: once the base
 * class accepts the stream, it reads the XML and records the attributes of each start tag that
 * follows the info tag. doUrlConfigUpdate keeps only the tags that carry both cmd and url.
 */
package com.android.cheyooh.network.task;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 下载命令-地址配置（单例，只由 NetTask 使用）
 */
public class UrlConfigUpdateTask {
    private static UrlConfigUpdateTask sInstance;

    public static synchronized UrlConfigUpdateTask getInstance() {
        if (sInstance == null) {
            sInstance = new UrlConfigUpdateTask();
        }
        return sInstance;
    }

    /** 同步下载并保存配置；其他任务刚更新过时直接成功 */
    public synchronized boolean doUrlConfigUpdate(Context context) {
        if (!UrlConfigInfo.shouldUrlConfigUpdate(context)) {
            return true;
        }
        TagResultData data = new TagResultData("url_config");
        // The common parameters are added here because fixedUrlEngine returns the given URL
        // unchanged. A network failure or a non-zero error code leaves the saved table as it was.
        if (!fixedUrlEngine(Config.URL_CONFIG_URL + "?" + BaseNetEngine.getCommonParams(context), data, null)
                .getNetData(context) || data.getErrorCode() != 0) {
            return false;
        }
        // A later tag with the same cmd replaces an earlier one, e.g. of two cmd="news" tags, the
        // last url is kept.
        Map<String, String> urls = new HashMap<String, String>();
        for (Map<String, String> tag : data.mTags) {
            if (tag.get("cmd") != null && tag.get("url") != null) {
                urls.put(tag.get("cmd"), tag.get("url"));
            }
        }
        UrlConfigInfo.save(context, urls);
        return true;
    }

    /** 固定地址的引擎；postData 不为 null 时用表单 POST */
    static BaseNetEngine fixedUrlEngine(final String url, final BaseResultData data, final String postData) {
        return new BaseNetEngine() {
            {
                mResultData = data;
                mHttpMethod = postData == null ? 0 : 1;
            }

            @Override
            protected String getHttpUrl(Context context) {
                return url;
            }

            @Override
            protected String getHttpPostData(Context context) {
                return postData;
            }
        };
    }

    /** 解析 info 标签，并记下其后各数据标签的属性 */
    static class TagResultData extends BaseResultData {
        /**
         * Attribute maps of the data tags, in document order; only parseData fills this list.
         */
        final List<Map<String, String>> mTags = new ArrayList<Map<String, String>>();

        TagResultData(String cmd) {
            super(cmd);
        }

        @Override
        public boolean parseData(InputStream in) {
            if (!super.parseData(in)) {
                return false;
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                boolean hasInfo = false;
                // After a cancel, the remaining events are skipped rather than breaking out, and
                // the return below reports failure.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG || isParseDataCanceled) {
                        continue;
                    }
                    if (INFO_TAG.equals(parser.getName())) {
                        // If parseInfoTag rejects the info tag, the whole parse fails.
                        if (!parseInfoTag(getXmlAttributes(parser))) {
                            return false;
                        }
                        hasInfo = true;
                    } else if (hasInfo) {
                        mTags.add(getXmlAttributes(parser));
                    }
                }
                // A document with no info tag fails even if it has data tags.
                return hasInfo && !isParseDataCanceled;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
