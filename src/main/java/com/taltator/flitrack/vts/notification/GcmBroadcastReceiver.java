/*
 * Forwards each received broadcast to GcmIntentService, naming the target by the package from
 * SessionHelper. It starts the service as a wakeful service, so a wake lock holds until the
 * service calls completeWakefulIntent.
 */
package com.taltator.flitrack.vts.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.taltator.flitrack.vts.extra.SessionHelper;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{Log.e("Call Broadcast", "Call Broadcast");
		 SessionHelper helper = new SessionHelper(context);
		
		 
		 ComponentName comp = new ComponentName(helper.getPackageName(),GcmIntentService.class.getName());
		 
		      // Start the service, keeping the device awake while it is launching.
		      startWakefulService(context, (intent.setComponent(comp)));
		      // Reports success back to the sender of an ordered broadcast.
		      setResultCode(Activity.RESULT_OK);
		}
		catch(Exception e){e.printStackTrace();}
	}


	 
}
