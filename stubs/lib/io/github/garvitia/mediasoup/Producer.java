// Stand-in for the SDK's mediasoup producer (not served here): one stream that this side sends,
// known by its id and kind. It holds no native track.
package io.github.garvitia.mediasoup;

public class Producer {
    private final String id;
    private final String kind;

    public Producer(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }
}
