/*
 * Runs the launch screen under Robolectric against the local server from TestSupport, where the
 * LaunchRoutes setting picks which ad path the screen takes. Tests move time forward with pump,
 * which sleeps and idles the main looper together, and they time their checks from mStart and
 * mCreated, recorded around create(). setUp prepares the device identity, permissions and a
 * registered command configuration, warms slow layouts once per run and clears the server log.
 * tearDown clears the route and waits out the 1.5 s timer. Most tests end by expecting the
 * urgent-hint TextDialog as the sign that the screen moved on.
 */
package com.android.cheyooh.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.network.engine.loading.ADSwitchNetEngine;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.Config;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.viewpager.SildeViewPager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.CoreRoutes;
import server.LaunchRoutes;
import server.StubServer;

/** The launch screen: guide, ad routes, licence check, entering the app. Its timers sleep in real time. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Static, so it outlives the per-test instances and the warm-up runs only for the first test.
     */
    private static boolean sWarm;
    private StubServer mServer;
    private Application mApp;
    private SharedPreferences mPrefs;
    private ActivityController<LoadingActivity> mController;
    /**
     * Wall-clock times taken just before and after create(): deadlines use mStart for the earliest
     * moment the 1.5 s timer can fire and mCreated for the latest.
     */
    private long mStart;
    private long mCreated;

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
        // the device is registered and has the command URLs, so the switch can answer within the screen's 1.5 s
        new NetTask(mApp, new ADSwitchNetEngine("ad_launch_switch", "fmt=json"), 0).run();
        if (!sWarm) {   // the first views and windows of a run load slowly here
            Robolectric.buildActivity(CityActivity.class).setup();
            LayoutInflater.from(mApp).inflate(R.layout.activity_loading, null);
            sWarm = true;
        }
        // Runs whatever the warm-up and the switch request posted; the log is then cleared, so
        // each test sees only its own requests.
        shadowOf(Looper.getMainLooper()).idle();
        mServer.log.clear();
    }

    @After
    public void tearDown() {
        // Null puts the server back on its default route for the next test.
        LaunchRoutes.setRoute(null);
        // let the screen's 1.5 s timer thread end inside this test
        pump(mCreated + 1700 - System.currentTimeMillis());
    }

    @Test
    public void firstStartShowsGuideThenUrgentHint() {
        LoadingActivity activity = start();
        mController.visible();
        final View guide = activity.findViewById(R.id.guide_view);
        // On a first start the guide appears only after the 1.5 s timer, as the elapsed-time check
        // confirms, and the switch is never requested.
        pumpUntil(() -> guide.getVisibility() == View.VISIBLE);
        assertTrue(System.currentTimeMillis() - mStart >= 1500);
        // The server log records each request as its host and path.
        assertFalse(mServer.log.contains(StubServer.APP_HOST + " /app/ad_launch_switch"));
        SildeViewPager pager = activity.findViewById(R.id.loading_navi_viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // Finds the first ImageView in the pager; a null text means the text is not matched.
        find(pager, ImageView.class, null).performClick();   // a tap on the first page turns it
        pump(100);
        assertEquals(1, pager.getCurrentItem());
        // Turning the page opens no dialog; the hint comes only after the enter button below.
        assertNull(ShadowDialog.getLatestDialog());

        // The enter button is matched by its string resource; tapping it stores the current
        // version as last_start_version, which is what secondStart sets up.
        find(pager, Button.class, mApp.getString(R.string.guide_enter)).performClick();
        assertUrgentHint();
        assertEquals(NetTools.getVersionName(mApp), mPrefs.getString("last_start_version", null));
    }

    @Test
    public void secondStartWithRoute0ShowsUrgentHintAtOnce() {
        LaunchRoutes.setRoute(0);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        // Route 0 leads straight to the hint once the switch answers, before the 1.5 s timer
        // fires; the server log serves as the failure message.
        assertTrue(mServer.log.toString(), System.currentTimeMillis() - mCreated < 1500);   // before the screen's own timer
        assertUrgentHint();
        assertEquals(View.GONE, activity.findViewById(R.id.guide_view).getVisibility());
    }

    @Test
    public void route1ShowsStartupImageForItsDisplayTime() throws IOException {
        // an earlier launch cached an older ad: at 1.5 s the screen shows the new image if it has loaded, else the cached one
        mPrefs.edit().putString("ad_app_startup_image_url", "http://files.carapp.example/ad/startup_0.png")
                .putLong("ad_app_startup_image_display_time", 2000).commit();
        // The cached image is stored in CACHE_DIR as screen_ad_cache.png, next to the stored URL
        // and a 2000 ms display time.
        new File(Config.CACHE_DIR).mkdirs();
        Files.write(new File(Config.CACHE_DIR, "screen_ad_cache.png").toPath(), CoreRoutes.png());
        LaunchRoutes.setRoute(1);
        LoadingActivity activity = secondStart();
        final ImageView image = activity.findViewById(R.id.loading_iv_ad);
        // Waits for a decoded BitmapDrawable, since any other drawable type would mean the image
        // had not loaded yet.
        pumpUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        // The route's ad id is stored under ad_app_startup_adid.
        assertEquals("9001", mPrefs.getString("ad_app_startup_adid", null));
        // shown from 1.5 s for the ads' display time of 2 s
        pump(mStart + 3000 - System.currentTimeMillis());
        // At mStart + 3000 the 2 s display, which began no earlier than 1.5 s, cannot have ended
        // yet, so no dialog may exist.
        assertNull(ShadowDialog.getLatestDialog());
        // By mCreated + 4200, the 1500 ms timer plus the 2000 ms display make 3500 ms, leaving 700
        // ms of margin for the hint.
        pump(mCreated + 4200 - System.currentTimeMillis());
        assertUrgentHint();
    }

    @Test
    public void route2LeavesThroughTheSdkFailure() {
        LaunchRoutes.setRoute(2);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();
        // Route 2 shows the SDK ad layout, and its failure then leads on to the hint.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baidu_ad_layout).getVisibility());
        assertUrgentHint();
    }

    @Test
    public void route3ShowsInmobiImageAndLeavesAfter4500ms() {
        LaunchRoutes.setRoute(3);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();   // the switch's answer, before the screen's 1.5 s timer reads it
        mController.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // the request waits 1 s
        TestSupport.waitForNetTasks();
        // Looper time, read after the image became visible, so assertLeavesAfter4500ms allows a
        // margin.
        long shown = SystemClock.uptimeMillis();
        final ImageView image = activity.findViewById(R.id.inmobi_ad_layout);
        assertEquals(View.VISIBLE, image.getVisibility());
        pumpUntil(() -> image.getDrawable() != null);
        // The native ad's image was fetched from its image host through the local server.
        assertTrue(mServer.log.contains("i.w.inmobicdn.net /native/ad_1.png"));
        assertLeavesAfter4500ms(activity, shown);
    }

    @Test
    public void route4ShowsBidImageReportsShowAndLeavesAfter4500ms() {
        LaunchRoutes.setRoute(4);
        LoadingActivity activity = secondStart();
        TestSupport.waitForNetTasks();   // the switch's answer, before the screen's 1.5 s timer reads it
        mController.visible();
        TestSupport.waitForNetTasks();
        long shown = SystemClock.uptimeMillis();
        // The bid request has already been sent by the time the ad view is checked.
        assertTrue(mServer.log.contains("ad.toutiao.com /lb/api/online"));
        final ImageView image = activity.findViewById(R.id.inmobi_ad_layout);
        assertEquals(View.VISIBLE, image.getVisibility());
        pumpUntil(() -> image.getDrawable() != null);
        // The show report comes after the image is displayed, so it is waited for separately.
        pumpUntil(() -> mServer.log.contains("ad.toutiao.com /lb/track/show"));
        assertLeavesAfter4500ms(activity, shown);
    }

    @Test
    public void failedSwitchLeavesAfter1500ms() {
        // a command configuration without the switch: its request fails at once
        UrlConfigInfo.save(mApp, Collections.singletonMap("ad_app_startup", "http://api.carapp.example/app/ad_app_startup"));
        LoadingActivity activity = secondStart();
        // At mStart + 1200 the 1.5 s timer cannot have fired yet.
        pump(mStart + 1200 - System.currentTimeMillis());
        assertNull(ShadowDialog.getLatestDialog());
        // By mCreated + 1900 the timer has fired at least 400 ms earlier, which is enough time for
        // the failure path to show the hint.
        pump(mCreated + 1900 - System.currentTimeMillis());
        assertUrgentHint();
        // No ad image is shown on the failure path.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_iv_ad).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the legacy shadow decodes any file
    public void undecodableCachedImageLeavesAfterItsWait() throws IOException {
        // the start-up ad request fails, so at 1.5 s the cached image is read; its file is cut short
        UrlConfigInfo.save(mApp, Collections.singletonMap("ad_launch_switch", "http://" + StubServer.APP_HOST + "/app/ad_launch_switch"));
        // A URL is stored but no display time; only the switch is configured, so the start-up
        // request fails.
        mPrefs.edit().putString("ad_app_startup_image_url", "http://files.carapp.example/ad/startup_0.png").commit();
        new File(Config.CACHE_DIR).mkdirs();
        // Only the first 20 bytes of the PNG are written, so decoding fails.
        Files.write(new File(Config.CACHE_DIR, "screen_ad_cache.png").toPath(), Arrays.copyOf(CoreRoutes.png(), 20));
        LaunchRoutes.setRoute(1);
        secondStart();
        pump(mStart + 2800 - System.currentTimeMillis());   // 1.5 s, then the wait of 1.5 s
        // Until 1.5 s plus the 1.5 s wait have passed, no dialog is expected.
        assertNull(ShadowDialog.getLatestDialog());
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertUrgentHint();
    }

    @Test
    public void bidRequestLooksUpTheIpWhenNoneIsStored() {
        // With no stored ip the request builder has to look one up, and here it resolves to the
        // loopback address.
        assertNull(mPrefs.getString("ip", null));
        assertEquals("127.0.0.1", BuildRequestUtil.request(mApp).getDevice().getIp());
    }

    @Test
    public void enterAppWithoutCityOpensPickerWhichStoresChoiceAndOpensHome() {
        LoadingActivity activity = start();
        // enterApp is called directly, skipping the timers.
        activity.enterApp();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
        // Without a stored city the screen opens the picker, finishes, and sends channel_stats to
        // the server.
        assertTrue(activity.isFinishing());
        TestSupport.waitForNetTasks();
        assertTrue(mServer.log.contains(StubServer.APP_HOST + " /app/channel_stats"));

        CityActivity city = Robolectric.buildActivity(CityActivity.class, picker).setup().get();
        ListView list = city.findViewById(R.id.city_list);
        // Position 1 in the city list stores "上海" with code 310100 under the keys the launch
        // screen reads.
        shadowOf(list).performItemClick(1);
        assertEquals("上海", mPrefs.getString("currentCity", null));
        assertEquals("310100", mPrefs.getString("currentCityCode", null));
        Intent home = shadowOf(city).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(city.isFinishing());
    }

    @Test
    public void enterAppWithCityOpensHomeDirectly() {
        // With a city already stored, the picker is skipped and no channel_stats request is sent.
        mPrefs.edit().putString("currentCity", "北京").putString("currentCityCode", "110100").commit();
        LoadingActivity activity = start();
        activity.enterApp();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        TestSupport.waitForNetTasks();
        assertFalse(mServer.log.contains(StubServer.APP_HOST + " /app/channel_stats"));
    }

    /** Creates and resumes the screen; layout (visible()), which images and pages wait for, is slow here. */
    private LoadingActivity start() {
        mStart = System.currentTimeMillis();
        mController = Robolectric.buildActivity(LoadingActivity.class).create();
        mCreated = System.currentTimeMillis();   // the screen's 1.5 s timer started between mStart and this
        // postCreate is called explicitly because create() ran on its own so that mCreated could
        // be captured.
        mController.start().postCreate(null).resume();
        return mController.get();
    }

    /** A start after the guide of this version was seen. */
    private LoadingActivity secondStart() {
        // Marks the current version as already started, which skips the guide on the next start.
        mPrefs.edit().putString("last_start_version", NetTools.getVersionName(mApp)).commit();
        return start();
    }

    /** The ad was shown at about the looper time shownAt (measured after the fact, so with a margin). */
    private void assertLeavesAfter4500ms(LoadingActivity activity, long shownAt) {
        // Idles to 4000 ms after shownAt; before 4500 ms the screen must still be showing the ad
        // and its close view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + 4000 - SystemClock.uptimeMillis()));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        // 700 ms more passes the 4500 ms mark, with room for the delay in measuring shownAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertUrgentHint();
    }

    private void assertUrgentHint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every leaving path ends in this TextDialog, identified by its title text.
        assertTrue(dialog instanceof TextDialog);
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.urgent_hint),
                ((TextView) dialog.findViewById(R.id.text_dialog_title)).getText().toString());
    }

    /**
     * Depth-first search for the first view of the given type, also matching its text when text is
     * non-null; the text check casts to TextView, so a non-null text needs a TextView type.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The loop condition checks instanceof before each cast, so leaf views skip the loop
        // entirely.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void pumpUntil(BooleanSupplier done) {
        // Wall-clock cap of 3000 ms; if the condition never holds, the final assertion reports the
        // server log.
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(20);
        }
        assertTrue(mServer.log.toString(), done.getAsBoolean());
    }

    /** Real time passes (the screen's timers sleep) while the main looper runs; frames need its clock to move. */
    private static void pump(long ms) {
        // A do-while, so at least one 20 ms step runs even when ms is zero or negative, which the
        // deadline arithmetic can produce.
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because pump declares no exceptions.
                throw new IllegalStateException(e);
            }
            // Moving the looper clock by the same 20 ms keeps it roughly in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }
}
