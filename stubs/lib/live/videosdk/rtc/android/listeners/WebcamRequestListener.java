// Stand-in for the video-call SDK's answer to a request to turn the camera on (the SDK is not served
// here).
package live.videosdk.rtc.android.listeners;

public interface WebcamRequestListener {
    void accept();

    void reject();
}
