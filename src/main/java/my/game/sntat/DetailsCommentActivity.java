/*
 * Shows one comment or reply opened from a notification, and lets the user react to it, reply,
 * report, send a gift, edit or delete it, and page through its replies. onStart reads the ids and
 * the type from the intent. "reactReply" loads a reply into item1 through showReplay;
 * "reactComment" and "replyComment" load the comment into item through showComment, and later
 * actions choose item1 or item by typeNotif. Actions that need the current user call
 * utils.getCurrentUserNotif with their own name when the user isn't ready, and the receiver reruns
 * the action named in a RESULT_CURRENT_USER broadcast. JSON calls use the shared Volley queue,
 * while new replies go as Retrofit multipart uploads.
 */
package my.game.sntat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

public class DetailsCommentActivity extends AppCompatActivity {
    /**
     * These four reaction icons are looked up in the activity layout. likeButtonClickListener does
     * not use them: it uses local views of the same names, found in its own popup.
     */
    ImageView settingPub,andrysmile,eyesmile,heartsmile,likeblue,badgetView;
    private ImageView signalButton;
    ImageView imageCommentView,giftButton;
    public ImageView commentButton;
    /**
     * nbrLike holds the reaction count as plain digits. The like handlers and the likes-list
     * launchers parse it with Integer.parseInt and write the new count back, so the text is also
     * the counter's only state on this screen.
     */
    TextView nameUser,Comment,More,nbrComment,nbrLike;
    ImageView userImage;
    RecyclerView ListReponde;
    private TextView UserNameRepon;
    private LinearLayout RepondeToReponde;
    LinearLayout commentPartie,giftComment;
    private TextView UserNameRepondeToReponde,RepondeToRepondeText;
    /**
     * Both dialogs are kept as fields so that the button handlers inside each dialog can dismiss
     * the dialog that opened them.
     */
    AlertDialog alertDialogSignal,alertDialogDelete;
    View verticalLine;
    ImageView picGiftComment;
    TextView numberGiftComment,textComment;
    LinearLayout likeLayout;
    private LinearLayout comnentDeleted;
    /**
     * Built in onCreate, registered in onPostResume and unregistered by beforeFinish, so it only
     * listens while the screen is in front.
     */
    private BroadcastReceiver receiver;
    public LinearLayout RepondeText;

