// Stand-in for the video-call SDK's permission groups (the SDK is not served here).
package live.videosdk.rtc.android.permission;

public enum Permission {
    audio, video, bluetooth
}
