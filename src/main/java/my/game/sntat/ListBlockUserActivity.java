/*
 * Loads the users blocked from one room, whose id comes from the "roomId" extra, and lists each
 * with an unblock button. getListBlockUser fills blockUserList from one POST; unblockUser sends
 * another POST per row and removes the user only when the reply's success is the string "true".
 * Both requests go on the shared request queue with headers from utilsFunction.requestHeader and
 * no retries. Back builds the intent to the room from this screen's extras.
 */
package my.game.sntat;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users blocked from a room (by BlockUserRoomActivity or the room's popups), from the room's
 * option menu; each can be let back in. Back returns to the room.
 */
public class ListBlockUserActivity extends AppCompatActivity {

    ListView blockUserLV;
    TextView noBlockUserTV;
    String currentRoomId;
    /**
     * Backs the adapter directly, so it is edited in place and followed by notifyDataSetChanged.
     */
    List<ListFriend> blockUserList = new ArrayList<>();
    ArrayAdapter<ListFriend> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_block_user);
        blockUserLV = findViewById(R.id.blockUserLV);
        noBlockUserTV = findViewById(R.id.noBlockUserTV);
        // The intent must carry extras; this room id goes out with both requests.
        currentRoomId = getIntent().getExtras().getString("roomId");

        adapter = new ArrayAdapter<ListFriend>(this, R.layout.friend_adapter, blockUserList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // convertView is ignored and each row is inflated anew, so a row's button and
                // listener belong only to the user at that position.
                View row = LayoutInflater.from(getContext()).inflate(R.layout.friend_adapter, parent, false);
                ListFriend user = blockUserList.get(position);
                RecycleListUserRoomAdapter.bindUser(row, user);
                TextView unblock = row.findViewById(R.id.actionOne);
                unblock.setText("إلغاء الحظر");
                unblock.setVisibility(View.VISIBLE);
                unblock.setOnClickListener(v -> {
                    // Disabled at once so repeated taps send one request; unblockUser enables it
                    // again on any failure.
                    unblock.setEnabled(false);
                    unblockUser(user, unblock);
                });
                return row;
            }
        };
        blockUserLV.setAdapter(adapter);
        getListBlockUser();
    }

    /**
     * Each blocked user comes as {codeparrainage, nomprenom, image, badge, codeparrainageSpecial}.
     */
    public void getListBlockUser() {
        JSONObject body = new JSONObject();
        try {
            // The room id and the current user's code select whose block list is read.
            body.put("KFWQP47L7A8VO", currentRoomId);
            body.put("06LEHU15BT1FY", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "OGZ6X9XISKQBDLQKHJADD2NY", body, response -> {
            try {
                // Cleared only when a reply arrives; a reply without data throws after the clear,
                // and then neither the adapter nor the empty text is updated.
                blockUserList.clear();
                JSONArray jsonArray = response.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject user = jsonArray.getJSONObject(j);
                    blockUserList.add(new ListFriend(user.getString("nomprenom"), user.getString("image"), user.getString("codeparrainage"),
                            "", user.getString("badge"), user.getString("codeparrainageSpecial")));
                }
                adapter.notifyDataSetChanged();
                // The empty text follows the list's size after each load.
                noBlockUserTV.setVisibility(blockUserList.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException ignored) {
            }
        }, error -> {
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 10 s timeout and 0 retries: one attempt, and a timeout shows the retry toast.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    public void unblockUser(ListFriend user, TextView unblock) {
        JSONObject body = new JSONObject();
        try {
            // Carries the current user's code, the blocked user's code and the room id.
            body.put("LBDMVSIVTZCEZ", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            body.put("P33CULJM7Y6JY", user.getCodeParrainage());
            body.put("CZIS04LG657QQ", currentRoomId);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "SAWSJ49RIF9SHE02J9YKR5WG", body, response -> {
            try {
                // Only the exact string "true" counts; any other value, or a missing key, falls
                // through to the failure path below.
                if (response.getString("success").equals("true")) {
                    // The same ListFriend object the row was built from is removed before the
                    // redraw.
                    blockUserList.remove(user);
                    adapter.notifyDataSetChanged();
                    noBlockUserTV.setVisibility(blockUserList.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(getApplicationContext(), "تم إلغاء الحظر", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException ignored) {
            }
            // Re-enabling lets the user try again from the same row.
            unblock.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }, error -> {
            unblock.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 7 s timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        // The extras received here, roomId among them, are handed to backToRoom to build the
        // intent that reopens the room.
        Intent intent = ListChatFriendActivity.backToRoom(getApplicationContext(), getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
