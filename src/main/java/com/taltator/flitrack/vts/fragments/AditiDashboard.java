/*
 * Shows a dashboard of vehicle counts by status and opens a detail screen for a chosen status.
 * onCreateView inflates the layout, binds seven count views, makes this fragment the click
 * listener of seven tiles, and paints coloured backgrounds. onResume and the options menu each
 * start a background task that sends a "Dashboard|<user id>|" request over the socket connection
 * and writes the parsed counts into the views. onClick reads those displayed counts to decide
 * whether a tile opens DashboardDetail with a status argument, shows a snackbar or starts the
 * Alert activity. The connection and fragment manager set in onCreateView are shared with the task
 * and the click handler, so both rely on onCreateView having run first.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.main.Alert;

import org.json.JSONException;
import org.json.JSONObject;

public class AditiDashboard extends Fragment implements View.OnClickListener {
    /**
     * Count views filled by the dashboard task; onClick reads their text back as the only record
     * of the last counts received.
     */
    private TextView tvTotal, tvRunning, tvInactive, tvStop, tvIdle, tvNoData, tvAlert;

    /**
     * Created in onCreateView and used by the background task to send the dashboard request.
     */
    private SocketConnection connection;
    private FragmentManager fragmentManager;
    private ProgressBar pbDashboard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.aditi_dashboard, container, false);

        connection = new SocketConnection(getActivity());
        // The activity's fragment manager, used by onClick to swap a detail fragment into
        // frame_container.
        fragmentManager = getActivity().getSupportFragmentManager();

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }

        tvTotal = (TextView) mView.findViewById(R.id.tvTotal);
        pbDashboard = (ProgressBar) mView.findViewById(R.id.pbDashboard);
        tvRunning = (TextView) mView.findViewById(R.id.tvRunning);
        tvInactive = (TextView) mView.findViewById(R.id.tvInactive);
        tvStop = (TextView) mView.findViewById(R.id.tvStop);
        tvIdle = (TextView) mView.findViewById(R.id.tvIdle);
        tvNoData = (TextView) mView.findViewById(R.id.tvNoData);
        tvAlert = (TextView) mView.findViewById(R.id.tvAlert);

        mView.findViewById(R.id.vgTotal).setOnClickListener(this);
        mView.findViewById(R.id.vgRunning).setOnClickListener(this);
        mView.findViewById(R.id.vgStop).setOnClickListener(this);
        mView.findViewById(R.id.vgInactive).setOnClickListener(this);
        mView.findViewById(R.id.vgIdle).setOnClickListener(this);
        mView.findViewById(R.id.vgNoData).setOnClickListener(this);
        mView.findViewById(R.id.vgAlert).setOnClickListener(this);

        // Each count circle gets its own colour resource; tvAlert gets none here because its
        // container vgAlert gets a rounded rectangle instead.
        setBackground(tvRunning, ActivityCompat.getColor(getActivity(), R.color.cMoving));
        setBackground(tvStop, ActivityCompat.getColor(getActivity(), R.color.cStop));
        setBackground(tvIdle, ActivityCompat.getColor(getActivity(), R.color.cIdle));
        setBackground(tvInactive, ActivityCompat.getColor(getActivity(), R.color.cInActive));
        setBackground(tvNoData, ActivityCompat.getColor(getActivity(), R.color.cNoData));
        setBackground(tvTotal, ActivityCompat.getColor(getActivity(), R.color.cTotal));
        LinearLayout vgAlert = (LinearLayout) mView.findViewById(R.id.vgAlert);
        setAlertBackground(vgAlert);

        return mView;
    }

    /**
     * Builds a fresh oval drawable on every call, so each view owns its shape and changing one
     * view's colour never affects another.
     */
    private void setBackground(View view, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        view.setBackground(shape);
    }

    private void setAlertBackground(View view) {
        GradientDrawable shape = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, so 8 is not scaled by screen density.
        shape.setCornerRadius(8);
        shape.setColor(ActivityCompat.getColor(getActivity(), R.color.cAlert));
        view.setBackground(shape);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment becomes visible, including on return from
        // DashboardDetail through the back stack; with no network it does nothing, unlike the menu
        // path, which opens the internet dialog.
        if (InternetCheck.isNetworkAvailable(getActivity()))
            new getDashboardDataTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Item ids are not checked, so any menu item triggers a refresh; the super result is
            // still returned.
            if (InternetCheck.isNetworkAvailable(getActivity()))
                new getDashboardDataTask().execute();
            else
                InternetCheck.openInternetDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A new detail fragment is created on every click, but only the branches that commit a
        // transaction show it.
        DashboardDetail dashboardDetail = new DashboardDetail();
        switch (v.getId()) {
            // Total opens the detail screen without checking its count, unlike the other status
            // tiles.
            case R.id.vgTotal:
                // Arguments are set after commit() is called; this relies on commit only
                // scheduling the transaction, so the fragment is not yet attached when
                // setArguments runs.
                fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                Bundle b = new Bundle();
                b.putString("status", "TOTAL");
                dashboardDetail.setArguments(b);
                break;
            case R.id.vgRunning:
                // Empty text (no reply yet) or "0" means there is nothing to list, so a snackbar
                // is shown instead; a running count of "3" opens DashboardDetail with status
                // RUNNING.
                if (tvRunning.getText().toString().equals("") || tvRunning.getText().toString().equals("0")) {
                    Snackbar.make(v, getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                    Bundle brunning = new Bundle();
                    brunning.putString("status", "RUNNING");
                    dashboardDetail.setArguments(brunning);
                }
                break;
            case R.id.vgStop:
                if (tvStop.getText().toString().equals("") || tvStop.getText().toString().equals("0")) {
                    Snackbar.make(v, getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("14").commit();
                    Bundle bStop = new Bundle();
                    bStop.putString("status", "STOP");
                    dashboardDetail.setArguments(bStop);
                }
                break;
            case R.id.vgIdle:
                if (tvIdle.getText().toString().equals("") || tvIdle.getText().toString().equals("0")) {
                    Snackbar.make(v, getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                    Bundle bIdle = new Bundle();
                    bIdle.putString("status", "IDLE");
                    dashboardDetail.setArguments(bIdle);
                }
                break;
            case R.id.vgInactive:
                if (tvInactive.getText().toString().equals("") || tvInactive.getText().toString().equals("0")) {
                    Snackbar.make(v, getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("12").commit();
                    Bundle bInactive = new Bundle();
                    bInactive.putString("status", "INACTIVE");
                    dashboardDetail.setArguments(bInactive);
                }
                break;
            case R.id.vgNoData:
                // The no-data tile only shows a fixed snackbar and never opens a detail screen.
                Snackbar.make(v, "NODATA", Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.vgAlert:
                // Only a trimmed "0" blocks, so empty text (no reply yet) still goes on to the
                // network check and can open the Alert activity.
                if (tvAlert.getText().toString().trim().equals("0"))
                    Snackbar.make(v, getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                else {
                    if (InternetCheck.isNetworkAvailable(getActivity()))
                        startActivity(new Intent(getActivity(), Alert.class));
                    else
                        InternetCheck.openInternetDialog(getActivity());
                }
                break;
        }
    }

    /**
     * Runs the dashboard request off the main thread; the progress bar is shown before the request
     * and hidden afterwards, whatever the reply.
     */
    private class getDashboardDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The token is "Dashboard|" + user id + "|", so user 42 gives "Dashboard|42|"; the
            // session is read on the background thread through getActivity().
            String token = "Dashboard|" + SessionHelper.getInstance(getActivity()).getUserId() + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbDashboard.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pbDashboard.setVisibility(View.INVISIBLE);
            if (s != null && s.length() > 1) {
                // Drops the first and last character so only the wrapped JSON object is parsed. A
                // 52-character reply is parsed as characters 1 to 50. A reply shorter than two
                // characters is skipped above, like a null one.
                s = s.substring(1, s.length() - 1);
                try {
                    // Every key must be present; a missing key throws JSONException after earlier
                    // views have already been set, leaving a partly updated dashboard and only a
                    // printed stack trace.
                    JSONObject object = new JSONObject(s);
                    tvTotal.setText(object.getString("totalvehicle"));
                    tvRunning.setText(object.getString("runningvehicle"));
                    tvStop.setText(object.getString("stopvehicle"));
                    tvIdle.setText(object.getString("idlevehicle"));
                    tvInactive.setText(object.getString("inactivevehicle"));
                    tvNoData.setText(object.getString("nodatavehicle"));
                    tvAlert.setText(object.getString("alert"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
