/*
 * Stand-in for the Google Maps SupportMapFragment (there is no map renderer here): a support-library
 * Fragment showing an empty FrameLayout. getMapAsync hands over this fragment's one GoogleMap, at once
 * when the view exists, otherwise posted to the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
    }
}
