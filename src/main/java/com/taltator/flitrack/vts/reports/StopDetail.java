package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * One vehicle's rows for the range chosen in StoppageSummaryReport: DailyTravelDetail opened with
 * the summary's "fromdate", "todate", "vehicle_id" and "vehicle" extras.
 */
public class StopDetail extends DailyTravelDetail
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        getIntent().putExtra("vehicleId", getIntent().getIntExtra("vehicle_id", 0));
        getIntent().putExtra("vehicleNo", getIntent().getStringExtra("vehicle"));
        super.onCreate(savedInstanceState);
    }
}
