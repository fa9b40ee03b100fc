// Stand-in for the video-call SDK's join options (the SDK is not served here). RoomClient reads the
// mic and camera flags; the other options concern the media server, which isn't here.
package live.videosdk.rtc.android.lib;

public class RoomOptions {
    boolean micEnabled;
    boolean webcamEnabled;

    public void setProduce(boolean produce) {
    }

    public void setConsume(boolean consume) {
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setWebcamEnabled(boolean webcamEnabled) {
        this.webcamEnabled = webcamEnabled;
    }

    public void setMultiStream(boolean multiStream) {
    }

    public void setPreferredProtocol(String preferredProtocol) {
    }
}
