/*
 * Drives an expandable list of GPS devices in which every group is one device: the group row shows
 * vehicle number and name with a status dot and an arrow. Its single child row lists the device's
 * details, with an edit button that hands the item to an EditClickIntegration callback.
 * addGpsDeviceData feeds both the shown list and an accumulated source list. Two search paths then
 * rebuild the shown list from that source: filter() on the calling thread, and MyFilter through
 * the Filter framework. Both set searchingText, which the next group bind uses to highlight the
 * matching part of the vehicle number in red bold.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.models.GpsDeviceItem;

import java.util.ArrayList;
import java.util.Locale;

public class GpsDeviceOverviewAdapter extends BaseExpandableListAdapter implements Filterable {

private Context mContext;
/**
 * Holder of the child row most recently bound; it is reassigned on every getChildView call.
 */
private MyChildViewHolder holder;
/**
 * List currently shown; every position passed to the get methods indexes into it.
 */
private ArrayList<GpsDeviceItem> arrayList;
/**
 * Search source; it only grows through addGpsDeviceData and is emptied only by clear().
 */
private final ArrayList<GpsDeviceItem> tempArrayList;
private MyFilter myFilter;
/**
 * Lower-cased search text from the latest filter() or MyFilter run. It starts empty, which makes
 * every vehicle number match with a zero-length highlight range.
 */
private String searchingText = "";

int startPos, endPos;
Spannable spanText;
/**
 * Group text view of the row being bound, kept so highlightVehicleNo can write to it.
 */
private TextView tvGroup;
private EditClickIntegration editClickIntegration;

public GpsDeviceOverviewAdapter(Context mContext, EditClickIntegration editClickIntegration) {

    this.mContext = mContext;
    this.editClickIntegration = editClickIntegration;
    arrayList = new ArrayList<>();
    tempArrayList = new ArrayList<>();
}

@Override
public int getGroupCount() {
    return arrayList.size();
}

@Override
public int getChildrenCount(int groupPosition) {
    // Every device has exactly one child, the details row, so getChild returns the same item as
    // getGroup.
    return 1;
}

@Override
public Object getGroup(int groupPosition) {
    return arrayList.get(groupPosition);
}

@Override
public Object getChild(int groupPosition, int childPosition) {
    return arrayList.get(groupPosition);
}

@Override
public long getGroupId(int groupPosition) {
    return groupPosition;
}

@Override
public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
}

@Override
public boolean hasStableIds() {
    return false;
}

@Override
public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    // A fresh group row is inflated each time; convertView is overwritten, not reused.
    convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_group_gps_device, parent, false);

    tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
    ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
    ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.img_indicator);
    GpsDeviceItem item = arrayList.get(groupPosition);
    tvGroup.setText(item.getVehicleNo() + " " + item.getVehicleName());

    // Indices are taken on the lower-cased vehicle number alone. They line up with the group text
    // because that text starts with the vehicle number. Example: number "MH12AB1234" and search
    // "ab" give startPos 4 and endPos 6.
    String vTemp = arrayList.get(groupPosition).getVehicleNo().toLowerCase(Locale.ENGLISH);
    if (vTemp.contains(searchingText)) {

        startPos = vTemp.indexOf(searchingText);
        endPos = startPos + searchingText.length();
        spanText = Spannable.Factory.getInstance().newSpannable(tvGroup.getText());
        highlightVehicleNo(spanText, startPos, endPos);
    }

    // Only the exact string "true" gives a green dot; "false" or any other value gives red.
    switch (item.getStatus()) {
        case "true":
            imgStatus.setImageResource(R.drawable.green_dot);
            break;
        case "false":
            imgStatus.setImageResource(R.drawable.red_dot);
            break;
        default:
            imgStatus.setImageResource(R.drawable.red_dot);
            break;

    }
    if (isExpanded)
        imgIndicator.setImageResource(R.drawable.ic_up_arrow);
    else
        imgIndicator.setImageResource(R.drawable.ic_down_arrow);

    return convertView;
}

