/*
 * Drives SettingActivity's dialogs with Robolectric after a TestSupport.login, then checks where
 * each saved choice shows up elsewhere in the app: the vehicle status port icons, the next login,
 * how a push is shown, and the LiveTracking map's traffic layer. Each test reaches the screen
 * through openSettings and reads the dialog it just opened with ShadowDialog.getLatestDialog, so
 * every helper assumes no other dialog opened in between. Waits for network replies and new
 * screens go through TestSupport.idleUntil, because those results arrive after the click returns.
 */
package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.notification.PushJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (port icons, password, alert switches, traffic layer), opened from MainActivity's drawer after logging in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Clicks the SETTINGS drawer row and lets TestSupport.started return the SettingActivity that
     * click launched; the given MainActivity stays underneath, so a test can come back to it with
     * onBackPressed and check the effect of a saved setting there.
     */
    public static SettingActivity openSettings(MainActivity main) throws Exception {
        TestSupport.openDrawer(main, R.string.SETTINGS);
        return TestSupport.started(SettingActivity.class);
    }

    /** The drawable resource an ImageView shows. */
    public static String icon(ImageView view) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, and
        // getResourceEntryName turns that id into the bare resource name, such as "dd_fuel_green",
        // without package or type.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * Writes one entry per row: the icon name followed by "+" if the row's checkbox is checked or
     * "- " if not, each entry ending in a space that trim removes at the end; two rows, ignition
     * checked and fuel not, give "dd_ing_green+ dd_fuel_green-". Only rows the ListView has laid
     * out as children are read.
     */
    private static String portRows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean checked = ((CheckBox) list.getChildAt(i).findViewById(R.id.chkPort)).isChecked();
            rows.append(icon(list.getChildAt(i).findViewById(R.id.imgPort))).append(checked ? "+ " : "- ");
        }
        return rows.toString().trim();
    }

    /**
     * The row index counts the ListView's laid-out children, the same rows portRows reads.
     */
    private static void clickPort(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.chkPort).performClick();
    }

    /**
     * Compares only the newest toast, so this fails if another toast follows the one expected.
     */
    private static void toast(Context context, int message) {
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portChoiceDecidesTheVehicleStatusIcons() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.tvPort).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvSetting) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView ports = dialog.findViewById(R.id.lvSetting);
        // The starting state has four of the six ports checked: ignition, AC, power and GPS.
        assertEquals("dd_ing_green+ dd_ac_green+ dd_fuel_green- dd_pwr_green+ dd_door_green- dd_gps_green+", portRows(ports));

        // Checking fuel makes five checked; saving is refused with please_select_four_ports and
        // the dialog stays open.
        clickPort(ports, 2);
        dialog.findViewById(R.id.btnSaveSetting).performClick();
        toast(settings, R.string.please_select_four_ports);
        assertTrue(dialog.isShowing());
        // Unchecking ignition and AC leaves three checked (fuel, power, GPS), and this save is
        // accepted and closes the dialog.
        clickPort(ports, 0);
        clickPort(ports, 1);
        dialog.findViewById(R.id.btnSaveSetting).performClick();
        assertFalse(dialog.isShowing());
        settings.onBackPressed();

        TestSupport.openDrawer(main, R.string.VEHICLE_STATUS);
        TestSupport.idleUntil(() -> main.findViewById(R.id.lvDashboardDetail) != null
                && ((ListView) main.findViewById(R.id.lvDashboardDetail)).getChildCount() > 0);
        // The first vehicle row's linearPort holds one ImageView per chosen port, in the dialog's
        // row order, which is why exactly fuel, power and GPS are expected.
        ViewGroup icons = ((ListView) main.findViewById(R.id.lvDashboardDetail)).getChildAt(0).findViewById(R.id.linearPort);
        assertEquals(3, icons.getChildCount());
        assertEquals("dd_fuel_green", icon((ImageView) icons.getChildAt(0)));
        assertEquals("dd_pwr_green", icon((ImageView) icons.getChildAt(1)));
        assertEquals("dd_gps_green", icon((ImageView) icons.getChildAt(2)));
    }

    /**
     * Each call clicks tvChangePass again, so getLatestDialog gives the newly opened dialog. The
     * dialog is returned so that a caller can check whether it stayed open after the save.
     */
    private static Dialog changePassword(SettingActivity settings, String old, String password, String retyped) {
        settings.findViewById(R.id.tvChangePass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtOldPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.txtNewPass)).setText(password);
        ((EditText) dialog.findViewById(R.id.reyTypeNewPass)).setText(retyped);
        dialog.findViewById(R.id.btnSavePass).performClick();
        return dialog;
    }

    @Test
    public void changedPasswordIsNeededForTheNextLogin() throws Exception {
        SettingActivity settings = openSettings(TestSupport.login("demo", "demo123"));
        changePassword(settings, "demo123", "track2024", "track2024");
        // A successful change finishes SettingActivity and starts LoginActivity with the session
        // cleared.
        LoginActivity login = TestSupport.started(LoginActivity.class);
        // the shown toast, not the latest: MainActivity's licence re-check may follow it
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.password_change_successfully)));
        assertTrue(settings.isFinishing());
        assertFalse(new SessionHelper(login).checkLogin());

        ((EditText) login.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.edPassword)).setText("demo123");
        // The old password is now refused with invalid_user, and only the new one reaches
        // MainActivity.
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.idleUntil(() -> ShadowToast.showedToast(login.getString(R.string.invalid_user)));
        ((EditText) login.findViewById(R.id.edPassword)).setText("track2024");
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.started(MainActivity.class);
    }

    @Test
    public void badPasswordsAreRefusedAndAnUnreachableServerAsksToTryAgain() throws Exception {
        SettingActivity settings = openSettings(TestSupport.login("demo", "demo123"));
        // The invalid inputs are tried one at a time, each giving its own toast: a wrong old
        // password, an empty new password, an empty retyped password, and a retyped password that
        // differs.
        changePassword(settings, "demo12", "track2024", "track2024");
        toast(settings, R.string.old_password_doesn_match);
        changePassword(settings, "demo123", "", "");
        toast(settings, R.string.please_enter_new_password);
        changePassword(settings, "demo123", "track2024", "");
        toast(settings, R.string.please_retype_new_password);
        changePassword(settings, "demo123", "track2024", "track2025");
        toast(settings, R.string.retype_password_doesn_match);

        // no reply (SocketConnection gives null): the change is not made
        TestSupport.serverUnreachable(settings);
        Dialog dialog = changePassword(settings, "demo123", "track2024", "track2024");
        // With no reply the app shows try_again, keeps the dialog open and keeps the user logged
        // in.
        TestSupport.idleUntil(() -> settings.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(new SessionHelper(settings).checkLogin());
    }

    @Test
    public void alertSwitchesAreStoredAndDecideHowAPushIsShown() throws Exception {
        SettingActivity settings = openSettings(TestSupport.login("demo", "demo123"));
        SessionHelper stored = new SessionHelper(settings);
        NotificationManager shown = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        settings.findViewById(R.id.tvAlert).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchCompat notification = dialog.findViewById(R.id.swNotification);
        SwitchCompat sound = dialog.findViewById(R.id.swSound);
        SwitchCompat vibrate = dialog.findViewById(R.id.swVibrate);
        // All three switches start on.
        assertTrue(notification.isChecked() && sound.isChecked() && vibrate.isChecked());

        // Turning notifications off also unchecks and disables sound and vibrate and stores all
        // three as false; a push then adds no notification.
        notification.performClick();
        assertFalse(sound.isEnabled() || sound.isChecked() || vibrate.isEnabled() || vibrate.isChecked());
        assertFalse(stored.getSwitchState() || stored.isSound() || stored.isVibrate());
        PushJobsTest.push(settings, "GJ01AB1234 Speeding 72 km/h");
        assertEquals(0, shadowOf(shown).size());

        // Turning notifications back on re-enables and re-checks sound and vibrate.
        notification.performClick();
        assertTrue(sound.isEnabled() && sound.isChecked() && vibrate.isEnabled() && vibrate.isChecked());
        vibrate.performClick();
        // Only vibrate is stored as false after its click, so the next push gives one notification
        // with a sound and no vibrate pattern.
        assertTrue(stored.getSwitchState() && stored.isSound() && !stored.isVibrate());
        PushJobsTest.push(settings, "GJ05EF9012 Ignition On");
        assertEquals(1, shadowOf(shown).size());
        assertNotNull(shadowOf(shown).getAllNotifications().get(0).sound);
        assertNull(shadowOf(shown).getAllNotifications().get(0).vibrate);
    }

    /**
     * Opens LIVE_TRACKING and waits for a LiveTracking fragment that has a view and differs from
     * previous, so a second call cannot read the fragment from before the settings change. It then
     * asks that fragment's SupportMapFragment for its map and waits for the async callback before
     * returning isTrafficEnabled.
     */
    private static boolean liveTrackingTraffic(MainActivity main, Fragment previous) throws Exception {
        TestSupport.openDrawer(main, R.string.LIVE_TRACKING);
        TestSupport.idleUntil(() -> {
            Fragment live = main.getSupportFragmentManager().findFragmentByTag("LiveTracking");
            return live != null && live != previous && live.getView() != null;
        });
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("LiveTracking");
        // A one-element array lets the lambda hand back the result, since a lambda cannot assign a
        // local variable; null means the callback has not run yet.
        final Boolean[] traffic = new Boolean[1];
        ((SupportMapFragment) live.getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> traffic[0] = map.isTrafficEnabled());
        TestSupport.idleUntil(() -> traffic[0] != null);
        return traffic[0];
    }

    @Test
    public void trafficLayerSettingIsReadByTheMaps() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // The traffic layer starts off; this first fragment is kept so the later call can wait for
        // a new one.
        assertFalse(liveTrackingTraffic(main, null));
        Fragment before = main.getSupportFragmentManager().findFragmentByTag("LiveTracking");

        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.vg_map_Setting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The map dialog's first item is the traffic layer; clicking it closes the dialog and
        // stores the setting as on.
        assertEquals(settings.getString(R.string.traffic_layer), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertTrue(new SessionHelper(settings).isTrafficLayerEnable());
        settings.onBackPressed();

        assertTrue(liveTrackingTraffic(main, before));
    }
}
