package my.game.sntat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.imageview.ShapeableImageView;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.ui.SecretManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen whose views are bound by initViews and whose state is set by initVar, in that order.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    Class<?> intentClass;
    LinearLayout listMicro1234;
    LinearLayout listMicro5678;
    ListView listMessageLV;
    FadingEdgeLayout fading_edge_layout;
    RecyclerView listOfNewUserRV;
    private BroadcastReceiver receiver;
    List<PubGift> videoListPub;
    List<PubGift> pubGiftCherOtherRoomList;
    List<PubGift> pubgiftList;
    Handler handlerCherOR;
    private ArrayList<PubGift> list_of_moyenfaible_gift;
    private ArrayList<PubNewUser> list_of_new_user;
    LinearLayout globalLayoutTopWeek;
    ImageView badgeTopWeekPub;
    ShapeableImageView imageTopWeekPub;
    TextView messagePub4,messagePub4V,roomReference,roomReferenceId,nameTopWeekPub,codeParrainageTopWeekPub;
    TextView messagePub2,messagePub2V,roomReferenceV;
    TextView userCodeParrain,numberConnectedUserTV;
    ImageView goToOtherRoomIV;
    ImageView picGiftCherOR,picGiftCherORV;
    EditText messageToSend;
    ImageView clickOption,sendGift,listMsgFriend,closeReply,volumeSetting;
    LinearLayout addToFav,deleteFromFav;

    ShapeableImageView roomPhoto;
    TextView userName;
    LinearLayout layoutOfDiscussion , layoutReply, LayoutOfVideo;
    RelativeLayout chattingBackLayout , relativeCherOR,relativeCherORV;
    ImageView clickExit,showGame,showTopList, sendMessage, addMusic,sendDemandeToPlay,wifiStateIcon;
    ImageView chattingBackImage;
    LinearLayout globalLayout;
    TextView numberMultiTV,  numberMultiTVV,tvMicro1,tvMicro2,tvMicro3,tvMicro4,tvMicro5,tvMicro6,tvMicro7,tvMicro8,bodyTextToReply,nameUserToReply;

    RippleBackground contentMicro1,contentMicro2,contentMicro3,contentMicro4,contentMicro5,contentMicro6,contentMicro7,contentMicro8;

    androidx.recyclerview.widget.RecyclerView recycler_view_online, listMessageRV, listOfMoyenFaibleGiftRV;
    CircleImageView micro1,micro2,micro3,micro4,micro5,micro6,micro7,micro8;

    RelativeLayout displayConnectedUser;
    AppDatabase db;
    ExoPlayer player;

    RequestOptions requestOptions;
    String roomImage,currentRoomName,currentRoomNameName,CurrentRoomUserId,currentRoomBackground;

    LinearLayout msgroombadgetll;
    ViewGroup viewGroup1;

    private final ServiceConnection serviceConnection;

    /**
     * Set to GMT in initVar before any use.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.ENGLISH);
    AllRoomsDao allRoomsDao;
    AdminRoomDao adminRoomDao;
    private RoomChattingService monServiceRoomChatting;
    /**
     * Reset to empty when the user is blocked.
     */
    String lastMessageId="";


    /**
     * Must run before initVar, which writes into roomPhoto, userCodeParrain and userName.
     */
    public void initViews(){

        wifiStateIcon = findViewById(R.id.wifiStateIcon);

        nameUserToReply = findViewById(R.id.nameUserToReply);
        bodyTextToReply = findViewById(R.id.bodyTextToReply);
        closeReply = findViewById(R.id.closeReply);
        layoutReply = findViewById(R.id.layoutReply);
        tvMicro1 = findViewById(R.id.tvMicro1);
        tvMicro2 = findViewById(R.id.tvMicro2);
        tvMicro3 = findViewById(R.id.tvMicro3);
        tvMicro4 = findViewById(R.id.tvMicro4);
        tvMicro5 = findViewById(R.id.tvMicro5);
        tvMicro6 = findViewById(R.id.tvMicro6);
        tvMicro7 = findViewById(R.id.tvMicro7);
        tvMicro8 = findViewById(R.id.tvMicro8);


        contentMicro1  = findViewById(R.id.contentMicro1);
        contentMicro2  = findViewById(R.id.contentMicro2);
        contentMicro3  = findViewById(R.id.contentMicro3);
        contentMicro4  = findViewById(R.id.contentMicro4);
        contentMicro5  = findViewById(R.id.contentMicro5);
        contentMicro6  = findViewById(R.id.contentMicro6);
        contentMicro7  = findViewById(R.id.contentMicro7);
        contentMicro8  = findViewById(R.id.contentMicro8);

        micro1  = findViewById(R.id.micro1);
        micro2  = findViewById(R.id.micro2);
        micro3  = findViewById(R.id.micro3);
        micro4  = findViewById(R.id.micro4);
        micro5  = findViewById(R.id.micro5);
        micro6  = findViewById(R.id.micro6);
        micro7  = findViewById(R.id.micro7);
        micro8  = findViewById(R.id.micro8);

        numberConnectedUserTV = findViewById(R.id.numberConnectedUserTV);

        displayConnectedUser = findViewById(R.id.displayConnectedUser);

        msgroombadgetll = findViewById(R.id.msgroombadgetll);

        clickExit = findViewById(R.id.clickExit);
        roomPhoto = findViewById(R.id.roomPhoto);
        chattingBackImage = findViewById(R.id.chattingBackImage);
        chattingBackLayout = findViewById(R.id.chattingBackLayout);
        addMusic = findViewById(R.id.addMusic);
        userName = findViewById(R.id.userName);
        userCodeParrain = findViewById(R.id.userCodeParrain);

        messageToSend = findViewById(R.id.messageToSend);
        sendMessage = findViewById(R.id.sendMessage);

        clickOption = findViewById(R.id.clickOption);
        sendGift = findViewById(R.id.sendGift);
        listMsgFriend = findViewById(R.id.listMsgFriend);
        deleteFromFav = findViewById(R.id.deleteFromFav);
        addToFav = findViewById(R.id.addToFav);

        roomReferenceV = findViewById(R.id.roomReferenceV);
        messagePub2V = findViewById(R.id.messagePub2V);
        messagePub4V = findViewById(R.id.messagePub4V);

        numberMultiTVV = findViewById(R.id.numberMultiTVV);
        picGiftCherORV = findViewById(R.id.picGiftCherORV);
        LayoutOfVideo = findViewById(R.id.LayoutOfVideo);
        relativeCherORV = findViewById(R.id.relativeCherORV);

        fading_edge_layout = findViewById(R.id.fading_edge_layout);

        messagePub2 = findViewById(R.id.messagePub2);
        messagePub4 = findViewById(R.id.messagePub4);
        roomReference = findViewById(R.id.roomReference);
        roomReferenceId = findViewById(R.id.roomReferenceId);
        numberMultiTV = findViewById(R.id.numberMultiTV);
        picGiftCherOR = findViewById(R.id.picGiftCherOR);

        goToOtherRoomIV = findViewById(R.id.goToOtherRoomIV);

        globalLayout = findViewById(R.id.globalLayout);

        relativeCherOR = findViewById(R.id.relativeCherOR);
        listOfMoyenFaibleGiftRV = findViewById(R.id.listOfMoyenFaibleGiftRV);

        recycler_view_online = findViewById(R.id.recycler_view_online);
        listOfNewUserRV = findViewById(R.id.listOfNewUserRV);

        listMessageRV = findViewById(R.id.listMessageRV);

        volumeSetting = findViewById(R.id.volumeSetting);

        listMicro1234 = findViewById(R.id.listMicro1234);
        listMicro5678 = findViewById(R.id.listMicro5678);

        layoutOfDiscussion = findViewById(R.id.layoutOfDiscussion);

        showTopList = findViewById(R.id.showTopList);

        badgeTopWeekPub = findViewById(R.id.badgeTopWeekPub);
        nameTopWeekPub = findViewById(R.id.nameTopWeekPub);
        codeParrainageTopWeekPub = findViewById(R.id.codeParrainageTopWeekPub);
        imageTopWeekPub = findViewById(R.id.imageTopWeekPub);

        globalLayoutTopWeek = findViewById(R.id.globalLayoutTopWeek);

        listMessageLV = findViewById(R.id.listMessageLV);

        sendDemandeToPlay = findViewById(R.id.sendDemandeToPlay);
        showGame = findViewById(R.id.showGame);

    }

    public void initVar(){
        try {
            // A failed lookup leaves intentClass null.
            intentClass = Class.forName("android.content.Intent");
        } catch (Exception e) {

        }


        requestOptions = new RequestOptions();

        // bind to the service
        Intent intent = new Intent(this, RoomChattingService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. Binding is asynchronous, so
        // the service is not connected yet when this method returns.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        db = AppDatabase.getInstance(this);
        allRoomsDao = db.allRoomsDao();
        adminRoomDao = db.adminRoomDao();
        // Timestamps from sdf are in GMT whatever the device zone, and Locale.ENGLISH keeps the
        // digits ASCII. A result is always 15 characters: 8 date digits, an underscore and 6 time
        // digits.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The starting intent must carry extras, because getExtras() returns null otherwise and
        // these reads throw. Missing keys just give null strings.
        currentRoomName = getIntent().getExtras().getString("roomName");
        currentRoomNameName = getIntent().getExtras().getString("roomNameName");
        CurrentRoomUserId = getIntent().getExtras().getString("roomUserId");
        roomImage = getIntent().getExtras().getString("roomImage");
        currentRoomBackground = getIntent().getExtras().getString("roomBackground");

        // The application context ties the load to the app rather than to this activity. The image
        // is decoded at 200 by 200 and center-cropped.
        Glide.with(getApplicationContext())
                .load(roomImage)
                .centerCrop()
                .override(200,200)
                .apply(requestOptions)
                .into(roomPhoto);

        userCodeParrain.setText(currentRoomName);
        userName.setText(currentRoomNameName);

        videoListPub = new ArrayList<>();
        pubGiftCherOtherRoomList = new ArrayList<>();

        handlerCherOR = new Handler();

        list_of_moyenfaible_gift = new ArrayList<>();
        list_of_new_user = new ArrayList<>();
        pubgiftList = new ArrayList<>();

        player = new ExoPlayer.Builder(this).build();
        viewGroup1 = findViewById(R.id.content);

    }

    public void blockUserFromApp(){
        // Needs both a referral code and a token. Without them no request is sent, and
        // utils.getCurrentUserNotif is told which method asked.
        if(utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
            String URL = utils.baseURLChatroom+"WDSQX8752DE7ZC8F78R7FFG7";
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("HYBH52GHY47RH", currentRoomName);
                jsonBody.put("EGTGVNTMQDE4R", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // The presence of isBlock alone decides the block, whatever its value. Any
                        // other reply, a parse failure or a network error clears blockUserSend
                        // instead.
                        if(response.has("isBlock")){
                            // Unregistering first stops room broadcasts from reaching this
                            // activity while it is being torn down.
                            if(receiver != null){
                                utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
                            }

                            // Teardown order is: forget the last message, stop the room service,
                            // record the block length, log out of chat, stop music, run
                            // beforeFinish, then open the block screen and finish this one.
                            lastMessageId = "";
                            monServiceRoomChatting.stopService(currentRoomName);
                            // getInt throws when isBlock is not an integer. The catch then clears
                            // blockUserSend, but by then the receiver, the room service and
                            // lastMessageId have already been reset.
                            utils.numberDayBlock = response.getInt("isBlock");

                            signOut();
                            displayMusicStream("stopMusic","false");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                            finish();

                        }else {
                            blockUserSend = false;

                        }

                    } catch (JSONException e) {
                        blockUserSend =false;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    blockUserSend =false;
                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization" , "Bearer "+ utils.getCurrentUser().getUserToken());


                    //get secured code
                    String varCodeSecure = utils.getRealSecret(getApplicationContext());
                    // On a cloned, emulated, rooted or custom-OS result the request still goes
                    // out, but it carries only the Authorization header. The signatures, device id
                    // and Accept header are left off.
                    if(varCodeSecure.contains("Cloned APP") || varCodeSecure.contains("Emulated APP") || varCodeSecure.contains("Rooted APP")  || varCodeSecure.contains("Costum OS!")) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }else {
                        // Both signatures cover the JSON body with every space and newline
                        // removed, including those inside values, so the receiving side must strip
                        // the same way before checking. Volley builds the headers when it sends
                        // the request, so jsonBody must not change after the request is queued.
                        String hashWithTime = SecretManager.get_SHA_512(jsonBody.toString().replaceAll(" ","").replaceAll("\n",""),varCodeSecure);
                        String hashNoTime = SecretManager.get_SHA_512_No_Time(jsonBody.toString().replaceAll(" ","").replaceAll("\n",""),varCodeSecure);
                        params.put("HyyWxcVALJrezp450Po", hashWithTime);
                        params.put("dhjJHFHhfdgbvJKHF", hashNoTime);
                        params.put("GThdy84LojF0I0DkJUI30", MyApplication.getAndroidId());
                        params.put("Accept", "application/json");
                    }

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }else {
            utils.getCurrentUserNotif(getApplicationContext(),"blockUserFromApp");
        }
    }

    public void signOut() {
        // Logs out of CometChat only when chatPrive is anything but "false". Both outcomes of the
        // logout are ignored.
        if(!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }

    /**
     * Cleared whenever blockUserFromApp ends without a block.
     */
    boolean blockUserSend;

    public void sendCloseMessage(){

        // Close and open send the same two body fields and differ only in endpoint. A reply whose
        // success is not "true" shows a toast, and a reply without success is ignored.
        if(utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
            String URL = utils.baseURLChatroom+"SWIY1D47E1Q74QA87R07TSDE";
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("HTNFJKKJDHRH", currentRoomName);
                jsonBody.put("UHJVNDJKSEUR", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!response.getString("success").equals("true")) {
                            Toast.makeText(getApplicationContext(), "إجراء غير متاح", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY***v", error.toString());
                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The signing headers come from utilsFunction.requestHeader over the exact
                    // body string that is sent.
                    Map<String, String> params = utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }else {
            utils.getCurrentUserNotif(getApplicationContext(),"sendCloseMessage");
        }
    }

    /**
     * Same contract as sendCloseMessage, against another endpoint.
     */
    public void sendOpenMessage(){
        if(utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {

            String URL = utils.baseURLChatroom+"OPMNHBGVFCDQMY69TYHAZQ58";
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("HTNFJKKJDHRH", currentRoomName);
                jsonBody.put("UHJVNDJKSEUR", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!response.getString("success").equals("true")) {
                            Toast.makeText(getApplicationContext(), "إجراء غير متاح", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY***v", error.toString());
                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        }else {
            utils.getCurrentUserNotif(getApplicationContext(),"sendOpenMessage");
        }
    }

    /**
     * && binds tighter than ||, so the owner check passes on its own. Otherwise the stored
     * principal code must be non-empty and contain the user's code as a substring. This method
     * assumes a non-null user code, while the request methods check it first.
     */
    public void roomPhotoClickListener(){
        // only the room owner or a principal admin may change the room image
        if(utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || !utils.getPrincipalCode(getApplicationContext()).isEmpty() && utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
            goFromClickOption(UpdateImageRoomActivity.class);
        }
    }
}