@Override
public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    // Child rows are recycled; the holder stored as the view's tag avoids repeated view lookups.
    if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.zzz, parent, false);
        holder = new MyChildViewHolder(convertView);
        convertView.setTag(holder);
    } else
        holder = (MyChildViewHolder) convertView.getTag();

    final GpsDeviceItem item = arrayList.get(groupPosition);
    holder.tvVehicleNumber.setText(":  " + item.getVehicleNo());
    holder.tvVehicleName.setText(":  " + item.getVehicleName());
    holder.tvSimNumber.setText(":  " + item.getSimNumber());
    holder.tvCreatedDate.setText(":  " + item.getCreatedDate());
    holder.tvActivateDate.setText(":  " + item.getActivationDate());
    holder.tvTotalPort.setText(":  " + item.getTotalPort());
    holder.tvCompany.setText(":  " + item.getCompany());
    holder.tvLocation.setText(":  " + item.getLocation());
    holder.tvDeviceModel.setText(":  " + item.getDeviceModel());
    holder.tvImeiNumber.setText(":  " + item.getImeiNumber());

    // A new listener is set on every bind, so a recycled row edits the item it now shows.
    holder.fabEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (editClickIntegration != null)
                editClickIntegration.onClickEdit(item);
        }
    });

    return convertView;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
}

public void addGpsDeviceData(ArrayList<GpsDeviceItem> gpsDeviceItems) {

    // The caller's list becomes the shown list itself, so later in-place filtering changes that
    // same list. The source is appended to, not replaced, so calls without clear() add onto
    // earlier data.
    this.arrayList = gpsDeviceItems;
    tempArrayList.addAll(arrayList);
    notifyDataSetChanged();
}

/**
 * Filters in place by vehicle number only, while MyFilter also matches location. An empty string
 * restores everything from tempArrayList.
 */
public void filter(String charText) {

    String s = charText.toLowerCase(Locale.ENGLISH);
    searchingText = s;
    arrayList.clear();
    if (s.length() == 0)
        arrayList.addAll(tempArrayList);
    else
        for (GpsDeviceItem item : tempArrayList) {
            if (item.getVehicleNo().toLowerCase(Locale.ENGLISH).contains(s))
                arrayList.add(item);
        }
    notifyDataSetChanged();
}

static class MyChildViewHolder {

    @BindView(R.id.tv_vehicle_number)
    TextView tvVehicleNumber;
    @BindView(R.id.tv_vehicle_name)
    TextView tvVehicleName;
    @BindView(R.id.tv_sim_number)
    TextView tvSimNumber;
    @BindView(R.id.tv_created_date)
    TextView tvCreatedDate;
    @BindView(R.id.tv_activation_date)
    TextView tvActivateDate;
    @BindView(R.id.tv_total_port)
    TextView tvTotalPort;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_imei_number)
    TextView tvImeiNumber;
    @BindView(R.id.fab_edit)
    FloatingActionButton fabEdit;

    MyChildViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}

/**
 * Must run right after tvGroup is set for the row, since the spans are written back to that field.
 * The colour span excludes both ends, while the bold span also grows with text typed at its end.
 */
public void highlightVehicleNo(Spannable spanText, int startPos, int endPos) {

    StyleSpan bold = new StyleSpan(Typeface.BOLD);
    spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    tvGroup.setText(spanText, TextView.BufferType.SPANNABLE);
}

public void clear() {

    // With both lists empty, later searches find nothing until new data is added.
    arrayList.clear();
    tempArrayList.clear();
    notifyDataSetChanged();
}

@Override
public Filter getFilter() {
    // One filter object is created lazily and reused for the adapter's life.
    if (myFilter == null)
        myFilter = new MyFilter();
    return myFilter;
}

private class MyFilter extends Filter {

    /**
     * Runs on a worker thread and stores the raw constraint for the next bind, so constraint must
     * be non-null. An item is kept if its vehicle number or location contains the text. An empty
     * constraint returns a copy of tempArrayList, so that filter() clearing the shown list keeps the
     * source.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        searchingText = constraint.toString().toLowerCase(Locale.ENGLISH);

        FilterResults results = new FilterResults();

        if (constraint.length() > 0) {

            String filterString = constraint.toString().toLowerCase();
            int iSize = tempArrayList.size();

            ArrayList<GpsDeviceItem> al = new ArrayList<>();
            for (int i = 0; i < iSize; i++) {

                if (tempArrayList.get(i).getVehicleNo().toLowerCase().contains(filterString)
                        || tempArrayList.get(i).getLocation().toLowerCase().contains(filterString))
                    al.add(tempArrayList.get(i));

            }
            results.count = al.size();
            results.values = al;
        } else {

            results.count = tempArrayList.size();
            results.values = new ArrayList<>(tempArrayList);
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // Runs on the UI thread after filtering; the shown list becomes the result list, so later
        // filter() calls edit that list in place.
        arrayList = (ArrayList<GpsDeviceItem>) results.values;
        notifyDataSetChanged();
    }
}

public interface EditClickIntegration {
    /**
     * Called with the device whose edit button was tapped.
     */
    void onClickEdit(GpsDeviceItem item);
}

}
