/*
 * Shows the DRIVER_INFO extra and builds a call Intent that uses the same text as a tel: number.
 * The button places the call when CALL_PHONE is already granted; otherwise that press only asks
 * for the permission, and the user must press again to call.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;

/**
 * The driver's (soldier's) mobile number from the tooltip's DRIVER_INFO, and a button that calls it.
 */
public class DriverActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions, which identifies this request in a permission
     * result.
     */
    private static final int REQUEST_CALL = 2;
    private Intent intentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.driver_details);

        String driverInfo = getIntent().getStringExtra("DRIVER_INFO");
        ((TextView) findViewById(R.id.tv_driver_info)).setText(driverInfo);
        // Built once and reused by every press. The whole extra becomes the number, and a null
        // extra gives the URI tel:null.
        intentCall = new Intent(Intent.ACTION_CALL);
        intentCall.setData(Uri.parse("tel:" + driverInfo));
        findViewById(R.id.btn_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The same permission flow as MainActivity's toll-free number.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        } else {
            startActivity(intentCall);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
