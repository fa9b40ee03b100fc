/*
 * Lists the user's notifications. onCreate binds an empty list to the adapter, then
 * getListNotification sends a GET keyed by the user's referral code. The reply refills that same
 * list in place and the adapter is notified. The progress bar is hidden on success and on error.
 * The empty label shows when nothing was parsed or the request failed, and Back opens the home
 * screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notifications, newest first. Reading them is what the home badge counts: the server
 * marks them read when it sends them. A comment or publication notification opens what it is
 * about (RecycleNotificatonAdater).
 */
public class notificationActivity extends AppCompatActivity {

    RecyclerView listNotification;
    ProgressBar notificationProg;
    TextView noNotification;
    /**
     * The adapter holds this very list, so it is cleared and refilled, never replaced.
     */
    ArrayList<Notifications> notificationsList = new ArrayList<>();
    RecycleNotificatonAdater recycleNotificatonAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        listNotification = findViewById(R.id.listNotification);
        notificationProg = findViewById(R.id.notificationProg);
        noNotification = findViewById(R.id.noNotification);
        findViewById(R.id.backNotification).setOnClickListener(v -> onBackPressed());
        listNotification.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleNotificatonAdater = new RecycleNotificatonAdater(getApplicationContext(), notificationsList, this);
        listNotification.setAdapter(recycleNotificatonAdater);
        getListNotification();
    }

    public void getListNotification() {
        // The request is a plain GET with no body and no signed headers: only the referral code in
        // the path names the user.
        String url = utils.baseURLNotification + "XFFOU8B6INK6BESM8AEWKN5K/" + utils.getCodeParrainageWithSubString(getApplicationContext());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            notificationProg.setVisibility(View.GONE);
            // The list is cleared before parsing, so calling this again does not duplicate
            // entries.
            notificationsList.clear();
            try {
                JSONArray notifications = response.getJSONArray("notifications");
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject notif = notifications.getJSONObject(i);
                    // type and message are required: an entry without them throws, and parsing
                    // stops there, keeping the entries already read. Missing optional fields
                    // become "" or false.
                    notificationsList.add(new Notifications(notif.getString("type"), notif.getString("message"), notif.optString("etat"),
                            notif.optBoolean("accepte"), notif.optString("comment_id"), notif.optString("post_id")));
                }
            } catch (JSONException ignored) {
            }
            // This is worked out after the catch, so a reply that parsed only partly still shows
            // what it got.
            noNotification.setVisibility(notificationsList.isEmpty() ? View.VISIBLE : View.GONE);
            recycleNotificatonAdater.notifyDataSetChanged();
        }, error -> {
            notificationProg.setVisibility(View.GONE);
            // On error the list is left as it was; on the first call it is empty.
            noNotification.setVisibility(View.VISIBLE);
        });
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        // super already finishes this screen, and the home screen is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }
}
