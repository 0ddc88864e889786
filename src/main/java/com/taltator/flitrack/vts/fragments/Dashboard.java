/*
 * Shows how many of the user's vehicles fall in each status (total, running, stop, idle, inactive,
 * no data) plus an alert count, and opens detail screens from those numbers. Each onResume, and
 * any options menu selection, runs GetDashboardDataTask when the network is up. The task sends a
 * pipe-delimited request through SocketConnection, hides the counts and animates the circle while
 * waiting, then parses the reply into the val* string fields and redraws the labels. onClick reads
 * those same fields to decide whether a status can be opened, so taps before the first load see
 * the initial "0" values.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.main.Alert;
import com.taltator.flitrack.vts.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the Dashboard front page, Displays the current status of trackers.
 * Responsible for display and navigate the information to other Activity/Fragment.
 */

public class Dashboard extends Fragment implements View.OnClickListener {
    /**
     * Counts are kept as strings exactly as the server sent them. They start at "0", so
     * isValueNotEqualsZero rejects taps until a load replaces them. A failed parse leaves the
     * previous load's values in place.
     */
    private String valStop = "0", valRunning = "0", valInActive = "0", valIdle = "0", valNoData = "0", valTotal = "0",valAlert = "0";
    private TextView txtTotal, txtRunning, txtIdle, txtInactive, txtNoData, txtStop;private TextView txtDasAlert,lblAlert;
    private ImageView ivCircle;
    private SessionHelper helper;
    private SocketConnection connection;
    private String userId;
    private FragmentActivity mContext;

