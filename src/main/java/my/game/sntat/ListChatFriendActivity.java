package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friends to chat with in private, each with the last message of the conversation (which can
 * be deleted) and its unread messages. It is opened from a room (the room extras, to come back to
 * the room) or from the home side ("accueil"), and ChattingPrivateActivity comes back here with the
 * same extras.
 */
public class ListChatFriendActivity extends AppCompatActivity {

    static final String[] ROOM_EXTRAS = {"thisDateGmt", "isMuted", "isMeMuted", "roomName", "roomNameName", "roomUserId", "roomImage", "roomBackground"};

    ListView chatFriendLV;
    TextView noChatFriendTV;
    List<ListFriend> friendList = new ArrayList<>();
    HashMap<String, Integer> unreadCount = new HashMap<>();
    HashMap<String, String> lastMessage = new HashMap<>();
    ArrayAdapter<ListFriend> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chat_friend);
        chatFriendLV = findViewById(R.id.chatFriendLV);
        noChatFriendTV = findViewById(R.id.noChatFriendTV);

        adapter = new ArrayAdapter<ListFriend>(this, R.layout.friend_adapter, friendList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.friend_adapter, parent, false);
                ListFriend friend = friendList.get(position);
                RecycleListUserRoomAdapter.bindUser(row, friend);
                Integer count = unreadCount.get(friend.getCodeParrainage());
                if (count != null && count > 0) {
                    TextView countTV = row.findViewById(R.id.actionOne);
                    countTV.setText(String.valueOf(count));
                    countTV.setVisibility(View.VISIBLE);
                }
                String last = lastMessage.get(friend.getCodeParrainage());
                if (last != null) {
                    ((TextView) row.findViewById(R.id.codeU)).setText(last);
                    TextView deleteTV = row.findViewById(R.id.actionTwo);
                    deleteTV.setText("حذف");
                    deleteTV.setVisibility(View.VISIBLE);
                    deleteTV.setOnClickListener(v -> deleteConversation(friend));
                }
                row.setOnClickListener(v -> openChat(friend));
                return row;
            }
        };
        chatFriendLV.setAdapter(adapter);

        FriendInvitationRoom.getListUsers(this, "DR7ILFKOAML4398YFL94Q8EB", friendList, () -> {
            noChatFriendTV.setVisibility(friendList.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            friendList.forEach(this::getLastMessage);
        });
        getUnreadCount();
    }

    /**
     * The last text of the conversation with a friend, if any.
     */
    void getLastMessage(ListFriend friend) {
        if (!CometChat.isInitialized()) {
            return;
        }
        new MessagesRequest.MessagesRequestBuilder().setLimit(1).setUID(friend.getCodeParrainage()).build().fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
            @Override
            public void onSuccess(List<BaseMessage> list) {
                if (!list.isEmpty() && list.get(0) instanceof TextMessage) {
                    lastMessage.put(friend.getCodeParrainage(), ((TextMessage) list.get(0)).getText());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    /**
     * Deletes the conversation on this side, and tells the friend ("deleteMsg", which AcceuilService
     * hears as DELETE_CONV).
     */
    void deleteConversation(ListFriend friend) {
        CometChat.deleteConversation(friend.getCodeParrainage(), CometChatConstants.RECEIVER_TYPE_USER, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
                lastMessage.remove(friend.getCodeParrainage());
                unreadCount.remove(friend.getCodeParrainage());
                adapter.notifyDataSetChanged();
                JSONObject notif = new JSONObject();
                try {
                    notif.put("notif", "deleteMsg");
                } catch (JSONException ignored) {
                }
                CometChat.sendCustomMessage(new CustomMessage(friend.getCodeParrainage(), CometChatConstants.RECEIVER_TYPE_USER, notif), null);
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    /**
     * Unread private messages by sender, as the home screen counts them.
     */
    public void getUnreadCount() {
        if (!CometChat.isInitialized()) {
            return;
        }
        CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
            @Override
            public void onSuccess(HashMap<String, Integer> counts) {
                unreadCount = counts;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("NEW_MESSAGE");
        filter.addAction("DELETE_CONV");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * A new message changes the counts; a conversation that its partner deleted ("idConv") has
     * nothing left to read.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DELETE_CONV".equals(intent.getAction())) {
                unreadCount.remove(intent.getExtras().getString("idConv"));
                adapter.notifyDataSetChanged();
            } else {
                getUnreadCount();
                friendList.forEach(ListChatFriendActivity.this::getLastMessage);
            }
        }
    };

    void openChat(ListFriend friend) {
        if (utils.chatPrive.equals("false")) {
            Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            return;
        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        Intent intent = new Intent(getApplicationContext(), ChattingPrivateActivity.class);
        intent.putExtra("visited_user_id", friend.getCodeParrainage());
        if (getIntent().hasExtra("thisDateGmt")) {
            for (String key : ROOM_EXTRAS) {
                intent.putExtra(key, getIntent().getExtras().getString(key));
            }
        } else {
            intent.putExtra("accueil", "yes");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Back to the room that a screen was opened from, with the room extras that the screen was
     * given (this list, and the room's option screens).
     */
    static Intent backToRoom(Context context, Bundle extras) {
        Intent intent = new Intent(context, RoomChattingActivity.class);
        for (String key : ROOM_EXTRAS) {
            intent.putExtra(key, extras.getString(key));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void onBackPressed() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        Intent intent;
        if (getIntent().hasExtra("thisDateGmt")) {
            intent = backToRoom(getApplicationContext(), getIntent().getExtras());
        } else {
            intent = new Intent(getApplicationContext(), FriendInvitationRoom.class);
            intent.putExtra("accueil", "yes");
        }
        startActivity(intent);
        finish();
    }
}
