/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification. Tapping it opens WebViewActivity on a page built from the message title and the
 * saved login id. onMessageReceived drops data-only messages and passes the body and title to
 * showNotification.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.R;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.WebViewActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Seeded from the clock, truncated to int, and incremented after each notification, so every
     * notification gets its own ID and PendingIntent request code. A new service instance reseeds
     * it.
     */
    private int uniqueId = (int) System.currentTimeMillis();

    PendingIntent pendingintent;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }

        showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());

    }

    private void showNotification(String message, String title) {

                Intent intent = new Intent(this, WebViewActivity.class);
                SharedPreferences preferences = getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE);
                // Falls back to an empty string when nothing was saved under loginid, which leaves
                // LoginId blank. Example: title "Notice" and login id "abc" give
                // /mw/user/Notice?LoginId=abc.
                String loginid = preferences.getString("loginid", "");
                Log.d("FirebaseService", "http://school-portal.example/mw/user/" + title + "?LoginId=" +loginid);

                intent.putExtra("URL", "http://school-portal.example/mw/user/" + title + "?LoginId=" +loginid);
                intent.putExtra("TITLE", title);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                // removes activities above an existing WebViewActivity in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A distinct request code keeps this PendingIntent from replacing the extras of
                // earlier notifications, and ONE_SHOT lets each one be used only once.
                pendingintent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);

                mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(this);

                mBuilder.setContentTitle(title).setContentText(message).setColor(getResources().getColor(R.color.gray)).
                        setSmallIcon(R.drawable.monogram)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_MAX).setContentIntent(pendingintent).setAutoCancel(true);

                mNotifyManager.notify(uniqueId++, mBuilder.build());


    }



}
