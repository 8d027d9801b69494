/*
 * Queries the traffic violations of one car in one city and shows them as a page inside
 * TrafficViolationQueryActivity. onCreateView inflates the page once, and initData starts a
 * WZWebQueryTask. Every web outcome except a network error or a captcha leads to queryNew, which
 * runs a server query on a NetTask thread. onTaskRunSuccessful then routes the result by tag to
 * the list, to an error view or to the agency order screen. The car, city, cache strategy,
 * tmbSite, requestID and mData are shared across these steps, and onAttach must run before
 * onCreateView because initData reads the host activity.
 */
package com.android.cheyooh.fragment.violate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.adapter.TrafficViolationDetailAdapter;
import com.android.cheyooh.breakrules.query.TrafficViolationQueryNewNetEngine;
import com.android.cheyooh.breakrules.query.WZWebQueryTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.NetCacheStrategy.CacheStrategy;
import com.android.cheyooh.network.engine.violate.TrafficViolationQueryNetEngine;
import com.android.cheyooh.network.engine.violate.WzAgencyNetEngine;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.network.resultdata.violate.TrafficViolationQueryResultData;
import com.android.cheyooh.network.resultdata.violate.WzAgencyResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.IntegralUtils;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.RemindUtil;
import com.android.cheyooh.util.ToastUtil;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.pull.PullLinearLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for agency checkbox changes in the adapter, NetTask callbacks, list
 * item clicks, list pull-to-refresh and view clicks, so every callback works on the same fields.
 */
