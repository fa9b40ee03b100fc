/*
 * Keeps the user inside one chat room and turns chat and voice events into local broadcasts for
 * the screens that bind to it through MonServiceBinder. demarrageService opens the Room DAOs,
 * stores the room id and calls joinRoom, which registers a CometChat group listener (membership
 * and scope changes) and a message listener (system custom messages and texts). A Volley POST
 * fetches the member list; sendNotificationForListUser rebuilds the admin table from it and
 * broadcasts it. Voice uses one lazily created VideoSDK Meeting. stopService(String),
 * disjoinRoomFromPubCher and onTaskRemoved each undo parts of this, so demarrageService must run
 * before any of them.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import live.videosdk.rtc.android.Meeting;
import live.videosdk.rtc.android.Participant;
import live.videosdk.rtc.android.VideoSDK;
import live.videosdk.rtc.android.lib.AppRTCAudioManager;
import live.videosdk.rtc.android.listeners.MeetingEventListener;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.MessageRm;
import my.game.sntat.Entity.OtherUsers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomChattingService extends Service {

    /**
     * Main-looper handler whose only use here is the delayed WebSocket reconnect; clearing all of
     * its callbacks in stopService and onTaskRemoved cancels a reconnect that is still waiting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance and static caller sees the same room; demarrageService sets it,
     * and sendUserOutFromRoom, sendNotificationForListUser and onTaskRemoved read it instead of
     * taking a room parameter.
     */
    static String currentRoomId;
    /**
     * Null means not in voice: both join methods build a meeting only when this is null, and
     * leaveChannelVoice and onMeetingLeft reset it so the next join builds a fresh one.
     */
    private Meeting meeting;
    /**
     * Passed unchanged to VideoSDK.initMeeting, so setMeetingId must run before the first join;
     * the "" default is what gets used otherwise.
     */
    private String meetingId = "";
    /**
     * Filled lazily by the join methods from utils.getTokenMicro when it is null or empty, then
     * reused for later joins.
     */
    private String tokenVoice;
    /**
     * Holds the thread built by DisplayMessage; the leave paths interrupt it when it is not null.
     */
    Thread thread;
    /**
     * String flag set to "true" by both join methods; nothing in this class sets it back.
     */
    static String thereisChannel ="false";
    /**
     * Kept in a field so the reconnect inside onFailure can reuse the same listener object for the
     * new socket.
     */
    WebSocketListener webSocketListener;
    WebSocket ws;
    OkHttpClient client;
    Request request;
    /**
     * Assigned only in demarrageService; the scope-change handlers and sendNotificationForListUser
     * dereference the DAOs, so those paths need demarrageService to have run.
     */
    AppDatabase db;
    AdminRoomDao adminRoomDao;
    AllRoomsDao allRoomsDao;
    /**
     * Latest member-list request; both getAllDetailsChatroom overloads overwrite it, so cancel()
     * in stopService and disjoinRoomFromPubCher reaches only the most recent one.
     */
    JsonObjectRequest requestListMember;


    /**
     * Cached member list that screens can fill through addToUserConnectedListTemp or replace
     * through setUserConnectedListTemp; getUserConnectedListTemp broadcasts it before each server
     * fetch, and both leave paths reset it.
     */
    JSONObject jsonObjectResponse = new JSONObject();
    /**
     * Empty array placed under "data" by getUserConnectedListTemp when the cache lacks that key;
     * later appends then go into this very array object.
     */
    JSONArray jsonArrayData = new JSONArray();



    /**
     * Static accessor over the shared room id, readable without a bound instance.
     */
    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    public static void setCurrentRoomId(String currentRoomId) {
        RoomChattingService.currentRoomId = currentRoomId;
    }




    /**
     * The same binder is returned for every bind, so every client reaches this one service
     * instance.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();

    public String getTokenVoice() {
        return tokenVoice;
    }

    public void setTokenVoice(String tokenVoice) {
        this.tokenVoice = tokenVoice;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Joins voice with the microphone live: the first boolean after the user name is true here and
     * false in joinChannelAud. If a meeting already exists it is reused and only unmuted, so
     * switching from audience to broadcaster never rebuilds it.
     */
    public void joinChannelBroad() {
        thereisChannel = "true";
        if (meeting == null) {

            VideoSDK.initialize(getApplicationContext());

            // A token already set through setTokenVoice wins; otherwise the one from
            // utils.getTokenMicro is stored so later joins skip the lookup.
            if (getTokenVoice()!= null && !getTokenVoice().equals("")){
                VideoSDK.config(getTokenVoice());
            }else {
                setTokenVoice(utils.getTokenMicro(getApplicationContext()));
                VideoSDK.config(getTokenVoice());
            }

            // Uses the current user's getUserNom() value as the display name and
            // getUserCodeParrainage() as the participant id; onSpeakerChanged relies on that id
            // shape when it strips characters.
            meeting = VideoSDK.initMeeting(getApplicationContext(), getMeetingId(), utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom(), true, false, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage(),null, false, null, null);
            // add event listener
            meeting.addEventListener(meetingEventListener);
            // The listener is attached before join(), so onMeetingJoined and later speaker events
            // are not missed.
            meeting.join();

        } else {
            // Existing meeting: only the microphone state changes, and the meeting id and token in
            // use stay the same.
            meeting.unmuteMic();
        }
    }

    /**
     * Needs an active meeting; if meeting is null this throws NullPointerException. It routes the
     * microphone to the wired headset, and changeHeadsetOff routes it back to the speakerphone.
     */
    public void changeHeadsetOn(){
        meeting.changeMic(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
    }
    public void changeHeadsetOff(){
        meeting.changeMic(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
    }

    /**
     * Listen-only variant of joinChannelBroad: it builds the meeting with the first boolean false,
     * and if a meeting already exists it mutes the microphone instead of leaving.
     */
    public void joinChannelAud() {
        thereisChannel = "true";
        if (meeting == null) {

            VideoSDK.initialize(getApplicationContext());

            if (getTokenVoice()!= null && !getTokenVoice().equals("")){
                VideoSDK.config(getTokenVoice());
            }else {
                setTokenVoice(utils.getTokenMicro(getApplicationContext()));
                VideoSDK.config(getTokenVoice());
            }

            meeting = VideoSDK.initMeeting(getApplicationContext(), getMeetingId(), utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom(), false, false, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage(),null, false, null, null);
            // add event listener
            meeting.addEventListener(meetingEventListener);
            meeting.join();

        } else {
            meeting.muteMic();
        }
    }

    /**
     * Clears the reference right after leave(), so a join made before onMeetingLeft fires already
     * builds a new meeting; the callback's later reset to null is then harmless.
     */
    public void leaveChannelVoice() {
        if (meeting != null) {
            meeting.leave();
            meeting = null;
        }
    }

    /**
     * Only two events do work here: leaving clears the meeting, and speaker changes become
     * RESULT_VOLUME_INDICATOR broadcasts.
     */
    private final MeetingEventListener meetingEventListener = new MeetingEventListener() {
        @Override
        public void onMeetingJoined() {
            Log.d("#meeting", "onMeetingJoined()");
        }

        @Override
        public void onMeetingLeft() {
            Log.d("#meeting", "onMeetingLeft()");
            // Also covers a leave that the SDK starts itself, so the next join builds a fresh
            // meeting.
            meeting = null;
        }

        @Override
        public void onParticipantJoined(Participant participant) {

        }

        @Override
        public void onParticipantLeft(Participant participant) {

        }

        @Override
        public void onError(JSONObject error) {
            super.onError(error);
        }

        @Override
        public void onSpeakerChanged(String participantId) {
            super.onSpeakerChanged(participantId);
            Log.d("#meeting", "onSpeakerChanged() " + participantId);
            Intent intent = new Intent("RESULT_VOLUME_INDICATOR");
            // Drops the first four characters of the participant id; for example "abcd1234"
            // becomes "1234". An id shorter than four characters throws
            // StringIndexOutOfBoundsException here.
            intent.putExtra("participantId", participantId.substring(4));
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Entry point after binding. The DAOs are fetched first because the listeners registered in
     * joinRoom write through them, and the room id is stored before joinRoom so any member-list
     * rebuild tags admin rows with this room.
     */
    public void demarrageService(String idRoom) {

        // for the room message chat
        db = AppDatabase.getInstance(getApplicationContext());
        allRoomsDao = db.allRoomsDao();
        adminRoomDao = db.adminRoomDao();

        setCurrentRoomId(idRoom);
        joinRoom(idRoom);

    }



    /**
     * Reloads the room's eight microphone slots (id, name and image for each) into
     * utils.setMicroClass, then broadcasts RESULT_CHANNEL_ATTRIBUTE with the meeting id. The
     * "micro"/"microUpdated" system message calls this.
     */
    public void checkChannelAttributes(String idRoom) {

        String URL = utils.baseURLChatroom+ "ZLKZDCKNRKLNVLRKINTVT";

        JSONObject jsonBody = new JSONObject();


        try {
            // The room id and the current user's code, sent under the field names the server
            // expects.
            jsonBody.put("TEKFDJNCKLJR", idRoom);
            jsonBody.put("SVHXBZDKJDEF", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
        }

        // Volley delivers this callback on the main thread; the broadcast below is sent from
        // there.
        JsonObjectRequest requestGiftDetails = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, response -> {

            try {

                // getString throws JSONException when any of the 24 keys is missing; the catch
                // below then skips both the MicroClass update and the broadcast.
                utils.setMicroClass(new MicroClass(response.getString("micro1"), response.getString("micro2"),  response.getString("micro3"),  response.getString("micro4"),  response.getString("micro5"),  response.getString("micro6"),  response.getString("micro7"),  response.getString("micro8"),
                        response.getString("micro1Nom"), response.getString("micro2Nom"),  response.getString("micro3Nom"),  response.getString("micro4Nom"),  response.getString("micro5Nom"),  response.getString("micro6Nom"),  response.getString("micro7Nom"),  response.getString("micro8Nom"),
                        response.getString("micro1Image"), response.getString("micro2Image"),  response.getString("micro3Image"),  response.getString("micro4Image"),  response.getString("micro5Image"),  response.getString("micro6Image"),  response.getString("micro7Image"),  response.getString("micro8Image")));

                Intent intent = new Intent("RESULT_CHANNEL_ATTRIBUTE");

                // The literal text "null" counts as no meeting: {"meet_id":"null"} gives the extra
                // "empty", and {"meet_id":"m1"} gives "m1".
                if (!response.getString("meet_id").equals(null) && !response.getString("meet_id").equals("null")){
                    intent.putExtra("meet_id", response.getString("meet_id"));
                }else {
                    intent.putExtra("meet_id", "empty");
                }

                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);


            } catch (JSONException e) {
            }

        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the serialized body, so they always match the exact
                // JSON that is sent.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(requestGiftDetails);
    }

    /**
     * Registers the group listener before the message listener; both are keyed by the room id, and
     * the leave paths remove them under that key.
     */
    public void joinRoom(String idRoom) {


        roomAttribute(idRoom);
        DisplayMessage(idRoom);

    }

    /**
     * Opens a socket to utils.webSocketUrl and sends the token as its first message; OkHttp queues
     * that send until the handshake finishes. Each call creates a new OkHttpClient and overwrites
     * the client, request and socket fields.
     */
    public void joinWebSocket(String token) {

        webSocketListener = new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // reconnect after a delay
                handler.postDelayed(() -> {
                    // The reconnect goes through whatever client the field holds when the delay
                    // ends.
                    if (client != null) {
                        request = new Request.Builder().url(utils.webSocketUrl).build();
                        ws = client.newWebSocket(request, webSocketListener);
                        ws.send(token);
                    }
                }, 5000);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
            }
        };

        client = new OkHttpClient();
        request = new Request.Builder().url(utils.webSocketUrl).build();
        ws = client.newWebSocket(request, webSocketListener);
        ws.send(token);

    }



    /**
     * Full leave, in order: cancel the member-list request so a late reply cannot rebuild admins
     * or broadcast, reset the cache, drop the socket, leave voice, then ask the server to remove
     * the member. Despite the name it only takes a room id and never stops the service.
     */
    public void stopService(String idRoom) {


        // Throws NullPointerException if getAllDetailsChatroom never ran, because the request
        // field is still null.
        requestListMember.cancel();

        jsonObjectResponse = new JSONObject();
        jsonArrayData = new JSONArray();
        // also removes pending delayed reconnect attempts
        // posted to the handler
        try {
            handler.removeCallbacksAndMessages(null);

            if (ws != null) {
                // Code 1000 is the WebSocket normal-closure status.
                ws.close(1000, "Client closed");
            }

            if (client != null) {
                // Shutting down the dispatcher's executor ends OkHttp's worker threads, so this
                // client cannot make new calls; a later joinWebSocket builds its own client.
                client.dispatcher().executorService().shutdown();
            }
        }catch (Exception e){}

        leaveChannelVoice();

        // Listener removal, group leave and the USER_EXIT_ROOM broadcast happen inside this
        // request's callbacks, after the server answers.
        deleteMemberByAdminWithAlert(idRoom);

    }

    /**
     * Only announces USER_EXIT_ROOM_TO_ROOM; no listener, socket or voice cleanup happens here.
     */
    public void stopServiceWithoutNotif() {

        Intent intent = new Intent("USER_EXIT_ROOM_TO_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

    }


    /**
     * Local-only leave, with no server call and no socket or voice teardown: it clears the
     * microphone slots, cancels the member-list request, resets the cache, removes listeners and
     * leaves the CometChat group.
     */
    public void disjoinRoomFromPubCher(String idRoom) {

        utils.setMicroClassNull();

        requestListMember.cancel();

        jsonObjectResponse = new JSONObject();
        jsonArrayData = new JSONArray();

        // Removes the message listeners registered under the room id and under the user's code,
        // plus the group listener under the room id, so no event for this room is broadcast after
        // leaving.
        CometChat.removeMessageListener(idRoom);
        CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        CometChat.removeGroupListener(idRoom);
        // The result of leaving the group is ignored on both paths.
        CometChat.leaveGroup(idRoom, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });

        if (thread !=null) {
            thread.interrupt();
        }

    }



    /**
     * Asks the server to drop the current user from the room; the user's code fills both the
     * second and third fields. Both the success and error callbacks remove listeners, leave the
     * group and broadcast USER_EXIT_ROOM, so the screen exits whatever the server answers.
     */
    public void deleteMemberByAdminWithAlert(String idRoom) {

        String URL = utils.baseURLChatroom+ "BNH0DC5FEASWIYYG0XFDG12R";

        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("TGCDS012SF4RG", idRoom);
            jsonBody.put("JZDNKLCDEJLIJTG", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("RFCGBDJGJDHRY", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        } catch (JSONException e) {
        }

        // Success path; unlike the error path it also interrupts the message thread.
        JsonObjectRequest requestDeleteMember = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, response -> {

            CometChat.removeMessageListener(idRoom);
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            CometChat.removeGroupListener(idRoom);
            CometChat.leaveGroup(idRoom, new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });

            if (thread !=null) {
                thread.interrupt();
            }

            Intent intent = new Intent("USER_EXIT_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

        }, error -> {

            // Error path: the same local cleanup and USER_EXIT_ROOM broadcast, so a network
            // failure does not keep the user in the room.
            CometChat.removeMessageListener(idRoom);
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            CometChat.removeGroupListener(idRoom);
            CometChat.leaveGroup(idRoom, new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });

            Intent intent = new Intent("USER_EXIT_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(requestDeleteMember);
    }




    /**
     * Registers the room's message listener, removing any old one under the same id first so each
     * message is handled once. System custom messages are sent on by msgType; text messages are
     * either private (unread totals) or room messages added to LiveVar and broadcast.
     */
    public void DisplayMessage(String idRoom) {

        thread = new Thread(() -> {
            CometChat.removeMessageListener(idRoom);
            CometChat.addMessageListener(idRoom, new CometChat.MessageListener() {
                @Override
                public void onCustomMessageReceived(CustomMessage customMessage) {
                    super.onCustomMessageReceived(customMessage);
                    try {
                        // Only custom messages from the sender uid "app_system" are handled; any
                        // other custom message is ignored.
                        if (customMessage.getSender().getUid().equals("app_system")) {


                            // Gift announcements: typeGift "cher" for this room gives
                            // USER_RECIEVE_PUB_CHER, "cher" for another room gives
                            // USER_RECIEVE_PUB_CHER_OTHER_ROOM, and any other type gives
                            // USER_RECIEVE_PUB_NOT_CHER.
                            if (customMessage.getCustomData().getString("msgType").equals("pub")) {

                                if (customMessage.getCustomData().getString("typeGift").equals("cher")) {
                                    if (customMessage.getCustomData().getString("id_room").equals(idRoom)) {

                                        Intent intent = new Intent("USER_RECIEVE_PUB_CHER");
                                        intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                        intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                        intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                        // fromBadge is optional; receivers get "" when it is
                                        // absent, never a missing extra.
                                        if (customMessage.getCustomData().has("fromBadge")){
                                            intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                        }else {
                                            intent.putExtra("badge", "");
                                        }
                                        // The bodyToSend field travels under the extra name
                                        // "time".
                                        intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                        intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                        intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                        intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                        intent.putExtra("nameRoom", customMessage.getCustomData().getString("name_room"));
                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                    } else {

                                        Intent intent = new Intent("USER_RECIEVE_PUB_CHER_OTHER_ROOM");
                                        intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                        intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                        intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                        if (customMessage.getCustomData().has("fromBadge")){
                                            intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                        }else {
                                            intent.putExtra("badge", "");
                                        }
                                        intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                        intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                        intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                        intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                        intent.putExtra("nameRoom", customMessage.getCustomData().getString("name_room"));
                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                    }

                                } else {

                                        // Unlike the two "cher" branches, this one sends no
                                        // nameRoom extra.
                                        Intent intent = new Intent("USER_RECIEVE_PUB_NOT_CHER");
                                        intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                        intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                        intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                        if (customMessage.getCustomData().has("fromBadge")) {
                                            intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                        } else {
                                            intent.putExtra("badge", "");
                                        }
                                        intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                        intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                        intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                        intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                }
                            }

                            // Any action other than "messageEnabled" counts as disabled, so an
                            // unknown action turns room messages off.
                            if (customMessage.getCustomData().getString("msgType").equals("stateMessage")) {

                                if (customMessage.getCustomData().getString("room_id").equals(idRoom)) {

                                    if (customMessage.getCustomData().getString("action").equals("messageEnabled")) {
                                        utils.setRoomMessage("true");
                                        Intent intent = new Intent("MESSAGE_ENABLED");
                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                    } else {
                                        utils.setRoomMessage("false");
                                        Intent intent = new Intent("MESSAGE_DISABLED");
                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                    }
                                }
                            }

                            if (customMessage.getCustomData().getString("msgType").equals("micro")) {

                                if (customMessage.getCustomData().getString("room_id").equals(idRoom)) {

                                    // Only the signal arrives here; the new slot data comes from
                                    // the server through checkChannelAttributes.
                                    if (customMessage.getCustomData().getString("action").equals("microUpdated")) {

                                        checkChannelAttributes(idRoom);
                                    }
                                }
                            }

                            if (customMessage.getCustomData().getString("msgType").equals("music")) {

                                if (customMessage.getCustomData().getString("room_id").equals(idRoom)) {

                                    Intent intent = new Intent("RESULT_PLAY_MUSIC");
                                    intent.putExtra("action", customMessage.getCustomData().getString("action"));
                                    intent.putExtra("streamPath", customMessage.getCustomData().getString("streamPath"));
                                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                }
                            }

                            if (customMessage.getCustomData().getString("msgType").equals("superAdmin")) {

                                if (customMessage.getCustomData().getString("room_id").equals(idRoom)) {

                                    // Only changes aimed at the current user's code matter; any
                                    // action other than add or delete is ignored.
                                    if (customMessage.getCustomData().getString("codeparrainage").equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {

                                        if (customMessage.getCustomData().getString("action").equals("addSuperAdmin")) {
                                            utils.setIsSuperAdmin("true", getApplicationContext());

                                        } else if (customMessage.getCustomData().getString("action").equals("deleteSuperAdmin")) {
                                            utils.setIsSuperAdmin("false", getApplicationContext());

                                        }
                                    }
                                }
                            }

                            if (customMessage.getCustomData().getString("msgType").equals("topGift")) {

                                Intent intent = new Intent("TOP_USERS");
                                // Forwards the whole customData JSON as a string; receivers must
                                // read it under the exact key "custemMessage".
                                intent.putExtra("custemMessage", customMessage.getCustomData().toString());
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }

                        }
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onTextMessageReceived(TextMessage message) {

                    try {

                        // Private messages only refresh a badge: the unread counts of all users
                        // are summed, for example {a=2, b=3} gives "5".
                        if (message.getReceiverType().equals("user")){

                            CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                                @Override
                                public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {

                                    int valeurs = 0;
                                    for (Integer i : stringIntegerHashMap.values()){valeurs+= i;}

                                    Intent intent = new Intent("USER_RECIEVE_MSG_PRV");
                                    intent.putExtra("nombreMsg", String.valueOf(valeurs));
                                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                }

                                @Override
                                public void onError(CometChatException e) {

                                }
                            });

                        }else {

                            // Room text messages must carry metadata msgType "texto"; a message
                            // without metadata throws and falls into the outer catch.
                            if (message.getMetadata().getString("msgType").equals("texto")) {

                                if (message.getSender().getUid().equals("app_system")) {

                                    String giftImage = "";
                                    String giftNumber ="";
                                    String color ="";



                                    // gift details are only read when a color is present
                                    try{
                                         // When color is missing, giftImage and giftNumber stay
                                         // "". When color and giftImage are present but giftNumber
                                         // is missing, giftImage keeps its value and giftNumber
                                         // becomes "".
                                         color = message.getMetadata().getString("color");

                                        try{
                                            giftImage = message.getMetadata().getString("giftImage");
                                            giftNumber = message.getMetadata().getString("giftNumber");

                                        }catch (Exception e){
                                            giftNumber ="";

                                        }

                                    }catch (Exception e){
                                        color ="";
                                    }

                                    // The LiveVar insert and the broadcast each have their own
                                    // try, so a failure building MessageRm still lets the
                                    // broadcast go out.
                                    try {

                                        String badgeMsg;
                                        if (!message.getMetadata().getString("badgeMsg").equals(null)){
                                            badgeMsg = message.getMetadata().getString("badgeMsg");
                                        }else {
                                            badgeMsg = "";
                                        }

                                        // System messages take the author's name, id and image
                                        // from metadata rather than from the sender, have empty
                                        // reply fields, and always have fromTop "none".
                                        MessageRm messageRm = new MessageRm(message.getText(), message.getMetadata().getString("idNomMsg"), idRoom, String.valueOf(message.getId()), message.getMetadata().getString("fromDate"), message.getMetadata().getString("nomMsg"), message.getMetadata().getString("imageUserMsg"), color, "", "", giftImage, giftNumber, badgeMsg, "none");
                                        LiveVar.addMessageRmList(messageRm);

                                    } catch (Exception e) {
                                    }

                                    try {

                                        Intent intent = new Intent("USER_RECIEVE_TXT_MSG");
                                        intent.putExtra("idMessage", String.valueOf(message.getId()));
                                        intent.putExtra("dateMsg", message.getMetadata().getString("fromDate"));
                                        intent.putExtra("nomMsg", message.getMetadata().getString("nomMsg"));
                                        if (!message.getMetadata().getString("badgeMsg").equals(null)){
                                            intent.putExtra("badgeMsg", message.getMetadata().getString("badgeMsg"));
                                        }else {
                                            intent.putExtra("badgeMsg", "");
                                        }
                                        intent.putExtra("textMsg", message.getText());
                                        intent.putExtra("idNomMsg", message.getMetadata().getString("idNomMsg"));
                                        intent.putExtra("imageUserMsg", message.getMetadata().getString("imageUserMsg"));
                                        intent.putExtra("color", color);
                                        intent.putExtra("userToReply", "");
                                        intent.putExtra("bodyToReply", "");
                                        intent.putExtra("giftImage", giftImage);
                                        intent.putExtra("giftNumber", giftNumber);
                                        intent.putExtra("fromTop", "none");

                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                    } catch (Exception e) {
                                    }


                                } else if (message.getConversationId().substring(6).equals(idRoom)) {

                                    String userToReply ="";
                                    String bodyToReply ="";

                                    // The reply fields are optional: if userToReply is missing,
                                    // bodyToReply is never read and both stay "".
                                    try {

                                        userToReply = message.getMetadata().getString("userToReply");
                                        bodyToReply = message.getMetadata().getString("bodyToReply");

                                    }catch (Exception e){}

                                    try {

                                        // User messages take the author's details from the sender,
                                        // use the sender's link as the badge, and default fromTop
                                        // to "none".
                                        MessageRm messageRm = new MessageRm(message.getText(), message.getSender().getUid(), idRoom, String.valueOf(message.getId()), message.getMetadata().getString("fromDate"), message.getSender().getName(), message.getSender().getAvatar(), "", userToReply, bodyToReply, "", "", message.getSender().getLink(), message.getMetadata().has("fromTop") ? message.getMetadata().getString("fromTop") : "none");
                                        LiveVar.addMessageRmList(messageRm);

                                    } catch (Exception e) {
                                    }

                                    try {

                                        Intent intent = new Intent("USER_RECIEVE_TXT_MSG");

                                        intent.putExtra("idMessage", String.valueOf(message.getId()));
                                        intent.putExtra("dateMsg", message.getMetadata().getString("fromDate"));
                                        intent.putExtra("nomMsg", message.getSender().getName());
                                        intent.putExtra("badgeMsg", message.getSender().getLink());
                                        intent.putExtra("textMsg", message.getText());
                                        intent.putExtra("idNomMsg", message.getSender().getUid());
                                        intent.putExtra("imageUserMsg", message.getSender().getAvatar());
                                        intent.putExtra("color", "");
                                        intent.putExtra("userToReply", userToReply);
                                        intent.putExtra("bodyToReply", bodyToReply);
                                        intent.putExtra("giftImage", "");
                                        intent.putExtra("giftNumber", "");
                                        intent.putExtra("fromTop", message.getMetadata().has("fromTop") ? message.getMetadata().getString("fromTop") : "none");

                                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        } catch (Exception e) {
                        }

                }

            });
        });
        thread.setName("messageRoomThread");
        // run() executes the lambda on the calling thread, so the listener is already registered
        // when DisplayMessage returns.
        thread.run();
    }

    /**
     * Forced exit for a ban or kick: it removes this room's listeners, leaves the group, and
     * restarts AcceuilChatRoomActivity as the only task. FLAG_ACTIVITY_NEW_TASK is needed because
     * a Service context has no task of its own.
     */
    public void sendUserOutFromRoom (){

        CometChat.removeMessageListener(currentRoomId);
        CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        CometChat.removeGroupListener(currentRoomId);

        CometChat.leaveGroup(currentRoomId, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });

        Intent intent = new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }



    /**
     * Group events are filtered by group id, because the handlers must act only for this room even
     * though the listener is keyed by it.
     */
    public void roomAttribute(String idRoom) {

        CometChat.addGroupListener(idRoom, new CometChat.GroupListener() {
            @Override
            public void onGroupMemberJoined(Action action, User user, Group group) {

                        if (group.getGuid().equals(idRoom)) {

                            // The current user's own join is skipped; other joiners are converted
                            // to JSON and announced one at a time.
                            if (!utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage().equals(user.getUid())) {
                                try {

                                    OtherUsers otherUsers = new OtherUsers(user.getName(), user.getUid(), user.getAvatar(), user.getLink(), user.getStatusMessage());

                                    // This local variable shadows the cached member list field, so
                                    // a join does not change the temporary list.
                                    JSONObject jsonObjectResponse = otherUsers.objectToJson();

                                    Intent intent = new Intent("RESULT_LIST_USER_PUB");
                                    intent.putExtra("RESULTLISTUSERPUB", jsonObjectResponse.toString());
                                    intent.putExtra("userCodeParrainage", user.getUid());
                                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                                } catch (JSONException e) {
                                }
                            }
                        }
            }

            @Override
            public void onGroupMemberLeft(Action action, User user, Group group) {

                // Any departure refetches the full list, passing the leaver's uid so the broadcast
                // carries it as USEREXIT.
                getAllDetailsChatroom(idRoom, user.getUid());
            }

            @Override
            public void onGroupMemberScopeChanged(Action action, User user, User user1, String scopeChangedTo, String scopeChangedFrom, Group group) {
                super.onGroupMemberScopeChanged(action, user, user1, scopeChangedTo, scopeChangedFrom, group);

                if (group.getGuid().equals(idRoom)) {
                    // Promotion to "admin". For another user, an AdminRoom row is added if LiveVar
                    // does not know them and NOTIF_ADMIN_ADD is sent. For the current user, the
                    // room is also marked admin in the database and in memory, and
                    // USER_CHANGE_STATE_TO_ADMIN "true" is sent.
                    if (scopeChangedTo.equals("admin")) {

                        //vérifier si c'est l'user qui est admin
                        if (!user1.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage())) {

                            // add new admin to room
                            if (LiveVar.getAdminRoomByUserId(user1.getUid()) == null) {
                                long idTask = DisposableTaskInfo.getNewId();
                                // The insert runs on the LiveData pool and is observed on the main
                                // thread; its task id lets LiveVar dispose it, and both completion
                                // and error release that entry.
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(idRoom, user1.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);
                            }

                            Intent intent=new Intent("NOTIF_ADMIN_ADD");
                            intent.putExtra("codeParrainage",user1.getUid());
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                        }else if (user1.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage())) {


                            // Every matching entry in utils.setAllRoom is updated both in the
                            // database and in the in-memory RoomData, so both views agree.
                            for (RoomData roomDataz : utils.setAllRoom) {
                                if (roomDataz.getId().equals(idRoom)) {

                                    long idTask = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(idRoom, "true").subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);
                                    roomDataz.setIsAdmin("true");

                                }

                            }

                            // add new admin to room
                            if (LiveVar.getAdminRoomByUserId(user1.getUid()) == null) {
                                long idTask = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(idRoom, user1.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);
                            }


                            Intent intent = new Intent("USER_CHANGE_STATE_TO_ADMIN");
                            intent.putExtra("USERCHANGESTATETOADMIN", "true");
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }
                    }

                    // Demotion to "participant". For the current user it clears the super-admin
                    // flag, the room's admin flag and the admin row, then broadcasts "false". For
                    // anyone else it deletes their admin row and sends NOTIF_ADMIN_REMOVE. Other
                    // scope values are ignored.
                    if (scopeChangedTo.equals("participant")) {

                        if (user1.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage())) {

                            utils.setIsSuperAdmin("false", getApplicationContext());

                            // The intent is built here but sent only after the database tasks are
                            // queued.
                            Intent intent = new Intent("USER_CHANGE_STATE_TO_ADMIN");
                            intent.putExtra("USERCHANGESTATETOADMIN", "false");

                            for (RoomData roomData : utils.setAllRoom) {
                                if (roomData.getId().equals(idRoom)) {

                                    long idTask = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(idRoom, "false").subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);
                                    roomData.setIsAdmin("false");

                                }

                            }

                            long idTask = DisposableTaskInfo.getNewId();
                            LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(idRoom, user1.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);

                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                        }else {

                            long idTask = DisposableTaskInfo.getNewId();
                            LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(idRoom, user1.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(idTask), e -> LiveVar.diposeTask(idTask)), idTask);

                            Intent intent = new Intent("NOTIF_ADMIN_REMOVE");
                            intent.putExtra("codeParrainage", user1.getUid());
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                }
            }

            @Override
            public void onGroupMemberBanned(Action action, User user, User user1, Group group) {
                super.onGroupMemberBanned(action, user, user1, group);

                // The first User is the banned member. If that is the current user the app returns
                // to the room list; otherwise the member list is refetched with that user as the
                // leaver.
                if (group.getGuid().equals(idRoom)) {
                    try {

                        if (user.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage())) {

                            sendUserOutFromRoom();

                        } else {

                            getAllDetailsChatroom(idRoom, user.getUid());

                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGroupMemberKicked(Action action, User user, User user1, Group group) {
                super.onGroupMemberKicked(action, user, user1, group);

                // Same split as a ban, with the condition reversed: a kicked stranger triggers a
                // refetch, and a kick of the current user sends them out of the room.
                if (group.getGuid().equals(idRoom)) {

                    try {

                        if (!user.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage())) {

                            getAllDetailsChatroom(idRoom, user.getUid());
                        } else {

                            sendUserOutFromRoom();

                        }

                    } catch (Exception e) {
                    }
                }
            }

        });
    }


    /**
     * Rebroadcasts the cached list at once so the screen has data, then fetches the real list. It
     * also estimates network quality: elapsed time minus the server's jobTime, compared with
     * minTime and maxTime.
     */
    public void getAllDetailsChatroom(String idRoom) {

        getUserConnectedListTemp();

        String URL = utils.baseURLChatroom+ "IUFE54S8Z21Q8A77S67DEDEB";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("RGD52SX4D88FD5R", idRoom);

        } catch (JSONException e) {
        }


        long time_s = System.currentTimeMillis();
        requestListMember = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, response -> {

            try {
                if (response.has("jobTime")) {


                    long jobTim = response.getLong("jobTime");

                    long max = response.getLong("maxTime");

                    long min = response.getLong("minTime");


                    long time_e = System.currentTimeMillis();
                    // Example: sent at 1000, received at 1800 and jobTime 300 gives 500; with
                    // minTime 400 and maxTime 900 that is MOYEN "500". Below min is BIEN, and max
                    // or more is FAIBLE.
                    long time = time_e - time_s - jobTim;

                    if (time < min) {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("BIEN", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);
                    } else if (time < max) {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("MOYEN", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);

                    } else {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("FAIBLE", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);
                    }
                }
            }catch (Exception e){}

            // Runs even when the timing fields are missing or malformed, because the timing try
            // ends first.
            sendNotificationForListUser(response,"none");



        }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 10000 ms timeout with two retries, so up to three attempts. Volley grows each timeout
        // by the default multiplier: 10000, then 20000, then 40000 ms.
        requestListMember.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MyApplication.getRequestQueue().add(requestListMember);
    }


    /**
     * Appends one member to the cached "data" array. If the cache has no "data" yet, getJSONArray
     * throws and the member is silently dropped.
     */
    public void addToUserConnectedListTemp (JSONObject jsonObject){

        try{ jsonObjectResponse.getJSONArray("data").put(jsonObject); }catch (Exception e){}
    }

    /**
     * Replaces the cache with the caller's object itself, so later appends change that object.
     */
    public void setUserConnectedListTemp (JSONObject jsonObject){

        jsonObjectResponse = jsonObject;
    }

    public void getUserConnectedListTemp (){

        try{

            if (!jsonObjectResponse.has("data")){
                // The field's array object is inserted, so later appends through
                // addToUserConnectedListTemp land in this same array.
                jsonObjectResponse.put("data", jsonArrayData);
            }
            // Goes through the same path as a server reply, so the admin table is also rebuilt
            // from the cached list.
            sendNotificationForListUser(jsonObjectResponse,"none");
        }catch (Exception e){}
    }


    /**
     * Same fetch and timing as the single-argument overload, but it skips the cached rebroadcast
     * and passes the leaver's uid so RESULT_LIST_USER carries USEREXIT.
     */
    public void getAllDetailsChatroom(String idRoom, String userCodeParrainage) {

        String URL = utils.baseURLChatroom+ "IUFE54S8Z21Q8A77S67DEDEB";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("RGD52SX4D88FD5R", idRoom);

        } catch (JSONException e) {
        }


        long time_s = System.currentTimeMillis();
        requestListMember = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, response -> {

            try {
                if (response.has("jobTime")) {


                    long jobTim = response.getLong("jobTime");

                    long max = response.getLong("maxTime");

                    long min = response.getLong("minTime");


                    long time_e = System.currentTimeMillis();
                    long time = time_e - time_s - jobTim;

                    if (time < min) {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("BIEN", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);
                    } else if (time < max) {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("MOYEN", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);

                    } else {

                        Intent intentNet = new Intent("SPEED_NETWORK");
                        intentNet.putExtra("FAIBLE", String.valueOf(time));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentNet);
                    }
                }
            }catch (Exception e){}


            sendNotificationForListUser(response,userCodeParrainage);



        }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestListMember.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));



        MyApplication.getRequestQueue().add(requestListMember);

    }

    /**
     * Rebuilds the admin table from a member list and broadcasts the list. The Completable is
     * lazy: nothing runs until the subscribe below, and then deleteAll runs before each add in
     * order. If "data" is missing or unreadable, only deleteAll runs and the table ends up empty.
     */
    public void sendNotificationForListUser(JSONObject jsonObject, String userCodeParrainage){

        // The adds run only after the delete has finished, in one chain.
        Completable rebuild = adminRoomDao.deleteAll();

        try {

            // This local array shadows the jsonArrayData field.
            JSONArray jsonArrayData = jsonObject.getJSONArray("data");

            for (int j = 0; j < jsonArrayData.length(); j++) {
                JSONObject jsonObjectData = jsonArrayData.getJSONObject(j);


                if (jsonObjectData.has("member")){
                    String member = jsonObjectData.getString("member");

                    // The current user is never stored as a room admin here; admin state for the
                    // user comes from the scope handlers.
                    if (!utils.getCurrentUser().getUserCodeParrainage().equals(member)){

                        // Example: [{member:A, ext:"true"}, {member:B, ext:"false"}, {member:me,
                        // ext:"true"}] gives deleteAll then add(A). Entries without "member" are
                        // skipped.
                        if (jsonObjectData.getString("ext").equals("true")){

                            try {

                                // add new admin to room
                                rebuild = rebuild.andThen(adminRoomDao.add(new AdminRoom(currentRoomId, member)));

                            }catch (Exception e){}


                        }
                    }
                }

            }

        }catch (Exception e){}

        long idTask1 = DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(rebuild
                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> LiveVar.diposeTask(idTask1), throwable -> LiveVar.diposeTask(idTask1)), idTask1);

        // TextUtils.equals is null-safe; "none" means no member left, so USEREXIT is omitted.
        if (TextUtils.equals(userCodeParrainage, "none")){
            Intent intent = new Intent("RESULT_LIST_USER");
            intent.putExtra("RESULTLISTUSER", jsonObject.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

        }else {
            Intent intent = new Intent("RESULT_LIST_USER");
            intent.putExtra("RESULTLISTUSER", jsonObject.toString());
            intent.putExtra("USEREXIT", userCodeParrainage);
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }
    }



    @Override
    public void onTaskRemoved(Intent rootIntent) {
        leaveChannelVoice();
        handler.removeCallbacksAndMessages(null);
        if (ws != null) {
            ws.close(1000, "Client closed");
        }
        // Guards against a task removal before any room was joined.
        if (currentRoomId != null) {
            CometChat.removeMessageListener(currentRoomId);
            CometChat.removeGroupListener(currentRoomId);
        }
        CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return monServiceBinder;
    }

    /**
     * Gives bound clients the service instance itself, so they call its public methods directly.
     */
    public class MonServiceBinder extends Binder {
        public RoomChattingService getService() {
            return RoomChattingService.this;
        }
    }

    /**
     * Set to the shared room id each time a client unbinds.
     */
    String thisRoomId = "";

    @Override
    public boolean onUnbind(Intent intent) {

        // Saves the room id before the default unbind runs; the return value stays the
        // superclass's.
        thisRoomId = getCurrentRoomId();

        return super.onUnbind(intent);
    }


}
