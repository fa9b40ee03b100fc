/*
 * Binds feed publications and manages two kinds of shared state: video players in hmap, keyed by
 * publication id and created on first play, and a single comment bottom sheet held in fields
 * (sheetView, itemSheet, Commentitem, the reply selection, imageUri). Starting any video pauses
 * every player, so at most one plays. Reactions update the row at once and the server is told
 * without waiting for or reading its answer. Asynchronous comment responses compare the sheet they
 * started with against the current sheetView and drop their results if it was replaced. Every move
 * to another screen goes through leave.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

/**
 * The publications of a feed (home, news, trend, videos, my publications, a user's publications):
 * author, date, text, first picture ("+N" for the others) or video, reactions and comments count.
 * A tap on the publication opens DtailsPublicationFromNotifActivity, where its author edits or
 * deletes it. The comment button opens a bottom sheet (the AllCommentActivity layout) with the
 * first page of comments and a composer: a comment, a reply to a comment or to a reply, with text,
 * a picture or both; "more" goes on in AllCommentActivity, which returns to the feed named by
 * source. The host is AcceuilActivity or a ListActualityActivity.
 */
public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    /**
     * The host; leave and the sheet's add-picture button cast it to AcceuilActivity or
     * ListActualityActivity.
     */
    Activity activity;
    Context context;
    ArrayList<PubAccData> itemList;
    /**
     * "profil" keeps the host open in leave; the value is also passed to AllCommentActivity as
     * fromDetails.
     */
    String source;
    // the video slot of each listed video publication, by id; its player is made on the first play
    HashMap<String, ExoPlayer> hmap = new HashMap<>();
    // the open comment sheet, its publication and what its composer answers
    BottomSheetDialog dialog;
    View sheetView;
    PubAccData itemSheet;
    /**
     * Cleared and refilled on each comment load, then handed to a new comment adapter.
     */
    ArrayList<CommentData> Commentitem = new ArrayList<>();
    CommentData itemCommentSelected;
    RepondeCommentData itemSelected;
    /**
     * Set from utils.imageUri by updateImageViewInComment; cleared when a sheet opens and by the
     * delete picture button.
     */
    Uri imageUri;

    public RecyclePubAccAdapter(Activity activity, Context context, ArrayList<PubAccData> itemList, ArrayList<PubAccData> dummyList, String source) {
        this.activity = activity;
        this.context = context;
        this.itemList = itemList;
        this.source = source;
    }

    /**
     * Looks up each view once per inflated row; binding only fills them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout userDetails, likeLayout;
        ImageView userImage, badgetView, imagePub, play, stop, likeButton, commentButton;
        TextView nameUser, datePublicationTV, Comment, countRestImage, nbrLike, nbrComment;
        View showVideo;
        PlayerView video;

        public ViewHolder(View itemView) {
            super(itemView);
            userDetails = itemView.findViewById(R.id.userDetails);
            userImage = itemView.findViewById(R.id.userimage);
            badgetView = itemView.findViewById(R.id.badgetView);
            nameUser = itemView.findViewById(R.id.nameUser);
            datePublicationTV = itemView.findViewById(R.id.datePublicationTV);
            Comment = itemView.findViewById(R.id.comment);
            imagePub = itemView.findViewById(R.id.imagePub);
            countRestImage = itemView.findViewById(R.id.countRestImage);
            showVideo = itemView.findViewById(R.id.showVideo);
            video = itemView.findViewById(R.id.video);
            play = itemView.findViewById(R.id.play);
            stop = itemView.findViewById(R.id.stop);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            likeButton = itemView.findViewById(R.id.likeButton);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            commentButton = itemView.findViewById(R.id.commentButton);
            nbrComment = itemView.findViewById(R.id.nbrComment);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_acc_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PubAccData item = itemList.get(position);
        // Publications whose code is "admin" hide the author block.
        holder.userDetails.setVisibility(item.getCodeParrinage().equals("admin") ? View.GONE : View.VISIBLE);
        holder.nameUser.setText(item.getUserName());
        holder.datePublicationTV.setText(item.getDatePublication());
        Glide.with(context).load(item.getUserImage()).into(holder.userImage);
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);
        holder.Comment.setText(item.getTextPub());
        holder.Comment.setVisibility(item.getTextPub() == null || item.getTextPub().isEmpty() ? View.GONE : View.VISIBLE);
        // Example: a type starting with "image" with 4 uris shows the first one and "+3"; with one
        // uri the counter is hidden.
        boolean images = item.getType().startsWith("image") && !item.getMediaUri().isEmpty();
        holder.imagePub.setVisibility(images ? View.VISIBLE : View.GONE);
        holder.countRestImage.setVisibility(images && item.getMediaUri().size() > 1 ? View.VISIBLE : View.GONE);
        if (images) {
            Glide.with(context).load(item.getMediaUri().get(0)).into(holder.imagePub);
            holder.countRestImage.setText("+" + (item.getMediaUri().size() - 1));
        }
        boolean video = item.getType().startsWith("video") && !item.getMediaUri().isEmpty();
        holder.showVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        // A row bound again shows play: the players that it showed and that it shows are paused.
        if (holder.video.getPlayer() != null) {
            holder.video.getPlayer().pause();
        }
        // hmap.get gives null for a video not played yet, so the view holds no player until play
        // is tapped; non video rows always get null.
        holder.video.setPlayer(video ? hmap.get(item.getId()) : null);
        if (holder.video.getPlayer() != null) {
            holder.video.getPlayer().pause();
        }
        holder.play.setVisibility(View.VISIBLE);
        holder.stop.setVisibility(View.GONE);
        holder.play.setOnClickListener(v -> {
            // Pausing every player first keeps a single video playing.
            stopAllVideo();
            ExoPlayer player = hmap.get(item.getId());
            // The player is built from the first uri, prepared and stored on the first play; later
            // plays reuse it and resume where it was paused.
            if (player == null) {
                player = new ExoPlayer.Builder(context).build();
                player.setMediaItem(MediaItem.fromUri(item.getMediaUri().get(0)));
                player.prepare();
                hmap.put(item.getId(), player);
            }
            holder.video.setPlayer(player);
            // The controller is off: the play and stop icons drive the player.
            holder.video.setUseController(false);
            player.play();
            holder.play.setVisibility(View.GONE);
            holder.stop.setVisibility(View.VISIBLE);
        });
        holder.stop.setOnClickListener(v -> {
            // Stop pauses all players, not only this row's; positions are kept because nothing is
            // released.
            stopAllVideo();
            holder.play.setVisibility(View.VISIBLE);
            holder.stop.setVisibility(View.GONE);
        });
        holder.likeButton.setImageResource(likeIcon(item.getLikeType()));
        holder.nbrLike.setText(item.getNbrLike());
        holder.nbrComment.setText(item.getNbrComment());
        holder.likeButton.setOnClickListener(v -> likeButtonClickListener(holder, item));
        holder.likeLayout.setOnClickListener(v -> {
            // nbrLike is held as a decimal string; above zero the list of likers opens, otherwise
            // a toast is shown.
            if (Integer.parseInt(item.getNbrLike()) > 0) {
                Intent intent = new Intent(context, UsersLikeActivity.class);
                intent.putExtra("From", "Publication");
                intent.putExtra("idPublication", item.getId());
                activity.startActivity(intent);
            } else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });
        holder.commentButton.setOnClickListener(v -> openComments(item));
        holder.nbrComment.setOnClickListener(v -> openComments(item));
        // One listener opens the details for the text, the picture and the video.
        View.OnClickListener details = v -> {
            Intent intent = new Intent(context, DtailsPublicationFromNotifActivity.class);
            intent.putExtra("type", "commentPost");
            intent.putExtra("idPublication", item.getId());
            leave(intent);
        };
        holder.Comment.setOnClickListener(details);
        holder.imagePub.setOnClickListener(details);
        holder.video.setOnClickListener(details);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // The reaction's picture on the like button ("false": none).
    static int likeIcon(String likeType) {
        // Example: "heart" gives heartsmileacc; "false" or any unknown value falls to the plain
        // like picture.
        switch (likeType) {
            case "like":
                return R.drawable.likeblueacc;
            case "angry":
                return R.drawable.andrysmileacc;
            case "smile":
                return R.drawable.eyesmileacc;
            case "heart":
                return R.drawable.heartsmileacc;
            case "sad":
                return R.drawable.eyecryacc;
            default:
                return R.drawable.like;
        }
    }

    // Leaves the feed for another screen; a user's profile stays under it.
    void leave(Intent intent) {
        // Order: pause videos, close the comment sheet, let AcceuilActivity prepare, start the
        // screen, then finish the host unless source is "profil".
        stopAllVideo();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity instanceof AcceuilActivity) {
            ((AcceuilActivity) activity).beforeFinishActivity();
        }
        activity.startActivity(intent);
        if (!source.equals("profil")) {
            activity.finish();
        }
    }

    /**
     * The reaction picker: the reaction already given takes it back, another one replaces it. The
     * count and the picture change at once; the server is told after.
     */
    public void likeButtonClickListener(ViewHolder holder, PubAccData item) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_like, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The picker opens 110 pixels left of and above the like button's bottom left corner.
        popupWindow.showAsDropDown(holder.likeButton, -110, -110);
        // ids and types are parallel: the view at ids[i] picks the reaction types[i]; the loop
        // copies it into a local so each lambda keeps its own.
        int[] ids = {R.id.likeblue, R.id.andrysmile, R.id.eyesmile, R.id.heartsmile, R.id.eyecry};
        String[] types = {utils.getLike(), utils.getAngry(), utils.getSmile(), utils.getHeart(), utils.getSad()};
        for (int i = 0; i < ids.length; i++) {
            String type = types[i];
            popupView.findViewById(ids[i]).setOnClickListener(v -> {
                popupWindow.dismiss();
                // Example with 7 likes: no reaction yet and "like" picked gives 8; "like" given
                // and picked again removes it, 6; "like" given and "heart" picked replaces it,
                // still 7.
                int count = Integer.parseInt(item.getNbrLike());
                if (type.equals(item.getLikeType())) {
                    deleteReact(item.getId());
                    item.setLikeType("false");
                    count--;
                } else {
                    // The request goes first and the local change follows; send ignores both
                    // answer and error, so the row keeps the change whatever the server replies.
                    updateFeedbackPublication(item.getId(), type);
                    if (item.getLikeType().equals("false")) {
                        count++;
                    }
                    item.setLikeType(type);
                }
                item.setNbrLike(String.valueOf(count));
                holder.likeButton.setImageResource(likeIcon(item.getLikeType()));
                holder.nbrLike.setText(item.getNbrLike());
            });
        }
    }

    /**
     * Sends the publication id, the current user's code, picture, badge and name, the chosen
     * reaction and the device ANDROID_ID.
     */
    public void updateFeedbackPublication(String idPublication, String currentLikeType) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GBDSCQ2EF47", idPublication);
            jsonBody.put("BGDSX048E69E", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
            jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
            jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
            jsonBody.put("FRJUKIO87KIUER", currentLikeType);
            jsonBody.put("E254GT2SXZ0Z", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException ignored) {
        }
        send(utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF", jsonBody);
    }

    /**
     * Sends the current user's code and the publication id, with no reaction type.
     */
    public void deleteReact(String idPublication) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("LOKIJUHYH548", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("WX25S9D7EDD", idPublication);
        } catch (JSONException ignored) {
        }
        send(utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ", jsonBody);
    }

    private void send(String url, JSONObject jsonBody) {
        // Both callbacks are empty: nothing on screen depends on the result.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    // A view of the open comment sheet.
    <T extends View> T sheet(int id) {
        // Only valid once openComments has built sheetView; the result is cast to whatever view
        // type the caller expects.
        return sheetView.findViewById(id);
    }

    /**
     * Each call builds a new view and dialog and replaces the sheet fields; requests still running
     * for the earlier sheet see the change and drop their result.
     */
    public void openComments(PubAccData item) {
        stopAllVideo();
        itemSheet = item;
        // Cleared so a picture chosen for an earlier sheet is not sent with this publication's
        // comment.
        imageUri = null;
        sheetView = LayoutInflater.from(activity).inflate(R.layout.activity_all_comment, null);
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(sheetView);
        // After setContentView the sheet's parent is the bottom sheet container; it is set fully
        // expanded before showing.
        BottomSheetBehavior.from((View) sheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
        RecyclerView listComment = sheet(R.id.ListComment);
        listComment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        sheet(R.id.showMore).setOnClickListener(v -> {
            Intent intent = new Intent(context, AllCommentActivity.class);
            intent.putExtra("idPublication", item.getId());
            intent.putExtra("fromDetails", source);
            leave(intent);
        });
        // Hiding a reply box sends the next comment to the target below it in
        // addCommentClickListener's order.
        sheet(R.id.fermerepondre).setOnClickListener(v -> sheet(R.id.RepondeText).setVisibility(View.GONE));
        sheet(R.id.fermerRepondeToReponde).setOnClickListener(v -> sheet(R.id.RepondeToReponde).setVisibility(View.GONE));
        // Any host that is not AcceuilActivity is taken as a ListActualityActivity; the chosen
        // picture returns through updateImageViewInComment.
        sheet(R.id.addImage).setOnClickListener(v -> {
            if (activity instanceof AcceuilActivity) {
                ((AcceuilActivity) activity).AddPhoto();
            } else {
                ((ListActualityActivity) activity).AddPhoto();
            }
        });
        // Also run by saveComment through performClick to clear the picture after a send.
        sheet(R.id.deleteImage).setOnClickListener(v -> {
            imageUri = null;
            ((TextView) sheet(R.id.uriimage)).setText("");
            sheet(R.id.ImageCmtr).setVisibility(View.GONE);
        });
        sheet(R.id.addcomment).setOnClickListener(v -> addCommentClickListener());
        getListCommenter();
    }

    // The sheet's comments adapter; the video feed has its own.
    RecyclerView.Adapter<?> commentAdapter() {
        return new RecyclerCommentAdapter(context, activity, Commentitem, this, dialog);
    }

    // The first page of comments of the sheet's publication.
    public void getListCommenter() {
        JSONObject jsonBody = new JSONObject();
        try {
            // Sends the current user's code, a fixed "false" and the sheet publication's id.
            jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("SDF895SEF8SF558D", "false");
            jsonBody.put("PM6ZE5623SD85", itemSheet.getId());
        } catch (JSONException ignored) {
        }
        // The sheet this request belongs to; a response for a sheet since replaced is ignored.
        View openSheet = sheetView;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLActuality + "XWS26E5F06G6HY4L5Z6Z5F64R", jsonBody, response -> {
            if (openSheet != sheetView) {
                return;
            }
            Commentitem.clear();
            // If any field is missing, parsing stops there: the comments read so far are still
            // shown, since the adapter is set after the catch, and showMore keeps its previous
            // state.
            try {
                JSONArray comments = response.getJSONArray("comments");
                // Read from last to first, so the list is in reverse server order: [a, b, c]
                // becomes [c, b, a].
                for (int i = comments.length() - 1; i > -1; i--) {
                    JSONObject comment = comments.getJSONObject(i);
                    JSONObject type = comment.getJSONObject("type");
                    // A gift comment takes its text, count and picture from the gift object and
                    // has no picture of its own; other comments may have a picture, a text or
                    // both.
                    if (type.has("gift")) {
                        JSONObject gift = type.getJSONObject("gift");
                        Commentitem.add(new CommentData(null, comment.getString("name"), comment.getString("image"), gift.getString("text"),
                                comment.getString("commentCount"), comment.getString("reactCount"), new ArrayList<>(), comment.getString("codeparrainage"),
                                true, gift.getString("giftCount"), gift.getString("image"), comment.getString("reaction"), comment.getString("_id"),
                                itemSheet.getId(), comment.getString("badge"), comment.getString("signal")));
                    } else {
                        Commentitem.add(new CommentData(type.has("image") ? type.getString("image") : null, comment.getString("name"), comment.getString("image"),
                                type.has("text") ? type.getString("text") : null, comment.getString("commentCount"), comment.getString("reactCount"),
                                new ArrayList<>(), comment.getString("codeparrainage"), comment.getString("reaction"), comment.getString("_id"),
                                itemSheet.getId(), comment.getString("badge"), comment.getString("signal")));
                    }
                }
                // A cursor of "false" means no further page, so "more" is hidden.
                sheet(R.id.showMore).setVisibility(response.getString("cursor").equals("false") ? View.GONE : View.VISIBLE);
            } catch (JSONException ignored) {
            }
            ((RecyclerView) sheet(R.id.ListComment)).setAdapter(commentAdapter());
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * From a comment of the sheet: the composer now answers it.
     */
    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData comment) {
        // Also shows that comment's list of replies.
        selectComment(holder.nameUser.getText(), holder.Comment.getText(), comment);
        holder.ListReponde.setVisibility(View.VISIBLE);
    }

    /**
     * From a reply of the sheet: the composer now answers it.
     */
    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData reply) {
        selectReply(holder.nameUser.getText(), holder.Comment.getText(), reply);
    }

    /**
     * Answering a comment and answering a reply exclude each other: each shows its own box and
     * hides the other, and addCommentClickListener reads which box is visible.
     */
    void selectComment(CharSequence name, CharSequence text, CommentData comment) {
        itemCommentSelected = comment;
        ((TextView) sheet(R.id.UserNameRepon)).setText(name);
        ((TextView) sheet(R.id.repondre)).setText(text);
        sheet(R.id.RepondeText).setVisibility(View.VISIBLE);
        sheet(R.id.RepondeToReponde).setVisibility(View.GONE);
    }

    void selectReply(CharSequence name, CharSequence text, RepondeCommentData reply) {
        itemSelected = reply;
        ((TextView) sheet(R.id.UserNameRepondeToReponde)).setText(name);
        ((TextView) sheet(R.id.RepondeToRepondeText)).setText(text);
        sheet(R.id.RepondeToReponde).setVisibility(View.VISIBLE);
        sheet(R.id.RepondeText).setVisibility(View.GONE);
    }

    /**
     * The comment sheet is closed (before another screen or popup takes over, or once a gift is
     * sent); it loads afresh when opened again.
     */
    public void refreshMyBottomSheet(BottomSheetDialog bottomSheetDialog) {
        // Only the dialog is closed; the fields remain until the next openComments rebuilds them.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * The picture that the host picked (utils.imageUri) goes with the comment being written.
     */
    public void updateImageViewInComment() {
        // A picture chosen while no sheet is open is not kept.
        if (sheetView == null || !dialog.isShowing()) {
            return;
        }
        imageUri = utils.imageUri;
        ((TextView) sheet(R.id.uriimage)).setText(imageUri.toString());
        sheet(R.id.ImageCmtr).setVisibility(View.VISIBLE);
        Glide.with(context).load(imageUri).into((ImageView) sheet(R.id.ImageCmtrView));
    }

    public void addCommentClickListener() {
        // trim makes a text of spaces count as empty.
        String text = ((EditText) sheet(R.id.commenttext)).getText().toString().trim();
        // Order: nothing to send, then a reply to a reply (its comment id and its own id), then a
        // reply to a comment ("" as reply id), else a comment on the publication (both null).
        if (text.isEmpty() && imageUri == null) {
            Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
        } else if (sheet(R.id.RepondeToReponde).getVisibility() == View.VISIBLE) {
            saveComment(text, itemSelected.getIdComment(), itemSelected.getId());
        } else if (sheet(R.id.RepondeText).getVisibility() == View.VISIBLE) {
            saveComment(text, itemCommentSelected.getId(), "");
        } else {
            saveComment(text, null, null);
        }
    }

    /**
     * Sends a comment of the sheet's publication (idComment null) or a reply, with its text, its
     * picture or both.
     */
    public void saveComment(String text, String idComment, String idReply) {
        View addcomment = sheet(R.id.addcomment);
        // Disabled during the upload; re-enabled on a response, a failure, or a picture that
        // cannot be read.
        addcomment.setEnabled(false);
        CurrentUser user = utils.getCurrentUserNotif(context, "adapter");
        MultipartBody.Part image = null;
        if (imageUri != null) {
            try {
                // The picture is decoded, saved again through utilsFunction.getImageUri and
                // resolved to a file; if reading throws, nothing is sent and no message is shown.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                File file = FileUtils.getFile(context, utilsFunction.getImageUri(context, bitmap));
                image = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } catch (IOException e) {
                addcomment.setEnabled(true);
                return;
            }
        }
        // Example: no picture gives "text"; a picture with an empty text gives "image"; a picture
        // with text gives "imageText".
        String type = imageUri == null ? "text" : text.isEmpty() ? "image" : "imageText";
        RequestBody secret = form("hfjgvYHGTYJ25452JHG4lkfjr"), code = form(user.getUserCodeParrainage()), name = form(user.getUserNom()),
                userImage = form(user.getUserImage()), idPublication = form(itemSheet.getId()), tp = form(type), comment = form(text);
        // A user with no badge sends this part as null.
        RequestBody badge = user.getBadge() != null ? form(user.getBadge()) : null;
        String bearer = "Bearer " + user.getUserToken();
        // The signature is computed by SecretManager.get_SHA_512 from the fixed form value and
        // utils.getRealSecret(context).
        String signature = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));
        String androidId = MyApplication.getAndroidId();
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Call<SuccesResponseRetrofit> call;
        // Six endpoints: three for a comment on the publication and three for a reply, chosen by
        // type; text calls carry no image and image calls carry no text.
        if (idComment == null) {
            if (type.equals("text")) {
                call = service.uploadCommentText(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, comment);
            } else if (type.equals("image")) {
                call = service.uploadCommentImage(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, image);
            } else {
                call = service.uploadCommentImageText(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, comment, image);
            }
        } else {
            RequestBody idCom = form(idComment), idRep = form(idReply);
            if (type.equals("text")) {
                call = service.uploadResponseCommentText(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, idCom, idRep, comment);
            } else if (type.equals("image")) {
                call = service.uploadResponseCommentImage(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, idCom, idRep, image);
            } else {
                call = service.uploadResponseCommentImageText(bearer, signature, androidId, secret, code, badge, name, userImage, idPublication, tp, comment, idCom, idRep, image);
            }
        }
        // The sheet this upload belongs to; the composer is reset only if it is still the open
        // one.
        View openSheet = sheetView;
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                // An HTTP error or an empty body only re-enables the button.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // "true" confirms; any other value shows the blocked comment error. Both cases
                // reset the composer and reload the first page when the sheet is unchanged.
                if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                    if (response.body().getSuccess().equals("true")) {
                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(context, R.string.blockComment, Toast.LENGTH_LONG).show();
                    }
                    if (openSheet == sheetView) {
                        ((EditText) sheet(R.id.commenttext)).setText("");
                        // Reuses the delete picture button's listener to clear the chosen picture.
                        sheet(R.id.deleteImage).performClick();
                        sheet(R.id.RepondeText).setVisibility(View.GONE);
                        sheet(R.id.RepondeToReponde).setVisibility(View.GONE);
                        getListCommenter();
                    }
                } else {
                    // A null or "null" success means the user is blocked: the count from
                    // getIsBlock is stored before leaving for BloquageActivity.
                    utils.numberDayBlock = response.body().getIsBlock();
                    leave(new Intent(context, BloquageActivity.class));
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
            }
        });
    }

    static RequestBody form(String value) {
        // Each text field goes as a multipart form value.
        return RequestBody.create(MultipartBody.FORM, value);
    }

    public void stopAllVideo() {
        // Null entries are ids registered but never played; players are paused, not released, so
        // their positions stay.
        for (ExoPlayer player : hmap.values()) {
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Releases every player and empties the map; a video then needs a new play tap to get a new
     * player.
     */
    public void clearHmap() {
        for (ExoPlayer player : hmap.values()) {
            if (player != null) {
                player.release();
            }
        }
        hmap.clear();
    }

    public void initHmap(ArrayList<PubAccData> list) {
        for (PubAccData item : list) {
            // Registers each video id not yet in the map with no player, so players already made
            // are kept and repeated calls add nothing.
            if (item.getType().startsWith("video") && !hmap.containsKey(item.getId())) {
                hmap.put(item.getId(), null);
            }
        }
    }
}
