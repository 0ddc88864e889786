/*
 * Keeps the app's login, server, device and settings state in one private SharedPreferences file
 * and offers typed getters and setters over it. Every setter writes through either the Editor made
 * in the constructor or a fresh one and applies at once, and most getters read straight from the
 * file with a fixed fallback, so values survive restarts. getInstance hands out one lazily built
 * instance, but the constructor is public too, and every instance reads and writes the same file.
 * There are two reset paths: clearUserDetail keeps the server, activation and GCM values, and
 * clearAllDetail wipes everything.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionHelper {
    
    private final static String IS_LOGIN = "IsLoggedIn";
    private final static String APP_LANGUAGE = "appLanguage";
    private final static String PACKAGENAME = "packageName";
    private final static String IS_GCM_AVAILABLE = "isGCM";
    private final static String IS_LIVE_TRACK_OPEN = "isLiveTrackingOpen";
    /**
     * These keys are package-private, unlike the other keys, so other classes in this package can
     * read or write the sound and vibration flags by key.
     */
    static String VIBRATE = "vibrate", SOUND = "sound";
    private static String USER_PASS = "Password", USER_ID = "UserID",
            USER_NAME = "userName", USER_TYPE = "userType",
            RESELLER_ID = "resellerId", SERVERNAME = "SERVERNAME",
            ACTIVATION_KEY = "activationKey", IPADDRESS = "IPADDRESS";
    private static String REFRESH_TOKEN = "spToken";
    private static String VEHICLE_ID = "VehID";
    private static String IS_SINGLE_VEHICLE = "isSingleVehicle";
    private static String GCM_REGISTRATION_ID = "regID";
    private static String SHARE_PREF = "spVTS";
    private static String NOTIFICATION_SWITCH_STATE = "swState";
    private static String IMEINO = "imeiN0";
    private static String STOPPAGE = "stoppage";
    private static String IS_GEOFENCE = "isGeofance";
    private static String START_UP_POSITION = "startUpPosition";
    private static String REFRESH_INTERVAL = "REFRESH_INTERVAL";
    private static String TICKETID = "TicketID";
    private static String STOPPAGE_POINT_DURATION = "stoppagePointDuration";
    private static String TRAFFIC_LAYER = "trafficLayer";
    private static SessionHelper instance;
    // Shared Preferences
    private SharedPreferences sp;
    // Editor for Shared preferences
    private SharedPreferences.Editor edit;
    // Context
    private Context mContext;
    // Shared pref mode
    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Opens the preferences file and creates the Editor that most setters reuse. Because that
     * Editor is shared, anything put on it is written by the next apply() from any method.
     */
    public SessionHelper(Context mContext) {
        this.mContext = mContext;
        sp = mContext.getSharedPreferences(SHARE_PREF, PRIVATE_MODE);
        edit = sp.edit();
    }

    public static SessionHelper getInstance(Context mContext){
    	// Only the first caller's Context is used; once the instance exists, later arguments are
    	// ignored.
    	if (instance == null){
    		instance = new SessionHelper(mContext);
    	}
    	return instance;
    }
    public static boolean isContactValid(String number) {
        String USPHONE_NUMBER_PATTERN = "[0-9]{10}";
        final Pattern PHONE_REGEX = Pattern.compile(USPHONE_NUMBER_PATTERN);

        // matches() needs the whole string to be exactly ten digits: "9876543210" passes, while
        // "98765 43210" or a leading "+" fails.
        Matcher matcher = PHONE_REGEX.matcher(number);
        return matcher.matches();
    }

    public String getActivationKey() {
        return sp.getString(ACTIVATION_KEY, null);

    }

    public String getIMEI() {
        String imei;
        // The value is cached on first lookup, so the TelephonyManager is asked only until the key
        // is stored or cleared by either clear method.
        if (sp.contains(IMEINO)) {
            imei = sp.getString(IMEINO, "");
        } else {
            TelephonyManager mngr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mngr.getDeviceId() != null) {
                imei = "" + mngr.getDeviceId();
            } else {
                // When the device reports no id, the literal text "null" is stored and returned,
                // and because the key now exists the device is not asked again.
                imei = "null";
            }
            edit.putString(IMEINO, imei).apply();
        }
        return imei;

    }

    public int getRefreshInterval() {
        // Returns 30000 until setRefreshInterval has stored a value.
        return sp.getInt(REFRESH_INTERVAL, 30000);
    }

    public void setRefreshInterval(int iVehiclecount) {

        // Fewer vehicles give a shorter interval: 12 gives 10000, 35 gives 20000, and 50 or more
        // give 30000. Zero and negative counts fall in the first branch.
        if (iVehiclecount < 20) {
            edit.putInt(REFRESH_INTERVAL, 10000).apply();
        } else if (iVehiclecount < 50) {
            edit.putInt(REFRESH_INTERVAL, 20000).apply();
        } else {
            edit.putInt(REFRESH_INTERVAL, 30000).apply();
        }
    }


    public String getUerPassword() {
        return sp.getString(USER_PASS, "");
    }

    public String getUserId() {
        return sp.getString(USER_ID, "");
    }

    /**
     * Clears all stored data except server details, GCM id and activation key
     */

    public void clearUserDetail() {
        // The values are read before clearing because edit.clear() removes them. A key that was
        // absent comes back as "" (or "NULL_GCM_ID"), so afterwards isActivated() returns true
        // even if no key had been stored.
        String ServerName = sp.getString(SERVERNAME, "");
        String IPaddress = sp.getString(IPADDRESS, "");
        String sActivationKey = sp.getString(ACTIVATION_KEY, "");
        String GcmKey = sp.getString(GCM_REGISTRATION_ID, "NULL_GCM_ID");

        edit.clear().apply();

        edit.putString(SERVERNAME, ServerName);
        edit.putString(IPADDRESS, IPaddress);
        // IS_GCM_AVAILABLE is not restored, so afterwards isGcmRegister() reads false while
        // getGCMregID() still returns the kept id.
        edit.putString(GCM_REGISTRATION_ID, GcmKey);
        edit.putString(ACTIVATION_KEY, sActivationKey);
        edit.apply();
    }

    public void clearAllDetail() {
        // Uses a new Editor and keeps nothing, including the activation key and the cached IMEI.
        sp.edit().clear().apply();
    }

    public void addServerDetail(String activationKey, String serverName,
                                String serverIp) {
        edit.putString(ACTIVATION_KEY, activationKey);
        edit.putString(SERVERNAME, serverName);
        edit.putString(IPADDRESS, serverIp);
        edit.apply();
    }

    /**
     * All six values go in one apply(), so they are written together; checkLogin() reports true
     * from then until one of the clear methods runs.
     */
    public void createLoginSession(String uID, String uName, String userType, int resellerId, String pwd) {
        // Storing user data in pref
        edit.putBoolean(IS_LOGIN, true);

        edit.putString(USER_ID, uID);
        edit.putString(USER_NAME, uName);
        edit.putString(USER_TYPE, userType);
        edit.putInt(RESELLER_ID, resellerId);
        edit.putString(USER_PASS, pwd);
        edit.apply();
    }

    /**
     * Returns whether the user is logged in
     */
    public boolean checkLogin() {
        // Check login status

        return sp.getBoolean(IS_LOGIN, false);
    }


    public String getNewToken() {

        // Joins id, name and password with "|" and ends with one too: "42", "ann", "pw" gives
        // "42|ann|pw|". With nothing stored, the result is "|||".
        return sp.getString(USER_ID, "") + "|"
                + sp.getString(USER_NAME, "") + "|"
                + sp.getString(USER_PASS, "") + "|";

    }

    public String getUserName() {
        return sp.getString(USER_NAME, "");
    }

    public void addTrackingToken(String token) {
        edit.putString(REFRESH_TOKEN, token).apply();
    }

    public void removeTrackingToken() {
        edit.remove(REFRESH_TOKEN).apply();
    }

    /**
     * Returns "0" when the token is absent. isTrackingTokenAvailable(), which checks the key
     * itself, is the way to tell a missing token from a stored "0".
     */
    public String getTrackingToken() {
        return sp.getString(REFRESH_TOKEN, "0");
    }

    public boolean isTrackingTokenAvailable() {
        return sp.contains(REFRESH_TOKEN);
    }

    public void addVehicleID(String vID) {
        edit.putString(VEHICLE_ID, vID).apply();
    }

    public String getVehicleID() {
        return sp.getString(VEHICLE_ID, "");
    }

    public void removeVehicleID() {
        edit.remove(VEHICLE_ID).apply();
    }

    public void addSingleVehicle(Boolean isSingleVehicle) {
        edit.putBoolean(IS_SINGLE_VEHICLE, isSingleVehicle).apply();

    }

    public boolean isSingleVehicle() {
        return sp.getBoolean(IS_SINGLE_VEHICLE, false);
    }

    /**
     * Both server getters fall back to built-in defaults when addServerDetail has not run.
     */
    public String getIpAddress() {
        return sp.getString(IPADDRESS, "203.0.113.24");
    }

    public String getServerName() {
        return sp.getString(SERVERNAME, "VTS24");
    }


    public boolean isVehicleIdAvailable() {
        return sp.contains(VEHICLE_ID);
    }

    public boolean isMobilFox() {

        // Checks the running app's package name from the Context for a fixed substring, unlike
        // getPackageName() below, which returns a stored value.
        if (mContext.getPackageName().contains("mobilfox"))

            return true;
        else

            return false;
    }

    public void insertGCMID(String string) {

        // The id and the availability flag are written in one apply(); setGcmStatus changes only
        // the flag.
        edit.putString(GCM_REGISTRATION_ID, string);
        edit.putBoolean(IS_GCM_AVAILABLE, true);
        edit.apply();

    }

    public void setGcmStatus(boolean isGcmAvailable) {
        edit.putBoolean(IS_GCM_AVAILABLE, isGcmAvailable).apply();
    }

    public String getGCMregID() {
        return sp.getString(GCM_REGISTRATION_ID, "NULL_GCM_ID");
    }

    public boolean isGcmRegister() {
        return sp.getBoolean(IS_GCM_AVAILABLE, false);
    }

    public void notificationSwitchState(Boolean isChecked) {

        edit.putBoolean(NOTIFICATION_SWITCH_STATE, isChecked).apply();
    }

    public boolean getSwitchState() {
        // Notifications count as on until the user turns them off.
        return sp.getBoolean(NOTIFICATION_SWITCH_STATE, true);
    }

    public void createTicketSession(int tID) {
        edit.putInt(TICKETID, tID);
        edit.apply();
    }

    public void removeTicketSession() {
        edit.remove(TICKETID).apply();
    }

    public int getTicketId() {
        // Returns 0 when no ticket id is stored, including after removeTicketSession().
        return sp.getInt(TICKETID, 0);
    }


    public void addStoppage(String stoppage) {
        edit.putString(STOPPAGE, stoppage).apply();

    }

    public boolean isStoppage() {
        // Tests whether the key exists, not its value; getStoppage() returns "0" when the key is
        // absent.
        return sp.contains(STOPPAGE);
    }

    public String getStoppage() {
        return sp.getString(STOPPAGE, "0");
    }

    public boolean isGeofence() {
        return sp.getBoolean(IS_GEOFENCE, false);
    }


    public void setGeofence(Boolean isGeofence) {
        edit.putBoolean(IS_GEOFENCE, isGeofence).apply();

    }

    /**
     * The three set...Checked methods write the same key, so the last one called sets the start-up
     * position; getStartUpPosition() returns -1 if none has run.
     */
    public void setDashboardChecked(int position) {

        sp.edit().putInt(START_UP_POSITION, position).apply();
    }

    public void setStatusChecked(int position) {

        sp.edit().putInt(START_UP_POSITION, position).apply();
    }

    public void setTrackingChecked(int position) {
        sp.edit().putInt(START_UP_POSITION, position).apply();
    }

    public int getStartUpPosition() {
        return sp.getInt(START_UP_POSITION, -1);
    }

    public boolean isSound() {
        // Sound and vibration both default to on.
        return sp.getBoolean(SOUND, true);

    }

    public void setSound(Boolean sound) {
        edit.putBoolean(SOUND, sound).apply();
    }

    public boolean isVibrate() {
        return sp.getBoolean(VIBRATE, true);

    }

    public void setVibrate(Boolean vibrate) {
        edit.putBoolean(VIBRATE, vibrate).apply();
    }

    public String getUserType() {
        // The default "NormalUser" is not among the types that Utils.isNormalUser() treats as
        // admin, so a missing type counts as a normal user.
        return sp.getString(USER_TYPE, "NormalUser");
    }


    public int getResellerId() {
        return sp.getInt(RESELLER_ID, 0);
    }

    public boolean isLiveTrackingOpen() {
        return sp.getBoolean(IS_LIVE_TRACK_OPEN, false);
    }

    public void setLiveTrackingStatus(boolean isRunning) {
        edit.putBoolean(IS_LIVE_TRACK_OPEN, isRunning).apply();
    }


    public boolean isActivated() {
        // Tests only whether the key exists; clearUserDetail writes it back, so it stays present
        // after that call.
        return sp.contains(ACTIVATION_KEY);
    }

    public int getStoppagePointDuration() {
        return sp.getInt(STOPPAGE_POINT_DURATION, 0);
    }

    public void setStoppagePointDuration(int duration) {
        edit.putInt(STOPPAGE_POINT_DURATION, duration).apply();
    }

    public void setTrafficLayerSetting(boolean status) {
        edit.putBoolean(TRAFFIC_LAYER, status).apply();
    }

    public boolean isTrafficLayerEnable() {
        return sp.getBoolean(TRAFFIC_LAYER, false);
    }

    public String getPackageName() {
        // Returns the value stored through setPackageName, not the package of the running app.
        return sp.getString(PACKAGENAME, "");
    }

    public void setPackageName(String packageName) {
        edit.putString(PACKAGENAME, packageName).apply();
    }

    public String getAppLanguage() {
        // VTSApplication reads this at start and on configuration change; it is "en" when unset.
        return sp.getString(APP_LANGUAGE, "en");

    }

    public void setAppLanguage(String languageCode) {
        edit.putString(APP_LANGUAGE, languageCode).apply();
    }

}
