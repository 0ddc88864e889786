/*
 * Replays a vehicle's recorded route on a Google Map between two chosen date-times. A background
 * task fetches a JSON reply through SocketConnection, and setPlaybackData splits it into route
 * points and stoppage entries. createStoppageMarkerAndPolyline then draws the full route with
 * stoppage markers and optional geofences. Play starts a Timer whose ticks, run on the UI thread,
 * move one vehicle marker along alPlayBack, extend the line and drop stoppage markers;
 * iCurrentPoint, lastLinePoint and markerVehicle are shared between ticks, pause and reset. A
 * settings dialog saves the minimum stoppage minutes and the geofence flag in SessionHelper, then
 * redraws the map.
 */
package com.taltator.flitrack.vts.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.MapHelper;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.PlayBackItem;
import com.taltator.flitrack.vts.models.PlayBackStoppageBean;
import com.taltator.flitrack.vts.notification.Notification;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own buttons, map taps, seek bar, checkbox, marker taps and
 * map-type spinner, so every UI event arrives in this one instance.
 */
public class TestPlayback extends AppCompatActivity implements
		View.OnClickListener, GoogleMap.OnMapClickListener,
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,GoogleMap.OnMarkerClickListener, AdapterView.OnItemSelectedListener, OnMapReadyCallback {
	/**
	 * Null until onMapReady runs; the drawing methods call it directly, so they need the map to be
	 * ready first.
	 */
	private GoogleMap googleMap;
	/**
	 * Previous replayed point; each tick draws a segment from it to the new point, and null makes
	 * the next tick start a fresh line.
	 */
	private LatLng lastLinePoint;
	private SessionHelper helper;
	/**
	 * Maps each stoppage marker on the map to its entry, so a tap on the marker can fill the
	 * tooltip.
	 */
	private Hashtable<Marker, PlayBackStoppageBean> htStoppagePoint;
	/**
	 * Index in alPlayBack of the next point the replay shows; it survives a pause, so Play resumes
	 * there.
	 */
	private int iCurrentPoint = 0;
	/**
	 * Vehicle marker moved by the replay; null makes the next tick add a new one.
	 */
	private Marker markerVehicle;
	private String userId, vehicle_id, LatLon = null, Location, Parkingtime,
			Arrival, Departure, Duration, Distance,Vehicleno,sPlaybackVehicleType = "Car";
	private ArrayList<String> arrAngle = null;
	private TextView txtFromdate, txtTodate, txtSpeedX, ttVehicleNO,ttParking,
			ttAvgSpeed, ttDistance,ttArrTime, ttDepTime, ttDuration,ttLocation,ttAlert;
	private ImageView imgPlay,imgParking;
	private Calendar calFrom, calTo;
	private ToDateListener toDateListener;
	private FromDateListener fromDateListener;
	private Dialog dSetting;
	private EditText edStoppage,edOverSpeed;
	private AppCompatCheckBox chkGeofence;
	private SimpleDateFormat sdfMain;
	private ProgressBar pbPlayback;
	private RelativeLayout rLayoutTooltip;
	private String Alert = "0";
	private Timer timerAddMarker = null;
	private TimerTask doAsynchronousTask = null;
	/**
	 * Every route point in received order with its marker angle, filled by setPlaybackData.
	 */
	private ArrayList<PlayBackItem> alPlayBack;
	/**
	 * One entry per route chunk, placed at that chunk's last point.
	 */
	private ArrayList<PlayBackStoppageBean> alPlayBackStop;
	private String sVehicleNo,Speed,sFlagStatus,GEOFENCE,ALLSPEED;
	private Boolean bTodayDateFlag=false,isNew=true;
	private String packageName;
	private boolean isPlaying;
	/**
	 * Set once a replay passes the last point, so the next Play clears the map before starting
	 * again.
	 */
	boolean bPlayAgain;
	private LatLng latLngPointsGeo;
	private MapHelper mapHelper;
	private SeekBar seekBar;
	private Context mContext;
	/**
	 * Reply text with its first and last character removed, parsed by setPlaybackData.
	 */
	private String playBackData="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.z_playback);
		mContext = this;
		helper = new SessionHelper(TestPlayback.this);
		packageName = helper.getPackageName();

		// The map is requested asynchronously; onMapReady sets googleMap later.
		initializeMap();
		userId = helper.getUserId();
		// The settings dialog is built once and reused; its views are looked up from the dialog,
		// not from the activity.
		dSetting=new Dialog(TestPlayback.this);
		dSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dSetting.setContentView(R.layout.dialog_playback_setting);
		chkGeofence=(AppCompatCheckBox)dSetting.findViewById(R.id.chkGeofance);
		Button btnApply=(Button)dSetting.findViewById(R.id.btnSettingApply);
		Button btnCancel=(Button)dSetting.findViewById(R.id.btnSettingCancel);
		edStoppage =(EditText)dSetting.findViewById(R.id.edStoppage );
		edOverSpeed =(EditText)dSetting.findViewById(R.id.edOverSpeed  );
		btnApply.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		chkGeofence.setOnCheckedChangeListener(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.playback);

		Spinner spinnerMap  = (Spinner) findViewById(R.id.spinnerMapType);
		pbPlayback=(ProgressBar)findViewById(R.id.pb_playback);
		pbPlayback.setVisibility(View.VISIBLE);


		spinnerMap.setAdapter(new MapTypeAdapter(this));
		spinnerMap.setOnItemSelectedListener(this);

		rLayoutTooltip = (RelativeLayout) findViewById(R.id.rLoyoutTolltip);
		imgPlay =(ImageView)findViewById(R.id.imgPlay);
		txtFromdate= (TextView) findViewById(R.id.txtFromdate);
		txtTodate = (TextView) findViewById(R.id.txtTodate);

		imgParking= (ImageView) findViewById(R.id.imgParking);
		ttVehicleNO = (TextView) findViewById(R.id.ttVehcleNO);
		ttParking=(TextView) findViewById(R.id.ttParking);
		ttAvgSpeed = (TextView) findViewById(R.id.ttSpeed);
		ttArrTime = (TextView) findViewById(R.id.ttArrTime);
		ttDepTime = (TextView) findViewById(R.id.ttDepTime);
		ttAlert = (TextView)findViewById(R.id.ttAlert);
		ttDistance = (TextView) findViewById(R.id.ttDistance);
		ttDuration = (TextView) findViewById(R.id.ttDuration);
		ttLocation=(TextView) findViewById(R.id.ttLocation);

		seekBar=(SeekBar) findViewById(R.id.speed);
		txtSpeedX=(TextView) findViewById(R.id.txtSpeedX);
		ImageView imgFromDate = (ImageView) findViewById(R.id.imgFromdate);
		ImageView imgToDate = (ImageView) findViewById(R.id.imgTodate);
		ImageView imgRoute = (ImageView) findViewById(R.id.imgRoute);
		arrAngle = new ArrayList<String>();

		txtFromdate.setOnClickListener(this);
		txtTodate.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		imgRoute.setOnClickListener(this);
		imgFromDate.setOnClickListener(this);
		imgToDate.setOnClickListener(this);
		vehicle_id = getIntent().getStringExtra("vehicle_id");
		sPlaybackVehicleType= getIntent().getStringExtra("vehicletype");


		seekBar.setOnSeekBarChangeListener(this);
		// The default speed is 5x, a 200 ms step once Play schedules the timer.
		seekBar.setProgress(5);
		txtSpeedX.setText(seekBar.getProgress()+"x");

		calFrom = Calendar.getInstance();
		calTo = Calendar.getInstance();
		// From defaults to midnight today and To to now, e.g. 00:00:00 to the current time of the
		// same day.
		calFrom.set(Calendar.SECOND, 0);
		calFrom.set(Calendar.MINUTE, 0);
		calFrom.set(Calendar.HOUR_OF_DAY, 0);

		sdfMain = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
		txtFromdate.setText(sdfMain.format(calFrom.getTime()));
		txtTodate.setText(sdfMain.format(calTo.getTime()));

		fromDateListener = new FromDateListener();
		toDateListener = new ToDateListener();
		// For package names containing findme the parking panel and related views are hidden and
		// the tooltip shows a user icon; onCreateOptionsMenu also skips the menu for them.
		if(packageName.contains("findme")) {
			findViewById(R.id.b).setVisibility(View.GONE);
			findViewById(R.id.panel_parking).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.img_vehicle)).setImageResource(R.drawable.user_tooltip);
		}
		mapHelper=new MapHelper(mContext);
		alPlayBack	  = new ArrayList<PlayBackItem>();
		alPlayBackStop	  = new ArrayList<PlayBackStoppageBean>();
		htStoppagePoint=new Hashtable<Marker, PlayBackStoppageBean>();
		// The first fetch runs at once with the default range.
		new getPlaybackTask().execute();
	}


	private void initializeMap() {
		try {
			if (googleMap == null) {
				SupportMapFragment sm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
				sm.getMapAsync(this);
			}
		} catch (Exception e) {
			Log.e("mapApp", e.toString());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSettingApply:
				// Empty text keeps the saved duration; a value above 120 returns early with a
				// toast and leaves the dialog open.
				if(!edStoppage.getText().toString().equals("")){
					int minute=Integer.parseInt(edStoppage.getText().toString().trim());
					if(minute>120){
						Utils.makeToast(mContext, "Please select valid stoppage.");
						return;
					}
					helper.setStoppagePointDuration(minute);
				}
				if(chkGeofence.isChecked()){
					helper.setGeofence(true);
					if(GEOFENCE!=null)
						createGeoFence(GEOFENCE);
				}else{
					helper.setGeofence(false);
				}
				dSetting.dismiss();
				// Redraws everything with the new minimum stoppage duration; this clears the map
				// first.
				createStoppageMarkerAndPolyline();
				break;
			case R.id.btnSettingCancel:
				dSetting.dismiss();
				break;
			case R.id.imgFromdate:
				new SlideDateTimePicker.Builder(
						getSupportFragmentManager()).setListener(fromDateListener)
						.setInitialDate(calFrom.getTime())
						.setTheme(SlideDateTimePicker.HOLO_DARK).setIs24HourTime(true)
						.setIndicatorColor(Color.parseColor("#1B9FCF"))
						.build().show();
				break;
			case R.id.imgTodate:
				new SlideDateTimePicker.Builder(
						getSupportFragmentManager()).setListener(toDateListener)
						.setInitialDate(calTo.getTime())
						.setTheme(SlideDateTimePicker.HOLO_DARK).setIs24HourTime(true)
						.setIndicatorColor(Color.parseColor("#1B9FCF"))
						.build().show();
				break;
			case R.id.imgRoute:
				// When offline the button does nothing; otherwise a running replay is stopped and
				// all replay state reset so the new data plays from its first point.
				if (DateValidation()) {
					try {
						if (InternetCheck.isNetworkAvailable(getApplicationContext())) {
							if(isPlaying){
								//Reset PlayBack Timer
								stopPlayBackTimer();
							}
							//Reset Value.
							iCurrentPoint=0;
							markerVehicle=null;
							bPlayAgain=false;
							lastLinePoint = null;
							//Fetch Playback Data..
							new getPlaybackTask().execute();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.imgPlay:
					// Play: restarts from the first point after a finished run or when nothing has
					// played yet; otherwise it resumes at iCurrentPoint.
					if (!isPlaying) {
						imgPlay.setImageResource(R.drawable.pause);
						isPlaying = true;

						if (bPlayAgain)
							googleMap.clear();

						// Starting from the first point wipes the fully drawn route and the
						// stoppage lookup, so the replay draws the line and stoppage markers
						// progressively.
						if (iCurrentPoint == 0) {
							googleMap.clear();
							htStoppagePoint.clear();
						}
						timerAddMarker = new Timer();
						doAsynchronousTask = new TimerTask() {
							@Override
							public void run() {
								// Timer ticks run on a background thread, so the map calls are
								// posted to the UI thread.
								runOnUiThread(new Runnable() {
									@SuppressWarnings("deprecation")
									@Override
									public void run() {
										if (iCurrentPoint <= alPlayBack.size() - 1) {
											PlayBackItem item=alPlayBack.get(iCurrentPoint);
											if (markerVehicle == null) {
												markerVehicle = googleMap.addMarker(new MarkerOptions()
														.position(item.getCoordinate()).
																icon(BitmapDescriptorFactory.fromResource(ImageHelper.getMapVehicleImage("Bus", "RUNNING"))).
																rotation(item.getAngle()));
											} else {
												markerVehicle.setPosition(item.getCoordinate());
												markerVehicle.setRotation(item.getAngle());
												markerVehicle.setAnchor(0.5f, 0.5f);
											}

											if (lastLinePoint != null)
												googleMap.addPolyline(new PolylineOptions().width(3).add(lastLinePoint, item.getCoordinate()).color(Color.BLUE));
											lastLinePoint = item.getCoordinate();
											iCurrentPoint++;
											googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(item.getCoordinate(), googleMap.getCameraPosition().zoom));

											// A stoppage marker appears when its coordinate equals
											// the current point exactly; each stoppage is the last
											// point of its chunk, so it shows as the vehicle
											// reaches it, subject to the minimum in
											// placeStoppageMarker.
											for (int i = 0; i < alPlayBackStop.size(); i++) {
												PlayBackStoppageBean stoppageBean = alPlayBackStop.get(i);
												if (stoppageBean.getCoordinate().latitude == item.getCoordinate().latitude && stoppageBean.getCoordinate().longitude == item.getCoordinate().longitude) {
													Log.e("STOP_DURATION", stoppageBean.getDuration());
													placeStoppageMarker(stoppageBean);
												}
											}
										} else {
											// Past the last point the state resets, and bPlayAgain
											// makes the next Play clear the map.
											iCurrentPoint = 0;
											markerVehicle = null;
											bPlayAgain = true;
											lastLinePoint = null;

											stopPlayBackTimer();
										}
									}
								});
							}
						};
						// The first tick comes after 1 s; the period is 1000 ms divided by the
						// speed factor, e.g. 5x gives 200 ms and 3x gives 333 ms by integer
						// division; 0x plays as 1x.
						timerAddMarker.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000 / Math.max(1, seekBar.getProgress()));
					} else {
						isPlaying = false;
						stopPlayBackTimer();
					}
				break;
		}
	}



	/**
	 * Stops the replay timer and shows the play icon, so the next Play tap plays again; it does
	 * nothing when no timer has been started.
	 */
	private void stopPlayBackTimer(){
		if(timerAddMarker!=null && doAsynchronousTask!=null) {
			timerAddMarker.cancel();
			timerAddMarker.purge();
			doAsynchronousTask.cancel();
			imgPlay.setImageResource(R.drawable.play);
			isPlaying = false;
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on the map hides the stoppage tooltip.
		if (rLayoutTooltip.getVisibility() == View.VISIBLE) {
			rLayoutTooltip.setVisibility(View.GONE);
		}
	}




	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}



	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}



	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The timer period is fixed when Play schedules it, so a running replay is stopped and the
		// new speed applies from the next Play.
		txtSpeedX.setText(seekBar.getProgress()+"x");
		if(isPlaying)
			stopPlayBackTimer();
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is saved as soon as the box changes, before Apply or Cancel is pressed.
		if(isChecked){
			helper.setGeofence(true);
		}else{
			helper.setGeofence(false);
		}
	}



	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only stoppage markers are in the table, so taps on the vehicle marker leave the tooltip
		// alone; returning false keeps the map's default marker behaviour.
		if(htStoppagePoint!=null && htStoppagePoint.containsKey(marker)){
			PlayBackStoppageBean item= htStoppagePoint.get(marker);
			Bitmap image=item.getStoppageImage();
			rLayoutTooltip.setVisibility(View.VISIBLE);
			ttVehicleNO.setText(sVehicleNo);
			ttParking.setText(item.getParkingTime());
			ttArrTime.setText(item.getArrivalTime());
			ttDepTime.setText(item.getDepartureTime());
			ttDuration.setText(item.getDuration());
			ttDistance.setText(item.getDistance());
			ttAvgSpeed.setText(item.getDisplaySpeed());
			ttAlert.setText(item.getAlert());
			ttLocation.setText(item.getLocation());
			imgParking.setImageBitmap(image);
		}
		return false;
	}


	private void setPlaybackData() {
		pbPlayback.setVisibility(View.INVISIBLE);

		// Earlier data is dropped before parsing, so a failed parse leaves the lists empty or only
		// partly filled.
		htStoppagePoint.clear();
		alPlayBackStop.clear();
		alPlayBack.clear();
		String sAllLatLonArr[]=null,sAllLocation[]=null,sALLSPEED[]=null;

		LatLngBounds.Builder build = new LatLngBounds.Builder();
		LatLon=null;
		try{
			JSONObject jsonObj=new JSONObject(playBackData);
			// getString throws for a missing key, so LATLON through FLAGSTATUS are required;
			// GEOFENCE, ALLSPEED and ALLALERT are optional and keep their earlier values when
			// absent.
			LatLon=jsonObj.getString("LATLON");

			Location=jsonObj.getString("LOCATION");
			Parkingtime=jsonObj.getString("PARKINGTIME");
			Arrival=jsonObj.getString("ARRIVAL");
			Departure=jsonObj.getString("DEPARTURE");
			sVehicleNo=jsonObj.getString("VEHICLENO");
			Duration=jsonObj.getString("DURATION");
			Distance=jsonObj.getString("DISTANCE");
			Speed=jsonObj.getString("SPEED");
			sFlagStatus=jsonObj.getString("FLAGSTATUS");
			if(jsonObj.has("GEOFENCE")){
				GEOFENCE=jsonObj.getString("GEOFENCE");
			}
			if(jsonObj.has("ALLSPEED")){
				ALLSPEED=jsonObj.getString("ALLSPEED");
			}
			if(jsonObj.has("ALLALERT")){
				Alert=jsonObj.getString("ALLALERT");
			}
			if(helper.isGeofence() && GEOFENCE!=null){
				createGeoFence(GEOFENCE);
			}

			float angle=0;
			// A first latitude of 0 counts as no data and only shows a toast.
			if(Double.parseDouble(LatLon.split(",")[0])!=0){
				//Split all route into small chunks,
				//each item of sAllLatLonArr will contain portion of route between start and stop, start and stop
				sAllLatLonArr=LatLon.split(">");
				sAllLocation=Location.split(">");
				if(ALLSPEED!=null)
					sALLSPEED=ALLSPEED.split(">");
				Log.d("Length sAllLatLonArr", "" + sAllLatLonArr.length);
				// LATLON and LOCATION are split into matching chunks by >, and each chunk into
				// lat,lng points by @; the other fields are split by @ and indexed by chunk. For
				// example LATLON 1,2@3,4>5,6 gives two chunks with stoppages at 3,4 and 5,6.
				for (int i = 0; i < sAllLatLonArr.length; i++) {

					String sTempLatLonArr[]=sAllLatLonArr[i].split("@");
					String sTempLocation[]=sAllLocation[i].split("@");
					String sTempParking []=Parkingtime.split("@");
					String sTempArrival []=Arrival.split("@");
					String sTempDeparture []=Departure.split("@");
					String sTempDuration []=Duration.split("@");
					String sTempDistance []=Distance.split("@");
					String sTempSpeed []=Speed.split("@");
					String sTempAlert []=Alert.split("@");
					String sTempFlagStatus[]=sFlagStatus.split("@");
					if(sALLSPEED!=null)
						sALLSPEED[i].split("@");

					Log.d("0st", "" + sAllLatLonArr[i]);
					Log.d("Length sTempLatLonArr", "" + sTempLatLonArr.length);
					for (int j = 0; j < sTempLatLonArr.length; j++) {

						Log.d("1st", i+sTempLatLonArr[j]);
						//Calculate angle between 2 coordinates for rotating marker.
						if(j==0)
							angle = (float) Math.atan2((Float.parseFloat(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[0]) - Double.parseDouble(sTempLatLonArr[j].split(",")[0])))), Double.parseDouble(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[1]) - Double.parseDouble(sTempLatLonArr[j].split(",")[1]))));
						else
							angle = (float) Math.atan2((Float.parseFloat(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[0]) - Double.parseDouble(sTempLatLonArr[j - 1].split(",")[0])))), Double.parseDouble(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[1]) - Double.parseDouble(sTempLatLonArr[j - 1].split(",")[1]))));
						// atan2 turns the latitude and longitude change into a heading; due north
						// gives 90, 90 after the wrap, then 360, and due east gives 0, 0, then
						// 450, a 90 degree clockwise turn for the marker. A chunk's first point is
						// compared with itself, giving 0 and so 450.
						angle = (float) (angle * (180 / Math.PI));
						angle = (360 + angle) % 360;
						angle = (360 - angle) + 90;
						arrAngle.add(angle + "");

						//Add point into arraylist.
						LatLng position = new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1]));
						alPlayBack.add(new PlayBackItem(position,angle));
						// Every point widens the bounds used to fit the camera after parsing.
						build.include(position);
					}

					//Fetch last stoppage latlng,location from array and add in arraylist for maintain.
					//address,speed,parking time,arrival, dep time,etc..
					Double StopLat = Double.valueOf(sAllLatLonArr[i].split("@")[sAllLatLonArr[i].split("@").length - 1].split(",")[0]);
					Double StopLon = Double.valueOf(sAllLatLonArr[i].split("@")[sAllLatLonArr[i].split("@").length - 1].split(",")[1]);
					String StopLocation = sAllLocation[i].split("@")[sAllLocation[i].split("@").length - 1];

					LatLng positionStoppage = new LatLng(StopLat, StopLon);

					// Per-chunk fields are read at index i, so each @ list needs an entry for
					// every chunk.
					alPlayBackStop.add(new PlayBackStoppageBean(positionStoppage, StopLocation, sTempDistance[i], sTempDuration[i], sTempParking[i], sTempDeparture[i], sTempArrival[i], sTempSpeed[i], sTempFlagStatus[i],sTempAlert[i]));
				}

				//Add Stoppage Marker from list.
				createStoppageMarkerAndPolyline();
				// Fits all route points on screen with 100 px padding.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));

			}else{
				Toast.makeText(mContext, "Playback data is not available.", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) {
			Log.d("Exception",""+e.getMessage());
			e.printStackTrace();
		}
	}


	//Add Stoppage Marker from list.
	private void createStoppageMarkerAndPolyline() {
		// Clearing removes everything drawn, including any replay segments and the vehicle marker.
		googleMap.clear();
		// The clear removes the geofences too, so they are drawn again when enabled.
		if(helper.isGeofence() && GEOFENCE!=null)
			createGeoFence(GEOFENCE);

		//Place stoppage point if at least the setting duration
		if(alPlayBackStop!=null)
			for(int i=0;i<alPlayBackStop.size();i++){
				PlayBackStoppageBean stoppageBean=alPlayBackStop.get(i);
				placeStoppageMarker(stoppageBean);
			}

		//Draw route.
		if(alPlayBack!=null){
			// The whole route is one polyline in alPlayBack order, 3 px wide and blue like the
			// replay segments.
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(3);
			polylineOptions.color(Color.BLUE);

			for(int i=0;i<alPlayBack.size();i++){
				PlayBackItem playBackItem=alPlayBack.get(i);
				polylineOptions.add(playBackItem.getCoordinate());
			}
			googleMap.addPolyline(polylineOptions);
		}
	}


	@SuppressWarnings("deprecation")
	private void createGeoFence(String GEOFENCE){
		try {
			// GEOFENCE is a JSON array of fences with GEOTYPE, REGION and GEOPOINT, where GEOPOINT
			// is a JSON array string of LATITUDE and LONGITUDE objects; a JSON error ends the
			// loop, leaving fences drawn so far.
			JSONArray jsonArray = new JSONArray(GEOFENCE);

			for(int j=0;j<jsonArray.length();j++){
				JSONObject object = jsonArray.getJSONObject(j);

				int GeoType = object.getInt("GEOTYPE");
				Double Region = object.getDouble("REGION");
				String GeoPoint = object.getString("GEOPOINT");

				JSONArray arrGeoPoint = new JSONArray(GeoPoint);
				ArrayList<LatLng> alLatLng = new ArrayList<LatLng>();
				for (int i=0,l=arrGeoPoint.length();i<l;i++){
					JSONObject objPoint = arrGeoPoint.getJSONObject(i);
					Double lat = objPoint.getDouble("LATITUDE");
					Double lng = objPoint.getDouble("LONGITUDE");

					alLatLng.add(new LatLng(lat, lng));
				}

				drawGeoFence(alLatLng,Region,GeoType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void drawGeoFence(ArrayList<LatLng> points,Double REGION,int GEOTYPE){
		// Circles use the first point as centre and REGION times 1000 as the radius in metres,
		// e.g. 0.5 gives 500 m; squares are built around the first point by Utils.getSquarePoint;
		// polygons use all points; other types draw nothing.
		switch (GEOTYPE){
			case 1://Circle
				try{
					CircleOptions circleOptions=new CircleOptions()
							.center(points.get(0))
							.radius(REGION*1000)
							.fillColor(Color.TRANSPARENT)
							.strokeColor(Color.RED)
							.strokeWidth(5);

					googleMap.addCircle(circleOptions);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 2://Square
				try{
					ArrayList<LatLng> alLatLng = Utils.getSquarePoint(points.get(0), REGION);
					if(alLatLng!=null){
						// The first corner is added again at the end to close the outline.
						PolylineOptions polyOption = new PolylineOptions();
						polyOption.add(alLatLng.get(0));
						polyOption.add(alLatLng.get(1));
						polyOption.add(alLatLng.get(2));
						polyOption.add(alLatLng.get(3));
						polyOption.add(alLatLng.get(0));
						polyOption.color(Color.RED);
						polyOption.width(5f);
						googleMap.addPolyline(polyOption);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 3://Polygon
				try{
					PolygonOptions polygonOptions = new PolygonOptions();
					polygonOptions.fillColor(Color.TRANSPARENT);
					polygonOptions.strokeColor(Color.RED);
					polygonOptions.strokeWidth(5f);
					polygonOptions.addAll(points);
					googleMap.addPolygon(polygonOptions);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		}
	}
	@Override
	public void onResume() {
		// Shows the Play services error dialog whenever the availability check does not return
		// SUCCESS.
		checkGooglePlayServicesAvailability();
		super.onResume();
	}

	/** A running replay stops with the screen, as in Playback. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayBackTimer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Packages containing findme get no settings or notification menu.
		if(!helper.getPackageName().contains("findme"))
			this.getMenuInflater().inflate(R.menu.menu_playback, menu);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
			case R.id.action_notification:
				Intent intent=new Intent(TestPlayback.this,Notification.class);
				startActivity(intent);
				break;
			case R.id.setting:
				// Loads the saved settings into the dialog and pauses a running replay while it is
				// open.
				if(helper.isGeofence()){
					chkGeofence.setChecked(true);
				}
				edStoppage.setText(String.valueOf(helper.getStoppagePointDuration()));
				dSetting.show();
				if(isPlaying)
				stopPlayBackTimer();
				break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//Place marker if stoppage time is at least the stoppage point time from settings.
	private void placeStoppageMarker(PlayBackStoppageBean item) {

		// A stop shows only if its duration in minutes reaches the saved minimum, e.g. 15 minutes
		// shows with a setting of 10 but not with 20.
		int duration=Utils.convertHHmmToMinute(item.getDuration());
		int settingDuration=helper.getStoppagePointDuration();

		if(duration>=settingDuration){
			MarkerOptions markerOptions=new MarkerOptions();
			markerOptions.position(item.getCoordinate());
			Bitmap bmStop = mapHelper.getStoppageMarker(item.getStoppageStatus());
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmStop));
			markerOptions.anchor(0.5f, 0.5f);
			Marker marker=googleMap.addMarker(markerOptions);
			// The bitmap is kept on the entry so the tooltip shows the same icon as the marker.
			item.setStoppageImage(bmStop);
			htStoppagePoint.put(marker,item);
		}
	}

	private void checkGooglePlayServicesAvailability() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 69);
			dialog.show();
		}
		Log.d("GooglePlayServices", "Result is: " + resultCode);
	}

	private class FromDateListener extends SlideDateTimeListener {
		@Override
		public void onDateTimeSet(Date date) {
			// Only updates the range; data is fetched when the route button is tapped.
			calFrom.setTime(date);
			txtFromdate.setText(sdfMain.format(calFrom.getTime()));

		}
	}

	private class ToDateListener extends SlideDateTimeListener {
		@Override
		public void onDateTimeSet(Date date) {
			calTo.setTime(date);
			txtTodate.setText(sdfMain.format(calTo.getTime()));
		}
	}

	/**
	 * Rejects a To before From and ranges longer than 7 whole days; integer division lets 7 days
	 * 23 hours pass, while 8 days is refused.
	 */
	private Boolean DateValidation() {
		long fromMillis = calFrom.getTimeInMillis();
		long toMillis = calTo.getTimeInMillis();
		long diff = toMillis - fromMillis;
		long diffSeconds = diff / 1000;
		long diffMinutes = diff / (60 * 1000);
		long diffHours = diff / (60 * 60 * 1000);
		long diffDays = diff / (24 * 60 * 60 * 1000);

		if (diff < 0) {
			Toast.makeText(mContext, "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
			return false;
		} else if (diffDays > 7) {
			Toast.makeText(mContext, "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Spinner positions 0 to 3 map to normal, hybrid, satellite and terrain (MapTypeAdapter's
	 * order, as in Playback); picks made before the map is ready are ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(position == 0){
			if(googleMap != null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}else
		if(position == 1){
			if(googleMap != null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		}else if(position == 2){
			if(googleMap != null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}else if(position == 3){
			if(googleMap != null)
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stored here because the map arrives asynchronously after initializeMap.
		this.googleMap = googleMap;
		googleMap.setOnMapClickListener(this);
		googleMap.setOnMarkerClickListener(this);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
		if(helper.isTrafficLayerEnable())
			googleMap.setTrafficEnabled(true);
	}

	/**
	 * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
	 * setPlaybackData may touch views and the map.
	 */
	public class getPlaybackTask extends AsyncTask<String, Integer, String> {
		String response;
		@Override
		protected String doInBackground(String... params) {
			SocketConnection connection=new SocketConnection(mContext);
			String sFromDate = sdfMain.format(calFrom.getTime());
			String sToDate = sdfMain.format(calTo.getTime());
			String token="Playback|9432|29-11-2016 00:00:00|29-11-2016 01:00:00|2993|";
			// Sends the request string through SocketConnection and hands the reply to
			// onPostExecute.
			response = connection.EstablishConnection(token);
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbPlayback.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("Playback_JSON", "" + result);
			// A null reply just hides the progress bar; otherwise the first and last character are
			// dropped before parsing, so the JSON object must be wrapped in exactly one character
			// on each side.
			if (result != null) {
				playBackData = result.substring(1, result.length() - 1);
				setPlaybackData();
			} else {
				pbPlayback.setVisibility(View.INVISIBLE);
			}
		}
	}
}
