/*
 * A WebRTC SurfaceViewRenderer that hands attaching, detaching and releasing a video track to a
 * VideoViewManager owned by each view. Null tracks are ignored before they reach the manager.
 */
package live.videosdk.rtc.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class VideoView extends SurfaceViewRenderer {

    private final VideoViewManager videoViewManager = new VideoViewManager(this);

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private VideoViewManager getVideoViewManager() {
        return videoViewManager;
    }

    /**
     * The single-argument form passes no renderer events callback.
     */
    public final void addTrack(VideoTrack track) {
        if (track == null) {
            return;
        }
        getVideoViewManager().addTrack(track, null);
    }

    public final void addTrack(VideoTrack track, @Nullable RendererCommon.RendererEvents callback) {
        if (track == null) {
            return;
        }
        getVideoViewManager().addTrack(track, callback);
    }

    public final void removeTrack() {
        getVideoViewManager().removeTrack();
    }

    public final void releaseSurfaceViewRenderer() {
        getVideoViewManager().release();
    }
}
