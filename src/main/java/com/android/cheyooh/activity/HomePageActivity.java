/*
 * Hosts the news-list fragment in its container.
 */
package com.android.cheyooh.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.cheyooh.fragment.home.NewFragment;
import com.android.cheyooh.tb.R;

/**
 * 首页: 显示资讯列表
 */
public class HomePageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_home_page);
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on first creation avoids two stacked lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news_home_container, new NewFragment()).commit();
        }
    }
}
