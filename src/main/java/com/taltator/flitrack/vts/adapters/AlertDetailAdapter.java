/*
 * Backs a list of alert rows. addData builds one AlertDetailItem from its arguments and appends
 * it, and clear empties the list; both refresh the view right away. getView inflates a row or
 * reuses one, keeping its child views in a ViewHolder stored as the row's tag. The list starts
 * empty and belongs to the adapter.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ImageHelper;
import com.taltator.flitrack.vts.models.AlertDetailItem;

import java.util.ArrayList;

public class AlertDetailAdapter extends BaseAdapter
{
    private Context                         context;
    private ArrayList<AlertDetailItem>      alertDetailItem;

    public AlertDetailAdapter(Context context)
    {
        this.context        = context;
        this.alertDetailItem= new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return alertDetailItem.size();
    }

    @Override
    public Object getItem(int position)
    {
        return alertDetailItem.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids are plain positions, so an id changes when items are added or cleared.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder  holder;

        // Only newly inflated rows look up their child views; reused rows get them back from the
        // tag set below.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_alertdata,parent,false);

            holder                  = new ViewHolder();
            holder.img              = convertView.findViewById(R.id.img_ignition);
            holder.tv_VehicleNo     = convertView.findViewById(R.id.tv_VehicleNo);
            holder.tv_AlertDateTime = convertView.findViewById(R.id.tv_AlertDateTime);
            holder.tv_AlertType     = convertView.findViewById(R.id.tv_AlertType);
            holder.tv_Location      = convertView.findViewById(R.id.tv_Location);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // This local variable hides the field of the same name, so the field is reached through
        // this.
        AlertDetailItem alertDetailItem = this.alertDetailItem.get(position);
        holder.tv_VehicleNo.setText(alertDetailItem.getVehicle_number());
        holder.tv_AlertDateTime.setText(alertDetailItem.getAlert_datetime());
        holder.tv_AlertType.setText(alertDetailItem.getAlert_type());
        holder.tv_Location.setText(alertDetailItem.getLocation());
        // The category id picks the drawable resource through ImageHelper, and the drawable is
        // loaded with the application context.
        holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(),ImageHelper.getAlertImage(alertDetailItem.getCategory_id())));

        return convertView;
    }

    public void addData(String VehicleNo,String AlertDate,String AlertType, String Location, String categoryId, double latitude, double longitude)
    {
        this.alertDetailItem.add(new AlertDetailItem(VehicleNo,AlertDate,AlertType, Location, categoryId, latitude, longitude));
        // Each added alert refreshes the whole list, so adding alerts in a loop redraws once per
        // item.
        notifyDataSetChanged();
    }

    public void clear()
    {
        alertDetailItem.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder
    {
        ImageView img;
        TextView tv_VehicleNo,tv_AlertDateTime,tv_AlertType,tv_Location;
    }
}
