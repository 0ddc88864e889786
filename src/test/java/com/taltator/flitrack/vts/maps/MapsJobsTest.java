/*
 * Robolectric tests that drive the map screens through their real UI, from login to the marker
 * taps, buttons and dialogs a user would touch. Each test logs in through TestSupport, opens a
 * screen from the drawer or by starting an activity, reaches its map through the fragment manager
 * and then polls with TestSupport.idleUntil until markers or polylines appear, since replies and
 * refreshes arrive asynchronously. Markers are told apart by the data they carry: a
 * LiveTrackingItem on live and weapon tracking, a string of the form "tag|..." on playback's flags
 * and stops, and no data on playback's moving vehicle. The field main is shared by the helpers and
 * by the @After method, so a test must log in before it calls drawer, screen, shortRefreshInterval
 * or testPlayback.
 */
package com.taltator.flitrack.vts.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.Playback;
import com.taltator.flitrack.vts.main.SettingActivity;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.main.TestPlayback;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.reports.DailyTravelDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The map screens, run as a user would: live tracking, weapon tracking, playback, the test playback
 * screen and the single-place maps of alerts and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {

    /**
     * The logged-in main screen of the running test; JUnit makes a new instance per test, so it
     * starts null each time and is set by the login at the top of every test or helper.
     */
    private MainActivity main;

    @After
    public void stopTrackingTimer() {
        // main is null when a test fails before its login, and the container may hold no fragment,
        // so both cases are skipped rather than dereferenced.
        Fragment screen = main == null ? null : main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (screen != null) {
            // commitNowAllowingStateLoss removes the screen at once instead of queueing it on the
            // looper, and does not throw when the activity's state may already have been saved, as
            // can happen after the pause test stops the activity.
            main.getSupportFragmentManager().beginTransaction().remove(screen).commitNowAllowingStateLoss();
        }
    }

    @Test
    public void liveTrackingMarksEveryVehicleAndFollowsTheTappedOne() throws Exception {
        main = TestSupport.login("demo", "demo123");
        // Stored before the drawer opens the screen, as an earlier session would have left it, so
        // the next refresh comes soon enough for the waits below.
        shortRefreshInterval();
        drawer(R.string.LIVE_TRACKING);
        Fragment live = screen();
        GoogleMap map = map(live.getChildFragmentManager());
        // Markers come from an asynchronous reply, so the test polls until all six are placed
        // instead of asserting right after the drawer opens.
        TestSupport.idleUntil(() -> map.getMarkers().size() == 6);
        // every vehicle with a position, labelled; the one without data has no place on the map
        assertEquals("[GJ01AB1234, GJ01CD5678, GJ01GH3456, GJ05EF9012, GJ06NP1357, GJ18JK7890]", numbers(map).toString());
        // marker throws an AssertionError naming the number when no marker carries it.
        Marker car = marker(map, "GJ01AB1234");
        assertEquals(new LatLng(23.17234, 72.80742), car.getPosition());
        assertNotNull(car.getIcon().getBitmap());

        // The tap expands the bottom sheet, but the location text arrives in a separate reply,
        // hence the wait on tv_location rather than an immediate check.
        map.clickMarker(car);
        TextView location = live.getView().findViewById(R.id.tv_location);
        TestSupport.idleUntil(() -> location.getText().toString().equals("Gota, Ahmedabad"));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(live.getView().findViewById(R.id.tooltip_weapon)).getState());
        assertEquals("44", ((TextView) live.getView().findViewById(R.id.tv_speed)).getText().toString());
        assertEquals("GJ01AB1234", main.getSupportActionBar().getTitle());
        // the next refresh puts the vehicles on the map again and extends the tapped one's trail
        TestSupport.idleUntil(() -> !map.getPolylines().isEmpty() && !map.getMarkers().contains(car));
        // The trail's second point is the position the tapped marker had, so the trail grows from
        // where the vehicle was when tapped; the car reference is kept from before the refresh
        // replaced the markers.
        assertEquals(car.getPosition(), map.getPolylines().get(0).getPoints().get(1));

        live.getView().findViewById(R.id.fab_play_back).performClick();
        // The playback intent carries the vehicle's id "9432" rather than its number GJ01AB1234,
        // plus its type.
        Intent playback = shadowOf(main).getNextStartedActivity();
        assertEquals(Playback.class.getName(), playback.getComponent().getClassName());
        assertEquals("9432", playback.getStringExtra("vehicle_id"));
        assertEquals("Car", playback.getStringExtra("vehicletype"));
    }

    @Test
    public void vehicleStatusRowOpensLiveTrackingOnThatVehicleWithTheTrafficSetting() throws Exception {
        main = TestSupport.login("demo", "demo123");
        drawer(R.string.SETTINGS);
        SettingActivity settings = TestSupport.started(SettingActivity.class);
        // Opens the map-setting list; row 0, chosen next, is the one the final isTrafficEnabled
        // assertion ties to this test.
        settings.findViewById(R.id.vg_map_Setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        drawer(R.string.VEHICLE_STATUS);
        TestSupport.idleUntil(() -> main.findViewById(R.id.lvDashboardDetail) != null
                && ((ListView) main.findViewById(R.id.lvDashboardDetail)).getCount() == 7);
        ListView rows = main.findViewById(R.id.lvDashboardDetail);
        // The row view is built from the adapter at position 1 because performItemClick needs a
        // view; position and id are both 1, the row of GJ01CD5678.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Live tracking opened from the status list is looked up by its "LiveTracking" tag and is
        // only there after the transaction has run, hence the wait.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("LiveTracking") != null);
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("LiveTracking");
        GoogleMap map = map(live.getChildFragmentManager());
        TestSupport.idleUntil(() -> "GJ01CD5678".equals(main.getSupportActionBar().getTitle()));
        Marker bus = marker(map, "GJ01CD5678");
        // Opening on a chosen vehicle centres the camera on its marker at zoom 15.
        assertEquals(bus.getPosition(), map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // the selected vehicle shows its plain icon, the others their labels
        assertEquals(ImageHelper.getMapVehicleImage("Bus", "RUNNING"), bus.getIcon().getResourceId());
        // A resource id of 0 means the icon was not built from a drawable resource, unlike the
        // selected vehicle's plain icon checked above.
        assertEquals(0, marker(map, "GJ01AB1234").getIcon().getResourceId());
        TextView location = live.getView().findViewById(R.id.tv_location);
        TestSupport.idleUntil(() -> location.getText().toString().equals("Odhav, Ahmedabad"));
        // The setting chosen at the start of the test still applies when live tracking is opened
        // later, on a different screen.
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void weaponTrackingClustersUnitsAndRefreshesTheTappedUnitsTooltip() throws Exception {
        // The weapon build's main screen already shows weapon tracking in frame_container, so
        // screen() finds it without a drawer pick.
        main = weaponLogin();
        shortRefreshInterval();
        drawer(R.string.WEAPON_TRACKING);
        GoogleMap map = map(screen().getChildFragmentManager());
        TestSupport.idleUntil(() -> map.getMarkers().size() == 4);
        // the reply says ISCLUSTER YES: P-07 and G-02 stand side by side and show as one cluster
        Marker cluster = null;
        // Keeps the last cluster among the displayed markers; the assertions below fail with a
        // NullPointerException if none is clustered.
        for (Marker shown : map.getDisplayedMarkers()) {
            if (shown.isCluster()) {
                cluster = shown;
            }
        }
        // Four markers are placed but only three are displayed, since the two side-by-side units
        // are merged into one cluster.
        assertEquals(3, map.getDisplayedMarkers().size());
        assertEquals(2, cluster.getMarkers().size());
        float zoom = map.getCameraPosition().zoom;
        // A cluster tap is consumed (returns true) and zooms in one level from the floor of the
        // current zoom, for example 12.4 becomes 13.
        assertTrue(map.clickMarker(cluster));
        assertEquals(Math.floor(zoom + 1), map.getCameraPosition().zoom, 0);

        map.clickMarker(marker(map, "R-11"));
        View sheet = screen().getView();
        TextView location = sheet.findViewById(R.id.tv_location);
        TestSupport.idleUntil(() -> location.getText().toString().equals("Vasna, Ahmedabad"));
        assertEquals("R-11", main.getSupportActionBar().getTitle());
        assertEquals("0", ((TextView) sheet.findViewById(R.id.tv_speed)).getText().toString());
        assertFalse(((TextView) sheet.findViewById(R.id.tv_duration)).getText().toString().isEmpty());
        assertFalse(((TextView) sheet.findViewById(R.id.tv_stand_by)).getText().toString().isEmpty());
        assertFalse(((TextView) sheet.findViewById(R.id.tv_distance)).getText().toString().isEmpty());
        // each tick fetches the selected unit's tooltip again
        location.setText("");
        TestSupport.idleUntil(() -> location.getText().toString().equals("Vasna, Ahmedabad"));
    }

    /** Weapon tracking: after a dialog over the screen (paused and resumed, not stopped) one refresh runs, so none is left once the app is in the background. */
    @Test
    public void weaponTrackingPausedAndResumedStopsRefreshingInTheBackground() throws Exception {
        main = weaponLogin();
        GoogleMap map = map(screen().getChildFragmentManager());
        TestSupport.idleUntil(() -> map.getMarkers().size() == 4);
        List<Timer> timers = new ArrayList<>();
        // Three pause-and-resume rounds; the looper is idled after each so whatever the resume
        // posts has run before the refresh timer is read.
        for (int i = 0; i < 3; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // timerLiveTrack is read by reflection through getDeclaredField and setAccessible; the
            // list keeps every Timer seen, even if a round left the same one in place.
            Field timer = WeaponTracking.class.getDeclaredField("timerLiveTrack");
            timer.setAccessible(true);
            timers.add((Timer) timer.get(screen()));
        }
        // Pause and then stop, as when the app goes to the background; only the timers collected
        // above are checked afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // each refresh timer a resume started is stopped, and a stopped Timer takes no task
        for (Timer timer : timers) {
            try {
                // Timer.schedule throws IllegalStateException once the timer has been cancelled,
                // so a successful call proves one still runs; the 60000 ms delay keeps the empty
                // task from running even then.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 60000);
                fail("a refresh timer still runs in the background");
            } catch (IllegalStateException stopped) {
                // cancelled
            }
        }
    }

    @Test
    public void soldierButtonOpensTheDriverOrSaysThereIsNoNumber() throws Exception {
        main = weaponLogin();
        View screen = screen().getView();
        GoogleMap map = map(screen().getChildFragmentManager());
        String noNumber = main.getString(R.string.soldier_mobile_number_is_not_available);
        // before any unit is tapped
        screen.findViewById(R.id.fab_soldier).performClick();
        assertEquals(noNumber, ShadowToast.getTextOfLatestToast());
        // The markers are awaited only after the first toast, so that check runs before the units
        // are on the map.
        TestSupport.idleUntil(() -> map.getMarkers().size() == 4);

        // G-02's tooltip comes without a mobile number: the button shows the toast again and
        // starts no activity.
        map.clickMarker(marker(map, "G-02"));
        TestSupport.idleUntil(() -> "G-02".equals(main.getSupportActionBar().getTitle())
                && !((TextView) screen.findViewById(R.id.tv_location)).getText().toString().isEmpty());
        // Clears the first toast so the assertion below sees a new one rather than the toast left
        // from the first tap.
        ShadowToast.reset();
        screen.findViewById(R.id.fab_soldier).performClick();
        assertEquals(noNumber, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        map.clickMarker(marker(map, "P-07"));
        // P-07's tooltip (moving at 4) has come
        TestSupport.idleUntil(() -> ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString().equals("4"));
        screen.findViewById(R.id.fab_soldier).performClick();
        // The button opens DriverActivity with the selected unit's number from its tooltip.
        DriverActivity driver = TestSupport.started(DriverActivity.class);
        assertEquals("9898077777", ((TextView) driver.findViewById(R.id.tv_driver_info)).getText().toString());
    }

    @Test
    public void playbackDrawsTheRouteAndPlaysPausesAndResumesIt() throws Exception {
        Playback playback = playbackOf("GJ01AB1234");
        GoogleMap map = map(playback.getSupportFragmentManager());
        // The first polyline is the route of the default range that Playback loads on opening.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        LatLng end = new LatLng(23.17234, 72.80742);
        // The First flag sits on the route's first point, and both the route and the Last flag end
        // where live tracking showed the vehicle.
        assertEquals(route.get(0), tagged(map, "First").getPosition());
        assertEquals(end, route.get(route.size() - 1));
        assertEquals(end, tagged(map, "Last").getPosition());
        // Stops are tagged by number: here 1 and 2 exist and 3 does not.
        assertNotNull(tagged(map, "1"));
        assertNotNull(tagged(map, "2"));
        assertNull(tagged(map, "3"));
        // each flag and stop once
        assertEquals(4, map.getMarkers().size());

        // Tapping a stop shows the tooltip layout with the vehicle number and the stop's place.
        map.clickMarker(tagged(map, "1"));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("GJ01AB1234", text(playback, R.id.ttVehcleNO));
        assertEquals("Sabarmati, Ahmedabad", text(playback, R.id.ttLocation));

        ((SeekBar) playback.findViewById(R.id.speed)).setProgress(10);
        View play = playback.findViewById(R.id.imgPlay);
        // tap sends a touch down and up, since this play button is driven by touch events; its tag
        // flips to "pause" while playing.
        tap(play);
        assertEquals("pause", play.getTag());
        // The moving vehicle is the only marker without data, so it shows up once playback has
        // placed it.
        TestSupport.idleUntil(() -> vehicle(map) != null);
        tap(play);
        assertEquals("play", play.getTag());
        TestSupport.idleUntil(() -> true);
        // The paused position is read once the pause has settled; the real 2.5 second sleep then
        // gives a timer that still ran time to move the vehicle, which the next assertion rules
        // out.
        LatLng paused = vehicle(map).getPosition();
        Thread.sleep(2500);
        TestSupport.idleUntil(() -> true);
        assertEquals(paused, vehicle(map).getPosition());
        // The pause fell before the route's end, so the check above was made mid-route.
        assertNotEquals(end, paused);

        // Resumed, playback runs to the end, where the tag returns to "play" and the vehicle rests
        // on the last point.
        tap(play);
        TestSupport.idleUntil(() -> "play".equals(play.getTag()));
        assertEquals(end, vehicle(map).getPosition());
        // The speed label is the localized "speed" string, " : ", then the last point's speed, 44.
        assertEquals(playback.getString(R.string.speed) + " : 44", text(playback, R.id.tv_speed));
        assertTrue(text(playback, R.id.tv_km).startsWith(playback.getString(R.string.mileage)));
    }

    @Test
    public void playbackRefusesBadRangesAndSaysWhenThereIsNoRoute() throws Exception {
        Playback playback = playbackOf("GJ01CD5678");
        GoogleMap map = map(playback.getSupportFragmentManager());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Only the to-date moves, back to yesterday, which puts it before the from-date the screen
        // already had, so the route request is refused with a toast.
        pick(playback, R.id.imgTodate, day);
        playback.findViewById(R.id.imgRoute).performClick();
        assertEquals(playback.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());

        // day is now ten days back: from ten days ago to now spans more than seven days and is
        // refused, leaving the opening route's single polyline on the map.
        day.add(Calendar.DAY_OF_MONTH, -9);
        pick(playback, R.id.imgFromdate, day);
        pick(playback, R.id.imgTodate, Calendar.getInstance());
        playback.findViewById(R.id.imgRoute).performClick();
        assertEquals(playback.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        assertEquals(1, map.getPolylines().size());

        // day moves forward to nine days back, so the range is one day; both ends take their hour
        // and minute from the same Calendar.getInstance() call, giving exactly 24 hours.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(playback, R.id.imgTodate, day);
        playback.findViewById(R.id.imgRoute).performClick();
        String noData = playback.getString(R.string.playback_data_is_not_available);
        // The request is accepted but returns no positions: the toast says so and the map is
        // cleared of route and markers.
        TestSupport.idleUntil(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void playbackOfOnePositionFlagsItsStartAndEndAndShowsTheirUnnamedPlace() throws Exception {
        Playback playback = playbackOf("GJ01AB1234");
        GoogleMap map = map(playback.getSupportFragmentManager());
        Calendar at = Calendar.getInstance();
        // A three-minute range, 00:00 to 00:03 on 29 November 2016, set through the date and time
        // pickers.
        at.set(2016, Calendar.NOVEMBER, 29, 0, 0);
        pick(playback, R.id.imgFromdate, at);
        at.add(Calendar.MINUTE, 3);
        pick(playback, R.id.imgTodate, at);
        playback.findViewById(R.id.imgRoute).performClick();
        // 9432's one position of 29-11-2016 00:00 to 00:03, whose place the server could not name
        TestSupport.idleUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 1);
        // With a single point, the First and Last flags both stand on it and no stops are drawn.
        assertEquals(2, map.getMarkers().size());
        assertNotNull(tagged(map, "First"));
        map.clickMarker(tagged(map, "Last"));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("GJ01AB1234", text(playback, R.id.ttVehcleNO));
        // The tooltip shows an empty location for a place the reply left unnamed.
        assertEquals("", text(playback, R.id.ttLocation));
    }

    @Test
    public void playbackScreensDrawARouteWhoseReplyHasNoPointDetails() throws Exception {
        main = TestSupport.login("demo", "demo123");
        StandIns.setUser("demo", "pointdetails", "no");
        // Playback is started directly with the extras live tracking would send, without going
        // through the live tracking screen.
        Intent intent = new Intent(main, Playback.class).putExtra("vehicle_id", "9432").putExtra("vehicletype", "Car");
        Playback playback = Robolectric.buildActivity(Playback.class, intent).setup().get();
        GoogleMap map = map(playback.getSupportFragmentManager());
        TestSupport.idleUntil(() -> !map.getPolylines().isEmpty());
        assertNotNull(tagged(map, "Last"));
        // The test playback screen must also draw a route from the same reply.
        com.google.android.gms.maps.GoogleMap testMap = plainMap(testPlayback());
        TestSupport.idleUntil(() -> !testMap.getPolylines().isEmpty());
    }

    @Test
    public void playbackScreensStopLoadingWhenTheServerGivesNoReply() throws Exception {
        Playback playback = playbackOf("GJ01AB1234");
        // serverUnreachable makes the next request get no reply.
        TestSupport.serverUnreachable(playback);
        playback.findViewById(R.id.imgRoute).performClick();
        // The progress dialog appears as the request starts and must close once the failure comes
        // back, rather than staying open.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.idleUntil(() -> !progress.isShowing());
        // The test playback screen's own progress bar must likewise leave the VISIBLE state.
        View spinner = testPlayback().findViewById(R.id.pb_playback);
        TestSupport.idleUntil(() -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void playbackSettingsRedrawTheLastRoute() throws Exception {
        Playback playback = playbackOf("GJ01AB1234");
        GoogleMap map = map(playback.getSupportFragmentManager());
        // The settings dialog opens from the action bar menu item R.id.setting.
        shadowOf(playback).clickMenuItem(R.id.setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        EditText stoppage = settings.findViewById(R.id.edStoppage);
        // 121 is refused with a toast and the dialog stays open so the value can be corrected.
        stoppage.setText("121");
        settings.findViewById(R.id.btnSettingApply).performClick();
        assertEquals(playback.getString(R.string.please_select_valid_stoppage), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());

        // one minute over stop 2's parking time: stop 1, parked longer, stays
        String[] parked = tagged(map, "2").getData().toString().split("\\|")[2].split(":");
        stoppage.setText(String.valueOf(Integer.parseInt(parked[0]) * 60 + Integer.parseInt(parked[1]) + 1));
        ((CheckBox) settings.findViewById(R.id.chkGeofance)).setChecked(true);
        // Applying filters out stops parked less than the limit and turns on the geofences, all
        // from the reply already held.
        settings.findViewById(R.id.btnSettingApply).performClick();
        // redrawn at once from the last reply, before any new reply could arrive
        assertNotNull(tagged(map, "1"));
        assertNull(tagged(map, "2"));
        assertNotNull(tagged(map, "Last"));
        // The geofences drawn: one circle of radius 500 and a polygon of three points.
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        // the route and the square's outline
        assertEquals(2, map.getPolylines().size());
    }

    @Test
    public void mapTypeSpinnerShowsTheNamedType() throws Exception {
        Playback playback = playbackOf("GJ01AB1234");
        // The same check runs on both playback screens, each passing its own map's getMapType as
        // the supplier.
        assertMapTypes(playback, map(playback.getSupportFragmentManager())::getMapType);
        TestPlayback test = Robolectric.buildActivity(TestPlayback.class).setup().get();
        assertMapTypes(test, plainMap(test)::getMapType);
    }

    @Test
    public void testPlaybackShowsItsFixedRoute() throws Exception {
        main = TestSupport.login("demo", "demo123");
        Intent intent = new Intent().setClassName(main, TestPlayback.class.getName());
        // resolveActivity returns null unless the manifest declares TestPlayback, so this proves
        // the screen can be started by class name.
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        TestPlayback test = Robolectric.buildActivity(TestPlayback.class, intent).setup().get();
        com.google.android.gms.maps.GoogleMap map = plainMap(test);
        TestSupport.idleUntil(() -> !map.getPolylines().isEmpty());
        // 9432's positions of 29-11-2016 00:00 to 01:00 in the stand-in's data
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(23.0225, 72.5714), route.get(0));
        // The last marker stands on the route's last point, and there are more than two markers
        // along the way.
        assertEquals(route.get(route.size() - 1), map.getMarkers().get(map.getMarkers().size() - 1).getPosition());
        assertTrue(map.getMarkers().size() > 2);
    }

    @Test
    public void testPlaybackPlaysAtTheSlowestSpeedAndStartsAgainWithOneTapAfterTheEnd() throws Exception {
        TestPlayback test = testPlaybackWithItsRoute();
        com.google.android.gms.maps.GoogleMap map = plainMap(test);
        SeekBar speed = test.findViewById(R.id.speed);
        ImageView play = test.findViewById(R.id.imgPlay);
        // At the slowest speed the first tap starts playing (pause icon shown) and the second
        // pauses again.
        speed.setProgress(0);
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // At the highest speed the resumed playback reaches the route's end quickly, where the
        // icon goes back to play.
        speed.setProgress(speed.getMax());
        play.performClick();
        TestSupport.idleUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.play);
        // the end of the route: one tap plays it again from its first point
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Starting again clears the trail drawn in the previous run.
        assertTrue(map.getPolylines().isEmpty());
        play.performClick();
    }

    @Test
    public void testPlaybackKeepsItsGeofencesAfterSettingsAndANewFetch() throws Exception {
        TestPlayback test = testPlaybackWithItsRoute();
        com.google.android.gms.maps.GoogleMap map = plainMap(test);
        shadowOf(test).clickMenuItem(R.id.setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.chkGeofance)).setChecked(true);
        // With the geofence box checked, one circle and one polygon are drawn.
        settings.findViewById(R.id.btnSettingApply).performClick();
        assertEquals(1, map.getCircles().size());
        assertEquals(1, map.getPolygons().size());

        // A new fetch redraws the route; the geofence counts must still be one each once the
        // progress bar is gone.
        test.findViewById(R.id.imgRoute).performClick();
        View spinner = test.findViewById(R.id.pb_playback);
        TestSupport.idleUntil(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(1, map.getCircles().size());
        assertEquals(1, map.getPolygons().size());
    }

    @Test
    public void alertAndStopRowsOpenAMapOfThatPlace() throws Exception {
        main = TestSupport.login("demo", "demo123");
        drawer(R.string.ALERT);
        TestSupport.idleUntil(() -> main.findViewById(R.id.alertListview) != null
                && ((ListView) main.findViewById(R.id.alertListview)).getCount() > 0);
        ListView alerts = main.findViewById(R.id.alertListview);
        // The first alert's item is read from the adapter before the click, to compare its
        // coordinates with the marker.
        AlertDetailItem alert = (AlertDetailItem) alerts.getAdapter().getItem(0);
        alerts.performItemClick(alerts.getAdapter().getView(0, null, alerts), 0, 0);
        AlertMap alertMap = TestSupport.started(AlertMap.class);
        // onlyMarker also checks that the action bar title equals the marker's title.
        com.google.android.gms.maps.model.Marker place = onlyMarker(alertMap);
        assertEquals("GJ01AB1234", place.getTitle());
        assertEquals(new LatLng(alert.getLAT(), alert.getLON()), place.getPosition());
        // The detail text holds the alert's description, here an over-speed of 72 km/h.
        assertTrue(text(alertMap, R.id.tv_map_detail).contains("Over speed 72 km/h"));

        drawer(R.string.DAILY_TRAVEL_DETAIL);
        TestSupport.idleUntil(() -> main.findViewById(R.id.lvDashboardDetail) != null
                && ((ListView) main.findViewById(R.id.lvDashboardDetail)).getCount() > 0);
        ListView vehicles = main.findViewById(R.id.lvDashboardDetail);
        vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
        DailyTravelDetail detail = TestSupport.started(DailyTravelDetail.class);
        ListView stops = detail.findViewById(R.id.lv_report);
        // Row 1 is the one tapped, so the list must have more than one row.
        TestSupport.idleUntil(() -> stops.getCount() > 1);
        DailyTravelItem stop = (DailyTravelItem) stops.getAdapter().getItem(1);
        stops.performItemClick(stops.getAdapter().getView(1, null, stops), 1, 1);
        StoppageMap stopMap = TestSupport.started(StoppageMap.class);
        place = onlyMarker(stopMap);
        // The stop map's single marker carries that row's vehicle number and position.
        assertEquals(stop.getVehicleNumber(), place.getTitle());
        assertEquals(stop.getLatlng(), place.getPosition());
    }

    // ---- helpers ----

    /** Logs in through the weapon build's LoginActivity (its package name is stored there). */
    private static MainActivity weaponLogin() throws Exception {
        // Run before LoginActivity is built, like TestSupport's other login steps.
        TestSupport.behindLicenceCheck();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The weapon build's package name goes into the spVTS preferences before the login button
        // is clicked; commit writes it at once, so the login already sees it.
        login.getSharedPreferences("spVTS", 0).edit().putString("packageName", "com.taltator.weapon.vts").commit();
        ((EditText) login.findViewById(R.id.edUsername)).setText("unit");
        ((EditText) login.findViewById(R.id.edPassword)).setText("unit123");
        login.findViewById(R.id.btnLogin).performClick();
        // Returns the MainActivity that the login started.
        return TestSupport.started(MainActivity.class);
    }

    /** A refresh interval stored by an earlier session, short enough for the test to see the next tick. */
    private void shortRefreshInterval() {
        // Written with commit rather than apply, so it is stored before the screen opens.
        main.getSharedPreferences("spVTS", 0).edit().putInt("REFRESH_INTERVAL", 1000).commit();
    }

    private void drawer(int label) {
        TestSupport.openDrawer(main, label);
        // Idling the main looper runs the drawer's fragment transaction, so screen() finds the new
        // fragment right after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        // Null until a fragment has been placed in the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Live tracking from the drawer, a tap on the vehicle, then its playback button. */
    private Playback playbackOf(String vehicleNo) throws Exception {
        main = TestSupport.login("demo", "demo123");
        drawer(R.string.LIVE_TRACKING);
        GoogleMap live = map(screen().getChildFragmentManager());
        // Waits for the live markers, taps the vehicle, then the playback button; marker fails if
        // the number has no marker.
        TestSupport.idleUntil(() -> !live.getMarkers().isEmpty());
        live.clickMarker(marker(live, vehicleNo));
        screen().getView().findViewById(R.id.fab_play_back).performClick();
        Playback playback = TestSupport.started(Playback.class);
        GoogleMap map = map(playback.getSupportFragmentManager());
        // Returned only once Playback has drawn its opening route.
        TestSupport.idleUntil(() -> !map.getPolylines().isEmpty());
        return playback;
    }

    /** The test playback screen, started as the manifest declares it. */
    private TestPlayback testPlayback() {
        // An explicit intent by class name, as another screen would start it; main is its context,
        // so a login must come first.
        return Robolectric.buildActivity(TestPlayback.class, new Intent().setClassName(main, TestPlayback.class.getName())).setup().get();
    }

    /** Logged in as demo, the test playback screen once its fixed route is drawn. */
    private TestPlayback testPlaybackWithItsRoute() throws Exception {
        main = TestSupport.login("demo", "demo123");
        TestPlayback test = testPlayback();
        com.google.android.gms.maps.GoogleMap map = plainMap(test);
        TestSupport.idleUntil(() -> !map.getPolylines().isEmpty());
        return test;
    }

    private static GoogleMap map(FragmentManager fragments) {
        // A one-element array lets the callback hand the map out of the lambda.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getExtendedMapAsync(ready -> map[0] = ready);
        // Returns without waiting, so it yields the map only if the fragment delivered it during
        // the call; plainMap polls instead.
        return map[0];
    }

    private static com.google.android.gms.maps.GoogleMap plainMap(AppCompatActivity activity) throws Exception {
        final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        // getMapAsync delivers later, so this waits until the callback has filled the array.
        TestSupport.idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static com.google.android.gms.maps.model.Marker onlyMarker(AppCompatActivity activity) throws Exception {
        com.google.android.gms.maps.GoogleMap map = plainMap(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals(map.getMarkers().get(0).getTitle(), activity.getSupportActionBar().getTitle());
        return map.getMarkers().get(0);
    }

    /** Each spinner row, picked in turn, shows the map type its label names. */
    private static void assertMapTypes(Activity screen, IntSupplier mapType) {
        Spinner spinner = screen.findViewById(R.id.spinnerMapType);
        // Runs from the last row down, so every setSelection changes the position; selecting the
        // row already shown would not report a selection.
        for (int i = spinner.getCount() - 1; i >= 0; i--) {
            spinner.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String label = spinner.getAdapter().getItem(i).toString();
            // Labels other than Normal, Hybrid and Satellite are taken as terrain; the label is
            // the assertion's message.
            int type = label.equals("Normal") ? GoogleMap.MAP_TYPE_NORMAL : label.equals("Hybrid") ? GoogleMap.MAP_TYPE_HYBRID
                    : label.equals("Satellite") ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_TERRAIN;
            assertEquals(label, type, mapType.getAsInt());
        }
    }

    private static List<String> numbers(GoogleMap map) {
        List<String> numbers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Every marker must carry a LiveTrackingItem, otherwise the cast throws.
            numbers.add(((LiveTrackingItem) marker.getData()).getVehicleNo());
        }
        // Sorted, so the comparison does not depend on the order in which markers were added.
        Collections.sort(numbers);
        return numbers;
    }

    private static Marker marker(GoogleMap map, String vehicleNo) {
        for (Marker marker : map.getMarkers()) {
            if (((LiveTrackingItem) marker.getData()).getVehicleNo().equals(vehicleNo)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + vehicleNo);
    }

    /** Playback's flag or stop marker whose data begins with the tag (First, Last or the stop's number). */
    private static Marker tagged(GoogleMap map, String tag) {
        for (Marker marker : map.getMarkers()) {
            // The "|" after the tag keeps tag "1" from matching a stop "10|..."; markers without
            // data, such as the moving vehicle, are skipped.
            if (marker.getData() != null && marker.getData().toString().startsWith(tag + "|")) {
                return marker;
            }
        }
        return null;
    }

    /** Playback's moving vehicle: the one marker without data. */
    private static Marker vehicle(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            // The first marker without data, or null when playback has not placed the vehicle.
            if (marker.getData() == null) {
                return marker;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Touch down and up at 0,0 with time 0 and no meta state, for views that react to touch
        // events rather than to performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The date picker, then the time picker, as the user sets them. */
    private static void pick(Activity activity, int button, Calendar date) throws Exception {
        // The time picker only opens after the date picker is confirmed, so each dialog is waited
        // for in turn; the Calendar's seconds are not set.
        activity.findViewById(button).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
    }
}
