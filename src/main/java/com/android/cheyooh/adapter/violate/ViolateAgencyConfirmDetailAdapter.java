/*
 * Lists traffic violations on the agency confirmation screen, with a checkbox for each violation
 * that can be handled and a fixed tip for the rest. The selection is a set of list positions in
 * checkedRemain. The two-argument constructor and setList prefill it with every row whose status
 * is 0 and whose points are at most 0. Checkbox clicks add or remove a position while telling the
 * AgencyChangeListener. getSelectedTrafficViolation turns the set back into models, and
 * showViolateStatus decides per row whether the checkbox or the tip is shown.
 */
package com.android.cheyooh.adapter.violate;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.adapter.SimpleBaseAdapter;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViolateAgencyConfirmDetailAdapter extends SimpleBaseAdapter<TrafficViolation>
{
    /**
     * Holds positions into mList rather than models, so it only matches the list it was built
     * from; setList rebuilds it for each new list. The one-argument constructor leaves it null.
     */
    public Set<Integer> checkedRemain;
    /**
     * Receives each checkbox change; the click handler only updates checkedRemain when this is
     * set.
     */
    AgencyChangeListener agencyChangeListener;

    public ViolateAgencyConfirmDetailAdapter(Context context)
    {
        super(context);
    }

    public void setAgencyChangeListener(AgencyChangeListener agencyChangeListener)
    {
        this.agencyChangeListener = agencyChangeListener;
    }

    public ViolateAgencyConfirmDetailAdapter(Context context, List<TrafficViolation> trafficViolationList)
    {
        super(context, trafficViolationList);
        // Prefilling checks exactly the rows that showViolateStatus gives a checkbox: status 0 and
        // no positive points.
        checkedRemain = new HashSet<Integer>();
        if (trafficViolationList != null)
        {
            for (int i = 0; i < trafficViolationList.size(); i++)
            {
                if (trafficViolationList.get(i).getStatus() == 0 && trafficViolationList.get(i).getPoints() <= 0)
                {
                    checkedRemain.add(i);
                }
            }
        }
    }

    /**
     * 获得选中且不扣分的违章，无选中时返回null
     */
    public List<TrafficViolation> getSelectedTrafficViolation()
    {
        // Only positions with exactly 0 points are returned, so a selected entry with negative
        // points is dropped. The order follows HashSet iteration, not list order. A non-empty set
        // where nothing qualifies yields an empty list rather than null.
        List<TrafficViolation> selectedList = new ArrayList<TrafficViolation>();
        if (checkedRemain == null || checkedRemain.size() == 0)
        {
            selectedList = null;
        }
        else
        {
            for (Integer i : checkedRemain)
            {
                if (mList.get(i).getPoints() == 0)
                {
                    selectedList.add(mList.get(i));
                }
            }
        }
        return selectedList;
    }

    @Override
    public void setList(List<TrafficViolation> mList)
    {
        // Like the constructor, this checks only entries with status 0 and no points. A null list
        // leaves the old selection in place.
        if (mList != null)
        {
            if (checkedRemain == null)
            {
                checkedRemain = new HashSet<Integer>();
            }
            // Cleared before refilling, so positions from the previous list do not carry over.
            checkedRemain.clear();
            for (int i = 0; i < mList.size(); i++)
            {
                if (mList.get(i).getStatus() == 0 && mList.get(i).getPoints() <= 0)
                {
                    checkedRemain.add(i);
                }
            }
        }
        super.setList(mList);
    }

    @Override
    public int getCount()
    {
        return super.getCount();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row reports itself disabled, so the list's own item click and selection do not
        // apply. The row click listener set in createDayViolationView still fires.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createDayViolationView(convertView, position);
    }

    private View createDayViolationView(View convertView, final int position)
    {
        final TrafficViolation violationDetail = mList.get(position);
        DayViolationDataiViewHodler viewHolder;
        if (convertView == null)
        {
            convertView = getInflater().inflate(R.layout.item_violate_agency_detail, null);
            viewHolder = new DayViolationDataiViewHodler();

            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.traffic_time_tv);

            viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.traffic_violation_money_tv);

            viewHolder.pointTv = (TextView) convertView.findViewById(R.id.traffic_violation_points_tv);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.traffic_violation_address_tv);
            viewHolder.reasonTv = (TextView) convertView.findViewById(R.id.tv_reason);
            viewHolder.agencyFee = (TextView) convertView.findViewById(R.id.agency_fee);
            viewHolder.agencyStatusTip = (TextView) convertView.findViewById(R.id.agency_status_tip);
            viewHolder.agencyCheck = (CheckBox) convertView.findViewById(R.id.agency_check);
            viewHolder.agencyOldFee = (TextView) convertView.findViewById(R.id.agency_old_fee);
            // The strike-through flag is set once, when the row is created, and stays on the
            // recycled view's paint.
            viewHolder.agencyOldFee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DayViolationDataiViewHodler) convertView.getTag();
        }

        // Recycled checkboxes are reset from the set on every bind, so a reused row never shows
        // the previous position's state.
        if (checkedRemain != null)
        {
            boolean isCheck = checkedRemain.contains(position);
            viewHolder.agencyCheck.setChecked(isCheck);
        }

        final DayViolationDataiViewHodler hodler = viewHolder;
        // A new listener is attached on each bind so that it captures this row's position and
        // model.
        viewHolder.agencyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (agencyChangeListener != null)
                {
                    // The box is set from the set's contents rather than left to the click, and
                    // the listener is told before the set changes. For example, with position 2 in
                    // the set, the box is unchecked, the listener gets (false, model), and then 2
                    // is removed.
                    if (checkedRemain.contains(position))
                    {
                        hodler.agencyCheck.setChecked(false);
                        agencyChangeListener.OnAgencyFeeChangeListener(false, violationDetail);
                        checkedRemain.remove(position);
                    }
                    else
                    {
                        hodler.agencyCheck.setChecked(true);
                        agencyChangeListener.OnAgencyFeeChangeListener(true, violationDetail);
                        checkedRemain.add(position);
                    }
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only rows whose status is not 0 respond, by showing a one-button dialog with the
                // wz_agency_click_tip text.
                if (mList.get(position).getStatus() != 0)
                {
                    DialogUtils.showOneButtonDialog(mContext, mContext.getResources().getString(R.string.wz_agency_click_tip),
                            mContext.getResources().getString(R.string.wz_agency_ok));
                }
            }
        });
        String time = violationDetail.getTime();
        if (TextUtils.isEmpty(time))
        {
            // A missing time falls back to a fixed text.
            time = "\u65e0\u65f6\u95f4\u4fe1\u606f";
        }
        else
        {
            // A 19-character time keeps only its first 16 characters.
            if (time.length() == 19)
            {
                time = time.substring(0, time.length() - 3);
            }
        }
        showViolateStatus(position, violationDetail, viewHolder);
        viewHolder.agencyFee.setText("" + violationDetail.getFee());
        viewHolder.timeTv.setText(time);
        viewHolder.moneyTv.setText("" + violationDetail.getPenalty());
        viewHolder.pointTv.setText(violationDetail.getPoints() + "\u5206");
        // The struck-through old fee is the fee plus 5. For example, a fee of 20 shows 25 crossed
        // out beside 20.
        viewHolder.agencyOldFee.setText("" + (violationDetail.getFee() + 5));
        viewHolder.addressTv.setText(violationDetail.getLocation());
        viewHolder.reasonTv.setText(violationDetail.getReason());
        return convertView;
    }

    @Override
    public int getItemViewType(int position)
    {
        TrafficViolation violationDetail = mList.get(position);
        return violationDetail.getViewType();
    }

    public void showViolateStatus(int position, TrafficViolation violationDetail, DayViolationDataiViewHodler hodler)
    {
        if (hodler != null)
        {
            // Status 0 without positive points is the only case that shows the checkbox. Status 0
            // with points and status 2 show the same tip text, status 1 shows another, and any
            // other status hides both.
            switch (violationDetail.getStatus())
            {
            case 0:
                if (violationDetail.getPoints() > 0)
                {
                    hodler.agencyCheck.setVisibility(View.GONE);
                    hodler.agencyStatusTip.setVisibility(View.VISIBLE);
                    hodler.agencyStatusTip.setText("\u4e0d\u53ef\u4ee3\u7f34");

                }
                else
                {
                    hodler.agencyCheck.setVisibility(View.VISIBLE);
                    hodler.agencyStatusTip.setVisibility(View.GONE);

                }
                break;
            case 1:
                hodler.agencyCheck.setVisibility(View.GONE);
                hodler.agencyStatusTip.setVisibility(View.VISIBLE);
                hodler.agencyStatusTip.setText("\u5df2\u4e0b\u5355");

                break;
            case 2:
                hodler.agencyCheck.setVisibility(View.GONE);
                hodler.agencyStatusTip.setVisibility(View.VISIBLE);
                hodler.agencyStatusTip.setText("\u4e0d\u53ef\u4ee3\u7f34");

                break;
            default:
                hodler.agencyCheck.setVisibility(View.GONE);
                hodler.agencyStatusTip.setVisibility(View.GONE);
                break;

            }

        }
    }

    /**
     * Caches one row's views; createDayViolationView stores it as the row's tag.
     */
    private class DayViolationDataiViewHodler
    {
        TextView timeTv, moneyTv, pointTv, addressTv, agencyOldFee;
        TextView agencyFee;
        CheckBox agencyCheck;
        TextView agencyStatusTip;
        TextView reasonTv;

    }

    public interface AgencyChangeListener
    {
        /**
         * Called with the row's model. isAdd is true when the violation was just checked and false
         * when it was unchecked.
         */
        public void OnAgencyFeeChangeListener(boolean isAdd, TrafficViolation violation);
    }
}
