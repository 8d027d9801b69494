/*
 * Callback through which a clicked ad or activity slot passes on its AdvertisementModel.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.ad.AdvertisementModel;

/**
 * 广告/活动位被点击
 */
public interface OnAdActivityClickListener {
    void onAdItemClick(AdvertisementModel ad);
}
