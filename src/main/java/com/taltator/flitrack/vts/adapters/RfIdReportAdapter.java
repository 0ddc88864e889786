/*
 * Displays RFID report entries in a RecyclerView, binding each RfIdItem's branch, company, tag id,
 * time and weapon to the text views of one row. The whole list is replaced at once through
 * addRfIdReportData.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.models.RfIdItem;

import java.util.ArrayList;

public class RfIdReportAdapter extends RecyclerView.Adapter<RfIdReportAdapter.RfIdHolder> {
    private Context mContext;
    private ArrayList<RfIdItem> arrayList;

    public RfIdReportAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
    }

    @Override
    public RfIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_rfid_report, parent, false);
        return new RfIdHolder(view);
    }

    @Override
    public void onBindViewHolder(RfIdHolder holder, int position) {
        RfIdItem item = arrayList.get(position);
        // Branch and company are prefixed with their localized labels and " : " so each line reads
        // as a label and a value.
        holder.tvBranch.setText(mContext.getString(R.string.branch) + " : " + item.getBranch());
        holder.tvCompany.setText(mContext.getString(R.string.company) + " : " + item.getCompany());
        holder.tvRfId.setText(item.getRfId());
        // The date-time is set as the hint rather than the text, so it shows only while the view's
        // text is empty.
        holder.tvDateTime.setHint(item.getDateTime());
        // Weapon type and id print as type with the id in parentheses, for example type X and id 7
        // give "X(7)".
        holder.tvWeaponType.setText(item.getWeaponType() + "(" + item.getWeaponId() + ")");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class RfIdHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_branch)
        TextView tvBranch;
        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_rf_id)
        TextView tvRfId;
        @BindView(R.id.tv_date_time)
        TextView tvDateTime;
        @BindView(R.id.tv_weapon_type)
        TextView tvWeaponType;

        RfIdHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the caller's list as given and redraws every row.
     */
    public void addRfIdReportData(ArrayList<RfIdItem> rfIdItems) {
        this.arrayList = rfIdItems;
        notifyDataSetChanged();
    }
}
