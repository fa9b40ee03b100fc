// Stand-in for the video-call SDK's live-stream target (the SDK is not served here).
package live.videosdk.rtc.android.model;

public class LivestreamOutput {
}
