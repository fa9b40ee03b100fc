// Stand-in for the video-call SDK's renderer binding (the SDK is not served here): which track a
// VideoView shows. Drawing a track's frames needs WebRTC's native part, which can't load on the JVM,
// so the track is only held, never touched.
package live.videosdk.rtc.android;

import org.webrtc.RendererCommon;
import org.webrtc.VideoTrack;

class VideoViewManager {
    private VideoTrack track;

    VideoViewManager(VideoView videoView) {
    }

    void addTrack(VideoTrack track, RendererCommon.RendererEvents callback) {
        this.track = track;
    }

    void removeTrack() {
        track = null;
    }

    void release() {
        track = null;
    }
}
