/*
 * Builds one row per room message from the list the activity owns, and wires the taps each row
 * allows. A tap on another sender's picture leads to goToPrivateChat, which stops the room's
 * timers, gift banners and music before the private chat opens. The block button leads to
 * blockClick, then to a confirm dialog built by confirmBlock, and finally to the activity's
 * blockUser. The dialogs are kept in public fields so the activity can reach them.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The room's messages: the sender's picture, name and badge, the message it replies to, the text
 * in its colour and the gift it carries. A tap on another sender's picture leaves the room for a
 * private chat with the sender, carrying the room extras back; a moderator (the owner, a principal
 * user, or an admin for members who are not admins) gets a block button on the others' messages.
 */
public class CustomMessageAdapter extends ArrayAdapter<MessageRoom> {

    private final Context context;
    private final RoomChattingActivity act;
    private final int resource;
    /**
     * The same list is passed to the ArrayAdapter, so the activity's changes to it show once the
     * adapter is notified.
     */
    private final ArrayList<MessageRoom> messageList;
    private final String roomName, thisDateGmt, roomNameName, roomUserId, roomImage, roomBackground;
    private final ArrayList<PubGift> moyenFaibleGifts;
    private final List<PubGift> videoListPub;
    /**
     * Cleared when the user leaves for a private chat, so no gift banner is left running.
     */
    private final ViewGroup fadingEdgeLayout;
    private final Handler handler;
    private final Runnable runnable;
    /**
     * Holds the last confirm dialog opened for the owner or a principal user;
     * alertDialogConfirmBlockTwo holds the one opened for an admin.
     */
    public AlertDialog alertDialogBlockUser;
    public AlertDialog alertDialogConfirmBlockTwo;

    public CustomMessageAdapter(Context context, RoomChattingActivity act, int resource, ArrayList<MessageRoom> messageList,
                                String roomName, String thisDateGmt, String roomNameName, String roomUserId, String roomImage,
                                String roomBackground, ArrayList<PubGift> moyenFaibleGifts, List<PubGift> videoListPub,
                                ViewGroup fadingEdgeLayout, Handler handler, Runnable runnable, List<UserConnected> userConnectedList) {
        super(context, resource, messageList);
        // The room's users (userConnectedList) are not needed to draw its messages.
        this.context = context;
        this.act = act;
        this.resource = resource;
        this.messageList = messageList;
        this.roomName = roomName;
        this.thisDateGmt = thisDateGmt;
        this.roomNameName = roomNameName;
        this.roomUserId = roomUserId;
        this.roomImage = roomImage;
        this.roomBackground = roomBackground;
        this.moyenFaibleGifts = moyenFaibleGifts;
        this.videoListPub = videoListPub;
        this.fadingEdgeLayout = fadingEdgeLayout;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public int getCount() {
        // The size of the same list that getView reads, so positions always index a message.
        return messageList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Each row is inflated fresh on every call, so none of the visibility set below carries
        // over from another message.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        MessageRoom message = messageList.get(position);

        TextView nameFriendTV = view.findViewById(R.id.nameFriendTV);
        TextView messageFriendTV = view.findViewById(R.id.messageFriendTV);
        ImageView imageFriend = view.findViewById(R.id.imageFriend);
        ImageView badgeFriend = view.findViewById(R.id.badgeFriend);
        TextView blockUserMsg = view.findViewById(R.id.blockUserMsg);

        nameFriendTV.setText(message.getNomMsg());
        if ("true".equals(message.getFromTop())) {
            // Names of messages flagged fromTop are drawn in amber; the others keep the layout's
            // colour.
            nameFriendTV.setTextColor(Color.parseColor("#FFFFB300"));
        }
        messageFriendTV.setText(message.getTextMsg());
        // The colour the sender picked, such as "#FF4081"; anything else keeps the row's white.
        try {
            // Color.parseColor throws on null or an unknown string, and that case is caught here.
            messageFriendTV.setTextColor(Color.parseColor(message.getColor()));
        } catch (Exception ignored) {
        }
        Glide.with(context).load(message.getImageuserMsg()).centerCrop().override(80, 80).into(imageFriend);
        // The badge is loaded only when the message has one, so rows without one keep the layout's
        // empty image.
        if (!isEmpty(message.getBadgeMsg())) {
            Glide.with(context).load(message.getBadgeMsg()).fitCenter().override(50, 50).into(badgeFriend);
        }
        if (!isEmpty(message.getNameUserToReply())) {
            // The quoted reply shows only when the message names a user it replies to.
            view.findViewById(R.id.replyLayout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.replyNameTV)).setText(message.getNameUserToReply());
            ((TextView) view.findViewById(R.id.replyBodyTV)).setText(message.getBodyToReply());
        }
        if (!isEmpty(message.getGiftImage())) {
            view.findViewById(R.id.giftMsgLayout).setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getGiftImage()).fitCenter().override(100, 100).into((ImageView) view.findViewById(R.id.giftMsgIV));
            ((TextView) view.findViewById(R.id.giftMsgNumberTV)).setText("x" + message.getGiftNumber());
        }

