package com.taltator.flitrack.vts.models;

/**
 * An id and name pair for the add-device spinners, the device model suggestions and the port lists.
 * The "--Select--" placeholder is an item with that name.
 */
public class AddDeviceSpinnerItem {

    private String id;
    private String name;

    public AddDeviceSpinnerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * An AutoCompleteTextView writes the chosen item's toString() into its text box, so this is the
     * name.
     */
    @Override
    public String toString() {
        return name;
    }
}
