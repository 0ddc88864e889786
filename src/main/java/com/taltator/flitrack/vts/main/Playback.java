/*
 * Fetches one vehicle's recorded route for a chosen time window from a socket service, draws it on
 * a map, and replays it by stepping a vehicle marker along the points. getPlaybackTask sends the
 * request off the main thread and passes the reply to setPlaybackData. setPlaybackData parses it
 * into the shared lists latlng, arrAngle, alPlayBackData and latlngStop, and draws the polyline,
 * the start, end and stop markers and, when enabled, geofences. Pressing the play image starts a
 * Timer whose task posts each step to the main thread, advancing iCurrentPoint through those
 * lists. The map must have arrived through onMapReady before setPlaybackData runs, and the image's
 * tag, "play" or "pause", is the state every stop path checks before cancelling the timer.
 */
package com.taltator.flitrack.vts.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidmapsextensions.CircleOptions;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.PolygonOptions;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.notification.Notification;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, touches on the play image, the speed seek bar, the
 * geofence checkbox, map and marker clicks, the map-type spinner and the async map callback, so
 * all playback state lives in these fields.
 */
public class Playback extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnMapClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, GoogleMap.OnMarkerClickListener, AdapterView.OnItemSelectedListener, OnMapReadyCallback {

    /**
     * Last marker options built while parsing; the inner point loop overwrites it, and the
     * stoppage check after that loop decides whether it is drawn.
     */
    private MarkerOptions marker = null;
    private Timer timerAddMarker = null;
    private TimerTask doAsynchronousTask = null;
    /**
     * Every route point in server order, across all segments; both the blue polyline and the
     * replay walk this list.
     */
    private List<LatLng> latlng = null;
    /**
     * Points where the replayed vehicle shows the STOP icon: the very first route point plus the
     * last point of each segment whose parking time reached the stoppage setting.
     */
    private List<LatLng> latlngStop = null;
    /**
     * Index of the next point to replay; setPlaybackData resets it to 0, and so does the next play
     * after a finished run.
     */
    private int iCurrentPoint = 0;
    private EditText edStoppage, edOverSpeed;
    private Dialog dSetting;
    private SessionHelper helper;
    private String LatLon = null, Location, GEOFENCE, Parkingtime, Arrival, Departure, Vehicleno, Duration, Distance, Speed, ALLSPEED, ALLKMS, ALLDATETIME;
    private MyProgressDialog progressDialog;
    /**
     * Marker rotation per point, kept as text and parsed back on each replay step; it shares its
     * index with latlng.
     */
    private ArrayList<String> arrAngle = null;

    private TextView ttArrTime, ttDepTime, ttVehicleNO, ttParking, ttDuration, ttDistance, ttLocation, ttAvgSpeed, ttAlert;

    private GoogleMap googleMap;

    private ImageView imgPlay, imgParking;
    private ArrayList<PlayBackData> alPlayBackData;
    private TextView txtFromdate, txtTodate, txtSpeedX;
    private String vehicle_id;
    private String userId;
    private SeekBar seekBar;
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    private RelativeLayout rLayoutTooltip;
    private SimpleDateFormat sdfMain, sdfDisplay;
    /**
     * isNew true means the next play touch or resume must fetch the route before anything is
     * replayed; bPlayAgain true means the last run reached the final point.
     */
    private Boolean bTodayDateFlag = false, bPlayAgain = false, isNew = true;
    private Calendar calFrom, calTo;
    private Context mContext;
    /**
     * Reply text with its first and last character removed, kept so the settings dialog can redraw
     * the route without a new request.
     */
    private String playBackData = "";
    private String sPlaybackVehicleType;
    private AppCompatCheckBox chkGeofence;
    private LatLng latLngPointsGeo;
    private Marker markerVehicle;
    private String packageName;
    /**
     * Defaults to "0" when the reply has no ALLALERT, so splitting it on @ still yields one entry.
     */
    private String Alert = "0";
    private String TAG = "Playback";


    @BindView(R.id.panel_top_tool_tip)
    ViewGroup panelTopToolTip;

    @BindView(R.id.tv_km)
    TextView tvKm;

    @BindView(R.id.tv_date_time)
    TextView tvDateTime;

    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        ButterKnife.bind(this);
        this.mContext = this;
        helper = new SessionHelper(Playback.this);
        packageName = helper.getPackageName();

        //Initialize items
        alPlayBackData = new ArrayList<PlayBackData>();
        progressDialog = new MyProgressDialog(Playback.this);
        // The map arrives asynchronously, so googleMap stays null until onMapReady runs.
        initializeMap();
        userId = helper.getUserId();

