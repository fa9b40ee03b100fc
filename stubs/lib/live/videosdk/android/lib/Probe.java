// Stand-in for the video-call SDK's stats probe (the SDK is not served here): reads one received
// stream's WebRTC stats until stopped. No stream is received on the JVM, so none runs here.
package live.videosdk.android.lib;

public class Probe {

    public void stop() {
    }
}
