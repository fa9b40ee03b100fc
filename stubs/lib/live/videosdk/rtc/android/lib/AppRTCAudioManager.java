// Stand-in for the video-call SDK's audio routing (the SDK is not served here): which output the
// call's sound goes to, on the platform AudioManager. The speaker is always there, a wired
// headset only while plugged in; the user's choice wins while its device is there.
package live.videosdk.rtc.android.lib;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private Set<AudioDevice> audioDevices = new HashSet<>();
    private AudioDevice selectedAudioDevice;
    private AudioDevice userSelectedAudioDevice;

    public AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Takes the call's audio and reports the current routing to the listener at once. */
    public void start(AudioManagerEvents audioManagerEvents) {
        this.audioManagerEvents = audioManagerEvents;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        selectedAudioDevice = null;
        updateAudioDeviceState();
    }

    public void selectAudioDevice(AudioDevice device) {
        userSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    public Set<AudioDevice> getAudioDevices() {
        return new HashSet<>(audioDevices);
    }

    /** Reads which devices are there, routes to the chosen one and reports a change. */
    public void updateAudioDeviceState() {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        if (audioManager.isWiredHeadsetOn()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        }
        AudioDevice device = devices.contains(userSelectedAudioDevice) ? userSelectedAudioDevice
                : devices.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        boolean changed = !devices.equals(audioDevices) || device != selectedAudioDevice;
        audioDevices = devices;
        selectedAudioDevice = device;
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (changed && audioManagerEvents != null) {
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
        }
    }
}
