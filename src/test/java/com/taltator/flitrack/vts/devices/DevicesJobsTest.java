/*
 * Drives the GPS device screens and the device configurator the way a user would, after logging in
 * through TestSupport.login. Every test logs in again, which runs behindLicenceCheck and resets
 * the server data, so a device added or a value sent in one test is gone in the next. Screens are
 * reached through the drawer or buttons, and their hand-offs run through TestSupport.started.
 * Results that come back from the server are awaited with idleUntil rather than read at once. The
 * helpers at the end open screens, pick spinner items by name and read view text; most wait for
 * the screen to fill before returning.
 */
package com.taltator.flitrack.vts.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.adapters.GpsDeviceOverviewAdapter;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.main.EditGpsDevice;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.UserConfigureSettings;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.GpsDeviceItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * GPS devices (overview, add, edit) and the device configurator, from MainActivity's drawer after
 * logging in as demo (company admin; devices and configurator values in the stand-in's data).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    /**
     * The toast shown after a command is accepted; tests compare it with the latest toast.
     */
    private static final String SENT = "Command sent to the device";

    // ---- GPS devices ----

    @Test
    public void overviewListsTheDevicesWithDetailsAndStatusAndFilters() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ExpandableListView list = openOverview(main);
        // A group row reads the vehicle number, a space, then the model.
        assertEquals("GJ01AB1234 Car", groupText(list, 0));
        // statusDot gives the drawable resource the dot was made from: green for the first device,
        // red for the third.
        assertEquals(R.drawable.green_dot, statusDot(list, 0));
        assertEquals("GJ18JK7890 Truck", groupText(list, 2));
        assertEquals(R.drawable.red_dot, statusDot(list, 2));
        View child = expand(list, 0);
        // Detail values have a colon and two spaces in front of them.
        assertEquals(":  9427000001", text(child, R.id.tv_sim_number));
        assertEquals(":  Acme Logistics", text(child, R.id.tv_company));
        assertEquals(":  356938035643809", text(child, R.id.tv_imei_number));

        EditText search = main.findViewById(R.id.ed_search_vehicle);
        // central appears in no vehicle number or model shown here, so the search also matches
        // another field of the device. Two devices match, and GJ01CD5678 comes first.
        search.setText("central");
        // Filtering follows typing asynchronously, so the count is awaited.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("GJ01CD5678 Bus", groupText(list, 0));
        search.setText("JK78");
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The text is read as a Spanned here instead of through groupText, because toString would
        // drop the spans.
        Spanned number = (Spanned) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .<TextView>findViewById(R.id.tv_group).getText();
        // JK78 sits at indexes 4 to 7 of GJ18JK7890, so exactly one colour span lies in the range
        // 4 to 8.
        assertEquals(1, number.getSpans(4, 8, ForegroundColorSpan.class).length);
        search.setText("MH12");
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 0);
        TextView noData = main.findViewById(R.id.tvNoDataAvailableDevice);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With no match the empty-state view appears, and its message ends with the typed text.
        assertTrue(noData.getText().toString().endsWith("MH12"));
    }

    /** After a search is cleared, the adapter's own filter and each device's detail row still reach every device. */
    @Test
    public void overviewKeepsItsDevicesAfterAClearedSearch() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ExpandableListView list = openOverview(main);
        // A group's child row maps to the device itself, here the third one.
        expand(list, 2);
        assertEquals("GJ18JK7890", ((GpsDeviceItem) list.getItemAtPosition(
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)))).getVehicleNo());

        EditText search = main.findViewById(R.id.ed_search_vehicle);
        search.setText("JK78");
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        search.setText("");
        // Clearing the box brings back all three groups.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        GpsDeviceOverviewAdapter adapter = (GpsDeviceOverviewAdapter) list.getExpandableListAdapter();
        // Calling the adapter's filter directly checks that its own list survived the earlier
        // search: GJ01 matches two of the three numbers.
        adapter.filter("GJ01");
        assertEquals(2, adapter.getGroupCount());
        adapter.filter("");
        assertEquals(3, adapter.getGroupCount());
    }

    @Test
    public void normalUserGetsABlankGpsDeviceRow() throws Exception {
        // driver logs in as a normal user, unlike demo, which is a company admin.
        MainActivity main = TestSupport.login("driver", "driver123");
        ListView drawer = main.findViewById(R.id.lvDrawer);
        int position = TestSupport.drawerRow(main, R.string.GPS_DEVICE);
        // The GPS device row still exists, since drawerRow finds it, but its view has no label
        // view, so it shows blank.
        assertNull(drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.txtDrawer));
    }

    @Test
    public void addedDeviceIsSavedAndListedOnReturn() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ExpandableListView list = openOverview(main);
        AddDeviceActivity add = openAddDevice(main);
        // select waits after each pick, so spinners that depend on an earlier choice are ready for
        // the next one.
        select(add.findViewById(R.id.sp_company), "Metro Transit");
        select(add.findViewById(R.id.sp_branch), "Central Depot");
        select(add.findViewById(R.id.sp_vehicle_model), "Bus");
        fillDevice(add, "GJ05XY0001", "356938035649999", "TK103");
        RecyclerView ports = openPorts(add);
        // Two rows are ticked, giving the device two ports.
        choosePort(ports, 0, "DIN2");
        choosePort(ports, 1, "DIN1");
        // This button saves the form; the screen finishes once the save is done.
        add.findViewById(R.id.img_select_port).performClick();
        TestSupport.idleUntil(add::isFinishing);

        // The overview reloads only when MainActivity resumes, which returnTo brings about.
        returnTo(main);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        // The new device is appended as the fourth group, and its detail row counts the two ports
        // chosen.
        assertEquals("GJ05XY0001 Bus", groupText(list, 3));
        assertEquals(":  2", text(expand(list, 3), R.id.tv_total_port));
    }

    @Test
    public void formRefusesMissingNamesAndUsedImeiAndCancelSavesNothing() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ExpandableListView list = openOverview(main);
        AddDeviceActivity add = openAddDevice(main);
        select(add.findViewById(R.id.sp_company), "Acme Logistics");
        // The branch name field stays hidden until Add New is picked as the branch.
        assertEquals(View.GONE, add.findViewById(R.id.panel_branch_name).getVisibility());
        select(add.findViewById(R.id.sp_branch), "Add New");
        assertEquals(View.VISIBLE, add.findViewById(R.id.panel_branch_name).getVisibility());
        fillDevice(add, "GJ05XY0002", "356938035643810", "GT06");
        // With Add New but no branch name typed, opening the ports is refused with a snackbar, and
        // the port list stays hidden.
        add.findViewById(R.id.btn_port_allocation).performClick();
        TestSupport.idleUntil(() -> true);
        // The snackbar text is looked up from the whole window.
        assertEquals(add.getString(R.string.device_form_enter_branch_name), text(add.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals(View.GONE, add.findViewById(R.id.rv_port_allocation).getVisibility());

        ((EditText) add.findViewById(R.id.ed_branch)).setText("Surat");
        RecyclerView ports = openPorts(add);
        // Saving with no port ticked is refused before anything is sent.
        add.findViewById(R.id.img_select_port).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(add.getString(R.string.device_form_select_port), ShadowToast.getTextOfLatestToast());
        choosePort(ports, 0, "DIN1");
        add.findViewById(R.id.img_select_port).performClick();
        // With a port chosen, the form reaches the server. Its reply about the IMEI appears as a
        // toast, and the screen stays open.
        TestSupport.idleUntil(() -> "IMEI number is already used by another device".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // Cancel finishes the screen at once without a server call, and the overview still holds
        // three devices afterwards.
        add.findViewById(R.id.btn_cancel).performClick();
        assertTrue(add.isFinishing());
        returnTo(main);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
    }

    @Test
    public void portPanelRefusesAPortChosenTwice() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        openOverview(main);
        AddDeviceActivity add = openAddDevice(main);
        select(add.findViewById(R.id.sp_company), "Acme Logistics");
        select(add.findViewById(R.id.sp_branch), "Vadodara");
        fillDevice(add, "GJ05XY0003", "356938035649998", "GT06");
        RecyclerView ports = openPorts(add);
        choosePort(ports, 0, "DIN1");
        // The chosen port is at spinner index 1. Index 0 is where a refused choice falls back to,
        // as row 1 shows below.
        assertEquals(1, portSpinner(ports, 0).getSelectedItemPosition());
        // No toast yet, because the first use of a port is allowed.
        assertNull(ShadowToast.getTextOfLatestToast());

        choosePort(ports, 1, "DIN1");
        // The same port in a second row is refused with a toast, and that row's spinner goes back
        // to index 0.
        assertEquals("This port already selected", ShadowToast.getTextOfLatestToast());
        assertEquals(0, portSpinner(ports, 1).getSelectedItemPosition());
        choosePort(ports, 2, "AIN1");
        ((CheckBox) ports.getChildAt(2).findViewById(R.id.ch_property_name)).performClick();
        TestSupport.idleUntil(() -> true);
        // getSelectedData returns JSON whose port_data array holds only row 0 with DIN1. Row 1 has
        // no port and row 2 is unticked.
        JSONArray chosen = new JSONObject(((PortAllocationAdapter) ports.getAdapter()).getSelectedData()).getJSONArray("port_data");
        assertEquals(1, chosen.length());
        assertEquals("DIN1", chosen.getJSONObject(0).getString("PORTNAME"));
    }

    @Test
    public void editShowsTheDeviceAndSavesAChange() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ExpandableListView list = openOverview(main);
        // The edit button sits in the expanded detail row of the first device.
        expand(list, 0).findViewById(R.id.fab_edit).performClick();
        EditGpsDevice edit = TestSupport.started(EditGpsDevice.class);
        Spinner company = edit.findViewById(R.id.sp_company);
        // The spinners fill from the server after the screen starts, so the test waits until a
        // company beyond index 0 is selected.
        TestSupport.idleUntil(() -> company.getSelectedItemPosition() > 0);
        assertEquals("Acme Logistics", ((AddDeviceSpinnerItem) company.getSelectedItem()).getName());
        assertEquals("Ahmedabad HQ", ((AddDeviceSpinnerItem) ((Spinner) edit.findViewById(R.id.sp_branch)).getSelectedItem()).getName());
        assertEquals("GJ01AB1234", text(edit.getWindow().getDecorView(), R.id.ed_vehicle_number));
        assertEquals("GT06", text(edit.getWindow().getDecorView(), R.id.act_device_model));

        ((EditText) edit.findViewById(R.id.ed_sim_number)).setText("9427000555");
        RecyclerView ports = openPorts(edit);
        // The device's saved ports come back ticked, with DIN1 in row 0 and DIN2 in row 1.
        assertTrue(((CheckBox) ports.getChildAt(1).findViewById(R.id.ch_property_name)).isChecked());
        assertEquals("DIN2", ((AddDeviceSpinnerItem) portSpinner(ports, 1).getSelectedItem()).getName());
        assertEquals("DIN1", ((AddDeviceSpinnerItem) portSpinner(ports, 0).getSelectedItem()).getName());
        edit.findViewById(R.id.img_select_port).performClick();
        TestSupport.idleUntil(edit::isFinishing);

        returnTo(main);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        View child = expand(list, 0);
        assertEquals(":  9427000555", text(child, R.id.tv_sim_number));
        // The new SIM number shows on return, and the port count stays at two.
        assertEquals(":  2", text(child, R.id.tv_total_port));
    }

    // ---- device configurator ----

    @Test
    public void configuratorLoadsTheChosenDevicesValues() throws Exception {
        // openConfigurator waits until the first device's values load, then resets the toasts.
        UserConfigureSettings settings = openConfigurator();
        Spinner devices = settings.findViewById(R.id.spinner_deviceid);
        // The demo account has two configurable devices.
        assertEquals(2, devices.getCount());
        assertEquals("123456", text(settings.getWindow().getDecorView(), R.id.ed_ChangeDevicePwd));
        // Changing the device reloads every field from the server for the new choice; the centre
        // number is awaited as the sign the load finished.
        devices.setSelection(1);
        TestSupport.idleUntil(() -> "9876500000".equals(text(settings.getWindow().getDecorView(), R.id.ed_centerNumberSetting)));
        View screen = settings.getWindow().getDecorView();
        assertEquals("9123400000", text(screen, R.id.ed_auxiliaryNumberSetting));
        assertEquals("9012300000", text(screen, R.id.ed_SosNumber));
        assertEquals("654321", text(screen, R.id.ed_ChangeDevicePwd));
        // The alarm time is shown on a 12-hour clock with AM or PM.
        assertEquals("06:45 AM", text(screen, R.id.ed_alarmtime));
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_data_interval)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner_timer)).getSelectedItemPosition());
    }

    @Test
    public void eachCommandIsSentAndTheDeviceKeepsTheNewValues() throws Exception {
        UserConfigureSettings settings = openConfigurator();
        View screen = settings.getWindow().getDecorView();
        ((EditText) settings.findViewById(R.id.ed_centerNumberSetting)).setText("9811122233");
        ((EditText) settings.findViewById(R.id.ed_auxiliaryNumberSetting)).setText("9811122244");
        ((EditText) settings.findViewById(R.id.ed_SosNumber)).setText("9811122255");
        ((EditText) settings.findViewById(R.id.ed_ChangeDevicePwd)).setText("abc123");
        ((Spinner) settings.findViewById(R.id.spinner_data_interval)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spinner_timer)).setSelection(1);
        // Running the looper lets the spinner selection listeners act before the commands are
        // sent.
        TestSupport.idleUntil(() -> true);
        settings.findViewById(R.id.ed_alarmtime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button acts like a user choosing 08:15 in the
        // dialog.
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nine controls, each sending the value from its own field or spinner; the call text and
        // the power icon send commands too.
        int[] buttons = {R.id.btnCentralno, R.id.btnAuxilaryno, R.id.btnSosno, R.id.btnChangePwd, R.id.btnDataInterval,
                R.id.btnTimezone, R.id.btnAlarm, R.id.txt_call, R.id.img_pwr_off};
        for (int button : buttons) {
            settings.findViewById(button).performClick();
        }
        // central and auxiliary numbers each send two commands
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == buttons.length + 2);
        // openConfigurator cleared the earlier toasts, so the count covers only these sends.
        assertEquals(SENT, ShadowToast.getTextOfLatestToast());
        // A sent password makes its check button usable.
        assertTrue(settings.findViewById(R.id.btn_check_password).isEnabled());

        Spinner devices = settings.findViewById(R.id.spinner_deviceid);
        // Switching away and back forces a reload, because picking the already selected device
        // again would fire no selection event.
        devices.setSelection(1);
        TestSupport.idleUntil(() -> "9876500000".equals(text(screen, R.id.ed_centerNumberSetting)));
        devices.setSelection(0);
        // The values now come from the server, so matching the typed ones shows the device kept
        // them.
        TestSupport.idleUntil(() -> "9811122233".equals(text(screen, R.id.ed_centerNumberSetting)));
        assertEquals("9811122244", text(screen, R.id.ed_auxiliaryNumberSetting));
        assertEquals("9811122255", text(screen, R.id.ed_SosNumber));
        assertEquals("abc123", text(screen, R.id.ed_ChangeDevicePwd));
        // The 08:15 chosen in the dialog shows as 08:15 AM.
        assertEquals("08:15 AM", text(screen, R.id.ed_alarmtime));
        assertEquals(2, ((Spinner) settings.findViewById(R.id.spinner_data_interval)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner_timer)).getSelectedItemPosition());
    }

    @Test
    public void numberAndPasswordChecksRefuseBadInputWithTheirMessages() throws Exception {
        UserConfigureSettings settings = openConfigurator();
        // Each row holds the field, the text to enter, the control to press and the expected
        // toast.
        Object[][] cases = {
                {R.id.ed_centerNumberSetting, "", R.id.btnCentralno, "Please Enter Central Number"},
                {R.id.ed_centerNumberSetting, "98765", R.id.btnCentralno, "Enter 10 Digit Central Number"},
                {R.id.ed_auxiliaryNumberSetting, "91234", R.id.btnAuxilaryno, "Enter 10 Digit Auxiliary Number"},
                {R.id.ed_SosNumber, "", R.id.btnSosno, "Please Enter Sos-Number"},
                {R.id.ed_ChangeDevicePwd, "12345", R.id.btnChangePwd, "Enter 6 Digit Change Password"},
                {R.id.ed_centerNumberSetting, "", R.id.txt_call, "Enter Your Central Number"},
        };
        for (Object[] c : cases) {
            ((EditText) settings.findViewById((Integer) c[0])).setText((String) c[1]);
            settings.findViewById((Integer) c[2]).performClick();
            // The toast is checked right after the click without running the looper, so each
            // refusal comes before any request.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        TestSupport.idleUntil(() -> true);
        // One toast per case means no click produced a sent message.
        assertEquals(cases.length, ShadowToast.shownToastCount());
        // Nothing was sent, so the check buttons stay disabled.
        assertFalse(settings.findViewById(R.id.btn_check_parent1).isEnabled());
        assertFalse(settings.findViewById(R.id.btn_check_password).isEnabled());
    }

    @Test
    public void checkShowsWhetherTheDeviceHoldsTheValue() throws Exception {
        UserConfigureSettings settings = openConfigurator();
        View check = settings.findViewById(R.id.btn_check_data_interval);
        // Check stays disabled until its value has been sent once.
        assertFalse(check.isEnabled());
        Spinner interval = settings.findViewById(R.id.spinner_data_interval);
        interval.setSelection(2);
        TestSupport.idleUntil(() -> true);
        settings.findViewById(R.id.btnDataInterval).performClick();
        TestSupport.idleUntil(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        // A successful send enables the check.
        assertTrue(check.isEnabled());
        check.performClick();
        // The device holds the value sent, index 2, so the check answers Updated.
        TestSupport.idleUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));

        interval.setSelection(0);
        TestSupport.idleUntil(() -> true);
        check.performClick();
        // With the selection moved to index 0, which differs from the value sent, the same check
        // answers Pending.
        TestSupport.idleUntil(() -> "Pending".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTheServerSendShowsErrorAndCheckTryAgainLater() throws Exception {
        UserConfigureSettings settings = openConfigurator();
        // The address changes after the screen has loaded, so loading succeeds and only the later
        // requests fail.
        pointAtNoServer(settings);
        settings.findViewById(R.id.btnChangePwd).performClick();
        // showedToast looks at every toast shown, not just the latest.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Error"));
        settings.findViewById(R.id.btn_check_password).performClick();
        // Check also needs the server, and here it answers Try again later.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Try again later."));
    }

    @Test
    public void configuratorWithoutTheServerFailsToConnect() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // Here the address changes before the configurator opens, so its first load fails.
        pointAtNoServer(main);
        TestSupport.openDrawer(main, R.string.DEVICE_SETTINGS);
        UserConfigureSettings settings = TestSupport.started(UserConfigureSettings.class);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Sorry Fail to connect"));
        // No device list arrives, so the spinner stays empty.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_deviceid)).getCount());
    }

    // ---- helpers ----

    private static ExpandableListView openOverview(MainActivity main) throws Exception {
        TestSupport.openDrawer(main, R.string.GPS_DEVICE);
        // The overview is shown after the drawer click, so the list view is awaited before use.
        TestSupport.idleUntil(() -> main.findViewById(R.id.expandable_list_view) != null);
        ExpandableListView list = main.findViewById(R.id.expandable_list_view);
        // Waiting for three drawn rows as well as three groups means expand and getChildAt find
        // laid-out rows.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.getChildCount() == 3);
        return list;
    }

    /** Expands the group and returns its child row (the device's details) once it is shown. */
    private static View expand(ExpandableListView list, int group) throws Exception {
        list.expandGroup(group);
        // getChildAt counts from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // The group row has no edit button, so finding fab_edit shows the detail row is on screen.
        TestSupport.idleUntil(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null
                && list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.fab_edit) != null);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static AddDeviceActivity openAddDevice(MainActivity main) throws Exception {
        main.findViewById(R.id.fab_add_device).performClick();
        AddDeviceActivity add = TestSupport.started(AddDeviceActivity.class);
        Spinner company = add.findViewById(R.id.sp_company);
        // Companies load from the server, so the form is returned only once the company spinner
        // has entries.
        TestSupport.idleUntil(() -> company.getCount() > 0);
        return add;
    }

    private static UserConfigureSettings openConfigurator() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        TestSupport.openDrawer(main, R.string.DEVICE_SETTINGS);
        UserConfigureSettings settings = TestSupport.started(UserConfigureSettings.class);
        TestSupport.idleUntil(() -> "9876543210".equals(text(settings.getWindow().getDecorView(), R.id.ed_centerNumberSetting)));
        // Toasts from loading are dropped, so tests count only their own.
        ShadowToast.reset();
        return settings;
    }

    /** Back from a started screen: MainActivity pauses and resumes (with its fragment), as when that screen finishes. */
    private static void returnTo(Activity activity) throws Exception {
        // Pausing and resuming through the instrumentation runs MainActivity's lifecycle
        // callbacks, as returning from a finished screen would, and that reloads its list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        TestSupport.idleUntil(() -> true);
    }

    private static void pointAtNoServer(Context context) {
        // Writes the same IPADDRESS setting that TestSupport sets, pointing it at an address where
        // the tests run no server.
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", "127.0.0.2").commit();
    }

    private static void select(Spinner spinner, String name) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by name, so the helper works whatever order the items arrive in.
            if (((AddDeviceSpinnerItem) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
                // Running the looper lets the selection listener act before the next step.
                TestSupport.idleUntil(() -> true);
                return;
            }
        }
        // A missing name fails with that name in the message.
        throw new AssertionError("no " + name);
    }

    /**
     * Every form gets the same SIM number; only the vehicle number, IMEI and model vary.
     */
    private static void fillDevice(Activity form, String vehicleNumber, String imei, String model) {
        ((EditText) form.findViewById(R.id.ed_vehicle_number)).setText(vehicleNumber);
        ((EditText) form.findViewById(R.id.ed_sim_number)).setText("9427000099");
        ((EditText) form.findViewById(R.id.ed_imei_number)).setText(imei);
        ((EditText) form.findViewById(R.id.act_device_model)).setText(model);
    }

    private static RecyclerView openPorts(Activity form) throws Exception {
        form.findViewById(R.id.btn_port_allocation).performClick();
        RecyclerView ports = form.findViewById(R.id.rv_port_allocation);
        // Waits until the panel is visible and every row is bound, since rows are later read by
        // child index.
        TestSupport.idleUntil(() -> ports.getVisibility() == View.VISIBLE && ports.getChildCount() == ports.getAdapter().getItemCount());
        return ports;
    }

    private static Spinner portSpinner(RecyclerView ports, int row) {
        return ports.getChildAt(row).findViewById(R.id.sp_port);
    }

    /**
     * Ticks the row's box before choosing its port.
     */
    private static void choosePort(RecyclerView ports, int row, String port) throws Exception {
        ((CheckBox) ports.getChildAt(row).findViewById(R.id.ch_property_name)).performClick();
        select(portSpinner(ports, row), port);
    }

    /**
     * Builds a fresh group view from the adapter, so any group can be read whether or not it is on
     * screen.
     */
    private static String groupText(ExpandableListView list, int group) {
        return list.getExpandableListAdapter().getGroupView(group, false, null, list)
                .<TextView>findViewById(R.id.tv_group).getText().toString();
    }

    private static int statusDot(ExpandableListView list, int group) {
        ImageView dot = list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.img_status);
        // getCreatedFromResId gives the resource the drawable was loaded from.
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the screen lacks the view, so wait conditions can poll before the
        // field exists.
        return view == null ? null : view.getText().toString();
    }
}
