// Stand-in for the video-call SDK's renderer binding (the SDK is not served here), which draws a
// track's frames on a VideoView. That needs WebRTC's native part, which can't load on the JVM, so
// the track is neither kept nor touched.
package live.videosdk.rtc.android;

import org.webrtc.RendererCommon;
import org.webrtc.VideoTrack;

class VideoViewManager {

    VideoViewManager(VideoView videoView) {
    }

    void addTrack(VideoTrack track, RendererCommon.RendererEvents callback) {
    }

    void removeTrack() {
    }

    void release() {
    }
}
