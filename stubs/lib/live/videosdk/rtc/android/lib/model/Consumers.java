// Stand-in for the video-call SDK's received-stream list (the SDK is not served here). Without a
// media server no stream is received, so there is nothing in it.
package live.videosdk.rtc.android.lib.model;

public class Consumers {
}
