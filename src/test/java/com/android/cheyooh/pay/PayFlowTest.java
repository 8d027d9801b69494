/*
 * Drives the agency payment flow end to end under Robolectric, from the violation confirm screen
 * through order submission, the pay screen and the result screen, against a local HTTP server.
 * Helpers build the confirm screen from three violations, sign a user in through saved UserInfo,
 * open activities and drain pending NetTasks before the assertions run. Most tests assert on
 * mServer.lastCommand, which keeps the latest request per command name, and on the Intents each
 * screen starts. The paid flag in PaySdk is static state, and tearDown clears it after every test.
 */
package com.android.cheyooh.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.TestSupport;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.pay.PaySubmitOrderActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.network.engine.pay.PayConfirmEngine;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.tb.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import paysdk.PaySdk;
import server.PayRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Each test gets its server from TestSupport.server(); the tests read requests back through
     * its lastCommand map.
     */
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        TestSupport.grantPermissions(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // PaySdk's paid flag is static and outlives the test, so it is cleared here; otherwise a
        // test after paidOutcomeOpensResultScreenAndIsReported would see a paid result.
        PaySdk.setPaid(false);
    }

    /**
     * The user is saved to app storage before a screen is built, so the confirm and pay screens
     * read this name and mobile when they start; an empty name and mobile leave the form fields
     * for nameAndPhoneAreChecked to fill.
     */
    private static void signIn(String name, String mobile) {
        UserInfo user = new UserInfo();
        user.setLogin(true);
        user.setRealName(name);
        user.setMobile(mobile);
        UserInfo.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    private static TrafficViolation violation(String id, int penalty, float fee, int points) {
        TrafficViolation v = new TrafficViolation();
        v.setTrafficViolationId(id);
        v.setLpn("粤B12345");
        v.setPenalty(penalty);
        v.setFee(fee);
        v.setPoints(points);
        return v;
    }

    /** 确认页：两条可代办（罚款 100+200，手续费 20+30），一条扣分的不可代办 */
    private ViolateAgencyConfirmOrderActivity openConfirm() {
        // Fines plus fees of the two rows without points give 100 + 200 + 20 + 30 = 350, the total
        // that totalsFollowCheckBoxes and the submitted order both expect.
        ArrayList<TrafficViolation> list = new ArrayList<TrafficViolation>();
        list.add(violation("w1", 100, 20, 0));
        list.add(violation("w2", 200, 30, 0));
        list.add(violation("w3", 50, 20, 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolateAgencyConfirmOrderActivity.class)
                .putExtra(ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE, list);
        ViolateAgencyConfirmOrderActivity a = Robolectric.buildActivity(ViolateAgencyConfirmOrderActivity.class, intent).setup().get();
        // The screen sends requests while it starts, so those tasks are drained before any test
        // reads its views.
        TestSupport.waitForNetTasks();
        return a;
    }

    private static HeaderViewListAdapter adapter(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.agency_listview);
        return (HeaderViewListAdapter) list.getAdapter();
    }

    private static View header(Activity a) {
        // HeaderViewListAdapter returns the header view itself at position 0, so text edits and
        // clicks on it reach the live form.
        return adapter(a).getView(0, null, (ListView) a.findViewById(R.id.agency_listview));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void submit(ViolateAgencyConfirmOrderActivity a) {
        // Every press of the pay button is followed by a drain, so a submit request has finished
        // before its toast or started Intent is checked.
        a.findViewById(R.id.agency_order_pay).performClick();
        TestSupport.waitForNetTasks();
    }

    /** 提交订单，返回打开支付页的 Intent */
    private Intent submittedOrder() {
        signIn("张三", "13800138000");
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        submit(a);
        // The Intent is only there if submission passed validation and the server accepted the
        // order; otherwise this returns null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitForNetTasks();
        return a;
    }

    /**
     * The order carries only a serial number and a total, enough for the pay screen to start
     * without going through the confirm screen.
     */
    private static Intent payIntent(String serialNo, double total) {
        OrderInfoModel order = new OrderInfoModel();
        order.setSerial_no(serialNo);
        order.setTotalCost(total);
        return new Intent().putExtra(PayOrderActiveBaseActivity.SUBMIT_ORDERINFO, order);
    }

    @Test
    public void totalsFollowCheckBoxes() {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        View header = header(a);
        assertEquals("2条", text(header, R.id.agency_count));
        assertEquals("350元", text(header, R.id.agency_money_total));

        // Position 1 is the first data row (w1: fine 100, fee 20), because the header takes
        // position 0. Unchecking it leaves w2 alone: count 1, fine 200, total 200 + 30 = 230.
        View row = adapter(a).getView(1, null, (ListView) a.findViewById(R.id.agency_listview));
        row.findViewById(R.id.agency_check).performClick();
        assertEquals("1条", text(header, R.id.agency_count));
        assertEquals("200元", text(header, R.id.agency_fine));
        assertEquals("230元", text(header, R.id.agency_money_total));
    }

    @Test
    public void validSubmissionOpensPayScreenWithSerialAndTotal() {
        Intent next = submittedOrder();
        assertEquals(PayOrderAgencyActiveActivity.class.getName(), next.getComponent().getClassName());
        OrderInfoModel order = (OrderInfoModel) next.getSerializableExtra(PayOrderActiveBaseActivity.SUBMIT_ORDERINFO);
        // The server issues serial numbers that start with DB.
        assertTrue(order.getSerial_no().startsWith("DB"));
        assertEquals(350.0, order.getTotalCost(), 0.001);
        assertEquals("13800138000", next.getStringExtra("agency_userphone"));
        // The order of the ids in wzids is not fixed, so they are sorted first; w3 has points and
        // is never sent.
        assertEquals("w1,w2", sorted(mServer.lastCommand.get("agency_submit_order").param("wzids")));
    }

    private static String sorted(String ids) {
        String[] parts = ids.split(",");
        Arrays.sort(parts);
        return String.join(",", parts);
    }

    @Test
    public void alipayThroughStandInStaysUnpaid() {
        PayOrderAgencyActiveActivity pay = open(PayOrderAgencyActiveActivity.class, submittedOrder());
        // The entry is removed so that the null check at the end sees only requests made by this
        // click.
        mServer.lastCommand.remove("agency_pay_result");
        pay.findViewById(R.id.order_submit).performClick();
        TestSupport.waitForNetTasks();

        // The payment option selected by default is sent as pay_type 1; the unpaid outcome then
        // starts no screen, keeps the pay screen open and sends no result report.
        assertEquals("1", mServer.lastCommand.get("agency_pay").param("pay_type"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertNull(mServer.lastCommand.get("agency_pay_result"));
    }

    @Test
    public void paidOutcomeOpensResultScreenAndIsReported() {
        PayOrderAgencyActiveActivity pay = open(PayOrderAgencyActiveActivity.class, submittedOrder());
        pay.findViewById(R.id.radioBtnWeiXin).performClick();
        // Set before the click, so the payment SDK reports a paid outcome for this order.
        PaySdk.setPaid(true);
        pay.findViewById(R.id.order_submit).performClick();
        TestSupport.waitForNetTasks();

        assertEquals("2", mServer.lastCommand.get("agency_pay").param("pay_type"));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayOrderResultActivity.class.getName(), result.getComponent().getClassName());
        // pay_store_state 1 marks the paid outcome, and the report sends resultType 1 with the
        // same order id as the result Intent.
        assertEquals(1, result.getIntExtra("pay_store_state", 0));
        assertTrue(pay.isFinishing());
        StubServer.Request report = mServer.lastCommand.get("agency_pay_result");
        assertEquals(result.getStringExtra("pay_order_id"), report.param("payOrderId"));
        assertEquals("1", report.param("resultType"));

        Activity shown = open(PayOrderResultActivity.class, result);
        // The result screen's first content child is a TextView whose text begins with the
        // payment-success message.
        TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("支付成功"));
    }

    @Test
    public void nameAndPhoneAreChecked() {
        signIn("", "");
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        View header = header(a);
        EditText name = (EditText) header.findViewById(R.id.agency_order_user_name);
        EditText phone = (EditText) header.findViewById(R.id.agency_order_user_phone);

        // A Latin name fails the rule of at most seven Chinese characters; each later step fixes
        // one field, so the next toast names the next failing check.
        name.setText("Tom");
        submit(a);
        assertEquals("请填写7个汉字以内的姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        submit(a);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // An incomplete number gives no right-hand drawable and is refused at submit. The 11-digit
        // number at the end gets the drawable, which shows that the field is checked on every
        // change.
        phone.setText("1234");
        assertNull(phone.getCompoundDrawables()[2]);
        submit(a);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        phone.setText("13800138000");
        assertNotNull(phone.getCompoundDrawables()[2]);
    }

    @Test
    public void smsCodeFillsTheField() {
        signIn("张三", "13900139000");
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        View header = header(a);
        header.findViewById(R.id.agency_order_get_verifycode).performClick();
        TestSupport.waitForNetTasks();

        // The code request is sent for the signed-in user's mobile; the reply fills a six-digit
        // code into the field, marks it with a right-hand drawable and disables the button.
        assertEquals("13900139000", mServer.lastCommand.get("phone_verify_code").param("phone"));
        EditText code = (EditText) header.findViewById(R.id.agency_order_verifycode);
        assertTrue(code.getText().toString().matches("\\d{6}"));
        assertNotNull(code.getCompoundDrawables()[2]);
        assertFalse(header.findViewById(R.id.agency_order_get_verifycode).isEnabled());
    }

    @Test
    public void balanceCoveringTotalHidesOnlinePayment() {
        signIn("张三", "13800138000");
        // For this user the balance covers the 350 total, so checking it hides online payment.
        PayOrderAgencyActiveActivity pay = open(PayOrderAgencyActiveActivity.class, payIntent("DB0", 350));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.order_balance_layout).getVisibility());
        pay.findViewById(R.id.order_balance_price_check).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.order_online_pay_layout).getVisibility());

        signIn("张三", "13900139000");
        pay = open(PayOrderAgencyActiveActivity.class, payIntent("DB0", 350));
        pay.findViewById(R.id.order_balance_price_check).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.order_online_pay_layout).getVisibility());
        // For the second user online payment stays and the rest due is 350 − 337.50, which means a
        // balance of 12.50 is applied.
        assertEquals("¥337.50", ((TextView) pay.findViewById(R.id.order_repay_price)).getText().toString());
    }

    @Test
    public void backAsksToCancelAndClosesAllPayScreens() {
        signIn("张三", "13800138000");
        ViolateAgencyConfirmOrderActivity confirm = openConfirm();
        submit(confirm);
        PayOrderAgencyActiveActivity pay = open(PayOrderAgencyActiveActivity.class, shadowOf(confirm).getNextStartedActivity());
        // Back does not close the screen at once; it opens a dialog, and its first button confirms
        // the cancel.
        pay.onBackPressed();
        assertFalse(pay.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        assertTrue(pay.isFinishing());
        // Cancelling also finishes the confirm screen that started the pay screen, so no pay-flow
        // screen stays on the back stack.
        assertTrue(confirm.isFinishing());

        // 现场模式取消后回到下单界面
        Intent onSiteIntent = payIntent("DB0", 10);
        ((OrderInfoModel) onSiteIntent.getSerializableExtra(PayOrderActiveBaseActivity.SUBMIT_ORDERINFO)).setProductName("车主节门票");
        // The on-site pay screen shows the product name from the order and, once cancelled,
        // returns to PaySubmitOrderActivity instead of only closing.
        PayOrderActiveActivity onSite = open(PayOrderActiveActivity.class, onSiteIntent);
        assertEquals("车主节门票", text(onSite.getWindow().getDecorView(), R.id.order_name));
        onSite.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        assertEquals(PaySubmitOrderActivity.class.getName(),
                shadowOf(onSite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onSite.isFinishing());
    }

    @Test
    public void serverErrorIsShownAsItsTip() {
        // For an unknown serial the server answers with an error, and its tip, the order-not-found
        // message, is shown as a toast while no screen is started.
        PayOrderAgencyActiveActivity pay = open(PayOrderAgencyActiveActivity.class, payIntent("DB-unknown", 10));
        pay.findViewById(R.id.order_submit).performClick();
        TestSupport.waitForNetTasks();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // a failed request closes the progress dialog and says so
        mServer.command("agency_pay", r -> StubServer.Response.status(500));
        // The 500 handler replaces the agency_pay route only for this click; PayRoutes.register in
        // finally puts the normal routes back even if the click throws.
        try {
            pay.findViewById(R.id.order_submit).performClick();
            TestSupport.waitForNetTasks();
        } finally {
            PayRoutes.register(mServer);
        }
        // A failed request must close the progress dialog as well as show the request-failed
        // toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmSendsTheBalanceToUse() {
        // run() executes the task on the test thread, so the request has finished when the next
        // line reads it; the balance 12.5 goes out as the text 12.5.
        new NetTask(RuntimeEnvironment.getApplication(), new PayConfirmEngine("agency_pay", "", 1, 12.5, "DB0"), 0).run();
        assertEquals("12.5", mServer.lastCommand.get("agency_pay").param("use_balance"));
    }
}
