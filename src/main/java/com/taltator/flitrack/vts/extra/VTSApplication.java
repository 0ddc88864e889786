/*
 * At startup and on each configuration change, reads the saved app language from the shared
 * SessionHelper. If the device lists that code among its locales, passes it to
 * LocalHelper.setLocal; any exception there is printed and ignored.
 */
package com.taltator.flitrack.vts.extra;

import android.app.Application;
import android.content.res.Configuration;

public class VTSApplication extends Application {
    private String language = "en";

    @Override
    public void onCreate() {
        super.onCreate();
        language = SessionHelper.getInstance(getApplicationContext()).getAppLanguage();
        setLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        language = SessionHelper.getInstance(getApplicationContext()).getAppLanguage();
        setLanguage();
    }

  public void setLanguage(){
      try {
          if (Utils.isLanguageAvailableInMobile(language))
              new LocalHelper().setLocal(this, language);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
