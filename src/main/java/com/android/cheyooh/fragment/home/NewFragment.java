/*
 * Shows a pull-to-refresh news list that mixes items from a remote feed, fetched with a signed
 * token, with locally served information items, and routes taps on either kind. Loading runs
 * loadData, then requestToken when the stored token is missing or near expiry; its success stores
 * the token and calls requestToutiaoList, and a non-empty feed result while firstRequest is still
 * true also starts requestLocalList. Every request runs a NetTask on a new thread and comes back
 * through onTaskRunSuccessful or onTaskRunError, keyed by the REQUEST_ tags. Shared state includes
 * nonce, timestamp and signature, which sign each feed call, the min/max behot time window, the
 * header and footer refresh flags, and firstRequest, which stays true until the local list
 * arrives.
 */
package com.android.cheyooh.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.adapter.info.InfoAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.info.InfoListEngine;
import com.android.cheyooh.network.engine.toutiao.ToutiaoClickEngine;
import com.android.cheyooh.network.engine.toutiao.ToutiaoListEngine;
import com.android.cheyooh.network.engine.toutiao.ToutiaoTokenEngine;
import com.android.cheyooh.network.resultdata.info.InfoListResultData;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoListResultData;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoTokenResultData;
import com.android.cheyooh.network.task.ADCPCNetTask;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.IntegralUtils;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.util.PageEnterUtil;
import com.android.cheyooh.util.StringUtil;
import com.android.cheyooh.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 资讯主页
 */
