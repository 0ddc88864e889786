/*
 * Shows the user's support tickets. onCreateView builds the list and reads the user id once. Each
 * onResume sends the GETTICKETLIST request, and TicketListCallBack replaces the adapter's contents
 * with the parsed tickets. A tap passes the ticket's subject, last updater, open flag and id to
 * ChatActivity.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.models.ChatItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's support tickets. A tap opens the ticket's thread in ChatActivity; the list reloads
 * on every resume, so a change made there shows on return.
 */
public class TicketSummaryReport extends Fragment implements AdapterView.OnItemClickListener
{
    private ProgressBar pbReport;
    private TextView tvNoData;
    private TicketAdapter adapter;
    /**
     * Read once in onCreateView and reused by every onResume request, so a change of session user
     * while this view exists is not picked up.
     */
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.report_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.SUPPORT);
        userId = SessionHelper.getInstance(getActivity()).getUserId();
        pbReport = (ProgressBar) rootView.findViewById(R.id.pb_report);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        ListView lvTicket = (ListView) rootView.findViewById(R.id.lv_report);
        adapter = new TicketAdapter(getActivity());
        lvTicket.setAdapter(adapter);
        lvTicket.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs on every resume, including the first one after onCreateView, so the views and
        // userId are always set when it is reached.
        if (InternetCheck.isNetworkAvailable(getActivity()))
        {
            pbReport.setVisibility(View.VISIBLE);
            // The request is "GETTICKETLIST|<userId>|" with a trailing pipe.
            new ServerUtility(getActivity(), "GETTICKETLIST|" + userId + "|", new TicketListCallBack()).execute();
        } else
        {
            InternetCheck.openInternetDialog(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ChatItems item = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("SUBJECT", item.getDescription());
        intent.putExtra("UPDATEDBY", item.getUpdatedBy());
        // ISOPEN is sent as the text "true" or "false", not as a boolean extra, so it is read back
        // as a string. Only a status of exactly "Open" gives "true"; "open" gives "false".
        intent.putExtra("ISOPEN", String.valueOf(item.getStatus().equals("Open")));
        // TICKETID is put as an int extra, unlike the other three, which are strings.
        intent.putExtra("TICKETID", item.getTicketId());
        startActivity(intent);
    }

    private class TicketListCallBack implements AsynkTaskCallBack
    {
        @Override
        public void onResult(String result)
        {
            // Hidden before the null check, so a null result leaves the previous rows and the
            // no-data state unchanged.
            pbReport.setVisibility(View.GONE);
            if (result != null)
            {
                ArrayList<ChatItems> arrayList = new ArrayList<>();
                try
                {
                    // A JSON error stops parsing, but tickets parsed before it are still shown. A
                    // third ticket with no STATUS leaves two rows.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        arrayList.add(new ChatItems(object.getInt("TICKETID"), object.getString("SUBJECT"), object.getString("UPDATEDDATE"),
                                object.getString("UPDATEDBY"), object.getString("STATUS")));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Clearing first means each resume replaces the rows rather than appending.
                // Returning twice to a list of three tickets still shows three.
                adapter.clear();
                adapter.addAll(arrayList);
                tvNoData.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * One row per ticket: subject, status, who updated it last and when.
     */
    private static class TicketAdapter extends ArrayAdapter<ChatItems>
    {
        TicketAdapter(Context context)
        {
            // The default row layout given here is never used, because getView inflates lay_ticket
            // itself.
            super(context, R.layout.lay_ticket);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            // A recycled row keeps its old view, but all four texts are rewritten, so nothing from
            // an earlier ticket remains visible.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.lay_ticket, parent, false);
            ChatItems item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_subject)).setText(item.getDescription());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(item.getStatus());
            ((TextView) convertView.findViewById(R.id.tv_updated_by)).setText(item.getUpdatedBy());
            ((TextView) convertView.findViewById(R.id.tv_date_time)).setText(item.getUpdatedDate());
            return convertView;
        }
    }
}
