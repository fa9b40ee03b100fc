/*
 * Runs the home screen: a feed of posts, a horizontal row of stories, and badge counters for
 * messages, invitations, contacts and notifications. When online, onStart binds AcceuilService,
 * and once connected the service is asked for the user's own stories, the first story page and the
 * feed. The receiver field handles the broadcasts that carry those responses, parses the JSON into
 * PubAccData and Story objects and refreshes the adapters. Much of the state sits in static fields
 * on utils (story lists, story cursor, counts), so other screens read what this one writes. Most
 * navigation handlers stop videos, call beforeFinishActivity, start the target screen and finish
 * this one.
 */
package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Activity behind the activity_acceuil layout. Views are looked up in initViews, and most feed and
 * story state is filled in asynchronously from broadcasts or Volley callbacks after onCreate
 * returns.
 */
public class AcceuilActivity extends AppCompatActivity {
    LinearLayoutManager layoutManager;
    BottomNavigationView bottomNavigationView;
    private TextView edit;
    private TextView video;
    private TextView trend;
    /**
     * Holds the last message count from a COUNT_MESSAGE broadcast. It is added to countFromInvit
     * to give the number on the first bottom-navigation item.
     */
    private Integer countFromMessage = 0;
    /**
     * Holds the invitation count from getCountInvit. For example, 3 unread messages plus 2
     * invitations put a badge of 5 on view v.
     */
    private Integer countFromInvit = 0;
    /**
     * Set in onCreate to the first item view inside the bottom navigation menu. All message and
     * invitation badges are bound to this view.
     */
    private View v;
    String videopub;
    TextView displayPlus;
    private ImageView notificationIV;
    private ImageView imageViewGoProfil;

    /**
     * Rebuilt as a new list for each post in getListActualityNotif, so every PubAccData keeps its
     * own list of image or video URIs instead of sharing one.
     */
    ArrayList<String> uriList = new ArrayList<>();
    /**
     * Backing list of the feed adapter. Cleared on the first page, when cursorActuality is
     * "false", and in beforeFinishActivity.
     */
    private ArrayList<PubAccData> pubAccActuality = new ArrayList<>();
    private RecyclePubAccAdapter recyclePubAccAdapterActuality;
    RecyclerView ShowAllNews;
    private RecyclerView storyRecycle;
    private ImageView addStory;
    LinearLayout noPublication;

    /**
     * Feed paging cursor. "false" marks that no page has loaded yet, which makes
     * getListActualityNotif clear the list. "fin" is treated as the last page and hides the "more"
     * link. It is also passed to the service when the connection is made.
     */
    String cursorActuality = "false";

    AppDatabase db;
    String text;
    SharedPreferences prefs;
    ProgressBar actualityProg;

    RequestOptions requestOptions;
    AlertDialog alertDialogMarket;

    private ShapeableImageView imageU;
    private static final long START_TIME_IN_MILLIS = 86400000;
    /**
     * Request code that onActivityResult matches to recognise a result from openImagePicker.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    private UserStoryAdapter userStoryAdapter;

    /**
     * Other users' stories, one Story per author. This list is handed to UserStoryAdapter by
     * reference, so appending to it and calling notifyDataSetChanged updates the row.
     */
    ArrayList<Story> storyItem = new ArrayList<>();
    /**
     * Stories parsed from the separate viewed-stories request. checkStoryView merges them into
     * storyItem.
     */
    ArrayList<Story> storyItemView = new ArrayList<>();
    /**
     * Scratch list of the items for one author. It is reassigned before each author is parsed, so
     * every Story receives a distinct list.
     */
    ArrayList<StoryItemForUser> storyItemForUsers = new ArrayList<>();
    /**
     * Assigned in onServiceConnected and set to null in onServiceDisconnected. It stays null until
     * binding completes, which only happens when onStart finds a connection.
     */
    private AcceuilService monService;

