package standin.backend;

import org.json.JSONException;

/**
 * One endpoint of the backend stand-in (see Backend), found by the opaque id of its path. It answers
 * from the stand-in's state and the call with a JSONObject, a JSONArray or a whole MockResponse.
 */
public interface Endpoint {
    Object answer(Call call, State state) throws JSONException;
}
