// Stand-in for the Baidu location SDK's LocationClientOption: the settings a client reads when it
// locates (GPS on or off, scan span in ms where below 1000 means one fix only, coordinate type).
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;
    private String coorType = "gcj02";

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public String getCoorType() {
        return coorType;
    }
}
