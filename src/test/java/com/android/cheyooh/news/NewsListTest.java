/*
 * Runs HomePageActivity against a StubServer with the news routes and checks the news list end to
 * end. It covers the first load with local items at their sort positions, footer paging, pull-down
 * refresh, failure and retry, taps on each kind of row, and token renewal. Tests open the activity
 * and wait on NetTasks until a condition holds. They then read the adapter wrapped by the list's
 * HeaderViewListAdapter, the server log, and the reports NewsRoutes collects.
 */
package com.android.cheyooh.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;


import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel.Data;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.adapter.info.InfoAdapter;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.NewsRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    private StubServer mServer;
    private HomePageActivity mActivity;
    private PullToRefreshListView mList;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        TestSupport.grantPermissions(RuntimeEnvironment.getApplication());
        // These collections live on the NewsRoutes class, so they are cleared before each test to
        // keep one test's reports from satisfying another's checks.
        NewsRoutes.reports.clear();
        NewsRoutes.integralEvents.clear();
    }

    /** Waits for NetTasks until done holds (a task may not have started yet when the first wait returns). */
    private static void await(BooleanSupplier done) {
        // Allows 10 s in total. One wait always happens, then the loop waits again until done
        // holds or time runs out. On timeout it returns quietly and the caller's assertion fails.
        long end = System.currentTimeMillis() + 10000;
        TestSupport.waitForNetTasks();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.waitForNetTasks();
        }
    }

    /** Opens the home page and waits until it shows local items or the retry view. */
    private void open() {
        // setup() takes the activity through create, start and resume, which starts the first
        // load. Calling open() again replaces mActivity and mList.
        mActivity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        mList = (PullToRefreshListView) mActivity.findViewById(R.id.infomation_layout_listview);
        final View retry = mActivity.findViewById(R.id.wait_view_layout_button);
        // && binds tighter than ||. The load counts as done when the retry button shows, or when
        // index 1 holds a local item, which shows the local answer has been merged in.
        await(() -> retry.getVisibility() == View.VISIBLE
                || adapter().getCount() > 1 && adapter().getItem(1) instanceof InformationModel);
    }

    private InfoAdapter adapter() {
        return (InfoAdapter) ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
    }

    /** Taps adapter row i (the list's own position counts the header row). */
    private void tap(int i) {
        // performItemClick takes list positions, which include the header rows. With one header,
        // tap(0) clicks position 1.
        mList.performItemClick(null, i + mList.getHeaderViewsCount(), 0);
        TestSupport.waitForNetTasks();
    }

    private void tapFooter(int streamsBefore) {
        // The footer is the list's last position. The first wait lasts until a new stream request
        // is logged, and the second until its answer is processed.
        mList.performItemClick(null, mList.getCount() - 1, 0);
        await(() -> requests("/data/stream/v3/") > streamsBefore);
        TestSupport.waitForNetTasks();
    }

    private int requests(String path) {
        int n = 0;
        // Takes a snapshot of the log, since server threads may append during the count. Only
        // exact "host path" lines on the news host match.
        for (String line : mServer.log.toArray(new String[0])) {
            if (line.equals("open.snssdk.com " + path)) {
                n++;
            }
        }
        return n;
    }

    private String title(int i) {
        Object item = adapter().getItem(i);
        // Rows are either news Data or local InformationModel. Any other item type would throw
        // ClassCastException.
        return item instanceof Data ? ((Data) item).getTitle() : ((InformationModel) item).getTitle();
    }

    @Test
    public void homePageListsNewsWithLocalItemsAtTheirSortPositions() {
        open();
        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.wait_view_layout).getVisibility());
        // newest 6 news of the stand-in, local items (sort_id 2,4,6,8) at rows 1,3,5,7
        assertEquals(10, adapter().getCount());
        assertEquals("新款紧凑型SUV到店实拍，配置升级明显", title(0));
        assertEquals("本站原创：年度车型盘点", title(1));
        assertEquals("冬季用车：胎压和电瓶要多留意", title(2));
        assertEquals("冬季保养套餐", title(3));
        assertEquals("下载车主助手", title(5));
        assertEquals("查本地最新车价", title(7));
        assertEquals("二手车估价前要准备哪些材料", title(9));
        // the feed ad among them is reported as shown
        await(() -> hasReport("group_id", "6401003", "label", "show"));
        assertTrue(hasReport("group_id", "6401003", "label", "show"));
        // rows are drawn
        View row = adapter().getView(0, null, mList);
        assertEquals(title(0), ((TextView) row.findViewById(R.id.information_item_title_tv)).getText().toString());
        // a local item of ad_type 1 shows its sub_title as the date, without the year
        row = adapter().getView(1, null, mList);
        assertEquals("12-01", ((TextView) row.findViewById(R.id.information_item_date_tv)).getText().toString());
    }

    @Test
    public void footerAppendsOlderPagesAndAnEmptyPageTurnsItOff() {
        open();
        // Taken before paging, so the appended rows can be checked as strictly older.
        long oldest = adapter().getMinBehotTime();
        tapFooter(requests("/data/stream/v3/"));
        // 6 older news, then the pending local item of sort_id 14 fits in
        assertEquals(17, adapter().getCount());
        // Index 10 is the first appended row, right after the 10 rows of the first page.
        assertTrue(((Data) adapter().getItem(10)).getBehot_time() < oldest);
        assertEquals("车主节活动报名", title(13));
        tapFooter(requests("/data/stream/v3/"));
        assertEquals(20, adapter().getCount());
        int streams = requests("/data/stream/v3/");
        tapFooter(streams);                         // empty page
        // The empty page is still requested exactly once.
        assertEquals(streams + 1, requests("/data/stream/v3/"));
        assertEquals(20, adapter().getCount());
        // With the footer off, a click on the last position sends no further stream request.
        mList.performItemClick(null, mList.getCount() - 1, 0);    // footer is off now
        TestSupport.waitForNetTasks();
        assertEquals(streams + 1, requests("/data/stream/v3/"));
    }

    /** group_ids of the news rows, in list order */
    private List<Long> newsIds() {
        // Only news rows are collected. Local items are skipped, so the ids can be compared
        // between loads.
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter().getCount(); i++) {
            if (adapter().getItem(i) instanceof Data) {
                ids.add(((Data) adapter().getItem(i)).getGroup_id());
            }
        }
        return ids;
    }

    @Test
    public void pullDownReplacesListWithUnseenItemsAndLoadMoreStillAppendsOlder() {
        open();
        List<Long> shown = newsIds();
        final int streams = requests("/data/stream/v3/");
        // a city picked meanwhile leaves the list in place
        mActivity.getSupportFragmentManager().findFragmentById(R.id.news_home_container).onActivityResult(1003, Activity.RESULT_OK,
                new Intent().putExtra(CityChooseActivity.EXTRA_CITY, "上海").putExtra(CityChooseActivity.EXTRA_CITY_CODE, "310100"));
        mList.startHeaderRefresh();
        // Waits for the refresh's stream request to be logged, then for its answer to be applied.
        await(() -> requests("/data/stream/v3/") > streams);
        TestSupport.waitForNetTasks();

        List<Long> refreshed = newsIds();
        // The refresh replaces the list instead of prepending to it: exactly six news rows, none
        // of them shown before.
        assertEquals(6, refreshed.size());
        for (Long id : refreshed) {
            assertFalse(shown.contains(id));
        }
        long oldest = adapter().getMinBehotTime();
        tapFooter(requests("/data/stream/v3/"));
        List<Long> after = newsIds();
        // Paging after a refresh keeps the refreshed rows first and in order, and appends six
        // older ones: 6 + 6 = 12.
        assertEquals(refreshed, after.subList(0, 6));
        assertEquals(12, after.size());
        assertTrue(((Data) adapter().getItem(adapter().getCount() - 1)).getBehot_time() < oldest);
    }

    @Test
    public void failingFirstLoadShowsRetryViewAndRetryLoads() throws Exception {
        // Binding port 0 picks a free port. Closing it leaves nothing listening there, so
        // connections to it are refused.
        ServerSocket dead = new ServerSocket(0);
        dead.close();
        // Pointing http.proxyPort at the dead port makes every request during open() fail.
        System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
        try {
            open();
        } finally {
            // Restored in finally to the stub server's port, so the retry below and later tests
            // reach the server.
            System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
        }
        View retry = mActivity.findViewById(R.id.wait_view_layout_button);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.wait_view_layout).getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(mActivity.getString(R.string.loading_failed_retry),
                ((TextView) mActivity.findViewById(R.id.wait_view_layout_textview)).getText().toString());
        assertEquals(View.GONE, mList.getVisibility());

        retry.performClick();
        // The retry must run a full load: 10 rows, as on a normal first open.
        await(() -> adapter().getCount() == 10);
        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(10, adapter().getCount());
    }

    @Test
    public void tapOnNewsOpensBrowserWithItsLinkAndReportsTheClick() {
        open();
        tap(0);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        // The browser gets the news item's own link in the "url" extra.
        assertEquals("http://open.snssdk.com/item/6401001/", next.getStringExtra("url"));
        await(() -> hasReport("group_id", "6401001", "type", "news"));
        assertTrue(hasReport("group_id", "6401001", "type", "news"));
        // Reading a news item also logs the read_info event.
        assertTrue(NewsRoutes.integralEvents.contains("read_info"));
    }

    @Test
    public void tapOnLocalItemsOpensTheTargetOfEachAdType() {
        open();
        tap(1);                                     // ad_type 1: news detail
        // The detail screen is started for a result, so it is read from the for-result queue.
        assertEquals(InformationDetailActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tap(3);                                     // ad_type 2: in-app browser, CPC reported
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://files.carapp.example/news/winter.html", next.getStringExtra("url"));
        // The CPC statistics request is sent by a separate task, so its ad_id is awaited.
        await(() -> "502".equals(cpcAdId()));
        assertEquals("502", cpcAdId());

        tap(5);                                     // ad_type 3: apk download
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The apk tap enqueues exactly one request with the download service.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://files.carapp.example/download/helper.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        tap(7);                                     // ad_type 4 with the car-quotes target
        assertEquals(CarQuotesMainActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        await(() -> "504".equals(cpcAdId()));
        assertEquals("504", cpcAdId());
    }

    @Test
    public void tokenIsRenewedOneMinuteBeforeItExpires() {
        open();
        int tokens = requests("/auth/access/device/");
        // The token's lifetime is stored in seconds (7200). Its start is stored under
        // toutiao_time_start, which setTokenStart rewrites.
        assertEquals(7200, PreferenceManager.getDefaultSharedPreferences(mActivity).getLong("toutiao_token_alive", 0));
        long now = System.currentTimeMillis() / 1000;

        // Expiry is start + 7200, so this start leaves 63 s. That is more than the one-minute
        // margin, so the stored token is reused and no token request is made.
        setTokenStart(now - 7200 + 63);             // 63 s left: still used
        open();
        assertEquals(tokens, requests("/auth/access/device/"));
        assertEquals(10, adapter().getCount());

        // This start leaves 60 s, inside the margin, so opening the page must renew the token
        // first. The 3 s gap between the two cases leaves room for time passing during the test.
        setTokenStart(now - 7200 + 60);             // 60 s left: renewed
        open();
        assertEquals(tokens + 1, requests("/auth/access/device/"));
        assertEquals(10, adapter().getCount());
    }

    private String cpcAdId() {
        // lastCommand keeps the latest request per command. Before any CPC report it has no entry,
        // and cpcAdId returns null.
        StubServer.Request r = mServer.lastCommand.get("ad_cpc_statistics");
        return r == null ? null : r.param("ad_id");
    }

    private void setTokenStart(long start) {
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putLong("toutiao_time_start", start).commit();
    }

    private boolean hasReport(String k1, String v1, String k2, String v2) {
        // Takes a snapshot of the reports before scanning. A match needs both key/value pairs in
        // the same report.
        for (Map<String, String> r : NewsRoutes.reports.toArray(new Map[0])) {
            if (v1.equals(r.get(k1)) && v2.equals(r.get(k2))) {
                return true;
            }
        }
        return false;
    }
}
