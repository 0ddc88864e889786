/*
 * Stand-in for GCM's GoogleCloudMessaging (not served): reads the type of a received push intent, and
 * register makes a registration token on this machine (sender ids plus a random id kept in the
 * stand-in's own SharedPreferences). Nothing goes over the network.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The intent's "message_type" extra; a data message has none and is MESSAGE_TYPE_MESSAGE. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("instance_id", id).apply();
        }
        return TextUtils.join(",", senderIds) + ":" + id;
    }
}
