/*
 * Lists who reacted to a publication, comment or reply, split into five reaction tabs. Each kind
 * keeps its own list in userLists and its own cursor in cursors. getListReact appends the server's
 * users to those lists and stores the new cursors. showType then displays currentType by copying
 * its list into Useritem, the list the adapter draws. The cursor "false" serves both as the
 * first-page request and as the mark of a kind with no further pages.
 */
package my.game.sntat;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users who reacted to a publication ("From" = "Publication"), a comment ("Comment") or a
 * reply ("Reponde"), one tab a reaction. The first request (item "false") brings every kind with
 * its cursor; reaching the end of a tab asks for that kind's next page.
 */
public class UsersLikeActivity extends AppCompatActivity {

    /**
     * TYPES, TABS and LINES are parallel arrays: index i of each belongs to the same reaction, so
     * any reorder must be mirrored in all three.
     */
    static final String[] TYPES = {"like", "smile", "angry", "heart", "sad"};
    static final int[] TABS = {R.id.likeblue, R.id.eyesmile, R.id.andrysmile, R.id.heartsmile, R.id.eyecry};
    static final int[] LINES = {R.id.lineLike, R.id.lineEyes, R.id.lineAndry, R.id.lineHeart, R.id.lineEyesCry};

    String from, idPublication, idComment, id;
    Map<String, ArrayList<UserData>> userLists = new HashMap<>();
    Map<String, String> cursors = new HashMap<>();
    /**
     * Holds "empty" until a kind with users arrives. While it does, no tab is selected and
     * scrolling fetches nothing.
     */
    String currentType = "empty";
    /**
     * The adapter's backing list. showType replaces its contents rather than the reference, so the
     * adapter keeps seeing the same list.
     */
    ArrayList<UserData> Useritem = new ArrayList<>();
    UserAdapter userAdapter;
    RecyclerView ListUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_like);
        from = getIntent().getStringExtra("From");
        idPublication = getIntent().getStringExtra("idPublication");
        idComment = getIntent().getStringExtra("idComment");
        id = getIntent().getStringExtra("id");
        ListUser = findViewById(R.id.ListUser);
        ListUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userAdapter = new UserAdapter(getApplicationContext(), this, Useritem, null);
        ListUser.setAdapter(userAdapter);
        findViewById(R.id.addcommenttext).setOnClickListener(v -> finish());
        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i];
            userLists.put(type, new ArrayList<>());
            // Every kind starts with no further page and its tab hidden, until a reply shows it
            // has users.
            cursors.put(type, "false");
            findViewById(TABS[i]).setVisibility(View.GONE);
            // type is a fresh local on each pass, so each tab's listener captures its own kind.
            findViewById(TABS[i]).setOnClickListener(v -> showType(type));
        }
        ListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once the list has settled at its bottom, a kind is selected, and that
                // kind's cursor is not "false".
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !currentType.equals("empty") && !cursors.get(currentType).equals("false")) {
                    getListReact(cursors.get(currentType));
                }
            }
        });
        getListReact("false");
    }

    public void showType(String type) {
        currentType = type;
        // The all-reactions underline is hidden, and only the chosen kind's underline is shown.
        findViewById(R.id.lineTout).setVisibility(View.GONE);
        for (int i = 0; i < TYPES.length; i++) {
            findViewById(LINES[i]).setVisibility(TYPES[i].equals(type) ? View.VISIBLE : View.GONE);
        }
        Useritem.clear();
        Useritem.addAll(userLists.get(type));
        userAdapter.notifyDataSetChanged();
    }

    // The comment's reactions have one endpoint for the first page and one for the next ones.
    public String url(String cursor) {
        // Replies and publications use one endpoint whatever the cursor.
        switch (from) {
            case "Comment":
                return utils.baseURLActuality + (cursor.equals("false") ? "WQ4A54Q0DZ456DEHY54UO5O0S" : "ZERTGHJ52G585GFTY25FY58FG");
            case "Reponde":
                return utils.baseURLActuality + "P4KXNDG2O301FRJU1NMEAT0X";
            default:
                return utils.baseURLActuality + "UZR6ZQ3UPQ63FTWISKAOL1DM";
        }
    }

    public void getListReact(String cursor) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("hbdjvdejxdil", idPublication);
            // A publication request carries only the publication id; a comment request adds the
            // comment id; a reply request adds both the comment id and the reply id.
            if (!from.equals("Publication")) {
                jsonBody.put("skahzndkjx4u", idComment);
            }
            if (from.equals("Reponde")) {
                jsonBody.put("TDGLQ1R0C8UJZ6", id);
            }
            // The cursor is "false" for the first request and a kind's stored cursor for later
            // pages.
            jsonBody.put("item", cursor);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url(cursor), jsonBody, response -> {
            try {
                // The kinds may come wrapped in "reactionDetails" or at the top level; both are
                // read the same way.
                JSONObject details = response.has("reactionDetails") ? response.getJSONObject("reactionDetails") : response;
                for (int i = 0; i < TYPES.length; i++) {
                    String type = TYPES[i];
                    // Kinds absent from a reply keep their list, cursor and tab, so a page for one
                    // kind leaves the others as they were.
                    if (!details.has(type)) {
                        continue;
                    }
                    // The cursor key is "cursor" plus the capitalized kind, so "heart" reads
                    // "cursorHeart".
                    String key = "cursor" + type.substring(0, 1).toUpperCase() + type.substring(1);
                    cursors.put(type, details.getString(key));
                    JSONArray users = details.getJSONArray(type);
                    for (int j = 0; j < users.length(); j++) {
                        JSONObject user = users.getJSONObject(j);
                        // Users are appended, so successive pages accumulate in the kind's list.
                        // reactionIcon gives the icon stored with each user.
                        userLists.get(type).add(new UserData(user.getString("name"), user.getString("image"),
                                ListViewsActivity.reactionIcon(type), user.getString("codeparrainage"), user.getString("badge")));
                    }
                    findViewById(TABS[i]).setVisibility(userLists.get(type).isEmpty() ? View.GONE : View.VISIBLE);
                    // The first kind in TYPES order that has users becomes current. For example,
                    // with no likes but some smiles, the smile tab is selected.
                    if (currentType.equals("empty") && !userLists.get(type).isEmpty()) {
                        currentType = type;
                    }
                }
                // showType copies the current kind's list again, so a newly appended page appears
                // on screen.
                if (!currentType.equals("empty")) {
                    showType(currentType);
                }
            } catch (JSONException e) {
                // A missing key on any user stops parsing there. Users already appended stay in
                // their lists but are not shown until a tab is tapped.
                Toast.makeText(this, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            }
        }, error -> {
            Toast.makeText(this, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }
}