    public Dashboard() {
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, otherwise this cast throws during attach.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard, container, false);
        helper = new SessionHelper(getActivity());
        // This value is read once here. The refresh menu reuses it, while onResume reads the id
        // from the session again.
        userId = helper.getUserId();
        connection = new SocketConnection(getActivity());
        if (getActivity() != null) {
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setTitle(R.string.DASHBOARD);
            }
        }
        // Views and click listeners are bound even without a network, since onResume or the
        // refresh menu loads the counts once it is back.
        String packageName = helper.getPackageName();

        ViewGroup img_bg = (ViewGroup) rootView.findViewById(R.id.img_bg);
        ivCircle = (ImageView) rootView.findViewById(R.id.imgCircle);
        ImageView imgAlert = (ImageView) rootView.findViewById(R.id.imgAlert);
        txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
        txtRunning = (TextView) rootView.findViewById(R.id.txtRunning);
        txtIdle = (TextView) rootView.findViewById(R.id.txtIdle);
        txtInactive = (TextView) rootView.findViewById(R.id.txtInactive);
        txtNoData = (TextView) rootView.findViewById(R.id.txtNodata);
        txtStop = (TextView) rootView.findViewById(R.id.txtStop);
        txtDasAlert=(TextView)rootView.findViewById(R.id.txtDasAlert);
        lblAlert=(TextView)rootView.findViewById(R.id.lblAlert);
        // Set onclick listeners
        txtTotal.setOnClickListener(this);
        txtRunning.setOnClickListener(this);
        txtIdle.setOnClickListener(this);
        txtInactive.setOnClickListener(this);
        txtNoData.setOnClickListener(this);
        txtStop.setOnClickListener(this);
        txtDasAlert.setOnClickListener(this);
        imgAlert.setOnClickListener(this);

        ChangeUi.changeLogo(false, packageName, null, img_bg, getActivity());
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Each status tap that passes the zero check opens DashboardDetail through MainActivity.
        // The "status" string in the bundle is what the detail screen sends to the server. The
        // bundle is built fresh for each click.
        Bundle objectBundle = new Bundle();
        switch (v.getId()) {

            case R.id.txtNodata:
                if (isValueNotEqualsZero(valNoData)) {
                    objectBundle.putString("status", "NODATA");
                    MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);
                }
                break;

            case R.id.txtInactive:
                if (isValueNotEqualsZero(valInActive)) {
                    objectBundle.putString("status", "INACTIVE");
                    MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);
                }
                break;

            case R.id.txtRunning:
                if (isValueNotEqualsZero(valRunning)) {
                    objectBundle.putString("status", "RUNNING");
                    MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);

                }
                break;

            case R.id.txtStop:
                if (isValueNotEqualsZero(valStop)) {
                    objectBundle.putString("status", "STOP");
                    MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);


                }
                break;

            case R.id.txtIdle:
                if (isValueNotEqualsZero(valIdle)) {
                    objectBundle.putString("status", "IDLE");
                    MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);

                }
                break;

            // Total is the only count opened without the zero check, so it opens even before any
            // load or when the total is 0.
            case R.id.txtTotal:

                objectBundle.putString("status", "TOTAL");
                MainActivity.getInstance().openFragmentByTag("DashboardDetail",objectBundle,true);
                break;
            // The alert check reads the displayed text rather than valAlert. After a load the two
            // match, because setDashboardData copies valAlert into txtDasAlert. Without a network
            // the internet dialog is shown instead of the Alert activity.
            case R.id.imgAlert:
                if (isValueNotEqualsZero(txtDasAlert.getText().toString().trim())) {
                    if (InternetCheck.isNetworkAvailable(getActivity())) {
                        Intent alert = new Intent(getActivity(), Alert.class);
                        startActivity(alert);
                    } else {
                        InternetCheck.openInternetDialog(getActivity());
                    }
                }
                break;
            case R.id.txtDasAlert:
                if (isValueNotEqualsZero(txtDasAlert.getText().toString().trim())) {
                    if (InternetCheck.isNetworkAvailable(getActivity())) {
                        Intent alert = new Intent(getActivity(), Alert.class);
                        startActivity(alert);
                    } else {
                        InternetCheck.openInternetDialog(getActivity());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the exact string "0" counts as zero, so values such as "00" or " 0" pass. On "0", a
     * snackbar anchored to the circle reports that no data is available and the caller does
     * nothing.
     */
    private boolean isValueNotEqualsZero(String value) {
        if (value.equals("0")) {
            Utils.makeSnackbar(ivCircle, getString(R.string.nodata_available));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This runs for whichever menu item is selected, since the item id is not checked.
        // Exceptions from the network check or the task start are only logged.
        try {
            if (InternetCheck.isNetworkAvailable(getActivity())) {
                new GetDashboardDataTask().execute(userId);
            } else {
                InternetCheck.openInternetDialog(getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloading on every resume refreshes the counts whenever the fragment comes back to
            // the foreground.
            if (InternetCheck.isNetworkAvailable(getActivity())) {
                new GetDashboardDataTask().execute(helper.getUserId());
            } else {
                InternetCheck.openInternetDialog(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count goes on the first line at an absolute size of 50 and the label below it at the
     * view's normal size. Example: value "12" and label "Total" give "12\nTotal", with the span
     * covering characters 0 to 2.
     */
    private void setSpanText(TextView spanTextView, String value, String label) {
        Spannable span = new SpannableString(value+"\n"+label);
        span.setSpan(new AbsoluteSizeSpan(50), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTextView.setText(span);
    }

    private class GetDashboardDataTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            String token;
            // The request is the word Dashboard, the user id and a trailing pipe; for user id 7 it
            // is "Dashboard|7|". The reply string from EstablishConnection goes unchanged to
            // onPostExecute.
            token = "Dashboard|" + params[0] + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The counts stay hidden while the circle animates and reappear only in
                // setDashboardData. Any exception here is swallowed, so the background request
                // still runs.
                Animation bgAnim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.dashboard_loading);
                ivCircle.setAnimation(bgAnim);
                bgAnim.start();
                txtTotal.setVisibility(View.INVISIBLE);
                txtRunning.setVisibility(View.INVISIBLE);
                txtIdle.setVisibility(View.INVISIBLE);
                txtInactive.setVisibility(View.INVISIBLE);
                txtNoData.setVisibility(View.INVISIBLE);
                txtStop.setVisibility(View.INVISIBLE);
                txtDasAlert.setVisibility(View.INVISIBLE);
                lblAlert.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, or one too short to hold a wrapped object, leaves the animation
            // running and the counts hidden.
            if (result != null && result.length() > 1) {
                ivCircle.clearAnimation();
                Log.e("JSON_DASHBOARD", result);
                // Drops the first and last characters, which unwraps a single object sent inside a
                // one-element array: "[{...}]" becomes "{...}".
                result = result.substring(1, result.length() - 1);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws if a key is missing. Keys read before the failure keep
                    // their new values, the rest keep their old ones, and setDashboardData still
                    // runs below.
                    valRunning = jsonObject.getString("runningvehicle");
                    valStop = jsonObject.getString("stopvehicle");
                    valInActive = jsonObject.getString("inactivevehicle");
                    valIdle = jsonObject.getString("idlevehicle");
                    valNoData = jsonObject.getString("nodatavehicle");
                    valTotal = jsonObject.getString("totalvehicle");
                    valAlert=jsonObject.getString("alert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // This try is separate, so a display error is logged without undoing the
                    // values already stored.
                    setDashboardData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void setDashboardData() {

            txtTotal.setVisibility(View.VISIBLE);
            txtRunning.setVisibility(View.VISIBLE);
            txtIdle.setVisibility(View.VISIBLE);
            txtInactive.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.VISIBLE);
            txtStop.setVisibility(View.VISIBLE);
            txtDasAlert.setVisibility(View.VISIBLE);
            lblAlert.setVisibility(View.VISIBLE);
            txtDasAlert.setText(valAlert);
            // The session's refresh interval is set from the total vehicle count. A total that is
            // not an integer throws here, after the views are shown and the alert text is set but
            // before any count label is redrawn. onPostExecute logs that exception.
            helper.setRefreshInterval(Integer.parseInt(valTotal));

            setSpanText(txtTotal, valTotal,getString(R.string.total));
            setSpanText(txtRunning, valRunning,getString(R.string.running));
            setSpanText(txtInactive, valInActive,getString(R.string.inactive));
            setSpanText(txtIdle, valIdle,getString(R.string.idle));
            setSpanText(txtStop, valStop,getString(R.string.stop));
            setSpanText(txtNoData, valNoData,getString(R.string.no_data));



        }
    }
}
