/*
 * Builds the violation query URL in one of two modes, chosen by which constructor was used. The
 * car and city constructor adds plate, city, frame number, engine number and two integer flags to
 * the configured wz_query URL. The requestUrl and captcha constructor resends a URL given by the
 * server, adding only the captcha. Both modes parse into TrafficViolationQueryResultData.
 */
package com.android.cheyooh.network.engine.violate;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.violate.TrafficViolationQueryResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 违章查询：按车辆和城市查询，或带验证码重新提交服务器给出的查询地址
 */
public class TrafficViolationQueryNetEngine extends BaseNetEngine {
    private UserCarInfo mCar;
    private CityMuchModels.City mCity;
    private int mNeedSynCar;
    private int mNeedChannelStatistics;
    private String mRequestUrl;
    private String mCaptcha;

    public TrafficViolationQueryNetEngine(Context context, UserCarInfo car, CityMuchModels.City city, int needSynCar,
                                          int needChannelStatistics) {
        mCar = car;
        mCity = city;
        mNeedSynCar = needSynCar;
        mNeedChannelStatistics = needChannelStatistics;
        mResultData = new TrafficViolationQueryResultData(getCommand());
    }

    public TrafficViolationQueryNetEngine(Context context, String requestUrl, String captcha) {
        mRequestUrl = requestUrl;
        mCaptcha = captcha;
        mResultData = new TrafficViolationQueryResultData(getCommand());
    }

    @Override
    protected String getCommand() {
        return "wz_query";
    }

    @Override
    protected String getHttpUrl(Context context) {
        // Captcha mode returns before the config lookup, so no uid or ver parameters are added
        // here.
        if (mRequestUrl != null) {
            return mRequestUrl + (mRequestUrl.indexOf("?") > 0 ? "&" : "?") + "captcha=" + encode(mCaptcha);
        }
        String httpUrl = super.getHttpUrl(context);
        if (httpUrl == null) {
            return null;
        }
        // Needs the car and city from the first constructor; every text value passes through
        // encode.
        StringBuilder url = new StringBuilder(httpUrl);
        url.append(httpUrl.indexOf("?") > 0 ? "&" : "?");
        url.append("lpn=").append(encode(mCar.getLpn()));
        url.append("&city=").append(encode(mCity.getName()));
        url.append("&vin=").append(encode(mCar.getVin()));
        url.append("&vfn=").append(encode(mCar.getVfn()));
        // The flags are written as plain integers, for example syn_car=1&channel_stat=0.
        url.append("&syn_car=").append(mNeedSynCar);
        url.append("&channel_stat=").append(mNeedChannelStatistics);
        return url.toString();
    }

    /**
     * A null value becomes an empty parameter such as vin=; UTF-8 is always supported, so the
     * catch is not expected to run.
     */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