    /**
     * Handles local broadcasts by action name. It is registered for several actions in
     * onPostResume and unregistered in onPause and beforeFinishActivity, so broadcasts only reach
     * it between resume and pause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // RESULT_CURRENT_USER carries a "fromWhere" name. The methods below pass their own
            // name to utils.getCurrentUserNotif when required user fields are null, and this
            // branch calls them again. Only these three names are handled by this receiver.
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "checkSignatureFrombackend")) {
                    checkSignatureFrombackend();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getCountContactNonLu")) {
                    getCountContactNonLu();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getCountInvit")) {
                    getCountInvit();
                }
            }
            if (Objects.equals(intent.getAction(), "COUNT_MESSAGE")) {
                // Also stored on utils, so getCountInvit can rebuild the combined badge from the
                // last message count without waiting for another broadcast.
                utils.totalUnreadMessageCount = intent.getExtras().getInt("countFromMessage");
                countFromMessage = intent.getExtras().getInt("countFromMessage");
                // A new QBadgeView is bound to the same target each time. The number shown is
                // always the message count plus the invitation count.
                QBadgeView badge = new QBadgeView(getApplicationContext());
                badge.bindTarget(v).setBadgeNumber(countFromMessage + countFromInvit);
            }
            if (Objects.equals(intent.getAction(), "ACTUALITY")) {
                try {
                    // The RESPONSE extra holds the raw JSON text. If it does not parse, the
                    // JSONException is swallowed and the feed is left as it was.
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    getListActualityNotif(jsonObject);
                } catch (JSONException e) {
                }
            }

            if (Objects.equals(intent.getAction(), "MY_STORY")) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    getMyStoryNotif(jsonObject);
                } catch (JSONException e) {
                }
            }

            if (Objects.equals(intent.getAction(), "LIST_STORY")) {
                // Starts the separate viewed-stories request before parsing this page, so
                // checkStoryView can run when either result arrives.
                getListStoryViewNotif();
                try {
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    getListStoryNotif(jsonObject);
                } catch (JSONException e) {
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and initVar, because both call findViewById.
        setContentView(R.layout.activity_acceuil);
        utils.currentPosition = 0;
        initViews();
        initVar();
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Only this first manager is attached to the feed list. The second one built on the next
        // lines is stored in the field but is not set on any RecyclerView here.
        ShowAllNews.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        // A null tint list makes the bottom navigation draw its icon drawables in their own
        // colours instead of the selected and unselected tint.
        bottomNavigationView.setItemIconTintList(null);
        // Each navigation case wraps stopAllVideo in a try, because recyclePubAccAdapterActuality
        // is only created when the first feed response arrives. Before that the call would throw
        // and is skipped.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_recharge:
                    // The recharge item does not leave the screen. It shows a dialog whose two
                    // rows each lead to a different screen.
                    View view = LayoutInflater.from(this).inflate(R.layout.popup_choix_market, null);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setView(view);
                    alertDialog.setCancelable(false);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    LinearLayout goToProduct = view.findViewById(R.id.goToProduct);
                    LinearLayout goToDelege = view.findViewById(R.id.goToDelege);
                    alertDialogMarket = alertDialog.create();
                    // The builder was marked not cancelable, but this call on the created dialog
                    // comes later and wins, so the dialog can be cancelled.
                    alertDialogMarket.setCancelable(true);
                    // A transparent window background lets the rounded or shaped popup layout show
                    // without the default dialog frame.
                    alertDialogMarket.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogMarket.show();
                    goToProduct.setOnClickListener(v1 -> {
                        try {
                            recyclePubAccAdapterActuality.stopAllVideo();
                        } catch (Exception ignored) {
                        }
                        alertDialogMarket.dismiss();
                        beforeFinishActivity();
                        startActivity(new Intent(getApplicationContext(), ProductActivity.class));
                        finish();
                    });

                    goToDelege.setOnClickListener(v1 -> {
                        try {
                            recyclePubAccAdapterActuality.stopAllVideo();
                        } catch (Exception ignored) {
                        }
                        alertDialogMarket.dismiss();
                        beforeFinishActivity();
                        startActivity(new Intent(getApplicationContext(), ChoixDelegateActivity.class));
                        finish();
                    });
                    break;
                case R.id.navigation_dashboard:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    beforeFinishActivity();
                    startActivity(new Intent(getApplicationContext(), acticitefriendslist.class));
                    finish();
                    break;

                case R.id.navigation_compteur:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    beforeFinishActivity();
                    startActivity(new Intent(getApplicationContext(), AccueilCompteurActivity.class));
                    finish();
                    break;

                case R.id.navigation_home:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    beforeFinishActivity();
                    // The "accueil" extra set to "yes" is how FriendInvitationRoom can tell it was
                    // opened from this screen.
                    Intent intent = new Intent(getApplicationContext(), FriendInvitationRoom.class);
                    intent.putExtra("accueil", "yes");
                    startActivity(intent);
                    finish();
                    break;

                case R.id.navigation_notifications:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    beforeFinishActivity();
                    Intent intent_ = new Intent(getApplicationContext(), ChoixChatGame.class);
                    startActivity(intent_);
                    finish();
                    break;
            }
            return true;
        });
        // Takes child 0 of the menu view (the first item) as the badge target. The cast depends on
        // the bottom navigation's internal view structure.
        v = ((BottomNavigationMenuView) bottomNavigationView.getChildAt(0)).getChildAt(0);

        // Each counter request either runs now or defers itself through utils.getCurrentUserNotif
        // when user fields are still missing.
        getCountNotifNonLu();
        getCountInvit();
        getCountContactNonLu();
        GetCurrency();
        // The signature check runs only while utils.isSigCheck() is false.
        // checkSignatureFrombackend sets it to true on any successful HTTP response, so later
        // visits within the same process skip the check.
        if (!utils.isSigCheck()) {
            checkSignatureFrombackend();
        }


        trend.setOnClickListener(v1 -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            beforeFinishActivity();
            Intent intent_ = new Intent(getApplicationContext(), ListTrendActivity.class);
            startActivity(intent_);
            finish();
        });

        video.setOnClickListener(v1 -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            beforeFinishActivity();
            Intent intent_ = new Intent(getApplicationContext(), ListVideoActualityActivity.class);
            startActivity(intent_);
            finish();

        });


        edit.setOnClickListener(v1 -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            beforeFinishActivity();
            Intent intent_ = new Intent(getApplicationContext(), ListMyPublicationActivity.class);
            startActivity(intent_);
            finish();

        });

        // Opens the full feed screen with globalList set to true, and hands over pubAccActuality
        // through utils.setListActualityFromAccueil.
        displayPlus.setOnClickListener(v1 -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            beforeFinishActivity();
            Intent intent_ = new Intent(getApplicationContext(), ListActualityActivity.class);
            intent_.putExtra("globalList", true);


            utils.setListActualityFromAccueil((pubAccActuality));

            startActivity(intent_);

            finish();

        });

        // Story
        utils.myStory.clear();
        // Both shared story lists are emptied before the adapter is attached, so the first
        // responses build utils.story from scratch instead of appending to entries from an earlier
        // visit.
        utils.story.clear();
        fromStory();

        addStory.setOnClickListener(v1 -> {
            beforeFinishActivity();
            Intent intent_ = new Intent(getApplicationContext(), AddStoryActivity.class);
            startActivity(intent_);
            finish();
        });

        imageU.setOnClickListener(v1 -> {
            // If the user's own story is already loaded, it opens the story viewer at position 0
            // with fromStory set to "myStory". Otherwise it sends the user to create one.
            if (!utils.myStory.isEmpty()) {
                beforeFinishActivity();
                utils.currentPosition = 0;
                Intent intent_ = new Intent(getApplicationContext(), OtherUserStoryActivity.class);
                int position = 0;
                intent_.putExtra("position", position);
                intent_.putExtra("fromStory", "myStory");
                startActivity(intent_);
                finish();
            } else {
                beforeFinishActivity();
                Intent intent_ = new Intent(getApplicationContext(), AddStoryActivity.class);
                startActivity(intent_);
                finish();
            }

        });

        // Horizontal paging for stories. When the row cannot scroll further right and has stopped,
        // the next page is requested unless the cursor is "fin".
        storyRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!recyclerView.canScrollHorizontally(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!utils.cursorStory.equals("fin")) {
                        // utils.story is rebuilt with the user's own story first.
                        // getListStoryNotif then appends all of storyItem after it, so the own
                        // story stays at index 0.
                        utils.story.clear();
                        utils.story.addAll(0, utils.myStory);
                        monService.getListStory(utils.cursorStory);
                    }
                }
            }
        });

        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()).into(imageU);
        // If the user's accepted terms version differs from the current one, the terms screen is
        // opened on top. This activity is not finished, so the user returns here afterwards.
        if(!utils.getVersionTermOfUse(getApplicationContext()).equals(utils.getCurrentUser().getUserConfirmCondition())){
            startActivity(new Intent(getApplicationContext(),TermOfUseActivity.class));

        }

    }

    /**
     * Attaches a horizontal UserStoryAdapter over storyItem. Later code only mutates that list and
     * calls notifyDataSetChanged.
     */
    public void fromStory() {
        userStoryAdapter = new UserStoryAdapter(storyItem, this);
        storyRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storyRecycle.setAdapter(userStoryAdapter);
    }

