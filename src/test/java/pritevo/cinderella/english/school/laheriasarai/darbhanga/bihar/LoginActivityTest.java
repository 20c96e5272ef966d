/*
 * These Robolectric tests start the login screen as the phone does, through the manifest's
 * launcher intent. The network tests run a local portal server on the port named by the
 * http.proxyPort system property, so HTTP requests sent through the proxy arrive there. They wait
 * for its answer by idling the main looper in a loop. The tests cover field validation, a good
 * login that stores students and registers the device token, a rejected password, no server at
 * all, and the new-user link. HomeActivityTest reuses startLauncher and idleUntil.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.SchoolPortal;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.LoginActivity;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.WebViewExternalActivity;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.constants.PreferenceManager;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.DBHelper;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The http.proxyPort system property must be set: Integer.getInteger gives null otherwise, and
     * unboxing that to int fails when the class loads.
     */
    static final int PORTAL_PORT = Integer.getInteger("http.proxyPort");

    /** Starts the activity that the manifest names as the launcher, as the phone does. */
    static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails at once if the manifest's launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until the answer from another thread has come. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows at most 500 rounds of a 20 ms sleep, about 10 seconds, before the final assert
        // fails. Each round runs whatever the background thread has posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void login(Activity activity, String userId, String password) {
        EditText userIdEditText = activity.findViewById(R.id.login_userId);
        userIdEditText.setText(userId);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void launcherShowsLoginFormWithLastLoginId() throws Exception {
        // Saved before launch so the form can prefill it; the test checks the field, not the
        // preference.
        PreferenceManager.saveLoginId("9000000002", RuntimeEnvironment.getApplication());
        Activity activity = startLauncher();
        assertTrue(activity instanceof LoginActivity);
        assertEquals("9000000002", ((EditText) activity.findViewById(R.id.login_userId)).getText().toString());
    }

    @Test
    public void emptyUserIdThenEmptyPasswordShowErrorsAndSendNothing() throws Exception {
        Activity activity = startLauncher();
        EditText userId = activity.findViewById(R.id.login_userId);
        EditText password = activity.findViewById(R.id.login_password);
        // With an empty id the id field gets the error. With an id but no password, the password
        // field gets its error. No dialog is shown on either attempt.
        login(activity, "", "secret1");
        assertEquals("Invalid username", userId.getError().toString());
        login(activity, "9000000001", "");
        assertEquals("Enter password", password.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodLoginStoresStudentsRegistersDeviceAndOpensDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-row table is written first, so the test proves a good login replaces rows rather
        // than appending: exactly two rows must remain afterwards.
        ArrayList<LoginModel> stale = new ArrayList<>();
        stale.add(new LoginModel());
        new DBHelper(context).addLoginDetails(stale);
        try (SchoolPortal portal = new SchoolPortal(PORTAL_PORT)) {
            Activity activity = startLauncher();
            // The password holds a space, &, # and %, which break a query string unless
            // percent-encoded. The server's query parsing splits on & and URL-decodes each value.
            login(activity, "9000000001", "secret 1&#%");
            // Waits for both the dashboard start and the device registration. They arrive as
            // separate requests, and only the sid=16 request records the device id on the server.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && portal.deviceIdFor("5001") != null);

            Intent dashboard = shadowOf(activity).getNextStartedActivity();
            // 5001 is the first student row stored, and the dashboard opens for that student.
            assertEquals("http://portal.example/mw/user/mwdashboard?LoginId=5001", dashboard.getStringExtra("URL"));
            assertTrue(activity.isFinishing());
            ArrayList<LoginModel> students = new DBHelper(context).getDetails();
            assertEquals(2, students.size());
            assertEquals("Asha Kumari", students.get(0).studentName);
            assertEquals("5002", students.get(1).loginId);
            assertTrue(PreferenceManager.getBooleanForKey(context, "is_login"));
            assertEquals("9000000001", PreferenceManager.getLastLoginId(context));
            assertEquals("5001", context.getSharedPreferences("FCM_STUD_LOGIN", 0).getString("loginid", null));
            // The device id the portal received must equal the instance token, which stays the
            // same for the whole run.
            assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), portal.deviceIdFor("5001"));
        }
    }

    @Test
    public void wrongPasswordShowsMessageClearsFieldsAndStoresNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (SchoolPortal portal = new SchoolPortal(PORTAL_PORT)) {
            Activity activity = startLauncher();
            login(activity, "9000000001", "wrong");
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
            // A failed login clears both fields and leaves the database, the flag and navigation
            // untouched.
            assertEquals("", ((EditText) activity.findViewById(R.id.login_userId)).getText().toString());
            assertEquals("", ((EditText) activity.findViewById(R.id.login_password)).getText().toString());
            assertTrue(new DBHelper(context).getDetails().isEmpty());
            assertFalse(PreferenceManager.getBooleanForKey(context, "is_login"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void noServerShowsNoInternetConnection() throws Exception {
        // No portal server is started here, so nothing listens on the proxy port and the request
        // cannot connect. The test expects this to be reported as No Internet Connection.
        Activity activity = startLauncher();
        login(activity, "9000000001", "secret1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserButtonOpensRequestAccessPage() throws Exception {
        Activity activity = startLauncher();
        activity.findViewById(R.id.login_new_user).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewExternalActivity.class.getName(), intent.getComponent().getClassName());
        // The URL ends in a bare "?" with no parameters.
        assertEquals("http://portal.example/mw/user/requestaccess?", intent.getStringExtra("URL"));
    }
}
