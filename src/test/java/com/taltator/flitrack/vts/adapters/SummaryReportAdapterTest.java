/*
 * Checks TravelSummaryAdapter's search over vehicle numbers: filtering, restoring everything on
 * empty text, highlighting the matched part, and clearing. JUnit builds a new instance for each
 * test, so each test starts with three items and a fresh adapter over the list the test keeps.
 */
package com.taltator.flitrack.vts.adapters;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.models.TravelSummaryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The search of the travel and stoppage summaries (shared by TravelSummaryAdapter and
 * StopReportAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryReportAdapterTest {

    /**
     * The list handed to the adapter; the test keeps it to check what clear does to it.
     */
    private final ArrayList<TravelSummaryItem> list = new ArrayList<>();
    private final TravelSummaryAdapter adapter;

    public SummaryReportAdapterTest() {
        list.add(item(1, "GJ01AB1234"));
        list.add(item(2, "MH02CD5678"));
        list.add(item(3, "GJ05AB0001"));
        adapter = new TravelSummaryAdapter(RuntimeEnvironment.getApplication(), list);
    }

    private static TravelSummaryItem item(int id, String vehicle) {
        // Only the id and the vehicle number vary; the other fields are fixed.
        return new TravelSummaryItem(id, "Acme", vehicle, "10", "01:00", "00:10", "00:20", "00:00", "30", "60", "0", "Car");
    }

    @Test
    public void filterShowsMatchingVehicleNumbersAndEmptyTextRestoresAll() {
        // Lower-case ab matches the AB in GJ01AB1234 and GJ05AB0001 but nothing in MH02CD5678, so
        // two rows remain.
        adapter.filter("ab");
        assertEquals(2, adapter.getCount());
        // Matches keep list order, so the second row is the item with id 3.
        assertEquals(3, adapter.getItem(1).getVehicleId());

        adapter.filter("");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void highlightsTheMatchInTheVehicleNumber() {
        adapter.filter("ab");
        TextView tvVehicle = (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.tv_vehicle);

        Spanned text = (Spanned) tvVehicle.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // AB sits at indexes 4 and 5 of GJ01AB1234, so the span runs from 4 to an exclusive end of
        // 6.
        assertEquals(4, text.getSpanStart(span));
        assertEquals(6, text.getSpanEnd(span));
    }

    @Test
    public void clearEmptiesTheRowsAndTheSearchSource() {
        adapter.clear();
        // Empty text restores the full search source. Getting 0 here shows that clear emptied that
        // source, not only the rows shown.
        adapter.filter("");
        assertEquals(0, adapter.getCount());
        assertEquals(0, list.size());
    }
}
