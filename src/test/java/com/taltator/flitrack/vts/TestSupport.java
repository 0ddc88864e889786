package com.taltator.flitrack.vts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/**
 * Starts the stand-in servers (stubs/server) and points the app at this machine: the IPADDRESS
 * setting in spVTS, and the JVM's http proxy for the activation server's host.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context behindLicenceCheck() {
        StandIns.start();
        StandIns.reset();
        System.setProperty("http.proxyHost", StandIns.HOST);
        System.setProperty("http.proxyPort", String.valueOf(StandIns.HTTP_PORT));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", StandIns.HOST).commit();
        return context;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
