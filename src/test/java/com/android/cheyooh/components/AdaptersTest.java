/*
 * Renders rows from four list adapters under Robolectric and checks the text, colours,
 * backgrounds, visibility and callbacks each row gets from its model. A new activity and a
 * ListView parent are built before every test and passed to getView, so each row is inflated as it
 * would be inside a list. Rows are read back by resource id through the tv helper. The
 * agency-detail test also clicks a row and its check view, and reads the dialog that DialogUtils
 * keeps in callDialog.
 */
package com.android.cheyooh.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.adapter.illegal.RankerAdapter;
import com.android.cheyooh.adapter.violate.AgencyOrderAdapter;
import com.android.cheyooh.adapter.violate.NoViolateAdatper;
import com.android.cheyooh.adapter.violate.ViolateAgencyConfirmDetailAdapter;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.dialog.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Rebuilt in setUp for every test; the activity supplies the resources and the context for
     * inflating rows.
     */
    private Activity mActivity;
    /**
     * Only ever passed as the parent argument to getView.
     */
    private ListView mParent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its theme and resources
        // are ready for the adapters.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mParent = new ListView(mActivity);
    }

    /**
     * The cast does not check; a missing id gives null, and the getText call that follows fails.
     */
    private static TextView tv(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void rankerStylesTheTopThreeRows() {
        List<IllegalPointModel> points = new ArrayList<IllegalPointModel>();
        // Four points with counts 40, 39, 38 and 37, so the fourth row checks the style used after
        // the three styled places.
        for (int i = 0; i < 4; i++) {
            points.add(new IllegalPointModel("路口" + i, 40 - i));
        }
        RankerAdapter adapter = new RankerAdapter(mActivity, points);
        // Expected backgrounds and text colours by position: indexes 0 to 2 are the first three
        // places, and index 3 is the style expected for the fourth row.
        int[] bgs = {R.drawable.ranker_seq_red_bg, R.drawable.ranker_seq_yellow_bg, R.drawable.ranker_seq_blue_bg,
                R.drawable.ranker_seq_bg};
        String[] colors = {"#fe6679", "#f4b91b", "#2e9fff", "#c7c7c7"};
        for (int i = 0; i < 4; i++) {
            // convertView is null, so every row here is inflated fresh.
            View row = adapter.getView(i, null, mParent);
            TextView seq = tv(row, R.id.tv_seq);
            assertEquals(String.valueOf(i + 1), seq.getText().toString());
            // Robolectric's drawable shadow records the resource id the background was created
            // from, which is what gets compared.
            assertEquals(bgs[i], shadowOf(seq.getBackground()).getCreatedFromResId());
            assertEquals(Color.parseColor(colors[i]), seq.getCurrentTextColor());
            // For i = 2 the count is 40 - 2 = 38, so the expected text is "38人次".
            assertEquals((40 - i) + "人次", tv(row, R.id.tv_num).getText().toString());
        }
    }

    @Test
    public void agencyOrderRowsColourTheStateAndAddPenaltyToFee() {
        // The first order has amounts 200 and 20, the second 100 and 15; the row's right-hand text
        // is their sum.
        AgencyOrderAdapter adapter = new AgencyOrderAdapter(mActivity, Arrays.asList(
                new AgencyOrderModel(OrderState.O_S_UNPAY, "粤A12345", "深南大道", "2016-03-05 10:00:00", 200, 20),
                new AgencyOrderModel(OrderState.O_S_HANDLE_SUCCESS, "粤A12345", "北环大道", "2016-03-06", 100, 15)));
        View row = adapter.getView(0, null, mParent);
        assertEquals("待付款", tv(row, R.id.tv_state).getText().toString());
        assertEquals(mActivity.getResources().getColor(R.color.order_pay_count), tv(row, R.id.tv_state).getCurrentTextColor());
        // 200 + 20 gives 220, shown with the 元 suffix.
        assertEquals("220元", tv(row, R.id.item_right).getText().toString());
        // 复用同一行显示另一状态
        adapter.getView(1, row, mParent);
        // Both the state text and its colour are expected to change, so binding must set the
        // colour for each state rather than keep the first row's colour.
        assertEquals("办理成功", tv(row, R.id.tv_state).getText().toString());
        assertEquals(mActivity.getResources().getColor(R.color.home_tab_text_selected),
                tv(row, R.id.tv_state).getCurrentTextColor());
        // 100 + 15 gives 115元.
        assertEquals("115元", tv(row, R.id.item_right).getText().toString());
    }

    @Test
    public void noViolationRowShowsTheQueryTipOnlyForCodeZero() {
        NoViolateAdatper adapter = new NoViolateAdatper(mActivity);
        // The height set here is expected in the error_content view's layout params, and is
        // checked below on the first row.
        adapter.setItemHight(300);
        // Each entry pairs a tip text with a code; only code "0" is expected to show the queryTip
        // view.
        adapter.setList(Arrays.asList(new String[] {"查询已取消", "0"}, new String[] {"暂无违章", "1"}));
        View first = adapter.getView(0, null, mParent);
        assertEquals("查询已取消", tv(first, R.id.tipText).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.queryTip).getVisibility());
        assertEquals(300, first.findViewById(R.id.error_content).getLayoutParams().height);
        // Code "1" hides queryTip with GONE, so it takes no layout space.
        assertEquals(View.GONE, adapter.getView(1, null, mParent).findViewById(R.id.queryTip).getVisibility());
    }

    /**
     * The four rows below differ only in status and points; the fee is fixed at 20.
     */
    private static TrafficViolation violation(int status, int points) {
        TrafficViolation v = new TrafficViolation();
        v.setStatus(status);
        v.setPoints(points);
        v.setFee(20);
        return v;
    }

    @Test
    public void agencyDetailSelectsPayableRowsAndShowsStatusOfTheOthers() {
        final TrafficViolation payable = violation(0, 0);
        // Only the first entry, status 0 with no points, is expected to be payable; status 0 with
        // 3 points, status 1 and status 2 are not.
        List<TrafficViolation> list = Arrays.asList(payable, violation(0, 3), violation(1, 0), violation(2, 0));
        ViolateAgencyConfirmDetailAdapter adapter = new ViolateAgencyConfirmDetailAdapter(mActivity, list);
        final List<String> changes = new ArrayList<String>();
        // Records each change as isAdd plus whether it concerned the payable violation, so the
        // order of calls can be checked.
        adapter.setAgencyChangeListener((isAdd, v) -> changes.add(isAdd + (v == payable ? ":payable" : ":other")));
        // The payable rows are already selected when the adapter is built, before any view has
        // been bound.
        assertEquals(Arrays.asList(payable), adapter.getSelectedTrafficViolation());

        View row = adapter.getView(0, null, mParent);
        // For a violation whose fee is 20, the row shows the old fee as "25.0".
        assertEquals("25.0", tv(row, R.id.agency_old_fee).getText().toString());
        View check = row.findViewById(R.id.agency_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Unchecking the only selected row makes getSelectedTrafficViolation return null, not an
        // empty list.
        check.performClick();
        assertNull(adapter.getSelectedTrafficViolation());
        // Checking it again selects it once more, so the listener sees a removal and then an
        // addition, both for the payable violation.
        check.performClick();
        assertEquals(Arrays.asList("false:payable", "true:payable"), changes);

        // Expected status tips for rows 1 to 3; index 0 is never read because the loop starts at
        // 1.
        String[] tips = {null, "不可代缴", "已下单", "不可代缴"};
        for (int i = 1; i < 4; i++) {
            View other = adapter.getView(i, null, mParent);
            assertEquals(View.GONE, other.findViewById(R.id.agency_check).getVisibility());
            assertEquals(tips[i], tv(other, R.id.agency_status_tip).getText().toString());
        }
        // Tapping a row that is not payable opens the dialog held in DialogUtils.callDialog, whose
        // message is the click-tip string.
        adapter.getView(2, null, mParent).performClick();
        assertEquals(mActivity.getString(R.string.wz_agency_click_tip),
                ((TextView) DialogUtils.callDialog.findViewById(R.id.remind_content_msg)).getText().toString());

        // a new list selects its payable rows only
        adapter.setList(list);
        assertEquals(Arrays.asList(payable), adapter.getSelectedTrafficViolation());
    }
}
