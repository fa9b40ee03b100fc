package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.MessageRm;
import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Room screen; it binds to RoomChattingService, sets this user's admin role for the room and
 * applies the room's message and game restrictions.
 *
 * @noinspection deprecation
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    CustemConnectedRecycleAdapter connectedRecycleAdapter;
    RecycleListUserConnected adapterUserConnected;
    AppDatabase db ;
    RecycleMessageAdapter recycleMessageAdapter;

    TextView userCodeParrain;

    /**
     * CurrentRoomUserId, roleAdmin:
     * CurrentRoomUserId is compared with the current user's getUserCodeParrainage() to detect the
     * room owner. roleAdmin is read only when the owner and principal tests both fail. It must
     * then be non-null, because equals is called on it.
     */
    String CurrentRoomUserId;
    String currentRoomNameName;
    /**
     * This is sent as the room in every request here. If it is still null, the room field is left
     * out of the body, because JSONObject.put with a null value removes the key.
     *
     * Passed to disjoinRoomFromPubCher when leaving, so it must hold the room this instance is
     * showing.
     *
     * Identifies the room this instance shows. It is sent with gifts and used to leave the room
     * when switching.
     *
     * Nom de la salle de chat actuelle
     *
     * Sent as the room key in every seat request.
     */
    String currentRoomName;
    String roomImage;
    String currentRoomBackground;
    List<UserConnected> userConnectedList;
    Runnable runnable;
    List<PubGift> pubgiftList;
    /**
     * Expensive gifts sent in other rooms, as collected by
     * DisplayMessageOtherRoomGiftCherFromService.
     */
    List<PubGift> pubGiftCherOtherRoomList;
    /**
     * Expensive gifts sent in this room, waiting to be played by the runnable on handlerCherOR.
     */
    List<PubGift> videoListPub;

    /**
     * Backing list for recycleMoyenFaibleGiftAdapter. It only grows in this class.
     */
    private ArrayList<PubGift> list_of_moyenfaible_gift;

    private ArrayList<PubNewUser> list_of_new_user;
    /**
     * Instance du service gérant le chat de la salle
     *
     * Every successful response branch calls into this service, so it must be set before any
     * joinDeclineMicro response arrives.
     *
     * Receives the meeting id, and joins or leaves the voice channel once a seat request succeeds.
     *
     * Must be set before updateMicroFromListenerUpdated runs, since getMeetingId() is called on it
     * in every pass.
     */
    private RoomChattingService monServiceRoomChatting;

    TextView numberConnectedUserTV, roomReference, roomReferenceV, messagePub2V, messagePub4V, numberMultiTV, numberMultiTVV, messagePub2, messagePub4, roomReferenceId;
    ShapeableImageView roomPhoto, imageTopWeekPub;
    LinearLayout layoutOfDiscussion;

    EditText messageToSend;
    ImageView goToOtherRoomIV, clickExit, sendMessage, showGame, sendGift, addMusic, showTopList, sendDemandeToPlay, picGiftCherORV, badgeTopWeekPub, picGiftCherOR;

    /**
     * listes de micro dans la classe
     *
     * Images des micros de la salle
     */
    CircleImageView micro1, micro2, micro3, micro4, micro5, micro6, micro7, micro8;
    /**
     * tvMicro1, tvMicro2, tvMicro3, tvMicro4, tvMicro5, tvMicro6, tvMicro7, tvMicro8:
     * Déclaration des widgets textuels pour les noms des micros
     */
    TextView tvMicro1, tvMicro2, tvMicro3, tvMicro4, tvMicro5, tvMicro6, tvMicro7, tvMicro8, userName, nameTopWeekPub, codeParrainageTopWeekPub ;

    RelativeLayout chattingBackLayout, relativeCherOR, relativeCherORV, displayConnectedUser;
    ImageView chattingBackImage, wifiStateIcon;

    LinearLayout globalLayout, globalLayoutTopWeek, LayoutOfVideo, addToFav, deleteFromFav, listMicro1234, listMicro5678;
    ImageView clickOption;
    /**
     * Déclaration des animations de "ripple" pour visualiser l'activité audio
     *
     * contentMicro4, contentMicro5, contentMicro6:
     * Each seat has three views, numbered the same: a ripple container, an avatar and a label.
     */
    RippleBackground contentMicro1, contentMicro2, contentMicro3, contentMicro4, contentMicro5, contentMicro6, contentMicro7, contentMicro8;
    RecyclerView recycler_view_online;
    FadingEdgeLayout fading_edge_layout;

    ImageView listMsgFriend;
    RecyclerView listMessageRV;
    LinearLayout msgroombadgetll;
    ListView listMessageLV;
    List<String> topUsersList = new ArrayList<>();
    int i = 1;
    RecyclerView listOfMoyenFaibleGiftRV;
    RecyclerView listOfNewUserRV;
    ViewGroup viewGroup1;

    RecycleMoyenFaibleGiftAdapter recycleMoyenFaibleGiftAdapter;
    /**
     * Applied last to every micro icon loaded in openMicro.
     *
     * Options pour le chargement d'images via Glide
     *
     * Applied to every seat image load, so all seat avatars share one style.
     *
     * Applied to every Glide load of the slot images after the 200 by 200 resize and centre crop.
     */
    RequestOptions requestOptions;

    /**
     * Sent with every message as "fromTop". It stays "none" unless changed elsewhere.
     */
    String userInTop = "none";
    int counter = 0;



    /**
     * set stream
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the server's "messageFilter" string, with "false" as the default until a response
     * arrives.
     */
    String messageFilter = "false";

    ImageView volumeSetting;
    ImageView closeReply;

    LinearLayout layoutReply;
    TextView bodyTextToReply, nameUserToReply;

    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    RecycleNewUserAdapter recycleNewUserAdapter;
    /**
     * Room DAO for the admins of a room
     */
    AdminRoomDao adminRoomDao;
    /**
     * Number of room members, used as the number of ids sent by sendGiftToAllMember and passed to
     * the gift adapters.
     */
    long countMemberUser = 0;
    Handler newHandler;
    String thisDateGmt;
    /**
     * Locale.ENGLISH keeps the digits independent of the device locale; the pattern gives 15
     * characters: eight date digits, an underscore, six time digits.
     *
     * Set to GMT in initVar before any use.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    AllRoomsDao allRoomsDao;
    Class<?> intentClass;
    CustomMessageAdapter arrayAdapter;

    /**
     * These flags are the strings "true" and "false", so they must be compared with equals, not
     * used as booleans.
     *
     * Kept as the strings "true"/"false" because they are forwarded as string extras.
     *
     * Strings "true"/"false" rather than booleans. Null is reset when the popup opens.
     */
    String isMuted = "false";
    String isMeMuted = "false";
    /**
     * Reset to empty when the user is blocked.
     */
    String lastMessageId = "";

    ArrayList<MusicStore> musicStoreList = new ArrayList<>();

    ExoPlayer player;

    final int delayCherOR = 10000;

    Handler handlerCherOR, handlerMusicPop;
    /**
     * CurrentRoomUserId, roleAdmin:
     * CurrentRoomUserId is compared with the current user's getUserCodeParrainage() to detect the
     * room owner. roleAdmin is read only when the owner and principal tests both fail. It must
     * then be non-null, because equals is called on it.
     */
    String roleAdmin = "";
    String priceGame = "";

    /**
     * check if rm is playing music stream
     */
    String musicStreamPath = "";
    /**
     * Indique si l'utilisateur est dans un canal audio ("true" / "false")
     *
     * Holds the text "true" rather than a boolean. Every successful seat change sets it.
     *
     * Holds the text "true" once a channel has been joined, whether as broadcaster or as audience.
     *
     * Holds the strings "true" or "false", not a boolean. Within one pass the last block that
     * writes it wins.
     */
    String thereisChannel = "false";

    WeakReference<Context> contextWeakReference;
    WeakReference<Handler> handlerWeakReference;
    Context newContext;
    ArrayList<ListFriend> list_of_usercnt = new ArrayList<>();

    /**
     * alertDialogMicroOpen, alertDialogMicroClose:
     * These are fields because the click listeners in the popup methods read them when a button is
     * pressed. Each call to the matching popup method replaces the previous reference.
     *
     * alertDialogAdminMicroOpen, alertDialogAdminMicroClose:
     * Each holds the most recently created popup of its kind, and the click handlers read it at
     * click time.
     */
    AlertDialog alertDialogDeclineMicro1
            , alertDialogAdminMicroClose
            , alertDialogNetwork
            , alertDialogNetworkIntegrity
            , alertDialogNetworkRetry
            , alertDialogConfirmSignal
            , alertDialogListMusicOne
            , alertDialogMusicList
            , alertDialogLictMusicThree
            , alertDialogMicroClose
            , alertDialogAdminMicroOpen
            , alertDialogMicroOpen
            , alertDialogLoad
            , alertDialogSendPassword
            , alertDialogBackPressed
            , alertDialogDeleteFav
            , alertDialogJoinMicro1
            , alertDialogClickExit
            , alertDialogGoFromPub
            , alertDialogBlockMember, alertDialogAddFavFree
            , alertDialogBlockMemberTwo;

    /**
     * Cleared whenever blockUserFromApp ends without a block.
     */
    boolean blockUserSend = false;

    public RoomChattingActivity() {
    }

    /**
     * Only the microphone is requested; the request code used with it is 22.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };
    private static final int PERMISSION_REQ_ID = 22;

    private static final int PICK_AUDIO_REQUEST = 1;

    /**
     * Only index 0 (RECORD_AUDIO) is checked; further entries in REQUESTED_PERMISSIONS would be
     * ignored here.
     */
    private boolean checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this, REQUESTED_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the app is in the background are dropped, not queued for
            // later.
            if (!MyApplication.appInBackground()) {
                listNotificationFromService(intent);
            }
        }
    };

    /**
     * onServiceConnected runs on the main thread, so it can touch views such as clickOption
     * directly.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            RoomChattingService.MonServiceBinder mydata = (RoomChattingService.MonServiceBinder) binder;
            monServiceRoomChatting = mydata.getService();

            // Without the "thisDateGmt" extra this is a fresh entry: set the voice token, assign
            // roles, start the service and join the socket. With it, only the stored messages are
            // shown again.
            if (!getIntent().hasExtra("thisDateGmt")) {

                    monServiceRoomChatting.setTokenVoice(utils.getTokenMicro(getApplicationContext()));
                    // Room admins get the "second" role; everyone else in this room loses it
                    for (RoomData r : utils.setAllRoom) {
                        if (r.getId().equals(currentRoomName)) {
                            if (r.getIsAdmin().equals("true")) {
                                utils.setRoleAdmin("second");
                                roleAdmin = "second";
                                clickOption.setVisibility(View.VISIBLE);
                                // Insert only when LiveVar has no admin-room entry for this user,
                                // so repeated connections do not add duplicates.
                                if (LiveVar.getAdminRoomByUserId(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage()) == null) {
                                    // The same id is released on both success and error, so the
                                    // tracked task never outlives the insert.
                                    long disposeId = DisposableTaskInfo.getNewId();
                                    // The database insert runs on the live-data pool thread; only
                                    // the callbacks come back to the main thread.
                                    Disposable disposable=adminRoomDao.add(new AdminRoom(currentRoomName, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage()))
                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(()->{
                                                        LiveVar. diposeTask(disposeId);
                                                    },
                                                    throwable -> {
                                                        LiveVar.diposeTask(disposeId);
                                                    });
                                    // Registered after subscribe; because results are delivered
                                    // through the main-thread scheduler and this runs on the main
                                    // thread, diposeTask cannot run before this registration.
                                    LiveVar.addDisposableTaskInfo(disposable,disposeId);
                                }

                            } else {
                                utils.setRoleAdmin("");
                                roleAdmin = "";
                                clickOption.setVisibility(View.GONE);
                            }
                        }
                    }


                    // Runs after the room loop, so a listed principal code overrides "second" with
                    // "first".
                    if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {
                        if (utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            utils.setRoleAdmin("first");
                            roleAdmin = "first";
                            clickOption.setVisibility(View.VISIBLE);
                        }

                    }


                // Room owner check also runs after the loop and wins over "second"; the null check
                // guards equals, but CurrentRoomUserId must be non-null for the next condition.
                if (utils.getCurrentUser().getUserCodeParrainage() != null) {
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId)) {
                        utils.setRoleAdmin("first");
                        roleAdmin = "first";
                        clickOption.setVisibility(View.VISIBLE);
                    }
                    // Restrictions apply only to members who are neither the room owner nor a
                    // super admin; when principal codes exist, listed members are exempt too.
                    if (!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()) && utils.getIsSuperAdmin(getApplicationContext()).equals("false")) {
                        if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {
                            if (!utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                if (utils.getRoomMessage().equals("false"))
                                    closeSendMessage();
                                // Game state maps "closed" and "played" to their handlers; any
                                // other value, including an unknown one, opens the game.
                                if (utils.getGameInRoomState().equals("closed")) {
                                    closedGame();
                                } else if (utils.getGameInRoomState().equals("played")) {
                                    playedGame();
                                } else {
                                    openedGame();
                                }
                            }
                        } else {
                            if (utils.getRoomMessage().equals("false"))
                                closeSendMessage();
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


                // Started only after roleAdmin and the message and game restrictions have been
                // applied.
                monServiceRoomChatting.demarrageService(currentRoomName);


                checkChannelAttributestest(true);

                // The socket is joined only for a real token; null, empty and the literal "empty"
                // are all skipped.
                if (utils.getTokenRoom(getApplicationContext()) != null && !utils.getTokenRoom(getApplicationContext()).equals("") && !utils.getTokenRoom(getApplicationContext()).equals("empty")) {
                    monServiceRoomChatting.joinWebSocket(utils.getTokenRoom(getApplicationContext()));

                }


            } else {
                DisplayMessageAll();
                checkChannelAttributestest(false);

            }
            // Runs on both paths, so room details are requested on every connection.
            monServiceRoomChatting.getAllDetailsChatroom(currentRoomName);
        }



        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service reference becomes null here; any later use must check for null.
            monServiceRoomChatting = null;

        }
    };

    /*
     * This is the chat room screen. It is its own SurfaceTextureListener and
     * OnVideoSizeChangedListener for the muted gift videos played in TextureViews inside
     * fading_edge_layout.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_room);
        initViews();
        initVar();

        contextWeakReference = new WeakReference<>(getApplicationContext());
        // handlerCherOR must already be set by initVar at this point. If it is null, newHandler is
        // null and the first postDelayed below throws. From here on the code posts through
        // newHandler and loads images with newContext, so later code depends on these two fields
        // rather than on the weak references.
        handlerWeakReference = new WeakReference<>(handlerCherOR);
        newContext = contextWeakReference.get();
        newHandler = handlerWeakReference.get();


        // This hides the reply strip and empties the name and text that a long-press on a message
        // fills in.
        closeReply.setOnClickListener(view -> {
            layoutReply.setVisibility(View.GONE);
            nameUserToReply.setText("");
            bodyTextToReply.setText("");
        });

        //-------------------------------------MicroListener-------------------------------------------------------------
        micro1.setOnClickListener(view -> {
            // Each seat first checks connectivity, then the six user fields a seat request needs.
            // If any field is null, getCurrentUserNotif is called with a tag naming the action and
            // seat instead of joining. The seat number goes to joinDeclineMicro as a string from
            // "1" to "8", and the tag suffix uses the same number.
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro1");
                } else {
                    joinDeclineMicro("1");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro2.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro2");
                } else {
                    joinDeclineMicro("2");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro3.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null ||utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro3");
                } else {
                    joinDeclineMicro("3");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });

        // This seat checks the same six fields as the others, only in a different order.
        micro4.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserImage()== null || utils.getCurrentUser().getUserNom() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro4");
                } else {
                    joinDeclineMicro("4");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro5.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro5");
                } else {
                    joinDeclineMicro("5");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro6.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro6");
                } else {
                    joinDeclineMicro("6");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro7.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro7");
                } else {
                    joinDeclineMicro("7");
                }
            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        micro8.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(RoomChattingActivity.this)) {
                if ((utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserImage()== null ||
                        utils.getCurrentUser().getUserNom() == null || utils.getCurrentUser().getUserCodeParrainage() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null)) {
                    utils.getCurrentUserNotif(getApplicationContext(), "joinDeclineMicro8");
                } else {
                    joinDeclineMicro("8");
                }

            } else {
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
        // Music is offered to the room owner (user code equal to CurrentRoomUserId), to a "second"
        // admin, or to a user whose code getPrincipalCode contains. Everyone else gets a long
        // toast. roleAdmin must be non-null, since equals is called on it.
        addMusic.setOnClickListener(view -> {
            if ((utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage().equals(CurrentRoomUserId)) ||
                    (roleAdmin.equals("second")) || (utils.getPrincipalCode(getApplicationContext())
                    .contains(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage()))) {
                displayPopupListMusic();
            }else {
                Toast.makeText(getApplicationContext(), "خاصية غير متاحة", Toast.LENGTH_LONG).show();
            }
        });

        clickExit.setOnClickListener(view -> clickToExit());

         GetUserData();

         checkUserInOtherRoom();

        // Sending a message needs only the code, image and name, fewer fields than the seat and
        // gift checks.
        sendMessage.setOnClickListener(view -> {
            if ((utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getUserImage()== null ||
                    utils.getCurrentUser().getUserNom() == null)) {
                utils.getCurrentUserNotif(getApplicationContext(), "sendMessageClickListener");
            } else {
                sendMessageClickListener();
            }
        });

        clickOption.setOnClickListener(view -> {
            getPriceClick();
            clickToOption();
        });

        // A gift additionally needs the token, id and both balance fields, seven fields in all.
        sendGift.setOnClickListener(view -> {
            if ((utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getUserImage() == null ||
                    utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null ||
                    utils.getCurrentUser().getUserMontant() == null || utils.getCurrentUser().getUserMontantPoint() == null ||
                    utils.getCurrentUser().getUserNom() == null)) {
                utils.getCurrentUserNotif(getApplicationContext(), "sendGiftClickListener");
            } else {
                sendGiftClickListener();
            }
        });

        // Music is stopped and this screen finishes before the friend chat list opens. The room
        // extras from this screen's own intent are forwarded along with the timestamp and mute
        // flags. getIntent().getExtras() must be non-null here.
        listMsgFriend.setOnClickListener(view -> {
            displayMusicStream("stopMusic", "false");
            beforeFinish();
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            intent.putExtra("thisDateGmt", thisDateGmt);
            intent.putExtra("isMuted", isMuted);
            intent.putExtra("isMeMuted", isMeMuted);
            intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
            intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
            intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
            intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
            intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
            startActivity(intent);
            finish();
        });

        addToFav.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserCodeParrainage() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "openPopupfav");
            } else {
                openPopupfav();
            }
        });
        deleteFromFav.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserCodeParrainage() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "openPopupDeletefav");
            } else {
                openPopupDeletefav();
            }
        });

        // This ticker drains two queues and takes at most one item from each per run:
        // pubGiftCherOtherRoomList feeds the banner and videoListPub feeds the video strip. Both
        // lists are read without a null check, so they must exist before the first run. With three
        // banners queued, each shows for about ten seconds and the banner hides on the fourth run.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!pubGiftCherOtherRoomList.isEmpty()) {

                    if (pubGiftCherOtherRoomList.get(0).getTypeGift().equals("topWeek")) {
                        roomReference.setText(currentRoomNameName);
                        nameTopWeekPub.setText(pubGiftCherOtherRoomList.get(0).getIdPubGift());
                        codeParrainageTopWeekPub.setText(pubGiftCherOtherRoomList.get(0).getId_room());

                        // These loads use newContext, the application context, so Glide ties them
                        // to the application's lifetime rather than this activity's.
                        Glide.with(newContext).load(pubGiftCherOtherRoomList.get(0).getUrlPicGift()).fitCenter().override(100,
                                100).apply(requestOptions).into(imageTopWeekPub);

                        Glide.with(newContext).load(pubGiftCherOtherRoomList.get(0).getBadge()).fitCenter().override(100,
                                100).apply(requestOptions).into(badgeTopWeekPub);

                        globalLayout.setVisibility(View.GONE);
                        globalLayoutTopWeek.setVisibility(View.VISIBLE);
                        // The banner is disabled for top-week items so a tap does not open the
                        // go-to-room dialog. roomReferenceId is not updated in this branch and
                        // still holds the previous banner's room.
                        relativeCherOR.setEnabled(false);
                    } else {
                        messagePub2.setText(pubGiftCherOtherRoomList.get(0).getMessage());
                        messagePub4.setText(pubGiftCherOtherRoomList.get(0).getTime());
                        roomReference.setText(pubGiftCherOtherRoomList.get(0).getIdPubGift());
                        roomReferenceId.setText(pubGiftCherOtherRoomList.get(0).getId_room());
                        numberMultiTV.setText(String.valueOf(pubGiftCherOtherRoomList.get(0).getMultiGift()));

                        // Only the codes vid49 to vid56 set an image; any other code leaves the
                        // previous banner's picture in place. A null code throws here, since this
                        // branch has no try block.
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid49")) {
                            Glide.with(newContext).load(R.drawable.carpurple).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid50")) {
                            Glide.with(newContext).load(R.drawable.dreamgirls).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid51")) {
                            Glide.with(newContext).load(R.drawable.cuteboo).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid52")) {
                            Glide.with(newContext).load(R.drawable.cindrillon).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid53")) {
                            Glide.with(newContext).load(R.drawable.aladin).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid54")) {
                            Glide.with(newContext).load(R.drawable.lionbrown).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid55")) {
                            Glide.with(newContext).load(R.drawable.bluefishe).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        if (pubGiftCherOtherRoomList.get(0).getUrlPicGift().equals("vid56")) {
                            Glide.with(newContext).load(R.drawable.snake).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherOR);
                        }
                        globalLayout.setVisibility(View.VISIBLE);
                        globalLayoutTopWeek.setVisibility(View.GONE);
                        // The banner is re-enabled here because both the top-week branch and the
                        // click handler disable it.
                        relativeCherOR.setEnabled(true);

                    }
                    relativeCherOR.setVisibility(View.VISIBLE);
                    relativeCherOR.scheduleLayoutAnimation();
                    // The item is removed only after display, so the list acts as a first-in,
                    // first-out queue.
                    pubGiftCherOtherRoomList.remove(0);
                } else {
                    relativeCherOR.setVisibility(View.GONE);
                }
                if (!videoListPub.isEmpty()) {
                    // The last gift's player is released before the next one replaces it.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    messagePub2V.setText(videoListPub.get(0).getMessage());
                    messagePub4V.setText(videoListPub.get(0).getTime());
                    roomReferenceV.setText(videoListPub.get(0).getIdPubGift());
                    numberMultiTVV.setText(String.valueOf(videoListPub.get(0).getMultiGift()));

                    if (videoListPub.get(0).getUrlPicGift().equals("vid49")) {
                        try {
                            Glide.with(newContext).load(R.drawable.carpurple).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            // Clearing the strip first drops the previous gift's TextureView, so
                            // only one video view is attached at a time. The strip is made visible
                            // before setDataSource runs, so if that call throws, the strip stays
                            // visible but empty.
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();

                            // A new player is created per video and muted with zero volume on both
                            // channels. The field then refers only to the newest player, which is
                            // the one the empty-queue branch releases. The source is the gift code
                            // plus .mp4 in the app cache directory: vid49 reads
                            // cacheDir/vid49.mp4.
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            // Opacity varies per gift: 0.6 here and for vid52, vid54 and vid56,
                            // and 0.7 for vid50, vid51, vid53 and vid55.
                            textureView.setAlpha((float) 0.6);
                            // The activity is the surface listener, so its SurfaceTextureListener
                            // callbacks receive the surface of this new view.
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid49.mp4"));
                            // start() runs only once asynchronous preparation has finished.
                            // Visibility is set again after playback begins.
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();
                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();
                        } catch (Exception ignored) {
                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid50")) {
                        try {
                            Glide.with(newContext).load(R.drawable.dreamgirls).fitCenter().
                                    override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.7);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            // Only the vid50 view gets explicit layout params (full parent width,
                            // height wrapping its content). The other gifts use the container's
                            // defaults.
                            textureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));

                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid50.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();
                                if (player.isPlaying()) {
                                fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();
                        } catch (Exception ignored) {

                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid51")) {
                        try {
                            Glide.with(newContext).load(R.drawable.cuteboo).fitCenter()
                                    .override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.7);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid51.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                            player.start();
                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();

                        } catch (Exception ignored) {

                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid52")) {
                        try {
                            Glide.with(newContext).load(R.drawable.cindrillon).fitCenter()
                                    .override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.6);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid52.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();
                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();

                        } catch (Exception ignored) {

                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid53")) {
                        try {
                            Glide.with(newContext).load(R.drawable.aladin).fitCenter()
                                    .override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();


                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.7);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid53.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();
                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();
                        } catch (Exception ignored) {

                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid54")) {
                        try {
                            Glide.with(newContext).load(R.drawable.lionbrown).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.6);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid54.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();
                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();

                        } catch (Exception ignored) {

                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid55")) {
                        try {
                            Glide.with(newContext).load(R.drawable.bluefishe).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();


                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.7);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid55.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();

                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });

                            // start video
                            mediaPlayer.prepareAsync();
                        } catch (Exception ignored) {
                        }
                    }

                    if (videoListPub.get(0).getUrlPicGift().equals("vid56")) {
                        try {
                            Glide.with(newContext).load(R.drawable.snake).fitCenter().override(100, 100)
                                    .apply(requestOptions).into(picGiftCherORV);
                            fading_edge_layout.removeAllViews();
                            fading_edge_layout.setVisibility(View.VISIBLE);
                            LayoutOfVideo.setVisibility(View.VISIBLE);
                            relativeCherORV.scheduleLayoutAnimation();


                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            TextureView textureView = new TextureView(getApplicationContext());
                            textureView.setAlpha((float) 0.6);
                            textureView.setSurfaceTextureListener(RoomChattingActivity.this);
                            fading_edge_layout.addView(textureView);

                            // video from the cache dir
                            mediaPlayer.setDataSource(RoomChattingActivity.this, Uri.parse(getApplicationContext().getCacheDir() + "/vid56.mp4"));
                            mediaPlayer.setOnPreparedListener(player -> {
                                player.start();

                                if (player.isPlaying()) {
                                    fading_edge_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            // start video
                            mediaPlayer.prepareAsync();
                        } catch (Exception ignored) {

                        }
                    }
                    // The item is removed even when playback setup threw, because each try block
                    // catches inside its own branch. A failed video is dropped instead of retried.
                    videoListPub.remove(0);
                } else {
                    // The player is released only if one was ever created. The strip is emptied
                    // and hidden whenever the video queue is empty.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    fading_edge_layout.removeAllViews();
                    fading_edge_layout.setVisibility(View.GONE);
                    LayoutOfVideo.setVisibility(View.GONE);
                }
                // The runnable reschedules itself on every run, even when both queues are empty.
                // It keeps ticking every 10 s until something removes it from the handler. The
                // same handler and runnable are also handed to CustomMessageAdapter.
                newHandler.postDelayed(this, 10000);
            }
        };
        // The first run comes 10 s after onCreate, so anything queued before then waits for it.
        newHandler.postDelayed(runnable, 10000);

        relativeCherOR.setOnClickListener(view -> {
            // Only banners for another room open the dialog. The banner is disabled while the
            // dialog is open so repeated taps do not stack dialogs, and either button re-enables
            // it.
            if (!currentRoomName.equals(roomReferenceId.getText().toString())) {
                relativeCherOR.setEnabled(false);

                Context mContext = RoomChattingActivity.this;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.popup_go_from_pub, null);

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setView(alertLayout);
                // The dialog is not cancelable, so a back press or outside tap cannot close it
                // without re-enabling the banner.
                alert.setCancelable(false);
                alertLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView goToRoom = alertLayout.findViewById(R.id.goToRoom);
                TextView dontGoToRoom = alertLayout.findViewById(R.id.dontGoToRoom);

                AlertDialog dialog = alert.create();
                alertDialogGoFromPub = dialog;
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                dontGoToRoom.setOnClickListener(v -> {
                    relativeCherOR.setEnabled(true);
                    alertDialogGoFromPub.dismiss();
                });
                goToRoom.setOnClickListener(v -> {
                    relativeCherOR.setEnabled(true);
                    alertDialogGoFromPub.dismiss();

                    Context mContext1 = RoomChattingActivity.this;
                    LayoutInflater inflater1 = (LayoutInflater) mContext1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertLayoutLoad = inflater1.inflate(R.layout.display_load, null);

                    AlertDialog.Builder alertLoad = new AlertDialog.Builder(mContext1);
                    alertLoad.setView(alertLayoutLoad);
                    alertLoad.setCancelable(false);
                    alertLayoutLoad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    AlertDialog dialogLoad = alertLoad.create();
                    // The loading dialog is kept in a field so it can be reached after this
                    // listener returns. It is also non-cancelable, so it stays up until code
                    // elsewhere dismisses it.
                    alertDialogLoad = dialogLoad;
                    alertDialogLoad.setCancelable(false);
                    Objects.requireNonNull(alertDialogLoad.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogLoad.show();
                    // Stopping the service comes last, after the loading dialog is already on
                    // screen.
                    monServiceRoomChatting.stopServiceWithoutNotif();

                });
            }

        });


        //initier le recyclerView
        listOfMoyenFaibleGiftRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // With no view cache, every gift row that scrolls in goes through the adapter's bind
        // again.
        listOfMoyenFaibleGiftRV.setItemViewCacheSize(0);
        recycleMoyenFaibleGiftAdapter = new RecycleMoyenFaibleGiftAdapter(getApplicationContext(), this,
                R.layout.custem_new_moyenfaible_gift, list_of_moyenfaible_gift);
        listOfMoyenFaibleGiftRV.setAdapter(recycleMoyenFaibleGiftAdapter);

        roomPhoto.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserCodeParrainage() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "roomPhotoClickListener");
            } else {
                roomPhotoClickListener();
            }
        });

        // The list is created only when nothing set it earlier. The same instance goes to this
        // adapter and to CustomMessageAdapter, so replacing the list object later would leave them
        // holding the old one.
        if (userConnectedList == null) {
            userConnectedList = new ArrayList<>();
        }
        // currentRoomName and CurrentRoomUserId are passed by value here, so they must be set
        // before this point.
        adapterUserConnected = new RecycleListUserConnected(RoomChattingActivity.this, userConnectedList,
                currentRoomName, CurrentRoomUserId, RoomChattingActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(RoomChattingActivity.this, RecyclerView.HORIZONTAL, false);
        recycler_view_online.setLayoutManager(llm);
        recycler_view_online.setAdapter(adapterUserConnected);
        recycler_view_online.setItemViewCacheSize(30);
        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycler_view_online.setRecycledViewPool(recycledViewPool);
        // View type 0 is RecyclerView's default, and only rows of that type get the 30-view pool
        // limit.
        recycledViewPool.setMaxRecycledViews(0, 30);

        displayConnectedUser.setOnClickListener(view -> {
            if (recycler_view_online.getVisibility() == View.VISIBLE) {
                recycler_view_online.setVisibility(View.GONE);
            } else {
                if (userConnectedList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                } else {
                    recycler_view_online.setVisibility(View.VISIBLE);
                }
            }
        });



        listOfNewUserRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        listOfNewUserRV.setItemViewCacheSize(0);
        recycleNewUserAdapter = new RecycleNewUserAdapter(getApplicationContext(), this,
                R.layout.custem_new_user_pub, list_of_new_user);
        listOfNewUserRV.setAdapter(recycleNewUserAdapter);


        // RECORD_AUDIO is requested with code 22 only when the check reports it missing. onCreate
        // continues without waiting for the answer.
        if (!checkSelfPermission()) {
            // Request the microphone permission
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, 22);
        }



        // On a fresh entry, the current time is stamped in GMT as yyyyMMdd_HHmmss, a 15-character
        // string with an underscore after the eighth character. An entry that carries the extra
        // keeps the earlier stamp, so going out to the friend chat list and coming back through it
        // does not reset it. This block must stay ahead of the CustomMessageAdapter construction,
        // which reads thisDateGmt.
        if (!getIntent().hasExtra("thisDateGmt")) {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            thisDateGmt = sdf.format(new Date());
        } else {
            thisDateGmt = getIntent().getExtras().getString("thisDateGmt");
        }
        // The mute flags travel as the strings "true" and "false" and default to "false" when
        // absent.
        if (getIntent().hasExtra("isMuted")) {
            isMuted = getIntent().getExtras().getString("isMuted");
        } else {
            isMuted = "false";
        }
        if (getIntent().hasExtra("isMeMuted")) {
            isMeMuted = getIntent().getExtras().getString("isMeMuted");
        } else {
            isMeMuted = "false";
        }

        //mettre ListMessage dans la listView
        arrayAdapter = new CustomMessageAdapter(getApplicationContext(), this, R.layout.message_adapter, list_of_message,
                currentRoomName, thisDateGmt, currentRoomNameName, CurrentRoomUserId, roomImage,
                currentRoomBackground, list_of_moyenfaible_gift,videoListPub,fading_edge_layout,
                handlerCherOR,runnable,userConnectedList);
        listMessageLV.setAdapter(arrayAdapter);


        // On vide la liste avant d'ajouter d'autres éléments à la liste
        list_of_message.clear();
        arrayAdapter.notifyDataSetChanged();


        // The room owner can always start a reply; other users can only when
        // utils.getRoomMessage() returns "true". The lambda's i is the row position and hides the
        // field i inside this block.
        listMessageLV.setOnItemLongClickListener((adapterView, view, i, l) -> {
            if (!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                if(utils.getRoomMessage().equals("true")) {
                    TextView messageText = view.findViewById(R.id.messageFriendTV);
                    TextView nameText = view.findViewById(R.id.nameFriendTV);
                    nameUserToReply.setText(nameText.getText().toString());
                    // StringUtils.substring clamps the end to the text length. A 100-character
                    // message previews its first 60 characters, and a 20-character one is kept
                    // whole.
                    bodyTextToReply.setText(StringUtils.substring(messageText.getText().toString(),0,60));
                    layoutReply.setVisibility(View.VISIBLE);
                }
            }else {
                TextView messageText = view.findViewById(R.id.messageFriendTV);
                TextView nameText = view.findViewById(R.id.nameFriendTV);
                nameUserToReply.setText(nameText.getText().toString());
                bodyTextToReply.setText(StringUtils.substring(messageText.getText().toString(),0,60));
                layoutReply.setVisibility(View.VISIBLE);
            }
            return true;
        });

        volumeSetting.setOnClickListener(view -> {
            // location of the clicked view on screen
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The button's screen coordinates are passed so the popup is placed relative to it.
            addPopupActionMicro(location[0], location[1]);
        });

        showTopList.setOnClickListener(view -> {
            goFromClickOption(ListTopUsersActivity.class);
        });


        // Registration happens last, after every adapter and list above has been created.
        registerAllReciever();
    }

    /*
     * Chat room screen. It listens to its own TextureView surface and to video size changes of a
     * MediaPlayer.
     */

    /**
     * Builds a 70%-opaque TextureView that reports surface events to this activity.
     */
    private TextureView getTextureView() {
        TextureView item = new TextureView(getApplicationContext());
        item.setAlpha(0.7F);
        item.setSurfaceTextureListener(this);
        item.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Shows the playlist dialog and wires its controls. The list is loaded from the server only
     * after the dialog is visible.
     */
    public void displayPopupListMusic() {
        View liste = LayoutInflater.from(RoomChattingActivity.this).inflate(R.layout.activity_list_music, null, false);
        AlertDialog.Builder alertDialogBuilderListMusicOne = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilderListMusicOne.setView(liste);
        alertDialogBuilderListMusicOne.setCancelable(true);
        liste.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView lv = liste.findViewById(R.id.listViewMusic);
        ImageView uploadMusic = liste.findViewById(R.id.uploadSong);
        ImageView playMusic = liste.findViewById(R.id.playMusicList);
        ImageView stopMusic = liste.findViewById(R.id.stopMusicList);
        Button pauseMusic = liste.findViewById(R.id.pauseMusicList);

        alertDialogListMusicOne = alertDialogBuilderListMusicOne.create();
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialogListMusicOne.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (alertDialogListMusicOne != null) {
            if (alertDialogListMusicOne.isShowing()) {
                alertDialogListMusicOne.dismiss();
            }
        }
        alertDialogListMusicOne.show();
        CustemMusicListAdapter adapter = new CustemMusicListAdapter(
                getApplicationContext(), alertDialogListMusicOne, RoomChattingActivity.this, R.layout.custem_list_music_adapter, musicStoreList, currentRoomName);
        // The adapter was handed this same list, so clearing it empties the dialog until
        // getListMusic refills the list and calls notifyDataSetChanged on this adapter.
        musicStoreList.clear();
        adapter.notifyDataSetChanged();
        //attach the adapter to a ListView
        lv.setAdapter(adapter);
        uploadMusic.setOnClickListener((view) -> {
            // Disabled at once so a double tap cannot open a second picker. The chosen file comes
            // back through onActivityResult with request code 1, so that handler must check the
            // same code.
            uploadMusic.setEnabled(false);
            alertDialogListMusicOne.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        });

        playMusic.setOnClickListener((view) -> {
            // Disabled so repeated taps send only one play request. The dialog is dismissed when
            // the server answers or fails.
            playMusic.setEnabled(false);
            beginPlayMusicList(alertDialogListMusicOne);
        });

        stopMusic.setOnClickListener((view) -> {
            // Disabled so repeated taps send only one stop request. The dialog is dismissed when
            // the server answers or fails.
            stopMusic.setEnabled(false);
            stopPlayMusicList(alertDialogListMusicOne);
        });
        // pause while pressed, resume on release
        pauseMusic.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pauseCurrentMusicList();
                    break;
                case MotionEvent.ACTION_UP:
                    replayCurrentMusicList();
                    break;
            }
            // Returning false leaves the touch unconsumed, so the button still shows its normal
            // pressed state and click handling.
            return false;

        });
        getListMusic(adapter, musicStoreList, uploadMusic, playMusic, stopMusic, pauseMusic);
    }

    /**
     * Sends the resume request. The response and errors are ignored.
     */
    public void replayCurrentMusicList() {
        final String url = utils.baseURLMusic + "GTIFVNKLNDCKLJNEKNDHRUTGB";
        JSONObject js = new JSONObject();
        try {
            js.put("OUKIJHGECDE", utils.getCurrentUser().getUserCodeParrainage());
            js.put("YUJHGDFSEDC", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                }, (Response.ErrorListener) error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley takes the request body from js when the request is built, but the headers
                // are computed from js.toString() when it is sent. js must not change after
                // construction, or the headers would no longer match the body.
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Sends the pause request. The response and errors are ignored.
     */
    public void pauseCurrentMusicList() {
        final String url = utils.baseURLMusic + "SXUJLOMPYHGGFVFXERTFDRSI5";
        JSONObject js = new JSONObject();
        try {
            js.put("OUKIJHGECDE", utils.getCurrentUser().getUserCodeParrainage());
            js.put("YUJHGDFSEDC", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                }, (Response.ErrorListener) error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    public void stopPlayMusicList(AlertDialog alertDialogListMusicOne) {
        final String url = utils.baseURLMusic + "SZSXSZCFRGYHJYGY52KI4I8VR";
        JSONObject js = new JSONObject();
        try {
            js.put("IKUJHYGFVCD", utils.getCurrentUser().getUserCodeParrainage());
            js.put("GFVCDNXSDEFR", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    // dismiss() is wrapped because the response can arrive after the dialog's
                    // window is gone.
                    try {
                        alertDialogListMusicOne.dismiss();
                    } catch (Exception ignored) {
                    }
                }, (Response.ErrorListener) error -> {
            alertDialogListMusicOne.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    public void beginPlayMusicList(AlertDialog alertDialogListMusicOne) {
        final String url = utils.baseURLMusic + "UJHGFBDVFSCSEFVVV1C3E5AWZ";
        JSONObject js = new JSONObject();
        try {
            js.put("YIRGDSCXSX", utils.getCurrentUser().getUserCodeParrainage());
            js.put("HNXBSHBXSE", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    try {
                        alertDialogListMusicOne.dismiss();
                    } catch (Exception ignored) {
                    }
                }, (Response.ErrorListener) error -> {
            alertDialogListMusicOne.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Rebuilds musicStoreList from the server playlist and sets which controls are visible.
     */
    public void getListMusic(CustemMusicListAdapter customMusicListAdapter, ArrayList<MusicStore> musicStoreList, ImageView uploadSong, ImageView playMusicList, ImageView stopMusicList, Button pauseMusicList) {
        final String url = utils.baseURLMusic + "GTUKDJHNKJSHKJHBXSKJUEUHR";
        JSONObject js = new JSONObject();
        try {
            js.put("YIRGDSCXSX", utils.getCurrentUser().getUserCodeParrainage());
            js.put("HNXBSHBXSE", currentRoomName);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
            try {
                musicStoreList.clear();
                // A "success" key means the room has no playlist. Only the upload button is shown.
                if (response.has("success")) {
                    playMusicList.setVisibility(View.GONE);
                    stopMusicList.setVisibility(View.GONE);
                    pauseMusicList.setVisibility(View.GONE);
                    uploadSong.setVisibility(View.VISIBLE);
                } else {
                    JSONArray playList = response.getJSONArray("playList");
                    // When nothing is playing, entries carry playing=false and id "none". When
                    // something is playing, they carry playing=true and the server id. A "current"
                    // key marks the active track in both cases.
                    if (response.getString("played").equals("false")) {
                        if (playList.length() > 0) {
                            playMusicList.setVisibility(View.VISIBLE);
                        } else {
                            playMusicList.setVisibility(View.GONE);
                        }
                        stopMusicList.setVisibility(View.GONE);
                        pauseMusicList.setVisibility(View.GONE);
                        for (int i = 0; i < playList.length(); i++) {
                            JSONObject newMusicItem = playList.getJSONObject(i);
                            // Names containing "spacesntat" are treated as URLs and reduced to the
                            // file name. Other names are kept as sent.
                            String name1 = newMusicItem.getString("name").contains("spacesntat") ? utilsFunction.extractFileNameFromUrl(newMusicItem.getString("name")) : newMusicItem.getString("name");
                            if (newMusicItem.has("current")) {
                                // Positions are 1-based: the first array element becomes 1.
                                musicStoreList.add(new MusicStore(name1, "true", false, i + 1, "none"));
                            } else {
                                musicStoreList.add(new MusicStore(name1, "false", false, i + 1, "none"));
                            }
                        }
                    } else {
                        playMusicList.setVisibility(View.GONE);
                        stopMusicList.setVisibility(View.VISIBLE);
                        pauseMusicList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < playList.length(); i++) {
                            JSONObject newMusicItem = playList.getJSONObject(i);
                            String name1 = newMusicItem.getString("name").contains("spacesntat") ? utilsFunction.extractFileNameFromUrl(newMusicItem.getString("name")) : newMusicItem.getString("name");
                            if (newMusicItem.has("current")) {
                                musicStoreList.add(new MusicStore(name1, "true", true, i + 1, newMusicItem.getString("id")));
                            } else {
                                musicStoreList.add(new MusicStore(name1, "false", true, i + 1, newMusicItem.getString("id")));
                            }
                        }
                    }

                    // An empty playlist hides every playback control, whatever "played" says.
                    if (playList.length() <= 0) {
                        playMusicList.setVisibility(View.GONE);
                        stopMusicList.setVisibility(View.GONE);
                        pauseMusicList.setVisibility(View.GONE);
                    }
                }
                // Uploading is offered only below 15 entries. With 14 the button shows, and with
                // 15 it is hidden.
                if (musicStoreList.size() < 15) {
                    uploadSong.setVisibility(View.VISIBLE);
                } else {
                    uploadSong.setVisibility(View.GONE);
                }
                customMusicListAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Opens the room options menu, trimmed according to the user's role.
     */
    public void clickToOption() {
        // The label is chosen by utils.getRoomMessage(): the first text when it is "false", the
        // second otherwise.
        String openOrClose = utils.getRoomMessage().equals("false") ? "فتح الدردشة" : "غلق الدردشة";
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_room_option, viewGroup1);
        TextView openCloseChat = popupView.findViewById(R.id.openCloseChat);
        openCloseChat.setText(openOrClose);
        LinearLayout backgroundPop = popupView.findViewById(R.id.layou1);
        LinearLayout gotoAdmin = popupView.findViewById(R.id.layout2);
        LinearLayout gotoBlockUser = popupView.findViewById(R.id.layout3);
        LinearLayout gotoListBlockUser = popupView.findViewById(R.id.layout4);
        LinearLayout gotoUpdatePassword = popupView.findViewById(R.id.layout5);
        LinearLayout openCloseChatLayout = popupView.findViewById(R.id.layout6);
        LinearLayout gotoListMicroOffer = popupView.findViewById(R.id.layout7);
        LinearLayout gotoGamePrice = popupView.findViewById(R.id.layout8);
        LinearLayout backForMenu = popupView.findViewById(R.id.backForMenu);
        // The menu is trimmed only when the current user's code is not contained in the principal
        // code and roleAdmin is "second". Every other case gets the full menu. contains() is a
        // substring test, not an equality test.
        if (!utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
            if (roleAdmin.equals("second")) {
                // A super admin loses only the admin, micro-offer and game-price entries.
                if (utils.getIsSuperAdmin(getApplicationContext()).equals("true")) {
                    gotoAdmin.setVisibility(View.GONE);
                    gotoListMicroOffer.setVisibility(View.GONE);
                    gotoGamePrice.setVisibility(View.GONE);
                } else {
                    // Any other "second" admin keeps only the block-user and blocked-list entries,
                    // on a smaller background.
                    backForMenu.setBackgroundResource(R.drawable.popupminni);
                    backgroundPop.setVisibility(View.GONE);
                    gotoUpdatePassword.setVisibility(View.GONE);
                    gotoAdmin.setVisibility(View.GONE);
                    openCloseChatLayout.setVisibility(View.GONE);
                    gotoListMicroOffer.setVisibility(View.GONE);
                    gotoGamePrice.setVisibility(View.GONE);
                }
            }
        }
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With NO_GRAVITY the offset (50, 50) is measured from the window's top-left corner.
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, 50, 50);

        // Each handler dismisses the popup before navigating, because goFromClickOption finishes
        // this activity.
        backgroundPop.setOnClickListener((View) -> {
            popup.dismiss();
            goFromClickOption(RoomBackgroundActivity.class);
        });

        gotoAdmin.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(RoomAdminActivity.class);
        });

        openCloseChatLayout.setOnClickListener((view) -> {
            popup.dismiss();
            // The room state is read again at click time rather than taken from the label, so the
            // action follows the current state.
            if (utils.getRoomMessage().equals("false")) {
                sendOpenMessage();
            } else {
                sendCloseMessage();
            }
        });

        gotoBlockUser.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(BlockUserRoomActivity.class);
        });

        gotoListBlockUser.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(ListBlockUserActivity.class);
        });

        gotoUpdatePassword.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(UpdatePasswordActivity.class);
        });

        gotoListMicroOffer.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(ListOfferMicroActivity.class);
        });

        gotoGamePrice.setOnClickListener((view) -> {
            popup.dismiss();
            openPopupGamePrice();
        });
    }

    /**
     * Shows the roulette popup with a fixed wheel of eight segments.
     */
    public void openPopupGamePrice() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupViewGame = inflater.inflate(R.layout.popup_roulette_in_room, viewGroup1);
        PopupWindow popupGame = new PopupWindow(popupViewGame, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupGame.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupGame.showAtLocation(popupViewGame, Gravity.CENTER_HORIZONTAL, 0, 220);

        ImageView startGame = popupViewGame.findViewById(R.id.startGame);
        ImageView stopGame = popupViewGame.findViewById(R.id.stopGame);
        RouletteWheelView rouletteWheelView = popupViewGame.findViewById(R.id.rouletteWheel);

        // There are eight segments, which alternate between two colours. The second colour carries
        // a face image and the first a transparent drawable.
        List<RouletteItem> namesList = new ArrayList<>();
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face2));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face3));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face4));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face1));

        rouletteWheelView.setItems(namesList);

        startGame.setOnClickListener((view) -> {
            rouletteWheelView.startSpin();
            rouletteWheelView.setItems(namesList);
        });
        stopGame.setOnClickListener((view) -> {
            rouletteWheelView.stopSpin(45.0F, 315.0F);
            // i counts the stops on this wheel. It starts at 1 and is never reset here.
            i++;
        });
    }

    /**
     * Saves priceGame for this room, then opens the game for players.
     */
    public void savePriceClick() {
        // No request is sent while the user code is null. utils.getCurrentUserNotif is called
        // instead, with this method's name.
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "savePriceClick");
        } else {
            final String url = utils.baseURLChatroom + "QJUGTFVEDSZAOHFBTGV2Z";
            JSONObject js = new JSONObject();
            try {
                js.put("PMHCDFZSD", currentRoomName);
                js.put("SXVR4F5G58HY", utils.getCurrentUser().getUserCodeParrainage());
                // If getPriceClick has not yet set priceGame, org.json drops the key, because put
                // with a null value removes it.
                js.put("CDHFDEFETPZO", priceGame);
            } catch (JSONException ignored) {
            }

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                    (Response.Listener<JSONObject>) response -> {
                        // On success the game button is swapped for the request-to-play button,
                        // which is re-enabled.
                        utils.setGameInRoomState("opened");
                        showGame.setVisibility(View.GONE);
                        sendDemandeToPlay.setVisibility(View.VISIBLE);
                        sendDemandeToPlay.setEnabled(true);
                    }, (Response.ErrorListener) error -> {

            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), js.toString());
                }
            };
            MyApplication.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Loads the room's game price into priceGame, which savePriceClick sends later.
     */
    public void getPriceClick() {
        final String url = utils.baseURLChatroom + "JYHTGRFEDSOJXDJDFCKED";
        JSONObject js = new JSONObject();
        try {
            js.put("PMHCDFZSD", currentRoomName);
        } catch (JSONException ignored) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    try {
                        // A missing "gamePrice" key leaves the previous priceGame in place.
                        priceGame = response.getString("gamePrice");
                    } catch (Exception ignored) {
                    }

                }, (Response.ErrorListener) error -> {

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Leaves the room for redirectTo and forwards the room state as extras.
     */
    public void goFromClickOption(Class<?> redirectTo) {
        // The music stream is stopped and beforeFinish runs before the next screen starts, because
        // this activity is finished below.
        displayMusicStream("stopMusic", "false");
        beforeFinish();
        Intent roomBack = new Intent(getApplicationContext(), redirectTo);
        // currentRoomName travels as "roomId". The "roomName" extra is forwarded unchanged from
        // the incoming intent.
        roomBack.putExtra("roomId", currentRoomName);
        roomBack.putExtra("thisDateGmt", thisDateGmt);
        roomBack.putExtra("isMuted", isMuted);
        roomBack.putExtra("isMeMuted", isMeMuted);
        // The activity must have been started with extras, or getExtras() returns null and this
        // throws.
        roomBack.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        roomBack.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
        roomBack.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        roomBack.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        roomBack.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        startActivity(roomBack);
        // Finished so that going back does not return to this room instance.
        finish();
    }

    /*
     * Room screen whose views are bound by initViews and whose state is set by initVar, in that order.
     */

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

    /*
     * Room chat screen. It also acts as texture and video-size listener for media playback.
     */

    /**
     * Builds and shows the gift popup. The user picks a gift category and item, a count from 1 to
     * 999, and either one member or all members. Sending is refused unless the chosen balance
     * covers the total.
     */
    public void sendGiftClickListener() {

        // Skips building the popup once the activity is finishing, since a window cannot be shown
        // for an activity that is going away.
        if (!isFinishing()) {


            LayoutInflater getPriceFilterComments = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);

            final View popupViewfilProCmnt = getPriceFilterComments.inflate(R.layout.popup_send_gift, viewGroup1);

            TextView montantUser = popupViewfilProCmnt.findViewById(R.id.montantUser);
            TextView pointUser = popupViewfilProCmnt.findViewById(R.id.pointUser);

            LinearLayout diamondAmountUser = popupViewfilProCmnt.findViewById(R.id.diamondAmountUser);
            LinearLayout pointAmountUser = popupViewfilProCmnt.findViewById(R.id.pointAmountUser);

            // The diamond and point views swap on tap, so exactly one of the two is visible.
            diamondAmountUser.setOnClickListener(v -> {
                diamondAmountUser.setVisibility(View.GONE);
                pointAmountUser.setVisibility(View.VISIBLE);


            });
            pointAmountUser.setOnClickListener(v -> {
                pointAmountUser.setVisibility(View.GONE);
                diamondAmountUser.setVisibility(View.VISIBLE);

            });

            getUserByIdInPopup(montantUser, pointUser);

            final TextView cherGift = popupViewfilProCmnt.findViewById(R.id.cherGift);
            final TextView moyenGift = popupViewfilProCmnt.findViewById(R.id.moyenGift);
            final TextView faibleGift = popupViewfilProCmnt.findViewById(R.id.faibleGift);
            final TextView sendGiftToAll = popupViewfilProCmnt.findViewById(R.id.sendGiftToAll);
            final TextView totalSoldToSend = popupViewfilProCmnt.findViewById(R.id.totalSoldToSend);
            totalSoldToSend.setVisibility(View.INVISIBLE);

            final TextView friendName = popupViewfilProCmnt.findViewById(R.id.friendName);

            EditText giftNumber = popupViewfilProCmnt.findViewById(R.id.giftNumber);
            giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});
            // "00" and "0" mean no gift is chosen yet. The send paths check for "00", and an
            // amount of 0 keeps every total at 0 until a gift is picked.
            utils.setIdSelectedGift("00");
            utils.setMontantSelectedGift("0");

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setStackFromEnd(true);

            final RecyclerView myGiftFirst = popupViewfilProCmnt.findViewById(R.id.myGift);

            myGiftFirst.setLayoutManager(linearLayoutManager);
            myGiftFirst.setNestedScrollingEnabled(false);

            myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(getApplicationContext(), R.color.claunchgris), ContextCompat.getColor(getApplicationContext(), R.color.claunchgris)));
            // Snapping stops each swipe on a single page, so an idle state always lines up with
            // one page.
            new PagerSnapHelper().attachToRecyclerView(myGiftFirst);

            final ArrayList < UserGift > list_of_gift = new ArrayList < > ();

            // Builds the id array from the members present when the popup opens. The send path
            // rebuilds it so the ids match the list at the moment of sending.
            countMemberUser = userConnectedList.size();
            utils.arrayIdListMemberUser = new String[(int) countMemberUser];

            for (int i = 0; i < countMemberUser; i++) {
                String id = userConnectedList.get(i).getId();
                utils.arrayIdListMemberUser[i] = id;
            }

            // With exactly one member, that member is the recipient. The name field is disabled so
            // the chooser cannot be opened.
            if (countMemberUser == 1) {
                utils.connectedName = userConnectedList.get(0).getNomPrenom();
                friendName.setText(utils.connectedName);
                utils.connectedCodeP = userConnectedList.get(0).getId();
                sendGiftToAll.setText("إرسال إلى ");
                // Parses whatever the count field holds before the user types anything. The layout
                // must therefore start it with a number.
                long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                totalSoldToSend.setText(String.valueOf(total));
                totalSoldToSend.setVisibility(View.VISIBLE);
                friendName.setEnabled(false);
            }

            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            giftNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text is skipped because it cannot be parsed as a long. The shown total
                    // keeps its previous value.
                    if (!charSequence.toString().isEmpty()) {

                        // A non-empty name other than the literal الجميع selects the
                        // single-recipient path. Empty text or الجميع multiplies by the member
                        // count.
                        if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع")) {
                            long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                            totalSoldToSend.setText(String.valueOf(total));
                        } else {
                            // Total for all members is count × members × amount. For example, 3
                            // gifts to 4 members at 10 each gives 120.
                            long total = Long.parseLong(giftNumber.getText().toString()) * countMemberUser * Long.parseLong(utils.getMontantSelectedGift());
                            totalSoldToSend.setText(String.valueOf(total));
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A leading zero resets the count to "1". That setText calls this watcher
                    // again, but "1" does not start with "0", so it stops there.
                    if (editable.toString().startsWith("0")) {
                        giftNumber.setText("1");
                    }
                }
            });

            // Set after displayFaibleGifts so the first list shown counts as the noncher category,
            // whatever that call left behind.
            utils.setTypeSelectedGift("noncher");

            // Focusable so the count field inside the popup can receive keyboard input.
            final PopupWindow popupWindow = new PopupWindow(popupViewfilProCmnt, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(popupViewfilProCmnt, Gravity.BOTTOM, 0, 0);

            // One-element String arrays let the scroll listener change these flags from inside an
            // anonymous class, which can only capture effectively final locals. pulledAtStart means
            // the last scroll was a leftward pull at the very start of the list. idleSeenAtStart
            // means one idle stop has already happened there.
            final String[] idleSeenAtStart = {"false"};
            final String[] pulledAtStart = {"false"};

            myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // Any other scroll clears both flags. The two idle stops that advance the
                    // category must therefore come back to back, with no other movement between
                    // them.
                    if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                        // pulled back at the start of the list
                        pulledAtStart[0] = "true";
                    } else {
                        pulledAtStart[0] = "false";
                        idleSeenAtStart[0] = "false";
                    }
                    // Runs only when the last fully visible item differs from the stored page
                    // position, so settling on the same page does nothing.
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != lastVisibleItemPosition) {

                        makeCheckViewInvisible(linearLayoutManager, lastVisibleItemPosition);
                    }

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);


                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        if (pulledAtStart[0].equals("true")) {

                            // the first stop at the start only arms the switch, the second one moves to the next category
                            if (idleSeenAtStart[0].equals("false")) {
                                idleSeenAtStart[0] = "true";
                            } else {

                                // Categories advance only noncher → moyen → cher. When the type is
                                // cher, neither branch matches, so stopping at the start does
                                // nothing more.
                                if (utils.getTypeSelectedGift().equals("noncher")) {
                                    checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                                            totalSoldToSend, list_of_gift);
                                    // Passes 1 as the member count for a single recipient, so
                                    // totals in the next list are not multiplied.
                                    if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                        displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                    else
                                        displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                                } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                    checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                                            totalSoldToSend, list_of_gift);
                                    if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                        displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                    else
                                        displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                                }
                                pulledAtStart[0] = "false";
                            }
                        } else if (myGiftFirst.getAdapter().getItemCount() == 1) {

                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                                        totalSoldToSend, list_of_gift);
                                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                else
                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                                        totalSoldToSend, list_of_gift);
                                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                else
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                            }
                            pulledAtStart[0] = "false";
                        }
                    }
                }
            });

            cherGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            moyenGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            faibleGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "faible",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            sendGiftToAll.setOnClickListener(view -> {

                // Sending requires automatic phone time first, then a connection. Going offline
                // closes the popup, while a manual clock only shows a message and leaves it open.
                if (utilsFunction.isTimeAutomatic(getApplicationContext())) {

                    if (InternetConnection.checkConnection(this)) {

                        // An empty count is refused here because the totals below parse it.
                        if (giftNumber.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                        } else {

                            if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع")) {

                                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                                    Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                } else {

                                    long total = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                                    // An empty balance field ends the attempt and closes the popup
                                    // without sending.
                                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                                        Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                                        popupWindow.dismiss();
                                    } else {
                                        // noncher and moyen gifts are paid from the montant
                                        // balance, all others from points. This path reads both
                                        // balances from the current user. The all-members path
                                        // reads them from the popup's text fields.
                                        if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {

                                            if (Long.parseLong(utils.getCurrentUser().getUserMontant()) < total) {
                                                Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                            } else {

                                                // Disabled before sending so a second tap cannot
                                                // send the same gift again.
                                                sendGiftToAll.setEnabled(false);
                                                String nfriendName = friendName.getText().toString();

                                                // Names longer than 6 characters are cut to their
                                                // first 5 plus "...". For example, an 8-character
                                                // name becomes RLM + 5 characters + "...". The
                                                // right-to-left mark keeps the truncated name in
                                                // Arabic text direction.
                                                if (nfriendName.length() > 6) {
                                                    nfriendName = "\u200f" + nfriendName.substring(0, 5) + "...";
                                                }

                                                // Built from the full name, not the truncated one
                                                // passed as the display name.
                                                String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى " + friendName.getText().toString();
                                                sendGiftToFriend(giftNumber.getText().toString(), nfriendName, "", messageToRep);
                                                Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                                popupWindow.dismiss();

                                            }
                                        } else {
                                            if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) < total) {

                                                Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                            } else {

                                                sendGiftToAll.setEnabled(false);
                                                String nfriendName = friendName.getText().toString();

                                                if (nfriendName.length() > 6) {
                                                    nfriendName = "\u200f" + nfriendName.substring(0, 5) + "...";
                                                }

                                                String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى " + friendName.getText().toString();
                                                sendGiftToFriend(giftNumber.getText().toString(), nfriendName, "", messageToRep);
                                                Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                                popupWindow.dismiss();
                                            }
                                        }
                                    }
                                }
                            } else {
                                countMemberUser = userConnectedList.size();
                                utils.arrayIdListMemberUser = new String[(int) countMemberUser];

                                for (int i = 0; i < countMemberUser; i++) {
                                    String id = userConnectedList.get(i).getId();
                                    utils.arrayIdListMemberUser[i] = id;
                                }


                                // A total of "0" means either nobody is in the room or the amount
                                // is still 0. The member count tells which message to show.
                                if (totalSoldToSend.getText().toString().equals("0")) {
                                    if (countMemberUser <= 0) {
                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                    }
                                } else {

                                    if (utils.getIdSelectedGift().equals("00")) {
                                        Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();

                                    } else {
                                        if (TextUtils.isEmpty(montantUser.getText().toString())) {

                                            Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                                            popupWindow.dismiss();
                                        } else {
                                            int montantGift = Integer.parseInt(utils.getMontantSelectedGift());
                                            int nbr_to_send = Integer.parseInt(giftNumber.getText().toString());
                                            // Cost is members × gift amount × count. For example,
                                            // 5 members × 20 × 3 = 300, compared against the
                                            // balance shown in the popup.
                                            int finalMontant = userConnectedList.size() * montantGift * nbr_to_send;

                                            if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {

                                                if (Long.parseLong(montantUser.getText().toString()) < finalMontant) {

                                                    Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                                } else {

                                                    // The popup is dismissed after a successful balance
                                                    // check whether or not anyone was in the room.
                                                    if (countMemberUser > 0) {
                                                        sendGiftToAll.setEnabled(false);
                                                        String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى أعضاء الغرفة";
                                                        sendGiftToAllMember(giftNumber.getText().toString(), messageToRep);
                                                        Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();

                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                                                    }
                                                    popupWindow.dismiss();
                                                }
                                            } else {
                                                if (Long.parseLong(pointUser.getText().toString()) < finalMontant) {
                                                    Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                                } else {

                                                    if (countMemberUser > 0) {

                                                        sendGiftToAll.setEnabled(false);
                                                        String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى أعضاء الغرفة";
                                                        sendGiftToAllMember(giftNumber.getText().toString(), messageToRep);
                                                        Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();

                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                                                    }
                                                    popupWindow.dismiss();
                                                }
                                            }


                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        popupWindow.dismiss();
                        Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "يرجى ضبط وقت الهاتف على الوضع التلقائي", Toast.LENGTH_LONG).show();
                }

            });

            friendName.setOnClickListener(view -> {

                if (countMemberUser > 0) {
                    // Clearing the name first runs the watcher's empty branch. That hides the
                    // total and resets the button label until a recipient is chosen.
                    friendName.setText("");
                    LayoutInflater getPriceFilterComments1 = (LayoutInflater)
                            getSystemService(LAYOUT_INFLATER_SERVICE);
                    final View popupViewcmnt = getPriceFilterComments1.inflate(R.layout.popup_users_list, viewGroup1);

                    RecyclerView connectedRecyclerV = popupViewcmnt.findViewById(R.id.connectedRcyView);
                    TextView takeAllFriend = popupViewcmnt.findViewById(R.id.takeAllFriend);

                    final PopupWindow popupWindowUsers = new PopupWindow(popupViewcmnt, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    popupWindowUsers.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindowUsers.showAtLocation(popupViewcmnt, Gravity.LEFT | Gravity.BOTTOM, 40, 20);


                    // A fresh list each time the chooser opens, so members are not added twice.
                    list_of_usercnt = new ArrayList < > ();

                    connectedRecycleAdapter = new CustemConnectedRecycleAdapter(getApplicationContext()
                            , list_of_usercnt, popupWindowUsers);

                    takeAllFriend.setOnClickListener(view1 -> {

                        // Whatever label takeAllFriend shows becomes the recipient name. The
                        // all-members checks compare that name against الجميع.
                        utils.connectedName = takeAllFriend.getText().toString();
                        popupWindowUsers.dismiss();

                    });

                    for (int i = 0; i < userConnectedList.size(); i++) {

                        list_of_usercnt.add(new ListFriend(userConnectedList.get(i).getNomPrenom(),
                                userConnectedList.get(i).getImage(), userConnectedList.get(i).getId(),
                                "", userConnectedList.get(i).getBadge(), ""));

                    }

                    connectedRecycleAdapter.notifyDataSetChanged();
                    connectedRecyclerV.setAdapter(connectedRecycleAdapter);

                    // On dismiss the field shows utils.connectedName, which drives the total
                    // through the watcher below.
                    popupWindowUsers.setOnDismissListener(() -> friendName.setText(utils.connectedName));

                } else {
                    Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                }

            });
            friendName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        if (TextUtils.isEmpty(giftNumber.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                        } else {

                            if (charSequence.toString().equals("الجميع")) {
                                // For all members the total stays hidden but is still recomputed,
                                // so the zero check on send sees a current value.
                                totalSoldToSend.setVisibility(View.INVISIBLE);
                                long total = (Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift())) * countMemberUser;
                                totalSoldToSend.setText(String.valueOf(total));
                            } else {
                                sendGiftToAll.setText("إرسال إلى ");
                                long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                                totalSoldToSend.setText(String.valueOf(total));
                                totalSoldToSend.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // No recipient means the all-members label and a hidden total.
                        totalSoldToSend.setVisibility(View.INVISIBLE);
                        sendGiftToAll.setText("إرسال إلى الجميع");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
    }

    /**
     * Every call resets the total to "0", empties the gift list and sets the selected gift id to
     * "00" before highlighting. "faible" is stored as type "noncher". Any other category resets
     * without changing highlights or type.
     */
    public void checkAnyGiftListDisplayed(TextView cherGift, TextView moyenGift, TextView faibleGift, String category,
                                          TextView totalSoldToSend, ArrayList<UserGift> list_of_gift) {
        totalSoldToSend.setText("0");
        list_of_gift.clear();
        utils.setIdSelectedGift("00");
        switch (category) {
            case "cher":
                utils.setTypeSelectedGift("cher");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                break;
            case "moyen":
                utils.setTypeSelectedGift("moyen");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                break;
            case "faible":
                utils.setTypeSelectedGift("noncher");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                break;
        }
    }

    /**
     * findViewByPosition returns null when the row at that position is not laid out.
     * requireNonNull then throws, so call this only for a visible row.
     */
    public void makeCheckViewInvisible(LinearLayoutManager layoutManager, int lastScrollPosition) {
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout1)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout2)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout3)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout4)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout5)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout6)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout7)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
    }

    public void sendMessageClickListener() {
        // Getting the message
        if (!TextUtils.isEmpty(messageToSend.getText().toString().trim())) {
            // Counts lines with "\r\n" tried before "\r", so a Windows line break counts once.
            // String.split drops trailing empty pieces, so "a\nb\n\n" counts as 2.
            int linesCount = messageToSend.getText().toString().split("\r\n|\r|\n").length;
            // More than 10 lines is refused with a toast. Nothing is sent and the text stays in
            // the field.
            if (linesCount > 10) {
                Toast.makeText(getApplicationContext(), "تجاوزت الحد الأقصى للرسالة", Toast.LENGTH_LONG).show();
            } else {
                // The send button stays off for 5 seconds as a send cooldown. onFinish turns it
                // back on when the principal code is empty, when it contains the current user's
                // code, when room messaging is "true", or when this user owns the room. In any
                // other case it stays off.
                sendMessage.setEnabled(false);
                Glide.with(getApplicationContext()).load(R.drawable.sendgray).into(sendMessage);
                CountDownTimer timerEdit = new CountDownTimer(5000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {
                            if (utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                sendMessage.setEnabled(true);
                                Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                            } else {
                                if (utils.getRoomMessage().equals("true")) {
                                    sendMessage.setEnabled(true);
                                    Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                                } else {
                                    if (CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        sendMessage.setEnabled(true);
                                        Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                                    }
                                }
                            }
                        } else {
                            sendMessage.setEnabled(true);
                            Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                        }
                    }

                };
                timerEdit.start();
                // The shared formatter is forced to GMT before formatting, so "fromDate" is always
                // UTC in the pattern yyyyMMdd_HHmmss whatever the device zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                String messageText = messageToSend.getText().toString();
                TextMessage textMessage = new TextMessage(currentRoomName, messageText, "group");
                JSONObject metadata = new JSONObject();
                try {
                    metadata.put("msgType", "texto");
                    metadata.put("fromDate", sdf.format(new Date()));
                    // Reply fields are added only while the reply bar is visible. Receivers must
                    // treat them as optional.
                    if (layoutReply.getVisibility() == View.VISIBLE) {
                        metadata.put("userToReply", nameUserToReply.getText().toString());
                        metadata.put("bodyToReply", bodyTextToReply.getText().toString());
                    }
                    metadata.put("fromTop", userInTop);
                } catch (Exception ignore) {
                }
                textMessage.setMetadata(metadata);

                CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message) {
                        runOnUiThread(() -> {
                            try {
                                // Only "texto" messages are echoed into the local list and the
                                // shared LiveVar list.
                                if (message.getMetadata().getString("msgType").equals("texto")) {
                                    String userToReply = "";
                                    String bodyToReply = "";
                                    // Reply fields exist only when a reply was attached. A missing
                                    // key throws, which leaves userToReply and bodyToReply as empty strings.
                                    try {
                                        userToReply = message.getMetadata().getString("userToReply");
                                        bodyToReply = message.getMetadata().getString("bodyToReply");
                                    } catch (Exception ignore) {
                                    }

                                    // A failure here skips only the shared list. The local list
                                    // below is still updated.
                                    try {
                                        LiveVar.addMessageRmList(new MessageRm(message.getText(), message.getSender().getUid(),
                                                currentRoomName, String.valueOf(message.getId()), message.getMetadata().
                                                getString("fromDate"), message.getSender().getName(), message.getSender().getAvatar(),
                                                "", userToReply, bodyToReply, "", "",
                                                message.getSender().getLink(), message.getMetadata().getString("fromTop")));

                                    } catch (Exception ignore) {

                                    }
                                    // If the sent metadata has no reply fields, getString throws
                                    // while the arguments are being built, before add runs. The
                                    // catch below then adds the same message once through the
                                    // shorter constructor without reply fields, so there is no
                                    // double insert.
                                    try {
                                        list_of_message.add(new MessageRoom(String.valueOf(message.getId()),
                                                message.getMetadata().
                                                        getString("fromDate"), message.getSender().getName(),
                                                message.getText(), message.getSender().getUid(),
                                                message.getSender().getAvatar(), message.getMetadata().getString("userToReply"),
                                                message.getMetadata().getString("bodyToReply"), message.getSender().getLink(),
                                                message.getMetadata().getString("fromTop")));
                                        arrayAdapter.notifyDataSetChanged();
                                        listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                    } catch (Exception ignore) {
                                        list_of_message.add(new MessageRoom(String.valueOf(message.getId()),
                                                message.getMetadata().
                                                        getString("fromDate"), message.getSender().getName(),
                                                message.getText(), message.getSender().getUid(),
                                                message.getSender().getAvatar(), message.getSender().getLink(),
                                                message.getMetadata().getString("fromTop")));
                                        arrayAdapter.notifyDataSetChanged();
                                        listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                    }
                                    // Runs inside the UI-thread callback, so each runOnUiThread
                                    // call removes the oldest message at once rather than later.
                                    // That keeps the loop finite and trims the list to
                                    // utils.maxMessageInRoom, dropping from the front.
                                    while (list_of_message.size() > utils.maxMessageInRoom) {
                                        runOnUiThread(() -> {
                                            list_of_message.remove(0);
                                            arrayAdapter.notifyDataSetChanged();
                                            listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                        });
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        });
                    }

                    @Override
                    public void onError(CometChatException e) {
                        // Losing group membership resets the micro number, the music flag and the
                        // last message id, then stops the chat service. onResume repeats the same
                        // steps.
                        if (e.getCode().equals("ERR_NOT_A_MEMBER")) {
                            utils.setUserMicroNumber("", getApplicationContext());
                            utils.thereIsMusic = false;
                            lastMessageId = "";
                            monServiceRoomChatting.stopService(currentRoomName);
                            stopService(new Intent(getApplicationContext(), RoomChattingService.class));
                        }
                    }
                });
                // The bar and input are cleared right after the send is queued, not in the
                // callback. messageText was captured beforehand for this reason.
                layoutReply.setVisibility(View.GONE);
                messageToSend.setText("");
            }
        } else {
            // Empty or whitespace-only input sends nothing and resets the input, the reply bar and
            // the hint.
            layoutReply.setVisibility(View.GONE);
            messageToSend.setText("");
            messageToSend.setHint("أكتب شئ ...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a probe message only to learn whether the user is still a group member. Success is
        // ignored and only ERR_NOT_A_MEMBER is handled.
        CometChat.sendMessage(new TextMessage(currentRoomName, "checkUserMember", "group"),
                new CometChat.CallbackListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message) {

                    }

                    @Override
                    public void onError(CometChatException e) {
                        if (e.getCode().equals("ERR_NOT_A_MEMBER")) {
                            utils.setUserMicroNumber("", getApplicationContext());
                            utils.thereIsMusic = false;
                            lastMessageId = "";
                            monServiceRoomChatting.stopService(currentRoomName);
                            stopService(new Intent(getApplicationContext(), RoomChattingService.class));
                        }
                    }
                });
    }

    public void addPopupActionMicro(int x, int y) {
        final View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_action_micro, viewGroup1);
        LinearLayout muteMyMicro = popupView.findViewById(R.id.muteMyMicro);
        LinearLayout muteOtherMicro = popupView.findViewById(R.id.muteOtherMicro);
        LinearLayout playMyMicro = popupView.findViewById(R.id.playMyMicro);
        LinearLayout playOtherMicro = popupView.findViewById(R.id.playOtherMicro);

        // Creation of popup
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Set the location of the window on the screen
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shows the popup offset from the touch point, 70 px right and 50 px up. A tap at (200,
        // 400) opens at (270, 350).
        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, x + 70, y - 50);

        // A null mute state is treated as "false".
        if (isMuted != null) {
            if (isMuted.equals("true")) {
                playOtherMicro.setVisibility(View.VISIBLE);
                muteOtherMicro.setVisibility(View.GONE);
            } else {
                playOtherMicro.setVisibility(View.GONE);
                muteOtherMicro.setVisibility(View.VISIBLE);
            }
        } else {
            isMuted = "false";
            playOtherMicro.setVisibility(View.GONE);
            muteOtherMicro.setVisibility(View.VISIBLE);
        }

        if (isMeMuted != null) {
            if (isMeMuted.equals("true")) {
                playMyMicro.setVisibility(View.VISIBLE);
                muteMyMicro.setVisibility(View.GONE);
            } else {
                playMyMicro.setVisibility(View.GONE);
                muteMyMicro.setVisibility(View.VISIBLE);
            }
        } else {
            isMuted = "false";
            playMyMicro.setVisibility(View.GONE);
            muteMyMicro.setVisibility(View.VISIBLE);
        }

        // Acts only when a channel exists and this user holds a micro number. The popup closes
        // either way.
        muteMyMicro.setOnClickListener(view -> {
            if (thereisChannel.equals("true") && !Objects.equals(utils.getUserMicroNumber(getApplicationContext()), "")) {
                playMyMicro.setVisibility(View.VISIBLE);
                muteMyMicro.setVisibility(View.GONE);
                thereisChannel = "true";
                // The audience role is used for muting.
                monServiceRoomChatting.joinChannelAud();
                isMeMuted = "true";
            }
            popupWindow.dismiss();
        });

        // Muting others stops the music stream. Playing others restarts it from musicStreamPath.
        muteOtherMicro.setOnClickListener(view -> {
            playOtherMicro.setVisibility(View.VISIBLE);
            muteOtherMicro.setVisibility(View.GONE);
            displayMusicStream("stopMusic", "false");
            isMuted = "true";
            popupWindow.dismiss();
        });

        playMyMicro.setOnClickListener(view -> {
            if (thereisChannel.equals("true") && !Objects.equals(utils.getUserMicroNumber(getApplicationContext()), "")) {
                muteMyMicro.setVisibility(View.VISIBLE);
                playMyMicro.setVisibility(View.GONE);
                thereisChannel = "true";
                // The broadcaster role is used for speaking.
                monServiceRoomChatting.joinChannelBroad();
                isMeMuted = "false";
            }
            popupWindow.dismiss();
        });

        playOtherMicro.setOnClickListener(view -> {
            playOtherMicro.setVisibility(View.GONE);
            muteOtherMicro.setVisibility(View.VISIBLE);
            displayMusicStream("playMusic", musicStreamPath);
            isMuted = "false";
            popupWindow.dismiss();
        });

    }

    /*
     * Chat room screen with eight numbered microphone slots. Slot state comes from
     * utils.getMicroClass(). The user's current slot comes from utils.getUserMicroNumber(), where an
     * empty string means the user holds no slot.
     */

    /**
     * Picks the popup to show when slot microOrder ("1" to "8") is tapped. A user manages slots if
     * their code equals CurrentRoomUserId, if it occurs anywhere inside the principal code
     * (contains is a substring test), or if roleAdmin is "second". For a "_" slot, privileged
     * users get an open-and-enter popup when they hold no slot and an open-only popup when they
     * hold one; others get a toast. For an "a" slot, privileged users get AdminMicroClose when
     * they hold no slot and CloseMicroOnly when they hold one; others may join only while they
     * hold no slot. For an occupied slot, the user gets the decline popup for their own slot and
     * the friend popup for anyone else's.
     */
    public void joinDeclineMicro(String microOrder) {
        // Values outside "1" to "8" match no case, so the tap is ignored with no message.
        switch (microOrder) {

            case "1":  // micro 1

                // This runs before any getMicroClass() call, so no branch below reaches the slot
                // getters once this check reports null.
                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                // "_" marks a slot that has not been opened yet. It is tested before "a", and both
                // strings act as reserved markers. A user code equal to either would be read as a
                // slot state, not as an occupant.
                if (utils.getMicroClass().getMicro1().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        //vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("1");
                        } else {
                            // A privileged user who already holds another slot opens this one
                            // without moving onto it.
                            openPopupOpenMicroOnly("1");
                        }

                    } else {
                        // Only privileged users may open a slot. Everyone else gets the same "not
                        // available" toast as when slot state is null.
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    // "a" marks a slot that is open and free.
                    if (utils.getMicroClass().getMicro1().equals("a")) {
                        //vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("1");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("1");
                            }

                        } else {
                            // A regular user can join a free slot only while holding no other
                            // slot.
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("1");
                            } else {
                                // A user holds at most one slot. A regular user who is already
                                // seated cannot switch by tapping another free slot.
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        // Any slot value other than "_" or "a" is taken as the occupant's code. It
                        // is compared with getCodeParrainageWithSubString(), not with
                        // getUserCodeParrainage() as in the rights check. The stored value must
                        // match the form that method returns, otherwise users get the friend popup
                        // for their own slot.
                        if (utils.getMicroClass().getMicro1().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("1");
                        } else {
                            // The slot is held by someone else, so the occupant's code, image and
                            // name are passed along with the slot number.
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro1(), utils.getMicroClass().getMicro1Image(), utils.getMicroClass().getMicro1Nom(),"1");
                        }

                    }

                }

                break;

            // Cases "2" to "8" repeat case "1", changing only the getters and the slot number. Any
            // change to these rules has to be made in all eight cases.
            case "2":  // micro 2
                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro2().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("2");
                        } else {
                            openPopupOpenMicroOnly("2");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro2().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("2");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("2");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("2");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro2().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("2");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro2(), utils.getMicroClass().getMicro2Image(), utils.getMicroClass().getMicro2Nom(),"2");
                        }

                    }

                }

                break;

            case "3":  // micro 3

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro3().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("3");
                        } else {
                            openPopupOpenMicroOnly("3");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro3().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("3");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("3");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("3");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro3().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("3");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro3(), utils.getMicroClass().getMicro3Image(), utils.getMicroClass().getMicro3Nom(),"3");
                        }

                    }

                }

                break;

            case "4":  // micro 4

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro4().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("4");
                        } else {
                            openPopupOpenMicroOnly("4");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro4().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("4");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("4");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("4");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro4().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("4");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro4(), utils.getMicroClass().getMicro4Image(), utils.getMicroClass().getMicro4Nom(),"4");
                        }

                    }

                }

                break;

            case "5":  // micro 5

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro5().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("5");
                        } else {
                            openPopupOpenMicroOnly("5");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro5().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("5");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("5");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("5");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro5().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("5");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro5(), utils.getMicroClass().getMicro5Image(), utils.getMicroClass().getMicro5Nom(),"5");
                        }

                    }

                }

                break;

            case "6":  // micro 6

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro6().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("6");
                        } else {
                            openPopupOpenMicroOnly("6");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro6().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("6");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("6");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("6");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro6().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("6");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro6(), utils.getMicroClass().getMicro6Image(), utils.getMicroClass().getMicro6Nom(),"6");
                        }

                    }

                }

                break;

            case "7":  // micro 7

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro7().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("7");
                        } else {
                            openPopupOpenMicroOnly("7");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro7().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("7");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("7");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("7");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro7().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("7");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro7(), utils.getMicroClass().getMicro7Image(), utils.getMicroClass().getMicro7Nom(),"7");
                        }

                    }

                }

                break;

            case "8":  // micro 8

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro8().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("8");
                        } else {
                            openPopupOpenMicroOnly("8");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro8().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("8");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("8");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("8");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro8().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("8");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro8(), utils.getMicroClass().getMicro8Image(), utils.getMicroClass().getMicro8Nom(),"8");
                        }

                    }

                }

                break;

        }

    }

    /**
     * Shown to a privileged user who already holds a slot when they tap a free one. The button
     * calls declineMicro for that slot.
     */
    public void openPopupCloseMicroOnly(String orderMicro) {

        // The view is inflated with no parent, so the root's layout attributes from the XML are
        // not applied. The wrap-content params set below take their place.
        View popUpView = LayoutInflater.from(this).inflate(R.layout.popup_micro_close, null);

        //Get views
        LinearLayout getOutMicro = popUpView.findViewById(R.id.getOutMicro);
        // The spinner and the dialog are both handed to declineMicro when the button is pressed.
        SpinKitView spin_kit_out = popUpView.findViewById(R.id.spin_kit_out);

        //Declare AlertDialog Builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilder.setView(popUpView);
        // A back press or an outside tap closes the dialog without calling declineMicro.
        alertDialogBuilder.setCancelable(true);

        popUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Create and show AlertDialog
        alertDialogMicroClose = alertDialogBuilder.create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame. requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(alertDialogMicroClose.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMicroClose.show();

        // The lambda reads the alertDialogMicroClose field at click time, not the dialog created
        // just above. If this method has run again since, the newer dialog is the one handed to
        // declineMicro.
        getOutMicro.setOnClickListener(view -> {

            // The switch only forwards the same string. For values outside "1" to "8", the button
            // does nothing and the dialog stays open.
            switch (orderMicro) {
                case "1":
                    declineMicro("1", spin_kit_out,alertDialogMicroClose);
                    break;
                case "2":
                    declineMicro("2", spin_kit_out,alertDialogMicroClose);
                    break;
                case "3":
                    declineMicro("3", spin_kit_out,alertDialogMicroClose);
                    break;
                case "4":
                    declineMicro("4", spin_kit_out,alertDialogMicroClose);
                    break;
                case "5":
                    declineMicro("5", spin_kit_out,alertDialogMicroClose);
                    break;
                case "6":
                    declineMicro("6", spin_kit_out,alertDialogMicroClose);
                    break;
                case "7":
                    declineMicro("7", spin_kit_out,alertDialogMicroClose);
                    break;
                case "8":
                    declineMicro("8", spin_kit_out,alertDialogMicroClose);
                    break;
            }});

    }

    /**
     * Shown to a privileged user who already holds a slot when they tap one that is not yet
     * opened. The button calls openMicro for that slot.
     */
    public void openPopupOpenMicroOnly(String orderMicro) {

        // Both popups look up R.id.getOutMicro and R.id.spin_kit_out. So popup_micro_open must
        // define the same two ids as popup_micro_close. A missing id gives null from findViewById,
        // and the setOnClickListener call below then throws.
        View popUpView = LayoutInflater.from(this).inflate(R.layout.popup_micro_open, null);

        //Get views
        LinearLayout getOpenOutMicro = popUpView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = popUpView.findViewById(R.id.spin_kit_out);

        //Declare AlertDialog Builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilder.setView(popUpView);
        // A back press or an outside tap closes the dialog without calling openMicro.
        alertDialogBuilder.setCancelable(true);

        popUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Create and show AlertDialog
        alertDialogMicroOpen = alertDialogBuilder.create();
        // A transparent window background lets the layout's own background show. requireNonNull
        // throws at once if there is no window.
        Objects.requireNonNull(alertDialogMicroOpen.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMicroOpen.show();

        // The lambda reads the alertDialogMicroOpen field when the button is pressed, not when the
        // listener is set. It therefore passes whichever dialog this method assigned most
        // recently.
        getOpenOutMicro.setOnClickListener(view -> {

            // For values outside "1" to "8", the button does nothing and the dialog stays open.
            switch (orderMicro) {
                case "1":
                    openMicro("1", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "2":
                    openMicro("2", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "3":
                    openMicro("3", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "4":
                    openMicro("4", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "5":
                    openMicro("5", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "6":
                    openMicro("6", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "7":
                    openMicro("7", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "8":
                    openMicro("8", spin_kit_out,alertDialogMicroOpen);
                    break;
            }});

    }

    /*
     * Room screen with the eight micro views micro1 to micro8 and the popups that act on one micro.
     * Micro states, names and images are kept in utils.getMicroClass() and replaced as a whole from
     * server replies.
     */

    /**
     * Shows the popup for a closed micro, numbered by orderMicro. The first button asks to take
     * that micro and the second calls declineMicro for it. orderMicro must be "1" to "8": any
     * other value makes both buttons do nothing, and a null one throws NullPointerException at the
     * switch when a button is clicked.
     */
    public void openPopupAdminMicroClose(String orderMicro) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View joinRoomPopupView = layoutInflater.inflate(R.layout.popup_admin_micro_close, null);
        LinearLayout getInMicro = joinRoomPopupView.findViewById(R.id.getInMicro);
        SpinKitView spin_kit = joinRoomPopupView.findViewById(R.id.spin_kit);
        LinearLayout getOutMicro = joinRoomPopupView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = joinRoomPopupView.findViewById(R.id.spin_kit_out);
        AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
        alertBuiler.setView(joinRoomPopupView);
        alertBuiler.setCancelable(true);
        joinRoomPopupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each call replaces the stored dialog. A previous dialog that is still showing is not
        // dismissed here.
        alertDialogAdminMicroClose = alertBuiler.create();
        // The transparent window background lets the popup layout's own background show without
        // the default dialog frame. It has to be set on the created dialog before show().
        Objects.requireNonNull(alertDialogAdminMicroClose.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogAdminMicroClose.show();

        // A closed micro can only be taken when its state is "a" and the user holds no micro yet
        getInMicro.setOnClickListener(view -> {
            // The dialog field is read when a button is clicked, not when the popup opens. If this
            // popup has been opened again since, the calls act on the newest dialog.
            switch (orderMicro) {
                case "1":
                    // If the user already holds a micro, only a toast is shown and the popup stays
                    // open. If the micro's state is not "a", the popup is closed as well.
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro1().equals("a")) {
                            // The button is disabled before the request goes out, so further taps
                            // can't start the same join again. Nothing in this method enables it
                            // again.
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro2().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro3().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro4().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro5().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro6().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro7().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro8().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

        // Only this button's spinner is handed to declineMicro; it is not made visible here.
        getOutMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    declineMicro("1", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "2":
                    declineMicro("2", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "3":
                    declineMicro("3", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "4":
                    declineMicro("4", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "5":
                    declineMicro("5", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "6":
                    declineMicro("6", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "7":
                    declineMicro("7", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "8":
                    declineMicro("8", spin_kit_out, alertDialogAdminMicroClose);
                    break;
            }
        });
    }
    /**
     * Shows the popup for an open micro, numbered by orderMicro. The first button asks to take
     * that micro and the second calls openMicro for it. The same "1" to "8" rule applies as in
     * openPopupAdminMicroClose: other values do nothing and null throws on click.
     */
    public void openPopupAdminMicroOpen(String orderMicro) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View joinRoomPopupView = layoutInflater.inflate(R.layout.popup_admin_micro_open, null);
        LinearLayout getInMicro = joinRoomPopupView.findViewById(R.id.getInMicro);
        SpinKitView spin_kit = joinRoomPopupView.findViewById(R.id.spin_kit);
        LinearLayout getOutMicro = joinRoomPopupView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = joinRoomPopupView.findViewById(R.id.spin_kit_out);

        AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
        alertBuiler.setView(joinRoomPopupView);
        alertBuiler.setCancelable(true);
        joinRoomPopupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogAdminMicroOpen = alertBuiler.create();
        Objects.requireNonNull(alertDialogAdminMicroOpen.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogAdminMicroOpen.show();

        // Unlike the closed-micro popup, the micro's state is not checked here. The only condition
        // is that the user holds no micro yet, and a user who does gets a toast with the popup
        // left open.
        getInMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

        // In this popup the second button calls openMicro, while the closed-micro popup calls
        // declineMicro.
        getOutMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    openMicro("1", spin_kit_out, alertDialogAdminMicroOpen);
                    break;
                case "2":
                    openMicro("2", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "3":
                    openMicro("3", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "4":
                    openMicro("4", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "5":
                    openMicro("5", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "6":
                    openMicro("6", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "7":
                    openMicro("7", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "8":
                    openMicro("8", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
            }
        });
    }

    /**
     * Posts currentRoomName, the user's code and ordreMicro to the chatroom server. The reply's
     * "roomAttribute" replaces the whole MicroClass, not just this micro. spin_kit and alertDialog
     * belong to the popup that started the call, and are hidden and dismissed once a reply is
     * handled.
     */
    public void openMicro(String ordreMicro, SpinKitView spin_kit, AlertDialog alertDialog) {
        String URL = utils.baseURLChatroom + "REFCNNQXKSZLKLEKCRFCP";
        JSONObject jsonBody = new JSONObject();
        // A JSONException here is ignored, so the request is still sent with whatever fields were
        // added before it.
        try {
            jsonBody.put("SWQZJNEKJCR", currentRoomName);
            // This sends the full code from getUserCodeParrainage, while the join calls pass
            // getCodeParrainageWithSubString.
            jsonBody.put("BGFBGCBJURZ", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("CSDVFGHYJUNB", ordreMicro);
        } catch (JSONException e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
                try {
                    if (response.has("roomAttribute")) {
                        JSONObject roomAttribute = response.getJSONObject("roomAttribute");
                        // All 24 keys must be present. If one is missing, getString throws and the
                        // catch below runs, so the stored micro state is not replaced and the
                        // spinner and dialog are left as they are. The constructor takes the eight
                        // states first, then the eight names, then the eight images, each in micro
                        // order 1 to 8.
                        utils.setMicroClass(new MicroClass(
                                        roomAttribute.getString("micro1"), roomAttribute.getString("micro2"), roomAttribute.getString("micro3"), roomAttribute.getString("micro4"),
                                        roomAttribute.getString("micro5"), roomAttribute.getString("micro6"), roomAttribute.getString("micro7"), roomAttribute.getString("micro8"),
                                        roomAttribute.getString("micro1Nom"), roomAttribute.getString("micro2Nom"), roomAttribute.getString("micro3Nom"), roomAttribute.getString("micro4Nom"),
                                        roomAttribute.getString("micro5Nom"), roomAttribute.getString("micro6Nom"), roomAttribute.getString("micro7Nom"), roomAttribute.getString("micro8Nom"),
                                        roomAttribute.getString("micro1Image"), roomAttribute.getString("micro2Image"), roomAttribute.getString("micro3Image"), roomAttribute.getString("micro4Image"),
                                        roomAttribute.getString("micro5Image"), roomAttribute.getString("micro6Image"), roomAttribute.getString("micro7Image"), roomAttribute.getString("micro8Image")
                                )
                        );
                        // The reopened micro shows the default micro icon again
                        switch (ordreMicro) {
                            case "1":
                                // centerCrop and the 100 by 100 size are set first. requestOptions
                                // is applied after them, so any size or transform it carries takes
                                // precedence. An ordreMicro outside "1" to "8" still updates
                                // MicroClass but redraws no micro.
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro1);
                                break;
                            case "2":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro2);
                                break;
                            case "3":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro3);
                                break;
                            case "4":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro4);
                                break;
                            case "5":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro5);
                                break;
                            case "6":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro6);
                                break;
                            case "7":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro7);
                                break;
                            case "8":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro8);
                                break;
                        }


                    } else {
                        // Without "roomAttribute" the stored micro state is left unchanged, but
                        // the popup is still closed below.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                    // This is reached after a successful update and when "roomAttribute" is
                    // absent. It is not reached after an exception or a network error, which only
                    // logs. In those cases the spinner keeps turning and the dialog stays open.
                    spin_kit.setVisibility(View.GONE);
                    alertDialog.dismiss();
                } catch (final Exception e) {
                    // An exception thrown after setMicroClass also lands here. In that case the
                    // stored state is already updated when this toast shows.
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
        }, error -> Log.e("VOLLEY***v", error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The header value is computed from the same JSON text that is sent as the body.
                // JsonObjectRequest turns jsonBody into its body text when the request is built,
                // so jsonBody must not be changed after that or the header and body would differ.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Posts the current room and the user's code to the chatroom server. It needs both the code
     * and the token. If either is null, no request is made and utils.getCurrentUserNotif is called
     * with this method's name instead.
     */
    public void checkUserInOtherRoom() {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
            String URL = utils.baseURLChatroom + "OKJHGVFCWXFRR3R35CFE6GHY";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("IGVFTR24HY54JUI", currentRoomName);
                jsonBody.put("UJC01Q4ZDD52F", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
            }

            // The response is not used
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            }, error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Same rule as in openMicro: the header is derived from the exact JSON text of
                    // the body.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "checkUserInOtherRoom");
        }
    }

    /*
     * Room chat screen. The methods here drive the member popup and its moderation actions: report,
     * remove from the room, block, and decline from the microphone.
     */

    /**
     * Opens the bottom popup for a tapped member. Which buttons appear is decided later by
     * checkRelation from the server reply. ordreMicro is only passed on to declineMicro.
     */
    public void openPopupClickFriendMicro(String userId,String frindImage,String friendName,String ordreMicro)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_info_msgfriend,viewGroup1);
        boolean focusable = true;

        // friendName
        TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
        nameFriendClick.setText(friendName);

        // friendid
        TextView friendCodeParrainage= popupView.findViewById(R.id.friendCodeParrainage);

        // add as friend
        TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);

         //send message
        TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);

        //send gift
        TextView clickFSendGift = popupView.findViewById(R.id.clickFSendGift);

        //report user
        ImageView blockUser=popupView.findViewById(R.id.blockUser);

        //outUser
        ImageView userOut=popupView.findViewById(R.id.userOut);

        //userBlock
        ImageView userBlock=popupView.findViewById(R.id.userBlock);

        //user decline
        ImageView userDecline=popupView.findViewById(R.id.userDecline);


        ShapeableImageView picOfFriend= popupView.findViewById(R.id.picOfFriend);
        Glide.with(getApplicationContext()).load(frindImage).centerCrop().override(200,200).apply(requestOptions).into(picOfFriend);

        // initiaise value id gift selected
        utils.setIdSelectedGift("00");

        // check status relation
        checkRelation(friendCodeParrainage,userId,clickFAddAmi,clickFSendMsg,clickFSendGift,blockUser,userOut,userBlock,userDecline);
    

        
        // focusable is true so the back key and taps outside reach the popup.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // A background drawable is set so that an outside touch dismisses the focusable popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAtLocation(popupView, Gravity.BOTTOM,0,0);

        // handle click add as friend
        clickFAddAmi.setOnClickListener(v->
        {

            // The target is read from the shared friendClickCodeParrainage that checkRelation
            // filled in, not from userId. The toast is shown without waiting for the server reply.
            GetUserDataToSendInvitWithId(utils.friendClickCodeParrainage);
            popupWindow.dismiss();
            Toast.makeText(getApplicationContext(),R.string.sendInvitOk,Toast.LENGTH_LONG).show();

        });

        // handle click message
        clickFSendMsg.setOnClickListener(v->
        {
          popupWindow.dismiss();
          displayMusicStream("stopMusic","false");
          beforeFinish();
            Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
            // CLEAR_TASK removes this activity and the rest of the task, so the room details are
            // handed over as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            //Add any data to pass to the activity
            intent.putExtra("visited_user_id",utils.friendClickCodeParrainage);
            intent.putExtra("thisDateGmt",thisDateGmt);
            intent.putExtra("roomName",currentRoomName);
            intent.putExtra("roomNameName",currentRoomNameName);
            intent.putExtra("roomUserId", CurrentRoomUserId);
            intent.putExtra("roomImage", roomImage);
            intent.putExtra("roomBackground", currentRoomBackground);
            v.getContext().startActivity(intent);

            finish();
                });

        //handle click report
        blockUser.setOnClickListener(v->
                {
                    // The report icon stays disabled while the confirm dialog is open. Cancel
                    // re-enables it. Confirming leaves it disabled because the popup is dismissed
                    // anyway.
                    blockUser.setEnabled(false);
                    View viewTwo= LayoutInflater.from(this).inflate(R.layout.popup_confirm_signal,null);

                    // Create a builder for the alert dialog
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setView(viewTwo);
                    builder.setCancelable(false);

                    // Set the layout parameters
                    viewTwo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView cancelBtn = viewTwo.findViewById(R.id.cancelSendSignal);
                    TextView okBtn = viewTwo.findViewById(R.id.confirmSendSignal);

                    TextView nameOfUser=viewTwo.findViewById(R.id.nameOfUser);
                    nameOfUser.setText(nameFriendClick.getText().toString());

                    alertDialogConfirmSignal= builder.create();
                    Objects.requireNonNull(alertDialogConfirmSignal.getWindow()).setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    alertDialogConfirmSignal.show();

                    //initialise btn cancel signal
                    cancelBtn.setOnClickListener(view->
                    {
                        blockUser.setEnabled(true);
                        alertDialogConfirmSignal.dismiss();
                    });

                    //send signal
                    okBtn.setOnClickListener(view ->
                    {
                        alertDialogConfirmSignal.dismiss();
                        popupWindow.dismiss();
                        signaleruser(utils.friendClickCodeParrainage);
                    });

                });


        // handle click on btn Send Gift
        clickFSendGift.setOnClickListener(v->
        {
            // The gift popup is not opened here. The dismiss listener opens it once this popup has
            // closed, so two popups are never shown at once.
            utils.sendGift="yes";
            popupWindow.dismiss();

        });


        // handle Disconnect user
        userOut.setOnClickListener(v->
        {

            // Disabled before the request so that a second tap cannot send a duplicate removal.
            userOut.setEnabled(false);

            deleteMemberByAdmin(utils.friendClickCodeParrainage);
            popupWindow.dismiss();

            });

        //handle click block user
        userBlock.setOnClickListener(v-> {

            popupWindow.dismiss();
            displayPopupBlock(utils.friendClickCodeParrainage);
                });


        //handle click decline user
        userDecline.setOnClickListener(v-> {

            declineMicro(ordreMicro,popupWindow);

        });

        // handle when dismiss popup
        popupWindow.setOnDismissListener(() ->
        {
            // The listener runs on every dismissal path (outside touch, back, any button). The
            // gift popup opens only when the gift button set the flag first.
            if(utils.sendGift.equals("yes"))
            {

                openPopToSendGiftNew(nameFriendClick.getText().toString(),utils.friendClickCodeParrainage);
            }

        });


    }

    /**
     * Asks the server how the current user relates to userId and reveals the matching buttons. On
     * a network error or a missing JSON key nothing further is made visible, so every button keeps
     * its inflated state.
     */
    private  void checkRelation(TextView friendCodeParrainage,String userId, TextView clickFAddAmi,
                                    TextView clickFSendMsg, TextView clickFSendGift,
                                    ImageView blockUser,ImageView userOut,ImageView userBlock,
                                    ImageView userDecline)
    {

        String url= utils.baseURLUserManagement +  "AQWQA524XS4ZDCE55I4LMO5R";

        JSONObject postData=new JSONObject();
        try
        {
            postData.put("QDS5F4ZE53RG",utils.getCurrentUser().getUserId());
            postData.put("Q5C45FDEFRV",userId);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {


                try
                {
                    JSONObject obj = response;

                    // When block is anything other than "false", no action button is revealed at
                    // all.
                    if (obj.getString("block").equals("false"))
                    {
                        clickFSendGift.setVisibility(View.VISIBLE);

                        // An ami value other than "false" or "true" shows neither the add nor the
                        // message button.
                        if(obj.getString("ami").equals("false"))
                        {
                            clickFAddAmi.setVisibility(View.VISIBLE);
                        }
                        else if(obj.getString("ami").equals("true"))
                        {
                            clickFSendMsg.setVisibility(View.VISIBLE);
                        }

                        if(obj.getString("signal").equals("false"))
                        {blockUser.setVisibility(View.VISIBLE);}

                        // Every click handler in the popup reads this shared field. Handlers act
                        // on the member from the most recent reply, even if the reply arrives
                        // after the popup opened.
                        utils.friendClickCodeParrainage=obj.getString("codeparrainage");
                        friendCodeParrainage.setText(obj.getString("codeparrainageSpecial"));

                        // check for authorise out user


                        if
                        (
                         !(utils.getPrincipalCode(getApplicationContext()).contains(obj.getString("codeparrainage"))) &&
                                !(CurrentRoomUserId.equals(obj.getString("codeparrainage")))
                        )
                        {
                            // Reached only when the target is neither among the principal codes
                            // nor the room owner. A "second" admin may then act only on members
                            // not listed as room admins.
                            if(roleAdmin.equals("second"))
                            {
                                if(!utils.friendClickCodeParrainage.equals(CurrentRoomUserId))
                                {
                                    // The LiveData observer stays registered for the activity's
                                    // lifetime. It runs again on each change to the admin table,
                                    // not only once.
                                    db.adminRoomDao().loadAdminByIdRoom(currentRoomName).observe(this, adminRooms ->
                                    {
                                        if(adminRooms.stream().noneMatch( idObj -> idObj.getIdUser().equals(utils.friendClickCodeParrainage)))
                                        {
                                            try
                                            {
                                                // LiveData delivers on the main thread, so
                                                // runOnUiThread runs this block immediately.
                                                runOnUiThread(()->
                                                        {
                                                            userOut.setVisibility(View.VISIBLE);
                                                            userBlock.setVisibility(View.VISIBLE);
                                                            userDecline.setVisibility(View.VISIBLE);
                                                        }

                                                );
                                            }
                                            catch (Throwable e){}
                                        }


                                        if(adminRooms.isEmpty())
                                        {
                                            try
                                            {
                                                runOnUiThread(()->
                                                        {
                                                            userOut.setVisibility(View.VISIBLE);
                                                            userBlock.setVisibility(View.VISIBLE);
                                                            userDecline.setVisibility(View.VISIBLE);
                                                        }

                                                    );
                                            }
                                            catch (Throwable e){}
                                        }


                                    });
                                }
                            }
                            else if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()) ||
                                    (utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())))
                            {
                                // The room owner, or a current user holding a principal code, gets
                                // the moderation buttons for any target that passed the check
                                // above.
                                userOut.setVisibility(View.VISIBLE);
                                userBlock.setVisibility(View.VISIBLE);
                                userDecline.setVisibility(View.VISIBLE);
                            }
                        }

                    }



                }
                catch (JSONException ignored) {
                }



            }, error -> {

            })
            {

                // The header is built from postData.toString() at send time, while
                // JsonObjectRequest serialized the body when it was constructed. postData must not
                // change after construction, or the header and body would differ.
                @Override
                public Map<String, String> getHeaders()
                {
                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };


            // 20 s timeout with one retry and multiplier 1.0. The retry waits 20000 + 20000 × 1.0
            // = 40000 ms, so a reply can take up to about 60 s in total.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getRequestQueue().add(jsonObjReq);


        } catch (JSONException ignored) {}







    }

    /**
     * Sends a friend invitation from the current user to friendId. The reply and any error are
     * ignored.
     */
    private void GetUserDataToSendInvitWithId(String friendId)
    {


        String url= utils.baseURLUserManagement +  "POILJI9J546J56NJ8NJHJNHJ";

        JSONObject postData=new JSONObject();
        try
        {
            postData.put("C5FDE4RG5T",utils.getCurrentUser().getUserId());
            postData.put("WXSCE5FTHGT",friendId);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {

            }, error -> {

            })
            {

                @Override
                public Map<String, String> getHeaders()
                {
                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };

            // 7 s timeout with no retry, so an invitation is sent at most once per tap.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjReq);

        } catch (JSONException ignored) {}


    }

    /**
     * Reports a member. Only a successful reply shows the confirmation toast. Errors are silent.
     */
    private void signaleruser(String CodeParainageUserSignled)
    {
        String url= utils.baseURL + "OF5SV4F8R70SD15Z78D54EF" ;

        JSONObject postData=new JSONObject();
        try
        {

            postData.put("UTY54FQDX8ZSD0",utils.getCurrentUser().getUserId());
            postData.put("D21EDF5F4R0TG",CodeParainageUserSignled);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {

               Toast.makeText(getApplicationContext(),R.string.sendSignalToAdmin,Toast.LENGTH_LONG).show();

            }, error -> {


            })
            {
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());

                }


                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getRequestQueue().add(jsonObjReq);
        } catch (JSONException ignored) {}

    }

    /**
     * Removes a member from the current room, sending the acting user's code along. The toast
     * appears only when success is "true".
     */
    public void deleteMemberByAdmin(String userToDeleteId)
    {


        String url = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";

        JSONObject postData = new JSONObject();
        try
        {
            postData.put("TGCDS012SF4RG",currentRoomName);
            postData.put("JZDNKLCDEJLIJTG",userToDeleteId);
            postData.put("RFCGBDJGJDHRY",utils.getCurrentUser().getUserCodeParrainage());


        } catch (JSONException ignored) {
        }



       final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, postData,response ->

                {

                    try
                    {

                        if(response.getString("success").equals("true"))
                        {
                           Toast.makeText(getApplicationContext(),R.string.memberOut,Toast.LENGTH_LONG).show();

                        }


                    }
                    catch (JSONException ignored) {
                    }



                }, error ->
        {

            Log.e("VOLLEY post user", error.toString());


        })
        {
            @Override
            public Map<String, String> getHeaders() {

                return  utilsFunction.requestHeader(getApplicationContext(),postData.toString());

            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }

        };

        // No retry policy is set here, so Volley's default policy applies.
        MyApplication.getRequestQueue().add(jsonObjReq);


    }

    /**
     * Asks for confirmation before blocking userIdCode in the current room. The room owner can
     * never be blocked. The owner gets the dialog directly. Any other user must first pass the
     * admin-list check.
     */
    public  void displayPopupBlock(String userIdCode)
    {

        if(CurrentRoomUserId.equals(userIdCode))
        {
            Toast.makeText(getApplicationContext(),R.string.dontBlockAdmin,Toast.LENGTH_LONG).show();
        }
        else
        {
            // The owner may block anyone, including secondary admins. For other users, the admin
            // list is consulted first.
            if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()))
            {

                View view= LayoutInflater.from(this).inflate(R.layout.confirm_block_member, null);

                // Create a builder for the alert dialog
               AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setView(view);
                TextView oKblock =view.findViewById(R.id.okBlock);
                TextView noBlock=view.findViewById(R.id.noBlock);

                builder.setCancelable(true);

                // Set the layout parameters
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                alertDialogBlockMember= builder.create();
                alertDialogBlockMember.setCancelable(false);
                Objects.requireNonNull(alertDialogBlockMember.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                alertDialogBlockMember.show();

                noBlock.setOnClickListener(v-> {

                    alertDialogBlockMember.dismiss();


                });


                oKblock.setOnClickListener(v->
                {
                    // Disabled so that repeated taps send one block request. blockUser dismisses
                    // the dialog on every outcome, so the button is not re-enabled.
                    oKblock.setEnabled(false);

                    blockUser(userIdCode,currentRoomName,alertDialogBlockMember);

                        });
            }
            else
            {

                // only the first notification of the observer is handled
                final boolean[] isNotified = {false};

                adminRoomDao.loadAdminByIdRoom(currentRoomName).observe(this, adminRooms ->
                {

                    if(!isNotified[0])
                    {
                         // A listed room admin cannot be blocked by a non-owner.
                         if(adminRooms.stream().anyMatch(idObj -> idObj.getIdUser().equals(userIdCode)))
                        {

                            try
                            {
                                runOnUiThread(()->
                                {
                                    Toast.makeText(getApplicationContext(),R.string.dontBlockSecondAdmin, Toast.LENGTH_LONG).show();
                                });
                            }
                            catch (Throwable ignored){ }

                        }
                         else
                         {


                             try
                             {
                                 runOnUiThread(()->
                                         {
                                             View viewTwo= LayoutInflater.from(this).inflate(R.layout.confirm_block_member, null);

                                             // Create a builder for the alert dialog
                                             AlertDialog.Builder builder=new AlertDialog.Builder(this);
                                             builder.setView(viewTwo);
                                             builder.setCancelable(true);

                                             TextView ok=viewTwo.findViewById(R.id.okBlock);
                                             TextView no=viewTwo.findViewById(R.id.noBlock);

                                             // Set the layout parameters
                                             viewTwo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT));

                                             alertDialogBlockMemberTwo= builder.create();
                                             alertDialogBlockMemberTwo.setCancelable(true);
                                             Objects.requireNonNull(alertDialogBlockMemberTwo.getWindow()).setBackgroundDrawable(
                                                     new ColorDrawable(Color.TRANSPARENT));

                                             alertDialogBlockMemberTwo.show();

                                             no.setOnClickListener(view-> {

                                                 alertDialogBlockMemberTwo.dismiss();


                                             });


                                             ok.setOnClickListener(view->
                                             {
                                                 // Same single-request guard as for the owner's
                                                 // dialog.
                                                 ok.setEnabled(false);
                                                 blockUser(userIdCode,currentRoomName,alertDialogBlockMemberTwo);

                                             });

                                         }
                                 );

                             }
                             catch (Throwable ignored){ }

                         }

                    }

                    // Set after the first emission whichever branch ran. blockUser deletes from
                    // the admin table, and Room re-emits on that change. Without this flag, the
                    // emission would reopen the dialog or repeat the toast.
                    isNotified[0]=true;






                    });
            }
        }



    }

    /**
     * Blocks codeUserToBlock in currentRooomId on the server. On success, the matching local admin
     * record is deleted as well. The dialog is dismissed on success, on failure, on a missing key
     * and on a network error.
     */
    public void blockUser(String codeUserToBlock, String currentRooomId, AlertDialog alertDialog)
    {

        String url=utils.baseURLChatroom + "TSQ01SAA547D58F786HYRAZS";


        JSONObject postData=new JSONObject();
        try
        {
            postData.put("EDJKFNHRKNH",utils.getCurrentUser().getUserCodeParrainage());
            postData.put("THJKDFJNHKSG",codeUserToBlock);
            postData.put("OIJUBVNKEXq",currentRooomId);


    }
        catch (JSONException ignored) {}




        JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST, url,postData, response ->
        {

            try
            {

               if(response.getString("success").equals("true"))
               {
                   alertDialog.dismiss();

                   try
                   {
                       // The same id registers the disposable and releases it on completion or
                       // error, so LiveVar can drop the finished task.
                       long id= DisposableTaskInfo.getNewId();
                       // Built from the room and user only, so the delete affects the admin record
                       // for that pair if one exists.
                       AdminRoom adminRoom = new AdminRoom(currentRooomId,codeUserToBlock);
                       Completable completable = adminRoomDao.delete(adminRoom);
                       Disposable disposable = completable.subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).
                               observeOn(AndroidSchedulers.mainThread()).
                               subscribe(()->{

                                   LiveVar.diposeTask(id);

                               },t->{

                                   LiveVar.diposeTask(id);
                               });
                       LiveVar.addDisposableTaskInfo(disposable,id);
                   }
                   catch (Exception ignored)
                   {
                   }

               }

               else
               {
                   alertDialog.dismiss();
                   // Any success value other than "true" is treated as a failure and asks the user
                   // to repeat.
                   Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
               }


            }
            catch (JSONException e)
            {
                alertDialog.dismiss();
                Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
            }



        }, error ->
        {

             alertDialog.dismiss();
             Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();

        })

        {
            @Override
            public Map<String, String> getHeaders()
            {

                return  utilsFunction.requestHeader(getApplicationContext(),postData.toString());

            }

        };

        // 7 s timeout and no retry, so a block is never sent twice by Volley.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjReq);

    }

    /*
     * Chat room screen. It also hosts the gift popup, which checks the sender's diamond or point
     * balance before calling sendGiftToFriend.
     */

    /**
     * Builds and shows the gift popup for one friend. Gift selection state is reset first: id "00"
     * means no gift chosen, and the send button refuses that id. The type starts as "noncher", and
     * the type decides whether diamonds or points pay for the gift.
     */
    public void openPopToSendGiftNew(String nameFriendClicktxt, String friendIdCode){
        utils.sendGift = "not";

        utils.setIdSelectedGift("00");

        // inflate the layout of the popup window

        LayoutInflater inflater1 = (LayoutInflater) RoomChattingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater1.inflate(R.layout.popup_send_one_gift, viewGroup1);

        TextView userMontant = popupView.findViewById(R.id.montantUser);
        TextView textPointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamond = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout point = popupView.findViewById(R.id.pointAmountUser);

        diamond.setOnClickListener(view -> {
            diamond.setVisibility(View.GONE);
            point.setVisibility(View.VISIBLE);
        });

        point.setOnClickListener(view -> {
            point.setVisibility(View.GONE);
            diamond.setVisibility(View.VISIBLE);
        });

        // Loads the balances asynchronously. Until the reply arrives, the diamond text stays empty
        // and the send button dismisses the popup without sending.
        getUserByIdToSendGift(userMontant, textPointUser);

        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView cherGift = popupView.findViewById(R.id.cherGift);

        TextView sendGift =  popupView.findViewById(R.id.sendGiftToFriend);

        TextView totalMontant = popupView.findViewById(R.id.totalSoldToSend);

        EditText nbrGift = popupView.findViewById(R.id.giftNumber);

        // The count field gets an InputFilterText built with the bounds "1" and "999".
        InputFilterText inputFilterText = new InputFilterText("1","999");
        nbrGift.setFilters(new InputFilter[]{inputFilterText});

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        RecyclerView myGift = popupView.findViewById(R.id.myGift);
        myGift.setLayoutManager(layoutManager);
        myGift.setNestedScrollingEnabled(false);


        int activeColor = ContextCompat.getColor(getApplicationContext(), R.color.claunchgris);
        int inactiveColor = activeColor;
        myGift.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, activeColor, inactiveColor));


        // enable the snap effect on the recyclerview
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGift);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();

        // Opens on the low-price category. The price is reset to "0" just after, so the total
        // reads 0 until a gift is picked.
        displayFaibleGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        nbrGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Total = count × unit price, e.g. 3 gifts at 50 give 150. An empty field is
                // skipped, so the total keeps its last value.
                if (!charSequence.toString().isEmpty()) {
                    long parSend = Long.parseLong(nbrGift.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                    totalMontant.setText(String.valueOf(parSend));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces a leading zero with "1". The replacement fires the watcher again, but
                // "1" passes the check, so this cannot loop.
                if(editable.toString().startsWith("0")){
                    nbrGift.setText("1");
                }
            }
        });

        // One-element arrays let the lambdas and listeners below update these flags.
        final String[] idleSeenAtStart = {"false"};
        final String[] pulledAtStart = {"false"};
        // The receiver id stays "none" unless the room owner is among the connected users or is
        // the current user's own code.
        final String[] receivedId = {"none"};

        countMemberUser = userConnectedList.size();
        for (int i = 0; i < countMemberUser; i++){
            if(userConnectedList.get(i).getId().equals(CurrentRoomUserId)){
                receivedId[0] = CurrentRoomUserId;
                break;
            }

        }

        if(utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId)){
            receivedId[0] = CurrentRoomUserId;
        }

        // pulling back past the start of the list twice, or stopping on a one-item list,
        // moves on to the next price category (noncher -> moyen -> cher)
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns -1 while no item is fully visible. That case is skipped, so a
                // half-scrolled page does not change the checked gift.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Only a leftward drag at the very start of the list arms the category change. Any
                // other scroll disarms both flags, so the two pulls must come back to back.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    pulledAtStart[0] = "true";
                } else {
                    pulledAtStart[0] = "false";
                    idleSeenAtStart[0] = "false";
                }
                if (lastVisibleItemPosition != -1) {
                    if(utils.getPagePositionGift() != lastVisibleItemPosition){

                        makeCheckViewInvisible(layoutManager, lastVisibleItemPosition);
                    }

                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scrolling has stopped

                    if(pulledAtStart[0].equals("true")) {
                        if (idleSeenAtStart[0].equals("false")) {
                            idleSeenAtStart[0] = "true";
                        }else {
                            if(utils.getTypeSelectedGift().equals("noncher")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
                                displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }else if(utils.getTypeSelectedGift().equals("moyen")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
                                displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }
                            // Disarms after switching, so the new list does not advance again at
                            // once.
                            pulledAtStart[0] = "false";
                        }
                    }else {

                        // With a single item the list cannot be scrolled, so any idle stop
                        // advances the category directly.
                        if(Objects.requireNonNull(myGift.getAdapter()).getItemCount() == 1) {

                            if(utils.getTypeSelectedGift().equals("noncher")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
                                displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }else if(utils.getTypeSelectedGift().equals("moyen")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
                                displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }
                            pulledAtStart[0] = "false";

                        }
                    }
                }
            }
        };

        myGift.addOnScrollListener(scrollListener);

        cherGift.setOnClickListener(view -> {

            // checkAnyGiftListDisplayed runs before the list is refilled. The tab buttons and the
            // scroll switch all use this same order.
            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
            displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        moyenGift.setOnClickListener(view -> {

            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
            displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        faibleGift.setOnClickListener(view -> {

            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "faible", totalMontant, list_of_gift);
            displayFaibleGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        sendGift.setOnClickListener(view -> {
            // Checks run in this order: automatic phone time, network, a non-empty count, balance
            // loaded, then balance and gift choice. Failing the network check closes the popup.
            // The other failures only show a message.
            if (utilsFunction.isTimeAutomatic(getApplicationContext())) {
                if(InternetConnection.checkConnection(RoomChattingActivity.this)) {
                    if (nbrGift.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u0636\u0627\u0641\u0629 \u0639\u062f\u062f \u0627\u0644\u0647\u062f\u0627\u064a\u0627", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(userMontant.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "\u0644\u0645 \u064a\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }  else if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {
                        if (Long.parseLong(userMontant.getText().toString()) < Long.parseLong(totalMontant.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "\u0631\u0635\u064a\u062f\u0643 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a", Toast.LENGTH_LONG).show();
                        }  else if (utils.getIdSelectedGift().equals("00")) {
                            Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        } else {
                            // Disabled before the request so a second tap cannot send the gift
                            // twice.
                            sendGift.setEnabled(false);

                            String friCnTxt;
                            // Names longer than 6 characters are cut to 5 characters plus "...".
                            // An 8-character name shows 5 characters and "...", while a
                            // 6-character name is kept whole. The right-to-left mark keeps the cut
                            // text in right-to-left order.
                            if(nameFriendClicktxt.length() > 6){
                                friCnTxt = "\u200f"+nameFriendClicktxt.substring(0,5)+"...";
                            }else {
                                friCnTxt = nameFriendClicktxt;
                            }
                            // The notification body always uses the full name, not the shortened
                            // one.
                            String bodyToSend = "\u200f"+"\u0623\u0631\u0633\u0644 "+utils.getCurrentUser().getUserNom()+" \u0647\u062f\u064a\u0629 \u0625\u0644\u0649 "+nameFriendClicktxt;

                            sendGiftToFriend(nbrGift.getText().toString(), receivedId[0], friendIdCode, friCnTxt, bodyToSend);

                            Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();

                            popupWindow.dismiss();
                        }
                    } else {

                        if (Long.parseLong(textPointUser.getText().toString()) < Long.parseLong(totalMontant.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "\u0631\u0635\u064a\u062f\u0643 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a", Toast.LENGTH_LONG).show();
                        }  else if (utils.getIdSelectedGift().equals("00")) {
                            Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        } else {
                            sendGift.setEnabled(false);

                            String friCnTxt;
                            if(nameFriendClicktxt.length() > 6){
                                friCnTxt = "\u200f"+nameFriendClicktxt.substring(0,5)+"...";
                            }else {
                                friCnTxt = nameFriendClicktxt;
                            }
                            String bodyToSend = "\u200f"+"\u0623\u0631\u0633\u0644 "+utils.getCurrentUser().getUserNom()+" \u0647\u062f\u064a\u0629 \u0625\u0644\u0649 "+nameFriendClicktxt;

                            sendGiftToFriend(nbrGift.getText().toString(), receivedId[0], friendIdCode, friCnTxt, bodyToSend);

                            Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();

                            popupWindow.dismiss();
                        }
                    }
                }else {
                    popupWindow.dismiss();
                    Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
                }
            }else {
                Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0636\u0628\u0637 \u0648\u0642\u062a \u0627\u0644\u0647\u0627\u062a\u0641 \u0639\u0644\u0649 \u0627\u0644\u0648\u0636\u0639 \u0627\u0644\u062a\u0644\u0642\u0627\u0626\u064a", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Fills the shared list with low-price gifts. It uses the cached copy when there is one, and
     * otherwise fetches the gifts once and caches them.
     */
    private void displayFaibleGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        // Cleared so that gifts from a previously shown category do not stay in the list.
        list_of_gift.clear();

        // An empty cache triggers a fetch. If the fetch fails or returns no gifts, the cache stays
        // empty and the next call fetches again.
        if(utils.getGiftFaible().isEmpty()) {

            String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);


            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    // Caches the same list object that the popup keeps filling. This is the object
                    // the next clear() empties.
                    utils.setGiftFaible(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are derived from the body string, so they must be built from the
                    // same jsonArray that is sent.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            // The adapter is attached before the reply arrives. The items appear when the response
            // handler calls notifyDataSetChanged.
            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftFaible());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Same flow as the low-price list, using the medium cache and endpoint.
     */
    private void displayMoyenGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        list_of_gift.clear();

        if(utils.getGiftMoyen().isEmpty()) {

            String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    utils.setGiftMoyen(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftMoyen());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Same flow as the low-price list, using the high-price cache and endpoint.
     */
    private void displayCherGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        list_of_gift.clear();

        if(utils.getGiftCher().isEmpty()) {

            String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    utils.setGiftCher(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftCher());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Fetches the current user's diamond and point balances into the two popup fields.
     */
    public void getUserByIdToSendGift(TextView userMontant, TextView textPointUser){
        String url = utils.baseURLUserManagement+"MOL5KIJU42S45S2DQ0SXQZDD/"+utils.getCurrentUser().getUserId();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                response -> {
                    try {
                        // An "isBlock" key in the reply means the account is blocked. Music is
                        // stopped, the room's resources are released, and the blocking screen
                        // replaces this one.
                        if (response.has("isBlock")){

                            utils.numberDayBlock = response.getInt("isBlock");
                            displayMusicStream("stopMusic", "false");

                            beforeFinish();

                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();

                        }else {

                            // The diamond field being filled is what the send button uses to tell
                            // that the balance has loaded.
                            userMontant.setText(response.getString("diamondAmount"));
                            textPointUser.setText(response.getString("pointAmount"));

                        }


                    }catch (JSONException e){
                    }
                },
                error -> {
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Releases room resources before leaving. The player is set to null so a later call skips the
     * release.
     */
    public void beforeFinish(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removes the pending runnable so it cannot run against a finished activity.
        handlerCherOR.removeCallbacks(runnable);

        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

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

    public void DisplayMessageMyRoomGiftNotCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift,String senderBagde) {
        // Every cheaper gift is appended and the whole list is refreshed. The list view is made
        // visible on the first gift and kept visible after that.
        list_of_moyenfaible_gift.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,"",senderBagde));
        recycleMoyenFaibleGiftAdapter.notifyDataSetChanged();
        listOfMoyenFaibleGiftRV.setVisibility(View.VISIBLE);
    }
    public void DisplayMessageMyRoomGiftCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift, String roomName,String senderBagde) {
        // Expensive gifts from this room are queued here and shown in turn by the runnable. They
        // are not drawn immediately.
        videoListPub.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,roomName,senderBagde));

        // Playback is (re)started only when the fading layout is hidden. The removeCallbacks
        // before post keeps at most one copy of the runnable queued, so a burst of gifts cannot
        // start it several times.
        if (fading_edge_layout.getVisibility() != View.VISIBLE) {
            handlerCherOR.removeCallbacks(runnable);
            handlerCherOR.post(runnable);
        }
    }
    /**
     * Expensive gifts from other rooms are only collected here. Nothing is shown and no display is
     * triggered.
     */
    public void DisplayMessageOtherRoomGiftCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift, String roomName,String senderBagde) {
        pubGiftCherOtherRoomList.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,roomName,senderBagde));
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // The texture can become available before the player exists. In that case the surface
            // is not attached here.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(new Surface(surface));
            }
        } catch (Exception ignored){}
    }

    /**
     * The manager message list is reset first, and the room is then entered through the same path
     * used from a gift banner.
     */
    public void getThemeByUserRoom(String roomId){
        LiveVar.initListManagersmessageRmList();
        goToRoomFromPub(roomId);
    }

    /**
     * Asks the server whether the current user may enter roomId. If so, it joins the CometChat
     * group and restarts this activity for that room.
     */
    public void goToRoomFromPub(String roomId) {
        String url = utils.baseURLChatroom+"X1SQDF57H5GY7H5NJ8U7JHGY";
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("RTDEVGTBGYU", roomId);
            jsonBodyObj.put("FSZO7R41EYH", utils.getCurrentUser().getUserCodeParrainage());
        }catch (JSONException ignored){
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj, v -> {
            try {
                // The loading dialog is closed first whatever the server answered. It is wrapped
                // in a try because it may be null or already gone.
                alertDialogLoad.dismiss();
            }catch (Exception ignored) {}
            try {
                // The server sends its flags as strings, so only the exact text "true" counts as
                // set.
                if (v.getString("block").equals("true")) {
                    Toast.makeText(getApplicationContext(), R.string.blockedFromRoom, Toast.LENGTH_LONG).show();
                } else {
                    // The comparison is strict, so a room whose affiliation_count equals
                    // maxAffiliations counts as full. For example, 10 of 10 is full and sends the
                    // user to the principal-code branch below.
                    if (v.getInt("affiliation_count") < v.getInt("maxAffiliations")) {
                        String roomBackground = v.getString("background");
                        String roomImage = v.getString("image");
                        String roomName = v.getString("name");
                        String roomUserId = v.getString("owner");
                        // Password rooms never reach joinGroup from this method. The popup
                        // collects the password and hands it to confirmAndJoin.
                        if (v.getString("isPassword").equals("true")) {
                            // The popup is shown only while the activity is not finishing, because
                            // a dialog cannot be attached to a window that is going away.
                            if (!isFinishing()) {
                                openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground);
                            }
                        } else {
                            // Both tokens are stored before the join starts, so they are in place
                            // when the relaunched activity opens the room.
                            utils.setTokenMicro(v.getString("token_uid"),getApplicationContext());
                            utils.setTokenRoom(v.getString("token_room"),getApplicationContext());
                            LiveVar.initListManagersmessageRmList();
                            // Before the new room is joined, this instance leaves the
                            // expensive-gift channel of the room it is showing now.
                            monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                            if (receiver != null) {
                                // The local receiver is unregistered before the join, so
                                // broadcasts for the current room stop reaching this instance
                                // before it is replaced.
                                utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
                            }

                            CometChat.CallbackListener<Group> listener;
                            // The group is joined as "public" with an empty password. That is
                            // valid here because password rooms took the branch above.
                            CometChat.joinGroup(roomId, "public", "", listener = new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group successfulGroup) {
                                    try{
                                        // The voice channel is left while the service is still
                                        // bound. The unbind comes after it because the call needs
                                        // the service.
                                        monServiceRoomChatting.leaveChannelVoice();
                                        try {
                                            unbindService(serviceConnection);
                                        }catch (Exception ignored){}
                                        try{
                                            JSONArray jsonArray = v.getJSONArray("listAdmin");
                                            utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                            // The admin flag is kept as the string "true" or
                                            // "false". It becomes "true" only if the current
                                            // user's code is in listAdmin, and an empty list
                                            // leaves it "false".
                                            String isAdmin ="false";
                                            for (int i =0; i < jsonArray.length();i++){
                                                String u = jsonArray.getString(i);
                                                if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                    isAdmin = "true";
                                                }
                                                // Only admins not already known to LiveVar are
                                                // inserted. Each insert runs on the live-data pool
                                                // thread and gets its own id, so its disposable is
                                                // released on both completion and error.
                                                AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                if (admin == null) {
                                                    // The id is taken before the task is created, so
                                                    // both the completion callback and the error
                                                    // callback can dispose exactly this task.
                                                    long localeId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                            ,localeId);
                                                }
                                            }
                                            // Only entries in utils.setAllRoom whose id matches
                                            // roomId are touched.
                                            for(RoomData data: utils.setAllRoom){
                                                // The room record is written to the database and to
                                                // memory only when its stored admin flag differs
                                                // from the computed one. When they match, no write
                                                // happens.
                                                if(data.getId().equals(roomId)&&!data.getIsAdmin().equals(isAdmin)){
                                                    long localeId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                            ,localeId);
                                                    data.setIsAdmin(isAdmin);
                                                }
                                            }
                                        }catch(JSONException ignored){
                                        }
                                        // Music is stopped before this instance is torn down, so
                                        // the stream does not keep playing while the new room
                                        // starts.
                                        displayMusicStream("stopMusic", "false");
                                        utils.setRoomMessage(v.getString("statusMessage"));
                                        utils.setGameInRoomState(v.getString("statusGame"));
                                        beforeFinish();
                                        Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                        i.putExtra("roomBackground",roomBackground);
                                        // The extra "roomName" carries the room id, and
                                        // "roomNameName" carries the display name. The receiving
                                        // activity reads them under these keys.
                                        i.putExtra("roomName",roomId);
                                        i.putExtra("roomNameName",roomName);
                                        i.putExtra("roomUserId",roomUserId);
                                        i.putExtra("roomImage",roomImage);
                                        // NEW_TASK together with CLEAR_TASK starts the room screen
                                        // in a fresh task and removes this instance and everything
                                        // under it. The finish() that follows ends this instance
                                        // as well.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        finish();
                                    }catch (Exception ignored){}
                                }
                                @Override
                                public void onError(CometChatException e) {
                                    if(e.getMessage()!= null){
                                        // An "already joined" error from CometChat is handled like
                                        // a successful join and relaunches into the room. It is
                                        // recognised only by this text in the message, so any
                                        // other error does nothing here.
                                        if(e.getMessage().contains("has already joined the group")) {
                                            try{
                                                try{
                                                    JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                    String isAdmin ="false";
                                                    for (int i =0; i < jsonArray.length();i++){
                                                        String u = jsonArray.getString(i);
                                                        if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                            isAdmin = "true";
                                                        }
                                                        AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                        if (admin == null) {
                                                            long localeId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                    ,localeId);
                                                        }
                                                    }
                                                    for(RoomData data: utils.setAllRoom){
                                                        if(data.getId().equals(roomId) && !data.getIsAdmin().equals(isAdmin)){
                                                            long localeId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                    ,localeId);
                                                            data.setIsAdmin(isAdmin);
                                                        }
                                                    }
                                                }catch(JSONException ignored){
                                                }

                                                // Unlike the success path, this path does not unbind
                                                // the service before relaunching.
                                                monServiceRoomChatting.leaveChannelVoice();
                                                utils.setRoomMessage(v.getString("statusMessage"));
                                                displayMusicStream("stopMusic", "false");
                                                beforeFinish();
                                                Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                i.putExtra("roomBackground",roomBackground);
                                                i.putExtra("roomName",roomId);
                                                i.putExtra("roomNameName",roomName);
                                                i.putExtra("roomUserId",roomUserId);
                                                i.putExtra("roomImage",roomImage);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                                finish();
                                            }catch (Exception ignored){}

                                        }
                                    }
                                }
                            });
                        }
                    }else{
                        // A full room can still be entered, but only when the principal code
                        // contains the current user's code. Everyone else gets the roomNotEmpty
                        // toast and stays where they are.
                        if(utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            String roomBackground = v.getString("background");
                            String roomImage = v.getString("image");
                            String roomName = v.getString("name");
                            String roomUserId = v.getString("owner");
                            if (v.getString("isPassword").equals("true")) {
                                if (!isFinishing()) {
                                    openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground);
                                }
                            } else {
                                utils.setTokenMicro(v.getString("token_uid"),getApplicationContext());
                                utils.setTokenRoom(v.getString("token_room"),getApplicationContext());
                                LiveVar.initListManagersmessageRmList();
                                monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                                if (receiver != null) {
                                    utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
                                }
                                CometChat.CallbackListener<Group> listener;
                                CometChat.joinGroup(roomId, "public", "", listener = new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group successfulGroup) {
                                        try{
                                            try{
                                                JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                String isAdmin = "false";
                                                for (int i =0; i < jsonArray.length();i++){
                                                    String u = jsonArray.getString(i);
                                                    if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                        isAdmin = "true";
                                                    }
                                                    AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                    if (admin == null) {
                                                        long localeId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                ,localeId);
                                                    }
                                                }
                                                for(RoomData data: utils.setAllRoom){
                                                    if(data.getId().equals(roomId) && !data.getIsAdmin().equals(isAdmin)){
                                                        long localeId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                ,localeId);
                                                        data.setIsAdmin(isAdmin);
                                                    }
                                                }
                                            }catch(JSONException ignored){
                                            }
                                            // Within this principal-code branch, the success and
                                            // "already joined" paths do the same work in the same
                                            // order.
                                            monServiceRoomChatting.leaveChannelVoice();
                                            utils.setRoomMessage(v.getString("statusMessage"));
                                            displayMusicStream("stopMusic", "false");
                                            beforeFinish();
                                            Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            i.putExtra("roomBackground",roomBackground);
                                            i.putExtra("roomName",roomId);
                                            i.putExtra("roomNameName",roomName);
                                            i.putExtra("roomUserId",roomUserId);
                                            i.putExtra("roomImage",roomImage);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            finish();
                                        }catch (Exception ignored){}
                                    }
                                    @Override
                                    public void onError(CometChatException e) {
                                        if(e.getMessage()!= null){
                                            if(e.getMessage().contains("has already joined the group")) {
                                                try{
                                                    try{
                                                        JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                        String isAdmin ="false";
                                                        for (int i =0; i < jsonArray.length();i++){
                                                            String u = jsonArray.getString(i);
                                                            if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                                isAdmin = "true";
                                                            }
                                                            AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                            if (admin == null) {
                                                                long localeId = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                        ,localeId);
                                                            }
                                                        }
                                                        for(RoomData data: utils.setAllRoom){
                                                            if(data.getId().equals(roomId) && !data.getIsAdmin().equals(isAdmin)){
                                                                long localeId = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                        ,localeId);
                                                                data.setIsAdmin(isAdmin);
                                                            }
                                                        }
                                                    }catch(JSONException ignored){
                                                    }
                                                    monServiceRoomChatting.leaveChannelVoice();
                                                    utils.setRoomMessage(v.getString("statusMessage"));
                                                    displayMusicStream("stopMusic", "false");
                                                    beforeFinish();
                                                    Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                    i.putExtra("roomBackground",roomBackground);
                                                    i.putExtra("roomName",roomId);
                                                    i.putExtra("roomNameName",roomName);
                                                    i.putExtra("roomUserId",roomUserId);
                                                    i.putExtra("roomImage",roomImage);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();
                                                }catch (Exception ignored){}

                                            }
                                        }
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),R.string.roomNotEmpty,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException ignored) {}
        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body. jsonBodyObj must not change
                // after this request is created, or the headers would describe a different body
                // from the one sent.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBodyObj.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley delivers the response and the error listener on the main thread, so the dialog,
        // Toast and startActivity calls above run there.
        MyApplication.getRequestQueue().add(getRequest);
    }

    /**
     * Builds a cancelable password dialog for the room. The room details are passed through
     * unchanged to confirmAndJoin.
     */
    public void openPopupPassword(String roomId,String roomName,String roomUserId,String roomImage,String roomBackground){
        View mView = LayoutInflater.from(RoomChattingActivity.this).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        mBuilder.setView(mView);
        mBuilder.setCancelable(true);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton cancelConfirm = mView.findViewById(R.id.confirmSend);
        EditText passwordToSend = mView.findViewById(R.id.passwordToSend);
        TextView showHidePW = mView.findViewById(R.id.showHidePW);
        showHidePW.setOnClickListener(view -> {
            // The identity check works because getInstance returns one shared instance, so a
            // password field shows masked text exactly when this instance is set.
            if(passwordToSend.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordToSend.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordToSend.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor to the start, so it is put back
            // after the last character.
            passwordToSend.setSelection(passwordToSend.getText().length());
        });
        // The dialog is stored in a field so that confirmAndJoin receives the same dialog and can
        // close it. Opening the popup again replaces the field.
        alertDialogSendPassword = mBuilder.create();
        // The window background is made transparent so the popup layout's own background and shape
        // show through.
        Objects.requireNonNull(alertDialogSendPassword.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogSendPassword.show();
        // The button with id confirmSend submits the form. It reads the text at click time, not
        // when the dialog opens.
        cancelConfirm.setOnClickListener(view -> confirmAndJoin(passwordToSend.getText().toString(),roomId,alertDialogSendPassword,roomName,roomUserId,roomImage,roomBackground));
    }

    /*
     * Chat-room screen. One instance shows one room, named by the "roomName" extra. Joining another
     * room starts a fresh instance and finishes this one.
     */

    //--------------------------------------------------------------------------------------------------------------

    public void confirmAndJoin(String texteSaisit, String codeP, AlertDialog alert, String nomRoom, String nom, String image, String arrierePlan){
        // Checks the entered password and room capacity with the server. On acceptance, it joins
        // the CometChat group codeP and restarts this activity for that room.
        String urlConfirm = "YF0Z1E587D87ER5THUJZWAZDP";
        String url = utils.baseURLChatroom + urlConfirm;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SEHDJKHEDNBC", texteSaisit);
            jsonBody.put("RTDEVGTBGYU", codeP);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUser().getUserCodeParrainage());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try{
                // A response without a "password" key means the entered password was accepted.
                // When the key is present, the dialog closes and the incorrect-password message is
                // shown instead.
                if(!response.has("password")){ // pas de mot de passe
                    // The room has space while affiliation_count is below maxAffiliations. For
                    // example, 19 of 20 joins directly, but 20 of 20 falls through to the
                    // principal-code check below.
                    if(response.getInt("affiliation_count") < response.getInt("maxAffiliations")){
                        utils.setTokenMicro(response.getString("token_uid"),getApplicationContext());
                        utils.setTokenRoom(response.getString("token_room"),getApplicationContext());
                        LiveVar.initListManagersmessageRmList();
                        // The current room is left and its receiver unregistered before
                        // CometChat.joinGroup runs. Because of this order, any join error other
                        // than "already joined" leaves the user out of the old room with the
                        // dialog still open.
                        monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                        if(receiver != null){ utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver); }
                        CometChat.joinGroup(codeP, "public", "", new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    try{
                                        try{
                                            // This inner catch means a missing "listAdmin" or
                                            // "superAdmin" does not stop the room switch. If
                                            // "listAdmin" is missing, the super-admin flag is not
                                            // updated either.
                                            JSONArray jsonArray = response.getJSONArray("listAdmin");
                                            utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                            for(int i = 0; i < jsonArray.length(); i++){
                                                // An admin is inserted only if it is not already
                                                // cached, so repeated joins do not add duplicate
                                                // rows.
                                                if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                    // The insert runs on the live-data pool and is
                                                    // registered under idTask. That entry is removed
                                                    // whether the insert completes or fails.
                                                    long idTask = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                }
                                            }
                                        }catch (JSONException j){}
                                        monServiceRoomChatting.leaveChannelVoice();
                                        alert.dismiss();
                                        utils.setRoomMessage(response.getString("statusMessage")); // statut de la salle
                                        utils.setGameInRoomState(response.getString("statusGame")); // statut du jeu
                                        // Music is stopped and beforeFinish runs before the new
                                        // instance starts, so the old room's playback does not
                                        // overlap the new one.
                                        displayMusicStream("stopMusic","false"); // music
                                        beforeFinish();
                                        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", arrierePlan);
                                        intent.putExtra("roomName", codeP);
                                        intent.putExtra("roomNameName", nomRoom);
                                        intent.putExtra("roomUserId", nom);
                                        intent.putExtra("roomImage", image);
                                        // NEW_TASK with CLEAR_TASK replaces the whole task with
                                        // the new room instance, so Back cannot return to the
                                        // previous room. finish() closes this one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }catch(Exception e){
                                        alert.dismiss();
                                    }
                                }
                                @Override
                                public void onError(CometChatException e) {
                                    // Already being a member of the group counts as a successful
                                    // join and runs the same room switch. Unlike onSuccess, this
                                    // path does not update the game state from "statusGame".
                                    if(e.getMessage()!=null && e.getMessage().contains("has already joined the group")){
                                        try{
                                            try{
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                for(int i = 0; i < jsonArray.length(); i++){
                                                    if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                    }
                                                }
                                            }catch (JSONException j){}
                                            monServiceRoomChatting.leaveChannelVoice();
                                            alert.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            displayMusicStream("stopMusic","false");
                                            beforeFinish();
                                            Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", arrierePlan);
                                            intent.putExtra("roomName", codeP);
                                            intent.putExtra("roomNameName", nomRoom);
                                            intent.putExtra("roomUserId", nom);
                                            intent.putExtra("roomImage", image);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }catch( Exception e1){
                                            alert.dismiss();
                                        }
                                    }
                                }
                        });
                    }else{
                        // The micro and room tokens are stored before the principal-code check, so
                        // they are saved even when entry to the full room is refused.
                        utils.setTokenMicro(response.getString("token_uid"),getApplicationContext());
                        utils.setTokenRoom(response.getString("token_room"),getApplicationContext());
                        List<String> listManangerId = utils.getPrincipalCode(getApplicationContext());
                        // When a room is full, only a user whose code is among the stored
                        // principal codes gets in.
                        if(listManangerId.contains(utils.getCurrentUser().getUserCodeParrainage())){
                            LiveVar.initListManagersmessageRmList();
                            monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                            if(receiver != null){ utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver); }
                            CometChat.joinGroup(codeP, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try{
                                            try{
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                for(int i = 0; i < jsonArray.length(); i++){
                                                    if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                    }
                                                }
                                            }catch (JSONException j){}
                                            monServiceRoomChatting.leaveChannelVoice();
                                            alert.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            displayMusicStream("stopMusic","false");
                                            beforeFinish();
                                            Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", arrierePlan);
                                            intent.putExtra("roomName", codeP);
                                            intent.putExtra("roomNameName", nomRoom);
                                            intent.putExtra("roomUserId", nom);
                                            intent.putExtra("roomImage", image);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }catch(Exception e){
                                            alert.dismiss();
                                        }
                                    }
                                    @Override
                                    public void onError(CometChatException e) {
                                        if(e.getMessage()!=null && e.getMessage().contains("has already joined the group")){
                                            try{
                                                try{
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                    for(int i = 0; i < jsonArray.length(); i++){
                                                        if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                        }
                                                    }
                                                }catch (JSONException j){}
                                                monServiceRoomChatting.leaveChannelVoice();
                                                alert.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                displayMusicStream("stopMusic","false");
                                                beforeFinish();
                                                Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", arrierePlan);
                                                intent.putExtra("roomName", codeP);
                                                intent.putExtra("roomNameName", nomRoom);
                                                intent.putExtra("roomUserId", nom);
                                                intent.putExtra("roomImage", image);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }catch( Exception e1){
                                                alert.dismiss();
                                            }
                                        }
                                    }
                            });
                        }else{
                            alert.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.roomNotEmpty, Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    alert.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){}
            }, error -> {
                // Network errors are only logged. The dialog is not dismissed.
                Log.e("VOLLEY***v", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body, so the body must not change
                // after this request is created.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add request to request queue
        MyApplication.getRequestQueue().add(request);
    }
    /**
     * Sends the selected gift to the user held in utils.connectedCodeP, from inside the current
     * room.
     */
    public void sendGiftToFriend(String number, String bodyToSend, String txt, String messageForFriend){
        String fromName = utils.getCurrentUser().getUserNom();
        // Names longer than 10 characters are cut to 9 plus "..." and prefixed with U+200F, the
        // right-to-left mark. For example, a 12-character name becomes the mark plus its first 9
        // characters plus "...", which is 13 characters. A name of exactly 10 characters is kept
        // whole.
        if(fromName.length() > 10){
            fromName = "\u200F"+fromName.substring(0,9)+"...";
        }
        String urlToSend = "UYGDFSCX2Z57Q87A7A8Q7Z/";
        String url = utils.baseURLChatroom + urlToSend + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id_cadeaux", utils.getIdSelectedGift());
            // The recipient comes from shared state here, not from a parameter.
            jsonBody.put("id_friend", utils.connectedCodeP);
            jsonBody.put("multi_gift", number);
            jsonBody.put("ELXLV5FRLGKTVG", currentRoomName);
            jsonBody.put("bodyToSend", bodyToSend);
            jsonBody.put("name_room", currentRoomNameName);
            // The field formatter is set to GMT in initVar, like the other overload's own one.
            jsonBody.put("fromDate", sdf.format(new Date()));
            jsonBody.put("fromName", fromName);
            // The badge is sent only when the user has one. Otherwise the key is absent from the
            // body.
            if(utils.getCurrentUser().getBadge() != null)jsonBody.put("fromBadge", utils.getCurrentUser().getBadge());
            jsonBody.put("BDJSENFHJFR", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
            jsonBody.put("JNFSJNJRNT", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
            jsonBody.put("HDBSJEHBFRRGFT", messageForFriend);
            jsonBody.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
        }, error -> {
            Log.e("VOLLEY***v", error.toString());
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
        // A 7000 ms timeout with 0 retries means Volley sends the gift request at most once, so a
        // slow reply never causes a second gift.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Execute request
        MyApplication.getRequestQueue().add(request);

    }
    /**
     * Sends the selected gift to the explicit friendCodeP. The body is otherwise the same as the
     * other overload.
     */
    public void sendGiftToFriend(String number, String adminRoomCodeP, String friendCodeP, String bodyToSend, String messageForFriend){
        // This is a local formatter set to GMT, so it does not affect the field formatter used by
        // the other overload. The pattern yyyyMMdd_HHmmss gives 8 digits, an underscore, then 6
        // digits.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String fromName = utils.getCurrentUser().getUserNom();
        if(fromName.length() > 10){
            fromName = "\u200F"+fromName.substring(0,9)+"...";
        }
        String urlToSend = "UYGDFSCX2Z57Q87A7A8Q7Z/";
        String url = utils.baseURLChatroom + urlToSend + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id_cadeaux", utils.getIdSelectedGift());
            // The recipient is the caller-supplied code, not utils.connectedCodeP.
            jsonBody.put("id_friend", friendCodeP);
            jsonBody.put("multi_gift", number);
            jsonBody.put("ELXLV5FRLGKTVG", currentRoomName);
            jsonBody.put("bodyToSend", bodyToSend);
            jsonBody.put("name_room", currentRoomNameName);
            jsonBody.put("fromDate", sdf.format(new Date()));
            jsonBody.put("fromName", fromName);
            if(utils.getCurrentUser().getBadge() != null)jsonBody.put("fromBadge", utils.getCurrentUser().getBadge());
            jsonBody.put("BDJSENFHJFR", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
            jsonBody.put("JNFSJNJRNT", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
            jsonBody.put("HDBSJEHBFRRGFT", messageForFriend);
            jsonBody.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
        }, error -> {
            Log.e("VOLLEY***v", error.toString());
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
        // As in the other overload, zero retries keep the gift POST from being sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Execute request
        MyApplication.getRequestQueue().add(request);

    }

    /*
     * Screen for a chat room with eight microphone slots. Each slot numbered n from 1 to 8 has three
     * views: image micron, label tvMicron and ripple contentMicron. The three declineMicro methods
     * post the same body to the same endpoint and differ only in what they do with the reply.
     */

    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur, puis remet le micro
     * dans son état vide dans l'interface et quitte le canal audio.
     *
     * @param ordreMicro Le numéro du micro à libérer.
     * @param spin_kit   La vue de chargement qui sera masquée une fois le micro libéré.
     * @param alertDialog La boîte de dialogue qui sera fermée après le traitement.
     */
    public void declineMicroUpdateUI(String ordreMicro,
                                     SpinKitView spin_kit,AlertDialog alertDialog){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        // JSONObject.put throws only for a null name or a non-finite number, so with these literal
        // keys and string values the empty catch is not reached. A null value, such as an unset
        // currentRoomName, removes the key instead of sending it.
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // The reply keys are tested in a fixed order: "roomAttribute", then "success",
                    // then "codeparrainageInMicro". A reply carrying several of them takes only
                    // the first matching branch, and a reply with none of them changes nothing,
                    // leaving the spinner and dialog as they are. All 24 getString calls run
                    // before setMicroClass, so one missing slot key throws and keeps the previous
                    // MicroClass. The constructor takes the eight codes, then the eight names,
                    // then the eight images, and this argument order must match MicroClass. A
                    // network error only writes a log line and leaves the spinner and dialog
                    // untouched.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));

                            // Mettre à jour l'interface utilisateur et stopper l'animation du micro
                            utils.setUserMicroNumber("",getApplicationContext());
                            // Only "1" to "8" match a slot. Any other value skips the view reset,
                            // but the flag update and leaving the channel below still run. Each
                            // slot goes back to its empty state: ripple stopped, label set to its
                            // own number and the grmicecoupe drawable shown.
                            switch (ordreMicro){
                                case "1":
                                    contentMicro1.stopRippleAnimation();
                                    tvMicro1.setText("1");
                                    // Glide is bound to the application context, so the load is
                                    // not cancelled with this activity's lifecycle. The 200 by 200
                                    // override is the same for every slot image in this class.
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro1);
                                    break;
                                case "2":
                                    contentMicro2.stopRippleAnimation();
                                    tvMicro2.setText("2");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro2);

                                    break;
                                case "3":
                                    contentMicro3.stopRippleAnimation();
                                    tvMicro3.setText("3");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro3);

                                    break;
                                case "4":
                                    contentMicro4.stopRippleAnimation();
                                    tvMicro4.setText("4");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro4);

                                    break;
                                case "5":
                                    contentMicro5.stopRippleAnimation();
                                    tvMicro5.setText("5");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro5);
                                    break;

                                case "6":
                                    contentMicro6.stopRippleAnimation();
                                    tvMicro6.setText("6");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro6);
                                    break;

                                case "7":
                                    contentMicro7.stopRippleAnimation();
                                    tvMicro7.setText("7");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro7);
                                    break;
                                case "8":
                                    contentMicro8.stopRippleAnimation();
                                    tvMicro8.setText("8");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro8);
                                    break;

                            }

                            // The flag is set to "false" before leaving the voice channel,
                            // mirroring caseWhenCodeParrainageNotEquelsToMe, which sets "true"
                            // before joining.
                            thereisChannel="false";


                            monServiceRoomChatting.leaveChannelVoice();
                            spin_kit.setVisibility(View.GONE);
                            // The spinner is hidden only on this branch. The other branches close
                            // the dialog and leave the spinner's visibility as it is.
                            alertDialog.dismiss();

                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();

                        }else if (response.has("codeparrainageInMicro")){
                            // The dialog is closed before the occupant is compared. When the
                            // occupant's code equals the current user's code, nothing else happens
                            // on this path.
                            alertDialog.dismiss();
                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                // Shows the other occupant on the slot and joins the audio
                                // channel. A code shorter than four characters throws
                                // StringIndexOutOfBoundsException there, which this
                                // JSONException-only catch does not handle.
                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));
                            }

                        }

                    } catch (JSONException e) {
                        // Only JSON errors land here. The spinner and dialog stay as they were
                        // when the exception was thrown.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the JSON text of body. Any change to the body's keys or
                // values changes what requestHeader receives.
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the POST body as UTF-8 JSON, matching the text produced from body.
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur et met à jour
     * les informations des micros selon la réponse, puis masque le spinner
     * et ferme la boîte de dialogue.
     *
     * @param ordreMicro  L'ordre du micro à libérer.
     * @param spin_kit    Vue qui affiche le spinner de chargement, masqué après la réponse.
     * @param alertDialog Boîte de dialogue qui est fermée après que la requête est traitée.
     */
    public void declineMicro(String ordreMicro,SpinKitView spin_kit, AlertDialog alertDialog){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        // Same three fields as in declineMicroUpdateUI: room name, the current user's code and the
        // slot number.
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // This variant only replaces MicroClass. It neither resets the slot views nor
                    // clears the user's microphone number nor leaves the voice channel.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));


                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();

                        }else if (response.has("codeparrainageInMicro")){

                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));
                            }

                        }

                        // Reached after any branch, including a reply with none of the tested
                        // keys, so the spinner and dialog close in every case except an exception.
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                    } catch (Exception e) {
                        // Catches every Exception, including a StringIndexOutOfBoundsException
                        // from substring in caseWhenCodeParrainageNotEquelsToMe. In that case the
                        // dialog stays open and the spinner stays visible.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }




    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur, met à jour
     * les informations de la salle et ferme le PopupWindow.
     *
     * @param ordreMicro L'ordre du micro (en string) à libérer.
     * @param pw         Le PopupWindow fermé après le traitement.
     */
    public void declineMicro(String ordreMicro,PopupWindow pw){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // Like the spinner variant, this one only replaces MicroClass. The popup is
                    // closed on each of the three tested keys and on any exception, but stays open
                    // when the reply has none of them.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));

                            pw.dismiss();

                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            pw.dismiss();

                        }else if (response.has("codeparrainageInMicro")){
                            // The popup is closed before the occupant is compared, so it is
                            // already gone whether or not the slot is redrawn.
                            pw.dismiss();
                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));

                            }

                        }

                    } catch (Exception e) {
                        // Reached for JSON errors and for runtime errors from
                        // caseWhenCodeParrainageNotEquelsToMe. PopupWindow.dismiss does nothing if
                        // the popup is already closed.
                        pw.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }




    /**
     * Méthode appelée lorsque le code de parrainage occupant le micro n'est pas le mien.
     * Elle affiche l'autre utilisateur sur le micro et rejoint le canal audio.
     *
     * @param orderMicro   L'ordre du micro visé par l'utilisateur.
     * @param codeParrainage Code de parrainage de la personne qui a pris le micro.
     * @param nom         Le nom de l'utilisateur associé au micro.
     * @param image       L'URL de l'image associée à l'utilisateur.
     */
    public void caseWhenCodeParrainageNotEquelsToMe(String orderMicro, String codeParrainage, String nom, String image){

        // Only "1" to "8" do anything. Any other value leaves the channel, the flags and
        // MicroClass unchanged. For a valid slot, the steps run in order: clear the user's
        // microphone number, set thereisChannel to "true", join the audio channel, store the
        // occupant in MicroClass, then load the image and set the label. Cases 2 to 8 repeat the
        // same steps on their own slot.
        switch (orderMicro){
            case "1":
                // Réinitialiser le micro de l'utilisateur et rejoindre le canal audio
                utils.setUserMicroNumber("", getApplicationContext());
                // The flag is set before joinChannelAud, so it already reads "true" while the join
                // runs.
                thereisChannel = "true";
                monServiceRoomChatting.joinChannelAud();



                // The first four characters of the code are dropped before storing. For example, a
                // 10-character code keeps its last 6 characters, and a code of exactly four
                // characters stores "". A shorter code makes substring throw
                // StringIndexOutOfBoundsException before the image and name are stored, so the
                // slot is left half updated.
                utils.getMicroClass().setMicro1(codeParrainage.substring(4));
                utils.getMicroClass().setMicro1Image(image);
                utils.getMicroClass().setMicro1Nom(nom);
                // Charger l'image de l'utilisateur dans l'interface
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro1);
                // Affichage formaté du nom
                tvMicro1.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "2":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                // Rejoindre le canal audio
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro2(codeParrainage.substring(4));
                utils.getMicroClass().setMicro2Image(image);
                utils.getMicroClass().setMicro2Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro2);
                tvMicro2.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "3":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro3(codeParrainage.substring(4));
                utils.getMicroClass().setMicro3Image(image);
                utils.getMicroClass().setMicro3Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro3);
                tvMicro3.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "4":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro4(codeParrainage.substring(4));
                utils.getMicroClass().setMicro4Image(image);
                utils.getMicroClass().setMicro4Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro4);
                tvMicro4.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "5":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro5(codeParrainage.substring(4));
                utils.getMicroClass().setMicro5Image(image);
                utils.getMicroClass().setMicro5Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro5);
                tvMicro5.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "6":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro6(codeParrainage.substring(4));
                utils.getMicroClass().setMicro6Image(image);
                utils.getMicroClass().setMicro6Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro6);
                tvMicro6.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "7":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro7(codeParrainage.substring(4));
                utils.getMicroClass().setMicro7Image(image);
                utils.getMicroClass().setMicro7Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro7);
                tvMicro7.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "8":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro8(codeParrainage.substring(4));
                utils.getMicroClass().setMicro8Image(image);
                utils.getMicroClass().setMicro8Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro8);
                tvMicro8.setText(utilsFunction.displayNameInMicro(nom));
                break;

        }

    }

    /*
     * Receives TextureView surface callbacks and MediaPlayer video-size callbacks. Each
     * joinDeclineMicro method here handles one of the slots 1 to 3.
     */

    // **********************************************
    //  MICRO ACTION

    public void joinDeclineMicro1(String micro1ID, String micro1Nom,
                                  String micro1Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        // Posts the room name, the current user's getUserCodeParrainage value and the given slot 1
        // id, Nom and Image, then applies the server's roomAttribute to slot 1 and to the voice
        // channel. currentRoomName, utils.getCurrentUser() and monServiceRoomChatting must be set
        // before this is called.
        String url = utils.baseURLChatroom + "QWUHBTPOZNJNXSF7E54RT";
        JSONObject jsonBody = new JSONObject();
        try{

            // org.json drops a key whose value is null, so a null argument is left out of the body
            // instead of being sent as JSON null.
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro1ID);
            jsonBody.put("UJGFDCZSJKNE", micro1Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro1Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                // The response must hold a "roomAttribute" object. Without it getJSONObject
                // throws, the empty catch below takes it, and the spinner and dialog are left as
                // they are. meet_id and the micro fields are read from roomAttribute, while
                // "success" and "microOccupe" are read from the top level of the response.
                JSONObject jsMicro1 = s.getJSONObject("roomAttribute");

                // With isBroad, slot 1 is filled from the response and the user joins as
                // broadcaster. Otherwise slot 1 is reset on screen and the user joins as audience,
                // or leaves the voice channel when meet_id is "null".
                if (isBroad){
                    if (jsMicro1.has("meet_id")){

                                // The meeting id is stored before the 24 micro fields are read. If
                                // any of those keys is missing, getString throws after this call,
                                // so the meeting id is updated but the MicroClass, the views and
                                // the channel are not.
                                monServiceRoomChatting.setMeetingId(jsMicro1.getString("meet_id"));
                                // MicroClass takes slots 1 to 8 in a fixed order: the 8 ids, then
                                // the 8 Nom values, then the 8 Image values. Every one of the 24
                                // keys must be present or the handler stops here.
                                utils.setMicroClass(new MicroClass(jsMicro1.getString("micro1"),
                                        jsMicro1.getString("micro2"),
                                        jsMicro1.getString("micro3"),
                                        jsMicro1.getString("micro4"),
                                        jsMicro1.getString("micro5"),
                                        jsMicro1.getString("micro6"),
                                        jsMicro1.getString("micro7"),
                                        jsMicro1.getString("micro8"),
                                        jsMicro1.getString("micro1Nom"),
                                        jsMicro1.getString("micro2Nom"),
                                        jsMicro1.getString("micro3Nom"),
                                        jsMicro1.getString("micro4Nom"),
                                        jsMicro1.getString("micro5Nom"),
                                        jsMicro1.getString("micro6Nom"),
                                        jsMicro1.getString("micro7Nom"),
                                        jsMicro1.getString("micro8Nom"),
                                        jsMicro1.getString("micro1Image"),
                                        jsMicro1.getString("micro2Image"),
                                        jsMicro1.getString("micro3Image"),
                                        jsMicro1.getString("micro4Image"),
                                        jsMicro1.getString("micro5Image"),
                                        jsMicro1.getString("micro6Image"),
                                        jsMicro1.getString("micro7Image"),
                                        jsMicro1.getString("micro8Image")));

                                // apply(requestOptions) comes last, so any size or transform it
                                // sets replaces centerCrop and override(200, 200) above.
                                Glide.with(getApplicationContext())
                                        .load(jsMicro1.getString("micro1Image"))
                                        .centerCrop()
                                        .override(200, 200)
                                        .apply(requestOptions)
                                        .into(micro1);

                                tvMicro1.setText(utilsFunction.displayNameInMicro(jsMicro1.getString("micro1Nom")));

                                // thereisChannel holds the string "true", not a boolean. It is set
                                // on both join paths and left unchanged on the leave path.
                                thereisChannel = "true";

                                // Records the slot the user now holds. The non-broadcast branch
                                // clears it with "".
                                utils.setUserMicroNumber("1", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();

                                // The channel is joined last, after the meeting id, the MicroClass
                                // and the slot number have been stored and the dialog has been
                                // closed.
                                monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro1.has("meet_id")){

                        // getString turns a JSON null into the text "null", so this string test is
                        // what sends a null meet_id to the else branch, where the voice channel is
                        // left instead of rejoined.
                        if (!jsMicro1.getString("meet_id").equals(null)
                                && !jsMicro1.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro1.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro1.getString("micro1"),
                                    jsMicro1.getString("micro2"),
                                    jsMicro1.getString("micro3"),
                                    jsMicro1.getString("micro4"),
                                    jsMicro1.getString("micro5"),
                                    jsMicro1.getString("micro6"),
                                    jsMicro1.getString("micro7"),
                                    jsMicro1.getString("micro8"),
                                    jsMicro1.getString("micro1Nom"),
                                    jsMicro1.getString("micro2Nom"),
                                    jsMicro1.getString("micro3Nom"),
                                    jsMicro1.getString("micro4Nom"),
                                    jsMicro1.getString("micro5Nom"),
                                    jsMicro1.getString("micro6Nom"),
                                    jsMicro1.getString("micro7Nom"),
                                    jsMicro1.getString("micro8Nom"),
                                    jsMicro1.getString("micro1Image"),
                                    jsMicro1.getString("micro2Image"),
                                    jsMicro1.getString("micro3Image"),
                                    jsMicro1.getString("micro4Image"),
                                    jsMicro1.getString("micro5Image"),
                                    jsMicro1.getString("micro6Image"),
                                    jsMicro1.getString("micro7Image"),
                                    jsMicro1.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());

                            // Puts slot 1 back to its idle look: ripple stopped, label back to the
                            // digit, placeholder image.
                            contentMicro1.stopRippleAnimation();
                            tvMicro1.setText("1");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro1);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            // The meeting id and MicroClass are not updated on this path. Only the
                            // spinner, the dialog and the voice channel change.
                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }

                    // Checked apart from meet_id, so it can run after either meet_id branch above
                    // as well as on its own.
                    if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Volley turns jsonBody into text once, when the request is built. These headers
                // serialise it again when the request is sent, so jsonBody must not change after
                // construction or the headers and the body would disagree.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // The error listener only logs, so on a network error the spinner and dialog stay visible.
        MyApplication.getRequestQueue().add(myrequest);
    }

    /**
     * Same flow as joinDeclineMicro1 for slot 2, against its own endpoint. One difference: without
     * isBroad, a response with no meet_id always shows the retry toast.
     */
    public void joinDeclineMicro2(String micro2ID, String micro2Nom,
                                  String micro2Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        String url = utils.baseURLChatroom + "HYDC458X4SFD45RENHHNX";
        JSONObject jsonBody = new JSONObject();
        try{

            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro2ID);
            jsonBody.put("UJGFDCZSJKNE", micro2Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro2Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                JSONObject jsMicro2 = s.getJSONObject("roomAttribute");

                if (isBroad){
                    if (jsMicro2.has("meet_id")){

                        monServiceRoomChatting.setMeetingId(jsMicro2.getString("meet_id"));
                        utils.setMicroClass(new MicroClass(jsMicro2.getString("micro1"),
                                jsMicro2.getString("micro2"),
                                jsMicro2.getString("micro3"),
                                jsMicro2.getString("micro4"),
                                jsMicro2.getString("micro5"),
                                jsMicro2.getString("micro6"),
                                jsMicro2.getString("micro7"),
                                jsMicro2.getString("micro8"),
                                jsMicro2.getString("micro1Nom"),
                                jsMicro2.getString("micro2Nom"),
                                jsMicro2.getString("micro3Nom"),
                                jsMicro2.getString("micro4Nom"),
                                jsMicro2.getString("micro5Nom"),
                                jsMicro2.getString("micro6Nom"),
                                jsMicro2.getString("micro7Nom"),
                                jsMicro2.getString("micro8Nom"),
                                jsMicro2.getString("micro1Image"),
                                jsMicro2.getString("micro2Image"),
                                jsMicro2.getString("micro3Image"),
                                jsMicro2.getString("micro4Image"),
                                jsMicro2.getString("micro5Image"),
                                jsMicro2.getString("micro6Image"),
                                jsMicro2.getString("micro7Image"),
                                jsMicro2.getString("micro8Image")));

                        Glide.with(getApplicationContext())
                                .load(jsMicro2.getString("micro2Image"))
                                .centerCrop()
                                .override(200, 200)
                                .apply(requestOptions)
                                .into(micro2);

                        tvMicro2.setText(utilsFunction.displayNameInMicro(jsMicro2.getString("micro2Nom")));

                        thereisChannel = "true";

                        utils.setUserMicroNumber("2", getApplicationContext());

                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro2.has("meet_id")){

                        if (!jsMicro2.getString("meet_id").equals(null)
                                && !jsMicro2.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro2.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro2.getString("micro1"),
                                    jsMicro2.getString("micro2"),
                                    jsMicro2.getString("micro3"),
                                    jsMicro2.getString("micro4"),
                                    jsMicro2.getString("micro5"),
                                    jsMicro2.getString("micro6"),
                                    jsMicro2.getString("micro7"),
                                    jsMicro2.getString("micro8"),
                                    jsMicro2.getString("micro1Nom"),
                                    jsMicro2.getString("micro2Nom"),
                                    jsMicro2.getString("micro3Nom"),
                                    jsMicro2.getString("micro4Nom"),
                                    jsMicro2.getString("micro5Nom"),
                                    jsMicro2.getString("micro6Nom"),
                                    jsMicro2.getString("micro7Nom"),
                                    jsMicro2.getString("micro8Nom"),
                                    jsMicro2.getString("micro1Image"),
                                    jsMicro2.getString("micro2Image"),
                                    jsMicro2.getString("micro3Image"),
                                    jsMicro2.getString("micro4Image"),
                                    jsMicro2.getString("micro5Image"),
                                    jsMicro2.getString("micro6Image"),
                                    jsMicro2.getString("micro7Image"),
                                    jsMicro2.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());

                            contentMicro2.stopRippleAnimation();
                            tvMicro2.setText("2");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro2);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }else {
                        // Unlike slot 1, this toast does not depend on a "success" key.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(myrequest);
    }

    /**
     * Same flow for slot 3, against its own endpoint. With isBroad, the slot shows the current
     * user's image and name from utils.getCurrentUser(), not micro3Image and micro3Nom from the
     * response.
     */
    public void joinDeclineMicro3(String micro3ID, String micro3Nom,
                                  String micro3Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        String url = utils.baseURLChatroom + "UHBDSFTR5G4B8GR56UJXS";
        JSONObject jsonBody = new JSONObject();
        try{

            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro3ID);
            jsonBody.put("UJGFDCZSJKNE", micro3Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro3Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                JSONObject jsMicro3 = s.getJSONObject("roomAttribute");

                if (isBroad){
                    if (jsMicro3.has("meet_id")){

                        monServiceRoomChatting.setMeetingId(jsMicro3.getString("meet_id"));
                        utils.setMicroClass(new MicroClass(jsMicro3.getString("micro1"),
                                jsMicro3.getString("micro2"),
                                jsMicro3.getString("micro3"),
                                jsMicro3.getString("micro4"),
                                jsMicro3.getString("micro5"),
                                jsMicro3.getString("micro6"),
                                jsMicro3.getString("micro7"),
                                jsMicro3.getString("micro8"),
                                jsMicro3.getString("micro1Nom"),
                                jsMicro3.getString("micro2Nom"),
                                jsMicro3.getString("micro3Nom"),
                                jsMicro3.getString("micro4Nom"),
                                jsMicro3.getString("micro5Nom"),
                                jsMicro3.getString("micro6Nom"),
                                jsMicro3.getString("micro7Nom"),
                                jsMicro3.getString("micro8Nom"),
                                jsMicro3.getString("micro1Image"),
                                jsMicro3.getString("micro2Image"),
                                jsMicro3.getString("micro3Image"),
                                jsMicro3.getString("micro4Image"),
                                jsMicro3.getString("micro5Image"),
                                jsMicro3.getString("micro6Image"),
                                jsMicro3.getString("micro7Image"),
                                jsMicro3.getString("micro8Image")));

                        // Loads the current user's image, not the response's micro3Image.
                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop()
                                .override(200, 200)
                                .apply(requestOptions)
                                .into(micro3);

                        // Likewise the label uses getUserNom(), not micro3Nom.
                        tvMicro3.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                        thereisChannel = "true";

                        utils.setUserMicroNumber("3", getApplicationContext());

                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro3.has("meet_id")){

                        if (!jsMicro3.getString("meet_id").equals(null)
                                && !jsMicro3.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro3.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro3.getString("micro1"),
                                    jsMicro3.getString("micro2"),
                                    jsMicro3.getString("micro3"),
                                    jsMicro3.getString("micro4"),
                                    jsMicro3.getString("micro5"),
                                    jsMicro3.getString("micro6"),
                                    jsMicro3.getString("micro7"),
                                    jsMicro3.getString("micro8"),
                                    jsMicro3.getString("micro1Nom"),
                                    jsMicro3.getString("micro2Nom"),
                                    jsMicro3.getString("micro3Nom"),
                                    jsMicro3.getString("micro4Nom"),
                                    jsMicro3.getString("micro5Nom"),
                                    jsMicro3.getString("micro6Nom"),
                                    jsMicro3.getString("micro7Nom"),
                                    jsMicro3.getString("micro8Nom"),
                                    jsMicro3.getString("micro1Image"),
                                    jsMicro3.getString("micro2Image"),
                                    jsMicro3.getString("micro3Image"),
                                    jsMicro3.getString("micro4Image"),
                                    jsMicro3.getString("micro5Image"),
                                    jsMicro3.getString("micro6Image"),
                                    jsMicro3.getString("micro7Image"),
                                    jsMicro3.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro3.stopRippleAnimation();
                            tvMicro3.setText("3");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro3);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(myrequest);
    }

    /*
     * Activity for a chat room. The methods below take seats 4, 5 and 6, or leave them, through a
     * server call, then update the seat views and the voice channel through the room service.
     */

    // ----JOIN OR DECLINE MICRO 4----
    public void joinDeclineMicro4(String micro4ID, String micro4Nom, String micro4Image, SpinKitView spin_kit, AlertDialog alertDialog,
                                  boolean isBroad){

        // Each seat method posts to its own path on the chat room base URL. The request body has
        // the same shape for all three.
        String url = utils.baseURLChatroom + "CRGVFRBLMPKJDXZASZZSR";

        // The body holds the room name, the value of getUserCodeParrainage, and the id, name and
        // image given for the seat.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro4ID);
            jsonBody.put("UJGFDCZSJKNE", micro4Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro4Image);

        } catch (JSONException e) {
        }

        // Without isBroad the call leaves the seat. With isBroad it takes the seat as a
        // broadcaster.
        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        // A response without "roomAttribute" throws here. The handler then ends
                        // with no change to the seat, spinner or dialog.
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            // Success is keyed on "meet_id" inside roomAttribute. "success" and
                            // "microOccupe" are read from the outer object. "success" is checked
                            // first, so a response carrying both shows the retry message. A
                            // response with none of the three changes nothing.
                            if(jsonObject.has("meet_id")){
                                // The meeting id and the seat map are stored before
                                // joinChannelBroad runs, so the join sees the new state.
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                // Takes 24 strings in a fixed order: ids for seats 1 to 8, then
                                // names for seats 1 to 8, then images for seats 1 to 8. If any one
                                // key is missing, getString throws and the map is not replaced.
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                // Loads the current user's own avatar into seat 4 at 200 by 200,
                                // center cropped.
                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro4);

                                tvMicro4.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "4". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("4", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                // Runs last, after the seat number is stored and the dialog is
                                // closed.
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                        else{

                            if(jsonObject.has("meet_id")){

                                // org.json getString returns a JSON null as the text "null", so
                                // that text means there is no meeting. In that case the user drops
                                // out of voice entirely, as the else branch does.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    // Clears the stored seat number before the seat is reset to
                                    // its empty look.
                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro4.stopRippleAnimation();
                                    // An empty seat shows only its number and the grmicecoupe
                                    // drawable.
                                    tvMicro4.setText("4");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro4);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving a seat, because the user rejoins
                                    // as audience through joinChannelAud.
                                    thereisChannel="true";

                                    monServiceRoomChatting.joinChannelAud();
                                }

                                else{
                                    // With no meeting, the user leaves the voice channel instead
                                    // of rejoining as audience.
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                // This branch does not check "microOccupe". Any response without
                                // "meet_id" gets the retry message.
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {}
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                // Matches the JSON body, with UTF-8 so that names and image values keep non-ASCII
                // characters.
                return "application/json; charset=utf-8";
            }
        };

        // The request runs asynchronously. The spinner and dialog stay as they are until the
        // response handler closes them.
        MyApplication.getRequestQueue().add(okrequest);
    }

    // ----JOIN OR DECLINE MICRO 5----
    public void joinDeclineMicro5(String micro5ID, String micro5Nom, String micro5Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){

        // The endpoint path for seat 5. The body keys match the other seat methods.
        String url = utils.baseURLChatroom + "MPF5D6CX59E5F9T5JFZE5";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro5ID);
            jsonBody.put("UJGFDCZSJKNE", micro5Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro5Image);

        } catch (JSONException e) {
        }

        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            if(jsonObject.has("meet_id")){
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro5);

                                tvMicro5.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "5". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("5", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                        else{

                            if(jsonObject.has("meet_id")){

                                // A meet_id of "null" means there is no meeting, so the user
                                // leaves voice instead of rejoining as audience.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro5.stopRippleAnimation();
                                    tvMicro5.setText("5");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro5);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving the seat, because joinChannelAud
                                    // rejoins as audience.
                                    thereisChannel="true";

                                    monServiceRoomChatting.joinChannelAud();
                                }

                                else{
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {}
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Must be computed from the same unchanged jsonBody that the request was built
                // with.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(okrequest);
    }

    // ----JOIN OR DECLINE MICRO 6
    public void joinDeclineMicro6(String micro6ID, String micro6Nom, String micro6Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){

        // The endpoint path for seat 6. The body keys match the other seat methods.
        String url = utils.baseURLChatroom + "VCVFBOLPMZS5S45S604GY";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro6ID);
            jsonBody.put("UJGFDCZSJKNE", micro6Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro6Image);

        } catch (JSONException e) {
        }

        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            if(jsonObject.has("meet_id")){
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro6);

                                tvMicro6.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "6". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("6", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        } else{
                            if(jsonObject.has("meet_id")){
                                // A meet_id of "null" means there is no meeting, so the user
                                // leaves voice instead of rejoining as audience.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro6.stopRippleAnimation();
                                    tvMicro6.setText("6");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro6);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving the seat, because joinChannelAud
                                    // rejoins as audience.
                                    thereisChannel="true";
                                    monServiceRoomChatting.joinChannelAud();
                                }
                                else{
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {

                    }
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Must be computed from the same unchanged jsonBody that the request was built
                // with.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(okrequest);
    }

    /*
     * Room screen with eight microphone slots. Taking or giving up a slot goes through a POST to the
     * chatroom server, and the reply's roomAttribute snapshot replaces the cached slot state.
     */

    /**
     * Sends a POST to the chatroom server about slot 7. The body carries the room name, the
     * current user's code and the given id, name and image. With isBroad true the user takes the
     * slot and joins as broadcaster; with isBroad false the slot is reset and the user joins as
     * audience. Any roomAttribute reply with meet_id replaces the cached MicroClass for all eight
     * slots.
     */
    public void joinDeclineMicro7(String micro7ID, String micro7Nom, String micro7Image,
                                 SpinKitView spin_kit, AlertDialog alertDialog, boolean isBroad){
        String UPDATE_HEADER = utils.baseURLChatroom + "QERCDFTGJUIKMPR5CS458";
        JSONObject parametreAdd = new JSONObject();
        try {
            parametreAdd.put("NBVSDRGRTTE", currentRoomName);
            parametreAdd.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            parametreAdd.put("HEDBSHJEKHD", micro7ID);
            parametreAdd.put("UJGFDCZSJKNE", micro7Nom);
            parametreAdd.put("UTKJBRXSZSXZ", micro7Image);

        } catch (JSONException ignored) {
        }

        // The body is serialized once here and handed to getHeaders below. Volley also fixes the
        // sent body from parametreAdd when the request is built, so both see the same text. Any
        // key added after this line would reach neither the body nor the header computation.
        final String requestBody = parametreAdd.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UPDATE_HEADER,
                parametreAdd, response -> {

            try {
                // getJSONObject throws when roomAttribute is absent. In that case, no branch below
                // runs, and the spinner and dialog stay as they are.
                JSONObject jsonObject = response.getJSONObject("roomAttribute");
                if (isBroad) {
                    if (jsonObject.has("meet_id")) {
                        //le microphpne est disponible et il l'a reservé
                        monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                        // All 24 keys must be present. A single missing key throws into the catch
                        // below after setMeetingId has already run, so the service holds the new
                        // meeting id while MicroClass, the slot UI and the dialog stay unchanged.
                        utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                jsonObject.getString("micro2"),
                                jsonObject.getString("micro3"),
                                jsonObject.getString("micro4"),
                                jsonObject.getString("micro5"),
                                jsonObject.getString("micro6"),
                                jsonObject.getString("micro7"),
                                jsonObject.getString("micro8"),
                                jsonObject.getString("micro1Nom"),
                                jsonObject.getString("micro2Nom"),
                                jsonObject.getString("micro3Nom"),
                                jsonObject.getString("micro4Nom"),
                                jsonObject.getString("micro5Nom"),
                                jsonObject.getString("micro6Nom"),
                                jsonObject.getString("micro7Nom"),
                                jsonObject.getString("micro8Nom"),
                                jsonObject.getString("micro1Image"),
                                jsonObject.getString("micro2Image"),
                                jsonObject.getString("micro3Image"),
                                jsonObject.getString("micro4Image"),
                                jsonObject.getString("micro5Image"),
                                jsonObject.getString("micro6Image"),
                                jsonObject.getString("micro7Image"),
                                jsonObject.getString("micro8Image")));


                        // The image is decoded at 200 by 200 pixels and centre-cropped, so the
                        // circular view gets a filled square.
                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop().override(200,200).apply(requestOptions)
                                .into(micro7);
                        tvMicro7.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));
                        thereisChannel = "true";
                        // The slot number is stored as a string, "7" here. It is cleared to ""
                        // when the slot is given up.
                        utils.setUserMicroNumber("7", getApplicationContext());
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        // The meeting id is stored on the service and the slot state is saved
                        // before the broadcast join. The join runs last, after the dialog is gone.
                        monServiceRoomChatting.joinChannelBroad();


                    } else if (response.has("success")) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    } else if (response.has("microOccupe")) {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }


                } else {
                    if (jsonObject.has("meet_id")) {
                        // org.json returns the text "null" from getString when meet_id is a JSON
                        // null. For example, {"meet_id": null} takes this branch and leaves the
                        // voice channel, without touching the slot UI or the cached MicroClass.
                        if (jsonObject.getString("meet_id").equals(null) || jsonObject.getString("meet_id").equals("null")) {
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            monServiceRoomChatting.leaveChannelVoice();

                        } else {
                            monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                            utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                    jsonObject.getString("micro2"),
                                    jsonObject.getString("micro3"),
                                    jsonObject.getString("micro4"),
                                    jsonObject.getString("micro5"),
                                    jsonObject.getString("micro6"),
                                    jsonObject.getString("micro7"),
                                    jsonObject.getString("micro8"),
                                    jsonObject.getString("micro1Nom"),
                                    jsonObject.getString("micro2Nom"),
                                    jsonObject.getString("micro3Nom"),
                                    jsonObject.getString("micro4Nom"),
                                    jsonObject.getString("micro5Nom"),
                                    jsonObject.getString("micro6Nom"),
                                    jsonObject.getString("micro7Nom"),
                                    jsonObject.getString("micro8Nom"),
                                    jsonObject.getString("micro1Image"),
                                    jsonObject.getString("micro2Image"),
                                    jsonObject.getString("micro3Image"),
                                    jsonObject.getString("micro4Image"),
                                    jsonObject.getString("micro5Image"),
                                    jsonObject.getString("micro6Image"),
                                    jsonObject.getString("micro7Image"),
                                    jsonObject.getString("micro8Image")));

                            // The user number is cleared and slot 7 is reset to its label and
                            // placeholder image before joining as audience.
                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro7.stopRippleAnimation();
                            tvMicro7.setText("7");
                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop().override(200,200).apply(requestOptions)
                                    .into(micro7);
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }

        }, error -> {
            // Network and HTTP errors are only logged. The spinner stays visible and the dialog
            // stays open until the user cancels it.
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley delivers the response on the main thread, so the handler above can update views
        // directly.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Same flow as joinDeclineMicro7, but for slot 8 and posted to its own path. The two methods
     * must be changed together, since their response handling is identical apart from the slot
     * views and number.
     */
    public void joinDeclineMicro8(String micro8ID, String micro8Nom, String micro8Image,
                                  SpinKitView spin_kit, AlertDialog alertDialog, boolean isBroad){
        String REQUEST_KEY_HEADER = utils.baseURLChatroom + "JKIJHGFDS54Z878ECRFTG";
        JSONObject parametreAdd = new JSONObject();
        try {
            parametreAdd.put("NBVSDRGRTTE", currentRoomName);
            parametreAdd.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            parametreAdd.put("HEDBSHJEKHD", micro8ID);
            parametreAdd.put("UJGFDCZSJKNE", micro8Nom);
            parametreAdd.put("UTKJBRXSZSXZ", micro8Image);

        } catch (JSONException ignored) {
        }

        // The body is serialized once here and handed to getHeaders below. Volley also fixes the
        // sent body from parametreAdd when the request is built, so both see the same text. Any
        // key added after this line would reach neither the body nor the header computation.
        final String requestBody = parametreAdd.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, REQUEST_KEY_HEADER,
                parametreAdd, response -> {

            try {
                // getJSONObject throws when roomAttribute is absent. In that case, no branch below
                // runs, and the spinner and dialog stay as they are.
                JSONObject jsonObject = response.getJSONObject("roomAttribute");
                if (isBroad) {
                    if (jsonObject.has("meet_id")) {
                        //le microphpne est disponible et il l'a reservé
                        monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                        // All 24 keys must be present. A single missing key throws into the catch
                        // below after setMeetingId has already run, so the service holds the new
                        // meeting id while MicroClass, the slot UI and the dialog stay unchanged.
                        utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                jsonObject.getString("micro2"),
                                jsonObject.getString("micro3"),
                                jsonObject.getString("micro4"),
                                jsonObject.getString("micro5"),
                                jsonObject.getString("micro6"),
                                jsonObject.getString("micro7"),
                                jsonObject.getString("micro8"),
                                jsonObject.getString("micro1Nom"),
                                jsonObject.getString("micro2Nom"),
                                jsonObject.getString("micro3Nom"),
                                jsonObject.getString("micro4Nom"),
                                jsonObject.getString("micro5Nom"),
                                jsonObject.getString("micro6Nom"),
                                jsonObject.getString("micro7Nom"),
                                jsonObject.getString("micro8Nom"),
                                jsonObject.getString("micro1Image"),
                                jsonObject.getString("micro2Image"),
                                jsonObject.getString("micro3Image"),
                                jsonObject.getString("micro4Image"),
                                jsonObject.getString("micro5Image"),
                                jsonObject.getString("micro6Image"),
                                jsonObject.getString("micro7Image"),
                                jsonObject.getString("micro8Image")));


                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop().override(200,200).apply(requestOptions)
                                .into(micro8);
                        tvMicro8.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));
                        thereisChannel = "true";
                        // The slot number is stored as a string, "8" here. It is cleared to ""
                        // when the slot is given up.
                        utils.setUserMicroNumber("8", getApplicationContext());
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        // The meeting id is stored on the service and the slot state is saved
                        // before the broadcast join. The join runs last, after the dialog is gone.
                        monServiceRoomChatting.joinChannelBroad();


                    } else if (response.has("success")==true) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    } else if (response.has("microOccupe")) {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }


                } else {
                    if (jsonObject.has("meet_id")) {
                        // org.json returns the text "null" from getString when meet_id is a JSON
                        // null. For example, {"meet_id": null} takes this branch and leaves the
                        // voice channel, without touching the slot UI or the cached MicroClass.
                        if (jsonObject.getString("meet_id").equals(null) || jsonObject.getString("meet_id").equals("null")) {
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            monServiceRoomChatting.leaveChannelVoice();

                        } else {
                            monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                            utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                    jsonObject.getString("micro2"),
                                    jsonObject.getString("micro3"),
                                    jsonObject.getString("micro4"),
                                    jsonObject.getString("micro5"),
                                    jsonObject.getString("micro6"),
                                    jsonObject.getString("micro7"),
                                    jsonObject.getString("micro8"),
                                    jsonObject.getString("micro1Nom"),
                                    jsonObject.getString("micro2Nom"),
                                    jsonObject.getString("micro3Nom"),
                                    jsonObject.getString("micro4Nom"),
                                    jsonObject.getString("micro5Nom"),
                                    jsonObject.getString("micro6Nom"),
                                    jsonObject.getString("micro7Nom"),
                                    jsonObject.getString("micro8Nom"),
                                    jsonObject.getString("micro1Image"),
                                    jsonObject.getString("micro2Image"),
                                    jsonObject.getString("micro3Image"),
                                    jsonObject.getString("micro4Image"),
                                    jsonObject.getString("micro5Image"),
                                    jsonObject.getString("micro6Image"),
                                    jsonObject.getString("micro7Image"),
                                    jsonObject.getString("micro8Image")));
                            // The user number is cleared and slot 8 is reset to its label and
                            // placeholder image before joining as audience.
                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro8.stopRippleAnimation();
                            tvMicro8.setText("8");
                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop().override(200,200).apply(requestOptions)
                                    .into(micro8);
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }

        }, error -> {
            // Network and HTTP errors are only logged. The spinner stays visible and the dialog
            // stays open until the user cancels it.
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shows the join popup for slot orderMicro, "1" to "8". A tap sends the join request for that
     * slot with isBroad true, passing the current user's id, name and image.
     */
    public void openPopupJoinMicro(String orderMicro) {
        // With a null root the layout's own root parameters are dropped, which is why they are set
        // explicitly below.
        View viewJoinMicro = LayoutInflater.from(this).inflate(R.layout.popup_join_micro, null);
        LinearLayout getInMicro = viewJoinMicro.findViewById(R.id.getInMicro);
        SpinKitView spinKitView_join_microII = viewJoinMicro.findViewById(R.id.spin_kit);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(viewJoinMicro);
        alertDialogBuilder.setCancelable(true);
        viewJoinMicro.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field is overwritten on each open. Callbacks receive this instance as a parameter,
        // so a reply still dismisses the dialog it was sent from.
        alertDialogJoinMicro1 = alertDialogBuilder.create();
        // getWindow is only read after create(). The transparent background lets the popup
        // layout's own shape show instead of the default dialog frame.
        Objects.requireNonNull(alertDialogJoinMicro1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogJoinMicro1.show();

        getInMicro.setOnClickListener(view -> {
            // Only "1" to "8" are handled. Any other value makes the tap do nothing and leaves the
            // dialog open.
            switch (orderMicro) {
                case "1":
                    // This checks the locally cached slot value, which can be stale. The server
                    // still decides, and it answers with microOccupe when another user got the
                    // slot first.
                    if (utils.getMicroClass().getMicro1().equals("a")) {
                        // Disabling the button stops a second tap from sending a second request
                        // while the first is in flight. Each call inflates a fresh view, so the
                        // next popup starts enabled again.
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        // The micro id comes from getCodeParrainageWithSubString, while the body
                        // also sends the full getUserCodeParrainage value under its own key.
                        joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getMicroClass().getMicro2().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getMicroClass().getMicro3().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getMicroClass().getMicro4().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getMicroClass().getMicro5().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getMicroClass().getMicro6().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getMicroClass().getMicro7().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getMicroClass().getMicro8().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

    }

    /*
     * Room screen logic for leaving a micro slot, adding or removing the current room from favourites,
     * and uploading a picked audio file to the room. currentRoomName is the room id used in every
     * request and local lookup.
     */

    public void openPopupDeclineMicro(String orderMicro) {
        View dialogView ;
        // Inflated without a parent, so the root's layout params are dropped and set to
        // wrap_content below.
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_decline_micro, null);
        LinearLayout getOutMicro = dialogView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit = dialogView.findViewById(R.id.spin_kit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialogDeclineMicro1 = builder.create();
        // Transparent window so only the inflated layout draws around the content.
        Objects.requireNonNull(alertDialogDeclineMicro1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogDeclineMicro1.show();

        // The handler reads the field alertDialogDeclineMicro1 at click time. Opening another
        // popup first makes it act on the newer dialog.
        getOutMicro.setOnClickListener(v -> {
            // Disabled before any work so a second tap cannot run the step twice. Nothing here
            // re-enables it. An orderMicro outside "1".."8" leaves the button disabled and the
            // spinner showing, and a null orderMicro throws in the switch.
            getOutMicro.setEnabled(false);
            spin_kit.setVisibility(View.VISIBLE);

            // If another micro is still taken the channel stays, otherwise only the UI is updated
            switch (orderMicro) {
                case "1" -> {
                    // "_" marks a free slot. Only the other seven slots are checked, never the one
                    // being left.
                    if(utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    // With another slot still taken, joinDeclineMicro1 gets "_" for its three
                    // strings. When all seven are free, only declineMicroUpdateUI runs.
                    if(thereisChannel.equals("true"))
                        joinDeclineMicro1("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("1", spin_kit, alertDialogDeclineMicro1);
                }
                case "2" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro2("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("2", spin_kit, alertDialogDeclineMicro1);
                }
                case "3" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro3("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("3", spin_kit, alertDialogDeclineMicro1);
                }
                case "4" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro4("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("4", spin_kit, alertDialogDeclineMicro1);
                }
                case "5" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro5("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("5", spin_kit, alertDialogDeclineMicro1);
                }
                case "6" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro6("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("6", spin_kit, alertDialogDeclineMicro1);
                }
                case "7" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_") &&
                            utils.getMicroClass().getMicro4().equals("_") &&
                            utils.getMicroClass().getMicro5().equals("_") &&
                            utils.getMicroClass().getMicro6().equals("_") &&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro7("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("7", spin_kit, alertDialogDeclineMicro1);
                }
                case "8" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_") &&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro8("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("8", spin_kit, alertDialogDeclineMicro1);
                }
            }
        });
    }


    public void openPopupDeletefav() {
        View dialogView ;
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_delete_favoris, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelDeleteFav, confirmDeleteFav;
        cancelDeleteFav = dialogView.findViewById(R.id.cancelDeleteFav);
        confirmDeleteFav = dialogView.findViewById(R.id.confirmDeleteFav);

        alertDialogDeleteFav = builder.create();
        Objects.requireNonNull(alertDialogDeleteFav.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogDeleteFav.show();


        // This view performs the removal, while confirmDeleteFav only dismisses. The local flag is
        // set to "false" without waiting for the server.
        cancelDeleteFav.setOnClickListener(view -> {
            cancelDeleteFav.setEnabled(false);
            // The id is taken before subscribing so completion and error both dispose the same
            // registered task.
            long id = DisposableTaskInfo.getNewId();
            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomfav(currentRoomName,"false")
                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> LiveVar.diposeTask(id),throwable -> LiveVar.diposeTask(id)), id);
            // The dialog closes only when the server answers "success" as "true". Otherwise it
            // stays open with this view disabled.
            deleteRoomFromFav(alertDialogDeleteFav);
        });

        confirmDeleteFav.setOnClickListener(view -> alertDialogDeleteFav.dismiss());
    }

    /**
     * Sends the removal for currentRoomName. On success it drops the room from utils.setRoomFav
     * and swaps the favourite buttons.
     */
    public void deleteRoomFromFav(AlertDialog alertDialogDeleteFav){
        String URL = utils.baseURLChatroom+ "CFGVE5G48K8P7HY5GQ4ZGYTG";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HYGVFCD014FR", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("SXCBDHRTGGTYH", currentRoomName);

        } catch (JSONException e) {
        }

        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.POST,
                URL, jsonBody, response12 -> {
            try {
                // A missing "success" key throws and is caught, so nothing changes and the dialog
                // stays open.
                String status = response12.getString("success");
                if(status.equals("true")){
                    RoomData roomData = null;
                    // Only the first entry with a matching id is removed.
                    for (RoomData data : utils.setRoomFav)
                    {
                        if(data.getId().equals(currentRoomName)){
                            roomData = data;
                            break;
                        }
                    }
                    // A room already absent from the set still gets the buttons swapped.
                    if(roomData != null)
                        utils.setRoomFav.remove(roomData);
                    addToFav.setVisibility(View.VISIBLE);
                    deleteFromFav.setVisibility(View.GONE);
                    alertDialogDeleteFav.dismiss();
                }
            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){

            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the exact JSON text sent, so jsonBody must not change
                // after the request is built.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(deleteRequest);
    }

    /**
     * Mirror of deleteRoomFromFav. On success it copies the room from utils.setAllRoom into
     * utils.setRoomFav and swaps the buttons.
     */
    public void addRoomFromFav(AlertDialog alertDialogAddFavFree){
        String URL = utils.baseURLChatroom+ "VNBVTVFRJPSDEQORF54204SZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("EZRZKLFCGJTT", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("QACEFFRGKIJUY", currentRoomName);

        } catch (JSONException e) {
        }

        JsonObjectRequest addRoomFav = new JsonObjectRequest(Request.Method.POST,
                URL, jsonBody, response -> {
            try {
                String status = response.getString("success");
                if(status.equals("true")){
                    // Single-element array because the lambda cannot assign a captured local.
                    boolean [] idroom1 = {false};
                    utils.setRoomFav.forEach(pair -> {
                        if (pair.getId().equals(currentRoomName)) {
                            idroom1[0] = true;
                        }
                    });

                    // At most one entry is added, and none if the room is already a favourite. A
                    // room missing from setAllRoom adds nothing, but the buttons still swap.
                    for(RoomData data:utils.setAllRoom){
                        if(data.getId().equals(currentRoomName) && !idroom1[0]){
                            utils.setRoomFav.add(data);
                            break;
                        }
                    }
                    addToFav.setVisibility(View.GONE);
                    deleteFromFav.setVisibility(View.VISIBLE);
                    alertDialogAddFavFree.dismiss();
                }
            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(addRoomFav);
    }

    public void openPopupfav() {
        View dialogView ;
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_add_fav_free, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelAddFav, confirmAddFav;
        cancelAddFav = dialogView.findViewById(R.id.cancelAddFav);
        confirmAddFav = dialogView.findViewById(R.id.confirmAddFav);

        alertDialogAddFavFree = builder.create();
        Objects.requireNonNull(alertDialogAddFavFree.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddFavFree.show();

        cancelAddFav.setOnClickListener(view -> alertDialogAddFavFree.dismiss());

        // The local flag is written before the server confirms. The dialog closes only on a "true"
        // response.
        confirmAddFav.setOnClickListener(view -> {
            confirmAddFav.setEnabled(false);
            long id = DisposableTaskInfo.getNewId();
            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomfav(currentRoomName,"true")
                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> LiveVar.diposeTask(id),throwable -> LiveVar.diposeTask(id)), id);
            addRoomFromFav(alertDialogAddFavFree);
        });
    }

    /**
     * Copies the stream into the cache directory, overwriting any file with that name. I/O errors
     * are swallowed, leaving a partial or missing file.
     */
    private void copyFile(InputStream in, String destinationFileName) {
        File cacheDir = getApplicationContext().getCacheDir();
        File outputFile = new File(cacheDir, destinationFileName);
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            in.close();
            outputStream.close();

        } catch (IOException e) {
        }
    }

    /**
     * Prefers the provider's display name and falls back to the last path segment. The result is
     * always prefixed and cleaned.
     */
    private String getFileNameFromUri(Uri uri) {
        String result = null;
        // Only DISPLAY_NAME is projected, hence column index 0.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
        }
        if (result == null) {
            result = uri.getPath();
            // With no '/' or no path, cut is -1 and the whole value is kept.
            int cut = result == null ? -1 : result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }


        // The "audioMusic" prefix is what the cache scan and cleanup look for. It is made only of
        // allowed characters, so cleaning never alters it.
        return getCleanName("audioMusic"+result);
    }


    // Replaces every character outside the allowed set with '_'
    public String getCleanName(String name){
        String reg = "أبجدهـوزحطيكلمنسعفصقرشتثخذضغطabcdefghijklmnopqrstuvwxyzéèÉÈÀàçABCDEFGHIJKLMNOPQRSTUVWXYZ.1234567890";

        StringBuilder stringBuilder = new StringBuilder();

        for(int i = 0; i < name.toCharArray().length; i++){
            if(reg.indexOf(name.toCharArray()[i]) > -1){
                stringBuilder.append(name.toCharArray()[i]);
            }
            else{
                stringBuilder.append("_");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for PICK_AUDIO_REQUEST with RESULT_OK are handled.
        if (requestCode == PICK_AUDIO_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri audioUri = data.getData();
                    // Any exception while preparing the upload is dropped with no message to the
                    // user.
                    sendMusicToStream(audioUri);
                }
                catch (Exception ignored){

                }
            }
        }
    }

    /**
     * Copies the picked audio into the cache under a prefixed name, then uploads it as a multipart
     * "music" part with the user and room fields.
     */
    public void sendMusicToStream(Uri audioUri){
        FileUploadService service = ServiceGenerator.createServiceMusic(FileUploadService.class);
        File file;
        try{
            InputStream inputStream = getContentResolver().openInputStream(audioUri);
            if (inputStream == null)
                throw new FileNotFoundException("input stream is null");

            copyFile(inputStream,getFileNameFromUri(audioUri));
            file = null;
            // Any earlier "audioMusic" file left in the cache also matches. The loop keeps the
            // last match in listFiles order, which has no defined order, so this relies on
            // onResponse clearing old copies.
            File []files = getApplicationContext().getCacheDir().listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if(file1.getName().contains("audioMusic"))
                        file = new File(file1.getPath());
                }
            }
        } catch (FileNotFoundException e) {
            // When the provider gives no stream, the uri's own path is used as the file.
            file  = new File(Objects.requireNonNull(audioUri.getPath()));
        }

        // Shown before the request is built, so it appears even if building fails.
        Toast.makeText(getApplicationContext(), "جاري التحميل", Toast.LENGTH_LONG).show();


        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/mp3"), file);
        // Strip the "audioMusic" prefix from the uploaded name
        MultipartBody.Part body = MultipartBody.Part.createFormData("music", file.getName().substring(10), requestFile);
        RequestBody userCode = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userRoomID = RequestBody.create(MultipartBody.FORM, currentRoomName);

        RequestBody t1 = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        // pwd is built from the same literal sent as t1, so the two must change together.
        String pwd = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",
                utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> call = service.uploadMusicRoom("Bearer " + token,
                pwd,MyApplication.getAndroidId(),t1, userCode,userName,userRoomID,body);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, retrofit2.Response<SuccesResponseRetrofit> response) {
                // The cache is cleared on any HTTP response, successful or not. onFailure leaves
                // the files in place for the next scan to pick up.
                File []files = getApplicationContext().getCacheDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        if(file.getName().contains("audioMusic"))
                            file.delete();
                    }
                }
                // A non-successful response only clears the cache and shows nothing.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "تم التحميل", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
            }
        });
    }

    /*
     * Chat room screen. It renders room messages, sends gifts to members, and drives leaving the room
     * through the bound RoomChattingService.
     */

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

        // A screen that the system destroys without a finish path stops its players, its gift
        // runnable and its receiver here, as beforeFinish does on every leave.
        beforeFinish();
        // Glide's in-memory image cache is cleared before the superclass tears down the activity.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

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


    //----------------------------------------------------------- LISTEN SERVER----------------------------------------------------------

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

        // refilled in place: the connected-users and message adapters hold this same list
        userConnectedList.clear();
        userConnectedList.addAll(userConnectedListTemp);
        adapterUserConnected.notifyDataSetChanged();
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

    /*
     * Screen for a chat room with eight micro seats. Seat N is drawn through tvMicroN (label),
     * contentMicroN (ripple container) and microN (round image), and all eight are redrawn together by
     * updateMicroFromListenerUpdated.
     */

    /**
     * Redraws all eight seats from utils.getMicroClass() and keeps the user's stored seat number
     * and the audio channel in step with them. Seats are handled in order 1 to 8, so a later seat
     * can undo what an earlier one set. It touches views and calls Glide into(), which must run on
     * the main thread.
     */
    private void updateMicroFromListenerUpdated() {

        // "_" and "a" mark a micro with nobody on it
        if(Objects.equals(utils.getMicroClass().getMicro1(), "_") || Objects.equals(utils.getMicroClass().getMicro1(), "a")){
            // The user's stored seat is this one, but it is now empty, so clear the stored number
            // so no seat matches it. Rejoin as audience only when a meeting id exists.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("1")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
            // Only seat 1's block ever leaves the voice channel. It depends on nothing but seat 1
            // being empty and the meeting id being "empty", so it fires even if other seats are
            // taken. Example: seat 1 empty, meeting id "empty", seat 5 the sole occupant. This
            // leaves and writes "false", then seat 5's block joins and writes "true", so the pass
            // ends with "true".
            if(monServiceRoomChatting.getMeetingId().equals("empty")){
                monServiceRoomChatting.leaveChannelVoice();
                thereisChannel = "false";
            }
            // The two empty markers get different placeholder drawables. Keep both branches if a
            // marker is added or renamed.
            if(Objects.equals(utils.getMicroClass().getMicro1(), "_")){
                // The load is bound to the application context, so Glide does not pause or clear
                // it with this activity's lifecycle. The image is decoded at 200x200 px and
                // center-cropped to fill the round view.
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            }
            // Empty seats show no ripple. This only stops one, so any ripple left from a previous
            // occupant is halted here.
            contentMicro1.stopRippleAnimation();
            // An empty seat shows its own number in place of a name.
            tvMicro1.setText("1");

        }
        else{
            // Occupied seat: picture and shortened name come from the seat's own image and name
            // fields.
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro1Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            tvMicro1.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro1Nom()));
            // Joins the audience channel only when this seat is the one occupied seat and its
            // occupant is not the current user. Since the test needs every other seat empty, at
            // most one of the eight blocks can pass it per pass. Example: seats 1 to 8 =
            // "x","_","a","_","_","a","_","_" with another user on seat 1 passes. Add a second
            // occupied seat and no block passes. The user is matched by display name, so two users
            // with the same name count as one. Unlike the Objects.equals tests, these .equals
            // calls need each seat value to be non-null.
            if((utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro1Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }

            // Someone else now holds the seat the user had stored. Drop the stored number but
            // leave the channel alone; any join comes only from the sole-occupant test above.
            if(!utils.getMicroClass().getMicro1Nom().equals(utils.getCurrentUser().getUserNom())
            && utils.getUserMicroNumber(getApplicationContext()).equals("1")){
                utils.setUserMicroNumber("",getApplicationContext());
            }
        }

        // Seats 2 to 8 follow seat 1's pattern without the leave-channel step. Here the ripple and
        // label are reset before the stored number is checked; the order does not change the
        // result.
        if(Objects.equals(utils.getMicroClass().getMicro2(), "_") || Objects.equals(utils.getMicroClass().getMicro2(), "a")){
            contentMicro2.stopRippleAnimation();
            tvMicro2.setText("2");
            if(Objects.equals(utils.getMicroClass().getMicro2(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            }
            // Same release as seat 1: clear the stored "2" and rejoin as audience only when a
            // meeting id exists.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("2")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro2Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            tvMicro2.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro2Nom()));
            // Sole-occupant test for seat 2: the seven other seats must be empty and the occupant
            // must not be the current user.
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro2Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            // Cleared only when the stored seat is 2 and its occupant's name differs from the
            // user's. If the user is still on seat 2, the number is kept.
            if(!utils.getMicroClass().getMicro2Nom().equals(utils.getCurrentUser().getUserNom())
                    && utils.getUserMicroNumber(getApplicationContext()).equals("2")){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }

        if(Objects.equals(utils.getMicroClass().getMicro3(), "_") || Objects.equals(utils.getMicroClass().getMicro3(), "a")){
            contentMicro3.stopRippleAnimation();
            tvMicro3.setText("3");
            if(Objects.equals(utils.getMicroClass().getMicro3(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("3")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro3Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            tvMicro3.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro3Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro3Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            // Operand order is reversed from seats 1 and 2; both sides are plain checks, so the
            // outcome is the same.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("3")
                    && !utils.getMicroClass().getMicro3Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro4(), "_") || Objects.equals(utils.getMicroClass().getMicro4(), "a")){
            contentMicro4.stopRippleAnimation();
            tvMicro4.setText("4");
            if(Objects.equals(utils.getMicroClass().getMicro4(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("4")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro4Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            tvMicro4.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro4Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro4Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("4")
                    && !utils.getMicroClass().getMicro4Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro5(), "_") || Objects.equals(utils.getMicroClass().getMicro5(), "a")){
            contentMicro5.stopRippleAnimation();
            tvMicro5.setText("5");
            if(Objects.equals(utils.getMicroClass().getMicro5(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("5")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro5Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            tvMicro5.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro5Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro5Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("5")
                    && !utils.getMicroClass().getMicro5Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro6(), "_") || Objects.equals(utils.getMicroClass().getMicro6(), "a")){
            contentMicro6.stopRippleAnimation();
            tvMicro6.setText("6");
            if(Objects.equals(utils.getMicroClass().getMicro6(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("6")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro6Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            tvMicro6.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro6Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro6Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("6")
                    && !utils.getMicroClass().getMicro6Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro7(), "_") || Objects.equals(utils.getMicroClass().getMicro7(), "a")){
            contentMicro7.stopRippleAnimation();
            tvMicro7.setText("7");
            if(Objects.equals(utils.getMicroClass().getMicro7(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("7")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro7Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            tvMicro7.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro7Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro7Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("7")
                    && !utils.getMicroClass().getMicro7Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }

        // Last seat, so whatever this block writes to thereisChannel is the final value for the
        // pass.
        if(Objects.equals(utils.getMicroClass().getMicro8(), "_") || Objects.equals(utils.getMicroClass().getMicro8(), "a")){
            contentMicro8.stopRippleAnimation();
            tvMicro8.setText("8");
            if(Objects.equals(utils.getMicroClass().getMicro8(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            }
            // joinChannelAud can run more than once in a pass, for example once here on releasing
            // the user's seat and once more from another seat's sole-occupant test.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("8")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro8Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            tvMicro8.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro8Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    !utils.getMicroClass().getMicro8Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                // Reached only when seat 8 is the single occupied seat and not held by the current
                // user. This writes "true" even if seat 1's block wrote "false" earlier in the
                // same pass.
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }

            if(utils.getUserMicroNumber(getApplicationContext()).equals("8")
                    && !utils.getMicroClass().getMicro8Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
    }

    private void getAllDetailsChatroomFromServiceUserExit(String responce,boolean userExit)
    {
        List<UserConnected> tmpUserListToAddServer=new ArrayList<>();
        try
        {
            JSONObject jsonRoot = new JSONObject(responce);
            // Any missing key throws into the catch below, which skips the whole update. The list,
            // adapter and counter then stay as they were.
            messageFilter=jsonRoot.getString("messageFilter");

            JSONArray jsonArray = jsonRoot.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);

                if (object.has("member")){
                    String user_id = object.getString("member");
                    // The current user is never added, so the list and its count only cover other
                    // people in the room.
                    if(!utils.getCurrentUser().getUserCodeParrainage().equals(user_id)){
                        String user_nom = object.getString("nomprenom");
                        String user_image = object.getString("image");
                        String isAdminOfRoom = object.getString("ext");
                        String x_box= object.getString("badge");

                        // Starts as a member and becomes "b" only when "ext" is the exact string
                        // "true".
                        String[] role={"c"};
                        if(isAdminOfRoom.equals("true")){
                            role[0] ="b";
                        }
                        tmpUserListToAddServer.add(new UserConnected(user_id,user_image,user_nom, role[0] ,x_box));
                    }



                }else if (object.has("owner"))
                {
                    if(!utils.getCurrentUser().getUserCodeParrainage().equals(object.getString("owner"))){
                        String user_nom = object.getString("nomprenom");
                        String user_image = object.getString("image");
                        String user_id=object.getString("owner");
                        String x_box= object.getString("badge");
                        String[] role={"a"};
                        tmpUserListToAddServer.add(new UserConnected(user_id,user_image,user_nom, role[0] ,x_box));
                    }


                }


            }

            // Roles are one-letter strings, "a" for the owner, "b" for a room admin and "c" for a
            // member. Sorting by that string lists owner, admins, then members, so roles [c, a, b]
            // become [a, b, c].
            tmpUserListToAddServer.sort(Comparator.comparing(UserConnected::getRole));

            // When userExit is true, the shown list is replaced by the server's. Otherwise the
            // received users are merged into it.
            if(userExit){
                // clear the list before refilling it

                if(userConnectedList!= null ){
                    userConnectedList.clear();
                }else {
                    userConnectedList=new ArrayList<>();
                }

            }else {
                // keep the list and add the received users to it
                if(userConnectedList!= null ){

                    // Merge mode keeps the existing entries and compares the received ones with
                    // them by id.
                    for	( UserConnected tmp : userConnectedList ){

                        tmpUserListToAddServer.removeIf(p -> p.getId().equals(tmp.getId()));

                    }


                }else {
                    userConnectedList=new ArrayList<>();
                }
            }


            // Both branches above leave userConnectedList non-null, so this always has a target.
            userConnectedList.addAll(tmpUserListToAddServer);

            adapterUserConnected.notifyDataSetChanged();

            // The counter is the list size after the refresh, which excludes the current user.
            numberConnectedUserTV.setText(String.valueOf(userConnectedList.size()));

        }catch (Exception e){
        }

    }


    /**
     * Accepts two JSON shapes, "nomprenom"/"image" or "userNom"/"userImage". "badge" and "topTen"
     * are optional and default to "". If neither shape parses, the method returns without changing
     * anything.
     */
    public void GetUserByParrainInPubNewUserFromService(String Userinfos, String UserParrain){
        String  user_image, user_nom ,user_badge="";
        String topTen="";
        try
        {
            JSONObject object = new JSONObject(Userinfos);
            user_nom = object.getString("nomprenom");
            user_image = object.getString("image");
            try {
                user_badge= object.getString("badge");
            }catch (Exception e){}

            try {
                topTen= object.getString("topTen");
            }catch (Exception e){}
        }catch (Exception ezrer){
            try {

                JSONObject object = new JSONObject(Userinfos);
                user_nom = object.getString("userNom");
                user_image = object.getString("userImage");
                user_badge="";
                try {
                    user_badge= object.getString("badge");
                }catch (Exception e){}


                try {
                    topTen= object.getString("topTen");
                }catch (Exception e){}
            }catch (Exception eerrrr){
                return;
            }

        }


        try
        {
            boolean stat=false;
            // If UserParrain is already listed, nothing below runs, so a repeated arrival is
            // ignored.
            for	(int i=0;i<userConnectedList.size();i++){
                if(userConnectedList.get(i).getId().equals(UserParrain)){
                    stat=true;
                }
            }
            String[] role={"c"};
            if	(!stat )
            {

                JSONObject jsonObjectTemp;
                jsonObjectTemp = new JSONObject();
                // An admin gets "b", but the room owner check after it overrides this with "a". An
                // owner who is also an admin therefore shows as "a" while "ext" stays "true".
                if(LiveVar.getAdminRoomByUserId(UserParrain,currentRoomName)!= null){
                    role[0] ="b";
                    jsonObjectTemp.put("ext","true");
                }else {
                    jsonObjectTemp.put("ext","false");
                }

                if(CurrentRoomUserId.equals(UserParrain)){
                    role[0] ="a";
                    jsonObjectTemp.put("owner",UserParrain);

                }else {
                    jsonObjectTemp.put("member",UserParrain);
                }
                // The service gets the same "owner"/"member" and "ext" keys that the server data
                // uses.
                monServiceRoomChatting.addToUserConnectedListTemp(jsonObjectTemp);


                userConnectedList.add(new UserConnected(UserParrain,user_image,user_nom,role[0],user_badge));

                // Re-sorting keeps owner, admins and members in order after the append.
                userConnectedList.sort(Comparator.comparing(UserConnected::getRole));

                adapterUserConnected.notifyDataSetChanged();

                numberConnectedUserTV.setText(String.valueOf(userConnectedList.size()));

                // notify the new user
                listOfNewUserRV.setVisibility(View.VISIBLE);
                // Only a first arrival adds an entry to the new-user banner.
                list_of_new_user.add(new PubNewUser(UserParrain,user_nom,user_image,user_badge,topTen));
                recycleNewUserAdapter.notifyDataSetChanged();
            }

        }catch (Exception err){

        }
    }


    public void GetUserData()
    {
        try
        {
            // "first" goes to the room owner or to a user whose code appears in the principal
            // code. The match uses contains, so a substring match counts. "second" goes to room
            // admins and "" to everyone else. The favourite buttons are hidden for "first".
            if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())){
                utils.setRoleAdmin("first");
                roleAdmin="first";
                clickOption.setVisibility(View.VISIBLE);
                addToFav.setVisibility(View.GONE);
                deleteFromFav.setVisibility(View.GONE);
            }else if ((!utils.getPrincipalCode(getApplicationContext()).isEmpty()) &&  utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                utils.setRoleAdmin("first");
                roleAdmin="first";
                clickOption.setVisibility(View.VISIBLE);
                addToFav.setVisibility(View.GONE);
                deleteFromFav.setVisibility(View.GONE);
            }else {
                // If no room id matches currentRoomName, the favourite buttons and the role keep
                // their previous state.
                List<AllRooms>AllRoomsTmp= LiveVar.getAllRoomsList();
                for (int i=0;i<AllRoomsTmp.size();i++){
                    if(AllRoomsTmp.get(i).getIdRoom().equals(currentRoomName)){
                        if(AllRoomsTmp.get(i).getIsFav().equals("true")){
                            addToFav.setVisibility(View.GONE);
                            deleteFromFav.setVisibility(View.VISIBLE);
                        }else {
                            addToFav.setVisibility(View.VISIBLE);
                            deleteFromFav.setVisibility(View.GONE);
                        }

                        if(AllRoomsTmp.get(i).getIsAdmin().equals("true"))
                        {
                            utils.setRoleAdmin("second");
                            roleAdmin="second";
                            clickOption.setVisibility(View.VISIBLE);

                            // The local AdminRoom record is inserted only when none exists for
                            // this user.
                            if(LiveVar.getAdminRoomByUserId(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage()) == null){

                                // The task is registered under disposeID and removed again on
                                // success or error, so finished inserts are not left in the
                                // tracking list.
                                long disposeID = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(currentRoomName,utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage()))
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(()-> {LiveVar.diposeTask(disposeID);
                                                },
                                                error -> {
                                                    LiveVar.diposeTask(disposeID);
                                                }),disposeID);

                            }


                        }
                        else
                        {
                            utils.setRoleAdmin("");
                            roleAdmin="";
                            clickOption.setVisibility(View.GONE);
                        }
                    }
                }

            }


        }catch (Exception err){
        }



    }


    /**
     * The room owner's role is never changed by this update.
     */
    public void updateMyInfoAdminFromService(String isAdmin){

        if(!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())){

            if(isAdmin.equals("true")){
                utils.setRoleAdmin("second");
                roleAdmin="second";
                clickOption.setVisibility(View.VISIBLE);

            }else {
                utils.setRoleAdmin("");
                roleAdmin="";
                clickOption.setVisibility(View.GONE);

            }



        }


    }

    private void getCountPrivateMessageFromService(String CountNewMsgPrivateStr){
        QBadgeView qBadgeView = new QBadgeView(getApplicationContext());
        // Integer.parseInt throws NumberFormatException on text that is not a decimal integer, and
        // nothing here catches it.
        qBadgeView.bindTarget(msgroombadgetll)
                .setBadgeNumber(Integer.parseInt(CountNewMsgPrivateStr))
                .setBadgeGravity(Gravity.TOP|Gravity.END);
    }



    public void getUserByIdInPopup(TextView textMontantuser, TextView textPointUser){

        String URL = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD/" +utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        }  catch (JSONException e) {}
        JsonObjectRequest GetAccountBalance = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {

                        // The presence of "isBlock" means the account is blocked. Its value is
                        // stored as the day count, music is stopped and the screen is replaced by
                        // BloquageActivity.
                        if (response.has("isBlock")){

                            utils.numberDayBlock=response.getInt("isBlock");

                            displayMusicStream("stopMusic","false");
                            beforeFinish();

                            startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                            finish();

                        }else {
                            String montant= response.getString("diamondAmount");
                            String point= response.getString("pointAmount");
                            utils.getCurrentUser().setUserMontant(montant);
                            utils.getCurrentUser().setUserMontantPoint(point);
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMontant", montant);
                            editor.putString("userMontantPoint", point);
                            // commit writes synchronously, so the stored balances are saved before
                            // the views show them.
                            editor.commit();
                            textMontantuser.setText(utils.getCurrentUser().getUserMontant());
                            textPointUser.setText(utils.getCurrentUser().getUserMontantPoint());
                        }

                    } catch (JSONException e) {
                    }
                }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Headers are built from the same body string that is sent with the request.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(GetAccountBalance);
    }



    public void SPEED_NETWORK(Intent intent) {
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the SurfaceTexture is not released by the framework; whoever owns
        // it must call release().
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
}
