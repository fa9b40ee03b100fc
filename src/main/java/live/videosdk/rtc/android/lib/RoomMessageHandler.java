/*
 * Routes server notifications received over protoo to the room store, the registered room and
 * character listeners, and telemetry. handleNotification switches on the notification's method
 * name. A typical branch reads its fields, updates RoomStore, loops over the listeners from
 * Singleton, then records a trace or log. Consumer branches look ids up in the shared mConsumers
 * map, which this class only reads and removes from, and silently skip ids it does not hold.
 * Telemetry and logging calls are mostly wrapped in try blocks, so their failures are logged
 * through Timber instead of interrupting dispatch.
 */
package live.videosdk.rtc.android.lib;

import io.github.garvitia.mediasoup.Consumer;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.videosdk.android.lib.Probe;
import live.videosdk.rtc.android.Singleton;
import live.videosdk.rtc.android.character.CharacterEventHandler;
import live.videosdk.rtc.android.lib.lv.RoomStore;
import live.videosdk.rtc.android.lib.openTelemetry.VideoSDKLogs;
import live.videosdk.rtc.android.lib.openTelemetry.VideoSDKTelemetry;
import live.videosdk.rtc.android.lib.transcription.TranscriptionText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.protoojs.droid.Message;

import timber.log.Timber;

/**
 * Handles protoo notifications for the room client and keeps track of
 * the consumers it has to update.
 */
class RoomMessageHandler {
  final static String TAG = "RoomClient";

  /**
   * Ties a consumer to the peer that owns it and to an optional probe; the consumerClosed
   * notification carries only the consumer id, so the stored peerId is what lets the store and
   * listeners be told whose consumer went away.
   */
  static class ConsumerHolder {
    final String peerId;

    final Consumer mConsumer;
    /**
     * Not final and may be null; consumerClosed stops and unregisters the probe only when one is
     * present.
     */
    Probe mProbe;

    ConsumerHolder(String peerId, Consumer consumer, Probe probe) {
      this.peerId = peerId;
      mConsumer = consumer;
      mProbe = probe;
    }
  }

  final RoomStore mStore;
  /**
   * Keyed by consumer id. Nothing here adds entries, so a consumer must already be registered in
   * this map before its pause, resume, layer, score or close notifications can take effect.
   */
  final Map<String, ConsumerHolder> mConsumers;

  RoomMessageHandler(RoomStore store) {
    mStore = store;
    // A ConcurrentHashMap keeps get and remove consistent even if other threads add entries while
    // notifications are being handled.
    mConsumers = new ConcurrentHashMap<>();
  }

