/*
 * Shows one of the user's stories at a time, with the list of who viewed it and each viewer's
 * reaction. onCreate parses the stories from the intent, picks the starting index and calls
 * showStory. showStory draws the image, or the coloured text story, and calls getListViews for
 * that story's id. Taps on the preview move current forward with wrap-around, and each move starts
 * a new request. Replies are dropped unless they still match the story on screen, so Useritem and
 * nbrViews describe the displayed story.
 */
package my.game.sntat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who viewed the user's own stories. The stories come in "jsonArray" (id, url, text, color,
 * typeStory, as StoryAdapter.showNbrVue writes them) and the screen opens on
 * "storyToDisplayFirst"; a tap on the story goes to the next one. Each viewer shows the reaction
 * they left, if any.
 */
public class ListViewsActivity extends AppCompatActivity {

    /**
     * Stays empty when the "jsonArray" extra is missing or malformed; showStory then returns at
     * once and the preview stays blank.
     */
    JSONArray stories = new JSONArray();
    /**
     * Index of the story on screen; getListViews' handlers compare against it to drop late
     * replies.
     */
    int current = 0;
    ImageView storyPreview;
    TextView storyText, nbrViews;
    RecyclerView ListUser;
    ArrayList<UserData> Useritem = new ArrayList<>();
    UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_views);
        storyPreview = findViewById(R.id.storyPreview);
        storyText = findViewById(R.id.storyText);
        nbrViews = findViewById(R.id.nbrViews);
        ListUser = findViewById(R.id.ListUser);
        findViewById(R.id.backViews).setOnClickListener(v -> onBackPressed());
        ListUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userAdapter = new UserAdapter(getApplicationContext(), this, Useritem, null);
        ListUser.setAdapter(userAdapter);
        try {
            stories = new JSONArray(getIntent().getStringExtra("jsonArray"));
            for (int i = 0; i < stories.length(); i++) {
                // There is no break, so if ids repeat the last match wins; with no match the
                // screen opens on index 0.
                if (stories.getJSONObject(i).getString("id").equals(getIntent().getStringExtra("storyToDisplayFirst"))) {
                    current = i;
                }
            }
        } catch (JSONException | NullPointerException ignored) {
        }
        storyPreview.setOnClickListener(v -> {
            if (stories.length() > 1) {
                // Wraps around: with 3 stories, taps go 0, 1, 2, 0. With a single story a tap does
                // nothing, so its viewers are not fetched again.
                current = (current + 1) % stories.length();
                showStory();
            }
        });
        showStory();
    }

    public void showStory() {
        JSONObject story = stories.optJSONObject(current);
        if (story == null) {
            return;
        }
        // The "empty" default also marks a story without that field, so a missing url is treated
        // as a text story, the same as the literal value "empty".
        String url = story.optString("url", "empty");
        String text = story.optString("text", "empty");
        // Reset to black first so the colour of an earlier text story does not show behind the
        // next one.
        storyPreview.setBackgroundColor(Color.BLACK);
        if (url.equals("empty")) {
            storyPreview.setImageDrawable(null);
            try {
                // Text stories fill the preview with their colour. A value Color.parseColor
                // rejects with IllegalArgumentException keeps the black set above.
                storyPreview.setBackgroundColor(Color.parseColor(story.optString("color")));
            } catch (IllegalArgumentException ignored) {
            }
        } else {
            Glide.with(getApplicationContext()).load(url).into(storyPreview);
        }
        storyText.setText(text.equals("empty") ? "" : text);
        getListViews(story.optString("id"));
    }

    public void getListViews(String idStory) {
        String url = utils.baseURLActuality + "L8M68JWA0VKYGVR8R7L53ZKR";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("OV65MFGDZX5GNSW", idStory);
            jsonBody.put("SOYPLRG84XGE8", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            // A reply for a story that is no longer current is ignored, so quick taps never show
            // one story's viewers under another.
            if (!idStory.equals(stories.optJSONObject(current).optString("id"))) {
                return;
            }
            Useritem.clear();
            try {
                JSONArray views = response.getJSONArray("views");
                for (int i = 0; i < views.length(); i++) {
                    JSONObject view = views.getJSONObject(i);
                    // A missing "reaction" defaults to "false", which reactionIcon turns into 0,
                    // that is no icon. A viewer missing name, image or code ends the loop, keeping
                    // the viewers added before it.
                    Useritem.add(new UserData(view.getString("name"), view.getString("image"), reactionIcon(view.optString("reaction", "false")),
                            view.getString("codeparrainage"), view.optString("badge")));
                }
            } catch (JSONException ignored) {
            }
            // The count is the number of rows parsed, not a total sent by the server.
            nbrViews.setText(String.valueOf(Useritem.size()));
            userAdapter.notifyDataSetChanged();
        }, error -> {
            if (idStory.equals(stories.optJSONObject(current).optString("id"))) {
                Useritem.clear();
                nbrViews.setText(String.valueOf(Useritem.size()));
                userAdapter.notifyDataSetChanged();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    // The small picture of a reaction; none for "false".
    static int reactionIcon(String reaction) {
        // Every value other than the five listed, not only "false", gives 0.
        switch (reaction) {
            case "like":
                return R.drawable.likebluemini;
            case "angry":
                return R.drawable.andrysmilemini;
            case "smile":
                return R.drawable.eyesmilemini;
            case "heart":
                return R.drawable.heartsmilemini;
            case "sad":
                return R.drawable.eyecrymini;
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then AcceuilActivity is started explicitly and
        // this screen is finished.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }
}
