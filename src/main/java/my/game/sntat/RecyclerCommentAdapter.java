/*
 * Binds the comments of one publication into a RecyclerView: each row shows the author, badge and
 * text or image, or a gift card, plus a reaction button, a reply count and a reply thread fetched
 * in pages from the server. Row handlers update the row's CommentData and views at once and send
 * Volley POST requests through MyApplication's shared RequestQueue. The adapter also opens a
 * reaction-list bottom sheet, an author popup whose buttons depend on a server relation check, and
 * a gift popup whose catalogue is loaded one price category at a time. Reply paging uses the
 * adapter-wide Commentitem and cursor; each row keeps its own copy in view tags, and show-more
 * puts that copy back before the next request. Reaction paging keeps per-type user lists and
 * cursors in fields, and the gift popup keeps the selected gift, price and category in static
 * utils fields, which the send button reads.
 */
package my.game.sntat;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the comment list passed to the constructor as is, so removeItem and Update change the
 * caller's list too. Rows are never rebuilt from scratch: onBindViewHolder resets every view whose
 * visibility depends on the row and attaches fresh listeners that capture that row's CommentData,
 * holder and position.
 */
public class RecyclerCommentAdapter extends RecyclerView.Adapter<RecyclerCommentAdapter.ViewHolder> {
    /**
     * Reply buffer shared by every row. Click handlers replace it with a new list before the first
     * reply fetch, and the show-more path puts back the row's own list before appending to it.
     * The RepondeCommentAdapter built in getListRepondre is given this list.
     */
    private ArrayList<RepondeCommentData> Commentitem = new ArrayList<>();

    /**
     * Overwritten with the position of every row as it is bound, so it holds the last bound index
     * rather than a user selection.
     */
    private int selectedPosition = 0;
    private List<CommentData> itemList;
    private Context context;
    /**
     * Kept in fields so the confirm and cancel lambdas can dismiss them. Each open assigns a new
     * dialog, so only the most recent report or delete dialog is referenced.
     */
    AlertDialog alertDialogDelete,alertDialogSignal;
    RecyclePubAccAdapter recyclePubAccAdapter ;
    RepondeCommentAdapter repondeCommentAdapter;
    /**
     * Paging cursors returned by the server. The value "false" means no further page: cursor
     * drives the reply thread, and the five others drive each reaction tab of the users bottom
     * sheet.
     */
    String cursor="false",cursorLike="false",cursorHeart="false",cursorSmile="false",cursorSad="false",cursorAngry="false";
    /**
     * Reaction tab currently shown in the users bottom sheet. The scroll listener reads it to
     * choose which cursor to send; "" or "empty" matches no tab, so no further page is requested.
     */
    String currentType="";
    /**
     * Users who reacted to the comment, one list per reaction type. Each page returned by either
     * getListReactComment overload is appended to the matching list, leaving out the current user.
     */
    List<UserData> userListLike = new ArrayList<>();
    List<UserData> userListHeart = new ArrayList<>();
    List<UserData> userListSmile = new ArrayList<>();
    List<UserData> userListSad = new ArrayList<>();
    List<UserData> userListAngry = new ArrayList<>();
    /**
     * Backing list of the UserAdapter in the bottom sheet. Its contents are replaced, never
     * merged, with whichever per-type list is active, followed by notifyDataSetChanged.
     */
    ArrayList<UserData> Useritem = new ArrayList<>();
    /**
     * User is the adapter over Useritem. layoutManager is rebuilt for the reply list on every
     * reply page.
     */
    UserAdapter User;    LinearLayoutManager layoutManager;
    /**
     * dialog is the bottom sheet that hosts the comment list, passed to refreshMyBottomSheet
     * before leaving it. CmtA is the host activity: it inflates popups, is cast to a concrete
     * activity when recyclePubAccAdapter is null, and is finished before some navigations.
     */
    BottomSheetDialog dialog;    Activity CmtA;

    /**
     * recyclePubAccAdapter may be null. The long-press and reply handlers then route to CmtA,
     * which must be an AllCommentActivity or a DtailsPublicationFromNotifActivity, because any
     * other class is cast to the latter.
     */
    public RecyclerCommentAdapter(Context context, Activity CmtA, List<CommentData> itemList, RecyclePubAccAdapter recyclePubAccAdapter, BottomSheetDialog dialog) {
        this.CmtA=CmtA;
        this.itemList = itemList;
        this.context = context;
        this.recyclePubAccAdapter = recyclePubAccAdapter;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public RecyclerCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's own LayoutParams apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commenter, parent, false);
        return new ViewHolder(view);
    }



