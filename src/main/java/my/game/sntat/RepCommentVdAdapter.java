/*
 * Binds reply comments into RecyclerView rows and wires up each action a row offers: reacting,
 * listing who reacted, replying through the owning VideoAdapter, editing or deleting one's own
 * reply, reporting other people's replies, opening a user card, and sending a paid gift. Click
 * handlers write the reaction type and count back into the shared RepondeCommentData items, so a
 * later rebind shows the latest values. Most actions post a JSON body through the app-wide Volley
 * queue, with headers built by utilsFunction.requestHeader from that same body. The gift popup
 * keeps its category, chosen gift and price in static utils fields that its buttons, scroll
 * listener and send action all read.
 */
package my.game.sntat;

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
import android.view.WindowManager;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * onBindViewHolder attaches every listener on each bind. Each lambda therefore captures the item
 * and the position the row had at that bind, and removeItem depends on this when it rebinds the
 * rows that follow.
 */
public class RepCommentVdAdapter extends RecyclerView.Adapter<RepCommentVdAdapter.ViewHolder> {
    /**
     * Used for colors, Glide, toasts and every call to
     * utils.getCurrentUserNotif(context,"adapter"). That call supplies the current user's referral
     * code, id, name, image, badge and balances to the bind logic and to the request bodies.
     */
    private Context context;
    /**
     * Holds the caller's list object itself, not a copy. removeItem deletes from it and the
     * reaction handlers change its items in place, so the caller sees both kinds of change.
     */
    private List<RepondeCommentData> itemList;
    /**
     * Inflates the user card, anchors the gift popup on its decor view, and is finished after
     * opening chat, a profile or the block screen.
     */
    Activity myAct;
    /**
     * The sheet that hosts this list. It is dismissed before the gift, edit, delete and profile
     * flows, and the gift send button shows it again.
     */
    BottomSheetDialog CmtA;

    /**
     * Kept as fields so the confirm and cancel lambdas created after them can dismiss the dialog.
     * Every row shares these fields, so each new dialog replaces the reference to the one opened
     * before it.
     */
    AlertDialog alertDialogDelete ;
    AlertDialog alertDialogSignal ;

    /**
     * Set from the row's displayed name when that row's gift button is tapped.
     */
    String userName;
    /**
     * Receives selectReplyToAnswer(item) when a row's reply button is tapped, so the reply
     * composer lives outside this adapter.
     */
    VideoAdapter videoAdapter;

    public RepCommentVdAdapter(Context context, BottomSheetDialog cmtA, List<RepondeCommentData> itemList, Activity myAct, VideoAdapter videoAdapter) {
        this.itemList = itemList;
        this.context = context;
        CmtA=cmtA;
        this.myAct=myAct;
        this.videoAdapter=videoAdapter;
    }

