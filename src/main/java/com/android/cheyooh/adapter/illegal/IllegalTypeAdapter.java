/*
 * Shows a list of violation types, one row per item with its description and a percentage. Rows
 * are built from a reused item layout, with the text views cached in a holder stored as the view's
 * tag.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.adapter.SimpleBaseAdapter;
import com.android.cheyooh.tb.R;

import java.util.List;

public class IllegalTypeAdapter extends SimpleBaseAdapter<IllegalType> {

    public IllegalTypeAdapter(Context ctx, List<IllegalType> mList) {
        super(ctx, mList);
    }

    /**
     * Returning false for every position makes the ListView treat all rows as disabled, so none of
     * them can be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IllegalType illegalType = mList.get(position);
        IllegalTypeViewHolder illegalTypeViewHolder = null;
        // A new row is inflated and its holder attached only when no recycled view is offered;
        // otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_illegal_type, null);
            illegalTypeViewHolder = new IllegalTypeViewHolder();
            illegalTypeViewHolder.des = (TextView) convertView.findViewById(R.id.tv_illegal_des);
            illegalTypeViewHolder.precent = (TextView) convertView
                    .findViewById(R.id.tv_illegal_precent);
            convertView.setTag(illegalTypeViewHolder);
        } else {
            illegalTypeViewHolder = (IllegalTypeViewHolder) convertView.getTag();
        }
        // The percent value is shown with a "%" appended, so 35 becomes "35%".
        illegalTypeViewHolder.precent.setText(illegalType.getPercent() + "%");
        illegalTypeViewHolder.des.setText(illegalType.getDes());
        return convertView;
    }

    private static class IllegalTypeViewHolder {
        private TextView precent;
        private TextView des;
    }

}
