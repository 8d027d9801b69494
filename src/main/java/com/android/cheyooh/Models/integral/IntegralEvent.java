package com.android.cheyooh.Models.integral;

/**
 * 加积分的用户行为
 */
public enum IntegralEvent {
    // 阅读资讯
    read_info,
    // 查询违章
    query_quotes
}