public class NewFragment extends Fragment implements RefreshingListener, AdapterView.OnItemClickListener, View.OnClickListener,
        NetTask.NetTaskListener {

    /**
     * Marker searched for inside ad URLs; a URL containing it is handed to
     * ActivityUtil.onAdActivityClicked with click type 2 instead of opening ActivitiesActivity.
     */
    private static final String CHEYOOH_TAG = "activity_target=";

    /**
     * Intent extra keys sent to InformationDetailActivity; EXTRA_COMMENT_SIZE is also read back
     * from the result Intent in onActivityResult to update the comment count.
     */
    public static final String EXTRA_COMMENT_SIZE = "comments_size";
	public static final String EXTRA_INFO_ID = "information_id";
	public static final String EXTRA_INFO_MODEL_POS = "information_model_pos";
    /**
     * Adapter position of the last opened type 1 item; it doubles as the request code, so
     * onActivityResult can match the returning result to that row.
     */
    public int modelPos = 0;

    /**
     * Shared image options: disk caching, clearing the view before each load, a default picture on
     * failure, and exact stretched scaling.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).resetViewBeforeLoading(true).showImageOnFail(R.drawable.info_list_default_pic)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    private static final String TAG = "InfoFragment";

    private HomePageActivity mActivity;
    private PullToRefreshListView mListView;

    private InfoAdapter mAdapter;

    public String mCityCode;

    private ProgressBar mWaitPgb;
    private TextView mWaitTv;
    private View mWaitView;

    /**
     * Record which spinner is active, so the success and error callbacks close the right one and
     * know whether a header load should replace the list.
     */
    private boolean mIsHeaderRefresh = false;
    private boolean mIsFooterRefresh = false;

    /**
     * Taken from the last feed response's has_more flag and checked at the start of loadData.
     */
    private boolean hasMore = true;

    /**
     * Kept across view recreation, so onCreateView reuses the inflated tree; onDestroy clears it
     * so the next creation inflates again.
     */
    private View mView;

    //API相关
    private String Token;
    /**
     * Inputs to genSignature; they are persisted next to the token so later launches sign requests
     * with the same values the token was obtained with.
     */
    private long nonce;
    private long timestamp;
    private String signature;
    private String ua;

    /**
     * Time window, in seconds, sent with each feed list request. Header refresh moves it forward
     * from the adapter's newest item to now; footer refresh resets min to -10 and sets max to the
     * adapter's oldest item.
     */
    long min_behot_time = -10;
    long max_behot_time = StringUtil.getSecondTimestamp();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a HomePageActivity; any other host
        // throws ClassCastException.
        mActivity = (HomePageActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.home_page_info_fragment, container, false);
            initViews(mView);
        }

        // A View can have only one parent, so the reused tree is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // Each creation of the view starts a header refresh, which calls onHeaderRefreshing and
        // through it loadData(true).
        if (mActivity != null) {
            mListView.startHeaderRefresh();
        }

        return mView;
    }

    private void initViews(View view) {
        // A throwaway WebView supplies the device user agent, URL-encoded once here for the ua
        // parameter in reportClick, then destroyed.
        WebView webView = new WebView(mActivity);
        try {
            ua = URLEncoder.encode(webView.getSettings().getUserAgentString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.destroy();

        mListView = (PullToRefreshListView) view.findViewById(R.id.infomation_layout_listview);
        mWaitView = view.findViewById(R.id.wait_view_layout);
        mWaitPgb = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        mWaitTv = (TextView) view.findViewById(R.id.wait_view_layout_textview);

        mListView.needToRefreshOnFooter(true);
        mListView.needToRefreshOnHeader(true);
        mListView.setRefreshListener(this);
		mListView.setOnItemClickListener(this);

        mListView.setVisibility(View.GONE);
        mWaitView.setVisibility(View.VISIBLE);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Stored values win over the random and current-time defaults, so after a token has been
        // saved the signature is rebuilt from the same nonce and timestamp.
        nonce = sp.getLong("toutiao_nonce",new Random().nextLong());
        timestamp = sp.getLong("toutiao_timestamp",StringUtil.getSecondTimestamp());
        // Must follow the two reads above, since genSignature hashes the current nonce and
        // timestamp.
        if(TextUtils.isEmpty(signature))
            signature = genSignature();

        mAdapter = new InfoAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // getNetIp runs on its own thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetTools.getNetIp(mActivity);
            }
        }).start();

    }

    private void loadData(boolean loadFirstPage) {
        if (!loadFirstPage) {
            MobclickAgent.onEvent(mActivity, "Informationloading");
        }
        // When the last response had no more items, the footer spinner is closed and its flag
        // cleared here; the request below still runs.
        if(!hasMore){
            mListView.footerRefreshingCompleted();
            mIsFooterRefresh = false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String token = sp.getString("toutiao_token",null);
        long time_start = sp.getLong("toutiao_time_start",0);
        long token_alive = sp.getLong("toutiao_token_alive",0);
        // No stored token, or one inside its last 60 seconds, goes through requestToken, whose
        // success continues with requestToutiaoList(true); otherwise the stored token is used at
        // once.
        if(TextUtils.isEmpty(token) || checkTokenInvalid(time_start,token_alive)){
            requestToken();
        }else{
            Token = token;
            requestToutiaoList(loadFirstPage);
        }

    }

    /**
     * Fetches the local information list; its result arrives under REQUEST_LOCAL_LIST and is
     * merged into the adapter beside the feed items.
     */
    private void requestLocalList(){
        InfoListEngine engine = new InfoListEngine();
        NetTask netTask = new NetTask(mActivity, engine, REQUEST_LOCAL_LIST);
        netTask.setListener(this);
        new Thread(netTask).start();
    }
    static final int REQUEST_LOCAL_LIST = 19;

    // The token counts as expired 60 seconds before its real end
    private boolean checkTokenInvalid(long time_start,long keep_time){
        // Example: token saved at 1000 with a lifetime of 7200 gives now - 940 >= 7200, so it is
        // invalid from second 8140 onward.
        long now = StringUtil.getSecondTimestamp();
        return now - (time_start - 60) >= keep_time;
    }

    /**
     * True until a local list with error code 0 and at least one item arrives. Until then errors
     * show the full-screen retry view, header loads keep the existing list, and each non-empty
     * feed result starts another local request.
     */
    boolean firstRequest = true;

    private void requestToutiaoList(boolean firstPage) {
        // Once the local list has loaded, a first-page load sets the lower bound to the current
        // second, overriding the value onHeaderRefreshing took from the adapter.
        if(firstPage && !firstRequest){
            min_behot_time = StringUtil.getSecondTimestamp();
        }
        // Every feed call carries the same nonce, timestamp, signature and partner plus the
        // current token and time window.
        ToutiaoListEngine engine = new ToutiaoListEngine(nonce,timestamp,signature,partner,Token,min_behot_time,max_behot_time);
        NetTask netTask = new NetTask(mActivity, engine, REQUEST_TOTIAO_LIST);
        netTask.setListener(this);
        new Thread(netTask).start();
    }

    static final int REQUEST_TOTIAO_LIST = 18;

    private void requestToken(){
        if(TextUtils.isEmpty(signature))
            signature = genSignature();
        // Device identifiers sent with the token request: IMEI from NetTools, the ANDROID_ID
        // setting, OS name, release and model.
        String udid = NetTools.getIMEI(mActivity);
        String openudid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String os = "Android";
        String os_version = Build.VERSION.RELEASE;
        String device_model = Build.MODEL;

        ToutiaoTokenEngine engine = new ToutiaoTokenEngine(nonce,timestamp,signature,partner,udid,openudid,os,os_version,device_model);
        NetTask netTask = new NetTask(mActivity, engine, REQUEST_TOKEN);
        netTask.setListener(this);
        new Thread(netTask).start();
    }

    static final int REQUEST_TOKEN = 17;

    private static final String partner = "YOUR_PARTNER_ID";
    private static final String secure_key = "YOUR_SECURE_KEY";

    /**
     * Builds the request signature: the decimal strings of nonce and timestamp and the key are
     * sorted lexicographically as strings, concatenated, and passed to StringUtil.sha1. If SHA-1
     * is unavailable the result is an empty string, so later calls try to generate it again.
     */
    private String genSignature(){
        ArrayList<String> list = new ArrayList<String>();
        list.add(String.valueOf(nonce));
        list.add(String.valueOf(timestamp));
        list.add(secure_key);
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for(String str : list){
            sb.append(str);
        }
        String s = "";
        try {
            s = StringUtil.sha1(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    private void showErrorView(boolean isHintNoDate, int hintResId) {
        mWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mWaitView.findViewById(R.id.wait_view_layout_button);

        // false shows a retry button whose tap restores the spinner, hides the button and reloads
        // the first page; true shows the no-data image with the given text and no tap action.
        if (!isHintNoDate) {
            mWaitTv.setText(R.string.loading_failed_retry);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWaitPgb.setVisibility(View.VISIBLE);
                    mWaitTv.setText(R.string.ptrl_refreshing_please_wait);
                    mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    mWaitView.setOnClickListener(null);
                    loadData(true);
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.no_data);
            imageView.setOnClickListener(null);
            mWaitTv.setText(hintResId);
        }
    }

    /**
     * Hides the list behind the full-screen spinner; onTaskRunSuccessful makes the list visible
     * again when feed data arrives.
     */
    private void showWaitView() {
        mWaitPgb.setVisibility(View.VISIBLE);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mWaitTv.setText(R.string.loading_wait);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logs the second stored model; nothing is reloaded on resume.
        if (mInfoList != null && mInfoList.size() > 1) {
            LogUtil.d(TAG, "onActivityResult fresh " + String.valueOf(mInfoList.get(1)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHeaderRefreshing() {
        MobclickAgent.onEvent(mActivity, "2_1");

        // Re-enables footer loading, which an earlier empty feed result may have switched off.
        mIsHeaderRefresh = true;
        mListView.needToRefreshOnFooter(true);
        mAdapter.syncUnAddPosition();
        // New items are requested from the newest behot time the adapter holds up to now.
        min_behot_time = mAdapter.getMaxBehotTime();
        max_behot_time = StringUtil.getSecondTimestamp();
        loadData(true);
    }

    @Override
    public void onFooterRefreshing() {
        MobclickAgent.onEvent(mActivity, "2_2");

        mIsFooterRefresh = true;

        // Older items are requested below the oldest behot time the adapter holds.
        min_behot_time = -10;
        max_behot_time = mAdapter.getMinBehotTime();
        loadData(false);
    }

    private void refreshHotPoint() {
    }
    static final int REQUEST_CLICK = 20;
    private ArrayList<InformationModel> mInfoList = new ArrayList<InformationModel>();



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap, of any item type, adds read_info integral points before the item is handled.
        IntegralUtils.addIntegral(mActivity, null, IntegralEvent.read_info);
        int itemViewType = mAdapter.getItemViewType(position);
        // Feed items open their article_url through an AdvertisementModel with click type 0, then
        // send a click report.
        if(itemViewType == mAdapter.TYPE_TOUTIAO){
            ToutiaoListModel.Data model =  (ToutiaoListModel.Data) mAdapter.getItem(position);
            AdvertisementModel advertisementModel = new AdvertisementModel();
            advertisementModel.setClickType(0);
            if(!TextUtils.isEmpty(model.getArticle_url()))
                advertisementModel.setLinkUrl(model.getArticle_url());
            ActivityUtil.onAdActivityClicked(mActivity, advertisementModel, null);

            reportClick(model,false);
        }else if(itemViewType == mAdapter.TYPE_LOCAL){
            InformationModel informationModel = (InformationModel) mAdapter.getItem(position);
            if(informationModel != null){
                int type = informationModel.getAd_type();
                // Every local item except plain articles (type 1) first sends a CPC report, if it
                // carries an ad id and code.
                if(type != 1){
                    onClickCPCAD(informationModel);
                }
                MobclickAgent.onEvent(mActivity, "2_3", "" + informationModel.getId());
                if (type == 1) {
                    modelPos = position;
                    MobclickAgent.onEvent(mActivity, "ClickOn");
                    Intent intent = new Intent(mActivity,
                            InformationDetailActivity.class);
                    intent.putExtra(EXTRA_COMMENT_SIZE, informationModel.getComments());
                    intent.putExtra("from", 1);
                    intent.putExtra(EXTRA_INFO_MODEL_POS, position);
                    intent.putExtra(EXTRA_INFO_ID, informationModel.getId());
                    // The position is the request code, matched against modelPos in
                    // onActivityResult.
                    startActivityForResult(intent, position);
                } else if(type == 2) {
                    String url = informationModel.getAdvertisinUrl();
                    if(!TextUtils.isEmpty(url)) {
                        Intent it;
                        // Type 2 ad URLs: pages recognised by PageEnterUtil open
                        // CarQuotesMainActivity without the URL; URLs with the activity marker go
                        // to onAdActivityClicked; anything else opens ActivitiesActivity with the
                        // URL.
                        if (PageEnterUtil.isEnterActivity(url)) {
                            it = new Intent(mActivity,
                                    CarQuotesMainActivity.class);
                        } else {
                            if(url.contains(CHEYOOH_TAG)) {
                                AdvertisementModel model = new AdvertisementModel();
                                model.setClickType(2);
                                model.setLinkUrl(url);
                                ActivityUtil.onAdActivityClicked(mActivity, model, "ad_cpc_statistics");
                                return;
                            }
                            it = new Intent(mActivity,
                                    ActivitiesActivity.class);
                            it.putExtra("url", url);
                        }
                        startActivity(it);
                    }
                } else if (type == 3) {
                    String url = informationModel.getAdvertisinUrl();
                    if(!TextUtils.isEmpty(url)) {
                        ActivityUtil.downloadApk(getActivity(), url);
                    }
                } else if (type == 4) {
                    String url = informationModel.getAdvertisinUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent it;
                        if (PageEnterUtil.isEnterActivity(url)) {
                            it = new Intent(mActivity,
                                    CarQuotesMainActivity.class);
                        } else {
                            // Type 4 follows the type 2 routing but first sends APK URLs to the
                            // downloader.
                            if (PageEnterUtil.isUrlForAPK(url)) {
                                ActivityUtil.downloadApk(getActivity(), url);
                                return;
                            }
                            if (url.contains(CHEYOOH_TAG)) {
                                AdvertisementModel model = new AdvertisementModel();
                                model.setClickType(2);
                                model.setLinkUrl(url);
                                ActivityUtil.onAdActivityClicked(mActivity, model, "ad_cpc_statistics");
                                return;
                            }
                            it = new Intent(mActivity,
                                    ActivitiesActivity.class);
                            it.putExtra("url", url);
                        }
                        startActivity(it);
                    }
                }
            }
        }

    }

    /**
     * Does nothing before the view exists or after onDestroy; otherwise it shows the full-screen
     * spinner and loads the first page.
     */
    public void reloadData() {
        if (mView != null) {
            showWaitView();
            loadData(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is the city chooser's result; index 1 of the result becomes mCityCode, and both
        // values are saved only when both are non-empty.
        if (requestCode == 1003) {
            String[] result = CityChooseActivity.getCityChooseResult(requestCode, resultCode, data);
            if (result != null && result.length > 1 && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
                mCityCode = result[1];
                InformationModel.saveCity(mActivity, result[0], result[1]);
            }
        }else if(requestCode == modelPos && data != null && mInfoList != null && mInfoList.size() > requestCode){
            InformationModel model = mInfoList.get(requestCode);
            if(model != null){
                String size = data.getStringExtra(EXTRA_COMMENT_SIZE);
                model.setComments(size);
            }
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reports an ad click only when both ad id and ad code are present.
     */
    public void onClickCPCAD(InformationModel model){
        if(model.getAd_id() != null && model.getAd_code() != null)
            ADCPCNetTask.requestADCPC(mActivity, model.getAd_id(), model.getAd_code(), "ad_cpc_statistics");
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        switch (tag){
            // The token, its lifetime, the save time and the nonce and timestamp are committed
            // together, so loadData can check expiry and initViews can rebuild the same signature
            // later.
            case REQUEST_TOKEN:
                ToutiaoTokenResultData data = (ToutiaoTokenResultData)engine.getResultData();
                Token = data.getAccess_token();
                long expires_in = data.getExpires_in();

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
                sp.edit().putString("toutiao_token",Token)
                        .putLong("toutiao_token_alive",expires_in)
                        .putLong("toutiao_time_start",StringUtil.getSecondTimestamp())
                        .putLong("toutiao_nonce",nonce)
                        .putLong("toutiao_timestamp",timestamp)
                        .commit();
                // After a new token the list request always goes with firstPage true, whatever
                // kind of load asked for it.
                requestToutiaoList(true);
                break;
            case REQUEST_TOTIAO_LIST:
                mListView.setVisibility(View.VISIBLE);
                mWaitView.setVisibility(View.GONE);
                ToutiaoListResultData resultData = (ToutiaoListResultData)engine.getResultData();

                ToutiaoListModel model = resultData.getModel();
                // Stored for the next loadData call.
                hasMore = model.isHas_more();

                if(mIsHeaderRefresh){

                    //如果有新数据：清空list，unAdd置零
                    if(!firstRequest && model.getData() != null && model.getData().size() > 0) {
                        mAdapter.getList().clear();
                        mAdapter.syncUnAddPosition();
                    }
                    mIsHeaderRefresh = false;
                    mListView.headerRefreshingCompleted();
                }

                //refresh flag
                if(mIsFooterRefresh){
                    mIsFooterRefresh = false;
                    mListView.footerRefreshingCompleted();
                }

                List<ToutiaoListModel.Data> list = model.getData();
                if(list != null && list.size() > 0){
                    // While firstRequest is true, every non-empty feed result starts a local list
                    // request.
                    if(firstRequest){
                        requestLocalList();
                    }
                    for(ToutiaoListModel.Data d : list){
                        long ad_id = d.getAd_id();
                        // Items with a non-zero ad_id are ads; their display time is stamped now,
                        // so a later click can report how long they were shown, and a show report
                        // goes out at once.
                        if(ad_id != 0){
                            d.settDisplayTime(System.currentTimeMillis());
                            reportClick(d,true);
                        }
                    }
                    mAdapter.setToutiaoList(list);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // An empty result turns off footer loading until the next header refresh turns
                    // it back on.
                    mListView.needToRefreshOnFooter(false);
                }

                break;
            case REQUEST_LOCAL_LIST:
                InfoListResultData localData = (InfoListResultData) engine.getResultData();

                if (localData.getErrorCode() == 0) {
                    List<InformationModel> infoList = localData.getInfos();
                    if(infoList != null && infoList.size() > 0) {
                        firstRequest = false;
                        mAdapter.setLocalList(infoList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

        }
    }

    @Override
    public void onTaskRunError(int tag) {
        // The tag is not checked: any failure before the local list has loaded replaces the screen
        // with the retry view, and later failures close the active spinner and show a toast.
        if(firstRequest){
            showErrorView(false,-1);
        }else{
            if (mIsFooterRefresh) {
                mListView.footerRefreshError();
                mIsFooterRefresh = false;
            }
            if (mIsHeaderRefresh) {
                mListView.headerRefreshingCompleted();
                mIsHeaderRefresh = false;
            }
            Toast.makeText(mActivity, R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    /**
     * Builds the query string for a show or click report. News items (ad_id 0) send only group id,
     * type and category; ads also send time, stored IP, user agent, device id, log_extra, label
     * and ad id.
     */
    private void reportClick(ToutiaoListModel.Data model,boolean ifShow){
        StringBuffer parmeter = new StringBuffer();
        long ad_id = model.getAd_id();
        parmeter.append("&group_id=").append(model.getGroup_id());
        parmeter.append("&type=").append(ad_id == 0 ? "news" : "ad");
        if(ad_id == 0){
            parmeter.append("&category=").append("news_car");
        }else{
            parmeter.append("&client_at=").append(StringUtil.getSecondTimestamp());
            SharedPreferences sp = mActivity.getSharedPreferences("home_setting",Context.MODE_PRIVATE);
            String client_ip = sp.getString("ip","");
            parmeter.append("&client_ip=").append(client_ip);
            // Only clicks carry show_time, in milliseconds since display. Example: a click 1500 ms
            // after display reports 4000, because anything up to 3000 is raised to 4000; 5200 is
            // sent as 5200.
            if(!ifShow){
                long showTime = System.currentTimeMillis() - model.getDisplayTime();
                if(showTime <= 3000)
                    showTime = 4000;
                parmeter.append("&show_time=").append(showTime);
            }
            String log_extra = "";

            try {
                log_extra = URLEncoder.encode(model.getLog_extra(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parmeter.append("&ua=").append(ua);
            parmeter.append("&pdid=").append(NetTools.getIMEI(mActivity));
            parmeter.append("&device_type=").append("andriod");
            parmeter.append("&log_extra=").append(log_extra);
            parmeter.append("&label=").append(ifShow ? "show" : "click");
            parmeter.append("&ad_id=").append(ad_id);
        }

        ToutiaoClickEngine engine = new ToutiaoClickEngine(nonce,timestamp,signature,partner,Token,parmeter.toString());
        NetTask netTask = new NetTask(mActivity, engine, REQUEST_CLICK);
        // With no listener the report's outcome is ignored, so REQUEST_CLICK never reaches the
        // success or error callbacks.
        netTask.setListener(null);
        new Thread(netTask).start();
    }

}
