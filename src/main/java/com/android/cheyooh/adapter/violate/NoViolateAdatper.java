/*
 * Shows one tip row for each String[] item. The first element is the message, and a second element
 * equal to "0" reveals an extra query tip. A height set through setItemHight is forced onto each
 * row's content area.
 */
package com.android.cheyooh.adapter.violate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.adapter.SimpleBaseAdapter;
import com.android.cheyooh.tb.R;

public class NoViolateAdatper extends SimpleBaseAdapter<String[]>
{
    /**
     * Zero or less keeps the layout's own height.
     */
    private int height = 0;

    public NoViolateAdatper(Context context)
    {
        super(context);
    }

    public void setItemHight(int height)
    {
        this.height = height;
    }

    public int getItemHeight()
    {
        return height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so every row starts
        // from the layout's default queryTip visibility.
        View view = getInflater().inflate(R.layout.no_violate_item, null);
        if (height > 0)
        {
            View content = view.findViewById(R.id.error_content);
            // The cast requires error_content to sit inside a LinearLayout.
            LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) content.getLayoutParams();
            param.height = height;
            content.setLayoutParams(param);
        }
        TextView text = (TextView) view.findViewById(R.id.tipText);
        String[] strs = mList.get(position);
        if (strs != null && strs.length > 0)
        {
            text.setText(strs[0]);

            // For example, {"msg", "0"} shows queryTip, while {"msg"} or {"msg", "1"} leaves it as
            // inflated.
            if (strs.length > 1 && "0".equals(strs[1]))
            {
                view.findViewById(R.id.queryTip).setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

}
