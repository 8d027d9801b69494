package com.android.cheyooh.adapter.violate;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.cheyooh.Models.violate.AgencyOrderModel;

import java.util.List;

/**
 * 代办订单列表适配器基类，子类实现 getView
 */
public abstract class BaseAgencyOrderAdapter extends BaseAdapter {
    protected Context mContext;
    private List<AgencyOrderModel> mList;
    private LayoutInflater mInflater;

    public BaseAgencyOrderAdapter(Context context, List<AgencyOrderModel> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public List<AgencyOrderModel> getList() {
        return mList;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
