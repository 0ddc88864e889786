/*
 * Drives push messages through the app's broadcast receiver and the notification inbox after
 * logging in as demo through TestSupport. The push helper sends a GCM receive broadcast carrying
 * the text in the Notification extra, then waits until the storing service releases its wake lock.
 * The tests then read DatabaseHelper's store, the notifications posted to the shadow
 * NotificationManager and the intents behind them. The inbox tests open it from the main menu and
 * read its rows as text plus icon name. They check live pushes, refresh, delete-all with its
 * confirm dialog, and where the Up button leads.
 */
package com.taltator.flitrack.vts.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SettingsJobsTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Push handling and the notification inbox, behind the login. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Targets this package by category and puts the text under the Notification extra; the
     * instance-id check adds a from extra to the same intent.
     */
    private static Intent gcm(Context context, String message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory(context.getPackageName());
        return intent.putExtra("Notification", message);
    }

    /** Delivers a GCM message to the app's receiver and waits until the service has stored it. */
    public static void push(Context context, String message) throws Exception {
        Intent intent = gcm(context, message);
        // The lock held before sending is remembered so the wait can tell the lock taken for this
        // message from one left by an earlier push.
        PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
        context.sendBroadcast(intent);
        // the service keeps the receiver's wake lock until it has stored the message; reading the store
        // meanwhile would close the database under its write
        TestSupport.idleUntil(() -> ShadowPowerManager.getLatestWakeLock() != before && !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pushIsStoredAndShownAndItsTapOpensTheInbox() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        push(main, "GJ01AB1234 Speeding 72 km/h");
        // selectRecord keys from "0" in arrival order, so the only message stored so far is under
        // "0".
        assertEquals("GJ01AB1234 Speeding 72 km/h", DatabaseHelper.getInstance(main).selectRecord().get("0"));
        // Waits again until the latest wake lock is released, so any lock taken after the store
        // has also ended before the posted notifications are read.
        TestSupport.idleUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("GJ01AB1234 Speeding 72 km/h", shadowOf(shown).getContentText());
        // The tap intent must open the Notification inbox activity and carry the same text under
        // msg.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Notification.class.getName(), tap.getComponent().getClassName());
        assertEquals("GJ01AB1234 Speeding 72 km/h", tap.getStringExtra("msg"));

        // a brand build's push shows that brand's icon
        SessionHelper.getInstance(main).setPackageName("com.taltator.spectrumes.vts");
        // The first notification stays posted, so the new one is found by its text rather than by
        // index.
        push(main, "GJ05EF9012 Ignition On");
        android.app.Notification brand = null;
        for (android.app.Notification each : shadowOf(manager).getAllNotifications()) {
            if ("GJ05EF9012 Ignition On".equals(shadowOf(each).getContentText())) brand = each;
        }
        // The package name set on the session is what switches the small icon to
        // R.mipmap.spectrume.
        assertEquals(R.mipmap.spectrume, brand.getSmallIcon().getResId());
    }

    @Test
    public void eachShownPushOpensTheInboxWithItsOwnMessage() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        push(main, "GJ01AB1234 Speeding 72 km/h");
        push(main, "GJ05EF9012 Ignition On");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two pushes give two posted notifications, so the second does not replace the first.
        assertEquals(2, shadowOf(manager).size());
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications()) {
            // Comparing text with msg for every notification catches PendingIntents that are equal
            // apart from their extras and so share one extra.
            assertEquals(shadowOf(shown).getContentText(), shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg"));
        }
    }

    @Test
    public void pushAfterLogoutIsOnlyStoredAndInstanceIdMessagesAreIgnored() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Logging out needs its confirm dialog's positive button before LoginActivity starts.
        main.findViewById(R.id.txtLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.started(LoginActivity.class);
        push(main, "GJ05EF9012 Ignition On");
        // After logout the message is still stored, but no notification is posted.
        assertEquals(0, shadowOf(manager).size());

        // Sent directly rather than through push(), so the main looper and the wake lock are
        // drained by hand below.
        Intent instanceId = gcm(main, "token refresh").putExtra("from", "google.com/iid");
        main.sendBroadcast(instanceId);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.idleUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        // Only the push sent after logout is in the store, so the instance-id message was not
        // stored.
        assertEquals(1, DatabaseHelper.getInstance(main).selectRecord().size());
    }

    /**
     * Renders each adapter row and joins its text and icon name as "text [icon]" lines, so one
     * string comparison checks order and icons together.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_notification)).getText()).append(" [")
                    .append(SettingsJobsTest.icon((ImageView) row.findViewById(R.id.notification_image))).append("]\n");
        }
        return rows.toString();
    }

    @Test
    public void inboxListsNewestFirstTakesLivePushesRefreshesAndDeletesAll() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        push(main, "GJ01AB1234 Speeding 72 km/h");
        // Inserted straight into the store, with no notification, so the inbox opens with three
        // rows in a known order.
        DatabaseHelper.getInstance(main).insertNotification("GJ05EF9012 Ignition On");
        DatabaseHelper.getInstance(main).insertNotification("GJ01CD5678 Power Disconnect");
        shadowOf(main).clickMenuItem(R.id.action_notification);
        Notification inbox = TestSupport.started(Notification.class);
        ListView list = inbox.findViewById(R.id.listView2);
        // Rows show newest first, each with the icon that SettingsJobsTest.icon reports for its
        // alert kind.
        assertEquals("GJ01CD5678 Power Disconnect [power_disconnect]\nGJ05EF9012 Ignition On [ignition]\n"
                + "GJ01AB1234 Speeding 72 km/h [speed_noti]\n", rows(list));

        // A push while the inbox is open is appended to the end of the live list; only onRefresh
        // rereads the store and puts it first.
        push(main, "GJ06NP1357 SOS pressed");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(rows(list).endsWith("GJ06NP1357 SOS pressed [sos]\n"));
        inbox.onRefresh();
        assertTrue(rows(list).startsWith("GJ06NP1357 SOS pressed [sos]\nGJ01CD5678 Power Disconnect"));

        shadowOf(inbox).clickMenuItem(R.id.action_notificationdelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnCancle).performClick();
        // Cancel keeps all four messages.
        assertEquals(4, DatabaseHelper.getInstance(main).selectRecord().size());
        shadowOf(inbox).clickMenuItem(R.id.action_notificationdelete);
        // OK deletes every message, closes the dialog and clears the list's adapter.
        confirm.findViewById(R.id.btnOk).performClick();
        assertFalse(confirm.isShowing());
        assertNull(list.getAdapter());
        assertEquals(0, DatabaseHelper.getInstance(main).selectRecord().size());

        inbox.onRefresh();
        // With an empty store, a refresh shows one placeholder row with the no_new_notification
        // text and the alert_notify icon.
        assertEquals(inbox.getString(R.string.no_new_notification) + " [alert_notify]\n", rows(list));
        shadowOf(inbox).clickMenuItem(R.id.action_notificationdelete);
        // Delete on an empty inbox only shows a toast with that same text.
        assertEquals(inbox.getString(R.string.no_new_notification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFromTheInboxOpensMainActivityWhenItIsGone() throws Exception {
        MainActivity main = TestSupport.login("demo", "demo123");
        shadowOf(main).clickMenuItem(R.id.action_notification);
        Notification inbox = TestSupport.started(Notification.class);
        shadowOf(inbox).clickMenuItem(android.R.id.home);
        // While MainActivity still exists, Up only finishes the inbox and starts nothing.
        assertTrue(inbox.isFinishing());
        assertNull(shadowOf(inbox).getNextStartedActivity());

        // the user left the app; a tapped notification opens the inbox
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The inbox is started the way a tapped notification starts it, with the msg extra.
        inbox = Robolectric.buildActivity(Notification.class, new Intent(main, Notification.class).putExtra("msg", "GJ06NP1357 SOS pressed")).setup().get();
        shadowOf(inbox).clickMenuItem(android.R.id.home);
        // With no main screen left, Up must start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }
}
