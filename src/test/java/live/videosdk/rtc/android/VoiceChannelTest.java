/*
 * Drives the voice channel end to end under Robolectric. joinChannel starts a meeting the way the
 * app does. serverSays pushes server notifications straight into the shared room client, and idle
 * drains the main looper so listener callbacks land in events. Each test checks the ordered events
 * and the Singleton state. The @After method leaves any meeting still open, because the listener
 * nulls the field on onMeetingLeft.
 */
package live.videosdk.rtc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import live.videosdk.rtc.android.lib.AppRTCAudioManager;
import live.videosdk.rtc.android.listeners.MeetingEventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.protoojs.droid.Message;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's voice channel, driven by the calls that RoomChattingService makes. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is an ordered log that tests compare whole, so any extra or repeated callback fails
     * them.
     */
    private final List<String> events = new ArrayList<>();
    private Meeting meeting;

    // As RoomChattingService's listener: the speaker id loses its first four characters.
    private final MeetingEventListener listener = new MeetingEventListener() {
        @Override
        public void onMeetingJoined() {
            events.add("joined");
        }

        @Override
        public void onMeetingLeft() {
            events.add("left");
            // Nulling the field lets the @After step skip a meeting that already left, and lets
            // the first test prove this callback ran.
            meeting = null;
        }

        @Override
        public void onParticipantJoined(Participant participant) {
            events.add("participant joined " + participant.getId());
        }

        @Override
        public void onParticipantLeft(Participant participant) {
            events.add("participant left " + participant.getId());
        }

        @Override
        public void onSpeakerChanged(String participantId) {
            super.onSpeakerChanged(participantId);
            // For example, "abcdU456" gives "U456"; an id shorter than four characters would throw
            // here.
            events.add("speaker " + participantId.substring(4));
        }
    };

    /** joinChannelBroad (mic on) or joinChannelAud (mic off) with no meeting yet. */
    private Meeting joinChannel(boolean micOn) {
        Context context = app.getApplicationContext();
        // Initialize and config run on every join, including the rejoin in the third test.
        VideoSDK.initialize(context);
        VideoSDK.config("voice-token");
        // micOn sets the starting mic state. "abcdU123" becomes the local participant id that the
        // first test reads back.
        Meeting m = VideoSDK.initMeeting(context, "meet-42", "Samir", micOn, false, "abcdU123", null, false, null, null);
        m.addEventListener(listener);
        // Callbacks from join only reach events after idle runs.
        m.join();
        return m;
    }

    private void serverSays(String method, String key, String value) throws Exception {
        // No network is involved: the notification is handed to Singleton.roomClient as if the
        // server had sent it.
        Singleton.roomClient.onNotification(new Message.Notification(method, new JSONObject().put(key, value)));
    }

    private void idle() {
        // Runs the tasks posted to the main thread, so callbacks fire before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        // Only the second meeting of the third test is still open here; the first test's leave has
        // already nulled the field.
        if (meeting != null) {
            meeting.leave();
        }
    }

    @Test
    public void joinMuteRouteHearSpeakerAndLeave() throws Exception {
        meeting = joinChannel(false);
        // After joining, exactly one event is expected.
        idle();
        assertEquals(List.of("joined"), events);
        assertTrue(Singleton.isUserInMeeting);
        assertEquals("abcdU123", meeting.getLocalParticipant().getId());

        // Unmuting and then muting returns the mic to its joined state; only the absence of
        // exceptions is checked.
        meeting.unmuteMic();
        meeting.muteMic();

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        meeting.changeMic(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        assertEquals("WIRED_HEADSET", VideoSDK.getSelectedAudioDevice().getDeviceId());
        meeting.changeMic(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        assertEquals("SPEAKER_PHONE", VideoSDK.getSelectedAudioDevice().getDeviceId());

        serverSays("activeSpeaker", "peerId", "abcdU456");
        idle();
        // The listener strips the first four characters, so "abcdU456" is logged as U456.
        assertEquals("speaker U456", events.get(events.size() - 1));

        meeting.leave();
        idle();
        assertEquals("left", events.get(events.size() - 1));
        // A null field proves onMeetingLeft ran.
        assertNull(meeting);
        assertFalse(Singleton.isUserInMeeting);
    }

    @Test
    public void peersComeAndGoAndAClosedPeerIsGoneOnce() throws Exception {
        meeting = joinChannel(true);
        serverSays("newPeer", "id", "wxyzU789");
        idle();
        assertTrue(meeting.getParticipants().containsKey("wxyzU789"));

        serverSays("peerClosed", "peerId", "wxyzU789");
        // The same peer is closed twice; only one "participant left" may result.
        serverSays("peerClosed", "peerId", "wxyzU789");
        idle();
        // Whole-list equality catches a second "left" entry.
        assertEquals(List.of("joined", "participant joined wxyzU789", "participant left wxyzU789"), events);
        assertTrue(meeting.getParticipants().isEmpty());
    }

    @Test
    public void aMeetingJoinedAfterLeavingHearsEachEventOnce() throws Exception {
        meeting = joinChannel(true);
        // Leaving without idle and then rejoining at once: the expected list shows the speaker
        // change is reported once, not also through the first meeting.
        meeting.leave();
        meeting = joinChannel(true);
        serverSays("activeSpeaker", "peerId", "abcdU456");
        idle();
        assertEquals(List.of("joined", "left", "joined", "speaker U456"), events);
    }
}
