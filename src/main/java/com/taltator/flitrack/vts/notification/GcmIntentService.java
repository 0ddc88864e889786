package com.taltator.flitrack.vts.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.MyDebug;
import com.taltator.flitrack.vts.extra.SessionHelper;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCM Demo";

	private String packageName;
	private SessionHelper helper;
	private String SERVER_NAME;
	private NotificationCompat.Builder notification;
	private NotificationManager notificationManager;

	/**
	 * All the fields that createNotification relies on are set here on every start, before the
	 * intent is queued for the worker thread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		helper=new SessionHelper(this);
		packageName=helper.getPackageName();
		notification = new NotificationCompat.Builder(this);
		notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		SERVER_NAME = SessionHelper.getInstance(getApplicationContext()).getServerName();
		super.onStart(intent, startId);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.e("Handle Event", "Handle Event");
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);


			String from = extras.getString("from");
			// Messages sent from "google.com/iid" are skipped without being handled.
			if (!"google.com/iid".equals(from)) {
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					// Send errors and server-side deletions are also shown as notifications, with
					// the raw extras as their text.
					createNotification("Send error" + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					createNotification("Deleted messages on server " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					// The loop runs exactly once, giving a 5-second pause before the message is
					// handled. An interrupt ends the pause early and is ignored.
					for (int i = 0; i < 1; i++) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
						}
					}
					// Only the "Notification" extra is shown and stored. Other data messages are
					// only logged.
					if (extras.containsKey("Notification")) {
						String sMsg = extras.getString("Notification");
						MyDebug.appendLog(sMsg);
						createNotification(sMsg);
						updateNotificationActivity(getApplicationContext(), sMsg);
					}
					Log.e(TAG, "Received: " + extras.toString());
				}
			}
		}catch(Exception e){e.printStackTrace();}
		finally {
			// Releases the wake lock taken by GcmBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Current milliseconds cast to int keep only the low 32 bits, so the id can be negative. Two
	 * posts in the same millisecond get the same id, and the second replaces the first.
	 */
	public static int notify_no=0;

	/**
	 * Posts a system notification only when the switch is on and the user is logged in. The
	 * message is saved to the database in every case.
	 */
	public   void createNotification(String msg){
		
		if(helper.getSwitchState() && helper.checkLogin()){
			// Tapping the notification opens the Notification activity, with the text passed as
			// extra "msg".
			Intent notificationIntent = new Intent(this, Notification.class);
			notificationIntent.putExtra("msg", msg);

			// Creates an PendingIntent for the Notification; a request code of its own keeps each
			// post's "msg" apart from the earlier ones
			PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
					notificationIntent, 0);
			
			// Sets the vibration time and attributes
			long[] pattern = {500,500,500,500,500};
			
			// Defines the Icon to display
			notification.setSmallIcon(ChangeUi.getNotificationIcon(packageName));
			
			// Uses default notification sound
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			// Sets the Ticker message
			notification.setTicker(""+getApplicationContext().getString(R.string.app_name));
			
			// Sets the show time
			notification.setWhen(System.currentTimeMillis());
			
			// Sets the text displayed in the notification list
			notification.setContentText(msg);
			
			// Sets the title display in the notification list
			notification.setContentTitle(getString(R.string.notification));
		
			// Check whether sound is enabled or not
			if(SessionHelper.getInstance(getApplicationContext()).isSound()){
				notification.setSound(uri);
			}
		
			// Check whether vibration is enabled or not
			if(SessionHelper.getInstance(getApplicationContext()).isVibrate()){
				// The pattern starts with a 500 ms delay, then alternates 500 ms on and 500 ms
				// off, which gives two buzzes.
				notification.setVibrate(pattern);
			}
			
			// Sets whether the notification should be cancelled when the notification is touched
			notification.setAutoCancel(true);
			
			// Sets the message style and message
			notification.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
			
			// Sets the activity to perform
			notification.setContentIntent(contentIntent);
	
			// Uses the current time as the notification id
			notify_no=(int)System.currentTimeMillis();
			
			// Posts the notification
			notificationManager.notify(notify_no, notification.build());	        
		}
		
		//	Insert notification to the database
		DatabaseHelper dbHelper= DatabaseHelper.getInstance(getApplicationContext());                    		   
		Log.e("GcmIntentActivity",msg);
		Log.e("Insert Data From GCM",msg);
		// The message is stored even when the system notification was suppressed.
		dbHelper.insertNotification(msg);

	}



	/**
	 * The action "gcmNotificationReceive" and extra "gcmMsg" must match what Notification
	 * registers for and reads.
	 */
	private void updateNotificationActivity(Context context, String message) {
		try {

			Intent intent = new Intent(
					"gcmNotificationReceive");
			intent.putExtra("gcmMsg", message);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
