/*
 * Builds the RFID report screen. onCreateView sets up the list and, when a network is available,
 * sends one request through ServerUtility. RfIdCallBack parses the JSON array it returns and fills
 * the adapter. Without a network, the internet dialog opens and no request is made, so the list
 * stays empty until the view is created again.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.RfIdReportAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.models.RfIdItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's RFID report: branch, company, RFID, date and time, weapon type and id per entry.
 */
public class RfIdReport extends Fragment
{
    private ProgressBar pbReport;
    private TextView tvNoData;
    private RfIdReportAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.rfid_report, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.RF_ID_REPORT);
        pbReport = (ProgressBar) rootView.findViewById(R.id.pb_report);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        RecyclerView rvReport = (RecyclerView) rootView.findViewById(R.id.rv_rfid_report);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RfIdReportAdapter(getActivity());
        rvReport.setAdapter(adapter);
        if (InternetCheck.isNetworkAvailable(getActivity()))
        {
            pbReport.setVisibility(View.VISIBLE);
            // The request is "GETRFIDREPORT|<userId>|" with a trailing pipe.
            String token = "GETRFIDREPORT|" + SessionHelper.getInstance(getActivity()).getUserId() + "|";
            new ServerUtility(getActivity(), token, new RfIdCallBack()).execute();
        } else
        {
            InternetCheck.openInternetDialog(getActivity());
        }
        return rootView;
    }

    private class RfIdCallBack implements AsynkTaskCallBack
    {
        @Override
        public void onResult(String result)
        {
            // The progress bar is hidden before the null check. A null result therefore ends with
            // no progress bar and no change to the list or the no-data text.
            pbReport.setVisibility(View.GONE);
            if (result != null)
            {
                ArrayList<RfIdItem> arrayList = new ArrayList<>();
                try
                {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        // Every key is read with getString. A missing key throws JSONException,
                        // and numeric values come back as their text.
                        arrayList.add(new RfIdItem(object.getString("BRANCH"), object.getString("COMPANY"), object.getString("RFID"),
                                object.getString("DATETIME"), object.getString("WEAPONTYPE"), object.getString("WEAPONID")));
                    }
                } catch (JSONException e)
                {
                    // A parse error stops the loop, but entries added before it are still shown.
                    // If the fourth object is bad, three rows appear.
                    e.printStackTrace();
                }
                // The adapter receives the list even when it is empty. Zero entries make the
                // no-data text visible, and any entries hide it.
                adapter.addRfIdReportData(arrayList);
                tvNoData.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
