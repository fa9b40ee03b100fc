/*
 * Shows the other members of a chat room in a searchable list, loaded by a POST to the chatroom
 * service with the room id taken from the intent extras. onCreate builds the adapter over the
 * shared members list, starts the first load and attaches a text watcher that either filters
 * locally or reloads. When no current user id is known yet, getListMemberRoom calls
 * utils.getCurrentUserNotif with the tag "getListMemberRoom" instead of loading. The local
 * broadcast receiver, registered only while the activity is resumed, retries the load on a
 * "RESULT_CURRENT_USER" broadcast carrying that tag. Back navigation restarts RoomChattingActivity
 * in a fresh task, passing along the room extras this screen received.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserRoomActivity extends AppCompatActivity {
    RecyclerView userRoomListRecycle;

    RecycleListMemberRoomAdapter adapter;
    /**
     * currentRoomId is the room id sent in every load request; currentUserRoomId holds the
     * "roomUserId" extra, which the adapter also receives directly from the intent.
     */
    String currentRoomId, currentUserRoomId;
    /**
     * Created in initVar() before the adapter exists and never reassigned, because the adapter
     * keeps this exact list object.
     */
    List<ListFriend> members;
    /**
     * This holds the full member list from the last server load, while members holds what is
     * displayed and may be a filtered subset. filter() always rebuilds from this list, so typing
     * never narrows an already narrowed list.
     */
    List<ListFriend> allMembers = new ArrayList<>();
    EditText searchinlistuserroom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_room);

        initViews();

        initVar();


        // The adapter is built after initVar() because it needs currentRoomId and members. It
        // holds this same list object, so every clear or add on members is what the
        // RecyclerView shows once notifyDataSetChanged() runs.
        adapter = new RecycleListMemberRoomAdapter(this, currentRoomId, BlockUserRoomActivity.this, members,
                getIntent().getExtras().getString("roomUserId"));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userRoomListRecycle.setLayoutManager(layoutManager);

        userRoomListRecycle.setItemAnimator(new DefaultItemAnimator());
        userRoomListRecycle.setAdapter(adapter);

        // First load; a JSONException declared by getListMemberRoom is dropped here, leaving the
        // list empty.
        try {
            getListMemberRoom();
        } catch (JSONException e) {
        }

        searchinlistuserroom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Emptying the search box reloads the members from the server instead of restoring
                // them from allMembers.
                if (text.isEmpty()) {
                    try {
                        getListMemberRoom();
                    } catch (JSONException e) {
                    }
                } else {
                    filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    public void initViews() {
        searchinlistuserroom = findViewById(R.id.searchinlistuserroom);
        userRoomListRecycle = findViewById(R.id.userRoomListRecycle);
    }

    /**
     * Requires extras with "roomId" and "roomUserId"; if either is absent, toString() on null
     * throws a NullPointerException during onCreate.
     */
    public void initVar() {
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        currentRoomId = getIntent().getExtras().getString("roomId").toString();
        currentUserRoomId = getIntent().getExtras().getString("roomUserId").toString();
        members = new ArrayList<>();

    }

    /**
     * Removes the broadcast receiver before the screen is left through onBackPressed().
     */
    public void beforeFinish() {
        LocalBroadcastManager broadcastManager = utils.getLocalBroadcastManager(getApplicationContext());
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        // Rebuilds the room chat screen from this screen's own extras; NEW_TASK with CLEAR_TASK
        // empties the current task, so back from the chat screen does not return here.
        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
        intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
        intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
        intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
        intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each dialog the adapter may have opened is dismissed before destruction, since a dialog
        // still showing over a destroyed activity leaks its window; a null field means that dialog
        // was never created.
        if (adapter.alertDialogToBlock != null) {
            if (adapter.alertDialogToBlock.isShowing()) {
                adapter.alertDialogToBlock.dismiss();
            }
        }

        if (adapter.alertDialogConfirmBlock != null) {
            if (adapter.alertDialogConfirmBlock.isShowing()) {
                adapter.alertDialogConfirmBlock.dismiss();
            }
        }

        if (adapter.alertDialogConfirmBlockTwo != null) {
            if (adapter.alertDialogConfirmBlockTwo.isShowing()) {
                adapter.alertDialogConfirmBlockTwo.dismiss();
            }
        }
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts with the same action but a different "fromWhere" tag are ignored,
            // so only the request started by getListMemberRoom triggers a retry.
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                String value = intent.getExtras().getString("fromWhere");
                if (value.equals("getListMemberRoom")) {
                    try {
                        getListMemberRoom();
                    } catch (JSONException e) {
                    }
                }
            }
        }
    };
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration happens on every resume, and onPause() removes it.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        LocalBroadcastManager broadcastManager = utils.getLocalBroadcastManager(getApplicationContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onPostResume(), so the receiver is active only between
        // resume and pause.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }
    public void getListMemberRoom() throws JSONException {
        // Without a user id the current user cannot be excluded from the list, so the load is
        // deferred until the receiver hears back.
        if (utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListMemberRoom");
        } else {
            // Both lists are emptied and the view refreshed before the request, so stale rows
            // disappear at once and new results are not appended to old ones.
            if (members != null) {
                members.clear();
                allMembers.clear();
                adapter.notifyDataSetChanged();
            }

            String url = utils.baseURLChatroom + "IUFE54S8Z21Q8A77S67DEDEB";
            JSONObject body = new JSONObject();
            try {
                // The room id is the only field in the request body.
                body.put("RGD52SX4D88FD5R", currentRoomId);
            } catch (JSONException e) {
                // handle exception
                e.printStackTrace();
            }

            // Each entry in "data" has either "member" or "owner", and the current user, matched
            // by referral code, is skipped. A member entry must carry "badge", while an owner's
            // badge defaults to "". For data [{member:"A"}, {owner:"B", no badge}] with current
            // code "A", one row for "B" with badge "" results. A missing required field throws,
            // and the catch below stops parsing while rows already added remain.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject singlUser = jsonArray.getJSONObject(j);

                        if (singlUser.has("member")) {
                            String member = singlUser.getString("member");

                            if (!utils.getCurrentUser().getUserCodeParrainage().equals(member)) {
                                String nomprenom = singlUser.getString("nomprenom");
                                String image = singlUser.getString("image");
                                String codeParrainage = singlUser.getString("member");
                                String ext = singlUser.getString("ext");
                                String badge = singlUser.getString("badge");

                                // Separate objects go into each list: members is what the adapter
                                // shows, and allMembers is the source filter() rebuilds from.
                                members.add(new ListFriend(nomprenom, image, codeParrainage, ext, badge, ""));
                                allMembers.add(new ListFriend(nomprenom, image, codeParrainage, ext, badge, ""));

                                adapter.notifyDataSetChanged();
                            }
                        } else if (singlUser.has("owner")) {
                            if (!utils.getCurrentUser().getUserCodeParrainage().equals(singlUser.getString("owner"))) {

                                String nomprenom = singlUser.getString("nomprenom");
                                String image = singlUser.getString("image");
                                String codeParrainage = singlUser.getString("owner");
                                String ext = singlUser.getString("ext");
                                String badge = "";
                                if (singlUser.has("badge")) {
                                    badge = singlUser.getString("badge");
                                }

                                members.add(new ListFriend(nomprenom, image, codeParrainage, ext, badge, ""));
                                allMembers.add(new ListFriend(nomprenom, image, codeParrainage, ext, badge, ""));

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Request headers come from utilsFunction.requestHeader, which also receives
                    // the serialized body string.
                    return utilsFunction.requestHeader(getApplicationContext(), body.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 10-second timeout with zero retries means a single attempt; on failure the error
            // listener does nothing and the list stays empty.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Matches a member when the lowercased name contains the lowercased text, or when the referral
     * code contains the text exactly as typed. For example, "ali" matches the name "Ali", but "ab"
     * does not match the code "AB12".
     */
    void filter(String text) {
        List<ListFriend> temp = new ArrayList<>();
        for (ListFriend d : allMembers) {
            if (d.getNom().toLowerCase().contains(text.toLowerCase()) || d.getCodeParrainage().contains(text)) {
                temp.add(d);
            }
        }
        //update recyclerview
        members.clear();
        // Contents are replaced in place rather than assigning a new list, because the adapter
        // holds this list reference and would not see a new object.
        members.addAll(temp);
        adapter.notifyDataSetChanged();
    }
}
