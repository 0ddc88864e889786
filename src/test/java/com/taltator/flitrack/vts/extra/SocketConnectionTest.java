/*
 * Checks that a pipe-separated command sent through SocketConnection comes back as the server's
 * reply string, and that a null comes back when nothing answers. It also checks that ServerUtility
 * delivers such a reply to an AsynkTaskCallBack. Each test gets its Context from
 * TestSupport.behindLicenceCheck.
 */
package com.taltator.flitrack.vts.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.taltator.flitrack.vts.TestSupport;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One command to the tracking server and its reply, as the screens send it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    @Test
    public void returnsTheServersReplyAsSent() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        String reply = new SocketConnection(context).EstablishConnection("Dashboard|2993|");

        // One character is dropped from each end before parsing, so a reply shaped as a
        // one-element array, [{...}], parses as the object inside.
        JSONObject counts = new JSONObject(reply.substring(1, reply.length() - 1));
        assertEquals("7", counts.getString("totalvehicle"));
    }

    @Test
    public void returnsNullWhenNoServerAnswers() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        // commit() writes the new address at once, so it is in place before the connection on the
        // next line is made.
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", "127.0.0.2").commit();

        assertNull(new SocketConnection(context).EstablishConnection("Dashboard|2993|"));
    }

    @Test
    public void serverUtilityHandsTheReplyToTheCallback() throws Exception {
        Context context = TestSupport.behindLicenceCheck();
        // A one-element array lets the anonymous callback hand the reply back, since a captured
        // local must be effectively final.
        final String[] result = new String[1];
        new ServerUtility(context, "GETVEHICLELIST|2993|", new AsynkTaskCallBack() {
            @Override
            public void onResult(String reply) {
                result[0] = reply;
            }
        }).execute();

        // execute() returns before the reply arrives, so the test idles until the callback has
        // filled the slot.
        TestSupport.idleUntil(() -> result[0] != null);
        assertEquals(7, new JSONArray(result[0]).length());
    }
}
