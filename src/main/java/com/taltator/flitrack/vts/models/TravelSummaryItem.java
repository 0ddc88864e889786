/*
 * Holds one vehicle's travel summary values, set once through the constructor. StopReportItem
 * extends this class and passes its own arguments on in this constructor's order.
 */
package com.taltator.flitrack.vts.models;

/**
 * One vehicle's row of the travel summary: distance, running, idle, stop and inactive times, average
 * and maximum speed and alerts, every value kept as the server sent it.
 */
public class TravelSummaryItem {

    private int vehicleId;
    private String company;
    private String vehicle;
    private String distance;
    private String running;
    private String idle;
    private String stop;
    private String inactive;
    private String avg;
    /**
     * avg and max are speed text, not numbers. Sorting them as strings puts "9" after "10".
     */
    private String max;
    private String alert;
    private String vehicleType;

    /**
     * The order is vehicleId, company, vehicle, distance, running, idle, stop, inactive, avg, max,
     * alert, vehicleType. Eleven of these are strings, so a misordered call compiles and only
     * shows up as values in the wrong columns.
     */
    public TravelSummaryItem(int vehicleId, String company, String vehicle, String distance, String running, String idle, String stop, String inactive, String avg, String max, String alert, String vehicleType) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicle = vehicle;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.inactive = inactive;
        this.avg = avg;
        this.max = max;
        this.alert = alert;
        this.vehicleType = vehicleType;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getCompany() {
        return company;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunning() {
        return running;
    }

    public String getIdle() {
        return idle;
    }

    public String getStop() {
        return stop;
    }

    public String getInactive() {
        return inactive;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getAlert() {
        return alert;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
