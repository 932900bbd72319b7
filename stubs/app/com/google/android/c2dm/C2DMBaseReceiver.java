// Stand-in for Google's C2DM client library, which no package registry serves: the service that
// takes the push service's intents. Only the members this app calls, written from its callers.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    public abstract void onRegistered(Context context, String registrationId) throws IOException;

    public abstract void onUnregistered(Context context);

    public abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (intent.getStringExtra("error") != null) {
            onError(context, intent.getStringExtra("error"));
        } else if (intent.getStringExtra("unregistered") != null) {
            C2DMessaging.setRegistrationId(context, "");
            onUnregistered(context);
        } else {
            String registrationId = intent.getStringExtra("registration_id");
            C2DMessaging.setRegistrationId(context, registrationId);
            try {
                onRegistered(context, registrationId);
            } catch (IOException e) {
                onError(context, e.toString());
            }
        }
    }
}
