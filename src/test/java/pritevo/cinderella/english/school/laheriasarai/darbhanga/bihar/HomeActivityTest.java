/*
 * These Robolectric tests reach the home screen the way a logged-in user does. Setup seeds two
 * students in the database, sets the is_login flag and a last login id, then starts the manifest
 * launcher and follows the activity it forwards to. The tests pick a student in the spinner, tap a
 * grid cell and press logout. Each test then checks what is left in SharedPreferences and which
 * activity and URL extras come next. pickSecondStudent is the shared step the first two tests
 * build on.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.HomeActivity;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.LoginActivity;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.WebViewActivity;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.constants.PreferenceManager;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.DBHelper;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    /**
     * Fills only the fields the home screen shows or uses; studentId and institutionName stay
     * null.
     */
    private static LoginModel student(String loginId, String name, String className, String section) {
        LoginModel student = new LoginModel();
        student.loginId = loginId;
        student.studentName = name;
        student.className = className;
        student.sectionName = section;
        return student;
    }

    @Before
    public void startLoggedIn() throws Exception {
        ArrayList<LoginModel> students = new ArrayList<>();
        students.add(student("5001", "Asha Kumari", "V", "A"));
        students.add(student("5002", "Rohan Kumar", "II", "B"));
        new DBHelper(context).addLoginDetails(students);
        PreferenceManager.saveBooleanForKey(context, "is_login", true);
        PreferenceManager.saveLoginId("9000000001", context);

        // Going through the launcher, rather than building HomeActivity directly, also checks that
        // a stored login makes the launcher finish and forward to HomeActivity.
        Activity launcher = LoginActivityTest.startLauncher();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent is reused, so HomeActivity gets whatever extras the launcher put in
        // it.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    private void pickSecondStudent() {
        Spinner spinner = home.findViewById(R.id.home_student_spinner);
        assertEquals(2, spinner.getCount());
        // Each field in a spinner label is followed by a comma and a space, so every label ends in
        // ", ".
        assertEquals("Asha Kumari, V, A, ", spinner.getItemAtPosition(0));
        assertEquals("Rohan Kumar, II, B, ", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // The selection listener fires only once the main looper runs, hence the idle before its
        // effects are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingStudentSavesItsLoginId() {
        pickSecondStudent();
        // FCM_STUD_LOGIN/loginid is the file and key the messaging service test reads the login id
        // from. Picking a student here therefore redirects later notifications to that student.
        assertEquals("5002", context.getSharedPreferences("FCM_STUD_LOGIN", 0).getString("loginid", null));
    }

    @Test
    public void gridTapOpensPortalPageOfChosenStudent() {
        pickSecondStudent();
        GridView grid = home.findViewById(R.id.home_grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        TextView cell = grid.getChildAt(1).findViewById(R.id.grid_textView);
        assertEquals("Attendance", cell.getText().toString());
        // performItemClick takes the cell's view, its position (1, Attendance) and an id of 0.
        grid.performItemClick(grid.getChildAt(1), 1, 0);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The URL ends with the picked student's id, 5002, not the first student's 5001; this is
        // why pickSecondStudent runs first.
        assertEquals("http://portal.example/mw/user/mwattendance?LoginId=5002", intent.getStringExtra("URL"));
        assertEquals("Attendance", intent.getStringExtra("TITLE"));
    }

    @Test
    public void logoutEndsLoginAndNextStartShowsLoginForm() throws Exception {
        // Logout must clear the flag but keep the last login id. The restarted launcher then shows
        // the login form with 9000000001 already filled in.
        home.findViewById(R.id.toolbar_logout).performClick();

        assertFalse(PreferenceManager.getBooleanForKey(context, "is_login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        Activity launcher = LoginActivityTest.startLauncher();
        assertEquals("9000000001", ((EditText) launcher.findViewById(R.id.login_userId)).getText().toString());
    }
}
