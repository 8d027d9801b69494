/*
 * Decides whether a reply may be served from a local file. The file is named by hashing the base
 * URL and counts as fresh while it is younger than the cache time.
 */
package com.android.cheyooh.network.engine;

import com.android.cheyooh.util.Config;
import com.android.cheyooh.util.MD5Util;

import java.io.File;

public class NetCacheStrategy {

    /**
     * 请求结果的缓存策略：缓存文件在 Config.CACHE_DIR 下，以基础地址的 MD5 命名
     */
    public static class CacheStrategy {
        private boolean mCacheable;
        /**
         * With the default 0, a file whose modification time lies in the past is never fresh.
         */
        private long mCacheTime;        // 缓存有效时间，毫秒
        private String mBaseUrl;

        public CacheStrategy(boolean cacheable) {
            mCacheable = cacheable;
        }

        public boolean isCacheable() {
            return mCacheable;
        }

        public void setCacheTime(long cacheTime) {
            mCacheTime = cacheTime;
        }

        public String getmBaseUrl() {
            return mBaseUrl;
        }

        public void setmBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        /** 没有基础地址时为 null */
        public File getCacheFile() {
            return mBaseUrl == null ? null : new File(Config.CACHE_DIR, MD5Util.md5(mBaseUrl));
        }

        /** 缓存文件存在且未超过缓存时间 */
        public boolean hasFreshCache() {
            File file = getCacheFile();
            // Example: with a cache time of 600000 and a file written 300000 ms ago, 300000 <
            // 600000, so the file is fresh; at 600000 ms it is stale.
            return file != null && file.exists()
                    && System.currentTimeMillis() - file.lastModified() < mCacheTime;
        }

        public void deleteCahceFile() {
            File file = getCacheFile();
            if (file != null) {
                file.delete();
            }
        }
    }
}
