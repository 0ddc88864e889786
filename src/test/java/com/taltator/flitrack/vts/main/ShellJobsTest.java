/*
 * Runs the app's shell through Robolectric: activation, login, the session kept in SessionHelper,
 * MainActivity's re-check of the account, log-out, deactivation, the drawer, the notification
 * inbox, the start-up screen and the language. Server replies and recorded requests come from
 * StandIns: requests returns the pipe-joined requests of one kind, and setUser changes a user's
 * row before a later check reads it. Tests read the app's "spVTS" preferences through prefs(), and
 * forgetSession clears SessionHelper's static instance after each test. Steps that wait for
 * replies or new screens use TestSupport.idleUntil.
 */
package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.fragments.Dashboard;
import com.taltator.flitrack.vts.fragments.DashboardDetail;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.flitrack.vts.models.NotificationItem;
import com.taltator.flitrack.vts.notification.DatabaseHelper;
import com.taltator.flitrack.vts.notification.Notification;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelReport;
import com.taltator.flitrack.vts.reports.KmsSummary;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.SystemLogReport;
import com.taltator.flitrack.vts.reports.TicketSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Activation, sign-in, session and the main shell (drawer, inbox, start-up screen, language), run
 * from the launcher or from LoginActivity's form, with the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * imei() gives this device id to the TelephonyManager shadow, and log-out requests are
     * expected to carry it, as in "LogOut|2993|" + IMEI + "|".
     */
    private static final String IMEI = "356938035643809";

    @After
    public void forgetSession() throws Exception {
        // the app's SessionHelper singleton outlives the test; VTSApplication reads the language from it at the next start
        Field session = SessionHelper.class.getDeclaredField("instance");
        // The static field is written through reflection with a null target object; setAccessible
        // lets the write go through whatever the field's declared access is.
        session.setAccessible(true);
        session.set(null, null);
    }

    // ---- activation and sign-in ----

    @Test
    public void activationRefusesAnEmptyKeyAndAStoredKeyAtLaunch() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        // An empty key is refused with a toast before any request is made.
        activation.findViewById(R.id.btnActive).performClick();
        assertEquals(context.getString(R.string.please_enter_activation_key), ShadowToast.getTextOfLatestToast());

        // commit writes the key before the relaunched Activation reads it.
        prefs().edit().putString("activationKey", "KEY-2020").commit();
        Activation relaunched = Robolectric.buildActivity(Activation.class).setup().get();
        // A stored key is put back into the field and checked at launch; when it is refused,
        // Activation stays open and no other activity is started.
        TestSupport.idleUntil(() -> context.getString(R.string.invalid_activation_key).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("KEY-2020", ((EditText) relaunched.findViewById(R.id.edActivationKey)).getText().toString());
        assertFalse(relaunched.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginRegistersForPushFirstAndSendsTheRegistrationId() throws Exception {
        TestSupport.behindLicenceCheck();
        // No push registration id exists before the first login; the login obtains one and stores
        // it as "regID".
        assertFalse(prefs().contains("regID"));
        logIn("driver", "driver123", false);
        TestSupport.started(MainActivity.class);

        String regId = prefs().getString("regID", null);
        assertTrue(regId.startsWith("YOUR_SENDER_ID_DEFAULT:"));
        // The first Login request carries, in order: the user, the password, the registration id,
        // a literal "null", "android" and the package name, with a trailing pipe.
        assertEquals("Login|driver|driver123|" + regId + "|null|android|com.taltator.flitrack.vts|", logins().get(0));
    }

    @Test
    public void loginStoresTheSessionAndAStoredSessionLogsInByItself() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        SessionHelper session = new SessionHelper(main);
        // The user id, name and type stored in the session come from the login reply; the log-out
        // row shows the name in upper case.
        assertEquals("2993", session.getUserId());
        assertEquals("demo", session.getUserName());
        assertEquals("company admin", session.getUserType());
        assertEquals("Log out DEMO", ((TextView) main.findViewById(R.id.txtLogout)).getText().toString());

        // With a stored session, a fresh LoginActivity skips its form and starts MainActivity.
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.started(MainActivity.class);
    }

    @Test
    public void loginRefusesAnEmptyNameAWrongPasswordAndAnExpiredLicence() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        LoginActivity login = logIn("", "demo123", false);
        // An empty name is shown as an error on the field rather than as a toast.
        assertEquals(context.getString(R.string.enter_user_name), ((EditText) login.findViewById(R.id.edUsername)).getError());

        logIn("demo", "wrong", false);
        TestSupport.idleUntil(() -> context.getString(R.string.invalid_user).equals(ShadowToast.getTextOfLatestToast()));
        logIn("expired", "expired123", false);
        TestSupport.idleUntil(() -> "LicenseExpired".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal starts an activity or leaves a session behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new SessionHelper(context).checkLogin());
    }

    @Test
    public void licenceWarningShowsBeforeTheMainScreen() throws Exception {
        TestSupport.behindLicenceCheck();
        logIn("warned", "warned123", false);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Your licence expires in 5 days. Please renew it.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // peekNextStartedActivity leaves the queue untouched, so TestSupport.started can still
        // take MainActivity once the warning is confirmed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.started(MainActivity.class);
    }

    @Test
    public void rememberedLoginsAreOfferedAndFillThePassword() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        logIn("demo", "demo123", true);
        TestSupport.started(MainActivity.class);
        // Clearing the user detail after each login lets the next LoginActivity show its form
        // instead of going straight to MainActivity.
        new SessionHelper(context).clearUserDetail(); // what a log-out leaves
        logIn("driver", "driver123", true);
        TestSupport.started(MainActivity.class);
        new SessionHelper(context).clearUserDetail();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView user = login.findViewById(R.id.edUsername);
        user.setText("d");
        // Both remembered names, demo and driver, start with "d".
        TestSupport.idleUntil(() -> user.getAdapter().getCount() == 2);
        // The order of the suggestions is not assumed; the index of driver's entry is looked up
        // first.
        int driver = ((AutoCorrectItem) user.getAdapter().getItem(0)).getUserName().equals("driver") ? 0 : 1;
        // Calling the item listener directly with that position fills in both the name and the
        // remembered password.
        user.getOnItemClickListener().onItemClick(null, null, driver, driver);
        assertEquals("driver", user.getText().toString());
        assertEquals("driver123", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
    }

    // ---- hourly re-check, log out, deactivate ----

    @Test
    public void hourlyRecheckLogsOutAnExpiredLicence() throws Exception {
        // The account status is set to expired before MainActivity's re-check runs, so the
        // re-check logs out to LoginActivity with the "LicenseExpired" toast and clears the
        // session.
        MainActivity main = mainAfterChange("status", "expired");
        TestSupport.started(LoginActivity.class);
        assertEquals("LicenseExpired", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionHelper(main).checkLogin());
        // an earlier test's re-check Timer may log its own screen out after this one's
        assertTrue(StandIns.requests("LogOut").contains("LogOut|2993|" + IMEI + "|"));
    }

    @Test
    public void recheckKeepsAValidSessionAndWarnsAnInactiveAccount() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // The second Login from this device is MainActivity's re-check following the sign-in; a
        // new MainActivity then makes a third, which now sees the inactive status.
        TestSupport.idleUntil(() -> logins().size() == 2);
        StandIns.setUser("demo", "status", "inactive");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> logins().size() == 3 && ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // An inactive account gets a payment-due dialog but keeps its session, starts no activity
        // and sends no LogOut.
        assertEquals(main.getString(R.string.your_account_payment_is_due_contact_supplier),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(new SessionHelper(main).checkLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(StandIns.requests("LogOut").isEmpty());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        // The device id must be set before login so the LogOut request carries it.
        imei();
        MainActivity main = TestSupport.login("demo", "demo123");
        main.findViewById(R.id.txtLogout).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.started(LoginActivity.class);

        assertEquals("LogOut|2993|" + IMEI + "|", StandIns.requests("LogOut").get(0));
        assertFalse(new SessionHelper(main).checkLogin());
        // Log-out leaves the user id as an empty string but keeps the server address under
        // IPADDRESS, unlike deactivation, which removes it.
        assertEquals("", new SessionHelper(main).getUserId());
        assertEquals(StandIns.HOST, prefs().getString("IPADDRESS", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deactivationAfterConfirmClearsEverythingAndOpensActivation() throws Exception {
        imei();
        MainActivity main = TestSupport.login("demo", "demo123");
        openDrawerRow(main, R.string.SETTINGS);
        SettingActivity settings = TestSupport.started(SettingActivity.class);
        SwitchCompat deactivate = settings.findViewById(R.id.swDeactivate);
        deactivate.setChecked(true);
        // Cancelling the confirmation turns the switch back off.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(deactivate.isChecked());

        deactivate.setChecked(true);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends LogOut, removes IPADDRESS and UserID from the preferences and opens
        // Activation.
        TestSupport.started(Activation.class);
        assertEquals("LogOut|2993|" + IMEI + "|", StandIns.requests("LogOut").get(0));
        assertFalse(prefs().contains("IPADDRESS"));
        assertFalse(prefs().contains("UserID"));
        assertTrue(main.isFinishing());
    }

    // ---- the main shell ----

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // Maps each drawer label to the activity or fragment class it should show; the size check
        // below makes sure every drawer row is covered.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.string.DASHBOARD, Dashboard.class);
        screens.put(R.string.LIVE_TRACKING, LiveTracking.class);
        screens.put(R.string.VEHICLE_STATUS, DashboardDetail.class);
        screens.put(R.string.TRAVEL_SUMMARY, TravelSummaryReport.class);
        screens.put(R.string.DAILY_TRAVEL_DETAIL, DailyTravelReport.class);
        screens.put(R.string.STOPPAGE_SUMMARY, StoppageSummaryReport.class);
        screens.put(R.string.KMS_SUMMARY, KmsSummary.class);
        screens.put(R.string.ALERT, AlertReport.class);
        screens.put(R.string.SUPPORT, TicketSummaryReport.class);
        screens.put(R.string.SYSTEM_LOG, SystemLogReport.class);
        screens.put(R.string.GPS_DEVICE, GpsDeviceOverview.class);
        screens.put(R.string.SETTINGS, SettingActivity.class);
        screens.put(R.string.DEVICE_SETTINGS, UserConfigureSettings.class);
        screens.put(R.string.PRIVACY_POLICY, PrivacyPolicy.class);

        DrawerAdapter drawer = (DrawerAdapter) ((ListView) main.findViewById(R.id.lvDrawer)).getAdapter();
        assertEquals(screens.size(), drawer.getCount());
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            openDrawerRow(main, screen.getKey());
            // Some rows start an activity and the others replace the fragment in frame_container;
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // row's start. When no activity was started, the shown fragment's class is compared
            // instead.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(main.getString(screen.getKey()), screen.getValue().getName(),
                    started != null ? started.getComponent().getClassName() : shown.getClass().getName());
        }
    }

    @Test
    public void gpsDeviceRowIsBlankForAPlainUser() throws Exception {
        MainActivity main = TestSupport.login("driver", "driver123");
        ListView list = main.findViewById(R.id.lvDrawer);
        // For a plain user the GPS device row's view has no txtDrawer, yet the row count stays the
        // same, so the next row is still SETTINGS.
        int row = TestSupport.drawerRow(main, R.string.GPS_DEVICE);
        assertNull(list.getAdapter().getView(row, null, list).findViewById(R.id.txtDrawer));
        assertEquals(main.getString(R.string.SETTINGS),
                ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.txtDrawer)).getText().toString());
    }

    @Test
    public void notificationMenuItemOpensTheInbox() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // The message is written straight into DatabaseHelper's store, and the inbox lists it
        // first.
        DatabaseHelper.getInstance(main.getApplicationContext()).insertNotification("Speeding GJ01AB1234");
        shadowOf(main).clickMenuItem(R.id.action_notification);
        Notification inbox = TestSupport.started(Notification.class);
        assertEquals("Speeding GJ01AB1234", ((NotificationItem) ((ListView) inbox.findViewById(R.id.listView2)).getAdapter().getItem(0)).getMsg());
    }

    @Test
    public void startUpChoiceInSettingsDecidesTheFirstScreen() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // With no stored choice, MainActivity first shows Dashboard.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Dashboard);
        openDrawerRow(main, R.string.SETTINGS);
        SettingActivity settings = TestSupport.started(SettingActivity.class);
        settings.findViewById(R.id.tvStartUp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbStatus).performClick();

        // The status radio button stores start-up position 1, and the next MainActivity opens
        // DashboardDetail in frame_container.
        assertEquals(1, new SessionHelper(main).getStartUpPosition());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardDetail);
    }

    @Test
    public void chosenLanguageRecreatesTheScreensAndOutlivesATurnOfTheDevice() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        openDrawerRow(main, R.string.SETTINGS);
        SettingActivity settings = TestSupport.started(SettingActivity.class);
        settings.findViewById(R.id.vg_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView languages = dialog.findViewById(R.id.rv_language);
        // Measuring and laying out the RecyclerView makes it create its rows; without that,
        // getChildAt returns null.
        languages.measure(0, 0);
        languages.layout(0, 0, 480, 800);
        TextView hindi = languages.getChildAt(1).findViewById(R.id.rb_language);
        assertEquals("हिंदी", hindi.getText().toString());
        hindi.performClick();
        dialog.findViewById(R.id.btn_apply_lang).performClick();
        // Applying the language recreates MainActivity, so the test waits until getInstance
        // returns an instance other than the old one.
        TestSupport.idleUntil(() -> MainActivity.getInstance() != main);

        assertEquals("hi", new SessionHelper(main).getAppLanguage());
        MainActivity hindiMain = MainActivity.getInstance();
        assertEquals("hi", hindiMain.getResources().getConfiguration().locale.getLanguage());
        assertEquals("लॉग आउट DEMO", ((TextView) hindiMain.findViewById(R.id.txtLogout)).getText().toString());
        assertEquals("किमी सारांश", hindiMain.getString(R.string.KMS_SUMMARY));
        openDrawerRow(hindiMain, R.string.KMS_SUMMARY);
        assertTrue(hindiMain.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof KmsSummary);
        // Switching to landscape and sending the new configuration to the application reproduces a
        // device turn; the Hindi locale must survive it.
        RuntimeEnvironment.setQualifiers("+land");
        // the system tells the application of the turn, as on a device
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(Resources.getSystem().getConfiguration()));
        assertEquals("hi", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void languageCodeOfTheLoginIsAppliedAndStored() throws Exception {
        MainActivity main = TestSupport.login("hindi", "hindi123");
        // The language code in this user's login reply is stored in the session and applied at
        // once.
        assertEquals("hi", new SessionHelper(main).getAppLanguage());
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("लॉग आउट HINDI", ((TextView) main.findViewById(R.id.txtLogout)).getText().toString());
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        // The same preferences file the app writes its session, keys and registration id to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spVTS", Context.MODE_PRIVATE);
    }

    /** The Login requests of this test's device (its push registration id), oldest first. */
    private static List<String> logins() {
        // Keeps only the requests that contain this test's registration id between pipes, so Login
        // requests recorded for other ids are left out; the order of StandIns.requests is kept.
        List<String> logins = new ArrayList<>();
        for (String login : StandIns.requests("Login")) {
            if (login.contains("|" + prefs().getString("regID", null) + "|")) logins.add(login);
        }
        return logins;
    }

    private static void imei() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** LoginActivity's form as a user fills and sends it. */
    private static LoginActivity logIn(String user, String password, boolean remember) {
        // Builds a fresh LoginActivity for each call and returns it, so a caller can inspect its
        // fields after the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** demo logs in; the change to demo's row is made at the stand-in before MainActivity starts its re-check timer. */
    private static MainActivity mainAfterChange(String key, String value) throws Exception {
        TestSupport.behindLicenceCheck();
        imei();
        logIn("demo", "demo123", false);
        // Waits until MainActivity's start is queued and changes the user's row before
        // TestSupport.started takes that start, so the change is in place when MainActivity's
        // re-check reads it.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        StandIns.setUser("demo", key, value);
        return TestSupport.started(MainActivity.class);
    }

    private static void openDrawerRow(MainActivity main, int label) throws Exception {
        TestSupport.openDrawer(main, label);
        // The condition is already true, so the wait ends as soon as idleUntil first checks it.
        TestSupport.idleUntil(() -> true);
    }

    private static void confirm(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idleUntil(() -> true);
    }
}
