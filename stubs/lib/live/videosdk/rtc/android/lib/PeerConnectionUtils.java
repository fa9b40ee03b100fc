// Stand-in for the video-call SDK's WebRTC track factory (the SDK is not served here). WebRTC's
// native part can't load on the JVM, so no source or track can be made: nothing here touches
// org.webrtc's factory, and asking for a track says so.
package live.videosdk.rtc.android.lib;

import android.content.Context;
import android.content.Intent;

import live.videosdk.rtc.android.listeners.VideoFrameProcessor;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CapturerObserver;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class PeerConnectionUtils {

    /** No camera frame is captured here, so none goes to a processor. */
    public static void addVideoProcessor(VideoFrameProcessor processor) {
    }

    public static void removeVideoProcessor() {
    }

    /** No audio source runs here, so there is none to stop. */
    public void stopAudioSource() {
    }

    /** No camera capture runs here, so there is none to stop. */
    public void stopCapture() {
    }

    public AudioTrack createAudioTrack(Context context, String id) {
        throw noNativeWebRtc();
    }

    public VideoSource createVideoSource(Context context, int height, int width, int frameRate, String facingMode,
                                         CapturerObserver capturerObserver, String deviceId) {
        throw noNativeWebRtc();
    }

    public VideoTrack createVideoTrack(Context context, String id, int height, int width, int frameRate, String facingMode,
                                       VideoSource videoSource, String deviceId) {
        throw noNativeWebRtc();
    }

    public VideoTrack createScreenShareVideoTrack(Context context, String id, Intent permissionIntent, JSONObject resolution) {
        throw noNativeWebRtc();
    }

    private static UnsupportedOperationException noNativeWebRtc() {
        return new UnsupportedOperationException("WebRTC's native part is not loaded on this JVM: no media track");
    }
}
