/*
 * Switches the app's language. setLocal builds a Locale from the code, makes it the default, and
 * writes it into the resource configuration of both the given context and the application.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to the given context's resources and to the application's.
 */
public class LocalHelper {

    public void setLocal(Context mContext, String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        update(mContext.getResources(), locale);
        update(mContext.getApplicationContext().getResources(), locale);
    }

    private void update(Resources resources, Locale locale) {
        // The current configuration is copied and only the locale is changed, so other settings
        // such as font scale are kept.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
