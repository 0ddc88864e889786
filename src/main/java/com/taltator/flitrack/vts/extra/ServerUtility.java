package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.os.AsyncTask;

import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;

/**
 * Sends one command through SocketConnection in the background and hands the reply, as received,
 * to the callback on the UI thread.
 */
public class ServerUtility extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String token;
    private AsynkTaskCallBack callBack;

    public ServerUtility(Context mContext, String token, AsynkTaskCallBack callBack) {
        this.mContext = mContext;
        this.token = token;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        return new SocketConnection(mContext).EstablishConnection(token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callBack.onResult(result);
    }
}
