/*
 * Shows a support ticket's messages in a list. addChatData swaps in the caller's list and asks the
 * list to redraw. getView fills one row per message from lay_chat, reusing rows the list hands
 * back. Each row's three text views are looked up once and kept in a ViewHolder tag, so scrolling
 * does not repeat findViewById.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.models.ChatItems;

import java.util.ArrayList;

/**
 * Messages of a support ticket: text, who wrote it and when. The caller's list is kept by
 * reference.
 */
public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ChatItems> arrayList;

    public ChatAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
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
        ViewHolder holder;
        // Only a new row is inflated and searched. A recycled row carries the holder set as its
        // tag below, and every text is overwritten, so no text from its earlier message remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_chat, parent, false);
            holder = new ViewHolder();
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tvUpdatedBy = (TextView) convertView.findViewById(R.id.tv_updated_by);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ChatItems item = arrayList.get(position);
        holder.tvMessage.setText(item.getDescription());
        holder.tvUpdatedBy.setText(item.getUpdatedBy());
        holder.tvDateTime.setText(item.getUpdatedDate());
        return convertView;
    }

    /**
     * Replaces the whole shown list and redraws. An empty list leaves the view with no rows.
     */
    public void addChatData(ArrayList<ChatItems> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvMessage, tvUpdatedBy, tvDateTime;
    }
}