  /**
   * Required fields are read with getString, getJSONArray, getBoolean or getInt, which throw
   * JSONException out of this method when absent, unless a surrounding try catches it. Optional
   * fields use the opt variants, which fall back to an empty string, 0 or null. An unknown method
   * name is logged, not thrown.
   */
  void handleNotification(Message.Notification notification) throws JSONException {
    JSONObject data = notification.getData();
    // One-element holders: a span opened in one try block stays visible to the listener loop and
    // the completion step after it, and stays null when opening the span failed.
    final Span[] span = new Span[1];
    final Span[] spann = new Span[1];
    switch (notification.getMethod()) {
      case "producerScore": {
        String producerId = data.getString("producerId");
        JSONArray score = data.getJSONArray("score");

        // Passed straight to the store with no lookup in mConsumers, unlike consumerScore, which
        // first checks the consumer is known.
        mStore.setProducerScore(producerId, score);
        break;
      }

      case "newPeer": {
        String id = data.getString("id");
        String displayName = data.optString("displayName");
        // The store is updated and the join notice queued before any telemetry or listener call.
        mStore.addPeer(id, data);
        mStore.addNotify(displayName + " has joined the room");
        try {
          // Opens a span that stays open across the listener loop; if trace throws, spann[0] stays
          // null and every listener receives a null span.
          spann[0] = VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .trace("Protoo Noti: newPeer for " + data, null, null);
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() newPeer : %s", e.getMessage());
        }
        Iterator iterator = Singleton.getListeners().iterator();

        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onPeerAdd(id, data,spann[0]);
        }
        try {
          // The span is completed with OK only after every listener has returned, and only if it
          // was actually opened.
          if(spann[0] != null) {
            VideoSDKTelemetry.getInstance(null,null,null,null,null)
                    .completeSpan(spann[0], StatusCode.OK,"Protoo Noti: newPeer for "+data+ "completed");
          }
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() newPeer : %s", e.getMessage());
        }
        break;
      } case "addCharacter": {
        // Characters are keyed by characterId on arrival, while removeCharacter reads the key
        // "id".
        String characterId = data.getString("characterId");
        String displayName = data.optString("displayName");
        // Characters go into the same peer collection as participants, which is why
        // removeCharacter undoes this with removePeer.
        mStore.addPeer(characterId, data);
        mStore.addNotify(displayName + " has joined the room");
        try {
          // traceAutoComplete opens and closes its span in one call; no span is handed to the
          // listeners here, unlike newPeer.
          VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .traceAutoComplete("Protoo Noti: newCharacter for " + data, null, null, StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() addCharacter : %s", e.getMessage());
        }
        Iterator iterator = Singleton.getListeners().iterator();
        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Character arrival goes to the room listeners, not to the CharacterEventHandler list
          // used by characterMessage.
          listener.onCharacterAdd(characterId, data);
        }
        break;
      }

      case "peerClosed": {
        String peerId = data.getString("peerId");
        // The store drops the peer before the span is opened and before listeners are told.
        mStore.removePeer(peerId);
        try {
          spann[0] = VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .trace("Protoo Noti: peerClosed for " + data.toString(), null, null);
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() peerClosed : %s", e.getMessage());
        }
        Iterator iterator = Singleton.getListeners().iterator();
        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Listeners receive the same span (possibly null), which is completed with OK once the
          // loop ends.
          listener.onPeerRemove(peerId, spann[0]);
        }
        try {
          if(spann[0] != null) {
            VideoSDKTelemetry.getInstance(null,null,null,null,null)
                    .completeSpan(spann[0], StatusCode.OK,"Protoo Noti: peerClosed for "+data+ "completed");
          }
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() peerClosed : %s", e.getMessage());
        }
        break;
      } case "removeCharacter": {
        String id = data.getString("id");
        mStore.removePeer(id);
        try {
          VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .traceAutoComplete("Protoo Noti: characterRemoved for " + data,null,null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() removeCharacter : %s", e.getMessage());
        }
        Iterator iterator = Singleton.getListeners().iterator();
        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onCharacterRemove(id);
        }
        break;
      }

      case "peerDisplayNameChanged": {
        String peerId = data.getString("peerId");
        String displayName = data.optString("displayName");
        String oldDisplayName = data.optString("oldDisplayName");
        // Example: oldDisplayName "guest" and displayName "host" stores "host" for the peer and
        // queues the notice "guest is now host". No listener is called for this change.
        mStore.setPeerDisplayName(peerId, displayName);
        mStore.addNotify(oldDisplayName + " is now " + displayName);
        break;
      }

      case "consumerClosed": {
        String consumerId = data.getString("consumerId");

        // remove rather than get, so a repeated close for the same id finds nothing and falls into
        // the early break below.
        ConsumerHolder consumerHolder = mConsumers.remove(consumerId);

        // An id that was never registered, or was already closed, is ignored without logging.
        if (consumerHolder == null) {
          break;
        }

        // The probe is stopped and unregistered from the metrics before the consumer is disposed.
        if (consumerHolder.mProbe != null) {
          consumerHolder.mProbe.stop();
          Singleton.getMetrics().removeExistingProbe(consumerHolder.mProbe);
        }
        consumerHolder.mConsumer.dispose();
        mConsumers.remove(consumerId);
        // The store and listeners are addressed by the holder's own peerId and consumer id, not by
        // fields of the notification.
        mStore.removeConsumer(consumerHolder.peerId, consumerHolder.mConsumer.getId());
        Iterator iterator = Singleton.getListeners().iterator();
        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onConsumerRemove(consumerHolder.peerId, consumerHolder.mConsumer.getId());
        }
        try {
          VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .traceAutoComplete("Protoo Noti: consumerClosed for" + consumerHolder.mConsumer.getId(),null,null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() consumerClosed : %s", e.getMessage());
        }
        break;
      }

