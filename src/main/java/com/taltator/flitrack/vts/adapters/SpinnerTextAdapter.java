/*
 * Common base for the app's spinners. A subclass supplies getText for its item type and passes its
 * list to setData. getView and getDropDownView both build rows through getTextView, using the
 * platform's closed-spinner and drop-down layouts respectively, so both show the same text for an
 * item.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter that shows one text per item, given by getText. The caller's list is kept by
 * reference.
 */
abstract class SpinnerTextAdapter<T> extends BaseAdapter {

    private Context mContext;
    private ArrayList<T> arrayList;

    SpinnerTextAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
    }

    /**
     * Called once for each row drawn, in both the closed spinner and its drop-down, with the item
     * at that position.
     */
    abstract String getText(T item);

    /**
     * Package-private, so only adapters in this package fill the list. An empty list gives a
     * spinner with no rows.
     */
    void setData(ArrayList<T> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int position) {
        // Returns T, so callers get the selected item without a cast.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_spinner_item, position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_spinner_dropdown_item, position, parent);
    }

    private View getTextView(int layout, int position, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. android.R.id.text1 is
        // the text view in both platform layouts used above.
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        TextView tvText = (TextView) view.findViewById(android.R.id.text1);
        tvText.setText(getText(arrayList.get(position)));
        return view;
    }
}
