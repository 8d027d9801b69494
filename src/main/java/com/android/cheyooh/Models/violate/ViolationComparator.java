/*
 * Sorts violations newest first by comparing their time strings in reverse; null times become
 * empty strings.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.TrafficViolation;

import java.util.Comparator;

/**
 * 违章按时间排序，最近的在前（时间格式 yyyy-MM-dd HH:mm[:ss]，可按字符串比较）；无时间的排在最后
 */
public class ViolationComparator implements Comparator<TrafficViolation> {
    @Override
    public int compare(TrafficViolation lhs, TrafficViolation rhs) {
        String l = lhs.getTime() == null ? "" : lhs.getTime();
        String r = rhs.getTime() == null ? "" : rhs.getTime();
        // The arguments are swapped to put the newest first. A time without seconds is a prefix of
        // one with seconds, so it sorts after it.
        return r.compareTo(l);
    }
}
