/*
 * Renders each agency order as a list row showing plate, date, total amount, location and state
 * name. getView inflates the row layout only when no recycled view is passed and caches its five
 * text views in an AgencyOrderViewHolder stored as the view's tag. initView then fills those views
 * from the model at that position. initBtnState picks the state text color from two groups of
 * order states. The list, inflater and context all come from BaseAgencyOrderAdapter.
 */
package com.android.cheyooh.adapter.violate;

import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_HANDLEING;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_HANDLE_FILE;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_HANDLE_SUCCESS;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_PAY_CONFIRM;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_PAY_FAIL;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_REFUND;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_REFUND_FAIL;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_REFUND_SUCCESS;
import static com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState.O_S_UNPAY;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.StringUtil;

import java.util.List;

/**
 * @Description: 订单列表列表、待付款及订单状态列表适配器
 */
public class AgencyOrderAdapter extends BaseAgencyOrderAdapter {

    public AgencyOrderAdapter(Context context, List<AgencyOrderModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AgencyOrderViewHolder holder;
        // The model is read before the null check, so the fresh path and the recycled path both
        // bind the same item.
        AgencyOrderModel item = getList().get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here and the list view adds
            // it itself.
            convertView = getInflater().inflate(R.layout.item_agency_wait_pay, null);
            holder = new AgencyOrderViewHolder();
            holder.lpn = (TextView) convertView.findViewById(R.id.item_left);
            holder.date = (TextView) convertView.findViewById(R.id.item_mid);
            holder.fee = (TextView) convertView.findViewById(R.id.item_right);
            holder.location = (TextView) convertView.findViewById(R.id.tv_order_location);
            holder.orderState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the branch above, so no view
            // lookups are repeated.
            holder = (AgencyOrderViewHolder)convertView.getTag();
        }
        initView(holder, item);

        return convertView;
    }

    private void initView(AgencyOrderViewHolder holder, AgencyOrderModel item) {
        OrderState state = item.getOrderState();
        holder.orderState.setText(state.getStateName());
        initBtnState(holder, item.getOrderState());
        holder.lpn.setText(item.getLpn());
        holder.location.setText(item.getLocation());
        // The stored date is formatted through StringUtil.getYYYYMMDDdate before it is shown.
        holder.date.setText(StringUtil.getYYYYMMDDdate(item.getDate()));
        // The shown amount is penalty plus service fee. For example, a penalty of 200 and a fee of
        // 20 fill the agency_order_fee string with 220.
        holder.fee.setText(mContext.getResources().getString(
                R.string.agency_order_fee, (item.getPenalty() + item.getFee())));
    }

    /**
     * O_S_PAY_CONFIRM, O_S_HANDLEING, O_S_HANDLE_SUCCESS, O_S_REFUND and O_S_REFUND_SUCCESS get
     * home_tab_text_selected. O_S_UNPAY, O_S_PAY_FAIL, O_S_HANDLE_FILE and O_S_REFUND_FAIL get
     * order_pay_count. Any other state leaves the text color as it was.
     */
    private void initBtnState(AgencyOrderViewHolder holder, OrderState state) {
        if (state == O_S_PAY_CONFIRM || state == O_S_HANDLEING
                || state == O_S_HANDLE_SUCCESS || state == O_S_REFUND
                || state == O_S_REFUND_SUCCESS)
        {
            holder.orderState.setTextColor(mContext.getResources().getColor(
                    R.color.home_tab_text_selected));
        }else if (state == O_S_UNPAY || state == O_S_PAY_FAIL
                || state == O_S_HANDLE_FILE || state == O_S_REFUND_FAIL) {
            holder.orderState.setTextColor(mContext.getResources().getColor(
                    R.color.order_pay_count));
        }
    }

    /**
     * Holds the row's views, so getView can rebind a recycled row without calling findViewById
     * again.
     */
    public static class AgencyOrderViewHolder {
        TextView lpn;
        TextView date;
        TextView location;
        TextView fee;
        TextView orderState;
    }
}
