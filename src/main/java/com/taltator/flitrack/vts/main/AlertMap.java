/*
 * Reads a vehicle number, coordinates and three detail lines from the launching Intent and shows
 * them in the toolbar and a text view. Once the map is ready, it marks the position at zoom 15.
 * readExtras runs before any view is filled and is the hook a subclass replaces to read other
 * extras. The fields it sets are all that onCreate and onMapReady use.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltator.flitrack.vts.R;

/**
 * One position on the map: a marker titled with the vehicle number, the other details under the
 * toolbar. Alert and AlertReport open it for an alert; StoppageMap reads other extras.
 */
public class AlertMap extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set only in readExtras; protected so that a subclass's readExtras can fill them.
     */
    protected String sVehicleNo, sDetail;
    protected LatLng position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_map);
        readExtras(getIntent());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(sVehicleNo);
        ((TextView) findViewById(R.id.tv_map_detail)).setText(sDetail);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    protected void readExtras(Intent intent) {
        sVehicleNo = intent.getStringExtra("VehicleNo");
        // A missing Lat or Lon defaults to 0, so an Intent without coordinates puts the marker at
        // 0,0.
        position = new LatLng(intent.getDoubleExtra("Lat", 0), intent.getDoubleExtra("Lon", 0));
        // A missing extra shows as the text null on its line, because string concatenation turns a
        // null reference into "null".
        sDetail = intent.getStringExtra("alerttype") + "\n" + intent.getStringExtra("alertdatetime") + "\n"
                + intent.getStringExtra("Location");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(position).title(sVehicleNo));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button closes this screen rather than navigating to a parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
