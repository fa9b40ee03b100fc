// Stand-in for the video-call SDK's join options (the SDK is not served here).
package live.videosdk.rtc.android.lib;

public class RoomOptions {
    boolean produce;
    boolean consume;
    boolean micEnabled;
    boolean webcamEnabled;
    boolean multiStream;
    String preferredProtocol;

    public void setProduce(boolean produce) {
        this.produce = produce;
    }

    public void setConsume(boolean consume) {
        this.consume = consume;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setWebcamEnabled(boolean webcamEnabled) {
        this.webcamEnabled = webcamEnabled;
    }

    public void setMultiStream(boolean multiStream) {
        this.multiStream = multiStream;
    }

    public void setPreferredProtocol(String preferredProtocol) {
        this.preferredProtocol = preferredProtocol;
    }
}
