// Stand-in for the AMap location SDK's AMapLocationClient. The device behind it is Android's own
// LocationManager: a started client delivers the newest last-known fix of the device's providers
// to its listeners on the main thread (once, or every interval until stopped). Without location
// permission the fix fails with code 12, without any known position with code 13.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;
    private boolean destroyed;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started || destroyed) {
                return;
            }
            // Each tick only re-reads the providers' last known positions and never asks for a new
            // fix, so a repeating client may deliver the same stale position every interval, while
            // the real SDK measures anew.
            AMapLocation location = locate();
            lastLocation = location;
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation() || option.isOnceLocationLatest()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option object is kept, not copied, so later changes to it apply to the next fix.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
        destroyed = true;
    }

    /**
     * The last fix this client delivered, or the device's last known position when it delivered
     * none yet.
     */
    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        AMapLocation location = locate();
        return location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? location : null;
    }

    private AMapLocation locate() {
        boolean permitted = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location candidate = manager.getLastKnownLocation(provider);
                    if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                        best = candidate;
                    }
                }
            }
        } catch (SecurityException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (best == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "定位失败，没有获得有效的定位信息");
        }
        // The fix keeps Android's raw WGS-84 coordinates, while the real SDK returns GCJ-02 inside
        // mainland China, so points here sit offset from the map unless the caller converts them.
        AMapLocation location = new AMapLocation(best);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setErrorInfo("success");
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        return location;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
