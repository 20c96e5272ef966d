// Stand-in for the school's portal server, which can't be had here: a plain HTTP server on this machine that
// answers the app's MobileApp/User/Service requests (reached through http.proxyHost) from students.csv.
package portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPortal implements AutoCloseable {

    private static final String[] STUDENT_FIELDS = {"LogInId", "StudId", "StudentName", "ClassName", "SectionName", "InstName"};

    private final List<String> rows;
    private final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    public SchoolPortal(int port) throws IOException {
        rows = Files.readAllLines(Paths.get("stubs/portal/students.csv"));
        serverSocket = new ServerSocket(port);
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public String deviceIdFor(String loginId) {
        return deviceIds.get(loginId);
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                String target = requestLine == null ? "" : requestLine.split(" ")[1];
                String body = target.contains("/MobileApp/User/Service?") ? answer(query(target)) : null;
                byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
            } catch (IOException | JSONException e) {
                // the socket was closed, or one request failed: serve the next
            }
        }
    }

    private static Map<String, String> query(String target) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private String answer(Map<String, String> params) throws JSONException {
        JSONArray answer = new JSONArray();
        if ("16".equals(params.get("sid"))) {
            deviceIds.put(params.get("loginid"), params.get("deviceid"));
            return answer.put(new JSONObject().put("ServiceStatus", "100")).toString();
        }
        for (String row : rows) {
            String[] cells = row.split(",");
            if (row.startsWith("#") || !cells[0].equals(params.get("loginid")) || !cells[1].equals(params.get("loginpwd"))) {
                continue;
            }
            JSONObject student = new JSONObject().put("ServiceStatus", "100");
            for (int i = 0; i < STUDENT_FIELDS.length; i++) {
                student.put(STUDENT_FIELDS[i], cells[i + 2]);
            }
            answer.put(student);
        }
        if (answer.length() == 0) {
            answer.put(new JSONObject().put("ServiceStatus", "101").put("Message", "Invalid login"));
        }
        return answer.toString();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
