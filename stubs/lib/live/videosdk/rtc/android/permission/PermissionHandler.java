// Stand-in for the video-call SDK's permission answer (the SDK is not served here). Nothing in
// the app hears an answer.
package live.videosdk.rtc.android.permission;

public abstract class PermissionHandler {
}
