// Stand-in for the video-call SDK's answer to a request to turn the mic on (the SDK is not served
// here).
package live.videosdk.rtc.android.listeners;

public interface MicRequestListener {
    void accept();

    void reject();
}
