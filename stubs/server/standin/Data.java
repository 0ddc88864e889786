// Stand-in for the tracking server's database: the rows of stubs/server/standin/data.json, held in memory.
// Times in the file are relative, so that "today" and "the last days" hold rows whenever it is read:
//   "ago 45"               45 minutes before now (today's and live rows; squeezed into today shortly after midnight)
//   "-1 08:30"             a day offset (0 today, -1 yesterday, ...) and a time of day
//   "29-11-2016 00:05:00"  an absolute date
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Data {

    static final String FILE = "stubs/server/standin/data.json";
    static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    /** A vehicle silent for longer than this counts as inactive. */
    static final long STALE = 2 * HOUR;

    /** One reported position of a vehicle. */
    static final class Point {
        long t;
        double lat, lon, km;
        int speed;
        boolean ign;
        String location;
    }

    final long now, midnight;
    private final double squeeze;
    final JSONObject root;
    final Map<Integer, List<Point>> positions = new HashMap<>();

    Data() throws IOException, JSONException {
        String text = read();
        now = System.currentTimeMillis();
        midnight = dayStart(0);
        // The oldest "ago" row must still lie today: after midnight all "ago" offsets shrink alike.
        long maxAgo = 1;
        Matcher m = Pattern.compile("\"ago (\\d+)\"").matcher(text);
        while (m.find()) maxAgo = Math.max(maxAgo, Long.parseLong(m.group(1)));
        squeeze = Math.min(1.0, (now - midnight) / (double) ((maxAgo + 1) * MINUTE));
        root = new JSONObject(text);
        JSONObject all = root.getJSONObject("positions");
        for (String id : keys(all)) {
            JSONArray rows = all.getJSONArray(id);
            List<Point> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONArray r = rows.getJSONArray(i);
                Point p = new Point();
                p.t = time(r.getString(0));
                p.lat = r.getDouble(1);
                p.lon = r.getDouble(2);
                p.speed = r.getInt(3);
                p.ign = "On".equals(r.getString(4));
                p.km = r.getDouble(5);
                p.location = r.getString(6);
                list.add(p);
            }
            Collections.sort(list, new Comparator<Point>() {
                public int compare(Point a, Point b) { return Long.compare(a.t, b.t); }
            });
            positions.put(Integer.valueOf(id), list);
        }
    }

    /** The data file, by path from the project root (the working directory of tests and of the README command). */
    private static String read() throws IOException {
        File file = new File(System.getProperty("standin.data", FILE));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- times ----

    long time(String spec) {
        try {
            if (spec.startsWith("ago ")) return now - (long) (Long.parseLong(spec.substring(4)) * MINUTE * squeeze);
            if (spec.length() == 19) return parse(spec);
            String[] dayTime = spec.split(" ");
            String[] hm = dayTime[1].split(":");
            return dayStart(Integer.parseInt(dayTime[0])) + Integer.parseInt(hm[0]) * HOUR + Integer.parseInt(hm[1]) * MINUTE;
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("bad time in data file: " + spec);
        }
    }

    /** 00:00 of today plus the given number of days. */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static long parse(String date) throws ParseException {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).parse(date.trim()).getTime();
    }

    static String format(long t) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(t));
    }

    /** A duration as HH:mm (hours may pass 24). */
    static String hhmm(long ms) {
        long minutes = ms / MINUTE;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static String km(double km) {
        return String.format(Locale.ENGLISH, "%.1f", km);
    }

    // ---- rows ----

    JSONArray table(String name) throws JSONException {
        return root.getJSONArray(name);
    }

    /** The row of a table whose "id" (or other key) has this value, or null. */
    JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    String name(String table, int id) throws JSONException {
        JSONObject row = find(table, "id", String.valueOf(id));
        return row == null ? "" : row.getString("name");
    }

    /** The next free id of a table. */
    int nextId(String table) throws JSONException {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).getInt("id"));
        return max + 1;
    }

    List<JSONObject> vehiclesOf(String userId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rows = table("vehicles");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("user").equals(userId)) list.add(rows.getJSONObject(i));
        }
        return list;
    }

    /** The user's vehicle with this id, or null. */
    JSONObject vehicleOf(String userId, String vehicleId) throws JSONException {
        JSONObject v = find("vehicles", "id", vehicleId);
        return v != null && v.optString("user").equals(userId) ? v : null;
    }

    List<Point> track(JSONObject vehicle) {
        List<Point> list = positions.get(vehicle.optInt("id"));
        return list == null ? Collections.<Point>emptyList() : list;
    }

    List<Point> points(JSONObject vehicle, long from, long to) {
        List<Point> list = new ArrayList<>();
        for (Point p : track(vehicle)) if (p.t >= from && p.t <= to) list.add(p);
        return list;
    }

    /** The last position at or before the time, or null. */
    Point last(JSONObject vehicle, long t) {
        Point last = null;
        for (Point p : track(vehicle)) if (p.t <= t) last = p;
        return last;
    }

    /** Kilometres travelled in the range: the odometer's last reading in it less its reading just before it. */
    double distance(JSONObject vehicle, long from, long to) {
        List<Point> in = points(vehicle, from, to);
        if (in.isEmpty()) return 0;
        Point before = last(vehicle, from - 1);
        return in.get(in.size() - 1).km - (before != null ? before.km : in.get(0).km);
    }

    /** Alerts of the vehicles in the range, newest first. */
    List<JSONObject> alerts(List<JSONObject> vehicles, long from, long to) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (JSONObject v : vehicles) ids.add(v.getString("id"));
        final List<JSONObject> list = new ArrayList<>();
        final Map<JSONObject, Long> times = new HashMap<>();
        JSONArray rows = table("alerts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject a = rows.getJSONObject(i);
            long t = time(a.getString("at"));
            if (ids.contains(a.getString("vehicle")) && t >= from && t <= to) {
                list.add(a);
                times.put(a, t);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) { return Long.compare(times.get(b), times.get(a)); }
        });
        return list;
    }

    /** Time and speed figures of one vehicle over a range. */
    static final class Stats {
        long running, idle, stop, inactive;
        double km, avgSpeed;
        int maxSpeed, stops;
    }

    /**
     * Walks the range up to now: each stretch takes the state of the last position before it (moving, idle with the
     * ignition on, stopped with it off) for at most {@link #STALE}; time with no recent position is inactive.
     */
    Stats stats(JSONObject vehicle, long from, long to) {
        Stats s = new Stats();
        long end = Math.min(to, System.currentTimeMillis());
        List<Point> in = points(vehicle, from, to);
        List<Long> bounds = new ArrayList<>();
        bounds.add(from);
        for (Point p : in) bounds.add(p.t);
        bounds.add(Math.max(from, end));
        for (int i = 0; i + 1 < bounds.size(); i++) {
            long a = bounds.get(i), b = Math.min(bounds.get(i + 1), end);
            if (b <= a) continue;
            Point p = last(vehicle, a);
            long live = p == null ? 0 : Math.max(0, Math.min(b, p.t + STALE) - a);
            if (p != null && p.speed > 0) s.running += live;
            else if (p != null && p.ign) s.idle += live;
            else if (p != null) s.stop += live;
            s.inactive += (b - a) - live;
        }
        int moving = 0, sum = 0;
        for (int i = 0; i < in.size(); i++) {
            Point p = in.get(i);
            if (p.speed > 0) {
                moving++;
                sum += p.speed;
            }
            s.maxSpeed = Math.max(s.maxSpeed, p.speed);
            if (i > 0 && !p.ign && in.get(i - 1).ign) s.stops++;
        }
        s.avgSpeed = moving == 0 ? 0 : sum / (double) moving;
        s.km = distance(vehicle, from, to);
        return s;
    }

    static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) list.add(it.next());
        return list;
    }
}
