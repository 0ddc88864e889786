/*
 * Two JUnit tests that act as runnable entry points rather than checks. Each starts a screen of
 * the app under Robolectric, drives it with values from system properties and prints what is
 * shown. Both rely on TestSupport to prepare the settings and to run the main looper and started
 * services. The print overloads walk the view tree depth first and write each visible text, then
 * any showing dialog and the latest toast.
 */
package com.taltator.flitrack.vts;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.main.Activation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here, with the stand-in servers up (see README):
 * {@code launcher} runs the launcher (Activation; -Dkey=... is typed and sent to the activation
 * server), {@code login} begins behind the licence check at LoginActivity and logs in as
 * -Duser / -Dpassword (default demo / demo123). Each prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launcher() throws Exception {
        TestSupport.behindLicenceCheck();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        print(activation);
        // Without -Dkey the test only prints the launcher screen and sends nothing.
        String key = System.getProperty("key");
        if (key != null) {
            ((EditText) activation.findViewById(R.id.edActivationKey)).setText(key);
            activation.findViewById(R.id.btnActive).performClick();
            // The reply comes back from a background request, so the looper is run until a toast
            // appears, or until idleUntil's 20 second limit.
            TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void login() throws Exception {
        Activity main = TestSupport.login(System.getProperty("user", "demo"), System.getProperty("password", "demo123"));
        // A condition that is already true makes idleUntil run the main looper once. The pause and
        // the second run give background work started by the dashboard time to post its results
        // before printing.
        TestSupport.idleUntil(() -> true);
        Thread.sleep(500);
        TestSupport.idleUntil(() -> true);
        print(main);
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(main.findViewById(R.id.layout_drawer));
        System.out.println("== drawer");
        print(main.findViewById(R.id.lvDrawer), "");
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // Only AppCompat screens with an action bar have a title to print.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        print(activity.findViewById(android.R.id.content), "");
        // Only the most recent dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or the hint in brackets when the field is empty: an empty field
            // with the hint User prints [User]. Buttons and edit fields are TextViews, so they
            // print too.
            String shown = text.getText().length() > 0 ? text.getText().toString() : (text.getHint() == null ? "" : "[" + text.getHint() + "]");
            if (!shown.isEmpty()) {
                // Line breaks are flattened, so Speed\n40 prints as Speed / 40.
                System.out.println(indent + shown.replace("\n", " / "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
