/*
 * Backs an auto-complete style list of device models: each row shows an item's name in the
 * platform's one-line list layout, and the filter narrows the shown list by a case-insensitive
 * substring match on that name. addDeviceModelData should run before filtering, since it sets both
 * the shown list and the search source. Filtering then reads the source and replaces only the
 * shown list.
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

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;

import java.util.ArrayList;

public class DeviceModelACTAdapter extends BaseAdapter implements Filterable {

private Context mContext;
private ArrayList<AddDeviceSpinnerItem> arrayList;
/**
 * Unfiltered source that performFiltering searches; only addDeviceModelData replaces it.
 */
private ArrayList<AddDeviceSpinnerItem> alSearch;

public DeviceModelACTAdapter(Context mContext) {

    this.mContext = mContext;
    arrayList = new ArrayList<>();
    alSearch = new ArrayList<>();
}

@Override
public int getCount() {
    return arrayList.size();
}

@Override
public AddDeviceSpinnerItem getItem(int position) {
    return arrayList.get(position);
}

@Override
public long getItemId(int position) {
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call; convertView is not reused.
    View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
    TextView tvModel = (TextView) view.findViewById(android.R.id.text1);
    tvModel.setText(arrayList.get(position).getName());
    return view;
}

public void addDeviceModelData(ArrayList<AddDeviceSpinnerItem> arrayList) {
    // Both fields point at the same list here, so until a filter publishes, the shown list is the
    // source itself.
    this.alSearch = arrayList;
    this.arrayList = arrayList;
    notifyDataSetChanged();
}

private class MyFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults filterResults = new FilterResults();

        if (constraint != null) {

            String searchString = constraint.toString().toLowerCase();

            if (constraint.length() > 0) {

                ArrayList<AddDeviceSpinnerItem> al = new ArrayList<>();

                for (int i = 0; i < alSearch.size(); i++) {

                    // Example: constraint "Tk" becomes "tk", which keeps a model named "TK103" but
                    // not "GT06".
                    if (alSearch.get(i).getName().toLowerCase().contains(searchString)) {

                        al.add(alSearch.get(i));
                    }
                }

                filterResults.count = al.size();
                filterResults.values = al;

            } else {
                // An empty or null constraint hands back the source list itself, not a copy.
                filterResults.count = alSearch.size();
                filterResults.values = alSearch;
            }
        } else {
            filterResults.count = alSearch.size();
            filterResults.values = alSearch;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        arrayList = (ArrayList<AddDeviceSpinnerItem>) results.values;
        notifyDataSetChanged();
    }
}

@Override
public Filter getFilter() {
    // Each call returns a fresh filter object.
    return new MyFilter();
}

}
