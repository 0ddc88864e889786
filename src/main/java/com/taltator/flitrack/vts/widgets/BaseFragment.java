package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Keeps the hosting activity in mContext from onAttach on.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (FragmentActivity) context;
    }
}
