/*
 * Reports one points-earning user event to the server on a new background thread and ignores the
 * result. addIntegral does nothing when context or event is null. IntegralEngine posts the event
 * name as form data under the add_integral command, plus the encoded extra when it is not empty.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.network.task.NetTask;

/**
 * 用户行为加积分: 向服务器报一次, 不关心结果
 */
public class IntegralUtils {
    private static final String CMD = "add_integral";

    /**
     * @param extra 附带说明, 可为 null
     */
    public static void addIntegral(Context context, String extra, IntegralEvent event) {
        if (context == null || event == null) {
            return;
        }
        NetTask task = new NetTask(context, new IntegralEngine(extra, event), 0);
        new Thread(task).start();
    }

    private static class IntegralEngine extends BaseNetEngine {
        private String mExtra;
        private IntegralEvent mEvent;

        IntegralEngine(String extra, IntegralEvent event) {
            mExtra = extra;
            mEvent = event;
            // The same method value that fixedUrlEngine uses for a form POST, so the body from
            // getHttpPostData is sent.
            mHttpMethod = 1;
            mResultData = new BaseResultData(CMD);
        }

        @Override
        protected String getCommand() {
            return CMD;
        }

        @Override
        protected String getHttpPostData(Context context) {
            // E.g. an event constant X with extra "a b" gives "event=X&extra=a%20b"; a null or
            // empty extra adds nothing.
            String data = "event=" + mEvent.name();
            if (!TextUtils.isEmpty(mExtra)) {
                data += "&extra=" + Uri.encode(mExtra);
            }
            return data;
        }
    }
}
