/*
 * Shows one of two user lists in a single ListView, the friends or the invitations, switched by
 * the two tabs, and acts on each row over POST requests. onCreate starts two getListUsers loads
 * that fill friendList and invitationList in the background. Each reply, and each successful
 * accept, refuse or removal, edits those lists and calls refresh, which copies the chosen list
 * into rows and redraws. The invitation count lives in the shared utils.countInvitation, so the
 * tab label reads the value the loads and answers write. The messages link and a chat opened from
 * a row both replace this screen.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friends and friend invitations, from the home screen's "home" tab (extra "accueil"): the
 * invitations sent to the user (the home badge counts them with the unread messages) can be
 * accepted or refused, a friend can be written to or removed, and the private chats are one tap
 * away. Back returns to the home screen.
 */
public class FriendInvitationRoom extends AppCompatActivity {

    TextView friendsTab, invitationsTab, messagesClick, emptyFriendTV;
    ListView friendListLV;
    /**
     * Filled only by the network replies and the row actions; the adapter reads rows, not these,
     * so a change shows only after refresh copies one of them.
     */
    List<ListFriend> friendList = new ArrayList<>(), invitationList = new ArrayList<>();
    /**
     * The rows on screen: a copy of invitationList when showInvitations, else of friendList.
     */
    List<ListFriend> rows = new ArrayList<>();
    /**
     * Chooses both which list refresh copies and which pair of actions getView wires to each row;
     * it is set only through show.
     */
    boolean showInvitations;
    ArrayAdapter<ListFriend> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_invitation_room);
        friendsTab = findViewById(R.id.friendsTab);
        invitationsTab = findViewById(R.id.invitationsTab);
        messagesClick = findViewById(R.id.messagesClick);
        emptyFriendTV = findViewById(R.id.emptyFriendTV);
        friendListLV = findViewById(R.id.friendListLV);
        // The unread count is read once here from utils and is not updated while this screen is
        // open.
        messagesClick.setText("الرسائل (" + utils.totalUnreadMessageCount + ")");

        // The adapter is backed by rows itself, so rows must be changed in place (clear and addAll
        // in refresh) and not replaced, or the adapter would keep drawing the old list.
        adapter = new ArrayAdapter<ListFriend>(this, R.layout.friend_adapter, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A fresh row is inflated each time and convertView is ignored, so the listeners
                // set below belong only to this position's user.
                View row = LayoutInflater.from(getContext()).inflate(R.layout.friend_adapter, parent, false);
                ListFriend user = rows.get(position);
                RecycleListUserRoomAdapter.bindUser(row, user);
                TextView actionOne = row.findViewById(R.id.actionOne);
                TextView actionTwo = row.findViewById(R.id.actionTwo);
                actionOne.setVisibility(View.VISIBLE);
                actionTwo.setVisibility(View.VISIBLE);
                // showInvitations is read at bind time, so after show flips it the next
                // notifyDataSetChanged rebinds the visible rows with the other pair of actions.
                if (showInvitations) {
                    actionOne.setText("قبول");
                    actionTwo.setText("رفض");
                    actionOne.setOnClickListener(v -> answerInvitation(user, "true"));
                    actionTwo.setOnClickListener(v -> answerInvitation(user, "false"));
                } else {
                    actionOne.setText("رسالة");
                    actionTwo.setText("حذف");
                    actionOne.setOnClickListener(v -> openChat(user));
                    actionTwo.setOnClickListener(v -> deleteFriend(user));
                }
                return row;
            }
        };
        friendListLV.setAdapter(adapter);

        friendsTab.setOnClickListener(v -> show(false));
        invitationsTab.setOnClickListener(v -> show(true));
        messagesClick.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            intent.putExtra("accueil", "yes");
            startActivity(intent);
            finish();
        });

        // Opens on the invitations tab when the count kept from the last load is above zero, e.g.
        // 2 pending ones; the lists are still empty here, so the empty text shows until a load
        // returns.
        show(utils.countInvitation > 0);
        // The two loads run independently and may finish in either order; each callback ends in
        // refresh, so whichever tab is shown picks up its list when it arrives.
        getListUsers(this, "DR7ILFKOAML4398YFL94Q8EB", friendList, this::refresh);
        getListUsers(this, "18T778E8TEOIGG53D5DBXP3O", invitationList, () -> {
            // The stored count is replaced by the server's list size, so the tab label shows the
            // fresh number.
            utils.countInvitation = invitationList.size();
            refresh();
        });
    }

    /**
     * Fills list with the users of a user-management list (the friends or the invitations of the
     * current user): data is an array of {nomprenom, image, codeparrainage, badge,
     * codeparrainageSpecial}. ListChatFriendActivity lists the friends the same way.
     */
    static void getListUsers(Context context, String path, List<ListFriend> list, Runnable done) {
        // The body holds one fixed field; its serialized text is also what requestHeader receives
        // when the headers are built.
        JSONObject body = new JSONObject();
        try {
            body.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException ignored) {
        }
        // The current user's id is the last path segment, e.g. base + path + "/" + id.
        String url = utils.baseURLUserManagement + path + "/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            try {
                // The list is cleared only when a reply arrives; a reply without data throws right
                // after the clear, leaving the list empty and done not called.
                list.clear();
                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject user = jsonArray.getJSONObject(i);
                    // The fourth ListFriend field is left empty; a missing key in any user throws,
                    // ending the loop with the users read so far and skipping done.
                    list.add(new ListFriend(user.getString("nomprenom"), user.getString("image"), user.getString("codeparrainage"),
                            "", user.getString("badge"), user.getString("codeparrainageSpecial")));
                }
                // Volley delivers responses on the main thread, so done may touch views.
                done.run();
            } catch (JSONException ignored) {
            }
        }, error -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Switching tabs sends no request; it only re-copies an already loaded list.
     */
    void show(boolean invitations) {
        showInvitations = invitations;
        refresh();
    }

    void refresh() {
        rows.clear();
        // A copy, not the list itself, so edits to friendList or invitationList reach the screen
        // only through this method.
        rows.addAll(showInvitations ? invitationList : friendList);
        // The label uses the shared count, which the invitation load and answerInvitation set to
        // invitationList.size().
        invitationsTab.setText("الدعوات (" + utils.countInvitation + ")");
        emptyFriendTV.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    void openChat(ListFriend user) {
        // Only the exact string "false" stops here with a notice; any other value opens the chat.
        if (utils.chatPrive.equals("false")) {
            Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ChattingPrivateActivity.class);
        intent.putExtra("accueil", "yes");
        // The friend is passed to the chat by their codeparrainage value.
        intent.putExtra("visited_user_id", user.getCodeParrainage());
        startActivity(intent);
        finish();
    }

    /**
     * Accepting ("true") makes the user a friend; refusing ("false") drops the invitation.
     */
    void answerInvitation(ListFriend user, String accept) {
        JSONObject body = new JSONObject();
        try {
            body.put("9K9BINFDNBQ2W", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId());
            body.put("W9EG01LDPJ60X", user.getCodeParrainage());
            body.put("MW670CK8UR3SS", accept);
        } catch (JSONException ignored) {
        }
        // Local lists change only after the request succeeds: the invitation is removed, the count
        // recomputed, and on accept the same object is appended to friendList, so it appears on
        // the friends tab without a reload.
        sendRequest(utils.baseURLUserManagement + "X5PCFD00EFMCLFEBW4984BEV", body, () -> {
            invitationList.remove(user);
            utils.countInvitation = invitationList.size();
            if (accept.equals("true")) {
                friendList.add(user);
            }
            refresh();
        });
    }

    /**
     * The same removal as the users' popups: the friend's shown code, the user's id and token.
     */
    void deleteFriend(ListFriend user) {
        JSONObject body = new JSONObject();
        try {
            body.put("CDX4SDFRGVRTG", user.getCodeParrainageSpecial());
            body.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId());
            body.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        } catch (JSONException ignored) {
        }
        // The friend leaves friendList only after a successful reply, followed by a toast and a
        // redraw.
        sendRequest(utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV", body, () -> {
            Toast.makeText(getApplicationContext(), "تم حذف الصداقة", Toast.LENGTH_LONG).show();
            friendList.remove(user);
            refresh();
        });
    }

    private void sendRequest(String url, JSONObject body, Runnable done) {
        // Any successful reply counts as done; its content is not read, and an error only shows a
        // toast, leaving the lists as they were.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> done.run(),
                error -> Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        // Back starts a new home screen and closes this one rather than returning through the back
        // stack.
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }
}
