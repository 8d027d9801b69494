/*
 * Runs the launch screen. On the first start of a new version name it shows a guide pager.
 * Otherwise it asks the server which splash ad kind to use, then shows a picture, Baidu SplashAd,
 * InmobiEngine or ToutiaoSplashEngine ad, or goes straight on. A thread started in inAd waits 1500
 * ms and then branches on whatever AD_TYPE the switch response has set by then. Network results
 * come back through onTaskRunSuccessful, onTaskRunError and onTaskRunCanceled, matched by request
 * tag. Picture ads are cached as fields in the home_setting preferences plus a PNG under
 * Config.CACHE_DIR, so a later launch can show the old image while the new one downloads. Leaving
 * normally goes through checkApp, while isClosed, mCancel and canJumpImmediately are shared by
 * threads, timers and clicks so the app is not entered twice or after back.
 */
package com.android.cheyooh.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.Models.inmobi.InmobiModel.EventTracking;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidResponse;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidResponse.Ad.MaterialMeta;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.adapter.loading.AppGuideAdapter;
import com.android.cheyooh.netlib.NetLib;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.ChannelStatsNetEngine;
import com.android.cheyooh.network.engine.home.AdvertisementNetEngine;
import com.android.cheyooh.network.engine.inmobi.InmobiEngine;
import com.android.cheyooh.network.engine.loading.ADSwitchNetEngine;
import com.android.cheyooh.network.engine.toutiao.ToutiaoSplashEngine;
import com.android.cheyooh.network.resultdata.home.AdvertisementResultData;
import com.android.cheyooh.network.resultdata.inmobi.InmobiResultData;
import com.android.cheyooh.network.resultdata.loading.ADSwitchResultData;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoSplashResultData;
import com.android.cheyooh.network.task.ADCPCNetTask;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.network.task.NetTask.NetTaskListener;
import com.android.cheyooh.service.CheyoohService;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.BitmapUtil;
import com.android.cheyooh.util.Config;
import com.android.cheyooh.util.DisplayImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.MD5Util;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.viewpager.SildeViewPager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends InstrumentedActivity implements NetTaskListener, OnClickListener {
	private static final String TAG = "LoadingActivity";
	/**
	 * Written as true by isFristStart whenever the stored version differs from the running one;
	 * nothing here clears it.
	 */
	public final static String IS_FIRST = "IS_FIRST";

	/**
	 * One preferences file holds the cached ad fields, the last guided version, the ad type, the
	 * saved city and location, and the fallback ip.
	 */
	public static final String SHARED_HOME_SETTING = "home_setting";
	/**
	 * Holds the version name whose guide was finished; isFristStart compares it with the running
	 * version.
	 */
	private static final String LAST_START_VERSION =  "last_start_version";
	/**
	 * These keys hold the cached picture ad; saveAD writes all six together and getSaveAD reads
	 * them back with its defaults.
	 */
	private static final String IMAGECACHE_ADCODE = "ad_app_startup_adcode";
	private static final String IMAGECACHE_ADID = "ad_app_startup_adid";
	private static final String IMAGECACHURL = "ad_app_startup_image_url";
	private static final String IMAGECACH_CLICK_URL = "ad_app_startup_image_click_url";
	private static final String IMAGECACH_CLICK_TYPE = "ad_app_startup_image_click_type";
	private static final String IMAGECACH_DISPLAY_TIME = "ad_app_startup_image_display_time";
	/**
	 * Request tags handed to NetTask and matched in the listener callbacks; REQUEST_SWITCH is also
	 * reused by firsrtEnterApp, whose task has no listener.
	 */
	public static final int REQUEST_AD_COMPANY = 2;
	public static final int REQUEST_AD_INMOBI = 3;
	private static final int NET_TAG_TOUTIAO_SPLASH = 32;
	/**
	 * Key used by saveADTypeData and getSaveADType, which returns -1 when it was never written.
	 */
	private static final String SP_AD_TYPE = "sp_ad_type";

	/**
	 * Appended straight to Config.CACHE_DIR, hence the leading slash; SaveBitmap, LoadBitmap,
	 * DeleteCacheImage and DownloadNetImageAndSave all use this one file.
	 */
	private static final String CACHENAME = "/screen_ad_cache.png";

	// 广告状态
	private static final int ADSTATE_ON = 1;	//广告准备中
	/**
	 * ADState starts at -1, which showScreenAD handles like ADSTATE_ON or ADSTATE_FAIL by falling
	 * back to the cached picture.
	 */
	private static final int ADSTATE_OK = 2;	//广告准备完成
	private static final int ADSTATE_FAIL = 3;	//广告准备失败
	private static final int ADSTATE_CLOSED = 4;//显示关闭

	/**
	 * The no-argument constructor binds to the looper of the thread that loads this class, the
	 * main thread when the system creates the activity, so posts from worker threads run on the
	 * UI.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * saveAD writes through this Application context, and it is set in onCreate before any thread
	 * that saves can start.
	 */
	private Application app;

	private ImageView image;
	private Button close;	//关闭
	private SildeViewPager guideViewPager;	//引导页
	/**
	 * Never null after inAd, because getSaveAD always builds a model, but its URL and ids are null
	 * when nothing was cached.
	 */
	private AdvertisementModel cacheAD;	//缓存广告
	/**
	 * First model of the REQUEST_AD_COMPANY response; it stays null until that response arrives or
	 * when the server returns no ad.
	 */
	private AdvertisementModel newAD;	//新广告

	/**
	 * Set by the back key; jump and loaded both refuse to enter the app once it is true.
	 */
	private boolean mCancel = false;
	private AdvertisementResultData screenAdData;
	/**
	 * Only the task stored here is cancelled in onDestroy; loadInmobi and requestToutiaoAD keep
	 * their tasks in locals.
	 */
	private NetTask mNetTask;

	/**
	 * Written on the network callback's thread and read by the 1500 ms thread, so the switch
	 * response must arrive within that wait to change the branch taken there.
	 */
	private int AD_TYPE = -1;//-1:初始化，未取得数据。0:不显示广告。 1:开屏图片广告。 2:百度广告。 3:Inmobi广告 4:头条广告
	public static final int REQUEST_SWITCH = 1;

	/**
	 * Set by MyImageLoaderListener and onTaskRunSuccessful, and read once by showScreenAD on the
	 * 1500 ms thread.
	 */
	private int ADState = -1;	//广告状态
	/**
	 * Set after the close button or an ad tap so the later loaded calls and the 4500 ms timers do
	 * not enter the app again.
	 */
	private boolean isClosed = false;//是否手动关闭
	/**
	 * Keeps inAd's start-up work to a single run.
	 */
	private boolean isInit = false;
	/**
	 * Set by showScreenAD before the cache is loaded; onClick uses it to choose which model was
	 * tapped, and onTaskRunSuccessful uses it to choose an immediate display or a background
	 * download.
	 */
	private boolean isShowCache = false;	//是否显示的是缓存图片

	/**
	 * Cleared by jump after its first checkApp, so every later jump does nothing.
	 */
	public boolean canJumpImmediately = true;	//防止重复跳转进入APP

    /**
     * One view shows both the InmobiEngine image and the ToutiaoSplashEngine image.
     */
    private ImageView mInmobiImg;
    /**
     * Filled from the REQUEST_AD_INMOBI result; when it is null, showInmobi enters the app at
     * once.
     */
    InmobiModel inmobiModel;
    /**
     * Read from a WebView in getInmobiJSON and sent as the User-Agent header of every tracking
     * ping.
     */
    String userAgent;
    /**
     * Filled by a worker thread started in onCreate, so it may still be null when getInmobiJSON
     * runs; that method then uses the stored "ip" preference.
     */
    private String ip;	//当前出口ip
    private RelativeLayout mBaiduAdLayout; //百度ad layout
    /**
     * Passed to SplashAd; showBaiduAd swaps it for packages whose name ends in ".vb".
     */
    String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";

    /**
     * The exit-ip lookup runs on its own thread because it uses the network. setContentView must
     * come before inAd, because initView looks up the views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取出口ip
                ip = NetTools.getNetIp(LoadingActivity.this);
            }
        }).start();
    	setContentView(R.layout.activity_loading);
    	UserInfo.getOldVersionInfo(this);
    	LocationService.startLocationService(this);
    	app = getApplication();
        inAd();
    }

    /**
     * Reads the cache first so cacheAD is ready for showScreenAD. The switch is requested only
     * when this is not a first start, since a first start always goes to the guide.
     */
    private void inAd(){
    	if(!isInit){
    		isInit = true;
    		cacheAD = getSaveAD();
            initView();
            if(AD_TYPE == -1 && !isFristStart()){
            	requestADSwitch();	//请求广告开关
            }
            appInit();
            CheyoohService.startWorkingService(this, 0);

            // The fixed 1500 ms wait gives the switch request time to set AD_TYPE. Types 2, 3 and
            // 4 are not handled here because their own callbacks and timers call jump.
            new Thread() {
        		public void run() {
        			try {
        				Thread.sleep(1500);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}

					// Still true here unless saveGuideVersion has run, since isFristStart only
					// compares the stored version with the running one.
					if(isFristStart()){
						enterGuide();
					} else {
						// A switch response that has not arrived, has failed or has a non-zero
						// error code leaves AD_TYPE at -1, so the app is entered here.
						if(AD_TYPE == -1 || AD_TYPE == 0){//无广告，直接进入
							mHandler.post(new Runnable() {
								public void run() {
									jump();
								}
							});
						}
						// showScreenAD runs on this worker thread, so the sleeps inside loaded do
						// not block the UI.
						if(AD_TYPE == 1) {//开屏图片广告
							showScreenAD();
						}
					}
        		};
        	}.start();
    		
    		MobclickAgent.onEvent(this, "LoadingPageOpen");
    	}
    }

	@Override
	protected void onResume() {
		// Glide loads in showInmobi and showToutiaoAD run only while this is false; onDestroy sets
		// it back to true.
		isDestroyed = false;
		StatService.onResume(this);
		super.onResume();
	}

	private int getSaveADType(){
		SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
		return preferences.getInt(SP_AD_TYPE, -1);
	}

	/**
	 * commit writes synchronously, so the value is on disk before the method returns.
	 */
	private void saveADTypeData(int type){
		SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putInt(SP_AD_TYPE, type).commit();
	}
	/**
	 * 请求开屏广告厂商
	 */
	private void requestADSwitch(){
		// The result reaches onTaskRunSuccessful with tag REQUEST_SWITCH. The task is kept in
		// mNetTask so onDestroy can cancel it.
		ADSwitchNetEngine adSwitchNetEngine = new ADSwitchNetEngine("ad_launch_switch","fmt=json");
		mNetTask = new NetTask(this, adSwitchNetEngine, REQUEST_SWITCH);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	private void showBaiduAd(){
		// The layout must be visible before SplashAd attaches to it; from then on, listener
		// decides when jump is called.
		mBaiduAdLayout.setVisibility(View.VISIBLE);
        if(getPackageName().endsWith(".vb")){
            adPlaceId = "YOUR_BAIDU_VB_AD_PLACE_ID";
        }
		new SplashAd(this, mBaiduAdLayout, listener, adPlaceId, true);
	}

    private void loadInmobi() {
        // getInmobiJSON returns "" when building the JSON fails. Errors and cancels on this tag
        // fall through to jump in the listener callbacks.
        InmobiEngine engine = new InmobiEngine(getInmobiJSON());
        NetTask netTask = new NetTask(this, engine, REQUEST_AD_INMOBI);
        netTask.setListener(this);
        new Thread(netTask).start();
    }

    private void showInmobi() {
        //延时显示关闭
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, 500);
        if (inmobiModel != null) {
            mInmobiImg.setVisibility(View.VISIBLE);
			mInmobiImg.setOnClickListener(this);
			if(!isDestroyed){
				Glide.with(this).load(inmobiModel.getImgUrl()).into(mInmobiImg);
			}

            // Each URL of every tracker whose mt is "18" is pinged once when the ad is shown; the
            // click handler pings the trackers whose mt is "8".
            List<EventTracking> eventTrackingList = inmobiModel.getEventTrackingList();
            for (EventTracking eventTracking : eventTrackingList) {
                if (eventTracking.mt.equals("18")) {
                    List<String> urls = eventTracking.urls;
                    for (int i = 0; i < urls.size(); i++) {
                        reportInmobiEvent(urls.get(i));
                    }
                }
            }

            // After 4500 ms the app is entered unless the user closed or tapped the ad; jump
            // ignores the call if another path already entered.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
					if(!isClosed){
						jump();
					}
                }
            }, 4500);
        } else {
            jump();
        }
	}

    /**
     * Builds the request body from an app object, an imp object, a device object, an optional user
     * object and an ext object. Any JSONException yields "".
     */
    private String getInmobiJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject appJSON = new JSONObject();
            appJSON.put("id", "YOUR_INMOBI_APP_ID");
            appJSON.put("bundle", "com.android.cheyooh");
            jsonObject.put("app", appJSON);
            JSONObject impJSON = new JSONObject().put("native", new JSONObject().put("layout", "0"));
            impJSON.put("trackertype", "url_ping");
            impJSON.put("ext", new JSONObject().put("ads", 3));
            jsonObject.put("imp", impJSON);
            JSONObject deviceJSON = new JSONObject();
            String imei = getIMEI(this);
            deviceJSON.put("iem", imei);//iem  imei明文串 (si1)
            deviceJSON.put("o1",encryptToSHA(imei));//  imei的SHA1值(si2)
            deviceJSON.put("um5",MD5Util.md5(imei));//  imei的MD5值(si3)
            // A throwaway WebView supplies the user agent string and is destroyed right after the
            // read; the value stays in userAgent for the tracking pings.
            WebView webView = new WebView(this);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            deviceJSON.put("ua", userAgent);
            SharedPreferences sp = getSharedPreferences(SHARED_HOME_SETTING, MODE_PRIVATE);
            deviceJSON.put("ip", TextUtils.isEmpty(ip) ? sp.getString("ip", "") : ip);

            // The default "0" means no location has been stored, and geo is sent only when both
            // coordinates are present.
            String latitude = sp.getString("latitude", "0");
            String longitude = sp.getString("longitude", "0");
            if(!latitude.equals("0") && !longitude.equals("0")){
                deviceJSON.put("geo", new JSONObject().put("lat", Double.valueOf(latitude)).put("lon", Double.valueOf(longitude)).put("accu", 0));

            }

			deviceJSON.put("carrier", "ChinaUnicom");
            deviceJSON.put("connectiontype", 2);
            deviceJSON.put("ext", new JSONObject().put("orientation", 1));
            jsonObject.put("device", deviceJSON);

			// The user object is sent only when logged in; gender 2 maps to "f" and every other
			// value maps to "m".
			if(UserInfo.isLogin(this)){
				UserInfo userInfo = UserInfo.getUserInfo(this);
				JSONObject userJSON = new JSONObject();
				//gender     用户的性别      String     f：female  m：male
				userJSON.put("gender", userInfo.getGender() == 2 ? "f" : "m");
				jsonObject.put("user", userJSON);
			}

            JSONObject extJSON = new JSONObject();
			extJSON.put("responseformat", "json");
            jsonObject.put("ext", extJSON);
			LogUtil.d("InmobiRequest", jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns whatever TelephonyManager.getDeviceId gives; encryptToSHA passes a null value on as
     * null.
     */
    public static String getIMEI(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     * Returns the SHA-1 digest as lowercase hex of the platform-charset bytes. For example, "abc"
     * gives a9993e364706816aba3e25717850c26c9cd0d89d, 40 characters for the 20 bytes.
     */
    public static String encryptToSHA(String info) {
        if (info == null) {
            return null;
        }
        byte[] digesta= null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(info.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digesta);
    }

    /**
     * Masking with 0xFF turns each signed byte into 0–255 before hex conversion, and one-digit
     * results get a leading zero. For example, byte -1 gives "ff" and byte 10 gives "0a", so
     * output length is always twice the input length.
     */
    public static String byte2hex(byte[] b) {
        String hs="";
        String stmp="";
        for (int n=0;n<b.length;n++) {
            stmp=(Integer.toHexString(b[n] & 0XFF));
            if (stmp.length()==1) hs+="0"+stmp;
            else hs+=stmp;
        }
        return hs;
    }

	/**
	 * Each ping runs on its own thread. A response other than 200 is retried once, while an
	 * IOException ends the attempts at once.
	 */
	private void reportInmobiEvent(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int retrytime = 2; retrytime > 0; retrytime--) {
						HttpClient httpCient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet(url);
						httpGet.addHeader("User-Agent", userAgent == null ? "" : userAgent);
						HttpResponse httpResponse = httpCient.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							LogUtil.d("report", url);
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

    /**
     * Synchronized and guarded by canJumpImmediately, so the many timers and callbacks that call
     * this still run checkApp() at most once, and not after the user has pressed back.
     */
    private synchronized void jump(){
	    if(canJumpImmediately && !mCancel){
		    checkApp();
		    canJumpImmediately = false;
	    }
    }

    /**
     * 是否为第一次启动应用
     */
    private boolean isFristStart(){
    	// A fresh install has no stored version, so last is null and the result is true; a stored
    	// "3.1" against a running "3.2" is also true.
    	boolean isFirst = false;
    	String version = NetTools.getVersionName(LoadingActivity.this);
    	SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
    	String last = preferences.getString(LAST_START_VERSION, null);
    	if(!version.equals(last)){
    		isFirst = true;
    	}
    	if(isFirst){
    		preferences.edit().putBoolean(IS_FIRST, true).commit();
    	}
    	return isFirst;
    }

    /**
     * After this runs, isFristStart returns false until the version name changes.
     */
    private void saveGuideVersion() {
    	String version = NetTools.getVersionName(LoadingActivity.this);
    	SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
    	preferences.edit().putString(LAST_START_VERSION, version).commit();
    }

    /**
     * 进入应用指导页面
     */
    private void enterGuide(){
		// Runs on the 1500 ms worker thread. With no guide pictures it records the version, waits
		// 1000 ms more and calls enterApp directly, without the checkApp upgrade check.
		final List<Integer> picIds = this.loadingGuideSource();
		if (picIds == null || picIds.size() == 0){
			// no guide pics, enter app directly
			saveGuideVersion();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.enterApp();
			return;
		}

		// The pager is set up on the UI thread because this method is called from the worker
		// thread.
		LoadingActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoadingActivity.this.findViewById(R.id.guide_view).setVisibility(View.VISIBLE);
				guideViewPager = (SildeViewPager)LoadingActivity.this.findViewById(R.id.loading_navi_viewPager);
				AppGuideAdapter adapter = new AppGuideAdapter(LoadingActivity.this, picIds);
				adapter.setGuideClickListener(new AppGuideAdapter.GuideClickListener() {
					@Override
					public void onClick(boolean isLast) {
						// Tapping a page other than the last one advances the pager. Tapping the
						// last page, or swiping past it, records the version and goes on through
						// checkApp.
						if(!isLast )// 非最后一页则翻到下一页
						{
							guideToNext();
						} else {
							saveGuideVersion();
							MobclickAgent.onEvent(LoadingActivity.this, "z0_1", "点击进入");
							checkApp();
						}
					}
				});

				guideViewPager.setAdapter(adapter);
				guideViewPager.setSildeLastPageListener(new SildeViewPager.SildeLastPageListener() {
					@Override
					public void sildeLsatPage() {
						saveGuideVersion();
						MobclickAgent.onEvent(LoadingActivity.this, "z0_1", "向左滑动进入");
						checkApp();
					}
				});
			}
		});
    }


	private void guideToNext(){
		if(guideViewPager != null){
			// The target index is read now and applied in the posted runnable with smooth
			// scrolling.
			final int index = guideViewPager.getCurrentItem() + 1;
			mHandler.post(new Runnable() {
				public void run() {
					guideViewPager.setCurrentItem(index, true);
				}
			});
		}
	}

	/**
	 * Looks up app_guide_1, app_guide_2 and so on until the first missing name. Existing
	 * app_guide_1 to 3 give three ids, but a missing app_guide_2 stops the scan at one, and a
	 * missing app_guide_1 gives null rather than an empty list.
	 */
	private List<Integer> loadingGuideSource() {
		List<Integer> ids = null;
		for (int i = 1; ; ++i) {
			int id = this.getResources().getIdentifier(
					String.format("app_guide_%s", i), "drawable", this.getPackageName());
			if (id == 0) {
				break;
			}
			if (ids == null) {
				ids = new ArrayList<Integer>();
			}
			ids.add(id);
		}
		return ids;
    }

	/**
	 * 广告处理完成，若未关闭：1.流程进入APP 2、处理版本提示
	 */
	private void loaded(long waitTime) {
		// Sleeps on the calling thread, so callers with a positive wait run off the UI thread;
		// onClick passes 0, which does not sleep. This path checks isClosed and mCancel but not
		// canJumpImmediately.
		if(waitTime > 0){
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(!isClosed && !mCancel){
			checkApp();
		}
	}

	/**
	 * checkApp may be called from worker threads, so it posts to the UI thread. A non-zero
	 * NetLib.get result shows createHintDialog instead of entering the app.
	 */
	private void checkApp() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 判断是否需要强制升级
				if (NetLib.get(NetTools.getAppKeyMd5(LoadingActivity.this)) != 0) {
					createHintDialog();
				} else {
					// 进入应用
					enterApp();
				}
			}
		});
	}

    /**
     * 页面初始化，收集组件
     */
    protected void initView(){
    	// The ad image and the close button share onClick, which tells them apart by view id.
    	app = getApplication();
    	image = (ImageView) findViewById(R.id.loading_iv_ad);
        mInmobiImg = (ImageView) findViewById(R.id.inmobi_ad_layout);
    	close = (Button) findViewById(R.id.close);
    	close.setOnClickListener(this);
    	image.setOnClickListener(this);
        mBaiduAdLayout = (RelativeLayout)findViewById(R.id.baidu_ad_layout);
    }

    /**
     * 向服务器请求开屏广告
     */
    private void requestScreenAD(){
    	// The result arrives with tag REQUEST_AD_COMPANY, and this task replaces the switch task
    	// in mNetTask.
    	AdvertisementNetEngine engine = new AdvertisementNetEngine("ad_app_startup");
		mNetTask = new NetTask(this, engine,REQUEST_AD_COMPANY);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
    }

    /**
     * ADSTATE_OK means the new picture is already shown in image, so the screen waits newAD's
     * display time; a server value of "3" gives 3000 ms, and without newAD the wait is 1500 ms.
     * ADSTATE_CLOSED means the server has no ad, so the wait is 1000 ms. Every other state uses
     * the cache, waiting 1000 ms when it has no URL.
     */
    private void showScreenAD(){
		if(ADState == ADSTATE_OK){	//广告下载OK
			long time = 1500;
			if(newAD != null){
				time = newAD.getDisplayTime();
			}
			showAd();
			loaded(time);
		} else if(ADState == ADSTATE_CLOSED){
			loaded(1000);
		} else {	//广告未下载 || 下载失败，则显示缓存图片
			isShowCache = true;
			if(TextUtils.isEmpty(cacheAD.getPicUrl())){
				loaded(1000);
			} else {
				new Thread(new LoadBitmap(cacheAD)).start();
			}
		}
    }

    /**
     * The bitmap is already set by MyImageLoaderListener, so only the visibility changes here.
     */
    private void showAd(){
    	runOnUiThread(new Runnable() {
			public void run() {
				image.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
			}
		});
    }

    /**
     * 图片监听器
     */
    class MyImageLoaderListener implements ImageLoadingListener{
		/**
		 * A cancelled or failed load sets ADSTATE_FAIL and onLoadingStarted sets ADSTATE_ON, so
		 * showScreenAD falls back to the cache unless loading has completed.
		 */
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			ADState = ADSTATE_FAIL;
		}
		/**
		 * Shows the bitmap unless the activity is finishing, writes it to the cache file on a
		 * worker thread, persists newAD as the cached ad and only then sets ADSTATE_OK.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
			if(!isFinishing()){
				runOnUiThread(new Runnable() {
					public void run() {
						image.setImageBitmap(bitmap);
					}
				});
			}
			//保存缓存图片
			new Thread(new SaveBitmap(bitmap, CACHENAME)).start();
			if(newAD != null){
				saveAD(newAD);
			}
			ADState = ADSTATE_OK;
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			ADState = ADSTATE_FAIL;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ADState = ADSTATE_ON;
		}
    }

    /**
     * 广告关闭或点击事件，统一处理
     */
	@Override
	public void onClick(View v) {
		AdvertisementModel m = null;
		// loaded(0) runs before isClosed is set because loaded refuses to enter once isClosed is
		// true; setting the flag afterwards stops the pending timers and waits from entering
		// again.
		switch (v.getId()) {
		case R.id.close:	//点击关闭
			loaded(0);
			isClosed = true;
			break;
		case R.id.loading_iv_ad:	// 点击广告
			if(isShowCache){	//显示缓存广告
				m = cacheAD;
			} else {	//显示从服务器获得的新广告
				m = newAD;
			}

			if(m != null){
				String link = m.getLinkUrl();
				// A blank link, or one not starting with "http", makes the tap do nothing, and the
				// splash goes on as before.
				if(link != null && link.trim().length() >= 1 && link.startsWith("http")){
					ActivityUtil.onAdActivityClicked(this, m,
							LoadingActivity.class.getSimpleName(), "ad_cpc_statistics");
					ADCPCNetTask.requestADCPC(this, m.getAdId(), m.getAdCode(), "ad_cpc_statistics");
					finish();
					// The activity finishes and isClosed is set so the running wait does not also
					// open the home screen.
					isClosed = true;
				}
			}
			break;

        case R.id.inmobi_ad_layout:
            // Taps on this view count only for AD_TYPE 3 with a loaded model. The
            // ToutiaoSplashEngine ad gets its own listener in showToutiaoAD.
            if (AD_TYPE != 3 || inmobiModel == null) {
                return;
            }
            AdvertisementModel advertisementModel = new AdvertisementModel();
            advertisementModel.setTitle(inmobiModel.getTitle());
            advertisementModel.setLinkUrl(inmobiModel.getLandingPage());
            advertisementModel.setClickType(0);
            ActivityUtil.onAdActivityClicked(LoadingActivity.this, advertisementModel,
					LoadingActivity.class.getSimpleName(),null);

            List<EventTracking> eventTrackingList = inmobiModel.getEventTrackingList();
            for (EventTracking eventTracking : eventTrackingList) {
                if (eventTracking.mt.equals("8")) {
                    List<String> urls = eventTracking.urls;
                    for (int i = 0; i < urls.size(); i++) {
                        reportInmobiEvent(urls.get(i));
                    }
                }
            }

            finish();
            isClosed = true;
            break;

        default:
            break;
		}

	}

    /**
     * 检测应用配置,如目录等
     *
     * @return 是否都创建或有效
     */
    private boolean appInit() {
        // Creates any missing directory with mkdirs and stops at the first one that cannot be
        // created, returning false.
        boolean ret = true;

        String[] dirs = {Config.DOWNLOAD_DIR, Config.CACHE_DIR, Config.CAR_IMG_DIR};
        for (int i = 0; i < dirs.length; i++) {
            File file = new File(dirs[i]);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ret = false;
                    LogUtil.d(TAG, "create dir:" + file.getName());
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * 应用进入
     */
    public void enterApp() {
		//设置城市地址
		SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
		// An empty saved city or city code counts as a first entry: channel stats are reported and
		// the city chooser opens with HomePageActivity as its target. The activity finishes in
		// both cases.
		String currentCity = preferences.getString("currentCity", "");
		String currentCityCode = preferences.getString("currentCityCode", "");
		if(TextUtils.isEmpty(currentCity) || TextUtils.isEmpty(currentCityCode)) {
			firsrtEnterApp();
			CityActivity.startCityChoose(this, "", 0, HomePageActivity.class);
		} else {
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
		}
		finish();
    }


	/**
	 * 上报渠道统计
	 */
	private void firsrtEnterApp() {
		// The task runs without a listener, so its result never reaches onTaskRunSuccessful
		// despite the REQUEST_SWITCH tag.
		ChannelStatsNetEngine channelStatsNetEngine = new ChannelStatsNetEngine(this);
		mNetTask = new NetTask(this, channelStatsNetEngine, REQUEST_SWITCH);
		mNetTask.setListener(null);
		new Thread(mNetTask).start();
	}

    /**
     * The dialog's single button dismisses it and finishes this activity, and the app is not
     * entered.
     */
    private void createHintDialog() {
        final TextDialog dlg = new TextDialog(this);
        dlg.showTitle(R.string.urgent_hint);
        dlg.setLayoutPadding(15, 15, 15, 15);
        dlg.setContentGravity(Gravity.LEFT);
        dlg.setContent(R.string.urgent_hint_content);
        dlg.showButton1(getString(R.string.to_uninstall), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                LoadingActivity.this.finish();

            }
        });
        dlg.show();
    }

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Requests are told apart by tag. REQUEST_AD_COMPANY updates the cached picture ad,
	 * REQUEST_SWITCH picks the ad kind, and the last two tags show their ads.
	 */
	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
	  if (tag == REQUEST_AD_COMPANY) {
		screenAdData = (AdvertisementResultData) engine.getResultData();
		// A null first model means the server has no startup ad, which leads to the ADSTATE_CLOSED
		// branch below.
		newAD = screenAdData.getModelByIndex(0);
		if (newAD != null) {
			String imageUrl = newAD.getPicUrl();
			LogUtil.d(TAG, "onTaskRunSuccessful => imageUrl" + imageUrl);
			if (TextUtils.isEmpty(imageUrl)) {
				ADState = ADSTATE_FAIL;
			} else {
				// A new picture's ad is persisted only once its image is saved (in
				// MyImageLoaderListener or DownloadNetImageAndSave), so the stored URL always
				// matches the cache file.
				newAD.setDisplayTime(getADDisplayTime(screenAdData.getDisplayTime()));

				boolean hasUpdate = true;
				// A URL equal to the cached one needs no download, so only the new fields are
				// stored and the existing file is reused. A null cached URL never matches.
				if (imageUrl.equals(cacheAD.getPicUrl())) {
					hasUpdate = false;
					saveAD(newAD);
				}

				// If the cache is not yet shown, the image loader displays the picture now and its
				// listener drives ADState for showScreenAD. Otherwise the picture is downloaded in
				// the background for the next launch.
				if (hasUpdate) {
					if (!isShowCache) {
						downloadADPic(imageUrl);
					} else {
						downloadNewAD(newAD);
					}
				}
			}
		} else {
			// The cache file is deleted and the stored fields are reset to an empty URL, click
			// type -1 and time 0, so the next launch's showScreenAD takes the empty-URL path.
			ADState = ADSTATE_CLOSED;
			if (cacheAD != null) {
				new Thread(new DeleteCacheImage()).start();
				cacheAD.setClickType(-1);
				cacheAD.setPicUrl(null);
				cacheAD.setLinkUrl(null);
				cacheAD.setDisplayTime(0);
				saveAD(cacheAD);
			} else {
				saveAD(new AdvertisementModel(null, -1, null, null));
			}
		}
	} else if(tag == REQUEST_SWITCH){
		ADSwitchResultData resultData = (ADSwitchResultData) engine.getResultData();
		// A non-zero error code leaves AD_TYPE at -1, and the 1500 ms thread then enters the app.
		if(resultData.getErrorCode() == 0){
			AD_TYPE = resultData.getAd_type();
			Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
			edit.putInt("INFO_FRAGMENT_TYPE",resultData.getNews_type()).commit();
			// Types 0 and unknown values enter at once, while types 1 to 4 start their own ad flow
			// and leave the entry to that flow.
			switch (AD_TYPE) {
				case 0:
					jump();
					break;
				case 1:
					requestScreenAD();
					break;
				case 2:
					showBaiduAd();
					break;
                case 3:
					// The InmobiEngine request is started 1000 ms later through a Handler created
					// on this callback's thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadInmobi();
						}
					},1000);

                    break;

				case 4:
					requestToutiaoAD();
					break;

				default:
					jump();
					break;
			}
		}
	} else if (tag == REQUEST_AD_INMOBI) {
        InmobiResultData data = (InmobiResultData) engine.getResultData();
        inmobiModel = data.getInmobiModel();
        showInmobi();
    }
	else if(tag == NET_TAG_TOUTIAO_SPLASH){
		ToutiaoSplashResultData data = (ToutiaoSplashResultData) engine.getResultData();
		BidResponse bidResponse = data.getBidResponse();
		showToutiaoAD(bidResponse);
	}
	}

	@Override
	public void onTaskRunError(int tag) {
	  // Only these two tags jump here; a failed switch leaves AD_TYPE at -1 and a failed picture
	  // request leaves ADState at -1, and the 1500 ms thread covers both.
	  if (tag == NET_TAG_TOUTIAO_SPLASH || tag == REQUEST_AD_INMOBI) {//展示失败，直接跳走
		  jump();
	  }
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	  if (tag == NET_TAG_TOUTIAO_SPLASH || tag == REQUEST_AD_INMOBI) {//取消展示，直接跳走
		  jump();
	  }
	}

	/**
	 * Only the first ad of the bid response is used, and an empty list enters the app at once.
	 */
	private void showToutiaoAD(BidResponse bidResponse) {
		if(bidResponse.getAdsList().size() <= 0){
			jump();
		} else {
			//延时显示关闭
			close.postDelayed(new Runnable() {
				@Override
				public void run() {
					close.setVisibility(View.VISIBLE);
				}
			}, 500);
			mInmobiImg.setVisibility(View.VISIBLE);
			final MaterialMeta creative = bidResponse.getAds(0).getCreative();
			if(!isDestroyed){
				Glide.with(this)
						.load(bidResponse.getAds(0).getCreative().getImage().getUrl())
						.crossFade()
						.into(new GlideDrawableImageViewTarget(mInmobiImg) {
							@Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
								super.onResourceReady(resource, animation);
								mInmobiImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										BuildRequestUtil.requestToutiaoStatistics(creative.getClickUrl(0), LoadingActivity.this);
										AdvertisementModel advertisementModel = new AdvertisementModel();
										advertisementModel.setTitle(creative.getTitle());
										advertisementModel.setLinkUrl(creative.getTargetUrl());
										advertisementModel.setClickType(0);
										ActivityUtil.onAdActivityClicked(LoadingActivity.this, advertisementModel,
												LoadingActivity.class.getSimpleName(),null);
										finish();
										isClosed = true;
									}
								});
								BuildRequestUtil.requestToutiaoStatistics(creative.getShowUrl(0), LoadingActivity.this);
							}
						});
			}

			// Like showInmobi, this enters the app after 4500 ms unless the user tapped the ad.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isClosed){
						jump();
					}
				}
			}, 4500);
		}

	}

	private void requestToutiaoAD(){
		// The task is a local, so onDestroy does not cancel it.
		ToutiaoSplashEngine toutiaoSplashEngine = new ToutiaoSplashEngine();
		NetTask toutiaoSplashTask = new NetTask(this, toutiaoSplashEngine, NET_TAG_TOUTIAO_SPLASH);
		toutiaoSplashTask.setListener(this);
		new Thread(toutiaoSplashTask).start();
	}

	/**
	 * 获取本地保存的图片信息
	 */
	private AdvertisementModel getSaveAD(){
		// Defaults are a 1500 ms display time, click type -1 and null strings, so an empty cache
		// still yields a non-null model.
		AdvertisementModel ad = new AdvertisementModel();
		SharedPreferences preferences = getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
		ad.setPicUrl(preferences.getString(IMAGECACHURL, null));
		ad.setLinkUrl(preferences.getString(IMAGECACH_CLICK_URL, null));
		ad.setDisplayTime(preferences.getLong(IMAGECACH_DISPLAY_TIME, 1500));
		ad.setAdId(preferences.getString(IMAGECACHE_ADID, null));
		ad.setAdCode(preferences.getString(IMAGECACHE_ADCODE, null));
		ad.setClickType(preferences.getInt(IMAGECACH_CLICK_TYPE, -1));
		return ad;
	}

	/**
	 * 保存图片信息
	 */
	private void saveAD(AdvertisementModel ad){
		// saveAD is called from worker threads as well, so it goes through the Application
		// context; commit is synchronous.
		if(app != null){
			SharedPreferences preferences = app.getSharedPreferences(SHARED_HOME_SETTING, Context.MODE_PRIVATE);
			preferences.edit()
				.putString(IMAGECACHURL, ad.getPicUrl())
				.putString(IMAGECACH_CLICK_URL, ad.getLinkUrl())
				.putString(IMAGECACHE_ADID, ad.getAdId())
				.putString(IMAGECACHE_ADCODE, ad.getAdCode())
				.putLong(IMAGECACH_DISPLAY_TIME, ad.getDisplayTime())
				.putInt(IMAGECACH_CLICK_TYPE, ad.getClickType())
				.commit();
		}
	}

	/**
	 * Converts a seconds string to milliseconds, parsing as a float only when it contains a dot.
	 * For example, "2.5" gives 2500, "3" gives 3000, and an empty, null or unparsable value gives
	 * 0.
	 */
	private long getADDisplayTime(String second){
		long time = 0;
		if(!TextUtils.isEmpty(second)){
			if(second.indexOf(".") > -1){
				try {
					time = (long) (Float.valueOf(second) * 1000);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				try {
					time = Integer.valueOf(second) * 1000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}

	/**
	 * 使用网络开源加载图片框架(Universal-Image-Loader)加载图片并显示）
	 * @param url 图片Url
	 */
	private void downloadADPic(String url){
		// The transparent drawable is the placeholder, and MyImageLoaderListener reports progress
		// through ADState.
		DisplayImageOptions options = DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.transparent);
        ImageLoader.getInstance().displayImage(url, image,options, new MyImageLoaderListener());
	}

	/**
	 * Starts true so that no Glide load runs before the first onResume.
	 */
	private boolean isDestroyed = true;
	/**
	 * 下载新广告，并保存到本地
	 * @param ad
	 */
	private void downloadNewAD(AdvertisementModel ad){
		// Null models are ignored, and each call starts its own download thread.
		if(ad != null){
			new Thread(new DownloadNetImageAndSave(ad)).start();
		}
	}

	/**
	 * The listener is cleared before cancel so this destroyed activity gets no callback from the
	 * task.
	 */
	@Override
	protected void onDestroy() {
		isDestroyed = true;
		if(mNetTask != null && mNetTask.isTaskRunning()){
			mNetTask.setListener(null);
			mNetTask.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Sets mCancel so no pending path enters the app, then passes the key on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK ) {
			 mCancel = true;
		 }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存图片线程
	 *
	 */
	class SaveBitmap implements Runnable{

		/**
		 * The bitmap and file name are captured when the runnable is built, before the thread
		 * starts.
		 */
		Bitmap bitmap = null;
		String fileName = null;

		public SaveBitmap(Bitmap bitmap, String fileName){
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			// mkdir creates only the last directory level; appInit has already created the full
			// path with mkdirs.
			File file = new File(Config.CACHE_DIR);
			if(!file.exists()){
				file.mkdir();
			}
			File bmFile = new File(Config.CACHE_DIR + fileName);
			// The old file is deleted first so a failed write leaves no stale picture under the
			// cache name.
			if(bmFile.exists()){
				bmFile.delete();
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(bmFile));
				// PNG is lossless, so the quality argument 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
				if(bos != null){
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 加载图片，并根据时间，显示缓存广告
	 *
	 */
	class LoadBitmap implements Runnable{

		/**
		 * showScreenAD passes cacheAD here, and this runnable runs on its own thread so the decode
		 * and the sleep in loaded stay off the UI.
		 */
		AdvertisementModel ad;

		public LoadBitmap(AdvertisementModel ad){
			this.ad = ad;
		}

		/**
		 * Reads the cache file that the previous launch saved. A missing or unreadable file starts
		 * a download for the next launch and holds the splash for 1500 ms. A file that decodes to
		 * null is treated as unreadable.
		 */
		@Override
		public void run() {
			if(!isFinishing()){
				String filePath = Config.CACHE_DIR + CACHENAME;
				File file = new File(filePath);

				if (!file.exists()) {
					ADState = ADSTATE_FAIL;
					// newAD is preferred when the server has already answered, so the next launch
					// gets the current picture.
					if(newAD != null){
						downloadNewAD(newAD);
					} else {
						downloadNewAD(ad);
					}
					loaded(1500);// 停留开屏广告直到从网络下载到图片
					return;
				}

				if(!isFinishing()){
					final Bitmap bm;
					try {
						bm = BitmapFactory.decodeFile(filePath);
						if(bm == null){
							throw new IOException("cannot decode " + filePath);
						}
					} catch (Exception e) {
						ADState = ADSTATE_FAIL;
						if(newAD != null){
							downloadNewAD(newAD);
						} else {
							downloadNewAD(ad);
						}
						e.printStackTrace();
						loaded(1500);
						return;
					}

					runOnUiThread(new Runnable() {
						public void run() {
							image.setImageBitmap(bm);
							image.setVisibility(View.VISIBLE);
							close.setVisibility(View.VISIBLE);
						}
					});
					// A stored time of 0, as left by the no-ad reset, is raised to 1500 ms before
					// the wait.
					if(ad.getDisplayTime() == 0){
						ad.setDisplayTime(1500);
					}
					loaded(ad.getDisplayTime());
				}

			}
		}
	}

	/**
	 * 删除缓存图片
	 *
	 */
	class DeleteCacheImage implements Runnable{

		public DeleteCacheImage() {
		}

		/**
		 * A missing file is skipped, and any error during the delete is only logged.
		 */
		@Override
		public void run() {
			String filePath = Config.CACHE_DIR + CACHENAME;
			File file = new File(filePath);
			try {
				if(file.exists()){
					file.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 广告图片下载并保存
	 */
	class DownloadNetImageAndSave implements Runnable{
		/**
		 * Downloads ad's picture through BitmapUtil. A null bitmap saves nothing, and the ad
		 * fields are stored only after the PNG has been written.
		 */
		AdvertisementModel ad;

		public DownloadNetImageAndSave(AdvertisementModel ad) {
			this.ad = ad;
		}

		@Override
		public void run() {
			LogUtil.d(TAG, "Tracer_ DownloadNetImageAndSave start !! url = " + ad.getPicUrl());
			Bitmap bitmap = BitmapUtil.getHttpBitmap(ad.getPicUrl());
			if (bitmap != null) {
				File file = new File(Config.CACHE_DIR);
				if(!file.exists()){
					file.mkdir();
				}
				File bmFile = new File(Config.CACHE_DIR + CACHENAME);
				if(bmFile.exists()){
					bmFile.delete();
				}
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(bmFile));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					LogUtil.d(TAG, "Tracer_ DownloadNetImageAndSave save image ok " + bmFile.getPath());
					saveAD(ad);
				} catch (FileNotFoundException e) {
					LogUtil.d(TAG, "Tracer_ DownloadNetImageAndSave saveBitmap error !!!");
					e.printStackTrace();
				} finally{
					if(bos != null){
						try {
							bos.flush();
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				LogUtil.d(TAG, "Tracer_ DownloadNetImageAndSave end !!");
			}
		}

	}

    //百度开屏广告回调
    SplashAdListener listener = new SplashAdListener() {
        // Dismissal and failure enter the app, presentation starts a 6000 ms fallback to jump, and
        // a click only logs; jump keeps these from entering twice.
        @Override
        public void onAdDismissed() {
            LogUtil.i(TAG, "baidu_" + "onAdDismissed");
            jump();

        }

        @Override
        public void onAdFailed(String reason) {
            LogUtil.i(TAG, "baidu_" + "onAdFailed");
            jump();
        }

        @Override
        public void onAdPresent() {
            LogUtil.i(TAG, "baidu_" + "onAdPresent");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jump();
                }
            }, 6000);
        }

        @Override
        public void onAdClick() {
            LogUtil.i(TAG, "baidu_" + "onAdClick");

        }
    };
}