    /**
     * Parses "myStories" into a single Story for the current user. Entries from utils.myStory are
     * first removed from utils.story, so a repeated broadcast replaces the own story instead of
     * duplicating it.
     */
    public void getMyStoryNotif(JSONObject jsonObject) {
        try {
            utils.story.removeAll(utils.myStory);
            utils.myStory.clear();
            storyItemForUsers = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("myStories");
            String _id = "",
                    codeParrainage = "",
                    image = "",
                    badge = "",
                    created_at = "",
                    name = "",
                    type = "",
                    size = "",
                    frame = "", color = "";
            int countViews = 0;

            // Walks the array from the last element to the first, so the item list comes out in
            // reverse order. For example, with 3 entries the items are taken from indices 2, 1 and
            // 0, and the scalar fields end up holding index 0's values.
            for (int j = jsonObject.getJSONArray("myStories").length() - 1; j > -1; j--) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                // Normalises the timestamp before parsing. Every "Z" becomes "+0000" and fraction
                // digits past three are cut, so ".123456Z" turns into ".123+0000", and the
                // pattern's six-S field then reads 123 milliseconds. The output format is
                // yyyyMMdd_HHmmss.
                Date date = inputFormat.parse(jsonArray.getJSONObject(j).getString("created_at").replace("Z", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1"));
                created_at = outputFormat.format(date);

                _id = jsonArray.getJSONObject(j).getString("_id");
                codeParrainage = jsonArray.getJSONObject(j).getString("codeparrainage");
                image = jsonArray.getJSONObject(j).getString("image");
                badge = jsonArray.getJSONObject(j).getString("badge");
                name = jsonArray.getJSONObject(j).getString("name");

                countViews = jsonArray.getJSONObject(j).getInt("countViews");
                type = jsonArray.getJSONObject(j).getString("type");
                JSONArray listStory = jsonArray.getJSONObject(j).getJSONArray("content");

                // Only content element 0 is read. frame, color and size are declared outside the
                // loop, so a type that does not set them keeps the values read for an earlier
                // entry. An entry whose type matches none of these branches adds no item but still
                // sets the header fields.
                if (jsonArray.getJSONObject(j).getString("type").equals("video")) {
                    frame = listStory.getJSONObject(0).getString("frame");
                    storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), null, type, countViews, frame, color, null, null, created_at));
                } else if (jsonArray.getJSONObject(j).getString("type").equals("videoText")) {
                    frame = listStory.getJSONObject(0).getString("frame");
                    color = listStory.getJSONObject(0).getString("color");
                    size = listStory.getJSONObject(0).getString("size");
                    storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), listStory.getJSONObject(0).getString("text"), type, countViews, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                } else if (jsonArray.getJSONObject(j).getString("type").equals("imageText")) {
                    color = listStory.getJSONObject(0).getString("color");
                    size = listStory.getJSONObject(0).getString("size");
                    storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), listStory.getJSONObject(0).getString("text"), type, countViews, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                } else if (jsonArray.getJSONObject(j).getString("type").equals("image")) {
                    storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), null, type, countViews, frame, color, null, null, created_at));
                } else if (jsonArray.getJSONObject(j).getString("type").equals("text")) {
                    color = listStory.getJSONObject(0).getString("backgroundColor");
                    size = listStory.getJSONObject(0).getString("size");
                    storyItemForUsers.add(new StoryItemForUser(_id, null, listStory.getJSONObject(0).getString("text"), type, countViews, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                }

            }
            // The Story header (id, code, image, badge, date, name) comes from the last iteration,
            // which is element 0. Nothing is added for an empty array, so the own story stays
            // empty and tapping the avatar leads to AddStoryActivity.
            if (jsonArray.length() > 0) {
                utils.myStory.add(new Story(_id, codeParrainage, image, badge, created_at, storyItemForUsers, name, false));
                utils.story.addAll(0, utils.myStory);
            }

            // The avatar outline gets one colour after a successful parse and another when the
            // JSON is malformed. A date ParseException leaves the outline unchanged.
            imageU.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#187168")));
        } catch (JSONException e) {
            imageU.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#F8B600")));
        } catch (ParseException ignored) {
        }
    }

    /**
     * Parses one page of "usersStories" into one Story per author and appends them to storyItem.
     * The cursor is saved first, so the scroll listener and checkStoryView see the new value even
     * if parsing later fails.
     */
    public void getListStoryNotif(JSONObject jsonObject) {
        try {
            utils.cursorStory = jsonObject.getString("cursor");
            JSONArray jsonArray = jsonObject.getJSONArray("usersStories");
            for (int i = 0; i < jsonObject.getJSONArray("usersStories").length(); i++) {
                storyItemForUsers = new ArrayList<>();
                JSONArray list = jsonArray.getJSONObject(i).getJSONArray("stories");
                String _id = "",
                        codeParrainage = "",
                        image = "",
                        badge = "",
                        created_at = "",
                        name = "",
                        type = "",
                        size = "",
                        frame = "", color = "";
                // Same reversed walk and timestamp handling as getMyStoryNotif. These items use
                // the StoryItemForUser constructor without a view count.
                for (int j = jsonArray.getJSONObject(i).getJSONArray("stories").length() - 1; j > -1; j--) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    Date date = inputFormat.parse(list.getJSONObject(j).getString("created_at").replace("Z", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1"));
                    created_at = outputFormat.format(date);

                    _id = list.getJSONObject(j).getString("_id");
                    codeParrainage = list.getJSONObject(j).getString("codeparrainage");
                    image = list.getJSONObject(j).getString("image");
                    badge = list.getJSONObject(j).getString("badge");
                    name = list.getJSONObject(j).getString("name");
                    type = list.getJSONObject(j).getString("type");
                    JSONArray listStory = list.getJSONObject(j).getJSONArray("content");

                    if (list.getJSONObject(j).getString("type").equals("video")) {
                        frame = listStory.getJSONObject(0).getString("frame");
                        storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), null, type, frame, color, null, null, created_at));
                    } else if (list.getJSONObject(j).getString("type").equals("videoText")) {
                        frame = listStory.getJSONObject(0).getString("frame");
                        color = listStory.getJSONObject(0).getString("color");
                        size = listStory.getJSONObject(0).getString("size");

                        storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                    } else if (list.getJSONObject(j).getString("type").equals("imageText")) {
                        color = listStory.getJSONObject(0).getString("color");
                        size = listStory.getJSONObject(0).getString("size");
                        storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                    } else if (list.getJSONObject(j).getString("type").equals("image")) {
                        storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), null, type, frame, color, null, null, created_at));
                    } else if (list.getJSONObject(j).getString("type").equals("text")) {
                        size = listStory.getJSONObject(0).getString("size");
                        color = listStory.getJSONObject(0).getString("backgroundColor");

                        storyItemForUsers.add(new StoryItemForUser(_id, null, listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                    }

                }
                storyItem.add(new Story(_id, codeParrainage, image, badge, created_at, storyItemForUsers, name, false));
            }
            // storyItem grows across pages, and each page appends all of it again to utils.story.
            // The scroll listener resets utils.story to only the own story before it asks for the
            // next page.
            utils.story.addAll(storyItem);
            userStoryAdapter.notifyDataSetChanged();

        } catch (JSONException | ParseException e) {
        }
    }

    /**
     * Sends the user's code in a POST and parses the response "usersStories" with the same rules
     * as getListStoryNotif. The results go into storyItemView, and checkStoryView runs after each
     * author.
     */
    public void getListStoryViewNotif() {
        final String url = utils.baseURLActuality + "SFVNMLDXQ534ZSX48EF7ZPXML";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CFDSJCNKEJDIKJRF", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());

        } catch (JSONException ignored) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                JSONArray jsonArray = response.getJSONArray("usersStories");

                for (int i = 0; i < response.getJSONArray("usersStories").length(); i++) {
                    storyItemForUsers = new ArrayList<>();
                    JSONArray list = jsonArray.getJSONObject(i).getJSONArray("stories");
                    String _id = "",
                            codeParrainage = "",
                            image = "",
                            badge = "",
                            created_at = "",
                            name = "",
                            type = "",
                            size = "",
                            frame = "", color = "";
                    for (int j = jsonArray.getJSONObject(i).getJSONArray("stories").length() - 1; j > -1; j--) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                        Date date = inputFormat.parse(list.getJSONObject(j).getString("created_at").replace("Z", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1"));
                        created_at = outputFormat.format(date);

                        _id = list.getJSONObject(j).getString("_id");
                        codeParrainage = list.getJSONObject(j).getString("codeparrainage");
                        image = list.getJSONObject(j).getString("image");
                        badge = list.getJSONObject(j).getString("badge");
                        name = list.getJSONObject(j).getString("name");
                        type = list.getJSONObject(j).getString("type");
                        JSONArray listStory = list.getJSONObject(j).getJSONArray("content");

                        if (list.getJSONObject(j).getString("type").equals("video")) {
                            frame = listStory.getJSONObject(0).getString("frame");
                            storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), null, type, frame, color, null, null, created_at));
                        } else if (list.getJSONObject(j).getString("type").equals("videoText")) {
                            frame = listStory.getJSONObject(0).getString("frame");
                            color = listStory.getJSONObject(0).getString("color");
                            size = listStory.getJSONObject(0).getString("size");
                            storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("video"), listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                        } else if (list.getJSONObject(j).getString("type").equals("imageText")) {
                            color = listStory.getJSONObject(0).getString("color");
                            size = listStory.getJSONObject(0).getString("size");
                            storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                        } else if (list.getJSONObject(j).getString("type").equals("image")) {
                            storyItemForUsers.add(new StoryItemForUser(_id, listStory.getJSONObject(0).getString("image"), null, type, frame, color, null, null, created_at));
                        } else if (list.getJSONObject(j).getString("type").equals("text")) {
                            size = listStory.getJSONObject(0).getString("size");
                            color = listStory.getJSONObject(0).getString("backgroundColor");
                            storyItemForUsers.add(new StoryItemForUser(_id, null, listStory.getJSONObject(0).getString("text"), type, frame, color, size, listStory.getJSONObject(0).getString("position"), created_at));
                        }

                    }
                    storyItemView.add(new Story(_id, codeParrainage, image, badge, created_at, storyItemForUsers, name, false));
                    // Runs after every author is appended, so earlier entries of storyItemView are
                    // processed again on each pass.
                    checkStoryView();
                }
            } catch (Exception ignored) {
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        // Sets a 10 000 ms timeout with zero retries, so a slow response fails once without being
        // sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Merges viewed stories into the displayed row. The first loop acts only once the story cursor
     * is "fin": authors missing from storyItem are marked seen and appended after the unseen ones.
     * utils.story is then rebuilt with the own story first.
     */
    public void checkStoryView() {
        ArrayList<Story> storyToConcat = new ArrayList<>();

        for (int i = 0; i < storyItemView.size(); i++) {
            final int index = i;
            if (utils.cursorStory.equals("fin")) {
                if (storyItem.stream().noneMatch(obj -> obj.getCodeParrinage().equals(storyItemView.get(index).getCodeParrinage()))) {
                    if (storyToConcat.stream().noneMatch(obj -> obj.getCodeParrinage().equals(storyItemView.get(index).getCodeParrinage()))) {
                        storyItemView.get(i).setSeen(true);
                        storyToConcat.add(storyItemView.get(i));
                    } else {
                        for (int ind = 0; ind < storyToConcat.size(); ind++) {
                            if (storyToConcat.stream().noneMatch(obj -> obj.getCodeParrinage().equals(storyItemView.get(index).getCodeParrinage()))) {
                                List<StoryItemForUser> listStory = storyToConcat.get(ind).getListStory();
                                listStory.addAll(storyItemView.get(i).getListStory());
                                storyToConcat.get(ind).setListStory(listStory);
                            }
                        }
                    }
                }
            }
        }
        storyItem.addAll(storyToConcat);
        utils.story.clear();
        utils.story.addAll(0, utils.myStory);
        utils.story.addAll(storyItem);
        userStoryAdapter.notifyDataSetChanged();

        // For each displayed author, it collects the viewed Story objects with the same code.
        // Their items are appended when no existing item has that Story's id. Because a Story's id
        // is taken from its element-0 item, this check skips authors whose items are already
        // present.
        for (int i = 0; i < storyItem.size(); i++) {
            int finalI = i;
            List<Story> sameAuthorStories = storyItemView.stream().filter(myStory -> myStory.getCodeParrinage().equals(storyItem.get(finalI).getCodeParrinage())).collect(Collectors.toList());
            if (sameAuthorStories != null) {
                List<StoryItemForUser> listStory = storyItem.get(i).getListStory();
                for (int j = 0; j < sameAuthorStories.size(); j++) {
                    int finalJ = j;
                    if (listStory.stream().noneMatch(obj -> obj.getId().equals(sameAuthorStories.get(finalJ).getId()))) {
                        listStory.addAll(sameAuthorStories.get(j).getListStory());
                    }
                }
                storyItem.get(i).setListStory(listStory);
            }
        }
    }

    /**
     * The picker result is stored in utils.imageUri and the feed adapter is told to refresh its
     * comment image. Results with other request codes, or cancelled results, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                utils.imageUri = data.getData();
                if (utils.imageUri != null) {
                    recyclePubAccAdapterActuality.updateImageViewInComment();
                }
            }
        }
    }

    /**
     * On API 33 and later it checks READ_MEDIA_IMAGES. On earlier versions it checks
     * WRITE_EXTERNAL_STORAGE and then READ_EXTERNAL_STORAGE, asking for one at a time. The picker
     * opens only if the needed permission is already granted when this method is called.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                openImagePicker();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                openImagePicker();
            }
        }
    }

    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Only a single image can be picked, which matches onActivityResult reading only
        // data.getData().
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                PICK_IMAGES_REQUEST_CODE);
    }

    /**
     * Opens the app database and sets Glide to cache decoded resources on disk. It also resets the
     * shared palettes so index 5 of the text colours and index 1 of the background colours are the
     * only selected entries.
     */
    public void initVar() {
        db = AppDatabase.getInstance(getApplicationContext());
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        bottomNavigationView = findViewById(R.id.nav_view);

        for (int i = 0; i < utils.colorListText.size(); i++) {
            utils.colorListText.get(i).setSelected(i == 5);
        }

        for (int i = 0; i < utils.colorList.size(); i++) {
            utils.colorList.get(i).setSelected(i == 1);
        }
    }

    public void initViews() {
        notificationIV = findViewById(R.id.notificationIV);
        imageViewGoProfil = findViewById(R.id.imageViewGoProfil);

        trend = findViewById(R.id.trend);
        video = findViewById(R.id.video);
        edit = findViewById(R.id.edit);
        ShowAllNews = findViewById(R.id.ShowAllNews);
        actualityProg = findViewById(R.id.actualityProg);
        displayPlus = findViewById(R.id.displayPlus);
        noPublication = findViewById(R.id.noPublication);
        imageU = findViewById(R.id.imageU);
        storyRecycle = findViewById(R.id.storyRecycle);
        addStory = findViewById(R.id.addStory);
    }

    /**
     * Handles one feed page. The first page replaces the list, and later pages are appended
     * without duplicate post ids. The adapter is rebuilt on every call, and an empty "posts" array
     * shows the empty-state view instead.
     */
    private void getListActualityNotif(JSONObject response) {
        actualityProg.setVisibility(View.GONE);
        if (cursorActuality.equals("false")) {
            pubAccActuality.clear();
        }
        try {
            JSONArray jsonArray = response.getJSONArray("posts");
            if (jsonArray.length() > 0) {
                noPublication.setVisibility(View.GONE);
                // The cursor only changes when the page is non-empty. A cursor of "fin" hides the
                // "more" link, and any other value shows it.
                cursorActuality = response.getString("cursor");
                if (!cursorActuality.equals("fin")) {
                    displayPlus.setVisibility(View.VISIBLE);
                } else {
                    displayPlus.setVisibility(View.GONE);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String dateCreate = utilsFunction.convertDateToSpecificForm(jsonArray.getJSONObject(i).getString("created_at"));
                    String complexDat = jsonArray.getJSONObject(i).getString("created_at");
                    String postID = jsonArray.getJSONObject(i).getString("_id");
                    String codeParrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                    String image = jsonArray.getJSONObject(i).getString("image");
                    String badge = jsonArray.getJSONObject(i).getString("badge");
                    String user_name = jsonArray.getJSONObject(i).getString("name");
                    String type = jsonArray.getJSONObject(i).getString("type");
                    String reactCount = jsonArray.getJSONObject(i).getString("reactCount");
                    String comCount = jsonArray.getJSONObject(i).getString("commentCount");
                    String trendr = jsonArray.getJSONObject(i).getString("trend");
                    String myPostReactValue = jsonArray.getJSONObject(i).getString("reaction");
                    JSONArray listPost = jsonArray.getJSONObject(i).getJSONArray("content");
                    String signal = jsonArray.getJSONObject(i).getString("signal");
                    uriList = new ArrayList<>();
                    if (jsonArray.getJSONObject(i).getString("type").equals("image")) {
                        String imagesObject = listPost.getJSONObject(0).getString("images");
                        // The "images" field holds a JSON array encoded as a string, so it is
                        // parsed a second time to get the individual URLs.
                        JSONArray jArray = new JSONArray(imagesObject);
                        for (int y = 0; y < jArray.length(); y++) {
                            final String[] img = new String[]{jArray.getString(y)};
                            uriList.addAll(Arrays.asList(img));
                        }
                        // Skips a post whose id is already in the list, so a page that overlaps an
                        // earlier one does not show the same post twice.
                        if (pubAccActuality.stream().noneMatch(obj -> obj.getId().equals(postID))) {
                            pubAccActuality.add(new PubAccData(user_name, image, "", uriList, comCount, reactCount, codeParrainage, "news", myPostReactValue, postID, type, badge, trendr, dateCreate, complexDat, signal));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("imageText")) {
                        text = listPost.getJSONObject(0).getString("text");
                        String imagesObject = listPost.getJSONObject(0).getString("images");
                        JSONArray jArray = new JSONArray(imagesObject);
                        List<String> img = new ArrayList<>();
                        for (int y = 0; y < jArray.length(); y++) {
                            img.add(new String[]{jArray.getString(y)}[0]);
                            final String[] img2 = new String[]{jArray.getString(y)};
                            uriList.addAll(Arrays.asList(img2));
                        }
                        if (pubAccActuality.stream().noneMatch(obj -> obj.getId().equals(postID))) {
                            pubAccActuality.add(new PubAccData(user_name, image, text, uriList, comCount, reactCount, codeParrainage, "news", myPostReactValue, postID, type, badge, trendr, dateCreate, complexDat, signal));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("video")) {
                        videopub = listPost.getJSONObject(0).getString("video");
                        final String[] img2 = new String[]{videopub};
                        uriList.addAll(Arrays.asList(img2));
                        if (pubAccActuality.stream().noneMatch(obj -> obj.getId().equals(postID))) {
                            pubAccActuality.add(new PubAccData(user_name, image, "", uriList, comCount, reactCount, codeParrainage, "news", myPostReactValue, postID, type, badge, trendr, dateCreate, complexDat, signal));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("videoText")) {
                        text = listPost.getJSONObject(0).getString("text");
                        videopub = listPost.getJSONObject(0).getString("video");
                        final String[] img2 = new String[]{videopub};
                        uriList.addAll(Arrays.asList(img2));
                        if (pubAccActuality.stream().noneMatch(obj -> obj.getId().equals(postID))) {
                            pubAccActuality.add(new PubAccData(user_name, image, text, uriList, comCount, reactCount, codeParrainage, "news", myPostReactValue, postID, type, badge, trendr, dateCreate, complexDat, signal));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("text")) {
                        // Text posts keep the empty uriList created for this iteration. Posts of
                        // any other type are not added.
                        text = listPost.getJSONObject(0).getString("text");
                        if (pubAccActuality.stream().noneMatch(obj -> obj.getId().equals(postID))) {
                            pubAccActuality.add(new PubAccData(user_name, image, text, uriList, comCount, reactCount, codeParrainage, "news", myPostReactValue, postID, type, badge, trendr, dateCreate, complexDat, signal));
                        }
                    }
                }
                // dummyList is the same list object, not a copy, so both adapter arguments always
                // hold the same contents.
                ArrayList<PubAccData> dummyList = pubAccActuality;
                recyclePubAccAdapterActuality = new RecyclePubAccAdapter(this, getApplicationContext(), pubAccActuality, dummyList, "actuality");
                ShowAllNews.setAdapter(recyclePubAccAdapterActuality);
                // The adapter's map is cleared and then filled from the full current list before
                // the adapter is notified.
                recyclePubAccAdapterActuality.clearHmap();
                recyclePubAccAdapterActuality.initHmap(pubAccActuality);
                recyclePubAccAdapterActuality.notifyDataSetChanged();
            } else {
                noPublication.setVisibility(View.VISIBLE);
                displayPlus.setVisibility(View.GONE);
            }
        } catch (JSONException ignored) { }
    }

    /**
     * Fetches the conversion settings and saves three values to the UserTel preferences. Without a
     * token it defers through getCurrentUserNotif using the name "GetCurrency". keyCrash runs only
     * after a successful parse.
     */
    public void GetCurrency() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "GetCurrency");
        } else {
            final String url = utils.baseURL + "BYH4FD4Q54ZD8E54FR12Q57A";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException ignored) {
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                try {
                    String currency = response.getString("montantparpoint");
                    String minimumCurrency = response.getString("maxmontant");
                    String point = response.getString("diamantparpoint");

                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("currencyDollar", currency);
                    editor.putString("currencyMin", minimumCurrency);
                    editor.putString("pointToDiamond", point);
                    // commit writes the preferences to disk synchronously, so the values are
                    // persisted before keyCrash runs.
                    editor.commit();

                    keyCrash();
                } catch (JSONException ignored) {
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * Registers the same receiver for eight actions. MES_PUBLICATIONS, TREND and VIDEO reach
     * onReceive but match none of its branches.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter("MES_PUBLICATIONS");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter1);

        IntentFilter intentFilter3 = new IntentFilter("ACTUALITY");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter3);

        IntentFilter intentFilter4 = new IntentFilter("TREND");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter4);

        IntentFilter intentFilter5 = new IntentFilter("VIDEO");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter5);

        IntentFilter intentFilter6 = new IntentFilter("COUNT_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter6);

        IntentFilter intentFilter7 = new IntentFilter("MY_STORY");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter7);

        IntentFilter intentFilter8 = new IntentFilter("LIST_STORY");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter8);
    }

    /**
     * Tags later Crashlytics reports with the current user's code so crashes can be grouped by
     * user.
     */
    public void keyCrash() {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("codeParrainage", utils.getCurrentUser().getUserCodeParrainage());
        firebaseCrashlytics.setCustomKey("testVersion", utils.getCurrentUser().getUserCodeParrainage());
    }

    /**
     * Logs out of CometChat unless utils.chatPrive is "false". The success and error callbacks are
     * left empty.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String Success) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
    }

    /**
     * Needs the user id, token and login date. If any is null, the call is deferred through
     * RESULT_CURRENT_USER under the name "getCountInvit". A success updates the combined badge and
     * saves the user's badge and special code both on the user object and in preferences.
     */
    public void getCountInvit() {
        if (utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserDateLogin() != null) {
            final String url = utils.baseURLUserManagement + "QDFVD542TBH0QZD5ZSASTONJ/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException ignored) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    countFromInvit = response.getInt("countInv");
                    utils.countInvitation = response.getInt("countInv");
                    // Reads the last message count from utils, so a badge built here still
                    // includes messages even if no COUNT_MESSAGE broadcast reached this instance.
                    countFromMessage = utils.totalUnreadMessageCount;
                    QBadgeView badge = new QBadgeView(getApplicationContext());
                    badge.bindTarget(v).setBadgeNumber(countFromMessage + countFromInvit);

                    utils.getCurrentUser().setBadge(response.getString("badge"));
                    utils.getCurrentUser().setUserCodeParrainageSpecial(response.getString("codeparrainageSpecial"));

                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("badge", response.getString("badge"));
                    editor.putString("userCodeParrainageSpecial", response.getString("codeparrainageSpecial"));
                    editor.commit();

                } catch (Exception ignored) {
                }
            }, error -> { }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountInvit");
        }
    }

    /**
     * Clears the feed list and unregisters the receiver before leaving. Failures are ignored, so
     * it can run after onPause has already unregistered.
     */
    public void beforeFinishActivity() {
        pubAccActuality.clear();

        try {
            utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception ignored){

        }


    }

    /**
     * Dismissing a showing dialog here keeps its window from outliving the activity. unbindService
     * throws if binding never happened (onStart binds only when online), hence the try.
     */
    @Override
    protected void onDestroy() {
        if (alertDialogMarket != null && alertDialogMarket.isShowing()) {
            alertDialogMarket.dismiss();
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception ignored) {
        }

        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * When online, it binds AcceuilService (BIND_AUTO_CREATE creates it if needed), starts the
     * chat room service if its started flag is false, and refreshes the notification count. When
     * offline, it opens the splash screen without finishing this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        utils.currentPosition = 0;

        if (InternetConnection.checkConnection(this)) {

            bindService(new Intent(this, AcceuilService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            try {
                // startService can throw IllegalStateException when the app is not allowed to
                // start a background service. The exception is ignored, so the screen still loads.
                if (!AcceuilChatRoomService.started) {
                    startService(new Intent(this, AcceuilChatRoomService.class));
                }
            } catch (IllegalStateException ignored) { }

            getCountNotifNonLu();
            utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        } else {
            beforeFinishActivity();
            startActivity(new Intent(getApplicationContext(), Splachscreen.class));
        }
    }

    /**
     * Stops playing videos and unregisters the receiver. onPostResume registers it again, so
     * broadcasts sent while the activity is paused are not handled here.
     */
    @Override
    protected void onPause() {
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {
        }
        try {
            utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the other activities with the same affinity below this one in
        // the task, so back exits the app from here.
        finishAffinity();
    }

    /**
     * Needs a token and user id; otherwise it defers under "getCountContactNonLu". "nbrcontact"
     * arrives as a string, and if it is not a number the parse error is swallowed and the profile
     * badge stays unchanged.
     */
    public void getCountContactNonLu() {

        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            final String url = utils.baseURL + "NMPY1Q545SZ2Z1S1ED01W5A4/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("crgecrrv", "fgmfpl5rs8gdfc");
            } catch (JSONException ignored) {
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    int count = Integer.parseInt(response.getString("nbrcontact"));
                    QBadgeView badge = new QBadgeView(getApplicationContext());
                    badge.bindTarget(imageViewGoProfil).setBadgeNumber(count);
                } catch (Exception ignored) {
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountContactNonLu");
        }
    }

    /**
     * Without the user's code it defers under "getCountNotifNonLu". Otherwise it sends a GET (no
     * body or custom headers) to a path ending in a value from
     * utils.getCodeParrainageWithSubString, and puts "nbrnotif" on the notification icon badge.
     */
    public void getCountNotifNonLu() {

        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountNotifNonLu");
        } else {
            final String url = utils.baseURLNotification + "RJKVNKUES8DE45GTV7FR15VT87/" + utils.getCodeParrainageWithSubString(getApplicationContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                try {
                    int countNotif = Integer.parseInt(response.getString("nbrnotif"));
                    QBadgeView badge = new QBadgeView(getApplicationContext());
                    badge.bindTarget(notificationIV).setBadgeNumber(countNotif);
                } catch (Exception ignored) { }
            }, error -> {
            });

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * navigation vers Profil*
     */
    public void GoToProfil(View view) {
        // The icon is disabled at once, so a second tap cannot start the profile screen again
        // before finish takes effect.
        imageViewGoProfil.setEnabled(false);
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {
        }
        beforeFinishActivity();
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }

    /**
     * navigation vers notif
     */
    public void GoToNotif(View view) {
        notificationIV.setEnabled(false);
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {
        }
        beforeFinishActivity();
        startActivity(new Intent(getApplicationContext(), notificationActivity.class));
        finish();
    }

    /**
     * Sends the user's code and the app's signing-certificate hash. Any parsed response sets
     * sigCheck. When "success" is "false", the day count from "isBlock" is stored, the block
     * screen opens and this activity finishes. Network errors leave sigCheck false, so the check
     * runs again next time.
     */
    public void checkSignatureFrombackend() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserCodeParrainage() != null) {

            // May be null if the certificate cannot be read. JSONObject.put with a null value
            // removes the key, so the request is then sent without the hash field.
            String certificateHash = getCertificateSHA1Fingerprint();
            final String url = utils.baseURL + "RIIODS2Q45Z4DE0RFR541TR";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("MPNBV2X5W82SDF", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("OS5Q855C5X5QD", certificateHash);
            } catch (JSONException ignored) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    // The flag is set before "success" is read, so even a blocking answer counts
                    // as a completed check.
                    utils.setSigCheck(true);
                    if (response.getString("success").equals("false")) {
                        try {
                            recyclePubAccAdapterActuality.stopAllVideo();
                        } catch (Exception ignored) { }
                        utils.numberDayBlock = response.getInt("isBlock");
                        beforeFinishActivity();
                        startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        finish();
                    }
                } catch (Exception ignored) { }
            }, error -> { }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "checkSignatureFrombackend");
        }
    }

    /**
     * check Signature
     *
     * @return String empreinte SHA-256 du certificat de signature de l'application
     */
    private String getCertificateSHA1Fingerprint() {
        // Reads the package's signing certificate, hashes its DER encoding with SHA-256 and
        // formats the digest as colon-separated hex. It returns null if the package, certificate
        // or algorithm cannot be resolved.
        PackageManager pm = getApplicationContext().getPackageManager();
        String packageName = getApplicationContext().getPackageName();
        PackageInfo packageInfo = null;
        String hash = null;
        CertificateFactory cf = null;

        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException ignored) {
        }

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature of the package is hashed.
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);

            X509Certificate c = null;

            c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] publicKey = md.digest(c.getEncoded());
            hash = byte2HexFormatted(publicKey);

        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException ignored) {
        }

        return hash;
    }

    /**
     * Integer.toHexString sign-extends negative bytes to eight digits, so only the last two are
     * kept, and single digits get a leading zero. For example, {0x0A, -1} becomes "a" then "0A",
     * and "ffffffff" then "FF", giving "0A:FF". A 32-byte digest gives 95 characters, and an empty
     * array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * On connect it stores the service, starts the message listener and then asks for the own
     * stories, story page "0" and the feed at the current cursor. The receiver handles the
     * MY_STORY, LIST_STORY and ACTUALITY broadcasts that carry these responses.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder IBinder) {
            AcceuilService.MonServiceBinder bindServ = (AcceuilService.MonServiceBinder) IBinder;
            monService = bindServ.getService();
            monService.activeListenerMessage();
            monService.getMyStory();
            monService.getListStory("0");
            monService.getListActuality(cursorActuality, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            monService = null;
        }
    };


    static {
        // Loads the CSecretManager native library when the class is first initialised.
        // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("CSecretManager");
    }

    /**
     * Implemented in the native library loaded above. It takes a Context and returns an array of
     * strings.
     */
    public native String[] rehjfuiYTGHBNoin(Context context);
}
