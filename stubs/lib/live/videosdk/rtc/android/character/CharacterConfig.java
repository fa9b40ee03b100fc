// Stand-in for the video-call SDK's character settings (the SDK is not served here).
package live.videosdk.rtc.android.character;

public class CharacterConfig {
}
