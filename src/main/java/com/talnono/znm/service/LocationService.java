/*
 * Takes a single location fix with address lookup each time it is started. It keeps the latest
 * coordinates, city and country in static fields that any code can read, and posts them as a
 * sticky event. A successful fix stops the service, and onDestroy then stops and releases the
 * location client. A failed fix is only logged and changes none of the stored values.
 */
package com.talnono.znm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_bean.LatLonPoint;
import com.talnono.znm.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 定位服务：定位成功后保存当前位置、城市、国家，并发送（粘性）EventBusModel.ServerLocation
 */
public class LocationService extends Service implements AMapLocationListener {

    /**
     * Volatile because these fields are written in the location callback and read through static
     * getters from other threads; they stay null until the first successful fix.
     */
    private static volatile LatLonPoint myPosition;
    private static volatile String cityName;
    private static volatile String countryName;

    private AMapLocationClient locationClient;

    /** 最近一次定位的坐标，没有定位时为 null */
    public static LatLonPoint getMyPosition() {
        return myPosition;
    }

    /** 最近一次定位的城市 */
    public static String getCityName() {
        return cityName;
    }

    /** 最近一次定位的国家 */
    public static String getCountryName() {
        return countryName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One-shot mode makes the client deliver one result per start instead of periodic updates;
        // address lookup is needed to fill the city and country fields.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 每次启动重新定位一次
        if (locationClient != null) {
            // Stopping first restarts a fix that may still be running from an earlier start
            // command.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
        // If the system kills the process, the service is not restarted, so a new fix needs
        // another start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            LogUtil.i(LogUtil.out, "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            return;
        }
        myPosition = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // An empty city or country keeps the previous value, so the event can carry a city from an
        // earlier fix together with new coordinates.
        if (!TextUtils.isEmpty(location.getCity())) {
            cityName = location.getCity();
        }
        if (!TextUtils.isEmpty(location.getCountry())) {
            countryName = location.getCountry();
        }
        // 粘性事件：之后打开的页面注册时也能拿到最近一次定位
        EventBus.getDefault().postSticky(new EventBusModel.ServerLocation(cityName, myPosition, countryName));
        // Stopping triggers onDestroy, which releases the client; a later start creates the client
        // again in onCreate.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