    /**
     * Holds one row's child views. They are looked up once when the row is inflated, so each
     * rebind of a recycled row reuses them without searching the tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout likeLayout;

        TextView nbrComment;

        TextView textComment;

        ImageView picGiftComment;

        TextView numberGiftComment;

        LinearLayout giftComment;

        ImageView giftButton;

        TextView nameUser;

        ImageView userImage;

        TextView Comment;

        ImageView andrysmile;

        ImageView eyesmile;

        ImageView heartsmile;

        ImageView likeblue;
        ImageView likeButton;
        LinearLayout likeBar;

        ImageView commentButton;
        ImageView editButton;

        ImageView deleteButton;

        TextView nbrLike;
        ImageView imageComment;
        ImageView settingPub;
        TextView commentReplyName;
        TextView textCommentReplyName;
        ImageView badgetView;
        ImageView signalButton;
        LinearLayout layoutSignal;

        /**
         * Each id must exist in R.layout.reponde_commenter. If one is missing its field is null,
         * and the bind code uses most of these fields with no null check.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
            giftButton = itemView.findViewById(R.id.giftButton);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
            likeButton = itemView.findViewById(R.id.likeButton);
            likeBar = itemView.findViewById(R.id.like);
            commentButton = itemView.findViewById(R.id.commentButton);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            imageComment = itemView.findViewById(R.id.imageComment);
            settingPub = itemView.findViewById(R.id.settingPub);
            commentReplyName = itemView.findViewById(R.id.commentReplyName);
            textCommentReplyName = itemView.findViewById(R.id.textCommentReplyName);
            badgetView = itemView.findViewById(R.id.badgetView);
            signalButton = itemView.findViewById(R.id.signalButton);
            layoutSignal = itemView.findViewById(R.id.layoutSignal);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the root's layout params be resolved against the list.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reponde_commenter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every visibility below is set on both sides of its test because holders are recycled. A
        // view left untouched would keep the state of whichever item the holder showed before.
        final RepondeCommentData item = itemList.get(position);
        // A gift reply shows the gift strip with its image and count, and hides the text bubble
        // and the attached picture. A plain reply shows its text and picture only when each is
        // present.
        if (item.isGift()) {
            holder.layoutSignal.setVisibility(View.GONE);
            holder.giftComment.setVisibility(View.VISIBLE);
            holder.textComment.setText(item.getComment());
            // The gift text color is set on every bind so gift rows always use the message color.
            holder.textComment.setTextColor(ContextCompat.getColor(context, R.color.colorTextMessage));
            holder.numberGiftComment.setText(item.getNumbergift());
            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
            holder.Comment.setVisibility(View.GONE);
            holder.imageComment.setVisibility(View.GONE);
            // getUserReply() is used with no null check, so it must never return null. An empty
            // string means the reply names no one, and the label is hidden.
            if (!item.getUserReply().isEmpty()) {
                holder.textCommentReplyName.setVisibility(View.VISIBLE);
                holder.textCommentReplyName.setText(item.getUserReply());
            } else {
                holder.textCommentReplyName.setVisibility(View.GONE);
            }
        } else {
            holder.giftComment.setVisibility(View.GONE);
            if (!item.getUserReply().isEmpty()) {
                holder.commentReplyName.setVisibility(View.VISIBLE);
                holder.commentReplyName.setText(item.getUserReply());
            } else {
                holder.commentReplyName.setVisibility(View.GONE);

            }
            // A null image URL hides the picture. Any non-null value, even an empty one, keeps the
            // picture visible and is passed to Glide.
            if (item.getImageComment() != null) {
                holder.imageComment.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(item.getImageComment()).into(holder.imageComment);
            } else {
                holder.imageComment.setVisibility(View.GONE);

            }
            if (item.getComment() != null) {
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getComment());
            } else {
                holder.Comment.setVisibility(View.GONE);

            }
        }
        // Ownership is decided by comparing referral codes, and Objects.equals accepts null on
        // either side. The author gets the settings menu instead of the gift button and has no
        // report control on their own reply.
        if(Objects.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
            holder.layoutSignal.setVisibility(View.GONE);

        }
        else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);
            // On other people's replies the report area shows only when the reply is not a gift
            // and getSignal() is not "true". signalReplay sets that flag once the server confirms,
            // so later binds keep the area hidden.
            if(item.isGift()||item.getSignal().equals("true")) {
                holder.layoutSignal.setVisibility(View.GONE);
            }else {
                holder.layoutSignal.setVisibility(View.VISIBLE);
            }
        }
        // The badge is loaded for every row, whoever owns it and whatever its type.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Maps the stored reaction name to its filled icon, and "false" to the outline icon that
        // means no reaction. Any other value leaves the icon as it was. The popup handlers read
        // this icon back to decide whether a tap removes or changes the reaction, so the icon and
        // likeType must stay in step.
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
        // Disabling the button stops a second popup from opening while one is shown. The popup's
        // dismiss listener and the callbacks of deleteReact and updateFeedbackReplyComment enable
        // it again.
        holder.likeButton.setOnClickListener(view -> {
            holder.likeButton.setEnabled(false);
            // Inflate the popup layout
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with a null root, so its root layout params are ignored. Its
            // size comes from the WRAP_CONTENT values given to PopupWindow.
            View popupView = inflater.inflate(R.layout.popup_like,null);

            // Create the popup window
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The popup was created focusable, so a touch outside dismisses it, and that dismissal
            // re-enables the like button. The transparent background lets the layout's own
            // background show.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The offsets are raw pixels measured from the button's lower-left corner. They move
            // the popup 420 to the left and 110 up, and they do not scale with screen density.
            popupWindow.showAsDropDown(holder.likeButton,-420,-110);

            ImageView andrysmile = popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile = popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile = popupView.findViewById(R.id.heartsmile);
            ImageView likeblue = popupView.findViewById(R.id.likeblue);
            ImageView eyecry = popupView.findViewById(R.id.eyecry);

            // Tapping the reaction already shown removes it, and tapping any other reaction sets
            // it. Example with count 3 and the blue like showing: tapping like calls deleteReact,
            // shows the outline icon, stores "false" and sets the count to 2. From "heart",
            // tapping like sends an update and keeps 3. From "false" it sends an update and the
            // count becomes 4.
            likeblue.setOnClickListener(v -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Drawables loaded from the same resource normally share one ConstantState, so
                // equality means the button currently shows this reaction. If the current drawable
                // or its state is null, the tap only closes the popup.
                Drawable compareDrawable1 = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // Compare constant states of the Drawables

                if (currentDrawable != null&&currentDrawable.getConstantState()!=null) {
                    if(currentDrawable.getConstantState().equals(compareDrawable1.getConstantState())) {
                        // deleteReact runs before setLikeType("false"), so the request carries the
                        // reaction being removed rather than the reset value.
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        // The count is parsed from the label, not from the item, so the label must
                        // hold a plain integer. Text that is not a number throws
                        // NumberFormatException inside the click.
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    }
                    else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getLike(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // One is added only when moving from no reaction. Switching from one
                        // reaction to another keeps the total.
                        if(item.getLikeType().equals("false")){holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));}
                        item.setLikeType(utils.getLike());
                    }
                    // Copies the label back into the item, so the next bind of this row shows the
                    // updated count instead of the count loaded with the list.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle as the like handler, using the angry icon and utils.getAngry() as the
            // new type.
            andrysmile.setOnClickListener(v -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable compareDrawable1 = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);

                if (currentDrawable != null&&currentDrawable.getConstantState()!=null) {
                    if (currentDrawable.getConstantState().equals(compareDrawable1.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    }else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getAngry(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if(item.getLikeType().equals("false")){holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));}
                        item.setLikeType(utils.getAngry());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle, using the smile icon and utils.getSmile().
            eyesmile.setOnClickListener(v -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable compareDrawable1 = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);

                if (currentDrawable != null&&currentDrawable.getConstantState()!=null) {
                    if (currentDrawable.getConstantState().equals(compareDrawable1.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    }else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSmile(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if(item.getLikeType().equals("false")){holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));}
                        item.setLikeType(utils.getSmile());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle, using the heart icon and utils.getHeart().
            heartsmile.setOnClickListener(v -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable compareDrawable1 = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);

                if (currentDrawable != null&&currentDrawable.getConstantState()!=null) {
                    if (currentDrawable.getConstantState().equals(compareDrawable1.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    }else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getHeart(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if(item.getLikeType().equals("false")){holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));}
                        item.setLikeType(utils.getHeart());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle, using the crying icon and utils.getSad(). The bind switch shows this
            // icon for the stored name "sad".
            eyecry.setOnClickListener(v -> {
                popupWindow.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable compareDrawable1 = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);

                if (currentDrawable != null&&currentDrawable.getConstantState()!=null) {
                    if(currentDrawable.getConstantState().equals(compareDrawable1.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    }else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSad(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if(item.getLikeType().equals("false")){holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));}
                        item.setLikeType(utils.getSad());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

                // Runs on every dismissal, whether a reaction was picked or the user touched
                // outside, so closing the popup always re-enables the button.
                popupWindow.setOnDismissListener(()-> {
                    holder.likeButton.setEnabled(true);
                });
        });


        // These plain fields are filled after the listeners are attached. The order does not
        // matter, because the listeners read the labels only when tapped.
        holder.nameUser.setText(item.getUserName());
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);
        holder.nbrLike.setText(item.getNbrLike());
        holder.nbrComment.setText(item.getNbrComment());
        holder.commentButton.setOnClickListener(view -> {
            videoAdapter.selectReplyToAnswer(item);
        });

        //===== show All Like ======
        holder.nbrLike.setOnClickListener(view -> {
            // The reactor list opens only when the label's count is above zero; otherwise a toast
            // is shown. The label is disabled against double taps. A one-shot window-focus
            // listener enables it again when this window regains focus, for example on returning
            // from UsersLikeActivity, and then removes itself.
            if(Integer.parseInt(holder.nbrLike.getText().toString())>0){
                holder.nbrLike.setEnabled(false);
                holder.nbrLike.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            holder.nbrLike.setEnabled(true);
                            holder.nbrLike.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        }
                    }
                });
                // The intent is built from the application context but started from the view's
                // context. It carries the publication, parent comment and reply ids, plus a "From"
                // value of "Reponde".
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Reponde");
                intent.putExtra("idPublication",item.getIdPublication());
                intent.putExtra("idComment",item.getIdComment());
                intent.putExtra("id",item.getId());
                view.getContext().startActivity(intent);
            }
            else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        // Same navigation as the count label. Here the layout is enabled again as soon as
        // startActivity returns, so the disable only covers the duration of this one click.
        holder.likeLayout.setOnClickListener(view -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString())>0){
                holder.likeLayout.setEnabled(false);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Reponde");
                intent.putExtra("idPublication",item.getIdPublication());
                intent.putExtra("idComment",item.getIdComment());
                intent.putExtra("id",item.getId());
                view.getContext().startActivity(intent);
                holder.likeLayout.setEnabled(true);
            }
            else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        //===== openPopToSendGift ======

        holder.giftButton.setOnClickListener(view -> {
            // The comment sheet is dismissed first, so only the gift popup is on screen. The
            // popup's send button shows the sheet again.
            userName = holder.nameUser.getText().toString();
            CmtA.dismiss();
            openPopToSendGiftNew(item);
        });

        //===== setting ======
        holder.settingPub.setOnClickListener(view -> {
            // Inflate the popup layout

            LayoutInflater inflater = (LayoutInflater) CmtA.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The settings popup reuses a generic layout. Its third entry is hidden and the first
            // two are relabelled as update comment and delete comment.
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);

            LinearLayout udpate = popupView.findViewById(R.id.layout1);
            LinearLayout delete = popupView.findViewById(R.id.layout2);
            LinearLayout signalLayout = popupView.findViewById(R.id.layout3);
            TextView updateTextView = popupView.findViewById(R.id.updateTextView);
            TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
            signalLayout.setVisibility(View.GONE);

            updateTextView.setText(R.string.updateComment);
            deleteTextView.setText(R.string.deleteComment);

            // A gift reply has no update entry, so the author can only delete it.
            if(item.isGift()){
                udpate.setVisibility(View.GONE);
            }


            // Create the popup window

            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popupWindow.showAsDropDown(holder.settingPub,-50,-50);
            // The item being edited is handed over through the static
            // utils.repondeCommentDataUpdate, not the intent. The intent carries only isReply
            // "true".
            udpate.setOnClickListener(v -> {
                popupWindow.dismiss();
                CmtA.dismiss();
                Intent intent = new Intent(v.getContext().getApplicationContext(), UpdateCommentActivity.class);
                utils.repondeCommentDataUpdate = item;
                intent.putExtra("isReply","true");
                v.getContext().startActivity(intent);
            });

            delete.setOnClickListener(v -> {
                popupWindow.dismiss();
                View popupDialog = LayoutInflater.from(v.getContext()).inflate(R.layout.delete_comment, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
                alert.setView(popupDialog);
                alert.setCancelable(false);
                // Gives the custom view wrap-content params, so the dialog keeps the view's own
                // size instead of stretching it.
                popupDialog.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT
                        )
                );
                ImageView confirmDelete = popupDialog.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = popupDialog.findViewById(R.id.cancelDelete);
                // The builder's setCancelable(false) is overridden by setCancelable(true) on the
                // created dialog, so the back key closes it.
                alertDialogDelete = alert.create();
                alertDialogDelete.setCancelable(true);
                // The window exists once create() returns, so the transparent background is set
                // before show() and the layout's own background is what appears.
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();

                //==== confirmDelete ======
                confirmDelete.setOnClickListener(view1 -> {
                    // The row is removed locally right after the delete request is queued, without
                    // waiting for the response. position is the value captured at this bind;
                    // removeItem rebinds the rows that follow, so their captured positions are
                    // refreshed.
                    CmtA.dismiss();
                    deleteReponde(item);
                    alertDialogDelete.dismiss();
                    removeItem(position);
                });

                //==== cancelDelete ======
                cancelDelete.setOnClickListener(view12 -> {
                    alertDialogDelete.dismiss();
                });
            });
        });

        //===== ProfilUser ======

        holder.userImage.setOnClickListener(view -> {
            // The user card opens only for other users whose code is not "admin". Tapping one's
            // own avatar or the admin's does nothing. getCodeParrinage() must not be null, because
            // equals is called on it.
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()) && !item.getCodeParrinage().equals("admin")) {
                CmtA.dismiss();
                LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_invitation, null);
                TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
                nameFriendClick.setText(item.getUserName());

                TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);
                TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
                ImageView badgetView = popupView.findViewById(R.id.badgetView);
                TextView deleteFriend = popupView.findViewById(R.id.deleteFriend);
                ImageView signalFriend = popupView.findViewById(R.id.signalFriend);
                Glide.with(context).load(item.getBadge()).into(badgetView);

                TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);

                ShapeableImageView picOfFriend = popupView.findViewById(R.id.picOfFriend);
                // Reuses the avatar already drawn in the row instead of loading the image again.
                picOfFriend.setImageDrawable(holder.userImage.getDrawable());
                // The action entries start with the layout's default visibility, and
                // friendCodeParrainage with its default text, until checkRelation's response fills
                // both. The report, unfriend and profile handlers read friendCodeParrainage, so a
                // tap before the response arrives uses the layout's text.
                GetUserDataToVerifRelation(item.getCodeParrinage(), clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);

                PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                signalFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Disabled until the user cancels the confirm dialog, so repeated taps
                            // cannot stack dialogs. Confirming closes the whole card instead.
                            signalFriend.setEnabled(false);
                            View popupDialog = LayoutInflater.from(myAct).inflate(R.layout.popup_confirm_signal, null);
                            AlertDialog.Builder alert = new AlertDialog.Builder(myAct);
                            alert.setView(popupDialog);
                            alert.setCancelable(false);
                            popupDialog.setLayoutParams(
                                    new ViewGroup.LayoutParams(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT
                                    )
                            );

                            TextView cancelSendSignal = popupDialog.findViewById(R.id.cancelSendSignal);
                            TextView confirmSendSignal = popupDialog.findViewById(R.id.confirmSendSignal);
                            TextView nameOfUser = popupDialog.findViewById(R.id.nameOfUser);
                            // The confirm dialog shows the name copied from the card's label.
                            nameOfUser.setText(nameFriendClick.getText().toString());

                            AlertDialog alertDialog = alert.create();
                            // Objects.requireNonNull states that the created dialog has a window
                            // before its background is made transparent.
                            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();

                            cancelSendSignal.setOnClickListener(v -> {
                                signalFriend.setEnabled(true);
                                alertDialog.dismiss();
                            });

                            confirmSendSignal.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                pw.dismiss();
                                // Reports the special code filled in by checkRelation, not the
                                // item's referral code.
                                signaleruser(friendCodeParrainage.getText().toString());
                            });
                    }
                });

                deleteFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The card closes before the request is sent; the toast appears only if
                        // the request succeeds.
                        pw.dismiss();
                        DeleteFriendFromList(friendCodeParrainage.getText().toString());
                    }
                });

                clickFAddAmi.setOnClickListener(v -> {

                    // The toast is shown at once, whatever happens to the request, because
                    // sendInvitation ignores its response.
                    clickFAddAmi.setEnabled(false);
                    GetUserDataToSendInvit(item.getCodeParrinage());
                    pw.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });

                clickFSendMsg.setOnClickListener(v -> {
                    pw.dismiss();
                    // Private chat opens unless utils.chatPrive is "false". NEW_TASK together with
                    // CLEAR_TASK starts the chat in a fresh task with nothing behind it, and
                    // finish() also closes the current activity.
                    if(!utils.chatPrive.equals("false")) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("accueil", "yes");
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        v.getContext().startActivity(intent);
                        myAct.finish();
                    }
                    else {
                        Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();

                    }
                });

                // Passes the item's referral code, the special code from checkRelation, and the
                // name, badge and image, then finishes the current activity.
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

        //================= signal ===============

        holder.signalButton.setOnClickListener(view -> {

            // Asks for confirmation before reporting this reply. The dialog is stored in
            // alertDialogSignal so the confirm lambda can dismiss it.
            View popupDialog = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_signal_actuality, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
            alert.setView(popupDialog);
            alert.setCancelable(false);
            popupDialog.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT
                    )
            );
            TextView confirmSignal = popupDialog.findViewById(R.id.confirmSignal);
            alertDialogSignal = alert.create();
            alertDialogSignal.setCancelable(true);
            alertDialogSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSignal.show();

            //==== confirmSignal ======
            confirmSignal.setOnClickListener(view1 -> {
                // The button hides and the toast shows straight away. item.setSignal("true") runs
                // only when the response contains a "true" key, so if the request fails the report
                // area returns on the next bind.
                alertDialogSignal.dismiss();
                signalReplay(item.getId(),item);
                holder.signalButton.setVisibility(View.GONE);
                Toast.makeText(context, "تم إرسال الإبلاغ", Toast.LENGTH_LONG).show();
            });
        });
    }

    /**
     * Posts the reply id and the current user's referral code to the report endpoint. No retry
     * policy is set, so Volley's default applies, and errors are ignored. The item is passed in
     * only so a success can mark it as reported.
     */
    private void signalReplay(String id,RepondeCommentData item) {
        try {
            String urlSignal = utils.baseURLActuality + "FKJZCNQUIETGHX54S8SC5ERFD";
            JSONObject params = new JSONObject();
            params.put("PZ5S84FR5421DFG", id);
            params.put("CEEZ658C4EZ54E", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSignal, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject object) {
                    if(object.has("true")) {
                        item.setSignal("true");
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e1) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // requestHeader receives the same JSON text that forms the body, so the
                    // headers are derived from exactly what is sent; the same pattern repeats in
                    // every request below.
                    return utilsFunction.requestHeader(context, params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a user, identified by the special code from checkRelation, on behalf of
     * utils.getCurrentUser() rather than the getCurrentUserNotif used elsewhere. A success shows a
     * toast and a failure is silent. A JSONException while filling params skips the request
     * entirely.
     */
    private void signaleruser(String userSignal) {
        String urlSENDSignal = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject params = new JSONObject();
        try {
            params.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            params.put("D21EDF5F4R0TG", userSignal);
            JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST, urlSENDSignal, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e1) {

                }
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
            // A 7000 ms timeout with zero retries means exactly one attempt.
            jsonObReq.setRetryPolicy(new DefaultRetryPolicy(
                    7000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObReq);
        } catch (JSONException e) {

        }
    }
    /**
     * Sends the other user's special code, the current user's id and the token from
     * utils.getAppTokenCreated. A JSONException while filling params is printed, and the request
     * is still sent with whatever fields were added. Errors are logged under the tag "VOLLEY***v".
     */
    public void DeleteFriendFromList(String userAdmin){
        String urlSend = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject params = new JSONObject();
        try {
            params.put("CDX4SDFRGVRTG", userAdmin);
            params.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(context,"adapter").getUserId());
            params.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSend, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                Log.e("VOLLEY***v",e1.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Adds the current user's id as the sender. The recipient is the referral code of the reply's
     * author.
     */
    private void GetUserDataToSendInvit(String codeParrainage) {
        sendInvitation(codeParrainage, utils.getCurrentUserNotif(context,"adapter").getUserId());
    }

    /**
     * Asks how the current user relates to another user and sets the card's entries from the
     * reply. With block "false": signal "false" shows the report icon; ami "En cours" shows only
     * the waiting label; "false" shows only add-friend; "true" shows message, unfriend and
     * profile. Any other ami value hides those five. With any other block value nothing else
     * changes.
     */
    private void checkRelation(String codeParrainage, String useId, TextView clickFAddAmi, TextView clickFSendMsg, TextView waitReponse, TextView clickFGoProfil,TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend) {

        RequestQueue myrequest = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";

        JSONObject params = new JSONObject();
        try {
            params.put("KIJHG5F4DS5QC", useId);
            params.put("SGH51K42G0RD", codeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonOblog = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // Stored before any other check, so the special code is filled in even for a
                    // blocked user. A missing key throws JSONException, and any entries already
                    // set stay as they are.
                    friendCodeParrainage.setText(object.getString("codeparrainageSpecial"));
                    if(object.getString("block").equals("false")) {
                        if(object.getString("signal").equals("false")) {
                            signalFriend.setVisibility(View.VISIBLE);
                        }
                        // For ami "false", the first test shows add-friend and the second hides
                        // message, unfriend, waiting and profile. For "true", the first hides
                        // add-friend and waiting and the second shows the other three.
                        if (!object.getString("ami").equals("En cours")) {
                            if (object.getString("ami").equals("false")) {
                                clickFAddAmi.setVisibility(View.VISIBLE);

                            } else {
                                clickFAddAmi.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);

                            }
                            if (object.getString("ami").equals("true")) {
                                clickFSendMsg.setVisibility(View.VISIBLE);
                                deleteFriend.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.VISIBLE);
                            } else {
                                clickFSendMsg.setVisibility(View.GONE);
                                deleteFriend.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }

                        } else {
                            clickFSendMsg.setVisibility(View.GONE);
                            deleteFriend.setVisibility(View.GONE);
                            clickFAddAmi.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                Log.e("VOLLEY***v",e1.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(context, params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 20000 ms timeout with one retry.
        jsonOblog.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myrequest.add(jsonOblog);
    }

    /**
     * idUser is the other user's referral code and becomes checkRelation's codeParrainage. The
     * current user's id becomes useId.
     */
    private void GetUserDataToVerifRelation(String idUser, TextView clickFAddAmi, TextView clickFSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend) {
        checkRelation(idUser, utils.getCurrentUserNotif(context,"adapter").getUserId(), clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);
    }

    /**
     * Posts the sender and the recipient. The response body is ignored and errors are only logged,
     * so the caller gets no sign of success. One attempt, with a 7000 ms timeout.
     */
    private void sendInvitation(String userRecipient, String userSender) {
        RequestQueue myrequest = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";

        JSONObject params = new JSONObject();
        try {
            params.put("C5FDE4RG5T", userSender);
            params.put("WXSCE5FTHGT", userRecipient);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        JsonObjectRequest jsonOblog = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                Log.e("VOLLEY***v",e1.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilsFunction.requestHeader(context, params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        jsonOblog.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        myrequest.add(jsonOblog);

    }

    /**
     * Identifies the reply by its own id plus its publication and parent comment ids. A toast
     * shows only on success. On error nothing is shown, and the caller has already removed the
     * row.
     */
    private void deleteReponde(RepondeCommentData repondeCommentData) {
        try {
            String linkSON = utils.baseURLActuality + "TYTRZ2D01RLO0SXX0QBUE2D12";
            JSONObject params = new JSONObject();
            params.put("DQ53G4VFR0R1G5", repondeCommentData.getId());
            params.put("ETEG2025TG3DE0KI", repondeCommentData.getIdPublication());
            params.put("T852QSZ2254528", repondeCommentData.getIdComment());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, linkSON, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject object) {
                    Toast.makeText(context, "تم حذف التعليق", Toast.LENGTH_LONG).show();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e1) {
                }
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
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * likeType is the reaction being removed; callers pass it before resetting the item to
     * "false". Both callbacks only re-enable likeButton, so the icon and count already changed
     * locally stay as they are, whatever the server answers.
     */
    private void deleteReact(String Idreponde, String likeType,ImageView likeButton) {
        try {
            String linkSON = utils.baseURLActuality + "JUY54Q0S54ZDHJWQ52Z4T5UPM";
            JSONObject params = new JSONObject();
            params.put("MPED52SD52ZED", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            params.put("ZE8SS52FS5SFSD", Idreponde);
            params.put("SEFCZE54S53D5ES", likeType);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, linkSON, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject object) {
                    likeButton.setEnabled(true);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e1) {
                    likeButton.setEnabled(true);
                }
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
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the new reaction with the reply id and the current user's code, image, badge and name.
     * Timeout 10000 ms with zero retries. Either callback re-enables the button that the reaction
     * popup disabled.
     */
    public void updateFeedbackReplyComment(String idPublication,String id,String oldReactType,String newReactType,ImageView likeButton) {

        String urlupdatefeedBackReply = utils.baseURLActuality + "E86702T452ESEF486A20QS5AE";
        JSONObject params = new JSONObject();
        try {
            params.put("CEEZ658C4EZ54E", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            params.put("IYED52FDG5SSFZEEFD", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            params.put("R74D652S6521DFG", utils.getCurrentUserNotif(context,"adapter").getBadge());
            params.put("BDSVDFM4S12FS", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            params.put("YTRE8521D8G5H", newReactType);
            params.put("PZ5S84FR5421DFG", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, urlupdatefeedBackReply, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                likeButton.setEnabled(true);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                likeButton.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest2);
    }

    /**
     * Builds the gift popup for one reply's author. Its state is split between locals captured by
     * the listeners (list_of_gift, the category buttons and the two flag arrays) and static utils
     * fields (category, selected id, price, image). "00" in idSelectedGift means no gift is
     * chosen, and every category change sets it back to "00".
     */
    public void openPopToSendGiftNew(RepondeCommentData item) {
        // Resets the shared send flag and the selection before the popup opens, so a gift chosen
        // in an earlier popup cannot be sent from this one.
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        View popupDialog = LayoutInflater.from(context).inflate(R.layout.popup_send_gift_actuality, null);
        TextView montantUser = popupDialog.findViewById(R.id.montantUser);
        TextView pointUser = popupDialog.findViewById(R.id.pointUser);

        LinearLayout diamondAmountUser = popupDialog.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupDialog.findViewById(R.id.pointAmountUser);

        // Both balances come from the cached current user. One panel shows diamonds and the other
        // points; tapping either panel hides it and shows the other.
        montantUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());
        //=======click and swap to view point or diamant========
        diamondAmountUser.setOnClickListener(v -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(v -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift = popupDialog.findViewById(R.id.cherGift);
        TextView moyenGift = popupDialog.findViewById(R.id.moyenGift);
        TextView faibleGift = popupDialog.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = popupDialog.findViewById(R.id.sendGiftToFriend);

        TextView totalSoldToSend = popupDialog.findViewById(R.id.totalSoldToSend);

        EditText giftNumber = popupDialog.findViewById(R.id.giftNumber);
        // The count field is limited by InputFilterText with the bounds "1" and "999".
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        // A horizontal list stacked from the end, with page dots and a PagerSnapHelper, so each
        // swipe settles on a single page of gifts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        RecyclerView myGiftFirst = popupDialog.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(context, R.color.claunchgris), ContextCompat.getColor(context, R.color.claunchgris)));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        // One list is shared by all three display methods. Each method creates a new adapter over
        // it, so switching category empties and refills this same list object.
        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);

        // The popup starts in the "noncher" category with price "0", so the running total stays 0
        // until the stored price changes.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");
        PopupWindow pw = new PopupWindow(popupDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored on the activity's decor view, because the comment sheet was dismissed just
        // before this call.
        pw.showAtLocation(myAct.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        giftNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Total = count × selected price. The cast applies to the first operand, so the
                // multiplication is done in long. Example: 999 × 5000 gives 4995000. Empty text,
                // such as while deleting, leaves the previous total on screen.
                if (!s.toString().equals("")) {
                    long in_montantSelectedGiftLong = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(in_montantSelectedGiftLong));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is replaced by "1". The setText call triggers the watcher again,
                // and it stops there because "1" does not start with "0". Example: typing "05"
                // yields "1".
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });
        // Single-element arrays let the anonymous listener change these flags, because captured
        // locals must be effectively final. pulledAtStart records that the list reached its start
        // edge while moving backward. idleSeenAtStart records that one idle at that edge has
        // already been counted.
        String[] idleSeenAtStart = {"false"};
        String[] pulledAtStart = {"false"};
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // True only when the latest scroll step moved backward and no further backward
                // scroll is possible. Any other step clears both flags.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    pulledAtStart[0] = "true";
                } else {
                    pulledAtStart[0] = "false";
                    idleSeenAtStart[0] = "false";
                }
                // When the last fully visible page differs from utils.getPagePositionGift(), the
                // eight cells on that page, giftLayout through giftLayout7, are reset to the
                // inactive background with black price text.
                if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != lastCompletelyVisibleItemPosition) {
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black));
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pushing against the start edge advances the category only on the second idle in
                // a row there. The first idle arms idleSeenAtStart, the next one moves "noncher" to
                // "moyen" or "moyen" to "cher". "cher" has no next category, so it stays.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pulledAtStart[0].equals("true")) {
                        if (idleSeenAtStart[0].equals("false")) {
                            idleSeenAtStart[0] = "true";
                        } else {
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
                            } else {
                                if (utils.getTypeSelectedGift().equals("moyen")) {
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
                            }
                            // idleSeenAtStart stays "true" here. If the next scroll step again
                            // pulls at the start with no other step in between, a single idle is
                            // enough to advance again.
                            pulledAtStart[0] = "false";
                        }
                    } else if (myGiftFirst.getAdapter().getItemCount() == 1) {

                                // When the list was not pulled at its start and holds exactly one
                                // item, every idle advances the category at once, following the
                                // same chain: noncher to moyen, moyen to cher, and cher stays.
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
                                } else {
                                    if (utils.getTypeSelectedGift().equals("moyen")) {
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
                                }
                                pulledAtStart[0] = "false";
                            }

                        }
                    }

        });

        // Each category button sets the type, resets the selected id to "00" and empties the list.
        // It then styles itself as active with white text on the active background, styles the
        // other two as inactive, and loads its own gifts.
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

        // Same pattern for the "moyen" category.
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

        // Same pattern for the "noncher" category, the one the popup opens with.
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

        // Checks the connection, then closes the popup and shows the comment sheet again before
        // validating, so each rejection toast appears over the sheet. The checks run in this
        // order: no gift chosen, empty count, empty diamond label, points below the total.
        // Example: price 50 and count 3 give 150; with 120 points nothing is sent.
        sendGiftToFriend.setOnClickListener(v -> {
            boolean isConnect = InternetConnection.checkConnection(context);

            if (isConnect) {
                pw.dismiss();
                CmtA.show();
                // "00" is the marker for no gift selected, set on opening and on each category
                // change.
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    
                    // Both sides are parsed as long before multiplying, so the total is computed
                    // in long.
                    long in_montantSelectedGiftLong = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                    // An empty diamond label stops the send, even though the balance check that
                    // follows compares points.
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        pw.dismiss();
                        
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < in_montantSelectedGiftLong) {
                        pw.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                        
                    } else {
                        // The recipient is the reply's author. The publication id and both
                        // trailing codes are passed empty, and the message text ends with the
                        // author's name.
                        checkUserAmountOfGiftComment("", "تم إرسال هدية إلى " + item.getUserName(), giftNumber.getText().toString(), utils.getImageSelectedGift(), item.getCodeParrinage(), utils.getIdSelectedGift(), "", "", v);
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
     * First step of sending a gift. It posts the gift id, the count and the recipient to an
     * endpoint whose path ends with the current user's id. The response refreshes the cached
     * diamond and point amounts and then always chains sendGiftReplyComment. On error nothing more
     * is sent and no message appears.
     */
    public void checkUserAmountOfGiftComment(String idPublication, String commentText, String getNumbergift, String urlimage, String codeParrinage, String idGift, String codeParrinageSender, String myCodeParrainage, View popupDialog1) {

        String urlcheckUserAmountOfGift = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject params = new JSONObject();
        try {
            params.put("YCF42SD0E0R", idGift);
            params.put("E8DS054F8RVFGT", getNumbergift);
            params.put("S520CDSR52G4Y", codeParrinage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, urlcheckUserAmountOfGift, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // A missing key throws before updateUserPointAndDiamond runs, leaving the
                    // balances unchanged. The catch is empty, so the chain to sendGiftReplyComment
                    // still continues.
                    utilsFunction.updateUserPointAndDiamond(object.getString("diamondAmount"),object.getString("pointAmount"));
                } catch (JSONException e) {
                }
                sendGiftReplyComment(idPublication, commentText, getNumbergift, urlimage,codeParrinageSender,myCodeParrainage, popupDialog1);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest1);
    }

    /**
     * Posts the gift as a reply: the current user's code, image, badge and name, the text, the
     * count, the gift image URL and two codes. The response either blocks the user, confirms
     * success, or reports a refusal.
     */
    public void sendGiftReplyComment(String getIdPublication, String commentText, String gitContubTotal, String urlimage,String myCodeParrainage,String codeParrinageSender, View popupDialog) {
        String urladdActualityReplyComment = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject params = new JSONObject();
        try {

            params.put("E52RF4Q01FR54F", getIdPublication);
            params.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            params.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            params.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context,"adapter").getBadge());
            params.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            params.put("Y01DSFF5RERRF", commentText);
            params.put("Z0SQS54D5EF", gitContubTotal);
            params.put("EQX21S54S5FRY", urlimage);
            params.put("Y0XZ5DESZ0D2EE", codeParrinageSender);
            params.put("IU5YH02DE0SR", myCodeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, urladdActualityReplyComment, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // "isBlock" is checked before "success". Its integer goes into
                    // utils.numberDayBlock, BloquageActivity opens from the view's context, and
                    // the current activity finishes. A non-integer value, or a response with
                    // neither key, shows nothing.
                    if (object.has("isBlock")) {
                        utils.numberDayBlock = object.getInt("isBlock");
                        Intent intent = new Intent(popupDialog.getContext(), BloquageActivity.class);
                        popupDialog.getContext().startActivity(intent);
                        myAct.finish();
                    }
                    else  if(object.has("success")){
                        if (object.getString("success").equals("true")) {
                            Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(context, R.string.blockComment, Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (Exception e){

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e1) {
                // Only network or server errors reach this listener. A parsing problem in
                // onResponse is swallowed by the catch there.
                Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, params.toString());
            }
        };
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest2);
    }

    /**
     * Loads the "noncher" gifts. The adapter is set before the response returns, so the list shows
     * empty until the response fills it. The body is a one-element JSON array, and requestHeader
     * receives that array's text.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlNonCher = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject params = new JSONObject();
        try {
            params.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(params);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlNonCher, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray arraycher) {
                // If the user switched category before this response arrived, the recycler now
                // holds a newer adapter. Appending here would mix two categories in the shared
                // list, so the response is dropped.
                if (myGiftFirst.getAdapter() != giftAdapter) {
                    return;
                }
                try {
                    for (int i = 0; i < arraycher.length();i++) {
                        JSONObject object = arraycher.getJSONObject(i);
                        // Each element must carry image, price and id. A missing field throws;
                        // items added before it stay in the list, but notifyDataSetChanged is
                        // skipped.
                        list_of_gift.add(new UserGift(object.getString("image"),object.getString("price"),object.getString("id"),"false"));
                    }
                    giftAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        requestQueue.add(jsonArrayRequest);
        // Volley delivers responses on the main thread after this method has returned. By then the
        // check above sees this adapter, unless another category has replaced it.
        myGiftFirst.setAdapter(giftAdapter);
    }


    /**
     * Same flow as displayFaibleGifts for the "moyen" category; only the endpoint differs.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlmoyencher = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject params = new JSONObject();
        try {
            params.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(params);


        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlmoyencher, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                // Same stale-response check. A later category switch replaces the adapter, and
                // this result is then discarded.
                if (myGiftFirst.getAdapter() != giftAdapter) {
                    return;
                }
                try {
                    for (int i = 0; i < array.length();i++) {
                        JSONObject object = array.getJSONObject(i);
                        list_of_gift.add(new UserGift(object.getString("image"),object.getString("price"),object.getString("id"),"false"));

                    }

                    giftAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        requestQueue.add(jsonArrayRequest);
        myGiftFirst.setAdapter(giftAdapter);
    }

    /**
     * Same flow for the "cher" category, the last step in the swipe chain.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText giftNumber) {
        CustemOneGiftActualityRecycleAdapter giftAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, giftNumber);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        String urlmoyencher = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject params = new JSONObject();
        try {
            params.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(params);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlmoyencher, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                // Drops the response if another category has replaced this adapter in the
                // meantime.
                if (myGiftFirst.getAdapter() != giftAdapter) {
                    return;
                }
                try {
                    for (int i = 0; i < array.length();i++) {
                        JSONObject object = array.getJSONObject(i);
                        list_of_gift.add(new UserGift(object.getString("image"),object.getString("price"),object.getString("id"),"false"));
                    }
                    giftAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        requestQueue.add(jsonArrayRequest);
        myGiftFirst.setAdapter(giftAdapter);
    }
    @Override
    public int getItemCount() {
        // Counts the shared list, so any change the caller makes to it must be followed by a
        // notify call on this adapter.
        return itemList.size();
    }

    /**
     * A bounds-checked lookup that returns null, instead of throwing, for any index outside 0 to
     * size − 1.
     */
    public RepondeCommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Removes the item, notifies the removal, then rebinds the rows from position onward; the
     * rebind matters because listeners capture position at bind time. Example with 5 items,
     * removing index 1: the rows now at 1 to 3 are rebound with their new positions. position must
     * be in range, or remove throws.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }
}
