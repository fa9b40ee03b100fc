// Stand-in for the video-call SDK's stream (the SDK is not served here): one media stream of a
// participant, sent (producer) or received (consumer), known by its id and kind.
package live.videosdk.rtc.android;

import io.github.garvitia.mediasoup.Consumer;
import io.github.garvitia.mediasoup.Producer;

public class Stream {
    private final String id;
    private final String kind;

    public Stream(Producer producer) {
        id = producer.getId();
        kind = producer.getKind();
    }

    public Stream(Consumer consumer) {
        id = consumer.getId();
        kind = consumer.getKind();
    }

    public String getId() {
        return id;
    }

    /** "audio", "video" or "share". */
    public String getKind() {
        return kind;
    }
}
