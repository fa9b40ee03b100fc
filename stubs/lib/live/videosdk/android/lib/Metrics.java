// Stand-in for the video-call SDK's stats collector (the SDK is not served here): the probes that
// are running.
package live.videosdk.android.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Metrics {
    private final List<Probe> probes = new CopyOnWriteArrayList<>();

    public void removeExistingProbe(Probe probe) {
        probes.remove(probe);
    }
}
