// Stand-in for the SDK's mediasoup consumer (not served here): one stream received from another
// peer, known by its id and kind, paused, resumed or disposed. It holds no native track.
package io.github.garvitia.mediasoup;

public class Consumer {
    private final String id;
    private final String kind;
    private boolean paused;
    private boolean closed;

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
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void dispose() {
        closed = true;
    }
}
