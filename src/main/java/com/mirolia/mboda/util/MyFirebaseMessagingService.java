/*
 * Receives push messages and passes their ride data on as an in-app broadcast with the action
 * "MyReceiver". The two data values and the sender are copied into fields and then into the
 * broadcast's extras, so a registered receiver must act on them. The fields keep the most recent
 * message's values. showBasicNotification opens Driver_dashboard directly with the same two
 * extras.
 */
package com.mirolia.mboda.util;

import android.content.Intent;
import android.util.Log;

import com.mirolia.mboda.driver.Driver_dashboard;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    String new_ride_id, new_ride_request, from;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // A missing key gives null here, and the null is passed on as the extra.
        new_ride_id = data.get("new_ride_id");
        new_ride_request = data.get("new_ride_request");
        from = remoteMessage.getFrom();

        Intent intents = new Intent();
        intents.setAction("MyReceiver");
        // Setting the package limits delivery to receivers in this app.
        intents.setPackage(getPackageName());
        intents.putExtra("ride_message", new_ride_request);
        intents.putExtra("ride_id", new_ride_id);
        intents.putExtra("from", from);
        getBaseContext().sendBroadcast(intents);

    }

    private void showBasicNotification(String message_request, String id) {
        Intent intent = new Intent();
        intent.setClass(this, Driver_dashboard.class);
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("ride_message", message_request);
        intent.putExtra("ride_id", id);
        startActivity(intent);
        Log.d(TAG, "From:2 " + id + "," + message_request);
    }
}
