/*
 * Stand-in for the sign-in screen: a plain screen that signs nobody in. It never returns the
 * "signed in" result (-4); tests that need a signed-in user save one through UserInfo first.
 */
package com.android.cheyooh.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

public class UserLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        // Only shows a notice and never calls setResult, so the caller gets the default canceled
        // result.
        textView.setText(R.string.violation_login_unavailable);
        setContentView(textView);
    }
}
