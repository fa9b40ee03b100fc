package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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
    /** The text parts of a multipart body (Retrofit's uploads), by name, in their order. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** The file parts of a multipart body, by part name (one name may come more than once). */
    final Map<String, List<Upload>> uploads = new LinkedHashMap<>();

    /** One uploaded file. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    Call(RecordedRequest request) throws JSONException {
        this.request = request;
        // HTTP/2 (OkHttp, Retrofit) names the host in ":authority", HTTP/1.1 (Volley) in "Host"
        String authority = request.getHeader(":authority") != null ? request.getHeader(":authority") : request.getHeader("Host");
        host = authority == null ? "" : authority.replaceFirst(":\\d+$", "");
        String path = request.getPath() == null ? "" : request.getPath().replaceFirst("\\?.*", "");
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        // the app's paths may start with "api", Facebook Graph's with its version ("v16.0")
        if (!segments.isEmpty() && segments.get(0).matches("api|v\\d+\\.\\d+")) {
            segments.remove(0);
        }
        id = segments.isEmpty() ? "" : segments.remove(0);
        param = String.join("/", segments);
        MediaType type = request.getHeader("Content-Type") == null ? null : MediaType.parse(request.getHeader("Content-Type"));
        if (type != null && type.type().equals("multipart") && type.parameter("boundary") != null) {
            readParts(type.parameter("boundary"));
        }
        String text = request.getBody().clone().readUtf8().trim();
        if (text.startsWith("{")) {
            body = new JSONObject(text);
        } else if (text.startsWith("[") && new JSONArray(text).length() > 0) {
            body = new JSONArray(text).getJSONObject(0);
        } else {
            body = new JSONObject();
        }
    }

    private void readParts(String boundary) {
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                String name = parameter(disposition, "name"), fileName = parameter(disposition, "filename");
                Buffer content = new Buffer();
                content.writeAll(part.body());
                if (fileName == null) {
                    fields.put(name, content.readUtf8());
                } else {
                    uploads.computeIfAbsent(name, key -> new ArrayList<>()).add(new Upload(fileName, content.readByteArray()));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String parameter(String disposition, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(disposition == null ? "" : disposition);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Keeps the uploaded file of this part in the stand-in's state and gives the URL where the
     * stand-in serves it as it came; null when the request has no such part.
     */
    public String keep(String part, State state) {
        List<String> urls = keepAll(part, state);
        return urls.isEmpty() ? null : urls.get(0);
    }

    /** As keep, for every file of this part: their URLs, in their order (none: empty). */
    public List<String> keepAll(String part, State state) {
        List<String> urls = new ArrayList<>();
        for (Upload upload : uploads.getOrDefault(part, new ArrayList<>())) {
            urls.add(state.keep(upload.fileName, upload.bytes));
        }
        return urls;
    }
}
