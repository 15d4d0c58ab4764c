// Stand-in for the Mapbox Maps SDK's MapView: a plain frame that owns the MapboxMap;
// getMapAsync callbacks run on the main thread.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapboxMap mapboxMap;
    private boolean started;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        if (mapboxMap == null) {
            mapboxMap = new MapboxMap(this);
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Always posts, even once the map exists, while the SDK's MapView calls a callback at once
        // when its map is already ready.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (mapboxMap == null) {
                    mapboxMap = new MapboxMap(MapView.this);
                }
                callback.onMapReady(mapboxMap);
            }
        });
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        destroyed = true;
        if (mapboxMap != null) {
            mapboxMap.removeAnnotations();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
