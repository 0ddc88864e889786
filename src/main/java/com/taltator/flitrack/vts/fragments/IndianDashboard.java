/*
 * Shows how many vehicles are in each status (total, running, stopped, idle, inactive, no data) as
 * tiles and a pie chart, and opens a DashboardDetail screen for a tapped status.
 * GetDashboardDataTask sends a Dashboard request for the session user over SocketConnection on a
 * background thread. Back on the UI thread, it parses the reply into the status string fields,
 * fills the tiles and redraws the chart. A load starts on every onResume and on any options menu
 * selection, and only when a network is available. Tile taps read the same string fields, so until
 * the first load finishes they are null and every tap shows a no-data snackbar.
 */
package com.taltator.flitrack.vts.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class IndianDashboard extends Fragment implements View.OnClickListener {
    /**
     * Kept so onPostExecute can find the chart container after onCreateView has returned.
     */
    private View rootView;
    private TextView tvMoving, tvIgnOff, tvIdle, tvNoData, tvTotal, tvInactive;
    private ProgressBar pb;
    /**
     * One Bundle is made per view creation and reused as the arguments of every DashboardDetail
     * opened from here. Each open overwrites its status key.
     */
    private Bundle bundle;
    /**
     * The counts as received, still as text. Only GetDashboardDataTask sets them, and onClick
     * reads them through isFieldOk.
     */
    private String sRunning, sStop, sInActive, sIdle, sNoData, sTotal;
    private FragmentManager fragmentManager;
    private SessionHelper helper;
    private SocketConnection connection;
    private String sUserId;

    public IndianDashboard() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the dashboard menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.indian_dashboard, container, false);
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
        String packageName = helper.getPackageName();
        pb = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        tvMoving = (TextView) rootView.findViewById(R.id.tv_moving);
        tvIgnOff = (TextView) rootView.findViewById(R.id.tv_ign_off);
        tvIdle = (TextView) rootView.findViewById(R.id.tv_idle);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        tvInactive = (TextView) rootView.findViewById(R.id.tv_in_active);
        ViewGroup vgMoving = (ViewGroup) rootView.findViewById(R.id.vg_moving);
        ViewGroup vgStop = (ViewGroup) rootView.findViewById(R.id.vg_ign_off);
        ViewGroup vgIdle = (ViewGroup) rootView.findViewById(R.id.vg_idle);
        ViewGroup vgInActive = (ViewGroup) rootView.findViewById(R.id.vg_in_active);
        ViewGroup vgTotal = (ViewGroup) rootView.findViewById(R.id.vg_total);
        vgTotal.setOnClickListener(this);
        vgMoving.setOnClickListener(this);
        vgStop.setOnClickListener(this);
        vgIdle.setOnClickListener(this);
        vgInActive.setOnClickListener(this);
        ChangeUi.changeLogo(false, packageName, null, null, getActivity());
        return rootView;
    }


    /**
     * A tile opens its detail only when online and when its count is set and non-zero. The no-data
     * tile gets no listener, so its count is only displayed.
     */
    @Override
    public void onClick(View v) {
        if (InternetCheck.isNetworkAvailable(getActivity())) {
            switch (v.getId()) {
                case R.id.vg_total:
                    if (isFieldOk(sTotal))
                        openDashboardDetail("TOTAL");
                    else
                        Utils.makeSnackbar(v, getString(R.string.nodata_available));
                    break;
                case R.id.vg_moving:
                    if (isFieldOk(sRunning))
                        openDashboardDetail("RUNNING");
                    else
                        Utils.makeSnackbar(v, getString(R.string.nodata_available));
                    break;
                case R.id.vg_idle:
                    if (isFieldOk(sIdle))
                        openDashboardDetail("IDLE");
                    else
                        Utils.makeSnackbar(v, getString(R.string.nodata_available));
                    break;
                case R.id.vg_in_active:
                    if (isFieldOk(sInActive))
                        openDashboardDetail("INACTIVE");
                    else
                        Utils.makeSnackbar(v, getString(R.string.nodata_available));
                    break;
                // The ignition-off tile maps to the STOP status, which is checked against sStop.
                case R.id.vg_ign_off:
                    if (isFieldOk(sStop))
                        openDashboardDetail("STOP");
                    else
                        Utils.makeSnackbar(v, getString(R.string.nodata_available));
                    break;
            }
        } else {
            InternetCheck.openInternetDialog(getActivity());
        }
    }

    private void openDashboardDetail(String sStatus) {
        DashboardDetail dashboardDetail = new DashboardDetail();
        // The status is one of TOTAL, RUNNING, IDLE, INACTIVE or STOP, passed under the key
        // status.
        bundle.putString("status", sStatus);
        dashboardDetail.setArguments(bundle);
        // Replaces the dashboard in frame_container and adds the change to the back stack, so Back
        // returns here and onResume reloads the counts.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, dashboardDetail).addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (InternetCheck.isNetworkAvailable(getActivity())) {
                // Any item of this fragment's menu starts a reload, since the item id isn't
                // checked, and the call still falls through to super.
                new GetDashboardDataTask().execute(sUserId);
            } else
                InternetCheck.openInternetDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isFieldOk(String sData) {
        // Example: null, an empty string and 0 give false, while 3 gives true. Only the exact text
        // 0 counts as zero, so 00 would count as set.
        return sData != null && !sData.equals("") && !sData.equals("0");
    }

    private class GetDashboardDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // For user 42 the request is Dashboard|42|. The returned string, which may be null,
            // goes to onPostExecute.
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
            // Skipped for a reply too short to hold a wrapped object, and once the fragment has
            // left its activity (the colours need it).
            if (result != null && result.length() > 1 && getActivity() != null) {
                Log.e("JSON_DASHBOARD", result);
                // Drops the first and last characters, turning a reply such as [{...}] into the
                // bare object text that JSONObject can parse.
                String data = result.substring(1, result.length() - 1);
                try {
                    JSONObject object = new JSONObject(data);
                    // Each getString throws JSONException on a missing key. Fields assigned before
                    // that point keep their new values, while the tiles and chart keep the old
                    // ones.
                    sRunning = object.getString("runningvehicle");
                    sStop = object.getString("stopvehicle");
                    sInActive = object.getString("inactivevehicle");
                    sIdle = object.getString("idlevehicle");
                    sNoData = object.getString("nodatavehicle");
                    sTotal = object.getString("totalvehicle");

                    CategorySeries distributionSeries = new CategorySeries("Android version distribution as on October 1, 2012");
                    // Colors to be used for the pie slices.
                    ArrayList<Integer> colors = new ArrayList<>();
                    // Only non-zero statuses get a slice, and each slice's colour is added in the
                    // same step, so colors.get(i) belongs to slice i. Example: total 10, running
                    // 4, stop 6 and the rest 0 give two slices, 0.4 in green and 0.6 in red.
                    if (!sRunning.equals("0")) {
                        distributionSeries.add("", (Double.parseDouble(sRunning) / Integer.parseInt(sTotal)));
                        colors.add(ActivityCompat.getColor(getActivity(), R.color.piegreen));
                    }
                    if (!sStop.equals("0")) {
                        distributionSeries.add("", (Double.parseDouble(sStop) / Integer.parseInt(sTotal)));
                        colors.add(ActivityCompat.getColor(getActivity(), R.color.piered));
                    }
                    if (!sIdle.equals("0")) {
                        distributionSeries.add("", (Double.parseDouble(sIdle) / Integer.parseInt(sTotal)));
                        colors.add(ActivityCompat.getColor(getActivity(), R.color.pieyellow));
                    }
                    if (!sInActive.equals("0")) {
                        distributionSeries.add("", (Double.parseDouble(sInActive) / Integer.parseInt(sTotal)));
                        colors.add(ActivityCompat.getColor(getActivity(), R.color.pieblue));
                    }
                    if (!sNoData.equals("0")) {
                        distributionSeries.add("", (Double.parseDouble(sNoData) / Integer.parseInt(sTotal)));
                        colors.add(ActivityCompat.getColor(getActivity(), R.color.pieblack));
                    }
                    // Tiles are filled only after every count has parsed as a number. A
                    // NumberFormatException above leaves the previous tile texts and chart on
                    // screen, even though the fields already hold the new values.
                    tvMoving.setText(sRunning);
                    tvIgnOff.setText(sStop);
                    tvIdle.setText(sIdle);
                    tvNoData.setText(sNoData);
                    tvTotal.setText(sTotal);
                    tvInactive.setText(sInActive);
                    // Instantiating a renderer for the Pie Chart
                    DefaultRenderer defaultRenderer = new DefaultRenderer();
                    for (int i = 0; i < distributionSeries.getItemCount(); i++) {
                        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                        seriesRenderer.setColor(colors.get(i));
                        defaultRenderer.setShowLabels(false);
                        defaultRenderer.setDisplayValues(true);
                        defaultRenderer.setLabelsColor(Color.WHITE);
                        defaultRenderer.setLabelsTextSize(20);
                        defaultRenderer.setShowLegend(false);
                        defaultRenderer.setPanEnabled(false);
                        defaultRenderer.setZoomEnabled(false);
                        // The percent format shows a slice value of 0.4 as 40%.
                        seriesRenderer.setChartValuesFormat(NumberFormat.getPercentInstance());
                        defaultRenderer.addSeriesRenderer(seriesRenderer);
                    }

                    // The container is cleared before the new chart is added, so each reload
                    // replaces the chart instead of stacking another on top of it.
                    RelativeLayout chartContainer = (RelativeLayout) rootView.findViewById(R.id.chart);
                    //remove any views before u paint the chart
                    chartContainer.removeAllViews();

                    //drawing pie chart
                    View mChart = ChartFactory.getPieChartView(getActivity(), distributionSeries, defaultRenderer);

                    //adding the view to the chart container
                    chartContainer.addView(mChart);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (InternetCheck.isNetworkAvailable(getActivity())) {
                // Loads on every resume, including the first showing and a return from
                // DashboardDetail, so the counts are refreshed each time the dashboard appears.
                new GetDashboardDataTask().execute(helper.getUserId());
            } else
                InternetCheck.openInternetDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