    /**
     * Caches the row's child views once per inflated row. Beyond the views, ListReponde's tag
     * later holds the row's reply list and showMore's tag holds its reply cursor; getListRepondre
     * writes both and the show-more handler reads them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameUser,textComment, Comment,nbrComment,nbrLike,More,numberGiftComment;
        ImageView settingPub, userImage,likeButton,picGiftComment,giftButton,
                imageComment,badgetView,likeblue,eyesmile,andrysmile ,heartsmile,signalButton;
        public ImageView commentButton;
        LinearLayout giftComment,likeLayout,likeBar,showMore,layoutSignal;
        RecyclerView ListReponde;    View verticalLine;

        public ViewHolder(View itemView) {
            super(itemView);
            likeLayout= itemView.findViewById(R.id.likeLayout);
            settingPub = itemView.findViewById(R.id.settingPub);
            verticalLine = itemView.findViewById(R.id.verticalLine);
            giftButton = itemView.findViewById(R.id.giftButton);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            likeButton = itemView.findViewById(R.id.likeButton);
            likeBar = itemView.findViewById(R.id.like);
            ListReponde = itemView.findViewById(R.id.ListReponde);
            More = itemView.findViewById(R.id.More);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
            commentButton = itemView.findViewById(R.id.commentButton);
            imageComment = itemView.findViewById(R.id.imageComment);
            showMore = itemView.findViewById(R.id.showMore);
            badgetView = itemView.findViewById(R.id.badgetView);
            signalButton = itemView.findViewById(R.id.signalButton);
            layoutSignal = itemView.findViewById(R.id.layoutSignal);
        }
    }

    /**
     * Sets every visibility on both sides of each branch because holders are recycled: a view left
     * untouched keeps the state of whatever row used the holder before. All click listeners are
     * attached here and capture this row's item, holder and bind-time position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerCommentAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Only the row for this position is read; later changes to the item from handlers, such as
        // a new like count, show up here on the next bind.
        @SuppressLint("RecyclerView")  CommentData item = itemList.get(position);
        selectedPosition=position;
        // Gift comments show the gift text, count and picture in the gift card and hide the plain
        // comment text, the attached image and the report control.
        if(item.isGift()==true){
            holder.layoutSignal.setVisibility(View.GONE);
            holder.textComment.setText(item.getComment());
            holder.numberGiftComment.setText(item.getNumbergift());

            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);

            holder.giftComment.setVisibility(View.VISIBLE);
            holder.Comment.setVisibility(View.GONE);

            holder.textComment.setTextColor(ContextCompat.getColor(context,R.color.colorTextMessage));
            holder.imageComment.setVisibility(View.GONE);
        }else{
            holder.giftComment.setVisibility(View.GONE);

            // A plain comment may carry text, an image, or both. Each part is hidden when its
            // value is null, so an image-only comment shows no empty text view.
            if (item.getImageComment() != null) {
                holder.imageComment.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(item.getImageComment()).into(holder.imageComment);
            } else holder.imageComment.setVisibility(View.GONE);

            if (item.getComment()!=null) {
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getComment());
            } else holder.Comment.setVisibility(View.GONE);
        }

        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Compares the current user's referral code with the comment author's code; Objects.equals
        // tolerates a null on either side. The author gets the settings menu and loses the gift
        // and report controls.
        if(Objects.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
            holder.layoutSignal.setVisibility(View.GONE);
        }else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);
            // getSignal must be non-null for comments by other users. The report control is hidden
            // for gift comments and for comments already marked "true", which signalerComment sets
            // after a successful report.
            if(item.isGift()==true||item.getSignal().equals("true"))
                holder.layoutSignal.setVisibility(View.GONE);
            else
                holder.layoutSignal.setVisibility(View.VISIBLE);
        }


        // getNbrComment holds the reply count as text and must parse as an integer here and in
        // every reply-opening handler. The count view is shown only when at least one reply
        // exists.
        if (Integer.parseInt(item.getNbrComment()) > 0)
            holder.nbrComment.setVisibility(View.VISIBLE);
        else holder.nbrComment.setVisibility(View.GONE);

        holder.nbrLike.setText(item.getNbrLike());

        // Report flow: a confirmation dialog, then signalerComment and an immediate hide of the
        // report control. The item itself is only marked reported when the server answers with a
        // "true" key, so a rebind before that answer shows the control again.
        holder.signalButton.setOnClickListener(view ->{
            View popupView = LayoutInflater.from(view.getContext())
                    .inflate(R.layout.popup_signal_actuality, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
            dialogBuilder.setView(popupView);
            // The builder is made non-cancelable, but setCancelable(true) on the created dialog
            // below overrides it, so back press and outside taps still close the report dialog.
            dialogBuilder.setCancelable(false);

            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView confirmSignal = popupView.findViewById(R.id.confirmSignal);
            alertDialogSignal = dialogBuilder.create();
            alertDialogSignal.setCancelable(true);
            // A transparent window background lets the shape drawn by the popup layout show
            // instead of the default dialog frame.
            alertDialogSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSignal.show();
            confirmSignal.setOnClickListener(view2 -> {

                alertDialogSignal.dismiss();

                signalerComment(item.getId(),item.getIdPublication(),item);
                holder.layoutSignal.setVisibility(View.GONE);
                Toast.makeText(context, "تم إرسال الإبلاغ", Toast.LENGTH_LONG).show();

            });

        });



        // Maps the stored reaction name to the button icon. A value outside these six cases leaves
        // whatever icon the recycled view already showed.
        switch (item.getLikeType()) {
            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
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
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
            case "false":
                holder.likeButton.setImageResource(R.drawable.like);
                break;
        }  holder.nameUser.setText(item.getUserName());
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);

        // Opening replies resets the shared reply buffer and cursor so the request starts at the
        // first page. getListRepondre makes the list visible at once, so a second tap before the
        // answer arrives fails the visibility check and does not fetch twice.
        holder.imageComment.setOnClickListener(view-> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                Commentitem=new ArrayList<>();
                cursor="false";

                if(holder.ListReponde.getVisibility()!=View.VISIBLE)
                    getListRepondre(item.getId(), item.getIdPublication(),holder.ListReponde,holder.showMore);

            }
        });

        // Reaction picker. Each of the five choices follows one rule: choosing the reaction
        // already shown removes it and lowers the count by one, while choosing another sends it
        // and raises the count only if there was no reaction before. Example: count 4, no
        // reaction, tap heart gives 5; tap like next keeps 5; tap like again gives 4 and likeType
        // "false".
        holder.likeButton.setOnClickListener(view -> {


            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_like, null);

            // create the popup window
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // show the popup window
            popupWindow.showAsDropDown(holder.likeButton, -300, -110);

            ImageView andrysmile = popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile = popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile = popupView.findViewById(R.id.heartsmile);
            ImageView likeblue = popupView.findViewById(R.id.likeblue);
            ImageView eyecry = popupView.findViewById(R.id.eyecry);



            likeblue.setOnClickListener(view12 -> {
                popupWindow.dismiss();
                // Drawables loaded from the same resource share a ConstantState, so equality here
                // means the button currently shows this reaction's icon.
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // When the button's drawable has no constant state, nothing happens: no request,
                // icon change or count change.
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    if (currentDrawable.getConstantState().equals(newDrawable.getConstantState())) {
                        // The server call and the local update run together; the icon and count
                        // change without waiting for the response, which only re-enables the
                        // button.
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        // The count is read from the displayed text rather than from the item, so
                        // repeated taps build on what the user sees.
                        int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                        holder.nbrLike.setText(String.valueOf(currentLikes - 1));
                    } else {
                        // Sends the new reaction with the previous type. The count rises only when
                        // the previous type was "false", so switching between reactions leaves the
                        // total unchanged.
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getLike(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                            holder.nbrLike.setText(String.valueOf(currentLikes + 1));
                        }
                        item.setLikeType(utils.getLike());
                    }
                    // Writes the displayed count back to the item so the next bind of this row
                    // shows the same number.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });


            // Same toggle rule as the like choice, for the angry reaction and its icon.
            andrysmile.setOnClickListener(view1-> {
                popupWindow.dismiss();

                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(),R.drawable.andrysmileacc);

                if(currentDrawable != null && currentDrawable.getConstantState() != null){
                    if(currentDrawable.getConstantState().equals(newDrawable.getConstantState())){
                        deleteReact(item.getId(), item.getIdPublication(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString()); // Convertir le texte actuel en un entier
                        holder.nbrLike.setText(String.valueOf(currentLikes - 1));
                    }else{
                        updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getAngry(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                            holder.nbrLike.setText(String.valueOf(currentLikes + 1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle rule, for the smile reaction.
            eyesmile.setOnClickListener(view13 -> {
                popupWindow.dismiss();

                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(),R.drawable.eyesmileacc);

                if(currentDrawable != null && currentDrawable.getConstantState() != null){
                    if(currentDrawable.getConstantState().equals(newDrawable.getConstantState())){
                        deleteReact(item.getId(), item.getIdPublication(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                        holder.nbrLike.setText(String.valueOf(currentLikes - 1));
                    }else{
                        updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSmile(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                            holder.nbrLike.setText(String.valueOf(currentLikes + 1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle rule, for the heart reaction.
            heartsmile.setOnClickListener(view14 -> {
                popupWindow.dismiss();

                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(),R.drawable.heartsmileacc);

                if(currentDrawable != null && currentDrawable.getConstantState() != null){
                    if(currentDrawable.getConstantState().equals(newDrawable.getConstantState())){
                        deleteReact(item.getId(), item.getIdPublication(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                        holder.nbrLike.setText(String.valueOf(currentLikes - 1));
                    }else{
                        updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getHeart(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                            holder.nbrLike.setText(String.valueOf(currentLikes + 1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Same toggle rule, for the sad reaction, whose icon is eyecryacc.
            eyecry.setOnClickListener(view15 -> {
                popupWindow.dismiss();

                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(),R.drawable.eyecryacc);

                if(currentDrawable != null && currentDrawable.getConstantState() != null){
                    if(currentDrawable.getConstantState().equals(newDrawable.getConstantState())){
                        deleteReact(item.getId(), item.getIdPublication(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                        holder.nbrLike.setText(String.valueOf(currentLikes - 1));
                    }else{
                        updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSad(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikes = Integer.parseInt(holder.nbrLike.getText().toString());
                            holder.nbrLike.setText(String.valueOf(currentLikes + 1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }
            });

            // Closing the picker re-enables the reaction button; the deleteReact and
            // updateFeedbackComment callbacks also re-enable it when their requests finish.
            popupWindow.setOnDismissListener(()->  holder.likeButton.setEnabled(true));

        });

        // Same reply-opening rule as the image tap: reset the shared buffer and cursor, then fetch
        // only if the list is not already shown.
        holder.nbrComment.setOnClickListener(view-> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                Commentitem=new ArrayList<>();
                cursor="false";
                if(holder.ListReponde.getVisibility()!=View.VISIBLE)
                    getListRepondre(item.getId(), item.getIdPublication(),holder.ListReponde,holder.showMore);
            }
        });

        // Opens the reactors screen only when the displayed count is above zero; otherwise a toast
        // is shown. The extras tell UsersLikeActivity the list belongs to a comment, with its
        // publication and comment ids.
        holder.likeLayout.setOnClickListener(view-> {

            if (Integer.parseInt(holder.nbrLike.getText().toString()) > 0) {
                // Disabled around startActivity and re-enabled right after, within the same click.
                holder.likeLayout.setEnabled(false);
                Intent ListUsersLike = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                ListUsersLike.putExtra("From", "Comment");
                ListUsersLike.putExtra("idPublication", item.getIdPublication());
                ListUsersLike.putExtra("idComment", item.getId());
                view.getContext().startActivity(ListUsersLike);
                holder.likeLayout.setEnabled(true);
            }  else Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
        });

        // Tapping the comment text opens replies under the same rule as the image and count taps.
        holder.Comment.setOnClickListener(view-> {

            if (Integer.parseInt(item.getNbrComment()) > 0) {
                Commentitem=new ArrayList<>();
                cursor="false";
                if(holder.ListReponde.getVisibility()!=View.VISIBLE)
                    getListRepondre(item.getId(), item.getIdPublication(),holder.ListReponde,holder.showMore);
            }
        });

        // Long press starts a reply to this comment, through the publication adapter when present,
        // otherwise through the host activity chosen by its simple class name.
        holder.Comment.setOnLongClickListener(view->{
            if (recyclePubAccAdapter != null) {
                recyclePubAccAdapter.addCommentToComment(holder,item);
            } else {
                if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                    AllCommentActivity cmtAll = (AllCommentActivity) CmtA;
                    cmtAll.addCommentToComment(holder, item);
                }else{
                    DtailsPublicationFromNotifActivity cmtAll = (DtailsPublicationFromNotifActivity) CmtA;
                    cmtAll.addCommentToComment(holder, item);
                }
            }
            // Returning true consumes the long press, so no click event is delivered for the same
            // gesture.
            return true;
        });

        // The gift text opens replies under the same rule as the other reply-opening taps.
        holder.textComment.setOnClickListener(view-> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                Commentitem=new ArrayList<>();
                cursor="false";
                if(holder.ListReponde.getVisibility()!=View.VISIBLE)
                    getListRepondre(item.getId(), item.getIdPublication(),holder.ListReponde,holder.showMore);
            }
        });

        // The reply button follows the same routing as the long press on the comment text.
        holder.commentButton.setOnClickListener(view -> {
            if (recyclePubAccAdapter != null) {
                recyclePubAccAdapter.addCommentToComment(holder,item);
            } else {
                if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                    AllCommentActivity cmtAll = (AllCommentActivity) CmtA;
                    cmtAll.addCommentToComment(holder, item);
                }else{
                    DtailsPublicationFromNotifActivity cmtAll = (DtailsPublicationFromNotifActivity) CmtA;
                    cmtAll.addCommentToComment(holder, item);
                }

            }
        });

        // Any non-author comment, gift comments included, can receive a gift through the popup.
        holder.giftButton.setOnClickListener(view -> openPopToSendGiftNew(item));

        // Author menu. The edit entry is hidden for gift comments, and the signalLayout entry is always
        // hidden for comments.
        holder.settingPub.setOnClickListener(view -> {

                // The host activity inflates the menu, so its theme applies. Only the edit and
                // delete entries are wired below.
                LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_setting_pub, null);
                LinearLayout edit = popupView.findViewById(R.id.layout1);
                LinearLayout delete = popupView.findViewById(R.id.layout2);
                LinearLayout signalLayout = popupView.findViewById(R.id.layout3);

                TextView updateTextView = popupView.findViewById(R.id.updateTextView);
                TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
                updateTextView.setText(R.string.updateComment);
                deleteTextView.setText(R.string.deleteComment);
                signalLayout.setVisibility(View.GONE);
                if(item.isGift()==true) edit.setVisibility(View.GONE);

                // create the popup window
                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                boolean focusable = true; // lets taps outside the popup also dismiss it
                PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

                // show the popup window
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Drops the menu 50 pixels left of and above the settings icon's bottom-left
                // corner.
                popupWindow.showAsDropDown(holder.settingPub,-50,-50);


                // Edit hands the comment to UpdateCommentActivity through the static
                // utils.commentDataToUpdate instead of an Intent extra. The try swallows the
                // NullPointerException raised when recyclePubAccAdapter is null.
                edit.setOnClickListener(view1-> {
                    popupWindow.dismiss();
                    try {recyclePubAccAdapter.refreshMyBottomSheet(dialog);}catch (Exception e){}
                    Intent updateCommentIntent = new Intent(view1.getContext().getApplicationContext(), UpdateCommentActivity.class);
                    utils.commentDataToUpdate=item;
                    view1.getContext().startActivity(updateCommentIntent);
                });


                // Delete asks for confirmation in an AlertDialog whose window background is
                // cleared to show the layout's own shape.
                delete.setOnClickListener(view2 -> {
                    popupWindow.dismiss();
                    View popupViewDelete = LayoutInflater.from(view2.getContext())
                            .inflate(R.layout.delete_comment, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view2.getContext());
                    dialogBuilder.setView(popupViewDelete);
                    dialogBuilder.setCancelable(false);

                    popupViewDelete.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageView confirmDelete = popupViewDelete.findViewById(R.id.confirmDelete);
                    ImageView cancelDelete = popupViewDelete.findViewById(R.id.cancelDelete);
                    alertDialogDelete = dialogBuilder.create();
                    alertDialogDelete.setCancelable(true);
                    alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogDelete.show();
                    // The server delete and the local removal run together; the row disappears
                    // without waiting for the response.
                    confirmDelete.setOnClickListener(view3 -> {

                        deleteComment(item.getIdPublication(),item.getId());
                        alertDialogDelete.dismiss();
                        // position is the index captured when this row was last bound.
                        // removeItem's range notification rebinds the following rows, so their
                        // handlers capture their new indexes.
                        removeItem(position);

                    });

                    cancelDelete.setOnClickListener(view43 -> {
                        alertDialogDelete.dismiss();

                    });

                });

        });


        // The button hides itself first so a second tap cannot start a parallel request.
        // getListRepondre shows it again depending on the returned cursor. The row's own reply
        // list and cursor are put back first, and the next page is appended to that list.
        holder.showMore.setOnClickListener(view -> {
            holder.showMore.setVisibility(View.INVISIBLE);
            // The tags are null until this row has completed at least one reply fetch. In that
            // case the current shared buffer and cursor are used as they are.
            if (holder.ListReponde.getTag() != null) {
                Commentitem = (ArrayList<RepondeCommentData>) holder.ListReponde.getTag();
                cursor = (String) holder.showMore.getTag();
            }
            getListRepondre(item.getId(), item.getIdPublication(),holder.ListReponde,holder.showMore);
        });




        // The author popup opens only for other users and not for the "admin" code. It shows the
        // name, badge and the row's photo, and its buttons stay in the layout's default state
        // until checkRelation answers.
        holder.userImage.setOnClickListener(view-> {

            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())&&!item.getCodeParrinage().equals("admin")){
                try {recyclePubAccAdapter.refreshMyBottomSheet(dialog);}catch (Exception e){}
                LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_invitation, null);
                TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
                nameFriendClick.setText(item.getUserName());
                TextView buttonSendInvit = popupView.findViewById(R.id.clickFAddAmi);
                TextView buttonSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
                ImageView badgetView = popupView.findViewById(R.id.badgetView);
                TextView deleteFriend = popupView.findViewById(R.id.deleteFriend);
                ImageView signalFriend = popupView.findViewById(R.id.signalFriend);
                Glide.with(context).load(item.getBadge()).into(badgetView);
                TextView  friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);
                ShapeableImageView picOfFriend = popupView.findViewById(R.id.picOfFriend);

                // Reuses the drawable already loaded into the row instead of fetching the image
                // again.
                picOfFriend.setImageDrawable(holder.userImage.getDrawable());
                String codeParrainage = item.getCodeParrinage();
                // Fills the relation-dependent buttons and the hidden special code asynchronously;
                // handlers below read that code from friendCodeParrainage.
                GetUserDataToVerifRelation(codeParrainage,  buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);

                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                boolean focusable = true;
                final PopupWindow pw = new PopupWindow(popupView, width, height, focusable);

                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

                // Reporting a user disables the icon so it cannot open a second dialog; cancel
                // re-enables it, while confirm closes both the dialog and the popup.
                signalFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        signalFriend.setEnabled(false);

                        LayoutInflater inflater = LayoutInflater.from(CmtA);
                        View popupView = inflater.inflate(R.layout.popup_confirm_signal, null);
                        AlertDialog.Builder layoutBuilber = new AlertDialog.Builder(CmtA);
                        layoutBuilber.setView(popupView);
                        layoutBuilber.setCancelable(false);
                        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView Annuler = popupView.findViewById(R.id.cancelSendSignal);
                        TextView Envoyer = popupView.findViewById(R.id.confirmSendSignal);
                        TextView nameTxt = popupView.findViewById(R.id.nameOfUser);
                        nameTxt.setText(nameFriendClick.getText().toString());
                        // This local dialog hides the adapter's dialog field inside the listener,
                        // so the bottom sheet is not affected by dismiss here.
                        AlertDialog dialog = layoutBuilber.create();
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        Annuler.setOnClickListener(view12 -> {
                            signalFriend.setEnabled(true);
                            dialog.dismiss();
                        });

                        Envoyer.setOnClickListener(view13 -> {
                            dialog.dismiss();
                            pw.dismiss();
                            signaleruser(friendCodeParrainage.getText().toString());
                        });
                    }
                });
                // Removing a friend uses the special code received from the relation check, not
                // the comment's referral code.
                deleteFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        pw.dismiss();
                        DeleteFriendFromList(friendCodeParrainage.getText().toString());
                    }
                });

                // The invitation is sent with the comment's referral code, and the toast appears
                // at once, whatever the server answers.
                buttonSendInvit.setOnClickListener(view1-> {
                    buttonSendInvit.setEnabled(false);

                    GetUserDataToSendInvit(item.getCodeParrinage());
                    pw.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });

                // Private chat opens only when utils.chatPrive is not "false". It clears the task,
                // so the new chat screen becomes the only activity, and finishes the host.
                buttonSendMsg.setOnClickListener(view1-> {
                    pw.dismiss();
                    if (!utils.chatPrive.equals("false")) {
                        Intent intent =new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("accueil","yes");
                        intent.putExtra("visited_user_id",item.getCodeParrinage());
                        view1.getContext().startActivity(intent);
                        CmtA.finish();
                    }else Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                });

                // The profile screen receives both the referral code and the special code from the
                // relation check, along with the name, badge and image shown in the row.
                clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        pw.dismiss();

                        Intent intent =new Intent(view1.getContext().getApplicationContext(), ProfilActualityActivity.class);
                        intent.putExtra("codeParrinage",item.getCodeParrinage());
                        intent.putExtra("codeParrinageSpecial",friendCodeParrainage.getText().toString());
                        intent.putExtra("nameUser",item.getUserName());
                        intent.putExtra("badge",item.getBadge());
                        intent.putExtra("userImage",item.getUserImage());
                        view1.getContext().startActivity(intent);

                        CmtA.finish();
                    }
                });

            }
        });

    }


    /**
     * Reports a comment with the reporter's code and the comment and publication ids. A response
     * containing a "true" key marks the item as reported; network errors are ignored, and a
     * JSONException while building the body means nothing is sent.
     */
    private void signalerComment(String idComment, String idPublication, CommentData item) {

        String apiURL = utils.baseURLActuality + "IJYHN5BFDVCQ86D4S53QZDEDF";
        JSONObject postData = new JSONObject();

        try {

            postData.put("DF68ZE52D68ZD2D65",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            postData.put("MSPDFJ56SDF53EKJL", idComment);
            postData.put("DF65F5D2SQD7821F", idPublication);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiURL, postData,
                    response -> {

                        if(response.has("true")) item.setSignal("true");
                    }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers come from utilsFunction.requestHeader, given the exact serialized
                    // body that is sent.
                    return utilsFunction.requestHeader(context,postData.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // 7-second timeout and no retries, so a slow server leads to one failed attempt rather
            // than a duplicate report.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {

        }
    }



    /**
     * Reports a user by the code given, identified by the current user's id from
     * utils.getCurrentUser. The toast appears on any successful response, whatever its content.
     */
    private void signaleruser(String idUserSignal) {

        String apiURL = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";

        JSONObject postData = new JSONObject();

        try {

            postData.put("UTY54FQDX8ZSD0",utils.getCurrentUser().getUserId());
            postData.put("D21EDF5F4R0TG", idUserSignal);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiURL, postData,
                    response -> {


                        Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show();


                    }, error -> {

            }) {


                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,postData.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {

        }
    }

    /**
     * Removes the given user from the current user's friends, sending the app token too. The
     * request is queued even if filling the body threw, since the try ends before it, and it keeps
     * Volley's default retry policy.
     */
    public void DeleteFriendFromList(String idUserSend){

        String url = utils.baseURLUserManagement +"Q5Q4XDEZ5FC4RTHJOLIUYTEV";


        JSONObject postData = new JSONObject();

        try {
            postData.put("CDX4SDFRGVRTG",idUserSend);
            postData.put("SXD5SE4FRGTH",utils.getCurrentUserNotif(context,"adapter").getUserId());
            postData.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,postData,
                response -> {


                    Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show();


                }, error -> Log.e("VOLLEY***v",error.toString())) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        MyApplication.getRequestQueue().add(jsonObjectRequest);


    }
    /**
     * Bottom sheet listing who reacted, one tab per reaction type. The first load comes from the
     * seven-argument getListReactComment, which picks the opening tab; tabs then swap Useritem
     * from the per-type lists, and reaching the bottom requests the next page of the active tab.
     */
    public void displayUsersLike(View v, CommentData commentData) {
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        View popupView = inflater.inflate(R.layout.activity_users_like, null);
        RecyclerView ListUser = popupView.findViewById(R.id.ListUser);
        ImageView lineTout = popupView.findViewById(R.id.lineTout);
        LinearLayout likeblue = popupView.findViewById(R.id.likeblue);
        LinearLayout heartsmile = popupView.findViewById(R.id.heartsmile);
        LinearLayout andrysmile = popupView.findViewById(R.id.andrysmile);
        LinearLayout eyesmile = popupView.findViewById(R.id.eyesmile);
        ImageView lineLike = popupView.findViewById(R.id.lineLike);
        ImageView lineHeart = popupView.findViewById(R.id.lineHeart);
        ImageView lineEyes = popupView.findViewById(R.id.lineEyes);
        ImageView lineAndry = popupView.findViewById(R.id.lineAndry);
        LinearLayout eyecry = popupView.findViewById(R.id.eyecry);
        ImageView lineEyesCry = popupView.findViewById(R.id.lineEyesCry);
        TextView Annuler = popupView.findViewById(R.id.addcommenttext);


        BottomSheetDialog dialog = new BottomSheetDialog(v.getContext());
        dialog.setContentView(popupView);
        // The bottom sheet container is the content view's parent, which exists only after
        // setContentView. Expanding it shows the whole list without a half-open state.
        BottomSheetBehavior.from((View) popupView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // Cleared before the new UserAdapter wraps it, so the previous contents are not shown
        // while the first request runs.
        Useritem.clear();

        User = new UserAdapter(context,CmtA, Useritem, dialog);

        ListUser.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ListUser.setAdapter(User);


        getListReactComment(commentData.getIdPublication(),commentData.getId(),likeblue,heartsmile,andrysmile,eyesmile,eyecry);

                Annuler.setOnClickListener(view -> {
                    dialog.dismiss();
                });

        // Each tab shows only its underline, replaces Useritem with that type's users collected so
        // far, and sets currentType so paging follows the tab.
        heartsmile.setOnClickListener(view -> {
                                lineTout.setVisibility(View.GONE);
                                lineHeart.setVisibility(View.VISIBLE);
                                lineLike.setVisibility(View.GONE);
                                lineEyes.setVisibility(View.GONE);
                                lineAndry.setVisibility(View.GONE);
                                lineEyesCry.setVisibility(View.GONE);
                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                                User.notifyDataSetChanged();
                                currentType = "heart";
                        });

                likeblue.setOnClickListener(view -> {
                                lineTout.setVisibility(View.GONE);
                                lineHeart.setVisibility(View.GONE);
                                lineLike.setVisibility(View.VISIBLE);
                                lineEyes.setVisibility(View.GONE);
                                lineAndry.setVisibility(View.GONE);
                                lineEyesCry.setVisibility(View.GONE);
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                                User.notifyDataSetChanged();
                                currentType = "like";
                        });

                eyesmile.setOnClickListener(view -> {
                                lineTout.setVisibility(View.GONE);
                                lineHeart.setVisibility(View.GONE);
                                lineLike.setVisibility(View.GONE);
                                lineEyes.setVisibility(View.VISIBLE);
                                lineAndry.setVisibility(View.GONE);
                                lineEyesCry.setVisibility(View.GONE);
                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                                User.notifyDataSetChanged();
                                currentType = "smile";
                        });

                andrysmile.setOnClickListener(view -> {
                                lineTout.setVisibility(View.GONE);
                                lineHeart.setVisibility(View.GONE);
                                lineLike.setVisibility(View.GONE);
                                lineEyes.setVisibility(View.GONE);
                                lineAndry.setVisibility(View.VISIBLE);
                                lineEyesCry.setVisibility(View.GONE);
                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                                User.notifyDataSetChanged();
                                currentType = "angry";
                        });

                eyecry.setOnClickListener(view -> {
                                lineTout.setVisibility(View.GONE);
                                lineHeart.setVisibility(View.GONE);
                                lineLike.setVisibility(View.GONE);
                                lineEyes.setVisibility(View.GONE);
                                lineAndry.setVisibility(View.GONE);
                                lineEyesCry.setVisibility(View.VISIBLE);
                                Useritem.clear();
                                Useritem.addAll(userListSad);
                                User.notifyDataSetChanged();
                                currentType = "sad";
                        });


                // canScrollVertically(1) is false only at the bottom edge. Acting only on the IDLE
                // state asks once per settled scroll instead of on every scroll callback.
                ListUser.addOnScrollListener(new RecyclerView.OnScrollListener(){

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                        super.onScrollStateChanged(recyclerView, newState);
                        if (!recyclerView.canScrollVertically(1)) { // Si l'utilisateur a atteint le bas de la liste
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                                // Sends the active tab's cursor only when it is not "false". The
                                // paging overload also replaces Useritem with that tab's full
                                // list.
                                switch (currentType) {
                                    case "like":
                                        if (!cursorLike.equals("false"))
                                            getListReactComment(cursorLike,commentData.getIdPublication(),commentData.getId());
                                        break;
                                    case "smile":
                                        if (!cursorSmile.equals("false"))
                                            getListReactComment(cursorSmile,commentData.getIdPublication(),commentData.getId());
                                        break;
                                    case "angry":
                                        if (!cursorAngry.equals("false"))
                                            getListReactComment(cursorAngry,commentData.getIdPublication(),commentData.getId());
                                        break;
                                    case "heart":
                                        if (!cursorHeart.equals("false"))
                                            getListReactComment(cursorHeart,commentData.getIdPublication(),commentData.getId());
                                        break;
                                    case "sad":
                                        if (!cursorSad.equals("false"))
                                            getListReactComment(cursorSad,commentData.getIdPublication(),commentData.getId());
                                        break;
                                }

                            }
                        }
                    }
                });

    }
    /**
     * Fetches one more page of reactors for the given cursor. The response names its type by key,
     * checked in the order like, smile, angry, heart, then sad as the fallback. The users are
     * appended to that type's list, the type's cursor is updated, and Useritem becomes the full
     * list.
     */
    private void getListReactComment(String cursor,String idPublication, String idComment) {
        try {

            String apiURL = utils.baseURLActuality + "ZERTGHJ52G585GFTY25FY58FG";

            JSONObject postData = new JSONObject();
            postData.put("hbdjvdejxdil", idPublication);
            postData.put("skahzndkjx4u", idComment);
            postData.put("item", cursor);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiURL, postData,
                    response -> {

                        try {

                            if (response.has("like")) {
                                cursorLike = response.getString("cursorLike");
                                JSONArray like = response.getJSONArray("like");
                                for (int i = 0; i < like.length(); i++) {
                                    String codeParrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String image = like.getJSONObject(i).getString("image");
                                    String userName = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    // The current user is never listed among the reactors.
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListLike.add(new UserData(userName, image, R.drawable.likebluemini, codeParrainage, badge));
                                }
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                            } else if (response.has("smile")) {
                                JSONArray smile = response.getJSONArray("smile");
                                cursorSmile = response.getString("cursorSmile");
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeParrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String image = smile.getJSONObject(i).getString("image");
                                    String userName = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListSmile.add(new UserData(userName, image, R.drawable.eyesmilemini, codeParrainage, badge));
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                            } else if (response.has("angry")) {
                                JSONArray angry = response.getJSONArray("angry");
                                cursorAngry = response.getString("cursorAngry");
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeParrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String image = angry.getJSONObject(i).getString("image");
                                    String userName = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListAngry.add(new UserData(userName, image, R.drawable.andrysmilemini, codeParrainage, badge));
                                }
                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                            } else if (response.has("heart")) {
                                JSONArray heart = response.getJSONArray("heart");
                                cursorHeart = response.getString("cursorHeart");
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeParrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String image = heart.getJSONObject(i).getString("image");
                                    String userName = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListHeart.add(new UserData(userName, image, R.drawable.heartsmilemini, codeParrainage, badge));
                                }
                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                            } else {
                                JSONArray sad = response.getJSONArray("sad");
                                cursorSad = response.getString("cursorSad");
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeParrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String image = sad.getJSONObject(i).getString("image");
                                    String userName = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListSad.add(new UserData(userName, image, R.drawable.eyecrymini, codeParrainage, badge));
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSad);
                            }
                            User.notifyDataSetChanged();

                        } catch (JSONException ignored) {

                        }


                    }, error -> {

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,postData.toString());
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
     * First load of the reactors for a comment. All five types and their cursors arrive together
     * in "reactionDetails", and a tab is shown only when its list holds someone other than the
     * current user. The opening tab is the first non-empty type in the order like, smile, angry,
     * heart, sad.
     */
    private void getListReactComment(String idPublication, String idComment, LinearLayout likeblue, LinearLayout heartsmile, LinearLayout andrysmile, LinearLayout eyesmile, LinearLayout eyecry) {
        try {

            String apiURL = utils.baseURLActuality + "WQ4A54Q0DZ456DEHY54UO5O0S";

            JSONObject postData = new JSONObject();
            postData.put("hbdjvdejxdil", idPublication);
            postData.put("skahzndkjx4u", idComment);
            // "false" as the cursor asks for the first page of every type.
            postData.put("item", "false");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiURL, postData,
                    response -> {

                        try {

                            JSONObject jsonObject = response.getJSONObject("reactionDetails");

                            JSONArray like = jsonObject.getJSONArray("like");
                            JSONArray smile = jsonObject.getJSONArray("smile");
                            JSONArray angry = jsonObject.getJSONArray("angry");
                            JSONArray heart = jsonObject.getJSONArray("heart");
                            JSONArray sad = jsonObject.getJSONArray("sad");
                            cursorLike = jsonObject.getString("cursorLike");
                            cursorHeart = jsonObject.getString("cursorHeart");
                            cursorSmile = jsonObject.getString("cursorSmile");
                            cursorAngry = jsonObject.getString("cursorAngry");
                            cursorSad = jsonObject.getString("cursorSad");
                            // Holds the chosen opening tab. It stays "empty" until some type has
                            // users, and each later type only replaces "empty".
                            String starType;
                            if (like.length() > 0) {
                                likeblue.setVisibility(View.VISIBLE);
                                for (int i = 0; i < like.length(); i++) {
                                    String codeParrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String image = like.getJSONObject(i).getString("image");
                                    String userName = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListLike.add(new UserData(userName, image, R.drawable.likebluemini, codeParrainage, badge));
                                }
                                // A type whose only reactor is the current user ends with an empty
                                // list, so its tab is hidden again.
                                if (userListLike.isEmpty()) {
                                    likeblue.setVisibility(View.GONE);
                                    starType = "empty";
                                } else starType = utils.getLike();
                            } else {
                                likeblue.setVisibility(View.GONE);
                                starType = "empty";
                            }

                            if (smile.length() > 0) {
                                eyesmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeParrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String image = smile.getJSONObject(i).getString("image");
                                    String userName = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListSmile.add(new UserData(userName, image, R.drawable.eyesmilemini, codeParrainage, badge));
                                }
                                // Example: like holds only the current user and smile holds two
                                // others, so the like tab is hidden, starType becomes smile and
                                // the sheet opens on those two users.
                                if (userListSmile.isEmpty()) eyesmile.setVisibility(View.GONE);
                                else if (starType.equals("empty")) starType = utils.getSmile();
                            } else eyesmile.setVisibility(View.GONE);

                            if (angry.length() > 0) {
                                andrysmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeParrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String image = angry.getJSONObject(i).getString("image");
                                    String userName = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListAngry.add(new UserData(userName, image, R.drawable.andrysmilemini, codeParrainage, badge));
                                }
                                if (userListAngry.isEmpty()) andrysmile.setVisibility(View.GONE);
                                else if (starType.equals("empty")) starType = utils.getAngry();
                            } else andrysmile.setVisibility(View.GONE);

                            if (heart.length() > 0) {
                                heartsmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeParrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String image = heart.getJSONObject(i).getString("image");
                                    String userName = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListHeart.add(new UserData(userName, image, R.drawable.heartsmilemini, codeParrainage, badge));
                                }
                                if (userListHeart.isEmpty()) heartsmile.setVisibility(View.GONE);
                                else if (starType.equals("empty")) starType = utils.getHeart();
                            } else heartsmile.setVisibility(View.GONE);

                            if (sad.length() > 0) {
                                eyecry.setVisibility(View.VISIBLE);
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeParrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String image = sad.getJSONObject(i).getString("image");
                                    String userName = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if (!codeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage()))
                                        userListSad.add(new UserData(userName, image, R.drawable.eyecrymini, codeParrainage, badge));
                                }
                                if (userListSad.isEmpty()) eyecry.setVisibility(View.GONE);
                                else if (starType.equals("empty")) starType = utils.getSad();
                            } else eyecry.setVisibility(View.GONE);

