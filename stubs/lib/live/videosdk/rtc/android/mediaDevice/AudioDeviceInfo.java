// Stand-in for the video-call SDK's audio device description (the SDK is not served here).
package live.videosdk.rtc.android.mediaDevice;

public class AudioDeviceInfo extends DeviceInfo {

    public AudioDeviceInfo(String deviceId, String label) {
        super(label, "audio", deviceId, null);
    }
}
