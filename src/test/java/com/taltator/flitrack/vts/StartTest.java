/*
 * Runs the whole start chain in one test: a licence key refused at the launcher, then a login
 * whose dashboard fills from the server. Each wait goes through TestSupport.idleUntil, so a state
 * that never arrives fails as a timeout rather than as an assertion message.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start chain: the launcher's key is refused by the activation (licence) server; behind that
 * check, LoginActivity logs in and MainActivity shows the dashboard with the server's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRefusesTheKeyAndLoginOpensTheDashboard() throws Exception {
        TestSupport.behindLicenceCheck();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText("ABC-123");
        activation.findViewById(R.id.btnActive).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activation.getString(R.string.invalid_activation_key), ShadowToast.getTextOfLatestToast());
        // A refused key leaves the launcher open instead of moving on.
        assertFalse(activation.isFinishing());

        // login repeats the setup itself, so this half does not depend on the launcher steps.
        MainActivity main = TestSupport.login("demo", "demo123");
        TextView total = main.findViewById(R.id.txtTotal);
        // The total is filled in after the server replies, so the test waits for text starting
        // with 7 instead of reading it at once.
        TestSupport.idleUntil(() -> total.getText().toString().startsWith("7"));
    }
}
