/*
 * Turns a Firebase data message into a system notification, but only while the "NOTIFICATION_PUSH"
 * preference is on, with BoolValues.trueValue as its default. The four data keys go into an
 * ObjMessage, which then decides where a tap leads: a view intent for url_action when type_open is
 * "0", otherwise MainActivity. On Android O and later a channel is created first, and the
 * notification is then built against that channel id. SharedPref.init must run before the
 * preference is read, which is why it is the first step of each call.
 */
package com.melrino.simcardinfo.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.rate.BoolValues;
import app.message.model.ObjMessage;

import com.google.firebase.messaging.RemoteMessage;

import app.prefs.SharedPref;

import com.melrino.simcardinfo.MainActivity;
import com.melrino.simcardinfo.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;

public class ReceiverPushNotifications extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs on every incoming message, before the getBoolean read below.
        SharedPref.init(getBaseContext());
        if (SharedPref.getBoolean("NOTIFICATION_PUSH", BoolValues.trueValue) && getApplicationContext()!=null){
            ObjMessage objMessage=null;
            try {
                // All four keys are required. If any is missing, objMessage stays null and nothing
                // is shown.
                if(remoteMessage.getData().containsKey("title") &&
                        remoteMessage.getData().containsKey("subtitle") &&
                        remoteMessage.getData().containsKey("url_action") &&
                        remoteMessage.getData().containsKey("type_open")) {
                    String title = remoteMessage.getData().get("title");
                    String subtitle = remoteMessage.getData().get("subtitle");
                    String urlAction = remoteMessage.getData().get("url_action");
                    String typeOpen = remoteMessage.getData().get("type_open");
                    objMessage = new ObjMessage(title,subtitle,urlAction,typeOpen);
                }
            }catch (Exception e){
                // malformed payload: no notification is shown
            }

            if (objMessage != null) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent notificationIntent = null;
                // The match is exact: any other value, such as "1" or an empty string, falls to
                // the MainActivity branch.
                if (objMessage.typeOpen.equals("0"))// open url
                {
                    notificationIntent=new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse(objMessage.urlAction));
                } else {
                    notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                }


                // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that matches an
                // earlier one is reused, and its extras are replaced by this intent's.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The same id names the channel created below and is given to the builder, so both
                // must stay equal.
                String CHANNEL_ID = "103451";

                // Channels exist only from API 26. On older versions the builder's channel id has
                // no effect, and sound and priority come from the builder calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notification",
                            NotificationManager.IMPORTANCE_MAX);
                    // Configure the notification channel.
                    channel.setDescription("Game Notifications");

                    channel.enableLights(true);
                    // Timings in milliseconds: start after 0, vibrate 1000, pause 500, vibrate
                    // 1000.
                    channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    channel.enableVibration(true);

                    // Creating a channel whose id already exists does not reset its importance,
                    // lights or vibration, so changes here reach only fresh installs.
                    manager.createNotificationChannel(channel);
                }


                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                // small icon
                builder.setSmallIcon(R.mipmap.ic_launcher_round);
                builder.setContentTitle(objMessage.title);
                builder.setAutoCancel(true);
                builder.setSound(defaultSoundUri);
                builder.setContentText(objMessage.subtitle);
                // The collapsed view shows the subtitle via setContentText, and the expanded view
                // shows the whole subtitle through BigTextStyle.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(objMessage.subtitle);
                builder.setStyle(style);
                builder.setContentIntent(contentIntent);
                builder.setWhen(System.currentTimeMillis());
                // max priority
                builder.setPriority(NotificationCompat.PRIORITY_MAX);


                Notification notification = builder.build();
                // Every message is posted with id 1, so each new notification replaces the
                // previous one from this service instead of stacking.
                manager.notify(1, notification);
            }
        }
    }
}
