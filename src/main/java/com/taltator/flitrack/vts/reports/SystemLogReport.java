/*
 * Reads the log lines once when the view is created, reverses them in place and shows each as a
 * plain list row. The no-data text is made visible only when the log is empty.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.MyDebug;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the app's own log, the lines MyDebug.appendLog writes, newest first.
 */
public class SystemLogReport extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.report_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.SYSTEM_LOG);
        ArrayList<String> lines = MyDebug.readLog();
        // Reversing puts the last line written first: lines A, B, C display as C, B, A.
        Collections.reverse(lines);
        ListView lvLog = (ListView) rootView.findViewById(R.id.lv_report);
        lvLog.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        // The log is read only here, not on resume. Lines written while this screen is open appear
        // only when its view is created again.
        if (lines.size() == 0)
            rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        return rootView;
    }
}
