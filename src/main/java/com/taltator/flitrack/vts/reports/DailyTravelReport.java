/*
 * Lists the signed-in user's vehicles as the entry point of the daily travel report. onCreateView
 * builds the list, reads the user id and requests "GETVEHICLELIST|<user>|" through ServerUtility.
 * VehicleListCallBack fills the adapter with id, type and number summary rows. Typing in the
 * search box filters the adapter and shows a highlighted no-match message. Tapping a vehicle opens
 * DailyTravelDetail with its "vehicleId" and "vehicleNo" extras.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.DailyTravelAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.models.DailyTravelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTravelReport extends Fragment implements TextWatcher,AdapterView.OnItemClickListener
{
    private EditText edSearch;
    private ProgressBar pbList;
    private TextView tvNoData;
    private SocketConnection connection;
    private DailyTravelAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the views are built.
     */
    private FragmentActivity mContext;
    private String iUserId;

    @Override
    public void onAttach(Context context)
    {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.dashboard_detail, container, false);
        // Same adapter class as DailyTravelDetail, built here with true.
        adapter = new DailyTravelAdapter(mContext, true);
        ListView lvOverview = (ListView) mView.findViewById(R.id.lvDashboardDetail);
        lvOverview.setAdapter(adapter);
        lvOverview.setOnItemClickListener(this);
        connection = new SocketConnection(mContext);
        SessionHelper helper = new SessionHelper(mContext);
        iUserId = helper.getUserId();
        pbList = (ProgressBar) mView.findViewById(R.id.pbDD);
        edSearch = (EditText) mView.findViewById(R.id.edSearch);
        tvNoData = (TextView) mView.findViewById(R.id.txtNoDataAvalable);
        edSearch.addTextChangedListener(this);
        GetVehicleInfo();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.daily_travel_summary));

        return mView;
    }

    private void GetVehicleInfo()
    {
        if (InternetCheck.isNetworkAvailable(mContext))
        {
            // Old rows are cleared before each request so a reload never stacks onto the previous
            // list.
            adapter.clear();
            // For user id 12 the request is "GETVEHICLELIST|12|".
            String token = "GETVEHICLELIST|" + iUserId + "|";
            new ServerUtility(mContext, token, new VehicleListCallBack()).execute();
        } else
        {
            InternetCheck.openInternetDialog(mContext);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Filtering completes later; the listener receives the number of rows that matched.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only when text was typed and nothing matched; an empty box
                // hides it again.
                if (count == 0 && !s.toString().equals("")) {
                    String errorString = getString(R.string.no_match_found_for);
                    // Highlights only the typed text, read from the box as it is when filtering
                    // ends. With an 18-character message and "AB12" typed, the span covers offsets
                    // 18 to 22.
                    highlightNoData(errorString+edSearch.getText().toString(), errorString.length(), edSearch.getText().length()+errorString.length());
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * Applies red colour and bold over the same range, then sets the styled text on the no-data
     * label.
     */
    private void highlightNoData(String msg , int startPos , int endPos)
    {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(msg);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        // Checked here because DailyTravelDetail starts fetching as soon as it opens.
        if (InternetCheck.isNetworkAvailable(mContext))
        {
            DailyTravelItem item = (DailyTravelItem) adapter.getItem(position);
            int vehicleId = item.getVehicleId();
            String vehicleNo = item.getVehicleNumber();
            Intent intentDetail = new Intent(mContext, DailyTravelDetail.class);
            intentDetail.putExtra("vehicleId", vehicleId);
            intentDetail.putExtra("vehicleNo", vehicleNo);
            startActivity(intentDetail);

        } else {
            InternetCheck.openInternetDialog(mContext);
        }
    }

    private class VehicleListCallBack implements AsynkTaskCallBack
    {
        @Override
        public void onResult(String result)
        {
            // Hidden before the null check so the spinner stops even when there is no reply.
            pbList.setVisibility(View.INVISIBLE);
            if(result!=null)
            {
                try
                {
                    // The list is built inside the try, so a parse error in any object adds no
                    // rows at all and the earlier clear leaves the list empty.
                    ArrayList<DailyTravelItem> arrayList = new ArrayList<>();
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        int vehicleId = object.getInt("VEHICLEID");
                        String vehicleNumber = object.getString("VEHICLENO");
                        String vehicleType = object.getString("VEHICLETYPE");
                        // Uses the three-argument constructor for a summary row, without times,
                        // distances or location.
                        arrayList.add(new DailyTravelItem(vehicleId, vehicleType, vehicleNumber));
                    }
                    adapter.addTravelDailyData(arrayList);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }
}
