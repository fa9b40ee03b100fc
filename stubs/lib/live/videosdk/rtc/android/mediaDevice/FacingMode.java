// Stand-in for the video-call SDK's camera side (the SDK is not served here).
package live.videosdk.rtc.android.mediaDevice;

public enum FacingMode {
    front, back
}
