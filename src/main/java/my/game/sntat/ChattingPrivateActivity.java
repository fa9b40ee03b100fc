/*
 * Shows a one-to-one chat with the user named by the "visited_user_id" extra: it loads the latest
 * CometChat history, pages in older messages when the list is scrolled to the top, sends new text
 * messages and appends incoming ones pushed by local broadcasts. onCreate finds the views, binds
 * AcceuilService and attaches MessagePvAdapter to the shared list_of_messageP, which every load,
 * send and receive path edits before notifying the adapter. onStart clears that list, refetches
 * history and asks the backend over Volley for the friend's profile and friendship state. The
 * receiver is registered in onPostResume and removed in onPause, onStop and every exit path.
 * Leaving goes through quitActivity, which reopens ListChatFriendActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.TextMessage;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingPrivateActivity extends AppCompatActivity {
    /**
     * Adapter over list_of_messageP; every path that changes the list calls notifyDataSetChanged
     * on it afterwards, because the list is edited in place.
     */
    private MessagePvAdapter arrayAdapterP;
    /**
     * CometChat UID of the other user, read from the "visited_user_id" extra; it is the
     * conversation UID for history, the receiver of sent messages, the sender filter for incoming
     * ones and the id in every backend request.
     */
    String messageRecieverId;
    /**
     * Set from the "image" field of the profile response; left empty when that field is empty.
     */
    String ImageFriend = "";
    String NameFriend = "";
    ShapeableImageView userPhoto;
    TextView userName, userCodeParrain;
    LinearLayout sendmessagelayout;
    ProgressBar progMessage;
    int latestId;
    private RecyclerView listMessageLVP;
    AppDatabase db;
    EditText messageToSend;
    ImageView sendMessage, badgetView;
    RequestOptions requestOptions;
    /**
     * Built anew in displayListMessage and then reused by the scroll listener, so repeated
     * fetchPrevious calls walk further back from the newest page; it is null until onStart has run
     * displayListMessage.
     */
    MessagesRequest messagesRequest;
    /**
     * Backing list in display order, oldest first after each sort; cleared in onStart before a
     * refetch and in quitActivity.
     */
    private ArrayList<MessagePrivate> list_of_messageP = new ArrayList<>();
    LinearLayoutManager layoutManager;

    /**
     * Set to true in sameStartAndResume and back to false in sameStopAndPause.
     */
    boolean checkCycle = false;
    boolean checkCycleLeave = false;
    /**
     * Lets beforeFinish unbind only once, since it runs from quitActivity and then again from
     * onDestroy.
     */
    boolean serviceBound = false;
    //SERVICE
    private AcceuilService monServiceAcceuil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_private);

        // Views must be found first, because the layout manager and adapter below are set on
        // listMessageLVP.
        initViews();
        initVar();

        // CometChat is only initialized here when it is not already; the app id comes from the
        // "AppId" preferences and null is passed if the key is absent.
        if (!CometChat.isInitialized()) {
            utils.sharedPreferencesAppId = getSharedPreferences("AppId", Context.MODE_PRIVATE);
            initComet(utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null));
        }
        // Not reversed, so index 0 is at the top and the newest message is the last item, which is
        // why the list is scrolled to its last position after loads.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listMessageLVP.setLayoutManager(layoutManager);
        arrayAdapterP = new MessagePvAdapter(getApplicationContext(), list_of_messageP);
        listMessageLVP.setAdapter(arrayAdapterP);


        //Listener Section
        sendMessage.setOnClickListener(v -> sendMessage());

        //Scroll Section: load older messages when the top of the list is reached
        listMessageLVP.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only when the list is at its top; requiring
                // SCROLL_STATE_IDLE means one fetch per settled scroll rather than one per scroll
                // event.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    progMessage.setVisibility(View.VISIBLE);
                    // Reuses the request from displayListMessage, so this returns the next older
                    // page of at most 20 messages.
                    messagesRequest.fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
                        @Override
                        public void onSuccess(List<BaseMessage> list) {

                            // Insertion index that grows with each kept message, so a batch lands
                            // at positions 0, 1, 2 and so on in the order the page returned it.
                            int insertAt = 0;
                            for (BaseMessage message : list) {
                                if (message instanceof TextMessage) {

                                    try {
                                        // Messages without metadata are given type "msgPV" so that
                                        // getString("type") below cannot throw and they are shown
                                        // as plain private messages.
                                        if (message.getMetadata() == null) {
                                            JSONObject jsonObjectLG = new JSONObject();
                                            jsonObjectLG.put("type", "msgPV");
                                            message.setMetadata(jsonObjectLG);
                                        }
                                        // Story replies need the "date", "imageStory",
                                        // "typeStory", "text" and "color" keys; if one is missing
                                        // getString throws and, since the try is inside the loop,
                                        // only that message is dropped.
                                        if (message.getMetadata().getString("type").equals("msgStory")) {

                                            // Older messages are inserted at the top in the order
                                            // of the list, so this batch keeps its order above the
                                            // messages already shown.
                                            list_of_messageP.add(insertAt++, new MessagePrivate(message.getId(), ((TextMessage) message).getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("date"), message.getMetadata().getString("imageStory"), message.getMetadata().getString("type"), message.getMetadata().getString("typeStory"), message.getMetadata().getString("text"), message.getMetadata().getString("color")));
                                        } else {
                                            list_of_messageP.add(insertAt++, new MessagePrivate(message.getId(), ((TextMessage) message).getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("type")));

                                        }
                                    } catch (JSONException e) {
                                    }


                                }
                            }
                            // getType() holds the sent time in seconds, so this stable sort puts
                            // the older page and the messages already shown in time order.
                            list_of_messageP.sort((mp1, mp2) -> mp1.getType().compareTo(mp2.getType()));
                            // Spinner is hidden before notifying so the view reflects the finished
                            // load, even when the page was empty.
                            progMessage.setVisibility(View.GONE);
                            arrayAdapterP.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(CometChatException e) {
                            // On failure only the spinner is hidden; the list and the paging
                            // request stay as they were, so a later scroll to the top tries again.
                            progMessage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the layout's views to fields; runs before any code that touches these fields.
     */
    public void initViews() {
        userPhoto = findViewById(R.id.userPhoto);
        sendmessagelayout = findViewById(R.id.sendmessagelayout);
        userName = findViewById(R.id.userName);
        userCodeParrain = findViewById(R.id.userCodeParrain);
        listMessageLVP = findViewById(R.id.listMessageLVP);
        messageToSend = findViewById(R.id.messageToSend);
        sendMessage = findViewById(R.id.sendMessage);
        badgetView = findViewById(R.id.badgetView);
        progMessage = findViewById(R.id.progMessage);
    }

    /**
     * Stops broadcast delivery and unbinds the service; the flag is cleared after unbinding so the
     * call from onDestroy does not unbind again after quitActivity already did.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        if (serviceBound) {
            unbindService(serviceAcceuilConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy so the receiver and service binding are released
        // while the activity is still valid.
        beforeFinish();
        super.onDestroy();
    }

    /**
     * Initializes CometChat for the "eu" region, subscribing to presence for all users and opening
     * the socket automatically; both callbacks are empty, so the result of init is not reported.
     */
    public void initComet(String appId) {
        String region = "eu";
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion(region).autoEstablishSocketConnection(true).build();

        CometChat.init(this, appId, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    public void initVar() {
        // Glide options that cache the transformed image on disk; applied to the friend's photo in
        // getUserById.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        //SERVICE
        Intent intent = new Intent(ChattingPrivateActivity.this, AcceuilService.class);
        // BIND_AUTO_CREATE starts the service if needed; monServiceAcceuil is filled later and
        // asynchronously in onServiceConnected, not by this call.
        bindService(intent, serviceAcceuilConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        db = AppDatabase.getInstance(getApplicationContext());
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        // The activity must be started with a "visited_user_id" string extra; without extras
        // getExtras() returns null and this line throws.
        messageRecieverId = getIntent().getExtras().getString("visited_user_id").toString();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Removing the receiver first drops all of its earlier filter entries, so resuming several
        // times does not register it repeatedly and deliver each broadcast more than once.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        // One receiver is registered under four actions; onReceive tells them apart by intent
        // action.
        IntentFilter filter = new IntentFilter("LIST_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

        IntentFilter filter1 = new IntentFilter("NEW_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter1);

        IntentFilter filter4 = new IntentFilter("DELETE_CONV");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter4);

        IntentFilter filter5 = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter5);
        // Asks for the current user tagged "init"; the answer comes back as RESULT_CURRENT_USER,
        // and the receiver then calls getUserById.
        utils.getCurrentUserNotif(getApplicationContext(), "init");

    }

    /**
     * Marks the conversation read, then replaces messagesRequest with a new 20-message request for
     * this UID, which restarts paging from the newest page; the converted page is appended, sorted
     * and scrolled to the bottom.
     */
    public void displayListMessage(String idConversation) {
        markeMessageCommeLue();

        messagesRequest = new MessagesRequest.MessagesRequestBuilder().setLimit(20).setUID(messageRecieverId).build();
        messagesRequest.fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
            @Override
            public void onSuccess(List<BaseMessage> list) {
                for (BaseMessage message : list) {
                    if (message instanceof TextMessage) {
                        try {
                            // Same default as the paging path, so messages without metadata are
                            // read as "msgPV".
                            if(message.getMetadata() == null){
                                JSONObject jsonObjectLG = new JSONObject();
                                try {
                                    jsonObjectLG.put("type", "msgPV");
                                } catch (JSONException e) {
                                }
                                message.setMetadata(jsonObjectLG);
                            }
                            if (message.getMetadata().getString("type").equals("msgStory")) {
                                // Text stories store a fixed literal instead of the "imageStory"
                                // value, so a text story needs no "imageStory" key; other story
                                // types still throw and are dropped if it is missing.
                                if(message.getMetadata().getString("typeStory").equals("text")){
                                    list_of_messageP.add(new MessagePrivate(message.getId(), ((TextMessage) message).getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("date"), "bgdhgd", message.getMetadata().getString("type"), message.getMetadata().getString("typeStory"), message.getMetadata().getString("text"), message.getMetadata().getString("color")));
                                }else {
                                    list_of_messageP.add(new MessagePrivate(message.getId(), ((TextMessage) message).getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("date"), message.getMetadata().getString("imageStory"), message.getMetadata().getString("type"), message.getMetadata().getString("typeStory"), message.getMetadata().getString("text"), message.getMetadata().getString("color")));
                                }
                            } else {
                                list_of_messageP.add(new MessagePrivate(message.getId(), ((TextMessage) message).getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("type")));

                            }
                        } catch (JSONException e) {
                        }


                    }
                }
                // This uses the same sent-time ordering as the paging path, so history and older
                // pages are ordered the same way.
                list_of_messageP.sort((mp1, mp2) -> mp1.getType().compareTo(mp2.getType()));
                // The adapter is notified after the sort so the rows show the sorted order.
                arrayAdapterP.notifyDataSetChanged();
                try {
                    // The empty check avoids scrolling to position -1 when the conversation has no
                    // text messages.
                    if (arrayAdapterP.getItemCount() != 0) {
                        listMessageLVP.scrollToPosition(arrayAdapterP.getItemCount() - 1);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(CometChatException e) {
                // String.valueOf turns a null error message into the text "null" rather than
                // throwing inside the toast call.
                Log.e("ContentValues", "Message history fetch failed: " + e.getMessage());
                Toasty.error(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG, true).show();
            }
        });


    }

    @Override
    protected void onStart() {
        // Header data and friendship state are refreshed on every start, and the list is cleared
        // before the refetch so coming back from the background does not show each message twice.
        super.onStart();
        sameStartAndResume();
        list_of_messageP.clear();
        displayListMessage(messageRecieverId);
    }

    /**
     * getUserById and checkRelation use the id already set by initVar before it is read again from
     * the intent; checkCycleLeave is reset to false at each start.
     */
    public void sameStartAndResume() {
        checkCycleLeave = false;
        getUserById(messageRecieverId);
        checkRelation(messageRecieverId, utils.getCurrentUser().getUserId());
        messageRecieverId = getIntent().getExtras().getString("visited_user_id").toString();
        checkCycle = true;
    }

    @Override
    protected void onPause() {
        // onPause and onStop run the same cleanup, so the receiver is removed as soon as the
        // activity leaves the foreground.
        sameStopAndPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sameStopAndPause();
        super.onStop();
    }

    /**
     * Marks the screen as inactive and stops broadcast delivery; onPostResume registers the
     * receiver again.
     */
    public void sameStopAndPause() {
        checkCycle = false;
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Posts both user ids to the backend; when the "ami" field is "false" or "En cours" the input
     * bar is hidden, and nothing in this activity shows it again afterwards.
     */
    private void checkRelation(String idFriend, String currentUserId) {
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", currentUserId);
            jsonBody.put("SGH51K42G0RD", idFriend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // A response without "ami" throws JSONException, which is only printed, so the
                // input bar stays visible in that case.
                if (response.getString("ami").equals("false") || response.getString("ami").equals("En cours")) {
                    sendmessagelayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("VOLLEY***v", error.toString())) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the serialized body, so the body must be complete
                // before the request is queued.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 20-second timeout with one retry and the default backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }


    /**
     * Handles the four actions registered in onPostResume; the checks are independent ifs, each
     * matching a single action.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LIST_MESSAGE")) {

            }

            if (intent.getAction().equals("NEW_MESSAGE")) {
                MessagePrivate newMessage = intent.getParcelableExtra("messagePV");
                // msgId defaults to 0 when the extra is absent, and a missing "messagePV" parcel
                // makes the broadcast a no-op.
                int idMessage = intent.getIntExtra("msgId", 0);
                if (newMessage != null) {
                    showIncomingMessage(newMessage, idMessage);
                }
            }
            if (intent.getAction().equals("DELETE_CONV")) {
                // A deleted conversation closes this screen through the normal exit path.
                quitActivity();
            }
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // "fromWhere" names the call that had to wait for the current user; that call is
                // rerun here now that the user data is loaded, and a broadcast without extras or
                // without "fromWhere" throws.
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    getUserById(messageRecieverId);
                }
                if (intent.getExtras().getString("fromWhere").equals("markeMessageCommeLue")) {
                    markeMessageCommeLue();
                }
                if (intent.getExtras().getString("fromWhere").equals("getUserById")) {
                    getUserById(messageRecieverId);
                }
            }
        }
    };

    private final ServiceConnection serviceAcceuilConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for the binder that AcceuilService returns from onBind.
            AcceuilService.MonServiceBinder monServiceBinder = (AcceuilService.MonServiceBinder) iBinder;
            monServiceAcceuil = monServiceBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Cleared when the service connection is lost so the stale reference is not kept.
            monServiceAcceuil = null;
        }
    };

    @Override
    public void onBackPressed() {
        // Back always goes through quitActivity, so the default back behavior is replaced by
        // reopening ListChatFriendActivity.
        quitActivity();
    }

    /**
     * Picks the target extras from how this screen was opened: "thisDateGmt" forwards the room
     * extras, "accueil" passes accueil=yes, otherwise none; each branch releases the receiver and
     * service, clears the list, starts ListChatFriendActivity and finishes.
     */
    public void quitActivity() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        if (getIntent().hasExtra("thisDateGmt")) {
            beforeFinish();
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
            intent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
            intent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
            intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
            intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
            intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
            intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
            intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
            list_of_messageP.clear();
            startActivity(intent);
            finish();
        } else if (getIntent().hasExtra("accueil")) {
            beforeFinish();
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            intent.putExtra("accueil", "yes");
            list_of_messageP.clear();
            startActivity(intent);
            finish();
        } else {
            beforeFinish();
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            list_of_messageP.clear();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Blank input is ignored; metadata type "msgPV" marks the message as plain, matching how
     * history and paging read it back, and the receiver type "user" sends it one to one.
     */
    private void sendMessage() {
        String strMessage = messageToSend.getText().toString();
        if (!TextUtils.isEmpty(strMessage)) {
            JSONObject jsonObjectLG = new JSONObject();
            try {
                jsonObjectLG.put("type", "msgPV");
            } catch (JSONException e) {
            }
            TextMessage textMessage = new TextMessage(messageRecieverId, strMessage, "user");
            textMessage.setMetadata(jsonObjectLG);
            CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage textMessage) {
                    try {
                        // The sent message is appended at the end with the server's id and sent
                        // time; no sort is done, since it is the newest message.
                        list_of_messageP.add(new MessagePrivate(textMessage.getId(), textMessage.getText(), textMessage.getSender().getUid(), String.valueOf(textMessage.getSentAt()), textMessage.getSender().getAvatar(), textMessage.getSender().getName(), textMessage.getMetadata().getString("type")));
                        arrayAdapterP.notifyDataSetChanged();
                        try {
                            if (arrayAdapterP.getItemCount() != 0) {
                                listMessageLVP.scrollToPosition(arrayAdapterP.getItemCount() - 1);
                            }
                        } catch (Exception e) {

                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(CometChatException e) {
                    Log.d("ContentValues", "Message sending failed with exception: " + e.getMessage());
                    // Only the missing-user error is shown to the user; other send failures are
                    // just logged.
                    if (e.getMessage().contains("does not exist, please make sure you have created a user")) {
                        Toasty.error(getApplicationContext(), R.string.userNotUpdated, Toast.LENGTH_LONG, true).show();
                    }
                }
            });
            // The input is cleared as soon as the send is started, before its callback runs.
            messageToSend.setText("");
        }
    }

    /**
     * Without a user token it asks for the current user tagged "getUserById" and stops; the
     * RESULT_CURRENT_USER broadcast calls it again, otherwise it posts the id and fills the header
     * views.
     */
    public void getUserById(String idForUser) {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getUserById");
        } else {
            String url = utils.baseURLUserManagement + "GJN52UYJ4HBFT7U5621F5E1D";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("ZDSCDES21FGTB", idForUser);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    userName.setText(response.getString("nomprenom"));
                    NameFriend = response.getString("nomprenom");
                    userCodeParrain.setText(response.getString("codeparrainageSpecial"));
                    // An empty "image" leaves the photo view unchanged and clears ImageFriend.
                    if (!response.getString("image").equals("")) {
                        // The image is scaled to 80x80 with fitCenter and cached using
                        // requestOptions.
                        Glide.with(getApplicationContext()).load(response.getString("image")).fitCenter().override(80, 80).apply(requestOptions).into(userPhoto);
                        ImageFriend = response.getString("image");
                    } else {
                        ImageFriend = "";
                    }
                    if (response.getString("badge") != null) {
                        Glide.with(getApplicationContext()).load(response.getString("badge")).into(badgetView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> Log.e("VOLLEY***v", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }

    }

    /**
     * Only messages from this friend are shown, and an id already in the list is skipped; for
     * example, if history already loaded id 42 and a broadcast with msgId 42 arrives, noneMatch is
     * false and nothing is added.
     */
    public void showIncomingMessage(MessagePrivate newMsg, int idMessage) {
        if (Objects.equals(newMsg.getFrom(), messageRecieverId)) {
            // The conversation is marked read even when the message turns out to be a duplicate.
            markeMessageCommeLue();
            if(list_of_messageP.stream().noneMatch(mp1 -> mp1.getId() == idMessage)) {
                list_of_messageP.add(newMsg);
                arrayAdapterP.notifyDataSetChanged();
                try {
                    if (arrayAdapterP.getItemCount() != 0) {
                        listMessageLVP.scrollToPosition(arrayAdapterP.getItemCount() - 1);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Needs the current user's code; without it the current user is requested with tag
     * "markeMessageCommeLue" and the receiver calls this again, otherwise the read mark is posted
     * and the global unread total is recomputed.
     */
    private void markeMessageCommeLue() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "markeMessageCommeLue");
        } else {
            String url = utils.baseURLChatroom + "FRVEZFR1HY5R2QSZE78ZER";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("ERJKCNXSKLJIFR", messageRecieverId);
                jsonBody.put("JNHBGVFCQ6S5R", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                    @Override
                    public void onSuccess(HashMap<String, Integer> unreadMessages) {
                        // Sums unread counts over all users; for example {a: 2, b: 3} stores 5 in
                        // utils.totalUnreadMessageCount.
                        int totalUnreadMessageCount = 0;
                        for (int i : unreadMessages.values()) {
                            totalUnreadMessageCount = totalUnreadMessageCount + i;
                        }
                        utils.totalUnreadMessageCount = totalUnreadMessageCount;
                    }

                    // On failure the stored total keeps its previous value.
                    @Override
                    public void onError(CometChatException e) {

                    }
                });
            }, error -> Log.e("VOLLEY***v", error.toString())) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        }

    }


}
