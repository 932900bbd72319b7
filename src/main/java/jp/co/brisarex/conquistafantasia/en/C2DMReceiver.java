/*
 * Receives C2DM callbacks and turns them into either handler messages or a status-bar
 * notification. Registration, unregistration and error callbacks are forwarded through the static
 * handler that C2DMSender installs, so they are dropped when no sender has been constructed yet.
 * Incoming push messages instead post a notification that opens the game activity when tapped.
 */
package jp.co.brisarex.conquistafantasia.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public class C2DMReceiver extends com.google.android.c2dm.C2DMBaseReceiver {
	
	/**
	 * Event codes read back by the C2DMSender handler from the eventType bundle key; both sides
	 * must agree on these values.
	 */
	public static int EVENT_ON_REGIST = 1;
	public static int EVENT_ON_UNREGIST = 2;
	public static int EVENT_ON_ERROR = 3;
	
	static private String NOTIFICATION_OPEN_PACKAGE = "jp.co.brisarex.conquistafantasia.en";
	static private String NOTIFICATION_OPEN_ACTIVITY = NOTIFICATION_OPEN_PACKAGE + ".KrstActivity"; 
	static private String NOTIFICATION_TICKER_TEXT = "カラクリ・コンキスタ";
	static private String NOTIFICATION_TITLE = "カラクリ・コンキスタ";
	
	private String DEBUG_TAG = "c2dm";


	public C2DMReceiver() {
		// The library base class gets the same sender account that C2DMSender registers with.
		super(C2DMDefine.SENDER_GOOGLE_ACCOUNT);
		android.util.Log.d(DEBUG_TAG, "C2DMReceiver");
	}
	
	@Override
	public void onRegistered(Context context, String registrationId) throws java.io.IOException{
		android.util.Log.d(DEBUG_TAG, "onRegistrered id=" + registrationId);
		sendEvent(context,EVENT_ON_REGIST,registrationId);
	}

	@Override
	public void onUnregistered(Context context) {
		android.util.Log.d(DEBUG_TAG, "onUnregistered");
		// Unregistration has no payload, so an empty string fills the messageString key.
		sendEvent(context,EVENT_ON_UNREGIST,"");		
	}
	
	@Override
	public void onError(Context context, String errorId){
		android.util.Log.d(DEBUG_TAG, "onError");
		sendEvent(context,EVENT_ON_ERROR,errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		android.util.Log.d(DEBUG_TAG, "onMessage");
		// The notification body is the push payload's "message" extra, which is null when the
		// payload lacks it.
		String message = intent.getStringExtra("message");
		createNotification(message);
	}
	
	private void sendEvent(Context context,int type,String messageString){
		// With no C2DMSender constructed the event is discarded, not queued.
		if (C2DMSender.myHandler == null) return;
		// Obtaining the message with the handler sets it as the target; the bundle carries the
		// event code plus the registration id or error id.
		Message mes = Message.obtain(C2DMSender.myHandler);
		Bundle data = mes.getData();
		data.putInt("eventType",type);
		data.putString("messageString",messageString);
		C2DMSender.myHandler.sendMessage(mes);
	}
	
	private void createNotification(String message) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		// Every notification uses id 0, so a new push replaces the previous one rather than
		// stacking.
		int id = 0;


		Intent intent = new Intent();
		intent.setClassName(NOTIFICATION_OPEN_PACKAGE, NOTIFICATION_OPEN_ACTIVITY);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		notification.icon = R.drawable.icon_notification;
		notification.tickerText = NOTIFICATION_TICKER_TEXT;
		notification.number = id;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(getApplicationContext(), NOTIFICATION_TITLE, message, contentIntent);

		mNotificationManager.notify(id, notification);

	}

}
