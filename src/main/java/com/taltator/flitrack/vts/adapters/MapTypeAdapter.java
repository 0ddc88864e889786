package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spinner of the four map types, in the order Playback maps positions 0 to 3.
 */
public class MapTypeAdapter extends SpinnerTextAdapter<String> {

    public MapTypeAdapter(Context mContext) {
        super(mContext);
        setData(new ArrayList<>(Arrays.asList("Normal", "Hybrid", "Satellite", "Terrain")));
    }

    @Override
    String getText(String item) {
        return item;
    }
}
