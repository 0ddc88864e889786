package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * One vehicle's travel rows for the range chosen in TravelSummaryReport: DailyTravelDetail opened
 * with the summary's "fromdate", "todate", "vehicle_id" and "vehicleNo" extras.
 */
public class TravelDetail extends DailyTravelDetail
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        getIntent().putExtra("vehicleId", getIntent().getIntExtra("vehicle_id", 0));
        super.onCreate(savedInstanceState);
    }
}
