/*
 * Checks the login suggestion filter of AutoCompleteTextAdapter against three saved logins.
 * Android's Filter works off the main thread and publishes its results on the main looper, so the
 * test sleeps and runs the looper until the completion listener fires.
 */
package com.taltator.flitrack.vts.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltator.flitrack.vts.models.AutoCorrectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteTextAdapterTest {

    @Test
    public void suggestsSavedLoginsWhoseUserNameStartsWithTheTypedText() throws Exception {
        AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(RuntimeEnvironment.getApplication());
        // badmin contains ad but not at the start, and Adam differs in case. Together they show
        // the match is a case-insensitive prefix match, not a contains or case-sensitive one.
        adapter.addSearchData(new ArrayList<>(Arrays.asList(new AutoCorrectItem("1", "admin", "p1"),
                new AutoCorrectItem("2", "badmin", "p2"), new AutoCorrectItem("3", "Adam", "p3"))));

        final boolean[] done = {false};
        adapter.getFilter().filter("AD", count -> done[0] = true);
        // Up to 500 rounds of 10 ms, about five seconds. The assertions run even if the listener
        // never fired.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, adapter.getCount());
        // Matches keep the order of the saved list.
        assertEquals("admin", ((AutoCorrectItem) adapter.getItem(0)).getUserName());
        assertEquals("Adam", ((AutoCorrectItem) adapter.getItem(1)).getUserName());
    }
}
