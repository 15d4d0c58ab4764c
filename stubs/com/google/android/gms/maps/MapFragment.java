// Stand-in for the Google Maps SDK's MapFragment: a fragment whose view is a plain frame holding
// the GoogleMap; getMapAsync callbacks run on the main thread once that view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        map = new GoogleMap(frame);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * No main-thread check here, unlike Google Maps, which throws IllegalStateException when
     * getMapAsync is called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new IllegalStateException("callback must not be null.");
        }
        pending.add(callback);
        if (map != null) {
            deliver();
        }
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return;
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
