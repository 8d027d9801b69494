/*
 * Shows one violation as a single padded text view: the city name from its own extra, then the
 * time, location, reason, fine and points from the violation object.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.tb.R;

/**
 * 一条违章的详情：城市（extra "city"）和违章（extra "violation_model"）的时间、地点、原因、罚款扣分
 */
public class ViolateDetailMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.violation_detail_title);
        TrafficViolation violation = (TrafficViolation) getIntent().getSerializableExtra("violation_model");
        TextView textView = new TextView(this);
        // 12 dp converted to pixels, e.g. 24 px on a screen with density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Without a violation extra the screen shows only its title above an empty padded view.
        if (violation != null) {
            textView.setText(getString(R.string.violation_detail_text, getIntent().getStringExtra("city"),
                    violation.getTime(), violation.getLocation(), violation.getReason(), violation.getPenalty(),
                    violation.getPoints()));
        }
        setContentView(textView);
    }
}
