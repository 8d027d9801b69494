/*
 * Keeps the user's cars as one JSON array in private preferences, matched by plate number. Lookups
 * and saves each read the whole list afresh through loadCars, so a returned car is a detached
 * copy. Changes to it, including those made by getHasChangedCarinfo, persist only after
 * updateCarInfo writes the list back.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的车辆：车牌号、车架号、发动机号，以及最近一次查询到的违章汇总。
 * 车辆列表以 JSON 保存在 user_cars 配置中，按车牌号区分。
 */
public class UserCarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String PREFS = "user_cars";
    private static final String KEY_CARS = "cars";

    private String mLpn;
    private String mVin;
    private String mVfn;
    private int mWzCount;
    private int mTotalPenalty;
    private int mTotalPoints;

    public UserCarInfo(String lpn, String vin, String vfn) {
        mLpn = lpn;
        mVin = vin;
        mVfn = vfn;
    }

    public String getLpn() {
        return mLpn;
    }

    /** 车架号 */
    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    /** 发动机号 */
    public String getVfn() {
        return mVfn;
    }

    public void setVfn(String vfn) {
        mVfn = vfn;
    }

    public int getWzCount() {
        return mWzCount;
    }

    public int getTotalPenalty() {
        return mTotalPenalty;
    }

    public int getTotalPoints() {
        return mTotalPoints;
    }

    /**
     * 已保存的车辆中车牌号为 lpn 的一辆，没有则返回 null
     */
    public static UserCarInfo GetUserCarInfoByLpn(Context context, String lpn) {
        // A null lpn never matches, because cars with a null plate are skipped and equals on a
        // stored plate is false for null.
        for (UserCarInfo car : loadCars(context)) {
            if (car.mLpn != null && car.mLpn.equals(lpn)) {
                return car;
            }
        }
        return null;
    }

    /**
     * 用查询结果更新车辆的违章汇总（条数、罚款、扣分）。汇总与已保存的相同，或没有车辆时返回 null，
     * 否则返回更新后的车辆。
     */
    public static UserCarInfo getHasChangedCarinfo(UserCarInfo car, List<TrafficViolation> violations) {
        if (car == null || violations == null) {
            return null;
        }
        // Example: violations with penalties 200 and 100 and points 3 and 0 give a penalty of 300,
        // points of 3 and a count of 2.
        int penalty = 0;
        int points = 0;
        for (TrafficViolation violation : violations) {
            penalty += violation.getPenalty();
            points += violation.getPoints();
        }
        // The car counts as unchanged only when the count, penalty and points all equal the stored
        // values; one differing value is enough to rewrite all three.
        if (car.mWzCount == violations.size() && car.mTotalPenalty == penalty && car.mTotalPoints == points) {
            return null;
        }
        // The passed car itself is updated and returned, not a copy.
        car.mWzCount = violations.size();
        car.mTotalPenalty = penalty;
        car.mTotalPoints = points;
        return car;
    }

    /**
     * 保存本车辆，替换同车牌号的已保存车辆（没有则添加）
     */
    public void updateCarInfo(Context context) {
        List<UserCarInfo> cars = loadCars(context);
        int i = 0;
        // The loop stops at the first entry with the same plate; a car whose own plate is null
        // never matches and is always appended.
        while (i < cars.size() && (cars.get(i).mLpn == null || !cars.get(i).mLpn.equals(mLpn))) {
            i++;
        }
        if (i < cars.size()) {
            cars.set(i, this);
        } else {
            cars.add(this);
        }
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new list for the next loadCars.
        prefs(context).edit().putString(KEY_CARS, new Gson().toJson(cars)).apply();
    }

    private static List<UserCarInfo> loadCars(Context context) {
        String json = prefs(context).getString(KEY_CARS, null);
        // When no list has been saved yet, this yields an empty mutable list, so callers can add
        // to it directly.
        if (json == null) {
            return new ArrayList<UserCarInfo>();
        }
        // The TypeToken carries the generic element type, so Gson builds UserCarInfo objects
        // rather than maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<UserCarInfo>>() {
        }.getType());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
