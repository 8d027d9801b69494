package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 城市选择页; 结果放在 city / city_code 两个 extra 里
 */
public class CityChooseActivity extends Activity {
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_CITY_CODE = "city_code";

    /**
     * @return {城市名, 城市代码}; 未选择时为 null
     */
    public static String[] getCityChooseResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so callers must match it themselves.
        if (resultCode != RESULT_OK || data == null) {
            return null;
        }
        // Either element is null when its extra is missing.
        return new String[]{data.getStringExtra(EXTRA_CITY), data.getStringExtra(EXTRA_CITY_CODE)};
    }
}
