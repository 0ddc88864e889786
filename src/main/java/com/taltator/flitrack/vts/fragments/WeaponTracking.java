/*
 * Shows units live on a map, redraws them on a fixed-rate timer, and shows details for a tapped
 * unit. Each MyRefreshTimer tick sends a "NewLiveTracking" request from the UI thread.
 * WeaponLiveTrackCallBack then clears all markers and places one per returned unit, with a plain
 * icon for the selected one. A marker tap stores the unit's id, number, type and position in
 * shared fields. Later ticks use these to fetch its tooltip through TooltipCallBack and to extend
 * a blue trail from lastLatLng. A map tap clears the selection and trail; onResume rebuilds the
 * timer, and onStop and onDestroy cancel it.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.MapHelper;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.Playback;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.widgets.BaseMapFragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeaponTracking extends BaseMapFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        View.OnClickListener {
    /**
     * Set in onAttach before any view exists; the timer task and the tooltip callback post UI work
     * through it.
     */
    private FragmentActivity mContext;
    private Timer timerLiveTrack;
    private TimerTask doAsynchronousTask;
    /**
     * Maps each marker now on the map to the unit it shows; emptied at the start of every refresh.
     */
    private Hashtable<Marker, LiveTrackingItem> htLiveTracking;
    /**
     * Never reset, so the bounds built on each refresh cover every position received since the
     * view was created, not only the latest batch.
     */
    private LatLngBounds.Builder builder;
    /**
     * True while a unit is selected, either by a tap or by a refresh that returns a single unit; a
     * map tap clears it.
     */
    protected boolean isMarkerClick;
    /**
     * Id of the selected unit; the refresh checks treat 0 as none, and Playback receives it as
     * text ("0" if nothing was picked).
     */
    protected int iVehicleId;
    private String sUserId, sVehicleNumber = "", sPlaybackVehicleType, sDataReceivedTime = "";
    private MapHelper mapHelper;
    protected SessionHelper helper;
    /**
     * Becomes true once the first fit-to-bounds animation finishes; after that, refreshes follow
     * the selected unit instead of refitting.
     */
    protected boolean isZoom;
    /**
     * Segments of the selected unit's trail, one per refresh; all are removed together when the
     * selection changes or the map is tapped.
     */
    private ArrayList<Polyline> alPolyLine;
    /**
     * Last known position of the selected unit; the next trail segment starts here.
     */
    protected LatLng lastLatLng;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.fab_soldier)
    FloatingActionButton fabSoldier;
    @BindView(R.id.fab_play_back)
    FloatingActionButton fabPlayBack;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_stand_by)
    TextView tvStandBy;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tooltip_weapon)
    ViewGroup viewToolTip;
    /**
     * Controls the tooltip sheet built from viewToolTip in onCreateView.
     */
    private BottomSheetBehavior sheetTooltip;
    // no unit has been tapped yet: no number to call
    private String driverInfo = "NONUMBER";

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other Context throws here.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.live_trackinng_weapon, container, false);
        ButterKnife.bind(this, mView);
        sheetTooltip = BottomSheetBehavior.from(viewToolTip);
        // A peek height of 0 means the collapsed sheet is fully hidden, so displayTooltip(false)
        // removes it from view.
        sheetTooltip.setPeekHeight(0);
        helper = new SessionHelper(mContext);
        // Created here too, though onResume cancels it and builds a fresh one before scheduling.
        timerLiveTrack = new Timer();
        doAsynchronousTask = new MyRefreshTimer();
        mapHelper = new MapHelper(mContext);
        htLiveTracking = new Hashtable<>();
        alPolyLine = new ArrayList<>();
        builder = new LatLngBounds.Builder();
        sUserId = helper.getUserId();
        fabPlayBack.setOnClickListener(this);
        fabSoldier.setOnClickListener(this);
        return mView;
    }

    @Override
    protected void setUpMap() {
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean status = false;
        try {
            if (marker.isCluster()) {
                // Zooms to the next whole level, e.g. 12.4 becomes 13, over 300 ms, so the cluster
                // splits apart.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 1)), 300, null);
                displayTooltip(false);
                // Returning true consumes the tap; vehicle markers return false, so the map still
                // applies its default behaviour for them.
                status = true;
            } else if (marker.getData() != null) {
                isMarkerClick = true;
                LiveTrackingItem item = (LiveTrackingItem) marker.getData();
                // a different vehicle was selected, so its predecessor's trail goes
                if (iVehicleId != item.getVehicleId()) {
                    removeOldPolyLine();
                }
                iVehicleId = item.getVehicleId();
                lastLatLng = item.getPosition();
                sVehicleNumber = item.getVehicleNo();
                sPlaybackVehicleType = item.getVehicleType();
                setToolBarTitle(true);

                // The tapped labelled marker is replaced by an unlabelled icon for the same item,
                // which marks the selection; each later refresh does the same for the selected id.
                marker.remove();
                htLiveTracking.put(placeMarkerWithoutLabel(item), item);
                if (InternetCheck.isNetworkAvailable(mContext)) {
                    // Tooltip request: command name, unit id and user id; the spinner stays
                    // visible until TooltipCallBack answers.
                    String TOKEN = "NewToolTip|" + iVehicleId + "|" + sUserId + "|";
                    progressBar.setVisibility(View.VISIBLE);
                    new ServerUtility(mContext, TOKEN, new TooltipCallBack()).execute();
                }

            }
        } catch (Exception e) {
            // Any failure, including marker data that is not a LiveTrackingItem, is only logged,
            // and the method returns false.
            e.printStackTrace();
        }

        return status;
    }

    private void removeOldPolyLine() {
        if (alPolyLine.size() > 0) {
            for (Polyline polyline : alPolyLine) {
                polyline.remove();
            }
            alPolyLine.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolBarTitle(false);
        displayTooltip(false);
        helper.setLiveTrackingStatus(true);
        // A resume without a stop (a dialog over the screen) still has the last timer running.
        if (timerLiveTrack != null)
            timerLiveTrack.cancel();
        timerLiveTrack = new Timer();
        doAsynchronousTask = new MyRefreshTimer();
        // A delay of 0 runs the first refresh at once; the period comes from the session's refresh
        // interval.
        timerLiveTrack.scheduleAtFixedRate(doAsynchronousTask, 0, helper.getRefreshInterval());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Called from onStop and again from onDestroy. The live-tracking flag is cleared first; on the
     * second call the fields are already null, and the catch lets the lifecycle method still
     * complete.
     */
    private void stopTimer() {
        try {
            helper.setLiveTrackingStatus(false);
            timerLiveTrack.cancel();
            timerLiveTrack.purge();
            doAsynchronousTask.cancel();
            timerLiveTrack = null;
            doAsynchronousTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * With isData, the title shows the unit number, plus the received time as subtitle, only while
     * the session's live-tracking state is open (onResume sets it, stopTimer clears it); an empty
     * time gives no subtitle. Without isData, it resets to the plain tracking title.
     */
    private void setToolBarTitle(boolean isData) {
        if (mContext != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (isData) {
                    if (helper.isLiveTrackingOpen()) {
                        actionBar.setTitle(sVehicleNumber);
                        if (sDataReceivedTime.equals("")) {
                            actionBar.setSubtitle(null);
                        } else {
                            actionBar.setSubtitle(sDataReceivedTime);
                        }
                    }
                } else {
                    actionBar.setTitle(R.string.tracking);
                    actionBar.setSubtitle(null);
                }
            }
        }
    }

    private class MyRefreshTimer extends TimerTask {

        @Override
        public void run() {

            // Timer tasks run on the Timer's own thread; posting to the UI thread keeps these
            // requests and the reads of the selection fields on the main thread.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("TIMER", "TIMER");

                    // Asks for all units ("TOTAL") with the "MAPGEN" option; with no network, the
                    // tick does nothing.
                    String token = "NewLiveTracking|" + helper.getUserId() + "|" + "TOTAL" + "|" + "MAPGEN" + "|";
                    if (InternetCheck.isNetworkAvailable(mContext)) {
                        new ServerUtility(mContext, token, new WeaponLiveTrackCallBack()).execute();
                        // The tooltip is fetched again on each tick only while a unit is selected,
                        // which keeps the sheet current.
                        if (iVehicleId != 0 && isMarkerClick) {
                            String TOKEN = "NewToolTip|" + iVehicleId + "|" + sUserId + "|";
                            new ServerUtility(mContext, TOKEN, new TooltipCallBack()).execute();
                        }
                    }

                }
            });
        }
    }

    /**
     * Labelled icon for unselected units, centred on the position by the 0.5/0.5 anchor.
     */
    private Marker placeMarker(LiveTrackingItem item) {
        MarkerOptions options = new MarkerOptions();
        options.position(item.getPosition());
        options.data(item);
        options.icon(BitmapDescriptorFactory.fromBitmap(mapHelper.getMarkerIconWithLabel(item.getVehicleType(), item.getVehicleStatus(), item.getVehicleNo(), 0)));
        options.anchor(0.5F, 0.5F);
        return googleMap.addMarker(options);
    }

    /**
     * Plain vehicle icon for the selected unit, placed with the default anchor.
     */
    private Marker placeMarkerWithoutLabel(LiveTrackingItem item) {
        MarkerOptions options = new MarkerOptions();
        options.position(item.getPosition());
        options.data(item);
        options.icon(BitmapDescriptorFactory.fromResource(ImageHelper.getMapVehicleImage(item.getVehicleType(), item.getVehicleStatus())));
        return googleMap.addMarker(options);
    }

    @Override
    public void onMapClick(LatLng position) {
        // Clearing isMarkerClick stops tooltip fetches and trail drawing on later ticks;
        // iVehicleId keeps its value.
        removeOldPolyLine();
        isMarkerClick = false;
        displayTooltip(false);
        setToolBarTitle(false);

    }


    private void removeOldMarker() {
        if (htLiveTracking.size() > 0) {
            // Copies the keys first, removes each marker from the map, then empties the table so
            // it holds only what the coming refresh adds.
            ArrayList<Marker> alMarker = new ArrayList<>(htLiveTracking.keySet());
            for (int i = 0; i < alMarker.size(); i++) {
                alMarker.get(i).remove();
            }
            alMarker.clear();
            htLiveTracking.clear();
        }
    }

    /**
     * Changes the state only when needed: true expands the sheet, false collapses it out of view.
     */
    private void displayTooltip(boolean isDisplay) {
        if (isDisplay) {
            if (sheetTooltip.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheetTooltip.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else {
            if (sheetTooltip.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                sheetTooltip.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_play_back:
                Intent playIntent = new Intent(mContext, Playback.class);
                playIntent.putExtra("vehicletype", sPlaybackVehicleType);
                playIntent.putExtra("vehicle_id", iVehicleId + "");
                startActivity(playIntent);
                break;
            case R.id.fab_soldier:
                // driverInfo holds "NONUMBER" until a tooltip reply replaces it with DRIVER_INFO;
                // until then, or while the value still contains that word, the button shows the
                // message instead of opening the driver screen.
                if (driverInfo.contains("NONUMBER")) {
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    Utils.makeToast(mContext, getString(R.string.soldier_mobile_number_is_not_available));
                } else {
                    Intent driverIntent = new Intent(mContext, DriverActivity.class);
                    driverIntent.putExtra("DRIVER_INFO", driverInfo);
                    startActivity(driverIntent);
                }
                break;
        }
    }

    private class TooltipCallBack implements AsynkTaskCallBack {
        @Override
        public void onResult(final String result) {
            // A null reply only hides the spinner, leaving the last tooltip and sheet as they
            // were.
            if (result != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            // Every key is required; a missing one throws before the labels
                            // change, but fields read before it, such as the number and received
                            // time, keep their new values.
                            JSONObject jsonObject = new JSONObject(result);
                            sVehicleNumber = jsonObject.getString("VEHICLE_NUMBER");
                            sDataReceivedTime = jsonObject.getString("DATA_RECEIVED_TIME");
                            String duration = jsonObject.getString("TRAVELDURATION");
                            String distance = jsonObject.getString("TRAVELDISTANCE");
                            String standBy = jsonObject.getString("STOPDURATION");
                            String location = jsonObject.getString("LOCATION");
                            String speed = jsonObject.getString("SPEED");
                            driverInfo = jsonObject.getString("DRIVER_INFO");

                            tvLocation.setText(location);
                            tvDistance.setText(distance);
                            tvDuration.setText(duration);
                            tvStandBy.setText(standBy);
                            tvSpeed.setText(speed);

                            // The title now shows the number and received time from this reply.
                            setToolBarTitle(true);
                            displayTooltip(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class WeaponLiveTrackCallBack implements AsynkTaskCallBack {
        @Override
        public void onResult(String s) {
            if (s != null) {
                try {
                    // Every refresh rebuilds all markers from scratch, while the trail polylines
                    // are kept.
                    removeOldMarker();
                    JSONObject jsonObject = new JSONObject(s);
                    String vehicleData = jsonObject.getString("VEHICLE_DATA");
                    String isCluster = jsonObject.getString("ISCLUSTER");
                    if (isCluster.equals("YES")) {
                        // Clustering is switched on when the reply says "YES"; nothing here turns
                        // it off again.
                        googleMap.setClustering(new ClusteringSettings().addMarkersDynamically(true));
                    }
                    JSONArray jsonArray = new JSONArray(vehicleData);
                    helper.setRefreshInterval(jsonArray.length());

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        int weaponId = object.getInt("VEHICLE_ID");
                        String status = object.getString("VEHICLESTATUS");
                        String vehicleType = object.getString("VEHICLETYPE");
                        sVehicleNumber = object.getString("VEHICLENO");

                        LatLng latLng = new LatLng(object.getDouble("LAT"), object.getDouble("LON"));
                        LiveTrackingItem item = new LiveTrackingItem(
                                weaponId,
                                sVehicleNumber,
                                status,
                                vehicleType,
                                latLng);
                        builder.include(latLng);
                        // The selected unit is drawn with the plain icon and the rest with labels,
                        // matching what onMarkerClick does.
                        if (isMarkerClick && iVehicleId == weaponId) {
                            htLiveTracking.put(placeMarkerWithoutLabel(item), item);
                        } else {
                            htLiveTracking.put(placeMarker(item), item);
                        }
                        // A reply with exactly one unit selects it automatically, so its tooltip
                        // and trail follow without a tap.
                        if (jsonArray.length() == 1) {
                            iVehicleId = weaponId;
                            isMarkerClick = true;
                        }
                        // sVehicleNumber was just set from this unit, so the title update below
                        // shows the selected unit's number.
                        if (isMarkerClick && iVehicleId != 0) {
                            if (iVehicleId == weaponId) {
                                // Also set for a unit selected without a tap, for Playback.
                                sPlaybackVehicleType = vehicleType;
                                // Example: a tap at A, then a refresh reporting B, draws segment
                                // A–B and makes B the new lastLatLng; with no prior position, only
                                // lastLatLng is stored.
                                if (lastLatLng != null) {
                                    setToolBarTitle(true);
                                    Polyline polyline = googleMap.addPolyline(new PolylineOptions().
                                            add(lastLatLng, latLng).
                                            width(5).color(Color.BLUE));
                                    alPolyLine.add(polyline);
                                }
                                lastLatLng = latLng;
                            }

                        }
                    }
                    // build() throws when no position has ever been included, e.g. an empty first
                    // reply; the catch below logs it.
                    LatLngBounds latLngBounds = builder.build();
                    if (!isZoom) {
                        // Uses 50 px of padding; onCancel leaves isZoom false, so the next refresh
                        // tries the fit again.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50), new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                isZoom = true;
                            }

                            @Override
                            public void onCancel() {
                                isZoom = false;
                            }
                        });
                    } else {
                        // Later refreshes keep the current zoom and centre on the selected unit;
                        // with nothing selected, the camera stays where it is.
                        if (isMarkerClick)
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, googleMap.getCameraPosition().zoom));
                    }

                } catch (Exception e) {
                    // Any parse or map error ends this refresh early; markers already placed stay
                    // on the map.
                    e.printStackTrace();
                }
            }
        }
    }

}
