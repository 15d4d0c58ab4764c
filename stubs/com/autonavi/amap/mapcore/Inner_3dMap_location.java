// Stand-in for the AMap SDK's Inner_3dMap_location: the position the map's own location layer
// reports, with an error code (0 for a valid fix) and error text.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    private int errorCode;
    private String errorInfo = "success";

    public Inner_3dMap_location(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
