/*
 * Holds one day's forecast with no setters. Every value stays as the string given to the
 * constructor, so callers parse temperatures or split the restriction list themselves.
 */
package com.android.cheyooh.Models;

/**
 * 一天的天气
 */
public class WeatherOfDay {
    // 天气现象编号，如 "00" 晴、"01" 多云
    private String mPicId;
    /**
     * The low and high temperatures are kept exactly as delivered, with no unit conversion or
     * validation.
     */
    private String mTemperatureLow;
    private String mTemperatureHight;
    // 洗车指数说明
    private String mWashCar;
    // 限行尾号，逗号分隔，如 "1,6"
    private String mRestrict;

    public WeatherOfDay(String picId, String temperatureLow, String temperatureHight, String washCar, String restrict) {
        mPicId = picId;
        mTemperatureLow = temperatureLow;
        mTemperatureHight = temperatureHight;
        mWashCar = washCar;
        mRestrict = restrict;
    }

    public String getPicId() {
        return mPicId;
    }

    public String getTemperatureLow() {
        return mTemperatureLow;
    }

    public String getTemperatureHight() {
        return mTemperatureHight;
    }

    public String getWashCar() {
        return mWashCar;
    }

    public String getRestrict() {
        return mRestrict;
    }
}
