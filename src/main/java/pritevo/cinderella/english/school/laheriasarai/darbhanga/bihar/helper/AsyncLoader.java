/*
 * Runs each executeRequest on its own new thread. That thread buffers the whole response body in
 * memory and then calls deliver at most once, with either the bytes or a Status. deliver posts to
 * the main-looper handler, and the posted code reads the listener field only when it runs. A
 * listener set after the request starts, but before the answer arrives, therefore still gets it.
 * With no listener set, the answer is dropped.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs a URL off the main thread and hands the answer to its listener on the main thread. */
public class AsyncLoader {

    public enum RequestMethod { GET_HEADER }

    public enum Status { NO_CONNECTION, BAD_RESPONSE }

    public interface Listener {
        void didReceivedError(Status status);

        void didReceivedProgress(Double progress);

        void didReceivedData(byte[] data);
    }

    /**
     * Bound to the main looper so that listener callbacks run on the UI thread, whichever worker
     * thread calls deliver.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public AsyncLoader(RequestMethod requestMethod) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeRequest(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Any status other than 200, for example 204 or 404, is reported as
                    // BAD_RESPONSE without reading the body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        deliver(Status.BAD_RESPONSE, null);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream. A zero-length body still yields an empty,
                    // non-null array, so it goes to didReceivedData rather than to the error path.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    deliver(null, out.toByteArray());
                } catch (IOException e) {
                    deliver(Status.NO_CONNECTION, null);
                }
            }
        }).start();
    }

    private void deliver(final Status status, final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // A non-null array means success; the status passed alongside it is null in that
                // case.
                if (data != null) {
                    listener.didReceivedData(data);
                } else {
                    listener.didReceivedError(status);
                }
            }
        });
    }
}
