/*
 * Holds one fuel's name and price as text, and orders fuels by the first number found in the name,
 * so sorting a list of them puts lower grades first.
 */
package com.android.cheyooh.Models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一种油品的今日油价；按标号排序（0号柴油在前，其后 89、92、95…）
 */
public class NewOil implements Comparable<NewOil> {
    // 油品名称，如 "92号汽油"
    private String mName;
    // 价格（元/升）
    private String mPrice;

    public NewOil(String name, String price) {
        mName = name;
        mPrice = price;
    }

    public String getName() {
        return mName;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public int compareTo(NewOil another) {
        return Integer.compare(grade(), another.grade());
    }

    // 名称中的第一个数字即标号，没有数字时排在最后
    private int grade() {
        // For example, "92号汽油" gives 92 and "0号柴油" gives 0; a null name is matched as "" and so
        // has no grade.
        Matcher m = Pattern.compile("\\d+").matcher(mName == null ? "" : mName);
        return m.find() ? Integer.parseInt(m.group()) : Integer.MAX_VALUE;
    }
}
