// Stand-in for the video-call SDK's stats collector (the SDK is not served here). No probe runs on
// the JVM (see Probe), so there is none to remove.
package live.videosdk.android.lib;

public class Metrics {

    public void removeExistingProbe(Probe probe) {
    }
}
