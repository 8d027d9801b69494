/*
 * Pairs a violation description with its share; the percentage stays text, so callers must parse
 * it before any arithmetic.
 */
package com.android.cheyooh.Models.illegal;

/**
 * 一类违章行为及其所占比例
 */
public class IllegalType {
    // 违章行为说明
    private String mDes;
    // 所占百分比，不带 %
    private String mPercent;

    public IllegalType(String des, String percent) {
        mDes = des;
        mPercent = percent;
    }

    public String getDes() {
        return mDes;
    }

    public String getPercent() {
        return mPercent;
    }
}
