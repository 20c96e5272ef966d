/*
 * These Robolectric tests find the app's push-message service the way the manifest declares it:
 * the single service in this package answering the com.google.firebase.MESSAGING_EVENT action.
 * Messages are handed straight to onMessageReceived, and the posted notifications are read back
 * from the shadow NotificationManager. Each message should post one notification whose tap opens
 * WebViewActivity. The page is named by the message title and built for the login id saved under
 * FCM_STUD_LOGIN. A message without a notification should post nothing.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FirebaseMessagingService service;

    @Before
    public void createServiceFromManifest() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        // Exactly one match is required, so a missing or duplicate service declaration fails here
        // rather than inside the tests.
        assertEquals(1, services.size());
        Class<? extends FirebaseMessagingService> serviceClass =
                Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        service = Robolectric.buildService(serviceClass, event).create().get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachNotificationOpensItsPortalPageOfSavedLogin() {
        // This is the same file and key the home screen writes when a student is picked; 5002 must
        // then appear in every URL.
        context.getSharedPreferences("FCM_STUD_LOGIN", 0).edit().putString("loginid", "5002").commit();
        // The title doubles as the page name: mwnoticeboard leads to
        // .../mw/user/mwnoticeboard?LoginId=5002.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("mwnoticeboard", "School closed tomorrow")));
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("mwfeedetails", "Fees due")));

        assertEquals(2, notifications().size());
        // No order of the notifications is assumed; each one is matched through its title.
        for (Notification notification : notifications()) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            assertEquals(title.equals("mwnoticeboard") ? "School closed tomorrow" : "Fees due",
                    notification.extras.getString(Notification.EXTRA_TEXT));
            // getSavedIntent reads back the intent wrapped inside the notification's
            // PendingIntent.
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://school-portal.example/mw/user/" + title + "?LoginId=5002", intent.getStringExtra("URL"));
            assertEquals(title, intent.getStringExtra("TITLE"));
        }
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // A null notification models a data-only message.
        service.onMessageReceived(new RemoteMessage(null));
        assertTrue(notifications().isEmpty());
    }
}