    ImageView ShowPost;
    /**
     * The comment built by showComment. It is null until that response arrives, and it stays null
     * in "reactReply" mode, because only showComment assigns it.
     */
    CommentData item;
    /**
     * The reply built by showReplay. The reads of this field are guarded by typeNotif being
     * "reactReply", except the update screen's shared field, which gets it in every mode.
     */
    RepondeCommentData item1;
    LinearLayoutManager layoutManager;
    /**
     * Rebuilt on every page of replies over the whole Commentitem list, together with a new
     * layoutManager.
     */
    RepondeCommentAdapter repondeCommentAdapter;
    private NestedScrollView commentDetails;
    private LinearLayout layoutSignal;
    ImageView likeButton;
    LinearLayout likeBar;
    ImageView addImage;
    private ImageView addcomment;
    /**
     * Frame that previews the picked image. It is visible only while an image is attached, from
     * onActivityResult until deleteImage hides it.
     */
    private FrameLayout ImageCmtr;
    LinearLayout showMore;
    private ImageView ImageCmtrView;
    private ImageView deleteImage;
    private ImageView fermerepondre,fermerRepondeToReponde;
    private TextView repondre;
    private EditText commenttext;
    /**
     * Holds the picked image's URI as text. Empty text means no image, and addCommentClickListener
     * tests this text, not ImageUri, when it chooses between the image and text uploads.
     */
    public TextView uriimage;
    /**
     * Paging token for replies, sent under the key "item". Sent as "false", it asks for the first
     * page; returned as "false", it means there is no further page, and showMore is hidden.
     */
    String cursor="false";
    /**
     * Filled from the intent extras in onStart each time the activity starts. typeNotif chooses
     * between comment mode and reply mode for most actions.
     */
    String idComment = "",idPublication="",typeNotif="";
    /**
     * The picked image, set in onActivityResult and cleared by deleteImage. The upload methods
     * decode it into a bitmap before sending.
     */
    Uri ImageUri=null;
    /**
     * Replies shown so far, across all pages. It is replaced by an empty list before a first page
     * is requested, and getListRepondre drops duplicates by id as pages arrive.
     */
    private ArrayList<RepondeCommentData> Commentitem = new ArrayList<>();
    /**
     * The reply chosen through addRepondeToReponde. While the reply-to-reply panel is visible and
     * this field is set, a new reply answers it instead of the comment.
     */
    RepondeCommentData itemSelected;
    /**
     * Request code for the image chooser. The permission requests in AddPhoto use 1, so the two
     * codes never collide.
     */
    private static final int PICK_IMAGES_REQUEST_CODE=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_comment);
        // Views must be bound before any listener below is attached, since every listener reads
        // these fields.
        initViews();
        // Resumes the pending action once the current user has been loaded
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action is handled. The "fromWhere" names tested below are all
                // different, so one broadcast reruns at most one deferred action.
                if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                    // The broadcast must carry extras; a missing bundle throws here.
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "showReplay")) {
                        showReplay();
                    }
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "showComment")) {
                        showComment();
                    }
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "getListRepondeClickListener")) {
                        getListRepondeClickListener();
                    }
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "showMoreClickListener")) {
                        showMoreClickListener();
                    }
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "addCommentClickListener")) {
                        addCommentClickListener();
                    }
                    if (Objects.equals(intent.getExtras().getString("fromWhere"), "likeButtonClickListener")) {
                        likeButtonClickListener();
                    }
                }
            }
        };
        // The author popup opens only for someone else's comment, once item has loaded. In reply
        // mode item stays null, so tapping the avatar does nothing.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item != null && !item.getCodeParrinage().equals(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage())) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // A new popup is inflated on every tap, so the listeners below capture this
                    // popup's own views and its PopupWindow.
                    View popupInside = layoutInflater.inflate(R.layout.popup_invitation, null);
                    TextView nameFriend = popupInside.findViewById(R.id.nameFriendClick);
                    nameFriend.setText(item.getUserName());
                    TextView ajouter = popupInside.findViewById(R.id.clickFAddAmi);
                    TextView sendMsg = popupInside.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = popupInside.findViewById(R.id.waitReponse);
                    TextView gotoprofil = popupInside.findViewById(R.id.clickFGoProfil);
                    ImageView badgetView = popupInside.findViewById(R.id.badgetView);
                    TextView deleteFriend = popupInside.findViewById(R.id.deleteFriend);
                    ImageView signalFriend = popupInside.findViewById(R.id.signalFriend);
                    Glide.with(getApplicationContext()).load(item.getBadge()).into(badgetView);
                    TextView cod = popupInside.findViewById(R.id.friendCodeParrainage);
                    ShapeableImageView imageFriend = popupInside.findViewById(R.id.picOfFriend);
                    Glide.with(getApplicationContext()).load(item.getUserImage()).into(imageFriend);
                    // The relation check fills button visibility and the special code in cod
                    // asynchronously. Until it answers, the buttons keep the layout's defaults and
                    // cod keeps its default text.
                    GetUserDataToVerifRelation(item.getCodeParrinage(), ajouter, sendMsg, waitReponse, gotoprofil, cod,deleteFriend,signalFriend);
                    // Full-width, focusable popup shown at the bottom of the screen. Each action
                    // below closes it before it acts, apart from the report button, which closes
                    // it only once the report is confirmed.
                    final PopupWindow pw = new PopupWindow(popupInside, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pw.showAtLocation(popupInside, Gravity.BOTTOM, 0, 0);

                    signalFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled so that repeated taps open only one dialog. Only the cancel
                            // button enables it again, because confirming closes the whole popup.
                            signalFriend.setEnabled(false);
                            View popupView = LayoutInflater.from(DetailsCommentActivity.this).inflate(R.layout.popup_confirm_signal, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(DetailsCommentActivity.this);
                            builder.setView(popupView);
                            builder.setCancelable(false);
                            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            TextView btnseconnecter = popupView.findViewById(R.id.cancelSendSignal);
                            TextView btnregistre = popupView.findViewById(R.id.confirmSendSignal);
                            TextView nameOfUser = popupView.findViewById(R.id.nameOfUser);
                            // The confirmation names the user with the popup's own label, filled
                            // from item's user name.
                            nameOfUser.setText(nameFriend.getText().toString());
                            AlertDialog alertDialog = builder.create();
                            // The dialog's window exists once create() has run, so its background
                            // can be made transparent before show().
                            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            btnseconnecter.setOnClickListener(v1 -> {
                                signalFriend.setEnabled(true);
                                alertDialog.dismiss();
                            });
                            // Confirming closes both the dialog and the author popup, then reports
                            // by the code the relation check put in cod, not by item's code.
                            btnregistre.setOnClickListener(v12 -> {
                                alertDialog.dismiss();
                                pw.dismiss();
                                signaleruser(cod.getText().toString());
                            });
                        }
                    });
                    deleteFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the friendship by the special code held in cod, after
                            // closing the popup.
                            pw.dismiss();
                            DeleteFriendFromList(cod.getText().toString());
                        }
                    });
                    ajouter.setOnClickListener(v -> {
                        // Disabled at once against double taps. The toast appears right away, and
                        // sendInvitation ignores the response, so the toast shows whatever the
                        // server answers.
                        ajouter.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());
                        pw.dismiss();
                        Toast.makeText(getApplicationContext(), "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                    });
                    sendMsg.setOnClickListener(v -> {
                        pw.dismiss();
                        // utils.chatPrive works as a string flag: any value other than "false"
                        // opens the private chat, else a toast says the chat room is in
                        // preparation. The flags start the chat as a new task and clear the old
                        // one, and this screen also finishes.
                        if (!utils.chatPrive.equals("false")) {
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("accueil", "yes");
                            // The chat receives the author's code as the visited user.
                            intent.putExtra("visited_user_id", item.getCodeParrinage());
                            v.getContext().startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                        }
                    });
                    gotoprofil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                            // The receiver is unregistered before leaving, because this activity
                            // finishes right after the profile starts.
                            beforeFinish();
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage", item.getCodeParrinage());
                            // The profile gets both the author's own code and the special code
                            // returned by the relation check, along with the name, badge and
                            // picture.
                            intent.putExtra("codeParrinageSpecial", cod.getText().toString());
                            intent.putExtra("nameUser", item.getUserName());
                            intent.putExtra("badge", item.getBadge());
                            intent.putExtra("userImage", item.getUserImage());
                            v.getContext().startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });

        // The image, the count, the text and the comment itself all open the replies in the same
        // way: if the user's code is missing, they defer under "getListRepondeClickListener", else
        // they load the replies at once.
        imageCommentView.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"getListRepondeClickListener");
            }
            else{
                getListRepondeClickListener();
            }
        });
        likeButton.setOnClickListener(view -> {
            // Reacting needs the current user's name, code, image and token, because
            // updateFeedbackComment sends them. If any is null, the action is deferred until the
            // user broadcast names "likeButtonClickListener".
            if(utils.getCurrentUser().getUserNom()!=null&&utils.getCurrentUser().getUserCodeParrainage()!=null&&utils.getCurrentUser().getUserImage()!=null&&utils.getCurrentUser().getUserToken()!=null) {
                likeButtonClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(),"likeButtonClickListener");
            }
        });
        nbrComment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"getListRepondeClickListener");
            }
            else{
                getListRepondeClickListener();
            }
        });
        likeLayout.setOnClickListener(view -> {
            // The count text must parse as an int, and a non-numeric text throws here. With zero
            // likes a toast is shown instead of the likes list.
            if(Integer.parseInt(nbrLike.getText().toString())>0){
                // Disabled against double launches; onPostResume enables it again when the user
                // comes back.
                likeLayout.setEnabled(false);
                // The receiver is unregistered while the likes list is on top. onPostResume
                // registers it again when this activity resumes, since this screen is not finished
                // here.
                beforeFinish();
                Intent intent=new Intent(view.getContext().getApplicationContext(),UsersLikeActivity.class);
                // In reply mode the reply id goes as "id", its comment's id as "idComment", with
                // From "Reponde"; otherwise the comment id goes as "idComment" with From "Comment".
                if(typeNotif.equals("reactReply")){
                    intent.putExtra("idPublication",item1.getIdPublication());
                    intent.putExtra("idComment",item1.getIdComment());
                    intent.putExtra("id",item1.getId());
                    intent.putExtra("From","Reponde");
                }
                else{
                    intent.putExtra("idPublication",item.getIdPublication());
                    intent.putExtra("idComment",item.getId());
                    intent.putExtra("From","Comment");
                }
                view.getContext().startActivity(intent);
            }
            else{
                Toast.makeText(getApplicationContext(),"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });
        nbrLike.setOnClickListener(view -> {
            // Same count check and launch as likeLayout, but here nbrLike is the control that gets
            // disabled until onPostResume.
            if(Integer.parseInt(nbrLike.getText().toString())>0){
                nbrLike.setEnabled(false);
                beforeFinish();
                Intent intent=new Intent(view.getContext().getApplicationContext(),UsersLikeActivity.class);
                // This path sends From "Comment" with the comment id; in reply mode it sends the
                // same extras as likeLayout, with From "Reponde".
                intent.putExtra("From","Comment");
                if(typeNotif.equals("reactReply")){
                    intent.putExtra("idPublication",item1.getIdPublication());
                    intent.putExtra("idComment",item1.getIdComment());
                    intent.putExtra("id",item1.getId());
                    intent.putExtra("From","Reponde");
                }
                else{
                    intent.putExtra("idPublication",item.getIdPublication());
                    intent.putExtra("idComment",item.getId());
                }
                view.getContext().startActivity(intent);
            }
            else{
                Toast.makeText(getApplicationContext(),"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });
        ShowPost.setOnClickListener(view -> {
            // Opens the whole publication with type "commentPost" and finishes this screen, so
            // pressing back there does not return here.
            beforeFinish();
            Intent intent=new Intent(this, DtailsPublicationFromNotifActivity.class);
            intent.putExtra("type", "commentPost");
            intent.putExtra("idPublication",idPublication);
            startActivity(intent);
            finish();
        });

        Comment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"getListRepondeClickListener");
            }
            else{
                getListRepondeClickListener();
            }
        });
        Comment.setOnLongClickListener(view -> {

            // A long press only fills the reply-to-reply panel with the comment's author and text.
            // itemSelected keeps whatever it held, and addCommentClickListener uses the panel only
            // when itemSelected is set; otherwise the reply goes to item.
            RepondeToReponde.setVisibility(View.VISIBLE);
            RepondeText.setVisibility(View.GONE);
            UserNameRepondeToReponde.setText(nameUser.getText().toString());
            RepondeToRepondeText.setText(Comment.getText().toString());
            return true;
        });
        textComment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"getListRepondeClickListener");
            }
            else{
                getListRepondeClickListener();
            }
        });
        commentButton.setOnClickListener(view -> {

            // Shows the reply banner with the author and text. addCommentClickListener never reads
            // this banner, so a reply from here goes to item with an empty reply id, unless the
            // reply-to-reply panel is open with itemSelected set.
            RepondeText.setVisibility(View.VISIBLE);
            UserNameRepon.setText(nameUser.getText().toString());
            repondre.setText(Comment.getText().toString());
        });
        giftButton.setOnClickListener(view -> {
            // Reply mode sends the gift to the reply, other modes to the comment.
            openPopToSendGiftNew(typeNotif.equals("reactReply") ? item1 : item);
        });
        settingPub.setOnClickListener(view -> {
            // Settings popup for the viewer's own item. showComment and showReplay make this
            // button visible only when the viewer's code equals the author's code.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupInside = layoutInflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout updateLayout = popupInside.findViewById(R.id.layout1);
            LinearLayout deleteLayout = popupInside.findViewById(R.id.layout2);
            TextView updatetextView = popupInside.findViewById(R.id.updateTextView);
            TextView deletetextView = popupInside.findViewById(R.id.deleteTextView);
            LinearLayout signalLayout = popupInside.findViewById(R.id.layout3);
            // The report entry of the shared settings layout is always hidden here; reporting has
            // its own button on this screen.
            signalLayout.setVisibility(View.GONE);
            updatetextView.setText(R.string.updateComment);
            deletetextView.setText(R.string.deleteComment);
            // The update entry is hidden for a gift comment or gift reply, which leaves only
            // delete in the menu.
            if(typeNotif.equals("reactReply")){
                if(item1.isGift()){
                    updateLayout.setVisibility(View.GONE);
                }
            } else{
                if(item.isGift()){
                    updateLayout.setVisibility(View.GONE);
                }
            }
            final PopupWindow window = new PopupWindow(popupInside, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dropped down from the settings icon, shifted 50 px to the left and 50 px up.
            window.showAsDropDown(settingPub, -50, -50);

            updateLayout.setOnClickListener(v -> {
                window.dismiss();
                beforeFinish();
                Intent intent = new Intent(v.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // The update screen gets the items through these shared fields, not through the
                // intent. Both fields are set in every mode, and isReply carries "true" or "false"
                // from typeNotif.
                utils.commentDataToUpdate = item;
                // in reply mode, the reply (item1)
                utils.repondeCommentDataUpdate = item1;
                intent.putExtra("isReply", String.valueOf(typeNotif.equals("reactReply")));
                intent.putExtra("idPublication", idPublication);
                intent.putExtra("type", typeNotif);
                intent.putExtra("idComment", idComment);
                v.getContext().startActivity(intent);
            });
            deleteLayout.setOnClickListener(v -> {
                window.dismiss();
                // Confirmation dialog for the delete; its cancel button only closes it.
                View popupView = LayoutInflater.from(v.getContext()).inflate(R.layout.delete_comment, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setView(popupView);
                builder.setCancelable(false);
                popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView btnDelete = popupView.findViewById(R.id.confirmDelete);
                ImageView btnCancel = popupView.findViewById(R.id.cancelDelete);
                alertDialogDelete = builder.create();
                // Made cancelable after all, overriding the builder's setting, so the back key
                // also closes it.
                alertDialogDelete.setCancelable(true);
                Objects.requireNonNull(alertDialogDelete.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();
                btnDelete.setOnClickListener(v1 -> {
                    // Comment mode deletes by publication id and comment id. Reply mode passes the
                    // whole reply, so that deleteReponde can also send the id of the reply's
                    // comment.
                    if (!typeNotif.equals("reactReply")) {
                        deleteComment(item.getIdPublication(),item.getId() );
                        alertDialogDelete.dismiss();
                    }
                    else {
                        alertDialogDelete.dismiss();
                        deleteReponde(item1);
                    }
                });
                btnCancel.setOnClickListener(v12 -> alertDialogDelete.dismiss());
            });
        });


        showMore.setOnClickListener(view -> {
            // A further page needs the user's code for its request. showMoreClickListener then
            // loads a page only while cursor holds a token other than "false".
            if(utils.getCurrentUser().getUserCodeParrainage()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"showMoreClickListener");
            }
            else{
                showMoreClickListener();
            }
        });
        addcomment.setOnClickListener(view -> {
            // Disabled until the empty-input check or an upload callback enables it again. If the
            // user has to be fetched first, it stays disabled until the deferred
            // addCommentClickListener runs.
            addcomment.setEnabled(false);
            if(utils.getCurrentUser().getUserNom()!=null&&utils.getCurrentUser().getUserCodeParrainage()!=null&&utils.getCurrentUser().getUserImage()!=null&&utils.getCurrentUser().getUserToken()!=null) {
                addCommentClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(),"addCommentClickListener");
            }
        });
        fermerepondre.setOnClickListener(view -> {
            // Clears and hides the reply banner. itemSelected is not touched.
            repondre.setText("");
            RepondeText.setVisibility(View.GONE);
        });
        fermerRepondeToReponde.setOnClickListener(view -> {
            // Hiding this panel is enough to send the next reply to item, because
            // addCommentClickListener checks the panel's visibility before it looks at
            // itemSelected.
            RepondeToRepondeText.setText("");
            RepondeToReponde.setVisibility(View.GONE);
        });

        addImage.setOnClickListener(view -> {
            AddPhoto();
        });

        deleteImage.setOnClickListener(view -> {
            Glide.with(this).load("").into(ImageCmtrView);
            // Clearing both ImageUri and uriimage detaches the image. addCommentClickListener
            // looks only at uriimage's text to decide whether an image goes with the post.
            ImageUri=null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });
        signalButton.setOnClickListener(view -> {
            // Report dialog for the shown comment or reply. On confirm, layoutSignal is hidden and
            // the toast is shown at once, before the request answers.
            View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_signal_actuality, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setView(popupView);
            builder.setCancelable(false);
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView signaler = popupView.findViewById(R.id.confirmSignal);
            alertDialogSignal = builder.create();
            alertDialogSignal.setCancelable(true);
            Objects.requireNonNull(alertDialogSignal.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSignal.show();
            signaler.setOnClickListener(v -> {
                alertDialogSignal.dismiss();
                // Reply mode reports the reply, other modes the comment. The item is passed along
                // so that a positive answer can mark it as reported.
                RepondeCommentData shown = typeNotif.equals("reactReply") ? item1 : item;
                signalerComment(shown.getId(),shown.getIdPublication(),shown);
                layoutSignal.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"تم إرسال الإبلاغ",Toast.LENGTH_LONG).show();
            });
        });
    }
    /**
     * Reports a comment by id and publication for the current user; in reply mode, the shown
     * reply by its id, under the replies' keys.
     */
    private void signalerComment(String idComment, String idPublication, RepondeCommentData item) {
        // Reply mode switches the endpoint and both body keys. Only comments add the publication
        // id to the body.
        boolean reply = typeNotif.equals("reactReply");
        String url = utils.baseURLActuality + (reply ? "FKJZCNQUIETGHX54S8SC5ERFD" : "IJYHN5BFDVCQ86D4S53QZDEDF");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put(reply ? "CEEZ658C4EZ54E" : "DF68ZE52D68ZD2D65", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put(reply ? "PZ5S84FR5421DFG" : "MSPDFJ56SDF53EKJL", idComment);
            if (!reply) jsonBody.put("DF65F5D2SQD7821F", idPublication);
        } catch (
                JSONException e) {
        }
        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // A response that holds a "true" key marks the item as reported locally.
                    // Errors and all other responses change nothing.
                    if(response.has("true")){
                        item.setSignal("true");
                    }
                }
                , error -> {
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are computed from the body's JSON text, so the body is complete
                // before the request is queued.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 7 s timeout and no retries, so a slow server gets at most one copy of the report.
        jsonrequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonrequest);
    }
    private void signaleruser(String id) {
        // Reports a user. The current user's id and the reported code go to the user endpoint, any
        // successful response shows the sendSignalToAdmin toast, and errors are ignored.
        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            jsonBody.put("D21EDF5F4R0TG", id);
        } catch (
                JSONException e) {
        }
        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    Toast.makeText(getApplicationContext(),R.string.sendSignalToAdmin,Toast.LENGTH_LONG).show();

                }
                , error -> {
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        jsonrequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonrequest);
    }
    public void DeleteFriendFromList(String idUserSend) {
        // Removes the friendship between the given code and the current user, and sends the app
        // token with them. Success shows a toast and errors are only logged. No retry policy is
        // set here, so Volley's default policy applies.
        String url = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CDX4SDFRGVRTG", idUserSend);
            jsonBody.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId());
            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    Toast.makeText(getApplicationContext(),"تم حذف الصداقة",Toast.LENGTH_LONG).show();
                }
                , error -> {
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
        MyApplication.getRequestQueue().add(jsonrequest);
    }
    public void beforeFinish(){
        // Called before leaving the screen and from onPause. onPostResume registers the receiver
        // again each time the screen returns.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }
    private void GetUserDataToVerifRelation(String codeParrinage, TextView ajouter, TextView sendMsg, TextView waitReponse, TextView gotoprofil, TextView codFr,TextView deleteFriend,ImageView signalFriend) {
        // Takes the current user's id from getCurrentUserNotif with the "adapter" tag and runs the
        // relation check with it.
        checkRelation(codeParrinage, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId(), ajouter, sendMsg, waitReponse, gotoprofil, codFr,deleteFriend,signalFriend);
    }
    /**
     * This fetches the relation to the tapped user and sets the popup's buttons from it, through
     * the app-wide request queue.
     */
    private void checkRelation(String codeParrinage, String userId, TextView ajouter, TextView sendMsg, TextView waitReponse, TextView gotoprofil, TextView codFr, TextView deleteFriend,ImageView signalFriend) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", userId);
            jsonBody.put("SGH51K42G0RD", codeParrinage);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        try {
                                // cod gets the special code in every parsed response, blocked or
                                // not.
                                codFr.setText(response.getString("codeparrainageSpecial"));
                                // When block is anything but "false", nothing below runs and the
                                // popup keeps its layout defaults.
                                if(response.getString("block").equals("false")) {
                                    // The report icon is only shown, never hidden, here: it
                                    // appears when "signal" is "false".
                                    if(response.getString("signal").equals("false"))
                                        signalFriend.setVisibility(View.VISIBLE);
                                    // "ami" decides the buttons. "En cours" shows only
                                    // waitReponse. "false" shows ajouter and hides sendMsg,
                                    // deleteFriend, waitReponse and gotoprofil. "true" shows
                                    // sendMsg, deleteFriend and gotoprofil and hides ajouter and
                                    // waitReponse. Any other value hides all five.
                                    if (!response.getString("ami").equals("En cours")) {
                                        if (response.getString("ami").equals("false")) {
                                            ajouter.setVisibility(View.VISIBLE);
                                        } else {
                                            ajouter.setVisibility(View.GONE);
                                            waitReponse.setVisibility(View.GONE);
                                        }
                                        if (response.getString("ami").equals("true")) {
                                            sendMsg.setVisibility(View.VISIBLE);
                                            deleteFriend.setVisibility(View.VISIBLE);
                                            gotoprofil.setVisibility(View.VISIBLE);
                                        } else {
                                            sendMsg.setVisibility(View.GONE);
                                            deleteFriend.setVisibility(View.GONE);
                                            waitReponse.setVisibility(View.GONE);
                                            gotoprofil.setVisibility(View.GONE);
                                        }
                                    } else {
                                        sendMsg.setVisibility(View.GONE);
                                        deleteFriend.setVisibility(View.GONE);
                                        ajouter.setVisibility(View.GONE);
                                        waitReponse.setVisibility(View.VISIBLE);
                                        gotoprofil.setVisibility(View.GONE);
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
            // 20 s timeout with one retry, the most lenient policy in this class.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void GetUserDataToSendInvit(String codeParrainage) {
        // Sends the invitation from the current user, whose id comes from getCurrentUserNotif with
        // the "adapter" tag.
        sendInvitation(codeParrainage, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId());
    }
    private void sendInvitation(String codeParrinage, String userId) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("C5FDE4RG5T", userId);
            jsonBody.put("WXSCE5FTHGT", codeParrinage);
            // The response is ignored: the caller has already shown its toast and closed the
            // popup.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                    }
                    , error -> {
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
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extras are read again on every start, so coming back from another screen reloads the
        // item and resets the mode.
        idPublication = getIntent().getStringExtra("idPublication");
        typeNotif=getIntent().getStringExtra("type");
        idComment = getIntent().getStringExtra("idComment");
        // The intent must carry "type", since a missing extra throws here. Both react types hide
        // commentPartie. "replyComment" leaves it visible and, through showComment, also loads the
        // replies. Any other type loads nothing.
        if (typeNotif.equals("reactComment")) {
            showComment();
            commentPartie.setVisibility(View.GONE);
        }
        if (typeNotif.equals("reactReply")) {
            showReplay();
            commentPartie.setVisibility(View.GONE);
        }
        if (typeNotif.equals("replyComment")) {
            showComment();
        }

    }

    public void displayBottomSheetToUpdateComment(View view){
        // Builds a bottom sheet from the update layout and fills it with the current user's name,
        // picture and badge.
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_update_comment, null);
        ImageView ImageComment = popupView.findViewById(R.id.ImageComment);
        ImageView deleteIcon = popupView.findViewById(R.id.deleteImage);
        FrameLayout frameLayout = popupView.findViewById(R.id.ImageCmtr);
        ImageView addimage = popupView.findViewById(R.id.addimage);
        EditText getComment = popupView.findViewById(R.id.comment);
        ImageView userImg = popupView.findViewById(R.id.userimage);
        TextView userName = popupView.findViewById(R.id.nameUser);
        ImageView badgetView = popupView.findViewById(R.id.badgetView);
        TextView confirmDelete = popupView.findViewById(R.id.confirmDelete);
        TextView cancelDelete = popupView.findViewById(R.id.cancelDelete);
        userName.setText(utils.getCurrentUser().getUserNom());
        Glide.with(this).load(utils.getCurrentUser().getUserImage()).into(userImg);
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getBadge()).into(badgetView);

        BottomSheetDialog dialog = new BottomSheetDialog(view.getContext());
        dialog.setContentView(popupView);
        // The sheet's parent exists only after setContentView, so the behavior is looked up after
        // that call. STATE_EXPANDED opens the sheet at full height instead of its peek height.
        BottomSheetBehavior.from((View) popupView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    public void likeButtonClickListener() {
        // Reaction picker shown next to the like button. Each of its five icons toggles that
        // reaction on the shown item (item1 in reply mode, item otherwise) and updates the icon,
        // the counter, the item's likeType and the server in one step.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_like, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Offsets of -420 px and -110 px move the picker to the left of the button and above it.
        window.showAsDropDown(likeButton, -420, -110);
        ImageView andrysmile = popupView.findViewById(R.id.andrysmile);
        ImageView eyesmile = popupView.findViewById(R.id.eyesmile);
        ImageView heartsmile = popupView.findViewById(R.id.heartsmile);
        ImageView likeblue = popupView.findViewById(R.id.likeblue);
        ImageView eyecry = popupView.findViewById(R.id.eyecry);
        // Tapping the reaction already shown removes it; any other reaction replaces it
        likeblue.setOnClickListener(v -> {
            window.dismiss();
            // Drawables from the same resource share a ConstantState, so comparing states tells
            // whether this reaction is the one showing. If the current drawable has no state, the
            // tap only closes the picker.
            Drawable like_c = likeButton.getDrawable();
            Drawable like_s = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);
            if (like_c != null && like_c.getConstantState() != null) {
                if (typeNotif.equals("reactReply")) {
                    // Same reaction again: the reaction is removed, the plain icon restored,
                    // likeType set to "false" and one taken off the count. Example: 4 becomes 3.
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        // A different reaction is sent. The count goes up only if there was no
                        // reaction before. Example: 3 with no reaction becomes 4, while switching
                        // from smile to like keeps 4.
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getLike(), likeButton);
                        likeButton.setImageResource(R.drawable.likeblueacc);
                        // likeType "false" marks "no reaction". It is also the value written back
                        // when a reaction is removed.
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getLike());
                    }
                } else {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getLike(), likeButton);
                        likeButton.setImageResource(R.drawable.likeblueacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());
                    }
                }
            }
        });
        andrysmile.setOnClickListener(v -> {
            // Same toggle as likeblue, using the angry icon and utils.getAngry() as the reaction
            // value.
            window.dismiss();
            Drawable like_c = likeButton.getDrawable();
            Drawable like_s = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.andrysmileacc);
            if (like_c != null && like_c.getConstantState() != null) {
                if (typeNotif.equals("reactReply")) {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getAngry(), likeButton);
                        likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getAngry());
                    }
                } else {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getAngry(), likeButton);
                        likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                }
            }
        });
        eyesmile.setOnClickListener(v -> {
            // Same toggle, using the smile icon and utils.getSmile().
            window.dismiss();
            Drawable like_c = likeButton.getDrawable();
            Drawable like_s = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyesmileacc);
            if (like_c != null && like_c.getConstantState() != null) {
                if (typeNotif.equals("reactReply")) {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getSmile(), likeButton);
                        likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getSmile());
                    }
                } else {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSmile(), likeButton);
                        likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                }
            }
        });
        heartsmile.setOnClickListener(v -> {
            // Same toggle, using the heart icon and utils.getHeart().
            window.dismiss();
            Drawable like_c = likeButton.getDrawable();
            Drawable like_s = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.heartsmileacc);
            if (like_c != null && like_c.getConstantState() != null) {
                if (typeNotif.equals("reactReply")) {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getHeart(), likeButton);
                        likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getHeart());
                    }
                } else {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getHeart(), likeButton);
                        likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                }
            }
        });
        eyecry.setOnClickListener(v -> {
            // Same toggle, using the crying icon and utils.getSad().
            window.dismiss();
            Drawable like_c = likeButton.getDrawable();
            Drawable like_s = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);
            if (like_c != null && like_c.getConstantState() != null) {
                if (typeNotif.equals("reactReply")) {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getSad(), likeButton);
                        likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getSad());
                    }
                } else {
                    if (like_c.getConstantState().equals(like_s.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSad(), likeButton);
                        likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                }
            }
        });
        // Closing the picker in any way enables the like button again. deleteReact and
        // updateFeedbackComment also enable it when they answer.
        window.setOnDismissListener(() -> likeButton.setEnabled(true));

    }


    public void addCommentClickListener() {

        // When the reply-to-reply panel is open with a reply selected, the new reply targets
        // itemSelected's comment and carries itemSelected's id. Otherwise it targets item and
        // sends an empty reply id.
        if (RepondeToReponde.getVisibility() == View.VISIBLE && itemSelected != null) {
            String description = commenttext.getText().toString().trim();
            // Text emptiness here is tested on the trimmed text, the same description sent below.
            if (TextUtils.isEmpty(description) && TextUtils.isEmpty(uriimage.getText().toString())) {
                // Nothing to send, so the button is enabled again and a toast asks for a comment.
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
            } else {
                // An attached image decides the upload. With an image, the text chooses between
                // the image-only and image-with-text uploads; without one, the text goes alone.
                // Example: text "  " with a picture trims to empty and sends the image only.
                if(!TextUtils.isEmpty(uriimage.getText().toString())){
                    if (description.isEmpty()) {
                        // The new reply goes under itemSelected's comment and carries
                        // itemSelected's id as the reply it answers.
                        saveResponseToCommentImage(ImageUri, idPublication, itemSelected.getIdComment() , itemSelected.getId());
                    } else {
                        saveResponseToCommentImageText(ImageUri, idPublication,description, itemSelected.getIdComment(), itemSelected.getId());
                    }
                }
                else{
                    saveResponseToCommentText(idPublication,description, itemSelected.getIdComment(), itemSelected.getId());
                }
            }

        } else {
            // This branch also runs when the reply-to-reply panel is open but itemSelected is
            // null, which happens after a long press on the comment.
            if (TextUtils.isEmpty(commenttext.getText().toString().trim()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
            } else {
                String description = commenttext.getText().toString().trim();
                if(!TextUtils.isEmpty(uriimage.getText().toString())){
                    if (description.isEmpty()) {
                        // Replies to the comment itself carry an empty reply id.
                        saveResponseToCommentImage(ImageUri, idPublication, item.getId(), "");
                    } else {
                        saveResponseToCommentImageText(ImageUri, idPublication,description, item.getId(), "");
                    }
                }
                else{
                    saveResponseToCommentText(idPublication,description, item.getId(),"");

                }
            }
        }

    }

    public void getListRepondeClickListener() {
        // Replies are listed only for a comment; in reply mode the tap does nothing.
        if (!typeNotif.equals("reactReply")) {
            try {
                // The comment's count must parse to a positive int. A non-numeric count, or a null
                // item, falls into the empty catch and nothing loads. Example: "0" does nothing,
                // while "2" resets the list and the cursor and fetches the first page.
                int replyCount = Integer.parseInt(item.getNbrComment());
                if (replyCount > 0) {
                    Commentitem = new ArrayList<>();
                    cursor = "false";
                    getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void showMoreClickListener() {
        if (!typeNotif.equals("reactReply")) {
            // A cursor other than "false" means the last page pointed to more replies. The next
            // page is appended to Commentitem.
            if (!cursor.equals("false")) {
                getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered on every resume and removed in beforeFinish, which onPause
        // also calls, so onPostResume adds the receiver back when the user returns.
        likeLayout.setEnabled(true);
        // This line and the likeLayout line above enable again the two controls that were disabled
        // when the likes list opened.
        nbrLike.setEnabled(true);
        IntentFilter mIntentFilter = new IntentFilter("RESULT_CURRENT_USER");
        // Registered for RESULT_CURRENT_USER only, the action that onReceive tests.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        beforeFinish();
    }

    public void showReplay() {
        // Without the user's code the load is deferred under "showReplay", and the receiver calls
        // this method again once the user is ready.
        if(utils.getCurrentUser().getUserCodeParrainage()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"showReplay");
        }
        else {
            try {
                String url = utils.baseURLActuality + "ZE5F4RE8F45T8RG86E7GT5E6T";
                JSONObject jsonBody = new JSONObject();
                // The request sends idComment from the intent and the viewer's code.
                jsonBody.put("dxsedqfsqf", idComment);
                jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
                JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            try {
                                RepondeCommentData itemReponde;
                                // A missing key or a parse failure below, or an exception while
                                // filling the views, ends in the catch, which shows the
                                // deleted-comment view.
                                JSONObject reply = response.getJSONObject("reply");
                                String codeparrainage = reply.getString("codeparrainage");
                                String image = reply.getString("image");
                                String name = reply.getString("name");
                                String badge = reply.getString("badge");
                                String reactCount = reply.getString("reactCount");
                                String id = reply.getString("_id");
                                String refComment = reply.getString("refComment");
                                String refReply = reply.getString("refReply");
                                String reaction = reply.getString("reaction");
                                JSONObject typeReply = reply.getJSONObject("type");
                                String userReply = reply.getString("userReply");

                                // A plain reply reads "signal" and takes its text, image or both
                                // from "type"; with neither, both stay null and their views are
                                // hidden. A gift reply takes its text, image and count from
                                // "type.gift" and has no signal value.
                                if (!typeReply.has("gift")) {
                                    String signal = reply.getString("signal");
                                    String comment = null;
                                    String imageComment = null;
                                    if (typeReply.has("text")) {
                                        comment = typeReply.getString("text");
                                        if (typeReply.has("image")) {
                                            imageComment = typeReply.getString("image");
                                        }
                                    } else if (typeReply.has("image")) {
                                        imageComment = typeReply.getString("image");
                                    }
                                    // The reply count is passed as "0". The id of the reply's
                                    // comment comes from refComment.
                                    itemReponde = new RepondeCommentData(imageComment, name, image, comment, "0", reactCount, codeparrainage, reaction, id, idPublication, refComment, refReply, userReply, badge,signal);
                                }
                                else {
                                    JSONObject gift = typeReply.getJSONObject("gift");
                                    String comment = gift.getString("text");
                                    String imageGift = gift.getString("image");
                                    String numbergift = gift.getString("giftCount");
                                    itemReponde = new RepondeCommentData(null ,name,  image, comment, "0", reactCount, codeparrainage, true, numbergift, imageGift, reaction, id, idPublication, refComment, refReply, userReply, badge);

                                }
                                item1 = itemReponde;
                                // A gift shows the gift block instead of the text, and its report
                                // row is hidden.
                                if(item1.isGift()){
                                    layoutSignal.setVisibility(View.GONE);
                                    textComment.setText(item1.getComment());
                                    numberGiftComment.setText(item1.getNumbergift());
                                    Glide.with(getApplicationContext()).load(item1.getUrlGift()).into(picGiftComment);
                                    giftComment.setVisibility(View.VISIBLE);
                                    Comment.setVisibility(View.GONE);
                                    textComment.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextMessage));
                                }
                                else {
                                    if (item1.getImageComment() != null) {
                                        imageCommentView.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(item1.getImageComment()).into(imageCommentView);
                                    } else imageCommentView.setVisibility(View.GONE);
                                    if (item1.getComment() != null) {
                                        Comment.setText(item1.getComment());
                                    } else Comment.setVisibility(View.GONE);
                                }
                                Glide.with(getApplicationContext()).load(item1.getBadge()).into(badgetView);
                                // The author sees settings and no gift or report controls. Others
                                // see the gift button, and the report row only for a non-gift
                                // reply whose signal isn't "true". The gift test comes first, so
                                // getSignal is reached only for plain replies.
                                if (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item1.getCodeParrinage())) {
                                    settingPub.setVisibility(View.VISIBLE);
                                    giftButton.setVisibility(View.GONE);
                                    layoutSignal.setVisibility(View.GONE);
                                } else {
                                    settingPub.setVisibility(View.GONE);
                                    giftButton.setVisibility(View.VISIBLE);
                                    if(!item1.isGift()&&!item1.getSignal().equals("true"))
                                        layoutSignal.setVisibility(View.VISIBLE);
                                    else
                                        layoutSignal.setVisibility(View.GONE);
                                }
                                // Replies have no count of sub-replies on this screen, so the
                                // count view is hidden.
                                nbrComment.setVisibility(View.GONE);
                                nbrLike.setText(item1.getNbrLike());
                                // likeType names the viewer's reaction, and "false" shows the
                                // plain icon. Any other value leaves the icon as it was.
                                switch (item1.getLikeType()) {
                                    case "like":
                                        likeButton.setImageResource(R.drawable.likeblueacc);
                                        break;
                                    case "smile":
                                        likeButton.setImageResource(R.drawable.eyesmileacc);
                                        break;
                                    case "sad":
                                        likeButton.setImageResource(R.drawable.eyecryacc);
                                        break;
                                    case "angry":
                                        likeButton.setImageResource(R.drawable.andrysmileacc);
                                        break;
                                    case "heart":
                                        likeButton.setImageResource(R.drawable.heartsmileacc);
                                        break;
                                    case "false":
                                        likeButton.setImageResource(R.drawable.like);
                                        break;
                                }
                                nameUser.setText(item1.getUserName());
                                Glide.with(getApplicationContext()).load(item1.getUserImage()).into(userImage);

                            } catch (Exception ex) {
                                comnentDeleted.setVisibility(View.VISIBLE);
                                commentDetails.setVisibility(View.GONE);
                                commentPartie.setVisibility(View.GONE);
                            }
                        }
                        , error -> {
                    // A failed request is shown the same way as a deleted reply: the details and
                    // commentPartie are hidden.
                    comnentDeleted.setVisibility(View.VISIBLE);
                    commentDetails.setVisibility(View.GONE);
                    commentPartie.setVisibility(View.GONE);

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
                // No retry policy is set, so Volley's default policy applies.
                MyApplication.getRequestQueue().add(jsonrequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void initViews() {
        // Binds every field view from activity_details_comment. onCreate calls this before it
        // attaches any listener.
        likeLayout=findViewById(R.id.likeLayout);
        settingPub = findViewById(R.id.settingPub);
        verticalLine = findViewById(R.id.verticalLine);
        giftButton = findViewById(R.id.giftButton);
        textComment=findViewById(R.id.textComment);
        picGiftComment=findViewById(R.id.picGiftComment);
        numberGiftComment=findViewById(R.id.numberGiftComment);
        giftComment=findViewById(R.id.giftComment);
        nameUser = findViewById(R.id.nameUser);
        userImage = findViewById(R.id.userimage);
        Comment = findViewById(R.id.comment);
        nbrComment = findViewById(R.id.nbrComment);
        nbrLike = findViewById(R.id.nbrLike);
        likeButton = findViewById(R.id.likeButton);
        likeBar = findViewById(R.id.like);
        ListReponde = findViewById(R.id.ListReponde);
        More = findViewById(R.id.More);
        andrysmile = findViewById(R.id.andrysmile);
        eyesmile = findViewById(R.id.eyesmile);
        heartsmile = findViewById(R.id.heartsmile);
        likeblue = findViewById(R.id.likeblue);
        commentButton = findViewById(R.id.commentButton);
        imageCommentView = findViewById(R.id.imageComment);
        showMore=findViewById(R.id.showMore);
        badgetView=findViewById(R.id.badgetView);
        commentPartie=findViewById(R.id.commentPartie);
        ShowPost=findViewById(R.id.ShowPost);
        UserNameRepon=findViewById(R.id.UserNameRepon);
        RepondeToReponde=findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde=findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText=findViewById(R.id.RepondeToRepondeText);
        RepondeText=findViewById(R.id.RepondeText);

        addcomment = findViewById(R.id.addcomment);
        commenttext = findViewById(R.id.commenttext);
        uriimage = findViewById(R.id.uriimage);
        addImage = findViewById(R.id.addImage);
        ImageCmtr=findViewById(R.id.ImageCmtr);
        ImageCmtrView = findViewById(R.id.ImageCmtrView);
        deleteImage = findViewById(R.id.deleteImage);
        fermerepondre=findViewById(R.id.fermerepondre);
        fermerRepondeToReponde=findViewById(R.id.fermerRepondeToReponde);
        repondre=findViewById(R.id.repondre);
        comnentDeleted=findViewById(R.id.comnentDeleted);
        commentDetails=findViewById(R.id.commentDetails);
        layoutSignal=findViewById(R.id.layoutSignal);
        signalButton=findViewById(R.id.signalButton);
    }
    public void AddPhoto(){
        // Android 13 and later need READ_MEDIA_IMAGES. Older versions ask first for
        // WRITE_EXTERNAL_STORAGE, then for READ_EXTERNAL_STORAGE, one permission per tap. When a
        // request is made, this call does not open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
                requestPermissions(permissions, 1);
            } else {
                openImagePicker();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            }else if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            } else openImagePicker();
        }
    }
    public void openImagePicker() {
        // Single-image GET_CONTENT chooser for images. The result comes back in onActivityResult
        // under PICK_IMAGES_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }
    @Override
    public void onBackPressed() {
        // Back always leads to the notifications screen and finishes this activity, instead of
        // returning to the screen below.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), notificationActivity.class));
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only after the request and result codes match, so a cancelled picker leaves
        // the current image as it is.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK && data.getData() != null) {
            ImageCmtr.setVisibility(View.VISIBLE);
            ImageUri = data.getData();
            // uriimage gets the URI text, which tells addCommentClickListener that the post
            // carries an image.
            uriimage.setText(ImageUri.toString());
            ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(data.getData()).into(ImageCmtrView);
        }
    }
    public void showComment() {
        // Without the user's code the load is deferred under "showComment" and repeated by the
        // receiver.
        if(utils.getCurrentUser().getUserCodeParrainage()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"showComment");
        }
        else {
            try {
                String url = utils.baseURLActuality + "AS415Z4Q5E4D8S5RF4GT41GT0";
                JSONObject jsonBody = new JSONObject();
                // The body sends the comment id, the publication id and the viewer's code.
                jsonBody.put("da5z48de4sz", idComment);
                jsonBody.put("jqd0945gzdjqbzge", idPublication);
                jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
                JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            // The details are made visible before parsing; a failure below hides
                            // them again behind the deleted view.
                            comnentDeleted.setVisibility(View.GONE);
                            commentDetails.setVisibility(View.VISIBLE);
                            // The comment gets an empty list of replies. The replies shown on
                            // screen live in Commentitem.
                            ArrayList<RepondeCommentData> listOfRepond = new ArrayList<>();
                            try {
                                JSONObject comment = response.getJSONObject("comment");
                                String codeparrainage = comment.getString("codeparrainage");
                                String image = comment.getString("image");
                                String name = comment.getString("name");
                                String badge = comment.getString("badge");
                                String reactCount = comment.getString("reactCount");
                                String nbrCmt = comment.getString("commentCount");
                                String id = comment.getString("_id");
                                JSONObject typeComment = comment.getJSONObject("type");
                                String reaction = comment.getString("reaction");
                                // Unlike a reply, a comment's "signal" is read for gifts too, so a
                                // comment without it is shown as deleted.
                                String signal = comment.getString("signal");
                                if (!typeComment.has("gift")) {
                                    String caption = null;
                                    String imageComment = null;
                                    if (typeComment.has("text")) {
                                        caption = typeComment.getString("text");
                                        if (typeComment.has("image")) {
                                            imageComment = typeComment.getString("image");
                                        }
                                    } else if (typeComment.has("image")) {
                                        imageComment = typeComment.getString("image");
                                    }
                                    item = new CommentData(imageComment, name, image, caption, nbrCmt, reactCount, listOfRepond, codeparrainage, reaction, id, idPublication, badge,signal);
                                }
                                else {
                                    JSONObject gift = typeComment.getJSONObject("gift");
                                    String caption = gift.getString("text");
                                    String imageGift = gift.getString("image");
                                    String numbergift = gift.getString("giftCount");
                                    item = new CommentData(null, name, image, caption, nbrCmt, reactCount, listOfRepond, codeparrainage, true, numbergift, imageGift, reaction, id, idPublication, badge,signal);

                                }

                                nameUser.setText(item.getUserName());
                                if(item.isGift()){
                                    textComment.setText(item.getComment());
                                    numberGiftComment.setText(item.getNumbergift());
                                    Glide.with(getApplicationContext()).load(item.getUrlGift()).into(picGiftComment);
                                    giftComment.setVisibility(View.VISIBLE);
                                    Comment.setVisibility(View.GONE);
                                    textComment.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextMessage));
                                }
                                else {
                                    if (item.getImageComment() != null) {
                                        imageCommentView.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(item.getImageComment()).into(imageCommentView);
                                    } else imageCommentView.setVisibility(View.GONE);
                                    if (item.getComment() != null) {
                                        Comment.setText(item.getComment());
                                    } else Comment.setVisibility(View.GONE);
                                }
                                Glide.with(getApplicationContext()).load(item.getBadge()).into(badgetView);
                                // The author gets settings. Others get the gift button, and the
                                // report icon only for a non-gift comment whose signal isn't
                                // "true". Comment mode toggles signalButton itself, whereas reply
                                // mode toggles layoutSignal.
                                if (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item.getCodeParrinage())) {
                                    settingPub.setVisibility(View.VISIBLE);
                                    giftButton.setVisibility(View.GONE);
                                    signalButton.setVisibility(View.GONE);
                                } else {
                                    settingPub.setVisibility(View.GONE);
                                    giftButton.setVisibility(View.VISIBLE);
                                    if(!item.isGift()){
                                        if(item.getSignal().equals("true"))
                                            signalButton.setVisibility(View.GONE);
                                        else
                                            signalButton.setVisibility(View.VISIBLE);
                                    }
                                    else
                                        signalButton.setVisibility(View.GONE);
                                }
                                // The count view shows only for a positive int count. "0" or a
                                // non-numeric value hides it.
                                try {
                                    if (Integer.parseInt(item.getNbrComment()) > 0) nbrComment.setVisibility(View.VISIBLE);
                                    else nbrComment.setVisibility(View.GONE);
                                }
                                catch (Exception ex){
                                    nbrComment.setVisibility(View.GONE);
                                }
                                nbrLike.setText(item.getNbrLike());
                                switch (item.getLikeType()) {
                                    case "like":
                                        likeButton.setImageResource(R.drawable.likeblueacc);
                                        break;
                                    case "smile":
                                        likeButton.setImageResource(R.drawable.eyesmileacc);
                                        break;
                                    case "sad":
                                        likeButton.setImageResource(R.drawable.eyecryacc);
                                        break;
                                    case "angry":
                                        likeButton.setImageResource(R.drawable.andrysmileacc);
                                        break;
                                    case "heart":
                                        likeButton.setImageResource(R.drawable.heartsmileacc);
                                        break;
                                    case "false":
                                        likeButton.setImageResource(R.drawable.like);
                                        break;
                                }
                                Glide.with(getApplicationContext()).load(item.getUserImage()).into(userImage);
                                // A "replyComment" notification opens the replies at once,
                                // starting from a new list and cursor.
                                if (typeNotif.equals("replyComment")) {
                                    Commentitem = new ArrayList<>();
                                    cursor = "false";
                                    getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
                                }

                            } catch (Exception ex) {
                                comnentDeleted.setVisibility(View.VISIBLE);
                                commentDetails.setVisibility(View.GONE);
                                commentPartie.setVisibility(View.GONE);
                            }
                        }
                        , error -> {
                    comnentDeleted.setVisibility(View.VISIBLE);
                    commentDetails.setVisibility(View.GONE);
                    commentPartie.setVisibility(View.GONE);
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
                MyApplication.getRequestQueue().add(jsonrequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void deleteComment(String idPublication, String id) {
        try {
            // Deletes the comment by publication id and comment id. On success the receiver is
            // unregistered and the publication list replaces this screen; on error nothing happens
            // and the screen stays.
            String url = utils.baseURLActuality + "I3ODF52SZDFQ0Z52FR5RFRGFT";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("AZ4SD12S57D4", idPublication);
            jsonBody.put("QEF7ZEFF5EF8EF", id);
            JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        beforeFinish();
                        startActivity(new Intent(this, ListActualityActivity.class));
                        finish();
                    }
                    , error -> {
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonrequest);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteReponde(RepondeCommentData myItem) {
        try {
            // Deletes a reply by its id, its publication and its comment. Success leaves for the
            // publication list, as deleteComment does, and errors change nothing.
            String url = utils.baseURLActuality + "TYTRZ2D01RLO0SXX0QBUE2D12";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DQ53G4VFR0R1G5", myItem.getId());
            jsonBody.put("ETEG2025TG3DE0KI", myItem.getIdPublication());
            jsonBody.put("T852QSZ2254528", myItem.getIdComment());
            JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        beforeFinish();
                        startActivity(new Intent(this, ListActualityActivity.class));
                        finish();
                    }
                    , error -> {

            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonrequest);
        } catch (
                JSONException e) {
            e.printStackTrace();

        }
    }

    private void getListRepondre(String idcomment, String idPublication, RecyclerView listReponde) {
        // Both branches send the same page request; the first also makes the list visible. cursor
        // is read when the body is built, so callers set it before calling.
        if (listReponde.getVisibility() != View.VISIBLE) {
            try {
                listReponde.setVisibility(View.VISIBLE);
                String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("item", cursor);
                jsonBody.put("jqd0945gzdjqbzge", idPublication);
                jsonBody.put("qdxezdszqecf", idcomment);
                JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            try {
                                JSONArray jsonArray = response.getJSONArray("replies");
                                // The new cursor is stored before the replies are parsed, so a
                                // parse failure later in the page still moves the paging on.
                                cursor = response.getString("cursor");
                                // Walk the page backwards, skipping replies already in the list
                                for (int i = jsonArray.length() - 1; i > -1; i--) {
                                    // Example: a page [A, B, C] is appended as C, B, A after the
                                    // replies already listed.
                                    RepondeCommentData itemReponde;
                                    String codeparrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                                    String image = jsonArray.getJSONObject(i).getString("image");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String badge = jsonArray.getJSONObject(i).getString("badge");
                                    String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                                    String id = jsonArray.getJSONObject(i).getString("_id");
                                    String refReply = jsonArray.getJSONObject(i).getString("refReply");
                                    String reaction = jsonArray.getJSONObject(i).getString("reaction");
                                    JSONObject typeReply = jsonArray.getJSONObject(i).getJSONObject("type");
                                    String userReply = jsonArray.getJSONObject(i).getString("userReply");

                                    if (!typeReply.has("gift")) {
                                        // Plain replies need "signal". A missing key ends the page
                                        // in the ignored catch: replies added so far stay in the
                                        // list, but the view is not rebuilt.
                                        String signal = jsonArray.getJSONObject(i).getString("signal");
                                        String comment = null;
                                        String imageComment = null;
                                        if (typeReply.has("text")) {
                                            comment = typeReply.getString("text");
                                            if (typeReply.has("image")) {
                                                imageComment = typeReply.getString("image");
                                            }
                                        } else if (typeReply.has("image")) {
                                            imageComment = typeReply.getString("image");
                                        }
                                        // isNewItem is true when a reply with this id is already
                                        // listed, and only then is the reply skipped, so a page
                                        // that arrives twice adds nothing twice.
                                        boolean isNewItem = Commentitem.stream().anyMatch(existingItem -> existingItem.getId().equals(id));
                                        if (!isNewItem)
                                            Commentitem.add(itemReponde = new RepondeCommentData(imageComment, name, image, comment, "0", nbrLike, codeparrainage, reaction, id, idPublication, idcomment, refReply, userReply, badge,signal));
                                    }
                                    else {

                                        JSONObject gift = typeReply.getJSONObject("gift");
                                        String comment = gift.getString("text");
                                        String image2 = gift.getString("image");
                                        String numbergift = gift.getString("giftCount");
                                        boolean isNewItem2 = Commentitem.stream().anyMatch(existingItem -> existingItem.getId().equals(id));
                                        if (!isNewItem2)
                                            Commentitem.add(itemReponde = new RepondeCommentData( null,name, image, comment, "0", nbrLike, codeparrainage, true, numbergift, image2, reaction, id, idPublication, idcomment, refReply, userReply, badge));

                                    }
                                }
                                // A new layout manager and a new adapter over the whole list are
                                // set for every page.
                                listReponde.setLayoutManager(layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                                listReponde.setAdapter(repondeCommentAdapter = new RepondeCommentAdapter(getApplicationContext(), this, (ArrayList<RepondeCommentData>) Commentitem, null, null,null));
                                // showMore becomes INVISIBLE, which keeps its space, once the
                                // server returns "false"; any other cursor shows it.
                                if (cursor.equals("false")) {
                                    showMore.setVisibility(View.INVISIBLE);
                                }
                                else {
                                    showMore.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException ignored) {

                            }
                        }
                        , error -> {
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonrequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Same request and parsing as above, for a list that is already visible.
            try {
                String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("item", cursor);
                jsonBody.put("jqd0945gzdjqbzge", idPublication);
                jsonBody.put("qdxezdszqecf", idcomment);
                JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            try {
                                JSONArray jsonArray = response.getJSONArray("replies");
                                cursor = response.getString("cursor");
                                for (int i = jsonArray.length() - 1; i > -1; i--) {
                                    RepondeCommentData itemReponde;
                                    String codeparrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                                    String image = jsonArray.getJSONObject(i).getString("image");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String badge = jsonArray.getJSONObject(i).getString("badge");
                                    String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                                    String id = jsonArray.getJSONObject(i).getString("_id");
                                    String refReply = jsonArray.getJSONObject(i).getString("refReply");
                                    String reaction = jsonArray.getJSONObject(i).getString("reaction");
                                    JSONObject typeReply = jsonArray.getJSONObject(i).getJSONObject("type");
                                    String userReply = jsonArray.getJSONObject(i).getString("userReply");

                                    if (!typeReply.has("gift")) {
                                        String signal = jsonArray.getJSONObject(i).getString("signal");
                                        String comment = null;
                                        String imageComment = null;
                                        if (typeReply.has("text")) {
                                            comment = typeReply.getString("text");
                                            if (typeReply.has("image")) {
                                                imageComment = typeReply.getString("image");
                                            }
                                        } else if (typeReply.has("image")) {
                                            imageComment = typeReply.getString("image");
                                        }
                                        boolean isNewItem = Commentitem.stream().anyMatch(existingItem -> existingItem.getId().equals(id));
                                        if (!isNewItem)
                                            Commentitem.add(itemReponde = new RepondeCommentData(imageComment, name, image, comment, "0", nbrLike, codeparrainage, reaction, id, idPublication, idcomment, refReply, userReply, badge,signal));
                                    }
                                    else {

                                        JSONObject gift = typeReply.getJSONObject("gift");
                                        String comment = gift.getString("text");
                                        String image2 = gift.getString("image");
                                        String numbergift = gift.getString("giftCount");
                                        boolean isNewItem2 = Commentitem.stream().anyMatch(existingItem -> existingItem.getId().equals(id));
                                        if (!isNewItem2)
                                            Commentitem.add(itemReponde = new RepondeCommentData( null,name, image, comment, "0", nbrLike, codeparrainage, true, numbergift, image2, reaction, id, idPublication, idcomment, refReply, userReply, badge));

                                    }
                                }
                                listReponde.setLayoutManager(layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                                listReponde.setAdapter(repondeCommentAdapter = new RepondeCommentAdapter(getApplicationContext(), this, (ArrayList<RepondeCommentData>) Commentitem, null, null,null));
                                if (cursor.equals("false")) {
                                    showMore.setVisibility(View.INVISIBLE);
                                }
                                else showMore.setVisibility(View.VISIBLE);
                            } catch (JSONException ignored) {

                            }
                        }
                        , error -> {
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonrequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData item) {
        // Remembers the tapped reply and opens the reply-to-reply panel with that row's author and
        // text, closing the plain reply banner. The next post then answers this reply under its
        // comment.
        itemSelected = item;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(holder.nameUser.getText().toString());
        RepondeToRepondeText.setText(holder.Comment.getText().toString());
    }

    private void deleteReact(String id, String idPublication, String type, ImageView likeButton) {
        try {
            // Removes the viewer's reaction by publication, viewer code and the comment or reply
            // id. The caller has already changed the icon and count, and the result only enables
            // the button again.
            String url = utils.baseURLActuality + "OPMJUU548KK5KOPLK56PL87PL";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("BNQS58D45S65D", idPublication);
            jsonBody.put("DPMSQD4QSD4QSD", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("M5ZD68AZ53D53", id);

            JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        likeButton.setEnabled(true);
                    }
                    , error -> {
                likeButton.setEnabled(true);
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonrequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void updateFeedbackComment( String idPublication, String idComment, String before, String reaction, ImageView likeButton) {
        // Sets the viewer's reaction on a comment or reply, sending the viewer's code, picture,
        // badge and name with the reaction value and the item id.
        String urlInsertData = utils.baseURLActuality + "AQWEDF4R5GHY54ILOJUHGF0E5";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DF65F5D2SQD7821F", idPublication);
            jsonObject.put("DF68ZE52D68ZD2D65", utils.getCurrentUser().getUserCodeParrainage());
            jsonObject.put("ZF93A69ZD253", utils.getCurrentUser().getUserImage());
            jsonObject.put("PMQD95QS18F", utils.getCurrentUser().getBadge());
            jsonObject.put("NBVC5E2F8952E2F", utils.getCurrentUser().getUserNom());
            jsonObject.put("PEZMRFG5658EF5", reaction);
            jsonObject.put("MSPDFJ56SDF53EKJL", idComment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlInsertData, jsonObject,
                response -> likeButton.setEnabled(true),
                error -> likeButton.setEnabled(true)

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonObject.toString());
            }
        };
        // 10 s timeout and no retries; success and error both only enable the button again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public void openPopToSendGiftNew(RepondeCommentData item1){
        // Resets the shared gift state. "00" means no gift chosen, which the send button refuses.
        utils.sendGift="not";
        utils.setIdSelectedGift("00");
        LayoutInflater layoutInflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupInside = layoutInflater.inflate(R.layout.popup_send_gift_actuality,null);
        TextView userGiftMoney=popupInside.findViewById(R.id.montantUser);
        TextView userGiftPoint=popupInside.findViewById(R.id.pointUser);
        LinearLayout diamondAmount=popupInside.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmount=popupInside.findViewById(R.id.pointAmountUser);
        TextView cherGift=popupInside.findViewById(R.id.cherGift);
        TextView moyenGift=popupInside.findViewById(R.id.moyenGift);
        TextView faibleGift=popupInside.findViewById(R.id.faibleGift);
        TextView sendGift=popupInside.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend=popupInside.findViewById(R.id.totalSoldToSend);
        EditText nbrGift=popupInside.findViewById(R.id.giftNumber);
        // Shows both balances; tapping one balance row swaps it for the other.
        userGiftMoney.setText(utils.getCurrentUser().getUserMontant());
        userGiftPoint.setText(utils.getCurrentUser().getUserMontantPoint());
        diamondAmount.setOnClickListener(v -> {
            diamondAmount.setVisibility(View.GONE);
            pointAmount.setVisibility(View.VISIBLE);
        });

        pointAmount.setOnClickListener(v -> {
            pointAmount.setVisibility(View.GONE);
            diamondAmount.setVisibility(View.VISIBLE);
        });
        // The count field is limited by InputFilterText with "1" and "999".
        nbrGift.setFilters(new InputFilter[]{new InputFilterText("1", "999")});
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // Horizontal gift pages, snapped one at a time by PagerSnapHelper, with dots drawn by
        // DotsIndicatorDecoration.
        layoutManager.setStackFromEnd(true);
        RecyclerView myGift = popupInside.findViewById(R.id.myGift);
        myGift.setLayoutManager(layoutManager);
        myGift.setNestedScrollingEnabled(false);
        myGift.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(getApplicationContext(),R.color.claunchgris),ContextCompat.getColor(getApplicationContext(),R.color.claunchgris)));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGift);
        ArrayList<UserGift> list_of_gift = new ArrayList<UserGift>();
        // The popup opens on the "noncher" category with the selected price at "0" until a gift is
        // picked.
        displayFaibleGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");
        final PopupWindow window = new PopupWindow(popupInside, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAtLocation(popupInside, Gravity.BOTTOM, 0, 0);
        nbrGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The total is count times the selected price; both parse as int and are
                // multiplied as long. Example: 3 gifts at 50 show 150. Clearing the field leaves
                // the last total.
                if(!charSequence.toString().equals("")){
                    long a = Integer.parseInt(nbrGift.getText().toString());
                    long b = Integer.parseInt(utils.getMontantSelectedGift());
                    long c = a*b;
                    totalSoldToSend.setText(String.valueOf(c));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero resets the field to "1", so typing "0" or "05" gives "1".
                if (editable.toString().startsWith("0")) {
                    nbrGift.setText("1");
                }
            }
        });

        // Scrolling past the start of the list twice moves on to the next gift category
        String[] idleSeenAtStart = {"false"};
        // One-element arrays let the listener below change these flags. They hold "true" or
        // "false" as strings.
        String[] pulledAtStart = {"false"};
        myGift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the last fully visible page. When it differs from
                // utils.getPagePositionGift(), all eight gift cells of that page get the inactive
                // background and black price text.
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The user is pulling left at the start of the list. This marks pulledAtStart, and
                // any other scroll clears both flags, so only an unbroken pull at the start counts.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    pulledAtStart[0] = "true";
                } else {
                    pulledAtStart[0] = "false";
                    idleSeenAtStart[0] = "false";
                }
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != firstVisibleItemPosition) {
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    ((TextView) layoutManager.findViewByPosition(firstVisibleItemPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pulledAtStart[0].equals("true")) {
                        // The first idle at the start only arms idleSeenAtStart. The category
                        // changes on a second idle while still at the start, following the order
                        // noncher, moyen, cher. At cher nothing further happens.
                        if (idleSeenAtStart[0].equals("false")) idleSeenAtStart[0] = "true";
                        else {
                            // Moves one category on from the current one. At "cher" neither branch
                            // runs.
                            if(utils.getTypeSelectedGift().equals("noncher")){
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
                            }else if(utils.getTypeSelectedGift().equals("moyen")){
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
                            }
                            // pulledAtStart is cleared after every attempt, also at "cher", where
                            // nothing changes.
                            pulledAtStart[0] = "false";
                        }
                    }
                    else {
                        // Without a pull at the start, a category with a single page advances on
                        // any settled scroll: "noncher" to "moyen", then "moyen" to "cher".
                        if (myGift.getAdapter().getItemCount() == 1) {
                            if(utils.getTypeSelectedGift().equals("noncher")){
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
                            }else if(utils.getTypeSelectedGift().equals("moyen")){
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
                            }
                            pulledAtStart[0] = "false";
                        }
                    }
                }
            }
        });
        // A tab picks a category directly. The chosen gift and the list are cleared, the tab
        // colours updated and that category loaded.
        cherGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayCherGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
        });
        moyenGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
        });
        faibleGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift,myGift,totalSoldToSend,nbrGift);
        });
        sendGift.setOnClickListener(view -> {
            // With a connection the popup closes before the checks run, so every outcome below
            // ends with it closed.
            if (InternetConnection.checkConnection(getApplicationContext())) {
                window.dismiss();
                if(utils.getIdSelectedGift().equalsIgnoreCase("00")){
                    Toast.makeText(getApplicationContext(),"يرجى إختيار هدية",Toast.LENGTH_LONG).show();
                }
                else if(nbrGift.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),"يرجى إختيار عدد الهدايا",Toast.LENGTH_LONG).show();
                }
                else {
                    // Cost is price times count as long. Example: a price of 20 and 5 gifts cost
                    // 100.
                    long a = Long.parseLong(utils.getMontantSelectedGift());
                    long b = Long.parseLong(nbrGift.getText().toString());
                    long c = a * b;
                    if (TextUtils.isEmpty(userGiftMoney.getText().toString())){
                        Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        window.dismiss();
                    }
                    else if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) < c) {
                        window.dismiss();
                        Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The text names the receiver and becomes the gift reply's text.
                        String text = "تم إرسال هدية إلى " + item1.getUserName();
                        // item1 here is this method's parameter. The comment id sent is the
                        // reply's comment in reply mode and the comment's own id otherwise.
                        checkUserAmountOfGiftComment(item1.getIdPublication(),text, nbrGift.getText().toString(),utils.getImageSelectedGift(),item1.getCodeParrinage(),utils.getIdSelectedGift(),typeNotif.equals("reactReply") ? item1.getIdComment() : item1.getId());
                        window.dismiss();
                    }

                }
            } else {
                window.dismiss();
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });

    }
    public void checkUserAmountOfGiftComment(String idPublication,String text, String giftCount, String image,String codeParrinage,String giftId,String idComment) {
        // Charges the gift first: the gift id, count and receiver's code go to the current user's
        // path. A response with both balances updates them locally. The gift reply is posted after
        // any successful response, even one without balances, and nothing is posted on error.
        String url = utils.baseURL+"SXEDGJIJK24157L87OL545OO/"+utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YCF42SD0E0R", giftId);
            jsonBody.put("E8DS054F8RVFGT", giftCount);
            jsonBody.put("S520CDSR52G4Y", codeParrinage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        String diamondAmount = response.getString("diamondAmount");
                        String pointAmount = response.getString("pointAmount");
                        utilsFunction.updateUserPointAndDiamond(diamondAmount,pointAmount);
                    } catch (JSONException ignored) {

                    }
                    sendGiftReplyComment(idPublication,text,giftCount, image,idComment);
                }
                , error -> {
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

        };
        // 10 s timeout, no retries, backoff multiplier 1.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        MyApplication.getRequestQueue().add(jsonRequest);
    }
    /**
     * Posts the gift as a reply to the comment once the charge has succeeded. The reply that it
     * answers is the shown reply in reply mode, else "false".
     */
    public void sendGiftReplyComment(String idPub, String text,String giftCount, String imagegift,String refComment) {
        String getLienUrl = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("E52RF4Q01FR54F", idPub);
            jsonObject.put("Z542FERGJUGT0", utils.getCurrentUser().getUserCodeParrainage());
            jsonObject.put("TSQDX4SD58EFE", utils.getCurrentUser().getUserImage());
            jsonObject.put("ZQS4DE57R8ER", utils.getCurrentUser().getBadge());
            jsonObject.put("JU2DF1F5R4TRT", utils.getCurrentUser().getUserNom());
            jsonObject.put("Y01DSFF5RERRF",text);
            jsonObject.put("Z0SQS54D5EF",giftCount);
            jsonObject.put("EQX21S54S5FRY",imagegift);
            jsonObject.put("Y0XZ5DESZ0D2EE",typeNotif.equals("reactReply") ? item1.getId() : "false");
            jsonObject.put("IU5YH02DE0SR",refComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getLienUrl, jsonObject,
                response -> {
                    try{
                        // isBlock is stored in utils.numberDayBlock, and BloquageActivity replaces
                        // this screen. Otherwise "success" "true" shows the success toast and any
                        // other value the block error. Exceptions while reading the response are
                        // ignored.
                        if(response.has("isBlock")){
                            beforeFinish();
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent intent=new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(response.has("success")){

                            if(response.getString("success").equals("true")){
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                            }else{
                                Toasty.error(getApplicationContext(), R.string.blockComment,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception e){

                    }
                },
                error -> {
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonObject.toString());
            }

        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGift,TextView totalSoldToSend,EditText nbrGift) {
        // The adapter wraps list_of_gift itself, so it can be built before the clear and still
        // shows what the response adds after notifyDataSetChanged. It is attached at once, so the
        // list is empty until the response arrives.
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        // This uses the app-wide request queue.
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject jsonParams = new JSONObject();
        try {
            // The body is an array holding one fixed object, and the headers are computed from
            // that array's text.
            jsonParams.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonParamsArray = new JSONArray();
        jsonParamsArray.put(jsonParams);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.POST, url, jsonParamsArray, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject objectInArray = response.getJSONObject(i);
                    String image = objectInArray.getString("image");
                    String price = objectInArray.getString("price");
                    String id = objectInArray.getString("id");
                    list_of_gift.add(new UserGift(image, price, id, "false"));
                }
                // A failed request leaves the category empty, because the error callback does
                // nothing.
                giftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonParamsArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonRequest);
        myGift.setAdapter(giftAdapter);
    }
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGift,TextView totalSoldToSend,EditText nbrGift) {
        // Same flow as displayFaibleGifts, against the "moyen" endpoint.
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonParamsArray = new JSONArray();
        jsonParamsArray.put(jsonParams);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.POST, url, jsonParamsArray, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject objectInArray = response.getJSONObject(i);
                    String image = objectInArray.getString("image");
                    String price = objectInArray.getString("price");
                    String id = objectInArray.getString("id");
                    list_of_gift.add(new UserGift(image, price, id, "false"));
                }
              giftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonParamsArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonRequest);
        myGift.setAdapter(giftAdapter);
    }
    private void displayCherGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGift,TextView totalSoldToSend,EditText nbrGift) {
        // Same flow as displayFaibleGifts, against the "cher" endpoint.
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonParamsArray = new JSONArray();
        jsonParamsArray.put(jsonParams);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.POST, url, jsonParamsArray, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject objectInArray = response.getJSONObject(i);
                    String image = objectInArray.getString("image");
                    String price = objectInArray.getString("price");
                    String id = objectInArray.getString("id");
                    list_of_gift.add(new UserGift(image, price, id, "false"));
                }
                giftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonParamsArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonRequest);
        myGift.setAdapter(giftAdapter);

    }
    public void refreshMyActivity(){
        // Restarts with the same intent, so onStart reloads the item and the composer, the
        // attached image and the panels start over.
        startActivity(getIntent());
        finish();
    }
    public void saveResponseToCommentImage(Uri bitmapCompress,String idPub, String idComment,String reponde) {
        // Posts an image-only reply. The picked image is decoded, written to a file through
        // utilsFunction.getImageUri and FileUtils.getFile, and sent as the file part with the
        // viewer's fields, type "image", the comment id and the id of the reply it answers.
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), bitmapCompress);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            RequestBody codeparrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            // Retrofit skips a null part, so a user without a badge sends no badge field.
            RequestBody badge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge() != null)
                badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody image = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublication = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody idCm = RequestBody.create(MultipartBody.FORM, idComment );
            // reponde is empty for a reply to the comment and holds the answered reply's id
            // otherwise.
            RequestBody idRp = RequestBody.create(MultipartBody.FORM, reponde);
            RequestBody sourceSecret = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            // Each call also sends the bearer token, a hash from SecretManager and the device's
            // Android id.
            String token = utils.getCurrentUser().getUserToken();
            String finalSecret =SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImage("Bearer " + token,finalSecret, MyApplication.getAndroidId(), sourceSecret,codeparrainage,badge,name,image,idPublication,type,idCm,idRp, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // The button is enabled again on every response.
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        // A missing or "null" success means the user is blocked: the receiver is
                        // unregistered, isBlock is stored and BloquageActivity opens. Otherwise
                        // the text is cleared and the screen restarted, with a success or block
                        // toast chosen by "true". A non-2xx response only enables the button.
                        if(response.body().getSuccess()==null||response.body().getSuccess().equals("null")){
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent=new Intent(getApplicationContext(),BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            if(response.body().getSuccess().equals("true")){
                                commenttext.setText("");
                                refreshMyActivity();
                                Toast.makeText(getApplicationContext(),R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                            }
                            else{
                                commenttext.setText("");
                                refreshMyActivity();
                                Toasty.error(getApplicationContext(), R.string.blockComment,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    String errorMessage = t.getMessage();
                    Log.e("response  upload image failure", "Erreur de requête : " + errorMessage+"**"+t.getMessage());
                }
            });
        } catch (IOException e) {
            // Reading or writing the image failed; the button is enabled and nothing is sent.
            addcomment.setEnabled(true);
        }

    }
    public void saveResponseToCommentImageText(Uri bitmapCompress,String idPub,String description, String idComment,String reponde) {
        // Same upload as saveResponseToCommentImage, with the trimmed text as an extra part and
        // type "imageText".
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), bitmapCompress);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            RequestBody codeparrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge() != null)
                badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody image = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPublication = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody desc = RequestBody.create(MultipartBody.FORM, description);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody idCm = RequestBody.create(MultipartBody.FORM, idComment );
            RequestBody idRp = RequestBody.create(MultipartBody.FORM, reponde);
            RequestBody sourceSecret = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String finalSecret =SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImageText("Bearer " + token,finalSecret, MyApplication.getAndroidId(), sourceSecret,codeparrainage,badge,name,image,idPublication,type,desc,idCm,idRp, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        if(response.body().getSuccess()==null||response.body().getSuccess().equals("null")){
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent=new Intent(getApplicationContext(),BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            if(response.body().getSuccess().equals("true")){
                                commenttext.setText("");
                                refreshMyActivity();
                                Toast.makeText(getApplicationContext(),R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                            }
                            else{
                                commenttext.setText("");
                                refreshMyActivity();
                                Toasty.error(getApplicationContext(), R.string.blockComment,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    String errorMessage = t.getMessage();
                    Log.e("response  upload image failure", "Erreur de requête : " + errorMessage+"**"+t.getMessage());
                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }

    }
    public void saveResponseToCommentText(String idPub,String description, String idComment,String reponde) {
        // Posts a text-only reply with type "text". No file is read, so this method has no
        // IOException path.
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        RequestBody codeparrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badge = null;
        if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge() != null)
            badge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
        RequestBody name = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        // Like the badge, the picture part is left out when the user has no picture.
        RequestBody image = null;
        if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage() != null)
            image = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
        RequestBody idPublication = RequestBody.create(MultipartBody.FORM, idPub);
        RequestBody type = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody idCm = RequestBody.create(MultipartBody.FORM, idComment );
        RequestBody desc = RequestBody.create(MultipartBody.FORM, description );
        RequestBody idRp = RequestBody.create(MultipartBody.FORM, reponde);
        RequestBody sourceSecret = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String token = utils.getCurrentUser().getUserToken();
        String finalSecret =SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> call = service.uploadResponseCommentText("Bearer " + token,finalSecret, MyApplication.getAndroidId(), sourceSecret,codeparrainage,badge,name,image,idPublication,type,idCm,idRp,desc);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {
                    // Same block and success handling as the image uploads, except that the text
                    // field is not cleared before the restart.
                    if(response.body().getSuccess()==null||response.body().getSuccess().equals("null")){
                        beforeFinish();
                        utils.numberDayBlock = response.body().getIsBlock();
                        Intent intent=new Intent(getApplicationContext(),BloquageActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        if(response.body().getSuccess().equals("true")){
                            Toast.makeText(getApplicationContext(),R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                            refreshMyActivity();
                        }
                        else{
                            Toasty.error(getApplicationContext(), R.string.blockComment,Toast.LENGTH_LONG).show();
                            refreshMyActivity();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                String errorMessage = t.getMessage();
                Log.e("response  upload image failure", "Erreur de requête : " + errorMessage+"**"+t.getMessage());
            }
        });

    }
}
