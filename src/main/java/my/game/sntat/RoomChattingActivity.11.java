package my.game.sntat;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    List<UserConnected> userConnectedList;
    RecycleListUserConnected adapterUserConnected;
    private RoomChattingService monServiceRoomChatting;
    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    RequestOptions requestOptions;
    // listes de micro dans la classe //
    CircleImageView micro1, micro2, micro3, micro4, micro5, micro6, micro7, micro8;
    TextView tvMicro1, tvMicro2, tvMicro3, tvMicro4, tvMicro5, tvMicro6, tvMicro7, tvMicro8;
    LinearLayout listMicro5678, listMicro1234;
    RippleBackground contentMicro1, contentMicro2, contentMicro3, contentMicro4, contentMicro5, contentMicro6, contentMicro7, contentMicro8;
    ImageView addMusic, volumeSetting;
    private BroadcastReceiver receiver;
    CustomMessageAdapter arrayAdapter;
    RecyclerView listMessageRV;
    String currentRoomName, thereisChannel;
    LinearLayout layoutOfDiscussion;

    public void registerAllReciever() {
        // Unregistering first lets this method be called again without adding a second
        // registration for the same actions on the local manager. Without it, each broadcast could
        // reach the receiver more than once. The headset registration at the end is not undone by
        // this line.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        // All of these actions go to the same receiver instance, so its handler has to branch on
        // the intent action.
        IntentFilter intentFilterlistEvent = new IntentFilter("RESULT_LIST_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterlistEvent);

        IntentFilter intentFilterlistEventPub = new IntentFilter("RESULT_LIST_USER_PUB");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterlistEventPub);

        IntentFilter intentFilteruserChangeStateToAdmin = new IntentFilter("USER_CHANGE_STATE_TO_ADMIN");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilteruserChangeStateToAdmin);

        IntentFilter intentFilterchannelAttributes = new IntentFilter("RESULT_CHANNEL_ATTRIBUTE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterchannelAttributes);

        IntentFilter intentFiltermsgtxtrecieve = new IntentFilter("USER_RECIEVE_TXT_MSG");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFiltermsgtxtrecieve);

        IntentFilter intentFilterPubNotCher = new IntentFilter("USER_RECIEVE_PUB_NOT_CHER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterPubNotCher);

        IntentFilter intentFilterPubCher = new IntentFilter("USER_RECIEVE_PUB_CHER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterPubCher);

        IntentFilter intentFilterPubCherOtherRoom = new IntentFilter("USER_RECIEVE_PUB_CHER_OTHER_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterPubCherOtherRoom);

        IntentFilter intentFilterPrivateMsg = new IntentFilter("USER_RECIEVE_MSG_PRV");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterPrivateMsg);

        IntentFilter intentFilterOut = new IntentFilter("USER_GO_OUT");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterOut);

        IntentFilter intentFilterexituser = new IntentFilter("USER_EXIT_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterexituser);

        IntentFilter intentFilterexituserroomtoroom = new IntentFilter("USER_EXIT_ROOM_TO_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterexituserroomtoroom);

        IntentFilter intentFilteradminadd = new IntentFilter("NOTIF_ADMIN_ADD");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilteradminadd);

        IntentFilter intentFilteradminremove = new IntentFilter("NOTIF_ADMIN_REMOVE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilteradminremove);

        IntentFilter intentFilterlistEventTemp = new IntentFilter("RESULT_LIST_USER_TEMP");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterlistEventTemp);

        IntentFilter intentNetworkSpeed = new IntentFilter("SPEED_NETWORK");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentNetworkSpeed);

        IntentFilter intentNetworksLost = new IntentFilter("SPEED_NETWORK_LOST");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentNetworksLost);

        IntentFilter intentNetworksAvailable = new IntentFilter("SPEED_NETWORK_AVAILABLE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentNetworksAvailable);

        IntentFilter intentFilterRESULTCURRENTUSER = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterRESULTCURRENTUSER);

        IntentFilter intentFilterMessageEnabled = new IntentFilter("MESSAGE_ENABLED");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterMessageEnabled);

        IntentFilter intentFilterMessageDisabled = new IntentFilter("MESSAGE_DISABLED");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterMessageDisabled);

        IntentFilter intentFilterRESULTPLAYMUSIC = new IntentFilter("RESULT_PLAY_MUSIC");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterRESULTPLAYMUSIC);

        IntentFilter intentFilterRESULTVOLUMEINDECATOR = new IntentFilter("RESULT_VOLUME_INDICATOR");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterRESULTVOLUMEINDECATOR);

        // headset plug is a system broadcast, so it goes through the global receiver
        IntentFilter intentFilterHEADSETPLUG = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(receiver, intentFilterHEADSETPLUG);

        // top receiver
        IntentFilter intentFilterTOPUSERS = new IntentFilter("TOP_USERS");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilterTOPUSERS);

    }

    /**
     * Every entry with a matching id is set to role "c", not just the first. A null list, a null
     * adapter or a null id throws inside the try, so the exception is swallowed and no refresh
     * happens.
     */
    public void removeAdminRoomFromList(String codeParrainage) {
        try {
            for (UserConnected uC : userConnectedList) {
                if (uC.getId().equals(codeParrainage)) {
                    uC.setRole("c");
                }
            }
            adapterUserConnected.notifyDataSetChanged();
        } catch (Exception Ignored) {

        }
    }

    /**
     * This mirrors removeAdminRoomFromList but sets role "b". Failures are swallowed in the same
     * way.
     */
    public void addAdminRoomToList(String codeparrainage) {
        try {
            for (UserConnected uC : userConnectedList) {
                if (uC.getId().equals(codeparrainage)) {
                    uC.setRole("b");
                }
            }
            adapterUserConnected.notifyDataSetChanged();
        } catch (Exception Ignored) {

        }
    }

    // parsing data of audio volume indicator //
    public void audioVolumeIndicator(String id, String volume) {
        // Only reports louder than 10 start or stop ripples. At 10 or below nothing changes, so a
        // running ripple keeps going until a louder report arrives. A non-numeric volume throws
        // NumberFormatException to the caller. One loud report starts the ripple on every seat
        // holding that id and stops it on all the others.
        if (Integer.parseInt(volume) > 10) {
            if (!utils.isMicroClassNull()) {
                String micro1 = utils.getMicroClass().getMicro1();
                String micro2 = utils.getMicroClass().getMicro2();
                String micro3 = utils.getMicroClass().getMicro3();
                String micro4 = utils.getMicroClass().getMicro4();
                String micro5 = utils.getMicroClass().getMicro5();
                String micro6 = utils.getMicroClass().getMicro6();
                String micro7 = utils.getMicroClass().getMicro7();
                String micro8 = utils.getMicroClass().getMicro8();
                if (micro1.equals(id)) {
                    contentMicro1.startRippleAnimation();
                } else {
                    contentMicro1.stopRippleAnimation();
                }
                if (micro2.equals(id)) {
                    contentMicro2.startRippleAnimation();
                } else {
                    contentMicro2.stopRippleAnimation();
                }
                if (micro3.equals(id)) {
                    contentMicro3.startRippleAnimation();
                } else {
                    contentMicro3.stopRippleAnimation();
                }
                if (micro4.equals(id)) {
                    contentMicro4.startRippleAnimation();
                } else {
                    contentMicro4.stopRippleAnimation();
                }
                if (micro5.equals(id)) {
                    contentMicro5.startRippleAnimation();
                } else {
                    contentMicro5.stopRippleAnimation();
                }
                if (micro6.equals(id)) {
                    contentMicro6.startRippleAnimation();
                } else {
                    contentMicro6.stopRippleAnimation();
                }
                if (micro7.equals(id)) {
                    contentMicro7.startRippleAnimation();
                } else {
                    contentMicro7.stopRippleAnimation();
                }
                if (micro8.equals(id)) {
                    contentMicro8.startRippleAnimation();
                } else {
                    contentMicro8.stopRippleAnimation();
                }
            }
        }
    }

    /**
     * Seats are refreshed only when every user field is already loaded. Otherwise the current user
     * is requested, with the name of the refresh method passed along. Any exception is swallowed.
     */
    public void checkChannelAttributesFromService() {
        try {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserNom() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserId() != null) {
               updateMicroFromListenerUpdated();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "updateMicroFromListenerUpdated");
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Fetches the seat layout for currentRoomName and the current user's code. The enterinfirst
     * flag is passed through, and only on first entry can it join the audio channel. If the token
     * or code is missing, it requests the current user instead and passes this method's name.
     */
    public void checkChannelAttributestest(boolean enterinfirst) {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserCodeParrainage() != null) {
            String url_save_session_id = utils.baseURLChatroom + "ZLKZDCKNRKLNVLRKINTVT";
            JSONObject postData = new JSONObject();
            try {
                postData.put("TEKFDJNCKLJR", currentRoomName);
                postData.put("SVHXBZDKJDEF", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException ignored) {

            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_save_session_id, postData, response -> {
                try {
                    // A response without a "success" key carries the seat layout. One with that
                    // key hides both mic rows and the music and volume controls.
                    if (!response.has("success")) {
                        monServiceRoomChatting.setMeetingId(response.getString("meet_id"));

                        // The MicroClass must be stored before initMicroClassRoom runs, because
                        // that method reads every slot through utils.getMicroClass(). Any key
                        // missing from the response throws JSONException, and the whole layout
                        // update for this response is skipped.
                        utils.setMicroClass(new MicroClass(response.getString("micro1"), response.getString("micro2"), response.getString("micro3"), response.getString("micro4"), response.getString("micro5"), response.getString("micro6"), response.getString("micro7"), response.getString("micro8"), response.getString("micro1Nom"), response.getString("micro2Nom"), response.getString("micro3Nom"), response.getString("micro4Nom"), response.getString("micro5Nom"), response.getString("micro6Nom"), response.getString("micro7Nom"), response.getString("micro8Nom"), response.getString("micro1Image"), response.getString("micro2Image"), response.getString("micro3Image"), response.getString("micro4Image"), response.getString("micro5Image"), response.getString("micro6Image"), response.getString("micro7Image"), response.getString("micro8Image")));
                        initMicroClassRoom(enterinfirst);
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                                layoutOfDiscussion.getLayoutParams();
                        // Offer "4" shows only the first row of four seats and pushes the
                        // discussion down by 200 dp. Every other offer shows both rows with 300
                        // dp. At a density of 2.0 that is 400 px and 600 px. The int cast
                        // truncates any fraction.
                        if (response.getString("offer").equals("4")) {
                            listMicro5678.setVisibility(View.GONE);
                            listMicro1234.setVisibility(View.VISIBLE);
                            relativeParams.topMargin = (int) (200 * getResources().getDisplayMetrics().density);
                            layoutOfDiscussion.setLayoutParams(relativeParams);
                        } else {
                            listMicro5678.setVisibility(View.VISIBLE);
                            listMicro1234.setVisibility(View.VISIBLE);
                            relativeParams.topMargin = (int) (300 * getResources().getDisplayMetrics().density);
                            layoutOfDiscussion.setLayoutParams(relativeParams);
                        }
                        addMusic.setVisibility(View.VISIBLE);
                        volumeSetting.setVisibility(View.VISIBLE);
                    } else {
                        listMicro5678.setVisibility(View.GONE);
                        listMicro1234.setVisibility(View.GONE);
                        addMusic.setVisibility(View.GONE);
                        volumeSetting.setVisibility(View.GONE);
                    }

                } catch (JSONException ignored) {

                }
            }, error -> Log.e("VOLLEY post user", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the serialized body, so postData must not change
                    // after this request is created.
                    return utilsFunction.requestHeader(RoomChattingActivity.this.getApplicationContext(), postData.toString());

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "checkChannelAttributestest");
        }
    }

    /**
     * Each of the eight slots reads one value from the shared MicroClass. "_" means an empty seat
     * and the view is left as it was. "a" shows the placeholder drawable. Any other value is a
     * user id, shown with its image and name. Slot views are never cleared here, so a seat that
     * becomes "_" keeps its earlier image and text.
     */
    public void initMicroClassRoom(boolean enterinfirst) {
        // reset the micro number of the current user
        utils.setUserMicroNumber("", getApplicationContext());

        if (!Objects.equals(utils.getMicroClass().getMicro1(), "_") && !Objects.equals(utils.getMicroClass().getMicro1(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro1Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            tvMicro1.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro1Nom()));
            thereisChannel = "true";
            // The slot value is compared with the user's code minus its first four characters. For
            // example, a code of "ABCD1234" matches a slot holding "1234". A code shorter than
            // four characters throws StringIndexOutOfBoundsException, and a null code throws
            // NullPointerException.
            if (utils.getMicroClass().getMicro1().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("1", getApplicationContext());
            }
        } else {
            if (Objects.equals(utils.getMicroClass().getMicro1(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
        }
        // micro 2

        if (!Objects.equals(utils.getMicroClass().getMicro2(), "_") && !Objects.equals(utils.getMicroClass().getMicro2(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro2Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            tvMicro2.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro2Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro2().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("2", getApplicationContext());
            }

        } else {
            if (Objects.equals(utils.getMicroClass().getMicro2(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
        }
        // micro 3
        if (!Objects.equals(utils.getMicroClass().getMicro3(), "_") && !Objects.equals(utils.getMicroClass().getMicro3(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro3Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            tvMicro3.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro3Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro3().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("3", getApplicationContext());
            }

        } else {
            if (Objects.equals(utils.getMicroClass().getMicro3(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
        }

        // micro 4
        if (!Objects.equals(utils.getMicroClass().getMicro4(), "_") && !Objects.equals(utils.getMicroClass().getMicro4(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro4Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            tvMicro4.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro4Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro4().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("4", getApplicationContext());
            }

        } else {
            if (Objects.equals(utils.getMicroClass().getMicro4(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
        }

        // micro 5
        if (!Objects.equals(utils.getMicroClass().getMicro5(), "_") && !Objects.equals(utils.getMicroClass().getMicro5(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro5Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            tvMicro5.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro5Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro5().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("5", getApplicationContext());
            }

        } else {
            if (Objects.equals(utils.getMicroClass().getMicro5(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
        }

        // micro 6
        if (!Objects.equals(utils.getMicroClass().getMicro6(), "_") && !Objects.equals(utils.getMicroClass().getMicro6(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro6Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            tvMicro6.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro6Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro6().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("6", getApplicationContext());
            }
        } else {
            if (Objects.equals(utils.getMicroClass().getMicro6(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
        }

        // micro7
        if (!Objects.equals(utils.getMicroClass().getMicro7(), "_") && !Objects.equals(utils.getMicroClass().getMicro7(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro7Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            tvMicro7.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro7Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro7().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("7", getApplicationContext());
            }
        } else {
            if (Objects.equals(utils.getMicroClass().getMicro7(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
        }

        // micro8
        if (!Objects.equals(utils.getMicroClass().getMicro8(), "_") && !Objects.equals(utils.getMicroClass().getMicro8(), "a")) {
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro8Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            tvMicro8.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro8Nom()));
            thereisChannel = "true";
            if (utils.getMicroClass().getMicro8().equals(utils.getCurrentUser().getUserCodeParrainage().substring(4))) {
                utils.setUserMicroNumber("8", getApplicationContext());
            }
        } else {
            if (Objects.equals(utils.getMicroClass().getMicro8(), "a"))
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
        }

        // Audio is joined only on the first entry and only once a seat holds a user. Nothing in
        // this method sets thereisChannel back, so once it is "true" it stays "true" on later
        // calls.
        if (thereisChannel.equals("true") && enterinfirst) {
            thereisChannel = "true";
            monServiceRoomChatting.joinChannelAud();
        }
    }

    /**
     * Adds a room message once per idMessage and keeps the list at no more than
     * utils.maxMessageInRoom entries by removing the oldest first.
     */
    public void DisplayMessageFromService(String idMessage, String dateMsg, String nomMsg, String textMsg, String idNomMsg, String image, String color, String msgNameOfUserReply, String msgBodyMessageReply, String imgGift, String nbrGift, String badge, String is_chief_top) {
        // A message whose id is already in the list is dropped. The adapter is still refreshed and
        // scrolled, so a duplicate costs a redraw but adds no row. The check scans the whole list
        // for every incoming message.
        if (list_of_message.stream().noneMatch(room -> room.getIdMessage().equals(idMessage))) {
            list_of_message.add(new MessageRoom(idMessage, dateMsg, nomMsg, textMsg, idNomMsg, image, color, msgNameOfUserReply, msgBodyMessageReply, imgGift, nbrGift, badge, is_chief_top));
        }

        arrayAdapter.notifyDataSetChanged();
        listMessageRV.scrollToPosition(list_of_message.size() - 1);
        // This is a loop, not a single check, so the list is trimmed down to the limit even if it
        // is already several messages over. With a limit of 100 and 100 messages stored, a new
        // message makes 101, and index 0 is removed to get back to 100.
        while (list_of_message.size() > utils.maxMessageInRoom) {
            list_of_message.remove(0);
            arrayAdapter.notifyDataSetChanged();
            listMessageRV.scrollToPosition(list_of_message.size() - 1);
        }

    }
}
