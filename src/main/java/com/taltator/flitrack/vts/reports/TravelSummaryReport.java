/*
 * Shows a per-vehicle travel summary for a date range, fetched from a socket server and listed
 * with a search box and a slide-in company and group filter. Each request is a pipe-separated text
 * token passed to SocketConnection.EstablishConnection on an AsyncTask background thread. The JSON
 * array reply is parsed back on the main thread into report rows or filter choices. The date
 * buttons hold the range as text in dd-MM-yyyy HH:mm:ss form, and every summary request except the
 * first one in onCreateView must first pass DateTimeValidationCheck. Groups can be fetched only
 * after companies are chosen, and the filter apply button turns the stored selections into a
 * TravelSummaryFilter token.
 */
package com.taltator.flitrack.vts.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.TravelSummaryAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own click, list-item and search-text listener, so each handler switches on
 * the view or parent id to tell its sources apart.
 */
public class TravelSummaryReport extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {


    /* variables */

    private EditText edSearch;
    /**
     * Inflated layout; initializeVariable and onCreateView look up every child view through it.
     */
    private View rootView;
    /**
     * Their visible text is the source of truth for the range: every token and the detail screen
     * read the button text, not the date fields below.
     */
    private Button btnFromDate, btnToDate;
    private SlideDateTimeListener fromDateListener;
    private SlideDateTimeListener toDateListener;
    /**
     * Full date and time pattern, used for the "to" button and for any date picked in either
     * picker.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Digits and colons are not pattern letters, so this prints today's date followed by the
     * literal text 00:00:00, which is the default start of the range.
     */
    private SimpleDateFormat mFromSimpleDateFormat;
    private ProgressBar pb_travelSummary;
    /**
     * Last picked dates; they are written by the picker listeners but requests read the button
     * text instead.
     */
    private String mTodate = "";
    private String mFromDate = "";
    private ListView lvTravel, lvCompany, lvGroup;
    private ArrayAdapter<String> adapterFilter;
    /**
     * Rows of the current report; a new TravelSummaryAdapter is built over this list after each
     * successful load.
     */
    private ArrayList<TravelSummaryItem> arrayListTSI;
    /**
     * Parallel to alCompanyId: index 0 is always "All" with id "0", so a list row position maps to
     * the same index in both lists.
     */
    private ArrayList<String> alCompanyName;
    private ArrayList<String> alCompanyId;
    /**
     * Parallel group lists with the same "All"/"0" first entry; they are cleared whenever the
     * company selection changes.
     */
    private ArrayList<String> alGroupId, alGroupName;
    private TextView txtNoDataAvalable;
    private TravelSummaryAdapter adapter;
    private Button btnCompany, btnGroup, btnFilterApply;
    private ViewGroup filterPanel;
    private String spuserId;
    /**
     * Start offset for the zero-length animation that older platforms use in moveLayout.
     */
    private float lastTranslate = 0.0f;
    private RelativeLayout travelReportMain;
    private SparseBooleanArray checkedCompany;
    private SparseBooleanArray checkedGroup;
    /**
     * Checked row labels as produced by Utils.getSavedItems, used to restore checks when a list is
     * shown again; cleared on every company click.
     */
    private String saveCompanyCheck = "", saveGroupCheck = "";
    /**
     * Selected ids from Utils.getSavedIdItems; an empty string means nothing is chosen, which
     * decides which token btnFilterApply sends.
     */
    private String sCompanyId = "", sGroupId = "";
    /**
     * Shared by the company and group tasks, so one modal dialog covers either fetch.
     */
    private ProgressDialog pd;
    private SocketConnection connection;
    /**
     * Scratch lists refilled on every restore call in loadCompanySelections and
     * loadGroupSelections.
     */
    private ArrayList<String> companyCheckList,groupCheckList;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Calling setHasOptionsMenu is required for the fragment's onCreateOptionsMenu and filter
        // item handler to be called at all.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters here: views must be looked up before their text or listeners are set.
        rootView = inflater.inflate(R.layout.travel_summary_fragment, container, false);
        connection = new SocketConnection(getActivity());
        pd = new MyProgressDialog(getActivity());
        companyCheckList = new ArrayList<>();
        groupCheckList = new ArrayList<>();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.TRAVEL_SUMMARY);
        travelReportMain = rootView.findViewById(R.id.travelReportMain);
        filterPanel = rootView.findViewById(R.id.filterPanel);
        alCompanyName = new ArrayList<>();
        alCompanyId = new ArrayList<>();
        alGroupId = new ArrayList<>();
        alGroupName = new ArrayList<>();
        // This must run before the date buttons get their text below, because it is what assigns
        // btnFromDate, btnToDate and lvTravel.
        initializeVariable();
        btnCompany = rootView.findViewById(R.id.btnCompany);
        btnGroup = rootView.findViewById(R.id.btnGroup);
        btnFilterApply = rootView.findViewById(R.id.btnFilterApply);
        lvCompany = rootView.findViewById(R.id.lvCompany);
        lvGroup = rootView.findViewById(R.id.lvGroup);
        lvCompany.setOnItemClickListener(this);
        lvGroup.setOnItemClickListener(this);
        btnCompany.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnFilterApply.setOnClickListener(this);
        SessionHelper sessionHelper = SessionHelper.getInstance(getActivity());
        // The user id goes into every server token.
        spuserId = sessionHelper.getUserId();
        mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
        mFromSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00",Locale.ENGLISH);
        // The default range runs from midnight today to the current time, so the first load covers
        // today only.
        btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
        btnToDate.setText(mSimpleDateFormat.format(new Date()));
        // The picked date replaces the button text; it takes effect only on the next apply or
        // filter request.
        toDateListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mTodate = mSimpleDateFormat.format(date);
                btnToDate.setText(mTodate);
            }
        };

        // Unlike the default start, a picked start date keeps the time chosen in the picker
        // because it uses the full pattern.
        fromDateListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mFromDate = mSimpleDateFormat.format(date);
                btnFromDate.setText(mFromDate);
            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        lvTravel.setOnItemClickListener(this);
        arrayListTSI = new ArrayList<>();

        // The first load skips DateTimeValidationCheck; its default range is always within the
        // same day.
        String token = "TravelSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
        if (InternetCheck.isNetworkAvailable(getActivity())) {

            // The result arrives in onPostExecute on the main thread, after this method has
            // returned the view.
            new GetTravelDataTask().execute(token);
        } else {
            InternetCheck.openInternetDialog(getActivity());
        }

        return rootView;

    }

    /**
     * Looks up the list, search box, date buttons and progress bar, and starts with the progress
     * bar shown until the first reply.
     */
    private void initializeVariable() {

        txtNoDataAvalable = rootView.findViewById(R.id.txtNoDataAvalable);
        edSearch = rootView.findViewById(R.id.edSearch);
        btnFromDate = rootView.findViewById(R.id.btnFromDate);
        btnToDate = rootView.findViewById(R.id.btnToDate);
        pb_travelSummary = rootView.findViewById(R.id.pb_travelSummary);
        lvTravel = rootView.findViewById(R.id.travelList);
        pb_travelSummary.setVisibility(View.VISIBLE);
        Button btnApply = rootView.findViewById(R.id.btnApply);
        edSearch.addTextChangedListener(this);
        btnApply.setOnClickListener(this);
    }

    /**
     * Compares only the date part of each button's text, ignoring the time, and returns true when
     * the end day is 0 to 7 whole days after the start day. Both Calendars keep the current time
     * of day and only the date fields are replaced, so the millisecond difference divided by one
     * day gives whole days. For example, the 1st to the 8th of a month gives 7 and passes, while
     * the 1st to the 9th gives 8 and fails. On failure it shows a toast and resets both buttons to
     * the default today range, so the user's picks are lost.
     */
    public boolean DateTimeValidationCheck() {
        boolean valid = false;
        String fDate = btnFromDate.getText().toString();
        String tDate = btnToDate.getText().toString();
        // Splits "dd-MM-yyyy HH:mm:ss" on the space, then on dashes, taking the day, month and
        // year in that order; text of any other shape would throw here.
        int day = Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(fDate.split(" ")[0].split("-")[1]);
        int year = Integer.parseInt(fDate.split(" ")[0].split("-")[2]);
        Calendar fromdate = Calendar.getInstance();
        Calendar todate = Calendar.getInstance();
        // Calendar months are zero-based
        fromdate.set(year, month - 1, day);
        day = Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
        month = Integer.parseInt(tDate.split(" ")[0].split("-")[1]);
        year = Integer.parseInt(tDate.split(" ")[0].split("-")[2]);
        todate.set(year, month - 1, day);
        long fromMillis = fromdate.getTimeInMillis();
        long toMillis = todate.getTimeInMillis();
        long diff = (toMillis - fromMillis) / (24 * 60 * 60 * 1000);
        // A negative value means the end day is before the start day.
        if(diff < 0){
            Toast.makeText(getActivity(),"To Date : Must be greater than From Date",Toast.LENGTH_LONG).show();
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            valid = false;
        }else if(diff > 7){
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            Toast.makeText(getActivity(),"Date difference not allowed more than 7 day",Toast.LENGTH_LONG).show();
            valid = false;
        }else {
            valid = true;
        }
        return valid;
    }

    /**
     * Handles the date pickers, the report reload, and the filter panel buttons, all keyed by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFromDate:
                // Seeds the picker with the current button value; if parsing fails, date stays
                // null and is passed on as is.
                String dtStart = btnFromDate.getText().toString();
                SimpleDateFormat format =new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
                Date date = null;
                try {
                    date = format.parse(dtStart);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(date)
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();

                break;
            case R.id.btnToDate:
                String dtTo = btnToDate.getText().toString();
                SimpleDateFormat formatTo =new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
                Date dateTo = null;
                try {
                    dateTo = formatTo.parse(dtTo);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(dateTo)
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            case R.id.btnApply:
                // Reloads the report with the current range and no company or group filter.
                if (DateTimeValidationCheck()) {
                    String token = "TravelSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                    new GetTravelDataTask().execute(token);
                    // The task is asynchronous, so this clearing runs before the reply and empties
                    // the visible list while the request is in flight.
                    if (adapter != null) {
                        arrayListTSI.clear();
                        adapter.clear();
                    }
                }
                break;
            case R.id.btnCompany:
                // Toggles the company list and, when showing it, re-checks the rows whose labels
                // were saved last time.
                if (lvCompany.getVisibility() == View.VISIBLE) {
                    lvCompany.setVisibility(View.GONE);
                } else {
                    lvCompany.setVisibility(View.VISIBLE);
                    loadCompanySelections(saveCompanyCheck, lvCompany);
                }

                break;
            case R.id.btnGroup:
                if (lvGroup.getVisibility() == View.VISIBLE) {
                    lvGroup.setVisibility(View.GONE);
                } else {
                    // The group list replaces the company list; groups are fetched for the
                    // selected company ids and shown by GetGroupTask only if the reply parses.
                    lvCompany.setVisibility(View.GONE);
                    if (!sCompanyId.equals("")) {
                        new GetGroupTask().execute(sCompanyId);
                    } else {
                        // With no company chosen, the company list is shown again so one can be
                        // picked first.
                        Utils.makeToastfilter(getActivity(), getString(R.string.please_select_company));
                        lvCompany.setVisibility(View.VISIBLE);
                        lvGroup.setVisibility(View.GONE);
                    }


                }
                break;
            case R.id.btnFilterApply:
                // Sends both selections when both are set; the log prints the same token that is
                // built below.
                if (!sCompanyId.equals("") && (!sGroupId.equals(""))) {

                    Log.e("TokenFilter : ", "TravelSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + sCompanyId + "|" + sGroupId+ "|");
                    if (DateTimeValidationCheck()) {
                        String token = "TravelSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + sCompanyId + "|" + sGroupId+ "|";
                        new GetTravelDataTask().execute(token);
                        closeFilter();
                    }

                } else if (!sCompanyId.equals("") && sGroupId.equals("")) {

                    if (DateTimeValidationCheck()) {
                        // A company without a group is sent with group id 0.
                        String token = "TravelSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + sCompanyId + "|0|";
                        new GetTravelDataTask().execute(token);
                        closeFilter();
                    }
                } else if (DateTimeValidationCheck()) {
                    // With no company chosen this branch sends the plain TravelSummary request.
                    String token = "TravelSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                    new GetTravelDataTask().execute(token);
                    closeFilter();
                }
                break;
        }
    }

    /**
     * Empties the current rows, slides the panel away and moves the main layout back to offset 0;
     * the reply to the request just started then fills the list again.
     */
    private void closeFilter() {
        arrayListTSI.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        filterPanel.setVisibility(View.INVISIBLE);
        moveLayout(0);
    }

    /**
     * Keeps the "All" row at position 0 consistent with the other rows, then records the
     * selection. In multiple-choice mode the ListView has already toggled the clicked row before
     * this runs, so isItemChecked reflects the new state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvCompany:
                // Any company change drops the saved group choice, so group ids never refer to an
                // older company set.
                saveCompanyCheck = "";
                saveGroupCheck = "";
                sCompanyId = "";
                sGroupId = "";
                // "All" was just unchecked, so every row is unchecked; if it was just checked,
                // every row is checked.
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                        lvCompany.setItemChecked(i, false);
                    }

                } else if (position == 0) {
                    for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                        lvCompany.setItemChecked(i, true);
                    }

                } else {
                    // Checking or unchecking any single company clears "All", since the set is no
                    // longer all rows.
                    lvCompany.setItemChecked(0, false);
                }
                // An open group list belongs to the old company choice, so it is hidden and its
                // data discarded.
                if (lvGroup.getVisibility() == View.VISIBLE) {
                    lvGroup.setVisibility(View.GONE);
                    alGroupId.clear();
                    alGroupName.clear();
                }
                checkedCompany = lvCompany.getCheckedItemPositions();
                if (checkedCompany != null) {
                    saveCompanyCheck = Utils.getSavedItems(lvCompany);
                    sCompanyId = Utils.getSavedIdItems(lvCompany, alCompanyId);
                }
                break;
            case R.id.lvGroup:
                sGroupId = "";
                // Same "All" handling as the company list, applied to groups; the company
                // selection is left as it is.
                if (position == 0 && !lvGroup.isItemChecked(0)) {
                    for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                        lvGroup.setItemChecked(i, false);
                    }

                } else if (position == 0) {
                    for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                        lvGroup.setItemChecked(i, true);
                    }
                } else {
                    lvGroup.setItemChecked(0, false);
                }


                checkedGroup = lvGroup.getCheckedItemPositions();
                if (checkedGroup != null) {
                    saveGroupCheck = Utils.getSavedItems(lvGroup);
                    sGroupId = Utils.getSavedIdItems(lvGroup, alGroupId);
                }
                break;
            case R.id.travelList:

                // Opening a vehicle's details uses the same range rules as a reload, and an
                // invalid range resets the buttons instead of opening anything.
                if (DateTimeValidationCheck()) {
                    if (InternetCheck.isNetworkAvailable(getActivity())) {
                        try {
                            // The position refers to the adapter's current, possibly
                            // search-filtered rows. Exceptions from a null adapter are
                            // caught, and no screen is opened.
                            TravelSummaryItem model = adapter.getItem(position);

                            Intent tDetail = new Intent(getActivity(), TravelDetail.class);
                            tDetail.putExtra("fromdate", btnFromDate.getText().toString());
                            tDetail.putExtra("todate", btnToDate.getText().toString());
                            tDetail.putExtra("vehicle_id", model.getVehicleId());
                            tDetail.putExtra("vehicleNo", model.getVehicle());
                            startActivity(tDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        InternetCheck.openInternetDialog(getActivity());
                    }
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters the report rows as the user types, matching against the lowercase search text. When
     * nothing matches, the label shows "No match found for " plus the typed text, with the typed
     * part highlighted; for "ab" the range is 19 to 21, since the prefix is 19 characters long.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
        // Scrolls back to the first row so the filtered results are not left off-screen.
        lvTravel.smoothScrollToPosition(0);
        try {
            adapter.filter(text);
            if (adapter.getCount() == 0) {
                String errorString = "No match found for ";
                txtNoDataAvalable.setText(errorString);

                Utils.highlightNoData(errorString + s.toString(), errorString.length(), s.length() + errorString.length(), txtNoDataAvalable);
                txtNoDataAvalable.setVisibility(View.VISIBLE);
            } else {
                txtNoDataAvalable.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty search never shows the no-match label, whatever the filter returned.
        if (edSearch.getText().toString().equals("")) {
            txtNoDataAvalable.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Sends one report token and replaces the list with the parsed reply. The token is either the
     * plain TravelSummary form or the TravelSummaryFilter form, and the reply must be a JSON array
     * of vehicle objects.
     */
    public class GetTravelDataTask extends AsyncTask<String, String, String> {

        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner; it is hidden again in onPostExecute whether or not a reply came
            // back.
            pb_travelSummary.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return connection.EstablishConnection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clears rows from the previous load before parsing. A load whose reply broke off
            // keeps its rows without an adapter.
            if (arrayListTSI.size() > 0) {
                arrayListTSI.clear();
                if (adapter != null)
                    adapter.clear();
            }
            // A new report starts unfiltered. Setting the text to empty also fires onTextChanged,
            // which runs the filter with an empty string.
            if (edSearch.getText().length() > 0) {
                edSearch.setText("");
                edSearch.clearFocus();
                txtNoDataAvalable.setVisibility(View.INVISIBLE);
            }
            pb_travelSummary.setVisibility(View.INVISIBLE);
            // A null result, meaning no reply from the connection, leaves the list empty and shows
            // no message.
            if (result != null) {
                try {
                    lvTravel.setClickable(true);
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        // Every listed key is required: a missing key or a wrong type throws
                        // JSONException and stops the parse. VEHICLE_ID must be an integer because
                        // TravelDetail receives it as vehicle_id.
                        JSONObject object = array.getJSONObject(i);
                        String company = object.getString("COMPANY");
                        String Vehicle = object.getString("VEHICLE_NUMBER");
                        String Distance = object.getString("RUNNINGDISTANCE");
                        String Running = object.getString("RUNNINGTIME");
                        String Idle = object.getString("IDLETIME");
                        String Stop = object.getString("STOPTIME");
                        String Inactive = object.getString("INACTIVETIME");
                        String Avg = object.getString("AVGSPEED");
                        String Max = object.getString("MAXSPEED");
                        String Alert = object.getString("ALERT");
                        int vehicle_id = object.getInt("VEHICLE_ID");
                        String Vehicle_type = object.getString("VEHICLETYPE");
                        arrayListTSI.add(new TravelSummaryItem(vehicle_id, company, Vehicle, Distance, Running, Idle, Stop, Inactive, Avg, Max, Alert, Vehicle_type));
                    }
                    // A fresh adapter per load, which is why the search filter and the row clicks
                    // always use the latest reply.
                    adapter = new TravelSummaryAdapter(getActivity(), arrayListTSI);
                    lvTravel.setAdapter(adapter);
                    // A filtered load closes the panel and moves the main layout back, as
                    // closeFilter does.
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.INVISIBLE);
                        moveLayout(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    /**
     * The filter item opens or closes the side panel. Opening it shifts the main layout left by
     * the panel's width and refetches the company list every time.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                if (filterPanel.getVisibility() == View.INVISIBLE) {
                    filterPanel.setVisibility(View.VISIBLE);
                    moveLayout(-filterPanel.getWidth());
                    // Until a company list exists, the company button stays disabled; group and
                    // apply are disabled until the fetch succeeds.
                    if (alCompanyId.size() == 0) {
                        btnCompany.setClickable(false);

                    }
                    btnGroup.setClickable(false);
                    btnFilterApply.setClickable(false);
                    new GetCompanyDataTask().execute();

                } else {
                    filterPanel.setVisibility(View.INVISIBLE);
                    moveLayout(0);
                }


                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the main layout horizontally by moveFactor pixels: 0 puts it in place, a negative
     * width moves it left. Newer platforms set the translation directly.
     */
    public void moveLayout(float moveFactor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            travelReportMain.setTranslationX(moveFactor);

        } else {
            // The older path uses a zero-length animation with fillAfter so the layout stays at
            // the end offset after the animation ends.
            TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            travelReportMain.startAnimation(anim);

            lastTranslate = moveFactor;
        }
        lastTranslate = 0f;
    }

    /**
     * Fetches the user's companies and fills the company list in multiple-choice mode.
     */
    public class GetCompanyDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String token = "getCompany|" + spuserId + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("company", "" + result);
            pd.dismiss();
            // No reply (a failed connection) leaves the lists and the buttons as they are.
            if (result == null) return;
            try {
                // The lists are cleared only once the reply parses as an array, so a malformed
                // reply keeps the old companies.
                JSONArray array = new JSONArray(result);
                alCompanyName.clear();
                alCompanyId.clear();
                // "All" with id 0 is put first so that position 0 is the select-all row handled in
                // onItemClick.
                alCompanyId.add("0");
                alCompanyName.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String companyID = object.getString("COMPANYID");
                    String companyName = object.getString("COMPANYNAME");
                    alCompanyName.add(companyName);
                    alCompanyId.add(companyID);

                }
                adapterFilter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, alCompanyName);
                lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvCompany.setAdapter(adapterFilter);
                // "All" is always added first, so after a successful parse the buttons are
                // re-enabled.
                if (alCompanyName.size() > 0) {
                    btnCompany.setClickable(true);
                    btnGroup.setClickable(true);
                    btnFilterApply.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the groups for the given company ids (the token sends company ids before the user
     * id) and shows them in the group list.
     */
    public class GetGroupTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String token = "getGroup|" + params[0] + "|" + spuserId + "|";
            return connection.EstablishConnection(token);

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("company", "" + result);
            pd.dismiss();
            // No reply leaves the group list hidden, as btnGroup already hid the company list.
            if (result == null) return;
            try {
                JSONArray array = new JSONArray(result);
                alGroupId.clear();
                alGroupName.clear();
                alGroupId.add("0");
                alGroupName.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String GROUPID = object.getString("GROUPID");
                    String GROUPNAME = object.getString("GROUPNAME");
                    // A group id of 0 in the reply is taken as "no groups": a toast is shown, both
                    // lists are emptied, and the group list is not shown.
                    if (GROUPID.equals("0")) {
                        Utils.makeToastfilter(getActivity(), getString(R.string.no_group_available));
                        alGroupId.clear();
                        alGroupName.clear();
                        return;
                    }
                    alGroupName.add(GROUPNAME);
                    alGroupId.add(GROUPID);

                }
                lvGroup.setVisibility(View.VISIBLE);
                adapterFilter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, alGroupName);
                lvGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvGroup.setAdapter(adapterFilter);
                // Restores the saved group checks; the company click handler clears them to "", so
                // after a company change nothing is restored.
                if (saveCompanyCheck != null) {
                    loadGroupSelections(saveGroupCheck, lvGroup);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the search each time the fragment resumes, which also re-runs the filter with an
     * empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (edSearch.getText() != null) {
                edSearch.setText("");
                edSearch.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * checkedList holds comma-separated row labels. Rows are matched by display text, so two rows
     * with the same name are checked together. An empty string splits to [""], which checks only a
     * row whose label is empty.
     */
    public void loadCompanySelections(String checkedList, ListView listView) {
        // The list is cleared first, so labels from an earlier restore never carry over.
        companyCheckList.clear();
        if (checkedList != null) {
            companyCheckList.addAll(Arrays.asList(checkedList.split(",")));
            int count = listView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String currentItem = (String) listView.getAdapter().getItem(i);
                if (companyCheckList.contains(currentItem)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }
    /**
     * Group counterpart of loadCompanySelections, with the same label matching and the same
     * checking of rows: each row is checked when its text appears in the comma-separated list, and
     * unchecked otherwise.
     */
    public void loadGroupSelections(String checkedList, ListView listView) {
        groupCheckList.clear();
        if (checkedList != null) {
            groupCheckList.addAll(Arrays.asList(checkedList.split(",")));
            int count = listView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String currentItem = (String) listView.getAdapter().getItem(i);
                if (groupCheckList.contains(currentItem)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

}
