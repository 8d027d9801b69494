/*
 * Drives the app's dialogs under Robolectric: each test shows a dialog, types into or taps its
 * views by id, and checks what was shown and which callbacks ran. Every callback appends to the
 * shared mGot list, so a single assertion on that list checks both which callbacks fired and their
 * order. DialogUtils exposes the last remind dialog it showed as callDialog, and that field is how
 * those dialogs are reached. The captcha test also routes an image URL to the local server from
 * TestSupport, then idles until the image has loaded.
 */
package com.android.cheyooh.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.TestSupport;
import com.android.cheyooh.network.resultdata.violate.ParamErrorResultData;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.dialog.BanksDialog;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.HintDialog;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.ParamErrorDialog;
import com.android.cheyooh.view.dialog.PayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CoreRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity mActivity;
    /**
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> mGot = new ArrayList<String>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private static int vis(Dialog dlg, int id) {
        return dlg.findViewById(id).getVisibility();
    }

    /**
     * performClick runs the click listener synchronously, so its effects can be checked on the
     * very next line.
     */
    private static void click(Dialog dlg, int id) {
        dlg.findViewById(id).performClick();
    }

    @Test
    public void banksDialogReportsTheChosenBankOrCancel() {
        BanksDialog dlg = new BanksDialog(mActivity);
        dlg.setBankSelectorListener(new BanksDialog.IBankSelectorListener() {
            public void onBankSelect(String bankName) { mGot.add(bankName); }
            public void onBankSelectCancel() { mGot.add("cancel"); }
        });
        dlg.show();
        GridView grid = (GridView) dlg.findViewById(R.id.gv_banks);
        // Binds position 4 from the grid's own adapter to read its label, then clicks that same
        // view.
        View row = grid.getAdapter().getView(4, null, grid);
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        // Choosing a bank reports it and also dismisses the dialog; showing it again lets the
        // cancel path be checked on the same instance.
        grid.performItemClick(row, 4, 4);
        assertFalse(dlg.isShowing());
        dlg.show();
        click(dlg, R.id.rl_cancel);
        assertEquals(Arrays.asList("招商银行", "cancel"), mGot);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void remindDialogsRouteTheirButtonsToTheCallbacks() {
        DialogUtils.OnButtonClickListener listener = new DialogUtils.OnButtonClickListener() {
            public void confirmClick() { mGot.add("confirm"); }
            public void cancleClick() { mGot.add("cancel"); }
        };
        DialogUtils.showTwoButtonDialog(mActivity, "放弃查询？", "放弃", "继续", listener);
        // Read straight after showing, because the next show replaces callDialog.
        AlertDialog two = DialogUtils.callDialog;
        // The fourth argument is the cancel button's text; the third is the confirm button's.
        assertEquals("继续", text(two, R.id.dialog_cancel_btn));
        click(two, R.id.dialog_cancel_btn);
        assertFalse(two.isShowing());
        // A second dialog is needed because the first was dismissed by its cancel; this one's
        // confirm click adds "confirm" after "cancel".
        DialogUtils.showTwoButtonDialog(mActivity, "放弃查询？", "放弃", "继续", listener);
        click(DialogUtils.callDialog, R.id.dialog_confirm_btn);

        // The one-button form hides the cancel button and its divider line, and its confirm button
        // runs the given lambda.
        DialogUtils.showOneButtonDialog(mActivity, "已提交", "知道了", () -> mGot.add("ok"));
        AlertDialog one = DialogUtils.callDialog;
        assertEquals(View.GONE, vis(one, R.id.dialog_cancel_btn));
        assertEquals(View.GONE, vis(one, R.id.line));
        click(one, R.id.dialog_confirm_btn);
        assertEquals(Arrays.asList("cancel", "confirm", "ok"), mGot);
        assertFalse(one.isShowing());
    }

    @Test
    public void captchaDialogHandsTheTypedWordsToItsButtonsAndShowsTheDownloadedImage() {
        final CaptchaDialog dlg = new CaptchaDialog(mActivity);
        dlg.setTitle("请输入验证码");
        // The left listener reads getInputWords at click time, so it gets the text typed below;
        // the right button is given null text and still reports its tap.
        dlg.showLeftButton("确定", v -> mGot.add(dlg.getInputWords()))
                .showRightButton(null, v -> mGot.add("cancel"));
        dlg.show();
        ((EditText) dlg.findViewById(R.id.captcha_edit)).setText("x7k2");
        click(dlg, R.id.captcha_dialog_left_btn);
        click(dlg, R.id.captcha_dialog_right_btn);
        assertEquals(Arrays.asList("x7k2", "cancel"), mGot);

        // Serves a PNG for the captcha host, so setCaptchaImage can load it through the local
        // server.
        TestSupport.server().route("captcha.example", "/code.png",
                r -> new StubServer.Response(200, "image/png", CoreRoutes.png()));
        dlg.setCaptchaImage("http://captcha.example/code.png");
        View tip = dlg.findViewById(R.id.captcha_dialog_tip);
        // Each round calls TestSupport.idle until the tip is hidden, which marks the load as done;
        // the cap of 100 rounds stops a failed load from hanging the test, and the assertion after
        // the loop reports it.
        for (int i = 0; i < 100 && tip.getVisibility() != View.GONE; i++) {
            TestSupport.idle();
        }
        assertEquals(View.GONE, tip.getVisibility());
        assertNotNull(((ImageView) dlg.findViewById(R.id.captcha_image)).getDrawable());
    }

    @Test
    public void paramErrorDialogShowsOnlyTheFieldsItsRuleAsksFor() throws Exception {
        ParamErrorResultData data = new ParamErrorResultData("wz_query");
        // The info, param and rule elements are parsed into data; the rule names only vin and
        // owner, so only those two layouts are expected to be visible.
        String xml = "<root><info type=\"wz_query\" error=\"0\"/>"
                + "<param reason=\"车架号或车主姓名有误\" vin=\"LSV123\" owner=\"\"/>"
                + "<rule vin=\"车架号后6位\" owner=\"车主姓名\"/></root>";
        assertTrue(data.parseData(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        final ParamErrorDialog dlg = new ParamErrorDialog(mActivity, data);
        // The confirm listener reads both fields at click time: the vin filled in from param and
        // the owner typed below.
        dlg.setConfirmButtonListener(v -> mGot.add(dlg.getVinText() + "/" + dlg.getOwnerText()))
                .setCancelButtonListener(v -> mGot.add("cancel"));
        dlg.show();
        assertEquals(View.VISIBLE, vis(dlg, R.id.param_dialog_vin_layout));
        assertEquals(View.GONE, vis(dlg, R.id.param_dialog_vfn_layout));
        assertEquals(View.GONE, vis(dlg, R.id.param_dialog_rn_layout));
        assertEquals(View.VISIBLE, vis(dlg, R.id.param_dialog_owner_layout));
        EditText vin = (EditText) dlg.findViewById(R.id.param_dialog_vin_edt);
        // The rule's text becomes the field's hint, and the param's value becomes its initial
        // text.
        assertEquals("车架号后6位", vin.getHint().toString());
        assertEquals("LSV123", vin.getText().toString());
        ((EditText) dlg.findViewById(R.id.param_dialog_owner_edt)).setText("张三");
        click(dlg, R.id.param_dialog_button1);
        click(dlg, R.id.param_dialog_button2);
        // "LSV123" comes from the param element and "张三" from the typed text.
        assertEquals(Arrays.asList("LSV123/张三", "cancel"), mGot);
    }

    @Test
    public void hintPayLoadingAndGuideDialogsShowTheirContentAndReportTaps() {
        HintDialog hint = new HintDialog(mActivity);
        hint.setOnClickListener("好的", v -> mGot.add("hint"));
        hint.show();
        click(hint, R.id.hint_dialog_button1);

        final PayDialog pay = new PayDialog(mActivity);
        pay.setZhifubaoClickListener(v -> mGot.add("alipay"));
        pay.setWeixinClickListener(v -> mGot.add("weixin"));
        // Only the cancel listener dismisses the dialog, so isShowing is false afterwards; the
        // other two taps just record themselves.
        pay.setCancelClickListener(v -> pay.dismiss());
        pay.show();
        // The taps run in the opposite order to how the listeners were set, so mGot shows that
        // reports follow the order of clicks.
        click(pay, R.id.layout_weixin);
        click(pay, R.id.layout_zhifubao);
        click(pay, R.id.layout_cancel_pay);
        assertEquals(Arrays.asList("hint", "weixin", "alipay"), mGot);
        assertFalse(pay.isShowing());

        // hideLoadingDialog is static and takes no dialog, yet it dismisses this one, so
        // LoadingDialog keeps hold of the dialog it created.
        Dialog loading = LoadingDialog.createLoadingDialog(mActivity, "正在提交…");
        assertEquals("正在提交…", text(loading, R.id.tipTextView));
        LoadingDialog.hideLoadingDialog();
        assertFalse(loading.isShowing());

        // The not-logged-in variant shows only the not-logged-in image, and a tap on the root
        // layout dismisses the dialog.
        Dialog guide = GuideDialog.createLoadingDialog(mActivity, GuideDialog.SIGN_NOT_LOGIN_GUIDE);
        assertEquals(View.GONE, vis(guide, R.id.iv_isfirst_login));
        assertEquals(View.VISIBLE, vis(guide, R.id.iv_isfirst_not_login));
        click(guide, R.id.rl_guide_dialog);
        assertFalse(guide.isShowing());
    }
}