                            // currentType takes the chosen tab, so paging starts from it. With
                            // "empty" no case matches, Useritem stays empty and the scroll
                            // listener requests nothing.
                            Useritem.clear();
                            currentType = starType;
                            switch (starType) {
                                case "like":
                                    if (userListLike.isEmpty()) likeblue.setVisibility(View.GONE);
                                    else Useritem.addAll(userListLike);
                                    break;
                                case "heart":
                                    if (userListHeart.isEmpty()) heartsmile.setVisibility(View.GONE);
                                    else Useritem.addAll(userListHeart);
                                    break;
                                case "smile":
                                    if (userListSmile.isEmpty()) eyesmile.setVisibility(View.GONE);
                                    else Useritem.addAll(userListSmile);
                                    break;
                                case "angry":
                                    if (userListAngry.isEmpty()) andrysmile.setVisibility(View.GONE);
                                    else Useritem.addAll(userListAngry);
                                    break;
                                case "sad":
                                    if (userListSad.isEmpty()) eyecry.setVisibility(View.GONE);
                                    else Useritem.addAll(userListSad);
                                    break;
                            }
                            // Notifies the sheet's UserAdapter once, after all five lists are
                            // filled.
                            User.notifyDataSetChanged();


                        } catch (JSONException ignored) {

                        }


                    }, error -> {

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,postData.toString());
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
     * The comment author's referral code serves as the friend id; the current user's id comes from
     * the notification-context user record.
     */
    private void GetUserDataToSendInvit(String codeParainage) {

        String idCurrentUser = utils.getCurrentUserNotif(context,"adapter").getUserId();
        String idFriend = codeParainage;
        sendInvitation(idFriend, idCurrentUser);
    }
    /**
     * Asks the server for the relation between the current user and the comment author, and sets
     * the popup controls from it. It uses the shared RequestQueue with a 20-second timeout and one
     * retry. Parse errors and request errors leave the controls as they were.
     */
    private void checkRelation(String idFriend, String idCurrentUser, TextView buttonSendInvit, TextView buttonSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage, TextView deleteFriend, ImageView signalFriend) {

        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement +"GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject postData = new JSONObject();
        try {

            postData.put("KIJHG5F4DS5QC", idCurrentUser);
            postData.put("SGH51K42G0RD", idFriend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {


                    try {

                        // Stores the author's special code in a view so the report, delete and
                        // profile handlers can read it later.
                        friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));

                        // When block is anything other than "false", no button changes and the
                        // popup keeps its layout defaults.
                        if (response.getString("block").equals("false")) {

                            // The report icon appears only if the current user has not reported
                            // this person.
                            if (response.getString("signal").equals("false")) {
                                signalFriend.setVisibility(View.VISIBLE);
                            }
                            // ami has three handled states. "En cours" shows only the waiting
                            // label, "false" shows only the invite button, and "true" shows
                            // message, delete and profile. Any other value hides all of them.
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

                }, error -> Log.e("VOLLEY***v",error.toString()))
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }
    /**
     * Resolves the current user's id and hands both ids, with the popup views to update, to
     * checkRelation.
     */
    private void GetUserDataToVerifRelation(String codeParrainage, TextView buttonSendInvit, TextView buttonSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage, TextView deleteFriend, ImageView signalFriend) {

        String idFriend = codeParrainage;
        String idCurrentUser = utils.getCurrentUserNotif(context,"adapter").getUserId();

        checkRelation(idFriend, idCurrentUser,buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);

    }

    /**
     * Sends a friend invitation through the shared RequestQueue, with a 7-second timeout and no
     * retries. The response body is ignored and errors are only logged.
     */
    private void sendInvitation(String idFriend, String idCurrentUser) {

        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement +"POILJI9J546J56NJ8NJHJNHJ";
        JSONObject postData = new JSONObject();
        try {

            postData.put("C5FDE4RG5T", idCurrentUser);
            postData.put("WXSCE5FTHGT", idFriend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {


                }, error -> Log.e("VOLLEY***v",error.toString()))
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }
    /**
     * Deletes a comment by publication and comment id. The response and errors are ignored, since
     * the row was already removed locally, and Volley's default retry policy applies.
     */
    private void deleteComment(String idPublication, String id) {
        try {

            String url = utils.baseURLActuality + "I3ODF52SZDFQ0Z52FR5RFRGFT";
            JSONObject postData = new JSONObject();

            postData.put("AZ4SD12S57D4",idPublication);
            postData.put("QEF7ZEFF5EF8EF", id);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                    response -> {

                    }, error -> {
            }) {


                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,postData.toString());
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
     * Fetches one page of replies into the shared Commentitem and rebuilds the reply list over it.
     * The list is made visible before the request, which is what stops the reply-opening taps from
     * fetching twice. On every outcome, showMore is shown only when the cursor is not "false".
     */
    private void getListRepondre(String idcomment, String idPublication,RecyclerView ListReponde,LinearLayout showMore) {
        try {
            ListReponde.setVisibility(View.VISIBLE);
            String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
            JSONObject postData = new JSONObject();
            postData.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            // Sends the adapter-wide cursor. Opening a comment's replies resets it to "false",
            // and show-more puts back the last value the server returned for that row.
            postData.put("item", cursor);
            postData.put("jqd0945gzdjqbzge", idPublication);
            postData.put("qdxezdszqecf", idcomment);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                    response -> {

                        try {

                            JSONArray repondsArray = response.getJSONArray("replies");
                            cursor = response.getString("cursor");
                            // Walks the page from last to first, so an array [A, B, C] is appended
                            // as C, B, A after any replies already loaded.
                            for (int i = repondsArray.length() - 1; i > -1; i--) {
                                String codeParrainage = repondsArray.getJSONObject(i).getString("codeparrainage");
                                String urlImage = repondsArray.getJSONObject(i).getString("image");
                                String userName = repondsArray.getJSONObject(i).getString("name");
                                String badge = repondsArray.getJSONObject(i).getString("badge");
                                String nbrLike = repondsArray.getJSONObject(i).getString("reactCount");
                                String idComment = repondsArray.getJSONObject(i).getString("_id");
                                String refComment = repondsArray.getJSONObject(i).getString("refReply");
                                String likeType = repondsArray.getJSONObject(i).getString("reaction");
                                JSONObject type = repondsArray.getJSONObject(i).getJSONObject("type");
                                String roleNameUserReply = repondsArray.getJSONObject(i).getString("userReply");

                                // Non-gift replies read a signal field and may carry text with an
                                // optional image, or an image alone; with neither, both stay null.
                                if (!type.has("gift")) {
                                    String signal = repondsArray.getJSONObject(i).getString("signal");

                                    String textComment = null;
                                    String imageComment = null;
                                    if (type.has("text")) {
                                        textComment = type.getString("text");

                                        if (type.has("image")) {
                                            imageComment = type.getString("image");
                                        }
                                    } else {
                                        if (type.has("image")) {
                                            imageComment = type.getString("image");

                                        }
                                    }

                                    // The literal "0" fills the reply count of a reply.
                                    RepondeCommentData repondeCommentData = new RepondeCommentData(imageComment, userName, urlImage, textComment, "0", nbrLike, codeParrainage, likeType, idComment, idPublication, idcomment, refComment, roleNameUserReply, badge,signal);
                                    Commentitem.add(repondeCommentData);
                                } else {
                                    JSONObject gift = type.getJSONObject("gift");
                                    String textGift = gift.getString("text");
                                    String numberGift = gift.getString("giftCount");
                                    String giftUrl = gift.getString("image");
                                    // Gift replies use the gift constructor, which takes the gift
                                    // text, count and image URL and has no signal field.
                                    RepondeCommentData repondeCommentData = new RepondeCommentData(null, userName, urlImage, textGift, "0", nbrLike, codeParrainage, true, numberGift, giftUrl, likeType, idComment, idPublication, idcomment, refComment, roleNameUserReply, badge);
                                    Commentitem.add(repondeCommentData);
                                }

                            }


                            // A new layout manager and adapter are created on every page, so the
                            // whole thread rebinds over the grown list.
                            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                            ListReponde.setLayoutManager(layoutManager);

                            repondeCommentAdapter = new RepondeCommentAdapter(context, CmtA,Commentitem, null, recyclePubAccAdapter,dialog);
                            ListReponde.setAdapter(repondeCommentAdapter);
                            // The row keeps a reference to the list and its cursor. Opening
                            // another row's replies replaces the shared fields, and show-more puts
                            // these values back.
                            ListReponde.setTag(Commentitem);
                            showMore.setTag(cursor);

                                     if(cursor.equals("false"))
                                         showMore.setVisibility(View.INVISIBLE);
                                     else
                                         showMore.setVisibility(View.VISIBLE);

                        } catch (JSONException ignored) {

                            // On a parse error the cursor may already hold the new value, since it
                            // is read before the replies are walked; the button follows whatever
                            // value it now has.
                            if(cursor.equals("false"))
                                showMore.setVisibility(View.INVISIBLE);
                            else
                                showMore.setVisibility(View.VISIBLE);
                        }


                    }, error -> {

                // A network error leaves the cursor unchanged, so the show-more button reappears
                // when there was a next page to ask for.
                if(cursor.equals("false"))
                    showMore.setVisibility(View.INVISIBLE);
                else
                    showMore.setVisibility(View.VISIBLE);
            })
            {


                @Override
                public Map<String, String> getHeaders() {
                    return  utilsFunction.requestHeader(context,postData.toString());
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
     * Removes the current user's reaction from the comment. Either outcome re-enables the reaction
     * button, and the icon and count were already changed by the caller.
     */
    private void deleteReact(String idComment, String idPublication,String reactType, ImageView likeButton) {
        try {
            String url = utils.baseURLActuality + "OPMJUU548KK5KOPLK56PL87PL";

            JSONObject postData = new JSONObject();

            postData.put("BNQS58D45S65D",idPublication);
            postData.put("DPMSQD4QSD4QSD", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            postData.put("M5ZD68AZ53D53", idComment);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                    response -> {
                        likeButton.setEnabled(true);
                    }, error -> {
                likeButton.setEnabled(true);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return  utilsFunction.requestHeader(context,postData.toString());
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
     * Sends a reaction with the reactor's code, image, badge and name so the server can record who
     * reacted. 10-second timeout, no retries; either outcome re-enables the button, and
     * JsonObjectRequest already sends a JSON content type without an override.
     */
    public void updateFeedbackComment(String idPub, String idComment, String oldFeedbackType, String feedbackType, ImageView likeButton) {

        String url = utils.baseURLActuality + "AQWEDF4R5GHY54ILOJUHGF0E5"; // URL de l'API

        JSONObject postData = new JSONObject();
        try {

            postData.put("DF65F5D2SQD7821F", idPub);
            postData.put("DF68ZE52D68ZD2D65", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            postData.put("ZF93A69ZD253", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            postData.put("PMQD95QS18F", utils.getCurrentUserNotif(context,"adapter").getBadge());
            postData.put("NBVC5E2F8952E2F", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            postData.put("PEZMRFG5658EF5", feedbackType);
            postData.put("MSPDFJ56SDF53EKJL", idComment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {
                    likeButton.setEnabled(true);

                }, error -> {
            likeButton.setEnabled(true);

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Gift popup for a comment. It resets the static gift selection, shows the diamond and point
     * balances, loads the cheap category first, and keeps a live total of count times price.
     * Sending goes through checkUserAmountOfGiftComment, then sendGiftReplyComment.
     */
    public void openPopToSendGiftNew(CommentData commentData) {


        try {  recyclePubAccAdapter.refreshMyBottomSheet(dialog); }catch (Exception e){}
        // "00" is the id meaning no gift selected; the send button refuses to continue while it is
        // set.
        utils.sendGift="not";
        utils.setIdSelectedGift("00");
        LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_send_gift_actuality, null);
        TextView montantUser = popupView.findViewById(R.id.montantUser);
        TextView pointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupView.findViewById(R.id.pointAmountUser);

        montantUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());

        // Tapping a balance swaps between the diamond and point displays; only one is visible at a
        // time.
        diamondAmountUser.setOnClickListener(view4 -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(view4 -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift = popupView.findViewById(R.id.cherGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView sendGift = popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend = popupView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);

        // The filter is given the bounds "1" and "999". afterTextChanged below also replaces a
        // leading zero.
        giftNumber.setFilters(new InputFilter[]{ new InputFilterText("1","999")});
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        layoutManager.setStackFromEnd(true);
        RecyclerView myGiftFirst = popupView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);

        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30,
                30, 25, ContextCompat.getColor(context, R.color.claunchgris),  ContextCompat.getColor(context, R.color.claunchgris)));
        // PagerSnapHelper stops the pager on one full page per swipe, so
        // findLastCompletelyVisibleItemPosition in the listener below points at a real page.
        SnapHelper startSnapHelper = new PagerSnapHelper();
        startSnapHelper.attachToRecyclerView(myGiftFirst);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The same list backs every category. Each display method clears it, attaches a new
        // adapter, and fills the list when its response arrives.
        displayFaibleGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);

        // The price stays "0" until a gift is picked, so a count typed first gives a total of 0.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");
        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The cast makes the product a long, so price 20 with count 3 shows 60 without int
                // overflow. An emptied field leaves the last total shown.
                if(!charSequence.toString().equals("")) {
                    long giftCount = (long) Integer.parseInt(giftNumber.getText().toString())* Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(giftCount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero resets the field to "1", so "05" becomes "1". That edit runs
                // onTextChanged again and recomputes the total.
                if (editable.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });


        // Flags for the scroll listener, held in one-element arrays because the anonymous class can
        // only capture effectively final locals. pulledAtStart means the user pushed against the
        // start of the pager. idleSeenAtStart means one idle has already been seen in that state.
        String[] idleSeenAtStart = {"false"};
        String[] pulledAtStart = {"false"};
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Returns -1 while no page is fully on screen, as in mid-swipe, and nothing is
                // recolored then.
                int p = layoutManager.findLastCompletelyVisibleItemPosition();
                // Only a leftward drag (dx < 0) while already at the start edge counts as pulling
                // at the start. Any other scroll clears both flags.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0 ) {
                    pulledAtStart[0] ="true";
                }else {
                    pulledAtStart[0] ="false";
                    idleSeenAtStart[0] ="false";
                }

                if(p!=-1) {
                    // When the fully visible page is not the one utils records, all eight gift
                    // slots on it are reset to the inactive background with black prices.
                    if (utils.getPagePositionGift()!=p) {

                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(p).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView)layoutManager.findViewByPosition(p).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    }
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {


                super.onScrollStateChanged(recyclerView, newState);
                // Category auto-advance on idle. Pushing past the start edge needs two idle
                // events: the first only sets idleSeenAtStart, the second moves noncher to moyen or
                // moyen to cher. On cher nothing changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // The first idle after pulling at the start only records itself, so a single
                    // short tug does not change category.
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
                            pulledAtStart[0] = "false";
                        }
                    }else {
                        // When the category has a single page, any settled scroll moves to the
                        // next category: cheap to moyen, moyen to cher.
                        if(myGiftFirst.getAdapter().getItemCount()==1) {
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
                            pulledAtStart[0] = "false";
                        }
                    }
                }
            }
        });
        // Each category tab resets the selected gift to "00", highlights itself, greys the other
        // two, and loads its catalogue over the shared list.
        cherGift.setOnClickListener(view1-> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            displayCherGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        });
        moyenGift.setOnClickListener(view1-> {

            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        });
        faibleGift.setOnClickListener(view1-> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00"); list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);

        });


        // The popup closes in every branch. Checks run in order: connection, gift chosen, count
        // entered, diamond balance text present, point balance at least the cost. Example: price
        // 50 and count 3 give 150; a balance of 120 shows the insufficient-balance toast.
        sendGift.setOnClickListener(view-> {

            if (InternetConnection.checkConnection(context)) {
                popupWindow.dismiss();

                if (utils.getIdSelectedGift().equalsIgnoreCase("00"))
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                else if (giftNumber.getText().toString().trim().isEmpty())
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                else {

                    // The cost is computed in longs from the price string and the count text,
                    // which must both parse as integers.
                    long amount = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();

                    } else {
                            // The cost is compared with the stored point balance, not the diamond
                            // balance.
                            if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < amount) {
                                popupWindow.dismiss();
                                Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                            } else {


                                // The gift text is a fixed prefix followed by the comment author's
                                // name.
                                String giftMessage="تم إرسال هدية إلى "+commentData.getUserName();


                                    checkUserAmountOfGiftComment(commentData.getIdPublication(),giftMessage, giftNumber.getText().toString(),utils.getImageSelectedGift(),
                                            commentData.getCodeParrinage(), utils.getIdSelectedGift(), commentData.getId(),view);
                                    popupWindow.dismiss();

                            }
                        }
                    }
            }else{ popupWindow.dismiss(); Toasty.error(context,R.string.verifConnexion).show(); }

        });

    }

    /**
     * First step of sending a gift: posts the gift id, count and recipient code to a URL ending in
     * the sender's user id. A response updates the stored diamond and point balances, then posts
     * the gift reply. On a network error nothing is posted. 10-second timeout, no retries.
     */
    public void checkUserAmountOfGiftComment(String idPub, String message, String giftCount, String urlgift, String codeparrainUserGiftReply, String idGift, String idcomment, View views){

        String url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject postData = new JSONObject();
        try {


            postData.put("YCF42SD0E0R",idGift);
            postData .put("E8DS054F8RVFGT",giftCount);
            postData.put("S520CDSR52G4Y",codeparrainUserGiftReply);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {

                    try {

                        String diamond = response.getString("diamondAmount");
                        String point = response.getString("pointAmount");
                        utilsFunction.updateUserPointAndDiamond(diamond, point);
                    } catch (JSONException ignored) {}

                    // Runs even when the balance fields are missing, since the JSONException above
                    // is ignored; only the error path skips the reply.
                    sendGiftReplyComment(idPub, message, giftCount, urlgift, idcomment,views);
                }, error -> {

                }) {


            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getRequestQueue().add(jsonObjectRequest);


    }

    /**
     * Posts the gift as a reply to the comment refComment, with the sender's code, image, badge
     * and name. The response may block the user, confirm success, or refuse; success and refusal
     * both refresh the comment list.
     */
    public void sendGiftReplyComment(String idPub, String giftText, String giftCount,  String imageGift, String refComment, View views){

        String url = utils.baseURLActuality+"AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject postData = new JSONObject();


        try {

            postData.put("E52RF4Q01FR54F",idPub);
            postData.put("Z542FERGJUGT0",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            postData.put("TSQDX4SD58EFE",utils.getCurrentUserNotif(context,"adapter").getUserImage());
            postData.put("ZQS4DE57R8ER",utils.getCurrentUserNotif(context,"adapter").getBadge());
            postData.put("JU2DF1F5R4TRT",utils.getCurrentUserNotif(context,"adapter").getUserNom());
            postData.put("Y01DSFF5RERRF", giftText);
            postData.put("Z0SQS54D5EF",giftCount);
            postData.put("EQX21S54S5FRY",imageGift);
            postData.put("Y0XZ5DESZ0D2EE","false");
            postData.put("IU5YH02DE0SR",refComment);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {
                    try {

                            // An isBlock response stores its integer in utils.numberDayBlock,
                            // opens BloquageActivity and finishes the host activity.
                            if(response.has("isBlock")){
                                utils.numberDayBlock=response.getInt("isBlock");
                                Intent intent = new Intent(views.getContext(), BloquageActivity.class);
                                views.getContext().startActivity(intent);
                                CmtA.finish();
                            }else {
                              if (response.has("success")) {
                                if (response.getString("success").equals("true")) {
                                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                                    // Refreshes through the publication adapter's bottom sheet.
                                    // When that call throws, including when recyclePubAccAdapter
                                    // is null, the host activity is refreshed instead.
                                    try {
                                        recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                                    } catch (Exception e) {
                                        if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                                            AllCommentActivity cmtAll = (AllCommentActivity) CmtA;
                                            cmtAll.refreshMyActivity();
                                        }else{
                                            DtailsPublicationFromNotifActivity cmtAll = (DtailsPublicationFromNotifActivity) CmtA;
                                            cmtAll.refreshMyActivity();
                                        }
                                    }
                                } else {
                                    // A success value other than "true" shows an error toast but
                                    // still refreshes the list.
                                    Toasty.error(context,R.string.blockComment, Toast.LENGTH_LONG).show();
                                    try {
                                        recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                                    } catch (Exception e) {
                                        if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")) {
                                            AllCommentActivity cmtAll = (AllCommentActivity) CmtA;
                                            cmtAll.refreshMyActivity();
                                        }else{
                                            DtailsPublicationFromNotifActivity cmtAll = (DtailsPublicationFromNotifActivity) CmtA;
                                            cmtAll.refreshMyActivity();
                                        }
                                    }
                                }
                            }
                        }

                }catch (Exception ignored){}

                }, error -> {
                    // Only network errors show this toast; exceptions raised while reading a
                    // response are ignored silently.
                    Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
        })
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }


    /**
     * Loads the cheap gift catalogue into the pager. The adapter is attached at once over the
     * emptied shared list and notified when the response fills it. Each call uses the shared
     * RequestQueue. displayMoyenGifts and displayCherGifts follow the same pattern with other
     * endpoints.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend, EditText nbrGift) {

        // The adapter is built before the list is cleared and attached after the request is
        // queued. Volley delivers responses on the main thread, so the adapter is already attached
        // when the list is filled.
        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context,list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";


        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header is computed from the same one-element JSON array that forms the request body.
        final String mRequestBody= new JSONArray().put(postData).toString();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,new JSONArray().put(postData),
                response -> {
                    // If another category was loaded meanwhile, the pager's adapter has changed
                    // and this older response is dropped, so it cannot add its gifts to the newer
                    // category's list.
                    if (myGiftFirst.getAdapter() != customAdapter) {
                        return;
                    }

                    String image;
                    String price;
                    String idGift;
                    try {
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject giftObject = response.getJSONObject(i);
                            image = giftObject.getString("image");
                            price = giftObject.getString("price");
                            idGift = giftObject.getString("id");
                            // Every gift starts unselected, with the flag "false".
                            list_of_gift.add(new UserGift(image,price,idGift,"false"));
                        }
                        customAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, error -> {


        })
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,mRequestBody);
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);


        // Attaching the new adapter marks this load as the current one for the response check
        // above.
        myGiftFirst.setAdapter(customAdapter);
    }

    /**
     * Same flow as displayFaibleGifts, for the middle price category.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context,list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";

        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody= new JSONArray().put(postData).toString();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,new JSONArray().put(postData),
                response -> {
                    // Drops a response once another category has replaced this adapter.
                    if (myGiftFirst.getAdapter() != customAdapter) {
                        return;
                    }

                    String image;
                    String price;
                    String idGift;
                    try {
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject giftObject = response.getJSONObject(i);
                            image = giftObject.getString("image");
                            price = giftObject.getString("price");
                            idGift = giftObject.getString("id");
                            list_of_gift.add(new UserGift(image,price,idGift,"false"));
                        }
                        customAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, error -> {



        })
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,mRequestBody);
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);


        myGiftFirst.setAdapter(customAdapter);
    }

    /**
     * Same flow as displayFaibleGifts, for the expensive category.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context,list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody= new JSONArray().put(postData).toString();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,new JSONArray().put(postData),
                response -> {
                    // Drops a response once another category has replaced this adapter.
                    if (myGiftFirst.getAdapter() != customAdapter) {
                        return;
                    }

                    String image;
                    String price;
                    String idGift;
                    try {
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject giftObject = response.getJSONObject(i);
                            image = giftObject.getString("image");
                            price = giftObject.getString("price");
                            idGift = giftObject.getString("id");
                            list_of_gift.add(new UserGift(image,price,idGift,"false"));

                        }
                        customAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, error -> {


        })
        {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,mRequestBody);
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);



        myGiftFirst.setAdapter(customAdapter);
    }



    /**
     * Counts the caller's list directly, so any change made to it outside the adapter must be
     * followed by a notify call.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public CommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }
    }
    /**
     * Replaces one comment and rebinds that row; an out-of-range position is ignored.
     */
    public void Update(int position,CommentData newData) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, newData);
            notifyItemChanged(position);
        }
    }
    /**
     * Has no bounds check, so an index outside the list throws. After the removal, the range
     * notification rebinds every row from the removed index on, and their handlers capture their
     * shifted positions.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }
}
