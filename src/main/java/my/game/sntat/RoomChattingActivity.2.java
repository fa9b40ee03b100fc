package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the chat room screen. It is its own SurfaceTextureListener and
 * OnVideoSizeChangedListener for the muted gift videos played in TextureViews inside
 * fading_edge_layout.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    TextView numberMultiTV,numberMultiTVV,messagePub2,messagePub2V,roomReference,nameTopWeekPub,
            codeParrainageTopWeekPub,roomReferenceV,messagePub4,messagePub4V,roomReferenceId,
            bodyTextToReply,nameUserToReply;
    LinearLayout globalLayout,globalLayoutTopWeek,layoutReply;
    ShapeableImageView imageTopWeekPub,roomPhoto;
    ImageView badgeTopWeekPub,picGiftCherOR,picGiftCherORV,showTopList,closeReply, sendMessage,sendGift,clickOption,volumeSetting;
    CircleImageView micro1,micro2,micro3,micro4,micro5,micro6,micro7,micro8;
    RelativeLayout relativeCherOR,relativeCherORV;

    int i = 1;
    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The GMT zone is set
     * only when a fresh stamp is made.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);

    CustomMessageAdapter arrayAdapter;
    ListView listMessageLV ;
    WeakReference<Context> contextWeakReference;
    WeakReference<Handler> handlerWeakReference;
    Context newContext;
    Handler newHandler;
    LinearLayout  addToFav,deleteFromFav;
    ImageView  addMusic, clickExit, listMsgFriend;
    String roleAdmin,thisDateGmt, currentRoomName,CurrentRoomUserId, currentRoomNameName, roomImage,
            currentRoomBackground,isMuted="false",isMeMuted="false";

    FadingEdgeLayout fading_edge_layout;
    LinearLayout LayoutOfVideo;
    RequestOptions requestOptions;
    AlertDialog alertDialogGoFromPub,alertDialogLoad;
    ExoPlayer player;
    MediaPlayer mediaPlayer;
    Handler handlerCherOR;
    Runnable runnable;
    private RoomChattingService monServiceRoomChatting;
    RecycleMoyenFaibleGiftAdapter recycleMoyenFaibleGiftAdapter;
    private ArrayList<PubGift> list_of_moyenfaible_gift;
    RecyclerView listOfMoyenFaibleGiftRV;

    RecycleNewUserAdapter recycleNewUserAdapter;
    private ArrayList<PubNewUser> list_of_new_user;
    RecyclerView listOfNewUserRV;

    RecycleListUserConnected adapterUserConnected;
    List<UserConnected> userConnectedList;
    RecyclerView recycler_view_online;
    RelativeLayout displayConnectedUser;
    List<PubGift> pubGiftCherOtherRoomList;
    List<PubGift> videoListPub;

    /**
     * Only the microphone is requested; the request code used with it is 22.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO};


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
                            // the one the empty-queue branch stops. The source is the gift code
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
                    // The player is stopped only if one was ever created. The strip is emptied and
                    // hidden whenever the video queue is empty.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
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
}
