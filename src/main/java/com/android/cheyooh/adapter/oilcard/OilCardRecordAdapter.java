/*
 * Flattens recharge records grouped by month into one list of rows: a month heading string
 * followed by that month's records. setModelList replaces the month map and addModelList merges
 * into it. Both then rebuild the flat row list, which every adapter method reads. A row's Java
 * type decides its view type and layout.
 */
package com.android.cheyooh.adapter.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.tb.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 充值记录列表：每个月份一行标题，其后是该月的记录
 */
public class OilCardRecordAdapter extends BaseAdapter {
    private static final int TYPE_MONTH = 0;
    private static final int TYPE_RECORD = 1;

    private Context mContext;
    // 月份 -> 记录，按加入顺序
    private Map<String, LinkedList<OilRecordModel>> mModels = new LinkedHashMap<String, LinkedList<OilRecordModel>>();
    // 展开后的行：String 为月份标题，OilRecordModel 为记录
    private List<Object> mRows = new ArrayList<Object>();

    public OilCardRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * 替换全部数据（第一页）
     */
    public void setModelList(Map<String, LinkedList<OilRecordModel>> models) {
        // Clearing first and then merging keeps one code path; a null map leaves the list empty.
        mModels.clear();
        addModelList(models);
    }

    /**
     * 追加下一页；与已有月份相同的记录并入该月
     */
    public void addModelList(Map<String, LinkedList<OilRecordModel>> models) {
        if (models != null) {
            for (Map.Entry<String, LinkedList<OilRecordModel>> entry : models.entrySet()) {
                // A month already present keeps its place and gets the new records appended, so a
                // month split across two pages shows a single heading.
                LinkedList<OilRecordModel> list = mModels.get(entry.getKey());
                if (list == null) {
                    list = new LinkedList<OilRecordModel>();
                    mModels.put(entry.getKey(), list);
                }
                list.addAll(entry.getValue());
            }
        }
        // Rows are rebuilt from the whole map on each call, e.g. {M1:[a]} plus {M1:[b], M2:[c]}
        // gives M1, a, b, M2, c.
        mRows.clear();
        for (Map.Entry<String, LinkedList<OilRecordModel>> entry : mModels.entrySet()) {
            mRows.add(entry.getKey());
            mRows.addAll(entry.getValue());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle heading views only as headings and record views only as
        // records, so getView can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof String ? TYPE_MONTH : TYPE_RECORD;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row, heading or record, can be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oil_card_record_month, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.oil_record_month)).setText((String) row);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oil_card_record, parent, false);
        }
        OilRecordModel model = (OilRecordModel) row;
        ((TextView) convertView.findViewById(R.id.oil_record_card)).setText(model.getCardNo());
        ((TextView) convertView.findViewById(R.id.oil_record_time)).setText(model.getTime());
        ((TextView) convertView.findViewById(R.id.oil_record_money)).setText(
                mContext.getString(R.string.components_oil_record_money, model.getMoney()));
        ((TextView) convertView.findViewById(R.id.oil_record_state)).setText(model.getState());
        return convertView;
    }
}
