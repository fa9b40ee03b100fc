/*
 * Shows a list of other users from a user-management endpoint and lets the user look up one user
 * by the code typed into the text field. onCreate wires the views, starts the full-list request
 * and attaches an adapter over shownUsers, which both request callbacks change in place and then
 * notify. When the current user's getUserCodeParrainage value or token is missing, the call is
 * handed to utils.getCurrentUserNotif with a tag instead. The receiver, registered from
 * onPostResume until onPause, later replays getAllUsersRoom or searchClickListener when a
 * RESULT_CURRENT_USER broadcast carries that tag. Leaving through the room-search link or the back
 * button unregisters the receiver before finishing.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFRActivity extends AppCompatActivity {
    ImageButton searchClick;
    TextView searchInRoom;
    EditText searchFriendET;
    AppDatabase db;
    SimpleDateFormat sdf;
    String currentDateandTime;
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter; it is created once in initVar and only cleared or appended to
     * afterwards, so the adapter's reference stays current.
     */
    List<ListFriend> shownUsers;
    RecycleListUserRoomAdapter adapter;
    /**
     * Receives a copy of every row added to shownUsers by both requests. This class only appends
     * to it.
     */
    List<ListFriend> allUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fr);
        initViews();
        initVar();
        // Unregisters the receiver before this activity is replaced by the room search screen.
        searchInRoom.setOnClickListener(v -> {
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), SearchRoomActivity.class));
            finish();
        });
        // Runs before the adapter exists, but when a Volley request is sent its response is
        // delivered later on the main thread, after onCreate has returned and the adapter is set.
        getAllUsersRoom();
        adapter = new RecycleListUserRoomAdapter(this, this, shownUsers);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        searchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An emptied field resets the screen: the list is cleared first because
                // getAllUsersRoom appends, then the full list is fetched again.
                if (charSequence.length() < 1) {
                    shownUsers.clear();
                    adapter.notifyDataSetChanged();
                    getAllUsersRoom();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchClick.setOnClickListener(view -> {
            // Same guard as getAllUsersRoom; the "searchClickListener" tag makes the receiver
            // retry the search once the current user is available.
            if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
                searchClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "searchClickListener");
            }
        });
    }

    public void initViews() {
        searchClick = findViewById(R.id.searchClick);
        searchInRoom = findViewById(R.id.searchInRoom);
        searchFriendET = findViewById(R.id.searchFriendET);
        recyclerView = findViewById(R.id.searchFriendListRV);
    }

    public void initVar() {
        sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        currentDateandTime = sdf.format(new Date());
        db = AppDatabase.getInstance(getApplicationContext());
        // Stores this activity's "UserTel" preferences handle in a static field of utils for other
        // code to read.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        shownUsers = new ArrayList<>();
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void searchClickListener() {
        // Typing your own code sends no request, so the user never appears in their own search
        // results.
        if (!searchFriendET.getText().toString().equals(utils.getCurrentUser().getUserCodeParrainage())) {
            getOneUsersRoom(searchFriendET.getText().toString());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and removed in onPause, so deferred calls are replayed only while this
        // screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // The "fromWhere" extra is the tag passed to getCurrentUserNotif and selects which
                // call is retried.
                if (intent.getExtras().getString("fromWhere").equals("getAllUsersRoom")) {
                    getAllUsersRoom();
                }
                if (intent.getExtras().getString("fromWhere").equals("searchClickListener")) {
                    searchClickListener();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // The confirm dialog belongs to the adapter; it is dismissed here so it does not outlive
        // this activity's window.
        if (adapter.alertDialogConfirmSignal != null && adapter.alertDialogConfirmSignal.isShowing()) {
            adapter.alertDialogConfirmSignal.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        // Back always goes to AcceuilChatRoomActivity rather than to whatever was before this
        // screen.
        startActivity(new Intent(getApplicationContext(), AcceuilChatRoomActivity.class));
        finish();
    }

    private void getAllUsersRoom() {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
            // Full-list endpoint; the body holds only the app token from utils.getAppTokenCreated.
            String url = utils.baseURLUserManagement + "SXWC35DE46VFRGG5T4HB5Y0F";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest postRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A HashSet drops entries that ListFriend considers equal, and the
                                // final list follows the set's iteration order, not the order of
                                // the server's data array.
                                Set<ListFriend> set = new HashSet<>();
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Skips the current user's own row. A missing key throws
                                    // JSONException and abandons the whole batch, since nothing is
                                    // added until after the loop.
                                    if (!utils.getCurrentUser().getUserCodeParrainage().equals(jsonObject.getString("codeparrainage"))) {
                                        set.add(new ListFriend(jsonObject.getString("nomprenom"), jsonObject.getString("image"), jsonObject.getString("codeparrainage"), "", jsonObject.getString("badge"), jsonObject.getString("codeparrainageSpecial")));
                                    }
                                }
                                // Rows are appended. Starting from a fresh list relies on the
                                // caller clearing shownUsers first.
                                shownUsers.addAll(set);
                                allUsers.addAll(set);
                                // Notifies once, after both lists have been filled.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                Log.e("responce get list user error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("responce get list user error", error.toString());
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from the serialized body, which is fully built before
                    // the request is queued.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Volley runs the request off the main thread and posts both listeners back to it.
            MyApplication.getRequestQueue().add(postRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllUsersRoom");
        }
    }

    /**
     * Looks up one user by the typed text. A response with a "success" key counts as no match and
     * clears the list; any other response is itself a single user record that replaces the list.
     */
    private void getOneUsersRoom(String varSearch) {
        String url = utils.baseURLUserManagement + "CVBNHJIOES4W12478Q0E4ZED";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SXZ54DE35FRFGVT", varSearch);
            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        if (response.has("success")) {
                            // No match: the previous results are removed before the toast is
                            // shown.
                            shownUsers.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "لا يوجد مستخدم بهذا الرمز", Toast.LENGTH_LONG).show();
                        } else {
                            shownUsers.clear();
                            // The list is cleared and notified before the new row is added; the
                            // second notify at the end shows the single result.
                            adapter.notifyDataSetChanged();
                            shownUsers.add(new ListFriend(response.getString("nomprenom"), response.getString("image"), response.getString("codeparrainage"), "", response.getString("badge"), response.getString("codeparrainageSpecial")));
                            // allUsers gets its own ListFriend built from the same fields, not the
                            // instance placed in shownUsers.
                            allUsers.add(new ListFriend(response.getString("nomprenom"), response.getString("image"), response.getString("codeparrainage"), "", response.getString("badge"), response.getString("codeparrainageSpecial")));
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {
                    Log.e("VOLLEY***v", error.toString());
                }
        ) {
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
}
