/*
 * Holds the six text values of one RFID entry, set once and read through getters.
 */
package com.taltator.flitrack.vts.models;

/**
 * One RFID report entry.
 */
public class RfIdItem {

    private String branch;
    private String company;
    private String rfId;
    private String dateTime;
    private String weaponType;
    private String weaponId;

    /**
     * The order is branch, company, rfId, dateTime, weaponType, weaponId, matching the JSON keys
     * RfIdReport reads in that same sequence.
     */
    public RfIdItem(String branch, String company, String rfId, String dateTime, String weaponType, String weaponId) {
        this.branch = branch;
        this.company = company;
        this.rfId = rfId;
        this.dateTime = dateTime;
        this.weaponType = weaponType;
        this.weaponId = weaponId;
    }

    public String getBranch() {
        return branch;
    }

    public String getCompany() {
        return company;
    }

    public String getRfId() {
        return rfId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getWeaponType() {
        return weaponType;
    }

    public String getWeaponId() {
        return weaponId;
    }
}
