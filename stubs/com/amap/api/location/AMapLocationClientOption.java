// Stand-in for the AMap location SDK's AMapLocationClientOption: the settings a location client
// reads when it starts (mode, interval, one-shot or continuous).
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    /**
     * The client here reads only the interval and the two one-shot flags; mode, address, timeout,
     * cache, mock and scan settings change nothing, unlike in the real SDK.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private long httpTimeOut = 30000;
    private boolean onceLocation = false;
    private boolean onceLocationLatest = false;
    private boolean needAddress = true;
    private boolean mockEnable = false;
    private boolean locationCacheEnable = true;
    private boolean wifiActiveScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        // The SDK never goes below one second between fixes.
        this.interval = interval < 1000 ? 1000 : interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    @Override
    public AMapLocationClientOption clone() {
        AMapLocationClientOption copy = new AMapLocationClientOption();
        copy.locationMode = locationMode;
        copy.interval = interval;
        copy.httpTimeOut = httpTimeOut;
        copy.onceLocation = onceLocation;
        copy.onceLocationLatest = onceLocationLatest;
        copy.needAddress = needAddress;
        copy.mockEnable = mockEnable;
        copy.locationCacheEnable = locationCacheEnable;
        copy.wifiActiveScan = wifiActiveScan;
        return copy;
    }
}
