package com.taltator.flitrack.vts.models;

/**
 * A language the configured device can use: the id sent to it and the name shown.
 */
public class LanguageItem {

    private int id;
    private String name;

    public LanguageItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
