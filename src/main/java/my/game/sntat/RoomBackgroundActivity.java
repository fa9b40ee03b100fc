/*
 * Fetches the room background catalogue, fills roomThemeList in place, and has
 * CustomRoomThemeAdapter show it in a grid. The adapter gets the room id, the room owner's id and
 * this activity. Back always rebuilds the room intent from this screen's extras; only when the
 * screen was started with "fromAdapter" = "yes" does it add the background stored in utils.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background themes that can be bought for a room, from the room's option menu. A purchase in
 * CustomRoomThemeAdapter stores the new background and starts this screen again with
 * "fromAdapter" = "yes"; back then takes that background to the room.
 */
public class RoomBackgroundActivity extends AppCompatActivity {

    GridView themeGridView;
    /**
     * Filled in place by getListTheme, because the adapter holds this same list object.
     */
    List<RoomTheme> roomThemeList = new ArrayList<>();
    CustomRoomThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_background);
        themeGridView = findViewById(R.id.themeGridView);
        adapter = new CustomRoomThemeAdapter(this, getIntent().getExtras().getString("roomId"), this,
                R.layout.room_theme_adapter, roomThemeList, getIntent().getExtras().getString("roomUserId"));
        themeGridView.setAdapter(adapter);
        getListTheme();
    }

    /**
     * The catalogue is an array of {id, image, prix}, asked for as the gift catalogues are.
     */
    public void getListTheme() {
        JSONObject jsonBody = new JSONObject();
        try {
            // JsonArrayRequest needs an array body, so this one fixed pair goes inside a
            // one-element array.
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException ignored) {
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, utils.baseURLChatroom + "HAHMMVAFI8B6F58M0EZMFJLC", jsonArray, response -> {
            try {
                // Cleared first, so a second load replaces the catalogue instead of repeating it.
                roomThemeList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject theme = response.getJSONObject(i);
                    roomThemeList.add(new RoomTheme(theme.getString("id"), theme.getString("image"), theme.getString("prix")));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException ignored) {
            }
        }, error -> {
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers come from the array's string form, the same text the request sends.
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // No retry policy is set, so Volley's default applies, unlike the admin list's single try.
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        Intent intent = ListChatFriendActivity.backToRoom(getApplicationContext(), getIntent().getExtras());
        // "yes".equals(...) gives false when the extra is absent, instead of throwing.
        if ("yes".equals(getIntent().getExtras().getString("fromAdapter"))) {
            intent.putExtra("roomBackground", utils.getCurrentRoomBackground());
        }
        startActivity(intent);
        finish();
    }
}
