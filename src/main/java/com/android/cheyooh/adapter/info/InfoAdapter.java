/*
 * Merges two kinds of entries into one list: feed items (Data) that are appended in pages, and
 * local items (InformationModel) that are inserted at positions given by their sort_id minus one.
 * A local item whose position is past the current end of the list is held back in a pending set.
 * Each notifyDataSetChanged call then inserts any pending item that now fits before refreshing the
 * view. getView picks a row layout by the entry's class and, for local items, by ad type. The
 * behot-time helpers report the newest and oldest feed timestamps held in the list.
 */
package com.android.cheyooh.adapter.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel.Data;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.StringUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InfoAdapter extends BaseAdapter {
    private Context ctx;

    /**
     * A raw list that mixes Data and InformationModel entries; getItemViewType tells them apart by
     * class.
     */
    List list;
    /**
     * Accumulates every local item ever passed to setLocalList, and is searched later when pending
     * positions are filled.
     */
    List<InformationModel> CommonLocalList;
    /**
     * Zero-based target positions from the latest setLocalList call only; each call rebuilds this
     * set.
     */
    Set<Integer> CommonPosition;
    /**
     * Target positions that were past the end of the list when first seen and are still waiting to
     * be inserted.
     */
    Set<Integer> position_no_add;
    /**
     * These values double as ListView view-type ids, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    public int TYPE_LOCAL = 0;
    public int TYPE_TOUTIAO = 1;

    public InfoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Appends to the existing list and never clears it, so each page of feed data adds to what is
     * already shown.
     */
    public void setToutiaoList(List<Data> data) {
        if (list == null) {
            list = new ArrayList();
        }
        this.list.addAll(data);
    }

    /**
     * setLocalList reads list.size() further down, so setToutiaoList must have created the list
     * before this is called.
     */
    public void setLocalList(List<InformationModel> data) {
        if (CommonLocalList == null) {
            CommonLocalList = new ArrayList();
        }
        this.CommonLocalList.addAll(data);
        // A LinkedHashSet drops duplicate positions and iterates them in first-seen order.
        CommonPosition = new LinkedHashSet<>();
        position_no_add = new LinkedHashSet<>();
        for (InformationModel baseModel : data) {
            CommonPosition.add(baseModel.getSort_id() - 1);
        }
        // For example, with 10 feed items and sort_ids 3 and 15, position 2 is inserted at index 2
        // and the size becomes 11. Position 14 is still at least 11, so it goes to
        // position_no_add.
        int listSize = list.size();
        Iterator<Integer> iterator = CommonPosition.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            // Every model with a matching sort_id is inserted, so two items that share a sort_id
            // both land at the same index.
            for (InformationModel model : data) {
                if (model.getSort_id() - 1 == next) {
                    if (next >= listSize) {
                        position_no_add.add(next);
                    } else {
                        list.add(next, model);
                        // Counting each insertion keeps the bound check in step with the list's
                        // real size for the positions that follow.
                        listSize++;
                    }
                }
            }
        }
    }

    /**
     * Before the view is refreshed, each pending position that now lies inside the list is filled
     * from CommonLocalList. Continuing the earlier example, once a later page brings the list to
     * 20 entries, position 14 gets its item. Positions that are still too large stay pending for a
     * later call.
     */
    public void notifyDataSetChanged() {
        if (position_no_add != null && position_no_add.size() > 0) {
            Iterator<Integer> iterator = position_no_add.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                if (next < list.size()) {
                    for (InformationModel model : CommonLocalList) {
                        if (model.getSort_id() - 1 == next) {
                            list.add(next, model);
                            // Removing through the iterator is what lets this loop change the set
                            // while walking it; one stored item fills the position.
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the entry's runtime class, and any entry that is not an
        // InformationModel counts as a feed row.
        Object item = getItem(position);
        return item instanceof InformationModel ? TYPE_LOCAL : TYPE_TOUTIAO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // The count stays 0 until the first feed page creates the list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_LOCAL) {
            InformationModel item = (InformationModel) list.get(position);
            // Local items with ad_type 1 or 4 use the news row layout, and any other ad_type uses
            // the single-image ad layout. Both fall under TYPE_LOCAL, so a recycled view may have
            // either layout.
            if (item.getAd_type() == 1 || item.getAd_type() == 4) {
                ViewHolder holder = null;
                // Tags are keyed by layout id. A recycled view that lacks this layout's holder,
                // such as an ad row, is re-inflated instead of being cast to the wrong holder.
                if (convertView != null && convertView.getTag(R.layout.information_item_layout) != null) {
                    holder = (ViewHolder) convertView
                            .getTag(R.layout.information_item_layout);
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ctx).inflate(
                            R.layout.information_item_layout, null);
                    holder.iconIv = (ImageView) convertView
                            .findViewById(R.id.information_item_icon_iv);
                    holder.titleTv = (TextView) convertView
                            .findViewById(R.id.information_item_title_tv);
                    holder.dateTv = (TextView) convertView
                            .findViewById(R.id.information_item_date_tv);
                    convertView.setTag(R.layout.information_item_layout, holder);
                }
                if (!TextUtils.isEmpty(item.getPic())) {
                    Glide.with(ctx).load(item.getPic()).centerCrop()
                            .placeholder(R.drawable.info_list_default_pic)
                            .crossFade().into(holder.iconIv);
                } else {
                    holder.iconIv.setImageResource(R.drawable.info_list_default_pic);
                }
                // A title the read-news database marks as read is drawn in the lighter color, and
                // an unread one in the darker color.
                if (ReadNewsDatabase.newInstance(ctx).newsIsRead(
                        item.getId())) {
                    holder.titleTv.setTextColor(ctx.getResources().getColor(R.color.color_8b8b8b));
                } else {
                    holder.titleTv.setTextColor(ctx.getResources().getColor(R.color.color_292929));
                }
                holder.titleTv.setText(item.getTitle());
                String date = item.getSub_title();
                if (!TextUtils.isEmpty(date)) {
                    // The sub_title only decides whether a date line appears. Type 1 shows it with
                    // its first five characters dropped, so "abcdefgh" becomes "fgh", while type 4
                    // shows getDate() instead. An empty sub_title clears the line for both types.
                    if (item.getAd_type() == 1) {
                        if (date != null) {
                            holder.dateTv.setText(date.substring(5, date.length()));
                        }
                    } else if (item.getAd_type() == 4) {
                        holder.dateTv.setText(item.getDate());
                    }
                } else {
                    holder.dateTv.setText("");
                }
            } else {
                AdvertisinViewHolder holder = null;
                if (convertView != null && convertView.getTag(R.layout.information_item_layout_advertising) != null) {
                    holder = (AdvertisinViewHolder) convertView
                            .getTag(R.layout.information_item_layout_advertising);
                } else {
                    holder = new AdvertisinViewHolder();
                    convertView = LayoutInflater.from(ctx).inflate(
                            R.layout.information_item_layout_advertising, null);
                    holder.imgAdvertisin = (ImageView) convertView.findViewById(R.id.information_item_advertising);
                    convertView.setTag(R.layout.information_item_layout_advertising, holder);
                }
                if (!TextUtils.isEmpty(item.getPic())) {
                    Glide.with(ctx).load(item.getPic()).centerCrop()
                            .placeholder(R.drawable.info_list_default_pic)
                            .crossFade().into(holder.imgAdvertisin);
                } else {
                    holder.imgAdvertisin.setImageResource(R.drawable.info_list_default_pic);
                }

            }

        } else if (itemType == TYPE_TOUTIAO) {
            // Feed rows share the news layout and its holder key with local news rows, so either
            // kind can reuse the other's view.
            ViewHolder holder = null;
            Data item = (Data) list.get(position);
            if (convertView != null && convertView.getTag(R.layout.information_item_layout) != null) {
                holder = (ViewHolder) convertView
                        .getTag(R.layout.information_item_layout);
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.information_item_layout, null);
                holder.iconIv = (ImageView) convertView
                        .findViewById(R.id.information_item_icon_iv);
                holder.titleTv = (TextView) convertView
                        .findViewById(R.id.information_item_title_tv);
                holder.dateTv = (TextView) convertView
                        .findViewById(R.id.information_item_date_tv);
                convertView.setTag(R.layout.information_item_layout, holder);
            }
            List<Data.ImageBean> large_image_list = item.getLarge_image_list();
            List<Data.ImageBean> image_list = item.getImage_list();
            Data.ImageBean middle_image = item.getMiddle_image();
            // Image choice order: first large image, then first list image, then the middle image.
            // If none exists, the default picture is shown.
            if (large_image_list != null && large_image_list.size() > 0) {
                Glide.with(ctx).load(large_image_list.get(0).getUrl())
                        .centerCrop()
                        .placeholder(R.drawable.info_list_default_pic)
                        .crossFade().into(holder.iconIv);
            } else if (image_list != null && image_list.size() > 0) {
                Glide.with(ctx).load(image_list.get(0).getUrl())
                        .centerCrop()
                        .placeholder(R.drawable.info_list_default_pic)
                        .crossFade().into(holder.iconIv);
            } else if (middle_image != null) {
                Glide.with(ctx).load(middle_image.getUrl())
                        .centerCrop()
                        .placeholder(R.drawable.info_list_default_pic)
                        .crossFade().into(holder.iconIv);
            } else {
                holder.iconIv.setImageResource(R.drawable.info_list_default_pic);
            }

            holder.titleTv.setText(item.getTitle());
            // Feed titles are always set to the unread color. A recycled local row that was grey
            // is reset here, because read state is not checked for feed items.
            holder.titleTv.setTextColor(ctx.getResources().getColor(R.color.color_292929));
            if (item.getPublish_time() != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // publish_time is in seconds; multiplying by 1000 gives the milliseconds Date
                // expects. When it is 0, no date is shown.
                Date date = new Date(item.getPublish_time() * 1000);
                holder.dateTv.setText(sdf.format(date));
            } else {
                holder.dateTv.setText("");
            }
        }
        return convertView;
    }

    /**
     * Marks every position from the latest setLocalList call as pending again. The next
     * notifyDataSetChanged then inserts a local item at each of those positions that lies within
     * the list.
     */
    public void syncUnAddPosition() {
        if (CommonPosition != null && position_no_add != null) {
            position_no_add.clear();
            position_no_add.addAll(CommonPosition);
        }
    }

    private class ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        TextView dateTv;
    }

    private class AdvertisinViewHolder {
        ImageView imgAdvertisin;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter shows.
     */
    public List getList() {
        return list;
    }

    /**
     * Only Data entries are looked at. With no feed items the result stays -10, and items with
     * times 5, 9 and 7 give 9.
     */
    public long getMaxBehotTime() {
        //default is -10L
        long max_behot_time = -10;
        if (getList() != null) {
            for (Object item : getList()) {
                if (item instanceof Data) {
                    long behot_time = ((Data) item).getBehot_time();
                    if (behot_time > max_behot_time) {
                        max_behot_time = behot_time;
                    }
                }
            }
        }

        return max_behot_time;
    }

    /**
     * The scan starts from StringUtil.getSecondTimestamp(), and only feed items with a lower
     * behot_time replace it. With no feed items, that starting value is returned unchanged.
     */
    public long getMinBehotTime() {
        //default is current timestamp
        long min_behot_time = StringUtil.getSecondTimestamp();
        if (getList() != null) {
            for (Object item : getList()) {
                if (item instanceof Data) {
                    long behot_time = ((Data) item).getBehot_time();
                    if (min_behot_time > behot_time) {
                        min_behot_time = behot_time;
                    }
                }
            }
        }

        return min_behot_time;
    }
}
