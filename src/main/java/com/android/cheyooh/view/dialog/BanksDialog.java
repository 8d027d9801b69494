/*
 * Shows a grid of selectable entries built from two parallel static arrays, one of names and one
 * of drawables. Tapping an entry reports its name and dismisses the dialog. The cancel row reports
 * a cancel and dismisses. Both reports go to an optional IBankSelectorListener, which must be set
 * before the user taps to receive them.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.cheyooh.tb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BanksDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * These keys link each data map to the adapter's from array, so a renamed key must change in
     * both places.
     */
    private static final String ITEM_IMAGE = "item_iv";
    private static final String ITEM_TEXT = "item_tv";
    private GridView mGridView;
    private IBankSelectorListener mBankSelectorListener;
    /**
     * This array pairs by index with images, so names[i] is shown beside images[i];
     * getGridViewData loops over names.length, so images must be at least as long.
     */
    private static final String[] names = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行",
            "中国交通银行", "光大银行", "浦发银行", "广发银行", "中信银行", "兴业银行", "中国民生银行", "平安银行", "华夏银行", "北京银行",
            "渣打银行", "上海银行", "东亚银行", "汇丰银行" };
    private static final int[] images = { R.drawable.bank_gongshang, R.drawable.bank_nongye,
            R.drawable.bank_zhongguo, R.drawable.bank_jianshe, R.drawable.bank_zhaoshang,
            R.drawable.bank_jiaotong, R.drawable.bank_guangda, R.drawable.bank_pufa,
            R.drawable.bank_guangfa, R.drawable.bank_zhongxin, R.drawable.bank_xingye,
            R.drawable.bank_minsheng, R.drawable.bank_pingan, R.drawable.bank_huaxia,
            R.drawable.bank_beijing, R.drawable.bank_zhada, R.drawable.bank_shanghai,
            R.drawable.bank_dongya, R.drawable.bank_huifeng };

    /**
     * Exactly one of these methods is called per user action, and it is called before the dialog
     * dismisses itself.
     */
    public interface IBankSelectorListener {
        void onBankSelect(String bankName);
        void onBankSelectCancel();
    }

    /**
     * With no listener set, or with null, taps and cancel still dismiss the dialog but report
     * nothing.
     */
    public void setBankSelectorListener(IBankSelectorListener listener) {
        mBankSelectorListener = listener;
    }

    public BanksDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        init(context);
    }

    private void init(Context context) {
        // The title feature has to be removed before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banks);
        mGridView = (GridView) findViewById(R.id.gv_banks);
        // SimpleAdapter binds the two arrays by position: ITEM_IMAGE fills R.id.iv and ITEM_TEXT
        // fills R.id.tv in each item_bank cell.
        SimpleAdapter adapter = new SimpleAdapter(context, getGridViewData(), R.layout.item_bank, new String[] {
                ITEM_IMAGE, ITEM_TEXT }, new int[] { R.id.iv, R.id.tv });
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(mBankSelectorListener != null) {
                    mBankSelectorListener.onBankSelectCancel();
                }
                BanksDialog.this.dismiss();
            }
        });
    }

    private List<HashMap<String, Object>> getGridViewData() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // For example, i = 2 yields the map {item_iv: R.drawable.bank_zhongguo, item_tv:
        // names[2]}, which becomes the third grid cell.
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ITEM_IMAGE, images[i]);
            map.put(ITEM_TEXT, names[i]);
            list.add(map);
        }
        return list;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItemAtPosition returns the HashMap built in getGridViewData, which is why this
        // unchecked cast holds; the name is read from that map, not from names[].
        HashMap<String, Object> map = (HashMap<String, Object>) adapterView.getItemAtPosition(
                position);
        final String bankName = (String) map.get(ITEM_TEXT);
        if (mBankSelectorListener != null) {
            mBankSelectorListener.onBankSelect(bankName);
        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        BanksDialog.this.dismiss();
    }
}
