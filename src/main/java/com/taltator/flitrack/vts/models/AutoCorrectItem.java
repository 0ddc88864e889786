package com.taltator.flitrack.vts.models;

/**
 * A saved login offered as a suggestion under the user name box.
 */
public class AutoCorrectItem {

    private String id;
    private String userName;
    private String password;

    public AutoCorrectItem(String id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * An AutoCompleteTextView writes the chosen item's toString() into its text box, so this is the
     * name.
     */
    @Override
    public String toString() {
        return userName;
    }
}
