/*
 * Lists alerts either for one vehicle, when the launching intent carries vehicle_id, or for the
 * signed-in user's whole dashboard, and opens a map for a tapped alert. onCreate builds a
 * pipe-delimited command and runs GetAlertdataTask. That task sends the command through
 * SocketConnection off the main thread, then parses the reply as a JSON array into
 * AlertDetailAdapter rows. Item clicks read the row back from the adapter and pass its fields to
 * AlertMap.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.AlertDetailAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.notification.Notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard Alert Details Activity
 */
public class Alert extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Shared by every GetAlertdataTask; created in onCreate before any task starts.
     */
    private SocketConnection connection;

    private ListView lvAlert;
    /**
     * Overwritten for each parsed row, so after a load they hold the last row's values; item
     * clicks read from the adapter, not from these fields.
     */
    private String spUserID, VehicleNo, AlertType, AlertDateTime, Location, Category_id;
    private double LAT, LON;

    private ProgressBar pb_alert;
    private AlertDetailAdapter adAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_alert);

        SessionHelper helper = new SessionHelper(this);
        spUserID = helper.getUserId();

        connection = new SocketConnection(this);
        lvAlert = findViewById(R.id.lvAlert);
        lvAlert.setOnItemClickListener(this);

        adAlert = new AlertDetailAdapter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        pb_alert = findViewById(R.id.pb_alert);
        if (pb_alert != null) {
            pb_alert.setVisibility(View.VISIBLE);
        }

        // Offline, no request is made: the internet dialog opens and the progress bar stays
        // visible.
        if (InternetCheck.isNetworkAvailable(this)) {

            String vehicle_id = getIntent().getStringExtra("vehicle_id");

            if (vehicle_id != null) {
                // For vehicle_id "42" the command is "Alert|42|"; without it "AlertDashboard|"
                // plus the user id plus "|" is sent, with a trailing pipe in both cases.
                new GetAlertdataTask().execute("Alert|" + vehicle_id + "|");
            } else {
                new GetAlertdataTask().execute("AlertDashboard|" + spUserID + "|");
            }

        } else {
            InternetCheck.openInternetDialog(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_notification:
                Intent notification = new Intent(this, Notification.class);
                startActivity(notification);
                break;
        }

        // Home and the notification item still fall through to super, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the adapter directly, so it depends on the order in which rows were
        // added in onPostExecute.
        final AlertDetailItem alertDetailItem = (AlertDetailItem) adAlert.getItem(position);
        // The extra keys mix case ("Lat", "alerttype", "alertdatetime"), so anything reading them
        // must use these exact spellings.
        Intent iAlert = new Intent(Alert.this, AlertMap.class);
        iAlert.putExtra("Lat", alertDetailItem.getLAT());
        iAlert.putExtra("Lon", alertDetailItem.getLON());
        iAlert.putExtra("VehicleNo", alertDetailItem.getVehicle_number());
        iAlert.putExtra("alerttype", alertDetailItem.getAlert_type());
        iAlert.putExtra("Location", alertDetailItem.getLocation());
        iAlert.putExtra("alertdatetime", alertDetailItem.getAlert_datetime());
        startActivity(iAlert);

    }

    /*Get AlertData*/
    public class GetAlertdataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            Log.d("Token", "" + params[0]);
            // Runs on a background thread; a null return is treated in onPostExecute as a server
            // or connection failure.
            return connection.EstablishConnection(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_alert.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    pb_alert.setVisibility(View.INVISIBLE);
                    // new JSONArray throws JSONException when the reply is not an array; the
                    // progress bar is already hidden, so only the error toast remains.
                    JSONArray response = new JSONArray(s);

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject json_data = response.getJSONObject(i);

                        // getString and getDouble throw when a key is absent or LAT or LON is not
                        // numeric; rows added before that one stay in the list and the rest are
                        // skipped.
                        VehicleNo = json_data.getString("VEHICLENO");
                        AlertDateTime = json_data.getString("ALERTDATE");
                        AlertType = json_data.getString("ALERT");
                        Location = json_data.getString("LOCATION");
                        Category_id = json_data.getString("CATEGORY");
                        LAT = json_data.getDouble("LAT");
                        LON = json_data.getDouble("LON");

                        lvAlert.setAdapter(adAlert);
                        adAlert.addData(VehicleNo, AlertDateTime, AlertType, Location, Category_id, LAT, LON);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.makeToast(Alert.this, getString(R.string.oops_something_wrong_server));
                }
            } else {
                // A null reply hides the bar and is reported as a server or internet problem.
                pb_alert.setVisibility(View.INVISIBLE);
                Utils.makeToast(Alert.this, getString(R.string.oops_something_wrong_server_internet));
            }
        }
    }
}
