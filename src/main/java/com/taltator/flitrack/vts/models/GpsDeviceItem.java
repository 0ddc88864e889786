/*
 * Carries one device record as eighteen strings, all set once in the constructor and read through
 * getters. Instances are passed whole between screens through Java serialization. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or removing a
 * field changes it.
 */
package com.taltator.flitrack.vts.models;

import java.io.Serializable;

/**
 * One GPS device of the device overview, every value as the server sent it (status is "true" or
 * "false"). Serializable, so the edit screen gets it whole as an intent extra.
 */
public class GpsDeviceItem implements Serializable {

    /**
     * Ids pair with display names: companyId with company, locationId with location, deviceModelId
     * with deviceModel, and vehicleId with vehicleNo and vehicleName.
     */
    private String gpsDeviceId;
    private String deviceName;
    private String companyId;
    private String company;
    private String locationId;
    private String location;
    private String deviceModel;
    private String deviceModelId;
    private String imeiNumber;
    private String vehicleId;
    private String vehicleNo;
    private String vehicleName;
    private String simNumber;
    private String createdDate;
    private String activationDate;
    /**
     * This is text, not a boolean, so it is compared with equals or parsed with
     * Boolean.parseBoolean.
     */
    private String status;
    /**
     * totalPort is a count held as text and must be parsed before use as a number.
     */
    private String totalPort;
    private String portSpecification;

    /**
     * The arguments come in field order. Neighbouring arguments share a type, so a swapped pair
     * compiles silently: passing company before companyId would store the name as the id.
     */
    public GpsDeviceItem(String gpsDeviceId, String deviceName, String companyId, String company, String locationId, String location, String deviceModel, String deviceModelId, String imeiNumber, String vehicleId, String vehicleNo, String vehicleName, String simNumber, String createdDate, String activationDate, String status, String totalPort, String portSpecification) {
        this.gpsDeviceId = gpsDeviceId;
        this.deviceName = deviceName;
        this.companyId = companyId;
        this.company = company;
        this.locationId = locationId;
        this.location = location;
        this.deviceModel = deviceModel;
        this.deviceModelId = deviceModelId;
        this.imeiNumber = imeiNumber;
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.vehicleName = vehicleName;
        this.simNumber = simNumber;
        this.createdDate = createdDate;
        this.activationDate = activationDate;
        this.status = status;
        this.totalPort = totalPort;
        this.portSpecification = portSpecification;
    }

    public String getGpsDeviceId() {
        return gpsDeviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompany() {
        return company;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPort() {
        return totalPort;
    }

    public String getPortSpecification() {
        return portSpecification;
    }
}
