/*
 * Checks the oil card recharge-record screen and the pay-result screen against a StubServer with
 * the oil card routes. The server keys records by the device id the activity reads from
 * TelephonyManager, so openRecords sets the shadow's id before building the activity. rows renders
 * every adapter position and flattens it to text, so month headers and record rows compare as one
 * list. scrollToBottom fakes a touch scroll to the end, which is how the list asks for its next
 * page.
 */
package com.android.cheyooh.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.oilcard.OilCardPayResultActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeRecordActivity;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OilCardRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OilCardTest {
    /**
     * The server holds two pages of records for this id, with page 2 the last.
     */
    private static final String WITH_RECORDS = "860000000000001";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        TestSupport.grantPermissions(RuntimeEnvironment.getApplication());
    }

    /** Opens the records screen on the device with the given id (the stand-in keeps records by device). */
    private OilCardRechargeRecordActivity openRecords(String deviceId) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Must happen before the activity is built, because the first page request goes out during
        // setup.
        shadowOf(tm).setDeviceId(deviceId);
        OilCardRechargeRecordActivity a = Robolectric.buildActivity(OilCardRechargeRecordActivity.class).setup().get();
        TestSupport.waitForNetTasks();
        return a;
    }

    /** 列表各行的文字：月份标题，或“时间 金额” */
    private static List<String> rows(PullToRefreshListView list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            TextView month = (TextView) v.findViewById(R.id.oil_record_month);
            // Month header rows contain oil_record_month. Record rows lack it and are read as
            // time, a space, then the amount.
            rows.add(month != null ? month.getText().toString()
                    : ((TextView) v.findViewById(R.id.oil_record_time)).getText() + " "
                    + ((TextView) v.findViewById(R.id.oil_record_money)).getText());
        }
        return rows;
    }

    private static void scrollToBottom(PullToRefreshListView list) {
        // The touch-scroll state comes first, so the scroll that follows counts as the user's.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible row 0 with a visible count equal to the total count puts the last row on
        // screen, which triggers loading the next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        TestSupport.waitForNetTasks();
    }

    private static View overlay(Activity a) {
        // The loading and empty views share the parent of loading_view_text, so that parent's
        // visibility shows whether the overlay covers the list.
        return (View) a.findViewById(R.id.loading_view_text).getParent();
    }

    @Test
    public void recordsShowFirstPageByMonthNewestFirst() {
        OilCardRechargeRecordActivity a = openRecords(WITH_RECORDS);

        // The first load asks for page 1.
        assertEquals("1", mServer.lastCommand.get("oil_card_records").param("page"));
        assertEquals(Arrays.asList("2026年12月", "2026-12-08 09:12 500元", "2026-12-01 18:40 200元",
                "2026年11月", "2026-11-21 12:05 1000元", "2026-11-02 08:30 100元"),
                rows((PullToRefreshListView) a.findViewById(R.id.oil_record_list)));
        assertEquals(View.GONE, overlay(a).getVisibility());
    }

    @Test
    public void footerAppendsNextPageAndStopsAfterLastPage() {
        OilCardRechargeRecordActivity a = openRecords(WITH_RECORDS);
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.oil_record_list);

        scrollToBottom(list);
        // Reaching the bottom asks for page 2, and its records are appended under their own month
        // headers.
        assertEquals("2", mServer.lastCommand.get("oil_card_records").param("page"));
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("2026年12月", "2026-12-08 09:12 500元", "2026-12-01 18:40 200元",
                "2026年11月", "2026-11-21 12:05 1000元", "2026-11-02 08:30 100元",
                "2026年10月", "2026-10-15 20:16 300元", "2026年09月",
                "2026-09-27 07:55 500元", "2026-09-03 16:48 200元"), rows);

        // 第 2 页是最后一页：再滑到底部不再请求
        int requests = mServer.log.size();
        // Page 2 is the last, so a second scroll to the bottom sends no request and the log size
        // stays the same.
        scrollToBottom(list);
        assertEquals(requests, mServer.log.size());
        assertEquals(rows, rows(list));
    }

    @Test
    public void emptyLaterPageKeepsTheRecordsAndEndsTheFooterPull() {
        OilCardRechargeRecordActivity a = openRecords(WITH_RECORDS);
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.oil_record_list);
        List<String> rows = rows(list);
        // 取下一页前服务器上的记录已被删掉
        mServer.command("oil_card_records", r -> StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<info type=\"oil_card_records\" error=\"0\" detail=\"\" currentPage=\"" + r.param("page")
                + "\" totalPage=\"1\"/></root>"));
        try {
            scrollToBottom(list);
        } finally {
            // Registers the oil card routes again in finally, so the empty-page handler does not
            // outlive this test.
            OilCardRoutes.register(mServer);
        }
        assertEquals("2", mServer.lastCommand.get("oil_card_records").param("page"));
        // The empty later page leaves the first page's rows as they were, and the overlay stays
        // hidden.
        assertEquals(rows, rows(list));
        assertEquals(View.GONE, overlay(a).getVisibility());
        int requests = mServer.log.size();
        // The empty page ends the footer pull, so scrolling to the bottom again sends no request.
        scrollToBottom(list);
        assertEquals(requests, mServer.log.size());
    }

    @Test
    public void emptyAnswerShowsEmptyView() {
        // 从未充值过的设备
        OilCardRechargeRecordActivity a = openRecords("860000000000099");

        // With no records at all, the overlay stays visible and shows the empty-records text
        // instead of the list.
        assertEquals(View.VISIBLE, overlay(a).getVisibility());
        assertEquals("暂无充值记录", ((TextView) a.findViewById(R.id.loading_view_text)).getText().toString());
        assertTrue(rows((PullToRefreshListView) a.findViewById(R.id.oil_record_list)).isEmpty());
    }

    @Test
    public void payResultButtonAndBackOpenRechargeAndClose() {
        OilCardPayResultActivity a = Robolectric.buildActivity(OilCardPayResultActivity.class).setup().get();
        // The button opens the recharge screen with no extras and closes this screen.
        a.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OilCardRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras() == null || next.getExtras().isEmpty());
        assertTrue(a.isFinishing());

        OilCardPayResultActivity b = Robolectric.buildActivity(OilCardPayResultActivity.class).setup().get();
        ((ViewGroup) b.findViewById(R.id.titleBar)).getChildAt(0).performClick();
        assertEquals(OilCardRechargeActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }
}
