// Stand-in for the video-call SDK's custom track (the SDK is not served here): a WebRTC track with
// the encoder profile that it was made for. Native tracks can't exist on the JVM, so none is ever
// made here, and this one keeps nothing.
package live.videosdk.rtc.android;

import live.videosdk.rtc.android.lib.PeerConnectionUtils;

import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class CustomStreamTrack {

    public enum VideoMode {}

    public CustomStreamTrack(MediaStreamTrack track, String encoderConfig, PeerConnectionUtils peerConnectionUtils) {
    }

    public CustomStreamTrack(VideoTrack track, String encoderConfig, PeerConnectionUtils peerConnectionUtils, VideoMode videoMode,
                             boolean multiStream, VideoSource videoSource, String facingMode) {
        this(track, encoderConfig, peerConnectionUtils);
    }
}
