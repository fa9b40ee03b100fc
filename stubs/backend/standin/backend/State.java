package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's state, in memory (see Backend). Endpoints read and change it under its
 * lock, one call at a time.
 */
public final class State {
    /**
     * The stand-in's data file, backend.json beside this class: the settings that the app fetches.
     * "versions" lists the client versions that pass, "message" is the answer to any other; each
     * object under an endpoint id holds the values that this endpoint gives, under the keys the app
     * reads. Tests may change it; Backend.reset() reads the file again.
     */
    public final JSONObject settings;
    /** Open room websockets, by the token that each one sent first. */
    final Map<String, List<WebSocket>> rooms = new HashMap<>();

    State() throws IOException, JSONException {
        try (InputStream in = State.class.getResourceAsStream("backend.json")) {
            if (in == null) {
                throw new IOException("backend.json is not on the class path");
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            in.transferTo(data);
            settings = new JSONObject(data.toString(StandardCharsets.UTF_8));
        }
    }

    /** Whether a client of this version may go on. */
    public boolean versionPasses(String version) throws JSONException {
        JSONArray versions = settings.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            if (versions.getString(i).equals(version)) {
                return true;
            }
        }
        return false;
    }

    /** The answer to a client whose version doesn't pass. */
    public JSONObject refusal() throws JSONException {
        return new JSONObject().put("success", "false").put("message", settings.getString("message"));
    }

    /** A copy of the values that the data file gives for this endpoint. */
    public JSONObject values(String endpointId) throws JSONException {
        return new JSONObject(settings.getJSONObject(endpointId).toString());
    }
}
