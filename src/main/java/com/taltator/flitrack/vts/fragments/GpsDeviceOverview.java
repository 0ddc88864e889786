/*
 * Lists the user's GPS devices in an expandable list, with a search box that filters them and a
 * button that opens the add-device screen. Each onResume clears the search box and calls
 * callAsyncTask. That method shows the progress bar, empties the adapter and sends a
 * GETGPSDEVICEDATA request for the session's user id. GpsDeviceDataCallBack then parses the JSON
 * array reply into GpsDeviceItem objects in arrayList and hands them to the adapter. Typing runs
 * the adapter's filter and shows a no-match message when a non-empty query finds nothing, and
 * expanding one group collapses the group opened before it.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.GpsDeviceOverviewAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.main.EditGpsDevice;
import com.taltator.flitrack.vts.models.GpsDeviceItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsDeviceOverview extends BaseFragment implements ExpandableListView.OnGroupExpandListener,
        GpsDeviceOverviewAdapter.EditClickIntegration, TextWatcher {

    @BindView(R.id.expandable_list_view)
    ExpandableListView exLvGpsDevice;
    @BindView(R.id.fab_add_device)
    FloatingActionButton fabAddDevice;
    @BindView(R.id.ed_search_vehicle)
    EditText edSearchVehicle;
    @BindView(R.id.tvNoDataAvailableDevice)
    TextView tvNoDataAvailableDevice;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;
    /**
     * Built in onCreateView together with helper and arrayList, so every other method here assumes
     * onCreateView has already run.
     */
    private GpsDeviceOverviewAdapter adapter;
    /**
     * Holds the devices parsed from the latest reply; this field is what gets passed to the
     * adapter after each load.
     */
    private ArrayList<GpsDeviceItem> arrayList;
    private SessionHelper helper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_gps_device, container, false);
        ButterKnife.bind(this, mView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gps_device);
        adapter = new GpsDeviceOverviewAdapter(mContext, this);
        helper = new SessionHelper(mContext);
        arrayList = new ArrayList<>();
        exLvGpsDevice.setAdapter(adapter);
        exLvGpsDevice.setOnGroupExpandListener(this);
        // The fragment is its own TextWatcher, so each edit of the search box reaches
        // onTextChanged.
        edSearchVehicle.addTextChangedListener(this);
        return mView;
    }

    private void callAsyncTask() {
        if (InternetCheck.isNetworkAvailable(mContext)) {
            // The request is a pipe-separated string of the command and the user id with a
            // trailing pipe, so user 42 gives GETGPSDEVICEDATA|42|.
            String token = "GETGPSDEVICEDATA|" + helper.getUserId() + "|";
            pbReport.setVisibility(View.VISIBLE);
            // The adapter is emptied before the request so old rows don't stay on screen while the
            // reply is pending. With no network the current rows are kept and only the dialog
            // opens.
            adapter.clear();
            new ServerUtility(mContext, token, new GpsDeviceDataCallBack()).execute();
        } else {
            InternetCheck.openInternetDialog(mContext);
        }
    }

    @OnClick(R.id.fab_add_device)
    public void onClickAddDevice() {
        if (InternetCheck.isNetworkAvailable(mContext)) {
            startActivity(new Intent(mContext, AddDeviceActivity.class));
        } else
            InternetCheck.openInternetDialog(mContext);
    }

    /**
     * Position of the group expanded last, or -1 before any group has been expanded.
     */
    int previousGroup = -1;

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open: expanding group 2 and then group 5 collapses group 2,
        // while expanding the same group again collapses nothing.
        if (previousGroup != -1 && groupPosition != previousGroup) {
            exLvGpsDevice.collapseGroup(previousGroup);
        }
        previousGroup = groupPosition;
        // Hides the keyboard once a group opens. A failure here, such as no view having focus, is
        // only logged and the expansion stands.
        try {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEdit(GpsDeviceItem gpsDeviceItem) {
        if (InternetCheck.isNetworkAvailable(mContext)) {
            Intent intentEdit = new Intent(mContext, EditGpsDevice.class);
            // The whole item goes to the edit screen under the key GpsDeviceItem, so that screen
            // has to read it with the same key.
            intentEdit.putExtra("GpsDeviceItem", gpsDeviceItem);
            startActivity(intentEdit);
        } else {
            InternetCheck.openInternetDialog(mContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search box fires onTextChanged with an empty query, which resets the filter
        // and hides the no-match message before the list is reloaded.
        edSearchVehicle.setText(null);
        callAsyncTask();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // empty
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Filtering runs through the adapter's Filter, and the listener gets the number of matches
        // once filtering is done.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only for a non-empty query with no matches, and an empty box
                // always hides it. Example: if the message text is 19 characters and the query is
                // abc, the range passed is 19 to 22, which covers just the query.
                if (count == 0 && !s.toString().equals("")) {
                    String errorString = getString(R.string.no_match_found_for);
                    tvNoDataAvailableDevice.setText(errorString);
                    Utils.highlightNoData(errorString + s.toString(),
                            errorString.length(), s.length() + errorString.length(),
                            tvNoDataAvailableDevice);
                    tvNoDataAvailableDevice.setVisibility(View.VISIBLE);
                } else {
                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // empty
    }

    private class GpsDeviceDataCallBack implements AsynkTaskCallBack {
        @Override
        public void onResult(String result) {
            // Hidden first so the spinner stops even when the reply is null or fails to parse.
            pbReport.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    // Drops the previous load's items so a reload doesn't add duplicates to the
                    // list.
                    if (arrayList.size() > 0) {
                        tvNoDataAvailableDevice.setVisibility(View.INVISIBLE);
                        arrayList.clear();
                        adapter.clear();
                    }
                    pbReport.setVisibility(View.INVISIBLE);
                    // The reply must be a JSON array of device objects. getString throws for any
                    // missing key, which jumps to the catch below, so the adapter gets nothing
                    // from that reply.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String GPSDEVICEID = object.getString("GPSDEVICEID");
                        String DEVICENAME = object.getString("DEVICENAME");
                        String COMPANYID = object.getString("COMPANYID");
                        String COMPANY = object.getString("COMPANY");
                        String LOCATIONID = object.getString("LOCATIONID");
                        String LOCATION = object.getString("LOCATION");
                        String DEVICEMODEL = object.getString("DEVICEMODEL");
                        String DEVICEMODELID = object.getString("DEVICEMODELID");
                        String IMEINUMBER = object.getString("IMEINUMBER");
                        String VEHICLEID = object.getString("VEHICLEID");
                        String VEHICLENO = object.getString("VEHICLENUMBER");
                        String VEHICLENAME = object.getString("VEHICLENAME");
                        String SIMNUMBER = object.getString("SIMNUMBER");
                        String CREATEDDATE = object.getString("CREATEDDATE");
                        String ACTIVATIONDATE = object.getString("ACTIVATIONDATE");
                        String STATUS = object.getString("STATUS");
                        String TOTALPORT = object.getString("TOTALPORT");
                        String PORTSPECIFICATION = object.getString("PORTSPECIFICATION");
                        arrayList.add(new GpsDeviceItem(GPSDEVICEID, DEVICENAME, COMPANYID,
                                COMPANY, LOCATIONID, LOCATION, DEVICEMODEL, DEVICEMODELID,
                                IMEINUMBER, VEHICLEID, VEHICLENO, VEHICLENAME, SIMNUMBER,
                                CREATEDDATE, ACTIVATIONDATE, STATUS, TOTALPORT, PORTSPECIFICATION));
                    }
                    // Reached only when every object in the array parsed.
                    adapter.addGpsDeviceData(arrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
