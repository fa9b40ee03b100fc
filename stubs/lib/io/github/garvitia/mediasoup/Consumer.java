// Stand-in for the SDK's mediasoup consumer (not served here): one stream received from another
// peer, known by its id and kind. It holds no native track, so pausing, resuming or disposing it
// changes nothing here.
package io.github.garvitia.mediasoup;

public class Consumer {
    private final String id;
    private final String kind;

    public Consumer(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }
}
