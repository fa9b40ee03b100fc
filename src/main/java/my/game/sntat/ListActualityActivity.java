/*
 * Shows a paged list of publications in a RecyclerView. On creation it binds to AcceuilService
 * and, once connected, asks for the first page; replies come back as a local broadcast whose JSON
 * getListNotif merges into pubAcc, skipping ids already present, before rebuilding the adapter's
 * map and scrolling to the position sent with the request. The cursor returned with each page goes
 * out with the next request, and the more button hides when it reads "fin". Subclasses override
 * title, action, makeAdapter and getList to reuse the screen. A picked comment picture returns
 * through onActivityResult into utils.imageUri.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news feed page after page ("more" asks AcceuilService for the next one, its reply comes back
 * as the ACTUALITY broadcast). With "globalList" it starts from the publications that the home
 * screen showed. The trend, video, own and a user's publications are the same screen on their own
 * requests (subclasses).
 */
public class ListActualityActivity extends AppCompatActivity {

    /**
     * Tells the picker's result apart in onActivityResult.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    ArrayList<PubAccData> pubAcc = new ArrayList<>();
    RecyclePubAccAdapter recyclePubAccAdapter;
    RecyclerView ShowAllNews;
    LinearLayoutManager layoutManager;
    ProgressBar actualityProg;
    TextView displayPlus, noPublication;
    /**
     * Starts as "false" for the first page and is replaced by each reply's cursor, which the next
     * request sends back.
     */
    String cursor = "false";
    /**
     * Null until onServiceConnected, so getList can only run after the binding completes.
     */
    AcceuilService monService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_actuality);
        ShowAllNews = findViewById(R.id.ShowAllNews);
        actualityProg = findViewById(R.id.actualityProg);
        displayPlus = findViewById(R.id.displayPlus);
        noPublication = findViewById(R.id.noPublication);
        ((TextView) findViewById(R.id.titleList)).setText(title());
        findViewById(R.id.backList).setOnClickListener(v -> onBackPressed());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ShowAllNews.setLayoutManager(layoutManager);
        // With globalList the home screen's publications show at once, and later pages skip any
        // ids among them.
        if (getIntent().getBooleanExtra("globalList", false)) {
            pubAcc.addAll(utils.getListActualityFromAccueil());
        }
        recyclePubAccAdapter = makeAdapter();
        // The adapter's map is built from the initial list here and rebuilt after every page.
        recyclePubAccAdapter.initHmap(pubAcc);
        ShowAllNews.setAdapter(recyclePubAccAdapter);
        // The button hides while a page loads and returns only if getListNotif finds more; the
        // first visible position goes out with the request and comes back in the broadcast, so the
        // list stays where the reader was.
        displayPlus.setOnClickListener(v -> {
            displayPlus.setVisibility(View.GONE);
            getList(layoutManager.findFirstVisibleItemPosition());
        });
        // A subclass returning null registers no receiver and must feed getListNotif another way.
        if (action() != null) {
            utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, new IntentFilter(action()));
        }
        // BIND_AUTO_CREATE starts the service if needed; the first request waits for the
        // connection callback.
        bindService(new Intent(this, AcceuilService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    int title() {
        return R.string.titleActuality;
    }

    // The broadcast that carries this feed's pages (none when the screen asks itself).
    String action() {
        return "ACTUALITY";
    }

    RecyclePubAccAdapter makeAdapter() {
        return new RecyclePubAccAdapter(this, getApplicationContext(), pubAcc, pubAcc, "actuality");
    }

    void getList(int scrollPosition) {
        monService.getListActuality(cursor, scrollPosition);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            monService = ((AcceuilService.MonServiceBinder) iBinder).getService();
            // Position 0, so the first page shows from the top.
            getList(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            monService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // POSITION defaults to 0 when the broadcast carries none.
                getListNotif(new JSONObject(intent.getStringExtra("RESPONSE")), intent.getIntExtra("POSITION", 0));
            } catch (JSONException ignored) {
            }
        }
    };

    /**
     * Adds a page ({posts, cursor}; cursor "fin" after the last one) to the list, each publication
     * once.
     */
    void getListNotif(JSONObject response, int position) {
        actualityProg.setVisibility(View.GONE);
        try {
            JSONArray posts = response.getJSONArray("posts");
            // The cursor is updated before the posts are read, so a failure inside the loop still
            // moves paging on.
            cursor = response.getString("cursor");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                String id = post.getString("_id");
                String type = post.getString("type");
                // Only the first content entry of a post is used.
                JSONObject content = post.getJSONArray("content").getJSONObject(0);
                ArrayList<String> media = new ArrayList<>();
                if (type.startsWith("image")) {
                    // images holds a JSON array inside a string, so it is parsed a second time;
                    // e.g. "[\"a.jpg\",\"b.jpg\"]" gives two media entries.
                    JSONArray images = new JSONArray(content.getString("images"));
                    for (int j = 0; j < images.length(); j++) {
                        media.add(images.getString(j));
                    }
                } else if (type.startsWith("video")) {
                    media.add(content.getString("video"));
                }
                // A linear search per post, so n new posts against m loaded ones cost up to n·m
                // comparisons; a post already present, such as one taken from the home screen, is
                // not added again.
                if (pubAcc.stream().noneMatch(obj -> obj.getId().equals(id))) {
                    // The raw created_at is kept beside its formatted form.
                    pubAcc.add(new PubAccData(post.getString("name"), post.getString("image"), content.optString("text", ""), media,
                            post.getString("commentCount"), post.getString("reactCount"), post.getString("codeparrainage"), "news",
                            post.getString("reaction"), id, type, post.getString("badge"), post.getString("trend"),
                            utilsFunction.convertDateToSpecificForm(post.getString("created_at")), post.getString("created_at"), post.getString("signal")));
                }
            }
        } catch (JSONException ignored) {
        }
        noPublication.setVisibility(pubAcc.isEmpty() ? View.VISIBLE : View.GONE);
        // The more button shows only while the server has more pages and something is listed;
        // cursor "fin" hides it even with 20 posts on screen.
        displayPlus.setVisibility(cursor.equals("fin") || pubAcc.isEmpty() ? View.GONE : View.VISIBLE);
        // The map is cleared and rebuilt from the whole list rather than extended, so it matches
        // pubAcc after the merge.
        recyclePubAccAdapter.clearHmap();
        recyclePubAccAdapter.initHmap(pubAcc);
        recyclePubAccAdapter.notifyDataSetChanged();
        // Returns to the position captured when more was tapped.
        layoutManager.scrollToPosition(position);
    }

    // The picture of a comment written in the feed's comment sheet.
    public void AddPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a single picked image is accepted; cancelling leaves utils.imageUri unchanged.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picture goes into shared state, then the adapter is told to update the comment's
            // image view.
            utils.imageUri = data.getData();
            recyclePubAccAdapter.updateImageViewInComment();
        }
    }

    @Override
    protected void onPause() {
        // Videos stop when the screen leaves the foreground, so they do not keep playing behind
        // it.
        recyclePubAccAdapter.stopAllVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and binding made in onCreate.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        unbindService(serviceConnection);
        recyclePubAccAdapter.clearHmap();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; a new home screen is then started explicitly.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }
}
