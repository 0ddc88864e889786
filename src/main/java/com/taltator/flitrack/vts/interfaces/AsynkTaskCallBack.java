package com.taltator.flitrack.vts.interfaces;

/**
 * Receives the tracking server's reply (null on failure) on the UI thread.
 */
public interface AsynkTaskCallBack {
    void onResult(String result);
}
