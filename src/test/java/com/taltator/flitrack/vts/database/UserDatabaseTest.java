/*
 * Checks that UserDatabase keeps one saved login per user name. Each test builds its own database
 * on the Robolectric application, and its row counts assume the store holds only that test's
 * inserts.
 */
package com.taltator.flitrack.vts.database;

import static org.junit.Assert.assertEquals;

import com.taltator.flitrack.vts.models.AutoCorrectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private final UserDatabase db = new UserDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void savingTheSameUserNameAgainKeepsOneRowWithTheNewPassword() {
        db.insertUserloginData("ravi", "old");
        // A second save for the same name replaces the password instead of adding a row.
        db.insertUserloginData("ravi", "new");

        ArrayList<AutoCorrectItem> logins = db.getUserLoginData();
        assertEquals(1, logins.size());
        assertEquals("new", logins.get(0).getPassword());
    }

    @Test
    public void differentUserNamesGetTheirOwnRows() {
        db.insertUserloginData("ravi", "a");
        db.insertUserloginData("mona", "b");

        assertEquals(2, db.getUserLoginData().size());
    }
}
