/*
 * Drives the dashboard screens and the Vehicle status list through real logins and taps, then
 * reads counts, icons, arguments and messages back off the views. Demo's counts come from the data
 * StandIns serves; serverDataChanges swaps in an edited copy, and the @After method drops that
 * override. Brand builds are reached by storing a package name before login, and the offline cases
 * toggle the network through TestSupport around a navigation step. Every wait goes through
 * TestSupport.idleUntil, because loads finish asynchronously. Small helpers read text, drawable
 * resource ids and the shown fragment in frame_container.
 */
package com.taltator.flitrack.vts.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.database.MyDatabase;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The dashboard and the vehicle status screen, behind the licence check as demo (7 vehicles in every status, 5 alerts today).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    @After
    public void dataFileBack() {
        // Removes the data-file override that serverDataChanges sets, so an edited copy does not
        // carry into the next test.
        System.clearProperty("standin.data");
    }

    /** The dashboard: demo's counts; refresh re-reads them after the server's data changed; a tile opens Vehicle status with its status, a tile of 0 its message. */
    @Test
    public void dashboardCountsRefreshAndTiles() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // Each tile's text is its count, a newline and its label. The test idles until the load
        // started at login has filled the first tile.
        TestSupport.idleUntil(() -> text(main, R.id.txtTotal).equals("7\nTotal"));
        // texts joins the tiles with single spaces, so "2\nRunning 2\nStop ..." is the Running
        // tile, then the Stop tile, and so on.
        assertEquals("2\nRunning 2\nStop 1\nIdle 1\nInactive 1\nNo Data 5", texts(main, R.id.txtRunning, R.id.txtStop,
                R.id.txtIdle, R.id.txtInactive, R.id.txtNodata, R.id.txtDasAlert));

        // Moves one vehicle from IDLE to RUNNING in the served data: Running should go from 2 to
        // 3, Idle from 1 to 0, and Total stays 7.
        serverDataChanges("\"GJ01GH3456\", \"type\": \"Bike\", \"status\": \"IDLE\"", "\"GJ01GH3456\", \"type\": \"Bike\", \"status\": \"RUNNING\"");
        shadowOf(main).clickMenuItem(R.id.optionRefresh);
        TestSupport.idleUntil(() -> text(main, R.id.txtRunning).equals("3\nRunning"));
        assertEquals("7\nTotal 0\nIdle", texts(main, R.id.txtTotal, R.id.txtIdle));

        // Idle is now 0, so its tile shows the snackbar message instead of opening Vehicle status,
        // and the dashboard stays in the frame.
        main.findViewById(R.id.txtIdle).performClick();
        TestSupport.idleUntil(() -> "No data available".equals(snackbar(main)));
        assertTrue(shown(main) instanceof Dashboard);

        main.findViewById(R.id.txtRunning).performClick();
        ListView list = vehicleStatus(main, "RUNNING", 3);
        assertEquals("GJ01GH3456", text(row(list, 2), R.id.txtV_No));
    }

    /** Brand builds: the stored package name chooses the dashboard; each shows demo's counts its own way and its tiles open Vehicle status. */
    @Test
    public void brandDashboardsShowTheCountsTheirOwnWay() throws Exception {
        MainActivity main = loginAs("com.taltator.ambica.vts");
        assertTrue(shown(main) instanceof AmbicaDashboard);
        TestSupport.idleUntil(() -> text(main, R.id.tv_total).equals("7"));
        assertEquals("2 2 1 1 1 5", texts(main, R.id.tv_running, R.id.tv_stop, R.id.tv_idle, R.id.tv_inactive, R.id.tv_no_data, R.id.tv_alert));
        main.findViewById(R.id.vg_stop).performClick();
        vehicleStatus(main, "STOP", 2);

        MainActivity aditi = loginAs("com.taltator.aditi.vts");
        assertTrue(shown(aditi) instanceof AditiDashboard);
        TestSupport.idleUntil(() -> text(aditi, R.id.tvTotal).equals("7"));
        assertEquals("2 2 1 1 1 5", texts(aditi, R.id.tvRunning, R.id.tvStop, R.id.tvIdle, R.id.tvInactive, R.id.tvNoData, R.id.tvAlert));
        aditi.findViewById(R.id.vgIdle).performClick();
        vehicleStatus(aditi, "IDLE", 1);

        MainActivity metro = loginAs("com.taltator.fleetsecure.vts");
        assertTrue(shown(metro) instanceof MetroDashboard);
        TestSupport.idleUntil(() -> text(metro, R.id.tvTotal).equals("7"));
        assertEquals("2 2 1 1 1", texts(metro, R.id.tvRunning, R.id.tvStop, R.id.tvIdle, R.id.tvInactive, R.id.tvNoData));
        metro.findViewById(R.id.vgInactive).performClick();
        vehicleStatus(metro, "INACTIVE", 1);

        MainActivity indian = loginAs("com.taltator.indiantrucker.vts");
        assertTrue(shown(indian) instanceof IndianDashboard);
        TestSupport.idleUntil(() -> text(indian, R.id.tv_total).equals("7"));
        assertEquals("2 2 1 1 1", texts(indian, R.id.tv_moving, R.id.tv_ign_off, R.id.tv_idle, R.id.tv_in_active, R.id.tv_no_data));
        // The pie chart view is taken as the first child of the chart container.
        GraphicalView pie = (GraphicalView) ((ViewGroup) indian.findViewById(R.id.chart)).getChildAt(0);
        StringBuilder slices = new StringBuilder();
        for (int i = 0; i < pie.getSeries().getItemCount(); i++) {
            // Each slice value times the total of 7, rounded, gives back a count. For example, 2/7
            // ≈ 0.286 × 7 = 2.
            slices.append(Math.round(pie.getSeries().getValue(i) * 7)).append(' ');
        }
        assertEquals("2 2 1 1 1 ", slices.toString());
        indian.findViewById(R.id.vg_total).performClick();
        // The total tile opens Vehicle status with the status "TOTAL" and all 7 vehicles.
        vehicleStatus(indian, "TOTAL", 7);
    }

    /** The dashboard and Vehicle status made while offline (a tile to Vehicle status, Back to the dashboard): refresh loads them once the network is back. */
    @Test
    public void screensMadeOfflineLoadOnRefreshOnceOnline() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.idleUntil(() -> text(main, R.id.txtTotal).equals("7\nTotal"));
        // The network is cut before the tile click, so Vehicle status is created with nothing
        // loaded. The refresh after reconnecting must do the first load.
        TestSupport.network(main, false);
        main.findViewById(R.id.txtRunning).performClick();
        TestSupport.idleUntil(() -> shown(main) instanceof DashboardDetail && shown(main).getView() != null);
        TestSupport.network(main, true);
        shadowOf(main).clickMenuItem(R.id.optionRefresh);
        vehicleStatus(main, "RUNNING", 2);

        backOfflineThenRefresh(main, Dashboard.class);
        TestSupport.idleUntil(() -> text(main, R.id.txtTotal).equals("7\nTotal"));

        MainActivity ambica = loginAs("com.taltator.ambica.vts");
        TestSupport.idleUntil(() -> text(ambica, R.id.tv_total).equals("7"));
        ambica.findViewById(R.id.vg_stop).performClick();
        vehicleStatus(ambica, "STOP", 2);
        backOfflineThenRefresh(ambica, AmbicaDashboard.class);
        TestSupport.idleUntil(() -> text(ambica, R.id.tv_total).equals("7"));
    }

    /** A reply with nothing in it (the server closed the connection) leaves the brand dashboards' counts as they were. */
    @Test
    public void brandDashboardsKeepTheirCountsWhenTheServerSaysNothing() throws Exception {
        // The three arrays are read in parallel: index i pairs a build with the ids its layout
        // uses for the total and for the spinner.
        String[] builds = {"com.taltator.aditi.vts", "com.taltator.indiantrucker.vts"};
        int[] totals = {R.id.tvTotal, R.id.tv_total};
        int[] spinners = {R.id.pbDashboard, R.id.progress_bar};
        for (int i = 0; i < builds.length; i++) {
            MainActivity main = loginAs(builds[i]);
            // Copied into locals because the lambdas below can only capture effectively final
            // values.
            int total = totals[i], spinner = spinners[i];
            TestSupport.idleUntil(() -> text(main, total).equals("7"));
            // try-with-resources closes the silent server after each build, which also ends its
            // accept thread.
            try (ServerSocket silent = silentServer(main)) {
                shadowOf(main).clickMenuItem(R.id.optionRefresh);
                // A hidden spinner marks the refresh as finished, so the count is only checked
                // after the empty reply has been handled.
                TestSupport.idleUntil(() -> main.findViewById(spinner).getVisibility() != View.VISIBLE);
                assertEquals("7", text(main, total));
            }
        }
    }

    /** Indian build: the dashboard turned while its counts are on the way shows them again. */
    @Test
    public void indianDashboardTurnedWhileLoadingShowsItsCounts() throws Exception {
        MainActivity old = loginAs("com.taltator.indiantrucker.vts");
        TestSupport.idleUntil(() -> text(old, R.id.tv_total).equals("7"));
        shadowOf(old).clickMenuItem(R.id.optionRefresh);
        // The activity is recreated while the refresh is still in flight. This is the rotation
        // case the method is named for.
        old.recreate();
        // the load at login, the refresh and the turned screen's load
        TestSupport.idleUntil(() -> MainActivity.getInstance() != old && StandIns.requests("Dashboard").size() >= 3
                && text(MainActivity.getInstance(), R.id.tv_total).equals("7"));
    }

    /** Vehicle status from the drawer lists demo's vehicles, icons by type and status; the search filters on number or location; a row opens Live tracking on it. */
    @Test
    public void vehicleStatusListsSearchesAndOpensLiveTracking() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.VEHICLE_STATUS);
        // Opened from the drawer, the screen carries no status argument, so null is expected.
        ListView list = vehicleStatus(main, null, 7);
        View bus = row(list, 1);
        assertEquals("GJ01CD5678 Odhav, Ahmedabad", texts(bus, R.id.txtV_No, R.id.txtLocation));
        assertEquals(R.drawable.bus_running, drawable(bus.findViewById(R.id.imgVehicle)));
        assertEquals(R.drawable.car_nodata, drawable(row(list, 5).findViewById(R.id.imgVehicle)));
        // no port settings stored: AC, GPS, PWR, IGN
        assertEquals(R.drawable.dd_ac_red + " " + R.drawable.dd_gps_green + " " + R.drawable.dd_pwr_green + " " + R.drawable.dd_ing_green,
                ports(bus));

        EditText search = main.findViewById(R.id.edSearch);
        search.setText("GJ01");
        // "GJ01" matches 4 of the 7 vehicles.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        Spanned number = (Spanned) ((TextView) row(list, 0).findViewById(R.id.txtV_No)).getText();
        // Exactly one colour span covers the first four characters of the number, marking the
        // matched text.
        assertEquals(1, number.getSpans(0, 4, ForegroundColorSpan.class).length);
        search.setText("naroda");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("GJ18JK7890", text(row(list, 0), R.id.txtV_No));
        assertEquals("GJ06NP1357", text(row(list, 1), R.id.txtV_No));

        // Clicks position 1 with id 1. The arguments checked next must match the adapter's item at
        // that position.
        list.performItemClick(row(list, 1), 1, 1);
        TestSupport.idleUntil(() -> shown(main) instanceof LiveTracking);
        Bundle args = shown(main).getArguments();
        assertEquals(9438, args.getInt("id"));
        DashboardDetailItem item = (DashboardDetailItem) list.getAdapter().getItem(1);
        assertEquals(item.getLat() + "," + item.getLon(), args.getString("Lat") + "," + args.getString("Lon"));
    }

    /** Vehicle status: the port settings choose the ports; a no-data vehicle stays; no match says so; refresh clears the search and re-reads. */
    @Test
    public void vehicleStatusPortsNoDataNoMatchAndRefresh() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        MyDatabase ports = new MyDatabase(main);
        // Port settings are stored before Vehicle status opens. With ACPORT 0 and FUELPORT and
        // DOORPORT 1, row 1 shows only a fuel and a door icon.
        ports.insertData("ACPORT", 0);
        ports.insertData("FUELPORT", 1);
        ports.insertData("DOORPORT", 1);
        TestSupport.openDrawer(main, R.string.VEHICLE_STATUS);
        ListView list = vehicleStatus(main, null, 7);
        assertEquals(R.drawable.dd_fuel_gray + " " + R.drawable.dd_door_red, ports(row(list, 1)));

        // Row 5 is the vehicle with the no-data icon. Clicking it shows a "No Data" toast and
        // leaves Vehicle status in the frame.
        list.performItemClick(row(list, 5), 5, 5);
        TestSupport.idleUntil(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof DashboardDetail);

        EditText search = main.findViewById(R.id.edSearch);
        search.setText("zzz");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("No match found for zzz", text(main, R.id.txtNoDataAvalable));

        serverDataChanges("\"GJ01GH3456\", \"type\": \"Bike\", \"status\": \"IDLE\"", "\"GJ01GH3456\", \"type\": \"Bike\", \"status\": \"RUNNING\"");
        shadowOf(main).clickMenuItem(R.id.optionRefresh);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 7);
        // Refresh empties the search box as well as re-reading, so the full list of 7 comes back.
        assertEquals("", search.getText().toString());
        // Row 3 shows the changed vehicle's icon, now bike_running.
        assertEquals(R.drawable.bike_running, drawable(row(list, 3).findViewById(R.id.imgVehicle)));
    }

    /** Logs in through LoginActivity as a brand build would: that build stores its own package name. */
    private static MainActivity loginAs(String packageName) throws Exception {
        TestSupport.behindLicenceCheck();
        // setup() takes the login screen through create, start and resume, so its views can be
        // filled and clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.edPassword)).setText("demo123");
        // The package name is stored before the login click, so the MainActivity that login starts
        // picks the dashboard for that build.
        SessionHelper.getInstance(login).setPackageName(packageName);
        login.findViewById(R.id.btnLogin).performClick();
        return TestSupport.started(MainActivity.class);
    }

    /** Back to the screen while offline, then its refresh once the network is back. */
    private static void backOfflineThenRefresh(MainActivity main, Class<? extends Fragment> screen) throws Exception {
        TestSupport.network(main, false);
        // Back pops Vehicle status while offline, so the dashboard is rebuilt without a load. The
        // refresh that follows must load it.
        main.onBackPressed();
        // Waits for the fragment's view too, since the refresh and the later text checks need it
        // created.
        TestSupport.idleUntil(() -> screen.isInstance(shown(main)) && shown(main).getView() != null);
        TestSupport.network(main, true);
        shadowOf(main).clickMenuItem(R.id.optionRefresh);
    }

    /** A tracking server at another loopback address that reads each request and closes without a reply; the app is pointed at it. */
    private static ServerSocket silentServer(Context context) throws Exception {
        String host = StandIns.HOST.replaceFirst("^127\\.0\\.", "127.1.");
        // Listens on the tracking port with a backlog of 10, bound only to the rewritten address.
        ServerSocket server = new ServerSocket(StandIns.TRACKING_PORT, 10, InetAddress.getByName(host));
        Thread accept = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    // Reads until the client stops sending. Leaving the try then closes the socket
                    // without writing anything, so the app receives an empty reply.
                    while (socket.getInputStream().read() != -1) {
                        // the request, to its end
                    }
                } catch (IOException e) {
                    // Closing the server makes accept() throw, and the thread ends. Any other
                    // IOException only moves on to the next connection.
                    if (server.isClosed()) return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if the server is never closed.
        accept.setDaemon(true);
        accept.start();
        // commit() stores the new address before this method returns, so the next refresh goes to
        // the silent server.
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", host).commit();
        return server;
    }

    /** The stand-in reloads its data file with one change made, as the server's data changes. */
    private static void serverDataChanges(String from, String to) throws Exception {
        // The edited data goes to a temp file, so the shared data file on disk is left as it is.
        Path copy = Files.createTempFile("data", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/standin/data.json")), UTF_8);
        // String.replace changes every occurrence of from. If from is absent, the copy is
        // identical and the test's later waits would not be met.
        Files.write(copy, json.replace(from, to).getBytes(UTF_8));
        System.setProperty("standin.data", copy.toString());
        // StandIns.reset() follows the property change so that the edited file takes effect for
        // the next request.
        StandIns.reset();
    }


    /** Waits until Vehicle status (opened with the status, or with none) lists the given number of vehicles. */
    private static ListView vehicleStatus(MainActivity main, String status, int count) throws Exception {
        // Waits for all three conditions together: the detail fragment, its created view and the
        // expected row count. The list is read too early otherwise.
        TestSupport.idleUntil(() -> shown(main) instanceof DashboardDetail && shown(main).getView() != null
                && ((ListView) main.findViewById(R.id.lvDashboardDetail)).getAdapter().getCount() == count);
        Bundle args = shown(main).getArguments();
        // A screen with no arguments counts as having no status, so a null status passes for the
        // drawer case.
        assertEquals(status, args == null ? null : args.getString("status"));
        return main.findViewById(R.id.lvDashboardDetail);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so the row can be read whether
        // or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the drawable resource ids of the row's port icons, in child order and
     * space-separated. The result is empty when the row has none.
     */
    private static String ports(View row) {
        ViewGroup ports = row.findViewById(R.id.linearPort);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < ports.getChildCount(); i++) {
            ids.append(i == 0 ? "" : " ").append(drawable((ImageView) ports.getChildAt(i)));
        }
        return ids.toString();
    }

    private static int drawable(ImageView image) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is what
        // the tests compare.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * in must be an Activity or a View; any other type fails the cast in text.
     */
    private static String texts(Object in, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : " ").append(in instanceof Activity ? text((Activity) in, id) : text((View) in, id));
        }
        return s.toString();
    }

    /** The text of the snackbar shown, or null. */
    private static String snackbar(Activity activity) {
        // Searches the whole window, since the snackbar is not attached to the fragment's own
        // views.
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
