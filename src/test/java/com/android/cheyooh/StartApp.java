package com.android.cheyooh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.tb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The start: runs the launcher under Robolectric against the stand-in server and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.grantPermissions(RuntimeEnvironment.getApplication());

        System.out.println("== first start");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print("launch screen", loading.getWindow().getDecorView());
        waitTimers();
        ViewPager guide = (ViewPager) loading.findViewById(R.id.loading_navi_viewPager);
        int pages = guide.getAdapter() == null ? 0 : guide.getAdapter().getCount();
        for (int i = 0; i < pages; i++) {
            ViewGroup page = (ViewGroup) guide.getChildAt(i);
            print("guide page " + (i + 1), page);
            View tap = i == pages - 1 ? find(page, Button.class) : find(page, ImageView.class);
            tap.performClick();
            waitTimers();
        }
        printDialog();

        ShadowDialog.getLatestDialog().dismiss();

        System.out.println("== second start");
        int before = server.log.size();
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print("launch screen", loading.getWindow().getDecorView());
        for (int i = 0; i < 4 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
            waitTimers();
        }
        java.lang.reflect.Field route = LoadingActivity.class.getDeclaredField("AD_TYPE");
        route.setAccessible(true);
        System.out.println("ad route " + route.get(loading) + " (0 none, 1 start-up image, 2 ad SDK, 3 Inmobi, 4 bid), requests: "
                + server.log.subList(before, server.log.size()));
        printDialog();
        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    /** LoadingActivity's timers sleep in real time, then post to the main looper. */
    private static void waitTimers() {
        TestSupport.waitForNetTasks();
        try {
            Thread.sleep(1700);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        TestSupport.waitForNetTasks();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    private static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void print(String title, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("[" + title + "]" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text.append(" | <image>");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
