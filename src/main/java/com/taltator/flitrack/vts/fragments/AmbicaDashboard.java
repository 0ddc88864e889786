/*
 * Shows vehicle counts by status plus the alert count, and opens a detail screen for any status
 * whose count is not zero. onCreateView reads the user id and client name from a SessionHelper,
 * binds the count views and six tiles, and applies the client logo through ChangeUi. onResume and
 * the options menu start GetDashboardDataTask with the user id; its result fills the string fields
 * such as sTotal, and setData copies them into the views. onClick checks the network and those
 * string fields, not the view text, before calling openDashboardDetail or starting the Alert
 * activity, so every tile reports no data until a reply has been parsed.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.main.Alert;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbicaDashboard extends Fragment implements View.OnClickListener {
    private TextView tvTotal;
    private TextView tvRunning;
    private TextView tvStop;
    private TextView tvIdle;
    private TextView tvInactive;
    private TextView tvNoData;
    private TextView tvAlert;

    private ProgressBar pb;
    private SocketConnection connection;
    private FragmentManager fragmentManager;
    /**
     * Reused by openDashboardDetail, which overwrites its "status" key on each call.
     */
    private Bundle bundle;
    private SessionHelper helper;

    /**
     * Last parsed counts, null until the first successful reply; onClick tests these rather than
     * the view text.
     */
    private String sTotal, sRunning, sStop, sInActive, sIdle, sAlert, sNoData, sUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ambica_dashboard, container, false);

        // The session is read once here; sUserId is what the menu refresh sends, while onResume
        // reads the id again from the helper.
        helper = new SessionHelper(getActivity());
        sUserId = helper.getUserId();
        connection = new SocketConnection(getActivity());
        bundle = new Bundle();

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }
        // Views and tile click listeners are bound even without a network, since onResume or the
        // refresh menu loads the counts once it is back.
        fragmentManager = getActivity().getSupportFragmentManager();
        // The client name selects the logo applied by ChangeUi.changeLogo at the end of
        // onCreateView.
        String sClientName = helper.getPackageName();

        pb = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        tvRunning = (TextView) rootView.findViewById(R.id.tv_running);
        tvIdle = (TextView) rootView.findViewById(R.id.tv_idle);
        tvStop = (TextView) rootView.findViewById(R.id.tv_stop);
        tvInactive = (TextView) rootView.findViewById(R.id.tv_inactive);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        tvAlert = (TextView) rootView.findViewById(R.id.tv_alert);

        rootView.findViewById(R.id.vg_total).setOnClickListener(this);
        rootView.findViewById(R.id.vg_moving).setOnClickListener(this);
        rootView.findViewById(R.id.vg_idle).setOnClickListener(this);
        rootView.findViewById(R.id.vg_stop).setOnClickListener(this);
        rootView.findViewById(R.id.vg_in_active).setOnClickListener(this);
        // No tile listener is registered for the no-data count.
        rootView.findViewById(R.id.vg_alert).setOnClickListener(this);

        ChangeUi.changeLogo(false, sClientName, null, null, getActivity());
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The whole switch depends on the network, so with no connection every tile opens the
        // internet dialog instead.
        if (InternetCheck.isNetworkAvailable(getActivity())) {
            switch (view.getId()) {
                case R.id.vg_total:
                    // isFieldOk rejects null, empty and "0": before the first reply sTotal is null
                    // and a snackbar appears, while a count of "5" opens DashboardDetail with
                    // status TOTAL.
                    if (isFieldOk(sTotal))
                        openDashboardDetail("TOTAL");
                    else
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    break;
                case R.id.vg_moving:
                    if (isFieldOk(sRunning))
                        openDashboardDetail("RUNNING");
                    else
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    break;
                case R.id.vg_idle:
                    if (isFieldOk(sIdle))
                        openDashboardDetail("IDLE");
                    else
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    break;
                case R.id.vg_stop:
                    if (isFieldOk(sStop))
                        openDashboardDetail("STOP");
                    else
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    break;
                case R.id.vg_in_active:
                    if (isFieldOk(sInActive))
                        openDashboardDetail("INACTIVE");
                    else
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    break;
                case R.id.vg_alert:
                    // Alert uses its own test: null or "0" blocks, but an empty string passes
                    // through to the Alert activity.
                    if (sAlert == null || sAlert.equals("0"))
                        Utils.makeSnackbar(view, getString(R.string.nodata_available));
                    else {
                        if (InternetCheck.isNetworkAvailable(getActivity())) {
                            Intent alert = new Intent(getActivity(), Alert.class);
                            startActivity(alert);
                        } else
                            InternetCheck.openInternetDialog(getActivity());
                    }
                    break;
            }
        } else {
            InternetCheck.openInternetDialog(getActivity());
        }
    }

    private void openDashboardDetail(String sStatus) {
        DashboardDetail dashboardDetail = new DashboardDetail();
        bundle.putString("status", sStatus);
        dashboardDetail.setArguments(bundle);
        // The back stack entry has no name; pressing back pops this detail and returns to the
        // dashboard, whose onResume then reloads the counts.
        fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Any menu item refreshes, using the user id captured in onCreateView.
            if (InternetCheck.isNetworkAvailable(getActivity()))
                new GetDashboardDataTask().execute(sUserId);
            else
                InternetCheck.openInternetDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isFieldOk(String sData) {
        return sData != null && !sData.equals("") && !sData.equals("0");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (InternetCheck.isNetworkAvailable(getActivity()))
                new GetDashboardDataTask().execute(helper.getUserId());
            else
                InternetCheck.openInternetDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only copies the fields into the views; it runs after all seven keys have parsed, so the
     * views change all at once or not at all.
     */
    private void setData() {
        tvTotal.setText(sTotal);
        tvRunning.setText(sRunning);
        tvStop.setText(sStop);
        tvIdle.setText(sIdle);
        tvInactive.setText(sInActive);
        tvNoData.setText(sNoData);
        tvAlert.setText(sAlert);
    }

    /**
     * Fetches the vehicle counts per status (total, running, stop, idle,
     * inactive, no data) and the alert count for the dashboard.
     */
    private class GetDashboardDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the user id passed to execute; the reply is whatever
            // EstablishConnection returns, and onPostExecute copes with null.
            String token = "Dashboard|" + params[0] + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.INVISIBLE);
            if (result != null && result.length() > 1) {
                // Logs the raw reply at error level under the tag JSON_DASHBOARD before it is
                // trimmed.
                Log.e("JSON_DASHBOARD", result);
                // Keeps only the inner JSON object by removing one character from each end. A
                // reply under two characters is skipped above, like a null one.
                result = result.substring(1, result.length() - 1);

                try {
                    // A missing key throws before setData runs, so fields already assigned hold
                    // the new values that onClick tests, while the views keep their old text until
                    // a later successful reply.
                    JSONObject object = new JSONObject(result);
                    sRunning = object.getString("runningvehicle");
                    sStop = object.getString("stopvehicle");
                    sInActive = object.getString("inactivevehicle");
                    sIdle = object.getString("idlevehicle");
                    sTotal = object.getString("totalvehicle");
                    sAlert = object.getString("alert");
                    sNoData = object.getString("nodatavehicle");
                    setData();
                } catch (JSONException jsonEx) {
                    jsonEx.printStackTrace();
                }
            }
        }
    }
}
