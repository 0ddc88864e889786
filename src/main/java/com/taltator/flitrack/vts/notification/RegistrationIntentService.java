package com.taltator.flitrack.vts.notification;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.ContextURL;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.LoginActivity;

/**
 * Registers for push messages with the sender id of the stored server, stores the token and then
 * resumes the activation or login that started it ("callFrom"). A failed registration is marked
 * done with the id left at NULL_GCM_ID, so the caller goes on instead of starting this again.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SessionHelper helper = new SessionHelper(this);
        try {
            String token = GoogleCloudMessaging.getInstance(this).register(ContextURL.getSenderID(this));
            helper.insertGCMID(token);
        } catch (Exception e) {
            e.printStackTrace();
            helper.setGcmStatus(true);
        }
        String callFrom = intent.getStringExtra(Constraints.CALL_FROM);
        if (Constraints.GCM_FROM_ACTIVATION.equals(callFrom)) {
            Activation.getInstance().callActivationUrlTask();
        } else if (Constraints.GCM_FROM_LOGIN.equals(callFrom)) {
            LoginActivity.getInstance().sendLoginTaskToServer();
        }
    }
}
