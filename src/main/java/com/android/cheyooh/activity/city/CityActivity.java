/*
 * startCityChoose packs the current city, a type and an optional next screen into the Intent.
 * onCreate lists the names from launch_cities. A tap saves the chosen name and code, opens the
 * next screen by class name, and then closes this one.
 */
package com.android.cheyooh.activity.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出 launch_cities 中的城市，选中后存入 home_setting 的 currentCity/currentCityCode，
 * 再打开调用方指定的页面
 */
public class CityActivity extends Activity {
    private static final String EXTRA_CITY = "city";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NEXT = "next";

    /**
     * Holds the raw "name|code" entries, so a tapped position maps back to its code.
     */
    private String[] mCities;

    /**
     * @param city 当前城市，可为空
     * @param type 打开方式，随 Intent 传入
     * @param next 选好城市后打开的页面，可为 null
     */
    public static void startCityChoose(Context context, String city, int type, Class<?> next) {
        Intent intent = new Intent(context, CityActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_TYPE, type);
        if (next != null) {
            // Only the class name can go into the extras, so it is sent as a string and resolved
            // again in chooseCity.
            intent.putExtra(EXTRA_NEXT, next.getName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        String city = getIntent().getStringExtra(EXTRA_CITY);
        if (!TextUtils.isEmpty(city)) {
            ((TextView) findViewById(R.id.city_title)).setText(getString(R.string.city_current, city));
        }
        mCities = getResources().getStringArray(R.array.launch_cities);
        List<String> names = new ArrayList<String>();
        for (String item : mCities) {
            // The pipe is escaped because split takes a regular expression; an entry "Name|Code"
            // is listed as "Name".
            names.add(item.split("\\|")[0]);
        }
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCity(position);
            }
        });
    }

    private void chooseCity(int position) {
        // Every entry must have a code after the pipe, because city[1] is read without a check.
        String[] city = mCities[position].split("\\|");
        // commit() writes synchronously, so the next screen already reads the new city.
        getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                .putString("currentCity", city[0])
                .putString("currentCityCode", city[1])
                .commit();
        String next = getIntent().getStringExtra(EXTRA_NEXT);
        if (next != null) {
            Intent intent = new Intent();
            intent.setClassName(this, next);
            startActivity(intent);
        }
        // Closing after the next screen starts takes the chooser off the back stack.
        finish();
    }
}
