/*
 * Checks for a connected network and tells the user when there is none. A caller tests
 * isNetworkAvailable and calls openInternetDialog when it returns false. Neither method keeps
 * state between calls.
 */
package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.taltator.flitrack.vts.R;

public class InternetCheck {

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false, rather than a
        // NullPointerException.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no connection: a dialog that offers the settings on an activity,
     * a toast on any other context.
     */
    public static void openInternetDialog(final Context mContext) {
        // AlertDialog needs an activity to show its window, so any other context gets a toast
        // instead.
        if (!(mContext instanceof Activity)) {
            Utils.makeToast(mContext, mContext.getString(R.string.please_turn_on_internet));
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.no_internet))
                .setMessage(mContext.getString(R.string.please_turn_on_internet))
                .setPositiveButton(mContext.getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings. Nothing here checks the connection
                        // again when the user returns.
                        mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.ok), null)
                .show();
    }
}
