package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the backend stand-in (see Backend). A path is a base URL of the app plus an opaque
 * endpoint id, sometimes followed by a value ("ID/{userId}"): id and param hold those two.
 */
public final class Call {
    public final String host, id, param;
    /** The JSON body; for a JSON array body (JsonArrayRequest), its first object; else empty. */
    public final JSONObject body;
    public final RecordedRequest request;

    Call(RecordedRequest request) throws JSONException {
        this.request = request;
        // HTTP/2 (OkHttp, Retrofit) names the host in ":authority", HTTP/1.1 (Volley) in "Host"
        String authority = request.getHeader(":authority") != null ? request.getHeader(":authority") : request.getHeader("Host");
        host = authority == null ? "" : authority.replaceFirst(":\\d+$", "");
        String path = request.getPath() == null ? "" : request.getPath().replaceFirst("\\?.*", "");
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        if (!segments.isEmpty() && segments.get(0).equals("api")) {
            segments.remove(0);
        }
        id = segments.isEmpty() ? "" : segments.remove(0);
        param = String.join("/", segments);
        String text = request.getBody().clone().readUtf8().trim();
        if (text.startsWith("{")) {
            body = new JSONObject(text);
        } else if (text.startsWith("[") && new JSONArray(text).length() > 0) {
            body = new JSONArray(text).getJSONObject(0);
        } else {
            body = new JSONObject();
        }
    }
}
