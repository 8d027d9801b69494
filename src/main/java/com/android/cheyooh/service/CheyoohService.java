/*
 * A background service started through startWorkingService with an int "type" extra.
 * onStartCommand only returns START_NOT_STICKY, so the system does not restart the service after
 * killing it. Binding is not supported.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用的后台服务
 */
public class CheyoohService extends Service {

    /**
     * @param type 启动类型，随 Intent 传入(extra "type")
     */
    public static void startWorkingService(Context context, int type) {
        Intent intent = new Intent(context, CheyoohService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
