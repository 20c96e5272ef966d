/*
 * Shows the students stored in the local database in a spinner, and a grid of portal pages.
 * Picking a student records that student's login id in the loginId field and in the FCM_STUD_LOGIN
 * preferences. Tapping a grid cell opens WebViewActivity with a URL built from that id. The grid
 * adapter draws its cells from grid_array, while clicks index url_array by the same position, so
 * the two arrays must keep the same length and order. The toolbar logout icon clears the saved
 * login and returns to LoginActivity.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.R;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.adapter.HomeGridAdapter;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.constants.PreferenceManager;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.DBHelper;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;

public class HomeActivity extends AppCompatActivity {

    Spinner spinner;
    GridView gridView;
    ArrayList<LoginModel> loginModelArrayList;
    TextView studentDetailsTextView;
    String extra = "";
    static final String COMMA_SEPARATOR = ", ";
    String loginId;

    ImageView  logoutIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        DBHelper dbHelper = new DBHelper(this);
        // The student list is read only here, and onResume does nothing, so new records appear
        // only when the activity is created again.
        loginModelArrayList = dbHelper.getDetails();
        initializeViews();
    }

    private void initializeViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ArrayList<String> arrayList = new ArrayList<>();
        // Each label is studentName, className and sectionName, each followed by ", ", so every
        // label ends with a trailing separator. Spinner index i maps to loginModelArrayList index
        // i, which onItemSelected relies on.
        for (int i=0;i<loginModelArrayList.size();i++){
            arrayList.add(loginModelArrayList.get(i).studentName
                    + COMMA_SEPARATOR
                    + loginModelArrayList.get(i).className
                    + COMMA_SEPARATOR
                    + loginModelArrayList.get(i).sectionName
                    + COMMA_SEPARATOR);
        }
        spinner = findViewById(R.id.home_student_spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Android's Spinner reports its initial selection (position 0) through this callback once
        // laid out, which sets loginId before the user can tap a grid cell.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loginId = loginModelArrayList.get(i).loginId;
                SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Uses the same preference file and key that LoginActivity writes after login, so
                // choosing a student replaces the id stored there. commit writes synchronously
                // before the callback returns.
                editor.putString("loginid",loginId);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both arrays are captured as final so the click listener can index them with the grid
        // position.
        final String[] urlArray = getResources().getStringArray(R.array.url_array);
        final String[] gridName = getResources().getStringArray(R.array.grid_array);


        gridView = findViewById(R.id.home_grid_view);
        gridView.setAdapter(new HomeGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                String myurl = "http://portal.example/mw/user/"+urlArray[position]+"?LoginId="+loginId;

                Log.d("HomeActivity",myurl);
                intent.putExtra("URL", myurl);
                intent.putExtra("TITLE", gridName[position]);
                startActivity(intent);
            }
        });
        logoutIcon = findViewById(R.id.toolbar_logout);
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIcon.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.icon_click));
                // finish() after starting LoginActivity removes this screen from the back stack,
                // so Back cannot return to a logged-out home. LoginActivity then finds the login
                // flag cleared and shows its form.
                PreferenceManager.clearLogin(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }



}
