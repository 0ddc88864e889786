/*
 * Lets the user pair device properties with ports: each row has a checkbox for the property and a
 * spinner of the ports it may use. Port choices are kept in a table keyed by property name. A
 * choice already held by another property is refused, and the placeholder entry removes the
 * property's choice. Check state lives on each item, and the spinner is only enabled for checked
 * rows. getSelectedData turns the table into a JSON payload, and addPortData loads a new property
 * list and empties the table first.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortAllocationAdapter extends RecyclerView.Adapter<PortAllocationAdapter.PortHolder> {
    private Context mContext;
    private ArrayList<PortAllocationItem> arrayList;
    /**
     * Current port choice for each property, keyed by property name; there is at most one entry
     * per property, and the duplicate check in the spinner listener keeps any port from being
     * stored under two properties.
     */
    private Hashtable<String, SelectedData> htSelectedData = new Hashtable<>();
    /**
     * When true, rows open with the spinner moved to the port name already stored on the item.
     */
    private boolean isEditMode;

    public PortAllocationAdapter(Context mContext, boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.mContext = mContext;
        arrayList = new ArrayList<>();
    }

    @Override
    public PortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_port_allocation, parent, false);
        return new PortHolder(view);
    }

    @Override
    public void onBindViewHolder(final PortHolder holder, int position) {
        // Resets the recycled row first: the spinner starts disabled, and the old checkbox
        // listener is removed so the setChecked calls below cannot fire it for the item this
        // holder showed before.
        holder.spPort.setEnabled(false);
        holder.chProperty.setOnCheckedChangeListener(null);
        final PortAllocationItem item = arrayList.get(position);
        holder.chProperty.setText(item.getPropertyName());
        // A fresh spinner adapter is built on every bind from this item's own port list, so each
        // row lists only the ports of its property.
        final AddDeviceSpinnerAdapter adPort = new AddDeviceSpinnerAdapter(mContext);
        final ArrayList<AddDeviceSpinnerItem> alSpinner = item.getAlPortData();

        adPort.addSpinnerData(alSpinner);
        holder.spPort.setAdapter(adPort);
        // Taps on the surrounding layout are forwarded to the spinner, which opens its dropdown as
        // if it had been tapped.
        holder.spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.spPort.performClick();
            }
        });

        // Selects the first spinner entry whose name equals the stored port name; if none matches,
        // the spinner keeps its default position.
        if (isEditMode) {
            Log.e("SELECTEDPORT_NAME", item.getSelectedPortName());
            for (int i = 0; i < alSpinner.size(); i++) {
                AddDeviceSpinnerItem spinnerItem = alSpinner.get(i);
                if (item.getSelectedPortName().equals(spinnerItem.getName())) {
                    holder.spPort.setSelection(i);
                    break;
                }
            }
        }

        // The placeholder "--Select--" clears this property's entry. Any other choice is compared
        // against the ports already stored for the other properties before it is recorded under
        // this property's name; a port already taken is not recorded.
        holder.spPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry is read through the spinner's current position and looked up in this
                // row's own adapter.
                AddDeviceSpinnerItem itemData = adPort.getItem(holder.spPort.getSelectedItemPosition());
                String sKey = itemData.getName();
                // The keys are copied into a list so they can be walked by index alongside the
                // table.
                ArrayList<String> alKeys = new ArrayList<>(htSelectedData.keySet());

                if (!sKey.equals("--Select--")) {
                    for (int i = 0; i < htSelectedData.size(); i++) {
                        SelectedData selectedData = htSelectedData.get(alKeys.get(i));
                        AddDeviceSpinnerItem selected = selectedData.getPortSelectData();
                        // Example: property A holds port "P1". Picking "P1" on property B finds
                        // A's entry with a different key, resets B's spinner to position 0, shows
                        // a toast and returns without storing. Picking "P1" again on A matches its
                        // own key and is allowed.
                        if (selected.getName().equals(sKey) && !alKeys.get(i).equals(item.getPropertyName())) {
                            holder.spPort.setSelection(0);
                            Utils.makeToast(mContext, "This port already selected");
                            return;
                        }
                    }
                    // Replaces any earlier choice for this property, since the table keeps one
                    // entry per property name.
                    htSelectedData.put(item.getPropertyName(), new SelectedData(item, itemData));
                } else {
                    htSelectedData.remove(item.getPropertyName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Restores the row from the item's stored check state, because the holder may have last
        // shown a different item.
        if (item.isChecked()) {
            holder.chProperty.setChecked(true);
            holder.spPort.setEnabled(true);
            holder.spinnerLayout.setClickable(true);
        } else {
            holder.chProperty.setChecked(false);
            holder.spinnerLayout.setClickable(false);
        }

        // Attached only after the state above is set, so restoring the row does not write back
        // into the item.
        holder.chProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The check state is stored on the item itself, so it survives scrolling and is
                // read again by the next bind.
                item.setChecked(isChecked);
                if (isChecked) {
                    holder.spPort.setEnabled(true);
                    holder.chProperty.setChecked(true);

                } else {
                    holder.chProperty.setChecked(false);
                    holder.spPort.setEnabled(false);
                    AddDeviceSpinnerItem addDeviceSpinnerItem = adPort.getItem(holder.spPort.getSelectedItemPosition());
                    String sKey = addDeviceSpinnerItem.getName();

                    if (htSelectedData.containsKey(sKey)) {
                        htSelectedData.remove(sKey);
                    }
                    // Moves the spinner back to its first entry once the property is unchecked.
                    holder.spPort.setSelection(0);
                }
            }
        });
    }

    /**
     * Builds {"port_data":[...]} with one object per stored choice, carrying the property's id,
     * category and name plus the chosen port's id and name. Hashtable value order is unspecified,
     * so the array order need not match row order. If a JSONException is thrown, it is printed and
     * the string built so far is returned.
     */
    public String getSelectedData() {
        JSONArray jsonArray = new JSONArray();
        ArrayList<SelectedData> alValues = new ArrayList<>(htSelectedData.values());
        JSONObject objMain = new JSONObject();

        try {
            for (int i = 0; i < alValues.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                SelectedData selectedData = alValues.get(i);

                PortAllocationItem portAllocationItem = selectedData.getPortAllocationItem();
                AddDeviceSpinnerItem portSelectData = selectedData.getPortSelectData();

                jsonObject.put("MODELPORTSPECIFICATIONID", portAllocationItem.getPropertyId());
                jsonObject.put("PROPERTYCATEGORY", portAllocationItem.getPropertyCategory());
                jsonObject.put("PROPERTYNAME", portAllocationItem.getPropertyName());
                jsonObject.put("PORTALLOCATIONID", portSelectData.getId());
                jsonObject.put("PORTNAME", portSelectData.getName());
                jsonArray.put(jsonObject);
            }

            objMain.put("port_data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objMain.toString();
    }

    /**
     * Number of properties that currently have a port stored, placeholder choices excluded.
     */
    public int getSelectedItemCount() {
        return htSelectedData.size();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class PortHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ch_property_name)
        AppCompatCheckBox chProperty;
        @BindView(R.id.sp_port)
        AppCompatSpinner spPort;
        @BindView(R.id.spinnner_layout)
        RelativeLayout spinnerLayout;

        PortHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void addPortData(ArrayList<PortAllocationItem> portData) {
        // Old choices point at items of the previous list, so they are dropped before the new list
        // is taken. The caller's list object is kept, not copied.
        htSelectedData.clear();
        arrayList = portData;
        notifyDataSetChanged();
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Pairs a property item with the port entry chosen for it; this is the value type of the
     * selection table and the source of each JSON object.
     */
    private class SelectedData {

        private PortAllocationItem portAllocationItem;
        private AddDeviceSpinnerItem portSelectData;

        SelectedData(PortAllocationItem portAllocationItem, AddDeviceSpinnerItem portSelectData) {
            this.portAllocationItem = portAllocationItem;
            this.portSelectData = portSelectData;
        }

        PortAllocationItem getPortAllocationItem() {
            return portAllocationItem;
        }

        public void setPortAllocationItem(PortAllocationItem portAllocationItem) {
            this.portAllocationItem = portAllocationItem;
        }

        AddDeviceSpinnerItem getPortSelectData() {
            return portSelectData;
        }

        public void setPortSelectData(AddDeviceSpinnerItem portSelectData) {
            this.portSelectData = portSelectData;
        }
    }
}
