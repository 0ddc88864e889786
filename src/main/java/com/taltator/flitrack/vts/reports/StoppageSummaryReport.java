/*
 * Shows a stoppage summary report: it asks a server over a SocketConnection for per-vehicle rows
 * in a chosen date range, lists them, lets the user search them and filter them by company and
 * group, and opens a detail screen for a tapped vehicle. Every request is a pipe-separated token
 * sent from an AsyncTask, whose onPostExecute parses the JSON array reply and updates views on the
 * UI thread. initializeVariable binds the views and the user id before any listener or task uses
 * them. Filter choices flow from the company and group lists into sCompanyId and sGroupId, which
 * the filter apply button folds into the request token. The date buttons' text is both the shown
 * range and the only source that validation and requests read.
 */
package com.taltator.flitrack.vts.reports;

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
import com.taltator.flitrack.vts.adapters.StopReportAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimeListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDateTimePicker;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.text.DateFormat;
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

public class StoppageSummaryReport extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Parallel lists: the same index in an id list and its name list describe one company or
     * group. After a parsed reply, index 0 holds the "All" entry with id "0", so a row position in
     * the filter list is also the index of its id.
     */
    private ArrayList<String> alCompanyId, alGroupId, alCompanyName, alGroupName;
    /**
     * Scratch values for one report row, overwritten for each JSON object in GetStopSummaryTask
     * before being copied into a StopReportItem.
     */
    private String Company, Vehicle, Distance, Running, Idle, Stop, Avg, Max, Alert, TotalStop, INACTIVETIME, Vehicle_type;
    private int Vehicle_id;
    private View rootView;
    private EditText edSearch;
    private MyProgressDialog progressDialog;
    private StopReportAdapter adapter;
    /**
     * Working lists that loadCompanySelections and loadGroupSelections rebuild from a
     * comma-separated saved selection before re-checking rows.
     */
    private ArrayList<String> companyCheckList, groupCheckList;
    private ArrayAdapter<String> adapterFilter;

    /**
     * Backing list handed to StopReportAdapter; it is cleared before each new reply is parsed into
     * it.
     */
    private ArrayList<StopReportItem> arrayListSR;

    private Boolean isNew = true;
    private ListView lv_Stopreportlist;
    private Button btnFromDate, btnToDate;
    private SocketConnection connection;

    private SimpleDateFormat mSimpleDateFormat;
    /**
     * The digits in this pattern are literal text, not pattern letters, so formatting the current
     * time yields today's date at midnight, the default start of the range.
     */
    private SimpleDateFormat mFromSimpleDateFormat;
    /**
     * Set by the date pickers, but requests and validation read the button text instead.
     */
    private String mTodate = "", mFromDate = "";

    /**
     * Start offset for the pre-Honeycomb animation in moveLayout.
     */
    private float lastTranslate = 0.0f;
    private TextView txtNoDataAvalable;
    private String spuserId;
    private ProgressBar pb_stopReport;

    private SlideDateTimeListener fromDateListener, toDateListener;

    /**
     * Comma-separated texts of the checked company and group rows, used to restore the checks when
     * a list is shown again.
     */
    private String saveCompanyCheck = "", saveGroupCheck = "";
    private Button btnApply;

    private Button btnCompany, btnGroup, btnFilterApply;

    private SparseBooleanArray checkedCompany, checkedGroup;
    /**
     * Id strings of the checked rows as built by Utils.getSavedIdItems; an empty value means
     * nothing is selected, which the filter apply branches test.
     */
    private String sGroupId = "", sCompanyId = "";
    private ListView lvCompany, lvGroup;
    private ViewGroup filterPanel;

    private RelativeLayout relativeStoppageMain;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, binds the views, sets default dates and listeners, then sends the
        // first unfiltered request if a network is present.
        rootView = inflater.inflate(R.layout.stop_report_fragment, container, false);
        connection = new SocketConnection(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.STOPPAGE_SUMMARY);
        // The views are bound whether or not a network is available; the first request is sent
        // only with one.
        initializeVariable();

        // The range defaults to today at midnight up to the current moment.
        btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
        btnToDate.setText(mSimpleDateFormat.format(new Date()));
        // A picked date is formatted with its time intact, so a user-chosen from date keeps the
        // chosen time rather than midnight.
        toDateListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mTodate = mSimpleDateFormat.format(date);
                btnToDate.setText(mTodate);
            }
        };
        fromDateListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mFromDate = mSimpleDateFormat.format(date);
                btnFromDate.setText(mFromDate);
            }
        };
        companyCheckList = new ArrayList<String>();
        groupCheckList = new ArrayList<String>();

        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        // Token layout is StoppageSummary|userId|from|to| with a trailing pipe; the filtered
        // variant appends company ids and group ids.
        String token = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";

        // Without a network no request is sent, and the progress bar made visible in
        // initializeVariable stays shown.
        if (InternetCheck.isNetworkAvailable(getActivity()))
            new GetStopSummaryTask().execute(token);

        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called, which is how
        // the filter panel opens.
        setHasOptionsMenu(true);
    }

    private void initializeVariable() {
        SessionHelper sessionHelper = new SessionHelper(getActivity());
        // The user id is placed in every request token this fragment sends.
        spuserId = sessionHelper.getUserId();

        progressDialog = new MyProgressDialog(getActivity());
        alCompanyId = new ArrayList<String>();
        alCompanyName = new ArrayList<String>();
        alGroupId = new ArrayList<String>();
        alGroupName = new ArrayList<String>();

        btnCompany = (Button) rootView.findViewById(R.id.btnCompany);
        btnGroup = (Button) rootView.findViewById(R.id.btnGroup);
        btnFilterApply = (Button) rootView.findViewById(R.id.btnFilterApply);

        lvCompany = (ListView) rootView.findViewById(R.id.lvCompany);
        lvGroup = (ListView) rootView.findViewById(R.id.lvGroup);

        // Both filter lists and the report list share this fragment as item listener; onItemClick
        // tells them apart by the parent's id.
        lvCompany.setOnItemClickListener(this);
        lvGroup.setOnItemClickListener(this);

        btnCompany.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnFilterApply.setOnClickListener(this);

        filterPanel = (ViewGroup) rootView.findViewById(R.id.filterPanel);
        relativeStoppageMain = (RelativeLayout) rootView.findViewById(R.id.relativeStoppageMain);

        edSearch = (EditText) rootView.findViewById(R.id.edSearch);

        arrayListSR = new ArrayList<StopReportItem>();
        txtNoDataAvalable = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);

        btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
        btnToDate = (Button) rootView.findViewById(R.id.btnToDate);

        mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        mFromSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH);

        pb_stopReport = (ProgressBar) rootView.findViewById(R.id.pb_stopReport);
        // Shown until a report reply arrives and GetStopSummaryTask hides it.
        pb_stopReport.setVisibility(View.VISIBLE);
        lv_Stopreportlist = (ListView) rootView.findViewById(R.id.lv_Stopreportlist);
        btnApply = (Button) rootView.findViewById(R.id.btnApply);

        edSearch.addTextChangedListener(this);
        btnApply.setOnClickListener(this);
        lv_Stopreportlist.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFromDate:
                Date inputDate = new Date();
                // The picker opens at the date shown on the button; if the text fails to parse, it
                // opens at the current time.
                String strFromDate = btnFromDate.getText().toString();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                try {
                    inputDate = dateFormat.parse(strFromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListener).setInitialDate(inputDate)
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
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
                        .setTheme(SlideDateTimePicker.HOLO_DARK)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;

            case R.id.btnApply:
                // Validation may reset both dates and return false, in which case no request is
                // sent.
                if (DateTimeValidationCheck()) {
                    String token = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                    new GetStopSummaryTask().execute(token);

                    // The task runs in the background, so this empties the list at once while the
                    // new result loads; onPostExecute clears it again before filling.
                    if (adapter != null) {
                        arrayListSR.clear();
                        adapter.clear();
                    }

                }

                break;

            case R.id.btnCompany:
                // Companies are fetched on first use; the list is toggled right away and its
                // adapter is replaced when the reply arrives.
                if (alCompanyId.size() == 0) {
                    new getCompanyDataTask().execute();
                }
                if (lvCompany.getVisibility() == View.VISIBLE)
                    lvCompany.setVisibility(View.GONE);
                else {
                    lvCompany.setVisibility(View.VISIBLE);
                    // Re-checks the rows saved from the last company selection.
                    loadCompanySelections(saveCompanyCheck, lvCompany);
                }
                break;

            case R.id.btnGroup:
                if (lvGroup.getVisibility() == View.VISIBLE)
                    lvGroup.setVisibility(View.GONE);
                else {
                    lvCompany.setVisibility(View.GONE);
                    // Groups are requested for the chosen companies, so a company selection must
                    // exist first; otherwise a toast appears and the company list is reopened.
                    if (!sCompanyId.equals("")) {
                        new GetGroupTask().execute(sCompanyId);
                    } else {
                        Utils.makeToastfilter(getActivity(), getString(R.string.please_select_company));
                        lvCompany.setVisibility(View.VISIBLE);
                        lvGroup.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.btnFilterApply:
                // Three cases: with companies and groups, both id strings go into the filter
                // token; with companies only, the group field is sent as "0"; any other case sends
                // the plain unfiltered token.
                if (!sCompanyId.equals("") && !sGroupId.equals("")) {
                    Log.e("TokenFilter : ", "StoppageSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + sCompanyId + "|" + sGroupId + "|");
                    if (DateTimeValidationCheck()) {
                        new GetStopSummaryTask().execute("StoppageSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|"
                                + btnToDate.getText().toString() + "|" + sCompanyId + "|" + sGroupId + "|");

                        closeFilter();
                    }
                } else if (!sCompanyId.equals("") && sGroupId.equals("")) {
                    if (DateTimeValidationCheck()) {
                        new GetStopSummaryTask().execute("StoppageSummaryFilter|" + spuserId + "|" + btnFromDate.getText().toString() + "|"
                                + btnToDate.getText().toString() + "|" + sCompanyId + "|0|");
                        closeFilter();
                    }
                } else if (DateTimeValidationCheck()) {
                    String token = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                    new GetStopSummaryTask().execute(token);
                    closeFilter();
                }
                break;
        }
    }

    /**
     * Empties the shown list while the new request loads, hides the panel and shifts the main
     * layout back to its normal position.
     */
    private void closeFilter() {
        arrayListSR.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        filterPanel.setVisibility(View.INVISIBLE);
        moveLayout(0);
    }

    // The to date must not precede the from date and the range may span at most 7 days.
    private boolean DateTimeValidationCheck() {

        // Only the date part is read: the text is split at the space, then day, month and year are
        // taken from the dash-separated fields, so times are ignored. Both texts come from the two
        // date formats, which Integer.parseInt relies on.
        String fDate = btnFromDate.getText().toString();
        String tDate = btnToDate.getText().toString();

        boolean val = false;

        int day = Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(fDate.split(" ")[0].split("-")[1]);
        int year = Integer.parseInt(fDate.split(" ")[0].split("-")[2]);
        // Both Calendars start at the current time of day and only their dates are replaced, so
        // their difference is a count of whole days.
        Calendar fromdate = Calendar.getInstance();
        Calendar todate = Calendar.getInstance();
        fromdate.set(year, month - 1, day);

        day = Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
        month = Integer.parseInt(tDate.split(" ")[0].split("-")[1]);
        year = Integer.parseInt(tDate.split(" ")[0].split("-")[2]);

        todate.set(year, month - 1, day);
        long fromMillis = fromdate.getTimeInMillis();
        long toMillis = todate.getTimeInMillis();

        // Worked example: from day 1 to day 9 of a month gives 8 and is rejected; day 1 to day 8
        // gives 7 and passes; the same day gives 0 and passes; a to date before the from date
        // gives a negative value.
        long diff = (toMillis - fromMillis) / (24 * 60 * 60 * 1000);
        // On either failure both buttons return to their defaults and a toast explains why; the
        // false return stops the caller's request.
        if (diff < 0) {
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            Toast.makeText(getActivity(), "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
        } else if (diff > 7) {
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            Toast.makeText(getActivity(), "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();

        } else {
            val = true;
        }
        return val;

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.lvCompany:
                // A new company choice invalidates the saved group choice and all ids, which are
                // rebuilt below from the list's checks.
                saveCompanyCheck = "";
                saveGroupCheck = "";
                sCompanyId = "";
                sGroupId = "";
                // Row 0 is "All": checking it checks every row and unchecking it clears every row,
                // while checking any other row unchecks "All".
                if (position == 0) {
                    if (!lvCompany.isItemChecked(0)) {
                        for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                            lvCompany.setItemChecked(i, false);
                        }
                    } else {
                        for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                            lvCompany.setItemChecked(i, true);
                        }
                    }
                } else {
                    lvCompany.setItemChecked(0, false);
                }
                // An open group list belongs to the previous company choice, so it is hidden and
                // its data dropped.
                if (lvGroup.getVisibility() == View.VISIBLE) {
                    lvGroup.setVisibility(View.GONE);
                    alGroupId.clear();
                    alGroupName.clear();
                }
                checkedCompany = lvCompany.getCheckedItemPositions();
                if (checkedCompany != null) {
                    // The saved text restores checks later; the id string is what goes into the
                    // filter token.
                    saveCompanyCheck = Utils.getSavedItems(lvCompany);
                    sCompanyId = Utils.getSavedIdItems(lvCompany, alCompanyId);
                }
                break;
            case R.id.lvGroup:

                saveGroupCheck = "";
                sGroupId = "";

                // Same "All" rule as the company list.
                if (position == 0) {
                    if (!lvGroup.isItemChecked(0)) {

                        for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                            lvGroup.setItemChecked(i, false);
                        }
                    } else {
                        for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                            lvGroup.setItemChecked(i, true);
                        }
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
            case R.id.lv_Stopreportlist:
                // The detail screen receives the same date range, so the range must pass
                // validation first.
                if (DateTimeValidationCheck()) {
                    if (InternetCheck.isNetworkAvailable(getActivity())) {
                        try {
                            // The item comes from the adapter, which holds the rows currently
                            // shown after any search; an exception here is printed and no screen
                            // opens.
                            StopReportItem model = adapter.getItem(position);
                            Intent i = new Intent(getActivity(), StopDetail.class);
                            i.putExtra("fromdate", btnFromDate.getText().toString());
                            i.putExtra("todate", btnToDate.getText().toString());
                            // StopDetail reads the range, the numeric vehicle id and the vehicle
                            // number from these extras.
                            i.putExtra("vehicle_id", model.getVehicleId());
                            i.putExtra("vehicle", model.getVehicle());
                            startActivity(i);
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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Jumps to the top so the first matches are visible after each keystroke.
            lv_Stopreportlist.smoothScrollToPosition(0);
            String text = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            // The query is lowercased before filtering, with the English locale.
            adapter.filter(text);
            // With no matches the message is shown with the query highlighted: "No match found for
            // " has 19 characters, so typing "ab" highlights characters 19 to 21 of the shown
            // text.
            if (adapter.getCount() == 0) {
                String errorString = "No match found for ";
                txtNoDataAvalable.setText(errorString);
                Utils.highlightNoData(errorString + s.toString(), errorString.length(), s.length() + errorString.length(), txtNoDataAvalable);
                txtNoDataAvalable.setVisibility(View.VISIBLE);
            } else {
                txtNoDataAvalable.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Before the first reply the adapter is null; the exception from the filter call is
            // caught here and the screen is left as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // menu_livetracking supplies the filter item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                // INVISIBLE is the panel's closed state; opening it shifts the main layout left by
                // the panel's width so both are visible.
                if (filterPanel.getVisibility() == View.INVISIBLE) {
                    filterPanel.setVisibility(View.VISIBLE);
                    moveLayout(filterPanel.getWidth() * (-1));

                    // The buttons stay unclickable until getCompanyDataTask parses a reply and
                    // re-enables them.
                    if (alCompanyId.size() == 0)
                        btnApply.setClickable(false);

                    btnCompany.setClickable(false);
                    btnGroup.setClickable(false);
                    // The company list is fetched again each time the panel opens.
                    new getCompanyDataTask().execute();
                } else {
                    filterPanel.setVisibility(View.INVISIBLE);
                    moveLayout(0);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void moveLayout(float moveFactor) {
        // API 11 and above move the layout with the translation property; older versions use a
        // zero-duration animation with fillAfter so the view stays at the new offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            relativeStoppageMain.setTranslationX(moveFactor);
            
        } else {
            TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            relativeStoppageMain.startAnimation(anim);
            lastTranslate = moveFactor;
        }
        // lastTranslate ends at 0 after every call, so the older path always animates from offset
        // 0.
        lastTranslate = 0.0f;
    }

    /**
     * Splits the saved text on commas, checks each row whose text is in that list and unchecks all
     * others; a null text leaves the checks untouched. The list's adapter must hold String items.
     */
    public void loadCompanySelections(String checkedList, ListView listView) {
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
     * Same rule as loadCompanySelections, applied to the group list with its own working list.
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

    /**
     * Fetches the user's companies with a getCompany|userId| token while a progress dialog is
     * shown, then fills the multiple-choice company list.
     */
    public class getCompanyDataTask extends AsyncTask<String, Integer, String> {

        String response;

        @Override
        protected String doInBackground(String... params) {
            String token = "getCompany" + "|" + spuserId + "|";
            try {
                // If the connection throws, the exception is printed and the task returns null,
                // which onPostExecute ignores.
                response = connection.EstablishConnection(token);
                Log.d("error", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("company", "" + result);
            progressDialog.dismiss();
            // No reply (a failed connection) leaves the lists and the buttons as they are.
            if (result == null) return;

            try {
                JSONArray array = new JSONArray(result);
                String companyID, companyName;
                alCompanyName.clear();
                alCompanyId.clear();
                // "All" goes first with id "0" so that row 0 selects everything and row positions
                // stay aligned with alCompanyId.
                alCompanyId.add("0");
                alCompanyName.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    companyID = object.getString("COMPANYID");
                    companyName = object.getString("COMPANYNAME");

                    alCompanyName.add(companyName);
                    alCompanyId.add(companyID);
                }

                adapterFilter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, alCompanyName);
                lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvCompany.setAdapter(adapterFilter);

                // Re-enables the buttons that opening the filter panel made unclickable.
                if (alCompanyName.size() > 0) {
                    btnApply.setClickable(true);
                    btnCompany.setClickable(true);
                    btnGroup.setClickable(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches groups for the company id string passed as params[0], using a
     * getGroup|companyIds|userId| token, and shows the group list only if real groups come back.
     */
    public class GetGroupTask extends AsyncTask<String, Integer, String> {

        String response;

        @Override
        protected String doInBackground(String... params) {
            String token = "getGroup" + "|" + params[0] + "|" + spuserId + "|";
            return connection.EstablishConnection(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("company", "" + result);
            progressDialog.dismiss();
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

                    // A GROUPID of "0" in the reply marks that no group exists: a toast is shown,
                    // both lists are emptied and the method returns before the group list is made
                    // visible.
                    if (GROUPID.equals("0")) {
                        Utils.makeToastfilter(getActivity(), getString(R.string.no_group_available));
                        alGroupId.clear();
                        alGroupName.clear();
                        return;
                    } else {

                        alGroupName.add(GROUPNAME);
                        alGroupId.add(GROUPID);
                    }

                }
                // The list becomes visible only after a usable reply, which is why btnGroup does
                // not show it itself.
                lvGroup.setVisibility(View.VISIBLE);
                adapterFilter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, alGroupName);
                lvGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvGroup.setAdapter(adapterFilter);
                // Re-checks the groups saved from the last group selection.
                if (saveCompanyCheck != null)
                    loadGroupSelections(saveGroupCheck, lvGroup);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends whatever token the caller built, so plain and filtered reports share one request and
     * parsing path.
     */
    public class GetStopSummaryTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            return connection.EstablishConnection(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_stopReport.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The bar is hidden for every reply, including a null one.
            pb_stopReport.setVisibility(View.INVISIBLE);
            Log.e("JSON Result", "" + result);
            if (result != null) {
                try {
                    // TextView.length gives the length of its text; a leftover "No match" message
                    // means a search was active, so the box is emptied. Setting empty text fires
                    // onTextChanged, which filters the old adapter with an empty query.
                    if (txtNoDataAvalable.length() > 0) {
                        edSearch.setText("");
                        edSearch.clearFocus();
                        txtNoDataAvalable.setVisibility(View.INVISIBLE);

                    }
                    // Rows from the previous reply are dropped before the new ones are added.
                    if (adapter != null) {
                        arrayListSR.clear();
                        adapter.clear();
                    }
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Company = object.getString("COMPANY");
                        Vehicle = object.getString("VEHICLE_NUMBER");
                        Distance = object.getString("RUNNINGDISTANCE");
                        Running = object.getString("RUNNINGTIME");
                        Idle = object.getString("IDLETIME");
                        Stop = object.getString("STOPTIME");
                        Avg = object.getString("AVGSPEED");
                        Max = object.getString("MAXSPEED");
                        Alert = object.getString("ALERT");
                        TotalStop = object.getString("TOTALSTOP");
                        // VEHICLE_ID is read as an int; any missing key or wrong type throws
                        // JSONException, which ends parsing and skips the adapter rebuild below.
                        Vehicle_id = object.getInt("VEHICLE_ID");
                        INACTIVETIME = object.getString("INACTIVETIME");
                        Vehicle_type = object.getString("VEHICLETYPE");
                        arrayListSR.add(new StopReportItem(Vehicle_id, Company, Vehicle, Distance, Running, Idle, Stop, Avg, Max, Alert, TotalStop, INACTIVETIME, Vehicle_type));
                    }
                    // A new adapter is built for each reply over the shared list, replacing the
                    // one the search filter used.
                    adapter = new StopReportAdapter(getActivity(), arrayListSR);
                    lv_Stopreportlist.setAdapter(adapter);
                    // A reply that arrives while the panel is open closes it and moves the layout
                    // back.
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
}
