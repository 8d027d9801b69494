/*
 * Base payment screen for activity orders. It reads an OrderInfoModel from the intent, registers
 * itself with ActivityCollector, shows the total and the amount still to pay, and fetches the
 * user's balance when the user is logged in. The radio buttons choose Alipay (payType 1) or WeChat
 * (payType 2), and the balance checkbox recomputes the remaining amount. Submitting sends a pay
 * confirmation; its reply chooses Alipay, WeChat or a direct result, and payment goes through
 * OrderPayHandler. Its callback can report the state back, then opens PayOrderResultActivity and
 * finishes every collected activity. Subclasses supply the custom view, fill it, and provide the
 * two commands.
 */
package com.android.cheyooh.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.pay.GetUserBalanceEngine;
import com.android.cheyooh.network.engine.pay.OrderStateBackServiceEngine;
import com.android.cheyooh.network.engine.pay.PayConfirmEngine;
import com.android.cheyooh.network.resultdata.pay.GetUserBalanceResultData;
import com.android.cheyooh.network.resultdata.pay.PayConfirmResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.pay.AliPay;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.ActivityCollector;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * <p>活动点我商城时支付订单基类界面</p>
 */
public abstract class PayOrderActiveBaseActivity extends BaseActivity implements AliPay.IPayCallBack,
        TitleBarLayout.TitleBarListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetTask.NetTaskListener {

    // handle tag
    public static final int NET_TAG_PAY_CONFIRM = 32;
    /**
     * Both tags are given to the network requests and matched again in onTaskRunSuccessful and
     * onTaskRunError. The balance tag has no error handling there.
     */
    public static final int NET_TAG_GET_BANLANCE = 33;

    // Intent携带字段
    public static String SUBMIT_ORDERINFO = "submit_orderinfo";

    // 请求代码
    public static int REQUEST_PAY_ORDER = 0x89;

    // 进入支付来源
    protected int PageFrom = 1;

    // 订单信息
    OrderInfoModel infoModel;

    //  用户界面参数
    TextView orderPrice;
    TextView userBalance;
    TextView userRepay;
    RadioButton payAlipay;
    RadioButton payWeiXin;
    CheckBox payBanlanceCheck;
    RelativeLayout userBanlanceLayout;
    LinearLayout userOnlineLayout;

    // 应该支付参数
    PayConfirmResultData payConfirmResultData;
    ProgressDialog progressDialog;
    OrderPayHandler payHandler;

    /**
     * The balance stays 0.0 until a balance response succeeds. Checking the box earlier with a
     * total of 30 therefore shows a remaining 30.00.
     */
    private double userBanlance = 0.0;
    /**
     * Used with String.format, so 12.5 is shown as 12.50.
     */
    private String format = "%.2f"; // 小数点保留两位数

    // 支付方式
    private int payType = 1;

    protected LinearLayout customLayout;

    @Override
    protected void getIntentData() {
        // Without extras, infoModel stays null. initData checks for that, but GotoPayOrder and the
        // balance checkbox read infoModel directly, so callers must pass SUBMIT_ORDERINFO.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            infoModel = (OrderInfoModel) bundle
                    .getSerializable(SUBMIT_ORDERINFO);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Registering lets ActivityCollector.finishAll, called from the result and cancel paths,
        // close this screen. onDestroy removes it again.
        ActivityCollector.addActivity(this);
        return R.layout.activity_payorder_active_base;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void initView() {
        orderPrice = (TextView) findViewById(R.id.order_total_price);
        userBalance = (TextView) findViewById(R.id.order_balance_price);
        userRepay = (TextView) findViewById(R.id.order_repay_price);
        userBanlanceLayout = (RelativeLayout) findViewById(R.id.order_balance_layout);
        userOnlineLayout = (LinearLayout) findViewById(R.id.order_online_pay_layout);
        // This is the container for the subclass view. A subclass field with the same name does
        // not replace this one.
        customLayout = (LinearLayout) findViewById(R.id.custom_layout);
        payAlipay = (RadioButton) findViewById(R.id.radioBtnZhifubao);
        payWeiXin = (RadioButton) findViewById(R.id.radioBtnWeiXin);
        payBanlanceCheck = (CheckBox) findViewById(R.id.order_balance_price_check);

        findViewById(R.id.order_submit).setOnClickListener(this);

        payAlipay.setOnCheckedChangeListener(this);
        payWeiXin.setOnCheckedChangeListener(this);
        payBanlanceCheck.setOnCheckedChangeListener(this);

        // addCustomLayout must inflate and keep its child views here, because initCustomLayout and
        // subclass initData later write into them.
        customLayout.addView(addCustomLayout());
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initData() {
        if (infoModel != null) {
            initCustomLayout(infoModel);
        }

        // The balance row stays hidden until a successful balance response shows it. The online
        // payment section is shown by default.
        userBanlanceLayout.setVisibility(View.GONE);
        userOnlineLayout.setVisibility(View.VISIBLE);
        if (infoModel != null) {
            // The total is shown as the raw value, while the amount to pay is formatted to two
            // decimal places.
            orderPrice.setText(getString(R.string.mall_price, infoModel.getTotalCost()));
            userRepay.setText(getString(R.string.mall_price,
                    String.format(format, infoModel.getTotalCost())));
        }
        // When the user is not logged in, no balance is requested, so the balance row stays hidden
        // and the balance stays 0.0.
        if (UserInfo.isLogin(mContext)) {
            ActivityUtil.requestData(mContext, new GetUserBalanceEngine(), this, NET_TAG_GET_BANLANCE);
        }
    }

    /**
     *
     * <p>自定义布局信息</p>
     * 支付页面为模块， 不同活动的扫码信息会有所不同，可能包含在根布局中
     * 或者需要显示不同信息
     * @param infoModel 订单信息
     */
    protected void initCustomLayout(OrderInfoModel infoModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_submit:
                GotoPayOrder();
                break;

            default:
                break;
        }
    }

    /**
     *
     * <p>支付操作事件</p>
     */
    public void GotoPayOrder() {
        // If the serial number is null, tapping submit does nothing and no dialog appears.
        if (infoModel.getSerial_no() != null) {
            showProgressDialog();
            // The command comes from the subclass and may be null in on-site mode. payType is
            // whichever of 1 or 2 was chosen last.
            PayConfirmEngine payConfirmEngine = new PayConfirmEngine(
                    getPayCommand(), "", payType, 0, infoModel.getSerial_no());
            NetTask  payConfirmNetTask = new NetTask(mContext,
                    payConfirmEngine, NET_TAG_PAY_CONFIRM);
            payConfirmNetTask.setListener(this);
            new Thread(payConfirmNetTask).start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand. CompoundButton notifies only on a real
        // state change. So when WeChat is checked, unchecking Alipay re-enters this method once,
        // and the nested setChecked calls find both buttons already in place, which ends the
        // recursion.
        switch (buttonView.getId()) {

            case R.id.radioBtnZhifubao:
                payAlipay.setChecked(isChecked);
                payWeiXin.setChecked(!isChecked);
                if (isChecked) {
                    // payType changes only when a button becomes checked, so the unchecking event
                    // for the other button leaves the new value as it is.
                    payType = 1;
                }
                break;

            case R.id.radioBtnWeiXin:
                payAlipay.setChecked(!isChecked);
                payWeiXin.setChecked(isChecked);
                if (isChecked) {
                    payType = 2;
                }
                break;

            case R.id.order_balance_price_check:
                if (isChecked) {
                    // Example: with a balance of 50 and a total of 30, the online section is
                    // hidden. With a balance of 20, it stays visible and shows 10.00 still to pay.
                    if (userBanlance >= infoModel.getTotalCost()) {
                        userOnlineLayout.setVisibility(View.GONE);
                    } else {
                        userOnlineLayout.setVisibility(View.VISIBLE);
                        userRepay.setText(getString(R.string.mall_price, String.format(format, infoModel.getTotalCost() - userBanlance)));
                    }
                } else {
                    userOnlineLayout.setVisibility(View.VISIBLE);
                    // Unchecking restores the full total, passed here without the two-decimal
                    // format.
                    userRepay.setText(getString(R.string.mall_price, infoModel.getTotalCost()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        switch (tag) {
            case NET_TAG_PAY_CONFIRM:
                hideProgressDialog();
                payConfirmResultData = (PayConfirmResultData) engine.getResultData();
                // A nonzero error code shows the server's tip and stops, so no payment starts.
                if (payConfirmResultData.getErrorCode() != 0) {
                    Toast.makeText(mContext,
                            payConfirmResultData.getErrorTip(), Toast.LENGTH_SHORT).show();
                    return;
                }

                PayConfirmResultModel confirmResultModel = payConfirmResultData.getPayConfirmResultModel();
                // A new handler is made for each confirmation, with this activity as its callback,
                // so onPaycallback receives the outcome.
                payHandler = new OrderPayHandler(this);
                payHandler.setPayCallback(PayOrderActiveBaseActivity.this);
                // The server's pay type chooses the path. 1 is Alipay. 2 is WeChat, with the total
                // cast to int, so 29.9 becomes 29. 4 goes straight to the result screen with state
                // 1 and type 4. Any other value shows the tip.
                if (confirmResultModel.getPayType() == 1) {
                    StartAlipay(confirmResultModel.getOrderId(), confirmResultModel.getAliPayInfo());
                } else if  (confirmResultModel.getPayType() == 2) {
                    StartWeiXinPay(confirmResultModel.getOrderId(), confirmResultModel.getWeiXinOrder(), (int)infoModel.getTotalCost());
                } else if  (confirmResultModel.getPayType() == 4) {
                    GotoPayResult(confirmResultModel.getOrderId(), 1, 4);
                } else {
                     Toast.makeText(mContext, payConfirmResultData.getErrorTip(), Toast.LENGTH_SHORT).show();
                }
                break;
            case NET_TAG_GET_BANLANCE:
                GetUserBalanceResultData balanceResultData = (GetUserBalanceResultData) engine.getResultData();
                // Login is checked again when the response arrives. A logged-out user or a nonzero
                // error code leaves the balance row hidden and the balance at 0.0.
                if (UserInfo.isLogin(mContext) && balanceResultData.getErrorCode() == 0) {
                    userBanlanceLayout.setVisibility(View.VISIBLE);
                    userBanlance = balanceResultData.getBalance();
                    userBalance.setText(getString(R.string.mall_price, userBanlance));
                     // If the box was checked before the balance arrived, the same rule as in
                     // onCheckedChanged is applied now that the real balance is known.
                     if (payBanlanceCheck.isChecked()) {
                            userRepay.setText(getString(R.string.mall_price,
                                    String.format(format, infoModel.getTotalCost() - userBanlance)));
                            if (userBanlance >= infoModel.getTotalCost()) {
                                userOnlineLayout.setVisibility(View.GONE);
                            } else {
                                userOnlineLayout.setVisibility(View.VISIBLE);
                                userRepay.setText(getString(R.string.mall_price,
                                        String.format(format, infoModel.getTotalCost() - userBanlance)));
                            }
                        }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        // Only a failed confirmation hides the dialog and shows a message. A failed balance
        // request changes nothing on screen.
        if (tag == NET_TAG_PAY_CONFIRM) {
            hideProgressDialog();
            Toast.makeText(mContext, R.string.request_falid, Toast.LENGTH_SHORT).show();
        }
    }

    private void StartAlipay(String orderId, String payInfo) {
         payHandler.mallPayAlipay(orderId, payInfo);
    }

    private void StartWeiXinPay(String orderId, WeiXinOrder wxOrder, int score) {
        payHandler.mallPayWXpay(orderId, wxOrder, score);
    }

    @Override
    public void onPaycallback(String orderId, int state) {
        // The state is reported only when the subclass returns a command. The request has no
        // listener, so its reply is not handled here.
        if (getOrderStateBackCommand() != null) {
            ActivityUtil.requestData(mContext, new OrderStateBackServiceEngine(getOrderStateBackCommand(), orderId, state), null, 0);
        }
        // Only states 1, 2 and 3 open the result screen. Any other state leaves the user on this
        // page.
        if (state == 1 ||
                state == 3
                || state == 2) {
            // Online payment results always pass pay type 1 here, while the direct balance path
            // passes 4.
            GotoPayResult(orderId, state, 1);
        }
    }

    /**
     *
     * <p>支付结果操作事件</p>
     * @param orderId 支付的订单号
     * @param state 支付的状态
     * @param payType 支付类型
     */
    private void GotoPayResult(String orderId, int state, int payType) {
        Intent intent = new Intent(mContext, PayOrderResultActivity.class);
        // 支付积分
        intent.putExtra("pay_store_score", infoModel.getTotalCost());
        // 订单号
        intent.putExtra("pay_order_id", orderId);
        // 支付结果状态
        intent.putExtra("pay_store_state", state);
        // 支付方式
        intent.putExtra("pay_type", payType);
        // 支付来源
        intent.putExtra("pay_from", PageFrom);
        // 清楚之前来源界面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result screen is started before finishAll, so closing every collected screen,
        // including this one, does not leave an empty task.
        startActivity(intent);
        // 必须销毁之前界面
        ActivityCollector.finishAll();
    }

    @Override
    public void onPayErrorcallback(int error, String detail) {

    }

    private void showProgressDialog(String msg) {
        // The dialog is created once and reused. A null message falls back to the default
        // confirmation text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        if (msg == null) {
            progressDialog
                    .setMessage(getString(R.string.pay_confirm_loading_wait));
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    private void showProgressDialog() {
        showProgressDialog(null);
    }

    private void hideProgressDialog() {
        // The dialog is cancelled only while it is showing, so calling this twice is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     *
     * <p>取消支付处理事件</p>
     * 目前只有现场处理可取消支付
     */
    protected void CancelPayOrderAction() {
        // With CLEAR_TOP, an existing PaySubmitOrderActivity in the task is brought forward and
        // the activities above it are removed.
        Intent intent = new Intent(mContext, PaySubmitOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pay_request_back", 0);
        startActivity(intent);
    }

    /**
     *
     * <p>取消支付提示</p>
     */
    private void cancelPayOrderTip() {
        final TextDialog dialog = new TextDialog(mContext);
        dialog.showTitle(R.string.pay_order_cancel);
        String content = getResources().getString(R.string.pay_order_cancel_tip);
        dialog.setContent(content);
        dialog.showButton1(getResources().getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The subclass cancel action runs before every collected screen is closed. Agency
                // mode overrides it with nothing, so there this only closes the screens.
                CancelPayOrderAction();
                ActivityCollector.finishAll();
            }
        });
        dialog.showButton2(getResources().getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * <p>得到当前支付指令</p>
     * @return 支付指令
     */
    protected abstract String getPayCommand();

    /**
     *
     * <p>支付结果返回前一个界面的指令</p>
     * @return 向前一个界面发送的指令
     */
    protected abstract String getOrderStateBackCommand();

    /**
     * <p>向主界面添加自定义界面</p>
     * @return 自定义界面
     */
    protected abstract ViewGroup addCustomLayout();

    @Override
    public void onActionClick() {

        // The title action button opens a fixed web page through ActivityUtil and logs an
        // analytics event.
        ActivityUtil.gotoActivitys(this,
                "http://files.carapp.example/hd/topic/service_guide", null);

        MobclickAgent.onEvent(this, "4_2_6_5");
    }

    @Override
    public void onBackClick() {
        // Both the title bar back button and the hardware back key go to the cancel confirmation
        // dialog. Pressing back never finishes this screen directly.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        cancelPayOrderTip();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int position) {

    }
}
