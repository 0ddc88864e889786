/*
 * Renders navigation drawer rows, each an icon and a label from a DrawerItem, in the order given
 * to addDrawerData. For a normal user, as reported by Utils, the GPS device row is swapped for a
 * separate layout. For two listed package names from SessionHelper, the label is tinted with the
 * theme colour.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

private Context mContext;
private ArrayList<DrawerItem> alDrawerData;
/**
 * Used only to ask whether the current user is a normal user.
 */
private Utils utils;

public DrawerAdapter(Context mContext) {

    this.mContext = mContext;
    this.alDrawerData = new ArrayList<>();
	utils = new Utils(mContext);
}

@Override
public int getCount() {
    return alDrawerData.size();
}

@Override
public String getItem(int position) {
    // Returns the label string rather than the DrawerItem.
    return alDrawerData.get(position).getLabel();
}

@Override
public long getItemId(int position) {
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	View view = LayoutInflater.from(mContext).inflate(R.layout.lay_drawer_item, parent, false);
        TextView tvDrawer = (TextView) view.findViewById(R.id.txtDrawer);
        ImageView imgDrawer = (ImageView) view.findViewById(R.id.imgDrawer);

        DrawerItem drawerItem = alDrawerData.get(position);
	// The check below is an exact comparison with the GPS_DEVICE string resource, so a label
	// worded any other way is shown normally.
	String title = drawerItem.getLabel();
	// normal users get an empty row instead of the GPS device entry
	if (title.equals(mContext.getResources().getString(R.string.GPS_DEVICE)) && utils.isNormalUser()){
		view =LayoutInflater.from(mContext).inflate(R.layout.null_item, parent, false);
	}else {
		imgDrawer.setImageResource(drawerItem.getImageId());
		tvDrawer.setText(drawerItem.getLabel());
		// Any other package name falls through the switch and keeps the layout's own text colour.
		switch (SessionHelper.getInstance(mContext).getPackageName()){
			case "com.taltator.jiogps.vts":
			case "com.taltator.eyetrack.vts":
				tvDrawer.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.theme_color,null));
				break;

		}
	}

    return view;
}

public void addDrawerData(ArrayList<DrawerItem> alDrawerData) {

    // The adapter keeps the caller's list rather than a copy.
    this.alDrawerData = alDrawerData;
    notifyDataSetChanged();
}
}
