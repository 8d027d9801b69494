package com.android.cheyooh.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.network.engine.toutiao.ToutiaoBannerEngine;
import com.android.cheyooh.network.resultdata.weather.WeatherOilResultData;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.bannerview.BannerAdapter;
import com.android.cheyooh.view.bannerview.BannerView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BannerRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    private StubServer mServer;
    private Activity mActivity;
    private final List<AdvertisementModel> mClicked = new ArrayList<AdvertisementModel>();

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BannerAdapter.model = null;
        BannerAdapter.toutiaoUrl = BannerAdapter.clickUrl = BannerAdapter.showUrl = null;
    }

    private static AdvertisementModel ad(String id, int clickType) {
        return new AdvertisementModel(id, clickType, "http://" + BannerRoutes.AD_HOST + "/banner/7301001.png",
                "http://files.carapp.example/ad/" + id + ".html");
    }

    /** 像首页那样放进界面、设数据并完成一次布局 */
    private BannerView show(AdvertisementModel... ads) {
        BannerView view = new BannerView(mActivity);
        mActivity.setContentView(view);
        view.setBannerClickListener(mClicked::add);
        view.setBanners(new ArrayList<AdvertisementModel>(Arrays.asList(ads)));
        layout(view);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 320);
    }

    private static ViewPager pager(BannerView view) {
        return (ViewPager) view.findViewById(R.id.home_banner_viewpager);
    }

    private static RadioGroup dots(BannerView view) {
        return (RadioGroup) view.findViewById(R.id.home_banner_radiogroup);
    }

    @Test
    public void bannersShowPagesAndDotsAndReportClicks() {
        AdvertisementModel a = ad("a", 0), b = ad("b", 2), c = ad("c", 0);
        BannerView view = show(a, b, c);

        assertEquals(150, pager(view).getCurrentItem());
        assertEquals(View.VISIBLE, dots(view).getVisibility());
        assertEquals(3, dots(view).getChildCount());
        assertTrue(((RadioButton) dots(view).getChildAt(0)).isChecked());
        // 当前页和两侧的页（149、150、151）分别是第 3、1、2 张
        for (int i = 0; i < pager(view).getChildCount(); i++) {
            pager(view).getChildAt(i).findViewById(R.id.image_banner_bg).performClick();
        }
        assertEquals(new HashSet<AdvertisementModel>(Arrays.asList(a, b, c)), new HashSet<AdvertisementModel>(mClicked));
    }

    @Test
    public void pagePositionFoldsToDotAndSingleBannerHidesDots() {
        BannerView view = show(ad("a", 0), ad("b", 0), ad("c", 0));
        view.onPageSelected(203);
        assertTrue(((RadioButton) dots(view).getChildAt(2)).isChecked());
        view.onPageSelected(151);
        assertTrue(((RadioButton) dots(view).getChildAt(1)).isChecked());

        BannerView single = show(ad("a", 0));
        assertEquals(View.GONE, dots(single).getVisibility());
        assertEquals(0, dots(single).getChildCount());
        long t = SystemClock.uptimeMillis();
        assertFalse(pager(single).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        assertEquals(View.VISIBLE, dots(show(ad("a", 0), ad("b", 0))).getVisibility());
    }

    @Test
    public void viewWithoutBannersHasNoPages() {
        BannerView view = new BannerView(mActivity);   // laid out before any banner arrives
        mActivity.setContentView(view);
        layout(view);
        assertEquals(0, pager(view).getChildCount());
    }

    @Test
    public void weatherCardShowsTodayAndUpToThreeRestrictions() {
        WeatherOilResultData wo = new WeatherOilResultData("weather_oil");
        assertTrue(wo.parseData(new ByteArrayInputStream(("<root><info type=\"weather_oil\" error=\"0\" detail=\"\"/>"
                + "<day pic=\"07\" low=\"-3\" high=\"6\" wash=\"较适宜洗车\" restrict=\"3,,8,9\"/>"
                + "<day pic=\"00\" low=\"-5\" high=\"4\" wash=\"适宜洗车\" restrict=\"4,9\"/></root>")
                .getBytes(StandardCharsets.UTF_8))));
        BannerView view = show(ad("w", 50));
        view.setCity("北京");
        view.setWeatherOil(wo);
        layout(view);

        View card = pager(view).getChildAt(0);
        LocalDate today = LocalDate.now();
        assertEquals("北京", text(card, R.id.weather_banner_city));
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(card, R.id.weather_banner_date));
        assertEquals("星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1), text(card, R.id.weather_banner_weekday));
        assertEquals("-3/6℃", text(card, R.id.weather_banner_temp));
        assertEquals("较适宜洗车", text(card, R.id.weather_banner_car_wash));
        assertEquals(View.VISIBLE, card.findViewById(R.id.weather_banner_car_wash).getVisibility());
        // "3,,8,9"：第二项为空则隐藏，第四项不显示
        assertEquals(View.VISIBLE, card.findViewById(R.id.weather_banner_restrict_view).getVisibility());
        assertEquals("3", text(card, R.id.weather_banner_restrict1));
        assertEquals(View.GONE, card.findViewById(R.id.weather_banner_restrict2).getVisibility());
        assertEquals("8", text(card, R.id.weather_banner_restrict3));
    }

    @Test
    public void feedAdSlotClickReachesListenerWithTheFeedAd() {
        ToutiaoBannerEngine engine = new ToutiaoBannerEngine();
        assertTrue(engine.getNetData(mActivity));
        AdvertisementModel slot = ad("slot", 0);
        slot.setTitle("activity_target=toutiaobanner");
        BannerView view = new BannerView(mActivity);
        view.getAdapter().onTaskRunSuccessful(31, engine);
        mActivity.setContentView(view);
        view.setBannerClickListener(mClicked::add);
        view.setBanners(new ArrayList<AdvertisementModel>(Arrays.asList(slot)));
        layout(view);

        pager(view).getChildAt(0).findViewById(R.id.image_banner_bg).performClick();
        TestSupport.waitForNetTasks();
        assertEquals(1, mClicked.size());
        assertEquals("冬季保养套餐 8 折", mClicked.get(0).getTitle());
        assertEquals("7301001", mClicked.get(0).getAdId());
        assertTrue(mServer.log.contains(BannerRoutes.AD_HOST + " /banner/click"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
