/*
 * Drives the drawer screens of MainActivity through Robolectric: each test logs in with
 * TestSupport.login, or weaponLogin for the weapon build, opens a screen with openList, then acts
 * on its views and checks what they show. Lists and activities fill in asynchronously, so checks
 * wait through TestSupport.idleUntil with a condition instead of asserting at once. openTicket
 * starts a ChatActivity from a ticket row. returnTo replays pause and resume on MainActivity after
 * the screen above it finishes. row reads a row's text views as one " | "-joined string.
 * Constraints.URL_PRIVACY_POLICY is static state: each instance saves it and puts it back after
 * every test.
 */
package com.taltator.flitrack.vts.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.MyDebug;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PrivacyPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens of MainActivity's drawer: support tickets and their chat, the
 * app's own log, the weapon build's RFID report and the privacy policy page.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    /**
     * JUnit builds a fresh instance for each test method, so this holds the static's value as it
     * stood before that test ran.
     */
    private final String privacyPolicy = Constraints.URL_PRIVACY_POLICY;

    @After
    public void restorePrivacyPolicy() {
        // A login can set this static, as the privacy policy test expects, so putting the saved
        // value back keeps that change out of the tests that run after it.
        Constraints.URL_PRIVACY_POLICY = privacyPolicy;
    }

    @Test
    public void supportListsTheUsersTicketsAndATapOpensItsChat() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ListView tickets = openList(main, R.string.SUPPORT, R.id.lv_report);
        // The tickets arrive after the list is shown, so the count is polled until both rows are
        // there.
        TestSupport.idleUntil(() -> tickets.getCount() == 2);
        // row joins the named views' text in the order given, so this reads the subject, status
        // and updater of the second ticket.
        assertEquals("Add a new driver number | Close | support", row(tickets, 1, R.id.tv_subject, R.id.tv_status, R.id.tv_updated_by));
        assertTrue(row(tickets, 1, R.id.tv_date_time).endsWith(" 12:45:00"));

        // openTicket waits for the first row, clicks it and returns the ChatActivity that click
        // starts, whose title is that ticket's subject.
        ChatActivity chat = openTicket(main, tickets, 0);
        assertEquals("Vehicle GJ01AB1234 not updating", chat.getSupportActionBar().getTitle());
        ListView messages = chat.findViewById(R.id.msgview);
        TestSupport.idleUntil(() -> messages.getCount() == 2);
        assertEquals("demo | GJ01AB1234 stopped updating at 10 am.", row(messages, 0, R.id.tv_updated_by, R.id.tv_message));
        assertEquals("support | We are checking the device, please keep the ignition on.",
                row(messages, 1, R.id.tv_updated_by, R.id.tv_message));
    }

    @Test
    public void aSentMessageClosesTheChatAndShowsInTheListAndOnReopening() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ListView tickets = openList(main, R.string.SUPPORT, R.id.lv_report);
        ChatActivity chat = openTicket(main, tickets, 0);
        ((EditText) chat.findViewById(R.id.edMessage)).setText("Still not updating today.");
        // A send that goes through finishes the chat, so waiting for isFinishing is the sign the
        // message was taken.
        chat.findViewById(R.id.btnSendMessage).performClick();
        TestSupport.idleUntil(chat::isFinishing);

        // Replaying pause and resume on main lets it reload the list; the first row's updater
        // changing to "demo" shows the new message reached it.
        returnTo(main);
        TestSupport.idleUntil(() -> row(tickets, 0, R.id.tv_updated_by).equals("demo"));
        ListView messages = openTicket(main, tickets, 0).findViewById(R.id.msgview);
        // Reopened, the ticket holds the two earlier messages plus the new one, which comes last
        // at position 2.
        TestSupport.idleUntil(() -> messages.getCount() == 3);
        assertEquals("demo | Still not updating today.", row(messages, 2, R.id.tv_updated_by, R.id.tv_message));
    }

    @Test
    public void aBlankMessageIsRefused() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ChatActivity chat = openTicket(main, openList(main, R.string.SUPPORT, R.id.lv_report), 0);
        ((EditText) chat.findViewById(R.id.edMessage)).setText("   ");
        // The text is only spaces, which must count as blank: a toast appears and the chat stays
        // open.
        chat.findViewById(R.id.btnSendMessage).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(chat.getString(R.string.please_input_some_text), ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aMessageTheServerDidNotTakeIsKeptAndSaidSo() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ChatActivity chat = openTicket(main, openList(main, R.string.SUPPORT, R.id.lv_report), 0);
        // the server stops answering (SocketConnection gives null)
        TestSupport.serverUnreachable(chat);
        EditText message = chat.findViewById(R.id.edMessage);
        message.setText("Still not updating today.");
        chat.findViewById(R.id.btnSendMessage).performClick();
        // On a send the server did not take, the test expects this toast, the typed text left in
        // the box and the chat still open.
        TestSupport.idleUntil(() -> chat.getString(R.string.task_not_submitted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Still not updating today.", message.getText().toString());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void theSwitchClosesAnOpenTicketAndReopensAClosedOne() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        ListView tickets = openList(main, R.string.SUPPORT, R.id.lv_report);
        // Ticket 0 starts open (switch checked) and ticket 1 closed, which the assertion states as
        // i == 0; each pass flips the switch and waits for the chat to close.
        for (int i = 0; i < 2; i++) {
            ChatActivity chat = openTicket(main, tickets, i);
            SwitchCompat open = (SwitchCompat) ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu()
                    .findItem(R.id.swDeactivatechat).getActionView();
            assertEquals(i == 0, open.isChecked());
            open.setChecked(!open.isChecked());
            TestSupport.idleUntil(chat::isFinishing);
            returnTo(main);
        }
        // After both flips the statuses have swapped: the first row reads Close and the second
        // Open.
        TestSupport.idleUntil(() -> row(tickets, 0, R.id.tv_status).equals("Close"));
        TestSupport.idleUntil(() -> row(tickets, 1, R.id.tv_status).equals("Open"));
    }

    @Test
    public void systemLogShowsTheAppsLogNewestFirst() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        // A push with the c2dm RECEIVE action and a Notification extra; the app logs it, so the
        // log grows from the login entry alone to two entries.
        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Notification", "Speeding GJ01AB1234"));
        TestSupport.idleUntil(() -> MyDebug.readLog().size() == 2);
        ListView log = openList(main, R.string.SYSTEM_LOG, R.id.lv_report);
        assertEquals(2, log.getCount());
        // Newest first: the notification sits at position 0 and the login entry, written earlier,
        // at position 1.
        assertTrue(log.getItemAtPosition(0).toString().endsWith(" Speeding GJ01AB1234"));
        assertTrue(log.getItemAtPosition(1).toString().endsWith(" User Id : 2993  IMEI_NUMBER : null"));
    }

    @Test
    public void anEmptyLogAndNoTicketsShowNoData() throws Exception {
        // The test expects this user to have no support tickets.
        MainActivity main = TestSupport.login("unit", "unit123");
        // Removing the log file leaves the log empty; assertTrue also fails the test if there was
        // no file to delete.
        assertTrue(MyDebug.getLogFile().delete());
        ListView log = openList(main, R.string.SYSTEM_LOG, R.id.lv_report);
        assertEquals(0, log.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());

        openList(main, R.string.SUPPORT, R.id.lv_report);
        // The ticket list loads asynchronously, so the no-data text is waited for rather than
        // checked at once.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.SUPPORT), main.getSupportActionBar().getTitle());
    }

    @Test
    public void noRfidRowsShowNoData() throws Exception {
        // Logging in as the weapon build makes the RFID report entry used below available in the
        // drawer.
        MainActivity main = weaponLogin("driver", "driver123");
        RecyclerView rows = openList(main, R.string.RF_ID_REPORT, R.id.rv_rfid_report);
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void rfidReportShowsTheUnitsRows() throws Exception {
        MainActivity main = weaponLogin("unit", "unit123");
        RecyclerView rows = openList(main, R.string.RF_ID_REPORT, R.id.rv_rfid_report);
        // getChildCount counts the row views laid out in the RecyclerView, not adapter items, so
        // this waits for three rows on screen.
        TestSupport.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("RF00013 | Rifal(R-11) | Branch : North Armoury | Company : Unit Armoury",
                row(rows.getChildAt(1), R.id.tv_rf_id, R.id.tv_weapon_type, R.id.tv_branch, R.id.tv_company));
        TextView date = rows.getChildAt(2).findViewById(R.id.tv_date_time);
        // Text and hint are joined before matching; the pattern takes any two-digit day and month
        // and four-digit year, with the time fixed at 09:50:00.
        assertTrue((date.getText() + "" + date.getHint()).matches("\\d\\d-\\d\\d-\\d{4} 09:50:00"));
    }

    @Test
    public void privacyPolicyLoadsTheAddressTheLoginReplySet() throws Exception {
        MainActivity main = TestSupport.login("driver", "driver123");
        // A list id of 0 makes openList wait for nothing and return null; the page is checked on
        // the separate PrivacyPolicy activity instead.
        openList(main, R.string.PRIVACY_POLICY, 0);
        PrivacyPolicy policy = TestSupport.started(PrivacyPolicy.class);
        assertEquals("https://fleet-owner.example/privacy.html",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** LoginActivity of the weapon build (stored packageName), logged in; the MainActivity it opens. */
    private static MainActivity weaponLogin(String user, String password) throws Exception {
        TestSupport.behindLicenceCheck();
        // setup() takes the activity through create, start and resume before any field is filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // packageName is written after the activity starts but before the login click, so the
        // login sees the weapon build's name; commit() stores it before returning.
        RuntimeEnvironment.getApplication().getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit()
                .putString("packageName", "com.taltator.weapon.vts").commit();
        ((EditText) login.findViewById(R.id.edUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return TestSupport.started(MainActivity.class);
    }

    /** Clicks the drawer row with the label and returns the list view it shows (id 0: none). */
    private static <T extends View> T openList(MainActivity main, int label, int listId) throws Exception {
        TestSupport.openDrawer(main, label);
        // The list view exists only once the screen for the label is shown, so its id is polled;
        // id 0 skips the wait.
        TestSupport.idleUntil(() -> listId == 0 || main.findViewById(listId) != null);
        // The generic return lets callers take a ListView or a RecyclerView without a cast; a
        // mismatched type fails with ClassCastException at the caller.
        return listId == 0 ? null : main.findViewById(listId);
    }

    private static ChatActivity openTicket(MainActivity main, ListView tickets, int pos) throws Exception {
        // The tickets load after the list appears, so the row at pos must exist before it can be
        // clicked.
        TestSupport.idleUntil(() -> tickets.getCount() > pos);
        // performItemClick needs a row view: getView with a null convertView builds a fresh one,
        // and pos doubles as the item id.
        tickets.performItemClick(tickets.getAdapter().getView(pos, null, tickets), pos, pos);
        return TestSupport.started(ChatActivity.class);
    }

    /** Back on MainActivity after the screen on top of it finished. */
    private static void returnTo(MainActivity main) {
        // Pausing and then resuming main by hand runs what main does on resume, which the tests
        // rely on to refresh the ticket list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    private static String row(ListView list, int pos, int... ids) {
        // The row is built fresh from the adapter, so it reflects the current data even for a row
        // not on screen.
        return row(list.getAdapter().getView(pos, null, list), ids);
    }

    private static String row(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // The separator goes in front of every value but the first, so ids whose texts are "x"
            // and "y" give "x | y"; an id that finds no TextView throws.
            text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
