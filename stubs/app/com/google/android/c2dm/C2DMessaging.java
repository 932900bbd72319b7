// Stand-in for Google's C2DM client library and push service, which no package registry serves.
// register and unregister play Google's servers: they answer the app's C2DMReceiver service with
// the intent Android would deliver. Only the members this app calls.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMessaging {
    private static final String PREFERENCES = "com.google.android.c2dm";
    private static final String REGISTRATION_ID = "dm_registration";

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(REGISTRATION_ID, registrationId).commit();
    }

    public static void register(Context context, String senderId) {
        deliver(context, "registration_id", UUID.randomUUID().toString());
    }

    public static void unregister(Context context) {
        deliver(context, "unregistered", context.getPackageName());
    }

    private static void deliver(Context context, String extra, String value) {
        String app = context.getPackageName();
        context.startService(new Intent(C2DMBaseReceiver.REGISTRATION)
                .setClassName(app, app + ".C2DMReceiver").putExtra(extra, value));
    }
}
