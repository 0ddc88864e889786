package com.taltator.flitrack.vts.models;

/**
 * A data uploading mode of the configured device: its name and interval in seconds.
 */
public class UploadingInterval {

    private int id;
    private String name;
    private int time;

    public UploadingInterval(int id, String name, int time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }
}
