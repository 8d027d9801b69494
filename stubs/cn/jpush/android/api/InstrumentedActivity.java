/*
 * Stand-in for the JPush push SDK's cn.jpush.android.api.InstrumentedActivity (the SDK is not
 * available here): a plain Activity, no push.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
