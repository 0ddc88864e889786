package com.taltator.flitrack.vts.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.SessionHelper;

/**
 * A fragment whose layout holds the map fragment R.id.map. Once the view is made it fetches the map
 * into googleMap, applies the traffic layer setting and calls setUpMap().
 */
public abstract class BaseMapFragment extends Fragment implements OnMapReadyCallback {

    protected GoogleMap googleMap;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getExtendedMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (new SessionHelper(getActivity()).isTrafficLayerEnable()) {
            googleMap.setTrafficEnabled(true);
        }
        setUpMap();
    }

    protected abstract void setUpMap();
}
