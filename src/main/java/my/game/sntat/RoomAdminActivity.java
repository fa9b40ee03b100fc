/*
 * Loads a room's admins from the server into allAdmins and copies the ones matching the search box
 * into shownAdmins, which the adapter shows. Both lists are built once, handed to the adapter, and
 * then only cleared and refilled, so the adapter keeps seeing the same objects. Every change to
 * the search text refilters the last load without asking the server again. The adapter has to
 * exist before the first load ends, because filter notifies it.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * The admins of a room, from the room's option menu: RecycleListAdminRoomAdapter revokes an admin
 * and grants or revokes super-admin. Back returns to the room with its extras.
 */
public class RoomAdminActivity extends AppCompatActivity {

    RecyclerView adminRoomListRecycle;
    EditText searchinlistadminroom;
    TextView noAdminTV;
    RecycleListAdminRoomAdapter adapter;
    String currentRoomId;
    /**
     * The rows the adapter displays; filter rebuilds it in place rather than replacing it.
     */
    List<ListFriend> shownAdmins = new ArrayList<>();
    /**
     * The admins of the last load; the search filters them into shownAdmins.
     */
    List<ListFriend> allAdmins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_admin);
        adminRoomListRecycle = findViewById(R.id.adminRoomListRecycle);
        searchinlistadminroom = findViewById(R.id.searchinlistadminroom);
        noAdminTV = findViewById(R.id.noAdminTV);
        // The starting intent must carry extras with the room id, or getExtras() returns null
        // here.
        currentRoomId = getIntent().getExtras().getString("roomId");

        // Created before getListAdminRoom runs, since its response calls filter, which notifies
        // this adapter.
        adapter = new RecycleListAdminRoomAdapter(this, currentRoomId, this, shownAdmins, allAdmins,
                getIntent().getExtras().getString("roomUserId"));
        adminRoomListRecycle.setLayoutManager(new LinearLayoutManager(this));
        adminRoomListRecycle.setAdapter(adapter);

        searchinlistadminroom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Refilters on each keystroke against the admins of the last load.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        getListAdminRoom();
    }

    @Override
    public void onBackPressed() {
        // The extras this screen got are handed back, so the room reopens with the same data.
        Intent intent = ListChatFriendActivity.backToRoom(getApplicationContext(), getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    /**
     * Each admin comes as {codeparrainage, nomprenom, image, badge, superAdmin}; superAdmin
     * ("true"/"false") is the row's extContent, which the adapter reads.
     */
    public void getListAdminRoom() {
        // The headers are computed from this body's string form, so it must be complete before the
        // request goes out.
        JSONObject body = new JSONObject();
        try {
            body.put("MNXIFV2YN8VEB", currentRoomId);
            body.put("181GDWO0QX2XE", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "EYGSNO0FRNZRVCMA0DY5IBP1", body, response -> {
            try {
                // Cleared first so that a reload replaces the admins instead of appending to them.
                allAdmins.clear();
                JSONArray jsonArray = response.getJSONArray("data");
                // A malformed entry ends the loop through the ignored JSONException; admins added
                // before it stay in allAdmins but are not shown until the next filter call.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject admin = jsonArray.getJSONObject(j);
                    // Arguments go name, image, code, superAdmin, badge, then an empty last value;
                    // the superAdmin string lands where the adapter reads extContent.
                    allAdmins.add(new ListFriend(admin.getString("nomprenom"), admin.getString("image"),
                            admin.getString("codeparrainage"), admin.getString("superAdmin"), admin.getString("badge"), ""));
                }
                // Reapplies whatever is already typed, so the rows shown match the search box
                // after a reload.
                filter(searchinlistadminroom.getText().toString());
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
        // A 10 second timeout with zero retries gives one attempt only; a failure ends in the
        // toast.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Names match without case, codes as typed; an empty text shows every admin.
     */
    void filter(String text) {
        // Example: "ab" keeps an admin named "ABDEL", because both sides are lowercased, but keeps
        // code "AB12" only if the name also matches, because codes compare case-sensitively.
        shownAdmins.clear();
        for (ListFriend admin : allAdmins) {
            if (admin.getNom().toLowerCase().contains(text.toLowerCase()) || admin.getCodeParrainage().contains(text)) {
                shownAdmins.add(admin);
            }
        }
        adapter.notifyDataSetChanged();
        noAdminTV.setVisibility(allAdmins.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
