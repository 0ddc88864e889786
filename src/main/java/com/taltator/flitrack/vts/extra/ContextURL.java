/*
 * Resolves a configured server name into a push sender id and a server IP address. getSenderID
 * reads the name from shared preferences and stores it in the static SERVER_NAME. getServerIP only
 * reads that static field, so it must be called after getSenderID. Otherwise it sees the empty
 * initial name and falls to its default IP. Results are also cached in static fields that later
 * calls overwrite.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;

public class ContextURL {

    /**
     * A fixed port used with whichever IP getServerIP returns.
     */
    public static final int SERVER_PORT = 2129;
    /**
     * Stays empty until getSenderID runs.
     */
    public static String SERVER_NAME = "";
    public static String SHARE_PREF = "spVTS";
    public static String RETAIL = "com.taltator.ServerUtility.vts";
    /**
     * Stays null until getServerIP runs.
     */
    public static String SERVER_IP = null;
    static String SENDER_ID = null;

    // push notification sender id of the configured server
    public static String getSenderID(Context context) {

        // When no name has been saved, "VTS24" is used.
        SERVER_NAME = context.getSharedPreferences(SHARE_PREF,
                Context.MODE_PRIVATE).getString("SERVERNAME", "VTS24");

        switch (SERVER_NAME) {
            case "VTS24":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "MYCARCITY":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "ANS":
                SENDER_ID = "YOUR_SENDER_ID_2";
                break;
            case "TACMAC":
                SENDER_ID = "YOUR_SENDER_ID_3";
                break;
            case "ABJ":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "PENETRATEMONT":
                SENDER_ID = "YOUR_SENDER_ID_4";
                break;
            case "NTPL":
                SENDER_ID = "YOUR_SENDER_ID_5";
                break;
            case "IOCL":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "TEST":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "SATCOP1":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "SATCOP2":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "SATCOP3":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "UFFIZIO":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            case "BALINTRACK":
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
            // Any name not listed, such as "FLITRACK" or "KLONEC", gets the default sender id.
            default:
                SENDER_ID = "YOUR_SENDER_ID_DEFAULT";
                break;
        }

        return SENDER_ID;
    }

    public static String getServerIP() {

        // "VTS24" has no case here. So the preference default maps to the default branch and gets
        // the same IP as "VTS". An empty name before getSenderID has run does the same.
        switch (SERVER_NAME) {
            case "FLITRACK":
                SERVER_IP = "203.0.113.1";
                break;
            case "MYCARCITY":
                SERVER_IP = "203.0.113.2";
                break;
            case "ANS":
                SERVER_IP = "203.0.113.3";
                break;
            case "TACMAC":
                SERVER_IP = "203.0.113.4";
                break;
            case "VTS":
                SERVER_IP = "203.0.113.5";
                break;
            case "PENETRATEMONT":
                SERVER_IP = "203.0.113.6";
                break;
            case "NTPL":
                SERVER_IP = "203.0.113.7";
                break;
            case "SATCOP1":
                SERVER_IP = "203.0.113.8";
                break;
            case "SATCOP2":
                SERVER_IP = "203.0.113.9";
                break;
            case "SATCOP3":
                SERVER_IP = "203.0.113.10";
                break;
            case "UFFIZIO":
                SERVER_IP = "203.0.113.11";
                break;
            case "IOCL":
                SERVER_IP = "203.0.113.12";
                break;
            case "TEST":
                // Unlike the other entries, this one points to a private local network address.
                SERVER_IP = "192.168.0.67";
                break;
            case "BALINTRACK":
                SERVER_IP = "203.0.113.13";
                break;
            case "KLONEC":
                SERVER_IP = "203.0.113.14";
                break;
            case "ABJ":
                SERVER_IP = "203.0.113.15";
                break;
            default:
                SERVER_IP = "203.0.113.5";
        }
        return SERVER_IP;
    }
}
