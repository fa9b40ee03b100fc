// Stand-in for the video-call SDK's JSON helper (the SDK is not served here). A null value removes
// the key, as JSONObject.put does.
package live.videosdk.rtc.android.lib;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JsonUtils {

    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Timber.e("jsonPut %s: %s", key, e.getMessage());
        }
    }
}
