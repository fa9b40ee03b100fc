/*
 * Static entry point that sets up the media stack, builds meetings and creates local camera,
 * microphone and screen-share tracks. initialize must run first. It stores the application context
 * that camera enumeration uses, and it starts the audio manager, whose callback keeps the selected
 * audio device in sync. It also registers lifecycle callbacks that turn the webcam off when the
 * tracked activity stops and back on when it resumes. config must supply the token before
 * initMeeting, which validates its inputs, stores a new RoomStore and RoomClient in Singleton and
 * wraps the local participant in a Meeting. Every track factory shares one PeerConnectionUtils and
 * stops its current capture or audio source before building a new one.
 */
package live.videosdk.rtc.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.github.garvitia.mediasoup.MediasoupClient;
import io.github.garvitia.webrtc.log.LogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import live.videosdk.rtc.android.lib.AppRTCAudioManager;
import live.videosdk.rtc.android.lib.Errors;
import live.videosdk.rtc.android.lib.PeerConnectionUtils;
import live.videosdk.rtc.android.lib.RoomClient;
import live.videosdk.rtc.android.lib.RoomEventListener;
import live.videosdk.rtc.android.lib.RoomOptions;
import live.videosdk.rtc.android.lib.Utils;
import live.videosdk.rtc.android.lib.lv.RoomStore;
import live.videosdk.rtc.android.lib.model.Me;
import live.videosdk.rtc.android.lib.openTelemetry.VideoSDKLogs;
import live.videosdk.rtc.android.listeners.VideoFrameProcessor;
import live.videosdk.rtc.android.mediaDevice.AudioDeviceInfo;
import live.videosdk.rtc.android.mediaDevice.DeviceInfo;
import live.videosdk.rtc.android.mediaDevice.FacingMode;
import live.videosdk.rtc.android.mediaDevice.VideoDeviceInfo;
import live.videosdk.rtc.android.permission.Permission;
import live.videosdk.rtc.android.permission.PermissionHandler;
import live.videosdk.rtc.android.permission.Permissions;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CapturerObserver;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import timber.log.Timber;

public class VideoSDK {

    /**
     * Set by initialize and read by getVideoDevices to build the camera enumerator, so devices can
     * only be listed after initialize.
     */
    private static Context appContext;
    private static String token;
    /**
     * When null, the lifecycle callbacks react to every activity of the app; when set through
     * setActivityForLifeCycle, they react only to this one.
     */
    private static Activity meetingActivity;
    /**
     * One instance backs every track created here, so creating a new camera or audio track first
     * stops the capture or audio source of the previous one.
     */
    private static PeerConnectionUtils peerConnectionUtils = new PeerConnectionUtils();
    /**
     * Holds only the most recent camera source; each createCameraVideoTrack call overwrites it.
     */
    private static VideoSource mVideoSource;

    private static String TAG = "VideoSDK";
    /**
     * Loaded once when the class is first used and returned unchanged by getErrorCodes.
     */
    private static JSONObject errorCodes = Errors.getErrorCodes();
    /**
     * Starts true, so webCamOn does nothing until webCamOff has first cleared it.
     */
    private static boolean isWebCamOn = true;
    /**
     * Replaced with a fresh set on each getVideoDevices call.
     */
    static Set<VideoDeviceInfo> videoDevices = new HashSet<>();
    /**
     * Passed to RoomClient when a meeting is built, so setDebugMode only affects meetings created
     * after the call.
     */
    private static boolean debugMode = true;

    /**
     * Receives the raw AudioDevice change from the audio manager, before it is mapped to
     * AudioDeviceInfo.
     */
    public static AppRTCAudioManager.AudioManagerEvents audioManagerEvents;
    public static AudioDeviceChangeEvent audioDeviceChangeEvent;
    public static AppRTCAudioManager audioManager;
    /**
     * Updated by the audio manager callback only when the reported device matches an entry of
     * getAudioDevices, and directly by setSelectedAudioDevice.
     */
    private static AudioDeviceInfo selectedAudioDevice;
    private static VideoDeviceInfo selectedVideoDevice;

