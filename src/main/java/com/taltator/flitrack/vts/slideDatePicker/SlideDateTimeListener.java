package com.taltator.flitrack.vts.slideDatePicker;

import java.util.Date;

/**
 * Receives the date and time chosen in a SlideDateTimePicker.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
