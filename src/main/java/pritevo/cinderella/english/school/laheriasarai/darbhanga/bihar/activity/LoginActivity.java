/*
 * Entry screen that skips straight to HomeActivity when the is_login preference is set, and
 * otherwise collects a user id and password and submits them through LoginParser. On success it
 * stores the returned student records with DBHelper and saves the login flag and the typed id. It
 * then sends every returned login id with the Firebase token through SendGcmParser, writes the
 * first record's id to FCM_STUD_LOGIN, and opens the dashboard page in WebViewActivity. Connection
 * and processing errors only dismiss the progress dialog and show a toast, leaving the user here.
 * A separate button opens the request-access page in WebViewExternalActivity.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.R;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.constants.PreferenceManager;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.AsyncLoader;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.DBHelper;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.parser.LoginParser;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.parser.SendGcmParser;

public class LoginActivity extends AppCompatActivity {


    private final int PERMISSION_REQUEST_CODE = 100;
    private static final String LOGIN_ACTIVITY = "LOGIN_ACTIVITY";

    EditText userIdEditText, passwordEditText;
    Button loginButton, signupButton;

    String loginId = "";
    String registrationId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means a logged-in user never sees the login layout.
        // finish() keeps this activity off the back stack.
        if (PreferenceManager.getBooleanForKey(this, "is_login")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        initializeViews();
    }


    private void initializeViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // status bar is not translucent, hence the two flag changes first. The call exists from
        // API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        userIdEditText = findViewById(R.id.login_userId);
        passwordEditText = findViewById(R.id.login_password);
        // Prefills the id saved after the last successful login, below in the success callback.
        String lastLoginId = PreferenceManager.getLastLoginId(this);
        userIdEditText.setText(lastLoginId);
        userIdEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
        loginButton = findViewById(R.id.login_button);
        signupButton = findViewById(R.id.login_new_user);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate stops at the first empty field and shows an inline error, so no request
                // or dialog starts.
                if (validate()) {
                    final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
                    dialog.setMessage("Logging in");
                    // The dialog cannot be cancelled, so each of the three listener callbacks
                    // below dismisses it itself.
                    dialog.setCancelable(false);
                    dialog.show();
                    LoginParser loginParser = new LoginParser(LoginActivity.this);
                    loginParser.userLogin(userIdEditText.getText().toString(), passwordEditText.getText().toString());
                    loginParser.setLoginParserListener(new LoginParser.LoginParserListener() {
                        @Override
                        public void loginParserDidReceiveData(ArrayList<LoginModel> loginModelArrayList) {
                            dialog.dismiss();
                            DBHelper dbHelper = new DBHelper(LoginActivity.this);
                            // Persisting the records lets HomeActivity rebuild its student spinner
                            // from DBHelper.getDetails.
                            dbHelper.addLoginDetails(loginModelArrayList);
                            // Setting is_login makes the next onCreate jump to HomeActivity. The
                            // saved id is the text the user typed, not a returned loginId.
                            PreferenceManager.saveBooleanForKey(LoginActivity.this, "is_login", true);
                            PreferenceManager.saveLoginId(userIdEditText.getText().toString(),LoginActivity.this);
                            ArrayList<String> loginidArrayList=new ArrayList<String>();
                            // Collects the login id of every returned student, so the device token
                            // is registered for all students on the account at once.
                            for(int i=0;i<loginModelArrayList.size();i++)
                            {
                                loginidArrayList.add(loginModelArrayList.get(i).loginId);
                            }
                            sendGCMToServer(loginidArrayList);

                            //Shared Preference to store logid for FCM activity
                            SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The first record's id is the default here until a spinner choice in
                            // HomeActivity overwrites the same key.
                            editor.putString("loginid", loginModelArrayList.get(0).loginId);
                            editor.commit();
                            Intent intent = new Intent(LoginActivity.this,  WebViewActivity.class);
                            String myurl = "http://portal.example/mw/user/"+"mwdashboard?LoginId="+loginId;

                            Log.d("HomeActivity",myurl);
                            intent.putExtra("URL", "http://portal.example/mw/user/"+"mwdashboard?LoginId="+loginModelArrayList.get(0).loginId);
                            intent.putExtra("TITLE", "dashboard");
                            startActivity(intent);
                            // finish() so Back from the dashboard does not return to the login
                            // form.
                            finish();
                        }

                        @Override
                        public void loginParserDidReceivedConnectionError(AsyncLoader.Status status) {
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginParserDidReceivedProcessingError(String error) {
                            dialog.dismiss();
                            // Both fields are cleared before the processing error message from
                            // LoginParser is shown as a toast.
                            userIdEditText.getText().clear();
                            passwordEditText.getText().clear();
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        }


                    });


                }
            }
        });


        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewExternalActivity.class);
                // Opened in WebViewExternalActivity with no query parameters after the trailing
                // "?".
                intent.putExtra("URL", "http://portal.example/mw/user/requestaccess?");
                intent.putExtra("TITLE", "Request Access");
                startActivity(intent);
            }
        });

    }

    /**
     * Reads the current Firebase token, which FirebaseInstanceId returns as null until one has
     * been generated, and hands it with the login ids and "NA" to SendGcmParser. The logs record
     * only whether a token arrived, never its value.
     */
    private void sendGCMToServer(ArrayList<String> loginidArrayList)
    {
       //method to send gcm registration id to the server

        /**Generating registration id tobe send to server*/
        registrationId = FirebaseInstanceId.getInstance().getToken();
        System.out.println("Registration id is-----------"+(registrationId != null ? "received" : "null"));
        Log.d("","Hello"+(registrationId != null ? "received" : "null"));

       SendGcmParser sendGcmParser = new SendGcmParser(this);
       sendGcmParser.sendGCMDetails(loginidArrayList, registrationId, "NA");

    }



    /**
     * Checks the user id before the password and returns false at the first empty field. Only the
     * exact empty string fails, so whitespace-only input passes.
     */
    private boolean validate() {
        if (userIdEditText.getText().toString().equals("")) {
            userIdEditText.setError("Invalid username");
            return false;
        }
        if (passwordEditText.getText().toString().equals("")) {
            passwordEditText.setError("Enter password");
            return false;
        }
        return true;
    }

}
