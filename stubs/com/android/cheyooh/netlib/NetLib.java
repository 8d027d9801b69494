/*
 * Stand-in for the app's native signature-check library (com.android.cheyooh.netlib.NetLib, a
 * licence check over the app key's MD5). The native library is not available here and no key is
 * valid: get() refuses every key (non-zero), so LoadingActivity.checkApp shows the urgent hint.
 */
package com.android.cheyooh.netlib;

public class NetLib {

    /**
     * @return 0 if the key is accepted; this stand-in accepts none
     */
    public static int get(String appKeyMd5) {
        return 1;
    }
}
