/*
 * Checks the notification store on Robolectric's application context: messages written with
 * insertNotification come back from selectRecord as a Hashtable keyed by position, and
 * deleteRecord empties it.
 */
package com.taltator.flitrack.vts.notification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * JUnit builds the class anew for each test, so each test gets its own helper on the
     * application Robolectric sets up for that test.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void listsStoredMessagesKeyedFromZeroInArrivalOrder() {
        db.insertNotification("first");
        db.insertNotification("second");

        Hashtable<String, String> messages = db.selectRecord();
        // Keys are "0", "1" and so on in insert order, so the second insert is looked up under
        // "1".
        assertEquals(2, messages.size());
        assertEquals("first", messages.get("0"));
        assertEquals("second", messages.get("1"));
    }

    @Test
    public void deleteRecordRemovesEveryMessage() {
        db.insertNotification("first");
        db.insertNotification("second");

        db.deleteRecord();
        assertEquals(0, db.selectRecord().size());
    }
}
