/*
 * Base adapter for agency order lists; getList returns the adapter's own list instance, so changes
 * made through it show up once notifyDataSetChanged is called.
 */
package com.android.cheyooh.adapter.violate;

import android.content.Context;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 代办订单列表适配器基类，子类实现 getView
 */
public abstract class BaseAgencyOrderAdapter extends SimpleBaseAdapter<AgencyOrderModel> {

    public BaseAgencyOrderAdapter(Context context, List<AgencyOrderModel> list) {
        super(context, list);
    }

    public List<AgencyOrderModel> getList() {
        return mList;
    }
}
