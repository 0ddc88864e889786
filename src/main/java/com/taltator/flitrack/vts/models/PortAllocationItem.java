/*
 * Pairs one property (id, name, category) with a list of port choices and a selection state:
 * whether it is ticked and which port name was picked. The short constructor leaves it unticked
 * with no selected port, while the long one sets both.
 */
package com.taltator.flitrack.vts.models;

import java.util.ArrayList;

public class PortAllocationItem {

    private String propertyCategory;
    private int propertyId;
    private boolean isChecked;
    private String propertyName;
    private String selectedPortName;
    /**
     * The list is held by reference: the constructors and the setter store the caller's list, and
     * the getter hands that same list back, so edits on either side are shared.
     */
    private ArrayList<AddDeviceSpinnerItem> alPortData;

    /**
     * Leaves isChecked false and selectedPortName null, Java's defaults for unset fields.
     */
    public PortAllocationItem(int _propertyId, String propertyName, String propertyCategory, ArrayList<AddDeviceSpinnerItem> _alPortData) {
        this.propertyId = _propertyId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.alPortData = _alPortData;
    }

    public PortAllocationItem(boolean isChecked, int _propertyId, String propertyName, String propertyCategory, ArrayList<AddDeviceSpinnerItem> _alPortData, String selectedPortName) {
        this.isChecked = isChecked;
        this.propertyId = _propertyId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.alPortData = _alPortData;
        this.selectedPortName = selectedPortName;
    }

    public String getSelectedPortName() {
        return selectedPortName;
    }

    /**
     * Stores a name only; nothing checks that it matches an entry in alPortData.
     */
    public void setSelectedPortName(String selectedPortName) {
        this.selectedPortName = selectedPortName;
    }

    public ArrayList<AddDeviceSpinnerItem> getAlPortData() {
        return alPortData;
    }

    public void setAlPortData(ArrayList<AddDeviceSpinnerItem> alPortData) {
        this.alPortData = alPortData;
    }

    public String getPropertyCategory() {
        return propertyCategory;
    }

    public void setPropertyCategory(String propertyCategory) {
        this.propertyCategory = propertyCategory;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }


}
