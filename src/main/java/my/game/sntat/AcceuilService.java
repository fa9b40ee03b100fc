/*
 * A bound service that fetches feed data from the backend with Volley and relays each JSON reply
 * to the UI as a local broadcast, and that registers CometChat listeners that turn incoming chat
 * and game messages into broadcasts. Each fetch method builds a JSON body, usually from the
 * current user's referral code plus a cursor, and posts it on the shared MyApplication queue with
 * headers from utilsFunction.requestHeader. On success it sends an Intent whose action names the
 * feed and whose RESPONSE extra holds the raw reply. Clients bind, take the instance from
 * MonServiceBinder and call methods directly; every method returns void, so a receiver for the
 * matching action must be registered before the call. onCreate queues the message/pub list fetch
 * and opens the database.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.TextMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceuilService extends Service {
    /**
     * Handed to every binding client by onBind; it holds the outer instance, so clients in the
     * same process call service methods directly.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();
    /**
     * Assigned in onCreate from AppDatabase.getInstance and null before then.
     */
    AppDatabase db;
    /**
     * Local-binder pattern: getService returns the live service object, which only works for
     * clients in this process.
     */
    public class MonServiceBinder extends Binder {
        public AcceuilService getService() {
            return AcceuilService .this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defers to Service's default start handling; all work here starts from onCreate or from
        // direct calls through the binder.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Paged "my publications" fetch: sends the user's referral code and the caller's cursor, and
     * broadcasts MES_PUBLICATIONS with the reply and the scroll position passed in, so the
     * receiver can restore its list position. On error nothing is broadcast.
     */
    public void getMesPublication(String cursorMesPuplication, final int scrollPosition){
        try {
            String url = utils.baseURLActuality + "DEPILUKJHBGFD6QS5X63E5ZVT";
            final JSONObject jsonBody = new JSONObject();
            // getCurrentUserNotif is used here for its returned user. Its second argument is the
            // same kind of tag that AddDelegateActivity passes and later matches against the
            // fromWhere extra.
            jsonBody.put("UK56BGF4DF5R4", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("QLXDVMPDFFR", cursorMesPuplication);
            // Volley delivers this listener on the main thread. scrollPosition is captured
            // unchanged and echoed back in the POSITION extra.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                Intent intent = new Intent("MES_PUBLICATIONS");
                intent.putExtra("RESPONSE", response.toString());
                intent.putExtra("POSITION", scrollPosition);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {

            }) {
                // Headers are computed from the serialized body when the request is dispatched.
                // JsonObjectRequest serialized the body at construction, so jsonBody must not
                // change after this point, or the headers and the sent bytes would differ.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                // Declares a UTF-8 JSON body, which matches how JsonObjectRequest encodes
                // jsonBody.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // No retry policy is set here, so Volley's DefaultRetryPolicy defaults apply: a 2500
            // ms timeout and one retry, unlike the 10 s single-attempt requests below.
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {

        }
    }

    /**
     * Same flow as getMesPublication, but the body uses the keys "dzqjknxkejzhnk" and "item", and
     * the reply is broadcast as ACTUALITY.
     */
    public void getListActuality(String cursorActuality, final int scrollPosition){
        try {
            String url = utils.baseURLActuality + "POY4T534DFV4EA4DSQX5346Xe";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorActuality);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                Intent intent = new Intent("ACTUALITY");
                intent.putExtra("RESPONSE", response.toString());
                intent.putExtra("POSITION", scrollPosition);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {

        }
    }
    /**
     * Same body keys as getListActuality against a different endpoint, with the reply broadcast as
     * TREND along with the scroll position.
     */
    public void getListTrend(String cursorTrend, final int scrollPosition){
        try {
            String url = utils.baseURLActuality + "G6E8RGS0d4ze8AZSZQEFRFRFB";
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorTrend);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                Intent intent = new Intent("TREND");
                intent.putExtra("RESPONSE", response.toString());
                intent.putExtra("POSITION", scrollPosition);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {

        }
    }
    /**
     * Same shape as getListTrend, with the reply broadcast as VIDEO.
     */
    public void getListVideo(String cursorVideo, final int scrollPosition){
        try {
            String url = utils.baseURLActuality + "XAQD5ZQ458FER7S87ERZ8G7EP";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorVideo);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                Intent intent = new Intent("VIDEO");
                intent.putExtra("RESPONSE", response.toString());
                intent.putExtra("POSITION", scrollPosition);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {

        }
    }

    /**
     * Unlike the feed fetches, the body carries a fixed key and value and no user data. It runs
     * once from onCreate on each service creation.
     */
    public void GetListMsgPub() {
        String url = utils.baseURL + "G8B752DQX102SDC5S8475GFR";
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GVGdxdszFDCZs", "kjgkg56erfefr");
        } catch (JSONException e) {}
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            // The reply is stored in utils before the broadcast, so a component that registers
            // after LIST_MSG_PUB has been sent can still read it there.
            utils.setResponseOfMsgPub(response);
            Intent intent = new Intent("LIST_MSG_PUB");
            intent.putExtra("RESPONSE", response.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        // 10000 ms timeout with 0 retries: a single attempt that waits up to 10 s. The backoff
        // multiplier never applies because there is no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Runs only when chat is enabled. It makes sure CometChat is initialized with the app id
     * stored in the "AppId" preferences, attaches one message listener keyed by the user's
     * referral code, and broadcasts the current unread total.
     */
    public void activeListenerMessage() {
        // Any value other than "false" enables chat. chatPrive must be non-null, because equals is
        // called on it.
        if (!utils.chatPrive.equals("false")) {
            if (!CometChat.isInitialized()) {
                utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
                // getString returns null when the key is absent, and that null is passed on to
                // initComet as the app id.
                initComet(utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null));
            }

            // The listener with the same ID is removed before it is added, so calling this method
            // again replaces the listener instead of stacking duplicates that would broadcast each
            // message twice.
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            CometChat.addMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage(), new CometChat.MessageListener() {
                @Override
                public void onTextMessageReceived(TextMessage textMessage) {
                    // The Intent is built before parsing. If building MessagePrivate throws, no
                    // NEW_MESSAGE is sent, but the unread count below is still requested.
                    Intent intent = new Intent("NEW_MESSAGE");
                    intent.putExtra("msgId", textMessage.getId());
                    MessagePrivate mp;
                    try {
                        // Optional metadata fields (date, imageStory, typeStory, text, color)
                        // become "" when absent. "type" is read with getString, which throws
                        // JSONException if it is missing, so the broadcast is skipped.
                        mp = new MessagePrivate(textMessage.getId(), textMessage.getText(), textMessage.getSender().getUid(), String.valueOf(textMessage.getSentAt()), textMessage.getSender().getAvatar(), textMessage.getSender().getName(),
                                textMessage.getMetadata().has("date") ? textMessage.getMetadata().getString("date") : "",
                                textMessage.getMetadata().has("imageStory") ? textMessage.getMetadata().getString("imageStory") : "",
                                textMessage.getMetadata().getString("type"),
                                textMessage.getMetadata().has("typeStory") ? textMessage.getMetadata().getString("typeStory") : ""
                                , textMessage.getMetadata().has("text") ? textMessage.getMetadata().getString("text") : ""
                                , textMessage.getMetadata().has("color") ? textMessage.getMetadata().getString("color") : "");
                        // putExtra takes MessagePrivate as a Parcelable or Serializable value so
                        // that receivers can read it back from the Intent.
                        intent.putExtra("messagePV", mp);
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception e) {

                    }
                    // After each text message, the per-sender unread counts are summed and sent as
                    // COUNT_MESSAGE. For example, {a=2, b=3} gives countFromMessage 5.
                    CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                        @Override
                        public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {
                            int countFromMessage = 0;
                            for (int i : stringIntegerHashMap.values())
                                countFromMessage += i;
                            Intent intent = new Intent("COUNT_MESSAGE");
                            intent.putExtra("countFromMessage", countFromMessage);
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(CometChatException e) {

                        }
                    });
                }

                @Override
                public void onCustomMessageReceived(CustomMessage customMessage) {
                    try {

                        // Custom messages with a "notif" key are checked first. Only "deleteMsg"
                        // is acted on: it broadcasts DELETE_CONV with the sender's uid as the
                        // conversation id.
                        if (customMessage.getCustomData().has("notif")) {
                            if (customMessage.getCustomData().getString("notif").equals("deleteMsg")) {

                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(customMessage.getSender().getUid());

                                Intent intent = new Intent("DELETE_CONV");
                                intent.putExtra("idConv", customMessage.getSender().getUid());
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }
                        } else if (customMessage.getSender().getUid().equals("app_system")) {
                            if (customMessage.getCustomData().getString("msgType").equals("cancelGame")) {
                                Intent intent = new Intent("CANCEL_GAME");
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            } else if (customMessage.getCustomData().getString("msgType").equals("stateGame")) {
                                JSONArray jsonArray = customMessage.getCustomData().getJSONObject("cercle").getJSONArray("games");
                                Intent intent = new Intent("START_GAME");
                                intent.putExtra("GAMES", jsonArray.toString());
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }else if (customMessage.getCustomData().getString("msgType").equals("winGame")) {
                                JSONArray jsonArray = customMessage.getCustomData().getJSONObject("cercle").getJSONArray("games");
                                Intent intent = new Intent("END_GAME");
                                intent.putExtra("GAMES", jsonArray.toString());
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }
                        }

                    } catch (Exception ignored) {

                    }
                }
            });

            // initComet runs here on every call, including right after the conditional call above,
            // and it reads the same stored app id.
            utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
            initComet(utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null));
            // Sends an initial unread total, computed the same way as in the listener, so the UI
            // has a count before any new message arrives.
            CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                @Override
                public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {
                    int countFromMessage = 0;
                    for (int i : stringIntegerHashMap.values())
                        countFromMessage += i;
                    Intent intent = new Intent("COUNT_MESSAGE");
                    intent.putExtra("countFromMessage", countFromMessage);
                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }
    /**
     * Fetches the current user's own story using only the referral code and broadcasts MY_STORY.
     * Like the other 10 s requests, it makes a single attempt.
     */
    public void getMyStory(){
        String url = utils.baseURLActuality+"JUYHBGFVCDSX2IKC3F54R5VRG";
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HNBCXDHSCKEJHZCDR", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        } catch (JSONException ignored) {}
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            Intent intent = new Intent("MY_STORY");
            intent.putExtra("RESPONSE", response.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Sends the cursor plus the user's referral code, image, badge and name, and broadcasts
     * LIST_STORY with the reply.
     */
    public void getListStory(String cursor) {
        String url = utils.baseURLActuality + "YGVF1D52RG2FTG45TQW05Z45R";
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("cursor", cursor);
            jsonBody.put("CFDSJCNKEJDIKJRF", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("ZRPOI251R0R", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserImage());
            jsonBody.put("HY4S5D4ER0R", utils.getCurrentUserNotif(getApplicationContext(),"service").getBadge());
            jsonBody.put("DAQZ052Z5E", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserNom());
        } catch (JSONException ignored) {
        }
        // utils.cursorStory becomes "fin" as soon as the request is built, before any reply, and
        // this method never sets it back.
        utils.cursorStory = "fin";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            Intent intent = new Intent("LIST_STORY");
            intent.putExtra("RESPONSE", response.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        // Same single 10 s attempt as getMyStory.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Initializes CometChat in the "eu" region with presence for all users and an automatic socket
     * connection. Both callbacks are empty, so no result of the init reaches callers.
     */
    public void initComet(String AppId) {
        String region = "eu";
        CometChat.init(this, AppId, new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion(region).autoEstablishSocketConnection(true).build(), new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(final String data) {
            }

            @Override
            public void onError(final CometChatException e) {
            }

        });
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return monServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The fetch is only queued here, and its reply arrives later on the main thread; db is
        // assigned right after.
        GetListMsgPub();
        db = AppDatabase.getInstance(getApplicationContext());
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Service's default returns false, so onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }

}
