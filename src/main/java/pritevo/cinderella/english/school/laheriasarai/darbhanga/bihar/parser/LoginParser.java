/*
 * Logs a student in by sending the credentials as a GET query, then turns the JSON array reply
 * into LoginModel records off the main thread. userLogin starts an AsyncLoader request, and
 * didReceivedData hands the response text to this AsyncTask. doInBackground fills
 * loginModelArrayList and msg, and onPostExecute reports either the list or msg to the listener.
 * Connection failures skip parsing and go straight to the listener. An AsyncTask runs only once,
 * so each instance serves a single login attempt.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.AsyncLoader;
import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;

public class LoginParser extends AsyncTask<String,Void,Boolean> implements AsyncLoader.Listener
{
    private static final String METHOD_LOGIN = "http://school-portal.example/MobileApp/User/Service?";
    private Context context;
    public LoginParserListener loginParserListener;
    private AsyncLoader asyncLoader;
    /**
     * Filled by doInBackground and read by onPostExecute, and meaningful only after a true result.
     */
    ArrayList<LoginModel> loginModelArrayList;
    private String msg;

    public LoginParser(Context context)
    {
        this.context=context;
    }

    public void setLoginParserListener(LoginParserListener loginParserListener)
    {
        this.loginParserListener=loginParserListener;
    }

    public void userLogin(String loginId,String password)
    {
        asyncLoader= new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);

        // The login id and password are URL-encoded so characters such as & or = cannot split the
        // query. The remaining parameters are constant.
        asyncLoader.executeRequest(METHOD_LOGIN+"loginid="+Uri.encode(loginId)+"&loginpwd="+Uri.encode(password)+"&sid=1&InstId=1412|1508");

        asyncLoader.setListener(this);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        JSONArray jsonArray;
        try {
            // params[0] is the raw response text passed by didReceivedData. A body that is not a
            // JSON array throws here and ends with the server-error message.
            jsonArray= new JSONArray(params[0]);
            loginModelArrayList= new ArrayList<>();

            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every element must have ServiceStatus "100". The first one that does not aborts
                // the parse and discards any records already collected, while an empty array
                // succeeds with an empty list. optString returns an empty string for missing keys,
                // so absent fields never throw.
                if (jsonObject.optString("ServiceStatus").equals("100")) {
                    LoginModel loginModel = new LoginModel();

                    loginModel.loginId = jsonObject.optString("LogInId");
                    loginModel.studentId = jsonObject.optString("StudId");
                    loginModel.studentName = jsonObject.optString("StudentName");
                    loginModel.className = jsonObject.optString("ClassName");
                    loginModel.sectionName = jsonObject.optString("SectionName");
                    loginModel.institutionName = jsonObject.optString("InstName");

                    loginModelArrayList.add(loginModel);
                }
                else
                {
                    msg="Invalid username or password";
                    return false;
                }


            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            msg="Invalid response from server";
            return false;
        }
        return true;
    }

    @Override
    public void didReceivedError(AsyncLoader.Status statusCode)
    {
        if(loginParserListener!=null)
        {
            loginParserListener.loginParserDidReceivedConnectionError(statusCode);
        }
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedData(byte[] data)
    {
        String response= new String(data);
        Log.v("LOGINPARSER","didReceivedData is "+response);
        // Moves parsing to a worker thread. A second execute on this instance would throw
        // IllegalStateException.
        this.execute(response);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        // Runs on the main thread after doInBackground, so listeners may touch the UI. With no
        // listener set, the result is dropped.
        if(loginParserListener!=null)
        {
            if(aBoolean==true)
            {
                loginParserListener.loginParserDidReceiveData(loginModelArrayList);
            }
            else
            {
                loginParserListener.loginParserDidReceivedProcessingError(msg);
            }
        }
    }

    public interface LoginParserListener
    {
        public void loginParserDidReceiveData(ArrayList<LoginModel> loginModel);

        public void loginParserDidReceivedConnectionError(AsyncLoader.Status status);

        public void loginParserDidReceivedProcessingError(String msg);
    }
}
