/*
 * Shows a confirmation screen for traffic violations picked for the agency service, collects the
 * user's name and mobile number, can request an SMS verification code, and submits the order. The
 * chosen violations arrive as a serialized list in the intent. They are sorted, then summed on an
 * AsyncTask worker thread into the shared counters payCount, fineTotal and agencyTotal. The list
 * adapter later adjusts those same counters through OnAgencyFeeChangeListener, and showPayInfo
 * writes them into the list header. Submitting checks the inputs, sends the selected violation
 * ids, and on success opens the payment screen with the combined total. A one-second Timer drives
 * a 60-second resend countdown through a Handler.
 */
package com.android.cheyooh.activity.violate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.adapter.violate.ViolateAgencyConfirmDetailAdapter;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.pay.PhoneVerifyCodeEngine;
import com.android.cheyooh.network.engine.violate.ViolateAgencySubmitOrderNetEngine;
import com.android.cheyooh.network.resultdata.pay.PhoneVerifyCodeResultData;
import com.android.cheyooh.network.resultdata.violate.ViolateAgencySubmitOrderResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.ActivityCollector;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.CheckPhoneVerifyCode;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.util.StringUtil;
import com.android.cheyooh.util.ToastUtil;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ViolateAgencyConfirmOrderActivity extends BaseActivity implements TitleBarLayout.TitleBarListener, View.OnClickListener, NetTask.NetTaskListener, ViolateAgencyConfirmDetailAdapter.AgencyChangeListener {
    /**
     * Request tags passed to the network calls and switched on in onTaskRunSuccessful and
     * onTaskRunError, so each callback knows which request it answers.
     */
    private static final int NET_TAG_SUBMIT_ORDER = 256;
    private static final int NET_TAG_SMS_VERIFYCODE = 257;
    private static final int NET_TAG_GET_BINDPHONE = 258;
    /**
     * Length of the resend countdown in seconds. remainTime equals this value exactly when no
     * countdown is running, and the phone TextWatcher checks for that before it re-enables the
     * button.
     */
    private static final int REMAIN_TIME = 60;
    /**
     * Intent extra key under which the caller passes a serializable List of TrafficViolation.
     */
    public static String SELECTED_VIOLATE = "selected_violate";
    ImageView guideImage;

    /**
     * Running sums of fines and agency fees for the violations currently counted. CalculateTotal
     * seeds them and OnAgencyFeeChangeListener adjusts them per item. Their sum becomes the total
     * cost sent to the payment screen.
     */
    int fineTotal = 0;
    int agencyTotal = 0;

    protected ProgressDialog mProgressDialog;
    private TextView agencyCount;
    private TextView agencyFine;
    private TextView agencyFee;
    private TextView agencyMoneyTotal;
    private EditText nameEdit;
    private CommentEditText phoneEdit;
    private CommentEditText verifyEdit;
    private TextView getVerify;
    /**
     * Holds the verification codes received from the server. It stays null until the first
     * SMS-code response arrives, so verifyCodeValidation checks nothing before then.
     */
    private CheckPhoneVerifyCode mPhoneVerifyCode;
    /**
     * A new Timer is created on each code request. It is cancelled when the countdown reaches zero
     * or the activity is destroyed.
     */
    private Timer timer;
    private List<TrafficViolation> violateList;
    ViolateAgencyConfirmDetailAdapter mAdapter;
    private ListView agencyListview;
    private View mHeaderView;
    /**
     * Seconds left in the countdown. The TimerTask decrements it on the Timer's thread, and the
     * Handler resets it to REMAIN_TIME once it reaches zero.
     */
    private int remainTime = REMAIN_TIME;
    String orderId;
    View noAgency;
    View AgencyDetail;
    /**
     * Number of counted violations, shown in the header with the "条" suffix.
     */
    private int payCount;
    /**
     * Becomes false when the intent carries no extras. initView then shows the empty-state view,
     * and initData skips filling the header.
     */
    boolean hasAgency = true;

    @Override
    protected int getLayoutResId() {
        // The matching ActivityCollector.removeActivity call is in onDestroy.
        ActivityCollector.addActivity(this);
        return R.layout.activity_violate_agency_confirm;
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The list is sorted in place before it goes to CalculateTotal. The adapter built in
            // initView receives this same list object, so rows appear in ViolationComparator
            // order.
            violateList = (List<TrafficViolation>) bundle.getSerializable(SELECTED_VIOLATE);
            Collections.sort(violateList, new ViolationComparator());
            // Sums on a worker thread; onPostExecute then refreshes the header.
            new CalculateTotal().execute(violateList);
        } else {
            hasAgency = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Stops the countdown so its thread no longer posts ticks to the Handler after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initView() {
        noAgency = findViewById(R.id.ll_no_agency);
        AgencyDetail = findViewById(R.id.rl_agency_detail);
        // Swaps the order detail view for the empty-state view when no violations were passed in.
        if (!hasAgency) {
            noAgency.setVisibility(View.VISIBLE);
            AgencyDetail.setVisibility(View.GONE);
        }
        agencyListview = (ListView) findViewById(R.id.agency_listview);
        // The header is inflated without a parent and holds the totals and input fields. The
        // findViewById calls below therefore search the header, not the activity layout.
        mHeaderView = getLayoutInflater().inflate(
                R.layout.layout_agency_confirm_header, null);
        agencyCount = (TextView) mHeaderView.findViewById(R.id.agency_count);
        agencyFine = (TextView) mHeaderView.findViewById(R.id.agency_fine);
        agencyFee = (TextView) mHeaderView.findViewById(R.id.agency_fee);
        agencyMoneyTotal = (TextView) mHeaderView.findViewById(R.id.agency_money_total);
        nameEdit = (EditText) mHeaderView.findViewById(R.id.agency_order_user_name);
        phoneEdit = (CommentEditText) mHeaderView.findViewById(R.id.agency_order_user_phone);
        verifyEdit = (CommentEditText) mHeaderView.findViewById(R.id.agency_order_verifycode);
        getVerify = (TextView) mHeaderView.findViewById(R.id.agency_order_get_verifycode);
        getVerify.setOnClickListener(this);
        guideImage = (ImageView) findViewById(R.id.agency_order_guide);
        guideImage.setOnClickListener(this);
        findViewById(R.id.agency_order_pay).setOnClickListener(this);

        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        agencyListview.addHeaderView(mHeaderView);
        mAdapter = new ViolateAgencyConfirmDetailAdapter(mContext, violateList);
        mAdapter.setAgencyChangeListener(this);
        agencyListview.setAdapter(mAdapter);

        initListener();

        // Prefills the name and phone from stored user info. A stored phone number is validated at
        // once so its check icon appears immediately.
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        String realName = userInfo.getRealName();
        String mobile = userInfo.getMobile();
        if (!TextUtils.isEmpty(realName)) {
            nameEdit.setText(realName);
        }
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
            phoneNumberValidation(mobile);
        }
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initData() {
        if (hasAgency) {
            ((TextView) mHeaderView.findViewById(R.id.agency_car_lpn)).setText(violateList.get(0).getLpn());
            // The guide overlay shows while the per-user "agency_confirm_order" preference is
            // absent or true. Tapping the guide stores false, so it does not show again.
            if (getFirstIntoThisActivity(mContext)) {
                guideImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnAgencyFeeChangeListener(boolean plus, TrafficViolation violationDetail) {
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
        etPhoneFocusable = true;
        if (plus) {
            payCount++;
            fineTotal += violationDetail.getPenalty();
            agencyTotal += violationDetail.getFee();
        } else {
            payCount--;
            if (payCount <= 0) {
                payCount = 0;
            }
            fineTotal -= violationDetail.getPenalty();
            agencyTotal -= violationDetail.getFee();
            if (fineTotal <= 0) {
                fineTotal = 0;
            }
            if (agencyTotal <= 0) {
                agencyTotal = 0;
            }
        }
        showPayInfo();
    }

    private void initListener() {
        // On the first touch after a list change, this makes the phone field focusable again,
        // focuses it and opens the keyboard, then clears the flag. Returning false lets the
        // EditText still handle the touch itself.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (etPhoneFocusable) {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    phoneEdit.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneEdit, 0);
                    etPhoneFocusable = false;
                }
                return false;
            }
        });
        // Re-validates the number when the phone field loses focus, which refreshes its check
        // icon.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    phoneNumberValidation(phoneEdit.getText().toString());
                }
            }
        });
        // Re-checks the typed code against the received codes when the code field loses focus.
        verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    verifyCodeValidation();
                }
            }
        });
        // While typing, the code button is enabled only when the number validates and no countdown
        // is running (remainTime == REMAIN_TIME). An invalid number disables the button, even
        // during a countdown.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (phoneNumberValidation(s.toString())) {
                    if (remainTime == REMAIN_TIME) {
                        getVerify.setEnabled(true);
                    }
                } else {
                    getVerify.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Re-checks on every change, including the setText in onTaskRunSuccessful that auto-fills
        // a received code.
        verifyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                verifyCodeValidation();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Consumes Enter key events on the name field. Editor actions that come without a KeyEvent
        // (event null) return false and pass through.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Writes the counters into the header. Example: payCount 2, fineTotal 400 and agencyTotal 60
     * show "2条", "400元", "60元" and "460元".
     */
    public void showPayInfo() {
        agencyCount.setText(payCount + "条");
        agencyFine.setText(fineTotal + "元");
        agencyFee.setText(agencyTotal + "元");
        agencyMoneyTotal.setText((fineTotal + agencyTotal) + "元");
    }

    /**
     * Starts the countdown and the request only for a non-empty 11-character number; anything else
     * just shows a toast.
     */
    private void getCheckPhoneVerifyCode() {
        String userPhone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11) {
            timer = new Timer();
            // The task first runs after 0 ms and then every 1000 ms, so the first tick takes 60 to
            // 59. After 60 ticks remainTime reaches 0 and message 1 ends the countdown. UI changes
            // go through the Handler because run executes on the Timer's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    remainTime--;
                    if (remainTime <= 0) {
                        VerifyCodeHander.sendEmptyMessage(1);
                    } else {
                        VerifyCodeHander.sendEmptyMessage(0);
                    }
                }
            }, 0, 1000);
            // The button stays disabled until the Handler's finish message re-enables it.
            getVerify.setEnabled(false);
            requestVerifyCode(userPhone);
        } else {
            Toast.makeText(mContext, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the NetTask on a new thread. The result returns through this activity's NetTaskListener
     * methods under NET_TAG_SMS_VERIFYCODE.
     */
    private void requestVerifyCode(String userPhone) {
        PhoneVerifyCodeEngine engine = new PhoneVerifyCodeEngine(userPhone);
        NetTask verifyCodeTask = new NetTask(mContext, engine, NET_TAG_SMS_VERIFYCODE);
        verifyCodeTask.setListener(this);
        new Thread(verifyCodeTask).start();
    }

    /**
     * Set by OnAgencyFeeChangeListener after it makes the phone field non-focusable. The phone
     * touch listener uses it once, then clears it.
     */
    boolean etPhoneFocusable = false;

    // 0: countdown tick, 1: countdown finished
    private Handler VerifyCodeHander = new Handler() {
        // Message 1 cancels the timer, restores remainTime to REMAIN_TIME so the phone watcher can
        // re-enable the button, and shows the reload text. Message 0 formats the seconds left into
        // the waiting label.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (timer != null) {
                        timer.cancel();
                    }
                    remainTime = REMAIN_TIME;
                    getVerify.setEnabled(true);
                    getVerify.setText(getString(R.string.reload_verifycode));
                    break;
                case 0:
                    getVerify.setText(getString(R.string.reload_verifycode_wait, remainTime));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns true only for a non-empty number accepted by StringUtil.isMobile. Either way it
     * updates the field's check drawable, so callers use it for both the icon and the result.
     */
    private boolean phoneNumberValidation(String phoneNumber) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(phoneNumber) && StringUtil.isMobile(phoneNumber)) {
            ActivityUtil.setEditTextDrawable(this, phoneEdit, R.drawable.ic_check_ok, 2);
            isValid = true;
        } else {
            ActivityUtil.setEditTextDrawable(this, phoneEdit, R.drawable.ic_check_ok, 4);
        }

        return isValid;
    }

    /**
     * Checks only after a code has arrived (mPhoneVerifyCode non-null and available). Otherwise it
     * returns false and leaves the icon untouched. The code is checked against the current trimmed
     * phone number, so a code is accepted only for the number that goes with it in
     * CheckPhoneVerifyCode.
     */
    private boolean verifyCodeValidation() {
        boolean isValid = false;

        String phoneNum = phoneEdit.getText().toString().trim();
        if (mPhoneVerifyCode != null && mPhoneVerifyCode.isAvailable()) {
            String verifyCode = verifyEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(verifyCode) && mPhoneVerifyCode.checkValidVerifyCode(phoneNum, verifyCode)) {
                ActivityUtil.setEditTextDrawable(this, verifyEdit, R.drawable.ic_check_ok, 2);
                isValid = true;
            } else {
                ActivityUtil.setEditTextDrawable(this, verifyEdit, R.drawable.ic_check_ok, 4);
            }
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pay runs the input checks and submits only if they pass.
            case R.id.agency_order_pay:
                if (checkInputInfo()) {
                    submitOrder();
                }
                break;
            case R.id.agency_order_guide:
                guideImage.setVisibility(View.GONE);
                // The preferences file is named after the user id, so the guide flag is kept per
                // user. commit writes it synchronously.
                SharedPreferences sp = mContext.getSharedPreferences(UserInfo.getUid(mContext), Context.MODE_PRIVATE);
                sp.edit().putBoolean("agency_confirm_order", false).commit();
                break;
            case R.id.agency_order_get_verifycode:
                // Focus moves to the code field and the keyboard opens even when the number was
                // rejected and only a toast was shown.
                getCheckPhoneVerifyCode();
                if (verifyEdit != null) {
                    verifyEdit.setFocusable(true);
                    verifyEdit.setFocusableInTouchMode(true);
                    verifyEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(verifyEdit, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name first, then the phone. It shows one toast for the first rule that fails and
     * returns false; only when both pass does it return true.
     */
    public boolean checkInputInfo() {
        boolean isValid = false;
        if (trueNameValidation()) {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                Toast.makeText(mContext, "请填写手机号", Toast.LENGTH_SHORT).show();
            } else {
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (!StringUtil.isMobile(phoneNumber)) {
                    Toast.makeText(mContext, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    /**
     * The trimmed name is saved to user info before the network check, so it is stored even when
     * offline.
     */
    private void submitOrder() {
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        String name = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            userInfo.setRealName(name.trim());
            UserInfo.saveUserInfo(mContext, userInfo);
        }
        if (NetTools.isNetworkAvailableWithToast(mContext)) {
            List<TrafficViolation> selectedTrafficViolation = mAdapter.getSelectedTrafficViolation();
            if (selectedTrafficViolation != null && selectedTrafficViolation.size() > 0) {
                // Joins the selected ids with commas. Example: ids 11 and 12 give "11,12,", and
                // the substring below drops the trailing comma to give "11,12". The size check
                // above guarantees there is a comma to drop.
                StringBuffer orderIdStr = new StringBuffer();
                for (TrafficViolation violation : selectedTrafficViolation) {
                    orderIdStr.append(violation.getTrafficViolationId()).append(",");
                }
                ViolateAgencyOrderReq violateAgencyOrderReq = new ViolateAgencyOrderReq();
                violateAgencyOrderReq.setName(nameEdit.getText().toString().trim());
                violateAgencyOrderReq.setOrderId(orderIdStr.substring(0, orderIdStr.length() - 1));
                violateAgencyOrderReq.setPhoneNumber(phoneEdit.getText().toString().trim());
                ViolateAgencySubmitOrderNetEngine engine = new ViolateAgencySubmitOrderNetEngine(violateAgencyOrderReq);
                // The dialog shown here is closed by onTaskRunSuccessful or onTaskRunError for
                // NET_TAG_SUBMIT_ORDER.
                createProgressDialog();
                ActivityUtil.requestData(mContext, engine, this, NET_TAG_SUBMIT_ORDER);
            } else {
                ToastUtil.showToast(this, "您当前没有可代办的违章");
            }
        }
    }

    /**
     * Accepts a name of 1 to 7 chars that passes StringUtil.isChines; any other name shows the
     * toast. The length counts UTF-16 chars.
     */
    private boolean trueNameValidation() {
        boolean isValid = false;
        String trueName = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(trueName) && trueName.length() <= 7 && StringUtil.isChines(trueName)) {
            isValid = true;
        } else {
            Toast.makeText(mContext, "请填写7个汉字以内的姓名", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        switch (tag) {
            // Error code 0 opens the payment screen with count 1, the server serial number, the
            // total fineTotal + agencyTotal, and the entered name and phone. Any other code shows
            // the server's tip, and a missing result shows the generic failure text.
            case NET_TAG_SUBMIT_ORDER:
                closeProgressDlg();
                if (engine.getResultData() != null) {
                    if (engine.getResultData().getErrorCode() == 0) {
                        ViolateAgencySubmitOrderResultData violateResultData = (ViolateAgencySubmitOrderResultData) engine.getResultData();

                        Intent intent = new Intent(mContext, PayOrderAgencyActiveActivity.class);
                        OrderInfoModel infoModel = new OrderInfoModel();
                        infoModel.setCount(1);
                        infoModel.setSerial_no(violateResultData.getSerialNo());
                        infoModel.setTotalCost(fineTotal + agencyTotal);
                        intent.putExtra(PayOrderActiveBaseActivity.SUBMIT_ORDERINFO, infoModel);
                        intent.putExtra("agency_username", nameEdit.getText().toString());
                        intent.putExtra("agency_userphone", phoneEdit.getText().toString());

                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, engine.getResultData().getErrorTip(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.request_falid, Toast.LENGTH_SHORT).show();
                }
                break;
            case NET_TAG_SMS_VERIFYCODE:
                // Adds the received code and fills the code field with the newest captcha. That
                // fill triggers the code field's watcher, which marks it valid.
                PhoneVerifyCodeResultData resultData = (PhoneVerifyCodeResultData) engine.getResultData();
                if (resultData != null) {
                    if (mPhoneVerifyCode == null) {
                        mPhoneVerifyCode = new CheckPhoneVerifyCode();
                    }
                    mPhoneVerifyCode.add(resultData.getVerifyCode());
                    verifyEdit.setText(mPhoneVerifyCode.getNewestVerifyCode().getCaptcha());
                    LogUtil.d("violate", "mPhoneVerifyCode received");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog can be cancelled with back but not by touching outside it. Each call replaces the
     * stored reference.
     */
    protected ProgressDialog createProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_wait));
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Clears the reference, so repeated calls do nothing.
     */
    protected void closeProgressDlg() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Defaults to true, so a user with no stored flag sees the guide.
     */
    public boolean getFirstIntoThisActivity(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(UserInfo.getUid(c), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agency_confirm_order", true);
    }

    @Override
    public void onTaskRunError(int tag) {
        if (tag == NET_TAG_SUBMIT_ORDER) {
            closeProgressDlg();
            Toast.makeText(mContext, R.string.request_falid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    @Override
    public void onActionClick() {
        MobclickAgent.onEvent(this, "4_2_6_4_3");  // 服务说明
        ActivityUtil.gotoActivitys(this, "http://files.carapp.example/hd/topic/service_guide", null);
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    /**
     * Seeds the counters from the incoming list. Only items with status 0 and points <= 0 are
     * counted. Example: (status 0, points 0, penalty 200, fee 30) counts, while (status 0, points
     * 3) and (status 1, points 0) do not, giving payCount 1, fine 200 and fee 30. The fine and fee
     * sums are reset to 0 first, but payCount keeps adding to its current value.
     */
    public class CalculateTotal extends AsyncTask<List<TrafficViolation>, Void, Void> {
        @Override
        protected Void doInBackground(List<TrafficViolation>... params) {
            List<TrafficViolation> resultData = params[0];
            if (resultData != null) {
                fineTotal = 0;
                agencyTotal = 0;
                for (TrafficViolation item : resultData) {
                    if (item.getStatus() == 0 && item.getPoints() <= 0) {
                        payCount++;
                        fineTotal += item.getPenalty();
                        agencyTotal += item.getFee();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showPayInfo();
        }
    }
}
