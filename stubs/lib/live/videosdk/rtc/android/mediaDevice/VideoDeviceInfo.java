// Stand-in for the video-call SDK's camera description (the SDK is not served here).
package live.videosdk.rtc.android.mediaDevice;

public class VideoDeviceInfo extends DeviceInfo {

    public VideoDeviceInfo(String label, String deviceId, FacingMode facingMode) {
        super(label, "video", deviceId, facingMode);
    }

    public FacingMode getFacingMode() {
        return facingMode;
    }
}
