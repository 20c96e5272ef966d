/*
 * Sends the first login id, the IMEI number and the device id to the server as a GET query, then
 * reports the outcome to a GCMParserListener. sendGCMDetails starts the AsyncLoader request, and a
 * reply reaches didReceivedData, which runs this AsyncTask. onPostExecute then calls the listener
 * on the main thread, while connection failures go to the listener directly. Each instance can
 * execute only once, so one instance serves one request.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper.AsyncLoader;

public class SendGcmParser extends AsyncTask<String,Void,Boolean> implements AsyncLoader.Listener {

    private static final String METHOD_SEND_GCM = "http://school-portal.example/MobileApp/User/Service?";
    private Context context;
    public GCMParserListener gcmParserListener;
    private AsyncLoader asyncLoader;
    private String msg;

    public SendGcmParser(Context context)
    {
        this.context=context;
    }

    public void setGcmParserListener(GCMParserListener gcmParserListener)
    {
        this.gcmParserListener=gcmParserListener;
    }

    /**
     * Only loginIdArray.get(0) is sent. An empty list throws IndexOutOfBoundsException before any
     * request is made.
     */
    public void sendGCMDetails(ArrayList<String> loginIdArray,String deviceId,String imeiNumber) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        Log.d("Hello",METHOD_SEND_GCM + "loginid=" + loginIdArray.get(0) + "&imeino=" + imeiNumber + "&deviceid=" + deviceId + "&sid=" + 16);

        asyncLoader.executeRequest(METHOD_SEND_GCM + "loginid=" + loginIdArray.get(0) + "&imeino=" + imeiNumber + "&deviceid=" + deviceId + "&sid=" + 16);

        asyncLoader.setListener(this);
    }

    @Override
    protected Boolean doInBackground(String... params) {

       // The response text in params is not inspected: any received reply counts as success, so
       // the listener gets gcmParserDidReceiveData(true).
       return true;
    }

    @Override
    public void didReceivedError(AsyncLoader.Status statusCode)
    {
        if(gcmParserListener!=null)
        {
            gcmParserListener.gcmParserDidReceivedConnectionError(statusCode);
        }
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedData(byte[] data)
    {
        String response= new String(data);
        Log.v("GCM PARSER","didReceivedData is "+response);
        // Runs doInBackground on a worker thread. Calling execute again on this instance throws
        // IllegalStateException.
        this.execute(response);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        if(gcmParserListener!=null)
        {
            if(aBoolean==true)
            {
                gcmParserListener.gcmParserDidReceiveData(aBoolean);
            }
            else
            {
                gcmParserListener.gcmParserDidReceivedProcessingError("try again");
            }
        }
    }

    public interface GCMParserListener
    {
        public void gcmParserDidReceiveData(Boolean aBoolean);

        public void gcmParserDidReceivedConnectionError(AsyncLoader.Status status);

        public void gcmParserDidReceivedProcessingError(String msg);
    }
}
