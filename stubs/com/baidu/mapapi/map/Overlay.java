// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, kept in the map's memory.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private boolean visible = true;
    private int zIndex;
    private Bundle extraInfo;
    private boolean removed;

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
