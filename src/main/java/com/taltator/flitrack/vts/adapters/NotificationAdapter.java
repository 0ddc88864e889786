/*
 * Shows incoming alert messages in a list, one row per message, with a text line and an icon
 * picked from the message text. Callers push messages through addData or drop them all with clear,
 * and each change tells the attached list to redraw. getView reuses recycled rows through a cached
 * ViewHolder. On every bind it sets the text and then walks an ordered chain of substring tests to
 * choose the icon.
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
import com.taltator.flitrack.vts.models.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Messages kept in the order addData received them; getCount, getItem and getView all index
     * into this list.
     */
    ArrayList<NotificationItem> notificationItem;
    Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
        notificationItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return notificationItem.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow list order and change once clear()
        // empties the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View v = convertView;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.lay_notification,
                    parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) v.findViewById(R.id.notification_image);
            holder.tv_notification = (TextView) v
                    .findViewById(R.id.tv_notification);

            /** Caching the whole view with it's child views in ViewHolder */
            v.setTag(holder);
        } else {
            // The tag always holds a ViewHolder here, because every row this adapter inflates gets
            // one set in the branch above.
            holder = (ViewHolder) v.getTag();
        }
        /**
         * Display the notification message according message received in
         * ArrayList
         */
        holder.tv_notification.setText(notificationItem.get(position).getMsg());
        // The chain below is first-match-wins, so the order of tests decides the icon. Every
        // branch, including the final default, sets an image, and a recycled row never keeps the
        // previous message's icon.
        String msg = notificationItem.get(position).getMsg().trim();

        /**
         * Set appropriate icon according message like Speed ,Fuel,Door,Tour,Port,
         * etc.
         */
        if (msg.contains("Speeding") || msg.contains("01-Speeding")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.speed_noti));
        } else if (msg.contains("Passed Address") || msg.contains("02-Passed Address")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.passed_address));
        } else if (msg.contains("Fuel Sensor") || (msg.contains("03-Fuel Level"))) {
            // "Fuel Sensor" is tested before the plain "Fuel" test below, so sensor messages get
            // the fuel-level icon rather than the general fuel icon.
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.fuel_level));
        } else if ((msg.contains("Fuel") && !msg.contains("Fuel Tank Lid")) || msg.contains("04-Fuel")) {
            // Messages containing "Fuel Tank Lid" are excluded here so they fall through to the
            // tank-lid branch further down instead of showing the fuel icon.
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.fuel_noti));
        } else if (msg.contains("Temperature Sensor") || msg.contains("05-Temperature")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.temperature));
        } else if (msg.contains("Travel Duration") || msg.contains("06-Travel Duration")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.travel_duration));
        } else if (msg.contains("Travel Time") || msg.contains("07-Travel Time")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.travel_time));
        } else if (msg.contains("No GPS Signal") || msg.contains("08-No GPS Signal")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.no_gps_signal));
        } else if (msg.contains("Door1") || msg.contains("09-Door1")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (msg.contains("Ignition") || msg.contains("10-Ignition")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ignition));
        } else if (msg.contains("Fuel Tank Lid") || msg.contains("11-Tank")) {
            // Example: "Fuel Tank Lid Open" fails the fuel-sensor test, is excluded from the
            // general fuel test, matches none of the tests between, and lands here with the door
            // icon.
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (msg.contains("Over Stay")|| msg.contains("16-Over Stay")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.over_stay));
        } else if (msg.contains("Toll Tax Station") || msg.contains("19-Toll Tax Station")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.toll_tax_station));
        } else if (msg.contains("Idling") || msg.contains("22-Idling")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ideling));
        } else if (msg.contains("Tour Start") || msg.contains("23-Tour Start")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.tour_start));
        } else if (msg.contains("Tour End") || msg.contains("24-Tour End")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.tour_end));
        } else if (msg.contains("Power") || msg.contains("26-Power Disconnect")) {
            // Any message containing "Power" takes this icon, since the test is a bare substring
            // match, not only the disconnect case.
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.power_disconnect));
        } else if (msg.contains("School") || msg.contains("28-School")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.school));
        } else if (msg.contains("Ship Engine 1") || msg.contains("29-Ship Engine 1")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_1));
        } else if (msg.contains("Ship Engine 2") || msg.contains("30-Ship Engine 2")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_2));
        } else if (msg.contains("Ship Engine 3") || msg.contains("31-Ship Engine 3")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_3));
        } else if (msg.contains("SOS") || msg.contains("32-SOS")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.sos));
        } else if (msg.contains("Door2") || msg.contains("39-Door2")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (msg.contains("Door3") || msg.contains("40-Door3")) {
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (msg.contains("Door4") || msg.contains("41-Door4")) {
            // Door2 to Door4 share the door icon with Door1 and the tank lid; only the tested text
            // differs.
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else {
          /*Default alert icon*/
            holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.alert_notify));
        }

        return v;
    }

    /**
     * Caches the two child views of a row so rebinding a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {

        ImageView img;
        TextView tv_notification;

    }

    /**
     * Wraps the raw text in a NotificationItem, appends it at the end, and triggers a redraw so
     * the new row appears at the bottom.
     */
    public void addData(String msg) {
        notificationItem.add(new NotificationItem(msg));
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, leaving the list with no rows.
     */
    public void clear() {
        notificationItem.clear();
        notifyDataSetChanged();
    }
}
