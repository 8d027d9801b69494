/*
 * Picks one of four background drawables from a weather code string. Snow is tested before rain,
 * so code 6, which also lies in the rain range 3-12, gets the snow background.
 */
package com.android.cheyooh.activity.home;

import android.app.Activity;
import android.text.TextUtils;

import com.android.cheyooh.tb.R;

/**
 * 天气详情界面
 */
public class WeatherActivity extends Activity {

    /**
     * 按天气现象编号取背景图：00 晴；03-12、19、21-25 雨（06 雨夹雪算雪）；13-17、26-28 雪；其余（多云、阴、雾、沙尘、霾）阴天。
     *
     * @param type 1 为首页横幅；天气页与横幅用同一套背景
     */
    public static int getWeatherBgPic(int type, String picId) {
        // A null, empty or non-numeric code stays -1, matches no range and ends up cloudy; e.g.
        // "07" parses to 7 and gives rain.
        int id = -1;
        if (!TextUtils.isEmpty(picId) && TextUtils.isDigitsOnly(picId)) {
            id = Integer.parseInt(picId);
        }
        if (id == 0) {
            return R.drawable.components_weather_bg_sunny;
        }
        if (id == 6 || (id >= 13 && id <= 17) || (id >= 26 && id <= 28)) {
            return R.drawable.components_weather_bg_snow;
        }
        if ((id >= 3 && id <= 12) || id == 19 || (id >= 21 && id <= 25)) {
            return R.drawable.components_weather_bg_rain;
        }
        return R.drawable.components_weather_bg_cloudy;
    }
}
