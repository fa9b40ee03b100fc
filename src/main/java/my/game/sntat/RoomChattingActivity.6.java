package my.game.sntat;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.TextMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import my.game.sntat.Entity.MessageRm;
import org.json.JSONObject;

public class RoomChattingActivity extends AppCompatActivity implements
        TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    // Déclaration des Variables
    String CurrentRoomUserId, currentRoomName;
    EditText messageToSend;
    ImageView sendMessage;
    RecyclerView listMessageRV;
    CustomMessageAdapter arrayAdapter;
    LinearLayout layoutReply;
    TextView nameUserToReply, bodyTextToReply;
    ViewGroup viewGroup1;
    private RoomChattingService monServiceRoomChatting;
    /**
     * Sent with every message as "fromTop". It stays "none" unless changed elsewhere.
     */
    String userInTop = "none";
    ArrayList<MessageRoom> list_of_message = new ArrayList<>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.ENGLISH);
    /**
     * Strings "true"/"false" rather than booleans. Null is reset when the popup opens.
     */
    String isMuted = "false";
    String isMeMuted = "false";
    String lastMessageId = "";

    String musicStreamPath;
    String thereisChannel;

    /**
     * Every call resets the total to "0", empties the gift list and sets the selected gift id to
     * "00" before highlighting. "faible" is stored as type "noncher". Any other category resets
     * without changing highlights or type.
     */
    public void checkAnyGiftListDisplayed(TextView cherGift, TextView moyenGift, TextView faibleGift, String category,
                                          TextView totalSoldToSend, ArrayList<UserGift> list_of_gift) {
        totalSoldToSend.setText("0");
        list_of_gift.clear();
        utils.setIdSelectedGift("00");
        switch (category) {
            case "cher":
                utils.setTypeSelectedGift("cher");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                break;
            case "moyen":
                utils.setTypeSelectedGift("moyen");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                break;
            case "faible":
                utils.setTypeSelectedGift("noncher");
                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                cherGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                moyenGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_not_selected));
                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.violet));
                faibleGift.setBackground(ContextCompat.getDrawable(this, R.drawable.back_gift_selected));
                break;
        }
    }

    /**
     * findViewByPosition returns null when the row at that position is not laid out.
     * requireNonNull then throws, so call this only for a visible row.
     */
    public void makeCheckViewInvisible(LinearLayoutManager layoutManager, int lastScrollPosition) {
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout1)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout2)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout3)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout4)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout5)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout6)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
        Objects.requireNonNull(layoutManager.findViewByPosition(lastScrollPosition))
                .findViewById(R.id.giftLayout7)
                .setBackgroundResource(R.drawable.back_gift_inactive_room);
    }

    public void sendMessageClickListener() {
        // Getting the message
        if (!TextUtils.isEmpty(messageToSend.getText().toString().trim())) {
            // Counts lines with "\r\n" tried before "\r", so a Windows line break counts once.
            // String.split drops trailing empty pieces, so "a\nb\n\n" counts as 2.
            int linesCount = messageToSend.getText().toString().split("\r\n|\r|\n").length;
            // More than 10 lines is refused with a toast. Nothing is sent and the text stays in
            // the field.
            if (linesCount > 10) {
                Toast.makeText(getApplicationContext(), "تجاوزت الحد الأقصى للرسالة", Toast.LENGTH_LONG).show();
            } else {
                // The send button stays off for 5 seconds as a send cooldown. onFinish turns it
                // back on when the principal code is empty, when it contains the current user's
                // code, when room messaging is "true", or when this user owns the room. In any
                // other case it stays off.
                sendMessage.setEnabled(false);
                Glide.with(getApplicationContext()).load(R.drawable.sendgray).into(sendMessage);
                CountDownTimer timerEdit = new CountDownTimer(5000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (!utils.getPrincipalCode(getApplicationContext()).isEmpty()) {
                            if (utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                sendMessage.setEnabled(true);
                                Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                            } else {
                                if (utils.getRoomMessage().equals("true")) {
                                    sendMessage.setEnabled(true);
                                    Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                                } else {
                                    if (CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        sendMessage.setEnabled(true);
                                        Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                                    }
                                }
                            }
                        } else {
                            sendMessage.setEnabled(true);
                            Glide.with(getApplicationContext()).load(R.drawable.sendpink).into(sendMessage);
                        }
                    }

                };
                timerEdit.start();
                // The shared formatter is forced to GMT before formatting, so "fromDate" is always
                // UTC in the pattern yyyyMMdd_HHmmss whatever the device zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                String messageText = messageToSend.getText().toString();
                TextMessage textMessage = new TextMessage(currentRoomName, messageText, "group");
                JSONObject metadata = new JSONObject();
                try {
                    metadata.put("msgType", "texto");
                    metadata.put("fromDate", sdf.format(new Date()));
                    // Reply fields are added only while the reply bar is visible. Receivers must
                    // treat them as optional.
                    if (layoutReply.getVisibility() == View.VISIBLE) {
                        metadata.put("userToReply", nameUserToReply.getText().toString());
                        metadata.put("bodyToReply", bodyTextToReply.getText().toString());
                    }
                    metadata.put("fromTop", userInTop);
                } catch (Exception ignore) {
                }
                textMessage.setMetadata(metadata);

                CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message) {
                        runOnUiThread(() -> {
                            try {
                                // Only "texto" messages are echoed into the local list and the
                                // shared LiveVar list.
                                if (message.getMetadata().getString("msgType").equals("texto")) {
                                    String uug = "";
                                    String aer = "";
                                    // Reply fields exist only when a reply was attached. A missing
                                    // key throws, which leaves uug and aer as empty strings.
                                    try {
                                        uug = message.getMetadata().getString("userToReply");
                                        aer = message.getMetadata().getString("bodyToReply");
                                    } catch (Exception ignore) {
                                    }

                                    // A failure here skips only the shared list. The local list
                                    // below is still updated.
                                    try {
                                        LiveVar.addMessageRmList(new MessageRm(message.getText(), message.getSender().getUid(),
                                                currentRoomName, String.valueOf(message.getId()), message.getMetadata().
                                                getString("fromDate"), message.getSender().getName(), message.getSender().getAvatar(),
                                                "", uug, aer, "", "",
                                                message.getSender().getLink(), message.getMetadata().getString("fromTop")));

                                    } catch (Exception ignore) {

                                    }
                                    // If the sent metadata has no reply fields, getString throws
                                    // while the arguments are being built, before add runs. The
                                    // catch below then adds the same message once through the
                                    // shorter constructor without reply fields, so there is no
                                    // double insert.
                                    try {
                                        list_of_message.add(new MessageRoom(String.valueOf(message.getId()),
                                                message.getMetadata().
                                                        getString("fromDate"), message.getSender().getName(),
                                                message.getText(), message.getSender().getUid(),
                                                message.getSender().getAvatar(), message.getMetadata().getString("userToReply"),
                                                message.getMetadata().getString("bodyToReply"), message.getSender().getLink(),
                                                message.getMetadata().getString("fromTop")));
                                        arrayAdapter.notifyDataSetChanged();
                                        listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                    } catch (Exception ignore) {
                                        list_of_message.add(new MessageRoom(String.valueOf(message.getId()),
                                                message.getMetadata().
                                                        getString("fromDate"), message.getSender().getName(),
                                                message.getText(), message.getSender().getUid(),
                                                message.getSender().getAvatar(), message.getSender().getLink(),
                                                message.getMetadata().getString("fromTop")));
                                        arrayAdapter.notifyDataSetChanged();
                                        listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                    }
                                    // Runs inside the UI-thread callback, so each runOnUiThread
                                    // call removes the oldest message at once rather than later.
                                    // That keeps the loop finite and trims the list to
                                    // utils.maxMessageInRoom, dropping from the front.
                                    while (list_of_message.size() > utils.maxMessageInRoom) {
                                        runOnUiThread(() -> {
                                            list_of_message.remove(0);
                                            arrayAdapter.notifyDataSetChanged();
                                            listMessageRV.scrollToPosition(list_of_message.size() - 1);
                                        });
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        });
                    }

                    @Override
                    public void onError(CometChatException e) {
                        // Losing group membership resets the micro number, the music flag and the
                        // last message id, then stops the chat service. onResume repeats the same
                        // steps.
                        if (e.getCode().equals("ERR_NOT_A_MEMBER")) {
                            utils.setUserMicroNumber("", getApplicationContext());
                            utils.thereIsMusic = false;
                            lastMessageId = "";
                            monServiceRoomChatting.stopService(currentRoomName);
                            stopService(new Intent(getApplicationContext(), RoomChattingService.class));
                        }
                    }
                });
                // The bar and input are cleared right after the send is queued, not in the
                // callback. messageText was captured beforehand for this reason.
                layoutReply.setVisibility(View.GONE);
                messageToSend.setText("");
            }
        } else {
            // Empty or whitespace-only input sends nothing and resets the input, the reply bar and
            // the hint.
            layoutReply.setVisibility(View.GONE);
            messageToSend.setText("");
            messageToSend.setHint("أكتب شئ ...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a probe message only to learn whether the user is still a group member. Success is
        // ignored and only ERR_NOT_A_MEMBER is handled.
        CometChat.sendMessage(new TextMessage(currentRoomName, "checkUserMember", "group"),
                new CometChat.CallbackListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message) {

                    }

                    @Override
                    public void onError(CometChatException e) {
                        if (e.getCode().equals("ERR_NOT_A_MEMBER")) {
                            utils.setUserMicroNumber("", getApplicationContext());
                            utils.thereIsMusic = false;
                            lastMessageId = "";
                            monServiceRoomChatting.stopService(currentRoomName);
                            stopService(new Intent(getApplicationContext(), RoomChattingService.class));
                        }
                    }
                });
    }

    public void addPopupActionMicro(int x, int y) {
        final View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_action_micro, viewGroup1);
        LinearLayout muteMyMicro = popupView.findViewById(R.id.muteMyMicro);
        LinearLayout muteOtherMicro = popupView.findViewById(R.id.muteOtherMicro);
        LinearLayout playMyMicro = popupView.findViewById(R.id.playMyMicro);
        LinearLayout playOtherMicro = popupView.findViewById(R.id.playOtherMicro);

        // Creation of popup
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Set the location of the window on the screen
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shows the popup offset from the touch point, 70 px right and 50 px up. A tap at (200,
        // 400) opens at (270, 350).
        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, x + 70, y - 50);

        // A null mute state is treated as "false".
        if (isMuted != null) {
            if (isMuted.equals("true")) {
                playOtherMicro.setVisibility(View.VISIBLE);
                muteOtherMicro.setVisibility(View.GONE);
            } else {
                playOtherMicro.setVisibility(View.GONE);
                muteOtherMicro.setVisibility(View.VISIBLE);
            }
        } else {
            isMuted = "false";
            playOtherMicro.setVisibility(View.GONE);
            muteOtherMicro.setVisibility(View.VISIBLE);
        }

        if (isMeMuted != null) {
            if (isMeMuted.equals("true")) {
                playMyMicro.setVisibility(View.VISIBLE);
                muteMyMicro.setVisibility(View.GONE);
            } else {
                playMyMicro.setVisibility(View.GONE);
                muteMyMicro.setVisibility(View.VISIBLE);
            }
        } else {
            isMuted = "false";
            playMyMicro.setVisibility(View.GONE);
            muteMyMicro.setVisibility(View.VISIBLE);
        }

        // Acts only when a channel exists and this user holds a micro number. The popup closes
        // either way.
        muteMyMicro.setOnClickListener(view -> {
            if (thereisChannel.equals("true") && !Objects.equals(utils.getUserMicroNumber(getApplicationContext()), "")) {
                playMyMicro.setVisibility(View.VISIBLE);
                muteMyMicro.setVisibility(View.GONE);
                thereisChannel = "true";
                // The audience role is used for muting.
                monServiceRoomChatting.joinChannelAud();
                isMeMuted = "true";
            }
            popupWindow.dismiss();
        });

        // Muting others stops the music stream. Playing others restarts it from musicStreamPath.
        muteOtherMicro.setOnClickListener(view -> {
            playOtherMicro.setVisibility(View.VISIBLE);
            muteOtherMicro.setVisibility(View.GONE);
            displayMusicStream("stopMusic", "false");
            isMuted = "true";
            popupWindow.dismiss();
        });

        playMyMicro.setOnClickListener(view -> {
            if (thereisChannel.equals("true") && !Objects.equals(utils.getUserMicroNumber(getApplicationContext()), "")) {
                muteMyMicro.setVisibility(View.VISIBLE);
                playMyMicro.setVisibility(View.GONE);
                thereisChannel = "true";
                // The broadcaster role is used for speaking.
                monServiceRoomChatting.joinChannelBroad();
                isMeMuted = "false";
            }
            popupWindow.dismiss();
        });

        playOtherMicro.setOnClickListener(view -> {
            playOtherMicro.setVisibility(View.GONE);
            muteOtherMicro.setVisibility(View.VISIBLE);
            displayMusicStream("playMusic", musicStreamPath);
            isMuted = "false";
            popupWindow.dismiss();
        });

    }

}
