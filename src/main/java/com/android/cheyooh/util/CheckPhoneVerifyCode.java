/*
 * Keeps every SMS code received, in arrival order. It answers whether any code is still valid and
 * whether a phone and code pair matches a code that has not expired. Codes are never removed, so
 * an expired code stays in the list but no longer matches.
 */
package com.android.cheyooh.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存收到的短信验证码，校验手机号与验证码是否匹配且未过期
 */
public class CheckPhoneVerifyCode {
    private List<VerifyCode> mCodes = new ArrayList<VerifyCode>();

    public void add(VerifyCode code) {
        if (code != null) {
            mCodes.add(code);
        }
    }

    public VerifyCode getNewestVerifyCode() {
        // The code added last is the newest; null when the list is empty.
        return mCodes.isEmpty() ? null : mCodes.get(mCodes.size() - 1);
    }

    // 是否还有未过期的验证码
    public boolean isAvailable() {
        for (VerifyCode code : mCodes) {
            if (!code.isExpired()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkValidVerifyCode(String phone, String captcha) {
        for (VerifyCode code : mCodes) {
            // Any unexpired code for the phone matches, so an older code keeps working until it
            // expires.
            if (!code.isExpired() && code.phone.equals(phone) && code.captcha.equals(captcha)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 一条验证码：手机号、验证码、有效期（秒，从收到时算起）
     */
    public static class VerifyCode {
        private String phone;
        private String captcha;
        private long validity;
        /**
         * Set when the object is created, which starts the validity period.
         */
        private long receivedAt = System.currentTimeMillis();

        public VerifyCode(String phone, String captcha, long validity) {
            this.phone = phone;
            this.captcha = captcha;
            this.validity = validity;
        }

        public String getCaptcha() {
            return captcha;
        }

        boolean isExpired() {
            // validity is in seconds, e.g. 60 means the code expires once more than 60000 ms have
            // passed.
            return System.currentTimeMillis() - receivedAt > validity * 1000;
        }
    }
}
