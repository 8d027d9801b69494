/*
 * Adapts a list of violations to rows, filling in the time, reason, location, a fine-and-points
 * line and a status label for each row. A listener for adding or removing a violation from an
 * agency order can also be set on it.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.tb.R;

import java.util.List;

/**
 * 某城市违章查询结果列表：时间、原因、地点、罚款扣分和处理状态
 */
public class TrafficViolationDetailAdapter extends SimpleBaseAdapter<TrafficViolation> {
    private AgencyChangeListener mAgencyChangeListener;

    public TrafficViolationDetailAdapter(Context context, List<TrafficViolation> list) {
        super(context, list);
    }

    public void setAgencyChangeListener(AgencyChangeListener listener) {
        mAgencyChangeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every text field is set again below, so no value
        // from a previous row survives.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.wz_violation_item, parent, false);
        }
        TrafficViolation violation = mList.get(position);
        ((TextView) convertView.findViewById(R.id.wz_item_time)).setText(violation.getTime());
        ((TextView) convertView.findViewById(R.id.wz_item_reason)).setText(violation.getReason());
        ((TextView) convertView.findViewById(R.id.wz_item_location)).setText(violation.getLocation());
        ((TextView) convertView.findViewById(R.id.wz_item_money)).setText(mContext.getString(R.string.violation_item_money,
                violation.getPenalty(), violation.getPoints()));
        // Status 1 shows ordered and 2 shows handled; any other value, including 0 or a negative
        // one, shows untreated.
        int status = R.string.violation_status_untreated;
        if (violation.getStatus() == 1) {
            status = R.string.violation_status_ordered;
        } else if (violation.getStatus() == 2) {
            status = R.string.violation_status_handled;
        }
        ((TextView) convertView.findViewById(R.id.wz_item_status)).setText(status);
        return convertView;
    }

    /**
     * 勾选/取消一条违章代办时的回调
     */
    public interface AgencyChangeListener {
        void OnAgencyFeeChangeListener(boolean isAdd, TrafficViolation violationDetail);
    }
}
