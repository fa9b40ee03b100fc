// Stand-in for the video-call SDK's encoder profiles (the SDK is not served here): the camera and
// screen-share profiles that VideoSDK names, each with its height, width and frame rate.
package live.videosdk.rtc.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    public static JSONObject getVideoProfiles() {
        return profiles("h480p_w720p", 480, 720, 30);
    }

    public static JSONObject getScreenShareProfiles() {
        return profiles("h720p_15fps", 720, 1280, 15);
    }

    private static JSONObject profiles(String name, int height, int width, int frameRate) {
        try {
            return new JSONObject().put(name, new JSONObject().put("height", height).put("width", width).put("frameRate", frameRate));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
