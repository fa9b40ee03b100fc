/*
 * Maintains one meeting's client-side view and forwards its controls to Singleton.roomClient. Room
 * events arrive through an anonymous RoomEventListener, which updates the participant, character,
 * stream and presenter state held here. It then queues a loop over the registered
 * MeetingEventListeners on Singleton's main handler. Public methods such as join, leave, mic,
 * webcam, share, recording, livestream, HLS, transcription and file transfer check little or
 * nothing and delegate to roomClient. The inner PubSub keeps per-topic listener lists and fans
 * incoming messages out to them.
 */
package live.videosdk.rtc.android;

import android.content.Intent;

import io.github.garvitia.mediasoup.Consumer;
import io.github.garvitia.mediasoup.Producer;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.videosdk.rtc.android.character.Character;
import live.videosdk.rtc.android.character.CharacterConfig;
import live.videosdk.rtc.android.character.CharacterEventHandler;
import live.videosdk.rtc.android.lib.AppRTCAudioManager;
import live.videosdk.rtc.android.lib.PubSubMessage;
import live.videosdk.rtc.android.lib.RoomEventListener;
import live.videosdk.rtc.android.lib.lv.SupplierMutableLiveData;
import live.videosdk.rtc.android.lib.model.Consumers;
import live.videosdk.rtc.android.lib.model.Peers;
import live.videosdk.rtc.android.lib.openTelemetry.VideoSDKLogs;
import live.videosdk.rtc.android.lib.openTelemetry.VideoSDKTelemetry;
import live.videosdk.rtc.android.lib.transcription.PostTranscriptionConfig;
import live.videosdk.rtc.android.lib.transcription.TranscriptionConfig;
import live.videosdk.rtc.android.lib.transcription.TranscriptionText;
import live.videosdk.rtc.android.listeners.MeetingEventListener;
import live.videosdk.rtc.android.listeners.MicRequestListener;
import live.videosdk.rtc.android.listeners.PubSubMessageListener;
import live.videosdk.rtc.android.listeners.TaskCompletionListener;
import live.videosdk.rtc.android.listeners.WebcamRequestListener;
import live.videosdk.rtc.android.model.LivestreamOutput;
import live.videosdk.rtc.android.model.PubSubPublishOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Meeting {
  private final String meetingId;
  private final Participant localParticipant;
  /**
   * Taken from Singleton.roomStore when the object is built, so roomStore must already exist at
   * that point; the getters later return these same objects.
   */
  private final SupplierMutableLiveData<Peers> peers;
  private final SupplierMutableLiveData<Consumers> consumers;
  /**
   * Remote peers keyed by the id passed to onPeerAdd; a second onPeerAdd with the same id replaces
   * the earlier Participant without any left event.
   */
  private final Map<String, Participant> participants = new HashMap<>();
  /**
   * Filled from two paths: characterEventHandler.onInitCharacter and onCharacterAdd, which reuses
   * an entry already stored under the same id.
   */
  private final Map<String, Character> characters = new HashMap<>();
  /**
   * Plain ArrayList iterated inside posted tasks, so a listener added or removed here is seen by
   * any dispatch that has not run yet.
   */
  private final List<MeetingEventListener> eventListeners = new ArrayList<>();
  /**
   * Id of whoever currently has a "share" stream: the local participant's id after a local share
   * producer, a peer's id after a share consumer, and null once that stream or that peer goes
   * away.
   */
  private String activePresenterId;
  /**
   * Field initializers run before the constructor body, so this PubSub registers its own
   * RoomEventListener with Singleton before roomEventListener is registered.
   */
  public PubSub pubSub = new PubSub();
  public final CharacterEventHandler characterEventHandler = new CharacterEventHandler(){
    @Override
    public void onInitCharacter(Character character) {
      // A null character is not stored, but the super call still runs for it.
      if(character != null)
        characters.put(character.getCharacterId(), character);
      super.onInitCharacter(character);
    }
  };

  /**
   * Each callback first changes local state, if it has any to change, and then queues listener
   * notification. Listeners therefore always see the state as it is when their task runs, not when
   * the room event arrived.
   */
  private final RoomEventListener roomEventListener = new RoomEventListener(){
    @Override
    public void onMeetingJoined() {
      // The loop runs later, when the posted task runs, not inside this room callback.
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onMeetingJoined();
        }
      });
    }

    @Override
    public void onMeetingLeft() {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onMeetingLeft();
        }
      });
    }

    @Override
    public void onEntryRequested(String peerId, String name) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onEntryRequested(peerId, name);
        }
      });
    }

    @Override
    public void onEntryResponded(String peerId, String decision) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onEntryResponded(peerId, decision);
        }
      });
    }

    @Override
    public void onPeerAdd(String id, JSONObject data, Span parentspan) {
      // The Participant is stored before the join event is queued, so a listener can already find
      // it in getParticipants().
      final Participant participant = new Participant(data);
      participants.put(id, participant);
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onParticipantJoined(participant);
        }
      });

      // Telemetry failures are caught and only logged, so a tracing problem cannot undo the join
      // or stop the event from being delivered.
      try {
        VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Emitted `PARTICIPANT_JOINED` Event", null, parentspan, StatusCode.OK, "SUCCESS");
      }catch (Exception e) {
        Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() onPeerAdd : %s", e.getMessage());
      }
    }

    @Override
    public void onPeerRemove(String id, Span parentspan) {
      // An unknown id does nothing at all: no left event, no trace and no presenter change.
      final Participant participant = participants.get(id);
      if (participant != null) {
        participants.remove(id);
        Singleton.getMainHandler().post(() -> {
          for (MeetingEventListener eventListener : eventListeners) {
            eventListener.onParticipantLeft(participant);
          }
        });

        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Emitted `PARTICIPANT_LEFT` Event", null, parentspan, StatusCode.OK, "SUCCESS");
        }catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() onPeerRemove : %s", e.getMessage());
        }
        // When the departing peer was presenting, the presenter is cleared and a second event
        // reports null. The onParticipantLeft task was queued first, so listeners receive it
        // before onPresenterChanged.
        if (participant.getId().equals(activePresenterId)) {
          activePresenterId = null;
          // The lambda reads the field when it runs, not now. If another event sets a new
          // presenter before this task runs, listeners get that newer id instead of null.
          Singleton.getMainHandler().post(() -> {
            for (MeetingEventListener eventListener : eventListeners) {
              eventListener.onPresenterChanged(activePresenterId);
            }
          });
        }
      }
    }

    @Override
    public void onProducerAdd(Producer producer) {
      // Every local producer becomes a Stream on the local participant; only kind "share" also
      // makes the local participant the presenter.
      final Stream stream = new Stream(producer);
      localParticipant.addStream(stream);
      if (stream.getKind().equals("share")) {
        activePresenterId = localParticipant.getId();
        Singleton.getMainHandler().post(() -> {
          for (MeetingEventListener eventListener : eventListeners) {
            eventListener.onPresenterChanged(activePresenterId);
          }
        });
      }
    }

    @Override
    public void onProducerRemove(String producerId) {
      // deleteStream returns null for an unknown producer id, and then nothing else happens.
      final Stream stream = localParticipant.deleteStream(producerId);
      if (stream != null && stream.getKind().equals("share")) {
        activePresenterId = null;
        Singleton.getMainHandler().post(() -> {
          for (MeetingEventListener eventListener : eventListeners) {
            eventListener.onPresenterChanged(activePresenterId);
          }
        });
      }
    }

    @Override
    public void onConsumerAdd(String participantId, String consumerId, Consumer consumer) {
      // A consumer is matched to a participant first and to a character only if no participant has
      // that id. If neither matches, the consumer is not wrapped in a Stream and is dropped.
      final Participant participant = participants.get(participantId);
      if (participant != null) {
        final Stream stream = new Stream(consumer);
        participant.addStream(stream);
        if (stream.getKind().equals("share")) {
          activePresenterId = participant.getId();
          Singleton.getMainHandler().post(() -> {
            for (MeetingEventListener eventListener : eventListeners) {
              eventListener.onPresenterChanged(activePresenterId);
            }
          });
        }
      }else {
        // Character streams never affect activePresenterId, even when their kind is "share".
        final Character character = characters.get(participantId);
        if (character != null) {
          final Stream stream = new Stream(consumer);
          character.addStream(stream);
        }
      }

    }

    @Override
    public void onConsumerRemove(String participantId, String consumerId) {
      // This mirrors onConsumerAdd: a participant's share stream clears the presenter, while a
      // character's stream is only deleted.
      final Participant participant = participants.get(participantId);
      if (participant != null) {
        final Stream stream = participant.deleteStream(consumerId);
        if (stream != null && stream.getKind().equals("share")) {
          activePresenterId = null;
          Singleton.getMainHandler().post(() -> {
            for (MeetingEventListener eventListener : eventListeners) {
              eventListener.onPresenterChanged(activePresenterId);
            }
          });
        }
      }else {
        final Character character = characters.get(participantId);
        if (character != null) {
          character.deleteStream(consumerId);
        }
      }
    }

    @Override
    public void onSpeakerChanged(String participantId) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onSpeakerChanged(participantId);
        }
      });
    }

    @Override
    public void onRecordingStateChanged(String status) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onRecordingStateChanged(status);
        }
      });
    }


    @Override
    public void onTranscriptionStateChanged(JSONObject data) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onTranscriptionStateChanged(data);
        }
      });
    }

    @Override
    public void onTranscriptionText(TranscriptionText data) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onTranscriptionText(data);
        }
      });
    }

    @Override
    public void onRecordingStarted(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onRecordingStarted();
        }
      });
    }

    @Override
    public void onRecordingStopped(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onRecordingStopped();
        }
      });
    }

    @Override
    public void onLivestreamStateChanged(String status) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onLivestreamStateChanged(status);
        }
      });
    }

    @Override
    public void onLivestreamStarted(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onLivestreamStarted();
        }
      });
    }

    @Override
    public void onLivestreamStopped(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onLivestreamStopped();
        }
      });
    }

    @Override
    public void onHlsStarted(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onHlsStarted();
        }
      });
    }

    @Override
    public void onHlsStopped(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onHlsStopped();
        }
      });
    }

    @Override
    public void onHlsStateChanged(JSONObject data) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onHlsStateChanged(data);
        }
      });
    }

    @Override
    public void onMicRequested(String peerId, Span parentSpan) {
      // Each registered listener gets its own MicRequestListener, and each accept call enables the
      // mic. With two listeners that both accept, enableMic is called twice.
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onMicRequested(peerId, new MicRequestListener() {
            @Override
            public void accept() {
              try {
                VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Accept Request of EnableMic", null, parentSpan, StatusCode.OK, "SUCCESS");
              }catch (Exception e) {
                Timber.tag("VideoSDK").e("VideoSDKTelemetry onMicRequested() : %s", e.getMessage());
              }
              // The request's parentSpan is passed on so the enable is traced under the same span;
              // the public unmuteMic passes null instead.
              Singleton.roomClient.enableMic(null, parentSpan);
            }

            @Override
            public void reject() {
              try {
                VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Reject Request of EnableMic", null, parentSpan, StatusCode.OK, "SUCCESS");
              }catch (Exception e) {
                Timber.tag("VideoSDK").e("VideoSDKTelemetry onMicRequested() : %s", e.getMessage());
              }
            }

          });
        }
      });
    }

    @Override
    public void onWebcamRequested(String peerId, Span parentSpan) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onWebcamRequested(peerId, new WebcamRequestListener() {
            @Override
            public void accept() {
              try {
                VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Accept Request of EnableWebCam", null, parentSpan, StatusCode.OK, "SUCCESS");
              }catch (Exception e) {
                Timber.tag("VideoSDK").e("VideoSDKTelemetry onWebcamRequested() : %s", e.getMessage());
              }
              // Same pattern as the mic request: accept traces, then enables the camera with the
              // request's span.
              Singleton.roomClient.enableCam(null, parentSpan);
            }

            @Override
            public void reject() {
              try {
                VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Reject Request of EnableWebCam", null, parentSpan, StatusCode.OK, "SUCCESS");
              }catch (Exception e) {
                Timber.tag("VideoSDK").e("VideoSDKTelemetry onWebcamRequested() : %s", e.getMessage());
              }
            }

          });
        }
      });
    }

    @Override
    public void onExternalCallStarted(){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onExternalCallStarted();
        }
      });
    }

    @Override
    public void onError(JSONObject data) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onError(data);
        }
      });
    }

    @Override
    public void onMeetingStateChanged(String state){
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onMeetingStateChanged(state);
        }
      });
    }

    @Override
    public void onPeerModeChanged(JSONObject data) {
      // A missing "peerId" or "mode" key throws JSONException before anything is posted, so
      // listeners get no mode event and only a log entry is written.
      try {
        // The local participant is checked first because onPeerModeChanged looks it up by
        // comparing ids; every other id goes to the participants map.
        if (data.getString("peerId").equals(localParticipant.getId())){
          localParticipant.setMode(data.getString("mode"));
        }else{
          // An unknown remote id changes no Participant, but listeners are still notified with the
          // raw data.
          final Participant participant = participants.get(data.getString("peerId"));
          if (participant != null) {
            participant.setMode(data.getString("mode"));
          }
        }
        Singleton.getMainHandler().post(() -> {
          for (MeetingEventListener eventListener : eventListeners) {
            eventListener.onParticipantModeChanged(data);
          }
        });
      } catch (JSONException e) {
        VideoSDKLogs.createLog("Error in onPeerModeChanged()" +"\n "  + e.getMessage(),"ERROR");
        e.printStackTrace();
      }
    }

    @Override
    public void onPinStateChanged(JSONObject data) {
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onPinStateChanged(data);
        }
      });
    }

    @Override
    public void onCharacterAdd(String characterId, JSONObject characterInfo) {
      // An existing entry, for example one stored through onInitCharacter, is kept, and
      // characterInfo is then ignored.
      Character character = characters.get(characterId);
      if (character == null) {
        character = new Character(characterInfo);
        characters.put(characterId, character);
      }
      final Character finalCharacter = character;
      // Two separate tasks are queued: MeetingEventListeners first, then Singleton's character
      // handlers. The Character object is passed to meeting listeners in both the join and the
      // left case.
      Singleton.getMainHandler().post(() -> {
        for (MeetingEventListener eventListener : eventListeners) {
          eventListener.onCharacterJoined(finalCharacter);
        }
      });
      Singleton.getMainHandler().post(() -> {
        for (CharacterEventHandler eventListener : Singleton.getCharacterEventHandlers()) {
          eventListener.onCharacterJoined(finalCharacter);
        }
      });
      try {
        VideoSDKTelemetry.getInstance(null, null, null,null, null).traceAutoComplete("Emitted `CHARACTER_JOINED` Event", null, null, StatusCode.OK, "SUCCESS");
      }catch (Exception e) {
        Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() onCharacterAdd : %s", e.getMessage());
      }
    }

    @Override
    public void onCharacterRemove(String characterId) {
      // Only a known id goes on to remove the entry and emit events; an unknown id is ignored
      // without a trace.
      final Character character = characters.get(characterId);
      if (character != null) {
        if (characters.containsKey(characterId)){
          characters.remove(characterId);
          Singleton.getMainHandler().post(() -> {
            for (MeetingEventListener eventListener : eventListeners) {
              eventListener.onCharacterLeft(character);
            }
          });
          Singleton.getMainHandler().post(() -> {
            for (CharacterEventHandler eventListener : Singleton.getCharacterEventHandlers()) {
              // Character handlers receive no argument here, unlike the meeting listeners above.
              eventListener.onCharacterLeft();
            }
          });
          try {
            VideoSDKTelemetry.getInstance(null, null, null, null, null).traceAutoComplete("Emitted `CHARACTER_LEFT` Event", null, null, StatusCode.OK, "SUCCESS");
          }catch (Exception e) {
            Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() onCharacterRemove : %s", e.getMessage());
          }
        }
      }
    }
  };

  /**
   * Creating a Meeting registers both of its handlers with Singleton; nothing shown here
   * unregisters them.
   */
  public Meeting(String meetingId, Participant localParticipant) {
    this.meetingId = meetingId;
    this.localParticipant = localParticipant;
    this.peers = Singleton.roomStore.getPeers();
    this.consumers = Singleton.roomStore.getConsumers();

    Singleton.addRoomEventListener(roomEventListener);
    Singleton.addCharacterEventHandler(characterEventHandler);
  }

  /**
   * The same listener can be added twice and would then be called twice per event; remove takes
   * out one occurrence at a time.
   */
  public void addEventListener(MeetingEventListener listener) {
    eventListeners.add(listener);
  }

  public void removeEventListener(MeetingEventListener listener) {
    eventListeners.remove(listener);
  }

  public void removeAllListeners() {
    eventListeners.clear();
  }


  /**.
   * <p>
   *   This method is used to create an avatar and a character of that avatar.
   * </p>
  */

  public Character createCharacter(CharacterConfig characterConfig){
    // The new Character is not put into the characters map here; entries arrive only through
    // onInitCharacter or onCharacterAdd.
    return new Character(characterConfig);
  }

  /**.
   * <p>
   *   Use this method to trigger the process of connecting a host/cohost to meeting.
   * </p>
   * <p>
   *   After calling this method, {@link Participant} will get connected to
   *   the meeting and all the participants present in the meeting will get a callback on
   *   {@link MeetingEventListener#onParticipantJoined(Participant participant)}
   * </p>
   * <p>
   *   During the process of connecting to the meeting,
   *   state of the meeting can be caught in {@link MeetingEventListener#onMeetingStateChanged(String state)} callback.
   * </p>
   * <p>
   *   {@link MeetingEventListener#onMeetingJoined()} callback assures that meeting joining process is complete.
   * </p>
   */
  public void join() {
      // Joining completes asynchronously; state arrives later through the room callbacks above.
      Singleton.roomClient.join();
  }

  /**.
   * <p>
   *   Use this method to Leave a Host/Cohost from meeting.
   * </p>
   * <p>
   *   After calling this method, {@link Participant} will get disconnected to
   *   the meeting and all the participants present in the meeting will get a callback on
   *   {@link MeetingEventListener#onParticipantLeft(Participant participant)}
   * </p>
   * <p>
   *   {@link MeetingEventListener#onMeetingLeft()} callback assures that you are disconnected to meeting.
   * </p>
   */
  public void leave() {
      // leave closes only this client; end calls closeRoom instead.
      Singleton.roomClient.close();
  }

  /**.
   * <p>
   *   Use this method to end session for all the participants.
   * </p>
   * <p>
   *   After calling this method, {@link Participant} will get disconnected to
   *   the meeting and all the participants present in the meeting will get a callback on
   *   {@link MeetingEventListener#onParticipantLeft(Participant participant)}
   * </p>
   * <p>
   *   {@link MeetingEventListener#onMeetingLeft()} callback assures that you are disconnected to meeting.
   * </p>
   */
  public void end() {
      Singleton.roomClient.closeRoom();
  }

  /**.
   * <p>
   *   Use this method to Mute a Host/Cohost audio.
   * </p>
   */

  public void muteMic() {
      // The null argument and the nulls passed by the other mic and webcam methods mean no custom
      // track and no tracing span is supplied.
      Singleton.roomClient.disableMic(null);
  }

  /**.
   * <p>
   *   Use this method to Unmute a Host/Cohost audio.
   * </p>
   */
  public void unmuteMic() {
      Singleton.roomClient.enableMic(null, null);
  }

  /**.
   * <p>
   *   Use this method to Unmute a Host/Cohost audio with track.
   * </p>
   */
  public void unmuteMic(CustomStreamTrack customMicrophoneAudioTrack) {
    // Same as unmuteMic() but with a caller-supplied audio track.
    Singleton.roomClient.enableMic(customMicrophoneAudioTrack, null);
  }


  /**.
   * <p>
   *   Use this method to Disable a Host/Cohost webcam.
   * </p>
   */
  public void disableWebcam() {
    Singleton.roomClient.disableCam(null);
  }
  /**
   * <p>
   *   Use this method to Enable a Host/Cohost webcam.
   * </p>
   */
  public void enableWebcam() {
    // Passing null here means no custom video track and no parent span; onWebcamRequested's accept
    // passes the request's span instead.
    Singleton.roomClient.enableCam(null, null);
  }

  /**
   * <p>
   *   Use this method to Enable a Host/Cohost webcam with track.
   * </p>
   */
  public void enableWebcam(CustomStreamTrack customCameraVideoTrack) {
    Singleton.roomClient.enableCam(customCameraVideoTrack, null);
  }

  /**
   * <p>
   *   Use this method to Disable a Host/Cohost screenshare.
   * </p>
   */

  public void disableScreenShare() {
      // Stopping the local share producer is what later reaches onProducerRemove and clears
      // activePresenterId.
      Singleton.roomClient.disableShare();
  }
  /**
   * <p>
   *  Use this method to Enable a Host/Cohost screenshare.
   * </p>
   */
  public void enableScreenShare(Intent _mediaProjectionIntent) {
      // The media-projection Intent is handed straight to roomClient.enableShare without any check
      // here.
      Singleton.roomClient.enableShare(_mediaProjectionIntent);
  }

  /**
   * <p>
   *   Use this method to Enable a Host/Cohost screenshare with track.
   * </p>
   */
  public void enableScreenShare(CustomStreamTrack customScreenShareTrack) {
      Singleton.roomClient.enableShare(customScreenShareTrack);
  }

  /**.
   * <p>
   *   Not implemented.
   * </p>
   * @throws Exception always
   */
  public void sendChatMessage() throws Exception {
    throw new Exception("Method not implemented");
  }

  /**
   * Use this method to start meeting recording
   *
   * @param webhookUrl webhook url
   * @param awsDirPath AWS file location
   * @param config File recording config
   */
  public void startRecording(
      String webhookUrl,
      String awsDirPath,
      JSONObject config,
      PostTranscriptionConfig postTranscriptionConfig) {
    // All four arguments go to roomClient unchanged; nothing is validated here.
    Singleton.roomClient.startRecording(webhookUrl, awsDirPath, config, postTranscriptionConfig);
  }

  /** Use this method to stop meeting recording */
  public void stopRecording() {
    Singleton.roomClient.stopRecording();
  }

  /**
   * Use this method to start meeting livestreaming
   *
   * @param config Livestream config
   */
  public void startLivestream(List<LivestreamOutput> outputs, JSONObject config) {
    // The outputs list and config go to roomClient unchanged.
    Singleton.roomClient.startLivestream(outputs, config);
  }

  /** Use this method to stop meeting livestreaming */
  public void stopLivestream() {
    Singleton.roomClient.stopLivestream();
  }

  public void startHls(JSONObject config, PostTranscriptionConfig postTranscriptionConfig) {
    // Same as startRecording: both arguments are forwarded unvalidated.
    Singleton.roomClient.startHls(config, postTranscriptionConfig);
  }

  public void stopHls() {
    Singleton.roomClient.stopHls();
  }

  /**
   * Use this method to start using next basic webcam
   *
   * <p>
   *   after calling this method, track will get live in camera preview and also for other
   *   participant of the session
   * </p>
   */
  public void changeWebcam() {
      // The overload without an argument lets roomClient pick the next camera; the other names one
      // by deviceName.
      Singleton.roomClient.changeCam();
  }

  /**
   * Use this method to start using provided webcam
   *
   * <p>
   *   after calling this method, track will get live in camera preview and also for other
   *   participant of the session
   * </p>
   */
  public void changeWebcam(String deviceName) {
    Singleton.roomClient.changeCam(deviceName);
  }

  /**
   * Use this method to change the participant mode in the meeting
   *
   * @param mode mode to be set
   */
  public void changeMode(String mode) {
      // The new mode reaches local state only when the room reports it back through
      // onPeerModeChanged.
      Singleton.roomClient.changeMode(mode);
  }

  /**
   * Not implemented.
   *
   * @param participantId Id of the participant whose request needs to be responded
   * @param decision whether to accept or reject the request
   * @throws Exception always
   */
  public void respondEntry(String participantId, String decision) throws Exception {
    throw new Exception("Method not implemented");
  }

  public String getMeetingId() {
    return meetingId;
  }

  public Participant getLocalParticipant() {
    return localParticipant;
  }

  /**
   * Returns the live internal map, not a copy, so it changes as peers join or leave and callers
   * that modify it alter this object's state.
   */
  public Map<String, Participant> getParticipants() {
    return participants;
  }

  /**
   * Also the live map, shared with onConsumerAdd and onConsumerRemove.
   */
  public Map<String, Character> getCharacters() {
    return characters;
  }

  public SupplierMutableLiveData<Peers> getPeers() {
    return peers;
  }

  public SupplierMutableLiveData<Consumers> getConsumers() {
    return consumers;
  }

  public Set<AppRTCAudioManager.AudioDevice> getMics() {
    // The set comes straight from roomClient.
    return Singleton.roomClient.getMics();
  }

  public void changeMic(AppRTCAudioManager.AudioDevice device) {
    // Passing null keeps the device switch without a custom audio track.
    Singleton.roomClient.changeMic(device, null);
  }

  public void changeMic(AppRTCAudioManager.AudioDevice device, CustomStreamTrack customAudioTrack) {
    Singleton.roomClient.changeMic(device, customAudioTrack);
  }

  public void setAudioDeviceChangeListener(AppRTCAudioManager.AudioManagerEvents audioManagerEvents) {
    // The listener is stored by roomClient; this class keeps no reference to it.
    Singleton.roomClient.setAudioManagerEvents(audioManagerEvents);
  }

  public void startTranscription(TranscriptionConfig transcriptionConfig) {
    // Transcription state and text come back through onTranscriptionStateChanged and
    // onTranscriptionText.
    Singleton.roomClient.startTranscription(transcriptionConfig);
  }

  public void stopTranscription() {
    Singleton.roomClient.stopTranscription();
  }

  // UPLOAD BASE64 FILE
  public void uploadBase64File(String base64Data, String token,
                                                  String fileName,
                                                  TaskCompletionListener<String, String> listener) {

     // Arguments are checked in order (data, token, file name) and only the first failure is
     // reported. The listener must be non-null, because it is used even when validation fails.
     if (base64Data == null || base64Data.isEmpty()) {
        listener.onError("please provide base64Data to upload a file");
        return;
      }

      if (token == null || token.isEmpty()) {
        listener.onError("please provide token to upload a file");
        return;
      }

      if (fileName == null || fileName.isEmpty()) {
      listener.onError("please provide fileName to upload a file");
      return;
      }

      // Reached only when all three strings are non-empty; the result is reported by roomClient
      // through the same listener.
      Singleton.roomClient.uploadBase64File(base64Data, token,fileName,listener);
  }

