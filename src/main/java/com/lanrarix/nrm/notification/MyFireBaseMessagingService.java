/*
 * Turns incoming Firebase Cloud Messaging pushes into a system notification that opens
 * HomeActivity, and records refreshed registration tokens. onMessageReceived passes the message's
 * notification part and its data map to displayNotification. That method copies the data entries
 * "click_action" and "nid" into the launch intent; a message without a notification part shows
 * nothing. onNewToken stores each new token through sendRegistrationToServer.
 */
package com.lanrarix.nrm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;

import java.util.Map;

import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Preference key that is set to true in USER_PREFERENCES each time a new token is stored.
     */
    public static final String IS_REFRESHED_FIREBASE_TOKEN = "IS_REFRESHED_FCM_TOKEN";
    public static final String NOTIFICATION_NID_ACTION_KEY = "nid";
    public static final String NOTIFICATION_CLICK_ACTION_KEY = "click_action";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        displayNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }

    private void displayNotification(RemoteMessage.Notification notification, Map<String, String> action) {
        if (notification != null) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("IS_NOTIFICATION", true);
            // A key missing from the data map yields null, so the extra is still present but holds
            // null.
            intent.putExtra(NOTIFICATION_CLICK_ACTION_KEY, action.get(NOTIFICATION_CLICK_ACTION_KEY));
            intent.putExtra(NOTIFICATION_NID_ACTION_KEY, action.get(NOTIFICATION_NID_ACTION_KEY));

            try {
                // This is logging only: a serialization failure prints the stack trace and the
                // notification is still shown.
                Log.d("Firebase::noti", Parser.serialize(notification));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            Log.d("Firebase::data", new JSONObject(action).toString());
            // If HomeActivity is already in the task, the activities above it are closed and it
            // receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
            // activity, so only the latest extras are delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The title is always the app name; only the body comes from the push.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "id_noticia")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(notification.getBody())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new push replace the notification already shown instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(final String refreshedToken) {
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Nothing is sent here; the token is kept in USER_PREFERENCES as the device id that
     * SettingsFragment sends with the push topics, and flagged as refreshed.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ConstantsUtil.USER_DEVICE_ID, token);
        editor.putBoolean(IS_REFRESHED_FIREBASE_TOKEN, true);
        editor.apply();
    }
}