        String sender = message.getIdNomMsg();
        String me = utils.getCurrentUser().getUserCodeParrainage();
        // Messages without a sender id, or sent by the current user (same sponsorship code), get
        // neither the picture tap nor the block button.
        if (sender != null && !sender.equals(me)) {
            imageFriend.setOnClickListener(v -> goToPrivateChat(sender));
            String role = utils.getRoleAdmin();
            // The button never shows for the room owner or for anyone in the principal codes, and
            // only roles "first" and "second" see it.
            if (!sender.equals(roomUserId) && !utils.getPrincipalCode(context).contains(sender)
                    && (role.equals("first") || role.equals("second"))) {
                blockUserMsg.setVisibility(View.VISIBLE);
                blockUserMsg.setOnClickListener(v -> blockClick(sender, role));
            }
        }
        return view;
    }

    private static boolean isEmpty(String value) {
        // Only null and "" count as empty; a string of spaces is still shown.
        return value == null || value.isEmpty();
    }

    /**
     * The owner and principal users block at once after a confirm. An admin is checked first
     * against the room's admins, since an admin cannot block another admin.
     */
    private void blockClick(String sender, String role) {
        if (role.equals("first")) {
            alertDialogBlockUser = confirmBlock(sender);
        } else {
            // The room query is observed as live data, which can call back again when the admin
            // table changes; this flag lets only the first result open a dialog.
            final boolean[] handled = {false};
            AppDatabase.getInstance(context).adminRoomDao().loadAdminByIdRoom(roomName).observe(act, admins -> {
                if (handled[0]) {
                    return;
                }
                handled[0] = true;
                // An admin whose id matches the sender only gets a message, and no dialog opens.
                if (admins.stream().anyMatch(a -> a.getIdUser().equals(sender))) {
                    Toast.makeText(context, "لا يمكن حظر المشرف", Toast.LENGTH_LONG).show();
                } else if (!act.isFinishing()) {
                    alertDialogConfirmBlockTwo = confirmBlock(sender);
                }
            });
        }
    }

    private AlertDialog confirmBlock(String sender) {
        View alertLayout = LayoutInflater.from(act).inflate(R.layout.confirm_block_member, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setView(alertLayout);
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so only the noBlock or okBlock buttons close it.
        alertDialog.setCancelable(false);
        // The window is made transparent so only the layout's own background shows.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertLayout.findViewById(R.id.noBlock).setOnClickListener(v -> alertDialog.dismiss());
        alertLayout.findViewById(R.id.okBlock).setOnClickListener(v -> {
            // Disabled at the first tap, so one confirm calls blockUser only once; the dialog is
            // handed to the activity with the call.
            v.setEnabled(false);
            act.blockUser(sender, roomName, alertDialog);
        });
        return alertDialog;
    }

    /**
     * Leaves the room as its user popup does (the music stops, and the private chat gets the room
     * extras to come back to this room); the gift banners and videos stop as well.
     */
    private void goToPrivateChat(String sender) {
        // While the private chat is off, the user stays in the room and only sees a message.
        if (utils.chatPrive.equals("false")) {
            Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            return;
        }
        // Removing the pending runnable and clearing the gift and video lists stops the room's
        // timed work before the activity goes.
        handler.removeCallbacks(runnable);
        moyenFaibleGifts.clear();
        videoListPub.clear();
        fadingEdgeLayout.removeAllViews();
        act.displayMusicStream("stopMusic", "false");
        act.beforeFinish();
        Intent intent = new Intent(context, ChattingPrivateActivity.class);
        // The private chat starts a new task and clears the old one, so back cannot return to this
        // room; the extras below let it reopen the room.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("visited_user_id", sender);
        intent.putExtra("thisDateGmt", thisDateGmt);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomNameName", roomNameName);
        intent.putExtra("roomUserId", roomUserId);
        intent.putExtra("roomImage", roomImage);
        intent.putExtra("roomBackground", roomBackground);
        context.startActivity(intent);
        // The room activity is finished after the private chat starts.
        act.finish();
    }
}
