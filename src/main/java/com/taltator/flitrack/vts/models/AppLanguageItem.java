package com.taltator.flitrack.vts.models;

/**
 * A language the app can be shown in: its display name and its locale code.
 */
public class AppLanguageItem {

    private String languageName;
    private String languageCode;

    public AppLanguageItem(String languageName, String languageCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
