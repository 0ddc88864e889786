/*
 * Shows one vehicle's daily travel rows for a chosen time range and lets the user change that
 * range and reload. onCreate sets up the list and toolbar and sets a default range from midnight
 * today to now. It then lets the "fromdate"/"todate" extras override that range and fetches once.
 * GetDataTask sends the range through ServerUtility, and TravelDetailCallBack turns the JSON reply
 * into DailyTravelItem rows for the adapter. The From/To buttons open a picker whose listeners
 * write calFrom/calTo and the button labels, and Apply checks the range before fetching again.
 * Tapping a row opens StoppageMap at that row's coordinates.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.DailyTravelAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.notification.Notification;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the daily travel rows for one vehicle between a From and a To time. It expects the
 * "vehicleId" and "vehicleNo" extras that DailyTravelReport puts on the intent; TravelDetail and
 * StopDetail open it for a given range.
 */
public class DailyTravelDetail extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private ListView lvTravelDaily;
    private ProgressBar pbTravelDetail;
    private TextView tvNoData;
    private int iVehicleId;
    private Button btnFromDate,btnToDate;
    /**
     * The current range, written only by the two date listeners and the defaults in onCreate, and
     * read by GetDataTask and the Apply check.
     */
    private Calendar calFrom,calTo;
    /**
     * One pattern, "dd-MM-yyyy HH:mm:ss", serves for button labels, for parsing the intent extras
     * and for the server request, so all three must agree.
     */
    private SimpleDateFormat sdf;
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    private DailyTravelAdapter adapter;
    private SessionHelper helper;
    private Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_travel_detail);
        mContext = this;
        helper = new SessionHelper(this);
        // DailyTravelReport builds the same adapter class with true; this screen passes false.
        adapter = new DailyTravelAdapter(this, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar only returns the toolbar's bar after setSupportActionBar above, so
        // these two lines must stay in this order.
        actionBar.setDisplayHomeAsUpEnabled(true);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pbTravelDetail = (ProgressBar) findViewById(R.id.pb_report_detail);
        lvTravelDaily = (ListView) findViewById(R.id.lv_report);
        lvTravelDaily.setOnItemClickListener(this);
        lvTravelDaily.setAdapter(adapter);
        Intent intent = getIntent();
        // With no "vehicleId" extra the id falls back to 0 and is still sent to the server.
        iVehicleId = intent.getIntExtra("vehicleId",0);
        String vehicleNo = intent.getStringExtra("vehicleNo");
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        btnFromDate = (Button) findViewById(R.id.btnFromDate);
        btnToDate = (Button) findViewById(R.id.btnToDate);
        findViewById(R.id.btnApply).setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        actionBar.setTitle(vehicleNo);
        // Both calendars start at the current time; From is then moved back to the start of today,
        // so opening at 14:35:12 gives a range of 00:00:00 to 14:35:12 on the same day.
        calFrom = Calendar.getInstance(Locale.ENGLISH);
        calTo = Calendar.getInstance(Locale.ENGLISH);
        calFrom.set(Calendar.HOUR_OF_DAY,0);
        calFrom.set(Calendar.MINUTE,0);
        calFrom.set(Calendar.SECOND,0);
        btnToDate.setText(sdf.format(calTo.getTime()));
        // The literal 00:00:00 in this pattern prints the same text sdf would, since hour, minute
        // and second were just zeroed.
        btnFromDate.setText(new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH).format(calFrom.getTime()));

        // The listeners must exist before the block below, which calls them directly to apply a
        // passed range.
        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();
        // TravelDetail and StopDetail pass the summary's range in "fromdate" and "todate".
        if (intent.getStringExtra("fromdate") != null)
        {
            try
            {
                // Calling the listeners directly updates both the calendar and its button label.
                // If "fromdate" parses but "todate" fails, From changes and To keeps the current
                // time.
                fromDateListener.onDateTimeSet(sdf.parse(intent.getStringExtra("fromdate")));
                toDateListener.onDateTimeSet(sdf.parse(intent.getStringExtra("todate")));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        // The first fetch uses the default or passed range without the seven-day check that Apply
        // enforces.
        GetDataTask();
    }


    /**
     * Builds the request "DailyTravelDetail|<user>|<vehicle>|<from>|<to>|", ending in a pipe; for
     * user 12 and vehicle 5 it starts "DailyTravelDetail|12|5|". When offline only the dialog
     * appears, and the list and progress bar are left as they are.
     */
    private void GetDataTask ()
    {
        String fromDate = sdf.format(calFrom.getTime());
        String toDate = sdf.format(calTo.getTime());
        String token = "DailyTravelDetail|" + helper.getUserId() + "|"+iVehicleId+"|" + fromDate + "|"+toDate+"|";
        if (InternetCheck.isNetworkAvailable(this))
        {
            pbTravelDetail.setVisibility(View.VISIBLE);
            // The progress bar shown just above is hidden again by TravelDetailCallBack when the
            // reply arrives.
            new ServerUtility(this, token, new TravelDetailCallBack()).execute();
        } else
        {
            InternetCheck.openInternetDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the notification item opens another screen; any other item, including the Up arrow,
        // closes this activity.
        if(item.getItemId() == R.id.action_notification)
        {
            Intent intent = new Intent(this, Notification.class);
            startActivity(intent);
        }
        else
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnFromDate:
                    // The picker opens at the current From time and reports the chosen time to
                    // fromDateListener, which updates calFrom and the button.
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(fromDateListener).setInitialDate(calFrom.getTime())
                            .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                            .setIs24HourTime(true)
                            .setIndicatorColor(Color.parseColor("#1A7EAD"))
                            .build()
                            .show();


                break;
            case R.id.btnToDate:
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(toDateListener).setInitialDate(calTo.getTime())
                            .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                            .setIs24HourTime(true)
                            .setIndicatorColor(Color.parseColor("#1A7EAD"))
                            .build()
                            .show();

                break;
            case R.id.btnApply:

                // Apply reads the calendars as they stand, so picks made since the last fetch are
                // what get checked.
                long fromMillis = calFrom.getTimeInMillis();
                long toMillis = calTo.getTimeInMillis();
                long diff = toMillis - fromMillis;
                // Any To before From is refused. Long division truncates toward zero, so a diff of
                // 7 days 23 hours gives dDays 7 and is allowed, while 8 full days is refused.
                long dDays = diff / (24 * 60 * 60 * 1000);
                if(diff<0)
                    Utils.makeToast(mContext, getString(R.string.to_date_must_be_grater_then_from_date));
                else if(dDays>7)
                {
                    Utils.makeToast(mContext, getString(R.string.date_difference_not_allow_more_then_seven_day));
                }
                else
                {
                    // A diff of zero, where From equals To, passes both checks and is fetched.
                    GetDataTask();
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped row's stored coordinates and vehicle number are what StoppageMap receives.
        DailyTravelItem item = (DailyTravelItem) adapter.getItem(position);
        Intent intent = new Intent(this, StoppageMap.class);
        intent.putExtra("vehicleNo", item.getVehicleNumber());
        intent.putExtra("latitude", item.getLatlng().latitude);
        intent.putExtra("longitude", item.getLatlng().longitude);
        startActivity(intent);
    }

    /**
     * Shared by the From picker and by onCreate's handling of the "fromdate" extra.
     */
    private class FromDateListener extends SlideDateTimeListener
    {
        @Override
        public void onDateTimeSet(Date date)
        {
            // setTime replaces the whole instant, so the picked time fully overrides the midnight
            // default.
            calFrom.setTime(date);
            btnFromDate.setText(sdf.format(calFrom.getTime()));
        }
    }

    private class ToDateListener extends SlideDateTimeListener
    {
        @Override
        public void onDateTimeSet(Date date)
        {
            calTo.setTime(date);
            btnToDate.setText(sdf.format(calTo.getTime()));
        }
    }



    /**
     * Handles the server reply for GetDataTask.
     */
    private class TravelDetailCallBack implements AsynkTaskCallBack
    {
        @Override
        public void onResult(String result)
        {
            // Hidden before the null check so the spinner also stops when the request gives
            // nothing back.
            pbTravelDetail.setVisibility(View.INVISIBLE);
            // A null result leaves the list and the no-data label unchanged.
            if(result!=null)
            {
                Log.e("TAG", result);
                ArrayList<DailyTravelItem> arrayList = new ArrayList<>();
                try
                {
                    // The reply must be a top-level JSON array. A missing key in any object
                    // throws, and the catch below keeps the rows parsed before that object.
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int vehicleId = object.getInt("VEHICLE_ID");
                        String companyName = object.getString("COMPANY");
                        String str_vehicleType = object.getString("VEHICLETYPE");
                        String str_vehicleNo = object.getString("VEHICLE_NUMBER");
                        String str_ignition = object.getString("IGNITION");
                        String str_dateTime = object.getString("DATETIME");
                        String str_distance = object.getString("DISTANCE");
                        String str_avgSpeed = object.getString("AVGSPEED");
                        String str_location = object.getString("LOCATION");
                        LatLng latlng = new LatLng(object.getDouble("LAT"), object.getDouble("LON"));
                        DailyTravelItem item = new DailyTravelItem(vehicleId, str_vehicleType, str_vehicleNo, str_dateTime, str_distance, str_avgSpeed, str_ignition, str_location, latlng, companyName);
                        arrayList.add(item);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The parsed rows go to the adapter even when the list is partial or empty.
                adapter.addTravelDailyData(arrayList);
                // The no-data label also appears when the reply could not be parsed at all, since
                // the list is then empty.
                if(arrayList.size()==0)
                    tvNoData.setVisibility(View.VISIBLE);
                else
                    tvNoData.setVisibility(View.INVISIBLE);
            }

        }
    }
}