public class WzQueryByCityFragment extends Fragment implements TrafficViolationDetailAdapter.AgencyChangeListener,
		NetTask.NetTaskListener, AdapterView.OnItemClickListener, RefreshingListener, View.OnClickListener {

	/**
	 * Bundle keys read in onActivityResult from the edit-car result; FROM carries one of the
	 * FROM_* codes into mFrom.
	 */
	public static final String EXTRA_KEY_USER_CAR = "user_car";
	public static final String FROM = "from";
	/**
	 * Origin codes stored in mFrom; querySuccess and queryFail choose their analytics event from
	 * them, and FROM_HOME is the default.
	 */
	public static final int FROM_HOME = 0x0000;
	public static final int FROM_ADD = 0x0001;
	public static final int FROM_EDIT = 0x0002;
	public static final int FROM_CITY_SWITCH = 0x0003;
	/**
	 * Argument keys under which initData reads the city and this page's position.
	 */
	public static String CURRENT_FRAG_POSITION = "current_position";
	public static String CURRENT_FRAG_CITY = "current_city";
	private PullToRefreshListView mListView;
	private TrafficViolationQueryActivity mActivity;
	private CityMuchModels.City mCity;

	/**
	 * Both flags are passed unchanged to the query engines; nothing in this class assigns other
	 * values to mNeedSynCar or mNeedChannelStatistics.
	 */
	private static final int UN_NEED_CHANNEL_STATISTICS = 0;
	private static final int UN_NEED_SYN_CAR = 0;

	/**
	 * Cache policy attached to every query engine by doQuery; initData creates it with a 180000 ms
	 * (3 minute) lifetime, and its cache file is deleted before a list pull-to-refresh and after a
	 * car edit.
	 */
	private CacheStrategy cStrategy;

	/**
	 * Root view, inflated on the first onCreateView and returned again on later calls.
	 */
	private View mView;

	private PullLinearLayout pullView;
	private ImageView tipImage;
	private TextView tipText;

	private TrafficViolationDetailAdapter mAdapter;
	private UserCarInfo mCurrentCar;
	private CaptchaDialog mCaptchaDialog;
	private TextView queryTip;
	private View agencyPayLayout;
	private TextView agencyCount;
	Button agencyPayBtn;
	private TextView agencyTotal;
	/**
	 * Number of violations selected for agency payment and the sum of their penalty plus fee; the
	 * adapter callback changes them and clamps both at zero when subtracting.
	 */
	protected int payCount = 0;
	protected int payTotal = 0;
	/**
	 * Violation list from the last successful query; it is null until then and replaced by each
	 * result.
	 */
	private List<TrafficViolation> mData;
	private int mFrom = FROM_HOME;
	/**
	 * Index of this page, passed back to the activity together with the violation totals.
	 */
	private int currentPosition = 0;
	private int mNeedSynCar = UN_NEED_SYN_CAR;
	private int mNeedChannelStatistics = UN_NEED_CHANNEL_STATISTICS;
	/**
	 * Every NetTask started here, so onDestroy can detach and cancel the ones still running;
	 * entries stay in the list after they finish.
	 */
	private ArrayList<NetTask> task = new ArrayList<NetTask>();
	/**
	 * Non-null only while the edit-car prompt exists; setUserVisibleHint shows or hides it
	 * together with the page.
	 */
	private TextDialog editDialog = null;
	private Handler mHandler = new Handler();
	private WZWebQueryTask wzTask;
	/**
	 * Request id from the last violation result, sent by requestWzAgency; it stays empty until a
	 * query succeeds.
	 */
	private String requestID = "";
	/**
	 * Tags that route NetTask callbacks: all three query engines run under TAG_TRAFFIC_QUERY, and
	 * the agency request runs under TAG_WZ_AGENCY.
	 */
	private static final int TAG_TRAFFIC_QUERY = 0x0000;
	private static final int TAG_INSURANCE_ESTIMATE = 0x0001;
	private static final int TAG_WZ_AGENCY = 0x0002;
	private static final int WZ_AGENCY_REQUEST_CODE = 0x0002;
	/**
	 * Site value from the last result. While the page is visible, a non-empty value makes the
	 * activity add its navigation entry and an empty value removes it.
	 */
	private String tmbSite;
	/**
	 * Last value passed to setUserVisibleHint; dialogs and the navigation site are only put on
	 * screen while it is true.
	 */
	boolean isThisVisibleToUser = false;

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = (TrafficViolationQueryActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating and the first query happen only once. Later calls, for example when a pager
		// recreates the page, reuse the same view, list and running query.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_violate_query, null);
			initViews();
			initData();
		}

		// A reused view may still hang on its previous parent. Detaching it avoids the
		// IllegalStateException Android throws when a view that already has a parent is added
		// again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isThisVisibleToUser = isVisibleToUser;
		if (null != mCaptchaDialog) {
			if (isVisibleToUser) {
				mCaptchaDialog.show();
			} else {
				mCaptchaDialog.dismiss();
			}
		}
		if (null != editDialog) {
			if (isVisibleToUser) {
				editDialog.show();
			} else {
				editDialog.dismiss();
			}
		}
		if (isVisibleToUser && mActivity != null) {
			if (!TextUtils.isEmpty(tmbSite)) {
				mActivity.setTmbSite(tmbSite);
				mActivity.addNavigationTmbSite();
			} else {
				mActivity.removeNavigationTmbSite();
			}
		}
	}

	/**
	 * Binds the agency pay bar and the list. The adapter is built with mData, which is still null
	 * here, and the list only receives the adapter once a non-empty result arrives. Only header
	 * pull-to-refresh is enabled.
	 */
	private void initViews() {
		initLoadingView();
		agencyPayLayout = mView.findViewById(R.id.layout_agency_fee_count);
		agencyCount = (TextView) agencyPayLayout.findViewById(R.id.agency_count);
		agencyTotal = (TextView) agencyPayLayout.findViewById(R.id.agency_fee_total);
		agencyPayBtn = (Button) agencyPayLayout.findViewById(R.id.agency_go_pay);
		agencyPayBtn.setOnClickListener(this);

		mAdapter = new TrafficViolationDetailAdapter(mActivity, mData);
		mAdapter.setAgencyChangeListener(this);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_to_refresh_listview);

		mListView.setOnItemClickListener(this);
		mListView.setRefreshListener(this);
		mListView.needToRefreshOnFooter(false);
		mListView.needToRefreshOnHeader(true);
		mListView.setDivider(null);
		mView.findViewById(R.id.traffic_agency).setOnClickListener(this);
	}

	private void initLoadingView() {
		this.pullView = (PullLinearLayout) mView.findViewById(R.id.pull_to_refresh_view);
		// The tip layout has its own pull-to-refresh that calls reload, so the user can retry from
		// an error or empty state while the list is hidden.
		pullView.setPullRefreshingListener(new RefreshingListener() {
			@Override
			public void onHeaderRefreshing() {
				reload();
			}

			@Override
			public void onFooterRefreshing() {

			}
		});
		this.tipImage = (ImageView) mView.findViewById(R.id.tipImage);
		this.tipText = (TextView) mView.findViewById(R.id.tipText);
		this.queryTip = (TextView) mView.findViewById(R.id.queryTip);
	}

	/**
	 * Arguments must hold the city, because wzWebQuery calls mCity.getName() right away. A missing
	 * bundle leaves mCity null and currentPosition at 0.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			mCity = (CityMuchModels.City) bundle.getSerializable(CURRENT_FRAG_CITY);
			currentPosition = bundle.getInt(CURRENT_FRAG_POSITION);
		}
		mCurrentCar = mActivity.getCarInfo();
		cStrategy = new CacheStrategy(true);
		// 180000 ms equals 3 minutes.
		cStrategy.setCacheTime(180000L);
		wzWebQuery();
		showWaiting();
	}

	/**
	 * Creates the web task only once, starts it with the city name and the car's lpn, vin and vfn,
	 * and then attaches a fresh listener.
	 */
	private void wzWebQuery() {
		if (wzTask == null) {
			wzTask = new WZWebQueryTask(getActivity());
		}
		wzTask.initWebQuery(mCity.getName(), mCurrentCar.getLpn(), mCurrentCar.getVin(), mCurrentCar.getVfn());
		setWZWebQueryListener();
	}

	private void setWZWebQueryListener() {
		// Each web outcome except a captcha or a network error ends in queryNew. The web result
		// string is passed along, or an empty string when the web step failed or was skipped.
		wzTask.setWZWebQueryListener(new WZWebQueryTask.WZWebQueryListener() {
			@Override
			public void onQueryResult(String result) {
				LogUtil.i("TrafficViolationQueryNetEngine", "----->onQueryResult:" + result);
				queryNew(result);
			}

			@Override
			public void onQueryError(int errorCode, String errorMsg) {
				LogUtil.i("TrafficViolationQueryNetEngine", "----->onQueryError" + errorCode + ": " + errorMsg);
				// Error codes -1 and -2 stop here with the network error view. Any other code, for
				// example 3, falls back to queryNew("").
				if (errorCode != -2 && errorCode != -1) {
					queryNew("");
				} else {
					stopPullViewRefresh();
					showErrorView("网络异常，请稍后再试", "-1");
				}
			}

			@Override
			public void onJumpOverProcess() {
				LogUtil.i("TrafficViolationQueryNetEngine", "----->onOldProcess");
				queryNew("");
			}

			@Override
			public void onCaptcha(Bitmap bitmap) {
				LogUtil.i("TrafficViolationQueryNetEngine", "----->onCaptcha");
				handleCaptchaResultData(bitmap);
			}
		});
	}

	/**
	 * Shows the loading view at once and posts the restart through mHandler instead of running it
	 * inside the pull callback. It reuses the existing web task, and otherwise builds one along
	 * with its listener.
	 */
	private void reload() {
		showWaiting();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (wzTask != null) {
					wzTask.initWebQuery(mCity.getName(), mCurrentCar.getLpn(), mCurrentCar.getVin(), mCurrentCar.getVfn());
				} else {
					wzWebQuery();
				}
			}
		});
	}

	/**
	 * Hides the list and the query tip, and shows the tip area with the loading text and the
	 * spinning image.
	 */
	private void showWaiting() {
		mListView.setVisibility(View.GONE);
		pullView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(R.string.wz_query_loading_text);
		queryTip.setVisibility(View.GONE);
		startImageLoadAnim();
	}

	private void startImageLoadAnim() {
		// The animation resource is set as the background and then started; getBackground must
		// return an AnimationDrawable, or the cast throws.
		tipImage.setBackgroundResource(R.anim.wz_query_loading_progress_round);
		AnimationDrawable animationDrawable = (AnimationDrawable) tipImage.getBackground();
		animationDrawable.start();
	}

	/**
	 * Serves both empty results and errors. A null text falls back to the no-violation string.
	 * queryTip is shown only for error code "0", which the empty-success path and the two
	 * captcha-cancel paths pass. The tip area stays visible with the animation stopped.
	 */
	private void showNoViolation(String text, String mErrorCode) {
		if (null == text) {
			text = getResources().getString(R.string.wz_query_no_violation);
		}
		mListView.setVisibility(View.GONE);
		stopWaitAnim();
		tipText.setText(text);
		if ("0".equals(mErrorCode)) {
			queryTip.setVisibility(View.VISIBLE);
		} else {
			queryTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the loading area, shows the list and, when the page is visible, pushes a non-empty
	 * tmbSite to the activity.
	 */
	private void showQueryData() {
		hideWaitView();
		mListView.setVisibility(View.VISIBLE);
		if (isThisVisibleToUser && !TextUtils.isEmpty(tmbSite)) {
			mActivity.setTmbSite(tmbSite);
			mActivity.addNavigationTmbSite();
		}
	}

	private void showErrorView(int textId, String mErrorCode) {
		showErrorView(getString(textId), mErrorCode);
	}

	private void showErrorView(String text, String mErrorCode) {

		showNoViolation(text, mErrorCode);
	}

	/**
	 * Every error view goes through showNoViolation; this form also opens the edit-car prompt when
	 * showEdit is true.
	 */
	private void showErrorView(String text, String mErrorCode, boolean showEdit) {

		showNoViolation(text, mErrorCode);
		if (showEdit) {
			showEditDialog(text);
		}
	}

	/**
	 * Cancel drops the prompt, and Edit opens EditCarActivity before dropping it. Both clear
	 * editDialog, so setUserVisibleHint stops showing it again. When the page is hidden, the
	 * prompt is shown later by setUserVisibleHint.
	 */
	private void showEditDialog(String text) {
		if (getActivity() == null) {
			return;
		}
		editDialog = new TextDialog(getActivity());
		editDialog.setCanceledOnTouchOutside(false);

		editDialog.showTitle(R.string.tip);
		editDialog.setContent(text);
		editDialog.showButton1(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editDialog != null) {
					editDialog.dismiss();
					editDialog = null;
				}
			}
		});
		editDialog.showButton2(R.string.edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editDialog != null) {
					editCar();
					editDialog.dismiss();
					editDialog = null;
				}
			}
		});
		if (isThisVisibleToUser && editDialog != null) {
			editDialog.show();
		}

	}

	private void hideWaitView() {
		stopWaitAnim();
		pullView.setVisibility(View.GONE);
	}

	/**
	 * Replacing the animated background with the static first frame is what stops the spinning
	 * image.
	 */
	private void stopWaitAnim() {
		tipImage.setBackgroundResource(R.drawable.wz_query_loading_progress1);
	}

	/**
	 * Builds the server engine from the activity's current car and this city, and points the cache
	 * strategy at that engine's base url before running it.
	 */
	private void query() {
		TrafficViolationQueryNetEngine netEngine = new TrafficViolationQueryNetEngine(mActivity,
				mActivity.getCarInfo(), mCity, mNeedSynCar, mNeedChannelStatistics);
		LogUtil.e("TrafficViolationQueryNetEngine", mCity.getName());
		cStrategy.setmBaseUrl(netEngine.getBaseUrl(mActivity));
		doQuery(netEngine);
	}

	/**
	 * Same as query, but the engine also carries webResult. The car is taken from
	 * mActivity.getCarInfo() on each call, not from mCurrentCar.
	 */
	private void queryNew(String webResult) {
		TrafficViolationQueryNewNetEngine netEngine = new TrafficViolationQueryNewNetEngine(mActivity, mActivity.getCarInfo(), mCity, mNeedSynCar,
				mNeedChannelStatistics, webResult);
		LogUtil.e("TrafficViolationQueryNetEngine", mCity.getName());
		cStrategy.setmBaseUrl(netEngine.getBaseUrl(mActivity));
		doQuery(netEngine);
	}

	/**
	 * Uses the engine's url-plus-captcha constructor. The cache strategy's base url is not changed
	 * here.
	 */
	private void queryByCaptcha(String requestUrl, String captcha) {
		BaseNetEngine netEngine = new TrafficViolationQueryNetEngine(mActivity, requestUrl, captcha);
		doQuery(netEngine);
	}

	/**
	 * Shared launcher for every query engine. It records an integral event, attaches cStrategy,
	 * runs a NetTask tagged TAG_TRAFFIC_QUERY on a new thread and keeps it in task. Results arrive
	 * through the onTaskRun* callbacks.
	 */
	private void doQuery(BaseNetEngine netEngine) {
		IntegralUtils.addIntegral(getActivity(), null, IntegralEvent.query_quotes);
		netEngine.setCacheStrategy(cStrategy);
		NetTask mNetTask = new NetTask(mActivity, netEngine, TAG_TRAFFIC_QUERY);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
		task.add(mNetTask);
	}

	/**
	 * 停止网络请求
	 */
	@Override
	public void onDestroy() {
		// The listener is cleared before cancel, so a task cancelled here calls nothing back after
		// destruction; finished tasks are skipped.
		for (int i = 0; i < task.size(); i++) {
			NetTask netTask = task.get(i);
			if (netTask != null && netTask.isTaskRunning()) {
				netTask.setListener(null);
				netTask.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onTaskRunSuccessful(int taskTag, BaseNetEngine netEngine) {
		switch (taskTag) {
			case TAG_TRAFFIC_QUERY:
				// Both pull views are ended first, whatever the server answered.
				mListView.headerRefreshingCompleted();
				stopPullViewRefresh();
				RemindUtil.setQueryWZSuccess(mActivity);
				BaseResultData resultData = netEngine.getResultData();
				// A non-zero server code shows its tip. When the deal status also starts with
				// "103", the user is offered a car edit, so code 5 with status "1031" leads to
				// showErrorView(tip, "5", true).
				if (resultData.getErrorCode() != 0) {
					String mDealStatus = "";
					if (resultData instanceof TrafficViolationQueryResultData) {
						mDealStatus = ((TrafficViolationQueryResultData) resultData).getDealStatus();
					}
					String text = resultData.getErrorTip();

					if (mDealStatus != null && mDealStatus.startsWith("103")) {
						showErrorView(text, "" + resultData.getErrorCode(), true);
					} else {
						showErrorView(text, "" + resultData.getErrorCode());
					}
					MobclickAgent.onEvent(mActivity, "z1_3_4_2", mCity.getName());

				} else {
					mActivity.setCanBackUpdate();
					dispatchResultData(resultData);

					// The stored car is looked up by the lpn of the first violation, and a
					// non-null result of getHasChangedCarinfo is written back.
					if (mData != null && mData.size() > 0) {
						//更新汽车数据
						UserCarInfo carInfo = UserCarInfo.GetUserCarInfoByLpn(mActivity, mData.get(0).getLpn());
						carInfo = UserCarInfo.getHasChangedCarinfo(carInfo, mData);
						if (carInfo != null) {
							carInfo.updateCarInfo(mActivity);
						}
					}

					//代办按钮始终隐藏
					resultData.setCanAgency(false);
					if (resultData.isCanAgency() && mData != null && mData.size() > 0) {
						setAgencyBtnState(View.VISIBLE);
					} else {
						setAgencyBtnState(View.GONE);
					}
				}
				break;
			case TAG_INSURANCE_ESTIMATE:

				break;
			case TAG_WZ_AGENCY:
				// The loading dialog opened by requestWzAgency is closed in this case, in
				// onTaskRunError and in onTaskRunCanceled.
				LoadingDialog.hideLoadingDialog();
				WzAgencyResultData wzAgencyResultData = (WzAgencyResultData) netEngine.getResultData();
				// On a server error the tip is shown, or a fallback text when the tip is null. On
				// success the confirm-order screen opens, and the violations are sorted and passed
				// only when there are any.
				if (wzAgencyResultData.getErrorCode() != 0 && mActivity != null) {
					if (wzAgencyResultData.getErrorTip() == null) {
						ToastUtil.showToast(mActivity, "获取违章代办信息异常");
					} else {
						ToastUtil.showToast(mActivity, wzAgencyResultData.getErrorTip());
					}
				} else {
					ArrayList<TrafficViolation> agencyVioloations = wzAgencyResultData.getTrafficVioloations();
					Intent agencyIntent = new Intent(mActivity, ViolateAgencyConfirmOrderActivity.class);
					if (agencyVioloations != null && agencyVioloations.size() > 0) {
						Collections.sort(agencyVioloations, new ViolationComparator());
						agencyIntent.putExtra(ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE, agencyVioloations);
						startActivity(agencyIntent);
					} else {
						// 选中一条违章数据都没有的情况
						startActivity(agencyIntent);
					}
				}
				break;
			default:
				ToastUtil.showToast(mActivity, R.string.no_wz_or_tcb_not_found);
				break;
		}
	}

	@Override
	public void onTaskRunError(int taskTag) {
		if (taskTag == TAG_WZ_AGENCY) {
			LoadingDialog.hideLoadingDialog();
			ToastUtil.showToast(mActivity, "网络异常，请稍后再试");
		} else {
			stopPullViewRefresh();
			showErrorView("网络异常，请稍后再试", "-1");
		}
	}

	@Override
	public void onTaskRunCanceled(int taskTag) {
		if (taskTag != TAG_WZ_AGENCY) {
			stopPullViewRefresh();
		} else {
			LoadingDialog.hideLoadingDialog();
		}
	}

	private void stopPullViewRefresh() {
		if (pullView != null) {
			pullView.stopRefresh();
		}
	}

	@Override
	public void onHeaderRefreshing() {
		if (cStrategy != null) {
			cStrategy.deleteCahceFile();
		}
		setAgencyBtnState(View.GONE);
		MobclickAgent.onEvent(mActivity, "z1_3_4_5");
		reload();
	}

	@Override
	public void onFooterRefreshing() {

	}

	/**
	 * Returns true when the user is logged in. Otherwise it shows a dialog whose OK starts the
	 * login screen with request code 1 and "forward" 4, and returns false. onActivityResult
	 * continues the agency request when that screen returns -4.
	 */
	private boolean isLogin() {
		if (!UserInfo.isLogin(mActivity)) {
			DialogUtils.showTwoButtonDialog(mActivity, mActivity.getResources().getString(R.string.login_prompt), mActivity
							.getResources().getString(android.R.string.ok),
					mActivity.getResources().getString(android.R.string.cancel), new DialogUtils.OnButtonClickListener() {
						@Override
						public void confirmClick() {
							Bundle bundle = new Bundle();
							bundle.putInt("forward", 4);
							Intent intent = new Intent(getActivity(), UserLoginActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}

						@Override
						public void cancleClick() {

						}
					});
			return false;
		}
		return true;
	}

	/**
	 * Opens a loading dialog and fetches the agency items for requestID on a background NetTask
	 * tagged TAG_WZ_AGENCY.
	 */
	private void requestWzAgency() {
		LoadingDialog.createLoadingDialog(mActivity);
		WzAgencyNetEngine wzAgencyNetEngine = new WzAgencyNetEngine(requestID);
		NetTask mNetTask = new NetTask(mActivity, wzAgencyNetEngine, TAG_WZ_AGENCY);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
		task.add(mNetTask);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.traffic_agency:
				if (isLogin()) {
					requestWzAgency();
					TitleBarLayout titleBarLayout = (TitleBarLayout) getActivity().findViewById(R.id.title_layout);
					String title = titleBarLayout.getTitleText();
					if (!TextUtils.isEmpty(title)) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The first two characters of the title bar text go into the analytics
						// map; a title "AB1234" gives "AB". A non-empty title shorter than two
						// characters makes substring throw.
						map.put("lpn", title.substring(0, 2));
						MobclickAgent.onEvent(mActivity, "1_9_0_1", map);
					}
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
			Bundle bundle = data.getExtras();
			UserCarInfo userCar = (UserCarInfo) bundle.getSerializable(EXTRA_KEY_USER_CAR);
			mFrom = bundle.getInt(FROM);
			if (userCar != null) {
				mCurrentCar = userCar;
				showWaiting();
				if (null != cStrategy) {
					cStrategy.deleteCahceFile();
				}
				reload();
			}
		} else if (resultCode == -4 && requestCode == 1) {
			Intent sendIntent = new Intent();
			sendIntent.setAction("ccom.android.cheyooh.SING_SUCCESS");
			sendIntent.putExtra("send_from", "WzQueryByCityFragment");
			mActivity.sendBroadcast(sendIntent);
			requestWzAgency();
		}
	}

	/**
	 * Opens the car editor with this city and car; its result comes back to onActivityResult under
	 * request code 1003.
	 */
	private void editCar() {
		if (getActivity() == null) {
			return;
		}
		Intent editCarInfoIntent = new Intent(mActivity, EditCarActivity.class);
		editCarInfoIntent.putExtra("query_city", mCity);
		editCarInfoIntent.putExtra("car", mCurrentCar);
		startActivityForResult(editCarInfoIntent, 1003);
	}

	private void setAgencyBtnState(int state) {
		mView.findViewById(R.id.traffic_agency).setVisibility(state);
	}

	/**
	 * Only TrafficViolationQueryResultData is handled; any other result type is ignored.
	 */
	private void dispatchResultData(BaseResultData resultData) {
		if (resultData instanceof TrafficViolationQueryResultData) {
			TrafficViolationQueryResultData data = (TrafficViolationQueryResultData) resultData;
			handleTrafficViolationQueryResultData(data);
			MobclickAgent.onEvent(mActivity, "z1_3_4_1", mCity.getName());
		}
	}

	/**
	 * A null bitmap means there is no captcha to show, so the network error view appears.
	 * Otherwise a dialog is built. Confirm sends the text to wzTask, and its outcome returns
	 * through the web listener. Cancel, or backing out, ends with the query-cancelled view and
	 * code "0".
	 */
	private void handleCaptchaResultData(final Bitmap bitmap) {
		if (bitmap == null) {
			showErrorView("网络异常，请稍后再试", "-1");
		} else {
			mCaptchaDialog = new CaptchaDialog(mActivity);
			if (bitmap != null) {
				mCaptchaDialog.setCaptchaImage(bitmap);
			}
			mCaptchaDialog.setTitle(mActivity.getString(R.string.input_captcha));
			mCaptchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					queryCancel();
					if (mCaptchaDialog != null) {
						mCaptchaDialog.dismiss();
						mCaptchaDialog = null;
					}
					if (bitmap != null) {
						wzTask.cancelQuery();
					}
					showErrorView(mActivity.getString(R.string.query_canceled), "0");
					stopPullViewRefresh();
				}
			});
			mCaptchaDialog.showLeftButton(mActivity.getString(R.string.confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCaptchaDialog != null) {
						String captcha = mCaptchaDialog.getInputWords();
						// Empty input keeps the dialog open and shows a toast instead of sending
						// anything.
						if (captcha == null || captcha.length() == 0) {
							ToastUtil.showToast(mActivity, R.string.input_captcha, Toast.LENGTH_LONG);
						} else {
							if (bitmap != null) {
								wzTask.startWebQuery(captcha);
							}
							showWaiting();
							MobclickAgent.onEvent(mActivity, "z1_3_4_4", "确定");
							if (mCaptchaDialog != null) {
								mCaptchaDialog.dismiss();
								mCaptchaDialog = null;
							}
						}
					}
				}
			}).showRightButton(mActivity.getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					queryCancel();
					if (mCaptchaDialog != null) {
						mCaptchaDialog.dismiss();
						mCaptchaDialog = null;
					}
					showErrorView(R.string.query_canceled, "0");
					stopPullViewRefresh();
				}
			});

			// If the page is hidden or the activity is destroyed, the dialog is dismissed but kept
			// in mCaptchaDialog, so setUserVisibleHint can show it later.
			if (!mActivity.isDestroyed && isThisVisibleToUser && mCaptchaDialog != null && !mCaptchaDialog.isShowing()) {
				mCaptchaDialog.show();
			} else {
				mCaptchaDialog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items that are not a TrafficViolation are ignored; a violation opens the detail map
		// screen with the city name.
		Object obj = parent.getAdapter().getItem(position);
		MobclickAgent.onEvent(mActivity, "z1_3_4_8");
		if (obj instanceof TrafficViolation) {
			TrafficViolation model = (TrafficViolation) obj;
			if (model != null) {
				Intent i = new Intent(mActivity, ViolateDetailMapActivity.class);
				i.putExtra("city", mCity.getName());
				i.putExtra("violation_model", model);
				startActivity(i);
			}
		}
	}

	/**
	 * Stores the request id, the site and the list. A non-empty list is shown, summed and reported
	 * to the activity for this page. With violations of penalty 200 and 100 and points 3 and 0, it
	 * calls setWzInfoAtPos(pos, 2, 300, 3). mData is then sorted in place.
	 */
	private void handleTrafficViolationQueryResultData(TrafficViolationQueryResultData data) {
		requestID = data.getRequestId();
		tmbSite = data.gettmbSite();
		mData = data.getTrafficViolationList();
		if (null == mData || mData.size() == 0) {
			showNoViolation(data.getErrorTip(), "" + data.getErrorCode());
		} else {
			mListView.setAdapter(mAdapter);
			mAdapter.setList(mData);
			showQueryData();
			int totalPoint = 0;
			int totalPenalty = 0;
			for (TrafficViolation violation : mData) {
				totalPenalty += violation.getPenalty();
				totalPoint += violation.getPoints();
			}
			mActivity.setWzInfoAtPos(currentPosition, mData.size(), totalPenalty, totalPoint);
			Collections.sort(mData, new ViolationComparator());
		}
		// Reached for both empty and non-empty results, so the success event fires in both cases.
		querySuccess();
	}

	private void queryCancel() {
		MobclickAgent.onEvent(mActivity, "z1_3_4_4", "取消");
	}

	/**
	 * Edit and home origins send an event, while add and city switch send none.
	 */
	public void queryFail() {
		String umeng_event = null;
		if (mFrom == FROM_ADD) {
			umeng_event = null;
		} else if (mFrom == FROM_EDIT) {
			umeng_event = "1_7_1_6_1";
		} else if (mFrom == FROM_CITY_SWITCH) {
			umeng_event = null;
		} else {
			umeng_event = "1_5_1";
		}
		if (null != umeng_event) {
			MobclickAgent.onEvent(mActivity, umeng_event);
		}
	}

	private void querySuccess() {
		String umeng_event = null;
		if (mFrom == FROM_ADD) {
		} else if (mFrom == FROM_EDIT) {
			umeng_event = "1_7_1_6_1";
		} else if (mFrom == FROM_CITY_SWITCH) {
		} else {
			umeng_event = "1_5_1";
		}
		if (null != umeng_event) {
			MobclickAgent.onEvent(mActivity, umeng_event);
		}
	}

	@Override
	public void OnAgencyFeeChangeListener(boolean isAdd, TrafficViolation violationDetail) {
		if (isAdd) {
			payCount++;
			payTotal += violationDetail.getPenalty();
			payTotal += violationDetail.getFee();
		} else {
			payCount--;
			if (payCount <= 0) {
				payCount = 0;
			}
			payTotal -= violationDetail.getPenalty();
			payTotal -= violationDetail.getFee();
			if (payTotal <= 0) {
				payTotal = 0;
			}
		}
		showPayInfo();
	}

	private void showPayInfo() {
		// Colours the text red from index 2 to one character before its end, so a 6-character text
		// gets the span 2 to 5. Either formatted text must be at least 3 characters long, or
		// setSpan throws.
		int redColor = getResources().getColor(R.color.wz_query_color_fine_text_red);
		String countText = getString(R.string.violate_agency_count, String.valueOf(payCount));
		SpannableStringBuilder style = new SpannableStringBuilder(countText);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(redColor);
		style.setSpan(redSpan, 2, countText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyCount.setText(style);

		String totalText = getString(R.string.violate_agency_total, payTotal);
		style = new SpannableStringBuilder(totalText);
		redSpan = new ForegroundColorSpan(redColor);
		style.setSpan(redSpan, 2, totalText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyTotal.setText(style);
	}

	/**
	 * Recomputes the pay totals on a background thread from status-0 violations without points,
	 * summing penalty plus fee. Items (status 0, points 0, penalty 100, fee 10), (status 0, points
	 * 3) and (status 1, points 0) give count 1 and total 110. A null list leaves the totals
	 * unchanged, and onPostExecute shows the bar only when the count is above 0.
	 */
	public class CalculateTotal extends AsyncTask<List<TrafficViolation>, Void, Void> {

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(List<TrafficViolation>... resultData) {
			List<TrafficViolation> mData = resultData[0];
			if (mData != null) {
				payCount = 0;
				payTotal = 0;
				for (TrafficViolation violation : mData) {
					if (violation.getStatus() == 0 && violation.getPoints() <= 0) {
						payCount++;
						payTotal += violation.getPenalty();
						payTotal += violation.getFee();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (payCount > 0) {
				showPayInfo();
			}
		}
	}

}
