/*
 * Wraps one notification's message text, set at construction and read through getMsg.
 */
package com.taltator.flitrack.vts.models;

/**
 * One received notification message.
 */
public class NotificationItem {

    private String msg;

    public NotificationItem(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
