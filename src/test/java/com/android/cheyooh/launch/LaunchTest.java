package com.android.cheyooh.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.network.engine.loading.ADSwitchNetEngine;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.viewpager.SildeViewPager;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LaunchRoutes;
import server.StubServer;

/** The launch screen: guide, ad routes, licence check, entering the app. Its timers sleep in real time. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer mServer;
    private Application mApp;
    private SharedPreferences mPrefs;
    private long mStart;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        mApp = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions(mApp);
        // what a device's runtime and a release build provide
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.0";
        mPrefs = mApp.getSharedPreferences(LoadingActivity.SHARED_HOME_SETTING, Context.MODE_PRIVATE);
        // the device registers and fetches the command URLs before the launch, so the switch answers in time
        new NetTask(mApp, new ADSwitchNetEngine("ad_launch_switch", "fmt=json"), 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        mServer.log.clear();
    }

    @After
    public void tearDown() {
        LaunchRoutes.setRoute(null);
        // let the screen's 1.5 s timer thread end inside this test
        pump(mStart + 1700 - System.currentTimeMillis());
    }

    @Test
    public void firstStartShowsGuideThenUrgentHint() {
        LoadingActivity activity = start();
        pump(1800);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_view).getVisibility());
        assertFalse(mServer.log.contains(StubServer.APP_HOST + " /app/ad_launch_switch"));
        SildeViewPager pager = activity.findViewById(R.id.loading_navi_viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        find(pager, ImageView.class, null).performClick();   // a tap on the first page turns it
        pump(100);
        assertEquals(1, pager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        find(pager, Button.class, mApp.getString(R.string.guide_enter)).performClick();
        assertUrgentHint();
        assertEquals(NetTools.getVersionName(mApp), mPrefs.getString("last_start_version", null));
    }

    @Test
    public void secondStartWithRoute0ShowsUrgentHintAtOnce() {
        LaunchRoutes.setRoute(0);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        System.out.println("DBG0 " + (System.currentTimeMillis() - mStart));
        assertTrue(System.currentTimeMillis() - mStart < 1500);
        assertUrgentHint();
        assertEquals(View.GONE, activity.findViewById(R.id.guide_view).getVisibility());
    }

    @Test
    public void route1ShowsStartupImageForItsDisplayTime() {
        LaunchRoutes.setRoute(1);
        LoadingActivity activity = secondStart();
        pump(1800);
        System.out.println("DBG1 " + mServer.log + " " + (System.currentTimeMillis() - mStart));
        ImageView image = activity.findViewById(R.id.loading_iv_ad);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertEquals("9001", mPrefs.getString("ad_app_startup_adid", null));
        // shown from 1.5 s for the ad's display time of 2 s
        pump(mStart + 3000 - System.currentTimeMillis());
        assertNull(ShadowDialog.getLatestDialog());
        pump(mStart + 4200 - System.currentTimeMillis());
        assertUrgentHint();
    }

    @Test
    public void route2LeavesThroughTheSdkFailure() {
        LaunchRoutes.setRoute(2);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baidu_ad_layout).getVisibility());
        assertUrgentHint();
    }

    @Test
    public void route3ShowsInmobiImageAndLeavesAfter4500ms() {
        LaunchRoutes.setRoute(3);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // the request waits 1 s
        TestSupport.waitForNetTasks();
        assertTrue(mServer.log.contains("api.w.inmobi.com /showad/v3"));
        ImageView image = activity.findViewById(R.id.inmobi_ad_layout);
        pump(500);
        System.out.println("DBG3 " + mServer.log + " " + image.getDrawable() + " " + image.getWidth());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertTrue(mServer.log.contains("i.w.inmobicdn.net /native/ad_1.png"));
        assertLeavesAfter4500ms(activity);
    }

    @Test
    public void route4ShowsBidImageReportsShowAndLeavesAfter4500ms() {
        LaunchRoutes.setRoute(4);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        assertTrue(mServer.log.contains("ad.toutiao.com /lb/api/online"));
        ImageView image = activity.findViewById(R.id.inmobi_ad_layout);
        pump(500);
        TestSupport.waitForNetTasks();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertTrue(mServer.log.contains("ad.toutiao.com /lb/track/show"));
        assertLeavesAfter4500ms(activity);
    }

    @Test
    public void failedSwitchLeavesAfter1500ms() {
        // a command configuration without the switch: its request fails at once
        UrlConfigInfo.save(mApp, Collections.singletonMap("ad_app_startup", "http://api.carapp.example/app/ad_app_startup"));
        LoadingActivity activity = secondStart();
        pump(mStart + 1200 - System.currentTimeMillis());
        assertNull(ShadowDialog.getLatestDialog());
        pump(mStart + 1900 - System.currentTimeMillis());
        assertUrgentHint();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_iv_ad).getVisibility());
    }

    @Test
    public void enterAppWithoutCityOpensPickerWhichStoresChoiceAndOpensHome() {
        LoadingActivity activity = start();
        activity.enterApp();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TestSupport.waitForNetTasks();
        assertTrue(mServer.log.contains(StubServer.APP_HOST + " /app/channel_stats"));

        CityActivity city = Robolectric.buildActivity(CityActivity.class, picker).setup().get();
        ListView list = city.findViewById(R.id.city_list);
        shadowOf(list).performItemClick(1);
        assertEquals("上海", mPrefs.getString("currentCity", null));
        assertEquals("310100", mPrefs.getString("currentCityCode", null));
        Intent home = shadowOf(city).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(city.isFinishing());
    }

    @Test
    public void enterAppWithCityOpensHomeDirectly() {
        mPrefs.edit().putString("currentCity", "北京").putString("currentCityCode", "110100").commit();
        LoadingActivity activity = start();
        activity.enterApp();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        TestSupport.waitForNetTasks();
        assertFalse(mServer.log.contains(StubServer.APP_HOST + " /app/channel_stats"));
    }

    private LoadingActivity start() {
        mStart = System.currentTimeMillis();
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    /** A start after the guide of this version was seen. */
    private LoadingActivity secondStart() {
        mPrefs.edit().putString("last_start_version", NetTools.getVersionName(mApp)).commit();
        return start();
    }

    /** The ad was shown at most 500 ms (of the looper's clock) ago. */
    private void assertLeavesAfter4500ms(LoadingActivity activity) {
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertUrgentHint();
    }

    private void assertUrgentHint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextDialog);
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.urgent_hint),
                ((TextView) dialog.findViewById(R.id.text_dialog_title)).getText().toString());
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Real time passes (the screen's timers sleep) while the main looper runs what is posted to it. */
    private static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // frames need the clock to move
        } while (System.currentTimeMillis() < end);
    }
}