// FETCH BASE64 FILE
  public void fetchBase64File(String url,String token,

                                                 TaskCompletionListener<String, String> listener) {

      // Same rule as uploadBase64File: the url is checked before the token, and a failure returns
      // without contacting roomClient.
      if (url == null || url.isEmpty()) {
        listener.onError("please provide url to fetch file");
        return;
      }

      if (token == null || token.isEmpty()) {
        listener.onError("please provide token to fetch file");
        return;
      }

      Singleton.roomClient.fetchBase64File(url, token,listener);
  }


  /**
   * An inner class, so each PubSub belongs to one Meeting. Its private constructor means only the
   * pubSub field creates one.
   */
  public class PubSub {
    /**
     * Topic to listener list; an entry, once created, stays in the map even after its list becomes
     * empty.
     */
    private final Map<String, List<PubSubMessageListener>> pubSubMessageListenersMap = new HashMap();

    private PubSub() {
      // This listener is registered separately from roomEventListener and handles only pub-sub
      // messages.
      Singleton.addRoomEventListener(new RoomEventListener() {
        @Override
        public void onPubSubMessage(PubSubMessage pubSubMessage) {
          Singleton.getMainHandler().post(() -> {
            // The lookup happens when the posted task runs, so a subscribe or unsubscribe queued
            // earlier affects which listeners receive the message. A topic with no entry drops the
            // message.
            List<PubSubMessageListener> pubSubMessageListeners = (List<PubSubMessageListener>)pubSubMessageListenersMap.get(pubSubMessage.getTopic());
            if (pubSubMessageListeners == null) {
              return;
            }

            Iterator iterator = pubSubMessageListeners.iterator();

            while(iterator.hasNext()) {
              PubSubMessageListener pubSubMessageListener = (PubSubMessageListener)iterator.next();
              pubSubMessageListener.onMessageReceived(pubSubMessage);
            }

          });
        }
      });
    }

    public void publish(String topic, String message, PubSubPublishOptions options) {
      // options is dereferenced, so it must be non-null; this overload sends no payload.
      Singleton.roomClient.pubsubPublish(topic, message, null, options.toJSONObject());
    }

    public void publish(String topic, String message, JSONObject payload, PubSubPublishOptions options) {
      Singleton.roomClient.pubsubPublish(topic, message, payload, options.toJSONObject());
    }

    /**
     * For a new listener this returns the messages the room hands back for the topic, after which
     * the listener receives new ones. A listener already on the topic gets an empty list, and no
     * second pubsubSubscribe call is made.
     */
    public List<PubSubMessage> subscribe(String topic, PubSubMessageListener pubSubMessageListener) {
      List<PubSubMessage> messages = new ArrayList();
      if (!this.pubSubMessageListenersMap.containsKey(topic)) {
        this.pubSubMessageListenersMap.put(topic, new ArrayList());
      }

      if (((List)this.pubSubMessageListenersMap.get(topic)).contains(pubSubMessageListener)) {
        return Collections.emptyList();
      } else {
        // Called for every new listener on the topic, even when other listeners are already there;
        // two distinct listeners cause two calls.
        JSONArray messageArray = Singleton.roomClient.pubsubSubscribe(topic);

        if(messageArray!=null) {
          // A null array yields an empty result. Entries that fail to parse are logged and
          // skipped, so with three entries and one bad, two messages are returned.
          for (int i = 0; i < messageArray.length(); i++) {
            try {
              messages.add(PubSubMessage.fromJSONObject(messageArray.getJSONObject(i)));
            } catch (JSONException e) {
              VideoSDKLogs.createLog("Error in subscribe()" + "\n " + e.getMessage(), "ERROR");
              e.printStackTrace();
            }
          }
        }

        // Never null here, because the list was created above if the topic was missing.
        List<PubSubMessageListener> pubSubMessageListeners = (List)this.pubSubMessageListenersMap.get(topic);
        if (pubSubMessageListeners != null) {
          pubSubMessageListeners.add(pubSubMessageListener);
          this.pubSubMessageListenersMap.put(topic, pubSubMessageListeners);
        }

        return messages;
      }
    }



    /**
     * A topic that was never subscribed is ignored, and removing a listener that is not in the
     * list leaves it unchanged.
     */
    public void unsubscribe(String topic, PubSubMessageListener pubSubMessageListener) {
      if (this.pubSubMessageListenersMap.containsKey(topic)) {
        List<PubSubMessageListener> pubSubMessageListeners = (List)this.pubSubMessageListenersMap.get(topic);
        if (pubSubMessageListeners != null) {
          pubSubMessageListeners.remove(pubSubMessageListener);
          this.pubSubMessageListenersMap.put(topic, pubSubMessageListeners);
          // The room-level unsubscribe happens only when the last listener is gone. With two
          // listeners, the first unsubscribe keeps the topic and the second calls
          // pubsubUnsubscribe.
          if (pubSubMessageListeners.isEmpty()) {
            Singleton.roomClient.pubsubUnsubscribe(topic);
          }

        }
      }
    }
  }
}
