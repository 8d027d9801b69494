/*
 * Extends the violation query engine so that the request also carries the web page result as a
 * form field.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.network.engine.violate.TrafficViolationQueryNetEngine;

/**
 * 新查询流程：车辆和城市在地址中，交管局网页查询的结果（可为空）以表单 POST 交给服务器
 */
public class TrafficViolationQueryNewNetEngine extends TrafficViolationQueryNetEngine {
    private String mWebResult;

    public TrafficViolationQueryNewNetEngine(Context context, UserCarInfo car, CityMuchModels.City city, int needSynCar,
                                             int needChannelStatistics, String webResult) {
        super(context, car, city, needSynCar, needChannelStatistics);
        mWebResult = webResult;
        // Set after the superclass constructor, so it overrides whatever value that constructor
        // left.
        mHttpMethod = 1;
    }

    @Override
    protected String getHttpPostData(Context context) {
        // The whole web result goes into a single web_result field, encoded by the inherited
        // encode.
        return "web_result=" + encode(mWebResult);
    }
}
