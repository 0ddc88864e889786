/*
 * Offers saved logins as suggestions under a text box with auto-completion. addSearchData installs
 * the logins, and the widget calls getFilter, whose filter builds a matching list on a worker
 * thread and publishes it into arrayList on the UI thread. getCount, getItem and getView read only
 * arrayList, so the rows shown are whatever addSearchData or the last filter run put there. Both
 * lists start empty, so nothing is suggested before data is added.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AutoCorrectItem;

import java.util.ArrayList;

/**
 * Suggests saved logins under the user name box. alSearch keeps every saved login; arrayList holds
 * those whose user name starts with the typed text, ignoring case.
 */
public class AutoCompleteTextAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private ArrayList<AutoCorrectItem> arrayList;
    /**
     * The full source that every filter run searches. addSearchData points both fields at the same
     * list, so the whole set is shown until the first filter result arrives.
     */
    private ArrayList<AutoCorrectItem> alSearch;

    public AutoCompleteTextAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView tvUserName = (TextView) view.findViewById(android.R.id.text1);
        tvUserName.setText(arrayList.get(position).getUserName());
        return view;
    }

    /**
     * The given list is kept rather than copied, so later changes the caller makes to it also
     * change what the filter searches.
     */
    public void addSearchData(ArrayList<AutoCorrectItem> arrayList) {
        this.alSearch = arrayList;
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    private class MyFilter extends Filter {

        /**
         * Runs on a worker thread. A null or empty constraint returns every saved login.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<AutoCorrectItem> al = alSearch;

            if (constraint != null && constraint.length() > 0) {
                String searchString = constraint.toString().toLowerCase();
                // A new list is built only when there is text to match, so the filter never
                // modifies alSearch. For example, "Ad" keeps "admin" and "Adam" but not "radmin".
                al = new ArrayList<>();
                for (AutoCorrectItem item : alSearch) {
                    if (item.getUserName().toLowerCase().startsWith(searchString))
                        al.add(item);
                }
            }
            filterResults.count = al.size();
            filterResults.values = al;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is the ArrayList that performFiltering stored, so this cast matches
            // it.
            arrayList = (ArrayList<AutoCorrectItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
