/*
 * Saves the device location to the home_setting preferences. On start, it first saves the most
 * recent cached location from the enabled providers. It then asks for one fresh fix from the
 * network provider, or from GPS when network is off, delivered on the main looper.
 * onLocationChanged saves that fix and stops the service, and onDestroy unregisters the listener.
 * If location permission is missing, or neither network nor GPS is enabled, the service stops
 * itself right away.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * 定位服务：向系统 LocationManager 取一次位置，经纬度以字符串存入 home_setting 的 latitude/longitude
 */
public class LocationService extends Service implements LocationListener {
    /**
     * Kept in a field so onDestroy can unregister this listener.
     */
    private LocationManager mLocationManager;

    public static void startLocationService(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // 先用已知的最近位置，再请求一次新位置
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    saveLocation(last);
                    // Stops at the first provider that has a cached fix, in the order getProviders
                    // returns them.
                    break;
                }
            }
            // Network is preferred. GPS is chosen even when it is disabled, and the check below
            // then stops the service.
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (mLocationManager.isProviderEnabled(provider)) {
                // Passing the main looper delivers the callback on the main thread, so no extra
                // looper thread is needed.
                mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            } else {
                stopSelf();
            }
        } catch (SecurityException e) {
            // 没有定位权限
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void saveLocation(Location location) {
        // Coordinates are stored as text, e.g. 39.9 becomes "39.9"; commit writes them
        // synchronously.
        getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .commit();
    }

    @Override
    public void onLocationChanged(Location location) {
        saveLocation(location);
        stopSelf();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Null if onStartCommand never ran.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
