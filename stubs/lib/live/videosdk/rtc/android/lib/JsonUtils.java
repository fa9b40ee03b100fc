// Stand-in for the video-call SDK's JSON helper (the SDK is not served here): the same helper as
// live.videosdk.android.lib.JsonUtils, under the name that RoomMessageHandler uses.
package live.videosdk.rtc.android.lib;

public class JsonUtils extends live.videosdk.android.lib.JsonUtils {
}
