/*
 * Builds Universal-Image-Loader display options that use one resource while loading, for an empty
 * URI and on failure, with memory and disk caching on. newInstacne returns a new factory on each
 * call.
 */
package com.android.cheyooh.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader 显示参数
 */
public class DisplayImageOptionsFactory {

    public static DisplayImageOptionsFactory newInstacne() {
        return new DisplayImageOptionsFactory();
    }

    /**
     * @param defaultResId 加载中、地址为空和加载失败时显示的图片
     */
    public DisplayImageOptions createDisplayImageOptions(int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