        //for setting dialog
        dSetting = new Dialog(Playback.this);
        // The settings dialog is built once here and reused; its two buttons and the checkbox
        // report back to this activity's onClick and onCheckedChanged.
        dSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dSetting.setContentView(R.layout.dialog_playback_setting);
        chkGeofence = (AppCompatCheckBox) dSetting.findViewById(R.id.chkGeofance);
        Button btnApply = (Button) dSetting.findViewById(R.id.btnSettingApply);
        Button btnCancel = (Button) dSetting.findViewById(R.id.btnSettingCancel);
        edStoppage = (EditText) dSetting.findViewById(R.id.edStoppage);
        edOverSpeed = (EditText) dSetting.findViewById(R.id.edOverSpeed);
        btnApply.setOnClickListener(Playback.this);
        btnCancel.setOnClickListener(Playback.this);
        chkGeofence.setOnCheckedChangeListener(Playback.this);

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.playback);

        Spinner spinnerMap = (Spinner) findViewById(R.id.spinnerMapType);
        spinnerMap.setAdapter(new MapTypeAdapter(Playback.this));
        spinnerMap.setOnItemSelectedListener(this);

        rLayoutTooltip = (RelativeLayout) findViewById(R.id.rLoyoutTolltip);

        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        txtFromdate = (TextView) findViewById(R.id.txtFromdate);
        txtTodate = (TextView) findViewById(R.id.txtTodate);
        imgParking = (ImageView) findViewById(R.id.imgParking);
        ttVehicleNO = (TextView) findViewById(R.id.ttVehcleNO);
        ttParking = (TextView) findViewById(R.id.ttParking);
        ttAvgSpeed = (TextView) findViewById(R.id.ttSpeed);
        ttArrTime = (TextView) findViewById(R.id.ttArrTime);
        ttDepTime = (TextView) findViewById(R.id.ttDepTime);
        ttAlert = (TextView) findViewById(R.id.ttAlert);
        ttDistance = (TextView) findViewById(R.id.ttDistance);
        ttDuration = (TextView) findViewById(R.id.ttDuration);
        ttLocation = (TextView) findViewById(R.id.ttLocation);
        seekBar = (SeekBar) findViewById(R.id.speed);
        txtSpeedX = (TextView) findViewById(R.id.txtSpeedX);
        ImageView imgFromDate = (ImageView) findViewById(R.id.imgFromdate);
        ImageView imgToDate = (ImageView) findViewById(R.id.imgTodate);
        ImageView imgRoute = (ImageView) findViewById(R.id.imgRoute);


        latlng = new ArrayList<LatLng>();
        latlngStop = new ArrayList<LatLng>();
        arrAngle = new ArrayList<String>();

        txtFromdate.setOnClickListener(this);
        txtTodate.setOnClickListener(this);
        imgPlay.setOnTouchListener(this);
        imgRoute.setOnClickListener(this);
        imgFromDate.setOnClickListener(this);
        imgToDate.setOnClickListener(this);

        vehicle_id = getIntent().getStringExtra("vehicle_id");
        sPlaybackVehicleType = getIntent().getStringExtra("vehicletype");

        seekBar.setOnSeekBarChangeListener(this);
        // The bar starts at 5, which the timer turns into one step every 200 ms (1000 / 5), and
        // the label reads "5x".
        seekBar.setProgress(5);
        txtSpeedX.setText(seekBar.getProgress() + "x");

        //------------get current date--------------
        calFrom = Calendar.getInstance();
        calTo = Calendar.getInstance();
        // calFrom is moved to midnight of today while calTo stays at now, so the default window is
        // today up to the current time.
        calFrom.set(Calendar.SECOND, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        // sdfMain, with seconds, formats the dates sent in the request; sdfDisplay drops the
        // seconds for the two on-screen labels.
        sdfMain = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        sdfDisplay = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        txtFromdate.setText(sdfDisplay.format(calFrom.getTime()));
        txtTodate.setText(sdfDisplay.format(calTo.getTime()));

        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();


        // For package names containing "findme" the parking panel and related views are hidden and
        // the tooltip shows a person icon; onCreateOptionsMenu skips the menu for the same
        // packages.
        if (packageName.contains("findme")) {
            findViewById(R.id.b).setVisibility(View.GONE);
            findViewById(R.id.panel_parking).setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            ImageView iconVehicle = (ImageView) findViewById(R.id.img_vehicle);
            iconVehicle.setImageResource(R.drawable.user_tooltip);
        }
    }

    /**
     * Requests the map only while none is stored; a missing map fragment raises a
     * NullPointerException that is just logged, leaving googleMap null.
     */
    private void initializeMap() {
        try {
            if (googleMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getExtendedMapAsync(this);
            }
        } catch (NullPointerException ne) {
            Log.e("mapApp", ne.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSettingApply:
                //Check Valid data before add
                int Stoppage;
                // An empty stoppage field counts as 0 minutes; values above 120 get a toast and
                // the dialog stays open for correction.
                if (edStoppage.getText().toString().trim().equals("")) {
                    Stoppage = 0;
                } else {
                    Stoppage = Integer.parseInt(edStoppage.getText().toString().trim());
                }

                if (Stoppage > 120) {
                    Toast.makeText(mContext, getString(R.string.please_select_valid_stoppage), Toast.LENGTH_SHORT).show();

                } else {
                    // The stoppage is saved as text and read back by setPlaybackData, which
                    // re-parses the cached reply so stop markers follow the new threshold without
                    // contacting the server.
                    helper.addStoppage(Stoppage + "");
                    closeKeyboard();
                    dSetting.dismiss();
                    if (playBackData != null) {
                        displayProgressBar(true);
                        setPlaybackData();
                    }
                }

                break;

            case R.id.btnSettingCancel:
                dSetting.dismiss();
                break;

            case R.id.imgFromdate:
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(calFrom.getTime())
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                // Opening a picker marks the route stale, so the next touch on the play image
                // fetches before it plays.
                isNew = true;
                break;
            case R.id.imgTodate:
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(calTo.getTime())
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                isNew = true;
                break;
            case R.id.imgRoute:
                // The route button fetches only when the window passes DateValidation and a
                // network is available; a running replay is stopped first so the timer does not
                // step through lists that setPlaybackData is about to clear.
                if (DateValidation()) {
                    if (isNew) {
                        isNew = false;
                    }
                    //call asyn Task
                    try {
                        if (InternetCheck.isNetworkAvailable(getApplicationContext())) {

                            if (imgPlay.getTag().equals("pause")) {
                                imgPlay.setImageResource(R.drawable.play);
                                imgPlay.setTag("play");
                                bPlayAgain = false;
                                timerAddMarker.cancel();
                                timerAddMarker.purge();
                                doAsynchronousTask.cancel();
                            }

                            new getPlaybackTask().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Both showing and hiding are guarded by isShowing, so the repeated calls along the fetch and
     * parse path neither stack dialogs nor dismiss one twice; exceptions are only printed.
     */
    private void displayProgressBar(boolean display) {
        try {
            if (display) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getCurrentFocus can be null when no view has focus; the resulting exception is caught and
     * the keyboard is left as it is.
     */
    private void closeKeyboard() {
        try {
            // To Close Keyboard
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(Playback.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the stop tooltip that onMarkerClick opened.
        if (rLayoutTooltip.getVisibility() == View.VISIBLE) {
            rLayoutTooltip.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (rLayoutTooltip.getVisibility() == View.VISIBLE) {
                rLayoutTooltip.setVisibility(View.INVISIBLE);
            }

            // Touches do nothing while the date window is invalid. On a stale route the touch
            // starts the fetch and returns false, so the gesture is not consumed and play starts
            // only on a later press.
            if (DateValidation()) {
                if (isNew) {
                    try {
                        isNew = false;
                        if (InternetCheck.isNetworkAvailable(getApplicationContext())) {
                            new getPlaybackTask().execute();
                            return false;
                        } else {
                            InternetCheck.openInternetDialog(Playback.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int action = event.getAction();
                // ACTION_DOWN only redraws the image for the current tag; the toggle happens on
                // ACTION_UP, which reaches this listener because the method returns true for the
                // gesture.
                if (action == MotionEvent.ACTION_DOWN) {
                    // Do it with play/pause button
                    if (imgPlay.getTag().equals("play")) {
                        imgPlay.setImageResource(R.drawable.play);
                    } else if (imgPlay.getTag().equals("pause")) {
                        imgPlay.setImageResource(R.drawable.pause);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Do it with play/pause button
                    if (imgPlay.getTag().equals("play")) {

                        imgPlay.setImageResource(R.drawable.pause);
                        imgPlay.setTag("pause");

                        // The speed, mileage and time panel is shown only when the reply carried
                        // per-point data.
                        if (alPlayBackData.size() > 0 && panelTopToolTip.getVisibility() != View.VISIBLE) {
                            panelTopToolTip.setVisibility(View.VISIBLE);
                        }
                        // Starting Thread
                        try {
                            // After a run reaches the last point bPlayAgain is true, so play
                            // starts again from the first point. After a pause it is false, so
                            // play resumes at iCurrentPoint.
                            if (bPlayAgain) {
                                iCurrentPoint = 0;
                            }
                            // A fresh Timer is made for every play because a cancelled
                            // java.util.Timer cannot schedule tasks again.
                            timerAddMarker = new Timer();
                            // The Handler is created here on the main thread, so each tick posted
                            // through it updates views and the map on the main thread rather than
                            // on the Timer's own thread.
                            final Handler handlerTimerTask = new Handler();
                            doAsynchronousTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handlerTimerTask.post(new Runnable() {

                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void run() {
                                            // iCurrentPoint indexes latlng, arrAngle and alPlayBackData
                                            // together. setPlaybackData fills them point by
                                            // point in the same order, but alPlayBackData is
                                            // filled only when the reply has ALLKMS and ALLSPEED.
                                            if (iCurrentPoint <= latlng.size() - 1) {

                                                float angle = 0.0f;
                                                // Only non-default vehicle types are rotated; the
                                                // default icon keeps angle 0 and its default anchor.
                                                if (!Utils.isDefaultVehicleType(sPlaybackVehicleType)) {
                                                    angle = Float.parseFloat(arrAngle.get(iCurrentPoint));
                                                }

                                                if (alPlayBackData.size() > 0) {
                                                    PlayBackData playBackData = alPlayBackData.get(iCurrentPoint);
                                                    if (playBackData != null) {
                                                        //set speed and km on toll tip
                                                        tvKm.setText(getString(R.string.mileage) + " : " + playBackData.getKms());
                                                        tvDateTime.setText(getString(R.string.date_time) + " : " + playBackData.getDateTime());
                                                        tvSpeed.setText(getString(R.string.speed) + " : " + playBackData.getSpeed());
                                                    }
                                                }
                                                // Only one vehicle marker exists at a time: the
                                                // previous one is removed before the marker for the
                                                // next point is added.
                                                if (markerVehicle != null) {
                                                    markerVehicle.remove();
                                                }

                                                // contains compares LatLng values, so any route
                                                // point equal to a stop point shows the STOP image.
                                                if (latlngStop.contains(latlng.get(iCurrentPoint))) {
                                                    markerVehicle = googleMap.addMarker(new MarkerOptions()
                                                            .position(latlng.get(iCurrentPoint))
                                                            .icon(BitmapDescriptorFactory.fromResource(
                                                                    ImageHelper.getMapVehicleImage(sPlaybackVehicleType, "STOP")))
                                                            .rotation(angle));
                                                } else {
                                                    markerVehicle = googleMap.addMarker(new MarkerOptions()
                                                            .position(latlng.get(iCurrentPoint))
                                                            .icon(BitmapDescriptorFactory.fromResource(
                                                                    ImageHelper.getMapVehicleImage(sPlaybackVehicleType, "RUNNING")))
                                                            .rotation(angle));
                                                }

                                                if (!Utils.isDefaultVehicleType(sPlaybackVehicleType)) {
                                                    markerVehicle.setAnchor(0.5f, 0.5f);
                                                }

                                                // The camera follows the vehicle but keeps whatever
                                                // zoom the user has set.
                                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng.get(iCurrentPoint), googleMap.getCameraPosition().zoom));
                                                // On the final point the timer is cancelled,
                                                // bPlayAgain is set so the next play restarts from
                                                // 0, and the button returns to play.
                                                if (iCurrentPoint == latlng.size() - 1) {
                                                    timerAddMarker.cancel();
                                                    timerAddMarker.purge();
                                                    doAsynchronousTask.cancel();
                                                    bPlayAgain = true;
                                                    imgPlay.setTag("play");
                                                    imgPlay.setImageResource(R.drawable.play);
                                                    if (bTodayDateFlag) {
                                                        markerVehicle.remove();
                                                    }
                                                }
                                                // After the final point iCurrentPoint equals
                                                // latlng.size(), so a tick queued before the cancel
                                                // took effect falls through the guard above.
                                                iCurrentPoint++;
                                            }
                                        }
                                    });
                                }
                            };

                            // A progress of 0 is raised to 1 so the period below never divides by
                            // zero.
                            if (seekBar.getProgress() == 0) {
                                seekBar.setProgress(1);
                            }
                            // The first step comes after one second, then one step every 1000 /
                            // progress ms with integer division: progress 3 gives 333 ms, progress
                            // 1 gives 1000 ms. The rate is fixed at scheduling time, so seek bar
                            // changes apply from the next play.
                            timerAddMarker.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000 / seekBar.getProgress());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Timer Calling Exception", "" + e.getMessage());
                        }
                    } else if (imgPlay.getTag().equals("pause")) {
                        // Pausing cancels the timer and clears bPlayAgain, so the next play
                        // resumes at iCurrentPoint instead of restarting.
                        imgPlay.setImageResource(R.drawable.play);
                        imgPlay.setTag("play");
                        bPlayAgain = false;
                        timerAddMarker.cancel();
                        timerAddMarker.purge();
                        doAsynchronousTask.cancel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the gesture, which keeps the ACTION_UP of the same touch coming
        // to this listener.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The label updates when the user lets go of the bar, and a running replay is paused because a
     * scheduled timer's period cannot change; the next play uses the new rate from the current
     * point.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        txtSpeedX.setText(seekBar.getProgress() + "x");
        if (imgPlay.getTag().equals("pause")) {
            imgPlay.setImageResource(R.drawable.play);
            imgPlay.setTag("play");
            bPlayAgain = false;
            timerAddMarker.cancel();
            timerAddMarker.purge();
            doAsynchronousTask.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            helper.setGeofence(true);
        } else {
            helper.setGeofence(false);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getData() != null) {
            rLayoutTooltip.setVisibility(View.VISIBLE);
            ttVehicleNO.setText(marker.getData().toString().split("\\|", -1)[1]);
            ttVehicleNO.setVisibility(View.VISIBLE);
            ttParking.setText(marker.getData().toString().split("\\|", -1)[2]);
            ttArrTime.setText(marker.getData().toString().split("\\|", -1)[3]);
            ttDepTime.setText(marker.getData().toString().split("\\|", -1)[4]);
            ttDuration.setText(marker.getData().toString().split("\\|", -1)[5]);
            ttDistance.setText(marker.getData().toString().split("\\|", -1)[6]);
            ttAvgSpeed.setText(marker.getData().toString().split("\\|", -1)[7]);
            ttAlert.setText(marker.getData().toString().split("\\|", -1)[8]);
            ttLocation.setText(marker.getData().toString().split("\\|", -1)[9]);
            // Tag First or Last picks a flag image; any other tag is the segment index, looked up
            // as the drawable named red followed by it, so tag 3 loads red3.
            if (marker.getData().toString().split("\\|")[0].equals("First")) {
                imgParking.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.map_start_flag));
            } else if (marker.getData().toString().split("\\|")[0].equals("Last")) {
                imgParking.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.map_end_flag));
            } else {
                int iStopImageId = getResources().getIdentifier("red" + marker.getData().toString().split("\\|")[0], "drawable", helper.getPackageName());
                imgParking.setImageDrawable(ContextCompat.getDrawable(mContext, iStopImageId));
            }
        }
        // Returning false lets the map also run its default handling for the clicked marker.
        return false;
    }

    /**
     * GEOFENCE is a JSON array of fences, each with GEOTYPE, REGION and GEOPOINT, where GEOPOINT
     * is itself a JSON array in string form of LATITUDE/LONGITUDE objects. A parse error ends the
     * loop, so fences after it are not drawn.
     */
    private void createGeoFence(String GEOFENCE) {
        try {
            JSONArray jsonArray = new JSONArray(GEOFENCE);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.getJSONObject(j);

                int GeoType = object.getInt("GEOTYPE");
                Double Region = object.getDouble("REGION");
                String GeoPoint = object.getString("GEOPOINT");
                JSONArray arrGeoPoint = new JSONArray(GeoPoint);
                ArrayList<LatLng> alLatLng = new ArrayList<>();
                for (int i = 0; i < arrGeoPoint.length(); i++) {
                    JSONObject objPoint = arrGeoPoint.getJSONObject(i);
                    Double lat = objPoint.getDouble("LATITUDE");
                    Double lng = objPoint.getDouble("LONGITUDE");
                    alLatLng.add(new LatLng(lat, lng));
                }

                drawGeoFence(alLatLng, Region, GeoType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 draws a circle around the first point, type 2 a square outline around it, and type 3
     * a polygon through all points; other types draw nothing. REGION is multiplied by 1000 for the
     * circle radius in metres and passed unchanged to getSquarePoint, which treats it as
     * kilometres.
     */
    private void drawGeoFence(ArrayList<LatLng> points, Double REGION, int GEOTYPE) {

        switch (GEOTYPE) {
            case 1:
                try {
                    CircleOptions circleOptions = new CircleOptions().center
                            (points.get(0))
                            .radius(REGION * 1000)
                            .fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.RED)
                            .strokeWidth(5);
                    googleMap.addCircle(circleOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    ArrayList<LatLng> alLatLng = getSquarePoint(points.get(0), REGION);
                    if (alLatLng != null) {
                        PolylineOptions polyOption = new PolylineOptions();
                        // The first corner is added again at the end so the polyline closes into a
                        // square.
                        polyOption.add(alLatLng.get(0));
                        polyOption.add(alLatLng.get(1));
                        polyOption.add(alLatLng.get(2));
                        polyOption.add(alLatLng.get(3));
                        polyOption.add(alLatLng.get(0));
                        polyOption.color(Color.RED);
                        polyOption.width(5);
                        googleMap.addPolyline(polyOption);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    PolygonOptions polygonOptions = new PolygonOptions();
                    polygonOptions.fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.RED)
                            .strokeWidth(5);
                    polygonOptions.addAll(points);
                    googleMap.addPolygon(polygonOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Turns dRadius kilometres into degrees with an earth radius of 6378.7 km: dLat = dRadius /
     * 6378.7 × 180 / PI, and dLng widens it by 1 / cos(latitude) so the east-west offset covers
     * the same ground distance. For 1 km dLat is about 0.00898°, so each corner sits about
     * 0.00635° of latitude (dLat × sin 45°) from the centre. Corners come out in order 45, 135,
     * 225, 315 degrees: north-east, north-west, south-west, south-east.
     */
    private ArrayList<LatLng> getSquarePoint(LatLng latLngPointsGeo, double dRadius) {
        ArrayList<LatLng> alSearchPoints = new ArrayList<>();
        double PI = 3.14159;
        double dLat = (dRadius / 6378.7) * (180 / PI);
        double dLng = dLat / Math.cos(latLngPointsGeo.latitude * (PI / 180));
        for (int angleDeg = 0; angleDeg < 361; angleDeg++) {
            double dRad = angleDeg * (PI / 180);
            LatLng latLng = new LatLng(
                    (latLngPointsGeo.latitude) + (dLat * Math.sin(dRad)),
                    (latLngPointsGeo.longitude) + (dLng * Math.cos(dRad)));
            // keep only the four diagonal corners (45, 135, 225, 315 degrees)
            if (angleDeg % 45 == 0 && angleDeg != 0 && angleDeg != 90 && angleDeg != 180 && angleDeg != 270 && angleDeg != 360) {
                alSearchPoints.add(latLng);
            }
        }
        return alSearchPoints;
    }


    /**
     * Play services are checked on every resume; the first resume fetches the default window
     * because isNew starts true, and later resumes fetch again only while isNew is true.
     */
    @Override
    public void onResume() {
        checkGooglePlayServicesAvailability();
        super.onResume();

        if (isNew) {
            try {
                isNew = false;
                new getPlaybackTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Settings and notification items are offered only outside the "findme" packages.
        if (!helper.getPackageName().contains("findme")) {
            getMenuInflater().inflate(R.menu.menu_playback, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_notification:
                Intent intent = new Intent(Playback.this, Notification.class);
                startActivity(intent);
                break;

            // The checkbox and stoppage field are filled from saved settings before the dialog
            // shows; a saved flag of false does not uncheck the box. Opening settings also pauses
            // a running replay.
            case (R.id.setting):
                if (helper.isGeofence()) {
                    chkGeofence.setChecked(true);
                }

                if (helper.isStoppage()) {
                    String spStoppage = helper.getStoppage();
                    edStoppage.setText(spStoppage);
                }
                dSetting.show();
                if (imgPlay.getTag().equals("pause")) {
                    imgPlay.setImageResource(R.drawable.play);
                    imgPlay.setTag("play");
                    bPlayAgain = false;
                    timerAddMarker.cancel();
                    timerAddMarker.purge();
                    doAsynchronousTask.cancel();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes the drawable, copies it into a mutable ARGB_8888 bitmap and scales it to 50 × 50
     * pixels without filtering, so every flag and stop icon on the map has the same size.
     */
    private Bitmap resizeMarker(int image) {
        return Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.getResources(), image).copy(
                        Bitmap.Config.ARGB_8888, true), 50, 50, false);
    }

    /**
     * When Play services are missing or need an update, the library's error dialog is shown; the
     * result code is logged either way.
     */
    private void checkGooglePlayServicesAvailability() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is not available, show the error dialog
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 69);
            dialog.show();
        }
        Log.d("GooglePlayServices", "Result is: " + resultCode);
    }

    // for Date difference Validation
    private Boolean DateValidation() {
        Boolean valid = true;
        long diffSeconds = 0;
        long diffMinutes = 0;
        long dhours = 0;
        long ddays = 0;
        long diff = 0;
        long fromMillis = calFrom.getTimeInMillis();
        long toMillis = calTo.getTimeInMillis();
        diff = toMillis - fromMillis;
        diffSeconds = diff / 1000;
        diffMinutes = diff / (60 * 1000);
        dhours = (int) (diff / (60 * 60 * 1000));
        ddays = (int) (diffSeconds / 86400);

        // Days are whole days from integer division, so a window up to 7 days 23 h 59 min passes
        // while 8 full days gives ddays 8 and fails; equal dates give diff 0 and pass.
        if (diff < 0) {
            Toast.makeText(mContext, getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            valid = false;
        } else if (ddays > 7) {
            Toast.makeText(mContext, getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Spinner positions 0 to 3 map to normal, hybrid, satellite and terrain; a selection made
     * before the map is ready changes nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Map type selection
        if (position == 0) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } else if (position == 1) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        } else if (position == 2) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        } else if (position == 3) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map used by every drawing call, turns on zoom buttons, routes map and marker
        // clicks to this activity and enables traffic when the saved setting asks for it.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);

        //Traffc layer is enable or not
        if (helper.isTrafficLayerEnable()) {
            googleMap.setTrafficEnabled(true);
        }
    }

    /**
     * Per-point speed, mileage and date-time text for the top panel during replay, built from
     * ALLSPEED, ALLKMS and ALLDATETIME at the same point index as latlng.
     */
    private class PlayBackData {
        private String speed;
        private String kms;
        private String dateTime;

        public PlayBackData(String speed, String kms, String dateTime) {
            this.speed = speed;
            this.kms = kms;
            this.dateTime = dateTime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getKms() {
            return kms;
        }

        public void setKms(String kms) {
            this.kms = kms;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }


    /**
     * Picked dates only update the calendar and label; DateValidation checks them when the route
     * or play image is used.
     */
    private class FromDateListener extends SlideDateTimeListener {
        @Override
        public void onDateTimeSet(Date date) {
            calFrom.setTime(date);
            txtFromdate.setText(sdfDisplay.format(calFrom.getTime()));
        }
    }

    private class ToDateListener extends SlideDateTimeListener {
        @Override
        public void onDateTimeSet(Date date) {
            calTo.setTime(date);
            txtTodate.setText(sdfDisplay.format(calTo.getTime()));
        }
    }

    /**
     * If playback never started, the timer and task are still null and the resulting exception is
     * caught.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            doAsynchronousTask.cancel();
            timerAddMarker.purge();
            timerAddMarker.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Async Task for Get Playback Data
     */
    private class getPlaybackTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection(mContext);
            String fromDate = sdfMain.format(calFrom.getTime());
            String toDate = sdfMain.format(calTo.getTime());
            // The request is one pipe-separated line, Playback|vehicle_id|from|to|userId|, with
            // both dates in sdfMain format; EstablishConnection runs here on the background
            // thread, and its reply, possibly null, goes to onPostExecute.
            String token = "Playback|" + vehicle_id + "|" + fromDate + "|" + toDate + "|" + userId + "|";
            response = connection.EstablishConnection(token);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The per-point panel is hidden because its values belong to the previous route, and
            // the progress dialog shown here is hidden later by setPlaybackData.
            panelTopToolTip.setVisibility(View.INVISIBLE);
            displayProgressBar(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("Playback_JSON", "" + result);
            if (result != null) {
                // The reply loses its first and last character before parsing, and the rest is
                // kept in playBackData for redraws from the settings dialog; a null reply only
                // hides the progress dialog.
                playBackData = result.substring(1, result.length() - 1);
                setPlaybackData();
            } else {
                displayProgressBar(false);
            }
        }
    }

    /**
     * Clears the map and every per-point list and resets iCurrentPoint, then rebuilds them from
     * playBackData. Segments are separated by > and points within a segment by @, each point as
     * lat,lng; LOCATION, ALLSPEED, ALLKMS and ALLDATETIME follow the same layout, while
     * PARKINGTIME, ARRIVAL, DEPARTURE, DURATION, DISTANCE, SPEED and ALLALERT hold one @-separated
     * value per segment. An exception outside the per-segment stoppage check ends parsing, leaving
     * whatever was already drawn.
     */
    private void setPlaybackData() {

        displayProgressBar(true);

        googleMap.clear();
        latlng.clear();
        arrAngle.clear();
        latlngStop.clear();
        iCurrentPoint = 0;
        alPlayBackData.clear();

        PolylineOptions polyOption = new PolylineOptions();
        LatLngBounds.Builder build = new LatLngBounds.Builder();


        LatLon = null;
        // Optional fields are reset so a value from an earlier reply never carries into this one
        // when the new reply lacks it.
        GEOFENCE = ALLSPEED = ALLKMS = ALLDATETIME = null;
        Alert = "0";
        LatLng mPosition = null;
        try {
            JSONObject object = new JSONObject(playBackData);

            LatLon = object.getString("LATLON");
            Location = object.getString("LOCATION");
            Parkingtime = object.getString("PARKINGTIME");
            Arrival = object.getString("ARRIVAL");
            Departure = object.getString("DEPARTURE");
            Vehicleno = object.getString("VEHICLENO");
            Duration = object.getString("DURATION");
            Distance = object.getString("DISTANCE");
            Speed = object.getString("SPEED");

            if (object.has("GEOFENCE")) {
                GEOFENCE = object.getString("GEOFENCE");
            }
            if (object.has("ALLSPEED")) {
                ALLSPEED = object.getString("ALLSPEED");
            }
            if (object.has("ALLKMS")) {
                ALLKMS = object.getString("ALLKMS");
            }

            if (object.has("ALLDATETIME")) {
                ALLDATETIME = object.getString("ALLDATETIME");
            }

            if (object.has("ALLALERT")) {
                Alert = object.getString("ALLALERT");
            }

            if (helper.isGeofence() && GEOFENCE != null) {
                createGeoFence(GEOFENCE);
            }

            //---------------Not data-------------
            if (Double.parseDouble(LatLon.split(",")[0]) == 0) {
                Utils.makeToast(mContext, getString(R.string.playback_data_is_not_available));
                // ----------------Available---------------
            } else {

                String[] sAllLatLonArr = LatLon.split(">");
                String[] sTempLatLonArr;
                String[] sAllLocation = Location.split(">");
                String[] sTempLocation;
                String[] sALLSPEED = ALLSPEED == null ? null : ALLSPEED.split(">");
                String[] sTempAllSpeed = null;
                String[] sALLDATETIME = null;
                String[] sTempDateTime;
                String[] sALLKMS = null;
                String[] sTempKms = null;

                String[] sTempParking = Parkingtime.split("@");

                String[] sTempArrival = Arrival.split("@");
                String[] sTempDeparture = Departure.split("@");

                String[] sTempDuration = Duration.split("@");

                String[] sTempDistance = Distance.split("@");

                String[] sTempSpeed = Speed.split("@");
                String[] sTempAlert = Alert.split("@");

                if (ALLDATETIME != null)
                    sALLDATETIME = ALLDATETIME.split(">");

                if (ALLKMS != null)
                    sALLKMS = ALLKMS.split(">");

                // i indexes segments and j points within segment i; the per-segment arrays are
                // read with i alone, and LOCATION entries with i and j.
                for (int i = 0; i < sAllLatLonArr.length; i++) {

                    sTempLatLonArr = sAllLatLonArr[i].split("@");
                    sTempLocation = sAllLocation[i].split("@");
                    if (sALLSPEED != null)
                        sTempAllSpeed = sALLSPEED[i].split("@");
                    if (sALLDATETIME != null)
                        sTempDateTime = sALLDATETIME[i].split("@");
                    else
                        sTempDateTime = null;

                    if (sALLKMS != null)
                        sTempKms = sALLKMS[i].split("@");

                    Log.d("0st", "" + sAllLatLonArr[i]);
                    Log.d("Length sTempLatLonArr", "" + sTempLatLonArr.length);

                    for (int j = 0; j < sTempLatLonArr.length; j++) {
                        float angle;

                        // The first point of a segment has no predecessor, so atan2(0, 0) gives 0;
                        // later points use the change from the previous point, with latitude as y
                        // and longitude as x.
                        if (j == 0) {
                            angle = (float)
                                    Math.atan2(Float.parseFloat(String.valueOf(Double.
                                                    parseDouble(sTempLatLonArr[j].split(",")[0]) -
                                                    Double.parseDouble(sTempLatLonArr[j].split(",")[0]))),
                                            Double.parseDouble(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[1]) -
                                                    Double.parseDouble(sTempLatLonArr[j].split(",")[1]))));
                        } else {
                            angle = (float)
                                    Math.atan2(Float.parseFloat(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[0]) -
                                            Double.parseDouble(sTempLatLonArr[j - 1].split(",")[0]))),
                                            Double.parseDouble(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[1]) -
                                                    Double.parseDouble(sTempLatLonArr[j - 1].split(",")[1]))));
                        }

                        // Worked example: heading due north gives atan2(+, 0) = 90°, normalised
                        // 90, rotation 450 − 90 = 360; due east gives 0°, so rotation 450, a
                        // quarter turn clockwise. The first point of each segment also gets 450,
                        // and all results lie above 90 and up to 450.
                        angle = (float) (angle * (180 / Math.PI));
                        angle = (angle + 360) % 360;
                        // turn the heading into the marker rotation
                        angle = 360 - angle + 90;
                        arrAngle.add(angle + "");


                        mPosition = new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]),
                                Double.parseDouble(sTempLatLonArr[j].split(",")[1]));
                        latlng.add(mPosition);

                        if (sTempKms != null && sTempAllSpeed != null)
                            alPlayBackData.add(new PlayBackData(sTempAllSpeed[j], sTempKms[j], sTempDateTime[j]));

                        // Every point widens the bounds used for the final camera move.
                        build.include(mPosition);

                        // The start flag is drawn at once and its point goes into latlngStop, so
                        // the replay begins with the STOP icon.
                        if (i == 0) {
                            if (j == 0) {
                                latlngStop.add(mPosition);
                                marker = new MarkerOptions()
                                        .position(mPosition)
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(resizeMarker(R.drawable.map_start_flag)))
                                        .data("First" + "|" + Vehicleno
                                                + "|" + sTempParking[i] + "|" + sTempArrival[i]
                                                + "|" + sTempDeparture[i] + "|" + sTempDuration[i]
                                                + "|" + sTempDistance[i] + "|" + sTempSpeed[i]
                                                + "|" + sTempAlert[i]
                                                + "|" + sTempLocation[j]);
                                googleMap.addMarker(marker);
                            }
                        }
                        if (i == (sAllLatLonArr.length - 1)) {
                            // Every point of the last segment overwrites marker, so the end flag
                            // lands on its last point, also when the route has only one segment.
                            // The stoppage check below draws it.
                            marker = new MarkerOptions()
                                    .position(mPosition)
                                    .icon(BitmapDescriptorFactory
                                            .fromBitmap(resizeMarker(R.drawable.map_end_flag)))
                                    .data("Last" + "|" + Vehicleno
                                            + "|" + sTempParking[i] + "|" + sTempArrival[i]
                                            + "|" + sTempDeparture[i] + "|" + sTempDuration[i]
                                            + "|" + sTempDistance[i] + "|" + sTempSpeed[i]
                                            + "|" + sTempAlert[i]
                                            + "|" + sTempLocation[j]);
                        } else if (i > 0) {

                            // Middle segments use a numbered drawable named red plus the segment
                            // index, so segment 2 loads red2; like the end flag, the marker is
                            // rebuilt at each point and ends on the segment's last point.
                            int iStopImageId = getResources().getIdentifier("red" + i, "drawable", helper.getPackageName());
                            marker = new MarkerOptions()
                                    .position(mPosition)
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMarker(iStopImageId)))
                                    .data(i + "|" + Vehicleno
                                            + "|" + sTempParking[i] + "|" + sTempArrival[i]
                                            + "|" + sTempDeparture[i] + "|" + sTempDuration[i]
                                            + "|" + sTempDistance[i] + "|" + sTempSpeed[i]
                                            + "|" + sTempAlert[i]
                                            + "|" + sTempLocation[j]);
                        }
                    }

                    //------------Stop marker only when parking time reaches the stoppage setting-----------------
                    try {
                        SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.ENGLISH);


                        String spStoppage = helper.getStoppage();

                        // The saved stoppage in minutes becomes an HH:mm string: 75 gives hour 1
                        // and minute 15, so 01:15. A saved value that is not a whole number
                        // throws, and the outer catch skips the stop check for this segment.
                        int hour = Integer.parseInt(spStoppage) / 60;
                        int minutes = Integer.parseInt(spStoppage) % 60;
                        String ho = "", min = "";
                        ho = ho + ((hour < 10) ? "0" + hour : hour);
                        min = min + ((minutes < 10) ? "0" + minutes : minutes);
                        String newStoppage = ho + ":" + min;

                        // Both values are parsed with the same HH:mm format, so compareTo compares
                        // them as times of one day: parking 00:40 against 01:15 is shorter and
                        // gets no stop marker.
                        Date stoppageTime = parser.parse(newStoppage);

                        try {

                            // A parking value that does not parse as HH:mm is caught just below,
                            // so that segment draws no marker at all, the end flag included.
                            Date parkedTime = parser.parse(sTempParking[i]);

                            // Parking shorter than the stoppage gets no marker, unless this is the
                            // last segment, whose end flag is always drawn. Otherwise the
                            // segment's last point joins latlngStop, so the vehicle shows the STOP
                            // icon there, and the marker is drawn, except the first segment's
                            // start flag, which is drawn already.
                            if (parkedTime.compareTo(stoppageTime) < 0) {
                                if (i == sTempParking.length - 1) {
                                    googleMap.addMarker(marker);
                                }
                            } else {
                                //----------- marker-----------
                                try {
                                    latlngStop.add(mPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (i > 0 || sAllLatLonArr.length == 1)
                                    googleMap.addMarker(marker);

                            }
                        } catch (Exception ce) {
                            ce.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // After all segments, one blue polyline joins every point in order, and the camera
                // animates to fit all points with 100 px padding.
                polyOption.addAll(latlng);
                polyOption.color(Color.BLUE);
                polyOption.width(4);
                googleMap.addPolyline(polyOption);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
            }
        } catch (Exception e) {
            Log.d("SetPlaybackData", "" + e.getMessage());
            e.printStackTrace();
        }
        // The progress dialog is hidden on every path, including after a caught exception.
        displayProgressBar(false);
    }

}
