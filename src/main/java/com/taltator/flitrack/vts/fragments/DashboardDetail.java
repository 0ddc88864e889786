/*
 * Lists the user's vehicles for one status, filters them as the user types, and opens live
 * tracking for a tapped vehicle. onCreateView reads the status from the fragment arguments (TOTAL
 * when there are none) and wires the search box and list to a DashboardDetailAdapter. It starts
 * GetDashboardDetailTask when the network is up, and the refresh menu clears everything and starts
 * the task again. The task sends a pipe-delimited request through SocketConnection, parses the
 * JSON array reply into DashboardDetailItem objects in detailItemArrayList, and hands that list to
 * the adapter. The search box's input filter reads the same list, so typing is accepted only once
 * vehicles are loaded.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.DashboardDetailAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Responsible for loading the particular tracker and their details.
 */

public class DashboardDetail extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * This list is shared between the task, which clears and refills it, and the input filter,
     * which blocks typing while it is empty.
     */
    private ArrayList<DashboardDetailItem> detailItemArrayList;
    private EditText edSearch;
    private TextView tvNoData;
    private ProgressBar pbDD;
    private SessionHelper helper;
    private DashboardDetailAdapter detailAdapter;
    private SocketConnection connection;
    private String vehicleStatus;
    private String userid;
    private FragmentActivity mContext;

    public DashboardDetail() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, or this cast throws. onCreateView further casts it
        // to AppCompatActivity for the action bar.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard_detail, container, false);

        if (mContext != null) {
            ActionBar actionbar = ((AppCompatActivity) mContext).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(R.string.status);
                // The subtitle is cleared so no subtitle set elsewhere on the shared action bar
                // stays visible.
                actionbar.setSubtitle(null);
            }
        }

        helper = new SessionHelper(mContext);

        // The list and search box are set up even without a network. The request goes only with
        // one; the refresh menu sends it once the network is back.
        connection = new SocketConnection(getActivity());
        userid = helper.getUserId();
        edSearch = (EditText)rootView. findViewById(R.id.edSearch);
        pbDD = (ProgressBar) rootView.findViewById(R.id.pbDD);
        detailItemArrayList=new ArrayList<>();

        edSearch.addTextChangedListener(this);
        // filter is a field initializer, so it already exists when it is installed here.
        edSearch.setFilters(new InputFilter[]{filter});
        // Package names containing "findme" get the generic search hint; all others get the
        // vehicle number hint.
        if (helper.getPackageName().contains("findme")) {
            edSearch.setHint(R.string.search);
        } else {
            edSearch.setHint(R.string.enter_vehicle_number);
        }
        tvNoData = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);
        tvNoData.setVisibility(View.INVISIBLE);
        detailAdapter = new DashboardDetailAdapter(mContext);
        ListView lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setOnItemClickListener(this);
        lvDD.setAdapter(detailAdapter);
        try {
            // Dashboard's taps always put a status in the bundle. TOTAL is used only when the
            // fragment has no arguments at all.
            vehicleStatus = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            Log.d("Status", vehicleStatus);
            if (InternetCheck.isNetworkAvailable(mContext))
                new GetDashboardDetailTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Filtering runs through the adapter's Filter. The listener is called once the list has
        // been narrowed and receives how many items matched.
        detailAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only when a non-empty query matched nothing. Example: a
                // prefix p characters long and the query "AB" give prefix+"AB", with "AB"
                // highlighted from p to p+2. highlightNoData then replaces the plain setText just
                // before.
                if(count==0&&!s.toString().equals("")) {
                    String noDataList=""+getString(R.string.no_match_found_for);
                    tvNoData.setText(noDataList);
                    highlightNoData(noDataList + s.toString(), noDataList.length(), s.length() + noDataList.length());
                    tvNoData.setVisibility(View.VISIBLE);
                }else{
                    tvNoData.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network, taps do nothing and show no dialog or message.
        if (InternetCheck.isNetworkAvailable(mContext)) {
            DashboardDetailItem ddi = (DashboardDetailItem) detailAdapter.getItem(position);
            // Vehicles whose status contains NODATA only get a toast and are not opened.
            if (!ddi.getVehicleStatus().contains("NODATA")) {
                // Before tracking opens, the previous tracking token is removed from the session
                // and this vehicle's id is stored there. The bundle carries the vehicle's
                // latitude, longitude and id for LiveTracking.
                helper.removeTrackingToken();
                Log.i("lat", ddi.getLat());
                Bundle b = new Bundle();
                b.putString("Lat", ddi.getLat());
                b.putString("Lon", ddi.getLon());
                b.putInt("id", ddi.getVehicleId());
                helper.addVehicleID("" + ddi.getVehicleId());

                MainActivity.getInstance().openFragmentByTag("LiveTracking", b, true);

            } else {
                Utils.makeToast(mContext, getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dd, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.optionRefresh:
                // Refresh empties the backing list, the adapter and the search text before
                // fetching. Because the list is empty, the input filter blocks typing until new
                // data arrives.
                detailItemArrayList.clear();
                if (detailAdapter != null) {
                    detailAdapter.clear();
                    edSearch.setText("");
                }
                if (InternetCheck.isNetworkAvailable(mContext)) {
                    new GetDashboardDetailTask().execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class GetDashboardDetailTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            String token;
            // The request is DashboardDetail, the user id and the status, each followed by a pipe.
            // For user 7 and status RUNNING it is "DashboardDetail|7|RUNNING|".
            token = "DashboardDetail|" + userid + "|" + vehicleStatus + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("JSON_dashboardetail", result + "");
            try {
                // The list is emptied before parsing so a refresh does not append to the previous
                // rows. The progress bar and the no-match text are hidden whatever the reply.
                if (detailAdapter != null) {
                    detailItemArrayList.clear();
                }
                tvNoData.setVisibility(View.INVISIBLE);
                pbDD.setVisibility(View.INVISIBLE);
                // A null reply stops here, leaving the list empty and the adapter untouched.
                if (result != null) {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);

                        // These keys are required. A missing one throws JSONException, which
                        // leaves the loop through the outer catch, so setRefreshInterval and
                        // addData are skipped for this reply.
                        int VEHICLEID = jo.getInt("VEHICLE_ID");
                        String VEHICLE_NUMBER = jo.getString("VEHICLE_NUMBER");
                        String VEHICLESTATUS = jo.getString("VEHICLESTATUS");
                        String LOCATIONVEHICLE = jo.getString("LOCATION");
                        String VEHICLETYPE = jo.getString("VEHICLETYPE");
                        String DRIVER_NO = jo.getString("DRIVER_NO");
                        String ddLat = jo.getString("LAT");
                        String ddLon = jo.getString("LON");
                        String IGN = jo.getString("IGNITIONPORT");
                        String AC = jo.getString("ACPORT");
                        String PWR = jo.getString("POWERPORT");
                        String GPS = jo.getString("GPSPORT");
                        String IMEINO=jo.getString("IMEINO");
                        String FUELPORT=jo.getString("FUELPORT");
                        String TANKPORT=jo.getString("TANKPORT");
                        String DOORPORT=jo.getString("DOORPORT");
                        String TEMPRATUREPORT=jo.getString("TEMPRATUREPORT");
                        String DATA_RECEIVED_TIME=jo.getString("DATA_RECEIVED_TIME");
                        // SPEED, IMMOBILIZE, SECURITY and BATTERYSTATUS are optional and default
                        // to "0 km/h", "Off", "Off" and the no-data string.
                        String speed = "0 km/h";
                        String IMMOBILIZE,SECURITY,sBatteryStatus;
                        if(jo.has("SPEED")){
                            speed=jo.getString("SPEED");
                        }

                        if (jo.has("IMMOBILIZE")) {
                            IMMOBILIZE = jo.getString("IMMOBILIZE");
                        } else {
                            IMMOBILIZE = "Off";
                        }

                        if (jo.has("SECURITY")) {
                            SECURITY = jo.getString("SECURITY");
                        } else {
                            SECURITY = "Off";
                        }

                        if (jo.has("BATTERYSTATUS")) {
                            sBatteryStatus = jo.getString("BATTERYSTATUS");
                        } else {
                            sBatteryStatus = getString(R.string.no_data);
                        }


                        // Only constructor failures are caught here, so one bad item is skipped
                        // and the loop goes on.
                        try {
                            DashboardDetailItem item = new DashboardDetailItem(
                                    VEHICLEID, VEHICLE_NUMBER, VEHICLESTATUS,
                                    LOCATIONVEHICLE, VEHICLETYPE, DRIVER_NO,
                                    ddLat, ddLon, IMEINO,IGN, AC,FUELPORT,PWR,
                                    TANKPORT,DOORPORT,TEMPRATUREPORT,GPS,IMMOBILIZE,SECURITY,DATA_RECEIVED_TIME,sBatteryStatus,speed);
                            detailItemArrayList.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The session refresh interval is set from the number of vehicles received;
                    // for example, 12 rows give 12.
                    helper.setRefreshInterval(jsonArray.length());
                    detailAdapter.addData(detailItemArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown here and hidden in onPostExecute whatever the reply.
            pbDD.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Characters startPos to endPos are drawn red and bold. The bold span is inclusive, so text
     * typed at its edges stays bold.
     */
    private void highlightNoData(String msg, int startPos, int endPos) {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(msg);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos,
                endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spanText, TextView.BufferType.SPANNABLE);
    }
    /**
     * Returning "" replaces any inserted text with nothing, so no characters can be typed while
     * detailItemArrayList is empty. Returning null keeps the input as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (detailItemArrayList.size() == 0)
                return ""; //Block typing while the list holds no vehicles
            return null;
        }
    };
}
