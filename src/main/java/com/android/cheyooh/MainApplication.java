/*
 * Initializes the shared image loader once per process with default settings when the application
 * starts, before any screen can ask it to display an image.
 */
package com.android.cheyooh;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器（ImageLoader.displayImage 之前必须完成）
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
