/*
 * Base list adapter that holds the data list and one LayoutInflater, built once from the given
 * context, for subclasses to use in getView; item ids are simply positions.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表和 LayoutInflater，子类只需实现 getView
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private LayoutInflater mInflater;

    public SimpleBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public SimpleBaseAdapter(Context context, List<T> list) {
        this(context);
        mList = list;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * The list is kept by reference, not copied, so later changes made outside show up on the next
     * redraw; passing null empties the list view.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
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
