package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;

/**
 * Room screen; it binds to RoomChattingService, sets this user's admin role for the room and
 * applies the room's message and game restrictions.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    CustemConnectedRecycleAdapter connectedRecycleAdapter;
    RecycleListUserConnected adapterUserConnected;
    AppDatabase db ;
    RecycleMessageAdapter recycleMessageAdapter;

    TextView userCodeParrain;

    String CurrentRoomUserId;
    String currentRoomNameName;
    String currentRoomName;
    String roomImage;
    String currentRoomBackground;
    List<UserConnected> userConnectedList;
    Runnable runnable;
    List<PubGift> pubgiftList;
    List<PubGift> pubGiftCherOtherRoomList;
    List<PubGift> videoListPub;

    private ArrayList<PubGift> list_of_moyenfaible_gift;

    private ArrayList<PubNewUser> list_of_new_user;
    private RoomChattingService monServiceRoomChatting;

    TextView numberConnectedUserTV, roomReference, roomReferenceV, messagePub2V, messagePub4V, numberMultiTV, numberMultiTVV, messagePub2, messagePub4, roomReferenceId;
    ShapeableImageView roomPhoto, imageTopWeekPub;
    LinearLayout layoutOfDiscussion;

    EditText messageToSend;
    ImageView goToOtherRoomIV, clickExit, sendMessage, showGame, sendGift, addMusic, showTopList, sendDemandeToPlay, picGiftCherORV, badgeTopWeekPub, picGiftCherOR;

    CircleImageView micro1, micro2, micro3, micro4, micro5, micro6, micro7, micro8;
    TextView tvMicro1, tvMicro2, tvMicro3, tvMicro4, tvMicro5, tvMicro6, tvMicro7, tvMicro8, userName, nameTopWeekPub, codeParrainageTopWeekPub ;

    RelativeLayout chattingBackLayout, relativeCherOR, relativeCherORV, displayConnectedUser;
    ImageView chattingBackImage, wifiStateIcon;

    LinearLayout globalLayout, globalLayoutTopWeek, LayoutOfVideo, addToFav, deleteFromFav, listMicro1234, listMicro5678;
    ImageView clickOption;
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
    RequestOptions requestOptions;

    String userInTop = "none";
    int counter = 0;



    MediaPlayer mediaPlayer;
    String messageFilter = "false";

    ImageView volumeSetting;
    ImageView closeReply;

    LinearLayout layoutReply;
    TextView bodyTextToReply, nameUserToReply;

    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    RecycleNewUserAdapter recycleNewUserAdapter;
    AdminRoomDao adminRoomDao;
    long countMemberUser = 0;
    Handler newHandler;
    String thisDateGmt;
    /**
     * Locale.ENGLISH keeps the digits independent of the device locale; the pattern gives 15
     * characters: eight date digits, an underscore, six time digits.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    AllRoomsDao allRoomsDao;
    Class<?> intentClass;
    CustomMessageAdapter arrayAdapter;

    /**
     * These flags are the strings "true" and "false", so they must be compared with equals, not
     * used as booleans.
     */
    String isMuted = "false";
    String isMeMuted = "false";
    String lastMessageId = "";

    ArrayList<MusicStore> musicStoreList = new ArrayList<>();

    ExoPlayer player;

    final int delayCherOR = 10000;

    Handler handlerCherOR, handlerMusicPop;
    String roleAdmin = "";
    String priceGame = "";

    String musicStreamPath = "";
    String thereisChannel = "false";

    WeakReference<Context> contextWeakReference;
    WeakReference<Handler> handlerWeakReference;
    Context newContext;
    ArrayList<ListFriend> list_of_usercnt = new ArrayList<>();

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

    boolean blockUserSend = false;

    public RoomChattingActivity() {
    }

    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };
    private static final int PERMISSION_REQ_ID = 22;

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


}
