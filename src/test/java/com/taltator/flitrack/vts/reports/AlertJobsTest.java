package com.taltator.flitrack.vts.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.main.Alert;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.AlertDetailItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The alert list and the alert report, behind the licence check as demo (alerts today on five of its vehicles, more
 * on the three days before).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

    /** The dashboard's alert tile lists demo's alerts of today; a row opens AlertMap on the alert's position. */
    @Test
    public void alertTileListsTodaysAlertsAndOpensTheMap() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TextView count = main.findViewById(R.id.txtDasAlert);
        TestSupport.idleUntil(() -> count.getText().toString().equals("5"));
        count.performClick();
        Alert alert = TestSupport.started(Alert.class);
        ListView list = alert.findViewById(R.id.lvAlert);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        View row = row(list, 1);
        assertEquals("GJ06NP1357 Door open", text(row, R.id.tv_VehicleNo) + " " + text(row, R.id.tv_AlertType));
        assertEquals(R.drawable.door, shadowOf(((ImageView) row.findViewById(R.id.img_ignition)).getDrawable()).getCreatedFromResId());

        opensAlertMap(list, 1, "Door open");
    }

    /** The alert list for one vehicle: Alert started with vehicle_id lists that vehicle's alerts of today only. No screen starts it so. */
    @Test
    public void alertForOneVehicle() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        Alert alert = Robolectric.buildActivity(Alert.class, new Intent(main, Alert.class).putExtra("vehicle_id", "9432")).setup().get();
        ListView list = alert.findViewById(R.id.lvAlert);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("GJ01AB1234 Over speed 72 km/h", text(row(list, 0), R.id.tv_VehicleNo) + " " + text(row(list, 0), R.id.tv_AlertType));
        assertEquals("GJ01AB1234 Ignition On", text(row(list, 1), R.id.tv_VehicleNo) + " " + text(row(list, 1), R.id.tv_AlertType));
    }

    /** The alert list without a reply (server unreachable): it stops its progress bar and says so. */
    @Test
    public void alertListWithoutAReplySaysSo() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.serverUnreachable(main);
        Alert alert = Robolectric.buildActivity(Alert.class, new Intent(main, Alert.class)).setup().get();
        View progress = alert.findViewById(R.id.pb_alert);
        TestSupport.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(alert.getString(R.string.oops_something_wrong_server_internet), ShadowToast.getTextOfLatestToast());
    }

    /** The Alert report from the drawer lists today's alerts; a "from" picked three days back widens it on Apply; a row opens AlertMap. */
    @Test
    public void alertReportByDateRange() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.ALERT);
        TestSupport.idleUntil(() -> main.findViewById(R.id.alertListview) != null);
        ListView list = main.findViewById(R.id.alertListview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);

        Calendar from = day(-3);
        pick(main.findViewById(R.id.btnFromDate), from, 8, 0);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy 08:00:00", Locale.ENGLISH).format(from.getTime()), text(main, R.id.btnFromDate));
        main.findViewById(R.id.btnApply).performClick();
        // today's five, yesterday's two, one two days back, one three days back after 08:00
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 9);
        assertEquals("GJ18JK7890 Travel duration exceeded", text(row(list, 8), R.id.tv_VehicleNo) + " " + text(row(list, 8), R.id.tv_AlertType));
        assertEquals(R.drawable.travel_duration, shadowOf(((ImageView) row(list, 8).findViewById(R.id.img_ignition)).getDrawable()).getCreatedFromResId());

        opensAlertMap(list, 8, "Travel duration exceeded");
    }

    /** The alert report's rules: a range with no alerts shows "no data"; "to" before "from" and a range over 7 days are refused with their messages. */
    @Test
    public void alertReportEmptyAndRefusedRanges() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.ALERT);
        TestSupport.idleUntil(() -> main.findViewById(R.id.alertListview) != null);
        ListView list = main.findViewById(R.id.alertListview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
        View noData = main.findViewById(R.id.txtNodata);

        pick(main.findViewById(R.id.btnFromDate), day(-6), 0, 0);
        pick(main.findViewById(R.id.btnToDate), day(-5), 23, 0);
        main.findViewById(R.id.btnApply).performClick();
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());

        pick(main.findViewById(R.id.btnToDate), day(-7), 23, 0);
        main.findViewById(R.id.btnApply).performClick();
        assertEquals("To date must be greater than from date", ShadowToast.getTextOfLatestToast());

        pick(main.findViewById(R.id.btnToDate), day(2), 0, 0);
        main.findViewById(R.id.btnApply).performClick();
        assertEquals("Date range cannot be more than 7 days", ShadowToast.getTextOfLatestToast());
    }

    /** The alert report opened as the network drops: the default range is shown and the no-internet dialog asks to turn it on. */
    @Test
    public void alertReportOpenedAsTheNetworkDropsShowsItsRange() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.ALERT);
        TestSupport.network(main, false);
        TestSupport.idleUntil(() -> main.findViewById(R.id.alertListview) != null);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH).format(day(0).getTime()), text(main, R.id.btnFromDate));
        assertEquals(main.getString(R.string.please_turn_on_internet), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /** Taps the row and checks AlertMap shows the alert: a marker titled with the vehicle at the alert's position. */
    private static void opensAlertMap(ListView list, int position, String alertText) throws Exception {
        AlertDetailItem item = (AlertDetailItem) list.getAdapter().getItem(position);
        list.performItemClick(row(list, position), position, position);
        AlertMap map = TestSupport.started(AlertMap.class);
        assertTrue(text(map, R.id.tv_map_detail).startsWith(alertText + "\n" + item.getAlert_datetime()));
        final List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.getMarkers()));
        TestSupport.idleUntil(() -> !markers.isEmpty());
        assertEquals(item.getVehicle_number(), markers.get(0).getTitle());
        assertEquals(new LatLng(item.getLAT(), item.getLON()), markers.get(0).getPosition());
    }

    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    /** Picks a date and a time in the date-time picker the button opens: its date dialog, then its time dialog. */
    private static void pick(Button button, Calendar day, int hour, int minute) throws Exception {
        button.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) time).updateTime(hour, minute);
        ((TimePickerDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !time.isShowing());
    }


    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
