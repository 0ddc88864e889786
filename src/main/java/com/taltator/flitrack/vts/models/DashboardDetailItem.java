/*
 * Holds one vehicle's dashboard record: its id, number, status, place, type, driver, position,
 * device IMEI, a set of port readings, immobilizer and security values, last receive time, speed
 * and battery state. Everything but the id is kept as a String exactly as handed in, with no
 * parsing, checking or defaults. The constructor fills every field at once. Each field then has a
 * plain getter and setter, so the object stays mutable and any value, including null, can be
 * replaced later.
 */
package com.taltator.flitrack.vts.models;

public class DashboardDetailItem {

    /**
     * The only numeric field; every other value is text, so a caller that needs numbers must
     * convert them itself.
     */
    private int vehicleId;
    private String vehicleNumber;
    private String vehicleStatus;
    private String location;
    private String vehicleType;

    private String driverNo;
    /**
     * Latitude and longitude stay as strings; nothing here checks their range or format, so an
     * empty or non-numeric value is stored as given.
     */
    private String lat;
    private String lon;
    private String imeiNo;
    /**
     * Port, immobilize and security values are stored raw; this class attaches no meaning to them
     * and decodes nothing.
     */
    private String ignPort;
    private String acPort;
    private String fuelPort;
    private String pwrPort;

    private String tankPort;
    private String doorPort;
    private String tempPort;
    private String gpsPort;
    private String immobilize;
    private String security;
    /**
     * Receive time is kept as text, so ordering or comparing records by it needs parsing outside
     * this class.
     */
    private String dataReceiveTime;
    private String speed;
    private String batteryStatus;

    /**
     * Arguments map by position, not by type, since almost all are Strings, so a swapped pair
     * still compiles. The last two are batteryStatus then speed, the reverse of the field order
     * above, so callers must pass battery state before speed.
     */
    public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType, String driverNo, String lat, String lon, String imeiNo, String ignPort, String acPort, String fuelPort, String pwrPort, String tankPort, String doorPort, String tempPort, String gpsPort, String immobilize, String security, String dataReceiveTime, String batteryStatus, String speed) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.location = location;
        this.vehicleType = vehicleType;
        this.driverNo = driverNo;
        this.lat = lat;
        this.lon = lon;
        this.imeiNo = imeiNo;
        this.ignPort = ignPort;
        this.acPort = acPort;
        this.fuelPort = fuelPort;
        this.pwrPort = pwrPort;
        this.tankPort = tankPort;
        this.doorPort = doorPort;
        this.tempPort = tempPort;
        this.gpsPort = gpsPort;
        this.immobilize = immobilize;
        this.security = security;
        this.dataReceiveTime = dataReceiveTime;
        // The trailing pair is assigned by name, so speed gets the last argument and batteryStatus
        // the one before it.
        this.speed = speed;
        this.batteryStatus = batteryStatus;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    /**
     * Setters overwrite without checks, and nothing keeps fields consistent with one another; for
     * example, changing lat leaves lon untouched.
     */
    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getIgnPort() {
        return ignPort;
    }

    public void setIgnPort(String ignPort) {
        this.ignPort = ignPort;
    }

    public String getAcPort() {
        return acPort;
    }

    public void setAcPort(String acPort) {
        this.acPort = acPort;
    }

    public String getFuelPort() {
        return fuelPort;
    }

    public void setFuelPort(String fuelPort) {
        this.fuelPort = fuelPort;
    }

    public String getPwrPort() {
        return pwrPort;
    }

    public void setPwrPort(String pwrPort) {
        this.pwrPort = pwrPort;
    }

    public String getTankPort() {
        return tankPort;
    }

    public void setTankPort(String tankPort) {
        this.tankPort = tankPort;
    }

    public String getDoorPort() {
        return doorPort;
    }

    public void setDoorPort(String doorPort) {
        this.doorPort = doorPort;
    }

    public String getTempPort() {
        return tempPort;
    }

    public void setTempPort(String tempPort) {
        this.tempPort = tempPort;
    }

    public String getGpsPort() {
        return gpsPort;
    }

    public void setGpsPort(String gpsPort) {
        this.gpsPort = gpsPort;
    }

    public String getImmobilize() {
        return immobilize;
    }

    public void setImmobilize(String immobilize) {
        this.immobilize = immobilize;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getDataReceiveTime() {
        return dataReceiveTime;
    }

    public void setDataReceiveTime(String dataReceiveTime) {
        this.dataReceiveTime = dataReceiveTime;
    }

    /**
     * Speed comes back as the stored string; callers doing arithmetic must parse it and handle an
     * empty or null value.
     */
    public String getSpeed() { return speed; }

    public void setSpeed(String speed) { this.speed = speed; }

    public String getBatteryStatus() { return batteryStatus; }

    public void setBatteryStatus(String batteryStatus) { this.batteryStatus = batteryStatus; }

}
