/*
 * Collects shared fixed strings used across the app: message and intent-style keys, screen tags,
 * placeholder labels, service URLs and user role names. Two members are not final: the privacy
 * policy URL and the isNotification flag, which are static state any class can change at runtime.
 */
package com.taltator.flitrack.vts.extra;

public class Constraints {

    public static final String GCM_FROM_ACTIVATION = "gcmFromActivation";
    public static final String GCM_FROM_LOGIN = "gcmFromLogin";
    public static final String GCM_MSG = "gcmMsg";
    public static final String GCM_NOTIFICATION = "gcmNotificationReceive";

    //URI
    public static final String URL_ACTIVATION = "http://www.tracker-service.example/jsp/android_activation.jsp?activationkey=";

    /**
     * Key names for passing values such as caller, coordinates and vehicle details. Reader and
     * writer must use the same constant.
     */
    public static final String CALL_FROM = "callFrom";
    public static final String LAT = "latitude";
    public static final String LNG = "longitude";
    public static final String TAG_DASHBOARD = "Dashboard";
    public static final String TAG_DASHBOARD_DETAIL = "DashboardDetail";
    public static final String TAG_LIVE_TRACKING = "LiveTracking";
    public static final String TAG_GPS_DEVICE = "GPSDevice";
    public static final String TAG_SYSTEM_LOG = "SystemLog";
    public static final String TAG_ALERT_REPORT = "AlertReport";
    public static final String TAG_DAILY_TRAVEL_REPORT = "DailyTravelDetailReport";
    public static final String TAG_SUPPORT = "Support";
    public static final String TAG_STOPPAGE_SUMMARY = "StoppageSummary";
    public static final String TAG_TRAVEL_SUMMARY = "TravelSummary";
    /**
     * Unlike the other tags, these two contain spaces, so any lookup must use exactly this text.
     */
    public static final String TAG_RF_ID_REPORT = "RFID Report";
    public static final String TAG_WEAPON_TRACKING = "Weapon Tracking";
    public static final String TAG_TICKET_SUMMARY = "TicketSummary";
    public static final String TAG_KMS_SUMMARY = "KmsSummary";

    public static final String GPS_DEVICE_ITEM = "GpsDeviceItem";
    public static final String VEHICLE_ID = "vehicleId";
    public static final String VEHICLE_NO = "vehicleNo";
    public static final String VEHICLE_TYPE = "vehicletype";

    /**
     * These labels are matched by exact text, including case and the dashes.
     */
    public static final String SELECT = "--Select--";
    public static final String ADD_NEW = "Add New";
    /**
     * Not final, so it can be reassigned at runtime and every reader sees the change.
     */
    public static String URL_PRIVACY_POLICY = "http://tracker-service.example/privacy_policy.html";
    /**
     * A process-wide flag that starts false and stays set until some code resets it.
     */
    public static boolean isNotification = false;

    //USER TYPES CONSTRAINTS
    public static final String USER_TYPE_RESELLER = "reseller";
    /**
     * Role values are lower case and may contain spaces, so a comparison must match them exactly.
     */
    public static final String USER_TYPE_COMPANY_ADMIN = "company admin";
    public static final String USER_TYPE_ADMIN = "admin";
    public static final String USER_TYPE_SUPER_ADMIN = "super admin";
}
