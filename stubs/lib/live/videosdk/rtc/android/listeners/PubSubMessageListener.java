// Stand-in for the video-call SDK's pub-sub listener (the SDK is not served here).
package live.videosdk.rtc.android.listeners;

import live.videosdk.rtc.android.lib.PubSubMessage;

public interface PubSubMessageListener {
    void onMessageReceived(PubSubMessage message);
}
