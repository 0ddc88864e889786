// Stand-in for the tracking server's commands (socket 2129) and the configurator web service's effect: each reply
// is computed from the request over the data (see Data); writes change the data in memory for later requests.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Tracking {

    private final Data data;

    Tracking(Data data) {
        this.data = data;
    }

    /** The reply to one command such as {@code Dashboard|2993|}. */
    String answer(String request) {
        String[] f = request.split("\\|", -1);
        try {
            return handle(f[0].trim(), f);
        } catch (JSONException | ParseException | RuntimeException e) {
            System.err.println("stand-in: " + request + ": " + e);
            return "ERROR " + e;
        }
    }

    private static String arg(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private String handle(String command, String[] f) throws JSONException, ParseException {
        switch (command) {
            case "Login": return login(arg(f, 1), arg(f, 2));
            case "LogOut": return "1";
            case "changePassword": return changePassword(arg(f, 1), arg(f, 3));
            case "getPortList": return portList();
            case "Dashboard": return dashboard(arg(f, 1));
            case "DashboardDetail": return dashboardDetail(arg(f, 1), arg(f, 2));
            case "AlertDashboard": return alertRows(data.vehiclesOf(arg(f, 1)), Data.dayStart(0), data.now).toString();
            case "Alert": return alertRows(vehicle(arg(f, 1)), Data.dayStart(0), data.now).toString();
            case "AlertReport": return alertReport(arg(f, 1), Data.parse(arg(f, 2)), Data.parse(arg(f, 3)));
            case "TravelSummary":
            case "TravelSummaryFilter":
            case "StoppageSummary":
            case "StoppageSummaryFilter": return summary(command.startsWith("Stoppage"), f);
            case "getCompany": return companies(arg(f, 1));
            case "getGroup": return groups(arg(f, 1), arg(f, 2));
            case "TravelKilometerSummary": return kilometres(arg(f, 1));
            case "GETVEHICLELIST": return vehicleList(arg(f, 1));
            case "DailyTravelDetail": return dailyTravel(arg(f, 1), arg(f, 2), Data.parse(arg(f, 3)), Data.parse(arg(f, 4)));
            case "GETGPSDEVICEDATA": return gpsDevices(arg(f, 1));
            case "Playback": return playback(arg(f, 4), arg(f, 1), Data.parse(arg(f, 2)), Data.parse(arg(f, 3)));
            case "NewLiveTracking": return liveTracking(arg(f, 1), arg(f, 2));
            case "NewToolTip": return toolTip(arg(f, 2), arg(f, 1));
            case "GETTICKETLIST": return ticketList(arg(f, 1));
            case "GETTICKETDATA": return ticketMessages(arg(f, 1));
            case "SENDTICKETDATA": return sendTicketMessage(arg(f, 1), arg(f, 2), arg(f, 4));
            case "TICKETSTATUSREGISTER": return ticketStatus(arg(f, 1), arg(f, 2));
            case "GETIMEINO": return imeiList(arg(f, 1));
            case "FINDMEECONFIGURATORDATA": return configuration(arg(f, 1));
            case "FINDMEEDATAINTERVALDATA":
            case "FINDMEEAUXILARYNUMBERDATA":
            case "FINDMEEPASSWORDDATA":
            case "FINDMEESOS3DATA":
            case "FINDMEEALARMCLOCKDATA": return checkCommand(arg(f, 1), arg(f, 2), arg(f, 3));
            case "GETRFIDREPORT": return rfidReport(arg(f, 1));
            case "GETDEVICEFORMDATA": return deviceFormData(arg(f, 1));
            case "SAVEGPSDEVICE": return saveGpsDevice(arg(f, 1), String.join("|", Arrays.copyOfRange(f, 2, Math.max(2, f.length - 1))));
            default: return "INVALIDCOMMAND";
        }
    }

    // ---- session ----

    private String login(String name, String password) throws JSONException {
        JSONObject user = data.find("users", "name", name);
        JSONObject r = new JSONObject();
        if (user == null || !user.getString("password").equals(password)) {
            r.put("result", "Invalid");
        } else if (user.getString("status").equals("expired")) {
            r.put("result", "LicenseExpired");
        } else if (user.getString("status").equals("inactive")) {
            r.put("result", "InActive");
        } else {
            r.put("result", "Valid").put("userid", user.getString("id")).put("username", user.getString("name"));
            if (user.has("usertype")) r.put("usertype", user.getString("usertype")).put("resellerid", user.getInt("resellerid"));
            if (user.has("expiremessage")) r.put("expiremessage", user.getString("expiremessage"));
            if (user.has("privacypolicyurl")) r.put("privacypolicyurl", user.getString("privacypolicyurl"));
            if (user.has("languagecode")) r.put("languagecode", user.getString("languagecode"));
        }
        return "[" + r + "]";
    }

    /** Test-only: {@code STANDINUSER|name|key|value|} sets one field of the user's row; "1", or "0" for no such user. */
    String setUser(String[] f) throws JSONException {
        JSONObject user = data.find("users", "name", arg(f, 1));
        if (user == null) return "0";
        user.put(arg(f, 2), arg(f, 3));
        return "1";
    }

    private String changePassword(String userId, String password) throws JSONException {
        JSONObject user = data.find("users", "id", userId);
        if (user == null || password.trim().isEmpty()) return "0";
        user.put("password", password);
        return "1";
    }

    private String portList() throws JSONException {
        JSONObject ports = new JSONObject();
        JSONArray names = data.table("portlist");
        for (int i = 0; i < names.length(); i++) ports.put(names.getString(i), "1");
        return new JSONArray().put(ports).toString();
    }

    // ---- vehicles and dashboard ----

    private List<JSONObject> vehicle(String vehicleId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject v = data.find("vehicles", "id", vehicleId);
        if (v != null) list.add(v);
        return list;
    }

    private String dashboard(String userId) throws JSONException {
        int running = 0, stop = 0, idle = 0, inactive = 0, nodata = 0;
        List<JSONObject> vehicles = data.vehiclesOf(userId);
        for (JSONObject v : vehicles) {
            switch (v.getString("status")) {
                case "RUNNING": running++; break;
                case "STOP": stop++; break;
                case "IDLE": idle++; break;
                case "INACTIVE": inactive++; break;
                default: nodata++;
            }
        }
        JSONObject r = new JSONObject()
                .put("totalvehicle", String.valueOf(vehicles.size()))
                .put("runningvehicle", String.valueOf(running))
                .put("stopvehicle", String.valueOf(stop))
                .put("idlevehicle", String.valueOf(idle))
                .put("inactivevehicle", String.valueOf(inactive))
                .put("nodatavehicle", String.valueOf(nodata))
                .put("alert", String.valueOf(data.alerts(vehicles, Data.dayStart(0), data.now).size()));
        return "[" + r + "]";
    }

    /** The vehicle's latest position, or one made of its own fields when it never reported. */
    private Data.Point lastPosition(JSONObject v) {
        Data.Point p = data.last(v, Long.MAX_VALUE);
        if (p != null) return p;
        p = new Data.Point();
        p.lat = v.optDouble("lat", 0);
        p.lon = v.optDouble("lon", 0);
        p.location = v.optString("location");
        return p;
    }

    private String dashboardDetail(String userId, String status) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject v : data.vehiclesOf(userId)) {
            if (!status.equals("TOTAL") && !status.equals(v.getString("status"))) continue;
            Data.Point p = lastPosition(v);
            JSONObject ports = v.getJSONObject("ports");
            JSONObject r = new JSONObject()
                    .put("VEHICLE_ID", v.getInt("id"))
                    .put("VEHICLE_NUMBER", v.getString("number"))
                    .put("VEHICLESTATUS", v.getString("status"))
                    .put("LOCATION", p.location)
                    .put("VEHICLETYPE", v.getString("type"))
                    .put("DRIVER_NO", v.getString("driver"))
                    .put("LAT", String.valueOf(p.lat))
                    .put("LON", String.valueOf(p.lon));
            for (String port : new String[]{"IGNITION", "AC", "POWER", "GPS", "FUEL", "TANK", "DOOR", "TEMPRATURE"}) {
                r.put(port + "PORT", ports.optString(port, "0"));
            }
            r.put("IMEINO", v.getString("imei"))
                    .put("DATA_RECEIVED_TIME", p.t == 0 ? "" : Data.format(p.t))
                    .put("SPEED", p.speed + " km/h")
                    .put("IMMOBILIZE", "Off")
                    .put("SECURITY", "Off");
            if (v.has("battery")) r.put("BATTERYSTATUS", v.getString("battery"));
            rows.put(r);
        }
        return rows.toString();
    }

    private String vehicleList(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject v : data.vehiclesOf(userId)) {
            rows.put(new JSONObject().put("VEHICLEID", v.getInt("id")).put("VEHICLENO", v.getString("number"))
                    .put("VEHICLETYPE", v.getString("type")));
        }
        return rows.toString();
    }

    private String liveTracking(String userId, String status) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject v : data.vehiclesOf(userId)) {
            Data.Point p = data.last(v, Long.MAX_VALUE);
            // A vehicle that never reported has no place on the map.
            if (p == null || !(status.equals("TOTAL") || status.equals(v.getString("status")))) continue;
            rows.put(new JSONObject().put("VEHICLE_ID", v.getInt("id")).put("VEHICLESTATUS", v.getString("status"))
                    .put("VEHICLETYPE", v.getString("type")).put("VEHICLENO", v.getString("number"))
                    .put("LAT", p.lat).put("LON", p.lon));
        }
        JSONObject user = data.find("users", "id", userId);
        String cluster = user == null ? "NO" : user.optString("cluster", "NO");
        return new JSONObject().put("ISCLUSTER", cluster).put("VEHICLE_DATA", rows).toString();
    }

    /** Today's travel of one vehicle, for the map's bottom sheet. */
    private String toolTip(String userId, String vehicleId) throws JSONException {
        JSONObject v = data.vehicleOf(userId, vehicleId);
        if (v == null) return new JSONObject().toString();
        Data.Point p = lastPosition(v);
        Data.Stats s = data.stats(v, Data.dayStart(0), data.now);
        String driver = v.getString("driver");
        return new JSONObject()
                .put("VEHICLE_NUMBER", v.getString("number"))
                .put("DATA_RECEIVED_TIME", p.t == 0 ? "" : Data.format(p.t))
                .put("TRAVELDURATION", Data.hhmm(s.running))
                .put("TRAVELDISTANCE", Data.km(s.km))
                .put("STOPDURATION", Data.hhmm(s.stop + s.idle))
                .put("LOCATION", p.location)
                .put("SPEED", String.valueOf(p.speed))
                .put("DRIVER_INFO", driver.isEmpty() ? "NONUMBER" : driver).toString();
    }

    // ---- alerts ----

    private JSONArray alertRows(List<JSONObject> vehicles, long from, long to) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject a : data.alerts(vehicles, from, to)) {
            JSONObject v = data.find("vehicles", "id", a.getString("vehicle"));
            long t = data.time(a.getString("at"));
            Data.Point p = data.last(v, t);
            if (p == null) p = lastPosition(v);
            rows.put(new JSONObject()
                    .put("VEHICLENO", v.getString("number"))
                    .put("ALERTDATE", Data.format(t))
                    .put("ALERT", a.getString("alert"))
                    .put("LOCATION", p.location)
                    .put("CATEGORY", a.getString("category"))
                    .put("LAT", p.lat)
                    .put("LON", p.lon));
        }
        return rows;
    }

    private String alertReport(String userId, long from, long to) throws JSONException {
        JSONArray rows = alertRows(data.vehiclesOf(userId), from, to);
        return rows.length() == 0 ? "NODATA" : rows.toString();
    }

    // ---- reports ----

    private String companyName(JSONObject v) throws JSONException {
        return data.name("companies", v.getInt("company"));
    }

    /** Travel or stoppage summary: one row per vehicle of the user (Filter: of the listed companies and groups). */
    private String summary(boolean stoppage, String[] f) throws JSONException, ParseException {
        long from = Data.parse(arg(f, 2)), to = Data.parse(arg(f, 3));
        boolean filter = f[0].endsWith("Filter");
        List<String> companies = Arrays.asList(filter ? arg(f, 4).split(",") : new String[]{"0"});
        List<String> groups = Arrays.asList(filter ? arg(f, 5).split(",") : new String[]{"0"});
        JSONArray rows = new JSONArray();
        for (JSONObject v : data.vehiclesOf(arg(f, 1))) {
            if (!companies.contains("0") && !companies.contains(v.getString("company"))) continue;
            if (!groups.contains("0") && !groups.contains(v.getString("group"))) continue;
            Data.Stats s = data.stats(v, from, to);
            List<JSONObject> one = new ArrayList<>();
            one.add(v);
            JSONObject r = new JSONObject()
                    .put("COMPANY", companyName(v))
                    .put("VEHICLE_NUMBER", v.getString("number"))
                    .put("RUNNINGDISTANCE", Data.km(s.km))
                    .put("RUNNINGTIME", Data.hhmm(s.running))
                    .put("IDLETIME", Data.hhmm(s.idle))
                    .put("STOPTIME", Data.hhmm(s.stop))
                    .put("INACTIVETIME", Data.hhmm(s.inactive))
                    .put("AVGSPEED", String.valueOf(Math.round(s.avgSpeed)))
                    .put("MAXSPEED", String.valueOf(s.maxSpeed))
                    .put("ALERT", String.valueOf(data.alerts(one, from, to).size()));
            if (stoppage) r.put("TOTALSTOP", String.valueOf(s.stops));
            r.put("VEHICLE_ID", v.getInt("id")).put("VEHICLETYPE", v.getString("type"));
            rows.put(r);
        }
        return rows.toString();
    }

    private List<JSONObject> companiesOf(String userId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rows = data.table("companies");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("user").equals(userId)) list.add(rows.getJSONObject(i));
        }
        return list;
    }

    private String companies(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject c : companiesOf(userId)) {
            rows.put(new JSONObject().put("COMPANYID", c.getString("id")).put("COMPANYNAME", c.getString("name")));
        }
        return rows.toString();
    }

    /** Groups of the listed companies ("0" = all of the user's); a single GROUPID "0" row when there are none. */
    private String groups(String companyIds, String userId) throws JSONException {
        List<String> wanted = Arrays.asList(companyIds.split(","));
        JSONArray rows = new JSONArray();
        JSONArray groups = data.table("groups");
        for (JSONObject c : companiesOf(userId)) {
            if (!wanted.contains("0") && !wanted.contains(c.getString("id"))) continue;
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (g.getString("company").equals(c.getString("id"))) {
                    rows.put(new JSONObject().put("GROUPID", g.getString("id")).put("GROUPNAME", g.getString("name")));
                }
            }
        }
        if (rows.length() == 0) rows.put(new JSONObject().put("GROUPID", "0").put("GROUPNAME", "No group"));
        return rows.toString();
    }

    private String kilometres(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        long today = Data.dayStart(0);
        for (JSONObject v : data.vehiclesOf(userId)) {
            rows.put(new JSONObject()
                    .put("COMPANY", companyName(v))
                    .put("VEHICLEID", v.getInt("id"))
                    .put("VEHICLETYPE", v.getString("type"))
                    .put("VEHICLENO", v.getString("number"))
                    .put("MONTHTRAVELDISTANCE", Data.km(data.distance(v, Data.monthStart(), data.now)))
                    .put("TODAYTRAVELDISTANCE", Data.km(data.distance(v, today, data.now)))
                    .put("YESTERDAYTRAVELDISTANCE", Data.km(data.distance(v, Data.dayStart(-1), today - 1))));
        }
        return rows.toString();
    }

    /** One row where the ignition changes (and at the first position): distance and average speed since the row before. */
    private String dailyTravel(String userId, String vehicleId, long from, long to) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject v = data.vehicleOf(userId, vehicleId);
        if (v == null) return rows.toString();
        List<Data.Point> in = data.points(v, from, to);
        Data.Point previous = null;
        int moving = 0, speeds = 0;
        for (int i = 0; i < in.size(); i++) {
            Data.Point p = in.get(i);
            if (i == 0 || p.ign != in.get(i - 1).ign) {
                rows.put(new JSONObject()
                        .put("VEHICLE_ID", v.getInt("id"))
                        .put("COMPANY", companyName(v))
                        .put("VEHICLETYPE", v.getString("type"))
                        .put("VEHICLE_NUMBER", v.getString("number"))
                        .put("IGNITION", p.ign ? "On" : "Off")
                        .put("DATETIME", Data.format(p.t))
                        .put("DISTANCE", Data.km(previous == null ? 0 : p.km - previous.km))
                        .put("AVGSPEED", String.valueOf(moving == 0 ? 0 : Math.round(speeds / (double) moving)))
                        .put("LOCATION", p.location)
                        .put("LAT", p.lat)
                        .put("LON", p.lon));
                previous = p;
                moving = 0;
                speeds = 0;
            }
            if (p.speed > 0) {
                moving++;
                speeds += p.speed;
            }
        }
        return rows.toString();
    }

    private String rfidReport(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = data.table("rfid");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (!r.getString("user").equals(userId)) continue;
            rows.put(new JSONObject().put("BRANCH", r.getString("branch")).put("COMPANY", r.getString("company"))
                    .put("RFID", r.getString("rfid")).put("DATETIME", Data.format(data.time(r.getString("at"))))
                    .put("WEAPONTYPE", r.getString("weapontype")).put("WEAPONID", r.getString("weaponid")));
        }
        return rows.toString();
    }

    // ---- playback ----

    /** Text safe inside the playback's '|', '@' and '>' separated fields. */
    private static String clean(String s) {
        return s.replaceAll("[|@>]", " ");
    }

    /**
     * The route in the range as segments: the first holds the first position (Start); each later one runs to the next
     * stop (the first position with speed 0 after moving; the positions parked after it are left out) or to the end.
     */
    private String playback(String userId, String vehicleId, long from, long to) throws JSONException {
        JSONObject v = data.vehicleOf(userId, vehicleId);
        List<Data.Point> in = v == null ? new ArrayList<Data.Point>() : data.points(v, from, to);
        JSONObject r = new JSONObject().put("VEHICLENO", v == null ? "" : v.getString("number"));
        if (in.isEmpty()) {
            for (String key : new String[]{"LOCATION", "PARKINGTIME", "ARRIVAL", "DEPARTURE", "DURATION", "DISTANCE",
                    "SPEED", "ALLSPEED", "ALLKMS", "ALLDATETIME", "ALLALERT", "FLAGSTATUS"}) {
                r.put(key, "");
            }
            return "[" + r.put("LATLON", "0,0") + "]";
        }
        List<List<Data.Point>> segments = new ArrayList<>();
        List<Data.Point> current = new ArrayList<>();
        current.add(in.get(0));
        segments.add(current);
        current = new ArrayList<>();
        boolean parked = in.get(0).speed == 0;
        for (Data.Point p : in.subList(1, in.size())) {
            if (p.speed > 0 || !parked) current.add(p);
            if (p.speed == 0 && !parked) {
                segments.add(current);
                current = new ArrayList<>();
            }
            parked = p.speed == 0;
        }
        if (!current.isEmpty()) segments.add(current);

        List<JSONObject> one = new ArrayList<>();
        one.add(v);
        StringBuilder latlon = new StringBuilder(), location = new StringBuilder(), speeds = new StringBuilder(),
                kms = new StringBuilder(), times = new StringBuilder();
        List<String> parking = new ArrayList<>(), arrival = new ArrayList<>(), departure = new ArrayList<>(),
                duration = new ArrayList<>(), distance = new ArrayList<>(), speed = new ArrayList<>(),
                alerts = new ArrayList<>(), flags = new ArrayList<>();
        long previousDeparture = in.get(0).t, previousArrival = from - 1;
        double previousKm = in.get(0).km;
        for (int k = 0; k < segments.size(); k++) {
            List<Data.Point> segment = segments.get(k);
            String sep = k == 0 ? "" : ">";
            latlon.append(sep);
            location.append(sep);
            speeds.append(sep);
            kms.append(sep);
            times.append(sep);
            int moving = 0, sum = 0;
            for (int j = 0; j < segment.size(); j++) {
                Data.Point p = segment.get(j);
                String at = j == 0 ? "" : "@";
                latlon.append(at).append(p.lat).append(',').append(p.lon);
                location.append(at).append(clean(p.location));
                speeds.append(at).append(p.speed);
                kms.append(at).append(Data.km(p.km - in.get(0).km));
                times.append(at).append(Data.format(p.t));
                if (p.speed > 0) {
                    moving++;
                    sum += p.speed;
                }
            }
            Data.Point end = segment.get(segment.size() - 1);
            // Parked from the arrival until the next moving position (or the last position of the range).
            int i = in.indexOf(end) + 1;
            while (i < in.size() && in.get(i).speed == 0) i++;
            long leaves = i < in.size() ? in.get(i).t : in.get(in.size() - 1).t;
            parking.add(Data.hhmm(leaves - end.t));
            arrival.add(Data.format(end.t));
            departure.add(Data.format(leaves));
            duration.add(Data.hhmm(end.t - previousDeparture));
            distance.add(Data.km(end.km - previousKm));
            speed.add(String.valueOf(moving == 0 ? 0 : Math.round(sum / (double) moving)));
            alerts.add(String.valueOf(data.alerts(one, previousArrival + 1, end.t).size()));
            flags.add(k == 0 ? "Start" : k == segments.size() - 1 ? "End" : "Continue");
            previousDeparture = leaves;
            previousArrival = end.t;
            previousKm = end.km;
        }
        // A user whose row says "pointdetails": "no" gets no per-point lists (speed, km, time).
        JSONObject user = data.find("users", "id", userId);
        if (user == null || !"no".equals(user.optString("pointdetails"))) {
            r.put("ALLSPEED", speeds.toString()).put("ALLKMS", kms.toString()).put("ALLDATETIME", times.toString());
        }
        r.put("LATLON", latlon.toString())
                .put("LOCATION", location.toString())
                .put("PARKINGTIME", String.join("@", parking))
                .put("ARRIVAL", String.join("@", arrival))
                .put("DEPARTURE", String.join("@", departure))
                .put("DURATION", String.join("@", duration))
                .put("DISTANCE", String.join("@", distance))
                .put("SPEED", String.join("@", speed))
                .put("ALLALERT", String.join("@", alerts))
                .put("FLAGSTATUS", String.join("@", flags));
        JSONArray fences = geofences(userId);
        if (fences.length() > 0) r.put("GEOFENCE", fences);
        return "[" + r + "]";
    }

    private JSONArray geofences(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = data.table("geofences");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (!g.getString("user").equals(userId)) continue;
            JSONArray points = new JSONArray();
            JSONArray given = g.getJSONArray("points");
            for (int j = 0; j < given.length(); j++) {
                points.put(new JSONObject().put("LATITUDE", given.getJSONArray(j).getDouble(0))
                        .put("LONGITUDE", given.getJSONArray(j).getDouble(1)));
            }
            rows.put(new JSONObject().put("GEOTYPE", g.getInt("type")).put("REGION", g.getDouble("region"))
                    .put("GEOPOINT", points));
        }
        return rows;
    }

    // ---- support tickets ----

    private String ticketList(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = data.table("tickets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.getString("user").equals(userId)) continue;
            JSONArray messages = t.getJSONArray("messages");
            JSONObject last = messages.getJSONObject(messages.length() - 1);
            rows.put(new JSONObject().put("TICKETID", t.getInt("id")).put("SUBJECT", t.getString("subject"))
                    .put("UPDATEDBY", last.getString("by")).put("UPDATEDDATE", Data.format(data.time(last.getString("at"))))
                    .put("STATUS", t.getString("status")));
        }
        return rows.toString();
    }

    private String ticketMessages(String ticketId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject t = data.find("tickets", "id", ticketId);
        if (t == null) return rows.toString();
        JSONArray messages = t.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            rows.put(new JSONObject().put("TICKETID", t.getInt("id"))
                    .put("UPDATEDDATE", Data.format(data.time(m.getString("at"))))
                    .put("UPDATEDBY", m.getString("by")).put("DESCRIPTION", m.getString("text"))
                    .put("STATUS", t.getString("status")));
        }
        return rows.toString();
    }

    private static String status(boolean ok) throws JSONException {
        return new JSONObject().put("STATUS", ok ? "SUCCESS" : "FAIL").toString();
    }

    private String sendTicketMessage(String ticketId, String message, String userName) throws JSONException {
        JSONObject t = data.find("tickets", "id", ticketId);
        if (t == null || message.trim().isEmpty()) return status(false);
        t.getJSONArray("messages").put(new JSONObject().put("by", userName)
                .put("at", Data.format(System.currentTimeMillis())).put("text", message));
        return status(true);
    }

    private String ticketStatus(String ticketId, String status) throws JSONException {
        JSONObject t = data.find("tickets", "id", ticketId);
        if (t == null || !(status.equals("Open") || status.equals("Close"))) return status(false);
        t.put("status", status);
        return status(true);
    }

    // ---- device configurator ----

    private String imeiList(String userId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = data.table("configurators");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("user").equals(userId)) {
                rows.put(new JSONObject().put("IMEINO", Long.parseLong(c.getString("imei"))).put("EMPLOYEENAME", c.getString("employee")));
            }
        }
        return rows.toString();
    }

    private static String result(String text) throws JSONException {
        return new JSONObject().put("RESULT", text).toString();
    }

    private String configuration(String imei) throws JSONException {
        JSONObject c = data.find("configurators", "imei", imei);
        if (c == null) return result("Invalid IMEI number");
        return new JSONObject()
                .put("CENTRALNUMBER", c.getString("central"))
                .put("AUXILARYNUMBER", c.getString("aux"))
                .put("SOS3", c.getString("sos3"))
                .put("DATAINTRAVAL", c.getInt("interval"))
                .put("PASSWORD", c.getString("password"))
                .put("ALARMCLOCK", c.getString("alarm"))
                .put("LANGUAGE", c.getString("language")).toString();
    }

    /** A phone number without the leading zeros the configurator adds. */
    private static String number(String s) {
        return s.trim().replaceFirst("^0+", "");
    }

    /** A time H:m with its numbers unpadded. */
    private static String clock(String s) {
        String[] hm = s.trim().split(":");
        return Integer.parseInt(hm[0]) + ":" + Integer.parseInt(hm[1]);
    }

    /** A FINDMEE*DATA check: Updated when the device holds the value asked about, else Pending. */
    private String checkCommand(String imei, String value, String kind) throws JSONException {
        JSONObject c = data.find("configurators", "imei", imei);
        if (c == null) return result("Invalid IMEI number");
        boolean same;
        switch (kind) {
            case "UPLOAD": same = value.trim().equals(c.getString("interval")); break;
            case "SOS1": same = number(value).equals(c.getString("sos1")); break;
            case "SOS2": same = number(value).equals(c.getString("sos2")); break;
            case "SOS3": same = number(value).equals(c.getString("sos3")); break;
            case "PW": same = value.equals(c.getString("password")); break;
            case "REMIND": same = clock(value).equals(clock(c.getString("alarm"))); break;
            default: return result("Invalid command");
        }
        return result(same ? "Updated" : "Pending");
    }

    /** Applies a SubmitConfigurationCommand parameter such as {@code NUMBER$09876543210} or {@code LAN$0;TZ$+5.30}. */
    String configure(String imei, String parameter) throws JSONException {
        JSONObject c = data.find("configurators", "imei", imei.trim());
        if (c == null) return "Invalid IMEI number";
        for (String part : parameter.split(";")) {
            String[] kv = part.split("\\$", 2);
            String value = kv.length > 1 ? kv[1].trim() : "";
            switch (kv[0].trim()) {
                case "INTERVAL": c.put("interval", Integer.parseInt(value)); break;
                case "NUMBER": c.put("central", number(value)); break;
                case "NUM1": c.put("sos1", number(value)); break;
                case "AUXNUMBER": c.put("aux", number(value)); break;
                case "NUM2": c.put("sos2", number(value)); break;
                case "NUM3": c.put("sos3", number(value)); break;
                case "PASSWORD": c.put("password", value); break;
                case "ALARMTIME": c.put("alarm", clock(value)); break;
                case "LAN": c.put("language", value.equals("1") ? "Chinese" : "English"); break;
                case "TZ": c.put("timezone", value); break;
                case "MONITOR":
                case "POWEROFF": break;
                default: return "Invalid command";
            }
        }
        c.put("lastcommand", parameter);
        return "Command sent to the device";
    }

    // ---- GPS devices ----

    private String gpsDevices(String userId) throws JSONException {
        List<String> companies = new ArrayList<>();
        for (JSONObject c : companiesOf(userId)) companies.add(c.getString("id"));
        JSONArray rows = new JSONArray();
        JSONArray all = data.table("devices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (!companies.contains(d.getString("company"))) continue;
            JSONArray ports = d.getJSONArray("ports");
            rows.put(new JSONObject()
                    .put("GPSDEVICEID", d.getString("id"))
                    .put("DEVICENAME", data.name("devicemodels", d.getInt("model")) + " " + d.getString("imei"))
                    .put("COMPANYID", d.getString("company"))
                    .put("COMPANY", data.name("companies", d.getInt("company")))
                    .put("LOCATIONID", d.getString("branch"))
                    .put("LOCATION", data.name("branches", d.getInt("branch")))
                    .put("DEVICEMODEL", data.name("devicemodels", d.getInt("model")))
                    .put("DEVICEMODELID", d.getString("model"))
                    .put("IMEINUMBER", d.getString("imei"))
                    .put("VEHICLEID", d.getString("vehicle"))
                    .put("VEHICLENUMBER", d.getString("vehiclenumber"))
                    .put("VEHICLENAME", data.name("vehiclemodels", d.optInt("vehiclemodel")))
                    .put("SIMNUMBER", d.getString("sim"))
                    .put("CREATEDDATE", Data.format(data.time(d.getString("created"))))
                    .put("ACTIVATIONDATE", Data.format(data.time(d.getString("activated"))))
                    .put("STATUS", String.valueOf(d.getBoolean("status")))
                    .put("TOTALPORT", String.valueOf(ports.length()))
                    .put("PORTSPECIFICATION", ports.toString()));
        }
        return rows.toString();
    }

    private JSONArray idNames(JSONArray rows, String key, String value) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (key == null || r.getString(key).equals(value)) {
                list.put(new JSONObject().put("ID", r.getString("id")).put("NAME", r.getString("name")));
            }
        }
        return list;
    }

    /** The lists of the add-device form: the user's companies and their branches, the users of the same reseller. */
    private String deviceFormData(String userId) throws JSONException {
        JSONObject user = data.find("users", "id", userId);
        JSONArray companies = new JSONArray(), branches = new JSONArray();
        for (JSONObject c : companiesOf(userId)) {
            companies.put(new JSONObject().put("ID", c.getString("id")).put("NAME", c.getString("name")));
            JSONArray some = idNames(data.table("branches"), "company", c.getString("id"));
            for (int i = 0; i < some.length(); i++) branches.put(some.get(i));
        }
        JSONArray models = new JSONArray();
        JSONArray all = data.table("devicemodels");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            JSONArray specs = new JSONArray();
            JSONArray given = m.getJSONArray("ports");
            for (int j = 0; j < given.length(); j++) {
                JSONObject s = given.getJSONObject(j);
                specs.put(new JSONObject().put("MODELPORTSPECIFICATIONID", s.getInt("id"))
                        .put("PROPERTYNAME", s.getString("name")).put("PROPERTYCATEGORY", s.getString("category"))
                        .put("PORTS", idNames(s.getJSONArray("ports"), null, null)));
            }
            models.put(new JSONObject().put("ID", m.getString("id")).put("NAME", m.getString("name")).put("PORTS", specs));
        }
        return new JSONObject()
                .put("RESELLER", idNames(data.table("resellers"), null, null))
                .put("COMPANY", companies)
                .put("BRANCH", branches)
                .put("USER", user == null ? new JSONArray() : idNames(data.table("users"), "resellerid", user.getString("resellerid")))
                .put("THEME", idNames(data.table("themes"), null, null))
                .put("USERGROUP", idNames(data.table("usergroups"), null, null))
                .put("VEHICLEMODEL", idNames(data.table("vehiclemodels"), null, null))
                .put("DEVICEMODEL", models).toString();
    }

    private static boolean given(JSONObject o, String key) {
        String s = o.optString(key).trim();
        return !s.isEmpty() && !s.equals("0");
    }

    /** Adds (GPSDEVICEID "0") or updates a device, adding a new company, branch or user named in the form. */
    private String saveGpsDevice(String userId, String json) throws JSONException {
        JSONObject in;
        try {
            in = new JSONObject(json);
        } catch (JSONException e) {
            return result("Invalid device data");
        }
        JSONObject requester = data.find("users", "id", userId);
        String imei = in.optString("IMEINUMBER").trim(), vehicleNo = in.optString("VEHICLENUMBER").trim();
        JSONObject device = given(in, "GPSDEVICEID") ? data.find("devices", "id", in.getString("GPSDEVICEID")) : null;
        JSONObject sameImei = data.find("devices", "imei", imei);
        String problem = null;
        if (requester == null) problem = "Invalid user";
        else if (given(in, "GPSDEVICEID") && device == null) problem = "GPS device not found";
        else if (vehicleNo.isEmpty()) problem = "Vehicle number is required";
        else if (imei.isEmpty()) problem = "IMEI number is required";
        else if (sameImei != null && sameImei != device) problem = "IMEI number is already used by another device";
        else if (data.find("devicemodels", "id", in.optString("DEVICEMODELID")) == null) problem = "Device model is required";
        else if (!given(in, "COMPANYID") && in.optString("COMPANYNAME").trim().isEmpty()) problem = "Company is required";
        else if (given(in, "COMPANYID") && data.find("companies", "id", in.getString("COMPANYID")) == null) problem = "Company not found";
        else if (!given(in, "BRANCHID") && in.optString("BRANCHNAME").trim().isEmpty()) problem = "Branch is required";
        else if (!given(in, "USERID") && given(in, "LOGINID") && data.find("users", "name", in.getString("LOGINID").trim()) != null) {
            problem = "Login id is already used";
        } else if (!given(in, "USERID") && given(in, "LOGINID") && in.optString("PASSWORD").isEmpty()) problem = "Password is required";
        if (problem != null) return result(problem);

        String company = in.optString("COMPANYID").trim();
        if (!given(in, "COMPANYID")) {
            company = String.valueOf(data.nextId("companies"));
            data.table("companies").put(new JSONObject().put("id", Integer.parseInt(company))
                    .put("name", in.getString("COMPANYNAME").trim()).put("user", requester.getInt("id")));
        }
        String branch = in.optString("BRANCHID").trim();
        if (!given(in, "BRANCHID")) {
            branch = String.valueOf(data.nextId("branches"));
            data.table("branches").put(new JSONObject().put("id", Integer.parseInt(branch))
                    .put("name", in.getString("BRANCHNAME").trim()).put("company", Integer.parseInt(company)));
        }
        String user = given(in, "USERID") ? in.getString("USERID").trim() : userId;
        if (!given(in, "USERID") && given(in, "LOGINID")) {
            user = String.valueOf(data.nextId("users"));
            data.table("users").put(new JSONObject().put("id", Integer.parseInt(user))
                    .put("name", in.getString("LOGINID").trim()).put("password", in.getString("PASSWORD"))
                    .put("mobile", in.optString("MOBILENUMBER")).put("usertype", "user")
                    .put("resellerid", given(in, "RESELLERID") ? in.getInt("RESELLERID") : requester.getInt("resellerid"))
                    .put("status", "active"));
        }
        if (device == null) {
            String now = Data.format(System.currentTimeMillis());
            device = new JSONObject().put("id", data.nextId("devices")).put("created", now).put("activated", now)
                    .put("status", true).put("sim", "").put("ports", new JSONArray());
            data.table("devices").put(device);
        }
        JSONObject vehicle = data.find("vehicles", "number", vehicleNo);
        device.put("company", company).put("branch", branch).put("user", user)
                .put("model", in.getString("DEVICEMODELID")).put("imei", imei)
                .put("vehicle", vehicle == null ? "0" : vehicle.getString("id")).put("vehiclenumber", vehicleNo);
        // The other fields keep their values on an update when the form leaves them out.
        String[][] optional = {{"RESELLERID", "reseller"}, {"THEMEID", "theme"}, {"USERGROUPID", "usergroup"},
                {"VEHICLEMODELID", "vehiclemodel"}, {"SIMNUMBER", "sim"}};
        for (String[] key : optional) {
            if (in.has(key[0])) device.put(key[1], in.getString(key[0]).trim());
        }
        Object ports = in.opt("port_data");
        if (ports instanceof String) ports = new JSONArray((String) ports);
        if (ports instanceof JSONObject) ports = ((JSONObject) ports).getJSONArray("port_data");
        if (ports instanceof JSONArray) device.put("ports", ports);
        return result("SUCCESS");
    }
}
