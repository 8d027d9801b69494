/*
 * Tests the violation query screen under Robolectric against a local HTTP server whose results
 * depend on the car's numbers and the city. start() builds the screen for one car and one city,
 * then polls until the query settles into a list, a tip text or a dialog. The tests then follow
 * each outcome: a listed result, no violations, a wrong frame number that leads to the edit screen
 * and a new query, a captcha that is confirmed or cancelled, a network failure, and a tap that
 * opens a row's details. The last test checks UserCarInfo.getHasChangedCarinfo on its own, with no
 * screen.
 */
package com.android.cheyooh.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.RemindUtil;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The violation query screen against the stand-in (data in stubs/server/data/violation.json). */
@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {
    /**
     * Every car shares this plate except the one without violations; it is also the expected title
     * of the query screen.
     */
    private static final String LPN = "粤B12345";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        TestSupport.grantPermissions(RuntimeEnvironment.getApplication());
    }

    /**
     * The vin picks the server's answer: 183294 gives two violations and 000000 triggers the
     * wrong-frame-number dialog.
     */
    private static UserCarInfo car(String vin) {
        return new UserCarInfo(LPN, vin, "735216");
    }

    /**
     * The query runs after setup, so the wait below returns at the first sign of an end state: a
     * showing dialog, a visible list, or a tip that is no longer the loading text.
     */
    private TrafficViolationQueryActivity start(UserCarInfo car, String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficViolationQueryActivity.class);
        intent.putExtra(TrafficViolationQueryActivity.EXTRA_CAR, car);
        intent.putExtra(TrafficViolationQueryActivity.EXTRA_CITIES,
                new ArrayList<CityMuchModels.City>(Arrays.asList(new CityMuchModels.City(city))));
        final TrafficViolationQueryActivity activity = Robolectric.buildActivity(TrafficViolationQueryActivity.class, intent)
                .setup().get();
        // 查询（或验证码）结束：列表、提示文字或对话框
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || list(activity) != null && list(activity).getVisibility() == View.VISIBLE
                || tipText(activity) != null && !text(R.string.wz_query_loading_text).equals(tipText(activity)));
        return activity;
    }

    private static void waitUntil(BooleanSupplier done) {
        // Polls for at most 15 seconds, and the do-while drains tasks at least once even when the
        // condition already holds. Reaching the deadline does not fail by itself; the next
        // assertion does.
        long end = System.currentTimeMillis() + 15000;
        do {
            TestSupport.waitForNetTasks();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Returns null when the tip view is not in the layout, so the wait condition in start() can
     * call it at any point.
     */
    private static String tipText(Activity activity) {
        TextView tip = (TextView) activity.findViewById(R.id.tipText);
        return tip == null ? null : tip.getText().toString();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.pull_to_refresh_listview);
    }

    /**
     * getWrappedAdapter skips the list header, so index 0 here is the first violation, not the
     * header.
     */
    private static TrafficViolation row(Activity activity, int index) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        return (TrafficViolation) adapter.getWrappedAdapter().getItem(index);
    }

    private static void assertListed(Activity activity, int count) {
        ListView list = list(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(count, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void plateWithViolationsListsThemAndGivesTheActivityTotals() {
        TrafficViolationQueryActivity activity = start(car("183294"), "广州");

        // Two violations are listed, the newer one (gz002) first.
        assertListed(activity, 2);
        // 最近的在前
        assertEquals("gz002", row(activity, 0).getTrafficViolationId());
        assertEquals("gz001", row(activity, 1).getTrafficViolationId());
        // The summary covers the city, the count, the fine total 350 and the points total 3.
        assertEquals("广州：违章2条，罚款350元，扣3分",
                ((TextView) activity.findViewById(R.id.wz_query_summary)).getText().toString());
        assertEquals(LPN, ((TitleBarLayout) activity.findViewById(R.id.title_layout)).getTitleText());
        // The agency fee bar stays hidden here; on a finished query the screen sets RESULT_OK and
        // stores the time of the last query in RemindUtil's preferences.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_agency_fee_count).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.getSharedPreferences(RemindUtil.PREFS, 0).getLong(RemindUtil.KEY_LAST_QUERY_WZ_TIME, 0) > 0);
    }

    @Test
    public void plateWithoutViolationsShowsNoViolationTextAndTip() {
        TrafficViolationQueryActivity activity = start(new UserCarInfo("粤A66666", "520731", "K90817"), "广州");

        // A car with no violations gets the no-violation tip and a hidden list.
        assertEquals(text(R.string.wz_query_no_violation), tipText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.queryTip).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void wrongFrameNumberOpensEditDialogAndTheEditedCarRequeries() {
        TrafficViolationQueryActivity activity = start(car("000000"), "广州");

        // A wrong frame number opens a TextDialog instead of showing a tip; its second button
        // leads to EditCarActivity for a result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextDialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.queryTip).getVisibility());
        dialog.findViewById(R.id.text_dialog_button2).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditCarActivity.class.getName(), started.intent.getComponent().getClassName());
        // The edit screen is built from the very Intent that was started, and saving the corrected
        // vin finishes it with a result.
        EditCarActivity edit = Robolectric.buildActivity(EditCarActivity.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_car_vin)).setText("183294");
        edit.findViewById(R.id.edit_car_save).performClick();
        assertTrue(edit.isFinishing());

        // Passing the edit screen's result back starts a new query with the edited car; both the
        // request and getCarInfo() must carry the new vin.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> list(activity).getVisibility() == View.VISIBLE);

        assertListed(activity, 2);
        assertEquals("183294", mServer.lastCommand.get("wz_query").param("vin"));
        assertEquals("183294", activity.getCarInfo().getVin());
    }

    @Test
    public void captchaConfirmNeedsTextThenResumesTheQuery() {
        // A query for this city first asks for a captcha.
        final TrafficViolationQueryActivity activity = start(car("183294"), "深圳");
        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Confirming with an empty field keeps the dialog open and asks for input through a toast.
        dialog.findViewById(R.id.captcha_dialog_left_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.input_captcha), ShadowToast.getTextOfLatestToast());

        // 答案见 violation.json 的 bureau.captcha
        ((EditText) dialog.findViewById(R.id.captcha_edit)).setText("7k4m");
        // With the answer the dialog closes and the query resumes; the request then carries the
        // bureau's page result in web_result.
        dialog.findViewById(R.id.captcha_dialog_left_btn).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> list(activity).getVisibility() == View.VISIBLE);

        assertListed(activity, 2);
        assertTrue(mServer.lastCommand.get("wz_query").param("web_result").contains("深南大道华强北路口"));
    }

    @Test
    public void captchaCancelShowsCanceledText() {
        TrafficViolationQueryActivity activity = start(car("183294"), "深圳");
        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();

        // The right button cancels: the dialog closes and the tip shows the query-canceled text.
        dialog.findViewById(R.id.captcha_dialog_right_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(text(R.string.query_canceled), tipText(activity));
    }

    @Test
    public void networkFailureShowsErrorView() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Requests are pointed at the closed port through http.proxyPort, so the query fails to
        // connect and the screen shows its network-error tip with the list hidden.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            TrafficViolationQueryActivity activity = start(car("183294"), "广州");
            assertEquals("网络异常，请稍后再试", tipText(activity));
            assertEquals(View.GONE, list(activity).getVisibility());
        } finally {
            // TestSupport.server() runs again in finally, so later tests start from the same setup
            // that setUp gives.
            TestSupport.server();
        }
    }

    @Test
    public void tapOnFirstRowOpensThatRowsViolation() {
        TrafficViolationQueryActivity activity = start(car("183294"), "广州");
        ListView list = list(activity);

        // 第一行数据在列表头之后
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        // The detail screen gets the city and the violation of the first data row.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ViolateDetailMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("广州", intent.getStringExtra("city"));
        TrafficViolation opened = (TrafficViolation) intent.getSerializableExtra("violation_model");
        assertEquals(row(activity, 0).getTrafficViolationId(), opened.getTrafficViolationId());
    }

    @Test
    public void hasChangedCarinfoReturnsNullUnlessTheTotalsChanged() {
        TrafficViolation a = new TrafficViolation();
        a.setPenalty(100);
        a.setPoints(2);
        TrafficViolation b = new TrafficViolation();
        b.setPenalty(50);
        UserCarInfo car = car("183294");

        // A null car gives null.
        assertNull(UserCarInfo.getHasChangedCarinfo(null, Arrays.asList(a, b)));
        // The first call stores the totals and returns the same car: count 2, penalty 100 + 50 =
        // 150, points 2 + 0 = 2.
        assertSame(car, UserCarInfo.getHasChangedCarinfo(car, Arrays.asList(a, b)));
        assertEquals(2, car.getWzCount());
        assertEquals(150, car.getTotalPenalty());
        assertEquals(2, car.getTotalPoints());
        // The same list again changes no total, so the result is null; a list with only a changes
        // the count to 1, so the car is returned again.
        assertNull(UserCarInfo.getHasChangedCarinfo(car, Arrays.asList(a, b)));
        assertSame(car, UserCarInfo.getHasChangedCarinfo(car, Arrays.asList(a)));
        assertEquals(1, car.getWzCount());
    }
}
