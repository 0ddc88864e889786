/*
 * Shows an alert report for the logged-in user over a chosen date-time range, and opens a map for
 * a tapped alert. onCreateView fills the two range buttons with midnight of the current day and
 * the current time, and when a network is available it sends a first request at once; Apply checks
 * the range and sends again. Each request is a pipe-delimited token of the form
 * AlertReport|userId|from|to| that GetAlertData sends through SocketConnection off the UI thread,
 * then turns the reply into adapter rows. Requests and range checks read the button texts, not
 * mFromDate and mToDate, so the picker listeners must write the chosen time back onto the buttons.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.AlertDetailAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertReport extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Their texts hold the range in dd-MM-yyyy HH:mm:ss form; the Apply check, the pickers' start
     * dates and every request token are read from them.
     */
    private Button btnFromDate, btnToDate;
    /**
     * Set only by the picker listeners and read nowhere else in this class; a button left
     * untouched leaves its field empty.
     */
    private String mToDate = "",
            mFromDate = "";
    private ProgressBar pb_alertReport;
    private TextView txtNoData;
    private SocketConnection connection;
    private SimpleDateFormat mSimpleDateFormat;
    private SessionHelper helper;
    private SlideDateTimeListener toDateListener, fromDateListener;
    /**
     * Holds the rows shown in the list; onItemClick reads a tapped row back from it by position.
     */
    private AlertDetailAdapter adapter;
    /**
     * Scratch fields that onPostExecute overwrites for each JSON row before passing the values to
     * the adapter.
     */
    private String AlertType,
            VehicleNo,
            AlertDateTime,
            Location,
            Category_id;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alert_report_fragment, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.alert_report);

        helper = new SessionHelper(getActivity());
        connection = new SocketConnection(getActivity());
        initializeVariable();
        mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        // Digits are not pattern letters, so the zeros are copied as literal text: the From button
        // starts at midnight of the current day, while To starts at the current time.
        SimpleDateFormat mFromSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH);

        btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
        btnToDate.setText(mSimpleDateFormat.format(new Date()));

        // Each listener writes the picked time in the same format that the Apply check and the
        // pickers parse, so the button text stays parseable.
        toDateListener = new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                mToDate = mSimpleDateFormat.format(date);
                btnToDate.setText(mToDate);
            }
        };
        fromDateListener = new SlideDateTimeListener() {

            @Override
            public void onDateTimeSet(Date date) {
                mFromDate = mSimpleDateFormat.format(date);
                btnFromDate.setText(mFromDate);
            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        try {
            if (InternetCheck.isNetworkAvailable(getActivity())) {
                // The first load uses the values the buttons were just given; without a network a
                // dialog opens instead, and the list stays empty with the progress bar still
                // showing.
                String token = "AlertReport" + "|" + helper.getUserId() + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                new GetAlertData().execute(token);
            }
            else {
                InternetCheck.openInternetDialog(getActivity());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }
    /**
     * Views, the adapter and the Apply handler are bound whether or not a network is available;
     * Apply checks for one before it sends.
     */
    private void initializeVariable() {
        btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
        btnToDate = (Button) rootView.findViewById(R.id.btnToDate);
        pb_alertReport = (ProgressBar) rootView.findViewById(R.id.pb_alertReport);
        // The list gets this fragment as its item-click listener, so tapping a row opens the map
        // for that alert.
        ListView lv = (ListView) rootView.findViewById(R.id.alertListview);
        adapter = new AlertDetailAdapter(getActivity());
        lv.setOnItemClickListener(this);
        txtNoData = (TextView) rootView.findViewById(R.id.txtNodata);
        txtNoData.setVisibility(View.INVISIBLE);
        // Shown from the start because the first request is sent right after this method returns;
        // onPostExecute hides it.
        pb_alertReport.setVisibility(View.VISIBLE);
        lv.setAdapter(adapter);

        Button btnApply = (Button) rootView.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fDate=btnFromDate.getText().toString();
                String tDate=btnToDate.getText().toString();

                // Only the date part before the space is read, so the time of day in the button
                // text plays no part in the range check.
                int day=Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
                int month=Integer.parseInt(fDate.split(" ")[0].split("-")[1]);
                int year=Integer.parseInt(fDate.split(" ")[0].split("-")[2]);

                // set(year, month, day) changes only the date fields, so both calendars keep the
                // current time of day and the subtraction below measures whole days between the
                // two dates.
                Calendar fromdate=Calendar.getInstance();
                Calendar todate=Calendar.getInstance();

                // Calendar months are zero-based
                fromdate.set(year,month-1,day);

                day=Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
                month=Integer.parseInt(tDate.split(" ")[0].split("-")[1]);
                year=Integer.parseInt(tDate.split(" ")[0].split("-")[2]);

                todate.set(year,month-1,day);

                long fromMillis=fromdate.getTimeInMillis();
                long toMillis=todate.getTimeInMillis();

                // Integer division truncates to whole days: day 1 to day 9 of a month gives 8 and
                // is refused, while day 1 to day 8 gives 7 and is accepted. A To date before the
                // From date gives a negative value. Equal dates give 0, so a To time earlier than
                // the From time on the same day still passes.
                long diff=(toMillis-fromMillis)/(1000*60*60*24);
                if(diff<0){
                    Toast.makeText(getActivity(),getString(R.string.to_date_must_be_grater_then_from_date),Toast.LENGTH_LONG).show();
                }
                else if(diff>7){
                    Toast.makeText(getActivity(),getString(R.string.date_difference_not_allow_more_then_seven_day),Toast.LENGTH_LONG).show();
                }
                else {
                    // Without a network nothing is sent, and no dialog or message is shown.
                    if(InternetCheck.isNetworkAvailable(getActivity())) {
                        try {
                            if (adapter != null) {
                                adapter.clear();
                            }
                            String token = "AlertReport" + "|" + helper.getUserId() + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                            new GetAlertData().execute(token);
                            // Both clears run before any rows arrive, because execute returns at
                            // once and onPostExecute runs later on the UI thread.
                            if (adapter != null) {
                                adapter.clear();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }




                }

            }
        });




    }
    @Override
    public void onClick(View v) {

        // Each button opens a picker that starts at the time now shown on that button; the picked
        // value comes back through the matching listener.
        switch (v.getId()){
            case R.id.btnFromDate:
                Date inputDate = new Date();
                String strFromDate = btnFromDate.getText().toString();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

                // If the text cannot be parsed, the picker starts at the current time already held
                // in inputDate.
                try {
                    inputDate = dateFormat.parse(strFromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListener).setInitialDate(inputDate)
                        .setTheme(SlideDateTimePicker.HOLO_DARK).setIs24HourTime(true).setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();
                break;
            case R.id.btnToDate:
                Date inputDateTO = new Date();
                String strToDate = btnToDate.getText().toString();
                DateFormat dateFormatTo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

                try {
                    inputDateTO = dateFormatTo.parse(strToDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListener).setInitialDate(inputDateTO)
                        .setTheme(SlideDateTimePicker.HOLO_DARK).setIs24HourTime(true).setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the tapped alert's coordinates and details to AlertMap as extras under these key
        // names.
        AlertDetailItem alertDetailItem = (AlertDetailItem) adapter.getItem(i);
        Intent intent = new Intent(getActivity(), AlertMap.class);
        intent.putExtra("Lat", alertDetailItem.getLAT());
        intent.putExtra("Lon", alertDetailItem.getLON());
        intent.putExtra("VehicleNo", alertDetailItem.getVehicle_number());
        intent.putExtra("alerttype", alertDetailItem.getAlert_type());
        intent.putExtra("Location", alertDetailItem.getLocation());
        intent.putExtra("alertdatetime", alertDetailItem.getAlert_datetime());
        startActivity(intent);
    }

    /**
     * Sends one request token off the UI thread and fills the adapter from the reply; onPreExecute
     * and onPostExecute update the views on the UI thread.
     */
    public class GetAlertData extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            // Returns the raw reply string from the socket call for onPostExecute to interpret.
            return connection.EstablishConnection(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_alertReport.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pb_alertReport.setVisibility(View.INVISIBLE);
            try {
                // A null reply only hides the progress bar; the list and the no-data label keep
                // their current state.
                if (result != null) {
                    // The literal reply NODATA means an empty report; any other text must be a
                    // JSON array of alert objects.
                    if (result.equals("NODATA")) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        // Hides a label left visible by an earlier empty result.
                        if(txtNoData.getVisibility()==View.VISIBLE) {
                            txtNoData.setVisibility(View.INVISIBLE);
                        }
                        double lat, lon;
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each object needs VEHICLENO, ALERTDATE, ALERT, LOCATION, CATEGORY,
                            // LAT and LON. A missing key, or a LAT or LON that is not numeric,
                            // throws JSONException, which stops the loop and leaves the rows
                            // already added in the list.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VehicleNo = jsonObject.getString("VEHICLENO");
                            AlertDateTime = jsonObject.getString("ALERTDATE");
                            AlertType = jsonObject.getString("ALERT");
                            Location = jsonObject.getString("LOCATION");
                            Category_id = jsonObject.getString("CATEGORY");
                            lat=jsonObject.getDouble("LAT");
                            lon=jsonObject.getDouble("LON");
                            // A failure while adding one row is logged, and the loop moves on to
                            // the next row.
                            try {
                                adapter.addData(VehicleNo,
                                        AlertDateTime,
                                        AlertType,
                                        Location,
                                        Category_id,
                                        lat,
                                        lon
                                      );

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }}
}
