// Stand-in for the video-call SDK's peer list (the SDK is not served here). Meeting keeps the
// meeting's participants itself, and nothing reads this list, so it holds nothing (see RoomStore).
package live.videosdk.rtc.android.lib.model;

public class Peers {
}
