/*
 * Shows a paged list of oil card recharge records. initData loads page 1, a footer pull moves to
 * the next page and appends it, and a header pull goes back to page 1 and replaces the list. Every
 * request is a NetTask with tag 0 started on a new thread, and any earlier task is cancelled
 * first. The success callback reads the load_refersh and load_more flags to decide whether to
 * replace or append adapter data. It then turns footer loading on only while the result reports
 * more data.
 */
package com.android.cheyooh.activity.oilcard;

import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.oilcard.OilCardRecordAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.oilcard.OilCardRecordsNetEngine;
import com.android.cheyooh.network.resultdata.oilcard.OilCardRecordsResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 *
 * <p>加油卡充值记录界面</p>
 */
public class OilCardRechargeRecordActivity extends BaseActivity implements NetTask.NetTaskListener,
        TitleBarLayout.TitleBarListener, RefreshingListener, LoadingView.IReloadDataDelegate {

    // 加油卡充值记录列表
    PullToRefreshListView recordListView;
    // 加油卡充值记录列表适配器
    OilCardRecordAdapter oilCardRecordAdapter;
    // 加油卡充值记录数据
    OilCardRecordsResultData recordResultData;
    // 加油卡充值记录请求任务
    NetTask oilNetTask;
    // 加载数据界面
    LoadingView waitView;

    // 当前页标识
    private int currentPage = 1;
    /**
     * Each flag is set just before a request and cleared by the success handler. load_refersh
     * means the adapter data is replaced, and load_more means the page is appended.
     */
    private boolean load_refersh = false;
    private boolean load_more = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_oilcard_recharge_record;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        recordListView = (PullToRefreshListView)findViewById(R.id.oil_record_list);
        oilCardRecordAdapter = new OilCardRecordAdapter(mContext);
        recordListView.setAdapter(oilCardRecordAdapter);
        // Footer loading starts on and header pull starts off. After each successful page, the
        // footer setting is replaced by hasMoreData.
        recordListView.needToRefreshOnFooter(true);
        recordListView.needToRefreshOnHeader(false);
        recordListView.setRefreshListener(this);

        // The loading view covers the root view and uses this activity as its reload delegate. It
        // stays visible until the first successful response hides it.
        waitView = new LoadingView(mContext, getRootView(), this);
        waitView.showLoadingView();
    }

    @Override
    protected void initTitle() {
        TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
        title.setTitleBarListener(this);
    }

    @Override
    protected void initData() {
        load_refersh = true;
        startNetOilRecord();
    }

    // 网络请求记录
    private void startNetOilRecord() {
        // Only one task reference is kept, so any previous task is cancelled before the field is
        // overwritten.
        if (oilNetTask != null) {
            oilNetTask.cancel();
        }
        // The engine takes currentPage when it is built, so callers must change currentPage before
        // calling this, as both refresh handlers do.
        OilCardRecordsNetEngine netEngine = new OilCardRecordsNetEngine(mContext, currentPage);
        oilNetTask = new NetTask(mContext, netEngine, 0);
        oilNetTask.setListener(this);
        new Thread(oilNetTask).start();
    }

    /**
     * Tag 0 is the records request. An empty or null first page shows the empty view; an empty
     * later page only completes the footer pull.
     */
    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        // The loading view is hidden on every successful response, including footer pages.
        if (waitView != null) {
            waitView.hideLoadingView();
        }
        switch (tag) {
            case 0:
                recordResultData = (OilCardRecordsResultData) engine.getResultData();
                if (!load_more && (recordResultData.getOilLinkModels() == null
                        || recordResultData.getOilLinkModels().size() <= 0)) {
                    waitView.showEmptyView(getString(R.string.oil_card_recharge_no_record), R.drawable.no_order);
                    return;
                }
                // If both flags are already false, for example when a second response arrives
                // after a flag was cleared, neither branch runs and only the footer setting below
                // is updated.
                if (load_refersh) {
                    oilCardRecordAdapter.setModelList(recordResultData.getOilLinkModels());
                    recordListView.headerRefreshingCompleted();
                    load_refersh = false;
                }

                if (load_more) {
                    oilCardRecordAdapter.addModelList(recordResultData.getOilLinkModels());
                    recordListView.footerRefreshingCompleted();
                    load_more = false;
                }
                // Example: a last page that reports hasMoreData false turns footer pulling off, so
                // no page beyond it is requested.
                recordListView.needToRefreshOnFooter(recordResultData.hasMoreData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskRunError(int tag) {

    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onHeaderRefreshing() {
        // A header refresh restarts paging at 1, and its response replaces the whole list.
        currentPage = 1;
        load_refersh = true;
        startNetOilRecord();

    }

    @Override
    public void onFooterRefreshing() {
        // The page number advances before the request, so a pull from page 1 asks for page 2.
        currentPage++;
        load_more = true;
        startNetOilRecord();
    }
}
