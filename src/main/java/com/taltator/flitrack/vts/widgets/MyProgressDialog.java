package com.taltator.flitrack.vts.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.taltator.flitrack.vts.R;

/**
 * The app's non-cancelable progress spinner; the message defaults to "please wait".
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        this(context, context.getString(R.string.please_wait));
    }

    public MyProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
