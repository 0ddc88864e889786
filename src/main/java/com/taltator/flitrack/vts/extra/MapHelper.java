/*
 * Builds bitmaps for map markers by inflating a layout, filling in its image and text, and letting
 * IconGenerator draw it with no background. Stoppage markers show a flag image for "Start",
 * "Continue" or "End", or show the label as text otherwise. Vehicle markers take an image from
 * ImageHelper based on label and status, rotate it to the heading, and show the vehicle number.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.taltator.flitrack.vts.R;

public class MapHelper {

    private Context mContext;

    public MapHelper(Context context) {
        this.mContext = context;
    }

    public Bitmap getStoppageMarker(String label) {

        IconGenerator iconGenerator = new IconGenerator(mContext);
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.lay_stoppage_marker, null);
        TextView markerText = (TextView) markerView.findViewById(R.id.tv_label);
        ImageView imgStoppage = (ImageView) markerView.findViewById(R.id.img_stoppage);

        // The match is case-sensitive, and a null label throws NullPointerException, because
        // switching on a null String does.
        switch (label) {
            case "Start":
                imgStoppage.setImageResource(R.drawable.map_start_flag);
                break;
            case "Continue":
                imgStoppage.setImageResource(R.drawable.map_continue_flag);
                break;
            case "End":
                imgStoppage.setImageResource(R.drawable.map_end_flag);
                break;

            // Any other label, for example "3", is shown as text, and the image keeps whatever the
            // layout sets.
            default:
                markerText.setText(label);
                break;
        }


        iconGenerator.setContentView(markerView);
        // A null background means only the inflated view is drawn, without IconGenerator's default
        // bubble.
        iconGenerator.setBackground(null);

        return iconGenerator.makeIcon();

    }

    public Bitmap getMarkerIconWithLabel(String label, String mStatus, String vehicleNo, float angle) {

        IconGenerator iconGenerator = new IconGenerator(mContext);
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.lay_marker, null);

        ImageView markerImage = (ImageView) markerView.findViewById(R.id.img_marker);
        TextView markerText = (TextView) markerView.findViewById(R.id.tv_label);
        markerImage.setImageResource(ImageHelper.getMapVehicleImage(label, mStatus));
        // The float angle is rounded to whole degrees, for example 89.6 becomes 90. Only the image
        // is rotated, so the vehicle number stays upright.
        int degree = Math.round(angle);

        markerImage.setRotation(degree);
        markerText.setText(vehicleNo);

        iconGenerator.setContentView(markerView);
        iconGenerator.setBackground(null);

        return iconGenerator.makeIcon(vehicleNo);
    }
}