      case "consumerPaused": {
        String consumerId = data.getString("consumerId");

        // get, not remove: the holder must stay registered so a later consumerResumed or
        // consumerClosed can still find it.
        ConsumerHolder consumerHolder = mConsumers.get(consumerId);

        if (consumerHolder == null) {
          break;
        }

        // The local consumer is paused first, then the store is told, with "remote" passed as the
        // pause's source.
        consumerHolder.mConsumer.pause();
        mStore.setConsumerPaused(consumerHolder.mConsumer.getId(), "remote");
        try {
          VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .traceAutoComplete("Protoo Noti: consumerPaused for" + consumerId,null,null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() consumerPaused : %s", e.getMessage());
        }
        break;
      }

      case "consumerResumed": {
        String consumerId = data.getString("consumerId");

        ConsumerHolder consumerHolder = mConsumers.get(consumerId);

        if (consumerHolder == null) {
          break;
        }

        // Mirror of consumerPaused: resume locally, then record in the store with the "remote"
        // source.
        consumerHolder.mConsumer.resume();
        mStore.setConsumerResumed(consumerHolder.mConsumer.getId(), "remote");
        try {
          VideoSDKTelemetry.getInstance(null,null,null,null,null)
                  .traceAutoComplete("Protoo Noti: consumerResumed for" + consumerId,null,null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() consumerResumed : %s", e.getMessage());
        }
        break;
      }

      case "consumerLayersChanged": {
        String consumerId = data.getString("consumerId");
        // optInt yields 0 for a missing layer, so a notification without temporalLayer is stored
        // as temporal layer 0.
        int spatialLayer = data.optInt("spatialLayer");
        int temporalLayer = data.optInt("temporalLayer");

        ConsumerHolder consumerHolder = mConsumers.get(consumerId);

        if (consumerHolder == null) {
          break;
        }
        // Updated only for a known consumer. Example: spatialLayer 2 and temporalLayer 1 store (2,
        // 1) and log the params {spatialLayer=2, temporalLayer=1} at INFO.
        mStore.setConsumerCurrentLayers(consumerId, spatialLayer, temporalLayer);
        try {
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("spatialLayer", spatialLayer);
          params.put("temporalLayer", temporalLayer);
          VideoSDKLogs.createLog("Protoo Noti: consumerLayersChanged for " + consumerId, "INFO", params);
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKLogs::onNotification() consumerLayersChanged : %s", e.getMessage());
        }
        break;
      }

      case "consumerScore": {
        String consumerId = data.getString("consumerId");
        // optJSONArray gives null when "score" is absent, and that null is what the store
        // receives.
        JSONArray score = data.optJSONArray("score");

        ConsumerHolder consumerHolder = mConsumers.get(consumerId);
        if (consumerHolder == null) {
          break;
        }
        mStore.setConsumerScore(consumerId, score);
        break;
      } case "dataConsumerClosed": {

        // Accepted without action so this method does not reach the default branch and get logged
        // as unknown.
        break;
      }

      case "activeSpeaker": {
        String peerId = data.getString("peerId");
        // Only the peer id is stored and forwarded; no telemetry is recorded for speaker changes.
        mStore.setRoomActiveSpeaker(peerId);

        Iterator iterator = Singleton.getListeners().iterator();
        while (iterator.hasNext()) {
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onSpeakerChanged(peerId);
        }

        break;
      } case "characterMessage": {
        // Raw notification data goes to every character handler with no store update or telemetry.
        Iterator iterator = Singleton.getCharacterEventHandlers().iterator();
        while (iterator.hasNext()) {
          CharacterEventHandler listener = (CharacterEventHandler) iterator.next();
          listener.onCharacterMessage(data);
        }
        break;
      } case "livestreamStarted" : {
        // No payload is read; every room listener is simply notified.
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onLivestreamStarted();
        }
        break;
      } case "livestreamStopped" : {
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onLivestreamStopped();
        }
        break;
      } case "livestreamStateChanged" : {
        // The same object as data. "status" is read once per listener, so a missing status throws
        // JSONException at the first listener and escapes; with no listeners, the read inside the
        // trace block throws instead and is only logged.
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onLivestreamStateChanged(response.getString("status"));
        }
        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted LIVESTREAM_STATE_CHANGED, status : " + response.getString("status"), null, null, StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() livestreamStateChanged : %s", e.getMessage());
        }
        break;
      } case "hlsStarted" : {
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onHlsStarted();
        }
        break;
      } case "hlsStopped" : {
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onHlsStopped();
        }
        break;
      } case "hlsStateChanged" : {
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Listeners receive the whole payload. The trace reads status with get, whose
          // JSONException for a missing key is caught and logged.
          listener.onHlsStateChanged(response);
        }
        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted LIVESTREAM_STATE_CHANGED, status : " + response.get("status"), null, null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() hlsStateChanged : %s", e.getMessage());
        }
        break;
      } case "hlsPlayableStateChanged" : {
        JSONObject response = notification.getData();
        // Nothing is emitted when isPlayable is false; a missing isPlayable throws JSONException
        // out of the method.
        if(response.getBoolean("isPlayable")) {
          // A fresh object replaces the server payload: status fixed to HLS_PLAYABLE, plus
          // isPlayable and the three URLs. Any missing URL throws before any listener is called.
          JSONObject data1 = new JSONObject();
          JsonUtils.jsonPut(data1, "status", "HLS_PLAYABLE");
          JsonUtils.jsonPut(data1, "isPlayable", response.getBoolean("isPlayable"));
          JsonUtils.jsonPut(data1, "downstreamUrl", response.getString("downstreamUrl"));
          JsonUtils.jsonPut(data1, "livestreamUrl", response.getString("livestreamUrl"));
          JsonUtils.jsonPut(data1, "playbackHlsUrl", response.getString("playbackHlsUrl"));
          Iterator iterator = Singleton.getListeners().iterator();
          while(iterator.hasNext()){
            RoomEventListener listener = (RoomEventListener) iterator.next();
            // Reported through the same onHlsStateChanged callback as hlsStateChanged, so
            // listeners see it as another HLS state.
            listener.onHlsStateChanged(data1);
          }
          try {
            VideoSDKTelemetry.getInstance(null, null, null, null, null)
                    .traceAutoComplete("Protoo Noti: hlsPlayableStateChanged", null, null,StatusCode.OK,"SUCCESS");
          } catch (Exception e) {
            Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() hlsPlayableStateChanged : %s", e.getMessage());
          }
        }
        break;
      } case "restartIce": {
        final JSONObject response = notification.getData();
        // Both fields are required; iceParameters is read as a string and passed on in that form.
        final String transportId = response.getString("transportId");
        final String iceParameters = response.getString("iceParameters");
        try {
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("iceParameters", iceParameters);
          // The span is opened before the restart so the work in handleRemoteRestartIce can be
          // recorded against it.
          span[0] = VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .trace("Protoo Noti: restartIce for transportId : " + transportId, params, null);
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() restartIce : %s", e.getMessage());
        }
        try {
          // On success the span is handed off and not completed in this method.
          Singleton.roomClient.handleRemoteRestartIce(iceParameters, transportId, span[0]);
        } catch (Exception e) {
          VideoSDKLogs.createLog("Error in handleNotification() :: restartIce " + "\n " + e.getMessage(), "ERROR");
          Timber.e("handleNotification: restartIce " + e.getMessage());
          // On failure the error is logged, then the span, if one was opened, is closed with ERROR
          // and the exception message. This completeSpan call is not itself wrapped in a try.
          if(span[0] != null) {
            VideoSDKTelemetry.getInstance(null, null, null, null, null)
                    .completeSpan(span[0], StatusCode.ERROR,"Error in restartICE() " + "\n " + e.getMessage());
          }
        }
        break;
      } case "characterStateChanged" : {
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getCharacterEventHandlers().iterator();
        while(iterator.hasNext()){
          CharacterEventHandler listener = (CharacterEventHandler) iterator.next();
          // Like livestreamStateChanged, but sent to character handlers; a missing status throws
          // at the first handler.
          listener.onCharacterStateChanged(response.getString("status"));
        }

        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Protoo Noti: characterStateChanged with status : " + response.getString("status"), null, null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() characterStateChanged : %s", e.getMessage());
        }
        break;
      } case "error": {
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Listeners are told first; the log and the ERROR trace follow.
          listener.onError(notification.getData());
        }
        // Outside the try block, so a failure here is not caught by it.
        VideoSDKLogs.createLog("Error from server "+ "\n " + notification.getData(), "ERROR");
        try {
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("error", notification.getData());
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted `ERROR` Event", params, null, StatusCode.ERROR,"Error from server");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() error : %s", e.getMessage());
        }
        break;
      } case "recordingStarted": {
        Iterator iterator = Singleton.getListeners().iterator();
        // Recording start and stop carry no payload and make no store change.
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onRecordingStarted();
        }
        break;
      } case "recordingStopped" : {
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onRecordingStopped();
        }
        break;
      } case "recordingStateChanged" : {
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Same pattern as livestreamStateChanged: status is required and read once per listener.
          listener.onRecordingStateChanged(response.getString("status"));
        }
        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted RECORDING_STATE_CHANGED, status : " + response.getString("status"), null, null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() recordingStateChanged : %s", e.getMessage());
        }
        break;
      } case "pubsubMessage": {
        Iterator iterators = Singleton.getListeners().iterator();
        while(iterators.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterators.next();
          // fromJSONObject runs inside the loop, so each listener gets its own message built from
          // the same data, and nothing is parsed when there are no listeners.
          listener.onPubSubMessage(PubSubMessage.fromJSONObject(notification.getData()));
        }
        break;
      } case "entryRequested": {
        // id is required; name is optional and falls back to an empty string.
        String id = data.getString("id");
        String name = data.optString("name");
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onEntryRequested(id, name);
        }
        try {
          // The entry trace is recorded as a child of the join span and is skipped entirely when
          // no join span is held.
          Span span1 = Singleton.roomClient.joinSpan;
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("peerId", id);
          params.put("name", name);
          if (span1 != null) {
            VideoSDKTelemetry.getInstance(null, null, null, null, null)
                    .traceAutoComplete("Protoo Noti: entryRequested", params, span1, StatusCode.OK, "SUCCESS");
          }
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() entryRequested : %s", e.getMessage());
        }
        break;
      } case "entryResponded": {
        String id = data.getString("id");
        // decision is optional and forwarded unchecked.
        String decision = data.optString("decision");
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          listener.onEntryResponded(id, decision);
        }
        break;
      } case "transcriptionText": {
        final JSONObject response = notification.getData();
        // One try covers both parsing and dispatch, so a missing or mistyped field, or an
        // exception from any listener, is logged and ends the branch without rethrowing.
        try {
          String participantId = response.getString("participantId");
          String participantName = response.getString("participantName");
          String text = response.getString("text");
          // getInt: a timestamp that does not fit in an int fails here, the whole message is
          // dropped and logged.
          int timestamp = response.getInt("timestamp");
          String type = response.getString("type");

          TranscriptionText transcriptionData = new TranscriptionText(
              participantId, participantName, text, timestamp, type);

          // Every field is parsed before any listener runs, and a single TranscriptionText
          // instance is shared by all listeners.
          for (RoomEventListener listener : Singleton.getListeners()) {
            listener.onTranscriptionText(transcriptionData);
          }
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("Error parsing transcription text data %s", e.getMessage());
        }
        break;
      } case "transcriptionStateChanged": {
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // Listeners get the whole payload; status is read only for the trace, so a missing
          // status is logged rather than thrown.
          listener.onTranscriptionStateChanged(response);
        }
        try {
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted TRANSCRIPTION_STATE_CHANGED, status : " + response.getString("status"), null, null,StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() transcriptionStateChanged : %s", e.getMessage());
        }
        break;
      } case "peerModeChanged": {
        JSONObject response = notification.getData();
        Iterator iterator = Singleton.getListeners().iterator();
        while(iterator.hasNext()){
          RoomEventListener listener = (RoomEventListener) iterator.next();
          // The whole payload goes to listeners and is also attached to the trace params.
          listener.onPeerModeChanged(response);
        }
        try {
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("error", notification.getData());
          VideoSDKTelemetry.getInstance(null, null, null, null, null)
                  .traceAutoComplete("Emitted PEER_MODE_CHANGED", params, null, StatusCode.OK,"SUCCESS");
        } catch (Exception e) {
          Timber.tag("VideoSDK").e("VideoSDKTelemetry::onNotification() peerModeChanged : %s", e.getMessage());
        }
        break;
      } case "participantMediaStateChanged": {
        break;
      } default: {
        // An unrecognised method is logged at ERROR through both the telemetry log and Timber, and
        // the method returns normally.
        VideoSDKLogs.createLog("Error in handleNotification() "+ " \n "+ " + unknown protoo notification.method " + notification.getMethod(), "ERROR");
        Timber.e("unknown protoo notification.method " + notification.getMethod());
      }
    }
  }
}
