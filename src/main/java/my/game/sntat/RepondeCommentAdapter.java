/*
 * Shows the replies under one comment as RecyclerView rows and turns taps on those rows into
 * popups, dialogs and Volley POST requests on MyApplication's shared queue. onBindViewHolder fills
 * a row as either a gift reply or a text/image reply. It then wires the row's listeners. Those
 * listeners update the row and its RepondeCommentData at once and send the matching request
 * afterwards: reactions, delete, report, friend actions and gifts. The gift popup keeps its chosen
 * category, gift id and price in static state on utils. Those values are read back when the total
 * is shown and when the gift is sent. Refresh and reply-to-reply go either to recyclePubAccAdapter
 * or, when it is null, to the host activity CmtA.
 */
package my.game.sntat;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
 * Binds one row per entry of itemList. The list is held by reference, so removeItem changes the
 * caller's list as well.
 */
public class RepondeCommentAdapter extends RecyclerView.Adapter<RepondeCommentAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in. getItemCount, getItem and removeItem all read or
     * change it directly.
     */
    private List<RepondeCommentData> itemList;
    private Context context;
    /**
     * Holds the most recent delete-confirmation dialog. Each settings tap overwrites it, and its
     * confirm and cancel listeners dismiss whatever it holds at that time.
     */
    AlertDialog alertDialogDelete;
    /**
     * Holds the most recent reply-report dialog created by the signal button. The friend-report
     * dialog in the avatar popup uses a local variable of the same name instead.
     */
    AlertDialog alertDialogSignal;
    /**
     * dialog is the bottom sheet passed to recyclePubAccAdapter.refreshMyBottomSheet before
     * popups, updates and gift results.
     */
    BottomSheetDialog CmtB,dialog;
    /**
     * Host activity. It supplies the LayoutInflater for popups and is finished after some
     * navigations. Its simple class name chooses which activity method handles replies and
     * refreshes.
     */
    Activity CmtA;
    /**
     * Null when the adapter lives in an activity rather than a bottom sheet. Calls on it sit
     * inside try/catch blocks, so the null case ends up in the catch branch.
     */
    RecyclePubAccAdapter recyclePubAccAdapter;

    /**
     * Only stores the references. Nothing is copied and nothing is requested here.
     */
    public RepondeCommentAdapter(Context context, Activity CmtA, List<RepondeCommentData> itemList, BottomSheetDialog CmtB, RecyclePubAccAdapter recyclePubAccAdapter,BottomSheetDialog dialog) {
        this.itemList = itemList;
        this.context = context;
        this.CmtA = CmtA;
        this.CmtB = CmtB;
        this.recyclePubAccAdapter = recyclePubAccAdapter;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reponde_commenter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // position is kept in the listeners below. removeItem later rebinds the rows after a
        // deletion so that these captured positions stay current.
        RepondeCommentData item = itemList.get(position);

        // Only the last row gets the short vertical connector, and every other row gets the tall
        // one. With 3 replies, rows 0 and 1 show the tall line and row 2 shows the short one.
        if(position == getItemCount()-1){
            holder.miniLineVertical.setVisibility(View.VISIBLE);
            holder.tallLineVertical.setVisibility(View.GONE);
        }else{
            holder.miniLineVertical.setVisibility(View.GONE);
            holder.tallLineVertical.setVisibility(View.VISIBLE);
        }

        // Gift replies show the gift block with its text, count and gift image. They hide both the
        // plain comment text and the attached image, and they hide the report layout here.
        if(item.isGift()){
            //gift comment
            holder.layoutSignal.setVisibility(View.GONE);
            holder.textComment.setText(item.getComment());
            holder.textComment.setTextColor(ContextCompat.getColor(context,R.color.colorTextMessage));
            holder.numberGiftComment.setText(item.getNumbergift());
            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
            holder.giftComment.setVisibility(View.VISIBLE);
            holder.Comment.setVisibility(View.GONE);
            holder.imageComment.setVisibility(View.GONE);

            // getUserReply must not be null. An empty string means the reply names nobody, so the
            // name label is hidden. The gift branch uses textCommentReplyName and the normal
            // branch uses commentReplyName.
            if (!item.getUserReply().isEmpty()) {
                holder.textCommentReplyName.setVisibility(View.VISIBLE);
                holder.textCommentReplyName.setText(item.getUserReply());
            }else{
                holder.textCommentReplyName.setVisibility(View.GONE);
            }

        }else{
            //normal comment
            holder.giftComment.setVisibility(View.GONE);
            // A reply may have an image, text, or both. Each part is shown only when its value is
            // non-null, so a recycled row never keeps a previous item's image or text.
            if (item.getImageComment()!=null) {
                Glide.with(context).load(item.getImageComment()).into(holder.imageComment);
                holder.imageComment.setVisibility(View.VISIBLE);
            } else {
                holder.imageComment.setVisibility(View.GONE);
            }

            if (item.getComment()!=null) {
                holder.Comment.setText(item.getComment());
                holder.Comment.setVisibility(View.VISIBLE);
            }else{
                holder.Comment.setVisibility(View.GONE);
            }

            if (!item.getUserReply().isEmpty()) {
                holder.commentReplyName.setVisibility(View.VISIBLE);
                holder.commentReplyName.setText(item.getUserReply());
            }else{
                holder.commentReplyName.setVisibility(View.GONE);
            }
        }

        // The author's badge image is loaded for every row, gift or not.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Maps the stored reaction type to the button icon. "false" means no reaction and shows
        // the neutral icon. There is no default case, so only these six strings change the image.
        switch (item.getLikeType()) {
            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
            case "false":
                holder.likeButton.setImageResource(R.drawable.like);
                break;
        }

        // Parses the like count shown in nbrLike, so that text must stay a plain integer. When the
        // count is above zero it opens UsersLikeActivity with the publication, comment and reply
        // ids and From set to "Reponde". A count of zero only shows a long toast.
        holder.likeLayout.setOnClickListener(view -> {

            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                holder.likeLayout.setEnabled(false);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Reponde");
                intent.putExtra("idPublication",item.getIdPublication());
                intent.putExtra("idComment",item.getIdComment());
                intent.putExtra("id",item.getId());
                view.getContext().startActivity(intent);
                holder.likeLayout.setEnabled(true);
            }else{
                Toast.makeText(context,"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });

        // Opens the reaction picker. The button stays disabled until the popup is dismissed, which
        // stops a second popup from opening on a quick double tap.
        holder.likeButton.setOnClickListener(view -> {

            holder.likeButton.setEnabled(false);

            LayoutInflater layoutInflater = (LayoutInflater) view.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_like, null);
            // The last argument makes the popup focusable, so a touch outside dismisses it and
            // fires the dismiss listener set at the end of this handler.
            PopupWindow popupWindow = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT,true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The offsets are in pixels and are measured from the like button's bottom-left
            // corner. They place the picker up and to the left of the button.
            popupWindow.showAsDropDown(holder.likeButton, -300, -110);

            ImageView andrysmile = popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile = popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile = popupView.findViewById(R.id.heartsmile);
            ImageView likeblue = popupView.findViewById(R.id.likeblue);
            ImageView eyecrey = popupView.findViewById(R.id.eyecry);

            // All five reaction handlers work the same way. If the button already shows this
            // reaction, the tap removes it: deleteReact runs, the icon and type go back to
            // neutral, and the count drops by one. Otherwise the reaction is sent and shown. The
            // count rises only if there was no reaction before. For example, with 3 likes and no
            // reaction, tapping like gives 4. Tapping heart afterwards keeps 4, and tapping heart
            // again gives 3.
            likeblue.setOnClickListener(view12 -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);
                // The current icon is compared with the target icon through their ConstantState.
                // If the button's drawable has no ConstantState, the tap does nothing beyond
                // closing the popup.
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {

                        // deleteReact receives the old type before it is overwritten with "false"
                        // on the next lines, so this call must stay first.
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {

                        // item.getLikeType() is still the previous reaction here, and the "false"
                        // check below also needs it. setLikeType must therefore stay after both.
                        updateFeedbackReplyComment(item.getIdPublication(), item.getId(),item.getLikeType(), utils.getLike() ,holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());
                    }
                    // Copies the displayed count back into the model, so a later rebind shows the
                    // same number without a server round trip.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle as the blue like, for the andrysmileacc icon and the value from
            // utils.getAngry().
            andrysmile.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {

                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {

                        updateFeedbackReplyComment(item.getIdPublication(), item.getId(),item.getLikeType(), utils.getAngry() ,holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle as the blue like, for the eyesmileacc icon and the value from
            // utils.getSmile().
            eyesmile.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {

                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {

                        updateFeedbackReplyComment(item.getIdPublication(), item.getId(),item.getLikeType(), utils.getSmile() ,holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle as the blue like, for the heartsmileacc icon and the value from
            // utils.getHeart().
            heartsmile.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {

                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {

                        updateFeedbackReplyComment(item.getIdPublication(), item.getId(),item.getLikeType(), utils.getHeart() ,holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle as the blue like, for the eyecryacc icon and the value from
            // utils.getSad().
            eyecrey.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {

                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {

                        updateFeedbackReplyComment(item.getIdPublication(), item.getId(),item.getLikeType(), utils.getSad() ,holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Each handler dismisses the popup first, so this listener re-enables the button right
            // away. The request callbacks in deleteReact and updateFeedbackReplyComment enable it
            // again when the server answers.
            popupWindow.setOnDismissListener(() -> holder.likeButton.setEnabled(true));
        });

        holder.nameUser.setText(item.getUserName());
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);
        // nbrLike is filled from the model on each bind. The click handlers and reaction handlers
        // later parse this text as their running count.
        holder.nbrLike.setText(item.getNbrLike());
        holder.nbrComment.setText(item.getNbrComment());

        // Compares the current user's code with the reply author's code. Objects.equals also
        // treats two nulls as equal. The author gets the settings menu and no gift or report
        // controls, and everyone else gets the gift button.
        if(Objects.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage(), item.getCodeParrinage())){
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
            holder.layoutSignal.setVisibility(View.GONE);
        } else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);
            //hide signal button if is a gift button or if is yet a yet signal
            if(item.isGift() || item.getSignal().equals("true")){
                holder.layoutSignal.setVisibility(View.GONE);
            }else{
                holder.layoutSignal.setVisibility(View.VISIBLE);
            }
        }

        // Same behaviour as tapping likeLayout: open the list of likers when the count is above
        // zero, otherwise show a toast.
        holder.nbrLike.setOnClickListener(view -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                holder.nbrLike.setEnabled(false);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Reponde");
                intent.putExtra("idPublication",item.getIdPublication());
                intent.putExtra("idComment",item.getIdComment());
                intent.putExtra("id",item.getId());
                holder.nbrLike.setEnabled(true);
                view.getContext().startActivity(intent);
            }else{
                Toast.makeText(context,"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });

        // A reply to this reply is handled by the bottom-sheet adapter when there is one.
        // Otherwise the host activity is matched by simple class name, and any host that is
        // neither of the first two names is cast to DetailsCommentActivity.
        holder.commentButton.setOnClickListener(view -> {

            if (recyclePubAccAdapter!=null) {
                recyclePubAccAdapter.addRepondeToReponde(holder,item);
            } else { //call from AllCommentActivity or DetailsCommentActivity or DtailsPublicationFromNotifActivity
                if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                    ((AllCommentActivity) CmtA).addRepondeToReponde(holder, item);
                }else if (CmtA.getClass().getSimpleName().equals("DtailsPublicationFromNotifActivity")) {
                    ((DtailsPublicationFromNotifActivity) CmtA).addRepondeToReponde(holder, item);
                } else{
                    ((DetailsCommentActivity) CmtA).addRepondeToReponde(holder, item);
                }
            }
        });

        // Opens the gift popup addressed to this reply's author.
        holder.giftButton.setOnClickListener(view -> openPopToSendGiftNew(item));

        // Owner menu. layout3 is always hidden, layout1 edits the reply and layout2 deletes it,
        // and both labels are relabelled for comments.
        holder.settingPub.setOnClickListener(view -> {

            LayoutInflater layoutInflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_setting_pub,null);
            LinearLayout layout1 = popupView.findViewById(R.id.layout1);
            LinearLayout layout2 = popupView.findViewById(R.id.layout2);
            LinearLayout layout3 = popupView.findViewById(R.id.layout3);
            TextView updatetextView = popupView.findViewById(R.id.updateTextView);
            TextView deletetextView = popupView.findViewById(R.id.deleteTextView);

            layout3.setVisibility(View.GONE);
            updatetextView.setText(R.string.updateComment);
            deletetextView.setText(R.string.deleteComment);

            //hide update if is gift
            if(item.isGift()){
                layout1.setVisibility(View.GONE);
            }

            final PopupWindow popupWindow = new PopupWindow(popupView,WRAP_CONTENT,WRAP_CONTENT,true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAsDropDown(holder.settingPub,-50,-50);

            // Edit: the bottom sheet is refreshed first, and when recyclePubAccAdapter is null the
            // exception is ignored. The item is handed over through utils.repondeCommentDataUpdate
            // rather than as intent extras. Publication and comment ids are added only when the
            // host is a DetailsCommentActivity.
            layout1.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                try {
                    recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                } catch (Exception ignored) {
                }
                Intent intent = new Intent(view1.getContext().getApplicationContext(), UpdateCommentActivity.class);
                if(CmtA instanceof DetailsCommentActivity) {
                    intent.putExtra("idPublication", item.getIdPublication());
                    intent.putExtra("type", "replyComment");
                    intent.putExtra("idComment", item.getIdComment());
                }
                utils.repondeCommentDataUpdate = item;
                intent.putExtra("isReply","true");
                view1.getContext().startActivity(intent);
            });

            // Delete: asks for confirmation in a transparent dialog. The builder is
            // non-cancelable, but the created dialog is made cancelable again below, so back or an
            // outside tap closes it.
            layout2.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                View dialogDeletePub = LayoutInflater.from(view1.getContext()).inflate(R.layout.delete_comment,null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view1.getContext());
                builder.setView(dialogDeletePub);
                builder.setCancelable(false);
                dialogDeletePub.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView confirmDelete = dialogDeletePub.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = dialogDeletePub.findViewById(R.id.cancelDelete);
                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();
                // The row leaves the list before the request is sent, and the item reference kept
                // here still supplies the ids. The request's result is ignored, so a failed delete
                // on the server does not bring the row back.
                confirmDelete.setOnClickListener(view11 -> {
                    alertDialogDelete.dismiss();
                    removeItem(position);
                    deleteReponde(item);
                });
                cancelDelete.setOnClickListener(view11 -> alertDialogDelete.dismiss());
            });
        });

        // A tap on another user's avatar opens the friend popup. A tap on the current user's own
        // avatar does nothing.
        holder.userImage.setOnClickListener(view -> {
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                try {
                    recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                } catch (Exception ignored) {
                }
                LayoutInflater layoutInflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_invitation,null);
                TextView buttonSendInvit = popupView.findViewById(R.id.clickFAddAmi);
                TextView buttonSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
                ImageView badgetView = popupView.findViewById(R.id.badgetView);
                TextView deleteFriend = popupView.findViewById(R.id.deleteFriend);
                ImageView signalFriend = popupView.findViewById(R.id.signalFriend);
                Glide.with(context).load(item.getBadge()).into(badgetView);
                TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);
                TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
                nameFriendClick.setText(item.getUserName());
                ShapeableImageView farendImageClick = popupView.findViewById(R.id.picOfFriend);
                // Reuses the row's avatar drawable, so the popup shows the picture without loading
                // it again.
                farendImageClick.setImageDrawable(holder.userImage.getDrawable());

                // Sends checkRelation, which sets the popup's buttons and the hidden friend code
                // when the response arrives. Until then the popup shows the layout's default
                // visibility.
                GetUserDataToVerifRelation(item.getCodeParrinage(),buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);

                // Full-width popup anchored to the bottom of the window. popupView is passed only
                // as the token source for showAtLocation.
                final PopupWindow popupWindow = new PopupWindow(popupView,MATCH_PARENT,WRAP_CONTENT,true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAtLocation(popupView, Gravity.BOTTOM,0,0);

                // Reporting the user needs a second confirmation. Cancel re-enables the report
                // icon. Confirm closes both the dialog and the popup, then reports the code held
                // in friendCodeParrainage.
                signalFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signalFriend.setEnabled(false);
                        View dialogPopupConfirmSignal = LayoutInflater.from(CmtA).inflate(R.layout.popup_confirm_signal, null);
                        AlertDialog.Builder builderSignal = new AlertDialog.Builder(CmtA);
                        builderSignal.setView(dialogPopupConfirmSignal);
                        builderSignal.setCancelable(false);
                        dialogPopupConfirmSignal.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView cancelSendSignal = dialogPopupConfirmSignal.findViewById(R.id.cancelSendSignal);
                        TextView confirmSendSignal = dialogPopupConfirmSignal.findViewById(R.id.confirmSendSignal);
                        TextView nameOfUser = dialogPopupConfirmSignal.findViewById(R.id.nameOfUser);
                        nameOfUser.setText(nameFriendClick.getText().toString());
                        AlertDialog alertDialogSignal = builderSignal.create();
                        Objects.requireNonNull(alertDialogSignal.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialogSignal.show();
                        cancelSendSignal.setOnClickListener(view14 -> {
                            signalFriend.setEnabled(true);
                            alertDialogSignal.dismiss();
                        });
                        confirmSendSignal.setOnClickListener(view14 -> {
                            alertDialogSignal.dismiss();
                            popupWindow.dismiss();
                            // friendCodeParrainage is the field that checkRelation fills with the
                            // codeparrainageSpecial value from its response.
                            signaleruser(friendCodeParrainage.getText().toString());
                        });
                    }
                });

                // Sends the removal for the code in friendCodeParrainage and closes the popup
                // without changing any row.
                deleteFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //in the ui is deleted just when open the popup again
                        popupWindow.dismiss();
                        DeleteFriendFromList(friendCodeParrainage.getText().toString());
                    }
                });

                // The confirmation toast is shown straight away. sendInvitation ignores the
                // server's reply, so the toast does not depend on the outcome.
                buttonSendInvit.setOnClickListener(view1 -> {
                    buttonSendInvit.setEnabled(false);
                    GetUserDataToSendInvit(item.getCodeParrinage());
                    popupWindow.dismiss();
                    Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();
                });

                // Private chat is off when utils.chatPrive equals "false". Otherwise the chat
                // opens with NEW_TASK and CLEAR_TASK, which clear the existing task, and the host
                // activity is finished as well.
                buttonSendMsg.setOnClickListener(view14 -> {
                    popupWindow.dismiss();
                    if (!utils.chatPrive.equals("false")) {
                        Intent intent = new Intent(view14.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        intent.putExtra("accueil","yes");
                        view14.getContext().startActivity(intent);
                        CmtA.finish();
                    }else{
                        Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    }
                });

                // Opens the author's profile with their code, the special code from the relation
                // response, name, badge and image, then finishes the host activity.
                clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        Intent intent = new Intent(view.getContext().getApplicationContext(), ProfilActualityActivity.class);
                        intent.putExtra("codeParrinage", item.getCodeParrinage());
                        intent.putExtra("codeParrinageSpecial",friendCodeParrainage.getText().toString());
                        intent.putExtra("nameUser",item.getUserName());
                        intent.putExtra("badge",item.getBadge());
                        intent.putExtra("userImage",item.getUserImage());
                        view.getContext().startActivity(intent);
                        CmtA.finish();
                    }
                });
            }
        });

        // Reporting this reply: after confirmation, the report is sent and the icon is hidden at
        // once. item.signal turns "true" only when the server confirms, and only then does a
        // rebind keep the report layout hidden.
        holder.signalButton.setOnClickListener(view -> {
            View dialogSignal = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_signal_actuality,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setView(dialogSignal);
            builder.setCancelable(false);
            dialogSignal.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView confirmSignal = dialogSignal.findViewById(R.id.confirmSignal);
            alertDialogSignal = builder.create();
            alertDialogSignal.setCancelable(true);
            alertDialogSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSignal.show();
            confirmSignal.setOnClickListener(view1 -> {
                alertDialogSignal.dismiss();
                signalReplay(item.getId(),item);
                holder.signalButton.setVisibility(View.GONE);
                Toast.makeText(context,"تم إرسال الإبلاغ",Toast.LENGTH_LONG).show();
            });
        });
    }

    /**
     * Sends the reply id together with the current user's code. A response that contains a key
     * named "true" marks the item as reported. Errors are ignored, so the item stays unreported.
     */
    private void signalReplay(String id,RepondeCommentData item) {
        try {
            String url = utils.baseURLActuality+"FKJZCNQUIETGHX54S8SC5ERFD";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("PZ5S84FR5421DFG",id);
            jsonBody.put("CEEZ658C4EZ54E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                if(response.has("true")){
                    item.setSignal("true");
                }
            }, error -> {

            }){
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the exact body string that is sent, so any change
                    // to jsonBody must happen before the request is queued.
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // No retry policy is set here, so Volley's default timeout and retry count apply.
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a user. The reporter id comes from utils.getCurrentUser() rather than
     * getCurrentUserNotif. A toast appears on success, and failures are silent.
     */
    private void signaleruser(String userToSignlId) {
        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            jsonBody.put("D21EDF5F4R0TG", userToSignlId);
            JsonObjectRequest submitRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show();

            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                   return utilsFunction.requestHeader(context, jsonBody.toString());

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 7000 ms timeout with zero retries: Volley makes a single attempt and never sends the
            // report a second time.
            submitRequest.setRetryPolicy(new DefaultRetryPolicy(
                    7000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            MyApplication.getRequestQueue().add(submitRequest);
        } catch (JSONException ignored) {
        }

    }

    /**
     * Removes a friend. If building the JSON fails, the exception is only printed and the request
     * is still sent with whatever fields were added. A toast appears on success, and errors are
     * logged.
     */
    public void DeleteFriendFromList(String IdUserSend) {
        String url = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("CDX4SDFRGVRTG", IdUserSend);
            jsonRequest.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(context,"adapter").getUserId());
            jsonRequest.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                response -> Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show(),
                error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonRequest.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Adds the current user's id and keeps sendInvitation's argument order: the target first, then
     * the sender.
     */
    private void GetUserDataToSendInvit(String IdUserSend) {
        sendInvitation(IdUserSend,utils.getCurrentUserNotif(context,"adapter").getUserId());
    }

    /**
     * Each call uses the shared MyApplication queue.
     */
    private void checkRelation(String friendId,String myId,TextView buttonSendInvit,TextView buttonSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend) {
        // The shared queue is fetched once and reused for this request. Each call to checkRelation
        // sends a new request.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", myId);
            jsonBody.put("SGH51K42G0RD", friendId);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    // The special code is stored in a hidden TextView, and the report,
                    // remove-friend and profile handlers read it from there later.
                    friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                    // When the users are blocked, nothing else changes and every control keeps its
                    // layout default.
                    if(response.getString("block").equals("false")){

                        // The report icon is shown only when this user has not already been
                        // reported. It is never hidden here.
                        if(response.getString("signal").equals("false")){
                            signalFriend.setVisibility(View.VISIBLE);
                        }

                        // The ami value selects the buttons. "En cours" (pending) shows only the
                        // waiting label. "false" shows only the invite button. "true" shows
                        // message, remove and profile. Any other value hides all of them.
                        if (!response.getString("ami").equals("En cours")) {
                            if (response.getString("ami").equals("false")) {
                                buttonSendInvit.setVisibility(View.VISIBLE);
                            }else{
                                buttonSendInvit.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                            }
                            if(response.getString("ami").equals("true")){
                               buttonSendMsg.setVisibility(View.VISIBLE);
                               deleteFriend.setVisibility(View.VISIBLE);
                               clickFGoProfil.setVisibility(View.VISIBLE);
                            }else{
                                buttonSendMsg.setVisibility(View.GONE);
                                deleteFriend.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }
                        }else{
                            buttonSendMsg.setVisibility(View.GONE);
                            deleteFriend.setVisibility(View.GONE);
                            buttonSendInvit.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.GONE);
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }, error -> Log.e("VOLLEY***v", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Timeout of 20000 ms with one retry. Under Volley's default backoff multiplier of 1,
            // the retry waits 20000 + 20000 × 1 = 40000 ms, so up to two attempts are made.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,

                    1, // Set the number of retries
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(jsonObjectRequest);
        } catch( JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Fills in the current user's id and passes the popup's views to checkRelation unchanged.
     */
    private void GetUserDataToVerifRelation(String idfriend,TextView buttonSendInvit,TextView buttonSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend) {
       checkRelation(idfriend,utils.getCurrentUserNotif(context,"adapter").getUserId(),buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);
    }

    /**
     * Sends a friend invitation from idUserconnected to iduserConsulted. Success is ignored and
     * errors are logged. One attempt with a 7-second timeout means the invitation is never resent
     * by Volley.
     */
    private void sendInvitation(String iduserConsulted, String idUserconnected) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("C5FDE4RG5T", idUserconnected);
            jsonBody.put("WXSCE5FTHGT", iduserConsulted);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

            }, error -> Log.e("VOLLEY***v", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    7000,

                    0, // Set the number of retries
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(jsonObjectRequest);
        } catch( JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the current user's reaction from a reply. typeDelete is the reaction being removed.
     * Both callbacks re-enable the like button whether the request succeeded or failed.
     */
    private void deleteReact(String id,String typeDelete,ImageView imageView) {
        try {
            String url = utils.baseURLActuality+"JUY54Q0S54ZDHJWQ52Z4T5UPM";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("MPED52SD52ZED",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("ZE8SS52FS5SFSD",id);
            jsonBody.put("SEFCZE54S53D5ES", typeDelete);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                imageView.setEnabled(true);
            }, error -> {
                imageView.setEnabled(true);
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the reply, publication and comment ids for deletion. Both callbacks are empty because
     * removeItem has already taken the row off the screen.
     */
    private void deleteReponde(RepondeCommentData myItem) {
        try {
            String url = utils.baseURLActuality+"TYTRZ2D01RLO0SXX0QBUE2D12";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DQ53G4VFR0R1G5",myItem.getId());
            jsonBody.put("ETEG2025TG3DE0KI",myItem.getIdPublication());
            jsonBody.put("T852QSZ2254528",myItem.getIdComment());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

            }, error -> {

            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current user's new reaction on a reply, together with their code, image, badge
     * and name. The content type is not overridden, and JsonRequest already defaults to JSON in
     * UTF-8.
     */
    public void updateFeedbackReplyComment(String idPub,String idComment,String oldFeedback,String newFeedback,ImageView likeButton) {
        String url = utils.baseURLActuality+"E86702T452ESEF486A20QS5AE";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CEEZ658C4EZ54E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("IYED52FDG5SSFZEEFD",utils.getCurrentUserNotif(context,"adapter").getUserImage());
            jsonBody.put("R74D652S6521DFG",utils.getCurrentUserNotif(context,"adapter").getBadge());
            jsonBody.put("BDSVDFM4S12FS",utils.getCurrentUserNotif(context,"adapter").getUserNom());
            jsonBody.put("YTRE8521D8G5H",newFeedback);
            jsonBody.put("PZ5S84FR5421DFG",idComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            likeButton.setEnabled(true);
        }, error -> {
            likeButton.setEnabled(true);
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // 10-second timeout and no retry, so one reaction change is sent only once. Both callbacks
        // re-enable likeButton.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }




    /**
     * Builds the gift popup for one reply's author. The bottom sheet is refreshed first, with any
     * failure ignored. The shared gift selection is then reset: "00" means no gift is chosen, and
     * sendToAll rejects it.
     */
    public void openPopToSendGiftNew(RepondeCommentData repondeCommentData) {
        try {
            recyclePubAccAdapter.refreshMyBottomSheet(dialog);
        }catch(Exception ignored){}
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");
        LayoutInflater layoutInflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_send_gift_actuality, null);
        TextView montantUser = popupView.findViewById(R.id.montantUser);
        TextView pointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupView.findViewById(R.id.pointAmountUser);
        // Shows both balances. Tapping either balance box hides it and shows the other, so only
        // one of the two is visible at a time.
        montantUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());
        diamondAmountUser.setOnClickListener(view -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });
        pointAmountUser.setOnClickListener(view -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });
        TextView cherGift = popupView.findViewById(R.id.cherGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView sendToAll = popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSold = popupView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);
        // The filter receives the bounds "1" and "999" for the count typed by the user.
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});
        LinearLayoutManager layoutManagerCadeaux = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // stackFromEnd on the horizontal manager lines up the pages from the end of the row.
        layoutManagerCadeaux.setStackFromEnd(true);
        RecyclerView gridGiftRecycleView = popupView.findViewById(R.id.myGift);
        gridGiftRecycleView.setLayoutManager(layoutManagerCadeaux);
        gridGiftRecycleView.setNestedScrollingEnabled(false);
        int Activer,Desactiver;
        // Activer and Desactiver get the same color, so the active dot and the inactive dots look
        // alike.
        Activer = Desactiver = ContextCompat.getColor(context, R.color.claunchgris);
        gridGiftRecycleView.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, Activer, Desactiver));
        // With PagerSnapHelper, a fling settles on one whole page at a time. The scroll listener
        // below relies on that to see which page is fully visible.
        PagerSnapHelper snapHelperCadeaux = new PagerSnapHelper();
        snapHelperCadeaux.attachToRecyclerView(gridGiftRecycleView);

        //gifts
        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The popup opens on the noncher category. The price is set to "0" right after, so the
        // total reads 0 until the gift adapter stores a price.
        displayFaibleGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        final PopupWindow popupWindow = new PopupWindow(popupView, MATCH_PARENT, WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        // Updates the total whenever the count changes. One factor is cast to long, so the product
        // is computed as a long: 999 gifts at a price of 5000 gives 4995000. An empty field leaves
        // the old total.
        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equals("")) {
                    long total = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSold.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero resets the field to "1", so "0" or "05" becomes "1". The setText
                // call fires the watcher again, and "1" does not start with "0", so it stops
                // there.
                if (editable.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });

        // swiping past the start, or a category with a single page, moves on to the next gift category
        final String[] idleSeenAtStart = {"false"};
        // One-element arrays because the scroll listener must change these flags while only
        // effectively final locals can be captured. "true" and "false" are compared as strings.
        final String[] pulledAtStart = {"false"};
        // Swipe-driven category change. At the left edge, a scroll toward the left sets
        // pulledAtStart. The first idle state after that only arms idleSeenAtStart, and the second
        // moves noncher to moyen to cher. At cher there is no further category. Any scroll that is
        // not at the edge moving left disarms both flags.
        gridGiftRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 when no page is fully visible, for example in the middle of a swipe. In that
                // case no page is restyled.
                int position = layoutManagerCadeaux.findLastCompletelyVisibleItemPosition();
                // canScrollHorizontally(-1) is false at the left edge. A negative dx there means
                // the user is still pulling left.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    pulledAtStart[0] = "true";
                } else {
                    pulledAtStart[0] = "false";
                    idleSeenAtStart[0] = "false";
                }
                if (position != -1) {
                    // When the fully visible page is not the one stored in
                    // utils.getPagePositionGift(), all eight gift slots on that page go back to
                    // the inactive background with black prices. A highlight therefore does not
                    // appear on a page where nothing was chosen.
                    if(utils.getPagePositionGift() != position){
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManagerCadeaux.findViewByPosition(position).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settling of a scroll triggers a category change. Dragging and settling
                // states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pulledAtStart[0].equals("true")) {
                        if (idleSeenAtStart[0].equals("false")) {
                            idleSeenAtStart[0] = "true";
                        } else {
                            // Advancing one category resets the chosen gift id and empties the
                            // shared list. It restyles the three tabs so the new one is active,
                            // then loads that category's pages into a fresh adapter.
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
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
                                displayCherGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
                            }
                            // The pull flag is cleared after the second idle state, so moving on
                            // again needs a new pull at the left edge. At cher nothing else
                            // changes.
                            pulledAtStart[0] = "false";
                        }
                    } else {
                        // A category whose adapter holds exactly one page moves on whenever a
                        // scroll settles, because that single page cannot be swiped past. Right
                        // after a switch the new adapter is empty until its response arrives, so
                        // the count is 0 and nothing advances.
                        if (Objects.requireNonNull(gridGiftRecycleView.getAdapter()).getItemCount() == 1) {
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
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
                                displayCherGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
                            }
                            pulledAtStart[0] = "false";
                        }
                    }
                }
            }
        });

        // A tap on the cher tab selects that category directly. Like the swipe path, it resets the
        // gift id, empties the list, restyles the tabs and reloads. The stored price is left
        // unchanged.
        cherGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayCherGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
        });
        // Same direct selection for the moyen category.
        moyenGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
        });
        // Same direct selection for the noncher category, loaded through displayFaibleGifts.
        faibleGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift, gridGiftRecycleView,totalSold,giftNumber);
        });

        // Sending requires a connection, and the popup is dismissed in every branch. The checks
        // run in order: a gift must be chosen, a count must be given, and the point balance must
        // cover price × count. A price of 50 with a count of 3 needs at least 150 points.
        sendToAll.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(context)) {
                popupWindow.dismiss();
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    // Both factors are parsed as long so large counts and prices cannot overflow
                    // int. An empty montantUser text stops the send before the points comparison.
                    long montantUserMissing = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < montantUserMissing) {
                        popupWindow.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    } else {
                        String message = "تم إرسال هدية إلى " +repondeCommentData.getUserName();
                        // Starts the two-step send: first the balance is updated on the server,
                        // then the gift reply is posted. Publication, comment and reply ids come
                        // from the row's data.
                        checkUserAmountOfGiftComment(repondeCommentData.getIdPublication(), message, giftNumber.getText().toString(),utils.getImageSelectedGift(),repondeCommentData.getCodeParrinage(),utils.getIdSelectedGift(),repondeCommentData.getIdComment(),repondeCommentData.getId(),view);
                        popupWindow.dismiss();
                    }
                }
            } else {
                popupWindow.dismiss();
                Toasty.error(context, R.string.verifConnexion).show();
            }
        });

    }

    /**
     * Sends the gift id, count and recipient code to an endpoint whose path ends with the current
     * user's id. On success the new diamond and point balances are stored, or skipped if those
     * keys are missing, and sendGiftReplyComment is always called after that. On error nothing is
     * posted.
     */
    public void checkUserAmountOfGiftComment(String id, String message, String nbrGift, String imageGift, String codeParrainagePub, String idGift, String commentId, String replyId,View view) {

        String url = utils.baseURL+"SXEDGJIJK24157L87OL545OO/"+utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YCF42SD0E0R",idGift);
            jsonBody.put("E8DS054F8RVFGT",nbrGift);
            jsonBody.put("S520CDSR52G4Y",codeParrainagePub);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));
            }catch (JSONException ignored){}
            sendGiftReplyComment(id,message,nbrGift,imageGift,commentId,replyId,view);


        }, error -> {


        })
        {
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(context, jsonBody.toString());

            }
        };
        // 10-second timeout with no retry, so the balance is debited at most once for each tap.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Posts the gift as a reply. Here url is the gift image, id is the publication, and the
     * sender's code, image, badge and name come from the current user. The gift count and the
     * message are sent with them.
     */
    public void sendGiftReplyComment(String id, String message, String nbrGift, String url, String commentId, String replyId,View view) {

        String urlRequest = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("E52RF4Q01FR54F", id);
            jsonBody.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            jsonBody.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context,"adapter").getBadge());
            jsonBody.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            jsonBody.put("Y01DSFF5RERRF", message);
            jsonBody.put("Z0SQS54D5EF", nbrGift);
            jsonBody.put("EQX21S54S5FRY", url);//gift image
            jsonBody.put("Y0XZ5DESZ0D2EE", replyId);
            jsonBody.put("IU5YH02DE0SR", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest submitRequest = new JsonObjectRequest(Request.Method.POST, urlRequest, jsonBody, response -> {
            try {
                // An isBlock key means the sender is blocked. The number of days is stored in
                // utils.numberDayBlock, BloquageActivity opens and the host activity is finished.
                if(response.has("isBlock")){
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(view.getContext(), BloquageActivity.class);
                    view.getContext().startActivity(intent);
                    CmtA.finish();
                }else{
                    if (response.has("success")) {
                        // A success value of "true" shows the added-comment toast, and any other
                        // value shows the blocked-comment error. Both cases then refresh. A
                        // response with neither isBlock nor success shows nothing.
                        if (response.getString("success").equals("true")) {
                            Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            try {
                                // The bottom sheet is refreshed first. Any exception there,
                                // including the one raised when recyclePubAccAdapter is null,
                                // falls back to the host activity's refreshMyActivity, chosen by
                                // simple class name.
                                recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                            }catch(Exception e2){
                                if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                                    ((AllCommentActivity) CmtA).refreshMyActivity();
                                }else if (CmtA.getClass().getSimpleName().equals("DtailsPublicationFromNotifActivity")) {
                                    ((DtailsPublicationFromNotifActivity) CmtA).refreshMyActivity();
                                } else{
                                    ((DetailsCommentActivity) CmtA).refreshMyActivity();
                                }
                            }

                        } else {
                            Toasty.error(context, R.string.blockComment, Toast.LENGTH_LONG).show();
                            try {
                                recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                            }catch(Exception e2){
                                if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                                    ((AllCommentActivity) CmtA).refreshMyActivity();
                                }else if (CmtA.getClass().getSimpleName().equals("DtailsPublicationFromNotifActivity")) {
                                    ((DtailsPublicationFromNotifActivity) CmtA).refreshMyActivity();
                                } else{
                                    ((DetailsCommentActivity) CmtA).refreshMyActivity();
                                }
                            }
                        }
                    }
                }
            }catch (Exception ignored){}





        }, error -> {
            // A failed network call shows the gift-not-sent toast. Exceptions thrown while
            // handling a successful response are swallowed by the catch above.
            Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        submitRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(submitRequest);
    }

    /**
     * A new adapter is bound to the shared list on every call, and the list is emptied so no gifts
     * from the previous category remain. The request body is a JSON array holding one object.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView gridGiftRecycleView, TextView total, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter adapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,total,nbrGift);
        list_of_gift.clear();

        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlRequest = utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef","kdfvkjkj855sdf");
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONArray jsonBody = new JSONArray();
        jsonBody.put(postData);
        // Creating JsonRequest
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, urlRequest, jsonBody, response -> {
            // Drops a late response once the user has switched category and the RecyclerView holds
            // another adapter. A slow reply cannot fill the shared list with the wrong gifts.
            if (gridGiftRecycleView.getAdapter() != adapter) {
                return;
            }

            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // Every gift starts with "false" as its fourth value. The adapter gets its
                    // image, price and id from the server fields of the same names.
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),jsonObject.getString("id"),"false"));
                }

                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, error -> {

            // do nothing

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        requestQueue.add(request);

        // setAdapter runs after the request is queued. Volley delivers responses on the main
        // thread, so the response cannot run before this method returns and the adapter check
        // above works.
        gridGiftRecycleView.setAdapter(adapter);
    }

    /**
     * Same loading steps as displayFaibleGifts, on the moyen endpoint, including the stale-adapter
     * check.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView gridGiftRecycleView, TextView total,EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter adapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,total,nbrGift);
        list_of_gift.clear();

        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlRequest = utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef","kdfvkjkj855sdf");
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONArray jsonBody = new JSONArray();
        jsonBody.put(postData);
        // Creating JsonRequest
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, urlRequest, jsonBody, response -> {
            if (gridGiftRecycleView.getAdapter() != adapter) {
                return;
            }

            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),jsonObject.getString("id"),"false"));
                }
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, error -> {

            // do nothing

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        requestQueue.add(request);

        gridGiftRecycleView.setAdapter(adapter);
    }

    /**
     * Same loading steps as displayFaibleGifts, on the cher endpoint, including the stale-adapter
     * check.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView gridGiftRecycleView, TextView total,EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter adapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,total,nbrGift);
        list_of_gift.clear();

        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlRequest = utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef","kdfvkjkj855sdf");
        }catch (JSONException e){
            e.printStackTrace();
        }
        JSONArray jsonBody = new JSONArray();
        jsonBody.put(postData);
        // Creating JsonRequest
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, urlRequest, jsonBody, response -> {
            if (gridGiftRecycleView.getAdapter() != adapter) {
                return;
            }

            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),jsonObject.getString("id"),"false"));
                }
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, error -> {

            // do nothing

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(request);

        gridGiftRecycleView.setAdapter(adapter);
    }






    @Override
    public int getItemCount() {
        // onBindViewHolder compares against this count to pick the short connector line for the
        // last row.
        return itemList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding and click handlers reuse
     * the references. The reaction picker's icons are found in the popup layout, not here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout likeLayout;
        TextView nbrComment;
        ImageView settingPub;
        View miniLineVertical;
        View tallLineVertical;
        ImageView giftButton;
        TextView textComment;
        ImageView picGiftComment;
        TextView numberGiftComment;
        LinearLayout giftComment;
        TextView nameUser;
        ImageView userImage;
        TextView Comment;
        ImageView andrysmile;
        ImageView eyesmile;
        ImageView heartsmile;
        ImageView likeblue;
        ImageView likeButton;
        ImageView commentButton;
        TextView nbrLike;
        ImageView imageComment;
        TextView commentReplyName;
        TextView textCommentReplyName;
        ImageView badgetView;
        ImageView signalButton;
        LinearLayout layoutSignal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            settingPub = itemView.findViewById(R.id.settingPub);
            miniLineVertical = itemView.findViewById(R.id.miniLineVertical);
            tallLineVertical = itemView.findViewById(R.id.tallLineVertical);
            giftButton = itemView.findViewById(R.id.giftButton);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
            likeButton = itemView.findViewById(R.id.likeButton);
            commentButton = itemView.findViewById(R.id.commentButton);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            imageComment = itemView.findViewById(R.id.imageComment);
            commentReplyName = itemView.findViewById(R.id.commentReplyName);
            textCommentReplyName = itemView.findViewById(R.id.textCommentReplyName);
            badgetView = itemView.findViewById(R.id.badgetView);
            signalButton = itemView.findViewById(R.id.signalButton);
            layoutSignal = itemView.findViewById(R.id.layoutSignal);
        }
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public RepondeCommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * position must be in range. Rebinding from the row before position onward refreshes the
     * later rows' bound positions and connector lines, so the new last row gets the short line.
     */
    public void removeItem(int position) {
        // The shared list must shrink before the notify calls, so the RecyclerView sees a count
        // that matches the removal.
        itemList.remove(position);
        notifyItemRemoved(position);
        // With 5 rows and position 4 removed, 4 rows remain. Rebinding starts at row 3, which
        // becomes the last row and gets the short line. Removing position 0 starts at 0 because of
        // Math.max.
        notifyItemRangeChanged(Math.max(position - 1, 0), itemList.size());
    }
}
