// Stand-in for the Baidu map SDK's MapView: a plain frame that owns the BaiduMap controller and
// shows the open info windows' views. Its lifecycle calls are kept so the map knows when it is
// created.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

import java.util.HashMap;
import java.util.Map;

public final class MapView extends FrameLayout {
    private BaiduMap map;
    private final Map<InfoWindow, View> windowViews = new HashMap<>();
    private boolean zoomControlsShown = true;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (!SDKInitializer.isInitialized()) {
            SDKInitializer.initialize(context);
        }
    }

    public BaiduMap getMap() {
        if (map == null) {
            map = new BaiduMap(this);
        }
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        destroyed = false;
        getMap().onCreated();
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
        destroyed = true;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    void addInfoWindowView(InfoWindow window) {
        View view = window.getView();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        windowViews.put(window, view);
        // Centred in the frame, ignoring the window's position and offset, unlike the SDK, which
        // places the view above its point.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void removeInfoWindowView(InfoWindow window) {
        View view = windowViews.remove(window);
        if (view != null) {
            removeView(view);
        }
    }
}
