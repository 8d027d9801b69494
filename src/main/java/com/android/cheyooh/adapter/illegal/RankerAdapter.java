/*
 * Builds a ranked list of places, showing each one's rank, address and count. The first three rows
 * get their own badge background and text color, and every later row shares a grey style. The rank
 * is taken from the row position, not from the model, so the data list must already be sorted in
 * rank order.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.adapter.SimpleBaseAdapter;
import com.android.cheyooh.tb.R;

import java.util.List;

public class RankerAdapter extends SimpleBaseAdapter<IllegalPointModel> {

    /**
     * Only the context goes to the super constructor, and the data list is then assigned straight
     * to mList, so the adapter uses the caller's list rather than a new one.
     */
    public RankerAdapter(Context context, List<IllegalPointModel> data) {
        super(context);
        this.mList = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder reuse follows the usual pattern: views are looked up once at inflation, and
        // recycled rows get their holder back from the tag.
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = getInflater().inflate(R.layout.item_illegal_ranker, null);

            holder.seq = (TextView) convertView.findViewById(R.id.tv_seq);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        IllegalPointModel model = mList.get(position);
        int seq_res;
        int color;
        // The style is picked by position. Position 0 gets the red badge with #fe6679, 1 the
        // yellow one, 2 the blue one, and 3 onward the plain badge in grey #c7c7c7. Every branch
        // sets both values, so a recycled row never keeps an earlier row's style.
        if (position == 0) {
            seq_res = R.drawable.ranker_seq_red_bg;
            color = Color.parseColor("#fe6679");
        } else if (position == 1) {
            color = Color.parseColor("#f4b91b");
            seq_res = R.drawable.ranker_seq_yellow_bg;
        } else if (position == 2) {
            color = Color.parseColor("#2e9fff");
            seq_res = R.drawable.ranker_seq_blue_bg;
        } else {
            color = Color.parseColor("#c7c7c7");
            seq_res = R.drawable.ranker_seq_bg;
        }
        holder.seq.setBackgroundResource(seq_res);
        holder.seq.setTextColor(color);
        // The displayed rank is one-based, so position 0 shows "1".
        holder.seq.setText((position + 1) + "");
        holder.addr.setText(model.getAddress() + "");
        // The count is shown followed by a fixed unit suffix.
        holder.num.setText(model.getIllegalCount() + "人次");
        return convertView;
    }

    private static class HolderView {
        TextView seq;
        TextView addr;
        TextView num;
    }

}
