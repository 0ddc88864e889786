package com.taltator.flitrack.vts.models;

/**
 * A configurable device: its IMEI number and the employee it belongs to.
 */
public class DeviceItems {

    private long imeiNo;
    private String employeeName;

    public DeviceItems(long imeiNo, String employeeName) {
        this.imeiNo = imeiNo;
        this.employeeName = employeeName;
    }

    public long getImeiNo() {
        return imeiNo;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
