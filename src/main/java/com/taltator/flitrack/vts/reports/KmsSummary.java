/*
 * Shows month, today and yesterday travel distances for each of the user's vehicles, with a search
 * box to filter them. onCreateView sets up the views and, when online, runs kmsSummaryTask. That
 * task sends "TravelKilometerSummary|<user>|" through SocketConnection off the main thread.
 * onPostExecute resets earlier results and the search text, parses the JSON array into
 * KmsReportItem rows and attaches a new KmsAdapter. The search only works once that adapter
 * exists.
 */
package com.taltator.flitrack.vts.reports;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.KmsAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.KmsReportItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmsSummary extends Fragment implements TextWatcher
{

    private SocketConnection connection;
    private String userid;
    private ProgressBar pbKms;
    private ListView lvKms;
    /**
     * Stays null until the first reply parses; onTextChanged relies on that.
     */
    private KmsAdapter adapter;
    private EditText edSearch;
    private TextView tvNoDataAvailable;
    /**
     * Filled by the task and passed to each new KmsAdapter.
     */
    ArrayList<KmsReportItem> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.kms_report, container, false);
        connection = new SocketConnection(getActivity());
        userid = SessionHelper.getInstance(getActivity()).getUserId();
        lvKms = (ListView) rootView.findViewById(R.id.lvKms);
        edSearch = (EditText)rootView.findViewById(R.id.edSearch);
        tvNoDataAvailable=(TextView)rootView.findViewById(R.id.tvNoDataAvailable);
        pbKms = (ProgressBar) rootView.findViewById(R.id.pbKms);
        edSearch.addTextChangedListener(this);
        // Created before the task starts so onPostExecute always has a list to fill.
        arrayList = new ArrayList<>();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.kilometer_summary);
        if (InternetCheck.isNetworkAvailable(getActivity()))
        {
            new kmsSummaryTask().execute();
        } else
        {
            InternetCheck.openInternetDialog(getActivity());
        }

        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter only exists once the report has been loaded
        if (adapter == null) {
            return;
        }
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // Same rule as the other report screens: show the message only for non-empty text
                // with no match.
                if (count == 0 && !s.toString().equals(""))
                {
                    String errorString = getString(R.string.no_match_found_for);
                    tvNoDataAvailable.setText(errorString);
                    // The offsets start after the message, so only the typed text is marked; with
                    // a 18-character message and "MH" typed, offsets 18 to 20.
                    Utils.highlightNoData(errorString+s.toString(),errorString.length(),s.length()+errorString.length(),tvNoDataAvailable);
                    tvNoDataAvailable.setVisibility(View.VISIBLE);
                } else {
                    // GONE also frees the label's space in the layout.
                    tvNoDataAvailable.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Performs the network call in doInBackground; onPreExecute and onPostExecute run on the main
     * thread and touch the views.
     */
    public class kmsSummaryTask extends AsyncTask<String, Integer, String> {

        @Override

        protected String doInBackground(String... params)
        {
            // For user id 12 the request is "TravelKilometerSummary|12|".
            String token = "TravelKilometerSummary|" + userid + "|";
            return connection.EstablishConnection(token);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbKms.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            pbKms.setVisibility(View.INVISIBLE);
            // On a repeat run, earlier rows and the no-data label are cleared so new results do
            // not pile onto old ones.
            if(adapter!=null)
            {
                tvNoDataAvailable.setVisibility(View.INVISIBLE);
                arrayList.clear();
                adapter.clear();
            }
            // Clearing the box fires onTextChanged with empty text, so new rows are never filtered
            // by stale text.
            if(edSearch.length()>0)
            {
                edSearch.setText("");
            }

            // A null reply leaves the list empty with no message.
            if (result != null) {
                try
                {
                    // A missing key in any object throws and skips the adapter creation below, so
                    // rows parsed before it are not shown.
                    JSONArray array = new JSONArray(result);
                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        String COMPANY = object.getString("COMPANY");
                        int VEHICLEID = object.getInt("VEHICLEID");
                        String VEHICLETYPE = object.getString("VEHICLETYPE");
                        String VEHICLENO = object.getString("VEHICLENO");
                        String MONTHTRAVELDISTANCE = object.getString("MONTHTRAVELDISTANCE");
                        String TODAYTRAVELDISTANCE = object.getString("TODAYTRAVELDISTANCE");
                        String YESTERDAYTRAVELDISTANCE = object.getString("YESTERDAYTRAVELDISTANCE");
                        arrayList.add(new KmsReportItem(VEHICLEID,COMPANY,VEHICLETYPE,VEHICLENO,MONTHTRAVELDISTANCE,TODAYTRAVELDISTANCE,YESTERDAYTRAVELDISTANCE));
                    }
                    // A fresh adapter is made on each successful load, and the search box uses it
                    // from then on.
                    adapter = new KmsAdapter(getActivity(), arrayList);
                    lvKms.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
