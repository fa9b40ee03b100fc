/*
 * Shows one publication opened from a notification and lets the user react to it, comment on it,
 * reply to its comments and act on its author. onCreate binds the views, reads the publication id
 * and a "type" extra, and wires the click handlers. onStart then calls showPublication, whose
 * Volley POST builds the shared `item` field and renders text, an image grid or an ExoPlayer
 * video; for a "commentPost" type it also pages comments through getListCommenter using the
 * `cursor` field. Reactions, reports, deletions and friend actions are JSON POSTs on
 * MyApplication's request queue, while comments and replies go as Retrofit multipart uploads that
 * restart this activity with its own intent once the server answers with a success value. Actions
 * that need a fully loaded current user are deferred with a tag and re-run by `receiver`, which
 * onPostResume registers and beforeFinish unregisters before each navigation away.
 */
package my.game.sntat;

import static android.widget.Toast.LENGTH_LONG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DtailsPublicationFromNotifActivity extends AppCompatActivity {

    /**
     * Header row holding the author's name, picture and badge; showPublication hides it when the
     * post's code is "admin".
     */
    RelativeLayout userDetails;
    /**
     * showPublication decides whether settingPub and giftButton are visible from ownership and the
     * post's signal flag. likeButton's drawable also serves as the current reaction state:
     * likeButtonClickListener compares its constant state with each "acc" drawable to tell whether
     * the tapped reaction is already set.
     */
    ImageView settingPub,userImage,stop,giftButton,likeButton,badgetView,addImage,commentButton ;
    private ImageView deleteImage,addcomment,fermerepondre,fermerRepondeToReponde;
    /**
     * nbrLike holds the reaction count as plain digits. The like-list click handler and every
     * reaction handler parse it with Integer.parseInt and write the adjusted number back, so any
     * non-numeric text there makes those handlers throw.
     */
    TextView nameUser,datePublicationTV,Comment,nbrComment,nbrLike;
    private TextView UserNameRepon,repondre,UserNameRepondeToReponde,RepondeToRepondeText;
    private EditText commenttext;
    /**
     * postDeleted is shown, and scrollView hidden, whenever showPublication cannot read the post
     * or its request fails.
     */
    LinearLayout allImage,likeLayout,commentLayout,commentPartie,publication,postDeleted;
    private LinearLayout showMore,RepondeToReponde;
    private NestedScrollView scrollView;
    /**
     * RepondeText is the "replying to a comment" panel. Its visibility, together with that of
     * RepondeToReponde, selects the branch addCommentClickListener takes, so both must be hidden
     * for a plain comment on the post.
     */
    public LinearLayout RepondeText;
    /**
     * uriimage carries the picked image's URI as text. The comment methods treat non-empty text as
     * "an image is attached", so it must be cleared together with ImageUri, as the deleteImage
     * handler does.
     */
    public TextView uriimage;
    private FrameLayout ImageCmtr;
    private ImageView ImageCmtrView;
    /**
     * Media URLs of the shown post, rebuilt from each showPublication response and handed to the
     * PubAccData it creates.
     */
    ArrayList<String> uriList=new ArrayList<>();
    /**
     * Request code for the image picker started by openImagePicker; onActivityResult only acts on
     * results that carry it.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    /**
     * The loaded publication. It is null until the first showPublication response is parsed, so
     * the handlers that read it (comments, likes, settings, author popup) depend on that response
     * having arrived.
     */
    PubAccData item;
    /**
     * Target of a reply to a top-level comment. addCommentToComment sets it and
     * addCommentClickListener reads its id as the parent comment.
     */
    CommentData itemCommentSelected;
    /**
     * Target of a reply to a reply, set by addRepondeToReponde. addCommentClickListener sends its
     * getIdComment as the parent comment and its getId as the reply being answered.
     */
    RepondeCommentData itemSelected;
    TextView countRestImage;
    /**
     * Native method from the library loaded in the static block below. updateFeedbackPublication
     * passes it a value from the reaction response and keeps the first 16 characters of the
     * result.
     */
    public native String extractRealSecretFromSecret(String secret, Context context);

    static {
        // Loading the library during class initialisation makes the native method resolvable
        // before any instance can call it; if the library cannot be found, class loading fails
        // with an UnsatisfiedLinkError.
        System.loadLibrary("CSecretManager");

    }
    /**
     * One container per image count (1, 2, 3, and 4 or more). For an image post with at least one
     * image, showPublication makes exactly one of them visible.
     */
    LinearLayout seulImage,twoImage,troisImage,quatreouplus;
    ImageView image1_1,image2_1,image2_2,image3_1,image3_2,image3_3,image4_1,image4_2,image4_3,image4_4;
    private RecyclerView ListCommenter;
    RecyclerCommentAdapter recyclerCommentAdapter;
    FrameLayout showVideo;
    ImageView play;
    PlayerView video;
    /**
     * Video URL of a "video" or "videoText" post, read from the first content entry.
     */
    String videopub;
    private LinearLayoutManager layoutManager;
    /**
     * Paging token for comments. The string "false" means "first page" when sent and "no further
     * page" when received, which is why showMore is hidden and its handler does nothing while the
     * token is "false".
     */
    String cursor="false";
    /**
     * Comments gathered so far across pages. onStart replaces it with a new empty list before
     * loading the first page, so a restart does not duplicate rows.
     */
    private ArrayList<CommentData> Commentitem = new ArrayList<>();
    /**
     * Publication id taken from the "idPublication" extra by initVar. showPublication,
     * getListCommenter and every comment upload send it.
     */
    String idPublication="";
    /**
     * URI of the image attached to the next comment, set in onActivityResult and cleared by the
     * deleteImage handler.
     */
    Uri ImageUri=null;
    /**
     * Sent unchanged as the "position" extra to AddVideoActivity; it starts at -1.
     */
    int position =-1;
    /**
     * text holds the last parsed post text. type is the "type" extra: "reactPost" hides the
     * comment area and "commentPost" loads comments in onStart.
     */
    String text,type="";
    /**
     * Kept as fields so the confirm listeners created inside the settings popup can dismiss the
     * dialog they belong to.
     */
    AlertDialog alertDialogDelete,alertDialogSignal;

    /**
     * Binds the views and reads the extras before wiring listeners, because the listeners and
     * initVar touch those views. The publication itself is fetched later in onStart, so handlers
     * that read item only work once that response has been applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtails_publication_from_notif);
        initViews();
        initVar();
        // Leaves for the full comment screen of this post; this screen is finished instead of kept
        // below it.
        commentButton.setOnClickListener(v->{

            // Disabled against repeated taps. It is not re-enabled because this activity finishes
            // right after launching AllCommentActivity.
            commentButton.setEnabled(false);
            // video.getPlayer() stays null unless a video post was rendered, so stopping it is
            // wrapped and any exception ignored; the same pattern appears before each navigation
            // away.
            try {
                video.getPlayer().stop();
            }catch (Exception e){
            }
            // Unregisters the current-user receiver before leaving, so a late broadcast cannot
            // re-run an action on a finishing screen.
            beforeFinish();
            Intent intent =new Intent(v.getContext().getApplicationContext(), AllCommentActivity.class);
            // AllCommentActivity receives the post id and the origin value "notifications".
            intent.putExtra("idPublication",item.getId());
            intent.putExtra("fromDetails","notifications");
            v.getContext().startActivity(intent);
            finish();
        });
       addcomment.setOnClickListener(v->{
           // The button stays disabled until an upload callback, an empty-input check or an
           // IOException re-enables it. If the cached user's name, code, image or token is null,
           // the action is deferred: the tag "addCommentClickListener" matches a branch in
           // receiver that calls addCommentClickListener again.
           addcomment.setEnabled(false);
           if(utils.getCurrentUser().getUserNom()!=null&&utils.getCurrentUser().getUserCodeParrainage()!=null
                   &&utils.getCurrentUser().getUserImage()!=null
                   &&utils.getCurrentUser().getUserToken()!=null
           ){
               addCommentClickListener();}
           else{
               utils.getCurrentUserNotif(getApplicationContext(),"addCommentClickListener");
           }
        });

        // Closing the reply preview clears its text and hides it. With RepondeToReponde also
        // hidden, the next send becomes a plain comment on the post.
        fermerepondre.setOnClickListener(v ->{
            repondre.setText("");
            RepondeText.setVisibility(View.GONE);

                }
        );
        // Closing the reply-to-reply preview works the same way. Once it is hidden,
        // addCommentClickListener falls back to the RepondeText branch or, if that panel is hidden
        // too, to a comment on the post.
        fermerRepondeToReponde.setOnClickListener(v ->{
            RepondeToRepondeText.setText("");
            RepondeToReponde.setVisibility(View.GONE);

        });

        showMore.setOnClickListener(v ->{
            // A "false" cursor means the last page was already loaded, so the tap is ignored.
            if(!cursor.equals("false")){
                getListCommenter();
            }
        });

        // AddPhoto either asks for the storage permission or opens the picker; the chosen image
        // comes back through onActivityResult.
        addImage.setOnClickListener(view -> {
            AddPhoto();

        });
        deleteImage.setOnClickListener(view -> {
            // Loading an empty string through Glide clears the preview. Resetting ImageUri and the
            // uriimage text is what makes the comment methods treat the next send as text-only.
            Glide.with(this)
                    .load("")
                    .into(ImageCmtrView);
            ImageUri=null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });

        likeLayout.setOnClickListener(v -> {
            // The list of users who reacted opens only for a positive count. For example, "0"
            // shows the toast, and "3" opens UsersLikeActivity with the post id and "From" set to
            // "Publication".
            if(Integer.parseInt(nbrLike.getText().toString())>0){
                likeLayout.setEnabled(false);
                try {
                    video.getPlayer().stop();
                }catch (Exception e){
                }
                // The receiver is unregistered here although this activity stays alive;
                // onPostResume registers it again when the user comes back.
                beforeFinish();
                Intent intent =new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Publication");
                intent.putExtra("idPublication",item.getId());
                v.getContext().startActivity(intent);
                // Re-enabled at once because this screen is not finished, unlike with the comment
                // button.
                likeLayout.setEnabled(true);}
            else{
                Toast.makeText(getApplicationContext(),"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });
        likeButton.setOnClickListener(view -> {
            // Disabled until the reaction popup is dismissed or a reaction request answers. The
            // null checks and the deferral tag "likeButtonClickListener" follow the same rule as
            // the comment button.
            likeButton.setEnabled(false);
            if(utils.getCurrentUser().getUserNom()!=null&&utils.getCurrentUser().getUserCodeParrainage()!=null
                      &&utils.getCurrentUser().getUserImage()!=null
                      &&utils.getCurrentUser().getUserToken()!=null
                    ){
                    likeButtonClickListener();}
            else{
                utils.getCurrentUserNotif(getApplicationContext(),"likeButtonClickListener");
            }

        });
        // Builds a fresh settings popup on each tap, so its listeners always capture the current
        // item.
        settingPub.setOnClickListener(view -> {
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView2 = inflater2.inflate(R.layout.popup_setting_pub, null);
            LinearLayout modifierLayout = (LinearLayout) popupView2.findViewById(R.id.layout1);
            LinearLayout deletePub = (LinearLayout) popupView2.findViewById(R.id.layout2);
            LinearLayout signalPub = (LinearLayout) popupView2.findViewById(R.id.layout3);
            // The owner (matching referral code) sees edit and delete; anyone else sees only
            // report. Edit is then hidden again for the "accepted" trend and for "video" posts.
            // For example, an owner's accepted text post shows only delete.
            if(Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item.getCodeParrinage())) {

                signalPub.setVisibility(View.GONE);
                deletePub.setVisibility(View.VISIBLE);
                modifierLayout.setVisibility(View.VISIBLE);
            } else {

                signalPub.setVisibility(View.VISIBLE);
                deletePub.setVisibility(View.GONE);
                modifierLayout.setVisibility(View.GONE);
            }
            TextView updateTextView = (TextView) popupView2.findViewById(R.id.updateTextView);
            if (item.getTrend().equals("accepted")) {
                modifierLayout.setVisibility(View.GONE);

            }
            updateTextView.setText(R.string.updatePublication);
            TextView deleteTextView = (TextView) popupView2.findViewById(R.id.deleteTextView);
            deleteTextView.setText(R.string.deletePublication);

            if (item.getType().equals("video")) {
                modifierLayout.setVisibility(View.GONE);
            }
            // The last argument makes the popup focusable, so a touch outside dismisses it.
            PopupWindow popupWindow2 = new PopupWindow(
                    popupView2,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );

            popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Shown under the settings icon, shifted 50 pixels left and 50 up.
            popupWindow2.showAsDropDown(settingPub, -50, -50);
            modifierLayout.setOnClickListener(view1 -> {
                popupWindow2.dismiss();

                // The branch depends on whether a player exists, and showPublication creates one
                // only for "video" posts and for "videoText" posts with media. Because edit is
                // hidden for "video", this branch sends "videoText" posts to AddVideoActivity with
                // their first media URL; every other type goes to UpdatePublicationActivity.
                if (video.getPlayer() != null) {

                    try {
                        video.getPlayer().stop();
                    } catch (Exception e) {
                    }
                    beforeFinish();
                    Intent intent = new Intent(view1.getContext().getApplicationContext(), AddVideoActivity.class);


                    intent.putExtra("video",item.getMediaUri().get(0).toString());
                    intent.putExtra("username", item.userName);
                    intent.putExtra("Comment", item.textPub);
                    intent.putExtra("position", position);
                    intent.putExtra("idPublication", item.getId());
                    view1.getContext().startActivity(intent);
                } else {
                    try {
                        video.getPlayer().stop();
                    } catch (Exception e) {
                    }
                    beforeFinish();
                    Intent intent = new Intent(view1.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                    // Only "text" and "imageText" posts pass their text. "image" and any other
                    // type open the editor without the "textPublication" extra.
                    switch (item.getType()) {
                        case "imageText":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;
                        case "text":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;

                    }
                    // The editor's image selection is passed through utils.imageSelectedDataList
                    // rather than the intent, so the list is cleared and refilled with this post's
                    // media URLs just before the editor starts.
                    utils.imageSelectedDataList.clear();

                    for (String b : item.getMediaUri()) {
                        utils.imageSelectedDataList.add(new ImageSelectedData(b));
                    }

                    intent.putExtra("idPublication", item.getId());
                    intent.putExtra("typePublication", item.getType());
                    view1.getContext().startActivity(intent);
                }
            });
            // Reporting asks for confirmation first. On confirm, the request is queued, settingPub
            // is hidden and the toast is shown at once, without waiting for the server. Hiding the
            // icon matches showPublication, which hides it for posts already reported.
            signalPub.setOnClickListener(view1 -> {
                popupWindow2.dismiss();
                View dialogSignal = LayoutInflater.from(view1.getContext()).inflate( R.layout.popup_signal_actuality, null);
                AlertDialog.Builder builder = new AlertDialog.Builder( view1.getContext());
                builder.setView(dialogSignal);
                builder.setCancelable(false);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogSignal.setLayoutParams(layoutParams);
                TextView confirmSignal=dialogSignal.findViewById(R.id.confirmSignal);
                alertDialogSignal = builder.create();
                alertDialogSignal.setCancelable(true);
                // A transparent window background lets the inflated layout supply the dialog's
                // visible shape; the same is done for every dialog and popup here.
                alertDialogSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogSignal.show();

                confirmSignal.setOnClickListener(view2 -> {
                    alertDialogSignal.dismiss();
                    signalPublication(item.getId(),item);
                    settingPub.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"تم إرسال الإبلاغ",Toast.LENGTH_LONG).show();

                });
            });
            // Deletion needs confirmation. confirmDelete calls deletePublication, whose success
            // handler leaves this screen; cancelDelete only closes the dialog.
            deletePub.setOnClickListener(view1 -> {
                popupWindow2.dismiss();
                View dialogDelete = LayoutInflater.from(view1.getContext()).inflate(R.layout.delete_puplication, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view1.getContext());
                builder.setView(dialogDelete);
                builder.setCancelable(false);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogDelete.setLayoutParams(layoutParams);
                ImageView confirmDelete = dialogDelete.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = dialogDelete.findViewById(R.id.cancelDelete);
                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();
                confirmDelete.setOnClickListener(view2 -> {
                    alertDialogDelete.dismiss();
                    deletePublication(item.getId());

                });
                cancelDelete.setOnClickListener(view2 -> alertDialogDelete.dismiss());
            });
        });
        // Play and stop swap visibility so that only one shows at a time, and they drive the
        // player directly because showPublication turns off the PlayerView controller.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                video.getPlayer().play();
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                video.getPlayer().pause();
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author popup opens only when the author is not the current user. The current
                // user's code here comes from getCurrentUserNotif with the "adapter" tag, which no
                // branch of receiver handles.
                if(!item.getCodeParrinage()
                        .equals(utils.getCurrentUserNotif(getApplicationContext(),"adapter")
                                .getUserCodeParrainage())){
                    LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView2 = inflater2.inflate(R.layout.popup_invitation, null);
                    TextView nameFriendClick = (TextView) popupView2.findViewById(R.id.nameFriendClick);
                    nameFriendClick.setText(item.getUserName());
                    final TextView buttonSendInvit = (TextView) popupView2.findViewById(R.id.clickFAddAmi);
                    final TextView buttonSendMsg = (TextView) popupView2.findViewById(R.id.clickFSendMsg);
                    final TextView waitReponse = (TextView) popupView2.findViewById(R.id.waitReponse);
                    final TextView clickFGoProfil = (TextView) popupView2.findViewById(R.id.clickFGoProfil);
                    final ImageView badge = (ImageView) popupView2.findViewById(R.id.badgetView);
                    final TextView deleteFriend = (TextView) popupView2.findViewById(R.id.deleteFriend);
                    final ImageView signalFriend = (ImageView) popupView2.findViewById(R.id.signalFriend);
                    Glide.with(getApplicationContext())
                            .load(item.getBadge())
                            .into(badge);
                    TextView friendCodeParrainage = (TextView) popupView2.findViewById(R.id.friendCodeParrainage);
                    ShapeableImageView photoProfil = (ShapeableImageView) popupView2.findViewById(R.id.picOfFriend);
                    Glide.with(getApplicationContext()).load(item.getUserImage()).into(photoProfil);

                    // The popup is shown before checkRelation answers; that response later fills
                    // friendCodeParrainage and sets which action buttons are visible.
                    GetUserDataToVerifRelation(item.getCodeParrinage() , buttonSendInvit ,
                            buttonSendMsg ,waitReponse ,clickFGoProfil, friendCodeParrainage ,
                            deleteFriend,signalFriend );
                    PopupWindow popupWindow2 = new PopupWindow(
                            popupView2,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            true
                    );

                    popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Full-width popup anchored at the bottom of the window.
                    popupWindow2.showAtLocation(popupView2, Gravity.BOTTOM, 0, 0);
                    signalFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // Disabled while the confirmation is open and re-enabled only on
                            // cancel. Confirming closes both the dialog and the popup and reports
                            // the code held in friendCodeParrainage, the value checkRelation wrote
                            // from its response.
                            signalFriend.setEnabled(false);
                            View view = LayoutInflater.from(DtailsPublicationFromNotifActivity.this).inflate( R.layout.popup_confirm_signal, null);

                            AlertDialog.Builder builder = new AlertDialog.Builder( DtailsPublicationFromNotifActivity.this);
                            builder.setView(view);
                            builder.setCancelable(false);
                            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            view.setLayoutParams(layoutParams);
                            TextView cancelSendSignal=view.findViewById(R.id.cancelSendSignal);
                            TextView confirmSendSignal=view.findViewById(R.id.confirmSendSignal);
                            TextView nameOfUser=view.findViewById(R.id.nameOfUser);
                            nameOfUser.setText(nameFriendClick.getText().toString());
                            AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            cancelSendSignal.setOnClickListener(view2 -> {
                                signalFriend.setEnabled(true);
                                alertDialog.dismiss();
                            });
                            confirmSendSignal.setOnClickListener(view2 -> {
                                alertDialog.dismiss();
                                popupWindow2.dismiss();
                                signaleruser(friendCodeParrainage.getText().toString());

                            });

                        }
                    });
                    deleteFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removal uses the same code from friendCodeParrainage and asks for no
                            // confirmation before the request.
                            popupWindow2.dismiss();
                            DeleteFriendFromList(friendCodeParrainage.getText().toString());
                        }
                    });
                    buttonSendInvit.setOnClickListener(view2 -> {
                        // The toast is shown as soon as the invitation is queued; sendInvitation
                        // ignores the server's answer.
                        buttonSendInvit.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());
                        popupWindow2.dismiss();
                        Toast.makeText(getApplicationContext(),"تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                    });
                    buttonSendMsg.setOnClickListener((View.OnClickListener) view22 -> {
                        popupWindow2.dismiss();
                        // When utils.chatPrive is "false", the chatroomInPrepare string is shown
                        // instead. Any other value opens ChattingPrivateActivity in a new, cleared
                        // task and finishes this screen.
                        if( !utils.chatPrive.equals("false") ) {
                            Intent a1 = new Intent(view22.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            a1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            a1.putExtra("accueil","yes");
                            a1.putExtra("visited_user_id", item.getCodeParrinage());
                            view22.getContext().startActivity(a1);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                        }


                    });
                    // Opens the author's profile with both codes, the name, the badge and the
                    // image, then finishes this screen.
                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            popupWindow2.dismiss();
                            beforeFinish();
                            Intent i1 = new Intent(view1.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            i1.putExtra("codeParrinage", item.getCodeParrinage());
                            i1.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                            i1.putExtra("nameUser", item.getUserName());
                            i1.putExtra("badge", item.getBadge());
                            i1.putExtra("userImage", item.getUserImage());
                            view1.getContext().startActivity(i1);
                            finish();
                        }
                    });
                }
            }
        });
}
    /**
     * Reports the post together with the current user's referral code. On success, only the passed
     * PubAccData gets signal "true". Errors are ignored, and with zero retries a timed-out report
     * is not sent again.
     */
    public void signalPublication(String idPublication,PubAccData item){
        String tmpURL = utils.baseURLActuality + "RJNCSLKNLKNFRCLSDNCLCKNDR";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GBDSCQ2EF47", idPublication);
            jsonBody.put("BGDSX048E69E", utils.getCurrentUser().getUserCodeParrainage());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                jsonBody, response -> item.setSignal("true"), error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Volley computes the headers from jsonBody.toString() when it sends the request,
                // while JsonObjectRequest serialises the body when it is built. jsonBody must
                // therefore not change after construction, or headers and body would differ; the
                // same holds for every request here.
                return utilsFunction.requestHeader( getApplicationContext(),jsonBody.toString());
            }
        };
        // Ten-second timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1f));
        MyApplication.getRequestQueue().add(request);
    }
    /**
     * Reports another user by the given code; the body carries the current user's id and that
     * code. A JSONException while building the body skips the request silently, and a network
     * error shows nothing.
     */
    private void signaleruser(String signeluser)  {

        String uri1 = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            jsonBody.put("D21EDF5F4R0TG", signeluser);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, uri1, jsonBody, response -> Toast.makeText(getApplicationContext(), R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show(), error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader( getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Seven-second timeout with no retry.
            request.setRetryPolicy(new DefaultRetryPolicy(7000,
                    0, 1f));
            MyApplication.getRequestQueue().add(request);



        } catch (JSONException e) {
        }
    }
    /**
     * Removes the friendship with the given user. The body adds the current user's id and the app
     * token from utils.getAppTokenCreated. No retry policy is set, so Volley's default policy
     * applies.
     */
    public void DeleteFriendFromList(String idUserAdd) {

        String tmpURL = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CDX4SDFRGVRTG", idUserAdd);
            jsonBody.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId());
            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                jsonBody, response -> { Toast.makeText(getApplicationContext(),"تم حذف الصداقة",Toast.LENGTH_LONG).show(); }, error -> {
            Log.e("VOLLEY***v", error.toString());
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


    }

    /**
     * Adds the current user's id and forwards everything to checkRelation.
     */
    private void GetUserDataToVerifRelation(String idUserAdd, TextView buttonSendInvit , TextView buttonSendMsg,
                                            TextView waitReponse ,TextView clickFGoProfil ,TextView friendCodeParrainage ,
                                            TextView deleteFriend,ImageView signalFriend) {
        checkRelation(idUserAdd,utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId(),
                buttonSendInvit ,buttonSendMsg,waitReponse ,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);
    }
    /**
     * Each path that leaves this screen calls this first, and onPostResume calls it before
     * registering, so the receiver is unregistered before each new registration.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Asks the server how the current user relates to the visited user and sets the popup's
     * buttons. Nothing changes unless "block" is "false". "signal" equal to "false" shows the
     * report icon. For "ami": "En cours" shows only waitReponse; "false" shows invite and hides
     * message, delete, profile and wait; "true" hides invite and wait and shows message, delete
     * and profile; any other value hides all five.
     */
    private void checkRelation(String idUserVisiter, String IdUser, TextView buttonSendInvit , TextView buttonSendMsg,
                               TextView waitReponse ,TextView clickFGoProfil,TextView friendCodeParrainage ,
                               TextView deleteFriend,ImageView signalFriend) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String uri = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", IdUser);
            jsonBody.put("SGH51K42G0RD", idUserVisiter);


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, uri,
                    jsonBody, response -> {

                try {
                    // Written before the block check, so the code is filled even when the relation
                    // is blocked; the report, delete and profile handlers read it from this view.
                    friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));

                    if (response.getString("block").equals("false")) {
                        if (response.getString("signal").equals("false")) {
                            signalFriend.setVisibility(View.VISIBLE);
                        }
                        // Example: "ami" equal to "true" skips the invite branch's first arm,
                        // hiding invite and wait, then the second check shows message, delete and
                        // profile.
                        if (!response.getString("ami").equals("En cours")) {
                            if (response.getString("ami").equals("false")) {

                                buttonSendInvit.setVisibility(View.VISIBLE);

                            } else {
                                buttonSendInvit.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                            }
                            if (response.getString("ami").equals("true")) {
                                buttonSendMsg.setVisibility(View.VISIBLE);
                                deleteFriend.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.VISIBLE);
                            } else {
                                buttonSendMsg.setVisibility(View.GONE);
                                deleteFriend.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }
                        } else {
                            buttonSendMsg.setVisibility(View.GONE);
                            deleteFriend.setVisibility(View.GONE);
                            buttonSendInvit.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                Log.e("VOLLEY***v", error.toString());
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
            // This request goes through the shared MyApplication queue, with a 20 s timeout and
            // one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Adds the current user's id and forwards to sendInvitation.
     */
    private void GetUserDataToSendInvit(String idUserAdd) {
        sendInvitation(idUserAdd ,utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId());
    }

    /**
     * Sends a friend request from id to idUserAdd. The success body is ignored and errors are only
     * logged; the timeout is seven seconds with no retry.
     */
    private void sendInvitation(String idUserAdd, String id) {

        RequestQueue queue = MyApplication.getRequestQueue();
        String uri = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("C5FDE4RG5T", id);
            jsonBody.put("WXSCE5FTHGT", idUserAdd);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, uri,
                    jsonBody, response -> {    }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader( getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(7000,
                    0, 1f));
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every start, including returns from UsersLikeActivity or an editor, so the post is
     * fetched again each time. For "commentPost", the list, layout manager and cursor are reset
     * before the first page; for "reactPost", the comment list and input are hidden; any other
     * type keeps the layout's defaults.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showPublication();
        if(type.equals("reactPost")){
            ListCommenter.setVisibility(View.GONE);
            commentPartie.setVisibility(View.GONE);
        }
        if(type.equals("commentPost")){
            ListCommenter.setVisibility(View.VISIBLE);
            commentPartie.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            ListCommenter.setLayoutManager(layoutManager);
            Commentitem = new ArrayList<>();
            cursor="false";
            getListCommenter();
        }


    }

    /**
     * Shows a popup of five reactions anchored to likeButton. Each handler reads the current
     * reaction from likeButton's drawable, not from item: tapping the reaction already shown
     * removes it, and tapping another sets it. The count changes before the server answers. For
     * example, starting at 7 with no reaction, heart gives 8, then smile stays at 8 because
     * likeType is no longer "false", and smile again gives 7. A failed request reloads the
     * activity to show the server's state.
     */
    public void likeButtonClickListener() {
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView2 = inflater2.inflate(R.layout.popup_like, null);
        PopupWindow popupWindow2 = new PopupWindow(
                popupView2,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow2.setOutsideTouchable(true);
        // Offset 110 pixels left and up from the like button.
        popupWindow2.showAsDropDown(likeButton, -110, -110);
        ImageView andrysmile = (ImageView) popupView2.findViewById(R.id.andrysmile);
        ImageView eyesmile = (ImageView) popupView2.findViewById(R.id.eyesmile);
        ImageView heartsmile = (ImageView) popupView2.findViewById(R.id.heartsmile);
        ImageView likeblue = (ImageView) popupView2.findViewById(R.id.likeblue);
        ImageView eyecry = (ImageView) popupView2.findViewById(R.id.eyecry);
        // Toggle for likeblueacc, sending utils.getLike() as the new reaction.
        likeblue.setOnClickListener(view -> {
            popupWindow2.dismiss();
            Drawable currentDrawable = likeButton.getDrawable();
            Drawable LikeAccDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);
            // If the drawable or its constant state is null, the tap only closes the popup and
            // nothing is sent.
            if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                if (currentDrawable.getConstantState().equals(LikeAccDrawable.getConstantState())) {
                    deleteReact(item.getId(),item.getLikeType(),likeButton);
                    item.setLikeType("false");
                    likeButton.setImageResource(R.drawable.like);
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                } else {
                    // The old likeType is passed before it is overwritten below. The +1 check must
                    // also run before setLikeType; otherwise a first reaction would never raise
                    // the count.
                    updateFeedbackPublication(item.getId(),item.getLikeType(), utils.getLike(),likeButton);
                    likeButton.setImageResource(R.drawable.likeblueacc);
                    if (item.getLikeType().equals("false")) {
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getLike());
                }
                // Keeps item's count equal to the text, so later reads of item see the optimistic
                // value.
                item.setNbrLike(nbrLike.getText().toString());
            }
        });
        // Same toggle with andrysmileacc as the selected drawable and utils.getAngry() as the
        // reaction value.
        andrysmile.setOnClickListener(view -> {
            popupWindow2.dismiss();
            Drawable currentDrawable = likeButton.getDrawable();
            Drawable AndryAcc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.andrysmileacc);
            if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                if (currentDrawable.getConstantState().equals(AndryAcc.getConstantState())) {
                    deleteReact(item.getId(),item.getLikeType(),likeButton);
                    likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                } else {
                    updateFeedbackPublication(item.getId(),item.getLikeType(), utils.getAngry(),likeButton);
                    likeButton.setImageResource(R.drawable.andrysmileacc);
                    if (item.getLikeType().equals("false")) {
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getAngry());
                }
                item.setNbrLike(nbrLike.getText().toString());

            }
        });
        // Same toggle with eyesmileacc and utils.getSmile().
        eyesmile.setOnClickListener(view -> {
            popupWindow2.dismiss();
            Drawable currentDrawable = likeButton.getDrawable();
            Drawable EyesAcc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyesmileacc);
            if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                if (currentDrawable.getConstantState().equals(EyesAcc.getConstantState())) {
                    deleteReact(item.getId(),item.getLikeType(),likeButton);
                    likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                } else {
                    updateFeedbackPublication(item.getId(),item.getLikeType(), utils.getSmile(),likeButton);
                    likeButton.setImageResource(R.drawable.eyesmileacc);
                    if (item.getLikeType().equals("false")) {
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getSmile());
                }
                item.setNbrLike(nbrLike.getText().toString());

            }
        });
        // Same toggle with heartsmileacc and utils.getHeart().
        heartsmile.setOnClickListener(view -> {
            popupWindow2.dismiss();
            Drawable currentDrawable = likeButton.getDrawable();
            Drawable HeartAcc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.heartsmileacc);
            if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                if (currentDrawable.getConstantState().equals(HeartAcc.getConstantState())) {
                    deleteReact(item.getId(),item.getLikeType(),likeButton);
                    likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                } else {
                    updateFeedbackPublication(item.getId(),item.getLikeType(), utils.getHeart(),likeButton);
                    likeButton.setImageResource(R.drawable.heartsmileacc);
                    if (item.getLikeType().equals("false")) {
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getHeart());
                }
                item.setNbrLike(nbrLike.getText().toString());

            }
        });
        // Same toggle with eyecryacc and utils.getSad().
        eyecry.setOnClickListener(view -> {
            popupWindow2.dismiss();

            Drawable currentDrawable = likeButton.getDrawable();
            Drawable SadAcc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);
            if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                if (currentDrawable.getConstantState().equals(SadAcc.getConstantState())) {
                    deleteReact(item.getId(),item.getLikeType(),likeButton);
                    likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                } else {
                    updateFeedbackPublication(item.getId(),item.getLikeType(), utils.getSad(),likeButton);
                    likeButton.setImageResource(R.drawable.eyecryacc);
                    if (item.getLikeType().equals("false")) {
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getSad());
                }
                item.setNbrLike(nbrLike.getText().toString());
            }
        });
        // Any dismissal, whether from a reaction tap or an outside touch, re-enables likeButton;
        // the request callbacks enable it again when they answer.
        popupWindow2.setOnDismissListener(() -> likeButton.setEnabled(true));
    }

    /**
     * Picks the target from the two reply panels. With both hidden, it sends a comment on the
     * post. With RepondeToReponde visible, it sends a reply to the reply stored in itemSelected.
     * Otherwise RepondeText is visible, and the reply goes to itemCommentSelected with an empty
     * reply id. Within each branch, an image alone, an image plus text, and text alone each pick
     * the matching upload.
     */
    public void addCommentClickListener() {
        if (RepondeText.getVisibility() == View.GONE && RepondeToReponde.getVisibility() == View.GONE) {
            addCommentPublication();
        } else if (RepondeToReponde.getVisibility() == View.VISIBLE) {
            String contentComment = commenttext.getText().toString().trim();
            // Text is trimmed, so whitespace-only input with no image counts as empty. The button
            // is re-enabled here because no upload callback will do it.
            if (TextUtils.isEmpty(contentComment) && TextUtils.isEmpty(uriimage.getText().toString())) {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", LENGTH_LONG).show();
            } else {

                if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                    if (contentComment.isEmpty()) {
                        // Example: an attached image with "  " as text is sent as an image-only
                        // reply to the selected reply.
                        saveResponseToCommentImage(ImageUri, idPublication, itemSelected.getIdComment(), itemSelected.getId());

                    } else {
                        saveResponseToCommentImageText(ImageUri, idPublication, contentComment, itemSelected.getIdComment(), itemSelected.getId());
                    }


                } else {
                    saveResponseToCommentText(idPublication, contentComment, itemSelected.getIdComment(), itemSelected.getId());

                }

            }
        } else {
            if (TextUtils.isEmpty(commenttext.getText().toString().trim()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", LENGTH_LONG).show();

            } else {
                String contentComment = commenttext.getText().toString().trim();
                if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                    if (contentComment.isEmpty()) {
                        // An empty reply id marks this as a direct reply to the comment rather
                        // than to one of its replies.
                        saveResponseToCommentImage(ImageUri, idPublication, itemCommentSelected.getId(), "");


                    } else {
                        saveResponseToCommentImageText(ImageUri, idPublication, contentComment, itemCommentSelected.getId(), "");
                    }
                } else {
                    saveResponseToCommentText(idPublication, contentComment, itemCommentSelected.getId(), "");
                }

            }
        }
    }
                /**
                 * super.onBackPressed finishes the activity first. Playback is then stopped, the
                 * receiver removed and AcceuilActivity started, so going back from here always
                 * opens that screen.
                 */
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    try {
                        video.getPlayer().stop();
                    }catch (Exception e){
                    }
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(),AcceuilActivity.class ));
                    finish();
                }
    // Resumes the action that was waiting for the current user to be loaded
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each "fromWhere" tag matches one passed to getCurrentUserNotif by the comment
            // button, the like button or getListCommenter, and re-runs that method once.
            if(Objects.equals(intent.getAction(), "RESULT_CURRENT_USER" )){

                if(Objects.equals(intent.getExtras().getString("fromWhere"),"addCommentClickListener")){
                    addCommentClickListener();

                }
                if(Objects.equals(intent.getExtras().getString("fromWhere"),"getListCommenter")){
                    getListCommenter();

                }
                if(Objects.equals(intent.getExtras().getString("fromWhere"),"likeButtonClickListener")){
                    likeButtonClickListener();

                }
            }
        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered on every resume, after any earlier registration is removed;
        // beforeFinish and onDestroy remove it.
        beforeFinish();
        // Filters for the "RESULT_CURRENT_USER" action only, the same action that receiver checks.
        IntentFilter intentfilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,
                intentfilter);

    }

    /**
     * Hides both reply panels so the first send is a plain comment, then reads "idPublication" and
     * "type". It must run after initViews because it touches views.
     */
    private void initVar() {
        RepondeToReponde.setVisibility(View.GONE);

        RepondeText.setVisibility(View.GONE);
        idPublication = getIntent().getStringExtra("idPublication");
        type = getIntent().getStringExtra("type");

    }
    /**
     * Looks up every view once. The listeners and showPublication rely on these fields being set,
     * so any new view must be bound here before onCreate wires listeners.
     */
    private void initViews() {
        userDetails=findViewById(R.id.userDetails);
        settingPub=findViewById(R.id.settingPub);
        nameUser=findViewById(R.id.nameUser);
        datePublicationTV=findViewById(R.id.datePublicationTV);
        userImage=findViewById(R.id.userimage);
        Comment=findViewById(R.id.comment);
        nbrComment=findViewById(R.id.nbrComment);
        nbrLike=findViewById(R.id.nbrLike);
        likeButton=findViewById(R.id.likeButton);
        publication=findViewById(R.id.publication);
        video=findViewById(R.id.video);
        showVideo=findViewById(R.id.showVideo);
        play=findViewById(R.id.play);
        commentButton=findViewById(R.id.commentButton);
        seulImage=findViewById(R.id.seulImage);
        image1_1=findViewById(R.id.image1_1);
        twoImage=findViewById(R.id.twoImage);
        image2_1=findViewById(R.id.image2_1);
        image2_2=findViewById(R.id.image2_2);
        troisImage=findViewById(R.id.troisImage);
        image3_1=findViewById(R.id.image3_1);
        image3_2=findViewById(R.id.image3_2);
        image3_3=findViewById(R.id.image3_3);
        quatreouplus=findViewById(R.id.quatreouplus);
        image4_1=findViewById(R.id.image4_1);
        image4_2=findViewById(R.id.image4_2);
        image4_3=findViewById(R.id.image4_3);
        image4_4=findViewById(R.id.image4_4);
        countRestImage=findViewById(R.id.countRestImage);
        allImage=findViewById(R.id.allImage);
        giftButton=findViewById(R.id.giftButton);
        likeLayout=findViewById(R.id.likeLayout);
        commentLayout=findViewById(R.id.commentLayout);
        badgetView=findViewById(R.id.badgetView);
        ListCommenter = findViewById(R.id.ListComment);
        showMore=findViewById(R.id.showMore);
        addcomment=findViewById(R.id.addcomment);
        commenttext=findViewById(R.id.commenttext);
        scrollView=findViewById(R.id.scrollView);
        RepondeText=findViewById(R.id.RepondeText);
        repondre=findViewById(R.id.repondre);
        fermerepondre=findViewById(R.id.fermerepondre );
        addImage=findViewById(R.id.addImage);
        ImageCmtr=findViewById(R.id.ImageCmtr);
        ImageCmtrView=findViewById(R.id.ImageCmtrView);
        deleteImage=findViewById(R.id.deleteImage);
        uriimage=findViewById(R.id.uriimage);
        UserNameRepon=findViewById(R.id.UserNameRepon);
        RepondeToReponde=findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde=findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText=findViewById(R.id.RepondeToRepondeText);
        fermerRepondeToReponde=findViewById(R.id.fermerRepondeToReponde);
        commentPartie=findViewById(R.id.commentPartie);
        postDeleted=findViewById(R.id.postDeleted);
        stop=findViewById(R.id.stop);
    }

    /**
     * Deletes the publication. Errors show a toast, since the confirm dialog is already closed.
     */
    private void deletePublication(String idPublication) {
        String uri = utils.baseURLActuality + "DE8G6JNU60UJ1847656E5AS02";

        JSONObject jsonBody = new JSONObject();
        try {
            // The body holds only the publication id; no retry policy is set, so Volley's default
            // applies.
            jsonBody.put("SZ5FR0F45RT5", idPublication);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, uri,
                    jsonBody, response -> {
                // On success, the player is stopped, the receiver removed and the home screen
                // opened before finishing, since the post shown here no longer exists.
                Toast.makeText(getApplicationContext(),"تم حذف منشورك",Toast.LENGTH_LONG).show();
                try {
                    video.getPlayer().stop();
                }catch (Exception e){
                }
                beforeFinish();
                startActivity(new Intent(this,AcceuilActivity.class ));
                finish();
            }, error -> {
                Toast.makeText(getApplicationContext(),"تعذر حذف المنشور",Toast.LENGTH_LONG).show();
            }){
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
            e.printStackTrace();

        }

    }


    /**
     * Removes the current user's reaction from the post; the body holds the user's referral code
     * and the post id. Success only re-enables likeButton. An error re-enables it and reloads the
     * activity, which drops the count change the caller already made.
     */
    private void deleteReact(String id,String likeType,ImageView likeButton) {

        String tmpURL = utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("LOKIJUHYH548", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("WX25S9D7EDD", id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                    jsonBody, response -> {
                likeButton.setEnabled(true);
            }, error -> {
                        likeButton.setEnabled(true);
                        refreshMyActivity();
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
            e.printStackTrace();
        }


    }


    /**
     * Sends the new reaction together with the user's code, image, badge and name, and the
     * device's ANDROID_ID. On success, the response may carry an extra key whose value goes
     * through the native method; the first 16 characters become the new value for
     * utils.setRealSecret and are saved under "extractSecret" in the "UserTel" preferences. An
     * error re-enables the button and reloads the page.
     */
    public void updateFeedbackPublication(String idPublication,String lastLikeType, String currentLikeType, ImageView likeButton) {
        String tmpURL = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
        // The annotation silences the lint warning about reading a hardware identifier.
        @SuppressLint("HardwareIds")
        String  AndroidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        JSONObject jsonBody = new JSONObject();
        try {
                jsonBody.put("GBDSCQ2EF47", idPublication);
                jsonBody.put("BGDSX048E69E", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
                jsonBody.put("FRJUKIO87KIUER", currentLikeType);
                jsonBody.put("E254GT2SXZ0Z",  AndroidId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                jsonBody, response ->{
            likeButton.setEnabled(true);
            try {
                if(response.has("dfFRFVG5S78Tmdfkp8")){
                    utils.sharedPreferencesTelNew = getSharedPreferences("UserTel",
                            Context.MODE_PRIVATE);
                    // substring(0,16) throws for a result shorter than 16 characters. The catch
                    // below swallows that, leaving both stored values unchanged.
                    String secretKeyNew=extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"),getApplicationContext()).substring(0,16);
                    utils.setRealSecret(secretKeyNew);

                    // commit writes the preference synchronously before the callback returns.
                    SharedPreferences.Editor prefsEditor = utils.sharedPreferencesTelNew.edit();
                    prefsEditor.putString("extractSecret",secretKeyNew);
                    prefsEditor.commit();
                }
            } catch (Exception ignored) {
            }
        },
                error -> {
                    likeButton.setEnabled(true);
                    refreshMyActivity();

                }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

        };
        // Ten-second timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1f));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Fetches the post by id for the current user and renders it. Common fields are read before
     * the type-specific content, so a missing key throws JSONException and the catch shows
     * postDeleted instead. For example, type "image" with content[0].images equal to the string
     * "[\"a\",\"b\"]" parses to two URLs and shows the twoImage layout.
     */
    public void showPublication() {
        try {
            String tmpURL = utils.baseURLActuality + "ZNLCLKENFCKJRNKNCFJRKLJRF";

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("jqd0945gzdjqbzge", idPublication);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                    jsonBody, response -> {
                try {
                    JSONObject EachPublication = response.getJSONObject("post");
                            String date= utilsFunction.convertDateToSpecificForm(EachPublication.getString("created_at"));
                            String createdAt=EachPublication.getString("created_at");
                            String idPub = EachPublication.getString("_id");
                            String codeparrainage = EachPublication.getString("codeparrainage");
                            String image = EachPublication.getString("image");
                            String badge = EachPublication.getString("badge");
                            String name = EachPublication.getString("name");
                            String typePub = EachPublication.getString("type");
                            String reactCount = EachPublication.getString("reactCount");
                            String commentCount=EachPublication.getString("commentCount");
                            String trend=EachPublication.getString("trend");
                            String likeTypePublication = EachPublication.getString("reaction");
                            JSONArray content=EachPublication.getJSONArray("content");
                            String signaler = EachPublication.getString("signal");
                            // A new list for each response, so re-running on each onStart never
                            // appends to the previous URLs.
                            uriList=new ArrayList<>();
                        if (EachPublication.getString("type").equals("image")) {

                            // "images" is a JSON array encoded inside a string, so it is parsed a
                            // second time with new JSONArray.
                            String stringImages=content.getJSONObject(0).getString("images");
                            JSONArray jsonImages=new JSONArray(stringImages);
                            for (int i=0;i<jsonImages.length();i++){
                                // Arrays.asList of one string adds exactly one URL per array
                                // index.
                                uriList.addAll(Arrays.asList(jsonImages.getString(i)));
                            }

                            // "image" posts carry no text, so an empty string is stored as the
                            // text.
                            item = new PubAccData(
                                    name,//username : name
                                    image,//userImage : image
                                    "",//text : content
                                    uriList,//Array:All images selected : content
                                    commentCount,//NbrComment : commentCount
                                    reactCount,//NbrReaction : reactCount
                                    codeparrainage,//codeParrainage : codeparrainage
                                    "news",//type of accueil data(always "news"):
                                    likeTypePublication,//likeType : reaction
                                    idPub,//idPublication : _id
                                    typePub,//type of data (text,image ,imageText ,video ,videoText) : type
                                    badge,//badge ==> string or null: badge
                                    trend,//trend
                                    date,//the date of publication (exp: 10min,2h,1week.....)
                                    createdAt,
                                    signaler
                            );
                        } else if (EachPublication.getString("type").equals("imageText")) {

                            text=content.getJSONObject(0).getString("text");
                            String stringImages=content.getJSONObject(0).getString("images");
                            JSONArray jsonImages=new JSONArray(stringImages);
                            List<String> Images=new ArrayList<>();
                            for (int i=0;i<jsonImages.length();i++){
                                Images.add(jsonImages.getString(i));
                                uriList.addAll(Arrays.asList(jsonImages.getString(i)));
                            }
                            item = new PubAccData(
                                    name,//username : name
                                    image,//userImage : image
                                    text,//text : content
                                    uriList,//Array:All images selected : content
                                    commentCount,//NbrComment : commentCount
                                    reactCount,//NbrReaction : reactCount
                                    codeparrainage,//codeParrainage : codeparrainage
                                    "news",//type of accueil data(always "news"):
                                    likeTypePublication,//likeType : reaction
                                    idPub,//idPublication : _id
                                    typePub,//type of data (text,image ,imageText ,video ,videoText) : type
                                    badge,//badge ==> string or null: badge
                                    trend,//trend
                                    date,//the date of publication (exp: 10min,2h,1week.....)
                                    createdAt,
                                    signaler
                            );
                        } else if (EachPublication.getString("type").equals("video")) {

                            // For both video types, the single video URL becomes the only media
                            // entry, which the renderer reads at index 0.
                            videopub=content.getJSONObject(0).getString("video");
                            uriList.addAll(Arrays.asList(videopub));
                            item = new PubAccData(
                                    name,//username : name
                                    image,//userImage : image
                                    "",//text : content
                                    uriList,//video pub : content
                                    commentCount,//NbrComment : commentCount
                                    reactCount,//NbrReaction : reactCount
                                    codeparrainage,//codeParrainage : codeparrainage
                                    "news",//type of accueil data(always "news"):
                                    likeTypePublication,//likeType : reaction
                                    idPub,//idPublication : _id
                                    typePub,//type of data (text,image ,imageText ,video ,videoText) : type
                                    badge,//badge ==> string or null: badge
                                    trend,//trend
                                    date,//the date of publication (exp: 10min,2h,1week.....)
                                    createdAt,
                                    signaler
                            );
                        } else if (EachPublication.getString("type").equals("videoText")) {
                            text=content.getJSONObject(0).getString("text");
                            videopub=content.getJSONObject(0).getString("video");
                            uriList.addAll(Arrays.asList(videopub));
                            item = new PubAccData(
                                    name,//username : name
                                    image,//userImage : image
                                    text,//text : content
                                    uriList,//video pub : content
                                    commentCount,//NbrComment : commentCount
                                    reactCount,//NbrReaction : reactCount
                                    codeparrainage,//codeParrainage : codeparrainage
                                    "news",//type of accueil data(always "news"):
                                    likeTypePublication,//likeType : reaction
                                    idPub,//idPublication : _id
                                    typePub,//type of data (text,image ,imageText ,video ,videoText) : type
                                    badge,//badge ==> string or null: badge
                                    trend,//trend
                                    date,//the date of publication (exp: 10min,2h,1week.....)
                                    createdAt,
                                    signaler
                            );
                        } else if (EachPublication.getString("type").equals("text")) {
                            // "text" posts keep the empty uriList, which is why the edit handler's
                            // image loop adds nothing for them.
                            text=content.getJSONObject(0).getString("text");
                            item = new PubAccData(
                                    name,//username : name
                                    image,//userImage : image
                                    text,//text : content
                                    uriList,//no media : content
                                    commentCount,//NbrComment : commentCount
                                    reactCount,//NbrReaction : reactCount
                                    codeparrainage,//codeParrainage : codeparrainage
                                    "news",//type of accueil data(always "news"):
                                    likeTypePublication,//likeType : reaction
                                    idPub,//idPublication : _id
                                    typePub,//type of data (text,image ,imageText ,video ,videoText) : type
                                    badge,//badge ==> string or null: badge
                                    trend,//trend
                                    date,//the date of publication (exp: 10min,2h,1week.....)
                                    createdAt,
                                    signaler
                            );
                        }

                    // The stored reaction picks the button's drawable, which
                    // likeButtonClickListener later reads as the current state. A value outside
                    // these six leaves the drawable unchanged.
                    switch (item.getLikeType()) {
                        case "like":
                            likeButton.setImageResource(R.drawable.likeblueacc);
                            break;

                        case "angry":
                            likeButton.setImageResource(R.drawable.andrysmileacc);
                            break;

                        case "smile":
                            likeButton.setImageResource(R.drawable.eyesmileacc);
                            break;

                        case "heart":
                            likeButton.setImageResource(R.drawable.heartsmileacc);
                            break;

                        case "sad":
                            likeButton.setImageResource(R.drawable.eyecryacc);
                            break;
                        case "false":
                            likeButton.setImageResource(R.drawable.like);
                            break;
                    }

                    switch (item.getType()) {
                        case "videoText":
                            // "videoText" posts get text and a player only when they have media;
                            // with no media, this case changes nothing.
                            if(item.getMediaUri().size()!=0) {
                                Comment.setVisibility(View.VISIBLE);
                                Comment.setText(item.getTextPub());
                                twoImage.setVisibility(View.GONE);
                                troisImage.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.VISIBLE);
                                // The previous player is released before a new one is built,
                                // because showPublication runs on every onStart. The controller is
                                // turned off, and the play and stop buttons drive playback.
                                if (video.getPlayer() != null) {
                                    video.getPlayer().release();
                                }
                                ExoPlayer player = new ExoPlayer.Builder(this).build();
                                MediaItem mediaItem = MediaItem.fromUri(item.getMediaUri().get(0));
                                player.setMediaItem(mediaItem);
                                player.prepare();
                                video.setPlayer(player);
                                video.setShowPreviousButton(false);
                                video.setShowNextButton(false);
                                video.setUseController(false);

                            }
                            break;
                        case "text":
                            Comment.setVisibility(View.VISIBLE);
                            Comment.setText(item.getTextPub());
                            seulImage.setVisibility(View.GONE);
                            twoImage.setVisibility(View.GONE);
                            troisImage.setVisibility(View.GONE);
                            quatreouplus.setVisibility(View.GONE);
                            showVideo.setVisibility(View.GONE);
                            break;
                        case "imageText":
                            Comment.setVisibility(View.VISIBLE);
                            Comment.setText(item.getTextPub());
                            // Image grids by count. With three images, index 1 goes to image3_1
                            // and index 0 to image3_2. With four, the order is 1, 0, 2, 3. With
                            // more than four, it is 1, 0, 3, 2, and the rest is shown as a count
                            // over image4_4.
                            if (item.getMediaUri().size() == 1) {
                                String url=item.getMediaUri().get(0);
                                seulImage.setVisibility(View.VISIBLE);
                                twoImage.setVisibility(View.GONE);
                                troisImage.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                Glide.with(this)
                                        .load(url)
                                        .into(image1_1);
                                break;
                            } else if (item.getMediaUri().size() == 2) {
                                twoImage.setVisibility(View.VISIBLE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                troisImage.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image2_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image2_2);
                                break;
                            } else if (item.getMediaUri().size() == 3) {
                                troisImage.setVisibility(View.VISIBLE);
                                twoImage.setVisibility(View.GONE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image3_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image3_2);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(2))
                                        .into(image3_3);
                                break;
                            } else if (item.getMediaUri().size() == 4) {
                                quatreouplus.setVisibility(View.VISIBLE);
                                troisImage.setVisibility(View.GONE);
                                twoImage.setVisibility(View.GONE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                // Exactly four images hide the count overlay, since no image is
                                // left over.
                                countRestImage.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image4_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image4_2);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(2))
                                        .into(image4_3);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(3))
                                        .into(image4_4);
                                break;
                            } else {
                                // An empty list matches none of the counts and fails this check
                                // too, so no image container is made visible.
                                if (item.getMediaUri().size() > 4) {
                                    quatreouplus.setVisibility(View.VISIBLE);
                                    troisImage.setVisibility(View.GONE);
                                    twoImage.setVisibility(View.GONE);
                                    seulImage.setVisibility(View.GONE);
                                    showVideo.setVisibility(View.GONE);
                                    countRestImage.setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(1))
                                            .into(image4_1);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(0))
                                            .into(image4_2);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(3))
                                            .into(image4_3);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(2))
                                            .into(image4_4);
                                    // The overlay counts the images beyond the four shown; for
                                    // example, seven images give "+3".
                                    String imageCountVariant = "+" + (item.getMediaUri().size() - 4);
                                    countRestImage.setText(imageCountVariant);
                                    // Saturation 0 turns image4_4 grey, and alpha 0.9 dims it
                                    // slightly beneath the count.
                                    ColorMatrix colorMatrix = new ColorMatrix();
                                    colorMatrix.setSaturation(0);
                                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                                    image4_4.setColorFilter(colorFilter);
                                    image4_4.setAlpha((float) 0.9);

                                }

                            }
                            break;
                        // Same grid rules as "imageText", with the text view hidden.
                        case "image":
                            Comment.setVisibility(View.GONE);
                            if (item.getMediaUri().size() == 1) {
                                String url=item.getMediaUri().get(0);
                                seulImage.setVisibility(View.VISIBLE);
                                twoImage.setVisibility(View.GONE);
                                troisImage.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                Glide.with(this).load(url).into(image1_1);
                                break;
                            } else if (item.getMediaUri().size() == 2) {
                                twoImage.setVisibility(View.VISIBLE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                troisImage.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image2_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image2_2);
                                break;
                            } else if (item.getMediaUri().size() == 3) {
                                troisImage.setVisibility(View.VISIBLE);
                                twoImage.setVisibility(View.GONE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                quatreouplus.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image3_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image3_2);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(2))
                                        .into(image3_3);
                                break;
                            } else if (item.getMediaUri().size() == 4) {
                                quatreouplus.setVisibility(View.VISIBLE);
                                troisImage.setVisibility(View.GONE);
                                twoImage.setVisibility(View.GONE);
                                seulImage.setVisibility(View.GONE);
                                showVideo.setVisibility(View.GONE);
                                countRestImage.setVisibility(View.GONE);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(1))
                                        .into(image4_1);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(0))
                                        .into(image4_2);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(2))
                                        .into(image4_3);
                                Glide.with(getApplicationContext())
                                        .load(item.getMediaUri().get(3))
                                        .into(image4_4);
                                break;
                            } else {
                                if (item.getMediaUri().size() > 4) {
                                    quatreouplus.setVisibility(View.VISIBLE);
                                    troisImage.setVisibility(View.GONE);
                                    twoImage.setVisibility(View.GONE);
                                    seulImage.setVisibility(View.GONE);
                                    showVideo.setVisibility(View.GONE);
                                    countRestImage.setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(1))
                                            .into(image4_1);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(0))
                                            .into(image4_2);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(3))
                                            .into(image4_3);
                                    Glide.with(getApplicationContext())
                                            .load(item.getMediaUri().get(2))
                                            .into(image4_4);
                                    String imageCountVariant = "+" + (item.getMediaUri().size() - 4);
                                    countRestImage.setText(imageCountVariant);
                                    ColorMatrix colorMatrix = new ColorMatrix();
                                    colorMatrix.setSaturation(0);
                                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                                    image4_4.setColorFilter(colorFilter);
                                    image4_4.setAlpha((float) 0.9);

                                }

                            }
                            break;
                        case "video":
                            Comment.setVisibility(View.GONE);
                            twoImage.setVisibility(View.GONE);
                            troisImage.setVisibility(View.GONE);
                            quatreouplus.setVisibility(View.GONE);
                            seulImage.setVisibility(View.GONE);
                            showVideo.setVisibility(View.VISIBLE);
                            if (video.getPlayer() != null) {
                                video.getPlayer().release();
                            }
                            // Same player setup as for "videoText", run here without a media-size
                            // check.
                            ExoPlayer player = new ExoPlayer.Builder(this).build();
                            MediaItem mediaItem = MediaItem.fromUri(item.getMediaUri().get(0));
                            player.setMediaItem(mediaItem);
                            player.prepare();
                            video.setPlayer(player);
                            video.setShowPreviousButton(false);
                            video.setShowNextButton(false);
                            video.setUseController(false);
                            break;

                    }
                    // Posts whose code is "admin" hide the author header.
                    if (item.getCodeParrinage().equals("admin")) {
                        userDetails.setVisibility(View.GONE);

                    }

                    // Any exception from these Glide calls is ignored, so the name, date and
                    // counts after them are still set.
                    try {
                        Glide.with(this)
                                .load(item.getBadge())
                                .into(badgetView);
                    }catch (Exception e){}
                    nameUser.setText(item.getUserName());
                    datePublicationTV.setText(item.getDatePublication());
                    try {
                        Glide.with(this)
                                .load(item.getUserImage())
                                .into(userImage);
                    }catch (Exception e) {}
                    nbrComment.setText(item.getNbrComment());
                    // The reaction count is copied as text. The like handlers parse it later, so
                    // it must be a whole number.
                    nbrLike.setText(item.getNbrLike());

                    // The owner gets settings but no gift. Others get the gift button, and get
                    // settings only if they have not reported the post, because for them the
                    // settings popup offers nothing but the report action.
                    if(Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item.getCodeParrinage())){
                        settingPub.setVisibility(View.VISIBLE);
                        giftButton.setVisibility(View.GONE);
                    }else{
                        // Example: another user's post with signal "true" shows the gift button
                        // and no settings icon.
                        if(item.getSignal().equals("true")){
                            settingPub.setVisibility(View.GONE);
                            giftButton.setVisibility(View.VISIBLE);
                        }else{
                            settingPub.setVisibility(View.VISIBLE);
                            giftButton.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body and a network error are handled the same way: the post is
                    // treated as deleted.
                    postDeleted.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }, error -> {postDeleted.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);}){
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
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of comments after the current cursor. Without the user's referral code, the
     * call is deferred with the tag "getListCommenter", which receiver handles by calling this
     * method again. Each page is appended in reverse of the server's array order, the adapter is
     * rebuilt over the whole list, and showMore appears only while the new cursor is not "false".
     */
    private void getListCommenter() {

        // Only the referral code is checked here, not the other user fields the button handlers
        // require.
        if(utils.getCurrentUser().getUserCodeParrainage()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"getListCommenter");
        }
        else{
            try {
                String tmpURL = utils.baseURLActuality + "XWS26E5F06G6HY4L5Z6Z5F64R";
                JSONObject jsonBody = new JSONObject();
                // The body carries the user's code, the current cursor and the publication id, so
                // a "false" cursor asks for the first page.
                jsonBody.put("VF54282S852ZSD", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("SDF895SEF8SF558D",cursor);
                jsonBody.put("PM6ZE5623SD85", idPublication);


                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, tmpURL,
                        jsonBody, response -> {
                    ArrayList<RepondeCommentData> listcommentreponde = new ArrayList<>();
                    String previousCursor = cursor;
                    int previousSize = Commentitem.size();
                    try {
                        JSONArray commentsArray = response.getJSONArray("comments");
                        // The server's cursor is stored before the comments are parsed. A
                        // JSONException in a later comment restores the previous cursor and drops
                        // this page's rows in the catch below.
                        cursor = response.getString("cursor");
                        // Walks the array from last to first; a page [c1, c2, c3] is appended as
                        // c3, c2, c1.
                        for (int i = commentsArray.length() - 1; i > -1; i--) {
                            String codeparrainage = commentsArray.getJSONObject(i).getString("codeparrainage");
                            String image = commentsArray.getJSONObject(i).getString("image");
                            String name = commentsArray.getJSONObject(i).getString("name");
                            String badge = commentsArray.getJSONObject(i).getString("badge");
                            String nbrLike = commentsArray.getJSONObject(i).getString("reactCount");
                            String nbrCommentReaction = commentsArray.getJSONObject(i).getString("commentCount");
                            String idComment = commentsArray.getJSONObject(i).getString("_id");
                            JSONObject type = commentsArray.getJSONObject(i).getJSONObject("type");
                            String likeTypeComment = commentsArray.getJSONObject(i).getString("reaction");
                            String signale = commentsArray.getJSONObject(i).getString("signal");
                            // Non-gift comments may carry text, an image or both; an absent part
                            // stays null in the CommentData.
                            if (!type.has("gift")) {
                                String comment = null;
                                String image1 = null;
                                if(type.has("text")){
                                    comment=type.getString("text");
                                    if(type.has("image")){
                                        image1=type.getString("image");
                                    }
                                }else{
                                    if(type.has("image")){
                                        image1=type.getString("image");
                                    }
                                }

                                CommentData a = new CommentData(
                                        image1,//image : type:image
                                        name,//name
                                        image,//userImage
                                        comment,//type:text
                                        nbrCommentReaction,//commentCount
                                        nbrLike,//reactCount
                                        listcommentreponde,//replies
                                        codeparrainage,//codeParrainage
                                        likeTypeComment,//reaction
                                        idComment,//idComment
                                        idPublication, //idPublication
                                        badge,//badge
                                        signale
                                );
                                Commentitem.add(a);
                            } else {
                                // Gift comments read text, count and image from the nested "gift"
                                // object and use the gift constructor with a null comment image.
                                JSONObject gift = type.getJSONObject("gift");
                                String comment = gift.getString("text");
                                String giftNumber = gift.getString("giftCount");
                                String image1 = gift.getString("image");
                                CommentData a = new CommentData(
                                        null,// image : type:image
                                        name,//name
                                        image,//userImage
                                        comment,//type:text
                                        nbrCommentReaction,//commentCount
                                        nbrLike,//reactCount
                                        listcommentreponde,
                                        codeparrainage,//codeParrainage
                                        true,//gift
                                        giftNumber,//giftCount
                                        image1,//gift image
                                        likeTypeComment,//like type comment
                                        idComment,//idcomment
                                        idPublication, //idPublication
                                        badge,
                                        signale
                                );
                                Commentitem.add(a);
                            }
                        }
                        // A new adapter over the whole Commentitem list is set for each page, so
                        // earlier pages are bound again together with the new rows.
                        recyclerCommentAdapter = new RecyclerCommentAdapter( getApplicationContext(),this, Commentitem,null,null);
                        ListCommenter.setAdapter(recyclerCommentAdapter);

                        scrollView.scrollTo(0,130);
                        scrollView.fullScroll(130);
                        // The cursor just received decides whether more pages can be requested.
                        if(cursor.equals("false")){
                            showMore.setVisibility(View.GONE);

                        }else {
                            showMore.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        cursor = previousCursor;
                        Commentitem.subList(previousSize, Commentitem.size()).clear();
                        Log.e("getListCommenter", e.toString());
                        Toast.makeText(getApplicationContext(),"تعذر تحميل التعليقات",Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    Log.e("VOLLEY***v", error.toString());
                    Toast.makeText(getApplicationContext(),"تعذر تحميل التعليقات",Toast.LENGTH_LONG).show();
                }){
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader( getApplicationContext(),jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };


                MyApplication.getRequestQueue().add(request);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Uploads an image-only reply. The picked URI is decoded to a Bitmap, written out through
     * utilsFunction.getImageUri, resolved to a File by FileUtils, and sent as a multipart file
     * part. The badge part is null when the cached user has no badge.
     */
    public void saveResponseToCommentImage(Uri uri,String idPublication,String idComment,String idRepondCommentaire){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // Any IOException while reading the image skips the upload and only re-enables the
            // send button.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            File file = FileUtils.getFile(this,  utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData( "jhqeoloikiik"  ,file.getName(), fileBody);
            RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = null;
            if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
             badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            }
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody idCommentaire = RequestBody.create(MultipartBody.FORM,idComment);
            RequestBody idRepond = RequestBody.create(MultipartBody.FORM,idRepondCommentaire);
            // The same fixed value is sent as a form part and is also hashed with
            // utils.getRealSecret into the signature header, next to the bearer token and the
            // Android id.
            RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
            String bearer= utils.getCurrentUser().getUserToken();
            String AndroidId= MyApplication.getAndroidId();
            String SignatureToken="";
            SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            service.uploadResponseCommentImage("Bearer "+bearer,SignatureToken,AndroidId,Authorization, cdparraineage,badge, name, userImage,
                    idPublicationPart, type,idCommentaire,idRepond, filePart).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // Every answer re-enables the button. A success of "true" clears the input,
                    // restarts this activity with its own intent so the post and comments reload,
                    // and shows a toast. Any other non-null value except "null" restarts with an
                    // error toast.
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {
                            if(response.body().getSuccess().equals("true")){
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(),  R.string.addCommentSuccess, LENGTH_LONG).show();

                            }else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();

                                }

                        }else {
                            // A null or "null" success means the user is blocked: the value from
                            // getIsBlock goes to utils.numberDayBlock, and BloquageActivity opens
                            // in place of this screen.
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                                }

                    }else {
                        // A response outside the 2xx range reloads the activity.
                        refreshMyActivity();
                    }


                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // A transport failure keeps the screen and its input, so the user can send
                    // again.
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }

    }
    /**
     * Same flow as saveResponseToCommentImage, with an extra text part and the type "imageText".
     */
    public void saveResponseToCommentImageText(Uri uri,String idPublication,String content,String idComment,String idRepondCommentaire){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            File file = FileUtils.getFile(this,  utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), fileBody);
            RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = null;
            if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
                badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            }
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody commentText = RequestBody.create(MultipartBody.FORM, content);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody idCommentaire = RequestBody.create(MultipartBody.FORM,idComment);
            RequestBody idRepond = RequestBody.create(MultipartBody.FORM,idRepondCommentaire);
            RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
            String bearer= utils.getCurrentUser().getUserToken();
            String AndroidId=MyApplication.getAndroidId();
            String SignatureToken="";
            SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            service.uploadResponseCommentImageText("Bearer "+bearer,SignatureToken,AndroidId,Authorization ,cdparraineage,badge, name, userImage,
                    idPublicationPart,type , commentText,idCommentaire,idRepond, filePart).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {

                        if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {
                            if(response.body().getSuccess().equals("true")){
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(),  R.string.addCommentSuccess, LENGTH_LONG).show();

                            }else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();

                            }

                        }else {
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }else {
                        refreshMyActivity();
                    }




                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }

    }
    /**
     * Text-only reply. The badge and user image parts are null when the cached user lacks them.
     * Response handling matches the image uploads, except that a response outside the 2xx range
     * only re-enables the button, with no reload.
     */
    public void saveResponseToCommentText(String idPublication,String content,String idComment,String idRepondCommentaire){

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badge = null;
        if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
            badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
        }
        RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userImage = null;
        if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage()!=null){
           userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
        }
        RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
        RequestBody type = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody idCommentaire = RequestBody.create(MultipartBody.FORM,idComment);
        RequestBody comment = RequestBody.create(MultipartBody.FORM,content);
        RequestBody idRepond = RequestBody.create(MultipartBody.FORM,idRepondCommentaire);
        RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
        String bearer= utils.getCurrentUser().getUserToken();
        String AndroidId=MyApplication.getAndroidId();
        String SignatureToken="";
        SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
        service.uploadResponseCommentText("Bearer "+bearer,SignatureToken,AndroidId,Authorization ,cdparraineage,badge, name, userImage,
                idPublicationPart,type , idCommentaire,idRepond,comment).enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {


                    if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {
                        if(response.body().getSuccess().equals("true")){
                            Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, LENGTH_LONG).show();
                            startActivity(getIntent());
                            finish();

                        }else {
                            startActivity(getIntent());
                            finish();
                            Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();


                        }

                    }else {
                        beforeFinish();
                        utils.numberDayBlock = response.body().getIsBlock();
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

            }
        });
    }


    /**
     * Called with an adapter row when the user replies to a comment. It remembers the comment and
     * copies the row's name and text into the preview. It then shows RepondeText and hides
     * RepondeToReponde, which puts addCommentClickListener in reply-to-comment mode, and expands
     * that row's reply list.
     */
    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData comment ) {
        itemCommentSelected=comment;
        UserNameRepon.setText(holder.nameUser.getText().toString());
        repondre.setText(holder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        holder.ListReponde.setVisibility(View.VISIBLE);

    }
    /**
     * Plain comment on the post, choosing the upload from what was entered; empty input re-enables
     * the button and shows a toast.
     */
    private void addCommentPublication() {
        String contentComment = commenttext.getText().toString().trim();
        if (TextUtils.isEmpty(contentComment) && TextUtils.isEmpty(uriimage.getText().toString())) {
            addcomment.setEnabled(true);
            Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                if (contentComment.isEmpty()) {
                    saveCommentImageToPublication(ImageUri,idPublication);
                } else {
                    saveCommentImageTextToPublication(ImageUri,idPublication,contentComment);
                }
            } else {
                saveCommentTextToPublication(idPublication, contentComment);
            }
        }
    }

    /**
     * Uploads a comment with image and text directly on the post, using the same parts as the
     * reply uploads minus the comment and reply ids. On a response outside the 2xx range, the
     * button is re-enabled and nothing else happens.
     */
    public void saveCommentImageTextToPublication(Uri uri,String idPublication,String content){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            File file = FileUtils.getFile(this,  utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), fileBody);
            RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = null;
            if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
                badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            }
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody commentText = RequestBody.create(MultipartBody.FORM, content);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
            String bearer= utils.getCurrentUser().getUserToken();
            String AndroidId=MyApplication.getAndroidId();
            String SignatureToken="";
            SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            service.uploadCommentImageText("Bearer "+bearer,SignatureToken,AndroidId,Authorization , cdparraineage,badge, name, userImage,
                    idPublicationPart,type, commentText, filePart).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {
                            if(response.body().getSuccess().equals("true")){
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(),  R.string.addCommentSuccess, LENGTH_LONG).show();

                            }else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();

                            }

                        }else {

                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }

    }
    /**
     * Image-only comment on the post. A response outside the 2xx range reloads the activity, as
     * the other image reply uploads do.
     */
    public void saveCommentImageToPublication(Uri uri,String idPublication){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            File file = FileUtils.getFile(this,  utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData( "jhqeoloikiik"  ,file.getName(), fileBody);
            RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = null;
            if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
                badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            }
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
            String bearer= utils.getCurrentUser().getUserToken();
            String AndroidId=MyApplication.getAndroidId();
            String SignatureToken="";
            SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            service.uploadCommentImage("Bearer "+bearer,SignatureToken,AndroidId,Authorization, cdparraineage,badge, name, userImage,
                    idPublicationPart, type, filePart).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {

                        if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {
                            if(response.body().getSuccess().equals("true")){
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(),  R.string.addCommentSuccess, LENGTH_LONG).show();

                            }else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();

                            }

                        }else {
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }else {
                        refreshMyActivity();
                    }

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }

    }
    /**
     * Text-only comment on the post; a response outside the 2xx range reloads the activity.
     */
    public void saveCommentTextToPublication(String idPublication,String content){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        RequestBody cdparraineage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badge = null;
        if(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null){
            badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
        }
        RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
        RequestBody idPublicationPart = RequestBody.create(MultipartBody.FORM, idPublication);
        RequestBody type = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody comment = RequestBody.create(MultipartBody.FORM,content);
        RequestBody Authorization = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");
        String bearer= utils.getCurrentUser().getUserToken();
        String AndroidId=MyApplication.getAndroidId();
        String SignatureToken="";
        SignatureToken=SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
        service.uploadCommentText("Bearer "+bearer,SignatureToken,AndroidId,Authorization, cdparraineage,badge, name, userImage,
                idPublicationPart, type, comment).enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {

                    if(response.body().getSuccess()!=null && !response.body().getSuccess().equals("null")) {

                        if(response.body().getSuccess().equals("true")){
                            commenttext.setText("");
                            startActivity(getIntent());
                            finish();
                            Toast.makeText(getApplicationContext(),  R.string.addCommentSuccess, LENGTH_LONG).show();

                        }else {
                            commenttext.setText("");
                            startActivity(getIntent());
                            finish();
                            Toasty.error(getApplicationContext(), R.string.blockComment, LENGTH_LONG).show();

                        }

                    }else {

                        response.body().getIsBlock();
                        beforeFinish();
                        utils.numberDayBlock = response.body().getIsBlock();
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    }else {
                    refreshMyActivity();
                }

            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

            }
        });
    }
    /**
     * Accepts only the picker's single-image result. The URI goes into ImageUri and, as text, into
     * uriimage, which marks the next comment as carrying an image; the preview is shown
     * center-cropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK) {
            // A result without a data URI leaves the current attachment unchanged.
            if (data.getData() != null) {
                ImageCmtr.setVisibility(View.VISIBLE);
                Uri imageUri = data.getData();
                ImageUri=imageUri;
                uriimage.setText(imageUri.toString());
                ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this)
                        .load(data.getData())
                        .into(ImageCmtrView);
            }
        }
    }
    /**
     * Checks the storage permission for the running Android version. From API 33 (TIRAMISU) it
     * checks READ_MEDIA_IMAGES; earlier versions check write and then read external storage. When
     * one is missing, this call only requests it with code 1 and does not open the picker.
     */
    public void AddPhoto(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                    // requesting permissions if not provided.
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                } else {
                    openImagePicker();
                }
            } else {
                // Only one permission is requested per call, so on older versions the user may be
                // asked twice before the picker opens.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // requesting permissions if not provided.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // requesting permissions if not provided.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    openImagePicker();
                }
            }

    }
    /**
     * Opens a chooser for a single image of any image type; the result returns to onActivityResult
     * with PICK_IMAGES_REQUEST_CODE.
     */
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }
    /**
     * Called with a reply row when the user answers a reply. It stores the reply and shows
     * RepondeToReponde with the row's name and text. It also hides RepondeText, so
     * addCommentClickListener sends a reply-to-reply with this reply's ids.
     */
    public void addRepondeToReponde( RepondeCommentAdapter.ViewHolder holder, RepondeCommentData repondInRepondData ){
        itemSelected=repondInRepondData;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(holder.nameUser.getText().toString());
        RepondeToRepondeText.setText(holder.Comment.getText().toString());
    }
    /**
     * Reloads by starting this activity again with its original intent and finishing the current
     * one. The receiver is unregistered first because the old instance is leaving.
     */
    public void refreshMyActivity(){
        beforeFinish();
        startActivity(getIntent());
        finish();
    }

    /**
     * Unregisters the receiver and releases any player before super.onDestroy. Apart from this, a
     * player is released only when showPublication replaces it.
     */
    @Override
    protected void onDestroy() {
        beforeFinish();
        if (video.getPlayer() != null) {
            video.getPlayer().release();
        }
        super.onDestroy();
    }

}
