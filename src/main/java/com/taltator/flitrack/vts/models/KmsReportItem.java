/*
 * Holds one vehicle's distance texts for the kilometre summary, set once in the constructor and
 * read through getters.
 */
package com.taltator.flitrack.vts.models;

/**
 * One vehicle's distances for the kilometre summary. Note the constructor order: month, today,
 * yesterday.
 */
public class KmsReportItem {

    private int vehicleId;
    private String company;
    private String vehicleType;
    private String vehicleNo;
    /**
     * The three distances are kept as received. A month value of "120" stays the string "120", so
     * sorting or adding needs parsing.
     */
    private String monthTravelDistance;
    private String todayTravelDistance;
    private String yesterdayTravelDistance;

    /**
     * All three distances are strings, so putting today's value in the month slot compiles without
     * complaint.
     */
    public KmsReportItem(int vehicleId, String company, String vehicleType, String vehicleNo, String monthTravelDistance, String todayTravelDistance, String yesterdayTravelDistance) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicleType = vehicleType;
        this.vehicleNo = vehicleNo;
        this.monthTravelDistance = monthTravelDistance;
        this.todayTravelDistance = todayTravelDistance;
        this.yesterdayTravelDistance = yesterdayTravelDistance;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getMonthTravelDistance() {
        return monthTravelDistance;
    }

    public String getTodayTravelDistance() {
        return todayTravelDistance;
    }

    public String getYesterdayTravelDistance() {
        return yesterdayTravelDistance;
    }
}
