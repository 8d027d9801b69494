/*
 * Supplies the pages of an endlessly looping banner pager from a list of AdvertisementModel
 * entries, plus a weather page and one third-party ad page whose image is fetched on demand.
 * getCount reports a huge page count, and instantiateItem maps each virtual position back onto the
 * list with a modulo. It then inflates one of two layouts by click type. The third-party ad is
 * requested through a NetTask on a new thread, and its result lands in static fields that later
 * page instantiations read. Because getItemPosition always answers POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page, so the setters that call it (city, banners, weather)
 * refresh the pages already shown.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.toutiao.ToutiaoBannerEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoBannerResultData;
import com.android.cheyooh.network.resultdata.weather.WeatherOilResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.CalendarUtil;
import com.android.cheyooh.util.Constants;
import com.android.cheyooh.util.DisplayImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BannerAdapter extends PagerAdapter implements NetTask.NetTaskListener {

    private static final String TAG = "HomeBannerPagerAdapter";

    public BannerAdapter(Context context) {
        mContext = context;
    }

    private Context mContext;

    private List<AdvertisementModel> mList;

    /**
     * Stores the weather and oil result and rebuilds every page, so a visible weather page picks
     * up the new data at once.
     */
    public void setWeatherOilAndNotifyChange(WeatherOilResultData wo) {
        mWeatherOil = wo;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike the notifying setter, this only stores the data, so it shows the next time a weather
     * page is instantiated.
     */
    public void setWeatherOil(WeatherOilResultData wo) {
        mWeatherOil = wo;
    }

    public void setCity(String city) {
        this.mCity = city;
        notifyDataSetChanged();
    }

    private WeatherOilResultData mWeatherOil;
    private String mCity;

    private BannerView.BannerWeatherClickListener mListener;

    /**
     * True while a third-party ad request is in flight. Each of the three task callbacks clears
     * it, so a failed request can be retried on a later instantiation.
     */
    private boolean isRequestToutiaoAD;
    /**
     * Holds the last position passed to instantiateItem. The pager also builds neighbouring
     * off-screen pages, so this need not be the visible page.
     */
    private int mPosition;

    public void setmListener(BannerView.BannerWeatherClickListener mListener) {
        this.mListener = mListener;
    }

    private OnAdActivityClickListener click;

    public void setBannerItmeClickListener(OnAdActivityClickListener onClick) {
        this.click = onClick;
    }

    public void setBanners(List<AdvertisementModel> banners) {
        this.mList = banners;
        notifyDataSetChanged();
    }

    public List<AdvertisementModel> getmList() {
        return this.mList;
    }

    public int getSize() {
        return mList != null ? mList.size() : 0;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getCount() {
        // Lets the pager loop. The real item is position % mList.size(), so without banners there
        // are no pages.
        return getSize() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
        // Without it, city, weather and banner changes would not reach pages already built.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A virtual position maps to a list entry by modulo, e.g. with 3 banners, position 151
        // gives entry 1. The list must be non-empty here, which getCount ensures by reporting 0
        // pages otherwise.
        mPosition = position;
        View view = null;
        final AdvertisementModel ad = mList.get(position % mList.size());

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Click types 0 and 2 are image banners and 50 is the weather page. Any other type
        // produces no view.
        switch (ad.getClickType()) {
            case 0:
            case 2:

                // The third-party slot is recognised only by this exact title. A request starts
                // only when no image URL is stored yet and none is in flight. The URL is static,
                // so once it is set, no adapter instance requests again.
                if ("activity_target=toutiaobanner".equals(ad.getTitle()) && TextUtils.isEmpty(toutiaoUrl) && !isRequestToutiaoAD) {//仅仅第一次加载今日头条
                    loadToutiao();
                }

                view = inflater.inflate(R.layout.image_banner_layout, null);
                ImageView bg = (ImageView) view.findViewById(R.id.image_banner_bg);
                // Until the request has stored an image URL, this slot falls through to the else
                // branch and shows its own picture URL. The fetched image appears only when the
                // page is instantiated again.
                if ("activity_target=toutiaobanner".equals(ad.getTitle()) && !TextUtils.isEmpty(toutiaoUrl)) {
                    Glide.with(mContext)
                            .load(toutiaoUrl)
                            .crossFade()
                            .into(new GlideDrawableImageViewTarget(bg) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    // The impression URL is reported each time the image finishes
                                    // loading, which means on every instantiation of this page,
                                    // not once per ad.
                                    super.onResourceReady(resource, animation);
                                    // 调用展现监测接口
                                    if (!TextUtils.isEmpty(showUrl)) {
                                        BuildRequestUtil.requestToutiaoStatistics(showUrl, mContext);
                                    }
                                }
                            });
                    //图片点击接口
                    bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 调用点击监测接口
                            if (!TextUtils.isEmpty(clickUrl)) {
                                BuildRequestUtil.requestToutiaoStatistics(clickUrl, mContext);
                            }

                            // Builds a fresh model from the first ad of the static response, so
                            // the click listener receives the third-party ad's id, title and
                            // target URL rather than the placeholder entry.
                            if (model != null) {
                                AdvertisementModel adModel = new AdvertisementModel();
                                adModel.setAdId("" + model.ads.get(0).ad_id);
                                adModel.setTitle(model.ads.get(0).creative.title);
                                adModel.setLinkUrl(model.ads.get(0).creative.target_url);
                                if (click != null) {
                                    click.onAdItemClick(adModel);
                                }
                            }
                        }
                    });
                } else {
                    // Ordinary banners load through the image loader with the default banner
                    // drawable as placeholder. The click hands the list entry itself to the
                    // listener.
                    ImageLoader.getInstance().displayImage(ad.getPicUrl(), bg, DisplayImageOptionsFactory
                            .newInstacne().createDisplayImageOptions(R.drawable.default_banner_bg));
                    bg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (click != null) {
                                click.onAdItemClick(ad);
                            }
                        }
                    });
                }

                break;

            case 50:
                // The weather layout is inflated fresh for each instantiation and filled from the
                // current weather data and city.
                view = inflater.inflate(R.layout.weather_banner_layout, null);
                setWeatherView(view);
                break;
        }

        if (view != null) {
            // When the click type is unknown, nothing is added and null is returned.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return view;
    }

    public void loadToutiao() {
        // The flag is raised before the thread starts, so a second instantiation during the
        // request does not start another one.
        isRequestToutiaoAD = true;
        ToutiaoBannerEngine toutiaoBannerEngine = new ToutiaoBannerEngine();
        // Tag 31 identifies this request. The task callbacks switch on it to recognise the
        // response.
        NetTask toutiaoBannerTask = new NetTask(mContext, toutiaoBannerEngine, 31);
        toutiaoBannerTask.setListener(this);
        new Thread(toutiaoBannerTask).start();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned. isViewFromObject relies on
        // that view being the page key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Display all the info for home banner weather view
     *
     * @param view The inflated weather banner view
     */
    private void setWeatherView(View view) {
        // The city label and the weather icon forward taps to the listener set through
        // setmListener, each logging its own analytics event first. Without a listener, the taps
        // do nothing.
        view.findViewById(R.id.weather_banner_city).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    MobclickAgent.onEvent(mContext, "1_1");
                    mListener.onCityChoose();
                }
            }
        });
        view.findViewById(R.id.weather_banner_icon).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            MobclickAgent.onEvent(mContext, "1_2");
                            mListener.onWeatherDetail();
                        }
                    }
                });

        RelativeLayout banner_weather_bg = (RelativeLayout) view.findViewById(R.id.home_banner_weather_bg);
        TextView city = (TextView) view
                .findViewById(R.id.weather_banner_city);

        TextView weekday = (TextView) view
                .findViewById(R.id.weather_banner_weekday);
        TextView date = (TextView) view
                .findViewById(R.id.weather_banner_date);
        TextView temp = (TextView) view
                .findViewById(R.id.weather_banner_temp);
        TextView washtip = (TextView) view
                .findViewById(R.id.weather_banner_car_wash);
        ImageView icon = (ImageView) view.findViewById(R.id.weather_banner_icon);

        TextView restrict1 = (TextView) view.findViewById(R.id.weather_banner_restrict1);
        TextView restrict2 = (TextView) view.findViewById(R.id.weather_banner_restrict2);
        TextView restrict3 = (TextView) view.findViewById(R.id.weather_banner_restrict3);

        // mCity comes from setCity and may still be null if no city has been set.
        city.setText(mCity);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added, e.g. March gives 2 and is shown as 3.
        int month = calendar.get(Calendar.MONTH);
        int sMonth = month + 1;

        int sday = calendar.get(Calendar.DAY_OF_MONTH);

        String weekstr = new CalendarUtil(year, sMonth, sday).getChineseWeek();

        date.setText(String.format(mContext.getString(R.string.date_format), sMonth, sday));
        weekday.setText(mContext.getResources().getString(R.string.week)
                + weekstr);
        // With no weather data, only the city, date and weekday are filled, and the layout's own
        // defaults stay in the other views.
        if (mWeatherOil == null) {
            LogUtil.d(TAG, "no weather oil data");
        } else {
            ArrayList<WeatherOfDay> data = mWeatherOil.getWeatherDatas();

            if (data != null && data.size() > 0) {
                // The first day in the list is treated as today. Its picture id selects both the
                // icon and the background.
                WeatherOfDay today = data.get(0);
                displayImage(icon, Constants.WeatherIconType.middle, today.getPicId(), R.drawable.weather_default_middle);
                banner_weather_bg.setBackgroundResource(WeatherActivity.getWeatherBgPic(1, today.getPicId()));
                // Shows low then high, e.g. 12 and 20 become "12/20℃".
                temp.setText(today.getTemperatureLow() + "/"
                        + today.getTemperatureHight() + "℃");

                // An empty wash tip leaves the view's visibility as the layout set it. The "no
                // wash info" resource text hides the view but keeps its space (INVISIBLE).
                if (!TextUtils.isEmpty(today.getWashCar())) {
                    if (!mContext.getResources()
                            .getString(R.string.has_no_wash_info)
                            .equals(today.getWashCar())
                            && !today.getWashCar().equals("")) {

                        washtip.setVisibility(View.VISIBLE);
                        washtip.setText(today.getWashCar());
                    } else {
                        washtip.setVisibility(View.INVISIBLE);
                    }
                }

                View restrictView = view.findViewById(R.id.weather_banner_restrict_view);

                String restrict = today.getRestrict();

                if (TextUtils.isEmpty(restrict)) {
                    restrictView.setVisibility(View.GONE);
                } else {
                    restrictView.setVisibility(View.VISIBLE);

                    // At most three comma-separated values are shown, e.g. "A,B" fills the first
                    // two views, and the third keeps its layout state because there is no third
                    // element. An empty part hides its view, e.g. ",B" hides the first view.
                    String[] restricts = restrict.split(",");
                    if (!TextUtils.isEmpty(restricts[0])) {
                        restrict1.setVisibility(View.VISIBLE);
                        restrict1.setText(restricts[0]);
                    } else {
                        restrict1.setVisibility(View.GONE);
                    }

                    if (restricts.length > 1) {
                        if (!TextUtils.isEmpty(restricts[1])) {
                            restrict2.setVisibility(View.VISIBLE);
                            restrict2.setText(restricts[1]);
                        } else {
                            restrict2.setVisibility(View.GONE);
                        }
                    }

                    if (restricts.length > 2) {
                        if (!TextUtils.isEmpty(restricts[2])) {
                            restrict3.setVisibility(View.VISIBLE);
                            restrict3.setText(restricts[2]);
                        } else {
                            restrict3.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void setOilViews(View view) {
        View oilView = view.findViewById(R.id.oil_layout);
        Class<?> clsId = null;

        try {
            clsId = Class.forName(mContext.getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (clsId == null) {
            return;
        }

        if (mWeatherOil == null || mWeatherOil.getOilDatas() == null) {
            LogUtil.d(TAG, "oil data is null");
            return;
        }

        oilView.setVisibility(View.VISIBLE);
        ArrayList<NewOil> oils = mWeatherOil.getOilDatas();

        Collections.sort(oils);

        for (int i = 0; i < 4; i++) {
            int iname = 0;
            int iprice = 0;
            try {
                Field fname = clsId.getField("oil_o" + (i + 1) + "_name");
                Field fprice = clsId.getField("oil_o" + (i + 1) + "_price");
                iname = fname.getInt(null);
                iprice = fprice.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (iname == 0 || iprice == 0) {
                LogUtil.d(TAG, "failed to get name or price id");
                return;
            }

            TextView name = (TextView) view.findViewById(iname);
            TextView price = (TextView) view.findViewById(iprice);

            if (i < oils.size()) {
                NewOil oil = null;

                if (i + 1 < oils.size()) {
                    oil = oils.get(i + 1);
                } else {
                    oil = oils.get(0);
                }

                name.setText(getOilViewName(oil.getName()));
                price.setText(oil.getPrice());
            }
        }
    }

    private void displayImage(ImageView imageview, Constants.WeatherIconType picType, String picId, int defaultPicId) {
        // The resource name is built from the type's string form and the picture id. getIdentifier
        // returns 0 when no drawable has that name, and the given default is used instead.
        int id = mContext.getResources().getIdentifier(String.format("weather_icon_%s_%s", picType, picId), "drawable",
                mContext.getPackageName());
        if (id == 0) {
            id = defaultPicId;
        }

        imageview.setImageResource(id);
    }

    private String getOilViewName(String oilName) {
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(oilName);
        if (matcher.find()) {
            int start = oilName.indexOf(matcher.group());
            return oilName.substring(start);
        }
        return oilName;
    }

    /**
     * These fields are static, so they are shared by every adapter instance. They persist until
     * the next successful response overwrites them.
     */
    public static ToutiaoBannerModel model;
    public static String toutiaoUrl;
    public static String clickUrl;
    public static String showUrl;

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        switch (tag) {
            case 31:
                isRequestToutiaoAD = false;
                ToutiaoBannerResultData resultData = (ToutiaoBannerResultData) engine.getResultData();
                if (resultData != null) {
                    // Only the first ad of the response is used. Click and impression URLs are
                    // replaced only when the response carries them, so otherwise the earlier
                    // values stay.
                    model = resultData.getToutiaoBannerModel();
                    if (model.ads.size() > 0) {
                        ToutiaoBannerModel.Creative creative = model.ads.get(0).creative;
                        toutiaoUrl = getImageUrl(creative);
                        LogUtil.d("BannerAdapter", "请求成功URL： " + toutiaoUrl);
                        if (creative.click_url.size() > 0) {
                            clickUrl = creative.click_url.get(0);
                        }
                        if (creative.show_url.size() > 0) {
                            showUrl = creative.show_url.get(0);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onTaskRunError(int tag) {
        switch (tag) {
            case 31:
                isRequestToutiaoAD = false;
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int tag) {
        switch (tag) {
            case 31:
                isRequestToutiaoAD = false;
                break;
        }
    }

    private String getImageUrl(ToutiaoBannerModel.Creative creative) {
        //检查 creative.image
        String url = creative.image.url;
        // Falls back to the first non-empty URL in the image list. If every URL is empty, the
        // value from the last one checked is returned, or the original empty value when the list
        // is empty.
        if (TextUtils.isEmpty(url)) {
            //检查 creative image_list
            ArrayList<ToutiaoBannerModel.Image> image_list = creative.image_list;
            for (ToutiaoBannerModel.Image image : image_list) {
                url = image.url;
                if (!TextUtils.isEmpty(url)) {
                    break;
                }
            }
        }

        return url;
    }
}
