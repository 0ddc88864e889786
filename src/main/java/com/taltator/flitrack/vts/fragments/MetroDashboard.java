/*
 * Shows a dashboard of vehicle counts by status and opens a detail list for a tapped status.
 * onCreateView binds the six count labels and six tiles and makes the fragment their click
 * handler. onResume starts getDashboardDataTask when the network is up; it sends a
 * "Dashboard|<user id>|" request off the main thread and writes the parsed counts into the labels.
 * onClick then reads those labels back: a status tile opens DashboardDetail only while its count
 * is neither empty nor "0", so the counts on screen decide whether a tile can navigate.
 */
package com.taltator.flitrack.vts.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MetroDashboard extends Fragment implements View.OnClickListener {

    /**
     * Taken from the host activity in onCreateView; onClick uses it to swap the detail screen into
     * R.id.frame_container.
     */
    private FragmentManager fragmentManager;
    private SocketConnection connection;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View mView = layoutInflater.inflate(R.layout.matro_dashaboard, viewGroup, false);
        // A new connection is made each time the view is created; doInBackground sends the
        // dashboard request through it.
        connection = new SocketConnection(getActivity());
        ActionBar actionBar;
        if (getActivity() != null) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }
        fragmentManager = getActivity().getSupportFragmentManager();

        // These labels also hold state: onClick decides whether a tile may open by reading their
        // text.
        tvTotal = (TextView) mView.findViewById(R.id.tvTotal);
        pbDashboard = (ProgressBar) mView.findViewById(R.id.pbDashboard);
        tvRunning = (TextView) mView.findViewById(R.id.tvRunning);
        tvInactive = (TextView) mView.findViewById(R.id.tvInactive);
        tvStop = (TextView) mView.findViewById(R.id.tvStop);
        tvIdle = (TextView) mView.findViewById(R.id.tvIdle);
        tvNoData = (TextView) mView.findViewById(R.id.tvNoData);
        mView.findViewById(R.id.vgTotal).setOnClickListener(this);
        mView.findViewById(R.id.vgRunning).setOnClickListener(this);
        mView.findViewById(R.id.vgStop).setOnClickListener(this);
        mView.findViewById(R.id.vgInactive).setOnClickListener(this);
        mView.findViewById(R.id.vgIdle).setOnClickListener(this);
        mView.findViewById(R.id.vgNoData).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts update when returning from the detail screen;
        // offline, the labels keep their previous text and no progress bar is shown.
        if (InternetCheck.isNetworkAvailable(getActivity()))
            new getDashboardDataTask().execute();
    }

    private TextView tvTotal, tvInactive, tvIdle, tvNoData, tvStop, tvRunning;
    private ProgressBar pbDashboard;

    @Override
    public void onClick(View v) {
        // A fresh DashboardDetail is made for each click, but only the branches that navigate use
        // it.
        Fragment dashboardDetail = new DashboardDetail();
        switch (v.getId()) {
            case R.id.vgTotal:
                // Total opens whatever its count is, unlike the status tiles below.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, dashboardDetail)
                        .addToBackStack("11").commit();
                // commit only schedules the transaction, so the arguments set here are in place
                // before the detail fragment is attached; "status" tells it which tile was tapped.
                Bundle b = new Bundle();
                b.putString("status", "TOTAL");
                dashboardDetail.setArguments(b);
                break;

            case R.id.vgRunning:
                // Example: a label reading "3" opens the RUNNING list, while "" (never loaded) or
                // "0" shows the no-data snackbar instead.
                if (!tvRunning.getText().toString().equals("") && !tvRunning.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, dashboardDetail)
                            .addToBackStack("11").commit();
                    Bundle brunning = new Bundle();
                    brunning.putString("status", "RUNNING");
                    dashboardDetail.setArguments(brunning);

                } else
                    Utils.makeSnackbar(v, getString(R.string.nodata_available));
                break;

            case R.id.vgStop:
                if (!tvStop.getText().toString().equals("") && !tvStop.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, dashboardDetail)
                            .addToBackStack("14").commit();
                    Bundle bStop = new Bundle();
                    bStop.putString("status", "STOP");
                    dashboardDetail.setArguments(bStop);
                } else
                    Utils.makeSnackbar(v, getString(R.string.nodata_available));

                break;
            case R.id.vgIdle:
                if (!tvIdle.getText().toString().equals("") && !tvIdle.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, dashboardDetail)
                            .addToBackStack("11").commit();
                    Bundle bIdle = new Bundle();
                    bIdle.putString("status", "IDLE");
                    dashboardDetail.setArguments(bIdle);

                } else
                    Utils.makeSnackbar(v, getString(R.string.nodata_available));

                break;
            case R.id.vgInactive:
                if (!tvInactive.getText().toString().equals("") && !tvInactive.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, dashboardDetail)
                            .addToBackStack("12").commit();
                    Bundle bInactive = new Bundle();
                    bInactive.putString("status", "INACTIVE");
                    dashboardDetail.setArguments(bInactive);

                } else
                    Utils.makeSnackbar(v, getString(R.string.nodata_available));

                break;
            // This tile never navigates; it only reports that no data is available.
            case R.id.vgNoData:
                Utils.makeSnackbar(v, getString(R.string.no_data));
                break;
        }
    }

    /**
     * Its type parameters are unused inputs (execute takes none), unused progress values and the
     * raw response string.
     */
    class getDashboardDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Pipe-separated request: command name, user id, then a trailing separator.
            String token = "Dashboard|" + SessionHelper.getInstance(getActivity()).getUserId() + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before any checks so the spinner stops even for a null, short or unparsable
            // reply.
            pbDashboard.setVisibility(View.INVISIBLE);
            // The length check keeps the substring bounds valid; a two-character reply becomes "",
            // which fails to parse and leaves the labels unchanged.
            if (s != null && s.length() > 1) {
                // the response is wrapped in one extra character on each side
                s = s.substring(1, s.length() - 1);
                try {
                    // getString also accepts numeric JSON values and returns their text, so counts
                    // may arrive as numbers or strings; a missing key throws, and labels already
                    // set keep their new values.
                    JSONObject object = new JSONObject(s);
                    tvTotal.setText(object.getString("totalvehicle"));
                    tvRunning.setText(object.getString("runningvehicle"));
                    tvStop.setText(object.getString("stopvehicle"));
                    tvIdle.setText(object.getString("idlevehicle"));
                    tvInactive.setText(object.getString("inactivevehicle"));
                    tvNoData.setText(object.getString("nodatavehicle"));
                } catch (JSONException e) {
                    // Parse failures are only logged, and the counts stay as they were.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and hidden again in onPostExecute.
            pbDashboard.setVisibility(View.VISIBLE);
        }
    }
}
