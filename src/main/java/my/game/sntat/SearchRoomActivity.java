/*
 * Shows rooms cached in utils.setAllRoom and lets the user look up one room by id through the
 * chatroom endpoint. The rooms list is shared with the adapter: showCachedRooms refills it from
 * the cache at start and whenever the field is emptied, while searchRoom replaces it with a single
 * result. A search without a current user's code or token is deferred through
 * utils.getCurrentUserNotif and replayed by the broadcast receiver that is registered while the
 * screen is resumed.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRoomActivity extends AppCompatActivity {

    TextView searchInFriend;
    TextView searchRoomClick;
    EditText searchFriendET;
    private RecyclerView recyclerView;
    /**
     * Adapter's backing list, only cleared and refilled in place after initVar creates it.
     */
    List<RoomData> rooms;
    RecycleListRoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        initViews();
        initVar();
        searchInFriend.setOnClickListener(v -> {
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), SearchFRActivity.class));
            finish();
        });

        searchRoomClick.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
                searchRoomClickListener();
            } else {
                // The "searchRoomClickListener" tag lets the receiver retry the search once the
                // current user arrives.
                utils.getCurrentUserNotif(getApplicationContext(), "searchRoomClickListener");
            }
        });
        searchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field restores the cached rooms without any network call.
                if (charSequence.toString().equals("")) {
                    showCachedRooms();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The adapter must exist before showCachedRooms runs below, because that call notifies it
        // synchronously.
        adapter = new RecycleListRoomAdapter(this, rooms, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        showCachedRooms();
    }

    public void initViews() {
        searchInFriend = findViewById(R.id.searchInFriend);
        searchRoomClick = findViewById(R.id.searchRoomClick);
        searchFriendET = findViewById(R.id.searchFriendET);
        recyclerView = findViewById(R.id.searchRoomListRV);
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void initVar() {
        rooms = new ArrayList<>();
    }

    public void searchRoomClickListener() {
        // An empty field does nothing. Otherwise the trimmed text is compared with the id of
        // utils.getMyRoom(): for example " 42 " matches a room with id "42", so a toast is shown
        // instead of a search. The request itself sends the untrimmed text.
        if (!TextUtils.isEmpty(searchFriendET.getText().toString())) {
            try {
                if (utils.getMyRoom() != null) {
                    if (!utils.getMyRoom().getString("id").equals(searchFriendET.getText().toString().trim())) {
                        searchRoom(searchFriendET.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), " غرفتي", Toast.LENGTH_LONG).show();

                    }
                } else {
                    searchRoom(searchFriendET.getText().toString());
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Removes the receiver that onPostResume registered, so no search is replayed while
        // paused.
        beforeFinish();
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Only the search tag is handled here; broadcasts with other tags are ignored.
                if (intent.getExtras().getString("fromWhere").equals("searchRoomClickListener")) {
                    searchRoomClickListener();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Dismisses the adapter's password dialog so it does not outlive this activity's window.
        if (adapter.alertDialogPassword != null && adapter.alertDialogPassword.isShowing()) {
            adapter.alertDialogPassword.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends the current user's code and the room id. A response with an "existe" key counts as not
     * found and leaves the current list untouched. Otherwise the response is one room that
     * replaces the list, with affiliations_count turned into a string, maxAffiliations kept as an
     * int and the sixth RoomData argument fixed to "false".
     */
    public void searchRoom(String idRoom) {
        String url = utils.baseURLChatroom + "VCX0DQ1S52F15R4F58GTTGYH";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CXQ01XDER412G", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("QSX0DSEFRFGT", idRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                if (response.has("existe")) {

                    Toast.makeText(getApplicationContext(), "لا يوجد غرفة", Toast.LENGTH_LONG).show();
                } else {
                    rooms.clear();
                    rooms.add(new RoomData(response.getString("name"), response.getString("id"), response.getString("image"), String.valueOf(response.getInt("affiliations_count")), response.getString("owner"), "false", response.getString("fav"), response.getString("background"), response.getString("admin"), response.getInt("maxAffiliations"), response.getString("micro")));
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(postRequest);
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilChatRoomActivity.class));
        finish();
    }

    /**
     * Copies the cached rooms into rooms, so clearing rooms later never empties utils.setAllRoom.
     */
    private void showCachedRooms() {
        rooms.clear();
        rooms.addAll(utils.setAllRoom);
        adapter.notifyDataSetChanged();
    }

}
