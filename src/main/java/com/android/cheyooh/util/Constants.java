/*
 * Holds app-wide constants; so far only the weather icon size enum.
 */
package com.android.cheyooh.util;

/**
 * 常量
 */
public class Constants {
    /**
     * 天气图标的尺寸，用于拼图标资源名 weather_icon_<尺寸>_<天气编号>
     */
    public enum WeatherIconType {
        middle
    }
}
