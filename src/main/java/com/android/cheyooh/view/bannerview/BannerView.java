/*
 * Wraps a looping banner pager, its dot indicators and an auto-advance timer into one layout, with
 * BannerAdapter building the pages. setBanners hands the list to the adapter and starts in the
 * middle of the virtual range, which lets the user swipe in both directions. onPageSelected folds
 * virtual positions back onto a dot index. A Timer advances the page through the main-thread
 * handler, and a touch pauses that timer until the finger lifts. City, weather and click listeners
 * pass straight through to the adapter.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.network.resultdata.weather.WeatherOilResultData;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.UITools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private BannerLoopViewPager mViewPager;

    private RadioGroup mRadioGroup;

    private BannerAdapter mAdapter;
    private List<AdvertisementModel> mBanners;
    private Timer mTimer;
    private boolean showPageChooser = true; // 是否显示轮播图点
    private float periodTime = 3.5f;
    private boolean showBottomLine = true;
    private View bottomLine;

    private int mCurrentIndex = 0;
    private Handler mHandler = new Handler();
    private boolean isGestureEnabled = true;
    private int mBannerHeight;

    public BannerView(Context context) {
        super(context);
        init(true);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    public BannerView(Context context, boolean bottomLine) {
        super(context);
        showBottomLine = bottomLine;
        init(true);
    }

    /**
     * The height is stored before init runs, because init applies it to the pager as dips only
     * when it is above zero.
     */
    public BannerView(Context context, boolean needWeatherOilBanner, int height) {
        super(context);
        mBannerHeight = height;
        init(false);
    }
    public void setBannerWeatherClickListener(BannerWeatherClickListener listener){

    	mAdapter.setmListener(listener);
    	
    }
    
    public void setCity(String city){
    	
    	mAdapter.setCity(city);
    }
    
    public void setViewPageGestureEndabled(boolean enabled){

    	isGestureEnabled = true;
    	mViewPager.setGestureEnabled(enabled);
    }

    private void init(boolean withWeatherOilBannerView) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.home_banner_layout, null);
        mViewPager = (BannerLoopViewPager) view
                .findViewById(R.id.home_banner_viewpager);
        if (mBannerHeight > 0) {
            mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, UITools.dip2px(getContext(),
                    mBannerHeight)));
        }
        mRadioGroup = (RadioGroup) view.findViewById(R.id.home_banner_radiogroup);
        bottomLine = view.findViewById(R.id.home_banner_line);
        if (!showBottomLine) {
            bottomLine.setVisibility(View.GONE);
        }
        addView(view);

        // The adapter starts with an empty list, so the pager has no pages until setBanners
        // supplies entries.
        mBanners = new ArrayList<AdvertisementModel>();
        mAdapter = new BannerAdapter(getContext());
        // The adapter starts with an empty list, so it has no pages until setBanners supplies
        // entries.
        mAdapter.setBanners(mBanners);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        updateRadioGroup();
    }

    private void updateRadioGroup() {
        if (showPageChooser == false) {
            mRadioGroup.removeAllViews();
        } else {
            mRadioGroup.removeAllViews();
            // Dots appear only for two or more banners, one per banner. mCurrentIndex must be
            // below the banner count, since that dot is checked.
            if (mBanners.size() < 2) {
                mRadioGroup.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < mBanners.size(); ++i) {
                    mRadioGroup.addView(createRadioButton());
                }
                ((RadioButton) mRadioGroup.getChildAt(mCurrentIndex))
                        .setChecked(true);
            }
        }
    }

    private RadioButton createRadioButton() {
        RadioButton btn = new RadioButton(getContext());
        btn.setLayoutParams(new RadioGroup.LayoutParams(UITools.dip2px(
                getContext(), 10), LayoutParams.WRAP_CONTENT));
        btn.setGravity(Gravity.BOTTOM);
        btn.setButtonDrawable(R.drawable.radio_btn_selector);
        return btn;
    }

    /**
     * Sets the banner data; null or empty lists are ignored.
     *
     * @param banners
     */
    public void setBanners(List<AdvertisementModel> banners) {
        // Because null and empty lists are skipped, the previous banners stay on screen.
        if (banners == null || banners.size() == 0)
            return;

        mBanners = banners;
        mAdapter.setBanners(mBanners);
        // Setting the adapter again resets the pager before jumping. Starting at 50 times the
        // count puts the user on entry 0, far from both ends, e.g. 4 banners give item 200, and
        // 200 % 4 = 0.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mBanners.size() * 50);
        checkPageGestureCanTouch();
        updateRadioGroup();
    }

    public void setWeatherOil(WeatherOilResultData wo) {
        mAdapter.setWeatherOilAndNotifyChange(wo);
    }

    /**
     * check whether viewPage could support gesture
     */
    private void checkPageGestureCanTouch() {

        if (!isGestureEnabled) { // false不可操作。
            return;
        }
        // One banner or none stops auto-advance and turns off swiping. Two or more turns swiping
        // back on.
        if (mAdapter.getmList().size() <= 1) {
            stopSwitch();
            setViewPageGestureEndabled(false);
            showBottomLine = false;
        } else {
            showBottomLine = true;
            setViewPageGestureEndabled(true);

        }
    }

    public void setBannerClickListener(OnAdActivityClickListener onClick) {
        mAdapter.setBannerItmeClickListener(onClick);
    }

    public void setPeriodTime(float periodTime) {
        this.periodTime = periodTime;
    }

    public void startSwitch() {
        stopSwitch();
        // The old timer is cancelled first so only one runs. For a period of 3.5 the first advance
        // comes after 3500 ms and repeats every 3500 ms. A single banner never starts a timer.
        if (mBanners != null && mBanners.size() > 1) {
            mTimer = new Timer();
            mTimer.schedule(new AutoPageChangeTask(),
                    (int) (periodTime * 1000), (int) (periodTime * 1000));
        }
    }

    public void stopSwitch() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A virtual position is reduced to a dot index, e.g. 3 banners and position 202 give 1.
        if(position >= mAdapter.getSize() && mAdapter.getSize() > 0){
            position %= mAdapter.getSize();
        }
        View v = mRadioGroup.getChildAt(position);
        // When no dot exists at that index (dots hidden or fewer than two banners), the method
        // returns without updating mCurrentIndex.
        if (null != v) {
            mCurrentIndex = position;
        } else {
            return;
        }
        if (showPageChooser == true) {
            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        }
    }

    private class AutoPageChangeTask extends TimerTask {

        @Override
        public void run() {
            // The timer runs on its own thread, so the page change is posted to the handler
            // created when the view was built rather than done here.
            if (mBanners != null) {
                final int index = mViewPager.getCurrentItem() + 1;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(index, true);
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A touch pauses auto-advance, and lifting or cancelling restarts it, so a page never
            // changes under the user's finger.
            case MotionEvent.ACTION_DOWN:
                stopSwitch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSwitch();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShowPageChooser() {
        return showPageChooser;
    }

    public void setShowPageChooser(boolean showPageChooser) {
        this.showPageChooser = showPageChooser;
        // Hiding removes the dots at once. Turning them back on rebuilds them only at the next
        // setBanners.
        if (showPageChooser == false) {
            mRadioGroup.removeAllViews();
        }
    }

    public BannerAdapter getAdapter() {
        return mAdapter;
    }

    // 忽略触摸处理中抛出的 IllegalArgumentException

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean clickFlag = false;
        try {
            clickFlag = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return clickFlag; // false
        }
        return clickFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean clickFlag = false;
        try {
            clickFlag = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return clickFlag; // false
        }
        return clickFlag;
    }

    /**
     * Receives taps on the weather page's city label and weather icon.
     */
    public interface BannerWeatherClickListener{

        public void onCityChoose();
        public void onWeatherDetail();
    }

}
