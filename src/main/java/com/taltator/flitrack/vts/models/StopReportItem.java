package com.taltator.flitrack.vts.models;

/**
 * One vehicle's row of the stoppage summary: the travel summary's values plus the number of stops.
 * Note the constructor order: avg, max, alert and total stops come before inactive.
 */
public class StopReportItem extends TravelSummaryItem {

    private String totalStop;

    public StopReportItem(int vehicleId, String company, String vehicle, String distance, String running, String idle, String stop, String avg, String max, String alert, String totalStop, String inactive, String vehicleType) {
        super(vehicleId, company, vehicle, distance, running, idle, stop, inactive, avg, max, alert, vehicleType);
        this.totalStop = totalStop;
    }

    public String getTotalStop() {
        return totalStop;
    }
}
