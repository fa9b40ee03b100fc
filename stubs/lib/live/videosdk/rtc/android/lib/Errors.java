// Stand-in for the video-call SDK's error table (the SDK is not served here): the errors that
// VideoSDK reports, by code.
package live.videosdk.rtc.android.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class Errors {

    public static JSONObject getErrorCodes() {
        try {
            return new JSONObject()
                    .put("3003", new JSONObject().put("code", 3003).put("message", "microphone access denied"))
                    .put("3004", new JSONObject().put("code", 3004).put("message", "camera access denied"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for a code that is not in the table. */
    public static JSONObject getErrors(int code) {
        return getErrorCodes().optJSONObject(String.valueOf(code));
    }
}
