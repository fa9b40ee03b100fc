// Stand-in for the video-call SDK's device description (the SDK is not served here): a camera or
// an audio output, by label, kind and id.
package live.videosdk.rtc.android.mediaDevice;

public class DeviceInfo {
    private final String label;
    private final String kind;
    private final String deviceId;
    final FacingMode facingMode;

    public DeviceInfo(String label, String kind, String deviceId, FacingMode facingMode) {
        this.label = label;
        this.kind = kind;
        this.deviceId = deviceId;
        this.facingMode = facingMode;
    }

    public String getLabel() {
        return label;
    }

    public String getKind() {
        return kind;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
