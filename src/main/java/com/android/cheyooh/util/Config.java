/*
 * Holds the server address, the register and URL-config endpoints built from it, and local
 * directories under a carapp folder on external storage. The directory fields are not final and
 * are computed when the class first loads.
 */
package com.android.cheyooh.util;

import android.os.Environment;

/**
 * 应用配置：服务器地址和本地目录（目录不带末尾的 /）
 */
public class Config {
    public static final String SERVER_URL = "http://api.carapp.example";
    /** 设备注册地址 */
    public static final String REGISTER_URL = SERVER_URL + "/app/register";
    /** 命令-地址配置的下载地址 */
    public static final String URL_CONFIG_URL = SERVER_URL + "/app/url_config";

    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/carapp";
    public static String DOWNLOAD_DIR = ROOT_DIR + "/download";
    public static String CACHE_DIR = ROOT_DIR + "/cache";
    public static String CAR_IMG_DIR = ROOT_DIR + "/carimg";
}
