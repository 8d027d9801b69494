/*
 * Holds one address with its violation count; both are set once in the constructor and can only be
 * read afterwards.
 */
package com.android.cheyooh.Models.illegal;

/**
 * 违章高发地点及违章人次
 */
public class IllegalPointModel {
    private String mAddress;
    private int mIllegalCount;

    public IllegalPointModel(String address, int illegalCount) {
        mAddress = address;
        mIllegalCount = illegalCount;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getIllegalCount() {
        return mIllegalCount;
    }
}
