/*
 * Shows a date dialog and then a time dialog, and hands the combined moment to a
 * SlideDateTimeListener. The Builder collects the fragment manager, listener, start moment, theme
 * and clock style, and build() copies them into a picker. show() wraps the picker in a
 * PickerFragment, which opens a DatePickerDialog seeded from the start moment. Its onDateSet opens
 * a TimePickerDialog, whose onTimeSet completes the same Calendar and calls onDateTimeSet.
 * Cancelling either dialog calls onDateTimeCancel.
 */
package com.taltator.flitrack.vts.slideDatePicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and then a time: a date dialog, then a time dialog, then the listener gets both.
 */
public class SlideDateTimePicker {

    /**
     * Values for setTheme. themeId only tests for HOLO_DARK, so any other value, including the
     * default HOLO_LIGHT, gives the light dialog theme.
     */
    public static final int HOLO_DARK = 1;
    public static final int HOLO_LIGHT = 2;

    private FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private int theme;
    private boolean is24HourTime;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        // A null start moment falls back to the time build() runs, so the dialogs open at that
        // moment.
        initialDate = builder.initialDate == null ? new Date() : builder.initialDate;
        theme = builder.theme;
        is24HourTime = builder.is24HourTime;
    }

    public void show() {
        // The picker is handed over through a field, not fragment arguments, so a fragment the
        // system recreates has none; onCreateDialog handles that case.
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        /**
         * Light is used when setTheme is never called.
         */
        private int theme = HOLO_LIGHT;
        private boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        /**
         * The two dialogs have no tab indicator, so the colour is not used.
         */
        public Builder setIndicatorColor(int indicatorColor) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * Kept public and static so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class PickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

        private SlideDateTimePicker picker;
        /**
         * Carries the chosen date from the first dialog into the second: onDateSet writes year,
         * month and day, and onTimeSet adds hour and minute.
         */
        private final Calendar calendar = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                // recreated by the system without its picker: nothing to pick for
                setShowsDialog(false);
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            // Seeds the calendar with the start moment, so the date dialog and, later, the time
            // dialog both start from it.
            calendar.setTime(picker.initialDate);
            // Calendar.MONTH and the dialog both count months from 0, so the value passes through
            // unchanged.
            return new DatePickerDialog(getActivity(), themeId(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        private int themeId() {
            return picker.theme == HOLO_DARK ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Holo_Light_Dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only the date fields change, so hour and minute still come from the start moment:
            // with a start time of 14:30, the time dialog opens at 14:30 on the newly chosen day.
            calendar.set(year, month, dayOfMonth);
            TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), themeId(), this,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), picker.is24HourTime);
            // The time dialog is not the fragment's own dialog, so the fragment's onCancel never
            // sees it; its cancel is reported here instead.
            timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    picker.listener.onDateTimeCancel();
                }
            });
            timeDialog.show();
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds are zeroed so the result lands on the picked minute, e.g. 14:30 rather than
            // 14:30 plus the start moment's seconds.
            calendar.set(Calendar.SECOND, 0);
            picker.listener.onDateTimeSet(calendar.getTime());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null) {
                picker.listener.onDateTimeCancel();
            }
        }
    }
}
