package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.TextMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import my.game.sntat.Entity.MessageRm;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    ImageView sendMessage, showGame, sendDemandeToPlay, chattingBackImage;
    EditText messageToSend;
    RecyclerView recycler_view_online;
    String CurrentRoomUserId;
    private RoomChattingService monServiceRoomChatting;
    private BroadcastReceiver receiver;
    AlertDialog alertDialogClickExit;
    AlertDialog alertDialogBackPressed;

    TextView roomReferenceId, numberConnectedUserTV;
    RelativeLayout chattingBackLayout;
    RequestOptions requestOptions;
    String currentRoomName, currentRoomBackground;
    List<UserConnected> userConnectedList;
    LinearLayout layoutReply;
    ExoPlayer player;


    @Override
    protected void onStart() {

        super.onStart();
        if (InternetConnection.checkConnection(this)) {


            GetUserData();


            if (!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                if (utils.getIsSuperAdmin(getApplicationContext()).equals("false")) {

                    // check if we have principle code
                    if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {

                        if (!utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            if (utils.getRoomMessage().equals("false")) {
                                closeSendMessage();
                            }

                            if (utils.getGameInRoomState().equals("closed")) {
                                closedGame();
                            } else if (utils.getGameInRoomState().equals("played")) {
                                playedGame();
                            } else {
                                openedGame();
                            }
                        }
                    } else {
                        if (utils.getRoomMessage().equals("false")) {
                            closeSendMessage();
                        }

                        if (utils.getGameInRoomState().equals("closed")) {
                            closedGame();
                        } else if (utils.getGameInRoomState().equals("played")) {
                            playedGame();
                        } else {
                            openedGame();
                        }
                    }


                }
            }


            currentRoomBackground = this.getIntent().getExtras().getString("roomBackground");
            if (currentRoomBackground.equals("default")) {

                chattingBackLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.backrooom));
            } else {
                Glide.with(getApplicationContext())
                        .load(currentRoomBackground)
                        .placeholder(R.drawable.backrooom)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.backrooom)
                        .dontTransform()
                        .override(1500, 1500)
                        .apply(requestOptions)
                        .into(chattingBackImage);
            }
            // Inisialization a receiver for listen to messages from the service
            if (receiver == null) {
                System.gc();

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        // Dispatch the notification while the app is in the foreground
                        if (!MyApplication.appInBackground()) {
                            listNotificationFromService(intent);
                        }

                    }
                };
            }


            // Get messages from COMET CHAT SERVER
            if (!lastMessageId.isEmpty() && !list_of_message.isEmpty()) {

                MessagesRequest messageRequest = new MessagesRequest.MessagesRequestBuilder()
                        .setMessageId(Integer.parseInt(lastMessageId))
                        .setLimit(utils.maxMessageInRoom)
                        .setGUID(currentRoomName)
                        .build();

                lastMessageId = "";
                messageRequest.fetchNext(new CometChat.CallbackListener<List<BaseMessage>>() {
                    @Override
                    public void onSuccess(List<BaseMessage> list) {


                        for (BaseMessage baseMessage : list) {
                            if (baseMessage instanceof TextMessage) {


                                String color = "", giftImage = "", giftNumber = "", userToReply = "", bodyToReply = "";

                                // we use catch to avoid null description
                                try {
                                    color = baseMessage.getMetadata().getString("color");

                                    // gift data is only read when a color is present
                                    try {
                                        giftImage = baseMessage.getMetadata().getString("giftImage");
                                        giftNumber = baseMessage.getMetadata().getString("giftNumber");
                                    } catch (Exception ignored) {
                                    }
                                } catch (Exception ignored) {
                                }

                                try {
                                    userToReply = baseMessage.getMetadata().getString("userToReply");
                                    bodyToReply = baseMessage.getMetadata().getString("bodyToReply");
                                } catch (Exception ignored) {
                                }


                                try {
                                    LiveVar.addMessageRmList(new MessageRm(((TextMessage) baseMessage).getText(), baseMessage.getSender().getUid(),
                                            currentRoomName, String.valueOf(baseMessage.getId()), baseMessage.getMetadata().getString("fromDate"), baseMessage.getSender().getName(),
                                            baseMessage.getSender().getAvatar(), color, userToReply, bodyToReply, giftImage, giftNumber, baseMessage.getSender().getLink(), baseMessage.getMetadata().getString("fromTop")));
                                    DisplayMessageAll();
                                } catch (Exception ignored) {
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(CometChatException e) {

                    }
                });
            } else {
                DisplayMessageAll();
            }


            checkStreamExist();


            checkTopList();

        } else {
            beforeFinish();
            Intent intent = new Intent(getApplicationContext(), Splachscreen.class);
            startActivity(intent);
            finish();
        }

    }

    int i = 1;


    String lastMessageId = "";

    //check if rm is playing music stream
    String musicStreamPath;
    boolean blockUserSend;

    public void checkStreamExist() {
        String url = utils.baseURLMusic + "SXBKJECHBKEJHR54B54TR4BTH";
        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("HVBHJHGUGUKH", currentRoomName);
        } catch (JSONException ignored) {
        }


        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonBody,
                response -> {
                    try {

                        // if false than there is not stram to play
                        if (!response.getString("streamPath").equals("false")) {
                            musicStreamPath = response.getString("streamPath");
                            if (isMuted.equals("false")) {
                                displayMusicStream("playMusic", musicStreamPath);
                            }
                        }

                    } catch (Exception ignored) {

                    }

                }, error -> {
            // TODO: Handle error
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    String userInTop = "none";
    int counter = 0;
    String messageFilter = "false";
    List<String> topUsersList = new ArrayList<>();


    public void checkTopList() {
        String url = utils.baseURLChatroom + "NYTBRVCDSXDGRTHNJUHG54";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("cefecfeefv", "zerczercezc");
        } catch (JSONException ignored) {
        }


        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        userInTop = "none";

                        if (response.has("topUsers")) {
                            JSONArray topUsers = response.getJSONArray("topUsers");
                            topUsersList.clear();

                            for (int i = 0; i < topUsers.length(); i++) {
                                //fill top users
                                topUsersList.add(topUsers.getJSONObject(i).getString("codeparrainage"));
                                if (topUsers.getJSONObject(i).getString("codeparrainage").equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {

                                    if (!userInTop.equals("topWeek")) {
                                        userInTop = "topTen";
                                    }
                                }
                            }

                        }


                        // check if user is a top week
                        if (response.has("topWeek")) {
                            if (response.getString("topWeek") != null && !response.getString("topWeek").equals("null")) {
                                if (response.getJSONObject("topWeek").getString("codeparrainage").equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {

                                    userInTop = "topWeek";
                                }
                            }
                        }


                    } catch (Exception ignored) {

                    }

                }, error -> {
            // TODO: Handle error
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    public void openedGame() {
        showGame.setVisibility(View.GONE);
        sendDemandeToPlay.setVisibility(View.VISIBLE);
        sendDemandeToPlay.setEnabled(true);
    }

    public void closedGame() {
        showGame.setVisibility(View.GONE);
        sendDemandeToPlay.setVisibility(View.GONE);
        sendDemandeToPlay.setEnabled(false);
    }

    public void playedGame() {
        showGame.setVisibility(View.VISIBLE);
        sendDemandeToPlay.setVisibility(View.VISIBLE);
        sendDemandeToPlay.setEnabled(false);
    }


    public void openSendMessage() {
        messageToSend.setBackgroundResource(R.drawable.room_back_corner);
        messageToSend.setText("");
        messageToSend.setHint("أكتب شئ ...");
        messageToSend.setEnabled(true);
        sendMessage.setEnabled(true);
        Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
    }

    public void closeSendMessage() {
        sendMessage.setEnabled(false);
        messageToSend.setEnabled(false);
        layoutReply.setVisibility(View.GONE);
        Glide.with(getApplicationContext())
                .load(R.drawable.sendgray)
                .centerCrop()
                .override(100, 100)
                .apply(requestOptions)
                .into(sendMessage);
        messageToSend.setBackgroundResource(R.drawable.room_back_corner_gray);
        messageToSend.setText("غير متاح حاليا");

    }

    public void displayMusicStream(String action, String urlFlux) {

        if (action.equals("playMusic")) {

            if (player == null) {
                player = new ExoPlayer.Builder(this).build();
            }
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(urlFlux));
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();

        } else if (action.equals("stopMusic")) {

            if (player == null) {
                player = new ExoPlayer.Builder(this).build();
            }
            player.stop();

        }
    }


    String isMuted = "false";





    //----------------------------------------------------------- LISTEN SERVER----------------------------------------------------------

    ArrayList<MessageRoom> list_of_message = new ArrayList<>();

    public void USER_RECIEVE_TXT_MSG(Intent intent) {
        String idMessage = intent.getExtras().getString("idMessage");
        String dateMsg = intent.getExtras().getString("dateMsg");
        String nomMsg = intent.getExtras().getString("nomMsg");
        String textMsg = intent.getExtras().getString("textMsg");
        String idNomMsg = intent.getExtras().getString("idNomMsg");
        String imageUserMsg = intent.getExtras().getString("imageUserMsg");
        String color = intent.getExtras().getString("color");
        String userToReply = intent.getExtras().getString("userToReply");
        String bodyToReply = intent.getExtras().getString("bodyToReply");
        String giftImage = intent.getExtras().getString("giftImage");
        String giftNumber = intent.getExtras().getString("giftNumber");
        String badgeMsg = intent.getExtras().getString("badgeMsg");
        String fromTop = intent.getExtras().getString("fromTop");




        if (messageFilter.equals("true")){
            //filter user to show content of
            if (userConnectedList.stream().anyMatch(rm -> rm.getId().equals(idNomMsg))) {
                DisplayMessageFromService(idMessage, dateMsg, nomMsg, textMsg, idNomMsg, imageUserMsg, color, userToReply, bodyToReply, giftImage, giftNumber, badgeMsg, fromTop);

            }
        }else {
            DisplayMessageFromService(idMessage, dateMsg, nomMsg, textMsg, idNomMsg, imageUserMsg, color, userToReply, bodyToReply, giftImage, giftNumber, badgeMsg, fromTop);
        }

        // this condition will run every 50 messages recieved from service
        counter++;
        if (counter >= 50) {

            counter = 0;

            // block user nmber search if it is visible
            if (recycler_view_online.getVisibility() == View.VISIBLE) {
                recycler_view_online.setVisibility(View.GONE);
            }


            // check if the is the correct hour time and date
            if (!utilsFunction.isTimeAutomatic(getApplicationContext())) {
                // block user activity

                if (!blockUserSend) {
                    blockUserSend = true;
                    blockUserFromApp();
                }
            }

        }

    }

    public void USER_RECIEVE_PUB_NOT_CHER(Intent intent) {
        String date = intent.getExtras().getString("date");
        String idRoom = intent.getExtras().getString("idRoom");
        String msg = intent.getExtras().getString("msg");
        String time = intent.getExtras().getString("time");
        String typeGift = intent.getExtras().getString("typeGift");
        String urlPicGift = intent.getExtras().getString("urlPicGift");
        String multiGift = intent.getExtras().getString("multiGift");
        String badgeC = intent.getExtras().getString("badge");

        DisplayMessageMyRoomGiftNotCherFromService(date, idRoom, msg, time, typeGift, urlPicGift, multiGift, badgeC);
    }

    public void USER_RECIEVE_PUB_CHER(Intent intent) {
        String date = intent.getExtras().getString("date");
        String idRoom = intent.getExtras().getString("idRoom");
        String msg = intent.getExtras().getString("msg");
        String time = intent.getExtras().getString("time");
        String typeGift = intent.getExtras().getString("typeGift");
        String urlPicGift = intent.getExtras().getString("urlPicGift");
        String multiGift = intent.getExtras().getString("multiGift");
        String nameUserSend = intent.getExtras().getString("nameRoom");
        String badgeC = intent.getExtras().getString("badge");

        DisplayMessageMyRoomGiftCherFromService(date, idRoom, msg, time, typeGift, urlPicGift, multiGift, nameUserSend, badgeC);
    }

    // to receive gift from other room
    public void USER_RECIEVE_PUB_CHER_OTHER_ROOM(Intent intent) {
        String date = intent.getExtras().getString("date");
        String idRoom = intent.getExtras().getString("idRoom");
        String msg = intent.getExtras().getString("msg");
        String time = intent.getExtras().getString("time");
        String typeGift = intent.getExtras().getString("typeGift");
        String urlPicGift = intent.getExtras().getString("urlPicGift");
        String multiGift = intent.getExtras().getString("multiGift");
        String nameUserSend = intent.getExtras().getString("nameRoom");
        String badgeC = intent.getExtras().getString("badge");

        DisplayMessageOtherRoomGiftCherFromService(date, idRoom, msg, time, typeGift, urlPicGift, multiGift, nameUserSend, badgeC);
    }

    //get List user search by parrain
    public void RESULT_LIST_USER_PUB(Intent intent) {

        String RESULT_LIST_USER_PUB_STR = intent.getExtras().getString("RESULTLISTUSERPUB");
        String userCodeParrainage = intent.getExtras().getString("userCodeParrainage");
        GetUserByParrainInPubNewUserFromService(RESULT_LIST_USER_PUB_STR, userCodeParrainage);
    }

    public void RESULT_LIST_USER(Intent intent) {
        String users = intent.getExtras().getString("RESULTLISTUSER");
        boolean userExit = false;
        if (intent.hasExtra("USEREXIT")) {
            userExit = true;
        }
        getAllDetailsChatroomFromServiceUserExit(users, userExit);
        

        try {
            monServiceRoomChatting.setUserConnectedListTemp(new JSONObject(users));
        } catch (Exception e) {
        }

    }

    public void RESULT_LIST_USER_TEMP(Intent intent) {
        String list = intent.getExtras().getString("RESULTLISTUSERTEMP");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<UserConnected>>() {
        }.getType();
        List<UserConnected> userConnectedListUser = gson.fromJson(list, type);
        notifListUserTemp(userConnectedListUser);

    }

    public void RESULT_CURRENT_USER(Intent intent) {

        if (intent.getExtras().getString("fromWhere").contains("joinDeclineMicro")) {
            joinDeclineMicro(StringUtils.substring(intent.getExtras().getString("fromWhere"), 16));
        } else {
            switch (intent.getExtras().getString("fromWhere")) {
                case "roomPhotoClickListener":
                    roomPhotoClickListener();
                    break;
                case "sendOpenMessage":
                    sendOpenMessage();
                    break;
                case "openPopupfav":
                    openPopupfav();
                    break;
                case "sendGiftClickListener":
                    sendGiftClickListener();
                    break;
                case "openPopupDeletefav":
                    openPopupDeletefav();
                    break;
                case "blockUserFromApp":
                    blockUserFromApp();
                    break;
                case "sendCloseMessage":
                    sendCloseMessage();
                    break;
                case "savePriceClick":
                    savePriceClick();
                    break;
                case "checkUserInOtherRoom":
                    checkUserInOtherRoom();
                    break;
                case "checkChannelAttributestest":

                    checkChannelAttributestest(true);

                    break;
            }
        }

    }


    public void RESULT_CHANNEL_ATTRIBUTE(Intent intent) {

        monServiceRoomChatting.setMeetingId(intent.getExtras().getString("meet_id"));
        checkChannelAttributesFromService();
    }


    public void RESULT_VOLUME_INDICATOR(Intent intent) {
        String participantId = intent.getExtras().getString("participantId");

        audioVolumeIndicator(participantId, "12");
    }


    public void RESULT_PLAY_MUSIC(Intent intent) {

        // if the rm is muted than don't play music stream
        if (isMuted.equals("true")) {
            if (intent.getExtras().getString("action").equals("stopMusic")) {
                musicStreamPath = "";
            } else {
                musicStreamPath = intent.getExtras().getString("streamPath");
            }
        } else {
            musicStreamPath = intent.getExtras().getString("streamPath");
            displayMusicStream(intent.getExtras().getString("action"), musicStreamPath);
        }
    }

    public void NOTIF_ADMIN_ADD(Intent intent) {
        addAdminRoomToList(intent.getExtras().getString("codeParrainage"));
    }

    public void NOTIF_ADMIN_REMOVE(Intent intent) {
        removeAdminRoomFromList(intent.getExtras().getString("codeParrainage"));
    }


    public void MESSAGE_ENABLED(Intent intent) {
        if (!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {
            openSendMessage();
        }
    }


    public void MESSAGE_DISABLED(Intent intent) {

        if (!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {

            if (utils.getIsSuperAdmin(getApplicationContext()).equals("false")) {
                // check if we have principle code
                if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {

                    if (!utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                        closeSendMessage();
                    }
                } else {
                    closeSendMessage();
                }
            }
        }

    }


    public void USER_CHANGE_STATE_TO_ADMIN(Intent intent) {
        updateMyInfoAdminFromService(intent.getExtras().getString("USERCHANGESTATETOADMIN"));
    }

    public void USER_RECIEVE_MSG_PRV(Intent intent) {
        String nombreMsg = intent.getExtras().getString("nombreMsg");
        getCountPrivateMessageFromService(nombreMsg);
    }

    public void USER_EXIT_ROOM(Intent intent) {
        lastMessageId = "";
        // make sure if the dialog is shown to close it
        if (alertDialogBackPressed != null) {
            if (alertDialogBackPressed.isShowing()) {
                alertDialogBackPressed.dismiss();
            }

        }

        if (alertDialogClickExit != null) {
            if (alertDialogClickExit.isShowing()) {
                alertDialogClickExit.dismiss();
            }
        }
        userGoOutFromRoom();
    }

    public void USER_EXIT_ROOM_TO_ROOM(Intent intent) {
        lastMessageId = "";
        getThemeByUserRoom(roomReferenceId.getText().toString());
    }

    public void TOP_USERS(Intent intent) {
        String customMessage = intent.getStringExtra("custemMessage");

        try {
            JSONObject custemMessage = new JSONObject(customMessage);
            JSONArray topUsersArray = custemMessage.getJSONArray("topUsers");
            topUsersList.clear();
             boolean currentUserFound=false;
            for (int j = 0; j < topUsersArray.length(); j++) {

                topUsersList.add(topUsersArray.getString(j));

                if (topUsersArray.getString(j).equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {
                   currentUserFound=true;
                }
            }
            if (currentUserFound){
                userInTop = "topTen";
            }else {
                userInTop="none";
            }

            if (custemMessage.has("name")) {

                String name = custemMessage.getString("name");
                String image = custemMessage.getString("image");
                String codeparrainage = custemMessage.getString("codeparrainage");
                String codeparrainageSpecial = custemMessage.getString("codeparrainageSpecial");
                String custemBadge = custemMessage.getString("badge");


                if (codeparrainage.equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {

                    userInTop = "topWeek";
                }


                DisplayMessageOtherRoomGiftCherFromService("", codeparrainageSpecial, "", "", "topWeek", image, "", name, custemBadge);

            }


        } catch (Exception e) {
        }


    }

    public void listNotificationFromService(Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    try {
                        monServiceRoomChatting.changeHeadsetOff();
                    } catch (Exception e) {

                    }

                    break;
                case 1:
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    try {
                        monServiceRoomChatting.changeHeadsetOn();
                    } catch (Exception e) {

                    }


                    break;
                default:
                    try {
                        monServiceRoomChatting.changeHeadsetOff();
                    } catch (Exception e) {

                    }
                    break;

            }
        } else {
            // the action is the name of the handler method to call
            try {
                Method m = RoomChattingActivity.class.getDeclaredMethod(intent.getAction(), Intent.class);
                if (Modifier.isPublic(m.getModifiers())
                        && !m.getName().equals("listNotificationFromService")) {
                    m.invoke(this, intent);
                }
            } catch (Exception e) {
            }
        }
    }

    public void DisplayToastForListenerError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    public void notifListUserTemp(List<UserConnected> userConnectedListTemp) {

        userConnectedList = userConnectedListTemp;
        int number = userConnectedListTemp.size();
        numberConnectedUserTV.setText(String.valueOf(number));

    }


    public void deleteMemberByAdminFromService(int removeReason) {

        LiveVar.initListManagersmessageRmList();
        if (removeReason == 0 || removeReason == 1) {
            Toast.makeText(getApplicationContext(), "تم طردك من الغرفة", Toast.LENGTH_LONG).show();
        }
        displayMusicStream("stopMusic", "false");
        beforeFinish();
        Intent intent = new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
        startActivity(intent);
        finish();
    }


    //----------------------------------------------------------- LISTEN SERVER ---------------------------------------------------------
}
