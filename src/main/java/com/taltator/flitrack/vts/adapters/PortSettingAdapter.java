/*
 * Lists port types as rows with a checkbox and an icon and keeps each row's checked state on its
 * PortSettingModel. getCheckedCount reports how many are ticked. updateData writes every port's
 * state back through MyDatabase as 1 or 0 keyed by port name. The list is supplied whole through
 * addData.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.database.MyDatabase;
import com.taltator.flitrack.vts.models.PortSettingModel;

import java.util.ArrayList;

public class PortSettingAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PortSettingModel> arrayList;

    public PortSettingAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<PortSettingModel>();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        view = LayoutInflater.from(mContext).inflate(R.layout.lay_setting, viewGroup, false);

        final AppCompatCheckBox checkBox = view.findViewById(R.id.chkPort);
        final ImageView imgPort = view.findViewById(R.id.imgPort);
        final PortSettingModel model = arrayList.get(i);
        // Each toggle writes straight to this row's model, which is what getCheckedCount and
        // updateData later read.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    model.setIsSelect(true);
                } else {
                    model.setIsSelect(false);
                }
            }


        });
        String portName = model.getPortName();
        // Known port names get their own icon; TANKPORT and TEMPRATUREPORT share one, and any
        // other name leaves the image as the layout defines it.
        switch (portName){
            case "ACPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_ac_green));
                break;
            case "IGNITIONPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_ing_green));

                break;
            case "GPSPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_gps_green));

                break;
            case "FUELPORT":    imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_fuel_green));
                break;
            case "POWERPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_green));
                break;
            case "DOORPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_door_green));
                break;
            case "TANKPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_red));
                break;
            case "TEMPRATUREPORT":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_red));
                break;
        }
        // Set after the listener is attached, so the listener runs and stores the model's own
        // value back on it unchanged.
        checkBox.setChecked(model.getIsSelect());
        return view;
    }

    /**
     * Keeps the caller's list object and redraws, so later checkbox changes write into those same
     * model objects.
     */
    public void addData(ArrayList<PortSettingModel> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Counts models whose select flag is true; it is 0 for an empty list.
     */
    public int getCheckedCount() {
        int iCount = 0;
        for(int i=0; i<arrayList.size(); i++) {
            if (arrayList.get(i).getIsSelect()) {
                iCount++;
            }
        }

        return iCount;
    }

    /**
     * Writes one database update per port, storing 1 for selected and 0 otherwise, keyed by port
     * name.
     */
    public void updateData(MyDatabase db) {
        for(int i=0; i<arrayList.size(); i++) {
            db.updateData(arrayList.get(i).getPortName(),(arrayList.get(i).getIsSelect()==true)?1:0);
        }
    }
}