    /**
     * The context must be the Application object itself, since it is cast directly; any other
     * Context throws ClassCastException here.
     */
    public static void initialize(Context context) {
        Application application = (Application) context;
        // Native log messages go to a handler whose body is empty, so they are dropped.
        MediasoupClient.initialize(application, new LogHandler() {
            @Override
            public void log(int severity, String s, Throwable e, @NotNull String s1, @NotNull Object... objects) {

            }
        });

        appContext = context;

        // Only resume and stop act; the other callbacks are empty. Both route through webCamOn and
        // webCamOff, which do nothing unless the user is in a meeting.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Example: with meetingActivity set to the call screen, resuming some other screen
                // leaves the camera as it is; with none set, any resumed activity can turn it back
                // on.
                if (meetingActivity != null) {
                    if (activity.equals(meetingActivity)) {
                        VideoSDK.webCamOn();
                    }
                } else {
                    VideoSDK.webCamOn();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (meetingActivity != null) {
                    if (activity.equals(meetingActivity)) {
                        VideoSDK.webCamOff();
                    }
                } else {
                    VideoSDK.webCamOff();
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }


            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }


            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }
        });

        audioManager = new AppRTCAudioManager(context);
        audioManager.updateAudioDeviceState();
        // The callback looks for the AudioDeviceInfo whose id equals the reported device's enum
        // name. If none matches, the stored selection is kept, but audioDeviceChangeEvent still
        // fires with null as the selected device.
        audioManager.start((selectedAudioDevice, availableAudioDevices) -> {
            AudioDeviceInfo newSelectedAudioDevice = null;
            for (AudioDeviceInfo temp : VideoSDK.getAudioDevices()) {
                if (temp.getDeviceId().equals(selectedAudioDevice.name())) {
                    newSelectedAudioDevice = temp;
                }
            }
            if (newSelectedAudioDevice != null) {
                VideoSDK.selectedAudioDevice = newSelectedAudioDevice;
            }

            // The raw listener is told before the mapped one, and each only when it is registered.
            if (VideoSDK.audioManagerEvents != null) {
                VideoSDK.audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, availableAudioDevices);
            }

            if (VideoSDK.audioDeviceChangeEvent != null) {
                VideoSDK.audioDeviceChangeEvent.onAudioDeviceChanged(newSelectedAudioDevice, VideoSDK.getAudioDevices());
            }
        });
    }

    /**
     * Pass the meeting screen so that other activities of the app do not toggle the camera;
     * passing null restores the app-wide behaviour.
     */
    public static void setActivityForLifeCycle(Activity activity) {
        meetingActivity = activity;
    }

    /**
     * Must be called before initMeeting, which throws when no token is stored.
     */
    public static void config(String authToken) {
        token = authToken;
    }

    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    /**
     * Uses UDP_OVER_TCP and no custom camera track id.
     */
    public static Meeting initMeeting(Context context, String meetingId, String name, boolean micEnabled, boolean webcamEnabled, String participantId,
                                      String mode, boolean multiStream, Map<String, CustomStreamTrack> customTracks, JSONObject metaData) {
        return initMeeting(context, meetingId, name, micEnabled, webcamEnabled, participantId, "UDP_OVER_TCP", mode, multiStream, customTracks, metaData, null);
    }

    /**
     * Uses UDP_OVER_TCP with the given custom camera track id.
     */
    public static Meeting initMeeting(Context context, String meetingId, String name, boolean micEnabled, boolean webcamEnabled, String participantId,
                                      String mode, boolean multiStream, Map<String, CustomStreamTrack> customTracks, JSONObject metaData, String customCameraVideoTrackId) {
        return initMeeting(context, meetingId, name, micEnabled, webcamEnabled, participantId, "UDP_OVER_TCP", mode, multiStream,customTracks, metaData,
                customCameraVideoTrackId);
    }

    /**
     * A null preferredProtocol throws NullPointerException from name().
     */
    public static Meeting initMeeting(Context context, String meetingId, String name, boolean micEnabled, boolean webcamEnabled, String participantId,
                                      String mode, boolean multiStream, Map<String, CustomStreamTrack> customTracks, JSONObject metaData, PreferredProtocol preferredProtocol) {
        return initMeeting(context, meetingId, name, micEnabled, webcamEnabled, participantId, preferredProtocol.name(), mode, multiStream,customTracks, metaData, null);
    }

    public static Meeting initMeeting(Context context, String meetingId, String name, boolean micEnabled, boolean webcamEnabled,
                                      String participantId, String mode, boolean multiStream,
                                      Map<String, CustomStreamTrack> customTracks, JSONObject metaData,
                                      String customCameraVideoTrackId, PreferredProtocol preferredProtocol) {
        return initMeeting(context, meetingId, name, micEnabled, webcamEnabled, participantId,
                preferredProtocol.name(), mode, multiStream,customTracks, metaData, customCameraVideoTrackId);
    }

    /**
     * Checks run in order: meetingId, then token, then defaults. participantId falls back to 8
     * random characters when null or empty. name is replaced with 6 random characters only when
     * null, so an empty name is kept.
     */
    private static Meeting initMeeting(Context context, String meetingId, String name, boolean micEnabled, boolean webcamEnabled, String participantId,
                                       String preferredProtocol, String mode, boolean multiStream, Map<String, CustomStreamTrack> customTracks,
                                       JSONObject metaData, String customCameraVideoTrackId) {
        if (meetingId == null) {
            throw new NullPointerException("meetingId not provided");
        }

        if (token == null) {
            throw new NullPointerException("Token not provided, please provide token in VideoSDK.config() method.");
        }

        if (participantId == null || participantId.isEmpty()) {
            participantId = Utils.getRandomString(8);
        }

        if (name == null) {
            name = Utils.getRandomString(6);
        }

        RoomOptions options = new RoomOptions();
        options.setProduce(true);
        options.setConsume(true);
        options.setMicEnabled(micEnabled);
        options.setWebcamEnabled(webcamEnabled);
        options.setMultiStream(multiStream);
        // The protocol is matched case-insensitively and stored upper-cased. For example
        // "tcp_only" becomes "TCP_ONLY", while an unknown value such as "QUIC" falls back to
        // UDP_OVER_TCP.
        if (preferredProtocol.toUpperCase(Locale.ROOT).equals("UDP_ONLY") ||
                preferredProtocol.toUpperCase(Locale.ROOT).equals("UDP_OVER_TCP") ||
                preferredProtocol.toUpperCase(Locale.ROOT).equals("TCP_ONLY")
        ) {
            options.setPreferredProtocol(preferredProtocol.toUpperCase());
        } else {
            options.setPreferredProtocol("UDP_OVER_TCP");
        }

        // The store is replaced before mode is validated, so an invalid mode still discards the
        // previous store.
        Singleton.roomStore = new RoomStore();

        if (mode == null) {
            mode = "CONFERENCE";
        }

        // The mode check is case-sensitive, so "conference" fails. The failure is thrown as Error,
        // not Exception, so a catch (Exception) block will not catch it.
        if (!mode.equals("CONFERENCE") && !mode.equals("VIEWER")) {
            throw new Error("mode can only be either CONFERENCE or VIEWER");
        }

        // The RoomClient receives the new store, and the local participant is then read back from
        // that same store to build the returned Meeting.
        Singleton.roomClient = new RoomClient(context, Singleton.roomStore, meetingId, participantId, name, false, false,
                options, token, mode, customTracks, metaData, customCameraVideoTrackId, debugMode);

        Me me = ((Me) Singleton.roomStore.getMe().getValue());
        Participant self = new Participant(me.getId(), me.getDisplayName(), true, mode, metaData);
        return new Meeting(meetingId, self);
    }

    public static JSONObject getErrorCodes() {
        return errorCodes;
    }

    /**
     * True for null or the empty string; a string of spaces counts as non-empty.
     */
    private static boolean isNullOrEmpty(String s) {
        return "".equals(s) || s == null;
    }

    /**
     * Acts only in a meeting and only after webCamOff has cleared isWebCamOn, so repeated resumes
     * enable the camera once.
     */
    private static void webCamOn() {
        if (Singleton.isUserInMeeting && !isWebCamOn) {
            Singleton.roomClient.enableCam(null, null);
            isWebCamOn = true;
        }
    }

    /**
     * Checks the room client's own webcam state rather than isWebCamOn. A camera the user already
     * turned off is therefore left alone, and isWebCamOn stays true, so the next resume does not
     * turn it back on.
     */
    private static void webCamOff() {
        if (Singleton.isUserInMeeting && Singleton.roomClient.isWebcamEnabled()) {
            Singleton.roomClient.disableCam(null);
            Singleton.roomClient.stopCapture();
            isWebCamOn = false;
        }
    }

    /**
     * Without camera permission, error 3004 is logged and sent to every room listener, and null is
     * returned. The log and dispatch are skipped when Errors has no entry for the code.
     */
    public static CustomStreamTrack createCameraVideoTrack(String encoderConfig, String facingMode, CustomStreamTrack.VideoMode mode,
                                                           boolean multiStream, Context context, CapturerObserver capturerObserver,
                                                           VideoDeviceInfo selectedVideoDevice) {
        if (!checkPermission(context, Manifest.permission.CAMERA)) {
            JSONObject error = Errors.getErrors(3004);
            if (error != null) {
                try {
                    String sentryToken = error.getString("message");
                    Map<String,String> logTags = new HashMap<>();
                    logTags.put("error", "Error in createCameraVideoTrack() :: Permission not allowed");
                    VideoSDKLogs.createLog(sentryToken,"ERROR",logTags,true);
                    for (RoomEventListener listener : Singleton.getListeners()) {
                        listener.onError(error);
                    }
                } catch (JSONException e) {
                    Timber.w("createCameraVideoTrack() | jsonException");
                }
            }
            Log.e(TAG, "createCameraVideoTrack: It seems like camera access was denied or dismissed. To proceed, kindly grant access through your device's settings.");
            return null;
        }
        // The current capture on the shared utils is stopped before a new source is created on it.
        peerConnectionUtils.stopCapture();
        VideoTrack videoTrack = null;
        try {
            // A null or empty config selects h480p_w720p. The profile must define height, width
            // and frameRate, and an unknown name throws JSONException.
            String selectedEncoderConfig = isNullOrEmpty(encoderConfig) ? "h480p_w720p" : encoderConfig;
            JSONObject resolutionData = Config.getVideoProfiles().getJSONObject(selectedEncoderConfig);
            // Source and track use the same profile values and the same device id. A null
            // selectedVideoDevice passes null as the id.
            mVideoSource = peerConnectionUtils.createVideoSource(context, resolutionData.getInt("height"), resolutionData.getInt("width")
                    , resolutionData.getInt("frameRate"), facingMode, capturerObserver, selectedVideoDevice != null ? selectedVideoDevice.getDeviceId() : null);
            videoTrack = peerConnectionUtils.createVideoTrack(context, "video", resolutionData.getInt("height"), resolutionData.getInt("width")
                    , resolutionData.getInt("frameRate"), facingMode, mVideoSource, selectedVideoDevice != null ? selectedVideoDevice.getDeviceId() : null);
            return new CustomStreamTrack(videoTrack, selectedEncoderConfig, peerConnectionUtils, mode, multiStream, mVideoSource, facingMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When profile lookup fails no track is returned.
        return null;
    }

    private static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same as the overload above, except that no capturer observer is passed to the video source.
     */
    public static CustomStreamTrack createCameraVideoTrack(String encoderConfig, String facingMode, CustomStreamTrack.VideoMode mode,
                                                           boolean multiStream, Context context, VideoDeviceInfo selectedVideoDevice) {
        if (!checkPermission(context, Manifest.permission.CAMERA)) {
            JSONObject error = Errors.getErrors(3004);
            if (error != null) {
                try {
                    String sentryToken = error.getString("message");
                    Map<String,String> logTags = new HashMap<>();
                    logTags.put("error", "Error in createCameraVideoTrack() :: Permission not allowed");
                    VideoSDKLogs.createLog(sentryToken,"ERROR",logTags,true);
                    for (RoomEventListener listener : Singleton.getListeners()) {
                        listener.onError(error);
                    }
                } catch (JSONException e) {
                    Timber.w("createCameraVideoTrack() | jsonException");
                }
            }
            Log.e(TAG, "createCameraVideoTrack: It seems like camera access was denied or dismissed. To proceed, kindly grant access through your device's settings.");
            return null;
        }

        peerConnectionUtils.stopCapture();
        VideoTrack videoTrack = null;
        // Initialised before the try and defaulted to h480p_w720p once the try starts.
        String selectedEncoderConfig = encoderConfig;
        try {
            selectedEncoderConfig = isNullOrEmpty(encoderConfig) ? "h480p_w720p" : encoderConfig;
            JSONObject resolutionData = Config.getVideoProfiles().getJSONObject(selectedEncoderConfig);
            mVideoSource = peerConnectionUtils.createVideoSource(context, resolutionData.getInt("height"), resolutionData.getInt("width")
                    , resolutionData.getInt("frameRate"), facingMode, null, selectedVideoDevice != null ? selectedVideoDevice.getDeviceId() : null);
            videoTrack = peerConnectionUtils.createVideoTrack(context, "video", resolutionData.getInt("height"), resolutionData.getInt("width")
                    , resolutionData.getInt("frameRate"), facingMode, mVideoSource, selectedVideoDevice != null ? selectedVideoDevice.getDeviceId() : null);
            return new CustomStreamTrack(videoTrack, selectedEncoderConfig, peerConnectionUtils, mode, multiStream, mVideoSource, facingMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without microphone permission, error 3003 is logged and dispatched as in the camera case,
     * and null is returned.
     */
    public static CustomStreamTrack createAudioTrack(String encoderConfig, Context context) {
        if (!checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
            JSONObject error = Errors.getErrors(3003);
            if (error != null) {
                try {
                    String sentryToken = error.getString("message");
                    Map<String,String> logTags = new HashMap<>();
                    logTags.put("error", "Error in createCameraVideoTrack() :: Permission not allowed");
                    VideoSDKLogs.createLog(sentryToken,"ERROR",logTags,true);
                    for (RoomEventListener listener : Singleton.getListeners()) {
                        listener.onError(error);
                    }
                } catch (JSONException e) {
                    Timber.w("createCameraVideoTrack() | jsonException");
                }
            }
            Log.e(TAG, "createAudioTrack: It seems like microphone access was denied or dismissed. To proceed, kindly grant access through your device's settings.");
            return null;
        }
        // The encoder config defaults to speech_standard when null or empty. It is only stored on
        // the returned track; the audio track itself is created without it.
        peerConnectionUtils.stopAudioSource();
        String selectedEncoderConfig = isNullOrEmpty(encoderConfig) ? "speech_standard" : encoderConfig;
        AudioTrack audioTrack = peerConnectionUtils.createAudioTrack(context, "mic");
        return new CustomStreamTrack(audioTrack, selectedEncoderConfig, peerConnectionUtils);
    }

    /**
     * A null permission intent reports null to the listener at once, on the calling thread.
     * Otherwise the result arrives later through the listener, either a track or null.
     */
    public static void createScreenShareVideoTrack(String encoderConfig, Intent permissionIntent, Context context, CustomTrackListener customTrackListener) {
        if (permissionIntent == null) {
            customTrackListener.onTrackReady(null);
        } else {
            // The service is started first, and the track is built 2000 ms later on the handler.
            context.startService(new Intent(context, ScreenShareService.class));
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called from a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                JSONObject resolutionData = null;
                try {
                    // Only null selects h720p_15fps; an empty string is looked up as is. The track
                    // keeps encoderConfig exactly as passed, so it may be null.
                    if (encoderConfig != null) {
                        resolutionData = Config.getScreenShareProfiles().getJSONObject(encoderConfig);
                    } else {
                        resolutionData = Config.getScreenShareProfiles().getJSONObject("h720p_15fps");
                    }

                    final VideoTrack videoTrack = peerConnectionUtils.createScreenShareVideoTrack(
                            context,
                            "share",
                            permissionIntent,
                            resolutionData
                    );
                    CustomStreamTrack customStreamTrack = new CustomStreamTrack(videoTrack, encoderConfig, peerConnectionUtils);
                    customTrackListener.onTrackReady(customStreamTrack);
                } catch (JSONException e) {
                    e.printStackTrace();
                    customTrackListener.onTrackReady(null);
                }
            }, 2000);
        }
    }

    /**
     * Built fresh on each call from both enumerations; audio entries get a null facing mode.
     */
    public static Set<DeviceInfo> getDevices() {
        Set<DeviceInfo> devices = new HashSet<>();
        for (VideoDeviceInfo videoDeviceInfo : getVideoDevices()) {
            DeviceInfo info = new DeviceInfo(videoDeviceInfo.getLabel(), videoDeviceInfo.getKind(), videoDeviceInfo.getDeviceId(), videoDeviceInfo.getFacingMode());
            devices.add(info);
        }
        for (AudioDeviceInfo audioDeviceInfo : getAudioDevices()) {
            DeviceInfo info = new DeviceInfo(audioDeviceInfo.getLabel(), audioDeviceInfo.getKind(), audioDeviceInfo.getDeviceId(), null);
            devices.add(info);
        }

        return devices;
    }

    /**
     * Uses appContext, so initialize must have run. Camera2 is used when the device supports it;
     * otherwise Camera1 is used.
     */
    public static Set<VideoDeviceInfo> getVideoDevices() {
        videoDevices = new HashSet<>();
        CameraEnumerator cameraEnumerator;
        if (Camera2Enumerator.isSupported(appContext)) {
            cameraEnumerator = new Camera2Enumerator(appContext);
        } else {
            cameraEnumerator = new Camera1Enumerator();
        }
        // facingMode and label carry over between iterations. A camera that is neither front- nor
        // back-facing takes the previous camera's values, or front and "Front Camera" if it comes
        // first. Example: names "0" (back) and "1" (front) give "Camera 0 (Back Camera)" and
        // "Camera 1 (Front Camera)".
        FacingMode facingMode = FacingMode.front;
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        String label = "Front Camera";
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                facingMode = FacingMode.front;
                label = "Camera " + deviceName + " (Front Camera)";
            } else if (cameraEnumerator.isBackFacing(deviceName)) {
                facingMode = FacingMode.back;
                label = "Camera " + deviceName + " (Back Camera)";
            }
            VideoDeviceInfo videoDeviceInfo = new VideoDeviceInfo(label, deviceName, facingMode);
            videoDevices.add(videoDeviceInfo);
        }

        return videoDevices;
    }

    /**
     * Requires initialize to have created audioManager. Each device's toString() serves as both
     * label and id, and that id is what setSelectedAudioDevice passes to valueOf.
     */
    public static Set<AudioDeviceInfo> getAudioDevices() {
        Set<AudioDeviceInfo> deviceInfos = new HashSet<>();
        for (AppRTCAudioManager.AudioDevice audioDevice : audioManager.getAudioDevices()) {
            AudioDeviceInfo audioDeviceInfo = new AudioDeviceInfo(audioDevice.toString(), audioDevice.toString());
            deviceInfos.add(audioDeviceInfo);
        }
        return deviceInfos;
    }

    public interface CustomTrackListener {
        public void onTrackReady(CustomStreamTrack customStreamTrack);
    }

    /**
     * A non-null listener is called at once with the current selection, which may be null if the
     * audio manager has not yet reported a matching device.
     */
    public static void setAudioDeviceChangeListener(AudioDeviceChangeEvent audioDeviceChangeEvent) {
        VideoSDK.audioDeviceChangeEvent = audioDeviceChangeEvent;
        if (audioDeviceChangeEvent != null) {
            audioDeviceChangeEvent.onAudioDeviceChanged(selectedAudioDevice, VideoSDK.getAudioDevices());
        }
    }

    public static AudioDeviceInfo getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    /**
     * The device id must be an AudioDevice constant name, or valueOf throws
     * IllegalArgumentException; a null device throws NullPointerException. The field is set before
     * the manager call, so it stays set even if that call throws.
     */
    public static void setSelectedAudioDevice(AudioDeviceInfo selectedAudioDevice) {
        VideoSDK.selectedAudioDevice = selectedAudioDevice;
        VideoSDK.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.valueOf(selectedAudioDevice.getDeviceId()));
    }

    public static VideoDeviceInfo getSelectedVideoDevice() {
        return selectedVideoDevice;
    }

    /**
     * Only stores the device for getSelectedVideoDevice; the camera track factories take their
     * device as a parameter instead.
     */
    public static void setSelectedVideoDevice(VideoDeviceInfo selectedVideoDevice) {
        VideoSDK.selectedVideoDevice = selectedVideoDevice;
    }

    public interface AudioDeviceChangeEvent {
        void onAudioDeviceChanged(AudioDeviceInfo selectedAudioDevice, Set<AudioDeviceInfo> availableAudioDevices);
    }

    public enum PreferredProtocol {
        UDP_ONLY, UDP_OVER_TCP, TCP_ONLY;
    }

    /**
     * audio adds MODIFY_AUDIO_SETTINGS and RECORD_AUDIO, and video adds CAMERA. bluetooth adds
     * BLUETOOTH_CONNECT only on API 31 (S) and later, and nothing below that. This overload passes
     * no rationale and no options.
     */
    public static void checkPermissions(Context context, List<Permission> permissionList, PermissionHandler permissionHandler) {
        List<String> permissions = new ArrayList<String>();
        if (permissionList.contains(Permission.audio)) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionList.contains(Permission.video)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissionList.contains(Permission.bluetooth)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        Permissions.check(context, permissions.toArray(new String[0]), null, null, permissionHandler);
    }

    /**
     * Same mapping as above, passing a rationale and no options.
     */
    public static void checkPermissions(Context context, List<Permission> permissionList, String rationale, PermissionHandler permissionHandler) {
        List<String> permissions = new ArrayList<String>();
        if (permissionList.contains(Permission.audio)) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionList.contains(Permission.video)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissionList.contains(Permission.bluetooth)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        Permissions.check(context, permissions.toArray(new String[0]), rationale, null, permissionHandler);
    }

    /**
     * Same mapping as above, passing options and no rationale.
     */
    public static void checkPermissions(Context context, List<Permission> permissionList, Permissions.Options options, PermissionHandler permissionHandler) {
        List<String> permissions = new ArrayList<String>();
        if (permissionList.contains(Permission.audio)) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionList.contains(Permission.video)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissionList.contains(Permission.bluetooth)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        Permissions.check(context, permissions.toArray(new String[0]), null, options, permissionHandler);
    }

    /**
     * Same mapping as above, passing both rationale and options.
     */
    public static void checkPermissions(Context context, List<Permission> permissionList, String rationale, Permissions.Options options, PermissionHandler permissionHandler) {
        List<String> permissions = new ArrayList<String>();
        if (permissionList.contains(Permission.audio)) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionList.contains(Permission.video)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissionList.contains(Permission.bluetooth)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        Permissions.check(context, permissions.toArray(new String[0]), rationale, options, permissionHandler);
    }

    /**
     * The processor is registered through a static method of PeerConnectionUtils, not on a
     * particular track.
     */
    public static void applyVideoProcessor(VideoFrameProcessor frameProcessor) {
        PeerConnectionUtils.addVideoProcessor(frameProcessor);
    }

    public static void removeVideoProcessor() {
        PeerConnectionUtils.removeVideoProcessor();
    }
}
