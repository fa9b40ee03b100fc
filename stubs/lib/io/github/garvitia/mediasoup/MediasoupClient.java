// Stand-in for the SDK's mediasoup client library (not served here). The real one loads a native
// library, which can't load on the JVM; this one loads nothing, and nothing logs to the handler.
package io.github.garvitia.mediasoup;

import android.content.Context;

import io.github.garvitia.webrtc.log.LogHandler;

public class MediasoupClient {
    public static void initialize(Context context, LogHandler handler) {
    }
}
