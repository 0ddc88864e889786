package com.taltator.flitrack.vts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.notification.DatabaseHelper;
import com.taltator.flitrack.vts.main.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIns;

/**
 * Starts the stand-in servers (stubs/server) and points the app at this machine: the IPADDRESS
 * setting in spVTS, and the JVM's http proxy for the activation server's host. Runs the app's
 * hand-offs (started activities and services) the way the system would.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context behindLicenceCheck() throws Exception {
        // the app's singletons would keep the previous test's settings and notification store
        forget(SessionHelper.class, "instance");
        forget(DatabaseHelper.class, "mdbh");
        StandIns.start();
        StandIns.reset();
        System.setProperty("http.proxyHost", StandIns.HOST);
        System.setProperty("http.proxyPort", String.valueOf(StandIns.HTTP_PORT));
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", StandIns.HOST).commit();
        return context;
    }

    private static void forget(Class<?> owner, String singleton) throws Exception {
        Field field = owner.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Logs in through LoginActivity's form and returns the MainActivity it opens. */
    public static MainActivity login(String user, String password) throws Exception {
        behindLicenceCheck();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return started(MainActivity.class);
    }

    /** The tracking server stops answering: the app's next request gets no reply (SocketConnection gives null). */
    public static void serverUnreachable(Context context) {
        context.getSharedPreferences("spVTS", Context.MODE_PRIVATE).edit().putString("IPADDRESS", "server.invalid").commit();
    }

    private static NetworkInfo network;

    /** The device's network goes away, or comes back as it was. */
    public static void network(Context context, boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** Clicks the drawer row with the given label, as a user would. */
    public static void openDrawer(MainActivity main, int label) {
        ListView drawer = main.findViewById(R.id.lvDrawer);
        int row = drawerRow(main, label);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    /** The position of the drawer row with the given label. */
    public static int drawerRow(MainActivity main, int label) {
        ListView drawer = main.findViewById(R.id.lvDrawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (main.getString(label).equals(drawer.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError("no drawer row " + main.getString(label));
    }

    /** Runs the hand-offs until the activity of the given class is started, and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(final Class<T> activityClass) throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent intent = app.getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(activityClass.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(activityClass, found[0]).setup().get();
    }

    /** Starts the services the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper and the started services until the condition holds (background work
     * posts its results to the main looper).
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
