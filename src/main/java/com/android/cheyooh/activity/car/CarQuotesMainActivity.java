/*
 * Shows only the quote page's title, in a plain TextView built in code with no layout file.
 */
package com.android.cheyooh.activity.car;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 汽车报价页
 */
public class CarQuotesMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.news_car_quotes_title);
        setContentView(tv);
    }
}
