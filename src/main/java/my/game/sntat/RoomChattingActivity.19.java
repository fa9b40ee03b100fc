package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import my.game.sntat.Entity.MessageRm;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat room screen. It renders room messages, sends gifts to members, and drives leaving the room
 * through the bound RoomChattingService.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private RoomChattingService monServiceRoomChatting;
    AlertDialog alertDialogMusicList;
    AlertDialog alertDialogGoFromPub, alertDialogMicroClose, alertDialogMicroOpen,
            alertDialogAdminMicroOpen, alertDialogAdminMicroClose, alertDialogConfirmSignal,
            alertDialogBlockMember, alertDialogBlockMemberTwo, alertDialogSendPassword, alertDialogJoinMicro1,
            alertDialogDeclineMicro1, alertDialogDeleteFav, alertDialogAddFavFree, alertDialogLictMusicThree,
            alertDialogNetwork, alertDialogNetworkIntegrity, alertDialogNetworkRetry;
    AlertDialog alertDialogListMusicOne;

    int i = 1;
    /**
     * Number of room members, used as the number of ids sent by sendGiftToAllMember and passed to
     * the gift adapters.
     */
    long countMemberUser = 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    String lastMessageId = "";
    private final ServiceConnection serviceConnection;

    private BroadcastReceiver receiver;
    Handler handlerMusicPop;

    AlertDialog alertDialogBackPressed;

    CustomMessageAdapter arrayAdapter;
    RecyclerView listMessageRV;
    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    CustemConnectedRecycleAdapter connectedRecycleAdapter;

    String currentRoomName, currentRoomNameName;

    public void sendGiftToAllMember(String numberMultiGift, String msgToSend) {
        // Only the first countMemberUser entries of utils.arrayIdListMemberUser are sent, so that
        // array must hold at least that many ids. A count of zero sends an empty list_member
        // array.
        final int count = (int) countMemberUser;

        String currentName = utils.getCurrentUser().getUserNom();
        // Names over 10 characters are cut to their first 9, followed by "..." and preceded by
        // U+200F, the right-to-left mark. A 12-character name becomes 1 + 9 + 3 = 13 characters.
        if (currentName.length() > 10) currentName = "\u200F" + currentName.substring(0, 9) + "...";

        final JSONObject jsonBody = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (int e = 0; e < count; e++) {
                jsonArray.put(utils.arrayIdListMemberUser[e]);
            }

            jsonBody.put("list_member", jsonArray);
            jsonBody.put("id_cadeaux", utils.getIdSelectedGift());
            jsonBody.put("multi_gift", numberMultiGift);
            jsonBody.put("ELXLV5FRLGKTVG", currentRoomName);
            jsonBody.put("name_room", currentRoomNameName);

            // Locale.ENGLISH keeps the yyyyMMdd_HHmmss stamp in ASCII digits whatever the device
            // locale, giving a fixed 15-character value.
            jsonBody.put("fromDate", sdf.format(new Date()));
            jsonBody.put("fromName", currentName);
            // fromBadge is left out of the body entirely when the badge is null.
            if (utils.getCurrentUser().getBadge() != null)
                jsonBody.put("fromBadge", utils.getCurrentUser().getBadge());
            jsonBody.put("BDJSENFHJFR", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            jsonBody.put("JNFSJNJRNT", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            jsonBody.put("HDBSJEHBFRRGFT", msgToSend);
            jsonBody.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
        } catch (JSONException e) {
        }

        String urlSendMessage = utils.baseURLChatroom + "ZMKCPKFQSPEKVFP25D4548/" + utils.getCurrentUser().getUserId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlSendMessage,
                jsonBody,
                response -> { },
                error -> { }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The signing header is computed from jsonBody.toString(), the same string Volley
                // sends as the body, so jsonBody must not be modified once the request is built.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        int socketTimeout = 7000;
        // A 7000 ms timeout with zero retries means the gift POST is attempted only once, so a
        // slow reply never causes a repeated send from this side.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the exit confirmation instead of finishing the activity directly.
        clickToExit();
    }

    public void clickToExit() {
        final View leaveRoomLayout = LayoutInflater.from(RoomChattingActivity.this).inflate(R.layout.confirm_exit_room, null);

        AlertDialog.Builder alertLeaveRoomBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        alertLeaveRoomBuilder.setView(leaveRoomLayout);

        alertLeaveRoomBuilder.setCancelable(true);

        leaveRoomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelExit = leaveRoomLayout.findViewById(R.id.cancelExit);
        TextView confirmExit = leaveRoomLayout.findViewById(R.id.confirmExit);
        SpinKitView spin_kitExit = leaveRoomLayout.findViewById(R.id.spin_kit);

        alertDialogBackPressed = alertLeaveRoomBuilder.create();
        // A transparent window background lets the custom layout's own shape show. getWindow is
        // non-null once the dialog has been created.
        Objects.requireNonNull(alertDialogBackPressed.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBackPressed.show();

        cancelExit.setOnClickListener(view -> alertDialogBackPressed.dismiss());

        confirmExit.setOnClickListener(v -> {
            lastMessageId = "";

            // The confirm button is disabled before the teardown so a second tap cannot stop and
            // unbind the service twice.
            confirmExit.setEnabled(false);
            spin_kitExit.setVisibility(View.VISIBLE);

            utils.setUserMicroNumber("", getApplicationContext());
            utils.thereIsMusic = false;

            // monServiceRoomChatting is assigned by the service connection, so this needs the
            // binding to be established before confirm is tapped.
            monServiceRoomChatting.stopService(currentRoomName);

            // unbindService throws when the activity is not bound. The exception is swallowed so
            // the stopService below still runs.
            try {
                unbindService(serviceConnection);
            } catch (Exception ignored) {
            }

            // Unbinding does not stop a service that was also started, so it is stopped explicitly
            // as well.
            Intent intent = new Intent(getApplicationContext(), RoomChattingService.class);
            stopService(intent);
        });
    }

    /**
     * Teardown order: clear the shared message list, stop listening for broadcasts, stop music,
     * run beforeFinish, then open the home screen and finish this activity.
     */
    public void userGoOutFromRoom() {
        LiveVar.initListManagersmessageRmList();

        // The receiver is only unregistered if one was registered; unregistering an unknown
        // receiver is not attempted.
        if (receiver != null) utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        displayMusicStream("stopMusic", "false");

        beforeFinish();

        Intent intent = new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the low-price gift tier. If utils holds no cached list, it fetches from the server.
     * Otherwise it fills the list from the cache without a request.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSold, long countMember, EditText countTimesGift, TextView friendNameTV) {
        CustemGiftRecycleAdapter giftFaiblerAdapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalSold, countMember, countTimesGift, friendNameTV, "NO");
        list_of_gift.clear();

        //chargement
        if (utils.getGiftFaible().isEmpty()) {
            String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException ignored) {
            }

            // The body is a fixed one-element array. Its serialized form is also what the header
            // is computed from.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest request = new JsonArrayRequest(
                    Request.Method.POST,
                    url,
                    jsonArray,
                    response -> {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObjectGift = response.getJSONObject(i);
                                list_of_gift.add(
                                        new UserGift(jsonObjectGift.getString("image"),
                                                jsonObjectGift.getString("prix"),
                                                jsonObjectGift.getString("id"),
                                                "false")
                                );
                            }

                            // If any item fails to parse, the loop stops early. Items already
                            // added stay in the list, but the adapter is not notified and the
                            // cache stays empty, so the next call fetches again.
                            giftFaiblerAdapter.notifyDataSetChanged();
                            // An empty response leaves the cache empty too, so every later call
                            // goes back to the server.
                            utils.setGiftFaible(list_of_gift);
                        } catch (JSONException ignored) {
                        }
                    },
                    error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
            // The adapter is attached before the response arrives, so the list shows empty until
            // the request succeeds. On an error it stays empty, because the error callback only
            // logs.
            myGiftFirst.setAdapter(giftFaiblerAdapter);

        } else {
            //chargement instantané
            list_of_gift.addAll(utils.getGiftFaible());
            giftFaiblerAdapter.notifyDataSetChanged();
            myGiftFirst.setAdapter(giftFaiblerAdapter);
        }
    }

    /**
     * Same flow as displayFaibleGifts for the medium tier, using its own endpoint and the
     * getGiftMoyen/setGiftMoyen cache.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSold, long countMember, EditText countTimesGift, TextView friendNameTV) {
        CustemGiftRecycleAdapter giftMoyendapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalSold, countMember, countTimesGift, friendNameTV, "NO");
        list_of_gift.clear();

        //chargement
        if (utils.getGiftMoyen().isEmpty()) {
            String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException ignored) {
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest request = new JsonArrayRequest(
                    Request.Method.POST,
                    url,
                    jsonArray,
                    response -> {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObjectGift = response.getJSONObject(i);
                                list_of_gift.add(
                                        new UserGift(
                                                jsonObjectGift.getString("image"),
                                                jsonObjectGift.getString("prix"),
                                                jsonObjectGift.getString("id"),
                                                "false")
                                );
                            }

                            giftMoyendapter.notifyDataSetChanged();
                            utils.setGiftMoyen(list_of_gift);
                        } catch (JSONException ignored) {
                        }
                    },
                    error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
            myGiftFirst.setAdapter(giftMoyendapter);

        } else {
            //chargement instantané
            list_of_gift.addAll(utils.getGiftMoyen());
            giftMoyendapter.notifyDataSetChanged();
            myGiftFirst.setAdapter(giftMoyendapter);
        }
    }


    /**
     * Same flow as displayFaibleGifts for the expensive tier, using its own endpoint and the
     * getGiftCher/setGiftCher cache.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSold, long countMember, EditText countTimesGift, TextView friendNameTV) {
        CustemGiftRecycleAdapter giftCherAdapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalSold, countMember, countTimesGift, friendNameTV, "NO");
        list_of_gift.clear();

        //chargement
        if (utils.getGiftCher().isEmpty()) {
            String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException ignored) {
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest request = new JsonArrayRequest(
                    Request.Method.POST,
                    url,
                    jsonArray,
                    response -> {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObjectGift = response.getJSONObject(i);
                                list_of_gift.add(
                                        new UserGift(
                                                jsonObjectGift.getString("image"),
                                                jsonObjectGift.getString("prix"),
                                                jsonObjectGift.getString("id"),
                                                "false")
                                );
                            }

                            giftCherAdapter.notifyDataSetChanged();
                            utils.setGiftCher(list_of_gift);
                        } catch (JSONException ignored) {
                        }
                    },
                    error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
            myGiftFirst.setAdapter(giftCherAdapter);

        } else {
            //chargement instantané
            list_of_gift.addAll(utils.getGiftCher());
            giftCherAdapter.notifyDataSetChanged();
            myGiftFirst.setAdapter(giftCherAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the id of the last displayed message. With an empty list, the previously stored
        // id is kept.
        if (!list_of_message.isEmpty()) {
            lastMessageId = list_of_message.get(list_of_message.size() - 1).getIdMessage();
        }
    }


    /**
     * Rebuilds the visible list from the messages LiveVar holds for this room. When an id repeats,
     * only its first occurrence is kept.
     */
    public void DisplayMessageAll() {
        List<MessageRm> messages = LiveVar.getMessageRoomByIdRoom(currentRoomName);
        list_of_message.clear();

        for (MessageRm tmp_message : messages) {
            if (list_of_message.stream().noneMatch(room -> room.getIdMessage().equals(tmp_message.getIdMessage()))) {
                list_of_message.add(new MessageRoom(tmp_message.getIdMessage(), tmp_message.getMsgTime(),
                        tmp_message.getNameSender(), tmp_message.getBody(), tmp_message.getSender(),
                        tmp_message.getUrlSender(), tmp_message.getColor(), tmp_message.getNameUserToReply(),
                        tmp_message.getBodyToReply(), tmp_message.getGiftImage(),
                        tmp_message.getGiftNumber(), tmp_message.getBadgeSender(),
                        tmp_message.getFromTop()));
            }
        }
        arrayAdapter.notifyDataSetChanged();

        // Scroller vers le dernier message
        listMessageRV.scrollToPosition(list_of_message.size() - 1);
    }

    /**
     * Every dialog still showing is dismissed before destruction; a dialog left open on a
     * destroyed activity causes a leaked-window error.
     */
    @Override
    protected void onDestroy() {
        // removeMessages(0) removes only queued messages whose what is 0. Runnables posted to the
        // handler are not affected.
        if (handlerMusicPop != null) handlerMusicPop.removeMessages(0);
        if (connectedRecycleAdapter != null && connectedRecycleAdapter.popwind != null && connectedRecycleAdapter.popwind.isShowing())
            connectedRecycleAdapter.popwind.dismiss();
        // Dialogs owned by the message adapter are closed here as well, since they are shown on
        // this activity's window.
        if (arrayAdapter.alertDialogBlockUser != null && arrayAdapter.alertDialogBlockUser.isShowing())
            arrayAdapter.alertDialogBlockUser.dismiss();
        if (arrayAdapter.alertDialogConfirmBlockTwo != null && arrayAdapter.alertDialogConfirmBlockTwo.isShowing())
            arrayAdapter.alertDialogConfirmBlockTwo.dismiss();

        if (alertDialogMusicList != null && alertDialogMusicList.isShowing())
            alertDialogMusicList.dismiss();
        if (alertDialogListMusicOne != null && alertDialogListMusicOne.isShowing())
            alertDialogListMusicOne.dismiss();

        if (alertDialogGoFromPub != null && alertDialogGoFromPub.isShowing())
            alertDialogGoFromPub.dismiss();
        if (alertDialogMicroClose != null && alertDialogMicroClose.isShowing())
            alertDialogMicroClose.dismiss();
        if (alertDialogMicroOpen != null && alertDialogMicroOpen.isShowing())
            alertDialogMicroOpen.dismiss();
        if (alertDialogAdminMicroClose != null && alertDialogAdminMicroClose.isShowing())
            alertDialogAdminMicroClose.dismiss();
        if (alertDialogAdminMicroOpen != null && alertDialogAdminMicroOpen.isShowing())
            alertDialogAdminMicroOpen.dismiss();
        if (alertDialogConfirmSignal != null && alertDialogConfirmSignal.isShowing())
            alertDialogConfirmSignal.dismiss();
        if (alertDialogBlockMember != null && alertDialogBlockMember.isShowing())
            alertDialogBlockMember.dismiss();
        if (alertDialogBlockMemberTwo != null && alertDialogBlockMemberTwo.isShowing())
            alertDialogBlockMemberTwo.dismiss();
        if (alertDialogSendPassword != null && alertDialogSendPassword.isShowing())
            alertDialogSendPassword.dismiss();
        if (alertDialogJoinMicro1 != null && alertDialogJoinMicro1.isShowing())
            alertDialogJoinMicro1.dismiss();
        if (alertDialogDeclineMicro1 != null && alertDialogDeclineMicro1.isShowing())
            alertDialogDeclineMicro1.dismiss();

        if (alertDialogDeleteFav != null && alertDialogDeleteFav.isShowing())
            alertDialogDeleteFav.dismiss();
        if (alertDialogAddFavFree != null && alertDialogAddFavFree.isShowing())
            alertDialogAddFavFree.dismiss();

        if (alertDialogLictMusicThree != null && alertDialogLictMusicThree.isShowing())
            alertDialogLictMusicThree.dismiss();

        //Connexion internet
        if (alertDialogNetwork != null && alertDialogNetwork.isShowing())
            alertDialogNetwork.dismiss();
        if (alertDialogNetworkIntegrity != null && alertDialogNetworkIntegrity.isShowing())
            alertDialogNetworkIntegrity.dismiss();
        if (alertDialogNetworkRetry != null && alertDialogNetworkRetry.isShowing())
            alertDialogNetworkRetry.dismiss();

        // Glide's in-memory image cache is cleared before the superclass tears down the activity.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

}
