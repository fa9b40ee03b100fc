/*
 * Binds a list of comment records into the rows of a comment list shown inside a bottom-sheet
 * dialog, and ties each row's taps to requests sent through the shared Volley queue. A reaction
 * popup lets the user set, switch or remove a reaction; the row's icon, counter and backing record
 * change at once while the request is still in flight. Tapping a comment's body loads its replies
 * one page at a time into a nested list. The adapter-wide fields Commentitem and cursor carry the
 * paging state, and each row keeps its own copy of both in view tags. Other taps open a user card
 * that asks the server about the relation before showing actions, an owner menu to edit or delete,
 * a report confirmation, and a gift picker that keeps its tier and chosen gift in static utils
 * fields until a balance check and a gift post.
 */
package my.game.sntat;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list position is one CommentData record drawn with the commenter layout. All network work
 * goes through MyApplication.getRequestQueue(), so responses arrive later on the main thread and
 * may find the row already recycled or the sheet already closed.
 */
public class RecyclerCommentVideoAdapter extends RecyclerView.Adapter<RecyclerCommentVideoAdapter.ViewHolder> {
    /**
     * The caller's list is stored directly, not copied, so Update and removeItem change the
     * caller's list as well as what this adapter shows.
     */
    private List<CommentData> itemList;
    private Context context;
    /**
     * The sheet that hosts this list. It is dismissed before leaving for another screen or opening
     * the gift picker, and sendGiftToFriend shows it again.
     */
    BottomSheetDialog CmtA;
    /**
     * Kept as fields so the confirm button's listener can dismiss whichever report or delete
     * dialog was created last.
     */
    AlertDialog alertDialogDelete, alertDialogSignal;
    /**
     * Replaced on every reply page load, together with repondeCommentAdapter, so they always
     * describe the nested list that was filled most recently.
     */
    LinearLayoutManager layoutManager;
    RepCommentVdAdapter repondeCommentAdapter;
    /**
     * Replies gathered by the load in progress. A row tap swaps in a new empty list, and show-more
     * swaps in that row's tagged list, so the next page is appended to the right row's replies.
     */
    private ArrayList<RepondeCommentData> Commentitem=new ArrayList<>();
    /**
     * Paging token sent as "item" to the replies endpoint. "false" asks for the first page, and
     * when the server returns it, no later page exists.
     */
    String cursor = "false";
    VideoAdapter videoAdapter;
    /**
     * Filled from the row's displayed name when the gift button is tapped.
     */
    String userName;
    /**
     * Stays -1 until the gift button is tapped, then holds the adapter position of the row whose
     * author receives the gift.
     */
    int positionGif = -1;

    /**
     * Holds the commenter row's child views, looked up once when the holder is created so that
     * each rebind only sets values and listeners on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout showMore;
        TextView textComment;
        ImageView picGiftComment;
        TextView numberGiftComment;
        LinearLayout giftComment;
        ImageView giftButton;
        ImageView settingPub;
        TextView nameUser;
        ImageView userImage;
        TextView Comment, nbrComment, nbrLike;
        ImageView likeButton;
        LinearLayout likeBar;
        RecyclerView ListReponde;
        TextView More;
        ImageView andrysmile;
        ImageView eyesmile;
        ImageView heartsmile;
        ImageView likeblue;
        ImageView commentButton;
        ImageView imageComment;
        LinearLayout likeLayout;
        ImageView badgetView;
        LinearLayout layoutSignal;
        ImageView signalButton;

        /**
         * findViewById returns null for an id the inflated layout lacks, and binding would then
         * fail the first time it touches that view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            showMore = itemView.findViewById(R.id.showMore);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
            giftButton = itemView.findViewById(R.id.giftButton);
            settingPub = itemView.findViewById(R.id.settingPub);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage=itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            nbrLike=itemView.findViewById(R.id.nbrLike);
            likeButton=itemView.findViewById(R.id.likeButton);
            likeBar=itemView.findViewById(R.id.like);
            ListReponde=itemView.findViewById(R.id.ListReponde);
            More=itemView.findViewById(R.id.More);
            andrysmile=itemView.findViewById(R.id.andrysmile);
            eyesmile=itemView.findViewById(R.id.eyesmile);
            heartsmile=itemView.findViewById(R.id.heartsmile);
            likeblue=itemView.findViewById(R.id.likeblue);
            commentButton=itemView.findViewById(R.id.commentButton);
            imageComment=itemView.findViewById(R.id.imageComment);
            likeLayout=itemView.findViewById(R.id.likeLayout);
            badgetView=itemView.findViewById(R.id.badgetView);
            layoutSignal=itemView.findViewById(R.id.layoutSignal);
            signalButton=itemView.findViewById(R.id.signalButton);
        }
    }

    /**
     * myAct supplies the inflater for popups and is finished when the user moves to chat, a
     * profile or the block screen. videoAdapter is told which comment a reply should target.
     */
    public RecyclerCommentVideoAdapter(Context context, BottomSheetDialog CmtA, List<CommentData> itemList, Activity myAct, VideoAdapter videoAdapter) {
        this.CmtA = CmtA;
        this.itemList = itemList;
        this.context = context;
        this.myAct = myAct;
        this.videoAdapter = videoAdapter;
    }

