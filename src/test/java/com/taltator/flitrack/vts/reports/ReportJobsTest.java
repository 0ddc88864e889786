/*
 * Runs the report screens from the navigation drawer after logging in as demo: travel summary,
 * stoppage summary, daily travel with its detail and stoppage map, and the kilometre summary. open
 * logs in and waits for a list to fill, and pick works through the date dialog and then the time
 * dialog. applyYesterday and applyFilter clear the adapter before pressing Apply, so their waits
 * see only the new reply. Rows are read from the adapters as model items, and detail screens are
 * checked through the extras of the intent that started them. Range rules are checked through the
 * toast each screen shows.
 */
package com.taltator.flitrack.vts.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.models.KmsReportItem;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.flitrack.vts.models.TravelSummaryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The travel and stoppage summaries with their company/group filter and detail
 * screens, daily travel (vehicle list, detail, stoppage map) and the kilometre summary, run from
 * the drawer as the demo user against the stand-in's dated rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Day part of the dd-MM-yyyy dates the screens show, used to check that row timestamps fall on
     * the picked day.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Every demo vehicle, in the order both summaries list them before any range, filter or
     * search.
     */
    private static final String ALL_DEMO = "[GJ01AB1234, GJ01CD5678, GJ05EF9012, GJ01GH3456, GJ18JK7890, GJ01LM2468, GJ06NP1357]";

    /**
     * Set by open or directly by a test; filter, applyYesterday and applyFilter read buttons and
     * menus from it, so they must run after it is set.
     */
    private MainActivity main;

    /** Logs in as demo, opens the drawer row and waits until the list's adapter has rows. */
    private ListView open(int drawerLabel, final int listId) throws Exception {
        main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, drawerLabel);
        // Waits for both the list view, which exists once the drawer's screen is shown, and a
        // non-empty adapter, which appears only when the reply arrives.
        TestSupport.idleUntil(() -> main.findViewById(listId) != null && count(main.findViewById(listId)) > 0);
        return main.findViewById(listId);
    }

    private static int count(ListView list) {
        // A missing adapter counts as zero rows, so waits can start before any reply has set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void click(ListView list, int position) {
        // Builds the row view fresh from the adapter and passes the position as id as well, the
        // way a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** Picks a date and time through the button's SlideDateTimePicker (date dialog, then time dialog). */
    private static void pick(View button, int daysAgo, int hour, int minute) throws Exception {
        button.performClick();
        // The picker opens its date dialog after the click is handled, so the dialog is waited for
        // before it is cast.
        TestSupport.idleUntil(() -> showing() instanceof DatePickerDialog);
        Calendar day = daysAgo(daysAgo);
        DatePickerDialog date = (DatePickerDialog) showing();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> showing() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) showing();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only after the time dialog has closed, so a following pick or Apply does not see
        // a stale dialog.
        TestSupport.idleUntil(() -> showing() == null);
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it shows, so waits can tell an open dialog from a
        // dismissed one by null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Vehicle numbers of the summary rows (travel or stoppage). */
    private static List<String> vehicles(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // Stoppage rows are read through the same cast, so their items must be
            // TravelSummaryItem too; stoppage tests then cast them down to StopReportItem.
            numbers.add(((TravelSummaryItem) list.getAdapter().getItem(i)).getVehicle());
        }
        return numbers;
    }

    private static TravelSummaryItem row(ListView list, String vehicle) {
        // The vehicle must be among the listed rows; otherwise indexOf gives -1 and that index is
        // passed to getItem.
        return (TravelSummaryItem) list.getAdapter().getItem(vehicles(list).indexOf(vehicle));
    }

    /** Picks yesterday 00:00 to 23:59 on the screen's buttons and applies it. */
    private void applyYesterday(final ListView list) throws Exception {
        // Yesterday from 00:00 to 23:59 stays within one day, so the range rules accept it.
        pick(main.findViewById(R.id.btnFromDate), 1, 0, 0);
        pick(main.findViewById(R.id.btnToDate), 1, 23, 59);
        // Clearing the adapter makes count zero, so the wait ends only when the reply to this
        // Apply sets a new adapter.
        list.setAdapter(null);
        main.findViewById(R.id.btnApply).performClick();
        TestSupport.idleUntil(() -> count(list) > 0);
    }

    /**
     * extras are name/value pairs, such as "vehicle_id", "9433"; each value must equal the extra
     * of that name after String.valueOf, whatever type the extra holds.
     */
    private static <T extends Activity> T startedFrom(Class<T> detail, String... extras) throws Exception {
        T activity = TestSupport.started(detail);
        // The pairs must be complete; with an odd count, extras[i + 1] runs past the end.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], String.valueOf(activity.getIntent().getExtras().get(extras[i])));
        }
        return activity;
    }

    /** Waits for a detail screen's rows and returns them. */
    private static List<DailyTravelItem> detailRows(Activity detail) throws Exception {
        final ListView list = detail.findViewById(R.id.lv_report);
        final View progress = detail.findViewById(R.id.pb_report_detail);
        // The progress bar hiding marks the reply's arrival; the list may still have no adapter,
        // which count reads as zero rows.
        TestSupport.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        List<DailyTravelItem> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            rows.add((DailyTravelItem) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the filter from the menu and waits for companies and for any wait dialog to close,
     * then opens the company list and taps each given position.
     */
    private void filter(int... companies) throws Exception {
        shadowOf(main).clickMenuItem(R.id.filter);
        final ListView lvCompany = main.findViewById(R.id.lvCompany);
        TestSupport.idleUntil(() -> count(lvCompany) > 0 && showing() == null);
        main.findViewById(R.id.btnCompany).performClick();
        for (int company : companies) {
            click(lvCompany, company);
        }
    }

    private void applyFilter(final ListView list) throws Exception {
        // The adapter is cleared for the same reason as in applyYesterday: the wait then ends only
        // on the filter's reply.
        list.setAdapter(null);
        main.findViewById(R.id.btnFilterApply).performClick();
        TestSupport.idleUntil(() -> count(list) > 0);
    }

    @Test
    public void travelSummaryTotalsTheRangeAndSearchesByVehicleNumber() throws Exception {
        ListView list = open(R.string.TRAVEL_SUMMARY, R.id.travelList);
        // Before any range is applied, the list shows all seven demo vehicles in order.
        assertEquals(ALL_DEMO, vehicles(list).toString());

        applyYesterday(list);
        // Yesterday's totals for one vehicle: distance, top speed, alert count and company, each
        // as a string.
        TravelSummaryItem car = row(list, "GJ01AB1234");
        assertEquals("40.0", car.getDistance());
        assertEquals("38", car.getMax());
        assertEquals("1", car.getAlert());
        assertEquals("Acme Logistics", car.getCompany());

        ((EditText) main.findViewById(R.id.edSearch)).setText("GJ05");
        // Search keeps only the vehicle numbers that contain the typed text.
        assertEquals("[GJ05EF9012]", vehicles(list).toString());
        ((EditText) main.findViewById(R.id.edSearch)).setText("XY");
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoDataAvalable).getVisibility());
        // A search with no match shows this text with the typed value in it.
        assertEquals("No match found for XY", text(main, R.id.txtNoDataAvalable));
    }

    @Test
    public void travelRowOpensTravelDetailWithTheVehiclesRowsOfTheRange() throws Exception {
        ListView list = open(R.string.TRAVEL_SUMMARY, R.id.travelList);
        applyYesterday(list);
        // The button texts are read before the tap, because the detail must receive them unchanged
        // as fromdate and todate.
        String from = text(main, R.id.btnFromDate), to = text(main, R.id.btnToDate);
        click(list, vehicles(list).indexOf("GJ01CD5678"));

        // vehicle_id and vehicleNo come from the tapped row; the title and the from button repeat
        // them.
        TravelDetail detail = startedFrom(TravelDetail.class, "fromdate", from, "todate", to, "vehicle_id", "9433", "vehicleNo", "GJ01CD5678");
        assertEquals("GJ01CD5678", detail.getSupportActionBar().getTitle());
        assertEquals(from, text(detail, R.id.btnFromDate));
        List<DailyTravelItem> rows = detailRows(detail);
        // More than one row shows that the detail lists several points, each for this vehicle on
        // yesterday's date.
        assertTrue(rows.size() > 1);
        for (DailyTravelItem row : rows) {
            assertEquals("GJ01CD5678", row.getVehicleNumber());
            assertTrue(row.getDateTime().startsWith(DATE.format(daysAgo(1).getTime())));
        }
    }

    @Test
    public void summaryRefusesBadRangesWithTheirMessagesAndResetsThem() throws Exception {
        ListView list = open(R.string.TRAVEL_SUMMARY, R.id.travelList);
        // After a refused range, the from button goes back to today at 00:00.
        String todayMidnight = DATE.format(daysAgo(0).getTime()) + " 00:00:00";

        pick(main.findViewById(R.id.btnToDate), 2, 10, 0);
        main.findViewById(R.id.btnApply).performClick();
        // A to date two days back is earlier than today's from date, so Apply refuses it and the
        // from date resets.
        assertEquals("To Date : Must be greater than From Date", ShadowToast.getTextOfLatestToast());
        assertEquals(todayMidnight, text(main, R.id.btnFromDate));

        pick(main.findViewById(R.id.btnFromDate), 9, 10, 0);
        click(list, 0);
        // A from date nine days back makes the range longer than seven days; here the check runs
        // on the row tap, not on Apply.
        assertEquals("Date difference not allowed more than 7 day", ShadowToast.getTextOfLatestToast());
        assertEquals(todayMidnight, text(main, R.id.btnFromDate));
        TestSupport.idleUntil(() -> true);
        // A started TravelDetail would show up here; null means the refusal stopped the tap from
        // opening it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void filterByCompanyAndGroupShowsOnlyTheirVehicles() throws Exception {
        ListView list = open(R.string.TRAVEL_SUMMARY, R.id.travelList);
        // Position 0 of the company list is All, so 1 is the first real company.
        filter(1);
        ListView lvCompany = main.findViewById(R.id.lvCompany);
        assertEquals("All", lvCompany.getAdapter().getItem(0));
        assertEquals("City Couriers", lvCompany.getAdapter().getItem(3));

        main.findViewById(R.id.btnGroup).performClick();
        ListView lvGroup = main.findViewById(R.id.lvGroup);
        // The group list appears only after its reply, so both visibility and rows are waited for.
        TestSupport.idleUntil(() -> lvGroup.getVisibility() == View.VISIBLE && count(lvGroup) > 0);
        assertEquals(Arrays.asList("All", "North", "South"), Arrays.asList(lvGroup.getAdapter().getItem(0), lvGroup.getAdapter().getItem(1), lvGroup.getAdapter().getItem(2)));
        click(lvGroup, 1);
        applyFilter(list);
        // Group North of the chosen company keeps two vehicles.
        assertEquals("[GJ01AB1234, GJ06NP1357]", vehicles(list).toString());
        // Applying also hides the filter panel, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.filterPanel).getVisibility());
    }

    @Test
    public void filterAsksForACompanyAndSaysWhenItHasNoGroups() throws Exception {
        ListView list = open(R.string.STOPPAGE_SUMMARY, R.id.lv_Stopreportlist);
        // Called with no positions, it opens the company list without choosing one, so Group first
        // asks for a company.
        filter();
        main.findViewById(R.id.btnGroup).performClick();
        assertEquals("Please select company", ShadowToast.getTextOfLatestToast());

        click(main.findViewById(R.id.lvCompany), 3);
        main.findViewById(R.id.btnGroup).performClick();
        // The group reply arrives later, so its toast is waited for rather than read at once.
        TestSupport.idleUntil(() -> "No group available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.lvGroup).getVisibility() != View.VISIBLE);
        applyFilter(list);
        // With a company chosen and no group, the filter still applies by company.
        assertEquals("[GJ01GH3456, GJ01LM2468]", vehicles(list).toString());
    }

    @Test
    public void filterWithoutAReplyClosesItsWaitDialog() throws Exception {
        // The same steps run on the travel summary and on the stoppage summary.
        for (int label : new int[]{R.string.TRAVEL_SUMMARY, R.string.STOPPAGE_SUMMARY}) {
            open(label, label == R.string.TRAVEL_SUMMARY ? R.id.travelList : R.id.lv_Stopreportlist);
            filter(1);
            // the server stops answering (SocketConnection gives null)
            TestSupport.serverUnreachable(main);
            main.findViewById(R.id.btnGroup).performClick();
            TestSupport.idleUntil(() -> showing() == null);
            // With no reply, the wait dialog must close and the group list must stay hidden.
            assertTrue(main.findViewById(R.id.lvGroup).getVisibility() != View.VISIBLE);

            shadowOf(main).clickMenuItem(R.id.filter);
            shadowOf(main).clickMenuItem(R.id.filter);
            // Closing and reopening the filter with the server still unreachable must also end
            // with no dialog showing.
            TestSupport.idleUntil(() -> showing() == null);
        }
    }

    @Test
    public void stoppageOpenedAsTheNetworkDropsStillOpensItsFilter() throws Exception {
        main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.STOPPAGE_SUMMARY);
        // The network is cut right after the drawer opens the screen, before its list appears.
        TestSupport.network(main, false);
        TestSupport.idleUntil(() -> main.findViewById(R.id.lv_Stopreportlist) != null);
        shadowOf(main).clickMenuItem(R.id.filter);
        // The filter menu still shows its panel without a network.
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterPanel).getVisibility());
    }

    @Test
    public void stoppageSummaryCountsStopsAndRowOpensStopDetail() throws Exception {
        ListView list = open(R.string.STOPPAGE_SUMMARY, R.id.lv_Stopreportlist);
        assertEquals(ALL_DEMO, vehicles(list).toString());
        applyYesterday(list);
        // The stoppage row gives the same distance as the travel summary, plus its stop count.
        StopReportItem car = (StopReportItem) row(list, "GJ01AB1234");
        assertEquals("40.0", car.getDistance());
        assertEquals("3", car.getTotalStop());
        String from = text(main, R.id.btnFromDate), to = text(main, R.id.btnToDate);

        ((EditText) main.findViewById(R.id.edSearch)).setText("np");
        // Search ignores case: "np" finds GJ06NP1357.
        assertEquals("[GJ06NP1357]", vehicles(list).toString());
        click(list, 0);
        // The stop detail takes the vehicle number under vehicle, not under vehicleNo as the
        // travel detail does.
        startedFrom(StopDetail.class, "fromdate", from, "todate", to, "vehicle_id", "9438", "vehicle", "GJ06NP1357");
    }

    @Test
    public void stopDetailShowsTheVehiclesRowsOfTheRange() throws Exception {
        ListView list = open(R.string.STOPPAGE_SUMMARY, R.id.lv_Stopreportlist);
        applyYesterday(list);
        // The summary's stop count is read before leaving, so it can be compared with the detail
        // rows.
        String stops = ((StopReportItem) row(list, "GJ05EF9012")).getTotalStop();
        click(list, vehicles(list).indexOf("GJ05EF9012"));
        StopDetail detail = TestSupport.started(StopDetail.class);

        assertEquals("GJ05EF9012", detail.getSupportActionBar().getTitle());
        List<DailyTravelItem> rows = detailRows(detail);
        int ignitionOff = 0;
        for (DailyTravelItem row : rows) {
            assertEquals(9434, row.getVehicleId());
            assertTrue(row.getDateTime().startsWith(DATE.format(daysAgo(1).getTime())));
            // Off rows after the first are counted; the total must equal the summary's stops, so
            // an Off first row is not counted as a stop.
            if (row != rows.get(0) && row.getIgnition().equals("Off")) ignitionOff++;
        }
        assertTrue(ignitionOff > 0);
        assertEquals(String.valueOf(ignitionOff), stops);
    }

    @Test
    public void dailyTravelListsTheVehiclesWithIconsSearchesAndOpensTheDetail() throws Exception {
        ListView list = open(R.string.DAILY_TRAVEL_DETAIL, R.id.lvDashboardDetail);
        // Daily travel lists all seven demo vehicles.
        assertEquals(7, count(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("GJ01AB1234", ((TextView) first.findViewById(R.id.tv_vehicle_no)).getText().toString());
        // The icon must be the one that ImageHelper.getReportImage gives for "Car" with true.
        assertEquals(ImageHelper.getReportImage("Car", true), shadowOf(((ImageView) first.findViewById(R.id.img_vehicle)).getDrawable()).getCreatedFromResId());

        ((EditText) main.findViewById(R.id.edSearch)).setText("GJ01");
        // Unlike the summaries, this list's search result is waited for rather than read at once.
        TestSupport.idleUntil(() -> count(list) == 4);
        ((EditText) main.findViewById(R.id.edSearch)).setText("XY");
        TestSupport.idleUntil(() -> main.findViewById(R.id.txtNoDataAvalable).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.edSearch)).setText("gj18");
        // Lower case "gj18" still finds GJ18JK7890, whose tap opens the detail with its id and
        // number.
        TestSupport.idleUntil(() -> count(list) == 1);
        click(list, 0);
        startedFrom(DailyTravelDetail.class, "vehicleId", "9436", "vehicleNo", "GJ18JK7890");
    }

    @Test
    public void dailyTravelDetailRequeriesTheRangeShowsNoDataAndOpensTheStoppageMap() throws Exception {
        ListView list = open(R.string.DAILY_TRAVEL_DETAIL, R.id.lvDashboardDetail);
        click(list, 0);
        DailyTravelDetail detail = TestSupport.started(DailyTravelDetail.class);
        // The detail loads rows for a range of its own on opening, before any pick.
        assertTrue(detailRows(detail).size() > 0);

        pick(detail.findViewById(R.id.btnFromDate), 1, 0, 0);
        pick(detail.findViewById(R.id.btnToDate), 1, 23, 59);
        detail.findViewById(R.id.btnApply).performClick();
        List<DailyTravelItem> rows = detailRows(detail);
        DailyTravelItem row = rows.get(1);
        // Row 1 is yesterday at 08:35 with ignition On; its tap opens the map below.
        assertEquals(DATE.format(daysAgo(1).getTime()) + " 08:35:00", row.getDateTime());
        assertEquals("On", row.getIgnition());
        assertEquals("Vasna, Ahmedabad", row.getLocation());

        click((ListView) detail.findViewById(R.id.lv_report), 1);
        // The map receives the row's vehicle number and position, compared as strings through
        // String.valueOf.
        startedFrom(StoppageMap.class, "vehicleNo", "GJ01AB1234", "latitude", "23.18444", "longitude", "72.66559");

        pick(detail.findViewById(R.id.btnFromDate), 6, 0, 0);
        pick(detail.findViewById(R.id.btnToDate), 5, 0, 0);
        detail.findViewById(R.id.btnApply).performClick();
        // Six to five days back has no rows: an empty list and the no-data text.
        assertEquals(0, detailRows(detail).size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void dailyTravelDetailRefusesBadRanges() throws Exception {
        ListView list = open(R.string.DAILY_TRAVEL_DETAIL, R.id.lvDashboardDetail);
        click(list, 0);
        DailyTravelDetail detail = TestSupport.started(DailyTravelDetail.class);
        detailRows(detail);

        pick(detail.findViewById(R.id.btnToDate), 2, 0, 0);
        detail.findViewById(R.id.btnApply).performClick();
        // A to date two days back is refused as earlier than the from date the screen opened with.
        assertEquals(detail.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
        // To is moved to today first, so only the span over seven days is wrong on the next Apply.
        pick(detail.findViewById(R.id.btnToDate), 0, 0, 0);
        pick(detail.findViewById(R.id.btnFromDate), 9, 0, 0);
        detail.findViewById(R.id.btnApply).performClick();
        assertEquals(detail.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
        // A refused Apply leaves the progress bar invisible.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.pb_report_detail).getVisibility());
    }

    @Test
    public void kmsSummaryShowsTodayYesterdayAndMonthAndHighlightsTheSearch() throws Exception {
        ListView list = open(R.string.KMS_SUMMARY, R.id.lvKms);
        assertEquals(7, count(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("GJ01AB1234", ((TextView) first.findViewById(R.id.txtV_No)).getText().toString());
        // The first vehicle's Yesterday column shows 40.0, the same distance the travel summary
        // gives it for yesterday.
        assertEquals("40.0", ((TextView) first.findViewById(R.id.tvYesterday)).getText().toString());

        ((EditText) main.findViewById(R.id.edSearch)).setText("GJ01");
        TestSupport.idleUntil(() -> count(list) == 4);
        KmsReportItem bus = (KmsReportItem) list.getAdapter().getItem(1);
        // With the list narrowed to GJ01, row 1 is GJ01CD5678.
        assertEquals("GJ01CD5678", bus.getVehicleNo());
        Spanned number = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtV_No)).getText();
        // The typed GJ01 gets exactly one colour span within the first four characters of the
        // number.
        assertEquals(1, number.getSpans(0, 4, android.text.style.ForegroundColorSpan.class).length);
    }
}
