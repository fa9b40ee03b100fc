// Stand-in for the SDK's WebRTC log sink (not served here).
package io.github.garvitia.webrtc.log;

public interface LogHandler {
    void log(int severity, String tag, Throwable throwable, String message, Object... args);
}