    /**
     * Assigned only in the constructor, so it is set before any row is bound.
     */
    Activity myAct;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets the parent's layout params,
        // while RecyclerView stays the one that attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commenter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every view whose visibility depends on the record is set in both branches, because
        // holders are recycled and would otherwise keep another comment's state.
        CommentData item = itemList.get(position);
        // A gift comment shows the gift block, with text colour, count and gift image, and hides
        // plain text, attached image and the report button.
        if (item.isGift()) {
            holder.layoutSignal.setVisibility(View.GONE);
            holder.textComment.setText(item.getComment());
            holder.numberGiftComment.setText(item.getNumbergift());
            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
            holder.giftComment.setVisibility(View.VISIBLE);
            holder.Comment.setVisibility(View.GONE);
            holder.imageComment.setVisibility(View.GONE);
            holder.textComment.setTextColor(ContextCompat.getColor(context, R.color.colorTextMessage));
        } else {
            // A plain comment may have text, an image, both or neither, and each part is shown
            // only when its field is non-null.
            holder.giftComment.setVisibility(View.GONE);
            if (item.getImageComment() != null) {
                holder.imageComment.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(item.getImageComment()).into(holder.imageComment);
            }else{
                holder.imageComment.setVisibility(View.GONE);
            }
            if (item.getComment() != null) {
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getComment());
            }else {
                holder.Comment.setVisibility(View.GONE);
            }
        }

        // The badge loads for gift and plain comments alike, straight from the record's badge
        // value.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Picks the button icon from the stored reaction, where "false" means none. A value
        // outside these six cases matches nothing, and the icon stays as the view already had it.
        switch (item.getLikeType()) {
            case "false":
                holder.likeButton.setImageResource(R.drawable.like);
                break;
            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
        }

        // The button stays disabled while the popup is open so repeated taps cannot stack popups.
        // It is enabled again by the dismiss listener and by the reaction request's response.
        holder.likeButton.setOnClickListener(v -> {
            holder.likeButton.setEnabled(false);
            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popup = inflater.inflate(R.layout.popup_like, null);
            // The last argument makes the popup focusable, so a tap outside dismisses it and fires
            // the dismiss listener.
            final PopupWindow pw = new PopupWindow(popup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Offsets in pixels from the button's lower-left corner, so the popup appears over and
            // left of the button.
            pw.showAsDropDown(holder.likeButton, -420, -110);

            ImageView andrysmileC;
            ImageView eyesmileC;
            ImageView heartsmileC;
            ImageView likeblueC;
            ImageView eyecryLike;

            andrysmileC = popup.findViewById(R.id.andrysmile);
            eyesmileC = popup.findViewById(R.id.eyesmile);
            heartsmileC = popup.findViewById(R.id.heartsmile);
            likeblueC = popup.findViewById(R.id.likeblue);
            eyecryLike = popup.findViewById(R.id.eyecry);

            // Every reaction handler follows one pattern. The icon now on the button is compared
            // with this reaction's icon through their constant states. A match means the same
            // reaction was chosen again, so it is removed; otherwise it is set or switched. For
            // example, with likeType "like" and count 5, choosing the blue like gives "false" and
            // 4, while choosing heart sends heart and leaves 5.
            likeblueC.setOnClickListener(v12 -> {
                pw.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable drawableToCheckAgainst = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);
                // If the button holds no drawable or one with no constant state, nothing is sent
                // or changed. The popup has already closed, so the dismiss listener enables the
                // button again.
                if (drawable != null && drawable.getConstantState() != null) {
                    // getDrawable for a resource of this app is taken to be non-null here;
                    // drawables loaded from the same resource share one constant state, which is
                    // what makes the equality check work.
                    if (drawable.getConstantState().equals(drawableToCheckAgainst.getConstantState())) {
                        // Enlever la like
                        deleteReact(item.getId(),item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        // The icon, record and counter change before the server answers, and
                        // deleteReact only enables the button again, so a failed request leaves
                        // the local state changed.
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        // The count is read back from the displayed text, which must hold a plain
                        // integer, or parseInt throws inside the click handler.
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                    } else {
                        // Action à effectuer si l'image est différente
                        updateFeedbackComment(item.getIdPublication(),item.getId(), item.getLikeType(), utils.getLike(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // The count grows only when no reaction existed before. Switching from one
                        // reaction to another keeps the same total, e.g. angry to like stays at 5.
                        if (item.getLikeType().equals("false")) {
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                        }
                        // Done after the check above and after the request was built, because both
                        // need the previous reaction value.
                        item.setLikeType(utils.getLike());
                    }
                    // Written back so that a later rebind of this row shows the same count it
                    // shows now.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });
            // Same toggle as the blue like handler, for the angry reaction and its icon.
            andrysmileC.setOnClickListener(v1 -> {
                pw.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable drawableToCheckAgainst = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);
                if (drawable != null && drawable.getConstantState() != null) {
                    if (drawable.getConstantState().equals(drawableToCheckAgainst.getConstantState())) {
                        deleteReact(item.getId(),item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                    } else {
                        // Action à effectuer si l'image est différente
                        updateFeedbackComment(item.getIdPublication(),item.getId(), item.getLikeType(), utils.getAngry(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item.getLikeType().equals("false")) {
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });
            // Same toggle as the blue like handler, for the smile reaction and its icon.
            eyesmileC.setOnClickListener(v13 -> {
                pw.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable drawableToCheckAgainst = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);
                if (drawable != null && drawable.getConstantState() != null) {
                    if (drawable.getConstantState().equals(drawableToCheckAgainst.getConstantState())) {
                        deleteReact(item.getId(),item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                    } else {
                        // Action à effectuer si l'image est différente
                        updateFeedbackComment(item.getIdPublication(),item.getId(), item.getLikeType(), utils.getSmile(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item.getLikeType().equals("false")) {
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });
            // Same toggle as the blue like handler, for the heart reaction and its icon.
            heartsmileC.setOnClickListener(v14 -> {
                pw.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable drawableToCheckAgainst = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);
                if (drawable != null && drawable.getConstantState() != null) {
                    if (drawable.getConstantState().equals(drawableToCheckAgainst.getConstantState())) {
                        // Enlever la like
                        deleteReact(item.getId(),item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                    } else {
                        // Action à effectuer si l'image est différente
                        updateFeedbackComment(item.getIdPublication(),item.getId(), item.getLikeType(), utils.getHeart(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item.getLikeType().equals("false")) {
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });
            // Same toggle as the blue like handler, for the sad reaction, whose active icon is
            // eyecryacc.
            eyecryLike.setOnClickListener(v15 -> {
                pw.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable drawableToCheckAgainst = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);
                if (drawable != null && drawable.getConstantState() != null) {
                    if (drawable.getConstantState().equals(drawableToCheckAgainst.getConstantState())) {
                        // Enlever la like
                        deleteReact(item.getId(),item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                    } else {
                        // Action à effectuer si l'image est différente
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSad(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item.getLikeType().equals("false")) {
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Runs however the popup closes, whether a reaction was picked or the user tapped
            // outside, so the button never stays disabled after the popup is gone.
            pw.setOnDismissListener(() -> {
                holder.likeButton.setEnabled(true);
            });
        });

        holder.nameUser.setText(item.getUserName());
        // The avatar's drawable is later copied into the user card, so the card shows whatever
        // this load has produced by then.
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);
        // Replies load only when the reply count is above zero. getListRepondre makes the nested
        // list visible before its request, so further taps on any of the four triggers skip a
        // second load.
        holder.imageComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                    // The reply list is reset before a fresh load from a row tap. The showMore
                    // path puts back the row's own list, so its pages append.
                    Commentitem = new ArrayList<>();
                    cursor = "false";
                    // Visibility serves as the row's loaded flag. Once the nested list is shown,
                    // more pages come only through show-more.
                    if (holder.ListReponde.getVisibility() != VISIBLE) {
                        getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                    }
            }
        });

        // The reply count label appears only for comments with at least one reply, so rows without
        // replies show no label to tap.
        if (Integer.parseInt(item.getNbrComment()) > 0) {
            holder.nbrComment.setVisibility(VISIBLE);
        } else {
            holder.nbrComment.setVisibility(GONE);
        }

        // Same reply loading trigger as the image tap, fired from the reply count label.
        holder.nbrComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                    Commentitem = new ArrayList<>();
                    cursor = "false";
                    if (holder.ListReponde.getVisibility() != VISIBLE) {
                        getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                    }
            }
        });

        holder.nbrLike.setText(item.getNbrLike());
        // The count is read from the displayed text, so it follows local reaction changes that
        // were made since the row was bound.
        holder.nbrLike.setOnClickListener(v -> {
            // The label is disabled before the likes screen opens, and the focus listener below
            // enables it again once the window has focus again.
            if (Integer.parseInt(holder.nbrLike.getText().toString()) >0) {
                holder.nbrLike.setEnabled(false);
                // Enabled again once the sheet's window regains focus after the likes screen.
                holder.nbrLike.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            holder.nbrLike.setEnabled(true);
                            holder.nbrLike.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        }
                    }
                });
                // The likes screen is told the source is a comment and gets both the publication
                // id and the comment id to know which likes to list.
                Intent intent = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Comment");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getId());
                v.getContext().startActivity(intent);
            } else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        // Same reply loading trigger, fired from the comment text.
        holder.Comment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                    Commentitem = new ArrayList<>();
                    cursor = "false";
                    if (holder.ListReponde.getVisibility() != VISIBLE) {
                        getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                    }
            }
        });

        // Same reply loading trigger, fired from the gift text of a gift comment.
        holder.textComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                    Commentitem = new ArrayList<>();
                    cursor = "false";
                    if (holder.ListReponde.getVisibility() != VISIBLE) {
                        getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                    }
            }
        });

        // A long press makes this comment the reply target in videoAdapter, the same thing the
        // comment button does.
        holder.Comment.setOnLongClickListener(v -> {
            videoAdapter.selectCommentToAnswer(item);
            return true;
        });

        // Objects.equals also copes with a null on either side. The author sees the settings menu;
        // anyone else sees the gift button and, depending on the record, the report button.
        if (Objects.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(VISIBLE);
            holder.giftButton.setVisibility(GONE);
            holder.layoutSignal.setVisibility(GONE);
        } else {
            holder.settingPub.setVisibility(GONE);
            holder.giftButton.setVisibility(VISIBLE);
            // The report button stays hidden on gift comments and on comments the record already
            // marks as reported ("true").
            if (item.isGift() || item.getSignal().equals("true")) {
                holder.layoutSignal.setVisibility(GONE);
            } else {
                holder.layoutSignal.setVisibility(VISIBLE);
            }
        }

        // Each tap builds a new report dialog and stores it in alertDialogSignal, so the confirm
        // button always dismisses the dialog it belongs to.
        holder.signalButton.setOnClickListener(v -> {
            View confirmSignal = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_signal_actuality, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setView(confirmSignal);
            builder.setCancelable(false);
            confirmSignal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView confirmDelete = confirmSignal.findViewById(R.id.confirmSignal);
            alertDialogSignal = builder.create();
            alertDialogSignal.setCancelable(true);
            alertDialogSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // setCancelable(true) after create overrides the builder's false, so back and outside
            // taps can close the dialog.
            alertDialogSignal.show();
            // The button is hidden and the toast shown right away. signalerComment marks the
            // record only once the server answers, so a rebind before that shows the button again.
            confirmDelete.setOnClickListener(v12 -> {
                alertDialogSignal.dismiss();
                signalerComment(item.getId(), item.getIdPublication(), item);
                holder.layoutSignal.setVisibility(View.GONE);
                Toast.makeText(context, "تم إرسال الإبلاغ", Toast.LENGTH_LONG).show();
            });
        });

        // Owner menu. The third option is hidden, leaving edit and delete, and edit is hidden too
        // for gift comments.
        holder.settingPub.setOnClickListener(v -> {
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popup = inflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout update, delete, signalLayout;

            update = popup.findViewById(R.id.layout1);
            delete = popup.findViewById(R.id.layout2);
            signalLayout = popup.findViewById(R.id.layout3);

            signalLayout.setVisibility(GONE);

            TextView updateText, deleteText;

            updateText = popup.findViewById(R.id.updateTextView);
            deleteText = popup.findViewById(R.id.deleteTextView);

            updateText.setText(R.string.updateComment);
            deleteText.setText(R.string.deleteComment);

            // A gift comment has no text to edit, so only delete remains.
            if (item.isGift()) {
                update.setVisibility(GONE);
            }

            final PopupWindow pw = new PopupWindow(popup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.showAsDropDown(holder.settingPub, -50, -50);

            // The sheet is dismissed before the edit screen opens. The record is handed over
            // through the static utils.commentDataToUpdate, not as an intent extra.
            update.setOnClickListener(v1 -> {
                pw.dismiss();
                CmtA.dismiss();
                Intent intent = new Intent(v1.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // Must be set before startActivity so the edit screen finds the record when it
                // starts.
                utils.commentDataToUpdate = item;
                v1.getContext().startActivity(intent);
            });

            // The delete dialog follows the same build steps as the report dialog; the cancel and
            // confirm buttons are both inside its custom view.
            delete.setOnClickListener(v12 -> {
                pw.dismiss();
                View deleteCustem = LayoutInflater.from(v12.getContext()).inflate(R.layout.delete_comment, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(v12.getContext());
                builder.setView(deleteCustem);
                builder.setCancelable(false);
                deleteCustem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView confirmDelete = deleteCustem.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = deleteCustem.findViewById(R.id.cancelDelete);
                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialogDelete.show();
                // The sheet closes, the request is sent and the row is removed locally without
                // waiting, so the row disappears even if the server call fails.
                confirmDelete.setOnClickListener(v14 -> {
                    CmtA.dismiss();
                    deleteComment(item.getIdPublication(), item.getId());
                    alertDialogDelete.dismiss();
                    // position is the one captured when this row was last bound; removeItem
                    // rebinds the rows after it so their captured positions move down by one.
                    removeItem(position);
                });

                cancelDelete.setOnClickListener(v13 -> alertDialogDelete.dismiss());
            });
        });

        // The position and name are stored, the sheet closes, and the picker opens.
        // sendGiftToFriend shows the sheet again once the user presses send.
        holder.giftButton.setOnClickListener(v -> {
            positionGif = position;
            userName = holder.nameUser.getText().toString();
            CmtA.dismiss();
            openPopToSendGiftNew(item);
        });

        // Opens the same likes screen as the count label, only when the displayed count is above
        // zero.
        holder.likeLayout.setOnClickListener(v ->
        {
            if (Integer.parseInt(holder.nbrLike.getText().toString()) > 0) {
                holder.likeLayout.setEnabled(false);
                Intent intent = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Comment");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getId());
                v.getContext().startActivity(intent);
                // startActivity only queues the launch, so the layout is enabled again at once;
                // disabling it here blocks only taps inside this same handler run.
                holder.likeLayout.setEnabled(true);
            } else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        // Hidden at once so a second tap cannot start a parallel load for the same page.
        holder.showMore.setOnClickListener(v -> {
            holder.showMore.setVisibility(View.INVISIBLE);
            // The tags hold this row's accumulated replies and next cursor from its last load, so
            // the page is appended to this row's list even if another row loaded after it.
            if (holder.ListReponde.getTag() != null) {
                Commentitem = (ArrayList<RepondeCommentData>) holder.ListReponde.getTag();
                cursor = (String) holder.showMore.getTag();
            }
            getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
        });

        // The card opens for any author other than the current user or "admin"; tapping one's own
        // avatar or an admin's does nothing.
        holder.userImage.setOnClickListener(vx -> {
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())
                    && !item.getCodeParrinage().equals("admin")) {

                // The sheet closes first, so the card appears over the screen underneath it.
                CmtA.dismiss();

                LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popup = inflater.inflate(R.layout.popup_invitation, null);

                TextView clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, nameFriendClick,
                        friendCodeParrainage, deleteFriend;
                ShapeableImageView picOfFriend;
                ImageView signalFriend, associatedBadge;

                nameFriendClick = popup.findViewById(R.id.nameFriendClick);
                nameFriendClick.setText(item.getUserName());

                clickFAddAmi = popup.findViewById(R.id.clickFAddAmi);
                clickFSendMsg = popup.findViewById(R.id.clickFSendMsg);
                waitReponse = popup.findViewById(R.id.waitReponse);
                clickFGoProfil = popup.findViewById(R.id.clickFGoProfil);

                associatedBadge = popup.findViewById(R.id.badgetView);
                deleteFriend = popup.findViewById(R.id.deleteFriend);

                signalFriend = popup.findViewById(R.id.signalFriend);
                Glide.with(context).load(item.getBadge()).into(associatedBadge);
                friendCodeParrainage = popup.findViewById(R.id.friendCodeParrainage);
                picOfFriend = popup.findViewById(R.id.picOfFriend);
                // Reuses the avatar already drawn in the row rather than loading it again.
                picOfFriend.setImageDrawable(holder.userImage.getDrawable());

                // Runs in the background. Until it answers, the card's buttons keep the visibility
                // from the layout, and friendCodeParrainage holds no code yet.
                GetUserDataToVerifRelation(item.getCodeParrinage(), clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage, deleteFriend, signalFriend);

                // Full width, anchored to the bottom of the window, and focusable so an outside
                // tap closes it.
                final PopupWindow pw = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.showAtLocation(popup, Gravity.BOTTOM, 0, 0);

                // The icon is disabled while the confirmation is open. Cancel enables it again;
                // confirm closes the card, so the icon is gone anyway.
                signalFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signalFriend.setEnabled(false);
                        View confirmSignal = LayoutInflater.from(myAct).inflate(R.layout.popup_confirm_signal, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                        builder.setView(confirmSignal);
                        builder.setCancelable(false);
                        confirmSignal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView cancelDelete = confirmSignal.findViewById(R.id.cancelSendSignal);
                        TextView confirmDelete = confirmSignal.findViewById(R.id.confirmSendSignal);
                        TextView nameOfUser = confirmSignal.findViewById(R.id.nameOfUser);
                        nameOfUser.setText(nameFriendClick.getText().toString());

                        AlertDialog alertDialogSendMessageToUser = builder.create();
                        Objects.requireNonNull(alertDialogSendMessageToUser.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialogSendMessageToUser.show();
                        cancelDelete.setOnClickListener(v14 -> {
                            signalFriend.setEnabled(true);
                            alertDialogSendMessageToUser.dismiss();
                        });
                        // Both the confirmation and the card close before the report request is
                        // sent.
                        confirmDelete.setOnClickListener(v13 -> {
                            alertDialogSendMessageToUser.dismiss();
                            pw.dismiss();
                            // Sends the code filled in by checkRelation. If the user confirms
                            // before that response, the text sent is whatever the layout holds.
                            signaleruser(friendCodeParrainage.getText().toString());
                        });
                    }
                });

                // Closes the card and sends the removal request for the code filled in by
                // checkRelation.
                deleteFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        DeleteFriendFromList(friendCodeParrainage.getText().toString());
                    }
                });

                // Disabled so the request goes out once. The card closes and the toast shows
                // before the server answers, and sendInvitation ignores the response.
                clickFAddAmi.setOnClickListener(v -> {
                    clickFAddAmi.setEnabled(false);
                    GetUserDataToSendInvit(item.getCodeParrinage());
                    pw.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });

                // utils.chatPrive set to "false" means private chat is not offered, and only a
                // toast appears.
                clickFSendMsg.setOnClickListener(v -> {
                    pw.dismiss();
                    if (!utils.chatPrive.equals("false")) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        // NEW_TASK with CLEAR_TASK makes the chat the root of a fresh task, and
                        // myAct is then finished as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("accueil","yes");
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        v.getContext().startActivity(intent);
                        myAct.finish();
                    } else {
                        Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    }
                });

                // Opens the author's profile with both the plain code and the one checkRelation
                // filled in, then finishes myAct.
                clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                        intent.putExtra("codeParrinage", item.getCodeParrinage());
                        intent.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                        intent.putExtra("nameUser", item.getUserName());
                        intent.putExtra("badge", item.getBadge());
                        intent.putExtra("userImage", item.getUserImage());
                        v.getContext().startActivity(intent);
                        myAct.finish();
                    }
                });
            }
        });

        // Same as a long press on the comment text: this comment becomes the reply target in
        // videoAdapter.
        holder.commentButton.setOnClickListener(xvc -> {
            videoAdapter.selectCommentToAnswer(item);
        });

    }

     /**
      * Reports a comment as the current user. Only a response that contains the key "true" marks
      * the record as reported; a failure is silent, and the report button, already hidden by the
      * caller, comes back at the next rebind.
      */
     private void signalerComment(String id, String idPublication, CommentData commentData) {
        String url = utils.baseURLActuality + "IJYHN5BFDVCQ86D4S53QZDEDF";
        JSONObject params = new JSONObject();
        try {
            params.put("DF68ZE52D68ZD2D65", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            params.put("MSPDFJ56SDF53EKJL", id);
            params.put("DF65F5D2SQD7821F", idPublication);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
                // Changes only the record. The row is not refreshed here, so the change shows at
                // the next bind.
                if (response.has("true")) {
                    commentData.setSignal("true");
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are computed from the exact body string, so params must not
                    // change once the request is queued.
                    return utilsFunction.requestHeader(context, params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 7000 ms timeout, no retries, default backoff: one attempt only.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * Reports a user. It takes the reporter's id from utils.getCurrentUser(), not from
     * getCurrentUserNotif like the other calls, and shows a toast only on success.
     */
    private void signaleruser(String userToSignlId) {
        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject params = new JSONObject();
        try {
            // A JSONException from any put skips the whole request, with nothing shown to the
            // user.
            params.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            params.put("D21EDF5F4R0TG", userToSignlId);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
                Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show();
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * Asks the server to end the friendship between the current user and the given code. The body
     * also carries utils.getAppTokenCreated.
     */
    public void DeleteFriendFromList(String idUserSend) {

        String url = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";

        final JSONObject bodyInt = new JSONObject();

        try {
            bodyInt.put("CDX4SDFRGVRTG", idUserSend);
            bodyInt.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(context, "adapter").getUserId());
            bodyInt.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built and queued even if a put above failed, so the body may miss fields. It uses
        // Volley's default retry policy.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyInt,
                response -> {
                    Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show();
                }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, bodyInt.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(objectRequest);
    }

    /**
     * Sends a friend invitation from the current user to the given code.
     */
    private void GetUserDataToSendInvit(String codeParrainage) {
        sendInvitation(codeParrainage, utils.getCurrentUserNotif(context, "adapter").getUserId());
    }

    /**
     * Fills the user card from the server's view of the relation. The card shows its actions only
     * if the user is not blocked. With "ami" set to "false" only Add is shown; with "true",
     * Message, Delete and Profile are shown; with "En cours" only the waiting note is shown. Any
     * other value hides all of them.
     */
    private void checkRelation(String userId, String currentUserId, TextView clickFAddAmi, TextView clickFSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage, TextView deleteF, ImageView signalFriend) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject params = new JSONObject();
        try {
            params.put("KIJHG5F4DS5QC", currentUserId);
            params.put("SGH51K42G0RD", userId);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
                try {
                    // Set before the block check, so the code is present even for a blocked user
                    // whose actions stay hidden.
                    friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                    String isBlock = response.getString("block");
                    // When "block" is anything but "false", no visibility changes at all and the
                    // card keeps its layout defaults.
                    if (isBlock.equals("false")) {
                        if (response.getString("signal").equals("false")) {
                            signalFriend.setVisibility(VISIBLE);
                        }
                        // Example: "ami" = "false" shows Add; the next check is false, so Message,
                        // Delete, waiting note and Profile are hidden.
                        if (!response.getString("ami").equals("En cours")) {
                            if (response.getString("ami").equals("false")) {
                                clickFAddAmi.setVisibility(View.VISIBLE);
                            } else {
                                clickFAddAmi.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                            }

                            // Runs after the Add decision, so for "true" the Add button and the
                            // waiting note are hidden, then the friend actions are shown.
                            if (response.getString("ami").equals("true")) {
                                clickFSendMsg.setVisibility(View.VISIBLE);
                                deleteF.setVisibility(VISIBLE);
                                clickFGoProfil.setVisibility(VISIBLE);
                            } else {
                                clickFSendMsg.setVisibility(View.GONE);
                                deleteF.setVisibility(GONE);
                                waitReponse.setVisibility(View.GONE);
                                clickFGoProfil.setVisibility(GONE);
                            }
                        } else {
                            clickFSendMsg.setVisibility(View.GONE);
                            deleteF.setVisibility(GONE);
                            clickFAddAmi.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(GONE);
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
                    return utilsFunction.requestHeader(context, params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms timeout and one retry, more room than the other calls since the card
            // depends on this answer.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(objectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current user's id so checkRelation can compare the two users.
     */
    private void GetUserDataToVerifRelation(String userId, TextView clickFAddAmi, TextView clickFSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage, TextView deleteF, ImageView signalFriend) {
        checkRelation(userId, utils.getCurrentUserNotif(context, "adapter").getUserId(), clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage, deleteF, signalFriend);
    }

    /**
     * Posts the invitation. The response is ignored and errors are only logged; the caller has
     * already shown the toast.
     */
    private void sendInvitation(String userId, String currentUserId) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject params = new JSONObject();
        try {
            params.put("C5FDE4RG5T", currentUserId);
            params.put("WXSCE5FTHGT", userId);
            // The empty success handler means the UI never reflects what the server decided.
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(objectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a comment on the server. It only toasts on success and changes no local list, since
     * the caller removes the row itself.
     */
    private void deleteComment(String idPublication, String id) {
        try {
            String url = utils.baseURLActuality + "I3ODF52SZDFQ0Z52FR5RFRGFT";
            final JSONObject bodyInt = new JSONObject();
            bodyInt.put("AZ4SD12S57D4", idPublication);
            bodyInt.put("QEF7ZEFF5EF8EF", id);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyInt,
                    response -> {
                        Toast.makeText(context, "تم حذف التعليق", Toast.LENGTH_LONG).show();
                    }, error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, bodyInt.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of replies for a comment into that row's nested list. It sends the
     * adapter-wide cursor, appends results to the adapter-wide Commentitem, and leaves both in the
     * row's tags for show-more.
     */
    private void getListRepondre(String idcomment, String idPublication, RecyclerView listReponde, LinearLayout showMoreLayout) {
        try {
            // Shown before the request so the reply triggers see the list as loaded and don't
            // start another load.
            listReponde.setVisibility(View.VISIBLE);
            String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
            final JSONObject bodyInt = new JSONObject();
            bodyInt.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            // Read when the body is built, so a row tap must reset cursor before calling this.
            bodyInt.put("item", cursor);
            bodyInt.put("jqd0945gzdjqbzge", idPublication);
            bodyInt.put("qdxezdszqecf", idcomment);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyInt,
                    response -> {
                        try {
                            JSONArray jsonArray = response.getJSONArray("replies");
                            // cursor is a single field for the whole adapter. A row tap resets it
                            // to "false"; the value stored here is what that row's show-more sends
                            // next as "item". "false" means no further page.
                            cursor = response.getString("cursor");
                            // The page is walked from its last element to its first. For a page
                            // [a, b, c], c is added first and a last, after any replies already
                            // held.
                            for (int i = jsonArray.length() - 1; i > -1; i--) {

                                String codeParrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                                String urlImage = jsonArray.getJSONObject(i).getString("image");
                                String userNom = jsonArray.getJSONObject(i).getString("name");
                                String badge = jsonArray.getJSONObject(i).getString("badge");
                                String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                                String idComment = jsonArray.getJSONObject(i).getString("_id");
                                String likeNow = jsonArray.getJSONObject(i).getString("refReply");
                                String time = jsonArray.getJSONObject(i).getString("reaction");
                                JSONObject comment = jsonArray.getJSONObject(i).getJSONObject("type");
                                String idUser = jsonArray.getJSONObject(i).getString("userReply");
                                // Replies without a "gift" object are text and/or image replies.
                                // Both fields stay null when the type holds neither key.
                                if (!comment.has("gift")) {
                                    // Pas un don

                                    String signal = jsonArray.getJSONObject(i).getString("signal");
                                    // Either branch reads "image" when present, so an image is
                                    // kept whether or not there is text.
                                    String imageComment = null;
                                    String textComment = null;
                                    if (comment.has("text")) {
                                        textComment = comment.getString("text");
                                        if (comment.has("image")) {
                                            imageComment = comment.getString("image");
                                        }
                                    } else {
                                        if (comment.has("image")) {
                                            imageComment = comment.getString("image");
                                        }
                                    }
                                    // The fifth argument is always "0" for replies built here.
                                    RepondeCommentData repondeCommentData = new RepondeCommentData(imageComment, userNom, urlImage, textComment, "0",
                                            nbrLike, codeParrainage, time, idComment, idPublication, idcomment, likeNow, idUser, badge, signal);
                                    Commentitem.add(repondeCommentData);
                                } else {
                                    // Gift replies take their text, count and image from the
                                    // nested gift object. A missing key throws and jumps to the
                                    // catch, which keeps the replies already added.
                                    JSONObject gift = comment.getJSONObject("gift");
                                    String giftTextGift = gift.getString("text");
                                    RepondeCommentData repondeCommentData = new RepondeCommentData(null, userNom, urlImage, giftTextGift, "0",
                                            nbrLike, codeParrainage, true, gift.getString("giftCount"),
                                            gift.getString("image"), time, idComment, idPublication, idcomment, likeNow, idUser, badge);
                                    Commentitem.add(repondeCommentData);
                                }
                            }
                            // A new manager and adapter are built over the whole gathered list on
                            // every page, so the nested list redraws from its start.
                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            listReponde.setLayoutManager(layoutManager);
                            repondeCommentAdapter = new RepCommentVdAdapter(context, CmtA, Commentitem, myAct, videoAdapter);
                            listReponde.setAdapter(repondeCommentAdapter);
                            // Stores the same list instance that later pages append to, and the
                            // cursor that show-more will send next.
                            listReponde.setTag(Commentitem);
                            showMoreLayout.setTag(cursor);
                            // Example: cursor "false" hides show-more as nothing is left; any
                            // other token shows it.
                            if (cursor.equals("false")) {
                                showMoreLayout.setVisibility(View.INVISIBLE);
                            } else {
                                showMoreLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // If parsing failed after the cursor was read, the new cursor decides;
                            // if it failed before, the previous one does.
                            if (cursor.equals("false")) {
                                showMoreLayout.setVisibility(View.INVISIBLE);
                            } else {
                                showMoreLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, error -> {
                // On a network error the cursor is unchanged, so show-more comes back if a page
                // was still pending and the user can try again.
                if (cursor.equals("false")) {
                    showMoreLayout.setVisibility(View.INVISIBLE);
                } else {
                    showMoreLayout.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, bodyInt.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(objectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current user's reaction on a comment. The button is enabled again on success or
     * error, and the local state was already changed by the caller.
     */
    private void deleteReact(String idComment, String idPublication, String likeType, ImageView likeButton) {
        try {
            String url = utils.baseURLActuality + "OPMJUU548KK5KOPLK56PL87PL";
            final JSONObject bodyInt = new JSONObject();
            bodyInt.put("BNQS58D45S65D", idPublication);
            bodyInt.put("DPMSQD4QSD4QSD", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            bodyInt.put("M5ZD68AZ53D53", idComment);

            // Uses Volley's default retry policy, unlike the reaction update, which is set to a
            // single attempt.
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyInt,
                    response -> {
                        likeButton.setEnabled(true);
                    }, error -> {
                        likeButton.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, bodyInt.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or replaces the current user's reaction on a comment, sending the user's image, badge
     * and name along with the new reaction.
     */
    public void updateFeedbackComment(String idPublication, String idComment, String oldFeedback, String newFeedback, ImageView likeButton) {
        String url = utils.baseURLActuality + "AQWEDF4R5GHY54ILOJUHGF0E5";
        JSONObject params = new JSONObject();
        try {
            params.put("DF65F5D2SQD7821F", idPublication);
            params.put("DF68ZE52D68ZD2D65", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            params.put("ZF93A69ZD253", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            params.put("PMQD95QS18F", utils.getCurrentUserNotif(context, "adapter").getBadge());
            params.put("NBVC5E2F8952E2F", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            params.put("PEZMRFG5658EF5", newFeedback);
            params.put("MSPDFJ56SDF53EKJL", idComment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queued even if a put failed, so the body may lack fields. The button is enabled again
        // whatever the outcome.
        JsonObjectRequest feedbackRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            likeButton.setEnabled(true);
        }, error -> {
            likeButton.setEnabled(true);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        // 10000 ms timeout, no retries.
        feedbackRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(feedbackRequest);
    }

    /**
     * Builds and shows the gift picker for the author of the given comment. The selection lives in
     * static utils fields that each tier switch resets and that the send button reads.
     */
    public void openPopToSendGiftNew(CommentData item) {
        // Resets the shared state before anything else; "00" is the no-gift value the send button
        // checks for.
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");
        LayoutInflater inflater = (LayoutInflater) this.CmtA.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.popup_send_gift_actuality, null);
        TextView montantUser, pointUser, cherGift, moyenGift, faibleGift, sendGiftToFriend, totalSoldToSend;
        LinearLayout diamondAmountUser, pointAmountUser;
        RecyclerView myGiftFirst;
        montantUser = popup.findViewById(R.id.montantUser);
        pointUser = popup.findViewById(R.id.pointUser);
        cherGift = popup.findViewById(R.id.cherGift);
        moyenGift = popup.findViewById(R.id.moyenGift);
        faibleGift = popup.findViewById(R.id.faibleGift);
        sendGiftToFriend = popup.findViewById(R.id.sendGiftToFriend);
        diamondAmountUser = popup.findViewById(R.id.diamondAmountUser);
        pointAmountUser = popup.findViewById(R.id.pointAmountUser);
        totalSoldToSend = popup.findViewById(R.id.totalSoldToSend);

        EditText giftNumber = popup.findViewById(R.id.giftNumber);
        // The count field is limited by an InputFilterText built with bounds "1" and "999".
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        myGiftFirst = popup.findViewById(R.id.myGift);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Fills from the end, so when a page is short, its content sits toward the trailing edge.
        layoutManager.setStackFromEnd(true);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);

        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(context, R.color.claunchgris), ContextCompat.getColor(context, R.color.claunchgris)));
        // Snaps to one page per fling, which lets the scroll listener treat each page as a unit.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        // One list serves every tier. Each display method clears it and fills it from its own
        // endpoint.
        ArrayList<UserGift> list_of_gift = new ArrayList<>();

        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);

        // Set after the first load is started; the count watcher multiplies by this amount, so 0
        // until a gift is chosen.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        montantUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());

        // The two balance views swap on tap, only one is visible at a time.
        diamondAmountUser.setOnClickListener(v -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(v -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        // Full width at the bottom, focusable, so an outside tap closes it.
        final PopupWindow pw = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.showAtLocation(popup, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The total is count times the chosen gift's unit amount. The cast makes it a long
                // product: 999 × 3000000 = 2997000000, more than an int holds.
                if (!s.toString().equals("")) {
                    // Reads the field, not s; both hold the same text here. parseInt throws if the
                    // selected amount isn't numeric.
                    long totalSold = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(totalSold));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is replaced by "1", e.g. "05" becomes "1". setText fires the
                // watcher again with "1", which stops the loop.
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });

        // One-element arrays let the anonymous listener change these flags. They hold "true" or
        // "false" as strings.
        String[] idleSeenAtStart = {"false"};
        String[] pulledAtStart = {"false"};
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 when no page is fully visible, for example midway through a swipe.
                int positionLastComplet = layoutManager.findLastCompletelyVisibleItemPosition();
                // Set only when scrolling toward the start while already at the start edge. Any
                // other scroll clears both flags, so a pull must be the last movement before idle.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    pulledAtStart[0] = "true";
                } else {
                    pulledAtStart[0] = "false";
                    idleSeenAtStart[0] = "false";
                }

                if (positionLastComplet != -1) {
                    // When the page now fully shown is not the one stored in utils, its eight gift
                    // cells are reset to the inactive background and black price text.
                    if (utils.getPagePositionGift() != positionLastComplet) {
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionLastComplet).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Pushing past the start edge needs two idle states in a row. The first
                        // only arms idleSeenAtStart. The second moves the tier from noncher to
                        // moyen, or from moyen to cher. Cher is last, and nothing moves past it.
                        if (pulledAtStart[0].equals("true")) {
                            if (idleSeenAtStart[0].equals("false")) {
                                idleSeenAtStart[0] = "true";
                            } else {
                                // Same steps as tapping the moyen tab: the tier and selection
                                // change, the list empties, the tabs restyle, and the moyen gifts
                                // load.
                                if (utils.getTypeSelectedGift().equals("noncher")) {
                                    utils.setTypeSelectedGift("moyen");
                                    utils.setIdSelectedGift("00");
                                    list_of_gift.clear();

                                    cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                    faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                                } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                    utils.setTypeSelectedGift("cher");
                                    utils.setIdSelectedGift("00");
                                    list_of_gift.clear();
                                    cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                    moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                                }
                                // Only pulledAtStart is cleared here. idleSeenAtStart stays "true"
                                // until an onScrolled call away from the start edge clears it.
                                pulledAtStart[0] = "false";
                            }
                        } else {
                            // With no pull, a tier that fits on a single page moves on at any
                            // idle. Example: noncher with one page goes to moyen, and cher stays.
                            if (Objects.requireNonNull(myGiftFirst.getAdapter()).getItemCount() == 1) {
                                if (utils.getTypeSelectedGift().equals("noncher")) {
                                    utils.setTypeSelectedGift("moyen");
                                    utils.setIdSelectedGift("00");
                                    list_of_gift.clear();
                                    cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                    faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                                } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                    utils.setTypeSelectedGift("cher");
                                    utils.setIdSelectedGift("00");
                                    list_of_gift.clear();
                                    cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                    moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                                }
                                // Cleared just as in the pull path, after the tier has moved on.
                                pulledAtStart[0] = "false";
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        // Jumps straight to the cher tier: the selection resets to "00", the list empties, the
        // tabs restyle, and the tier reloads.
        cherGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // Jumps straight to the moyen tier, with the same reset and reload as the other tabs.
        moyenGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // Jumps back to the noncher tier, the one the picker opens with.
        faibleGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // The picker closes and the sheet reappears before validation, so a failed check leaves
        // only a toast, and the picker must be opened again to retry.
        sendGiftToFriend.setOnClickListener(vx -> {
            if (InternetConnection.checkConnection(context)) {
                // Closed here first, so the later dismiss calls in this handler act on a popup
                // that is already gone.
                pw.dismiss();
                CmtA.show();
                // Checks run in order: a gift chosen, a count entered, a balance shown, and enough
                // points.
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    // Computed in long. Example: amount "200" and count "3" give 600, compared
                    // with the point balance of the current user.
                    long totalSold = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                    // An empty diamond balance text blocks the send even when the point balance
                    // would cover it.
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        pw.dismiss();
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint()) < totalSold) {
                        pw.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    } else {
                        // The text sent with the gift, naming the recipient.
                        String giftSend = "تم إرسال هدية إلى " + item.getUserName();
                        checkUserAmountOfGiftComment(item.getIdPublication(), giftSend, giftNumber.getText().toString(), utils.getImageSelectedGift(), item.getCodeParrinage(), utils.getIdSelectedGift(), item.getId(), vx);
                        pw.dismiss();
                    }
                }
            } else {
                pw.dismiss();
                Toasty.error(context, R.string.verifConnexion).show();
            }
        });
    }

    /**
     * Sends the gift purchase for the current user, whose id is part of the URL. On any success
     * response it stores the new balances when present, then posts the gift as a reply to the
     * comment.
     */
    public void checkUserAmountOfGiftComment(String idPub, String giftText, String giftCount, String giftImage, String userCodeParrainage, String giftId, String refComment, View view) {
        String url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        JSONObject params = new JSONObject();
        try {
            params.put("YCF42SD0E0R", giftId);
            params.put("E8DS054F8RVFGT", giftCount);
            params.put("S520CDSR52G4Y", userCodeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Errors are silent and skip the gift post, so nothing tells the user the gift was not
        // sent.
        JsonObjectRequest feedbackRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            String diamondAmount = "";
            String pointAmount = "";
            try {
                // If either key is missing, getString throws before the update call, so neither
                // balance changes, but the post below still runs.
                diamondAmount = response.getString("diamondAmount");
                pointAmount = response.getString("pointAmount");
                utilsFunction.updateUserPointAndDiamond(diamondAmount, pointAmount);
            } catch (JSONException e) {
            }
            // Runs only from this success handler, which is what orders the purchase before the
            // reply post.
            sendGiftReplyComment(idPub, giftText, giftCount, giftImage, refComment, view);
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        feedbackRequest.setRetryPolicy(new DefaultRetryPolicy(10000 , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(feedbackRequest);
    }

    /**
     * Posts the gift as a reply to refComment, with the sender's code, image, badge and name, the
     * gift text, count and image, and a fixed "false" field.
     */
    public void sendGiftReplyComment(String idPub, String giftText, String giftCount, String giftImage, String refComment, View view) {
        String url = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject params = new JSONObject();
        try {
            params.put("E52RF4Q01FR54F", idPub);
            params.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            params.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            params.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context, "adapter").getBadge());
            params.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            params.put("Y01DSFF5RERRF", giftText);
            params.put("Z0SQS54D5EF", giftCount);
            params.put("EQX21S54S5FRY", giftImage);
            params.put("Y0XZ5DESZ0D2EE", "false");
            params.put("IU5YH02DE0SR", refComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "isBlock" takes priority: its number goes into utils.numberDayBlock, the block screen
        // opens and myAct finishes. Without either key nothing is shown.
        JsonObjectRequest feedbackRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            try {
                // getInt throws for a non-numeric value, and the empty catch then drops the
                // response.
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(view.getContext(), BloquageActivity.class);
                    view.getContext().startActivity(intent);
                    myAct.finish();
                } else if (response.has("success")) {
                    // Any "success" value other than "true" shows the blocked-comment error.
                    if (response.getString("success").equals("true")) {
                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(context, R.string.blockComment, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }, error -> {
            // Only the network error path tells the user the gift was not sent.
            Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        // 10000 ms timeout, no retries.
        feedbackRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(feedbackRequest);
    }

    //-----display gifts

    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        // The new adapter wraps the shared list, which is cleared, then the request is queued and
        // the adapter set. The empty pager appears at once, and the gifts arrive later.
        CustemOneGiftActualityRecycleAdapter giftsAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        // Cleared after the adapter is built on the same list, so the old tier's gifts are gone
        // before this adapter is ever drawn.
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject object = new JSONObject();
        try {
            object.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arrayToSend = new JSONArray();
        arrayToSend.put(object);
        JsonArrayRequest getFaibleGift = new JsonArrayRequest(Request.Method.POST, url, arrayToSend, response -> {
            // Drops the answer if another tier was chosen meanwhile. Example: moyen tapped then
            // cher; a late moyen answer finds the cher adapter set and leaves the shared list
            // alone.
            if (myGiftFirst.getAdapter() != giftsAdapter) {
                return;
            }
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object1 = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(object1.getString("image"), object1.getString("price"), object1.getString("id"), "false"));
                }
                // Gifts are added in bulk, so the whole adapter is refreshed at once.
                giftsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, arrayToSend.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(getFaibleGift);
        // Volley posts responses to the main thread after this handler returns, so the adapter is
        // in place before the check above runs.
        myGiftFirst.setAdapter(giftsAdapter);
    }

    /**
     * Same flow as the low tier, against the moyen endpoint.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        CustemOneGiftActualityRecycleAdapter giftsAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject object = new JSONObject();
        try {
            object.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arrayToSend = new JSONArray();
        arrayToSend.put(object);
        JsonArrayRequest moyenGift = new JsonArrayRequest(Request.Method.POST, url, arrayToSend, response -> {
            if (myGiftFirst.getAdapter() != giftsAdapter) {
                return;
            }
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object1 = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(object1.getString("image"), object1.getString("price"), object1.getString("id"), "false"));
                }
                giftsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, arrayToSend.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(moyenGift);
        myGiftFirst.setAdapter(giftsAdapter);
    }

    /**
     * Same flow as the low tier, against the cher endpoint.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        CustemOneGiftActualityRecycleAdapter giftsAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject object = new JSONObject();
        try {
            object.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arrayToSend = new JSONArray();
        arrayToSend.put(object);
        JsonArrayRequest getFaibleGift = new JsonArrayRequest(Request.Method.POST, url, arrayToSend, response -> {
            if (myGiftFirst.getAdapter() != giftsAdapter) {
                return;
            }
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object1 = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(object1.getString("image"), object1.getString("price"), object1.getString("id"), "false"));
                }
                giftsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, arrayToSend.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(getFaibleGift);
        myGiftFirst.setAdapter(giftsAdapter);
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list, so changes made to it outside this adapter show only after a
        // notify call.
        return itemList.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public CommentData getItem(int position) {if (position >= 0 && position < itemList.size()) {
        return itemList.get(position);
    } else {
        return null;
    }
    }

    /**
     * Replaces one record and redraws its row; an out-of-range position is ignored.
     */
    public void Update(int position, CommentData newData) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, newData);
            notifyItemChanged(position);
        }
    }

    /**
     * The position must be in range, or List.remove throws.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed position on, so their listeners capture their new
        // positions.
        notifyItemRangeChanged(position, itemList.size());
    }
}
