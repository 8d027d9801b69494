package com.android.cheyooh.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    /** 11 位手机号，1 开头，第二位 3-9 */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** 全部是汉字 */
    public static boolean isChines(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5]+");
    }

    /** 当前时间，单位秒 */
    public static long getSecondTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String sha1(String text) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** "2016-05-01 12:30:00" 或秒时间戳 -> "2016-05-01" */
    public static String getYYYYMMDDdate(String date) {
        if (date == null) {
            return "";
        }
        if (date.matches("\\d{9,10}")) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(date) * 1000));
        }
        int space = date.indexOf(' ');
        return space > 0 ? date.substring(0, space) : date;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
